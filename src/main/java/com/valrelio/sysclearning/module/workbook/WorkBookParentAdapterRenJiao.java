/*
 * Lists one row per workbook page, each with a title and a nested list of that page's entries. Row
 * views are recycled. A reused row keeps its child adapter, which gets the new page's entries and
 * position and is refreshed. A new row gets a new child adapter, and that adapter is also kept in
 * sonAdapters. release unregisters every kept adapter from the event bus.
 */
package com.valrelio.sysclearning.module.workbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EPageRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.ETertiaryRenJiao;
import com.valrelio.sysclearning.widght.LinSpecListViewRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkBookParentAdapterRenJiao extends BaseAdapter {

    private int currLocation;//当前位置
    private int page;
    private List<EPageRenJiao> ePages;
    private Activity context;//上下文
    private LayoutInflater inflater;//自动转换器
    /**
     * This holds one adapter per inflated row, not per page, because reused rows add nothing.
     */
    private List<WorkBookSonAdapterRenJiao> sonAdapters = new ArrayList<WorkBookSonAdapterRenJiao>();//各行的子适配器


    public WorkBookParentAdapterRenJiao(Activity context, List<EPageRenJiao> ePages) {
        this.context = context;
        //获取LayoutInflater对象
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ePages=ePages;
    }


    @Override
    public int getCount() {
        return this.ePages.size();
    }

    public List<EPageRenJiao> getEPages() {
        return ePages;
    }

    /**
     * The position itself is returned, not the page at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //重复使用已有的View
        if (convertView == null) {
            //使用自动转换器为convertView设置布局文件
            convertView = inflater.inflate(R.layout.activity_fuction_workbook_act_adapter_item_parent, null);
        }
        TextView title = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_parent);
        LinSpecListViewRenJiao linearAbsView = (LinSpecListViewRenJiao) ViewHolderRenJiao.findViewById(convertView, R.id.content);
        EPageRenJiao ePage=ePages.get(position);
        List<ETertiaryRenJiao> eTertiaries=ePages.get(position).getTertiaries();
        // Example: a page titled Unit 1 with page range 4-5 shows "Unit 1 | Page 4-5".
        String secondtitle=ePage.Title+" | Page "+ePage.getPageRange();
        HelperUtil.initSetText(title,secondtitle);
        WorkBookSonAdapterRenJiao workBookSonAdapter = (WorkBookSonAdapterRenJiao) linearAbsView.getAdapter();
        // The adapter is kept on the nested list view, so a reused row still has the one it was
        // first given.
        if (workBookSonAdapter == null) {
            workBookSonAdapter = new WorkBookSonAdapterRenJiao(this.context, this,eTertiaries,ePages);
            workBookSonAdapter.setDetailLocation(position);
            linearAbsView.setAdapter(workBookSonAdapter);
            sonAdapters.add(workBookSonAdapter);
        } else {
            // The row's position is set again, so the child adapter refers to the page it now
            // shows.
            workBookSonAdapter.setData(eTertiaries);
            workBookSonAdapter.setDetailLocation(position);
            workBookSonAdapter.notifyDataSetChanged();
        }
        return convertView;
    }

    /**
     * The child adapters register on the bus when they are made; they are unregistered here once
     * the list is gone.
     */
    public void release() {
        for (WorkBookSonAdapterRenJiao sonAdapter : sonAdapters) {
            EventBus.getDefault().unregister(sonAdapter);
        }
    }



}
