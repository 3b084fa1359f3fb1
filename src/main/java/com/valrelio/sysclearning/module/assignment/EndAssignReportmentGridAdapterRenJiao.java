/*
 * Fills a grid with one cell per sub-item of a report question, numbering the cells from 1. Right
 * answers show as plain text; wrong ones show red with a strikethrough. The list is held by
 * reference and read on every bind. getItem and getItemId both return the position. The activity
 * supplies both the inflater and the red color resource.
 */
package com.valrelio.sysclearning.module.assignment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsUIEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class EndAssignReportmentGridAdapterRenJiao extends BaseAdapter{
	//布局装载器对象
	 LayoutInflater inflater;
	 
	 AssignmentMainActivityRenJiao assignmentMainActivity;
	 ArrayList<EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubSelectUIEntity> endAssignmentReportQuestionSubList;
	 public EndAssignReportmentGridAdapterRenJiao(AssignmentMainActivityRenJiao assignmentMainActivity, ArrayList<EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubSelectUIEntity> endAssignmentReportQuestionSubList) {
		 this.assignmentMainActivity = assignmentMainActivity;
		 inflater = (LayoutInflater) assignmentMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.endAssignmentReportQuestionSubList = endAssignmentReportQuestionSubList;
	}
	@Override
	public int getCount() {
		return endAssignmentReportQuestionSubList.size();
	}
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
			if(convertView == null){
					convertView = inflater.inflate(R.layout.activity_fuction_school_endssigment_report_adapter_item_griditem, parent,false);
			}
			TextView griditem = (TextView) ViewHolderRenJiao.findViewById(convertView,R.id.griditem);
			EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubSelectUIEntity uiEnity =endAssignmentReportQuestionSubList.get(position);
			// Numbering is 1-based: position 2 with itemDesc X renders as 3.X.
			String value = (position+1) + "." + uiEnity.itemDesc;
			// BestIsRight 1 shows plain text and 0 shows the marked text; any other value sets no
			// text.
			if(uiEnity.BestIsRight ==1){
				griditem.setText(value);
			}else if(uiEnity.BestIsRight ==0){
				changeWorldRedColor(griditem,value);
			}
			return convertView;
	}
	// 让文字变成红颜色，同时加删除线
	private void changeWorldRedColor(TextView textView,String worldString){
		// Every span runs from 0 to the full length with inclusive flags, so the whole label is
		// colored and struck through.
		SpannableString spannableString = new SpannableString(worldString);
		ForegroundColorSpan span = new ForegroundColorSpan(assignmentMainActivity.getResources().getColor(R.color.dialog_red));
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(spannableString, 0, worldString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(span, 0, worldString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(strikethroughSpan, 0, worldString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(spannableString);
	}
}
