/*
 * Builds and drives one grid tile for a learning module: it inflates the tile layout, picks its
 * icons and label, and shows download progress from the downloading state in a small-module info
 * object or, for IDs in LARGE_MODULAR_IDS, a large-module info object. A tap on the image, or on
 * the download button, which forwards to it, disables the image and switches on that state.
 * Depending on the state, it asks the server for a download address, cancels or resumes a download
 * through ModularDownloadManagerRenJiao, or arms a flag so that the end of the GIF animation runs
 * a pay check and then either checks for an update or opens the module screen. Every server
 * request reports to one Handler, which reads the function field to learn which request answered,
 * so function must hold that request's address before the request goes out. setProgress, called
 * after most state changes, redraws the tile and re-enables the image.
 */
package com.valrelio.sysclearning.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.activity.DianDuActivityRenJiao;
import com.valrelio.sysclearning.activity.JoinClassActivityRenJiao;
import com.valrelio.sysclearning.activity.ListenEverActivity2RenJiao;
import com.valrelio.sysclearning.activity.ListenEverActivityRenJiao;
import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.controler.ModularDownloadManagerRenJiao;
import com.valrelio.sysclearning.controler.StartActivityListenerRenJiao;
import com.valrelio.sysclearning.dao.PurchaseInfoDaoRenJiao;
import com.valrelio.sysclearning.dub.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.module.speak.net.ActionDoRenJiao;
import com.valrelio.sysclearning.module.workbook.WorkBookActivityRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequest2RenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.SoundEffectUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.ExtGifImageViewRenJiaoRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and both info objects of one tile; getRootView() hands out the inflated view,
 * and setData rebinds the same views to other info objects.
 */
@SuppressLint("NewApi")
public class FunctionModuleHolderRenJiao {
	private final String TAG = "FunctionModuleHolder";
	/**
	 * Its enabled flag guards against repeated taps: each tap disables it, and setProgress, the
	 * failure branches of the handler, or the animation-completed listener turn it back on.
	 */
	private ExtGifImageViewRenJiaoRenJiao img;
	private TextView name;
	private ProgressBar progress;
	private ImageButton download;
	private Activity context;
	/**
	 * The module ID used everywhere, including the choice between large and small handling, is
	 * read from this object even when largeInfo holds the download state, so it must never be
	 * null.
	 */
	private ModularInforRenJiao infor;// 小模块下载信息
	/**
	 * May be null; the large branch of the animation-completed listener and the MODULAR_ID[5]
	 * branch of changeMoudlar read it without a check, so modules that reach those branches need
	 * it set.
	 */
	private LargeModularInfoRenJiao largeInfo;// 大模块下载信息
	private View rootView;
	/**
	 * The single receiver for every request result and dialog message this tile produces; the
	 * switch in createHandler reads msg.what together with function.
	 */
	private Handler handler;
	/**
	 * Address of the last request sent. It starts empty, which matches none of the address checks
	 * in the handler.
	 */
	private String function = "";
	/**
	 * Only tested for null in changeMoudlar, where a null listener stops the reading screen from
	 * opening.
	 */
	private StartActivityListenerRenJiao listener; // 点读跳转界面监听
	/**
	 * Takes the first vararg typeface. It stays null when none is passed and is handed to
	 * setTypeface as is.
	 */
	private Typeface normal;
	/**
	 * Set true only by a tap in state 8 and reset at the start of every tap, so the
	 * animation-completed listener acts only after such a tap.
	 */
	private boolean gifCompleteFlag = false;

	/**
	 *
	 * @param largeInfo
	 * @param infor
	 * @param context
	 * @param typefaces
	 *            可变长参数，此参数可以不写或传一个值
	 * @param eventMsg
	 * @param listener
	 */
	public FunctionModuleHolderRenJiao(LargeModularInfoRenJiao largeInfo, ModularInforRenJiao infor,
			Activity context, ReadingEventMsgRenJiao eventMsg, StartActivityListenerRenJiao listener,
			Typeface... typefaces) {
		this.infor = infor;
		this.largeInfo = largeInfo;
		this.context = context;
		this.eventMsg = eventMsg;
		this.listener = listener;
		// Runs before the null check below and reads infor's module ID, so infor must be non-null
		// when the holder is constructed.
		specialDisposeDownloadState();
		// new Handler() binds to the Looper of the calling thread, so the holder must be built on
		// a thread that has one, normally the main thread.
		createHandler();
		// The views exist only after initView; the tile methods below all use them.
		if (infor != null && context != null) {
			initView();
		}
		// The varargs may be empty, in which case normal keeps its null value.
		if (typefaces != null && typefaces.length > 0) {
			normal = typefaces[0];
		}
		// Fills the icon, label and state display as soon as the data is bound.
		setDisplayContent();
	}

	public void initView() {
		// Inflating with a null parent means the root's layout params come from whatever later
		// adds getRootView() to a layout.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_grid_modules, null);
		img = (ExtGifImageViewRenJiaoRenJiao) rootView.findViewById(R.id.sdv_item_grid_module);
		name = (TextView) rootView.findViewById(R.id.tv_item_grid_module);
		progress = (ProgressBar) rootView.findViewById(R.id.pgs_item_grid_module);
		download = (ImageButton) rootView.findViewById(R.id.ib_item_grid_module);
		// Listeners are attached right after the lookups because setOnClick uses both img and
		// download.
		setOnClick();
	}

