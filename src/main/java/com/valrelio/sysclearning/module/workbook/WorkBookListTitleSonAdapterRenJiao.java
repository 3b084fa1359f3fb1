/*
 * Feeds the list of tertiary items on one workbook page and keeps their playing state in step with
 * EventBus messages. Tapping an item posts a sticky SonItemEventMsgRenJiao carrying the page and
 * position. An incoming SonItemFromAcEventMsgRenJiao clears the playing flag on every item of the
 * parent adapter's pages, marks the named item, and refreshes the parent adapter so rows redraw.
 * The adapter registers on the default bus in its constructor, and because the subscription is
 * sticky, the last such event already posted arrives at once on registration.
 */
package com.valrelio.sysclearning.module.workbook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EPageRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.ETertiaryRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.SonItemEventMsgRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.SonItemFromAcEventMsgRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkBookListTitleSonAdapterRenJiao extends BaseAdapter {
    private Context context;
    private List<ETertiaryRenJiao> eTertiaries;
    private LayoutInflater inflater;
    /**
     * Index of the page this adapter shows, set by setDetailLocation or the latest event. It is
     * sent in every click event.
     */
    private int page;
    WorkBookParentAdapterRenJiao workBookParentAdapter;
    private List<EPageRenJiao> ePages;
    private int currLocation;

    public WorkBookListTitleSonAdapterRenJiao(Context context, WorkBookParentAdapterRenJiao workBookParentAdapter, List<ETertiaryRenJiao> eTertiaries, List<EPageRenJiao> ePages) {
        this.context = context;
        this.eTertiaries = eTertiaries;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.workBookParentAdapter =workBookParentAdapter;
        this.ePages =ePages;
        EventBus.getDefault().register(this);
    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SonItemFromAcEventMsgRenJiao event) {// 用于子条目的子条目被点击需要更新UI的操作
        this.page = event.curpage;// 页码,注意这个参数不能丢
        this.currLocation = event.curTer;// 当钱页面中的第幾項,从０開始
        // Clearing first stops items marked earlier from staying flagged once a new item is
        // marked.
        getAndResetUIPalyItem();
        // Example: curpage 1 and curTer 3 select the fourth item of the second page in ePages.
        // curTag 2 marks it not playing; any other tag marks it playing.
        ETertiaryRenJiao eTertiaryRenJiao = ePages.get(page).getTertiaries().get(currLocation);
        if (event.curTag == 2){
            eTertiaryRenJiao.isplay=false;
        } else {
            eTertiaryRenJiao.isplay=true;
        }
        workBookParentAdapter.notifyDataSetChanged();// 页签页面的刷新

    }
    public void setData( List<ETertiaryRenJiao> eTertiaries){
        this.eTertiaries=eTertiaries;

    }
    public void setDetailLocation(int cpage) {
        this.page = cpage;
    }
    @Override
    public int getCount() {
        return eTertiaries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_workbook_act_adapter_item_son, parent, false);
        }
        final ETertiaryRenJiao eTertiaryRenJiao = eTertiaries.get(position);
        TextView sontitle = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_son_content);
        ImageView imageView = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.sound);
        HelperUtil.initSetText(sontitle, eTertiaryRenJiao.getTitle());
       final RelativeLayout clickItem = (RelativeLayout) ViewHolderRenJiao.findViewById(convertView, R.id.layout_son);

        // Playing rows show blue text and a looping frame animation. The cast expects the
        // animation resource to load as an AnimationDrawable.
        if (eTertiaryRenJiao.isplay){
            imageView.setBackgroundResource(0);//清除自身本来带有的背景色
            sontitle.setTextColor(Color.parseColor("#1C9EEA"));
            imageView.setImageResource(R.anim.activity_fuction_workbook_anim);
            AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        } else {
            imageView.setBackgroundResource(0);//清除自身本来带有的背景色
            sontitle.setTextColor(Color.parseColor("#6B6D6E"));
            imageView.setImageResource(R.drawable.activity_fuction_workbook_sound_default);
        }
        // A new listener on every bind keeps page and position current for recycled views.
        clickItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//发送当前页码和被点击条目的位置
                SonItemEventMsgRenJiao event = new SonItemEventMsgRenJiao(page, position);

                EventBus.getDefault().postSticky(event);
            }
        });
        return convertView;
    }

    /**
     * Walks the parent adapter's pages, not the ePages passed to the constructor, and resets every
     * playing flag to false.
     */
    protected void getAndResetUIPalyItem() {
        List<EPageRenJiao> ePages = workBookParentAdapter.getEPages();
        for (int i = 0; i < ePages.size(); i++) {
            EPageRenJiao ePageRenJiao = ePages.get(i);
            List<ETertiaryRenJiao> eTertiaries = ePageRenJiao.getTertiaries();
            for (int j = 0; j < eTertiaries.size(); j++) {
                ETertiaryRenJiao eTertiaryRenJiao = eTertiaries.get(j);
                if(eTertiaryRenJiao.isplay) {//所有正在播放的条目都还原为未播放状态
                    eTertiaryRenJiao.isplay = false;
                }
            }
        }
    }
}
