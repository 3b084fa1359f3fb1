/*
 * Tracks download and install state for two kinds of module records, ModularInforRenJiao and
 * LargeModularInfoRenJiao, through parallel method pairs that behave the same. download or
 * downloadLarge fetches a zip with xUtils into the temp folder. Each callback sets a STATE_ value
 * on the record and passes it to a notify method, which tells every registered observer and then
 * saves the record through its DAO. On success a DOWNLOAD_START_UNZIP message hands the record to
 * the Handler, which runs a check-and-unzip thread whose reply message sets the final state. Low
 * space, non-Wi-Fi networks and errors also reach the Handler as messages.
 */
package com.valrelio.sysclearning.controler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao;
import com.valrelio.sysclearning.dao.ModularInforDaoRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.CheckUnZipLargeRenJiao;
import com.valrelio.sysclearning.utils.Check_UnZipRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基于Xutils开发的App子模块下载管理，作为单例类存在该管理器管理全局下载状态
 */
public class ModularDownloadManagerRenJiao {

    /**
     * Values for a record's downloading state. The usual path here is WAITING, DOWNLOADING,
     * START_UNZIP, then UNZIPED. PAUSED follows a cancel or network error, NONE a failed check,
     * and DOWNLOADED a lack of space for unzipping.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_START_UNZIP = 6;  // 开始解压
    public static final int STATE_UNZIPING = 7;  // 正在解压
    public static final int STATE_UNZIPED = 8;  // 解压完毕


    /**
     * Single shared instance; its context, DAOs and Handler all come from the first getInstance
     * call.
     */
    private static ModularDownloadManagerRenJiao instance = null;
    private Context context;
    /**
     * Listeners told of every state change; all access synchronizes on the list itself.
     */
    private List<ModularDownloadObserver> observers = new ArrayList<ModularDownloadObserver>();
    private ModularInforDaoRenJiao modularInforDao;
    private LargeModularInfoDaoRenJiao largeInfoDao;
    private Handler handler;
    /**
     * When true, onLoading no longer cancels a download running on a network other than Wi-Fi. The
     * DOWNLOAD_NOT_WIFI message sets it, and nothing in this class sets it back to false, so it
     * stays on for every later download of this singleton.
     */
    private boolean permissionNotWifi = false;

    /**
     * Private, so the manager is only built through getInstance.
     */
    private ModularDownloadManagerRenJiao(Context context){
        this.context = context;
        modularInforDao = new ModularInforDaoRenJiao();
        largeInfoDao = new LargeModularInfoDaoRenJiao();
        createHandler();
    }