	/**
	 * 解压类模块直接标记为已解压状态
	 */
	private void specialDisposeDownloadState() {
		// The ID is trimmed before matching, so padded IDs still count. For any ID in
		// UNZIP_MODULAR_IDS, this forces state 8, so the tile shows as ready and a tap goes
		// straight to the state-8 path.
		if (Arrays.asList(ConstantRenJiao.UNZIP_MODULAR_IDS).contains(infor.getModuleID().trim())) {// 针对解压功能，单独处理下载状态
			infor.setDownloadingState(8);
		}
	}

	private void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// msg.obj is turned into text by concatenation, so a null obj becomes "null",
				// fails to parse and lands in the JSONException catch.
				case ConstantRenJiao.REQUEST_POST_SUCCESS:
					try {
						JSONObject resData = new JSONObject("" + msg.obj);
						// First download of a small module: it stores address, version and MD5 in
						// infor, and the download manager then queues infor itself.
						if ("http://sync.example/Api/DataHand/GetModularLatestVersion".equals(function)) {// 获取模块下载地址等信息
							infor.setModuleAddress(resData.getString("ModuleAddress"));
							infor.setModuleVersion(resData.getString("ModuleVersion"));
							infor.setMD5(resData.getString("MD5"));
							ModularDownloadManagerRenJiao.getInstance(context).download(infor);
						} else if ("http://sync.example/Api/DataHand/GetModularUpdate".equals(function)) {// 判断模块是否需要更新
							FileOperateRenJiao.clearFrescoCache();
							Toast_UtilRenJiao.ToastStringLong(context, "模块资源有更新，正在下载，请稍后...");
							infor.setModuleAddress(resData.getString("ModuleAddress"));
							infor.setModuleVersion(resData.getString("ModuleVersion"));
							infor.setMD5(resData.getString("MD5"));
							infor.setDownloadingState(0);
							infor.setProgress(0.0F);
							ModularDownloadManagerRenJiao.getInstance(context).download(infor);
						} else if ("http://sync.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {// 判断是否已经加入班级
							new ActionDoRenJiao(context, infor).doNetGetSpeakInfo();
						} else if ("http://sync.example/api/HearResources/GetBookResources".equals(function)) {// 随身听
							JSONObject jsonObject = new JSONObject();
							String url = resData.getString("ResourceUrl");
							try {
								jsonObject.put("currStairIndex", eventMsg.getStairIndex());
								jsonObject.put("currSecondaryIndex", eventMsg.getSecondaryIndex());
								jsonObject.put("data", eventMsg.getCatalogueArray());
								String resPath = "";
								// ResPath stays an empty string when there is no large-module
								// info.
								if (largeInfo != null) {
									resPath = largeInfo.getUnzipFileName();
								}
								jsonObject.put("ResPath", resPath);
								jsonObject.put("url", url);
								EventBus.getDefault().postSticky(jsonObject);

								// MODULAR_ID[3] opens ListenEverActivityRenJiao. Every other
								// module reaching this branch, which from changeMoudlar is
								// MODULAR_ID[4], opens ListenEverActivity2RenJiao.
								if (ConstantRenJiao.MODULAR_ID[3].equals(infor.getModuleID())) {
									Intent intent = new Intent(context, ListenEverActivityRenJiao.class);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context, ListenEverActivity2RenJiao.class);
									context.startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("http://sync.example/api/Course/GetExerciseBookInfo".equals(function)) {// 首次获取大模块信息
							largeInfo.setModuleAddress(resData.getString("ModuleAddress"));
							largeInfo.setModuleVersion(resData.getString("ModuleVersion"));
							largeInfo.setMD5(resData.getString("MD5"));
							ModularDownloadManagerRenJiao.getInstance(context).downloadLarge(largeInfo);
						} else if ("http://sync.example/api/Course/GetExerciseBookUpdate".equals(function)) {// 判断大模块是否有更新
							FileOperateRenJiao.clearFrescoCache();
							Toast_UtilRenJiao.ToastStringLong(context, "模块资源有更新，正在下载，请稍后...");
							largeInfo.setModuleAddress(resData.getString("ModuleAddress"));
							largeInfo.setModuleVersion(resData.getString("ModuleVersion"));
							largeInfo.setMD5(resData.getString("MD5"));
							largeInfo.setDownloadingState(0);
							largeInfo.setProgress(0.0F);
							ModularDownloadManagerRenJiao.getInstance(context).downloadLarge(largeInfo);
						} else if ("http://practice.example/Api/Question/GetLatestResource".equals(function)) {// 首次获取53天天练大模块信息
							largeInfo.setModuleAddress(resData.getString("ResUrl"));
							largeInfo.setModuleVersion(resData.getString("ResVersion"));
							largeInfo.setMD5(resData.getString("ResMD5"));
							ModularDownloadManagerRenJiao.getInstance(context).downloadLarge(largeInfo);
						} else if ("http://practice.example/Api/Question/GetUpdatedResource".equals(function)) {// 判断53天天练大模块是否有更新
							FileOperateRenJiao.clearFrescoCache();
							Toast_UtilRenJiao.ToastStringLong(context, "模块资源有更新，正在下载，请稍后...");
							largeInfo.setModuleAddress(resData.getString("ResUrl"));
							largeInfo.setModuleVersion(resData.getString("ResVersion"));
							largeInfo.setMD5(resData.getString("ResMD5"));
							largeInfo.setDownloadingState(0);
							largeInfo.setProgress(0.0F);
							ModularDownloadManagerRenJiao.getInstance(context).downloadLarge(largeInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if ("http://sync.example/api/HearResources/GetBookResources".equals(function)) {// 随身听
							Toast.makeText(context, "获取资源地址失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// Both codes re-enable the image first. A failed first fetch shows the expect
				// dialog, while a failed update check falls through to changeMoudlar, so the user
				// still enters the module already on disk.
				case ConstantRenJiao.REQUEST_POST_FAILED:
				case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
					img.setEnabled(true);
					if ("http://sync.example/api/Course/GetExerciseBookInfo".equals(function)
							|| "http://sync.example/Api/DataHand/GetModularLatestVersion".equals(function)
							|| "http://sync.example/api/HearResources/GetBookResources".equals(function)
							|| "http://practice.example/Api/Question/GetLatestResource".equals(function)) {// 敬请期待
						// 或获取大模块第一次下载信息失败
						DialogUtilRenJiao.createExpectDialog(context);
					} else if ("http://sync.example/api/Course/GetExerciseBookUpdate".equals(function)
							|| "http://sync.example/Api/DataHand/GetModularUpdate".equals(function)
							|| "http://practice.example/Api/Question/GetUpdatedResource".equals(function)) {// 判断模块是否有更新（获取下载地址）失败或
						// 无需更新
						changeMoudlar();
					} else if ("http://sync.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {// 获取加入班级状态失败，弹出加入班级提示弹窗
						// The dialog is given this handler; its confirm button is matched by the
						// DIALOG_BUTTON_CPNFIRM case below.
						DialogUtilRenJiao.createJoinClassTipPressShuoshuokanDialog(context, handler);
					}
					break;
				// A connection error on a first fetch or on the class check shows the
				// loading-failed dialog with this handler. An update check that cannot connect
				// opens the local module instead.
				case ConstantRenJiao.REQUEST_CONNECT_ERROR:
					img.setEnabled(true);
					if ("http://sync.example/api/Course/GetExerciseBookInfo".equals(function)
							|| "http://sync.example/Api/DataHand/GetModularLatestVersion".equals(function)
							|| "http://sync.example/api/HearResources/GetBookResources".equals(function)
							|| "http://practice.example/Api/Question/GetLatestResource".equals(function)) {// 获取第一次下载信息异常
						DialogUtilRenJiao.createLoadingFailedDialog(context, handler);
					} else if ("http://sync.example/api/Course/GetExerciseBookUpdate".equals(function)
							|| "http://sync.example/Api/DataHand/GetModularUpdate".equals(function)
							|| "http://practice.example/Api/Question/GetUpdatedResource".equals(function)) {// 判断模块是否有更新（获取下载地址）失败或
						// 无需更新
						changeMoudlar();
					} else if ("http://sync.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {// 获取加入班级状态异常，弹出“网络异常，请重新连接”弹窗
						DialogUtilRenJiao.createLoadingFailedDialog(context, handler);
					}
					break;
				// Re-sends the request whose address is still in function. getModularInfo and
				// getModularUpdate do not set function themselves, so this relies on it already
				// holding their address.
				case ConstantRenJiao.REQUEST_CONNECT_RESTART:
					if ("http://sync.example/Api/DataHand/GetModularLatestVersion".equals(function)) {// 请求模块下载地址
						getModularInfo();
					} else if ("http://sync.example/Api/DataHand/GetModularUpdate".equals(function)) {// 请求模块更新地址
						getModularUpdate();
					} else if ("http://sync.example/api/ClassInfo/GetUserSchoolAndClass".equals(function)) {// 请求判断是否已经绑定学校和班级
						bundleSchoolAndClassOrNot();
					} else if ("http://sync.example/api/HearResources/GetBookResources".equals(function)) {// 请求随身听
						// 内容地址
						getSuishentingResUrl();
					} else if ("http://sync.example/api/Course/GetExerciseBookInfo".equals(function)
							|| "http://practice.example/Api/Question/GetLatestResource".equals(function)) {// 请求大模块的第一次下载地址
						getLargeModularInfo();
					} else if ("http://sync.example/api/Course/GetExerciseBookUpdate".equals(function)
							|| "http://practice.example/Api/Question/GetUpdatedResource".equals(function)) {// 请求大模块最新下载地址
						getLargeModularUpdate();
					}
					break;
				// Opens the join-class screen for result with request code 4; the result goes to
				// the hosting Activity, not to this holder.
				case ConstantRenJiao.DIALOG_BUTTON_CPNFIRM:// 加入班级去按钮按下消息
					StatisticsRenJiao.onEvent(context, "btn_shuoshuokan_join_now");
					Intent intent = new Intent(context, JoinClassActivityRenJiao.class);
					intent.putExtra("moduleName", infor);
					context.startActivityForResult(intent, 4);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Logs one statistics event per module ID; MODULAR_ID[3] and MODULAR_ID[6] log nothing here.
	 */
	private void setDownloadStatistics() {
		if (infor.getModuleID().equals(ConstantRenJiao.MODULAR_ID[0])) {
			StatisticsRenJiao.onEvent(context, "youxue_module_tingdu");
		} else if (infor.getModuleID().equals(ConstantRenJiao.MODULAR_ID[1])) {
			StatisticsRenJiao.onEvent(context, "youxue_module_dub");
		} else if (infor.getModuleID().equals(ConstantRenJiao.MODULAR_ID[2])) {
			StatisticsRenJiao.onEvent(context, "youxue_module_tongbushuo");
		} else if (infor.getModuleID().equals(ConstantRenJiao.MODULAR_ID[4])) {
			StatisticsRenJiao.onEvent(context, "youxue_module_suishenting");
		} else if (infor.getModuleID().equals(ConstantRenJiao.MODULAR_ID[5])) {
			StatisticsRenJiao.onEvent(context, "youxue_module_lianxice");
		}
	}

	/**
	 * 给控件设置监听
	 */
	private void setOnClick() {
		// 点击大的功能模块首页按钮
		img.setGifClickListener(new ExtGifImageViewRenJiaoRenJiao.GifClickListener() {
			@Override
			public void onGifClick(View v) {
				// Disabled at once so a second tap cannot start another request before this one is
				// handled.
				v.setEnabled(false);
				// Cleared here so that only a state-8 tap made in this click can arm the
				// animation-completed path.
				gifCompleteFlag = false;
				// Large versus small is decided by infor's trimmed ID, even though the large
				// branch then reads largeInfo's state.
				if (Arrays.asList(ConstantRenJiao.LARGE_MODULAR_IDS).contains(infor.getModuleID().trim())) {// 如果是大的模块，按照大的模块的下载逻辑处理
					setLargeModularClickState(v);
				} else {// 如果是小的模块，按照小的模块的下载逻辑处理
					setModularClickState(v);
				}
			}
		});
		img.setGifAnimationCompletedListener(new ExtGifImageViewRenJiaoRenJiao.GifAnimationCompletedListener() {

			@Override
			public void onGifAnimationCompleted() {
				// Runs when the GIF animation ends and does something only when the last tap armed
				// the flag in state 8.
				if (gifCompleteFlag) {
					setDownloadStatistics();
					// The module opens or updates only through the NoPay callback; NeedPay is
					// empty, so nothing further happens on that side.
					PayCodeUtils mPayCodeUtils = new PayCodeUtils(context);
					mPayCodeUtils.JudeNeedPayCode(new PayCodeUtils.Listener() {

						@Override
						public void NoPay() {
							if (Arrays.asList(ConstantRenJiao.LARGE_MODULAR_IDS).contains(
									infor.getModuleID().trim())) {// 如果是大的模块，按照大的模块的下载逻辑处理
								// For a large module, only state 8 acts. Online it checks for an
								// update; offline it opens the module directly.
								if (largeInfo.getDownloadingState() == 8) {
									if (UtilsRenJiao.isNetworkAvailable(context)) {
										getLargeModularUpdate();
									} else {
										changeMoudlar();
									}
								}
							} else {
								// 是否需要更新
								switch (infor.getDownloadingState()) {
								// The unzip modules skip the update check even when online and
								// open directly, matching their forced state 8 from construction.
								case 8:
									if (UtilsRenJiao.isNetworkAvailable(context)) {
										if (Arrays.asList(ConstantRenJiao.UNZIP_MODULAR_IDS).contains(
												infor.getModuleID().trim())) {// 针对解压功能，针对解压功能显示特殊处理
											changeMoudlar();
										} else {
											// Set before the call because getModularUpdate does
											// not record its own address.
											function = "http://sync.example/Api/DataHand/GetModularUpdate";
											getModularUpdate();
										}
									} else {
										changeMoudlar();
									}
									break;
								default:
									break;
								}
							}
						}

						@Override
						public void NeedPay() {
						}
					}, infor.getModuleID());
					// Re-enabled right after the pay check is started, whichever callback it later
					// calls.
					img.setEnabled(true);
				}
			}
		});
		// 点击下载按钮
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the button tap to img.performClick(), the standard View method that fires
				// img's click handling.
				img.performClick();
			}
		});
	}

	/**
	 * State 8 goes straight to the update check, or to the module when offline, without the
	 * animation, the pay check or the unzip-module exception. Every other state plays the module
	 * sound and runs the small-module tap logic with img as the view.
	 */
	public void performClick() {
		if (infor.getDownloadingState() == 8) {
			if (UtilsRenJiao.isNetworkAvailable(context)) {
				// Set before the call because getModularUpdate does not record its own address.
				function = "http://sync.example/Api/DataHand/GetModularUpdate";
				getModularUpdate();
			} else {
				changeMoudlar();
			}
		} else {
			SoundEffectUtilRenJiao.setModularSound(context, infor.getModuleID());
			setModularClickState(img);
		}
	}

	/**
	 * 设置小的功能模块的点击状态
	 */
	private void setModularClickState(View v) {
		// 如果小模块不为空
		if (infor != null) {
			// 根据不同下载状态做不同操作
			switch (infor.getDownloadingState()) {
			// Only IDs in MODULAR_IDS fetch a download address. Any other ID shows the expect
			// dialog and re-enables the view.
			case 0:// 空闲，获取下载地址后下载
				Log.d(TAG, "onClick--->0");
				if (Arrays.asList(ConstantRenJiao.MODULAR_IDS).contains(infor.getModuleID().trim())) {
					if (UtilsRenJiao.isNetworkAvailable(context)) {// 有网络，获取下载地址等信息
						function = "http://sync.example/Api/DataHand/GetModularLatestVersion";
						getModularInfo();
					} else {// 无网络
						v.setEnabled(true);
						DialogUtilRenJiao.createLoadingFailedDialog(context, handler);
					}
				} else {
					DialogUtilRenJiao.createExpectDialog(context);
					v.setEnabled(true);
				}
				break;
			// Cancelling a queued task keeps partial progress. For example, progress 0.4 becomes
			// state 3 with the bar at 40, while progress 0 returns to state 0.
			case 1:// 等待中，删除队列中的下载任务
				Log.d(TAG, "onClick--->1");
				ModularDownloadManagerRenJiao.getInstance(context).cancelDownload(infor);
				if (infor.getProgress() > 0.0F) {
					infor.setDownloadingState(3);
				} else {
					infor.setDownloadingState(0);
				}
				setProgress();
				break;
			// A running download is always moved to paused state 3, whatever its progress.
			case 2:// 正在下载中，删除任务，改成暂停状态
				Log.d(TAG, "onClick--->2");
				ModularDownloadManagerRenJiao.getInstance(context).cancelDownload(infor);
				infor.setDownloadingState(3);
				setProgress();
				break;
			// Paused and failed downloads are re-queued with the address already in infor. When
			// one is queued, the image stays disabled until setProgress next runs.
			case 3:// 下载暂停，重新下载
			case 5:// 下载失败，重新下载
				Log.d(TAG, "onClick--->5");
				if (UtilsRenJiao.isNetworkAvailable(context)) {
					ModularDownloadManagerRenJiao.getInstance(context).download(infor);
				} else {
					v.setEnabled(true);
					Toast.makeText(context, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
				}
				break;
			// Case 4 has no break, so after logging it runs the state-6 code below.
			case 4:
				Log.d(TAG, "onClick--->4");
			case 6:// 发送状态消息，改成状态6并刷新显示
				// The unzip message carries infor itself as obj and is sent to this holder's own
				// handler before the state becomes 6.
				Message message = new Message();
				message.what = ConstantRenJiao.DOWNLOAD_START_UNZIP;
				message.obj = infor;
				handler.sendMessage(message);
				infor.setDownloadingState(6);
				setProgress();
				break;
			// Only arms the flag. The image stays disabled until the animation-completed listener
			// re-enables it.
			case 8:// 解压完，动画结束后判定是否需要更新或直接进入模块
				gifCompleteFlag = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置大功能模块的点击状态
	 */
	private void setLargeModularClickState(View v) {
		// 如果大模块不为空
		if (largeInfo != null) {
			// 根据不同状态做不同操作
			switch (largeInfo.getDownloadingState()) {
			// Unlike the small path, there is no MODULAR_IDS check here, and getLargeModularInfo
			// sets function itself.
			case 0:// 空闲，获取下载地址后下载
				Log.d(TAG, "onClick--->0");
				if (UtilsRenJiao.isNetworkAvailable(context)) {
					getLargeModularInfo();
				} else {
					v.setEnabled(true);
					DialogUtilRenJiao.createLoadingFailedDialog(context, handler);
				}
				break;
			// The large-module cancel path follows the same rules as the small one, through
			// cancelLargeDownload.
			case 1:// 等待中，删除任务
				Log.d(TAG, "onClick--->1");
				ModularDownloadManagerRenJiao.getInstance(context).cancelLargeDownload(largeInfo);
				if (largeInfo.getProgress() > 0.0F) {
					largeInfo.setDownloadingState(3);
				} else {
					largeInfo.setDownloadingState(0);
				}
				setProgress();
				break;
			case 2:// 正在下载中，删除任务，改成暂停状态
				Log.d(TAG, "onClick--->2");
				ModularDownloadManagerRenJiao.getInstance(context).cancelLargeDownload(largeInfo);
				largeInfo.setDownloadingState(3);
				setProgress();
				break;
			case 3:// 下载暂停，重新下载
			case 5:// 下载失败，重新下载
				Log.d(TAG, "onClick--->5");
				if (UtilsRenJiao.isNetworkAvailable(context)) {
					ModularDownloadManagerRenJiao.getInstance(context).downloadLarge(largeInfo);
				} else {
					v.setEnabled(true);
					Toast.makeText(context, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Log.d(TAG, "onClick--->4");
			case 6:// 发送状态消息，改成状态6并刷新显示
				Message message = new Message();
				message.what = ConstantRenJiao.DOWNLOAD_START_UNZIP;
				message.obj = largeInfo;
				handler.sendMessage(message);
				largeInfo.setDownloadingState(6);
				setProgress();
				break;
			case 8:// 解压完，动画结束后判定是否需要更新或直接进入模块
				gifCompleteFlag = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取小的功能模块下载信息
	 */
	private void getModularInfo() {
		// Callers must set function to this request's address first, because the handler and the
		// retry case match on it.
		try {
			JsonObject data = new JsonObject();
			data.addProperty("ModuleID", infor.getModuleID());
			data.addProperty("BookID", infor.getBookID());
			data.addProperty("SecondTitleID", infor.getSecondTitleID());
			data.addProperty("FirstTitleID", infor.getFirstTitleID());
			// Any exception while building or sending the request is turned into the
			// network-unavailable toast.
			new HttpPostRequestRenJiao(context, "http://sync.example/Api/DataHand/GetModularLatestVersion", data,
					handler, true);
		} catch (Exception e) {
			Toast.makeText(context, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 判断模块是否需要更新
	 */
	private void getModularUpdate() {
		// 设置参数
		try {
			JsonObject data = new JsonObject();
			data.addProperty("ModuleID", infor.getModuleID());
			data.addProperty("BookID", infor.getBookID());
			data.addProperty("SecondTitleID", infor.getSecondTitleID());
			data.addProperty("FirstTitleID", infor.getFirstTitleID());
			// Differs from getModularInfo only by also sending the version currently stored in
			// infor.
			data.addProperty("ModuleVersion", infor.getModuleVersion());
			// 请求接口，获取资源地址等信息
			new HttpPostRequestRenJiao(context, "http://sync.example/Api/DataHand/GetModularUpdate", data, handler,
					false);
		} catch (Exception e) {
			Toast.makeText(context, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 获取大的功能模块下载信息
	 */
	private void getLargeModularInfo() {
		// The branch is chosen by infor's module ID, but the other path sends largeInfo's ID and
		// book ID.
		if (ConstantRenJiao.MODULAR_ID[6].equals(infor.getModuleID())) {// 53天天练
			function = "http://practice.example/Api/Question/GetLatestResource";
			Map<String, String> data = new HashMap<String, String>();
			// This path sends a plain string map with the course ID from preferences, through
			// HttpPostRequest2RenJiao and without a try/catch.
			data.put("OtherBookID", UtilsRenJiao.sharePreGet(context, "CurrentCourseID"));
			new HttpPostRequest2RenJiao(context, function, data, handler, true);
		} else {// 非53天天练
			function = "http://sync.example/api/Course/GetExerciseBookInfo";
			// 设置参数
			try {
				JsonObject data = new JsonObject();
				data.addProperty("ModuleID", largeInfo.getModuleID());
				data.addProperty("CourseID", largeInfo.getBookID());
				// 请求接口，获取资源地址等信息
				new HttpPostRequestRenJiao(context, function, data, handler, true);
			} catch (Exception e) {
				Toast.makeText(context, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断大模块是否需要更新
	 */
	private void getLargeModularUpdate() {
		// Mirrors getLargeModularInfo and adds the version currently stored in largeInfo.
		if (ConstantRenJiao.MODULAR_ID[6].equals(infor.getModuleID())) {// 53天天练
			function = "http://practice.example/Api/Question/GetUpdatedResource";
			Map<String, String> data = new HashMap<String, String>();
			data.put("OtherBookID", UtilsRenJiao.sharePreGet(context, "CurrentCourseID"));
			data.put("ResVersion", largeInfo.getModuleVersion());
			new HttpPostRequest2RenJiao(context, function, data, handler, true);
		} else {
			function = "http://sync.example/api/Course/GetExerciseBookUpdate";
			// 设置参数
			try {
				JsonObject data = new JsonObject();
				data.addProperty("ModuleID", largeInfo.getModuleID());
				data.addProperty("CourseID", largeInfo.getBookID());
				data.addProperty("Version", largeInfo.getModuleVersion());
				// 请求接口，获取资源地址等信息
				new HttpPostRequestRenJiao(context, function, data, handler, false);
			} catch (Exception e) {
				Toast.makeText(context, R.string.str_network_inavailable, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records its own address in function before sending, so a retry after a connection error
	 * re-sends it.
	 */
	private void bundleSchoolAndClassOrNot() {
		function = "http://sync.example/api/ClassInfo/GetUserSchoolAndClass";
		JsonObject data = new JsonObject();
		// The user ID is read from preferences, not from the module info.
		data.addProperty("UserID", UtilsRenJiao.sharePreGet(context, "UserID"));
		new HttpPostRequestRenJiao(context, function, data, handler, false);
	}

	/**
	 * Records its own address, so the success, failure and retry cases can recognise the answer.
	 */
	private void getSuishentingResUrl() {
		function = "http://sync.example/api/HearResources/GetBookResources";
		JsonObject data = new JsonObject();
		data.addProperty("BookID", UtilsRenJiao.sharePreGet(context, "CurrentCourseID"));
		new HttpPostRequestRenJiao(context, function, data, handler, false);
	}

	/**
	 * 进入到点读界面
	 */
	private void getInEbook() {
		// Both info objects are passed as Gson JSON strings; a null largeInfo is written as the
		// text "null". eventMsg must be non-null here.
		StatisticsRenJiao.onEvent(context, "click_module_diandu");
		Intent intent = new Intent();
		intent.setClass(context, DianDuActivityRenJiao.class);
		Bundle bundle = new Bundle();
		bundle.putString("largeModuleName", new Gson().toJson(largeInfo));
		bundle.putString("moduleName", new Gson().toJson(infor));
		bundle.putString("catalogue.json", eventMsg.getCatalogueArray().toString());
		bundle.putInt("currStairIndex", eventMsg.getStairIndex());
		bundle.putInt("currSecondaryIndex", eventMsg.getSecondaryIndex());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 文件解压完或更新完 直接进入模块
	 */
	private void changeMoudlar() {
		// 根据不同模块跳转
		if (ConstantRenJiao.MODULAR_ID[0].equals(infor.getModuleID().trim())) {// 点读
			if (listener != null) {
				getInEbook();
			}
		} else if (ConstantRenJiao.MODULAR_ID[1].equals(infor.getModuleID().trim())) {// 配音秀
			StatisticsRenJiao.onEvent(context, "btn_module_dub");
			Intent intent = new Intent();
			intent.setClass(context, MainActivityRenJiao.class);
			Bundle bundle = new Bundle();
			bundle.putString("BookID", infor.getBookID());
			bundle.putString("FirstTitleID", infor.getFirstTitleID());
			bundle.putString("SecondTitleID", infor.getSecondTitleID());
			bundle.putString("ModularID", infor.getModuleID());
			bundle.putString("SourcePath", infor.getUnzipFileName());
			bundle.putString("IsActive", infor.getIsActive());
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (ConstantRenJiao.MODULAR_ID[2].equals(infor.getModuleID().trim())) {// 说说看
			StatisticsRenJiao.onEvent(context, "click_module_shuoshuokan");
			// For the two listed AppID values, class membership is checked first and the speaking
			// module opens from the handler. Every other AppID opens it directly.
			if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_1")
					|| ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_2")) {
				bundleSchoolAndClassOrNot();
			} else {
				new ActionDoRenJiao(context, infor).doNetGetSpeakInfo();
			}
		} else if (ConstantRenJiao.MODULAR_ID[3].equals(infor.getModuleID().trim())) {// 随身听
			StatisticsRenJiao.onEvent(context, "click_module_suishenting");
			getSuishentingResUrl();
		} else if (ConstantRenJiao.MODULAR_ID[4].equals(infor.getModuleID().trim())) {// 随身听
			StatisticsRenJiao.onEvent(context, "click_module_suishenting");
			getSuishentingResUrl();
		} else if (ConstantRenJiao.MODULAR_ID[6].equals(infor.getModuleID().trim())) {// 53天天练
			// This module only logs here and opens no screen.
			Log.d(TAG, "进入53天天练");
		} else if (ConstantRenJiao.MODULAR_ID[5].equals(infor.getModuleID().trim())) {// 练习册
			Log.d("changeMoudlar", "largeInfo.getUnzipFileName(): " + largeInfo.getUnzipFileName());
			Intent intent = new Intent();
			intent.setClass(context, WorkBookActivityRenJiao.class);
			Bundle bundle = new Bundle();
			bundle.putString("FirstIitleID", infor.getFirstTitleID());
			bundle.putString("SecondIitleID", infor.getSecondTitleID());
			// The workbook path comes from largeInfo, while the title IDs come from infor.
			bundle.putString("ResPath", largeInfo.getUnzipFileName());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Supplies the catalogue array and the two indexes to the reading and listen screens; it is
	 * replaced with the other data in setData.
	 */
	private ReadingEventMsgRenJiao eventMsg;

	/**
	 * 给模块设置标题名和默认图片名
	 */
	public void setDisplayContent() {
		// Zero is kept when no module ID matches, and in that case setGifs receives 0 for both
		// icons.
		int icon = 0;
		int pressedIcon = 0;
		List<PurchaseInfoRenJiao> list = new PurchaseInfoDaoRenJiao().getList();
		String courseId = SharedPreferencesUtilsRenJiao.sharePreGet(context, "CurrentCourseID");
		if (list != null) {
			list.contains(new PurchaseInfoRenJiao(courseId));
		}

		name.setTypeface(normal);
		name.setTextColor(context.getResources().getColor(R.color.text_color_orange));
		// The same index is used for MODULAR_ID, MODULAR_DEFAULT_GIF and MODULAR_PRESSED_GIF, so
		// the other two arrays must be at least as long as MODULAR_DEFAULT_GIF.
		for (int i = 0; i < ConstantRenJiao.MODULAR_DEFAULT_GIF.length; i++) {
			if (infor.getModuleID() != null && infor.getModuleID().trim().equals(ConstantRenJiao.MODULAR_ID[i])) {
				icon = ConstantRenJiao.MODULAR_DEFAULT_GIF[i];
				pressedIcon = ConstantRenJiao.MODULAR_PRESSED_GIF[i];
				// When the MODULAR_ID[1] module has IsActive equal to "1", the pumpkin pair
				// replaces the table icons.
				if (infor.getModuleID().trim().equals(ConstantRenJiao.MODULAR_ID[1])
						&& infor.getIsActive() != null && infor.getIsActive().equals("1")) {// 配音秀已激活时显示南瓜图标
					icon = R.drawable.icon_pumpkin_default;
					pressedIcon = R.drawable.icon_pumpkin_pressed;
				}
				break;
			}

		}
		img.setBackground(null);
		img.setGifs(icon, pressedIcon);
		// The module name must be non-null because it is trimmed without a check.
		name.setText(infor.getModuleName().trim());
		setProgress();
	}

	/**
	 * 根据模块下载状态设置控件
	 */
	public void setProgress() {
		// As in the tap handler, large versus small is decided by infor's ID.
		if (Arrays.asList(ConstantRenJiao.LARGE_MODULAR_IDS).contains(infor.getModuleID().trim())) {
			setLargeProgress();// 设置大的模块显示的状态
		} else {
			setTinyProgress();// 设置小的模块显示的状态
		}
		// This re-enable is what ends the disabled period of most taps.
		img.setEnabled(true);
	}

	/**
	 * 小的模块控件的显示状态
	 */
	public void setTinyProgress() {
		// 如果不为空，判断其下载状态,根据不同状态设置不同的UI状态
		if (infor != null) {
			switch (infor.getDownloadingState()) {
			case 0:// 空闲，按钮状态
				progress.setVisibility(View.INVISIBLE);
				download.setVisibility(View.VISIBLE);
				// The label and the button stay hidden until infor holds a non-empty module
				// address.
				if (infor.getModuleAddress() == null || infor.getModuleAddress().equals("")) {
					name.setVisibility(View.INVISIBLE);
					download.setVisibility(View.INVISIBLE);
				} else {
					name.setVisibility(View.VISIBLE);
					download.setVisibility(View.VISIBLE);
				}
				download.setBackgroundResource(R.drawable.icon_module_download_normal);
				break;
			case 1:// 等待状态，进度条一直转
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
				download.setBackgroundResource(R.drawable.icon_module_downloading);
				break;
			case 2:// 正在下载中，进度条显示实际进度
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
				// The fraction is scaled and truncated, so a progress of 0.456 shows as 45.
				progress.setProgress((int) (infor.getProgress() * 100));
				download.setBackgroundResource(R.drawable.icon_module_downloading);
				break;
			case 3:// 暂停状态，按钮为下载状态
				download.setVisibility(View.VISIBLE);
				// A pause with some progress keeps the bar and hides the label. A pause at zero
				// shows the label instead.
				if (infor.getProgress() > 0.0F) {
					name.setVisibility(View.INVISIBLE);
					progress.setVisibility(View.VISIBLE);
					progress.setProgress((int) (infor.getProgress() * 100));
				} else {
					name.setVisibility(View.VISIBLE);
					progress.setVisibility(View.INVISIBLE);
				}
				download.setBackgroundResource(R.drawable.icon_module_download_normal);
				break;
			// Only the button changes, so the label and the bar keep whatever the previous state
			// left.
			case 5:// 下载失败，显示下载按钮
				download.setVisibility(View.VISIBLE);
				download.setBackgroundResource(R.drawable.icon_module_download_normal);
				break;
			// A finished module shows only its label.
			case 8:// 解压完，下载按钮不可见
				name.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				download.setVisibility(View.INVISIBLE);
				break;
			// States without a case here, such as 4 and 6, leave all three views as they were.
			default:
				break;
			}
		}
	}

	/**
	 * 大模块控件的显示状态
	 */
	public void setLargeProgress() {
		// 如果不为空，判断其下载状态,根据不同状态设置不同的UI状态
		if (largeInfo != null) {
			switch (largeInfo.getDownloadingState()) {
			// Unlike the small tile, the label and the button are shown whether or not an address
			// is known.
			case 0:// 空闲，按钮状态
				progress.setVisibility(View.INVISIBLE);
				download.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
				download.setBackgroundResource(R.drawable.icon_module_download_normal);
				break;
			case 1:// 等待状态，进度条一直转
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
				download.setBackgroundResource(R.drawable.icon_module_downloading);
				break;
			case 2:// 正在下载中，进度条显示实际进度
				name.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				download.setVisibility(View.VISIBLE);
				progress.setProgress((int) (largeInfo.getProgress() * 100));
				download.setBackgroundResource(R.drawable.icon_module_downloading);
				break;
			case 3:// 暂停状态，按钮为下载状态
				download.setVisibility(View.VISIBLE);
				if (largeInfo.getProgress() > 0.0F) {
					name.setVisibility(View.INVISIBLE);
					progress.setVisibility(View.VISIBLE);
					progress.setProgress((int) (largeInfo.getProgress() * 100));
				} else {
					name.setVisibility(View.VISIBLE);
					progress.setVisibility(View.INVISIBLE);
				}
				download.setBackgroundResource(R.drawable.icon_module_download_normal);
				break;
			case 5:// 下载失败，显示下载按钮
				download.setVisibility(View.VISIBLE);
				download.setBackgroundResource(R.drawable.icon_module_download_normal);
				break;
			case 8:// 解压完，下载按钮不可见
				name.setVisibility(View.VISIBLE);
				progress.setVisibility(View.INVISIBLE);
				download.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			// Re-enabled only when largeInfo exists; setProgress re-enables the image again in any
			// case.
			img.setEnabled(true);
		}
	}

	/**
	 * 给控件设置数据并刷新显示
	 * 
	 * @param infor
	 */
	public void setData(LargeModularInfoRenJiao largeInfo, ModularInforRenJiao infor, ReadingEventMsgRenJiao eventMsg) {
		// A null infor keeps all three old fields and only redraws. Otherwise largeInfo and
		// eventMsg are replaced even when null. specialDisposeDownloadState is not run again for
		// the new infor.
		if (infor != null) {
			this.largeInfo = largeInfo;
			this.infor = infor;
			this.eventMsg = eventMsg;
		}
		setDisplayContent();
	}

	/**
	 * 获取控件数据
	 */
	public ModularInforRenJiao getData() {
		// Returns only the small-module info; largeInfo is not exposed.
		return infor;
	}

	/**
	 * 获取控件的根布局，用于添加到父布局添加监听。
	 * 
	 * @return
	 */
	public View getRootView() {
		// Null if the constructor skipped initView because infor or context was null.
		return rootView;
	}
}
