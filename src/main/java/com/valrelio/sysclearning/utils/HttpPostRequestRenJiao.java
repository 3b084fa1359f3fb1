/*
 * Sends an HTTP POST whose single form field "Data" holds JSON text, built from either a Gson
 * JsonObject or any Serializable converted by Gson. It reports the JSON envelope reply to the
 * caller's Handler. init stores the inputs, records the start time, optionally shows a loading
 * dialog and starts the request. When the dialog is shown and a callback arrives before delayTime
 * has passed, mhandler defers it for the remaining time, which keeps the dialog up for at least
 * 1500 ms. onCancelOperate, onErrorOperate and onSuccessOperate then close the dialog and send a
 * ConstantRenJiao code.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPostRequestRenJiao{

    private final String TAG = "HttpPostRequest";

    private boolean showDialog = false;

    private String url;
    private Handler handler;
    /**
     * Set only by the JsonObject constructor; when it is non-null, startRequest uses it in
     * preference to serializableData.
     */
    private JsonObject data;
    /**
     * JSON text that Gson produces from the Serializable argument; it stays null for the
     * JsonObject constructor.
     */
    private String serializableData;
    private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();

    private long exitTime = 0;

    //最小显示时间
    private long delayTime = 1500;

    // 操作取消
    private final int CANCEL = -1;
    // 操作错误
    private final int ERROR = -2;
    // 操作成功
    private final int SUCCESS = 1;

    /**
     * 网络请求
     * @param url 网址
     * @param data 数据
     * @param handler 回调
     */
    public HttpPostRequestRenJiao(Context context, String url, JsonObject data, Handler handler, boolean showDialog) {
        // A literal null for the data argument matches both constructors and does not compile
        // without a cast.
        init(context, url, data, null, handler, showDialog);
    }

    /**
     * 网络请求
     * @param url 网址
     * @param serializableData 数据
     * @param handler 回调
     */
    public HttpPostRequestRenJiao(Context context, String url, Serializable serializableData, Handler handler, boolean showDialog) {
        init(context, url, null, serializableData, handler, showDialog);
    }

    /***
     * 初始化
     */
    private void init(Context context, String url, JsonObject data, Serializable serializableData, Handler handler, boolean showDialog) {

        this.url = url;
        this.data = data;
        this.handler = handler;
        this.showDialog = showDialog;
        // The object is serialized once here, so later changes to the object passed in do not
        // affect the request body.
        if(serializableData != null){
            Gson gson = new Gson();
            this.serializableData = gson.toJson(serializableData);
        }

        // Only the JsonObject is logged, so with the Serializable constructor this prints null.
        Log.e(TAG, "data: " + data);
        Log.e(TAG, "url: " + url);

        // The time is taken before the dialog is shown and the request is sent, so the minimum
        // display time counts from here.
        exitTime = System.currentTimeMillis();

        if (showDialog) {
            dialogLoading.showDialog(context, "");
        }

        startRequest();
    }

    /**
     * 启动网络
     */
    private void startRequest() {
        RequestParams params = new RequestParams(url);

        // Both forms are sent under the same key "Data"; with neither present the POST has no body
        // fields.
        if(data != null){
            params.addBodyParameter("Data", data.toString());
        }else if(serializableData != null){
            params.addBodyParameter("Data", serializableData);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply after 1600 ms is handled at once because judgePeriod returns true. A
                // reply after 900 ms with the dialog shown is deferred by 1500 - 900 = 600 ms.
                if (judgePeriod() || !showDialog) {
                    onSuccessOperate(result);
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = result;
                    mhandler.sendMessageDelayed(msg, delayTime - (System.currentTimeMillis() - exitTime));
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                if (judgePeriod() || !showDialog) {
                    onErrorOperate();
                } else {
                    mhandler.sendEmptyMessageDelayed(ERROR, delayTime - (System.currentTimeMillis() - exitTime));
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Log.e(TAG, arg0 + "");
                Log.d(TAG, "连接失败！");
                if (judgePeriod() || !showDialog) {
                    onCancelOperate();
                } else {
                    mhandler.sendEmptyMessageDelayed(CANCEL, delayTime - (System.currentTimeMillis() - exitTime));
                }
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * The field initializer runs before the constructor body, so this Handler exists before init
     * starts the request. The no-argument Handler constructor binds to the creating thread's
     * Looper, so the object must be built on a thread that has one.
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
                case SUCCESS:
                    String result = (String) msg.obj;
                    onSuccessOperate(result);
                    break;
            }
        }
    };

    /***
     * 判断网络连接时间
     */
    private boolean judgePeriod() {
        // Returns true once elapsed time reaches delayTime, so exactly 1500 ms already counts.
        long period = System.currentTimeMillis() - exitTime;
        if (period >= delayTime) {
            return true;
        }
        return false;
    }

    /***
     * 处理取消事件
     */
    private void onCancelOperate() {
        if (showDialog) {
            dialogLoading.dismissDialog();
        }

        Message message = new Message();
        message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
        // The caller gets REQUEST_CONNECT_ERROR with a fixed network-failure message for both
        // cancel and error.
        handler.sendMessage(message);

    }

    /***
     * 处理错误事件
     */
    private void onErrorOperate() {
        if (showDialog) {
            dialogLoading.dismissDialog();
        }

        Message message = new Message();
        message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
        handler.sendMessage(message);

    }

    /***
     * 处理成功事件
     */
    private void onSuccessOperate(String result) {
        if (showDialog) {
            dialogLoading.dismissDialog();
        }

        try {
            // A null body sends nothing, so the caller receives no message in that case.
            if (result != null) {
                Log.d(TAG, "result: " + result);
                JSONObject jsonObject = new JSONObject(result);
                Message message = new Message();
                if (jsonObject.getBoolean("Success")) {
                    message.what = ConstantRenJiao.REQUEST_POST_SUCCESS;
                    message.obj = jsonObject.getString("data");
                } else {
                    message.what = ConstantRenJiao.REQUEST_POST_FAILED;
                    // A missing "Message" key throws and falls through to the catch below.
                    message.obj = jsonObject.getString("Message");
                }
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = ConstantRenJiao.REQUEST_ANALYSIS_ERROR;
            // Malformed JSON or missing keys are reported as REQUEST_ANALYSIS_ERROR with a
            // parse-error text.
            message.obj = "解析出错！";
            handler.sendMessage(message);

        }
    }
}
