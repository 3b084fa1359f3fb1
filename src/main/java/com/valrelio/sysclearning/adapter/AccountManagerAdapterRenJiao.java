/*
 * Supplies the rows of the account management list. The row count and each row's title come from
 * the fixed resource-ID array ConstantRenJiao.ACCOUNT_MANAGER_LIST_STR. The value text for each
 * row comes from the list passed to setDate, matched by position. Each row reuses a view holder
 * kept as the view's tag. Only the first row shows an arrow, and an empty or null first value is
 * shown as "暂未填写".
 */
package com.valrelio.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * 账户管理列表适配器
 */
public class AccountManagerAdapterRenJiao extends BaseAdapter {
    /** 上下文 */
    private Activity context;
    /** view创建工具 */
    private LayoutInflater inflater;
    /**
     * Value text for each row, indexed the same as the resource array; stays null until setDate
     * receives a non-empty list.
     */
    private ArrayList<String> classInfo;
    public AccountManagerAdapterRenJiao(Activity context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * A null or empty list is ignored, so the old values and display stay as they were; otherwise
     * the caller's list object itself is kept and the list is redrawn.
     */
    public void setDate(ArrayList<String> classInfo){
        if(classInfo != null && classInfo.size() > 0){
            this.classInfo = classInfo;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        // Row count and items follow the fixed resource-ID array; classInfo only supplies the
        // value text.
        return ConstantRenJiao.ACCOUNT_MANAGER_LIST_STR.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the string resource ID, not the resolved text.
        return ConstantRenJiao.ACCOUNT_MANAGER_LIST_STR[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalCenterHolderRenJiao holder = null;
        if(convertView == null){
            holder = new PersonalCenterHolderRenJiao();
            convertView = inflater.inflate(R.layout.item_personal_center,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_ipc_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_ipc_title);
            holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
            holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ipc_arrows);
            convertView.setTag(holder);
        } else{
            holder = (PersonalCenterHolderRenJiao) convertView.getTag();
        }
        // The icon is hidden on every row of this list.
        holder.icon.setVisibility(View.GONE);

        // The title is resolved from its resource ID and every full-width colon is removed, so a
        // title ending in "：" is shown without it.
        String info = context.getResources().getString(ConstantRenJiao.ACCOUNT_MANAGER_LIST_STR[position]);
        String s = info.replace("：", "");
        holder.title.setText(s);
        // Only the first row shows the arrow; INVISIBLE on the other rows keeps the arrow's space
        // in the layout.
        if (position == 0){
            holder.arrows.setVisibility(View.VISIBLE);
        }else{
            holder.arrows.setVisibility(View.INVISIBLE);
        }
        // A row with a null value has its text cleared, so a recycled row does not keep the
        // previous row's text.
        if(classInfo!=null&&classInfo.get(position)!=null){
            holder.data.setText(""+classInfo.get(position));
        } else {
            holder.data.setText("");
        }
        //第一项（真实姓名）为空时显示“暂未填写”
        if(classInfo!=null && position==0 && ("".equals(classInfo.get(position)) || classInfo.get(position)==null)) {
            holder.data.setText("暂未填写");
        }
        return convertView;
    }
}
