/*
 * Lists the personal-center rows: each row's title comes from PERSONAL_CENTER_LIST_STR and its
 * icon from PERSONAL_CENTER_LIST_ICON at the same index. The row count follows the title array, so
 * the icon array must be at least as long. Row 1 also shows the course name stored in the
 * "CurrentCourseName" preference, read again on every bind so a redraw picks up a changed course.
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
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

public class PercentCenterAdapterRenJiao extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private boolean isAdd;
	/**
	 * Stores the flag and redraws every row.
	 */
	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
		notifyDataSetChanged();
	}

	public PercentCenterAdapterRenJiao(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return ConstantRenJiao.PERSONAL_CENTER_LIST_STR.length;
	}
	@Override
	public Object getItem(int arg0) {
		// Returns the row's title string.
		return ConstantRenJiao.PERSONAL_CENTER_LIST_STR[arg0];
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalCenterHolderRenJiao holder;

		if (convertView == null) {
			holder = new PersonalCenterHolderRenJiao();
			convertView = inflater.inflate(R.layout.item_personal_center, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ipc_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ipc_title);
			holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
			holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ipc_arrows);
			convertView.setTag(holder);
		} else {
			holder = (PersonalCenterHolderRenJiao) convertView.getTag();
		}
		
		holder.icon.setImageResource(ConstantRenJiao.PERSONAL_CENTER_LIST_ICON[position]);
		holder.title.setText(ConstantRenJiao.PERSONAL_CENTER_LIST_STR[position]);
		// Hidden by default so a view recycled from row 1 does not carry the course name into
		// another row.
		holder.data.setVisibility(View.GONE);
		if(position == 1){
			holder.data.setText(UtilsRenJiao.sharePreGet(context, "CurrentCourseName"));
			holder.data.setVisibility(View.VISIBLE);
			
		}
		return convertView;
	}


}
