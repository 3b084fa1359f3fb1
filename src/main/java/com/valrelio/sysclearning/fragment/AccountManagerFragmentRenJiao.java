/*
 * Shows the account screen as a three-row list: the stored display name, the school and the class.
 * The list stays hidden until the class-info request answers. initView builds the adapter and
 * posts the stored user ID. The inner handler rebuilds classInfoList on every outcome and falls
 * back to empty school and class rows when the request or parsing fails. Row taps are forwarded to
 * the host activity's handler. pushDate later refreshes only the name row.
 */
package com.valrelio.sysclearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.adapter.AccountManagerAdapterRenJiao;
import com.valrelio.sysclearning.bean.ClassInfoRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerFragmentRenJiao extends BaseFragmentRenJiao implements AdapterView.OnItemClickListener {

	/**
	 * Once a response arrives it always holds exactly three entries, in the order name, school,
	 * class; pushDate depends on that size.
	 */
	private ArrayList<String> classInfoList = new ArrayList<>();
	private AccountManagerAdapterRenJiao adapter;
	private ListView content;

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		content = (ListView) view.findViewById(R.id.lv_account_manager_selector);
		// Kept invisible so an empty list is not shown; every handler branch that fills the list
		// also makes it visible.
		content.setVisibility(View.INVISIBLE);

		adapter = new AccountManagerAdapterRenJiao(getActivity());
		content.setAdapter(adapter);
		content.setOnItemClickListener(this);

		JsonObject data = new JsonObject();
		data.addProperty("UserID", UtilsRenJiao.sharePreGet(getActivity(), "UserID"));
		// The response goes to the handler field below, not to the base getDataSuccess and
		// getDatafailed hooks, which are left empty here.
		new HttpPostRequestRenJiao(getActivity(), "http://api.textbook.example/api/ClassInfo/GetUserSchoolAndClass", data, handler, true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_account_manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions 0 to 2 send a message; any other position is ignored.
		switch (position) {
			case 0:
				activity.getHandler().sendEmptyMessage(ConstantRenJiao.ACCOUNT_MANAGER_MODIFY_NICKNAME);
				break;
			case 1:
				activity.getHandler().sendEmptyMessage(ConstantRenJiao.ACCOUNT_MANAGER_MODIFY_PASSWORD);
				break;
			case 2:
				activity.getHandler().sendEmptyMessage(ConstantRenJiao.ACCOUNT_MANAGER_MODIFY_PHONE);
				break;
		}
	}
	@Override
	protected void getDataSuccess(Message msg) {
	}
	@Override
	protected void getDatafailed(Message msg) {
	}
	/**
	 * The switch branches are the only place the list contents are built.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case ConstantRenJiao.REQUEST_POST_SUCCESS:
					String spString= (String) msg.obj;
					// A null or empty success body leaves the list hidden and unchanged.
					if(spString!=null&&!spString.equals("")) {
						content.setVisibility(View.VISIBLE);
						try {
							// Parsing with org.json first means malformed text raises
							// JSONException, which leads to the fallback rows below.
							JSONObject data = new JSONObject(spString);
							Gson gson = new Gson();
							ClassInfoRenJiao classInfo = gson.fromJson(data.toString(), new TypeToken<ClassInfoRenJiao>() {
							}.getType());
							classInfoList.clear();
							// The name comes from shared preferences, not from the response, so it
							// is present even when school and class are blank.
							classInfoList.add(UtilsRenJiao.sharePreGet(getActivity(), "TrueName"));
							classInfoList.add(classInfo.getSchoolName());
							classInfoList.add(classInfo.getClassName());
							adapter.setDate(classInfoList);
						} catch (JSONException e) {
							e.printStackTrace();
							classInfoList.clear();
							classInfoList.add(UtilsRenJiao.sharePreGet(getActivity(), "TrueName"));
							classInfoList.add("");
							classInfoList.add("");
							adapter.setDate(classInfoList);
						}
					}
					break;
				// Each failure branch builds the same fallback of name plus two empty strings,
				// which keeps the three-entry size that pushDate requires.
				case ConstantRenJiao.REQUEST_POST_FAILED:{
					content.setVisibility(View.VISIBLE);
					classInfoList.clear();
					classInfoList.add(UtilsRenJiao.sharePreGet(getActivity(), "TrueName"));
					classInfoList.add("");
					classInfoList.add("");
					adapter.setDate(classInfoList);
				}
					break;
				case ConstantRenJiao.REQUEST_CONNECT_ERROR:
				case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
					content.setVisibility(View.VISIBLE);
					classInfoList.clear();
					classInfoList.add(UtilsRenJiao.sharePreGet(getActivity(), "TrueName"));
					classInfoList.add("");
					classInfoList.add("");
					adapter.setDate(classInfoList);
					break;
			}
		}
	};

	/**
	 * 刷新
	 */
	public void pushDate(){
		// Before any response has filled the list its size is 0, so calls made that early do
		// nothing.
		if(classInfoList!=null&&classInfoList.size()==3){
			// Only row 0 is replaced, so the school and class rows keep the values from the last
			// response.
			classInfoList.set(0,UtilsRenJiao.sharePreGet(getActivity(), "TrueName"));
			if(adapter!=null){
				adapter.setDate(classInfoList);
			}
		}
	}
}
