/*
 * Shows a list of dubbing records as rows, each with the user's avatar, a badge chosen by score, a
 * nickname, a trimmed creation time and a praise count. setDate supplies the list. getView reuses
 * row holders and keeps the last requested avatar URL in the image view's tag, so a recycled row
 * showing the same URL is not loaded again.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class VoiceListAdpRenJiao extends KingSoftAdpRenJiao {
    private ArrayList<VoicePraiseBeanRenJiao> beans;

    private Context context;
    private LayoutInflater listContainer;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public VoiceListAdpRenJiao(Context tcontext) {
        context = tcontext;
        listContainer = LayoutInflater.from(context);
        imageLoader = SysApplicationRenJiao.initImageLoader(context, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.kingsoft_defalt)
                .showImageForEmptyUri(R.drawable.kingsoft_defalt)
                .showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * A null argument keeps the current list; otherwise the given list is kept by reference and
     * the list is refreshed.
     */
    public void setDate(ArrayList<VoicePraiseBeanRenJiao> tbean) {
        if (tbean != null) {
            beans = tbean;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        KingSoftInfo info = null;
        if (convertView == null) {
            info = new KingSoftInfo();
            // 获取控件对象
            convertView = listContainer.inflate(R.layout.voice_list_adp,
                    null);
            info.img_photo = (RoundImageViewRenJiao) convertView
                    .findViewById(R.id.img_photo);
            info.img_notilc = (ImageView) convertView.findViewById(R.id.img_notilc);
            info.tv_dub_play_intro = (TextView) convertView.findViewById(R.id.tv_dub_play_intro);
            info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            info.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            // 设置控件集到convertView
            convertView.setTag(info);
        } else {
            info = (KingSoftInfo) convertView.getTag();
        }

        final VoicePraiseBeanRenJiao bean = beans.get(position);
        if (bean != null) {
            String imgtag = null;
            // The tag holds the avatar URL last sent to ImageLoader for this view, which may
            // belong to an earlier record when the row is recycled.
            if (info.img_photo.getTag() != null) {
                imgtag = (String) info.img_photo.getTag();
            }
            // A null avatar URL shows the default image and clears the tag.
            if (bean.getUserImage() == null || !bean.getUserImage().equals(imgtag)) {
                imageLoader.displayImage(bean.getUserImage(), info.img_photo,
                        options);
                info.img_photo.setTag(bean.getUserImage());
            }
            int id;
            // Uses the same thresholds as the box adapter: for example, a score of 75 fails 90 and
            // 80, passes 60 and picks good2, and 59 picks good1.
            if(bean.getTotalScore() >= 90){
                id = R.drawable.good4;
            }else if(bean.getTotalScore() >= 80){
                id = R.drawable.good3;
            }else if(bean.getTotalScore() >= 60){
                id = R.drawable.good2;
            }else{
                id = R.drawable.good1;
            }
            info.img_notilc.setBackgroundResource(id);
            info.tv_dub_play_intro.setText("" + bean.getNickName());
            String time = "";
            if(bean.getCreateTime() != null){
                // Drops everything from the last colon on, so a time part "12:30:45" becomes
                // "12:30"; a null creation time leaves the text empty.
                time = bean.getCreateTime().substring(0,bean.getCreateTime().lastIndexOf(":"));
            }
            info.tv_time.setText("" + time);
            // Shows the praise count as text; the empty-string prefix turns the value into a
            // string.
            info.tv_num.setText("" + bean.getNumberOfOraise());
        }
        return convertView;
    }

    /**
     * Row view holder stored in each row's tag.
     */
    public final class KingSoftInfo {
        private TextView tv_dub_play_intro, tv_time, tv_num;
        private RoundImageViewRenJiao img_photo;
        private ImageView img_notilc;
    }

}
