/*
 * Runs a line-by-line dubbing screen: it plays a decrypted video one dialogue line at a time,
 * records the user's voice over each muted line, shows the scores, and once every line is scored
 * it merges the recordings with the background audio and opens the result screen. UI callbacks,
 * timer tasks and the recording manager do little work themselves; they post message codes to the
 * shared handler, which runs on the main thread and updates the list of line beans (tlackBeans)
 * and the gallery adapter. The selected index (currentItem), the playing index
 * (currentPlayPosition), the current line's start and end times and a set of flags (isPrimis,
 * isStart, isErr, isPause, isMerge, isBox, isNext) are shared by all of these paths. A recording
 * runs onStartDub, then STOP_DUB after the line's length, then onStopDub, then a DUB_RECORD_RESULT
 * or DUB_RECORD_ERROR message. Leaving with recordings made writes the work as JSON to the drafts
 * file, and a later launch with type 0 for the same ID restores it.
 */
package com.valrelio.sysclearning.dub.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.bean.WordResultRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.UpLoadFileBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao.TlackBean;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.DubItemStartdubAdapterRenJiao;
import com.valrelio.sysclearning.dub.adpter.DubItemStartdubAdapterRenJiao.OnPlayRecorderListener;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.CheckPermissionUtilsRenJiao;
import com.valrelio.sysclearning.dub.utils.DubRecordManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao.OnQueueComplete;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.MediaToolsRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.StringHelperRenJiao;
import com.valrelio.sysclearning.dub.utils.TestRenJiao;
import com.valrelio.sysclearning.dub.weight.MyGalleryRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.utils.VoiceEvaluateRenJiao;
import com.valrelio.sysclearning.widght.ExtGifDrawableRenJiao;
import com.valrelio.sysclearning.widght.ExtGifImageViewRenJiaoRenJiao;
import com.valrelio.sysclearning.widght.ExtGifImageViewRenJiaoRenJiao.GifClickListener;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixdador.libffmpeg.callback.ComposeCallback;
import com.ixdador.libffmpeg.entity.ComposeAudioInfo;
import com.ixdador.libffmpeg.function.ComposeAudios;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.MultiCallback;

/**
 * Dubbing activity; it is also the adapter's OnPlayRecorderListener, so the adapter can ask it to
 * replay a line's recording through onPlayRecorder.
 */
