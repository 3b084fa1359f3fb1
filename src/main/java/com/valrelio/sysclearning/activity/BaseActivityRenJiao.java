/*
 * Base class for the app's plain activities. onCreate sets a translucent status bar and no title,
 * registers the activity with the application object, then calls the subclass hooks
 * getContentViewId, createHandler and initView in that order. Resume and pause are reported to
 * MobclickAgent and to StatisticsTimeAgentRenJiao, with 1 on resume and 2 on pause. In onDestroy
 * the activity is removed from the application's list again. The back key is handed to
 * onKeyCaccel.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.StatisticsTimeAgentRenJiao;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivityRenJiao extends Activity {
	protected BaseActivityRenJiao mContext;
	protected Handler handler;
	protected DialogLoadingRenJiao DialogLoading;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// requestWindowFeature has to come before setContentView, which is why it sits ahead of
		// the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = this;
		this.DialogLoading = new DialogLoadingRenJiao();
		SysApplicationRenJiao.getInstance().addActivity(mContext);
		setContentView(getContentViewId());
		// The handler exists before initView runs, so views wired up there can already use it.
		createHandler();
		initView();
	}

	protected abstract int getContentViewId();

	protected abstract void createHandler();

	protected abstract void initView();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticsTimeAgentRenJiao.setStatisticsTime(this, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticsTimeAgentRenJiao.setStatisticsTime(this, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplicationRenJiao.getInstance().popActivity(mContext);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 获取键值改变事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			onKeyCaccel();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击返回键时事件的监听
	 */
	protected abstract void onKeyCaccel();

	/**
	 * 退出程序
	 */
	public void exitApplication() {
		// Quitting needs two calls within two seconds. Example: a call at 10000 ms shows the toast
		// and stores exitTime=10000. A second call at 11500 ms differs by 1500, which is not over
		// 2000, so the app exits. A call at 12500 ms would show the toast again instead. Because
		// exitTime starts at 0, the first call always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			StatisticsTimeAgentRenJiao.setStatisticsTime(this, 2);
			SysApplicationRenJiao.getInstance().exit();
		}
	}
}
