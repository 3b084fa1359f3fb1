/*
 * Shows a web page whose address arrives in the launching intent's "ACTIVITY_URL" extra. The page
 * loads in a transparent WebView with JavaScript on and a cache-first policy, and the title text
 * is hidden. A loading dialog covers the page until loading finishes. When the extra is missing or
 * empty, nothing is loaded and no dialog appears. The back button and the hardware back key both
 * simply finish the activity.
 */
package com.valrelio.sysclearning.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvolio.syslearning.R;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityInfoActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener {
	private ImageButton back;
	private WebView content;
	private TextView title;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_help;
	}

	@Override
	protected void createHandler() {

	}

	@Override
	protected void initView() {
		this.back = (ImageButton) findViewById(R.id.ib_help_back);
		this.title = (TextView) findViewById(R.id.tv_help_title);
		this.content = (WebView) findViewById(R.id.wv_help);

		this.title.setVisibility(View.GONE);

		this.back.setOnClickListener(this);

		this.content.getSettings().setJavaScriptEnabled(true);
		this.content.setBackgroundColor(0);
		this.content.getBackground().setAlpha(0); //设置透明
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		this.content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString("ACTIVITY_URL");
			if (url != null && !url.equals("")) {
				// The loading dialog is closed when progress reaches 100, or when this screen
				// is destroyed.
				DialogLoading.showDialog(mContext, "");
				this.content.loadUrl(url);
				this.content.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
				this.content.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress == 100) {
							DialogLoading.dismissDialog();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onKeyCaccel() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, so a dialog left open by an unfinished load does not
		// outlive the activity.
		DialogLoading.dismissDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_help_back:
			finish();
			break;
		default:
			break;
		}
	}
}
