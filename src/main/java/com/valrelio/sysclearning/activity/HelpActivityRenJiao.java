/*
 * Shows a titled help page in a WebView with a transparent background. The intent extra "COME"
 * picks a built-in page and title, or takes both from the "URL" and "Title" extras. Only http or
 * https addresses are loaded. The back button and onKeyCaccel both finish the screen.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrelio.sysclearning.utils.ResolutionUtilRenJiao;
import com.ixvolio.syslearning.R;

public class HelpActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener {
	private ImageButton back;
	private WebView content;
	private String loadUrl = "";
    private ResolutionUtilRenJiao util;
    private TextView tv_help_title;
    private int comeType = 0;

    private String titleContent;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_help;
    }

    @Override
    protected void createHandler() {
    }

    @Override
    protected void initView() {
    	Intent intent = getIntent();
    	comeType = intent.getIntExtra("COME", 0);
        util = new ResolutionUtilRenJiao(mContext);
        back = (ImageButton) findViewById(R.id.ib_help_back);
        content = (WebView) findViewById(R.id.wv_help);
        back.setOnClickListener(this);
        tv_help_title=(TextView)findViewById(R.id.tv_help_title);
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setAllowFileAccess(false);
        content.setWebChromeClient(new WebChromeClient());
        content.setBackgroundColor(0);
        content.getBackground().setAlpha(0);
        // With "COME" missing or 0, the product help page loads. With 100, the join-class help
        // page loads. Any other value uses the caller's "URL" and "Title" extras.
        if (comeType == 0) {
			loadUrl = "http://app.example/help.html";
			titleContent = getResources().getString(R.string.str_product_help);
        } else if(comeType == 100) {//加入班级帮助界面
            loadUrl = "http://app.example/xc/expect.html";
            titleContent = "加入班级";
        } else{
        	loadUrl = intent.getStringExtra("URL");
        	titleContent = intent.getStringExtra("Title");
        }
        tv_help_title.setText("" + titleContent);
        // A URL that fails the scheme check, or is missing, leaves the WebView blank while the
        // title is still set.
        if (isWebUrl(loadUrl)) {
            content.loadUrl(loadUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onKeyCaccel() {
        finish();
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