    /**
     * Synchronized so two threads cannot both see null and build two managers. The context passed
     * on later calls is ignored. Because the Handler is created here, the first call must come
     * from a thread with a Looper, usually the main thread.
     */
    public static synchronized ModularDownloadManagerRenJiao getInstance(Context context){
        if (instance == null){
            instance = new ModularDownloadManagerRenJiao(context);
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    private void createHandler(){
        // Handler() without arguments binds to the creating thread's Looper. Every case below,
        // including the toasts and dialogs, therefore runs on that thread, while download
        // callbacks and unzip threads only post messages to it.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
					// The progress dialog shown here is dismissed only by the
					// DOWNLOAD_UNZIP_RESULT or UNZIP_NO_SPACE cases, or by the catch below if
					// starting the check fails.
					case ConstantRenJiao.DOWNLOAD_START_UNZIP:  // 下载完成，开始解压校验
						try {
							S_DialogUtilRenJiao.showProgressDialog(context,
									"\u6b63\u5728\u89e3\u538b");
							// The same message can carry either record type; an obj of any other
							// type starts no check.
							if (msg.obj instanceof ModularInforRenJiao) {
								new Check_UnZipRenJiao(
										(ModularInforRenJiao) msg.obj,
										handler, null).start();
							} else if (msg.obj instanceof LargeModularInfoRenJiao) {
								new CheckUnZipLargeRenJiao(
										(LargeModularInfoRenJiao) msg.obj,
										handler, null).start();
							}
						} catch (Exception e) {
							S_DialogUtilRenJiao.dismissDialog();
							e.printStackTrace();
						}
						break;
					// arg1 holds the outcome sent back by the check thread. 1 means success. Any
					// other value deletes the download record and resets the module to STATE_NONE,
					// and only 0 and -1 each add their own toast.
					case ConstantRenJiao.DOWNLOAD_UNZIP_RESULT:  // 解压校验结果
						if (msg.obj instanceof ModularInforRenJiao) {
							ModularInforRenJiao temp = (ModularInforRenJiao) msg.obj;
							if (msg.arg1 == 1) {
								MediaPlayerUtilRenJiao.play(context,
										"soundEffect/downloaded.mp3");
								temp.setDownloadingState(STATE_UNZIPED);
								notifyDownloadStateChanged(temp);
								Toast.makeText(context, "\u89e3\u538b\u5b8c\u6210",
										Toast.LENGTH_SHORT).show();
							} else { // 删除下载记录并重置状态
								// The DAO delete comes first, then the record is cleared and set
								// to NONE. The notify call then saves this reset record, so
								// observers see the module as never downloaded.
								new ModularInforDaoRenJiao()
										.deleteDownload(temp, false);
								temp.clearDownInfo();
								temp.setDownloadingState(STATE_NONE);
								notifyDownloadStateChanged(temp);
								if (msg.arg1 == 0) {
									Toast.makeText(context, "\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d",
											Toast.LENGTH_SHORT).show();
								} else if (msg.arg1 == -1) {
									Toast.makeText(context, "\u89e3\u538b\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d",
											Toast.LENGTH_SHORT).show();
								}
							}

						} else if (msg.obj instanceof LargeModularInfoRenJiao) {
							// Same outcome handling as above, but through the large-module DAO and
							// observer callback.
							LargeModularInfoRenJiao temp = (LargeModularInfoRenJiao) msg.obj;
							if (msg.arg1 == 1) {
								MediaPlayerUtilRenJiao.play(context,
										"soundEffect/downloaded.mp3");
								temp.setDownloadingState(STATE_UNZIPED);
								notifyLargeDownloadStateChanged(temp);
								Toast.makeText(context, "\u89e3\u538b\u5b8c\u6210",
										Toast.LENGTH_SHORT).show();
							} else {
								new LargeModularInfoDaoRenJiao().deleteDownload(
										temp, false);
								temp.clearDownInfo();
								temp.setDownloadingState(STATE_NONE);
								notifyLargeDownloadStateChanged(temp);
								if (msg.arg1 == 0) {
									Toast.makeText(context, "\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d",
											Toast.LENGTH_SHORT).show();
								} else if (msg.arg1 == -1) {
									Toast.makeText(context, "\u89e3\u538b\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						// Runs for both record types and every arg1 value, closing the dialog
						// opened in DOWNLOAD_START_UNZIP.
						S_DialogUtilRenJiao.dismissDialog();
						break;
					case ConstantRenJiao.UNZIP_NO_SPACE: // 剩余空间不足，安装失败
						// The state falls back to STATE_DOWNLOADED rather than NONE, and no DAO
						// delete is made, so unlike a failed check the download record is kept.
						if (msg.obj instanceof ModularInforRenJiao) {
							ModularInforRenJiao temp = (ModularInforRenJiao) msg.obj;
							temp.setDownloadingState(STATE_DOWNLOADED);
							notifyDownloadStateChanged(temp);
							Toast.makeText(context, "\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u5b89\u88c5\u5931\u8d25",
									Toast.LENGTH_SHORT).show();

						} else if (msg.obj instanceof LargeModularInfoRenJiao) {
							LargeModularInfoRenJiao temp = (LargeModularInfoRenJiao) msg.obj;
							temp.setDownloadingState(STATE_DOWNLOADED);
							notifyLargeDownloadStateChanged(temp);
							Toast.makeText(context, "\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u5b89\u88c5\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						}
						S_DialogUtilRenJiao.dismissDialog();
						break;
					// Sent from onLoading; this case changes no record state itself.
					case ConstantRenJiao.DOWNLOAD_NO_SPACE: // 下载时剩余空间不足
						S_DialogUtilRenJiao.dismissDialog();
						Toast.makeText(context, "\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u6e05\u7406\u624b\u673a\u518d\u91cd\u65b0\u4e0b\u8f7d",
								Toast.LENGTH_SHORT).show();

						break;
					// Both onError callbacks send this, with the text to show in msg.obj.
					case ConstantRenJiao.DOWNLOAD_NOT_NETWORK: // 下载出错
						Toast.makeText(context, String.valueOf(msg.obj),
								Toast.LENGTH_SHORT).show();
						break;
					case ConstantRenJiao.DOWNLOAD_NOT_WIFI: // 允许非wifi下载后重新开始
						// The flag is set before the restart so the new download's onLoading does
						// not cancel it again on the same non-Wi-Fi network.
						setPermissionNotWifi(true);
						if (msg.obj instanceof ModularInforRenJiao) {
							download((ModularInforRenJiao) msg.obj);
						} else if (msg.obj instanceof LargeModularInfoRenJiao) {
							downloadLarge((LargeModularInfoRenJiao) msg.obj);
						}
						break;
					default:
						break;
				}
            }

        };
    }



    /**
     * Duplicate registrations are ignored, so each observer is called once per change.
     */
    public void registerObserver(ModularDownloadObserver observer){
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Removing an observer that was never registered does nothing.
     */
    public void unRegisterObserver(ModularDownloadObserver observer){
        synchronized (observers) {
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Observers are called while the list lock is held, so an observer callback must not register
     * or unregister, as that would change the list during this loop.
     */
    public void notifyDownloadStateChanged(ModularInforRenJiao info){
        synchronized (observers) {
            for (ModularDownloadObserver observer : observers) {
                observer.onDownloadStateChanged(info);
            }
        }
        // Every state change, including each progress tick from onLoading, is saved through the
        // DAO after the observers run.
        modularInforDao.update(info);
    }

    /**
     * Large-module counterpart of notifyDownloadStateChanged, with the same lock, call order and
     * DAO save.
     */
    public void notifyLargeDownloadStateChanged(LargeModularInfoRenJiao largeInfo){
        synchronized (observers) {
            for (ModularDownloadObserver observer : observers) {
                observer.onLargeDownloadStateChanged(largeInfo);
            }
        }
        largeInfoDao.update(largeInfo);
    }

    /**
     * 下载子模块实体。
     * 下载保存zip包。会自动下载完毕后会自动解压文件并验证文件完整性
     * @param info 要下载的子模块
     */
    public synchronized void download(ModularInforRenJiao info){
        // Final reference so the anonymous callback can use the record. It is the same object as
        // info, so state set in the callbacks is what observers and the DAO see.
        final ModularInforRenJiao modInforQueue = info;
        // 下载前预先检测存储空间是否足够，zip包大小不可知，并且zip包解压后会超出配置的数据大小
        // 所以以可用空间的一半作为上限
        final long tempAvaliableBytes = FileOperateRenJiao.getAvaliableBytes() / 2;
        // Observers see WAITING as soon as download is called, before the request is built.
        info.setDownloadingState(STATE_WAITING);
        notifyDownloadStateChanged(info);
        // The temp folder must exist before xUtils writes the zip into it.
        UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
        // Naming the zip after the module's MD5 gives the same path each time that module is
        // downloaded, which lets auto-resume below continue a partial file.
        String targetName = ConfigureRenJiao.folder_Temp + info.getMD5() + ".zip";
        info.setZipPath(targetName);
        Log.d("download","targetName: " + targetName);
        Log.d("download","URL: " + info.getModuleAddress());
        try {
            RequestParams params = new RequestParams(encodeAddress(info.getModuleAddress()));
            params.setAutoResume(true); // 设置断点续传
            // With auto-rename off, the file keeps targetName, the same path stored through
            // setZipPath above.
            params.setAutoRename(false);
            params.setSaveFilePath(targetName); // 保存到哪里，及文件名
            params.setCancelFast(true);
            // get starts the request and returns at once; the returned Cancelable is what
            // cancelDownload acts on.
            Cancelable cancelable = x.http().get(params, new ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                    Log.d("onWaiting","onWaiting");
                    modInforQueue.setDownloadingState(STATE_WAITING);
                    notifyDownloadStateChanged(modInforQueue);
                }

                @Override
                public void onStarted() {
                    Log.d("onStarted","onStarted");
                }

                @Override
                public void onLoading(long total, long current, final boolean isDownloading) {
                    // total - current is the number of bytes still to fetch. It is compared with
                    // half the free space, measured once when download was called. Example: 4 GB
                    // free gives a 2 GB limit. With 2.5 GB of a 3 GB zip fetched, 0.5 GB remain
                    // and loading goes on, but a fresh 3 GB zip is stopped at the first tick.
                    if(total-current >= tempAvaliableBytes){
                        cancelDownload(modInforQueue);
                        // The DOWNLOAD_NO_SPACE message only shows a toast; the module's state is
                        // changed by onCancelled, which the cancel above triggers.
                        handler.sendEmptyMessage(ConstantRenJiao.DOWNLOAD_NO_SPACE);
                    }else {
                        // 1 is ConnectivityManager.TYPE_WIFI, and no network at all returns -2,
                        // which also counts as non-Wi-Fi. The download is cancelled and a dialog
                        // is shown, and the DOWNLOAD_NOT_WIFI message later restarts it with
                        // permission granted.
                        if (getNetworType() != 1 && !permissionNotWifi) { // 非wifi状态
                            cancelDownload(modInforQueue);
                            DialogUtilRenJiao.createSwitchNetworkDialog(context, null, info,
                                    context.getResources().getString(R.string.str_switch_network_tips),
                                    handler);
                        }else {
                            // Progress is a fraction from 0 to 1: 30 MB of 120 MB gives 0.25,
                            // logged as 25.
                            float fl = (float) current / total;
                            Log.d("inProgress", "inProgress" + (int) (fl * 100));
                            modInforQueue.setDownloadingState(STATE_DOWNLOADING);
                            modInforQueue.setProgress(fl);
                            notifyDownloadStateChanged(modInforQueue);
                        }
                    }
                }

                @Override
                public void onSuccess(File file) {
                    Log.d("onSuccess","onSuccess---->" + file.getAbsolutePath());
                    Log.d("download","\u4e0b\u8f7d\u5b8c\u6210\u5f00\u59cb\u89e3\u538b");
                    modInforQueue.setDownloadingState(STATE_START_UNZIP);
                    notifyDownloadStateChanged(modInforQueue);
                    // Unzipping starts on the handler's thread through message
                    // DOWNLOAD_START_UNZIP, not inside this callback.
                    Message message = new Message();
                    message.what = ConstantRenJiao.DOWNLOAD_START_UNZIP;
                    message.obj = modInforQueue;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Log.d("onError","onError---->" + throwable.getMessage());
                    Message message = new Message();
                    // A failed request is reported as STATE_PAUSED, not STATE_ERROR.
                    modInforQueue.setDownloadingState(STATE_PAUSED);
                    notifyDownloadStateChanged(modInforQueue);
                    // handleMessage shows this error text as a toast through the
                    // DOWNLOAD_NOT_NETWORK case.
                    message.what = ConstantRenJiao.DOWNLOAD_NOT_NETWORK;
                    message.obj = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc";
                    handler.sendMessage(message);
                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.d("onCancelled","onCancelled---->");
                    // Every cancel ends here as PAUSED, whether it came from the user, the space
                    // check or the network check.
                    modInforQueue.setDownloadingState(STATE_PAUSED);
                    notifyDownloadStateChanged(modInforQueue);
                }

                @Override
                public void onFinished() {
                    Log.d("onFinished","onFinished");
                }
            });
            // Stored on the record so cancelDownload can reach this request later; if encoding
            // throws, no Cancelable is stored.
            info.setCancelable(cancelable);
            
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }




    }
    
    /**
     * 下载超大子模块实体。
     * 下载保存zip包。会自动下载完毕后会自动解压文件并验证文件完整性
     * @param largeInfo 要下载的超大子模块
     */
    public synchronized void downloadLarge(LargeModularInfoRenJiao largeInfo) {
        // Same steps as download, using the large-module DAO, observer callback and
        // cancelLargeDownload.
        final LargeModularInfoRenJiao largeInfoQueue = largeInfo;
        // 下载前预先检测存储空间是否足够，zip包大小不可知，并且zip包解压后会超出配置的数据大小
        // 所以以可用空间的一半作为上限
        final long tempAvaliableBytes = FileOperateRenJiao.getAvaliableBytes() / 2;
        largeInfo.setDownloadingState(STATE_WAITING);
        notifyLargeDownloadStateChanged(largeInfo);
        UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
        String targetName = ConfigureRenJiao.folder_Temp + largeInfo.getMD5()
                + ".zip";
        largeInfo.setZipPath(targetName);
        Log.d("download","targetName: " + targetName);
        Log.d("download","URL: " + largeInfo.getModuleAddress());
        try {
            RequestParams params = new RequestParams(encodeAddress(largeInfo.getModuleAddress()));
            params.setAutoResume(true); // 设置断点续传
            params.setAutoRename(false);
            params.setSaveFilePath(targetName); // 保存到哪里，及文件名
            params.setCancelFast(true);
            Cancelable cancelable = x.http().get(params, new ProgressCallback<File>() {

                @Override
                public void onWaiting() {
                    Log.d("onWaiting", "onWaiting");
                    largeInfoQueue.setDownloadingState(STATE_WAITING);
                    notifyLargeDownloadStateChanged(largeInfoQueue);

                }

                @Override
                public void onStarted() {
                    Log.d("onStarted", "onStarted");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Same space check as download: remaining bytes against half the free space
                    // measured when downloadLarge was called.
                    if (total - current >= tempAvaliableBytes) {
                        cancelLargeDownload(largeInfoQueue);
                        handler.sendEmptyMessage(ConstantRenJiao.DOWNLOAD_NO_SPACE);
                    } else {
                        if (getNetworType() != 1 && !permissionNotWifi) { // 非wifi状态
                            cancelLargeDownload(largeInfoQueue);
                            // The large record goes in the second argument and null in the third,
                            // the reverse of the call in download.
                            DialogUtilRenJiao.createSwitchNetworkDialog(context,
                                    largeInfo, null, context.getResources()
                                            .getString(
                                                    R.string.str_switch_network_tips),
                                    handler);
                        } else {
                            float fl = (float) current / total;
                            Log.d("inProgress", "inProgress" + (int) (fl * 100));
                            largeInfoQueue.setDownloadingState(STATE_DOWNLOADING);
                            largeInfoQueue.setProgress(fl);
                            notifyLargeDownloadStateChanged(largeInfoQueue);
                        }
                    }

                }

                @Override
                public void onSuccess(File file) {
                    Log.d("onSuccess", "onSuccess---->"
                            + file.getAbsolutePath());
                    Log.d("download", "\u4e0b\u8f7d\u5b8c\u6210\u5f00\u59cb\u89e3\u538b");
                    largeInfoQueue.setDownloadingState(STATE_START_UNZIP);
                    notifyLargeDownloadStateChanged(largeInfoQueue);
                    Message message = new Message();
                    message.what = ConstantRenJiao.DOWNLOAD_START_UNZIP;
                    message.obj = largeInfoQueue;
                    handler.sendMessage(message);

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Log.d("onError", "onError---->" + throwable.getMessage());
                    Message message = new Message();
                    largeInfoQueue.setDownloadingState(STATE_PAUSED);
                    notifyLargeDownloadStateChanged(largeInfoQueue);
                    message.what = ConstantRenJiao.DOWNLOAD_NOT_NETWORK;
                    message.obj = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc";
                    handler.sendMessage(message);
                }

                @Override
                public void onFinished() {
                    Log.d("onFinished", "onFinished");

                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.d("onCancelled", "onCancelled---->");
                    largeInfoQueue.setDownloadingState(STATE_PAUSED);
                    notifyLargeDownloadStateChanged(largeInfoQueue);

                }
            });
            // As in download, this is what cancelLargeDownload later cancels.
            largeInfo.setCancelable(cancelable);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Also set to true by the DOWNLOAD_NOT_WIFI case in the Handler.
     */
    public void setPermissionNotWifi(boolean permissionNotWifi){
        this.permissionNotWifi = permissionNotWifi;
    }

    /**
     * Synchronized like download. It does nothing for a null record, one never started, or one
     * already cancelled. Clearing the Cancelable makes a second call a no-op, and the request's
     * onCancelled sets the state to PAUSED.
     */
    public synchronized void cancelDownload(ModularInforRenJiao info){
        if (info != null && info.getCancelable() != null && !info.getCancelable().isCancelled()){
            info.getCancelable().cancel();
            info.setCancelable(null);
        }
    }

    /**
     * Large-module version of cancelDownload, with the same checks.
     */
    public synchronized void cancelLargeDownload(LargeModularInfoRenJiao largeInfo){
        if (largeInfo != null && largeInfo.getCancelable() != null && !largeInfo.getCancelable().isCancelled()){
            largeInfo.getCancelable().cancel();
            largeInfo.setCancelable(null);
        }
    }



    /**
     * 获取当前网络类型，wifi为1，无网络时为-2
     */
    private int getNetworType(){
        // Returned unchanged when there is no active network.
        int result = -2;
        ConnectivityManager connMana = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMana.getActiveNetworkInfo();
        if (info != null){
            // getType returns a ConnectivityManager type constant, where TYPE_WIFI is 1 and
            // TYPE_MOBILE is 0.
            result = info.getType();
        }
        return result;
    }

    /**
     * Callbacks run on whichever thread calls a notify method, with the observer list locked.
     */
    public interface ModularDownloadObserver{
        void onDownloadStateChanged(ModularInforRenJiao info);
        void onLargeDownloadStateChanged(LargeModularInfoRenJiao large);
    }

    /**
     * URLEncoder encodes every reserved character, so spaces (written as "+"), the ':', '/', '?',
     * '=' and '&' separators and the '%' of escapes already in the address are put back to keep
     * the URL usable.
     */
    private static String encodeAddress(String address) throws UnsupportedEncodingException {
        String encodeURL = URLEncoder.encode(address, "utf-8");
        encodeURL = encodeURL.replaceAll("\\+", "%20");
        encodeURL = encodeURL.replaceAll("%3A", ":");
        encodeURL = encodeURL.replaceAll("%2F", "/");
        encodeURL = encodeURL.replaceAll("%3F", "?");
        encodeURL = encodeURL.replaceAll("%3D", "=");
        encodeURL = encodeURL.replaceAll("%26", "&");
        // This must run last. An escape like "%3A" already in the address becomes "%253A", which
        // the earlier steps leave alone, and only this step turns it back into "%3A". If it ran
        // first, that "%3A" would then become ":".
        encodeURL = encodeURL.replaceAll("%25", "%");
        return encodeURL;
    }
}
