/*
 * Sends one HTTP POST through xUtils as soon as an instance is built, and delivers the outcome as
 * a Message to either a supplied MyHandler or the owning Activity. Every constructor goes through
 * the nine-argument init, which stores the settings, optionally shows the loading dialog and calls
 * startRequest. The xUtils callbacks either handle the reply at once or, when the dialog is shown
 * and less than delayTime has passed, post an internal code to mhandler so that handleMessage runs
 * it later. Each outcome is then turned into a final ConstantRenJiao message and sent through
 * mhandler again, and handleMessage dismisses the dialog and forwards that message.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.widgets.MyHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends one POST when constructed and reports back through an Android Message: what
 * REQUEST_POST_SUCCESS on Success true, REQUEST_POST_FAILED on Success false,
 * REQUEST_CONNECT_ERROR on error or cancel, REQUEST_ANALYSIS_ERROR when the reply cannot be
 * parsed (all ConstantRenJiao); arg1 always carries the caller's tag.
 */
public class TTHttpPostRequest implements MyHandlerCallBack {
    /**
     * Holds the caller's Activity without keeping it alive; it receives the result when no
     * MyHandler was given.
     */
    WeakReference<Activity> weakReference;
    private final String TAG = "HttpPostRequest";
    private String url;
    private MyHandler myHandler;
    private boolean showDialog = false;
    /**
     * Start time of the request in milliseconds; the dialog delay is measured from here.
     */
    private long exitTime = 0;
    /**
     * Minimum time in milliseconds the loading dialog stays up before a result is delivered.
     */
    private long delayTime = 1500;
    private int mTag;
    private HashMap<String, String> data;
    private String serializableData;
    /**
     * CANCEL, ERROR and SUCCESS mark deferred callbacks; handleMessage turns them into the final
     * ConstantRenJiao messages.
     */
    private final int CANCEL = -1;
    private final int ERROR = -2;
    private final int SUCCESS = 1;
    private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();
    /**
     * Built with this instance as its callback, so the messages posted here are the ones
     * handleMessage switches on.
     */
    private Handler mhandler = new MyHandler(this);
    /**
     * When true the body is sent as JSON content; when false it is sent as form parameters.
     */
    boolean jsonContent;

    public TTHttpPostRequest(Context context, String url, HashMap<String, String> data, boolean showDialog) {
        // mTag is still 0 at this point, so messages from this constructor carry arg1 = 0; the
        // same holds for the MyHandler and Serializable constructors.
        init(context, url, data, null, null, showDialog, mTag);
    }

    public TTHttpPostRequest(Context context, String url, HashMap<String, String> data, boolean showDialog, int msgTag) {
        init(context, url, data, null, null, showDialog, msgTag);
    }

    public TTHttpPostRequest(Context context, String url, HashMap<String, String> data, MyHandler myHandler, boolean showDialog) {
        init(context, url, data, null, myHandler, showDialog, mTag);
    }

    public TTHttpPostRequest(Context context, String url, Serializable data, MyHandler myHandler, boolean showDialog) {
        init(context, url, null, data, myHandler, showDialog, mTag);
    }

    /**
     * The JSONObject becomes serializableData; codeModeJson chooses between a raw JSON body and a
     * single "Data" form field.
     */
    public TTHttpPostRequest(Context context, String url, JSONObject data, boolean codeModeJson, boolean showDialog, int msgTag) {
        init(context, url, null, null, null, showDialog, msgTag, codeModeJson, data);
    }

    private void init(Context context, String url, HashMap<String, String> data, Serializable Sdata, MyHandler myHandler, boolean showDialog, int msgTag) {
        init(context, url, data, Sdata, myHandler, showDialog, msgTag, false, null);
    }

    private void init(Context context, String url, HashMap<String, String> data, Serializable Sdata, MyHandler myHandler, boolean showDialog, int msgTag, boolean codeModeJson, JSONObject jsonData) {
        this.url = url;
        this.data = data;
        this.myHandler = myHandler;
        mTag = msgTag;
        jsonContent = codeModeJson;
        this.showDialog = showDialog;
        // context must be an Activity; any other Context makes this cast throw ClassCastException
        // before any request starts.
        Activity activity = (Activity) context;
        weakReference = new WeakReference<>(activity);
        // A Serializable is turned into a JSON string by Gson; when both it and jsonData are null,
        // only the map, if any, is sent.
        if (Sdata != null) {
            this.serializableData = new Gson().toJson(Sdata);
        } else if (jsonData != null) {
            this.serializableData = jsonData.toString();
        }
        Log.e(TAG, "data: " + data);
        Log.e(TAG, "url: " + url);
        // Taken before the dialog is shown, so the dialog's own setup counts toward delayTime.
        exitTime = System.currentTimeMillis();
        if (showDialog) {
            dialogLoading.showDialog(context, "");
        }
        // The request starts inside the constructor, so every field above must be set before this
        // call.
        startRequest();
    }

