/*
 * Displays the agreement text bundled as the asset agreement.html in a transparent WebView with
 * JavaScript enabled; the hardware back key finishes the activity.
 */
package com.valrelio.sysclearning.activity;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrelio.sysclearning.utils.ResolutionUtilRenJiao;
import com.ixvolio.syslearning.R;

@SuppressLint("SetJavaScriptEnabled")
public class AgreementActivityRenJiao extends BaseActivityRenJiao {
	private WebView content;
	private ResolutionUtilRenJiao util;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void createHandler() {
	}

	@Override
	protected void initView() {
		util = new ResolutionUtilRenJiao(mContext);
		this.content = (WebView) findViewById(R.id.wv_content);

		this.content.getSettings().setJavaScriptEnabled(true);
		this.content.setWebChromeClient(new WebChromeClient());
		this.content.setBackgroundColor(0);
		this.content.getBackground().setAlpha(0); //设置透明
		// The page starts zoomed to twice the scale ResolutionUtilRenJiao computes for this
		// screen.
		this.content.setInitialScale(util.getInitialScale() * 2);
		this.content.loadUrl("file:///android_asset/agreement.html");
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}
}
