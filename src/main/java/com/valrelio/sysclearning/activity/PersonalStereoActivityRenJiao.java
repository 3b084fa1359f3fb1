/*
 * Shows a web page once a sticky JSONObject event arrives over EventBus, passing that object and
 * this activity's handler to a JavaScript bridge client for the WebView. The screen closes when
 * the handler receives EXIT_SUISHENTING_MODULE or when onKeyCaccel fires; both paths destroy the
 * WebView before finishing.
 */
package com.valrelio.sysclearning.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.widght.ExtWVJBWebViewClientRenJiao;
import com.valrelio.sysclearning.widght.WVJBWebViewClientRenJiao;
import com.ixvolio.syslearning.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PersonalStereoActivityRenJiao extends BaseActivityRenJiao {
	private WVJBWebViewClientRenJiao	webViewClient;

	private WebView						webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogLoading.showDialog(mContext,"");
		// The subscription is sticky, so an event posted before this activity existed is delivered
		// as soon as it registers; unregistering in onDestroy stops late deliveries to a finished
		// screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(JSONObject jsonObject) {
		// JavaScript and the chrome client are set up before loadUrl, so the page runs scripts
		// from its first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("http://203.0.113.10:8000/");
		// The bridge client gets the same handler built in createHandler, which is how an
		// EXIT_SUISHENTING_MODULE message from the page side reaches exit().
		webViewClient = new ExtWVJBWebViewClientRenJiao(webView, jsonObject, handler);
		webViewClient.enableLogging();
		webView.setWebViewClient(webViewClient);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_personal_stereo;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// 关闭界面的消息
					case ConstantRenJiao.EXIT_SUISHENTING_MODULE:
						exit();
						break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.wv_content);

	}

	/**
	 * 关闭界面
	 */
	private void exit() {
		// The null check covers exit() being reached before initView has found the WebView.
		if (webView != null) {
			webView.destroy();
		}
		finish();
	}

	@Override
	protected void onKeyCaccel() {
		exit();
	}

}
