/*
 * Base class for one network call: subclasses supply the URL and run, and the do* methods hand
 * that URL, the shared handler and the loading dialog to a request class. Replies come back as
 * Handler messages. The handler copies the message Bundle into the public result fields and then
 * calls the listener's onSuccess or onFailed, so the listener can read Success, Data, ErrorCode
 * and the rest from the receiver it is given. setLoadingDialog and setDataWrap take effect only if
 * called before a do* method.
 */
package com.peldevia.paypkg.network.wrap;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.LoadingInterface;
import com.peldevia.paypkg.NothingLoading;
import com.peldevia.paypkg.network.HttpGetRequest;
import com.peldevia.paypkg.network.HttpOssUploadRequest;
import com.peldevia.paypkg.network.HttpPostRequest;
import com.peldevia.paypkg.network.HttpUploadFile;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public abstract class AbstractNetRecevier implements Runnable {
    /**
     * Filled by the handler from each reply's Bundle; they hold false or null when the reply
     * carried no Bundle.
     */
    public String Origin;
    public boolean Success;
    public String RequestID;
    public String Data;

    public String Message;

    public String ErrorCode;
    public String ErrorMsg;

    Object obj;
    NetSuccessFailedListener listener;
    boolean dataWrap = true;
    LoadingInterface loading = new NothingLoading();

    public AbstractNetRecevier() {

    }

    public Object getObj() {
        return obj;

    }

    public AbstractNetRecevier setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public AbstractNetRecevier setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }
    public AbstractNetRecevier setLoadingDialog(LoadingInterface loading){
    this.loading=loading;
        return this;
    }
    /**
     * Stays -1 until a reply arrives; a reply without a Bundle sets it to 0, and getNetDate then
     * returns the epoch.
     */
    public long netTime = -1;
    public Date getNetDate() {
        Date Date = new Date();
        Date.setTime(netTime);
        return Date;
    }
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the receiver; that thread must have one, and handleMessage runs on it.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Fields are overwritten before dispatch so the listener callbacks see this reply's
            // values.
            netTime = msg.getData().getLong("SystemTime",0);
            Success = msg.getData().getBoolean("Success",false);
            Origin = msg.getData().getString("Origin");
            RequestID = msg.getData().getString("RequestID");
            Data = msg.getData().getString("Data");
            Message = msg.getData().getString("Message");
            ErrorCode = msg.getData().getString("ErrorCode");
            ErrorMsg = msg.getData().getString("ErrorMsg");
            switch (msg.what) {
                case Constant.REQUEST_POST_SUCCESS:
                    //数据获取成功 请求的是json，并且Success为true，无法获取Data，亦走此处
                    getDataSuccess((String) msg.obj);
                    break;
                // A reply with Success false, a connection error and a parse error all end in
                // listener.onFailed; only the what code differs.
                case Constant.REQUEST_POST_FAILED:
                    getDataNothing((String) msg.obj);
                    break;
                case Constant.REQUEST_CONNECT_ERROR:
                    getDatafailed((String) msg.obj);
                    break;
                case Constant.REQUEST_ANALYSIS_ERROR:
                    getDatafailed((String) msg.obj);
                    break;
            }
        }
    };

    public AbstractNetRecevier setDataWrap(boolean dataWrap) {
        this.dataWrap = dataWrap;
        return this;
    }

    /**
     * Exceptions thrown by the listener are caught and printed here, so they never reach the
     * Looper.
     */
    protected  void getDatafailed(String obj) {
        try {
            if (listener != null) {
                listener.onFailed(this, getUrl(), obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getDataNothing(String obj) {
        try {
            if (listener != null) {
                listener.onFailed(this, getUrl(), obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getDataSuccess(String obj) {
        try {
            if (listener != null) {
                listener.onSuccess(this, getUrl(), obj);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getUrl();

    /**
     * The request object is created with the shared handler and not kept; its outcome reaches the
     * listener only through handler messages.
     */
    public void doGet(Context context, boolean showdialog) {
        new HttpGetRequest(context, getUrl(), handler,showdialog,loading);
    }
    public void doPost(Context context, JsonObject data, boolean showdialog) {

        new HttpPostRequest(context, getUrl(), data, handler,showdialog,loading,dataWrap);
    }

   public void doPost(Context context, Serializable serialData, boolean showdialog) {

        new HttpPostRequest(context, getUrl(), serialData, handler,showdialog,loading,dataWrap);
    }

   public void doUpload(Context context,File file, boolean showdialog) {

        new HttpUploadFile(context, getUrl(), file, handler,showdialog,loading);
    }

    public void doOssUpload(Context context,File file, boolean showdialog) {

        new HttpOssUploadRequest(context, getUrl(), file, handler,showdialog,loading);
    }

    /**
     * A new pretty-printing Gson is built on every call.
     */
    public Gson getGson() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson;
    }
}
