/*
 * Binds popup items to grid cells, choosing each cell's background, text color and tip visibility
 * from the item's selected and canClick flags. Recycled cells are reused through a view holder
 * kept in the view's tag. The owning popup swaps the backing list and calls notifyDataSetChanged
 * whenever items or selections change.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.mgrade.entity.MGradePopupItemRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

class MGradePopupWindowAdapterRenJiao extends BaseAdapter {
	Context context;
	ArrayList<MGradePopupItemRenJiao> reportClassItems;

	public MGradePopupWindowAdapterRenJiao(Context context,
										   ArrayList<MGradePopupItemRenJiao> reportClassItems) {
		this.context = context;
		this.reportClassItems = reportClassItems;
	}

	/**
	 * Replaces the list without notifying; the caller calls notifyDataSetChanged afterwards for
	 * the grid to redraw.
	 */
	public void setReportClassItems(
			ArrayList<MGradePopupItemRenJiao> reportClassItems) {
		this.reportClassItems = reportClassItems;
	}

	@Override
	public int getCount() {
		return reportClassItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the item; the popup looks items up in its own list by
		// position instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHoder hoder;
		// Inflates and caches child views only for a new cell; a recycled cell already carries its
		// holder in the tag.
		if (convertView == null) {
			hoder = new GridHoder();
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.activity_fuction_grade_m_popup_classitem,
							parent, false);
			hoder.gitem_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			hoder.gTextView = (TextView) convertView.findViewById(R.id.allview);
			hoder.allviewTips = (TextView) convertView
					.findViewById(R.id.allviewTips);
			convertView.setTag(hoder);
		} else {
			hoder = (GridHoder) convertView.getTag();
		}
		MGradePopupItemRenJiao reportBean = reportClassItems.get(position);
		hoder.gTextView.setText(reportBean.getName());
		// Reset on every bind because cells are recycled; only the disabled branch shows the tip
		// again.
		hoder.allviewTips.setVisibility(View.INVISIBLE);
		boolean isSelected = reportBean.isSelected();
		// Selected takes precedence over canClick: a selected item gets the selected style even
		// when it cannot be clicked, and only an unselected, unclickable item gets the grey style
		// and the tip.
		if (!isSelected && reportBean.canClick) {
			hoder.gitem_layout
					.setBackgroundResource(R.drawable.fuction_grade_m_classgridview);
			hoder.gTextView.setTextColor(context.getResources().getColor(
					R.color.blue_voice));
		} else if (isSelected) {
			hoder.gitem_layout
					.setBackgroundResource(R.drawable.fuction_grade_m_classgridview_selected);
			hoder.gTextView.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (!reportBean.canClick) {
			hoder.gitem_layout
					.setBackgroundResource(R.drawable.fuction_grade_m_classgridview_disenable);
			hoder.gTextView.setTextColor(context.getResources().getColor(
					R.color.black1));
			hoder.allviewTips.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class GridHoder {
		private TextView gTextView;
		private TextView allviewTips;
		private RelativeLayout gitem_layout;
	}

}