public class StartAtyRenJiao extends BaseActivityRenJiao implements OnClickListener,
		OnPlayRecorderListener {
	/**
	 * Used both as the log tag and as the key under which decrypted paths are requested from and
	 * later cleared with AppCipherRenJiao.
	 */
	private static final String TAG = "StartAty";
	/**
	 * Sent by initView when any of the three media files is missing; the spinner it shows is
	 * hidden again in onPrepared.
	 */
	private static final int SHOW_LOADING_PROGRESS = 8;
	// MediaController的隐藏
	private static final int HIDE_MEDIA_CONTROLLER = 10;
	// 更新进度
	private static final int UPDATE_PROGRESS = 11;
	// 进度条实时更新
	private final static int CHANGE_SEKKBAR_PROGRESS = 9;

	/**
	 * Posted by myTask once the line's length has passed since recording began; the handler then
	 * ends the recording.
	 */
	private static final int STOP_DUB = 12;
	// 上传封面图片
	private static final int LOAD_IMG = 13;
	/**
	 * Posted every 20 ms by the timer that play() starts; the handler pauses the video once it
	 * reaches the current line's end.
	 */
	private static final int STOP_PLAY = 14;
	/**
	 * ANIMI and ANIMI2 are posted by the two scale animations at their end, each starting the
	 * other, so the preview button keeps pulsing.
	 */
	private static final int ANIMI = 15;
	private static final int ANIMI2 = 16;
	/**
	 * Makes the handler read the existing drafts file on a worker thread before merging the
	 * current item into it (see message 1).
	 */
	private static final int INPUT_MY_JSON = 6;
	// 倒计时更新通知
	public static final int DAOJISHI = 17895699;
	// 录音结束通知
	public static final int OVERRECORD = 17895700;

	// 录音成功
	public static final int DUB_RECORD_RESULT = 2097154;
	// 录音出错
	public static final int DUB_RECORD_ERROR = 2097153;
	// 最大音量
	public static final int MAXV0LUME = 20;

	private static final int DOWNLOAD_FULL_VIDEO = 7;

	/**
	 * Key handed to AppCipherRenJiao.getDecryptedPath for every media path; set in onCreate from
	 * PayCodeUtils before initView needs it.
	 */
	public String pchKey;

	/**
	 * Surface the video player renders into; the player itself is built in SurfaceListener once
	 * this surface exists.
	 */
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Released in ReleaseRes when set; recording goes through recordManager.
	 */
	private MediaRecorder mRecorder;
	/**
	 * Plays the full video; it is rebuilt on every surfaceCreated and muted while the user records
	 * or replays a recording.
	 */
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private TextView tv_num;
	private ProgressBar pBar;

	// 有声Mp4
	private File fullVideoFile;
	// 无声Mp4
	private File silentVideoFile;
	// 背景音乐
	private File bgSoundFile;

	/**
	 * img_record starts a recording, img_yulan is the pulsing preview button, iv_go_back leaves
	 * the screen.
	 */
	private ImageView img_btn, img_record, img_yulan, iv_go_back;
	/**
	 * left_img jumps to the first unscored line, right_img merges and previews once every line is
	 * scored, mediacontroller_layout is the bottom control bar.
	 */
	private PercentRelativeLayout left_img, right_img, mediacontroller_layout;
	private Button mediacontroller_play_pause;
	private TextView mediacontroller_time_total;
	private TextView mediacontroller_time_current;
	/**
	 * Created in initView with this activity's handler, so its results come back as handler
	 * messages.
	 */
	private DubRecordManagerRenJiao recordManager;
	/**
	 * Spinner shown while the recordings are merged; surfaceCreated also checks it so that a
	 * surface rebuilt during merging keeps the current line index.
	 */
	private ProgressDialog dlgMixing;
	// 手机缓存路径
	private File myDubCachePath = null;

	/**
	 * Directory of this video's resources (pString), created in initView; surfaceCreated only
	 * builds a player when it is set.
	 */
	private File cachePath = null;
	/**
	 * timer and task watch playback of the current line and are replaced on each play() call.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * While true, setProgress returns 0 and the once-a-second progress loop stops rescheduling
	 * itself.
	 */
	private boolean mDragging;
	private MyGalleryRenJiao gallery;
	private DubItemStartdubAdapterRenJiao myAdapter;
	/**
	 * duration is the countdown used by testTask; startTime and endTime are the current line's
	 * bounds in ms, firstTime the previous line's end (0 for the first line).
	 */
	private int duration = 1000, startTime = -1, endTime = -1, firstTime;
	private ExtGifImageViewRenJiaoRenJiao gifView;
	/**
	 * Plays the user's own recording of a line, separate from the video player.
	 */
	private MediaPlayer audioMediaPlayer;
	/**
	 * Line index the video player is playing; -1 until surfaceCreated sets it, and restored from
	 * tempCurrentPlayPosition after a pause.
	 */
	private int currentPlayPosition = -1;
	/**
	 * beforeItem remembers the last line handled in onItemSelected, so re-selecting the same line
	 * does not restart playback.
	 */
	private int currentItem = 0, beforeItem = 0;
	// 接受进来的IntentBean
	private VoiceItemBeanRenJiao itemBean = null;
	// 录制后的数据源
	private ArrayList<TlackBean> tlackBeans = new ArrayList<TlackBean>();

	// 接收消息
	Handler handler = new Handler() {
		// Dispatch point for every message code above; the handler is created while the activity
		// is built on the main thread, so each case may touch views and the adapter directly.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INPUT_MY_JSON:
				// The file is read on a worker thread so the UI does not block; the text is handed
				// back to the handler as message 1.
				new Thread() {
					@Override
					public void run() {
						File myjson = new File(ConfigureRenJiao.file_dub_drafts);
						try {
							FileInputStream fis = new FileInputStream(myjson);
							InputStreamReader isr = new InputStreamReader(fis);
							BufferedReader br = new BufferedReader(isr);
							StringBuffer str = new StringBuffer();
							String line = "";
							// readLine drops the line breaks, so the joined text is the JSON
							// without newlines, which the parser accepts.
							while ((line = br.readLine()) != null) {
								str.append(line);
							}
							String json = str.toString();
							br.close();
							isr.close();
							// Message 1 with the file text under the Bundle key "str"; case 1
							// merges the current item into that list.
							Message mess = handler.obtainMessage(1);
							// 创建Bandle对象
							Bundle bundle = new Bundle();
							// 在Bundle对象中存入数据
							bundle.putString("str", json);
							// 将Bundle对象赋给Message
							mess.setData(bundle);

							handler.sendMessage(mess);
						} catch (IOException e) {
							// On a read failure only the stack trace is printed, no message 1 is
							// sent, so the save flow stops here.
							e.printStackTrace();
						}
					}
				}.start();
				break;
			// Builds the drafts list: the current item first, then each stored draft whose ID
			// differs. When save() sends message 1 directly there is no "str", so the list holds
			// only the current item. Example: stored IDs [A, B] and current item A give [A
			// (current), B].
			case 1:
				Gson gson = new Gson();
				ArrayList<VoiceItemBeanRenJiao> itemBeans = new ArrayList<VoiceItemBeanRenJiao>();
				Calendar cal = Calendar.getInstance();
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				itemBean.setMonth(month + "");
				itemBean.setDay(day + "");
				// Storing the dub folder lets a later launch with type != 0 take it back through
				// getCacheFile in initView.
				if (myDubCachePath != null) {
					itemBean.setCacheFile(myDubCachePath.getAbsolutePath());
				}
				// Same head-source rule that initView uses for pString: type 0 takes fileUrl when
				// Type is 1 and the application's head source otherwise; other types keep the
				// bean's own value.
				if (type == 0) {
					if (Type == 1) {
						itemBean.setHeadSource(fileUrl);
					} else {
						itemBean.setHeadSource(SysApplicationRenJiao.getInstance()
								.getHeadSource());
					}
				} else {
					itemBean.setHeadSource(itemBean.getHeadSource());
				}

				// Children are taken from the adapter so the saved draft holds each line's score,
				// words and recording URL.
				ArrayList<TlackBean> chBeans = myAdapter.getDate();
				if (!isNull(spString)) {
					itemBean.setPlayURL(spString);
				}

				itemBean.setChildren(chBeans);
				// readCacheDate only restores drafts whose save type is 1.
				itemBean.setSaveType(1);
				itemBean.setVideoType(Type);
				itemBeans.add(itemBean);
				if (msg.getData().getString("str") != null) {
					String str = msg.getData().getString("str");
					ArrayList<VoiceItemBeanRenJiao> iBeans = KingSoftParasJsonRenJiao
							.getListByJson(str, VoiceItemBeanRenJiao.class);
					if (iBeans != null && iBeans.size() > 0) {
						for (int i = 0; i < iBeans.size(); i++) {
							// The current item's ID must be non-null here, since equals is called
							// on it; a stored entry with the same ID is dropped so only one copy
							// per ID is written.
							if (itemBean.getID().equals(iBeans.get(i).getID())) {
								// Stepping i back keeps the loop on the element that moved into
								// the removed slot.
								iBeans.remove(i);
								i--;
							} else {
								itemBeans.add(iBeans.get(i));
							}
						}
					}
				}

				// Serialised on the main thread so the worker below only writes a finished string.
				final String jsonString = gson.toJson(itemBeans);
				new Thread() {
					@Override
					public void run() {
						File myjson = new File(ConfigureRenJiao.file_dub_drafts);
						BufferedWriter bw;
						try {
							bw = new BufferedWriter(new FileWriter(myjson));
							String s = jsonString;
							// Each character passes through the BufferedWriter's buffer, so this
							// is not one disk write per character.
							for (int i = 0; i < s.length(); i++) {
								bw.write(s.charAt(i));
							}
							bw.close();
							// Resolves to the enclosing handler's sendEmptyMessage, so case 2 runs
							// back on the main thread; after an IOException it is not sent and the
							// activity stays open.
							sendEmptyMessage(2);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;

			// End of the save flow: dismiss the progress dialog, toast that the draft is saved,
			// stop any recording and leave the screen.
			case 2:
				S_DialogUtilRenJiao.dismissDialog();
				BaseActivityRenJiao.ShowToast(StartAtyRenJiao.this, "已保存到草稿箱");
				TestRenJiao.Clear();
				if (recordManager != null) {
					recordManager.stop();
				}
				finish();
				CheckActivityOut();
				break;

			case SHOW_LOADING_PROGRESS:
				pBar.setVisibility(View.VISIBLE);
				break;
			// 实时更新进度条
			case CHANGE_SEKKBAR_PROGRESS:
				int pos = setProgress();
				try {
					// The loop ends when the user drags or playback is paused; exceptions from a
					// released or missing player are swallowed so the loop just stops.
					if (!mDragging && mediaPlayer.isPlaying()) {
						msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}
				} catch (Exception e) {
				}
				break;
			case HIDE_MEDIA_CONTROLLER:
				hide();
				break;
			// Posted every 10 ms while recording; the current line's progress grows by 10 and is
			// held at progressmax. Because the check comes before adding, a max of 2355 goes 2350
			// -> 2360 and is pulled back to 2355 on the next tick.
			case UPDATE_PROGRESS:
				VoiceItemBeanRenJiao.TlackBean beanPress = (TlackBean) myAdapter
						.getItem(currentItem);
				int progress = beanPress.getCurrentprogress() + 10;
				if (beanPress.getCurrentprogress() < beanPress.getProgressmax()) {
					beanPress.setCurrentprogress(progress);
				} else {
					beanPress.setCurrentprogress(beanPress.getProgressmax());
				}
				// Written back into tlackBeans and handed to the adapter so the line's progress
				// bar redraws.
				tlackBeans.set(currentItem, beanPress);
				myAdapter.setDate(tlackBeans);
				break;

			// Stops the current recording: timers first, so no new STOP_DUB or UPDATE_PROGRESS
			// ticks are scheduled, then the line's flags, the record button and the recorder.
			case STOP_DUB:

				final VoiceItemBeanRenJiao.TlackBean beanEnd = (TlackBean) myAdapter
						.getItem(currentItem);
				if (myTimer != null) {
					myTimer.cancel();
					myTimer = null;
				}

				if (myTask != null) {
					myTask.cancel();
					myTask = null;
				}
				if (progressTimer != null && progressTask != null) {
					progressTimer.cancel();
					progressTimer = null;
					progressTask.cancel();
					progressTask = null;
				}

				// The line is marked finished but not checked; it only becomes checked when
				// DUB_RECORD_RESULT arrives.
				beanEnd.setDubFinishType(true);
				beanEnd.setDubPlayingType(false);
				beanEnd.setCheck(false);
				tlackBeans.set(currentItem, beanEnd);
				myAdapter.setDate(tlackBeans);
				gifView.setVisibility(View.GONE);
				img_record.setVisibility(View.VISIBLE);
				// onStopDub receives false here, because the playing flag was cleared just above.
				onStopRecorder(currentItem);
				onStopDub(currentItem, beanEnd.isDubPlayingType());
				gallery.setNoScroll(false);
				break;
			// Uploads the cover image found under pString as a multipart POST with a 10 s connect
			// timeout; on success it fills voicePraiseBean and queues a post whose reply reaches
			// onComplete with tag 1.
			case LOAD_IMG:
				String url = HttpLocRenJiao.UPLOAD_IMG;
				File file = new File(pString + itemBean.getVideoCover());
				RequestParams params = new RequestParams(url);
				params.setConnectTimeout(10000);
				params.setMultipart(true);
				params.addBodyParameter("file", file);
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						BaseActivityRenJiao
								.ShowToast(StartAtyRenJiao.this, "上传图片失败");
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						IMGBean = gson.fromJson(arg0, UpLoadFileBeanRenJiao.class);
						if (IMGBean != null && IMGBean.getData() != null) {
							HashMap<String, String> mapPost = new HashMap<String, String>();
							String post = "";
							voicePraiseBean.setAppID(ConfigureRenJiao.AppID);
							String userID = UtilsRenJiao.sharePreGet(
									StartAtyRenJiao.this, "UserID");
							voicePraiseBean.setUserId(userID);
							voicePraiseBean.setBookID(itemBean.getBookID());

							voicePraiseBean.setVideoNumber(itemBean.getVideoNumber());
							voicePraiseBean.setVideoFileId(MP4Bean.getData().getID()
									+ "");
							ArrayList<VoicePraiseBeanRenJiao.VoiceaAhievementBean> list = new ArrayList<VoicePraiseBeanRenJiao.VoiceaAhievementBean>();
							float totalScore = 0;
							for (int i = 0; i < tlackBeans.size(); i++) {
								VoiceItemBeanRenJiao.TlackBean endBean = (TlackBean) myAdapter
										.getItem(i);
								totalScore += endBean.getScore();
								VoicePraiseBeanRenJiao.VoiceaAhievementBean cAhievementBean = new VoicePraiseBeanRenJiao.VoiceaAhievementBean();
								cAhievementBean.setDialogueScore(endBean.getScore());
								list.add(cAhievementBean);
							}

							voicePraiseBean
									.setTotalScore(totalScore
											/ (float) tlackBeans.size());
							voicePraiseBean.setChildren(list);
							voicePraiseBean.setVideoImageAddress(IMGBean.getData()
									.getID());
							voicePraiseBean
									.setVideoReleaseAddress("YOUR_VIDEO_RELEASE_ADDRESS_ID");
							voicePraiseBean.setIsEnableOss(1);
							post = JSONUtilRenJiao.convertObjectToJSONData(voicePraiseBean);
							System.out.println("onSuccess post => " + post);
							mapPost.put("Data", post);

							String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.INSTER;
							S_DialogUtilRenJiao.showProgressDialogCancel(StartAtyRenJiao.this);
							mHttpClient.startQueuePost(url, mapPost, 1);
						}
					}
				});
				break;
			// 播放到当前句子结束时暂停
			case STOP_PLAY:
				if (mediaPlayer != null
						&& mediaPlayer.getCurrentPosition() >= endTime) {
					// Drops checks already queued so they do not run again after the pause.
					if (handler.hasMessages(STOP_PLAY)) {
						handler.removeMessages(STOP_PLAY);
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					if (task != null) {
						task.cancel();
						task = null;
					}

					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					// 如果播放器的控制栏没有显示，先显示它
					if (mediacontroller_layout.getVisibility() == View.GONE) {
						mediacontroller_layout.setVisibility(View.VISIBLE);
						iv_go_back.setVisibility(View.VISIBLE);
						// 设置显示标识为true
						mShowing = true;
						if (mediaPlayer != null) {
							mediacontroller_play_pause
									.setBackgroundResource(R.drawable.dub_mediacontroller_play);
							mediacontroller_play_pause.setVisibility(View.VISIBLE);
						}
					}
				}

				break;
			case ANIMI:
				// isFinishing breaks the animation loop once the screen is closing.
				if (!isFinishing()) {
					setAnimal2();
				}
				break;
			case ANIMI2:
				if (!isFinishing()) {
					setAnimal();
				}
				break;
			// arg1 is the failed line's index. The 10 s evaluation timeout is cancelled and
			// recording is allowed again.
			case DUB_RECORD_ERROR:
				if (checkTime != null) {
					checkTime.cancel();
					checkTime = null;
				}
				if (checkTask != null) {
					checkTask.cancel();
					checkTask = null;
				}
				img_btn.setBackgroundResource(R.drawable.check);
				isPrimis = true;
				final int tp = msg.arg1;
				isErr = true;
				// If recording has already stopped (onStopDub cleared isStart), the line is reset
				// here; while still recording, isErr stays true and onStopDub performs the reset
				// when STOP_DUB arrives.
				if (!isStart) {

					VoiceItemBeanRenJiao.TlackBean errBean = (TlackBean) myAdapter
							.getItem(tp);
					errBean.setScore(0);
					errBean.setCheck(false);
					errBean.setWords(null);
					errBean.setDubPlayingType(false);
					errBean.setDubFinishType(false);
					tlackBeans.set(tp, errBean);
					myAdapter.setDate(tlackBeans);
					ShowToast(StartAtyRenJiao.this, "评测失败");
					S_DialogUtilRenJiao.dismissDialog();
					// getNum counts the unscored lines, so the failed line counts again.
					tv_num.setText(getNum() + "");
					right_img.setVisibility(View.INVISIBLE);
					isErr = false;
				}
				break;
			// obj carries the evaluation JSON and arg1 the line's index; a result also cancels the
			// 10 s timeout.
			case DUB_RECORD_RESULT:
				if (checkTime != null) {
					checkTime.cancel();
					checkTime = null;
				}
				img_btn.setBackgroundResource(R.drawable.check);
				if (checkTask != null) {
					checkTask.cancel();
					checkTask = null;
				}
				isPrimis = true;
				isErr = false;
				String json = (String) msg.obj;
				int postion = msg.arg1;
				VoiceItemBeanRenJiao.TlackBean resultBean = (TlackBean) myAdapter
						.getItem(postion);
				// The line score is the mean of the evaluated sentences and the words are all
				// sentences' words joined. Example: sentences 60 and 80 give 70; with no sentence
				// list the score stays 0, and an empty list gives 0.0 / 0, which is NaN.
				EvaluateResultRenJiao result = evaluate.parseJsonResult(json);
				double score = 0;
				List<WordResultRenJiao> words = new ArrayList<WordResultRenJiao>();
				if (result.getLines() != null) {
					for (int i = 0; i < result.getLines().size(); i++) {
						score += result.getLines().get(i).getScore();
						words.addAll(result.getLines().get(i).getWords());
					}
					score /= result.getLines().size();
				}
				resultBean.setScore((float) score);
				// 评测完自动停止当前播放条目的配音 并播放此次录音
				resultBean.setCheck(true);
				resultBean.setWords(words);
				resultBean.setDubFinishType(true);
				tlackBeans.set(postion, resultBean);
				// After onPause the score and words are kept but the line is not counted as done
				// and nothing is played back.
				if (isPause) {
					resultBean.setCheck(false);
					resultBean.setDubFinishType(false);
					S_DialogUtilRenJiao.dismissDialog();
					myAdapter.setDate(tlackBeans);
					break;
				}
				// Same file that onStartDub gave the recorder: "audio" + line index + ".mp3"
				// inside the dub folder.
				String currentUrl = myDubCachePath.getAbsolutePath() + "/audio"
						+ postion + ".mp3";
				S_DialogUtilRenJiao.dismissDialog();
				// Replays the recording of the selected line together with the muted video.
				onPlayRecorder(currentItem);
				TlackBean tlackBean = tlackBeans.get(postion);
				if (tlackBean != null) {
					tlackBean.setRecordUrl(currentUrl);
					tlackBeans.set(postion, tlackBean);
					myAdapter.setDate(tlackBeans);
					int num = getNum();
					tv_num.setText(num + "");
					// When no unscored lines remain the next button appears. Example: 3 lines with
					// 2 scored give 1, so it stays hidden.
					if (num < 1) {
						right_img.setVisibility(View.VISIBLE);
					}
				}

				break;

			// Posted by testTask once its countdown reaches 0.
			case OVERRECORD:
				stopRecord();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Plays the cue sound before each recording; released and rebuilt on every record click.
	 */
	private MediaPlayer assetMediaPlayer;
	private Intent intent;
	/**
	 * 0 means the item comes from the intent (possibly replaced by a draft) and paths come from
	 * the application; other values use the head source and cache folder stored in the bean.
	 */
	int type = 0;
	private VoicePraiseBeanRenJiao voicePraiseBean = new VoicePraiseBeanRenJiao();// 单独给全局使用
	private boolean isDecode = false;
	/**
	 * Set when a recording starts; leaving with it true saves a draft instead of just closing.
	 */
	private boolean isBox = false;
	/**
	 * True once a merge has succeeded, so the next press of the next button skips merging; each
	 * new recording clears it.
	 */
	private boolean isMerge = false;
	/**
	 * Set by a recording error and read by onStopDub, which resets the line when it is set.
	 */
	private boolean isErr = false;
	/**
	 * True between the start of recording in onStartDub and onStopDub.
	 */
	private boolean isStart = false;
	/**
	 * Gate for starting a recording; false from onStartDub until a result, an error or the 10 s
	 * timeout.
	 */
	private boolean isPrimis = true;
	private AudioRecord audioRecord = null;
	long currentTime = 0;
	/**
	 * Set in onPause and cleared in onResume; a result arriving meanwhile is stored without
	 * marking the line done.
	 */
	private boolean isPause = false;
	private AudioManager mAudioManager = null;
	private String fileUrl = "";
	private int channelCount = 0;
	private KingSoftHttpManagerRenJiao mHttpClient;
	private VoiceEvaluateRenJiao evaluate;
	private CheckPermissionUtilsRenJiao permissionUtils;
	/**
	 * Set once the result screen has been opened; leaving afterwards only releases resources and
	 * closes.
	 */
	private boolean isNext = false;

	/**
	 * Counts window focus gains so the start-up check in onWindowFocusChanged runs only on the
	 * first one.
	 */
	int isCome = 0;

	/**
	 * Reads type, Type and the item bean from the intent. For type 0 a saved draft with the same
	 * ID replaces the intent's bean. Without a bean initView is not called, so the screen shows
	 * only its layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dub_record);
		SysApplicationRenJiao app = (SysApplicationRenJiao) getApplication();
		app.addActivity(this);

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		intent = getIntent();
		type = intent.getIntExtra("type", 0);
		Type = intent.getIntExtra("Type", 0);
		fileUrl = SysApplicationRenJiao.getInstance().getHalloweenHead();
		itemBean = (VoiceItemBeanRenJiao) intent.getSerializableExtra("Bean");
		if (type == 0) {
			VoiceItemBeanRenJiao tempBean = readCacheDate();
			if (tempBean != null) {
				itemBean = tempBean;
				ShowToast(this, "已从草稿箱读取");
			} else {
				Ilog(TAG, "22222222");
			}
		}

		if (itemBean != null) {
			evaluate = new VoiceEvaluateRenJiao(this);
			pchKey = PayCodeUtils.pchKey;
			initView();
		}

	}

	/**
	 * On the first focus gain only, when every line is already scored, the next button is shown
	 * and the preview button starts pulsing, which needs the laid-out views.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			isCome++;
		}
		if (hasFocus && isCome == 1) {
			final int num = getNum();
			if (num == 0) {
				right_img.setVisibility(View.VISIBLE);
				if (img_yulan != null) {
					setAnimal2();
				}
			}
		}
	}

	/**
	 * Derives the resource and dub folders, resolves the three decrypted media files, binds the
	 * views and gallery, and prepares each line's state. pString must be set before the media
	 * paths are built from it.
	 */
	private void initView() {
		mHttpClient = new KingSoftHttpManagerRenJiao(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		// Example: a head source of "base/" and video number 12 give pString "base/12/".
		if (type == 0) {
			if (Type == 1) {
				this.pString = fileUrl + itemBean.getVideoNumber() + "/";
			} else {
				this.pString = SysApplicationRenJiao.getInstance().getHeadSource()
						+ itemBean.getVideoNumber() + "/";
			}
		} else {
			this.pString = itemBean.getHeadSource() + itemBean.getVideoNumber()
					+ "/";
		}

		Ilog(TAG, "pString ==> " + this.pString);
		recordManager = new DubRecordManagerRenJiao(this, handler);
		String newSilentViewFile = AppCipherRenJiao.getDecryptedPath(TAG, this.pString
				+ itemBean.getMuteVideo(), pchKey);
		silentVideoFile = new File(newSilentViewFile);

		String newBgSoundFile = AppCipherRenJiao.getDecryptedPath(TAG, this.pString
				+ itemBean.getBackgroundAudio(), pchKey);
		bgSoundFile = new File(newBgSoundFile);

		String newFullViewFile = AppCipherRenJiao.getDecryptedPath(TAG, this.pString
				+ itemBean.getCompleteVideo(), pchKey);
		fullVideoFile = new File(newFullViewFile);
		Ilog(TAG, "fullVideoFile ==> " + this.pString + itemBean.getCompleteVideo());
		cachePath = new File(this.pString);
		if (!cachePath.exists()) {
			cachePath.mkdirs();
		}

		if (type == 0) {
			String outFile = "";
			if (Type == 1) {
				outFile = fileUrl;
			} else {
				outFile = SysApplicationRenJiao.getInstance().getHeadSource();
			}
			if (!isNull(outFile)) {
				// Cuts the head source at its last "/" and appends "_Dub/" plus the video number.
				// Example: "base/res/" becomes "base/res", then "base/res_Dub/12". A head source
				// without "/" makes lastIndexOf return -1 and subSequence throw.
				outFile = outFile.subSequence(0, outFile.lastIndexOf("/")) + "";
				myDubCachePath = new File(outFile + "_Dub/" + itemBean.getVideoNumber());
			}
		} else {
			// For a draft reopened with type != 0 the folder saved in the draft is reused, so
			// earlier recordings are found again.
			myDubCachePath = new File(itemBean.getCacheFile());
		}
		if (myDubCachePath != null && !myDubCachePath.exists()) {
			myDubCachePath.mkdirs();
		}
		// onResume schedules testTask on this timer.
		testTimer = new Timer();
		mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
		// Background alpha 80 out of 255, so the video shows through the control bar.
		mediacontroller_layout.getBackground().setAlpha(80); // 设置透明度
		mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
		mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
		mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
		mediacontroller_play_pause.setOnClickListener(this);
		img_btn = (ImageView) findViewById(R.id.img_btn);
		// 处理gif显示
		gifView = (ExtGifImageViewRenJiaoRenJiao) findViewById(R.id.sdv_item_grid_module);

		// The GIF drawable comes from a shared loader; adding the view to its MultiCallback makes
		// each frame redraw this view.
		MultiCallback multiCallback = GifLoaderRenJiao.getInstance(this).getCallback(
				R.drawable.dub_record);
		ExtGifDrawableRenJiao gifDrawable = GifLoaderRenJiao.getInstance(this)
				.getGif(R.drawable.dub_record);
		gifView.setImageDrawable(gifDrawable);
		multiCallback.addView(gifView);
		gifDrawable.setCallback(multiCallback);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		tv_num = (TextView) findViewById(R.id.tv_num);
		pBar = (ProgressBar) findViewById(R.id.pbar);
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setOnClickListener(this);
		left_img = (PercentRelativeLayout) findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		right_img = (PercentRelativeLayout) findViewById(R.id.right_img);
		right_img.setOnClickListener(this);

		surfaceView = (SurfaceView) findViewById(R.id.sv_dub_startDub);
		surfaceHolder = surfaceView.getHolder();
		// Keeps the screen on while the surface is shown.
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceListener());

		gallery = (MyGalleryRenJiao) findViewById(R.id.myGallery);
		myAdapter = new DubItemStartdubAdapterRenJiao(this);

		gallery.setAdapter(myAdapter);
		myAdapter.setOnPlayRecorderListener(this);
		// Runs when the gallery settles on a line. With all three media files present and a
		// different line than before, it stops playback of the previous recording and line, clears
		// the new line's playing flags and plays the new line at volume 0.9, which also undoes the
		// muting used while recording.
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				currentItem = position;
				if (mediacontroller_play_pause.getVisibility() == View.VISIBLE)
					mediacontroller_play_pause.setVisibility(View.GONE);
				if (silentVideoFile.exists() && bgSoundFile.exists()
						&& fullVideoFile.exists()) {

					if (beforeItem != currentItem) {
						beforeItem = currentItem;
						if (audioMediaPlayer != null) {
							audioMediaPlayer.release();
							audioMediaPlayer = null;
						}
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (task != null) {
							task.cancel();
							task = null;
						}

						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
						tlackBeans.get(currentItem).setPlayingRecordType(false);
						myAdapter.setDate(tlackBeans);
						tlackBeans.get(currentItem).setDubPlayingType(false);
						myAdapter.setDate(tlackBeans);
						if (mediaPlayer != null) {
							mediaPlayer.setVolume(0.9f, 0.9f);
							play(currentItem);
							currentPlayPosition = currentItem;
						}
					}
				} else {
					ShowToast(StartAtyRenJiao.this, "配音资源不存在");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The line list becomes the bean's own children list.
		tlackBeans.clear();
		tlackBeans = itemBean.getChildren();
		// Restored drafts may carry true playing flags, so they are cleared; checked lines are
		// subtracted to count what is left.
		if (tlackBeans != null && tlackBeans.size() >= 1) {
			int checkNnm = tlackBeans.size();
			for (int i = 0; i < tlackBeans.size(); i++) {
				tlackBeans.get(i).setPlayingRecordType(false);
				tlackBeans.get(i).setDubPlayingType(false);
				tlackBeans.get(i).setDubFinishType(false);
				if (tlackBeans.get(i).isCheck()) {
					checkNnm--;
				}
				endTime = (int) (tlackBeans.get(i).getEndTime() * 1000);
				startTime = (int) (tlackBeans.get(i).getStartTime() * 1000);
				if (i == 0) {
					firstTime = 0;
				} else {
					firstTime = (int) (tlackBeans.get(i - 1).getEndTime() * 1000);
				}

				// Line length in ms, later used as the recording time. Example: 1.2 s to 3.5 s
				// gives 3500 - 1200 = 2300 ms. After the loop startTime and endTime hold the last
				// line's values; play() recomputes them.
				tlackBeans.get(i).setProgressmax(endTime - startTime);

			}
			if (!bgSoundFile.exists() || !silentVideoFile.exists()
					|| !fullVideoFile.exists()) {
				handler.sendEmptyMessage(SHOW_LOADING_PROGRESS);
			}
			myAdapter.setDate(tlackBeans);
			if (checkNnm == 0) {
				right_img.setVisibility(View.VISIBLE);
			}
			tv_num.setText(checkNnm + "");
			// These views and the merge dialog are only set up when at least one line exists;
			// otherwise they stay null.
			img_record = (ImageView) findViewById(R.id.img_record);
			img_record.setOnClickListener(this);
			img_yulan = (ImageView) findViewById(R.id.img_yulan);
			dlgMixing = new ProgressDialog(this);
			dlgMixing.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgMixing.setCancelable(false);
			dlgMixing.setCanceledOnTouchOutside(false);
			// Tapping the recording animation while recording only shows a toast.
			gifView.setGifClickListener(new GifClickListener() {
				@Override
				public void onGifClick(View arg0) {
					TlackBean bean = (TlackBean) myAdapter.getItem(currentItem);
					if (bean != null && bean.isDubPlayingType()) {
						ShowToast(StartAtyRenJiao.this, "配音中");
					}
				}
			});
		} else {
			Elog(TAG, "tlackBeans is  null");

		}

	}

	/**
	 * Clears isPause and schedules a new countdown task every 10 ms. Each tick subtracts 50 from
	 * duration: from 1000 it reaches 0 after 20 ticks (about 200 ms), then cancels itself and
	 * posts OVERRECORD. duration is not reset, so on a later resume the first tick already posts
	 * OVERRECORD.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		createTimeTask();
		if (testTimer == null) {
			testTimer = new Timer();
		}
		testTimer.scheduleAtFixedRate(testTask, 0, 10);
	}

	/**
	 * A TimerTask can be scheduled only once, so every resume needs a new task; the old one is
	 * cancelled first.
	 */
	private void createTimeTask() {
		if (testTask != null) {
			testTask.cancel();
		}
		testTask = new TimerTask() {
			@Override
			public void run() {
				duration -= 50;

				Message msg = new Message();
				msg.what = DAOJISHI;
				msg.arg1 = duration;
				handler.sendMessage(msg);

				if (duration <= 0) {
					cancel();
					handler.sendEmptyMessage(OVERRECORD);
				}
			}
		};
	}

	/**
	 * Saves the playing line so surfaceCreated can resume it, pauses and resets the video, and
	 * stops playback and recording timers. A recording in progress is ended through STOP_DUB with
	 * isPause set, so its later result is not counted.
	 */
	@Override
	protected void onPause() {
		Ilog(TAG, "onPause" + currentPlayPosition);

		if (gifView != null) {
			gifView.setVisibility(View.GONE);
		}

		if (img_record != null) {
			img_record.setVisibility(View.VISIBLE);
		}

		if (mediaPlayer != null) {
			// Only a playing player is paused and reset; the surface callback builds a new player
			// anyway.
			tempCurrentPlayPosition = currentPlayPosition;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.reset();
			}
		}

		if (timer != null && task != null) {
			timer.cancel();
			timer = null;
			task.cancel();
			task = null;
		}
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		// While currentPlayPosition is still -1, get throws and the catch skips the rest of this
		// block, including the AudioRecord release.
		try {
			if (audioMediaPlayer != null)
				audioMediaPlayer.pause();

			if (tlackBeans.get(currentPlayPosition).isDubPlayingType()) {
				isPause = true;
				handler.sendEmptyMessage(STOP_DUB);
			}
			tlackBeans.get(currentPlayPosition).setPlayingRecordType(false);
			tlackBeans.get(currentPlayPosition).setDubPlayingType(false);
			myAdapter.setDate(tlackBeans);

			if (audioRecord != null) {
				audioRecord.release();// 释放资源
				audioRecord = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Releases players and timers, then clears the decrypted paths registered under TAG, which
	 * pairs with the getDecryptedPath calls made with the same key.
	 */
	@Override
	protected void onDestroy() {
		ReleaseRes();
		AppCipherRenJiao.clearDecryptedPath(TAG);
		myAdapter.myFinish();
		S_DialogUtilRenJiao.dismissDialog();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		super.onDestroy();
	}

	/**
	 * 监听播放,在播放时刻，MediaController显示进度条，本监听
	 */
	public void initListener() {
		mediaPlayer
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
					// The seek bar works in thousandths of the duration; after starting,
					// play(currentPlayPosition) seeks to the current line and starts its end
					// watcher.
					public void onPrepared(MediaPlayer mp) {
						pBar.setVisibility(View.GONE);
						mediacontroller_time_total.setText(StringHelperRenJiao
								.stringForTime(mediaPlayer.getDuration()));
						seekBar.setMax(1000);
						handler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
						// 显示为暂停的图标
						mediacontroller_play_pause
								.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
						mediaPlayer.start();
						play(currentPlayPosition);
					}
				});

		// Touches are only used when no recording is running: they toggle the control bar and play
		// or pause the current line. Returning true during recording consumes the touch.
		surfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean flag = true;
				final TlackBean bean = (TlackBean) myAdapter.getItem(currentItem);
				if (bean == null || !bean.isDubPlayingType()) {

					if (mediacontroller_layout.getVisibility() == View.GONE) {
						// 显示播放器控制栏
						mediacontroller_layout.setVisibility(View.VISIBLE);
						iv_go_back.setVisibility(View.VISIBLE);
						// 设置显示标识为true
						mShowing = true;
						if (mediaPlayer != null) {
							mediacontroller_play_pause.setVisibility(View.VISIBLE);
						}
						// The control bar hides itself 2000 ms after being shown.
						Message msg = handler
								.obtainMessage(HIDE_MEDIA_CONTROLLER);
						handler.sendMessageDelayed(msg, 2000);
					} else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
						// 隐藏播放器控制栏
						mediacontroller_layout.setVisibility(View.GONE);
						iv_go_back.setVisibility(View.GONE);

					}
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							handler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
							// 显示为播放的图标
							mediacontroller_play_pause
									.setBackgroundResource(R.drawable.dub_mediacontroller_play);
							if (timer != null && task != null) {
								timer.cancel();
								timer = null;
								task.cancel();
								task = null;
							}
						} else {
							mediaPlayer.setVolume(0.9f, 0.9f);
							play(currentPlayPosition);
							handler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
							// 显示为暂停的图标
							mediacontroller_play_pause
									.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
							if (mediacontroller_play_pause.getVisibility() == View.VISIBLE)
								mediacontroller_play_pause.setVisibility(View.GONE);
						}
					}
					flag = false;
				}
				return flag;
			}
		});
		// 在播放期间出现错误
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.reset();
				mediacontroller_play_pause
						.setBackgroundResource(R.drawable.dub_mediacontroller_play);
				Ilog(TAG, "MediaPlayer Error what ==> " + what);
				return false;
			}
		});
	}

	/**
	 * Stops every timer and releases every player and recorder, nulling each field so a second
	 * call does nothing; used on leaving and in onDestroy.
	 */
	public void ReleaseRes() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (audioMediaPlayer != null) {
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (audioMediaPlayer != null) {
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击录音按钮
		case R.id.img_record:
			// Clicks within 1000 ms of the last handled one are ignored. Example: a second click
			// 600 ms later does nothing.
			if (System.currentTimeMillis() - currentTime > 1000) {
				currentTime = System.currentTimeMillis();
				permissionUtils = CheckPermissionUtilsRenJiao.getinstance();

				boolean xp = permissionUtils.isHasAudioRecordingPermission(this);
				final TlackBean bean = (TlackBean) myAdapter.getItem(currentItem);
				if (currentItem == 0) {
					myAdapter.setDisplayTips(false);
				}
				if (bean != null) {
					if (bean.isPlayingRecordType()) {
						ShowToast(this, "播放录音时不能进行配音");
					} else {
						if (bean.isDubPlayingType()) {
							ShowToast(this, "配音中");
						} else {
							// isPrimis is false while a recording is being evaluated, so a new one
							// cannot start until a result, an error or the 10 s timeout.
							if (isPrimis) {
								if (!xp && isPrimis) {
									ShowToast(this, "录音权限未开启,请到设置中打开权限");
								} else {
									// Recording starts from the cue sound's completion callback,
									// so the cue has finished before the microphone opens.
									if (!(tlackBeans == null || tlackBeans.size() < 1)) {
										img_btn.setBackgroundResource(R.drawable.uncheck);
										if (assetMediaPlayer != null) {
											assetMediaPlayer.release();
											assetMediaPlayer = null;
										}
										assetMediaPlayer = new MediaPlayer();
										play(this, assetMediaPlayer, "soundEffect/ding.mp3", TAG);
										assetMediaPlayer
												.setOnCompletionListener(new OnCompletionListener() {
													@Override
													public void onCompletion(MediaPlayer mp) {
														// A new recording invalidates any earlier merge and
														// makes leaving save a draft.
														isMerge = false;
														isBox = true;
														// Removes progress and stop messages left from an
														// earlier recording so they cannot act on this one.
														if (handler.hasMessages(UPDATE_PROGRESS)) {
															handler.removeMessages(UPDATE_PROGRESS);
														}
														if (handler.hasMessages(STOP_DUB)) {
															handler.removeMessages(STOP_DUB);
														}
														if (bean.isDubFinishType()) {
															bean.setDubFinishType(false);
														}
														bean.setCurrentprogress(0);
														bean.setDubPlayingType(true);
														bean.setCheck(false);
														if (mediacontroller_play_pause
																.getVisibility() == View.VISIBLE)
															mediacontroller_play_pause
																	.setVisibility(View.GONE);
														tlackBeans.set(currentItem, bean);
														myAdapter.setDate(tlackBeans);

														onStartDub(currentItem);

													}
												});
									}
								}
							}
						}
					}

				}
			}
			break;
		// 点击返回按钮
		case R.id.iv_go_back:
			FinishSaveDate();
			break;
		// 点击前一个按钮
		case R.id.left_img:

			final VoiceItemBeanRenJiao.TlackBean bean = (TlackBean) myAdapter
					.getItem(currentItem);
			if (bean != null && bean.isDubPlayingType()) {
				ShowToast(this, "配音中");
			} else {
				if (myAdapter.getDate() != null) {

					for (int i = 0; i < myAdapter.getDate().size(); i++) {
						if (!myAdapter.getDate().get(i).isCheck()) {
							gallery.setSelection(i);
							break;
						}
					}
				}
			}
			break;
		// 点击暂停播放按钮
		case R.id.mediacontroller_play_pause:
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					handler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
					// 显示为播放的图标
					mediacontroller_play_pause
							.setBackgroundResource(R.drawable.dub_mediacontroller_play);
					mediacontroller_play_pause.setVisibility(View.VISIBLE);
				} else {
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.setVolume(0.9f, 0.9f);
						play(currentPlayPosition);
						handler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
						// 显示为暂停的图标
						mediacontroller_play_pause
								.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
						mediacontroller_play_pause.setVisibility(View.GONE);
					}
				}
			}
			break;
		// 点击下一个按钮
		case R.id.right_img:
			MobclickAgent.onEvent(this, "btn_preview_dub");
			List<ComposeAudioInfo> audioInfos = new ArrayList<ComposeAudioInfo>();
			int num = 0;
			for (int i = 0; i < tlackBeans.size(); i++) {
				TlackBean allBean = (TlackBean) myAdapter.getItem(i);
				if (allBean.isCheck()) {
					num++;
				}
				audioInfos.add(new ComposeAudioInfo(tlackBeans.get(i).getRecordUrl(),
						tlackBeans.get(i).getStartTime()));
			}
			if (num < tlackBeans.size()) {
				ShowToast(this, "配音未完成");
			} else if (num == tlackBeans.size()) {
				if (timer != null && task != null) {
					timer.cancel();
					timer = null;
					task.cancel();
					task = null;
				}
				if (audioMediaPlayer != null) {
					audioMediaPlayer.release();
					audioMediaPlayer = null;
				}
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				dlgMixing.setMessage("可能要耗时比较长，请耐心等待");
				dlgMixing.show();

				// A merge already succeeded since the last recording, so the result screen opens
				// directly with the bean from that merge.
				if (isMerge) {
					Intent intent = new Intent(this, ReultVoiceAtyRenJiao.class);
					Bundle bundle = new Bundle();
					intent.putExtra("type", 0);
					if (itemBean != null) {
						bundle.putSerializable("Bean", itemBean);
						intent.putExtras(bundle);
					}

					if (dlgMixing != null) {
						dlgMixing.cancel();
					}
					isMerge = true;
					isNext = true;
					startActivity(intent);
				} else {
					// Merges the background audio, the full video and the per-line recordings; the
					// callbacks below run when the merge ends.
					ComposeAudios audios = new ComposeAudios(this,
							bgSoundFile.getAbsolutePath(), fullVideoFile.getAbsolutePath(),
							audioInfos, true);
					audios.setCallback(new ComposeCallback() {

						@Override
						public void onSuccess(String data) {
							Intent intent = new Intent(StartAtyRenJiao.this,
									ReultVoiceAtyRenJiao.class);
							Bundle bundle = new Bundle();
							itemBean.setPlayURL(data);
							if (type == 0) {
								if (Type == 1) {
									itemBean.setHeadSource(fileUrl);
								} else {
									itemBean.setHeadSource(SysApplicationRenJiao.getInstance()
											.getHeadSource());
								}
							} else {
								itemBean.setHeadSource(itemBean.getHeadSource());
							}
							intent.putExtra("type", 0);
							intent.putExtra("Type", Type);
							// totalScore is an int, so each += truncates. Example: 0 + 80.6 -> 80,
							// 80 + 90.7 -> 170, and 170 / 2 = 85.
							int totalScore = 0;
							for (int i = 0; i < tlackBeans.size(); i++) {
								VoiceItemBeanRenJiao.TlackBean endBean = (TlackBean) myAdapter
										.getItem(i);
								totalScore += endBean.getScore();

							}
							itemBean.setTotalScore(totalScore / tlackBeans.size());
							tlackBeans.get(currentItem).setPlayingRecordType(false);
							myAdapter.setDate(tlackBeans);
							tlackBeans.get(currentItem).setDubPlayingType(false);
							myAdapter.setDate(tlackBeans);
							Calendar cal = Calendar.getInstance();
							int month = cal.get(Calendar.MONTH) + 1;
							int day = cal.get(Calendar.DAY_OF_MONTH);
							itemBean.setMonth(month + "");
							itemBean.setDay(day + "");
							if (itemBean != null) {
								bundle.putSerializable("Bean", itemBean);
								intent.putExtras(bundle);
							}

							if (dlgMixing != null) {
								dlgMixing.cancel();
							}
							isMerge = true;
							isNext = true;
							startActivity(intent);
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onProgress(int data) {

						}

						@Override
						public void onFailed() {
							// Clearing isMerge makes the next press try the merge again.
							isMerge = false;
							if (dlgMixing != null) {
								dlgMixing.cancel();
							}
							Toast_UtilRenJiao.ToastString(StartAtyRenJiao.this,
									"录音合成失败,请重试");
						}
					});
					audios.start();
				}
			}
			break;
		}
	}

	private void stopRecord() {

	}

	/**
	 * Unlocks the gallery and clears the line's replay flag so the adapter redraws it.
	 */
	public void onStopRecorder(int position) {
		gallery.setNoScroll(false);
		tlackBeans.get(position).setPlayingRecordType(false);
		myAdapter.setDate(tlackBeans);
		if (tlackBeans.get(position).isPlayingRecordType()) {
			if (audioMediaPlayer != null) {
				if (audioMediaPlayer.isPlaying()) {
					audioMediaPlayer.pause();
				}
			}
		}
	}

	/**
	 * Replays a line's recording over the muted video: the video is muted and seeks back to the
	 * line's start, then a player for "audio" + position + ".mp3" starts. On completion the
	 * controls return, the video pauses and the audio player is released. If the audio player
	 * cannot be created, only the stack trace is printed and the line stays flagged as replaying.
	 */
	@Override
	public void onPlayRecorder(int position) {
		tlackBeans.get(position).setPlayingRecordType(true);
		myAdapter.setDate(tlackBeans);

		if (timer != null && task != null) {
			timer.cancel();
			timer = null;
			task.cancel();
			task = null;
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0.0f, 0.0f);
			play(position);

		}
		// 隐藏播放器控制栏
		if (mediacontroller_play_pause.getVisibility() == View.VISIBLE)
			mediacontroller_play_pause.setVisibility(View.GONE);

		try {
			if (audioMediaPlayer != null) {
				audioMediaPlayer.stop();
				audioMediaPlayer.release();
				audioMediaPlayer = null;
			}

			audioMediaPlayer = MediaToolsRenJiao.createAudioPlayer(myDubCachePath
					.getAbsolutePath() + "/audio" + position + ".mp3");
			audioMediaPlayer.start();
			audioMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							gallery.setNoScroll(false);
							mediacontroller_play_pause.setVisibility(View.VISIBLE);
							tlackBeans.get(currentItem).setPlayingRecordType(false);
							myAdapter.setDate(tlackBeans);
							if (timer != null && task != null) {
								timer.cancel();
								timer = null;
								task.cancel();
								task = null;
							}

							if (mediaPlayer != null && mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
							}
							if (audioMediaPlayer != null) {
								audioMediaPlayer.stop();
								audioMediaPlayer.release();
								audioMediaPlayer = null;
							}
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Timeout for the evaluation dialog, armed in onStopDub and cancelled by a result or an error.
	 */
	private Timer checkTime;
	private TimerTask checkTask;
	/**
	 * Line index saved in onPause and taken back in surfaceCreated; -1 means none was saved.
	 */
	private int tempCurrentPlayPosition = -1;
	/**
	 * When non-empty it is written into the draft as the play URL and passed to the result screen
	 * as "url".
	 */
	private String spString;
	/**
	 * Second launch flag; with type 0, 1 selects fileUrl instead of the application's head source.
	 */
	private int Type;
	private UpLoadFileBeanRenJiao MP4Bean;
	private UpLoadFileBeanRenJiao IMGBean;
	/**
	 * Resource folder of this video, ending in "/"; media and cover file names are appended to it.
	 */
	private String pString;
	private Timer testTimer;
	private Timer myTimer;
	private TimerTask myTask;
	private TimerTask progressTask;
	private Timer progressTimer;
	private TimerTask testTask;

	/**
	 * Clears isStart first, so a recording error arriving later resets the line at once. Without
	 * an error it shows the evaluation dialog and arms the 10 s timeout; with one it resets the
	 * line. Either way the gallery is unlocked and isErr is cleared.
	 */
	public void onStopDub(int position, boolean dubPlayingType) {
		isStart = false;
		if (recordManager != null) {
			recordManager.stop();
			if (isErr) {
			} else {
				S_DialogUtilRenJiao.showCheckDialog(this);

				if (checkTime != null) {
					checkTime.cancel();
					checkTime = null;
				}
				if (checkTask != null) {
					checkTask.cancel();
					checkTask = null;
				}
				checkTime = new Timer();
				checkTask = new TimerTask() {
					@Override
					public void run() {
						S_DialogUtilRenJiao.dismissDialog();
						isPrimis = true;
					}
				};
				// If no evaluation result arrives within 10000 ms, the dialog is dismissed and
				// isPrimis is set true, so the line can be recorded again.
				checkTime.schedule(checkTask, 10000);
			}
		}
		if (isErr) {
			if (checkTime != null) {
				checkTime.cancel();
				checkTime = null;
			}
			if (checkTask != null) {
				checkTask.cancel();
				checkTask = null;
			}
			isPrimis = true;
			VoiceItemBeanRenJiao.TlackBean errBean = (TlackBean) myAdapter
					.getItem(position);
			errBean.setScore(0);
			errBean.setCheck(false);
			errBean.setWords(null);
			errBean.setDubPlayingType(false);
			errBean.setDubFinishType(false);
			tlackBeans.set(position, errBean);
			myAdapter.setDate(tlackBeans);
			ShowToast(this, "评测失败");
			S_DialogUtilRenJiao.dismissDialog();
			tv_num.setText(getNum() + "");
			right_img.setVisibility(View.INVISIBLE);
		} else {
			tlackBeans.get(position).setDubFinishType(true);
			tlackBeans.get(position).setDubPlayingType(false);
			myAdapter.setDate(tlackBeans);
		}
		gallery.setNoScroll(false);
		isErr = false;
	}

	/**
	 * Locks the gallery, marks the line as recording and replaces both timers, then mutes the
	 * video and replays the line from its start so the user speaks over it. STOP_DUB fires after
	 * the line's length and progress ticks every 10 ms. Example: a 2300 ms line stops after 2300
	 * ms, about 230 ticks later. Without a dub folder nothing is recorded and the timers are never
	 * scheduled.
	 */
	public void onStartDub(final int position) {
		Ilog(TAG, "onStartDub");
		isPrimis = false;
		final VoiceItemBeanRenJiao.TlackBean bean = (TlackBean) myAdapter
				.getItem(position);
		bean.setDubPlayingType(true);
		tlackBeans.set(position, bean);
		myAdapter.setDate(tlackBeans);
		gallery.setNoScroll(true);

		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}

		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (progressTimer != null && progressTask != null) {
			progressTimer.cancel();
			progressTimer = null;
			progressTask.cancel();
			progressTask = null;
		}

		myTimer = new Timer();
		myTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(STOP_DUB);
			}
		};

		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(UPDATE_PROGRESS);
			}
		};

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0.0f, 0.0f);
			play(position);
		}
		if (myDubCachePath == null)
			return;

		isStart = true;
		String txtString = tlackBeans.get(position).getDialogueText();
		gifView.setVisibility(View.VISIBLE);
		img_record.setVisibility(View.GONE);
		myTimer.schedule(myTask, bean.getProgressmax());
		progressTimer.schedule(progressTask, 0, 10);
		// The recorder gets the line's text, its index and the file that DUB_RECORD_RESULT and
		// onPlayRecorder later read.
		recordManager.recording(txtString, position, myDubCachePath.getAbsolutePath()
				+ "/audio" + position + ".mp3");

	}

	/**
	 * Returns the playback position in ms and sets the seek bar in thousandths. Example: 30000 of
	 * 120000 ms gives 250. The long product stops 1000 * position from overflowing an int for long
	 * videos. It returns 0 without a player, while dragging or on an exception.
	 */
	private int setProgress() {
		if (mediaPlayer == null || mDragging) {
			return 0;
		}
		try {
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (seekBar != null) {
				if (duration > 0) {
					long pos = 1000L * position / duration;
					seekBar.setProgress((int) pos);
				}
			}
			if (mediacontroller_time_current != null) {
				mediacontroller_time_current.setText(StringHelperRenJiao
						.stringForTime(position));
			}
			return position;
		} catch (Exception e) {
			return 0;
		}
	}

	public class SurfaceListener implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		}

		/**
		 * Each new surface gets a new player built from the full video, because the old one is
		 * released first.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			if (cachePath != null && itemBean != null) {
				try {

					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = buildVedioPlayer(
							fullVideoFile.getAbsolutePath(), holder);
					initListener();
					// 未在合成时，恢复暂停前的播放条目
					if (dlgMixing != null && !dlgMixing.isShowing()) {
						if (tempCurrentPlayPosition != -1) {
							currentPlayPosition = tempCurrentPlayPosition;
							tempCurrentPlayPosition = -1;
						} else {
							currentPlayPosition = 0;
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	/**
	 * 创建播放解密后视频的播放器
	 * 
	 * @param path
	 * @param surfaceHolder
	 * @return
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public MediaPlayer buildVedioPlayer(String path, SurfaceHolder surfaceHolder)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		// The player plays on the music stream into the given surface; the path first goes through
		// the cipher helper under TAG.
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		String newpath = AppCipherRenJiao.getDecryptedPath(TAG, path, pchKey);
		Ilog(TAG, "pathString = " + path);
		mediaPlayer.setDataSource(newpath);
		// prepareAsync returns at once; playback starts from the prepared listener set in
		// initListener.
		mediaPlayer.prepareAsync();
		return mediaPlayer;
	}

	/**
	 * Plays one line: hides the controls, drops pending end checks, seeks to the line's start and
	 * starts once the seek completes, then checks every 20 ms for the line's end. Example: a start
	 * of 2.4 s gives seekTo(2400). Callers check that mediaPlayer is set.
	 */
	private void play(int position) {

		// 隐藏播放器控制栏
		if (mediacontroller_play_pause != null) {
			if (mediacontroller_play_pause.getVisibility() == View.VISIBLE)
				mediacontroller_play_pause.setVisibility(View.GONE);
		}
		if (tlackBeans == null || tlackBeans.size() <= 0) {
			return;
		}
		if (handler.hasMessages(STOP_PLAY)) {
			handler.removeMessages(STOP_PLAY);
		}
		if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
			mediacontroller_layout.setVisibility(View.GONE);
			iv_go_back.setVisibility(View.GONE);
		}
		startTime = (int) (tlackBeans.get(position).getStartTime() * 1000f);
		endTime = (int) (tlackBeans.get(position).getEndTime() * 1000f);
		if (position == 0) {
			firstTime = 0;
		} else {
			firstTime = (int) (tlackBeans.get(position - 1).getEndTime() * 1000);
		}
		mediaPlayer.seekTo(startTime);
		mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mp.start();
			}
		});

		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();// 准备一个定时器
		task = new TimerTask() { // 准备一个计时器任务
			public void run() {
				handler.sendEmptyMessage(STOP_PLAY);
			}
		};
		timer.schedule(task, 0, 20);// 每隔0.02秒检查是否播放到当前句子结尾

	}

	/**
	 * True while the control bar was opened by a tap or by the end-of-line check; hide only acts
	 * while it is set.
	 */
	private boolean mShowing = false;

	/**
	 * Runs 2 s after the bar is shown; it hides the bar and keeps the play button visible only
	 * while playback is paused.
	 */
	public void hide() {
		if (mShowing) {
			mediacontroller_layout.setVisibility(View.GONE);
			iv_go_back.setVisibility(View.GONE);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediacontroller_play_pause.setVisibility(View.GONE);
				} else {
					if (!mediaPlayer.isPlaying()) {
						mediacontroller_play_pause.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		mShowing = false;
	}

	/**
	 * 从草稿箱读取当前配音
	 */
	private VoiceItemBeanRenJiao readCacheDate() {
		// Returns the first stored draft with the intent bean's ID and save type 1; null when the
		// file is missing or empty, the bean or its ID is null, or nothing matches.
		VoiceItemBeanRenJiao bean = null;
		File myjson = new File(ConfigureRenJiao.file_dub_drafts);
		if (myjson.exists() && myjson.length() > 0) {
			try {
				FileInputStream fis = new FileInputStream(myjson);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer str = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					str.append(line);
				}
				String json = str.toString();
				br.close();
				isr.close();

				ArrayList<VoiceItemBeanRenJiao> iBeans = KingSoftParasJsonRenJiao
						.getListByJson(json, VoiceItemBeanRenJiao.class);
				if (iBeans != null && iBeans.size() > 0) {
					for (int i = 0; i < iBeans.size(); i++) {
						if (itemBean != null && itemBean.getID() != null) {
							if (itemBean.getID().equals(iBeans.get(i).getID())
									&& iBeans.get(i).getSaveType() == 1) {
								bean = iBeans.get(i);
								break;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Action 0 is ACTION_DOWN, so the back press is handled once on key down and the default
		// back behaviour is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			FinishSaveDate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Three-choice exit dialog: continue just dismisses, save writes a draft and then dismisses,
	 * back dismisses and closes without saving.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		// 填充对话框的布局
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dub_layout_custom_dialog, null);
		// 设置对话框的布局
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);

		// 初始化控件
		TextView tv_continue = (TextView) contentView.findViewById(R.id.tv_continue);
		TextView tv_save = (TextView) contentView.findViewById(R.id.tv_save);
		TextView tv_back = (TextView) contentView.findViewById(R.id.tv_back);

		// 为按钮绑定点击事件监听器
		tv_continue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				dialog.dismiss();
			}
		});
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();

	}

	/**
	 * Makes sure the resource folder exists, then merges into the existing drafts file when it has
	 * content, or writes a new one through message 1; both paths end in case 2, which closes the
	 * screen.
	 */
	private void save() {
		File path = new File(ConfigureRenJiao.folder_Res);
		if (!path.exists()) {
			path.mkdirs();
		}
		File json = new File(ConfigureRenJiao.file_dub_drafts);
		if (json.exists() && json.length() > 0) {
			handler.sendEmptyMessage(INPUT_MY_JSON);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * 如果是发布，且没有配音过的状态，直接退出，直接返回
	 */
	public void FinishSaveDate() {
		// After the result screen was opened, or when nothing was recorded, resources are released
		// and the screen closes; otherwise a draft is saved, which closes the screen when writing
		// finishes.
		if (isNext) {
			ReleaseRes();
			finish();

		} else {
			if (!isBox) {
				ReleaseRes();
				finish();
				CheckActivityOut();
			} else {
				save();
			}
		}
	}

	/**
	 * Stamps today's month and day, the dub folder and the adapter's lines onto the given bean;
	 * null is returned unchanged.
	 */
	public VoiceItemBeanRenJiao getCurrentDate(VoiceItemBeanRenJiao spBean) {
		if (spBean != null) {
			Calendar cal = Calendar.getInstance();
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			spBean.setMonth(month + "");
			spBean.setDay(day + "");

			if (myDubCachePath != null) {
				spBean.setCacheFile(myDubCachePath.getAbsolutePath());
			}
			ArrayList<TlackBean> chBeans = myAdapter.getDate();
			if (chBeans != null) {
				spBean.setChildren(chBeans);
			}

		}
		return spBean;
	}

	/**
	 * Counts lines not yet scored; 0 when the adapter or its list is missing, which callers treat
	 * the same as all lines done.
	 */
	public int getNum() {
		if (myAdapter != null && myAdapter.getDate() != null) {
			int num = 0;
			for (int i = 0; i < myAdapter.getDate().size(); i++) {
				if (!myAdapter.getDate().get(i).isCheck()) {
					num++;
				}
			}
			return num;
		}
		return 0;
	}

	/**
	 * 放大动画
	 * */
	public void setAnimal() {
		// Grows the preview button from 0.7 to full size on both axes over 500 ms; translationY
		// drives scaleX and translationX drives scaleY.
		AnimatorSet set2 = new AnimatorSet();
		// 使用ofFloat实现动画效果
		ObjectAnimator translationY = ObjectAnimator.ofFloat(img_yulan, "scaleX",
				0.7f, 1).setDuration(500);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(img_yulan, "scaleY",
				0.7f, 1).setDuration(500);
		set2.setDuration(500);
		set2.setTarget(img_yulan);
		// 组合动画
		set2.playTogether(translationY, translationX);
		set2.start();
		set2.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Each animation ends by posting the other one, so the preview button pulses
				// between 0.7 and 1 scale until the screen is finishing.
				handler.sendEmptyMessage(ANIMI);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	/**
	 * 缩小动画
	 * */
	public void setAnimal2() {
		// Shrinks the preview button from full size to 0.7 over 500 ms, the other half of the
		// pulse.
		AnimatorSet set = new AnimatorSet();
		// 使用ofFloat实现动画效果
		ObjectAnimator translationY = ObjectAnimator.ofFloat(img_yulan, "scaleX",
				1, 0.7f).setDuration(500);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(img_yulan, "scaleY",
				1, 0.7f).setDuration(500);
		set.setDuration(500);
		set.setTarget(img_yulan);
		// 组合动画
		set.playTogether(translationY, translationX);
		set.start();
		set.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				handler.sendEmptyMessage(ANIMI2);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	/**
	 * Receives the queued post made after the cover upload. On success it reads the new ID from
	 * the reply's data and opens the result screen with it and voicePraiseBean; a JSONException is
	 * only printed and nothing opens.
	 */
	OnQueueComplete onComplete = new OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {

		}

		@Override
		public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {

			S_DialogUtilRenJiao.dismissDialog();
			if (dlgMixing != null) {
				dlgMixing.cancel();
			}
			if (result != null) {
				if (result.Success) {
					ShowToast(StartAtyRenJiao.this, result.Message);
					try {
						Intent intent = new Intent();
						intent.setClass(StartAtyRenJiao.this, ReultVoiceAtyRenJiao.class);
						JSONObject data = new JSONObject(result.data);
						String id = data.getString("ID");
						intent.putExtra("id", id);
						intent.putExtra("type", 0);
						intent.putExtra("Type", Type);
						intent.putExtra("url", spString);
						Bundle bundle = new Bundle();
						bundle.putSerializable("VoiceData", voicePraiseBean);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A reply that is not successful shows the server's message as a toast.
					ShowToast(StartAtyRenJiao.this, "" + result.Message);
				}
			} else {
				ShowToast(StartAtyRenJiao.this,
						getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtilRenJiao.dismissDialog();
			// A missing networkResponse means no reply arrived, which shows the network error
			// toast; a reply with an error status shows the data-load error toast.
			if (volleryError.networkResponse == null) {
				ShowToast(StartAtyRenJiao.this,
						getResources().getString(R.string.network_error));
			} else {
				ShowToast(StartAtyRenJiao.this,
						getResources().getString(R.string.getdata_error));
				if (dlgMixing != null) {
					dlgMixing.cancel();
				}
			}
		}
	};

}
