/*
 * Uploads one file as a multipart POST when constructed and reports the JSON reply to the caller's
 * Handler. The dialog is shown only if showDialog is true, but each outcome callback calls
 * dismissDialog. A reply is read with the keys "Success", "Data" and "ErrorMsg", whose spelling
 * differs from the "data" and "Message" keys read by the other request classes. Network error and
 * cancellation both become REQUEST_CONNECT_ERROR.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUploadFileRenJiao {

    private final String TAG = "HttpUploadFile";


    private String url;
    private Handler handler;
    private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();
    private File file;  // 上传的文件

    /**
     * 上传文件
     * @param context 上下文
     * @param url 上传路径
     * @param file 上传的文件
     * @param handler 处理回调
     * @param showDialog 是否显示滚动条
    */
    public HttpUploadFileRenJiao(Context context, String url, File file, Handler handler, boolean showDialog) {
        this.url = url;
        this.file = file;
        this.handler = handler;
        Log.e(TAG, "url: " + url);

        if (showDialog) {
            dialogLoading.showDialog(context, "");
        }

        startUpload();
    }

    /**
     * 启动上传
     */
    private void startUpload() {
        RequestParams params = new RequestParams(url);
        // Multipart form encoding is enabled so that the File is sent as a part named "file".
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dismissing before parsing closes the dialog even when the reply is not valid
                // JSON.
                dialogLoading.dismissDialog();

                try {
                    // A null body sends nothing, so the caller's handler gets no message for this
                    // upload.
                    if (result != null) {
                        Log.d(TAG, "result: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        Message message = new Message();
                        if (jsonObject.getBoolean("Success")) {
                            message.what = ConstantRenJiao.REQUEST_POST_SUCCESS;
                            // On success only the "Data" string goes to the handler; on failure
                            // the "ErrorMsg" text does.
                            message.obj = jsonObject.getString("Data");
                        } else {
                            message.what = ConstantRenJiao.REQUEST_POST_FAILED;
                            message.obj = jsonObject.getString("ErrorMsg");
                        }
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Invalid JSON, or any missing key among "Success", "Data" and "ErrorMsg", is
                    // reported here as REQUEST_ANALYSIS_ERROR with a parse-error text.
                    e.printStackTrace();

                    Message message = new Message();
                    message.what = ConstantRenJiao.REQUEST_ANALYSIS_ERROR;
                    message.obj = "解析出错！";
                    handler.sendMessage(message);

                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.e(TAG, arg0 + "-----" + arg1);
                Log.d(TAG, "连接失败！");
                dialogLoading.dismissDialog();

                Message message = new Message();
                // Failure and cancel both send REQUEST_CONNECT_ERROR with the same text.
                message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Log.e(TAG, arg0 + "");
                Log.d(TAG, "连接失败！");
               dialogLoading.dismissDialog();

                Message message = new Message();
                message.what = ConstantRenJiao.REQUEST_CONNECT_ERROR;
                message.obj = "连接失败！";
                handler.sendMessage(message);
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
