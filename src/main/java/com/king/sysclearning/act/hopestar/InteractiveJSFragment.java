/*
 * Hosts a web page in a WebView and connects it to the app through a JavaScript bridge client.
 * initView configures the WebView, loads the page, sends it the stored user id through
 * startWebPage, and registers the handlers the page can call by name. These handlers close the
 * host activity, post an EventBus message, start a new ChoiceToReadActivity, fetch an article or
 * the final result through HopeStarActionDo, log statistics events, or show a failure dialog. The
 * handlers that read a payload expect a JSON object with a nested data object.
 */
package com.king.sysclearning.act.hopestar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sysclearning.act.hopestar.net.HopeStarActionDo;
import com.valrelio.sysclearning.bean.ActivitiveMsgRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.WVJBWebViewClientRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveJSFragment extends SpeakModuleFragmentRenJiao implements View.OnClickListener {

    /**
     * Host activity captured in onAttach; the cast requires a ChoiceToReadActivity.
     */
    private ChoiceToReadActivity choiceToReadActivity;
    @InV(id = R.id.webview)
    private WebView webView;

    /**
     * Bridge client created in initView; loadDataStart and loadData both call through it, so they
     * only work after it has been assigned.
     */
    private WVJBWebViewClientRenJiao webViewClient;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fragment_hopestar_interactivejs;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        choiceToReadActivity = (ChoiceToReadActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Returning true consumes every long press, so the WebView's own long-press behaviour,
        // such as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //js支持
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        //初始化桥接线
        webViewClient = new WVJBWebViewClientRenJiao(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);
        // Wide viewport together with overview mode scales the page to the screen width; DOM
        // storage enables the page's localStorage and sessionStorage.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        //缓存
        String appCachePath = choiceToReadActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        // Application cache is kept in the app's cache directory, with file access allowed.
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Loads the fixed page URL; the startWebPage call and all handler registrations follow in
        // this same initView call.
        webView.loadUrl("https://www.school-app.example/h5/starpage.aspx");
        loadDataStart();
        loadData();
    }

    /**
     * Sends the stored user id to the page's startWebPage handler as a JSON object with the single
     * key UserId; the page's reply is ignored.
     */
    private void loadDataStart() {
        HashMap<String, String> values = new HashMap<>();
        values.put("UserId", UtilsRenJiao.sharePreGet(choiceToReadActivity, "UserID"));
        String vals = new Gson().toJson(values);
        webViewClient.callHandler("startWebPage", vals, new WVJBWebViewClientRenJiao.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
            }
        });
    }

    /**
     * Any click routed to this listener sends startWebPage again.
     */
    @Override
    public void onClick(View v) {
        loadDataStart();
    }

    /**
     * Registers the handlers the page can invoke by name; each runs an app action, and none of
     * them answers through jsCallback.
     */
    private void loadData() {
        webViewClient.registerHandler("finishPage", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                choiceToReadActivity.finish();
                Log.e("22222222222", data.toString() + "");
            }
        });
        webViewClient.registerHandler("trainingChannel", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                // Records a statistics event, posts ActivitiveMsgRenJiao(1, "SSK") on the default
                // EventBus for its subscribers, then closes the host activity.
                StatisticsRenJiao.onEvent(rootActivity, "btn_xwzg_training");
                EventBus.getDefault().post(new ActivitiveMsgRenJiao(1, "SSK"));
                choiceToReadActivity.finish();
                Log.e("3333333", data.toString() + "");
            }
        });
        webViewClient.registerHandler("startMatch", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                // Opens a fresh ChoiceToReadActivity with extra index set to 1, then finishes
                // rootActivity.
                Intent in = new Intent(rootActivity, ChoiceToReadActivity.class);
                in.putExtra("index", 1);
                rootActivity.startActivity(in);
                rootActivity.finish();
            }
        });
        webViewClient.registerHandler("continueMatch", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                Log.e("111111111", "继续比赛");
                try {
                    // Payload is expected as {"data":{"Articleid":...}}; a non-JSON payload or a
                    // missing key throws JSONException, which is printed and otherwise ignored.
                    JSONObject object = new JSONObject(data.toString());
                    JSONObject dataObj = object.getJSONObject("data");
                    new HopeStarActionDo(rootActivity).GetArticleById(dataObj.getString("Articleid"), true);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webViewClient.registerHandler("loadFailed", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                try {
                    // Expects {"data":{"MessageStr":...}} and shows that text in the failure
                    // dialog; malformed payloads are only printed.
                    JSONObject object = new JSONObject(data.toString());
                    JSONObject dataObj = object.getJSONObject("data");
                    createFailedDialog(choiceToReadActivity, dataObj.getString("MessageStr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webViewClient.registerHandler("inquireResult", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                // Asks HopeStarActionDo for the final result; the payload is only logged.
                new HopeStarActionDo(choiceToReadActivity).doGetFinishResult();
                Log.e("666666", data.toString() + "");
            }
        });
        webViewClient.registerHandler("startSign", new WVJBWebViewClientRenJiao.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClientRenJiao.WVJBResponseCallback jsCallback) {
                // Only records a statistics event; nothing else happens.
                StatisticsRenJiao.onEvent(rootActivity, "btn_xwzg_start_sign");
                Log.e("12121212121212121212121212", "12121212121212121212121212");
            }
        });
    }

    /**
     * Shows a non-cancelable dialog that only the OK button closes. show() comes before
     * setContentView because AlertDialog installs its own layout when first shown, which would
     * replace a content view set earlier.
     */
    public void createFailedDialog(final Activity activity, String cause) {

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomDialog).create();
        dialog.setCancelable(false);
        dialog.show();
        View layout = LayoutInflater.from(activity).inflate(R.layout.act_dialog_hopestar_handerfail, null);
        Button btn_ok = (Button) layout.findViewById(R.id.btn_dial_ok);
        TextView tv_cause = (TextView) layout.findViewById(R.id.dialog_view);
        tv_cause.setText(cause);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
    }
}
