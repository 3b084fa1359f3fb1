/*
 * Supplies rows for a list of lesson entries. Each row shows the entry's Content and, when
 * AdditionInfo has text, a label "AdditionInfo:" in a layout that is otherwise hidden. Rows are
 * inflated only when no recycled view is passed in, so every field set below is written on each
 * call.
 */
package com.valrelio.sysclearning.module.speak;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class SpeakActionLessonAdapterRenJiao extends BaseAdapter {
    Activity activity;
    /**
     * Held as passed in and not copied. getList returns this same list.
     */
    ArrayList<GetListenSpeakListEntityDataList> list;



    public SpeakActionLessonAdapterRenJiao(Activity activity, ArrayList<GetListenSpeakListEntityDataList> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetListenSpeakListEntityDataList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.activity_fuction_speak_action_fragment_view_lesson_item, parent,
                    false);
        }

        TextView text = (TextView) ViewHolderRenJiao.findViewById(convertView, xl.kings.gif.R.id.text);
        TextView textName = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.textName);
        PercentFrameLayout textNameLayout = (PercentFrameLayout) ViewHolderRenJiao.findViewById(convertView, R.id.textNameLayout);
        GetListenSpeakListEntityDataList ListenSpeakListDataList = list.get(position);

        // Null and empty AdditionInfo are treated alike. Both branches set the visibility because
        // a recycled row may still carry the previous entry's state.
        if(ListenSpeakListDataList.AdditionInfo!=null&&!"".equals(ListenSpeakListDataList.AdditionInfo)){
            textNameLayout.setVisibility(View.VISIBLE);
            textName.setTextColor(activity.getResources().getColor(R.color._865555));
            HelperUtil.initSetText(textName, ListenSpeakListDataList.AdditionInfo+":");
        }else{
            textNameLayout.setVisibility(View.GONE);
        }

        String str = ListenSpeakListDataList.Content;
        text.setTextColor(activity.getResources().getColor(R.color._865555));
        text.setText(str);
        // Replaces the row view's id with its position, and it also carries the fixed tag under
        // tagid.
        convertView.setId(position);
        convertView.setTag(R.id.tagid, "tag");
        return convertView;
    }

    public ArrayList<GetListenSpeakListEntityDataList> getList() {
        return list;
    }

}
