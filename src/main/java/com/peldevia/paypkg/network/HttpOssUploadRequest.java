/*
 * Uploads one local file through the OSS SDK's PutObject, which the only constructor starts after
 * storing its arguments. Before starting, the constructor shows a toast if there is no network and
 * shows the loader if asked. On success the callback dismisses the loader, builds a JSON result
 * string from the upload result and the returned fileId, and passes it to
 * HttpsSSLContext.onSuccessResult. On failure it dismisses the loader and sends
 * Constant.REQUEST_CONNECT_ERROR with a text obj.
 */
package com.peldevia.paypkg.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.PutObject;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 上传文件到OSS。
 * <p/>
 * 1.LoadingInterface 参数指定加载框的展示形式。
 * 2.showDialog 为true时显示加载框，上传结束后自动关闭，不用在handler方法里写dismissDialog()。
 */


public class HttpOssUploadRequest {
    private final String TAG = "HttpOssUploadRequest";
    LoadingInterface loading = new NothingLoading();
    private String url;

    private Context context;
    private Handler handler;
    private File file;

    public HttpOssUploadRequest(Context context, String url, File file, Handler handler, boolean showDialog, LoadingInterface ProgressDialogLoading) {
        this.context = context;
        this.url = url;
        this.file = file;
        this.handler = handler;
        // The loader must be non-null even when showDialog is false, because both callbacks call
        // dismissDialog on it unconditionally.
        loading = ProgressDialogLoading;
        Log.e("HttpOssUploadRequest", "url: " + url);
        if (!FileOperate.isNetworkAvailable(context)) Toast.makeText(context, "当前没有可用网络，请检查网络后重试", 600).show();
        if (showDialog) {
            loading.showDialog(this.context, "请稍后...");
        }
        startUpload();
    }

    public HttpOssUploadRequest setProgressDialogLoading(LoadingInterface progressDialogLoading) {
        loading = progressDialogLoading;
        return this;
    }

    private void startUpload() {
        // PutObject receives the context and the file's absolute path.
        PutObject putObject = new PutObject(context, file.getAbsolutePath(), new PutObjectCallback() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, final PutObjectResult obResult, final String fileId) {
                loading.dismissDialog();
                // SystemTime is written as /Date(ms)/ with the current time in milliseconds; a
                // time of 12345 ms gives /Date(12345)/. RequestId, ETag and fileId (as resultUrl)
                // are inserted as-is between quotes.
                String result = "{ \"Success\": true,  \"SystemTime\": \"/Date(" + new Date().getTime() + ")/\",  \"data\": { \"RequestId\": \"" + obResult.getRequestId() + "\",  \"ETag\": \"" + obResult.getETag() + "\" , \"resultUrl\":\"" + fileId + "\"},  \"Message\": \" \" }";
                HttpsSSLContext.onSuccessResult("HttpOssUploadRequest", handler, result);
            }

            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
            }

            @Override
            public void onFailure(ClientException clientException, ServiceException serviceException, IOException ioException) {
                // The three exception arguments are not logged or forwarded; the handler gets only
                // the fixed text.
                Log.d(TAG, "连接失败！");
                loading.dismissDialog();
                Message message = new Message();
                message.what = Constant.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }
        });
        // Starts the upload; the result comes back through the callback passed to PutObject.
        putObject.assyncLocalFile();
    }
}
