/*
 * Uploads one file as a multipart POST under the form field "file". The constructor stores the
 * URL, file and handler, shows a toast if there is no network, shows the loader if asked, and
 * starts the upload. On success the callback dismisses the loader and passes the response body to
 * HttpsSSLContext.onSuccessResult. On error or cancel it dismisses the loader and sends
 * Constant.REQUEST_CONNECT_ERROR with a text obj.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传文件。
 * <p/>
 * 1.LoadingInterface 参数指定加载框的展示形式。
 * 2.showDialog 为true时显示加载框，上传结束后自动关闭，不用在handler方法里写dismissDialog()。
 */


public class HttpUploadFile {
    private final String TAG = "HttpUploadFile";
    /**
     * The five-argument constructor keeps this default loader; the six-argument one replaces it.
     */
    LoadingInterface loading = new NothingLoading();
    private String url;

    private Handler handler;
    private File file;

    /**
     * The context is used only during construction and is not kept as a field.
     */
    public HttpUploadFile(Context context, String url, File file, Handler handler, boolean showDialog) {
        this.url = url;
        this.file = file;
        this.handler = handler;
        Log.e("HttpUploadFile", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        if (showDialog) {
            loading.showDialog(context, "请稍后...");
        }
        startUpload();
    }

    /**
     * The loader must be non-null even when showDialog is false, because every callback dismisses
     * it.
     */
    public HttpUploadFile(Context context, String url, File file, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        this.url = url;
        this.file = file;
        this.handler = handler;
        loading = ProgressDialogLoading;
        Log.e("HttpUploadFile", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        if (showDialog) {
            loading.showDialog(context, "请稍后...");
        }
        startUpload();
    }

    public HttpUploadFile setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        loading = progressDialogLoading;
        return this;
    }

    /**
     * Unlike the GET and POST classes, no custom SSL socket factory is attached, even for https
     * URLs.
     */
    private void startUpload() {
        RequestParams params = new RequestParams(url);
        // Multipart mode makes the File parameter go out as a file part rather than as a plain
        // form value.
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                // dismissDialog runs whether or not the dialog was shown.
                loading.dismissDialog();
                HttpsSSLContext.onSuccessResult(TAG, handler, o);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                Log.e(TAG, throwable + "-----" + b);
                Log.d(TAG, "连接失败！");
                loading.dismissDialog();
                Message message = new Message();
                message.what = Constant.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                // Failure sends what code REQUEST_CONNECT_ERROR with the text "连接失败！" as obj.
                // Cancel sends the identical message.
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException e) {

                // Logs the CancelledException as text before sending the same failure message as
                // onError.
                Log.e(TAG, "" + e);
                Log.d(TAG, "连接失败！");
                loading.dismissDialog();
                Message message = new Message();
                message.what = Constant.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
