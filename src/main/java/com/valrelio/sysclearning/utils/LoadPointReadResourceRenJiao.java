/*
 * Downloads and installs one point-reading module while a modal progress dialog stays on screen.
 * It starts either from a ready module record, or from book and title IDs that are first posted to
 * a web service whose reply picks the module. xUtils saves the download as a temp zip named by the
 * module's MD5, and state codes, progress and the zip path are written back through the DAO at
 * each step. Callbacks post to mHandler, which starts unzipping on a Check_UnZipRenJiao thread and
 * finally reports LOAD_POINT_READ_SUCCESS or LOAD_POINT_READ_FAILED to the caller's handler.
 */
package com.valrelio.sysclearning.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.dao.ModularInforDaoRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载点读资源<br> 1、如果是无网络弹出提示<br> 2、如果是4G网络移动网络则询问用户是否继续下载<br> 3、如果是WIFI网络则直接下载资源<br>
 */
@SuppressLint("NewApi")
public class LoadPointReadResourceRenJiao {

    /**
     * Module being installed; it is null in the ID-based constructor until the service reply
     * supplies one, and it is replaced by the record carried in unzip messages.
     */
    private ModularInforRenJiao infor;
    private Context context;
    /**
     * Caller's handler; it receives only the final success or failure message.
     */
    private Handler handler;

    private AlertDialog dialog;
    private ProgressBar progressBar;
    private ModularInforDaoRenJiao modularInforDao;

    /**
     * Service address; only the ID-based constructor sets it, and the POST success case checks it.
     */
    private String function;

    /**
     * mHandler is a field initializer, so it already exists when this body hands it to the
     * download callbacks.
     */
    public LoadPointReadResourceRenJiao(Context context, ModularInforRenJiao infor, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.infor = infor;
        modularInforDao = new ModularInforDaoRenJiao();
        initDailog();
        startDownload();
    }

    public LoadPointReadResourceRenJiao(Context context, String bookId, String stairId, String secondaryId,
                                        Handler handler) {
        this.context = context;
        this.handler = handler;
        modularInforDao = new ModularInforDaoRenJiao();
        initDailog();
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("BookID", bookId);
        bodyJson.addProperty("FirstTitleID", stairId);
        bodyJson.addProperty("SecondTitleID", secondaryId);
        function = "http://learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";
        // The download starts only when mHandler receives REQUEST_POST_SUCCESS for this address.
        new HttpPostRequestRenJiao(context, function, bodyJson, mHandler, false);
    }

    // 初始化进度条的显示dialog
    private void initDailog() {
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        // Back and outside touches cannot close the dialog, so only the success or failure paths
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_point_read, null, false);

        progressBar = (ProgressBar) view.findViewById(R.id.pgs_load_progress);

