/*
 * Shows the host activity's purchase orders in an expandable list with one group per year and
 * every group kept expanded. On attach it keeps the host as PayFragmentActivityRenJiao. initView
 * then reads that activity's order list and sorts it, and initGC splits it into year labels and
 * per-year child rows that feed PurchaseHistoryAdapterRenJiao. Group clicks are consumed so groups
 * cannot collapse.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.ChildContentBeanRenJiao;
import com.valrelio.sysclearning.module.pay.entity.OrderListEntityRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListFragmentRenJiao extends SpeakModuleFragmentRenJiao {

	@InV(id = R.id.elv_listview)
	ExpandableListView listView;
	@InV(id = R.id.tv_nolist)
	TextView mTextView;
	PayFragmentActivityRenJiao payFragmentActivity;
	ArrayList<OrderListEntityRenJiao> orderList = new ArrayList<OrderListEntityRenJiao>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type; init depends on this field.
		this.payFragmentActivity = (PayFragmentActivityRenJiao) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_payinfo_orderlist;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		init();
	}

	private void init() {
		orderList = payFragmentActivity.getOrderList();
		// Sorting uses the entities' natural order, which decides which orders end up adjacent for
		// grouping.
		Collections.sort(orderList);

		// An empty list only reveals the no-orders text; the adapter is still set, with no groups.
		if (orderList == null || orderList.size() == 0) {
			mTextView.setVisibility(View.VISIBLE);
		}

		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 不执行默认动作来设置过滤可扩展列表点击收缩展开的动作。变成设置单独的孩子响应点击的方式。
				return true;
			}
		});
		List<String> groups = new ArrayList<String>();
		List<List<ChildContentBeanRenJiao>> childs = new ArrayList<List<ChildContentBeanRenJiao>>();
		initGC(groups, childs);
		PurchaseHistoryAdapterRenJiao adapter = new PurchaseHistoryAdapterRenJiao(getActivity(), groups, childs);
		listView.setAdapter(adapter);
		// Expanding each group after the adapter is set, together with the consuming click
		// listener above, keeps every year open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

	}

	private void initGC(List<String> groups, List<List<ChildContentBeanRenJiao>> childs) {
		// Consecutive orders with equal years share a group, e.g. years A, A, B give groups [A, B]
		// and children [[o1, o2], [o3]]; a year that reappears after another starts a new group.
		// lastyear starts at 0, so a first order whose year is 0 finds no group and is skipped.
		int lastyear = 0;
		List<ChildContentBeanRenJiao> lastBeans = null;
		for (int i = 0; i < orderList.size(); i++) {
			OrderListEntityRenJiao cur = orderList.get(i);
			int year = cur.getYear();
			if (year != lastyear) {
				groups.add(year + "");
				lastyear = year;
				List<ChildContentBeanRenJiao> beans = new ArrayList<ChildContentBeanRenJiao>();
				childs.add(beans);
				lastBeans = beans;
				lastBeans.add(getChildContentBean(cur));
			} else {
				if (lastBeans != null) {
					lastBeans.add(getChildContentBean(cur));
				}
			}
		}
	}

	private ChildContentBeanRenJiao getChildContentBean(OrderListEntityRenJiao cur) {
		ChildContentBeanRenJiao childContentBean1 = new ChildContentBeanRenJiao();
		childContentBean1.setDate(cur.getMouthDay());
		childContentBean1.setTitle(cur.getCourseName(getActivity()));
		childContentBean1.setTime_quantum(cur.getDeadLine());
		childContentBean1.setDeadline(cur.getMonths());
		childContentBean1.setMoney(cur.getMoney());
		return childContentBean1;
	}

}
