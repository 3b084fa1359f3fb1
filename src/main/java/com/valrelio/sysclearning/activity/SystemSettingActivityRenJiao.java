/*
 * Runs the settings screen: a list built by SystemSettingAdapterRenJiao and a logout button. Both
 * actions open dialogs from DialogUtilRenJiao that receive the handler, and the handler performs
 * the work when SYSTEM_SETTING_LOGIN_OUT or SYSTEM_SETTING_CLEAR_CACHE arrives. The logout request
 * is posted with the same handler, so its success or failure code returns to the same switch.
 * Logout success wipes download keys, the Listen folder and stored login and course-position keys
 * before opening the login screen. Clearing the cache removes resource and cache folders, image
 * cache and module tables, then refreshes the list.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.adapter.SystemSettingAdapterRenJiao;
import com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao;
import com.valrelio.sysclearning.dao.ModularInforDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;

public class SystemSettingActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ImageButton back;
	private ListView selector;
	private SystemSettingAdapterRenJiao adapter;
	private Button loginOut;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ib_system_setting_back:
				finish();
				break;
			case R.id.btn_system_setting_loginout:
				// The dialog gets the handler; logging out only starts when
				// SYSTEM_SETTING_LOGIN_OUT reaches it.
				DialogUtilRenJiao.createLoginOutDialog(mContext, getResources().getString(R.string.str_login_out_tips),handler);
				break;
		}
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_system_setting;
	}

	@Override
	protected void createHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case ConstantRenJiao.REQUEST_POST_SUCCESS:
						// Stored download keys and the Listen folder are deleted first, then the
						// saved password and the current course selection (IDs, titles, indexes)
						// are removed, so the next session starts from login with no chosen
						// course.
						new DownloadKeyInfoDaoRenJiao().deleteAll();
						FileOperateRenJiao.deleteFileOrDir(new File(ConfigureRenJiao.folder_Root + "Listen" + File.separator));
						UtilsRenJiao.sharePreRemo(mContext, "PassWord");
						UtilsRenJiao.sharePreRemo(mContext, "CurrStairID");
						UtilsRenJiao.sharePreRemo(mContext, "CurrStairTitle");
						UtilsRenJiao.sharePreRemo(mContext, "CurrSecondaryID");
						UtilsRenJiao.sharePreRemo(mContext, "CurrSecondaryTitle");
						UtilsRenJiao.sharePreRemo(mContext, "currStairIndex");
						UtilsRenJiao.sharePreRemo(mContext, "currSecondaryIndex");
						startActivity(new Intent(mContext , LoginActivityRenJiao.class));
						finish();
						break;
					// A failed, unreachable or unparsable logout still removes the saved password
					// and closes the screen, but keeps other data and does not open the login
					// screen.
					case ConstantRenJiao.REQUEST_POST_FAILED:
					case ConstantRenJiao.REQUEST_CONNECT_ERROR:
					case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
						UtilsRenJiao.sharePreRemo(mContext, "PassWord");
						finish();
						break;
					case ConstantRenJiao.SYSTEM_SETTING_LOGIN_OUT:
						JsonObject data = new JsonObject();
						data.addProperty("UserID", UtilsRenJiao.sharePreGet(mContext , "UserID"));
						data.addProperty("UserNum", UtilsRenJiao.sharePreGet(mContext , "UserNum"));
						// The reply to this request comes back to this same handler as one of the
						// REQUEST_ codes above.
						new HttpPostRequestRenJiao(mContext, "http://api.example/api/Account/AppLoginOut", data, handler, true);
						break;
					case ConstantRenJiao.SYSTEM_SETTING_CLEAR_CACHE:
						// The "clearCache" flag is set before any deletion starts.
						SharedPreferencesUtilsRenJiao.sharePreSaveBoolean(mContext,"clearCache",true);
						FileOperateRenJiao.clearFrescoCache();
						FileOperateRenJiao.deleteFileOrDir(new File(ConfigureRenJiao.folder_Res));
						FileOperateRenJiao.deleteFileOrDir(new File(ConfigureRenJiao.folder_cache));
						new ModularInforDaoRenJiao().deleteAll();
						new LargeModularInfoDaoRenJiao().deleteAll();
						// The adapter is refreshed after the deletions, so the list reflects the
						// emptied storage.
						adapter.refreshData();
						Toast_UtilRenJiao.ToastString(mContext, "清除缓存成功");
						// DialogLoading, which was passed to the clear-cache dialog, is dismissed
						// 500 ms after the work finishes.
						selector.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								DialogLoading.dismissDialog();
							}
						},500);
						break;
				}
			}
		};
	}

	@Override
	protected void initView()
	{
		back = (ImageButton) findViewById(R.id.ib_system_setting_back);
		selector = (ListView) findViewById(R.id.lv_system_setting_selector);
		adapter = new SystemSettingAdapterRenJiao(this);
		selector.setAdapter(adapter);
		loginOut = (Button) findViewById(R.id.btn_system_setting_loginout);
		back.setOnClickListener(this);
		loginOut.setOnClickListener(this);
		selector.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only position 1 (clear cache) reacts; taps on other rows do nothing here.
		switch(position)
		{
			case 1: //clear cache
				DialogUtilRenJiao.createClearCacheDialog(mContext, getResources().getString(R.string.str_clear_cache_tips),handler,DialogLoading);
				break;
		}
	}

	@Override
	protected void onKeyCaccel()
	{
		finish();
	}
}
