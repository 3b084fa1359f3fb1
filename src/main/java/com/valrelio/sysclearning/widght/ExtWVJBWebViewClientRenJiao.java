/*
 * A WebView client on WVJBWebViewClientRenJiao that answers JavaScript bridge calls. The
 * constructor installs a default handler that logs any message and replies with a fixed string. It
 * then turns on logging and registers two named handlers. getNativeData replies with the JSON
 * object passed in at construction. exit replies and posts EXIT_SUISHENTING_MODULE to the given
 * Handler.
 */
package com.valrelio.sysclearning.widght;

import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.valrelio.sysclearning.utils.ConstantRenJiao;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtWVJBWebViewClientRenJiao extends WVJBWebViewClientRenJiao {

    private final static String TAG = "ExtWVJBWebViewClient";
    /**
     * Sent to the page on each getNativeData call. Only the reference is stored, so changes made
     * to the object later show up in later replies.
     */
    private JSONObject jsonData;
    /**
     * Receives EXIT_SUISHENTING_MODULE when the page calls exit.
     */
    private Handler handler;

    public ExtWVJBWebViewClientRenJiao(WebView webView, JSONObject jsonData, Handler handler) {
        super(webView, new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback jsCallback) {
                Log.d(TAG, "ObjC Received message from JS:" + data);
                jsCallback.callback("Response for message from ObjC!");
            }
        });
        this.jsonData = jsonData;
        this.handler = handler;

        this.enableLogging();
        this.registerFunctions();
    }

    private void registerFunctions() {
        registerHandler("getNativeData", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback jsCallback) {
                Log.i(TAG, "handler = getNativeData, data from web = " + data);
                JSONObject jsonObject;
                // The incoming data is parsed only to log it. A parse failure is printed and the
                // reply is still sent.
                try {
                    jsonObject = new JSONObject(data.toString());
                    Log.e(TAG, "getNativeData: " + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.callback(jsonData);
            }
        });
        registerHandler("exit", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback jsCallback) {
                Log.i(TAG, "handler = exit, data from web = " + data);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data.toString());
                    Log.e(TAG, "exit: " + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page gets its reply first, and then the exit message is queued on the
                // handler.
                jsCallback.callback("退出");
                handler.sendEmptyMessage(ConstantRenJiao.EXIT_SUISHENTING_MODULE);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }
}
