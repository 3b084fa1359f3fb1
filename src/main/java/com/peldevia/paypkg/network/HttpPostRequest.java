/*
 * Sends one POST per instance. The body comes either from a Gson JsonObject or from a Serializable
 * that init turns into JSON text. Each constructor sets dataWrap, and optionally the loader, then
 * calls init, which stores state, stamps exitTime, shows the loader if asked and calls
 * startRequest. startRequest sends the JSON either as the form field "Data" or as a raw JSON body.
 * Each outcome goes straight to its on…Operate method, or through mhandler with a delay, so the
 * dialog stays up for at least delayTime. The on…Operate methods dismiss the loader when shown and
 * notify the caller's handler.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.InputStreamBody;
import org.xutils.x;

/**
 * POST方式请求。
 * <p/>
 * 1.LoadingInterface 参数指定加载框的展示形式。
 * 2.showDialog 为true时显示加载框，请求结束后自动关闭，不用在handler方法里写dismissDialog()。
 * 3.dataWrap 为true时以表单参数"Data"提交，否则以JSON内容提交。
 */


public class HttpPostRequest {

    private final String TAG = "HttpPostRequest";
    Context context;
    LoadingInterface loading = new NothingLoading();
    private JsonObject data;
    private Handler handler;
    /**
     * The callbacks read this twice: to decide whether to delay delivery, and to decide whether to
     * dismiss the loader.
     */
    private boolean showDialog = false;

    private String url;

    /**
     * Start time in milliseconds, set in init just before the loader and request; judgePeriod and
     * the delay sums measure from it.
     */
    private long exitTime = 0;
    /**
     * Minimum time in milliseconds between exitTime and delivery of the result while the dialog is
     * shown.
     */
    private long delayTime = 1500;

    /**
     * Private what codes for mhandler only. They never reach the caller's handler, which always
     * receives Constant.REQUEST_CONNECT_ERROR for failures.
     */
    private final int CANCEL = -1;
    private final int ERROR = -2;
    private final int SUCCESS = 1;

    /**
     * 是否压缩
     */
    private boolean isNeedGzip = false;
    /**
     * Chooses the form-field body (true) or the raw JSON body (false) in startRequest.
     */
    final boolean dataWrap;

    /**
     * dataWrap and the loader must be assigned before init, because init shows the loader and ends
     * by calling startRequest, which reads dataWrap.
     */
    public HttpPostRequest(Context context, String url, JsonObject data, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading, boolean dataWrap) {
        this.dataWrap = dataWrap;
        loading = ProgressDialogLoading;
        init(context, url, data, null, handler, showDialog);

    }

    public HttpPostRequest(Context context, String url, JsonObject data, Handler handler, boolean showDialog, boolean dataWrap) {
        this.dataWrap = dataWrap;
        init(context, url, data, null, handler, showDialog);
    }

    /**
     * Passing null for data makes startRequest fall through to the serializableData branch.
     */
    public HttpPostRequest(Context context, String url, Serializable serializableData, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading, boolean dataWrap) {
        this.dataWrap = dataWrap;
        loading = ProgressDialogLoading;
        init(context, url, null, serializableData, handler, showDialog);

    }

    public HttpPostRequest(Context context, String url, Serializable serializableData, Handler handler, boolean showDialog, boolean dataWrap) {
        this.dataWrap = dataWrap;
        init(context, url, null, serializableData, handler, showDialog);
    }

