/*
 * Runs an HTTP GET when constructed and turns a JSON envelope reply into a Handler message for the
 * caller. One constructor always shows a loading dialog, and the other shows it only when
 * showDialog is true; both start the request at once. On success the body is parsed with org.json,
 * and the boolean "Success" picks between REQUEST_POST_SUCCESS and REQUEST_POST_FAILED. Network
 * error and cancellation become REQUEST_CONNECT_ERROR.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpGetRequestRenJiao {

    private final String TAG = "HttpGetRequest";

    private String url;
    private Handler handler;
    private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();

    /**
     * 网络请求
     * @param url 网址
     * @param handler 回调
     */
    public HttpGetRequestRenJiao(Context context, String url, Handler handler) {
        this.url = url;
        this.handler = handler;
        Log.e(TAG, "url: " + url);

        dialogLoading.showDialog(context, "");

        startRequest();
    }

    /**
     * 网络请求
     * @param url 网址
     * @param handler 回调
     * @param showDialog 是否显示滚动条
     */
    public HttpGetRequestRenJiao(Context context, String url, Handler handler, boolean showDialog) {
        this.url = url;
        this.handler = handler;
        Log.e(TAG, "url: " + url);

        // With showDialog false no dialog is shown, but the callbacks below still call
        // dismissDialog unconditionally.
        if(showDialog){
            dialogLoading.showDialog(context, "");
        }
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
                // Dismissing before parsing closes the dialog even when the body is not valid
                // JSON.
                dialogLoading.dismissDialog();

                try {
                    // A null body sends nothing at all, so the caller's handler gets no message
                    // for this request.
                    if (result != null) {
                        Log.d(TAG, "result: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        Message message = new Message();
                        // getBoolean throws if "Success" is absent or is neither a boolean nor the
                        // text true or false, which sends control to the catch below.
                        if (jsonObject.getBoolean("Success")) {
                            message.what = ConstantRenJiao.REQUEST_POST_SUCCESS;
                            // On success only the "data" field goes to the handler as a string; on
                            // failure REQUEST_POST_FAILED carries no obj.
                            message.obj = jsonObject.getString("data");
                        } else {
                            message.what = ConstantRenJiao.REQUEST_POST_FAILED;
                        }
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Invalid JSON or a missing "Success" or "data" key ends up here as
                    // REQUEST_ANALYSIS_ERROR with no obj.
                    handler.sendEmptyMessage(ConstantRenJiao.REQUEST_ANALYSIS_ERROR);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                dialogLoading.dismissDialog();

                // Error and cancel both report REQUEST_CONNECT_ERROR with no obj.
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
