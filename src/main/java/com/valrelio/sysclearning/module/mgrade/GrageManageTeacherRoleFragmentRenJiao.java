/*
 * Shows the teacher class-list web page in a WebView and links page JavaScript to native code
 * through WVJBWebViewClientRenJiao handlers. initView configures the WebView and registers all
 * handlers in loadData before loading the URL, so the page can call them as soon as it runs.
 * "startWebPage" returns the user and app IDs as JSON. "studentIdentity" routes to the join-class
 * or class-info screen. "finish" closes the host. "shareThirdparty" parses the share fields and
 * opens the share UI through showShare.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.valrelio.sysclearning.activity.ClassInfoAtyRenJiao;
import com.valrelio.sysclearning.activity.JoinClassActivityRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.dub.utils.AssetsCopyerRenJiao;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.WVJBWebViewClientRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 老师 角色
 *
 */
public class GrageManageTeacherRoleFragmentRenJiao extends SpeakModuleFragmentRenJiao {
	@InV(id =R.id.webview)
	private WebView webView;
	GradeClassInfoJSActivityRenJiao classInfoJSActy;
	private WVJBWebViewClientRenJiao webViewClient;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_grade_teacherrole;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Host must be GradeClassInfoJSActivityRenJiao; it supplies the context, the cache
		// directory and the stored IDs.
		classInfoJSActy = (GradeClassInfoJSActivityRenJiao) activity;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		// Consumes every long press, so the WebView's default long-press handling never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// JavaScript must be on for the page to call the registered handlers.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Kept in a field because loadData registers its handlers on this same client instance.
		webViewClient = new WVJBWebViewClientRenJiao(webView);
		webViewClient.enableLogging();
		webView.setWebViewClient(webViewClient);
		// Wide viewport plus overview mode scales the page to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);

		// DOM storage and the app cache are enabled, with the cache stored in the host's cache
		// directory.
		webView.getSettings().setDomStorageEnabled(true);
		String appCachePath = classInfoJSActy.getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
        // Handlers are registered before loadUrl, so none is missing when the page first calls in.
        loadData();

        // The user ID is read from stored preferences; a null value would appear in the URL as the
        // text null.
        String teacherUrl = "http://school-api.example/StudyReportManagement/ClassList.aspx?UserID="
                + SharedPreferencesUtilsRenJiao.sharePreGet(classInfoJSActy, "UserID")+ "&AppID=" + ConfigureRenJiao.AppID;

		webView.loadUrl(teacherUrl);
	}

	private void loadData() {
		webViewClient.registerHandler("startWebPage",
				new WVJBWebViewClientRenJiao.WVJBHandler() {
					@Override
					public void request(Object data,
							WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
						// Gson turns the map into an object with keys "UserId" and "AppId". For a
						// stored UserID "42", the page receives {"UserId":"42","AppId":…} in some
						// key order.
						HashMap<String, String> value = new HashMap<String, String>();
						value.put("UserId", UtilsRenJiao.sharePreGet(classInfoJSActy, "UserID"));
						value.put("AppId", ConfigureRenJiao.AppID);
						String values = new Gson().toJson(value);
						callback.callback(values);
					}
				});
		/**
		 * 切换为学生身份：已有班级进入班级信息页，否则进入加入班级页
		 */
		webViewClient.registerHandler("studentIdentity",
				new WVJBWebViewClientRenJiao.WVJBHandler() {

					@Override
					public void request(Object data,
							WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
						// Same rule as the role-selection fragment: no stored "ClassNum" leads to
						// join-class with a sticky null event; otherwise the class info screen
						// opens. The host is finished in both cases.
						if (UtilsRenJiao.sharePreGet(classInfoJSActy, "ClassNum") == null || UtilsRenJiao.sharePreGet(classInfoJSActy, "ClassNum").equals("")) {
							ReadingEventMsgRenJiao eventMsg = new ReadingEventMsgRenJiao();
							eventMsg.setModularInfor(null);
							EventBus.getDefault().postSticky(eventMsg);
							Intent intent = new Intent(classInfoJSActy, JoinClassActivityRenJiao.class);
							intent.putExtra("Flag", PersonalCenterFragmentRenJiao.class.getSimpleName());
							GrageManageTeacherRoleFragmentRenJiao.this.startActivity(intent);
							GrageManageTeacherRoleFragmentRenJiao.this.classInfoJSActy.finish();
						} else {
							Intent intent = new Intent(classInfoJSActy,ClassInfoAtyRenJiao.class);
							GrageManageTeacherRoleFragmentRenJiao.this.startActivity(intent);
							GrageManageTeacherRoleFragmentRenJiao.this.classInfoJSActy.finish();
						}
					}
				});
		// 关闭当前WebView功能
		webViewClient.registerHandler("finish", new WVJBWebViewClientRenJiao.WVJBHandler() {

			@Override
			public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
				// Ignores the data and never calls the callback.
				GrageManageTeacherRoleFragmentRenJiao.this.classInfoJSActy.finish();
				Log.e("finish", "finish调用成功");
			}
		});

		// 调用分享功能
		webViewClient.registerHandler("shareThirdparty", new WVJBWebViewClientRenJiao.WVJBHandler() {

			@Override
			public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback callback) {
				Log.e("finish", "分享时调用");
				try {
					// Expects data to be JSON with a "data" object holding shareUrl, text and
					// title. A missing key throws JSONException, which is only printed, so no
					// share UI appears.
					JSONObject jsonObject = new JSONObject(data.toString());
					String shareUrl = jsonObject.getJSONObject("data").getString("shareUrl");
					String text = jsonObject.getJSONObject("data").getString("text");
					String title = jsonObject.getJSONObject("data").getString("title");
					showShare(shareUrl, title, text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 分享功能
	 */
	public void showShare(String vedioUrl, String title, String content) {
		System.out.println("vedioUrl ==>" + vedioUrl);
		// Stores "ShareNum" as "5" before the share UI opens.
		UtilsRenJiao.sharePreSave(classInfoJSActy, "ShareNum", "5");

		ShareSDK.initSDK(classInfoJSActy);
		OnekeyShare oks = new OnekeyShare();
		//在自动授权时禁用SSO方式
		oks.disableSSOWhenAuthorize(); 
		//分享标题
		oks.setTitle(title);
		// The link shared is the page's shareUrl with a fixed string appended. This one link is
		// used as the title URL, the URL and the site URL.
		String httpUrl = vedioUrl+"0dc617b5-8ddb-4daf-abf0-26a4d34ab845";
		//标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl(httpUrl);
		//分享内容
		oks.setText(content);
		//设置分享文件路径
        File path = new File(ConfigureRenJiao.folder_Res);
		// The folder must exist before the asset copy below can write into it.
		if(!path.exists()) path.mkdirs();//创后文件夹

    	File img = new File(ConfigureRenJiao.file_dub_share_img); //打开文件
		// The bundled share.png is copied into folder_Res as share_v2.png only when
		// file_dub_share_img is missing, so later shares reuse the file already on disk.
		if(!img.exists()){
			AssetsCopyerRenJiao.copy(classInfoJSActy, "share.png", ConfigureRenJiao.folder_Res,
					"share_v2.png");
		}
		oks.setImagePath(ConfigureRenJiao.file_dub_share_img);//确保SDcard下面存在此张图片

        //微信分享地址
		oks.setUrl(httpUrl);
		//分享站点名称
		oks.setSite(getResources().getString(xl.kings.gif.R.string.app_name));
		//网友点击分享内容时，跳转
		oks.setSiteUrl(httpUrl);
		//启动分享GUI
		oks.show(classInfoJSActy);
	}

}
