/*
 * Checks the server for a newer app version, downloads the package and hands it to the system
 * installer. The constructor posts the app id and the current version, and every later step
 * reports through handlerVersion, whose message codes drive the flow. A success reply shows an
 * update dialog built from the first returned row. Code 100 copies that row into the update fields
 * and calls download, whose callbacks post progress, completion and error codes, and on completion
 * the MD5 is checked before installing. An optional activityHandler receives what 0 with arg1 1 or
 * -1, or a bare -100 when the request fails.
 */
package com.valrelio.sysclearning.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.widght.DialogFragment_Updating_ResRenJiao;
import com.valrelio.sysclearning.widght.MyProgressBar_HorizontalRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 检查应用新版本，下载并安装
 */
@TargetApi(11)
public class Update_AppRenJiao implements DialogInterface.OnClickListener
{
	private Handler activityHandler;
	private DialogFragment_Updating_ResRenJiao dialog;// 升级时对话框
	/**
	 * Each download callback replaces this message with a fresh obtainMessage before sending it.
	 */
	private Message dialogMsg;
	// 异步文件下载
	private Callback.Cancelable cancelable;
	private Activity activity;
	private boolean showDialog;
	private boolean showToast;
	
	// 升级所需参数
	private String updateUrl,
			updateMD5,
			name,
			version;
	private MyProgressBar_HorizontalRenJiao progressBar;
	private TextView tv_updating_title;
	
	// 返回的升级JSON信息
	private JSONObject downloadData;
	
	/**
	 * Set once the user accepts the mobile data prompt. After that, download and onLoading stop
	 * asking on mobile networks.
	 */
	private boolean permissionNotWifi = false;// 不是wifi也允许下载
	