        dialog.setContentView(view);
    }

    // 开始Xutils下载网络资源
    private void startDownload() {
        // 状态设为等待下载
        infor.setDownloadingState(1);
        modularInforDao.update(infor);
        UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
        // 下载文件临时保存路径
        String targetName = ConfigureRenJiao.folder_Temp + infor.getMD5() + ".zip";
        // The canonical path check rejects a name that resolves outside the temp folder; the
        // module is then marked with state 3 and the load fails.
        if (!isInsideFolder(ConfigureRenJiao.folder_Temp, targetName)) {
            infor.setDownloadingState(3);
            modularInforDao.update(infor);
            loadFailed();
            return;
        }
        infor.setZipPath(targetName);
        Log.d("download", "targetName: " + targetName);
        Log.d("download", "URL: " + infor.getModuleAddress());
        RequestParams requestParams = new RequestParams(infor.getModuleAddress());
        // Auto-resume with a fixed file name lets a restarted download, such as one after the
        // mobile-network prompt, continue the same temp file.
        requestParams.setAutoResume(true);// 设置断点续传
        requestParams.setAutoRename(false);// 设置是否在下载是自动为文件命名
        requestParams.setSaveFilePath(targetName);
        requestParams.setCancelFast(true);

        // The returned handle is stored on the module so that cancelDownload can stop the transfer
        // later.
        Callback.Cancelable cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Log.d("onCancelled", "onCancelled---->");
                infor.setDownloadingState(3);
                modularInforDao.update(infor);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.d("onError", "onError---->" + arg0);
                Message msg = new Message();
                // Errors record state 3 and go through mHandler, which closes the dialog, shows a
                // toast and reports failure.
                infor.setDownloadingState(3);
                modularInforDao.update(infor);
                msg.what = ConstantRenJiao.DOWNLOAD_NOT_NETWORK;
                msg.obj = "网络异常,请检查您的网络";
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
                Log.d("onFinished", "onFinished");
            }

            @Override
            public void onSuccess(File arg0) {
                Log.d("onSuccess", "onSuccess---->" + arg0.getAbsolutePath());
                Log.d("download", "下载完成开始解压");
                // 下载完成开始解压
                infor.setDownloadingState(6);
                modularInforDao.update(infor);
                Message msg = new Message();
                msg.what = ConstantRenJiao.DOWNLOAD_START_UNZIP;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoading(long total, long current, boolean arg2) {
                Log.d("onLoading", "onLoading");

                // Any connection other than Wi-Fi stops the transfer and asks the user, unless
                // mobile download is already allowed; this includes having no network at all, for
                // which getNetworType returns -2.
                if (getNetworType() != ConnectivityManager.TYPE_WIFI && !permissionNotWifi) {
                    cancelDownload();
                    onMobile();
                } else {
                    // Example: 3 MB received of 12 MB gives 0.25, shown as 25 on the bar.
                    final float progress = (float) current / (float) total;
                    Log.d("inProgress", "inProgress" + ((int) (progress * 100)));
                    // 保存下载进度信息
                    // 更新下载状态信息
                    infor.setDownloadingState(2);
                    infor.setProgress(progress);
                    modularInforDao.update(infor);
                    // Posting to the progress bar runs the widget update on the UI thread.
                    progressBar.post(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setProgress((int) (progress * 100));
                        }
                    });
                }
            }

            @Override
            public void onStarted() {
                Log.d("onStarted", "onStarted");
            }

            @Override
            public void onWaiting() {
                // 下载状态变为等待
                Log.d("onWaiting", "onWaiting");
                infor.setDownloadingState(1);
                modularInforDao.update(infor);
            }
        });
        infor.setCancelable(cancelable);
    }

    // 判断文件路径是否位于指定目录之内
    private static boolean isInsideFolder(String folder, String path) {
        // Canonical paths resolve "..", and a path that cannot be resolved counts as outside. The
        // separator is appended so that a folder /a/temp does not accept /a/temp2/x.zip through a
        // bare prefix match.
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 取消下载
     */
    public synchronized void cancelDownload() {
        // Only a live, not yet cancelled download is stopped, and the handle is cleared, so
        // repeated calls do nothing.
        if (infor != null && infor.getCancelable() != null && !infor.getCancelable().isCancelled()) {
            infor.getCancelable().cancel();
            infor.setCancelable(null);
        }
    }

    // 标记为无wifi网络下载
    private static boolean permissionNotWifi = false;

    // 移动网络或者无网络时弹出提示框提示用户是否继续下载
    private void onMobile() {
        String message;
        message = context.getResources().getString(R.string.str_switch_network_tips);
        // mHandler's DOWNLOAD_NOT_WIFI case sets the static permissionNotWifi flag and restarts
        // the download, so the consent holds for every later instance in the process;
        // DOWNLOAD_NOT_WIFI_CANCEL fails the load.
        DialogUtilRenJiao.createSwitchNetworkDialog(context, null, infor, message, mHandler);
    }

    /**
     * Returns the ConnectivityManager type of the active network, or -2 when there is none.
     */
    private int getNetworType() {
        int type = -2;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            type = info.getType();

        }
        return type;
    }

    /**
     * Turns HTTP replies, download and unzip results and the network prompt's answer into DAO
     * updates and a final message for the caller's handler.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // 请求失败
                case ConstantRenJiao.REQUEST_POST_FAILED:
                case ConstantRenJiao.REQUEST_CONNECT_ERROR:
                case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
                    Toast_UtilRenJiao.ToastString(context, (String) msg.obj);
                    loadFailed();
                    break;
                // 网络异常
                case ConstantRenJiao.DOWNLOAD_NOT_NETWORK:
                    loadFailed();
                    Toast_UtilRenJiao.ToastString(context, (String) msg.obj);
                    break;
                // 剩余空间不足
                case ConstantRenJiao.UNZIP_NO_SPACE: {
                    // The module record comes from msg.obj, and state 4 records the lack of space
                    // before the load fails.
                    infor = (ModularInforRenJiao) msg.obj;
                    infor.setDownloadingState(4);
                    modularInforDao.update(infor);
                    loadFailed();
                    Toast.makeText(context, "剩余空间不足，安装失败", Toast.LENGTH_SHORT).show();
                }
                break;
                // 开始解压
                case ConstantRenJiao.DOWNLOAD_START_UNZIP: {

                    try {
                        // 开启线程解压文件
                        new Check_UnZipRenJiao(infor, mHandler, null).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                // 点读包解压码验证
                case ConstantRenJiao.DOWNLOAD_UNZIP_RESULT: {

                    // The record in msg.obj replaces infor. An arg1 of 1 means the unzip check
                    // passed: the first and last entries of the page range become the start and
                    // end pages, so {5, 6, 7, 8} gives 5 and 8.
                    infor = (ModularInforRenJiao) msg.obj;
                    if (msg.arg1 == 1) {
                        int[] pageRange = UtilsRenJiao.getReadingPageRange(infor.getUnzipFileName());// 获取该页码对应点读页码范围
                        // 设置信息起始页和截止页码
                        infor.setStartPage(pageRange[0]);
                        infor.setEndPage(pageRange[pageRange.length - 1]);
                        // 点读资源解压完成，通知UI更新为安装状态
                        infor.setDownloadingState(8);

                        modularInforDao.update(infor);
                        dismissDialog();
                        Message message = new Message();
                        message.obj = infor;
                        message.what = ConstantRenJiao.LOAD_POINT_READ_SUCCESS;
                        handler.sendMessage(message);
                    } else {
                        // For any other arg1, the downloaded files are removed, download info is
                        // cleared and the state is reset to 0, so the module can be downloaded
                        // again.
                        modularInforDao.deleteDownload(infor, false);
                        infor.clearDownInfo();
                        infor.setDownloadingState(0);
                        modularInforDao.update(infor);
                        loadFailed();
                        Toast.makeText(context, "安装失败，请重新下载", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // 使用流量下载
                case ConstantRenJiao.DOWNLOAD_NOT_WIFI: {
                    // The flag is set before the restart so that the next onLoading on mobile data
                    // no longer cancels.
                    permissionNotWifi = true;
                    startDownload();
                }
                break;
                case ConstantRenJiao.DOWNLOAD_NOT_WIFI_CANCEL: {
                    loadFailed();
                }
                break;
                // 获取模块信息成功
                case ConstantRenJiao.REQUEST_POST_SUCCESS: {
                    // The reply is a list of modules, and the first whose ID equals MODULAR_ID[0]
                    // is chosen. With no match, infor keeps its earlier value, which is null in
                    // the ID-based constructor, and the load fails.
                    if (function.equals("http://learning.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
                        Gson gson = new Gson();
                        List<ModularInforRenJiao> currentList = gson.fromJson((String) msg.obj, new TypeToken<List<ModularInforRenJiao>>() {
                        }.getType());
                        if (currentList != null && currentList.size() > 0) {
                            for (ModularInforRenJiao temp : currentList) {
                                if (temp.getModuleID().equals(ConstantRenJiao.MODULAR_ID[0])) {
                                    infor = temp;
                                    break;
                                }
                            }
                        }
                        if (infor != null) {
                            startDownload();
                        } else {
                            loadFailed();
                        }
                    }
                }
                break;
                default:
                    break;

            }
        }

        ;
    };

    private void dismissDialog() {
        // Setting the dialog to null makes later calls do nothing, so several paths may call this
        // safely.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }
    }

    // 图书加载失败操作
    private void loadFailed() {
        dismissDialog();
        // The caller's handler gets only the what code, with no module attached.
        Message message = new Message();
        message.what = ConstantRenJiao.LOAD_POINT_READ_FAILED;
        handler.sendMessage(message);
    }

}
