package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Starts a GET as soon as it is built and reports through the caller's handler; the raw response
 * body is forwarded as is, with no JSON parsing.
 */
public class HttpGetFileRequestRenJiao {

    private final String TAG = "HttpGetFileRequest";

    private String url;
    private Handler handler;
    private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();

    /**
     * 网络请求
     * @param url 网址
     * @param handler 回调
     */
    public HttpGetFileRequestRenJiao(Context context, String url, Handler handler) {
        this.url = url;
        this.handler = handler;
        Log.e(TAG, "url: " + url);

        // The dialog is always shown here, and each of onSuccess, onError and onCancelled
        // dismisses it.
        dialogLoading.showDialog(context, "");

        startRequest();
    }

    /**
     * 启动网络
     */
    private void startRequest() {
        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialogLoading.dismissDialog();

                try {
                    Message message = new Message();
                    if (result != null) {
                        Log.d(TAG, "result: " + result);
                        // 1048577 carries the raw body in obj; 1048578 is sent when the body is
                        // null, with no obj.
                        message.what = 1048577;
                        message.obj = result;
                    } else {
                        message.what = 1048578;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a failure while building or sending the message lands here, since
                    // nothing in the try parses the body.
                    handler.sendEmptyMessage(1048580);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                dialogLoading.dismissDialog();

                // Error and cancel share 1048579, so the receiver cannot tell the two apart.
                handler.sendEmptyMessage(1048579);
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Log.e(TAG, arg0 + "");
                Log.d(TAG, "连接取消！");
                dialogLoading.dismissDialog();

                handler.sendEmptyMessage(1048579);
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
