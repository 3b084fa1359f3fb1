/*
 * Backs a grid with a list of courses held by reference, not copied. The constructor or setDatas
 * supplies the list, and getCount sizes the grid from it. getView inflates item_select_course only
 * for a new cell, keeps its icon and name views in a ViewHolder stored as the view's tag, and
 * fills them from the course at that position.
 */
package com.valrelio.sysclearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.bean.CourseInforRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课本列表适配器: one grid cell per course, with an icon taken in turn from
 * SELECT_COURSE_DRAWABLES and the course name (grade + book).
 */
public class SelectCourseAdapterRenJiao extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CourseInforRenJiao> courseInfors = new ArrayList<CourseInforRenJiao>();

	public SelectCourseAdapterRenJiao(Context context, List<CourseInforRenJiao> courseInfors) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list may be null; getCount then reports no cells.
		this.courseInfors = courseInfors;
	}

	/**
	 * Swaps in the new list and redraws the grid.
	 */
	public void setDatas(List<CourseInforRenJiao> courseInfors) {
		this.courseInfors = courseInfors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so the grid stays empty until data is set.
		return courseInfors == null ? 0 : courseInfors.size();
	}

	@Override
	public Object getItem(int position) {
		return courseInfors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a course when setDatas reorders
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_course, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_isc_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_isc_name);
			convertView.setTag(holder);
		} else {
			// A recycled cell reuses its cached views and skips findViewById.
			holder = (ViewHolder) convertView.getTag();
		}
		CourseInforRenJiao courseInfor = courseInfors.get(position);
		// Icons repeat in order, e.g. the 6th course gets the 1st icon again.
		holder.icon.setImageResource(ConstantRenJiao.SELECT_COURSE_DRAWABLES[position % ConstantRenJiao.SELECT_COURSE_DRAWABLES.length]);
		holder.name.setText(courseInfor.getJuniorGrade() + courseInfor.getTeachingBooks());
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