    public HttpPostRequest setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        loading = progressDialogLoading;
        return this;
    }

    /**
     * Holds the Gson JSON text of the Serializable argument; it stays null for the JsonObject
     * constructors.
     */
    private String serializableData;

    private void init(Context context, String url, JsonObject data, Serializable serializableData, Handler handler, boolean showDialog) {
        this.context = context;
        this.url = url;
        this.data = data;
        this.handler = handler;
        this.showDialog = showDialog;
        if (serializableData != null) {
            // A null Serializable leaves this field null, so startRequest adds no body at all.
            this.serializableData = new Gson().toJson(serializableData);
        }
        Log.e("HttpPostRequest", "data: " + data);
        Log.e("HttpPostRequest", "url: " + url);
        // Stamped before the loader appears, so the time spent showing it counts toward delayTime.
        exitTime = System.currentTimeMillis();
        if (!FileOperate.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前没有可用网络，请检查网络后重试", Toast.LENGTH_SHORT).show();
        }
        if (showDialog) {
            loading.showDialog(this.context, "请稍后...");
        }
        startRequest();
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);
        if (url.startsWith("https")) {
            SSLContext sslContext = HttpsSSLContext.getSSLContext(context);
            if (null != sslContext) {
                params.setSslSocketFactory(sslContext.getSocketFactory());
            }
        }
        // The JsonObject takes precedence; both branches build the same two body shapes from
        // different sources.
        if (null != data) {
            if (dataWrap) {
                // The whole JSON text becomes the value of a single form parameter named "Data".
                params.addBodyParameter("Data", data.toString());
                doSerializableGzip(params);
            } else {
                params.setAsJsonContent(true);
                params.setBodyContent(data.toString());
                doJsonContentGzip(params);
            }
        } else if (null != serializableData) {
            if (dataWrap) {
                params.addBodyParameter("Data", serializableData);
                doSerializableGzip(params);
            } else {
                params.setAsJsonContent(true);
                params.setBodyContent(serializableData);
                doJsonContentGzip(params);
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                // When the dialog is shown and the response comes in under delayTime, the result
                // goes through mhandler after a delay equal to the rest of delayTime, not
                // straight to onSuccessOperate. For example, a reply after 400 ms is delivered
                // roughly 1100 ms later.
                if (!judgePeriod() && showDialog) {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = o;
                    mhandler.sendMessageDelayed(msg, delayTime - (System.currentTimeMillis() - exitTime));
                } else {
                    onSuccessOperate(o);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                Log.e(TAG, throwable + "-----" + b);
                Log.d(TAG, "连接失败！");
                if (!judgePeriod() && showDialog) {
                    // Errors and cancellations follow the same delay rule as success, using the
                    // private ERROR and CANCEL codes.
                    mhandler.sendEmptyMessageDelayed(ERROR, delayTime - (System.currentTimeMillis() - exitTime));
                } else {
                    onErrorOperate();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "" + e);
                Log.d(TAG, "连接失败！");
                if (!judgePeriod() && showDialog) {
                    mhandler.sendEmptyMessageDelayed(CANCEL, delayTime - (System.currentTimeMillis() - exitTime));
                } else {
                    onCancelOperate();
                }

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * When isNeedGzip is true, this adds a gzip Content-Encoding header, URL-encodes the string
     * params through encodedParams, and sets a GZIPInputStream over those bytes as the request
     * body. An IOException is printed, and the header added before it stays.
     */
    private void doSerializableGzip(RequestParams params) {
        if (isNeedGzip) {
            try {
                params.addHeader("Content-Encoding", "gzip");
                GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(encodedParams(params.getStringParams(), "")));

                params.setRequestBody(new InputStreamBody(gzipInputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as doSerializableGzip, but the stream is built from the serializableData bytes instead
     * of the encoded form params.
     */
    private void doJsonContentGzip(RequestParams params) {
        if (isNeedGzip) {
            try {
                params.addHeader("Content-Encoding", "gzip");
                GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(serializableData.getBytes()));
                params.setRequestBody(new InputStreamBody(gzipInputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins each pair whose key is non-empty and whose value is non-null as
     * Uri.encode(key)=Uri.encode(value), separated by "&". The charset, UTF-8 when empty, is used
     * for the final getBytes. For example, Data={"a":1} becomes Data=%7B%22a%22%3A1%7D. A null
     * list gives an empty array.
     */
    public byte[] encodedParams(List<KeyValue> params, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        StringBuilder contentSb = new StringBuilder();
        if (params != null) {
            for (KeyValue kv : params) {
                String name = kv.key;
                String value = kv.getValueStr();
                if (!TextUtils.isEmpty(name) && value != null) {
                    if (contentSb.length() > 0) {
                        contentSb.append("&");
                    }
                    contentSb.append(Uri.encode(name, charset))
                            .append("=")
                            .append(Uri.encode(value, charset));
                }
            }
        }
        return contentSb.toString().getBytes(charset);
    }


    /**
     * True once at least delayTime has passed since exitTime. With delayTime 1500, a callback 1600
     * ms after the start returns true and delivers at once, while one at 400 ms returns false.
     */
    private boolean judgePeriod() {
        long period = System.currentTimeMillis() - exitTime;
        if (period >= delayTime) {
            return true;
        }
        return false;
    }

    /**
     * Turns the delayed private codes back into calls to the matching on…Operate method. Because
     * it is created when the instance is, it uses the constructing thread's Looper, so
     * construction needs a thread that has one.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CANCEL:
                    onCancelOperate();
                    break;
                case ERROR:
                    onErrorOperate();
                    break;
                case SUCCESS: {
                    String result = (String) msg.obj;
                    onSuccessOperate(result);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Cancel and error send the same what code and text, so the caller's handler cannot
     * distinguish them.
     */
    private void onCancelOperate() {
        if (showDialog) {
            loading.dismissDialog();
        }
        Message message = new Message();
        message.what = Constant.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);

    }

    private void onErrorOperate() {
        if (showDialog) {
            loading.dismissDialog();
        }
        Message message = new Message();
        message.what = Constant.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);
    }

    /**
     * The loader is dismissed only if it was shown, so a loader that was never shown is never
     * dismissed.
     */
    private void onSuccessOperate(String result) {
        if (showDialog) {
            loading.dismissDialog();
        }
        HttpsSSLContext.onSuccessResult(TAG, handler, result);
    }
}