	/**
	 * 通过Handler使各个线程在UI线程中更新UI,这里用于获取网络请求返回值
	 */
	Handler handlerVersion = new Handler(new Handler.Callback()
	{
		
		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				// Runs on the looper of the thread that built this object. Any exception, such as
				// a missing JSON field, is printed and the message is dropped.
				switch (msg.what)
				{
					case -100:
						if (activityHandler != null)
						{
							Message failMsg = new Message();
							failMsg.what = 0;
							failMsg.arg1 = -1;
							activityHandler.sendMessage(failMsg);
						}
						break;
				// 下载apk
					case 100:
						// These fields must be set before download runs, because downloading reads
						// updateUrl and name from the fields rather than from its arguments.
						updateUrl = downloadData.getString("FileAddress");
						updateMD5 = downloadData.getString("FileMD5");
						name = downloadData.getString("ID");
						version = downloadData.getString("VersionNumber");
						
						download(updateUrl, name, updateMD5, version);
						break;
					// 显示更新中dialog
					case 10:
						// The progress bar and title are looked up only once. Code 1 relies on
						// progressBar having been set here.
						if (tv_updating_title == null)
						{
							progressBar = (MyProgressBar_HorizontalRenJiao) dialog.getView().findViewById(
									R.id.pb_update_res);
							tv_updating_title = (TextView) dialog.getView().findViewById(R.id.tv_updating_title);
							tv_updating_title.setText("安装包下载中，请稍候…");
						}
						break;
					
					// 下载完成
					case -10:
					// 返回的json其中一个参数是升级Md5值与下载文件Md5比较
						boolean resultMd5;
						// Hashes the saved file and compares it with FileMD5 from the server row;
						// the path must match the one downloading wrote to.
						resultMd5 = UtilsRenJiao.checkMd5(updateMD5, UtilsRenJiao.getFileMD5String(new File(ConfigureRenJiao.folder_Temp
								+ name + ".apk")));
						if (resultMd5)
						{
							installApk();
						}
						else
						{
							// A mismatched file is deleted. A new instance then repeats the
							// version request, but only when the progress dialog exists.
							new File(ConfigureRenJiao.folder_Temp + name + ".apk").delete();
							if (dialog != null)
							{
								dialog.dismiss();
								Toast.makeText(activity, "文件校验失败，请重新下载", 0).show();
								// 重新请求一遍
								new Update_AppRenJiao(activity, showDialog, showToast, activityHandler);
							}
						}
						break;
					// 网络问题
					case -11:
						Toast.makeText(activity, R.string.str_network_inavailable, 0).show();
						break;
					// 资源不存在
					case -12:
						if (dialog != null)
						{
							dialog.dismiss();
							Toast.makeText(activity, "该版本资源不存在，请联系客服或尝试其它版本", 0).show();
						}
						break;
					case 1:
						// arg1 is the 0 to 100 percentage computed in onLoading.
						progressBar.setProgress(msg.arg1);
						break;
					
					// 获取升级json失败
					case ConstantRenJiao.REQUEST_POST_FAILED:
					case ConstantRenJiao.REQUEST_CONNECT_ERROR:
					case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
						if (activityHandler != null)
						{
							activityHandler.sendEmptyMessage(-100);
						}
						else
						{
							Toast.makeText(activity, R.string.str_network_inavailable, 0).show();
						}
						break;
					
					// UPDATE请求
					case ConstantRenJiao.REQUEST_POST_SUCCESS:
						int resultState;
						// An empty or missing reply body means the server offered no newer
						// version.
						if (msg.obj != null && (msg.obj != null && !msg.obj.toString().equals("")))
						{
							JSONObject data = new JSONObject(msg.obj.toString());
							resultState = 1;
						}
						else
						{
							resultState = -1;
						}
						
						if (activityHandler != null)
						{
							Message handlerMsg = new Message();
							handlerMsg.what = 0;
							handlerMsg.arg1 = resultState;
							activityHandler.sendMessage(handlerMsg);
						}
						
						// 升级json为""，说明没有更新
						if (resultState == -1)
						{
							if (showToast)
								Toast.makeText(activity, "当前已是最新版本", 0).show();
						}
						else
						{
							JSONObject data = new JSONObject(msg.obj.toString());
							JSONArray arr = data.getJSONArray("rows");
							// Only the first row is used, and it is kept in downloadData for code
							// 100.
							downloadData = arr.getJSONObject(0);
							DialogUtilRenJiao
									.showAppUpdateDialog(
											activity,
											handlerVersion,
											downloadData);
						}
						break;
					
					default:
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	});
	
	/*================================================自动更新=============================================================*/
	
	@SuppressWarnings("deprecation")
	public Update_AppRenJiao(final Activity activity, final boolean showDialog, final boolean showToast,
			final Handler activityHandler)
	{
		this.activity = activity;
		this.showDialog = showDialog;
		this.showToast = showToast;
		this.activityHandler = activityHandler;
		JsonObject data = new JsonObject();
		data.addProperty("AppID", ConfigureRenJiao.AppID);
		data.addProperty("VersionNumber", UtilsRenJiao.getVersion(activity));
		// handlerVersion is passed in, and its REQUEST_ cases above handle the success and failure
		// codes.
		new HttpPostRequestRenJiao(activity, "http://app-server.example/api/ApplicationVersion/GetNewVersions", data, handlerVersion,
				showToast);
		
	}
	
	/**
	 * 下载APK
	 * 
	 * @param updateURL
	 * @param name
	 * @param updateMD5
	 * @param version
	 */
	private void download(String updateURL, String name, String updateMD5, String version)
	{
		
		// getNetworType returns -1 with no active network, otherwise the ConnectivityManager type.
		// Types other than Wi-Fi and mobile download without asking.
		switch (getNetworType())
		{
			case -1:
				Toast.makeText(activity, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
				break;
			case ConnectivityManager.TYPE_WIFI:
				downloading();
				break;
			case ConnectivityManager.TYPE_MOBILE:
				if (permissionNotWifi)
				{
					downloading();
				}
				else
				{
					onMobile();
				}
				break;
			default:
				downloading();
				break;
		}
	}
	
	/**
	 * 文件下载
	 */
	private void downloading()
	{
		if (dialogMsg == null)
		{
			dialogMsg = new Message();
		}
		// 构建文件路径
		UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
		// 下载完成后的保存文件
		final String targetFile = ConfigureRenJiao.folder_Temp + name + ".apk";
		// With auto-resume on and auto-rename off, a restart, for example after the mobile prompt,
		// continues into the same fixed file.
		RequestParams params = new RequestParams(updateUrl);
		params.setAutoResume(true);// 设置是否在下载是自动断点续传
		params.setAutoRename(false);// 设置是否根据头信息自动命名文件
		params.setSaveFilePath(targetFile);// 文件保存的路径（后面注意要有文件名和类型）
		
		cancelable = x.http().get(params, new Callback.ProgressCallback<File>()
		{
			
			@Override
			public void onCancelled(CancelledException arg0)
			{
				Log.d("onCancelled", "onCancelled---->" + arg0.getCause());
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1)
			{
				Log.d("onError", "onError---->" + arg0.getMessage());
				String errorMsg = String.valueOf(arg0.getMessage());
				// These checks are not exclusive, so one message can post several codes. A message
				// containing completely is handled like onSuccess.
				if (errorMsg.contains("refused"))
				{
					handlerVersion.sendEmptyMessage(-11);
				}
				if (errorMsg.contains("Not Found"))
				{
					handlerVersion.sendEmptyMessage(-12);
				}
				if (errorMsg.contains("completely"))
				{// 下载完成
					
					dialogMsg = handlerVersion.obtainMessage();
					dialogMsg.what = -10;
					Log.i("Update_App-->onFailure", "下载完成");
					handlerVersion.sendMessage(dialogMsg);
				}
			}
			
			@Override
			public void onFinished()
			{
				Log.d("onFinished", "onFinished");
			}
			
			@Override
			public void onSuccess(File result)
			{
				Log.d("onSuccess", "onSuccess---->" + result.getAbsolutePath());
				dialogMsg = handlerVersion.obtainMessage();
				dialogMsg.obj = targetFile;
				dialogMsg.what = -10;
				handlerVersion.sendMessage(dialogMsg);
			}
			
			@Override
			public void onLoading(long total, long current, boolean isDownloading)
			{
				if (getNetworType() == ConnectivityManager.TYPE_WIFI || permissionNotWifi)
				{
					dialogMsg = handlerVersion.obtainMessage();
					dialogMsg.what = 1;
					// The multiply happens before the divide in long arithmetic: 2,500,000 of
					// 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
					dialogMsg.arg1 = (int) (100 * current / total);
					handlerVersion.sendMessage(dialogMsg);
				}
				else
				{
					// Leaving Wi-Fi mid-download without permission cancels the transfer and asks
					// the user.
					onMobile();
				}
			}
			
			@Override
			public void onStarted()
			{
				Log.d("onStarted", "onStarted");
				// The progress dialog is created once and cannot be cancelled by the user, so only
				// the handler cases or the prompt's cancel button dismiss it.
				if (dialog == null)
				{
					FragmentManager fragMaanager = activity.getFragmentManager();
					FragmentTransaction fragTrans = fragMaanager.beginTransaction();
					dialog
							= new DialogFragment_Updating_ResRenJiao();
					dialog.setStyle(
							DialogFragment.STYLE_NORMAL,
							R.style.CustomDialog);
					dialog.setCancelable(false);
					fragTrans.add(dialog, "dialog").commit();
				}
				handlerVersion.sendEmptyMessage(10);
			}
			
			@Override
			public void onWaiting()
			{
				Log.d("onWaiting", "onWaiting");
				
			}
		});
	}
	
	/**
	 * 安装下载好的APP
	 */
	private void installApk()
	{
		
		File file = new File(ConfigureRenJiao.folder_Temp + name + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system installer, and the activity
		// is finished right after.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
	}
	
	private int getNetworType()
	{
		int result = -1;
		ConnectivityManager connMana = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMana.getActiveNetworkInfo();
		if (info != null)
			result = info.getType();
		return result;
	}
	
	private void onMobile()
	{
		// Any running transfer is cancelled before asking. This object listens to both buttons.
		if (cancelable != null)
			cancelable.cancel();
		
		AlertDialog.Builder myDialog = new AlertDialog.Builder(activity);
		myDialog.setMessage("当前不是WIFI网络，确定下载？");
		myDialog.setPositiveButton("下载", this);
		myDialog.setNegativeButton(com.peldevia.paypkg.R.string.str_cancel, this);
		myDialog.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				// Permission then holds for the rest of this object's life, and downloading
				// restarts into the same file.
				permissionNotWifi = true;
				downloading();
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Cancelling closes the progress dialog, if one exists, as well as the prompt, and
				// leaves the partial file in place.
				if (this.dialog != null)
					this.dialog.dismiss();
				dialog.cancel();
				break;
		}
	}
	
}
