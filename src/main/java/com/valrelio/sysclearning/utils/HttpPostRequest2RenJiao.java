/*
 * Sends an HTTP POST with form fields taken from a string map and reports the JSON envelope reply
 * to the caller's Handler. It keeps the optional loading dialog visible for at least delayTime
 * milliseconds. init records the start time in exitTime, shows the dialog if asked, and starts the
 * request. A callback that arrives early while the dialog is shown posts a private CANCEL, ERROR
 * or SUCCESS code to mhandler after the remaining time. onCancelOperate, onErrorOperate and
 * onSuccessOperate then close the dialog and send a ConstantRenJiao code to the caller.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPostRequest2RenJiao{

    private final String TAG = "HttpPostRequest";

    private boolean showDialog = false;

    private String url;
    private Handler handler;
    private Map<String, String> data;
    private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();

    /**
     * Start time in milliseconds, set in init just before the request is sent; judgePeriod and the
     * delay arithmetic in the callbacks measure elapsed time from it.
     */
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
     * Sends the POST with no body fields, since init receives a null map.
     */
    public HttpPostRequest2RenJiao(Context context, String url, Handler handler, boolean showDialog) {
        init(context, url, null, handler, showDialog);
    }

    /**
     * 网络请求
     * @param url 网址
     * @param data 数据
     * @param handler 回调
     */
    public HttpPostRequest2RenJiao(Context context, String url, Map<String, String> data, Handler handler, boolean showDialog) {
        init(context, url, data, handler, showDialog);
    }

    /***
     * 初始化
     */
    private void init(Context context, String url, Map<String, String> data, Handler handler, boolean showDialog) {

        this.url = url;
        this.data = data;
        this.handler = handler;
        this.showDialog = showDialog;

        Log.e(TAG, "data: " + data);
        Log.e(TAG, "url: " + url);

        // The time is taken before the dialog appears and the request starts, so the elapsed time
        // covers the whole request.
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

        // A null map adds no fields; otherwise each entry becomes one form body parameter, in the
        // map's iteration order.
        if(data != null){
            Set<String> keySet = data.keySet();
            Iterator<String> iterator = keySet.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = data.get(key);
                params.addBodyParameter(key, value);
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result is handled at once when no dialog is shown or the dialog has already
                // been up for delayTime. Otherwise it is held back: a reply after 400 ms with the
                // dialog shown is posted to mhandler with a delay of 1500 - 400 = 1100 ms.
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
     * A field initializer runs before the constructor body, so this Handler exists before init
     * starts the request. The no-argument Handler constructor binds to the Looper of the thread
     * that creates this object, so that thread needs one, and deferred outcomes are handled there.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // CANCEL (-1), ERROR (-2) and SUCCESS (1) are only used on mhandler, apart from
                // the REQUEST_POST_SUCCESS to REQUEST_ANALYSIS_ERROR codes sent to the caller.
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
        // Returns true once at least delayTime has passed, so exactly 1500 ms counts as long
        // enough.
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

        // Reported exactly as in onErrorOperate, so the caller cannot tell a cancel from an error.
        Message message = new Message();
        message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
        message.obj = "连接失败，请检查您的网络！";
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
            // A null body sends nothing, so the caller gets no message in that case.
            if (result != null) {
                Log.d(TAG, "result: " + result);
                JSONObject jsonObject = new JSONObject(result);
                Message message = new Message();
                if (jsonObject.getBoolean("Success")) {
                    message.what = ConstantRenJiao.REQUEST_POST_SUCCESS;
                    // Only the "data" field is forwarded, as a string.
                    message.obj = jsonObject.getString("data");
                } else {
                    message.what = ConstantRenJiao.REQUEST_POST_FAILED;
                    // On failure the server's "Message" text is forwarded; if that key is missing,
                    // the catch below sends REQUEST_ANALYSIS_ERROR instead.
                    message.obj = jsonObject.getString("Message");
                }
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Invalid JSON or a missing "Success" or "data" key also ends here.
            e.printStackTrace();
            Message message = new Message();
            message.what = ConstantRenJiao.REQUEST_ANALYSIS_ERROR;
            message.obj = "解析出错！";
            handler.sendMessage(message);

        }
    }
}
