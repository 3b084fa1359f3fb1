/*
 * Shows the result screen for one speaking sub-module, built from intent extras: the recorded
 * items, the list of all sub-modules and the current sub-module. The average score picks a star
 * gif, a sound and a fish image, and one adapter feeds both recording lists. In mode 1 recordings
 * play one after another; in mode 2 a tapped row plays on its own. The again button posts a
 * sub-module ID on the default EventBus, and an Integer event closes the screen. While the overlay
 * animation runs, isForbidClick holds back clicks: a click first cuts the animation short and is
 * then replayed after 1300 ms.
 */
package com.valrelio.sysclearning.module.speak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.dub.Bean.ReadBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.ReadAdpRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.MediaToolsRenJiao;
import com.valrelio.sysclearning.dub.utils.MyUtilsRenJiao;
import com.valrelio.sysclearning.module.SimpleAnimatorListenerRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpeakReportActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener, AdapterView.OnItemClickListener  {

	/**
	 * Log tag passed to Ilog in onPlayRecorder.
	 */
	private String TAG = "SpeakReportActivity";
	/**
	 * Index of the recording that img_read starts in mode 1. Each completed recording advances it,
	 * and it is clamped to the last index.
	 */
	private int currentIndex = 0;
	private ListView listView;
	private ListView my_list2;
	private ReadAdpRenJiao adpter;
	private MediaPlayer audioMediaPlayer;
	private ImageView img_read;
	/**
	 * Replaced by the intent's "Bean" extra. The same list is handed to the adapter, and its play
	 * flags are changed in place.
	 */
	private ArrayList<ReadBeanRenJiao> liBeans = new ArrayList<>();
	private GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData allModules;
	private GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules subModules;
	private ModularInforRenJiao mModularInfor;
	private PercentRelativeLayout layout;




	/**
	 * Read from the "come" extra and defaults to 1. Mode 2 hides play_layout, shows listView and
	 * plays on row taps; mode 1 plays from img_read in sequence.
	 */
	private int comeType = 1;
	/**
	 * From the "finish" extra. When true, tv_again shows the next sub-module's name and a click
	 * advances to that sub-module instead of repeating.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.listen_read);
		Intent intent = getIntent();
		comeType = intent.getIntExtra("come", 1);
		System.out.println("comeType ==> " +comeType );
		isFinish = intent.getBooleanExtra("finish", false);
		// The cast is unchecked, and the result is null when the extra is absent.
		liBeans = (ArrayList<ReadBeanRenJiao>) intent.getSerializableExtra("Bean");


		// The extras are keyed by the canonical class name of each type.
		allModules = (GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData) getIntent()
				.getSerializableExtra(GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData.class.getCanonicalName());
		subModules =  (GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules) getIntent()
				.getSerializableExtra(GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName());
		mModularInfor = (ModularInforRenJiao) getIntent()
				.getSerializableExtra(ModularInforRenJiao.class.getCanonicalName());

		// Missing beans or module data leave the screen empty with no listeners, so later code
		// paths that touch views must not run; onWindowFocusChanged checks subModules for null
		// before reading it.
		if (liBeans == null || liBeans.size() == 0 || allModules == null || subModules == null) {
			return;
		}
		initView();
	}

	/**
	 * Binds views only once the current sub-module's position is known. If the search finds no
	 * match, it returns before any listener is set.
	 */
	private void initView() {
		if (indexModuels == -1) {
			initIndex();
		}
		if (indexModuels == -1) {
			return;
		}
		back = (ImageButton) findViewById(R.id.iv_back_register);
		back.setOnClickListener(this);

		title = (TextView) findViewById(xl.kings.gif.R.id.title);
		// The title joins the first and second titles from mModularInfor.
		HelperUtil.initSetText(title,UtilsRenJiao.organizeTitle2(mModularInfor.getFirstTitle(), mModularInfor.getSecondTitle()));

		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);

		tv_again = (TextView) findViewById(R.id.tv_again);
		tv_again.setOnClickListener(this);

		img2 = (ImageView) findViewById(R.id.img2);
		imgStart = (GifImageView) findViewById(R.id.img_start);
		int id = R.drawable.read_start1;
		System.out.println("subModules.AverageScore ====> "+  subModules.AverageScore);
		// The score type selects both the gif and the sound. A value outside 1–4 keeps the
		// read_start1 gif and plays no sound.
		int avgType =  SpeakMainUtilRenJiao.getScoreStartType(subModules.AverageScore);
		switch (avgType) {
			case 1:
				id = R.drawable.read_start1;
				break;
			case 2:
				id = R.drawable.read_start2;
				break;
			case 3:
				id = R.drawable.read_start3;
				break;
			case 4:
				id = R.drawable.read_start4;
				break;

		}

		execute(avgType, null, imgStart, id);
		if (avgType == 1) {
			MediaPlayerUtilRenJiao.play(this, "soundEffect/speak/fuction_speak_report_1.mp3");
		} else if (avgType == 2) {
			MediaPlayerUtilRenJiao.play(this, "soundEffect/speak/fuction_speak_report_2.mp3");

		} else if (avgType == 3) {
			MediaPlayerUtilRenJiao.play(this, "soundEffect/speak/fuction_speak_report_3.mp3");

		} else if (avgType == 4) {
			MediaPlayerUtilRenJiao.play(this, "soundEffect/speak/fuction_speak_report_4.mp3");

		}
		// Negative values and 1 both show yu1, and 2–5 map to yu2–yu5. Any other value leaves the
		// background as it is in the layout.
		int fishType =  SpeakMainUtilRenJiao.getScoreFishType(subModules.AverageScore);
		if (fishType < 0) {
			img2.setBackgroundResource(R.drawable.yu1);
		}else if (fishType == 1) {
			img2.setBackgroundResource(R.drawable.yu1);
		} else if (fishType == 2) {
			img2.setBackgroundResource(R.drawable.yu2);
		} else if (fishType == 3) {
			img2.setBackgroundResource(R.drawable.yu3);
		}else if (fishType == 4) {
			img2.setBackgroundResource(R.drawable.yu4);
		}else if (fishType == 5) {
			img2.setBackgroundResource(R.drawable.yu5);
		}

		img_read = (ImageView) findViewById(R.id.img_read);
		img_read.setOnClickListener(this);

		// One adapter serves both list views, so each setDate call refreshes both.
		adpter = new ReadAdpRenJiao(this, comeType);
		layout = (PercentRelativeLayout) findViewById(R.id.play_layout);
		// 试读
		listView = (ListView) findViewById(R.id.my_list);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(this);

		// 跟读

		my_list2 = (ListView) findViewById(R.id.my_list2);
		my_list2.setAdapter(adpter);

		if (comeType == 2) {
			// 跟读
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		adpter.setDate(liBeans);
		if (isFinish) {
			dochangeTv_again();
		}
	}

	/**
	 * Recycles a previous GifDrawable when one is passed, then loads the gif for id through the
	 * shared loader. A loop count of 1 makes it play once and stop on its last frame.
	 */
	private void execute(int avgType, Drawable xiedrawabel, GifImageView gifview , int id) {
		if (xiedrawabel != null) {
			if (xiedrawabel instanceof GifDrawable) {
				GifDrawable gifDrawable = (GifDrawable) xiedrawabel;
				gifDrawable.recycle();
			}
		}
		GifDrawable gifDrawable = GifLoaderRenJiao.getInstance(this).getGif(this, id);
		gifview.setImageDrawable(gifDrawable);
		gifDrawable.setLoopCount(1);
	}

	/**
	 * True from doShowAnim until the end animation finishes or is interrupted. Clicks and row taps
	 * check it.
	 */
	boolean isForbidClick = false;
	/**
	 * Makes the focus block run only on the first focus gain of this instance.
	 */
	boolean isNeedAnimFromWindow = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// subModules is null when onCreate returned early, so it is checked here.
			if (isNeedAnimFromWindow && subModules != null) {
				isNeedAnimFromWindow = false;
				SpeakMainUtilRenJiao.getScoreStartType(subModules.AverageScore);
			}
		}
	}

	GifImageView fuction_speak_action_sea_result_prefect;
	PercentRelativeLayout fuction_speak_action_sea_result_prefect_layout;
	GifImageView imgStart;

	private ImageView img2;

	/**
	 * Shows the overlay gif looping and plays a sound on a fresh MediaPlayer. When that sound
	 * completes or fails, the overlay slides away through execEndAnimation.
	 */
	private void doShowAnim() {
		isForbidClick = true;
		fuction_speak_action_sea_result_prefect_layout = (PercentRelativeLayout) findViewById(R.id.fuction_speak_action_sea_result_prefect_layout);
		fuction_speak_action_sea_result_prefect = (GifImageView) findViewById(R.id.fuction_speak_action_sea_result_prefect);

		execute(4, null, fuction_speak_action_sea_result_prefect, R.drawable.fuction_speak_action_sea_result_prefect);

		fuction_speak_action_sea_result_prefect_layout.setVisibility(View.VISIBLE);
		audioMediaPlayer = new MediaPlayer();
		MediaPlayerUtilRenJiao.play(this, audioMediaPlayer, "soundEffect/fuction_speak_action_sea_xie.mp3");
		audioMediaPlayer.setLooping(false);
		audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				execEndAnimation();
			}
		});
		audioMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				audioMediaPlayer.stop();
				execEndAnimation();
				return false;
			}
		});

		Drawable drawable = fuction_speak_action_sea_result_prefect.getDrawable();
		if (drawable instanceof GifDrawable) {
			GifDrawable gifDrawable = (GifDrawable) drawable;
			// With GifDrawable a loop count of 0 means repeat without end, which overrides the
			// single loop set by execute. The overlay keeps moving until the end animation hides
			// it.
			gifDrawable.setLoopCount(0);
		}
		fuction_speak_action_sea_result_prefect_layout.setVisibility(View.VISIBLE);
	}


	/**
	 * Slides the overlay up by its measured height over 1200 ms. When the slide ends it hides the
	 * overlay, clears the player reference, re-enables clicks and replays the top star gif with
	 * its sound.
	 */
	private void execEndAnimation() {
		ObjectAnimator oa = ObjectAnimator.ofFloat(fuction_speak_action_sea_result_prefect_layout,
				"translationY", new float[] { 0,
						-fuction_speak_action_sea_result_prefect_layout.getMeasuredHeight() });
		oa.addListener(new SimpleAnimatorListenerRenJiao() {
			@Override
			public void onAnimationEnd(
					Animator arg0) {
				super.onAnimationEnd(arg0);
				fuction_speak_action_sea_result_prefect_layout.setVisibility(View.INVISIBLE);
				audioMediaPlayer = null;
				isForbidClick = false;
				execute(4, null, imgStart, R.drawable.read_start4);
				MediaPlayerUtilRenJiao.play(SpeakReportActivityRenJiao.this, "soundEffect/speak/fuction_speak_report_4.mp3");
			}
		});
		oa.setDuration(1200).start();
	}


	/**
	 * Clears the click lock and stops and detaches the overlay sound so it cannot trigger a second
	 * end animation, then starts the 1200 ms slide.
	 */
	private void execIntruptAnimation() {
		isForbidClick = false;
		if (audioMediaPlayer != null) {
			if (audioMediaPlayer.isPlaying()) {
				audioMediaPlayer.stop();
			}
			audioMediaPlayer.setOnCompletionListener(null);
			audioMediaPlayer = null;
		}
		execEndAnimation();
	}

	/**
	 * Finds the current sub-module inside allModules by SecondModuleID, comparing linearly so the
	 * first match wins. It leaves -1 when nothing matches.
	 */
	private void initIndex() {
		ArrayList<GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules> SubModules = allModules
				.SubModules;
		for (int i = 0; i < SubModules.size(); i++) {
			String sub = SubModules.get(i).SecondModuleID;
			if (sub.equals(subModules.SecondModuleID)) {
				indexModuels = i;
				break;
			}
		}

	}

	/**
	 * Example: with index 0 of 3 sub-modules, tv_again shows the name of entry 1. On the last
	 * entry the text is left unchanged.
	 */
	private void dochangeTv_again() {
		ArrayList<GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules> SubModules = allModules
				.SubModules;
		if (indexModuels + 1 < SubModules.size()) {
			GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules nextModules = SubModules.get(indexModuels + 1);
			tv_again.setText(nextModules.SecondModuleName);
		}
	}

	@Override
	protected void onResume() {
		StatisticsRenJiao.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatisticsRenJiao.onPause(this);
		// The player is released and nulled before the animation is interrupted, so
		// execIntruptAnimation finds no player and only starts the slide.
		if (audioMediaPlayer != null) {
			audioMediaPlayer.stop();
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}
		if (isForbidClick) {
			execIntruptAnimation();
		}

		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Recycling frees the native gif buffers before the views go away.
		if (imgStart != null && imgStart.getDrawable() != null && imgStart.getDrawable() instanceof GifDrawable) {
			((GifDrawable) imgStart.getDrawable()).recycle();
		}
		if (fuction_speak_action_sea_result_prefect != null && fuction_speak_action_sea_result_prefect.getDrawable() != null &&
				fuction_speak_action_sea_result_prefect.getDrawable() instanceof GifDrawable) {
			((GifDrawable) fuction_speak_action_sea_result_prefect.getDrawable()).recycle();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (audioMediaPlayer != null) {
			audioMediaPlayer.release();
			audioMediaPlayer = null;
		}

	}

	private ImageButton back;
	private TextView title;

	private TextView tv_share;

	private TextView tv_again;

	@Override
	public void onClick(final View v) {
		// Disables the clicked view for 1300 ms so a quick double tap is ignored.
		forbidClickAgain(v);
		// The interrupted slide takes 1200 ms, so replaying the click after 1300 ms lets it arrive
		// once onAnimationEnd has cleared isForbidClick.
		if (isForbidClick) {
			execIntruptAnimation();
			final View fakeView = v;
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					onClick(fakeView);
				}
			}, 1300);

			return;
		}
		switch (v.getId()) {
			case R.id.iv_back_register:
				finish();
				break;
			case R.id.tv_share:
				StatisticsRenJiao.onEvent(this, "btn_shuoshuokan_share");
				if (mModularInfor != null) {
					//分享
					String userID =  UtilsRenJiao.sharePreGet(this, "UserID");
					String BookID = mModularInfor.getBookID();
					String FirstTitleID = mModularInfor.getFirstTitleID();
					String FirstModularID = mModularInfor.getModuleID();
					String SecondTitleID = mModularInfor.getSecondTitleID();
					String SecondModularID = subModules.SecondModuleID;

					// 调取分享的api
					titles = MyUtilsRenJiao.getDubShareText(mModularInfor.getSecondTitle(), "说说看",
							UtilsRenJiao.sharePreGet(this, "TrueName"), subModules.AverageScore);
					vedioUrl = HttpLocRenJiao.HTTP_HEAD + "/HearResourcesShareResult/HearResourcesShareResult.aspx?UserID=" + userID + "&BookID="
							+ BookID + "&FirstTitleID=" + FirstTitleID + "&FirstModularID=" + FirstModularID + "&SecondTitleID="
							+ SecondTitleID + "&SecondModularID=" + SecondModularID;
					content = "<同步学>一款与课本配套的APP";
					imgUrl = UtilsRenJiao.sharePreGet(this, "UserImage");
					showShare(vedioUrl, titles, content, imgUrl);
				}
				break;
			case R.id.tv_again:
				StatisticsRenJiao.onEvent(this, "btn_shuoshuokan_play_again");

				// The same button advances in finish mode and repeats the current sub-module
				// otherwise.
				if (isFinish) {
					// 继续下一个
					readFinishAgain();
				} else {
					// 重新来一遍
					readAgain();
				}

				break;
			case R.id.img_read:
				System.out.println("试听 ===》 "+currentIndex);
				// 开始播放
				onPlayRecorder(currentIndex, liBeans.get(currentIndex).getPlayUrl());
				break;

			default:
				break;
		}
	}

	private void forbidClickAgain(final View v) {
		v.setEnabled(false);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 1300);
	}

	/**
	 * 读完继续下一项朗读
	 */
	private void readFinishAgain() {

		// Past the last sub-module it falls back to repeating. Example: at index 2 of 3, 2 + 1 >=
		// 3, so readAgain runs.
		ArrayList<GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules> SubModules = allModules
				.SubModules;
		if (indexModuels + 1 >= SubModules.size()) {
			readAgain();
		} else {
			GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules nextModules = SubModules.get(indexModuels + 1);
			doModules(nextModules);
		}
	}

	/**
	 * 再来一次重读
	 */
	private void readAgain() {
		doModules(subModules);
	}

	/**
	 * Posts the String ID on the default EventBus. EventBus delivers events by their class, so
	 * this activity's Integer subscriber does not receive it.
	 */
	private void doModules(GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules modules) {
		EventBus.getDefault().post(modules.SecondModuleID);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (isForbidClick) {
			execIntruptAnimation();
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					onItemClick(parent, view, position, id);
				}
			}, 1300);

			return;
		}
		if (comeType == 2 && liBeans != null) {
			for (int i = 0; i < liBeans.size(); i++) {
				if (i == position) {
					liBeans.get(i).setPlay(true);
				} else {
					liBeans.get(i).setPlay(false);
				}
			}
			adpter.setDate(liBeans);
			onPlayRecorder(position, liBeans.get(position).getPlayUrl());
		}

	}

	/**
	 * 开始播放录音
	 *
	 */
	public void onPlayRecorder(final int position, String url) {
		Ilog(TAG, "onPlayRecorder come position = " + url);
		// In mode 1 the play flags are set here. In mode 2 onItemClick has already set them.
		if (liBeans != null && comeType == 1) {
			for (int i = 0; i < liBeans.size(); i++) {
				if (i == position) {
					liBeans.get(i).setPlay(true);
				} else {
					liBeans.get(i).setPlay(false);
				}
			}
			adpter.setDate(liBeans);
		}

		try {
			// Releases any earlier player first so two recordings never play over each other.
			if (audioMediaPlayer != null) {
				audioMediaPlayer.release();
				audioMediaPlayer = null;
			}
			// 播放需要请求到服务器
			audioMediaPlayer = MediaToolsRenJiao.createAudioPlayer((url == null || "".equals(url)) ? "http://www.abc" : url);
			audioMediaPlayer.start();
			audioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					// In mode 2 a finished recording frees its player and clears only that row's
					// play flag.
					if (comeType == 2) {
						if (audioMediaPlayer != null) {
							audioMediaPlayer.stop();
							audioMediaPlayer.release();
							audioMediaPlayer = null;
						}

						ReadBeanRenJiao bean = liBeans.get(position);
						bean.setPlay(false);

						liBeans.set(position, bean);
						adpter.setDate(liBeans);
					} else {
						// Example with 3 items: finishing index 0 moves to 1 and plays it, and
						// this chains on. Finishing index 2 gives 3, which is clamped back to 2,
						// so playback stops there. Either way my_list2 scrolls to currentIndex.
						currentIndex++;
						if (currentIndex >= liBeans.size()) {
							currentIndex = liBeans.size() - 1;
						} else {

							onPlayRecorder(currentIndex, liBeans.get(currentIndex).getPlayUrl());
						}
						my_list2.setSelection(currentIndex);

					}
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
			liBeans.get(position).setPlay(false);
			adpter.setDate(liBeans);
		}

	}
	/**
	 * Position of subModules within allModules.SubModules, or -1 until initIndex finds it.
	 */
	private int indexModuels = -1;
	/**
	 * These share fields are filled only when tv_share is clicked.
	 */
	private String titles = "";
	private String vedioUrl = "";
	private String content = "";
	private String imgUrl = "";

	/**
	 * Runs on the main thread, so calling finish here is allowed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Integer command) {
		// 1990: close request from the speak flow
		if (command == 1990) {
			finish();
		}
	}
}
