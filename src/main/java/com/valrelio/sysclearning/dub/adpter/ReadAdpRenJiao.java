/*
 * Binds a list of read-along sentences to rows whose look depends on the type passed to the
 * constructor. With type 2 each row shows the sentence, a score or error icon and a speaker icon
 * that animates while that sentence plays; with any other type the icons are hidden and the
 * playing sentence is marked by a white text background. Each bind reads isPlay and getType from
 * the bean, so changed beans take effect once setDate is called again, which always triggers a
 * redraw.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.dub.Bean.ReadBeanRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class ReadAdpRenJiao extends KingSoftAdpRenJiao {
    private Context context;
    private int type;
    private LayoutInflater listContainer;
    private ArrayList<ReadBeanRenJiao>beans;
    public ReadAdpRenJiao(Context tcontext,int type) {
        context=tcontext;
        this.type=type;
        listContainer = LayoutInflater.from(context);
    }
    /**
     * A null list keeps the previous data but still redraws the rows.
     */
    public void setDate(ArrayList<ReadBeanRenJiao>tbean){
        if(tbean!=null){
            beans=tbean;
            this.notifyDataSetChanged();
        }else{
            this.notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        if(beans!=null){
            return beans.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(beans!=null){
            return beans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KingSoftInfo info=null;
        if(convertView==null){
            info=new KingSoftInfo();
            // Type 2 inflates read_listen_item and any other type read_listen_item2; type is
            // fixed, so recycled rows always match the layout.
            if(type==2){
                convertView = listContainer.inflate(R.layout.read_listen_item, null);
            }else{
                convertView = listContainer.inflate(R.layout.read_listen_item2, null);
            }

            info.img=(ImageView)convertView.findViewById(R.id.img);
            info.img2=(ImageView)convertView.findViewById(R.id.img2);
            info.img1=(ImageView)convertView.findViewById(R.id.img1);
            info.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
            info.layout=(PercentRelativeLayout)convertView.findViewById(R.id.prant_layout);
            convertView.setTag(info);
        }else{
            info=(KingSoftInfo)convertView.getTag();
        }
        ReadBeanRenJiao bean=beans.get(position);
        if(bean!=null){
            int img=0;
            info.tvContent.setText(""+bean.getContent());
            if(type==2) {
                // A negative bean type shows the net_err icon in img1, while img2 is made
                // INVISIBLE, so it still keeps its space in the row.
                if (bean.getType() < 0) {
                    info.img1.setBackgroundResource(R.drawable.net_err);
                    info.img2.setVisibility(View.INVISIBLE);
                    info.img1.setVisibility(View.VISIBLE);
                } else {
                    // Types 1 to 5 pick yu1 to yu5; 0 or any value above 5 keeps the yu1 default,
                    // so type 7 shows yu1.
                    img = R.drawable.yu1;
                    if (bean.getType() == 5) {
                        img = R.drawable.yu5;
                    } else if (bean.getType() == 4) {
                        img = R.drawable.yu4;
                    } else if (bean.getType() == 3) {
                        img = R.drawable.yu3;
                    } else if (bean.getType() == 2) {
                        img = R.drawable.yu2;
                    } else if (bean.getType() == 1) {
                        img = R.drawable.yu1;
                    }
                    info.img2.setBackgroundResource(img);
                    info.img1.setVisibility(View.GONE);
                    info.img2.setVisibility(View.VISIBLE);
                }
                // The frame background is started only if it inflates to an AnimationDrawable, and
                // the start repeats on each bind while isPlay is true.
                if (bean.isPlay()) {
                    info.img.setBackgroundResource(R.drawable.frame);
                    Drawable drawable = info.img.getBackground();
                    AnimationDrawable animationDrawable = null;
                    if (drawable instanceof AnimationDrawable) {
                        animationDrawable = (AnimationDrawable) drawable;
                    }
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                } else {
                    // The running animation is stopped before ting3 replaces the background,
                    // because after the swap getBackground would no longer return it.
                    Drawable drawable = info.img.getBackground();
                    AnimationDrawable animationDrawable = null;
                    if (drawable instanceof AnimationDrawable) {
                        animationDrawable = (AnimationDrawable) drawable;
                    }
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    info.img.setBackgroundResource(R.drawable.ting3);
                }
            }else{
                // Both icons are hidden in this row kind, and img is left untouched.
                info.img1.setVisibility(View.GONE);
                info.img2.setVisibility(View.GONE);
                if(bean.isPlay()){
                    info.tvContent.setBackgroundColor(context.getResources().getColor(R.color.white));
                }else{
                    // Colour 0 is fully transparent, clearing the white mark a recycled row may
                    // carry from a playing sentence.
                    info.tvContent.setBackgroundColor(0);
                }
            }
        }
        return convertView;
    }
    public  class KingSoftInfo
    {
        private ImageView img1,img2,img;
        private TextView tvContent;
        private PercentRelativeLayout layout;
    }

}
