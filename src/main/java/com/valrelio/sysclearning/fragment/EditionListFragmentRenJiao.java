/*
 * Fetches the textbook editions with a GET and shows them in a list. Tapping an edition saves its
 * ID, hands the edition object to the host SelectCourseActivityRenJiao and signals
 * OPERATE_SELECT_EDITION through the activity's handler. refresh() refetches, while refresh with
 * an edition is ignored. A failed request empties the list and shows a toast.
 */
package com.valrelio.sysclearning.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.adapter.selectEditionAdapterRenJiao;
import com.valrelio.sysclearning.bean.EditionInforRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpGetRequestRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

public class EditionListFragmentRenJiao extends BaseFragmentRenJiao implements AdapterView.OnItemClickListener, SelectCourseActivityRenJiao.refreshList {
	private List<EditionInforRenJiao> editionInfors = new ArrayList<>();
	private selectEditionAdapterRenJiao adapter;
	private ListView content;
	private void getEditionList() {
		new HttpGetRequestRenJiao(activity,"http://api.textbook.example/Api/DataHand/GetEditionList",handler);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only the edition ID is stored; the edition name is saved later, when a course is picked.
		UtilsRenJiao.sharePreSave(activity, "CurrentEditionID", editionInfors.get(position).getEditionID());
		((SelectCourseActivityRenJiao) activity).setSelectEdition(editionInfors.get(position));
		// The edition is handed over before the message is sent, so the activity's handler can
		// read the selection.
		activity.getHandler().sendEmptyMessage(ConstantRenJiao.OPERATE_SELECT_EDITION);
	}

	@Override
	public void refresh() {
		getEditionList();
	}

	@Override
	public void refresh(EditionInforRenJiao editionInfor) {
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		content = (ListView) view.findViewById(R.id.lv_fecl_content);
		getEditionList();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_edition_or_course_list;
	}
	@Override
	protected void getDataSuccess(Message msg) {
		List<EditionInforRenJiao> parsed = new Gson().fromJson((String)msg.obj,new TypeToken<List<EditionInforRenJiao>>(){}.getType());
		// A null parse result, such as an empty body, leaves the current list shown.
		if (parsed != null) {
			editionInfors = parsed;
			setEditionList();
		}
	}
	@Override
	protected void getDatafailed(Message msg) {
		// A fresh empty list replaces the old one, so stale editions disappear and clicks cannot
		// reach them.
		editionInfors=new ArrayList<>();
		setEditionList();
		Toast_UtilRenJiao.ToastString(activity,"请求数据失败");
	}

	private void setEditionList() {
		// As in the course list, the adapter and listener are set once and later calls only swap
		// the data.
		if (adapter == null) {
			adapter = new selectEditionAdapterRenJiao(activity, editionInfors);
			content.setAdapter(adapter);
			content.setOnItemClickListener(this);
		} else {
			adapter.setDatas(editionInfors);
		}
	}

}
