package com.valrelio.sysclearning.module.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valrelio.sysclearning.module.pay.entity.ChildContentBeanRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.List;

/**
 * Order history grouped by year: groups.get(i) is the year label and childs.get(i) its orders.
 */
public class PurchaseHistoryAdapterRenJiao extends BaseExpandableListAdapter {
	Context context;
	List<String> groups;
	List<List<ChildContentBeanRenJiao>> childs;

	public PurchaseHistoryAdapterRenJiao(Context context, List<String> groups, List<List<ChildContentBeanRenJiao>> childs) {
		this.context = context;
		this.groups = groups;
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childs.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public ChildContentBeanRenJiao getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_fuction_payinfo_orderlist_group_item, parent, false);
		}
		TextView tv_group_year = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_group_year);
		// The group label is the year, e.g. "2016年".
		HelperUtil.initSetText(tv_group_year, getGroup(groupPosition), "", "年");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_fuction_payinfo_orderlist_child_item, parent, false);
		}
		ChildContentBeanRenJiao bean = getChild(groupPosition, childPosition);
		TextView tv_child_date = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_child_date);
		TextView tv_child_title = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_child_title);
		TextView tv_child_time_quantum = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_child_time_quantum);
		TextView tv_child_deadline = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_child_deadline);
		TextView tv_child_money = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_child_money);
		HelperUtil.initSetText(tv_child_date, bean.getDate());
		HelperUtil.initSetText(tv_child_title, bean.getTitle());
		HelperUtil.initSetText(tv_child_time_quantum, bean.getTime_quantum());
		HelperUtil.initSetText(tv_child_deadline, bean.getDeadline());
		HelperUtil.initSetText(tv_child_money, bean.getMoney());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
