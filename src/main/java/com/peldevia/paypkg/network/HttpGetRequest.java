/*
 * Sends one GET request per instance, and constructing the object is what sends it. Each
 * constructor stores the context, URL and result handler and logs the URL. If FileOperate reports
 * no network, it shows a toast, but the request still goes out. It shows the loader where the
 * constructor calls for it, then calls startRequest. On success the callback dismisses the loader
 * and hands the body to HttpsSSLContext.onSuccessResult; on error or cancel it dismisses the
 * loader and sends Constant.REQUEST_CONNECT_ERROR to the caller's handler.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * GET方式请求。
 * <p/>
 * 1.LoadingInterface 参数指定加载框的展示形式。
 * 2.showDialog 为true时显示加载框，请求结束后自动关闭，不用在handler方法里写dismissDialog()。
 */


public class HttpGetRequest {
    private final String TAG = "HttpGetRequest";
    Context context;
    /**
     * Constructors without a LoadingInterface argument keep this default; the others replace it
     * before showDialog is called.
     */
    LoadingInterface loading = new NothingLoading();
    private String url;

    private Handler handler;

    /**
     * Always shows the passed loader, since this overload has no showDialog flag.
     */
    public HttpGetRequest(Context context, String url, Handler handler, LoadingInterface ProgressDialogLoading) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        loading = ProgressDialogLoading;
        Log.e("HttpGetRequest", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        loading.showDialog(this.context, "请稍后...");
        startRequest();
    }

    /**
     * Shows the dialog unconditionally through the default loader.
     */
    public HttpGetRequest(Context context, String url, Handler handler) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        Log.e("HttpGetRequest", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        loading.showDialog(this.context, "请稍后...");
        startRequest();
    }

    /**
     * The dialog is shown only when showDialog is true, but every callback still calls
     * dismissDialog on the loader.
     */
    public HttpGetRequest(Context context, String url, Handler handler, boolean showDialog) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        Log.e("HttpGetRequest", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        if (showDialog) {
            loading.showDialog(this.context, "请稍后...");
        }
        startRequest();
    }

    public HttpGetRequest(Context context, String url, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        this.context = context;
        this.url = url;
        this.handler = handler;
        loading = ProgressDialogLoading;
        Log.e("HttpGetRequest", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        if (showDialog) {
            loading.showDialog(this.context, "请稍后...");
        }
        startRequest();
    }

    /**
     * The request is already running when this returns, so a loader set here changes only which
     * object the callbacks dismiss, not the one that was shown.
     */
    public HttpGetRequest setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        loading = progressDialogLoading;
        return this;
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);
        // Only URLs beginning with "https" get a custom socket factory; when getSSLContext returns
        // null, the request is sent without one.
        if (url.startsWith("https")) {
            SSLContext sslContext = HttpsSSLContext.getSSLContext(context);
            if (null != sslContext) {
                params.setSslSocketFactory(sslContext.getSocketFactory());
            }
        }
        // The outcome arrives through exactly one of the CommonCallback methods below.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                loading.dismissDialog();
                HttpsSSLContext.onSuccessResult(TAG, handler, o);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                // Logs the throwable and the callback's boolean flag together.
                Log.e(TAG, throwable + "-----" + b);
                Log.d(TAG, "连接失败！");
                loading.dismissDialog();
                // Error and cancel send only the what code, with no obj text, so the handler
                // cannot tell them apart.
                handler.sendEmptyMessage(Constant.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void onCancelled(CancelledException e) {

                Log.e(TAG, "" + e);
                Log.d(TAG, "连接取消！");
                loading.dismissDialog();
                handler.sendEmptyMessage(Constant.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
