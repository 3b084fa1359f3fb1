/*
 * Builds one row per question of the report: a title, a score, and a grid of answer items. Each
 * bind feeds the grid a fresh grid adapter. The question type sets the grid's width: types listed
 * in oneTitletTypes get two columns and all others get four.
 */
package com.valrelio.sysclearning.module.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsUIEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;

public class EndAssignReportmentListAdapterRenJiao extends BaseAdapter{
	 
	//布局装载器对象
	 LayoutInflater inflater;
	 AssignmentMainActivityRenJiao assignmentMainActivity;
	 ArrayList<EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity> reportEntities;
	 /**
	  * Question types that are laid out in two columns. Matching is exact and case-sensitive.
	  */
	 String[] oneTitletTypes = {"M3","M8","M9","M11","M16","M26"}; 
	 public EndAssignReportmentListAdapterRenJiao(AssignmentMainActivityRenJiao assignmentMainActivity, ArrayList<EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity> reportEntities) {
		 this.assignmentMainActivity = assignmentMainActivity;
		 inflater = (LayoutInflater) assignmentMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.reportEntities = reportEntities;
	}
	@Override
	public int getCount() {
		return reportEntities.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A linear scan over oneTitletTypes: questionType M9 gives 2 and M4 gives 1. A null
	 * questionType also gives 1, because equals with a null argument returns false.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for(int i = 0;i < oneTitletTypes.length;i++){
			if(oneTitletTypes[i].equals(reportEntities.get(position).questionType)){
				type = 2;
				break;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
					// Inflating without a parent means the layout params on the XML root are not
					// applied.
					convertView = inflater.inflate(R.layout.activity_fuction_school_endssigment_report_adapter_item, null);
			}
		TextView item_title = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.item_title);
		TextView item_score = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.item_score);
		ZalriNoGridViewRenJiao gridView = (ZalriNoGridViewRenJiao) ViewHolderRenJiao.findViewById(convertView, R.id.gridview);
		int type = getItemViewType(position);
		if(type ==2){//选择题变两列
			gridView.setNumColumns(2);
		}else{//其他题型显示四列
			gridView.setNumColumns(4);
		}
		HelperUtil.initSetText(item_title, reportEntities.get(position).title);
		HelperUtil.initSetText(item_score, reportEntities.get(position).score);
		// A new grid adapter is built on each bind from this row's reportList, so a recycled row
		// shows only the current question's items.
		EndAssignReportmentGridAdapterRenJiao endAssignReportGridAdapter = new EndAssignReportmentGridAdapterRenJiao(assignmentMainActivity, reportEntities.get(position).reportList);
		gridView.setAdapter(endAssignReportGridAdapter);
			return convertView;
	}

}