    private void startRequest() {
        RequestParams params = new RequestParams(url);
        // The map takes precedence over serializableData; with neither, the POST has no body.
        if (data != null) {
            if (jsonContent) {
                // 指定使用json形式提交数据
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(data));
            } else {
                Set<Map.Entry<String, String>> set = data.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    // Concatenating with "" turns a null value into the text "null" instead of
                    // failing.
                    params.addBodyParameter(entry.getKey(), "" + entry.getValue());
                }
            }
        } else if (serializableData != null) {
            if (jsonContent) {
                // 指定使用json形式提交数据
                params.setAsJsonContent(true);
                params.setBodyContent(serializableData);
            } else {
                // In form mode the whole serialized object travels as one parameter named "Data".
                params.addBodyParameter("Data", serializableData);
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Example: with delayTime 1500 and a reply after 400 ms, the message is posted
                // with a 1100 ms delay, so the dialog stays up at least 1.5 s; without a dialog,
                // or after 1500 ms, the reply is handled at once.
                if (!judgePeriod() && showDialog) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = result;
                    msg.arg1 = mTag;
                    mhandler.sendMessageDelayed(msg, delayTime
                            - (System.currentTimeMillis() - exitTime));
                } else {
                    onSuccessOperate(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!judgePeriod() && showDialog) {
                    mhandler.sendEmptyMessageDelayed(ERROR, delayTime
                            - (System.currentTimeMillis() - exitTime));
                } else {
                    onErrorOperate();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (!judgePeriod() && showDialog) {
                    mhandler.sendEmptyMessageDelayed(CANCEL, delayTime
                            - (System.currentTimeMillis() - exitTime));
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
     * Returns true once at least delayTime has passed since exitTime, meaning no further wait is
     * needed.
     */
    private boolean judgePeriod() {
        long period = System.currentTimeMillis() - exitTime;
        return !(period < delayTime);
    }

    /**
     * A cancellation is reported with the same code and text as a network error.
     */
    private void onCancelOperate() {
        Message message = Message.obtain();
        message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
        message.arg1 = mTag;
        message.obj = "连接失败，请检查您的网络！";
        mhandler.sendMessage(message);
    }

    private void onErrorOperate() {
        Message message = Message.obtain();
        message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
        message.arg1 = mTag;
        message.obj = "连接失败，请检查您的网络！";
        mhandler.sendMessage(message);
    }

    private void onSuccessOperate(String result) {
        Message message;
        JSONObject jsonObject;
        try {
            // A null body sends no message at all.
            if (result != null) {
                Log.d(TAG, "result: " + result);
                jsonObject = new JSONObject(result);
                message = Message.obtain();
                // A missing or non-boolean "Success" throws and ends in the analysis-error message
                // below.
                if (jsonObject.getBoolean("Success")) {
                    message.what = ConstantRenJiao.REQUEST_POST_SUCCESS;
                    message.arg1 = mTag;
                    try {
                        // Reads "data" first and falls back to "Data" when the lower-case key is
                        // absent; if neither exists, the outer catch reports an analysis error.
                        message.obj = jsonObject.getString("data");
                    } catch (Exception e) {
                        message.obj = jsonObject.getString("Data");
                    }
                } else {
                    message.what = ConstantRenJiao.REQUEST_POST_FAILED;
                    message.arg1 = mTag;
                    message.obj = jsonObject.getString("Message");
                }
                mhandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = Message.obtain();
            message.what = ConstantRenJiao.REQUEST_ANALYSIS_ERROR;
            message.arg1 = mTag;
            message.obj = "解析出错！";
            mhandler.sendMessage(message);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Works in two passes: an internal code runs the matching operate method, which posts a
        // final ConstantRenJiao code back here, and that second message is forwarded.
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
            case ConstantRenJiao.REQUEST_POST_FAILED:
            case ConstantRenJiao.REQUEST_POST_SUCCESS:
            case ConstantRenJiao.REQUEST_CONNECT_ERROR:
            case ConstantRenJiao.REQUEST_ANALYSIS_ERROR: {
                // Dismissed only for final codes, so the dialog stays up through the deferred
                // internal messages.
                if (showDialog) {
                    dialogLoading.dismissDialog();
                }
                if (myHandler != null) {
                    myHandler.handleMessage(msg);
                } else {
                    // If the Activity has been collected, get returns null and the message is
                    // dropped; a live Activity that does not implement MyHandlerCallBack makes the
                    // cast throw ClassCastException.
                    Activity activity = weakReference.get();
                    MyHandlerCallBack myHandlerCallBack = (MyHandlerCallBack) activity;
                    if (myHandlerCallBack != null) {
                        myHandlerCallBack.handleMessage(msg);
                    }
                }
                break;
            }
        }
    }
}
