/*
 * Shows a feed of video entries, one row per ActionBeanRenJiao, with the author's avatar,
 * nickname, video title, creation time, play count and praise count. Data arrives through setDate,
 * and getView fills a recycled row holder from the bean at the row's position, loading the avatar
 * asynchronously through Universal Image Loader.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.ActionBeanRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class TheNewAdpRenJiao extends KingSoftAdpRenJiao {
    private Context context;
    private LayoutInflater listContainer;
    private ArrayList<ActionBeanRenJiao>beans;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public TheNewAdpRenJiao(Context tcontext) {
        context=tcontext;
        listContainer = LayoutInflater.from(context);
        // The loader comes from SysApplicationRenJiao with argument 1; kingsoft_defalt is shown
        // while loading, for an empty URI and on failure, and results are cached in memory and on
        // disc.
        imageLoader= SysApplicationRenJiao.initImageLoader(tcontext, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.kingsoft_defalt)
                .showImageForEmptyUri(R.drawable.kingsoft_defalt)
                .showImageOnFail(R.drawable.kingsoft_defalt)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

    }
    /**
     * A null list is ignored with no redraw; otherwise the list is kept by reference, and the rows
     * are redrawn through notifyDataSetChanged.
     */
    public void setDate(ArrayList<ActionBeanRenJiao>tbean){
        if(tbean!=null){
            beans=tbean;
            this.notifyDataSetChanged();}
    }
    @Override
    public int getCount() {
        if (beans != null) {
            return beans.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (beans != null) {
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
            convertView = listContainer.inflate(R.layout.the_new_adp, null);
            info.img_photo=(RoundImageViewRenJiao) convertView.findViewById(R.id.img_photo);
            info.tv_dub_play_intro=(TextView)convertView.findViewById(R.id.tv_dub_play_intro);
            info.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            info.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
            info.tv_tile=(TextView)convertView.findViewById(R.id.tv_tile);
            info.tv_zan=(TextView)convertView.findViewById(R.id.tv_zan);
            convertView.setTag(info);
        }else{
            info=(KingSoftInfo)convertView.getTag();
        }
        // beans is read directly here; a list view asks for rows only below getCount, which is 0
        // while beans is unset.
        ActionBeanRenJiao bean=beans.get(position);
        if(bean!=null){
            imageLoader.displayImage(bean.getUserImage(), info.img_photo, options);
            // Each value is prefixed with an empty string so numbers become text; a null field
            // shows as the word null.
            info.tv_dub_play_intro.setText(""+bean.getNickName());
            info.tv_tile.setText(""+bean.getVideoTitle());
            info.tv_time.setText(""+bean.getCreateTime());
            info.tv_num.setText(""+bean.getPlayTimes());
            info.tv_zan.setText(""+bean.getNumberOfOraise());
        }
        return convertView;
    }

    public final class KingSoftInfo
    {
        private RoundImageViewRenJiao img_photo;
        private TextView tv_dub_play_intro,tv_time,tv_num,tv_tile,tv_zan;
    }
}
