/*
 * Runs one HTTP GET as soon as it is constructed and passes the raw response text, unparsed, to
 * the caller's Handler. The constructor shows a loading dialog and then starts the request. Each
 * of the three outcome callbacks dismisses that dialog before posting a message whose what code
 * comes from ConstantRenJiao. The object keeps no result, so the Handler is the only way to learn
 * the outcome.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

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

        // The dialog is shown before the request starts so that each outcome callback below can
        // dismiss it; this class has no option to skip it.
        dialogLoading.showDialog(context, "");

        // The request is sent from the constructor, so creating the object is what triggers the
        // network call.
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
                // Dismissing first closes the dialog even if building or sending the message below
                // throws.
                dialogLoading.dismissDialog();

                try {
                    Message message = new Message();
                    if (result != null) {
                        Log.d(TAG, "result: " + result);
                        // REQUEST_POST_SUCCESS carries the raw body in obj; REQUEST_POST_FAILED is
                        // sent when the body is null, with no obj.
                        message.what = ConstantRenJiao.REQUEST_POST_SUCCESS;
                        message.obj = result;
                    } else {
                        message.what = ConstantRenJiao.REQUEST_POST_FAILED;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(ConstantRenJiao.REQUEST_ANALYSIS_ERROR);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                dialogLoading.dismissDialog();

                // Error and cancel share REQUEST_CONNECT_ERROR, so the receiver cannot tell the two
                // apart.
                handler.sendEmptyMessage(ConstantRenJiao.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Log.e(TAG, arg0 + "");
                Log.d(TAG, "连接取消！");
                dialogLoading.dismissDialog();

                handler.sendEmptyMessage(ConstantRenJiao.REQUEST_CONNECT_ERROR);
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
