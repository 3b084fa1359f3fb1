/*
 * Shows one lesson page of a listen-and-speak exercise: its sentences are bound through
 * SpeakActionLessonAdapterRenJiao into a list inside a ScrollView, with a fish image that shows
 * the score. A cursor, currentPalyIndex, walks the sentences. doPalyOriginAudio plays the current
 * row's decrypted audio and restyles every row, the player's completion is handed to the hosting
 * fragment, and palyNextAudioOperation moves the cursor on or ends the lesson. Evaluation results,
 * recording paths and upload ids are written onto the item at the cursor. getView must run before
 * the other calls, since it injects the views and creates the adapter they read.
 */
package com.valrelio.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.valrelio.sysclearning.utils.AnimationUtilRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.LinearListViewRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;

import java.io.File;
import java.util.ArrayList;

public class SpeakActionLessonViewRenJiao implements OnClickListener,
SpeakActionViewRenJiao, MediaPlayer.OnCompletionListener {

	int position;
	Activity activity;

	@InV(id = R.id.content)
	LinearListViewRenJiao content;

	@InV(id = R.id.fuction_speak_action_fish)
	ImageView fuction_speak_action_fish;

	@InV(id = R.id.fuction_speak_action_fish_bg)
	ImageView fuction_speak_action_fish_bg;

	@InV(id = R.id.rootScroll)
	ScrollView rootScroll;

	public View rootView;

	SpeakActionLessonAdapterRenJiao lessonAdapter;

	ModularInforRenJiao mModularInfor;
	boolean isAllowedPalyAudio = true;
	/**
	 * Cursor into the adapter's items; every per-sentence getter and setter acts on this row, and
	 * it returns to 0 after the last row is handled.
	 */
	private int currentPalyIndex = 0;
	/**
	 * Set by onPauseProgress; while true, doPalyOriginAudio, palyNextAudioOperation and
	 * onCompletion return without acting.
	 */
	private boolean isPause = false;
	/**
	 * Key passed to AppCipherRenJiao.getDecryptedPath when locating audio; it stays null if no
	 * download record exists for the current course and user.
	 */
	public String pchkey;
	GetListenSpeakAchievementEntityDataSubModules mSubModules;
	ArrayList<GetListenSpeakListEntityDataList> datas;
	/**
	 * Lesson whose List feeds the adapter and getPlayUserAudioAddressList.
	 */
	GetListenSpeakListEntityDataList entityData;

	public SpeakActionLessonViewRenJiao(int position, Activity activity,
			ArrayList<GetListenSpeakListEntityDataList> datas,
			GetListenSpeakListEntityDataList data,
			ModularInforRenJiao mModularInfor,GetListenSpeakAchievementEntityDataSubModules mSubModules) {
		super();
		this.position = position;
		this.datas = datas;
		this.activity = activity;
		this.entityData = data;
		this.mModularInfor = mModularInfor;
		this.mSubModules = mSubModules;
	}

	@Override
	public String getType() {
		return mSubModules.SecondModuleID;
	}

	@Override
	public void createView() {
		// Inflates only once, so a later call reuses the same view tree, but the @InV fields are
		// re-bound by id on every call.
		if (rootView == null) {
			rootView = LayoutInflater
					.from(activity)
					.inflate(
							R.layout.activity_fuction_speak_action_fragment_view_lesson,
							null);
		}
		HelperUtil.injectView(this, rootView, R.id.class);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View getView() {
		// The first call builds the view and loads the data; later calls return the cached view
		// without re-creating the adapter.
		if (rootView == null) {
			createView();
			initViewData();
		}

		return rootView;
	}

	@Override
	public void onPauseProgress() {
		isPause = true;
		// Stops the shared player as well as raising the flag that the playback methods check.
		MediaPlayerUtilRenJiao.stop();
	}

	@Override
	public void onResumeProgress() {
		isPause = false;
	}

	@Override
	public void initViewData() {
		// The download key is looked up by the course id and user id stored in shared preferences.
		String id = UtilsRenJiao.sharePreGet(activity,
				"CurrentCourseID");
		String userId = UtilsRenJiao.sharePreGet(activity,
				"UserID");
		DownloadKeyInfoRenJiao mKe = new DownloadKeyInfoDaoRenJiao()
		.getByCourseAndUser(id, userId);
		if (mKe != null) {
			pchkey = mKe.PchKey;
		}

		lessonAdapter = new SpeakActionLessonAdapterRenJiao(activity,
				entityData.List);

		content.setAdapter(lessonAdapter);
		// The fish stays hidden until doShowFishDrawable is called.
		controlFishShow(View.INVISIBLE);
	}

	@Override
	public void setNotAllowedPlay() {
		isAllowedPalyAudio = false;
	}

	@Override
	public void setAllowedPlay() {
		isAllowedPalyAudio = true;
	}

	@Override
	public void doPalyOriginAudio() {
		// Nothing plays when the cursor's row is not laid out and tagged or has no item.
		if (!indexIsEffect()) {
			return;
		}
		if (isPause) {
			return;
		}
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(currentPalyIndex);
		File audioFileInfo = getAudioFileInfo(entityData);
		if (audioFileInfo != null) {
			// This view registers itself as the completion listener before each play, so
			// onCompletion gets the end of this clip; rows are restyled only when a file was
			// found.
			MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(this);
			MediaPlayerUtilRenJiao.playFromSdCard(activity,
					audioFileInfo.getAbsolutePath());
			updatePalyShowState(currentPalyIndex);
		}
	}

	@Override
	public void palyNextAudioOperation() {

		if (isPause) {
			return;
		}
		if (indexIsEffect()) {
			// 更新显示状态
			updateReadedText(currentPalyIndex);
		}

		// 最后一条播完后结束本课并回到第一条
		if (currentPalyIndex >= lessonAdapter.getCount() - 1) {
			// With 5 items, finishing index 4 ends the lesson and resets the cursor to 0 without
			// playing; finishing index 2 moves to 3 and plays that clip.
			onFinishLesson();
			currentPalyIndex = 0;
		} else {
			currentPalyIndex++;
			doPalyOriginAudio();
		}

	}

	private void onFinishLesson() {
		// Only a SpeakMainActivityRenJiao host is notified; any other activity gets nothing.
		if (activity instanceof SpeakMainActivityRenJiao) {
			SpeakActionFragmentRenJiao frament = ((SpeakMainActivityRenJiao) activity)
					.getSpeakActionFragment();
			if (frament != null) {
				frament.onFinishLesson();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if (isPause) {
			return;
		}
		if (activity instanceof SpeakMainActivityRenJiao) {
			SpeakActionFragmentRenJiao frament = ((SpeakMainActivityRenJiao) activity)
					.getSpeakActionFragment();
			if (frament != null) {
				// Hands over the player and the index of the clip that ended; this class does not
				// advance the cursor on completion itself.
				frament.onCompletionMediaPlayer(mp, currentPalyIndex);
			}
		}
	}

	@Override
	public long getCurrentPalyTime() {
		// Gives 0 when the row is not valid or no audio file is found, and otherwise the length
		// from getMP3Duration.
		long currentPalyAudioTime = 0;
		if (indexIsEffect()) {
			GetListenSpeakListEntityDataList entityData = lessonAdapter
					.getItem(currentPalyIndex);
			File audioFileInfo = getAudioFileInfo(entityData);
			if (audioFileInfo != null) {
				currentPalyAudioTime = MediaPlayerUtilRenJiao
				.getMP3Duration(audioFileInfo.getAbsolutePath());
			}
		}
		return currentPalyAudioTime;
	}

	/**
	 * Builds <unzip dir>/sound/<Audio> and maps it through getDecryptedPath with pchkey. It
	 * returns the file only if that exists as a regular file; a missing directory or file, or any
	 * exception, gives null.
	 */
	private File getAudioFileInfo(GetListenSpeakListEntityDataList entityData) {
		try {
			File affectFile = null;
			File unzipDir = new File(mModularInfor.getUnzipFileName());
			if (unzipDir.exists()) {
				File soundDir = new File(unzipDir, "sound");
				if (soundDir.exists()) {
					String audioPath = soundDir + File.separator + entityData.Audio;
					String decryptedPath = AppCipherRenJiao.getDecryptedPath(
							"speak", audioPath, pchkey);
					affectFile = new File(decryptedPath);
					// String concatenation turns a null Audio into the text "null", so the path is
					// rebuilt from AudioFileID.
					if (entityData.Audio == null) {
						audioPath = soundDir + File.separator + entityData.AudioFileID;
						decryptedPath = AppCipherRenJiao.getDecryptedPath("speak",
								audioPath, pchkey);
						affectFile = new File(decryptedPath);
					}
					if (affectFile.exists() && affectFile.isFile()) {
						return affectFile;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getCurrentRecordTime() {
		// The recording window is 1.5 times the clip length, truncated: a duration of 2000 gives
		// 3000, and a duration of 0 or no clip gives 0.
		long currentPalyAudioTime = 0;
		if (indexIsEffect()) {
			GetListenSpeakListEntityDataList entityData = lessonAdapter
					.getItem(currentPalyIndex);
			File audioFileInfo = getAudioFileInfo(entityData);

			if (audioFileInfo != null) {
				long MP3Duration = MediaPlayerUtilRenJiao
				.getMP3Duration(audioFileInfo.getAbsolutePath());
				if (MP3Duration != 0) {
					currentPalyAudioTime = Double.valueOf(MP3Duration * 1.5f)
					.longValue();
				}
			}
		}
		return currentPalyAudioTime;
	}

	@Override
	public String getEvaluationContent() {
		if (!indexIsEffect()) {
			return "";
		}
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(currentPalyIndex);
		return entityData.Content;
	}

	@Override
	public void setEvaluationResultAndPath(LineResultRenJiao result,
			String absolutePath) {
		if (indexIsEffect()) {
			GetListenSpeakListEntityDataList entityData = lessonAdapter
					.getItem(currentPalyIndex);
			File recordFile = new File(absolutePath);
			// The result is stored even when the recording file is missing, but the score and path
			// change only when the file exists; a null result stores a score of -1.0 with the
			// path.
			entityData.lastLineResult = result;
			if (recordFile != null && recordFile.exists()) {
				if (result != null) {
					entityData.lastScore = result.getScore();
					entityData.lastRecordAudioAddress = absolutePath;
				} else {
					entityData.lastScore = -1.0;
					entityData.lastRecordAudioAddress = absolutePath;
				}
			}
		}
	}

	@Override
	public void setUploadFileID(String id) {
		if (indexIsEffect()) {
			GetListenSpeakListEntityDataList entityData = lessonAdapter
					.getItem(currentPalyIndex);
			entityData.uploadAudioFileID = id;
		}
	}

	@Override
	public String getUserAudioAddress() {
		if (!indexIsEffect()) {
			return "";
		}
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(currentPalyIndex);
		return entityData.lastRecordAudioAddress;
	}

	@Override
	public void dismissFishScore() {
		controlFishShow(View.INVISIBLE);
	}

	@Override
	public void doShowFishDrawable(Float result) {
		// The image is chosen from the average score of all items in the adapter, and a negative
		// fish type hides it again.
		Float computionAvgScore = getEffectAvgScore();
		controlFishShow(View.VISIBLE);
		int showNum = SpeakMainUtilRenJiao.getScoreFishType(computionAvgScore);
		if (showNum < 0) {
			controlFishShow(View.INVISIBLE);
		} else {
			showFishDrawable(showNum);
		}
	}

	private Float getEffectAvgScore() {
		ArrayList<GetListenSpeakListEntityDataList> list = lessonAdapter
				.getList();
		Float computionAvgScore = SpeakMainUtilRenJiao
				.getComputionAvgScore(list);
		return computionAvgScore.floatValue();
	}

	private void controlFishShow(int type) {
		fuction_speak_action_fish.setVisibility(type);
		fuction_speak_action_fish_bg.setVisibility(type);
	}

	/**
	 * 显示对应的索引
	 */
	private void showFishDrawable(int showNum) {
		// The drawable is looked up by name: showNum 2 gives "fuction_speak_action_fish_2". If
		// none is found, nothing is shown or animated.
		String id = "fuction_speak_action_fish_" + showNum;
		Drawable showNUm = SpeakMainViewRenJiao
		.getDrawableSrc(activity, id);
		if (showNUm != null) {
			fuction_speak_action_fish.setImageDrawable(showNUm);
			executueAnimation();
		}
	}

	private void executueAnimation() {
		// Both the background and the fish image run the same animation.
		AnimationUtilRenJiao.setScaleAndTranXY(fuction_speak_action_fish_bg);
		AnimationUtilRenJiao.setScaleAndTranXY(fuction_speak_action_fish);
	}

	private boolean indexIsEffect() {
		return indexIsEffect(currentPalyIndex);
	}

	/**
	 * A row counts as valid only when ViewHolderRenJiao finds it under rootScroll, its R.id.tagid
	 * tag reads "tag" (an unset tag concatenates to "null"), and the adapter has an item at that
	 * index.
	 */
	private boolean indexIsEffect(int currentPalyIndex) {
		// 查找当前的view
		View findViewById = ViewHolderRenJiao
		.findViewById(rootScroll, currentPalyIndex);
		if (findViewById == null) {
			return false;
		}
		if (!"tag".equals("" + findViewById.getTag(R.id.tagid))) {
			return false;
		}
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(currentPalyIndex);
		if (entityData == null) {
			return false;
		}
		return true;
	}

	/**
	 * 在play的时候更新显示状态
	 * 
	 * @param currentPalyIndex
	 *            当前播放的index
	 */
	public void updatePalyShowState(int currentPalyIndex) {
		// Rows before the index get the read style, the index gets the reading style if valid, and
		// later rows get the unread style; for index 2 of 5, rows 0–1 are read, row 2 is reading
		// and rows 3–4 are unread.
		int i = 0;
		for (i = 0; i < currentPalyIndex; i++) {
			updateReadedText(i);
		}
		if (indexIsEffect(currentPalyIndex)) {
			updateReadingText(currentPalyIndex);
		}

		for (i = currentPalyIndex + 1; i < lessonAdapter.getCount(); i++) {
			updateUnReadText(i);
		}

	}

	private TextView findShowTextView(ScrollView scrollView,
			int currentPalyIndex) {
		View contain = findShowView(scrollView, currentPalyIndex);
		if (contain == null) {
			return null;
		}
		TextView textView = (TextView) ViewHolderRenJiao.findViewById(
				contain, xl.kings.gif.R.id.text);
		return textView;
	}

	private View findShowView(ScrollView scrollView, int currentPalyIndex) {
		return ViewHolderRenJiao.findViewById(scrollView, currentPalyIndex);
	}

	@SuppressLint("NewApi")
	public void updateReadedText(int position) {
		// Clears the row background and restores the plain content, then colours it by the words
		// of the last evaluation if one exists.
		TextView tvColor = findShowTextView(rootScroll, position);
		View root = findShowView(rootScroll, position);
		if (tvColor == null || root == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 16) {
			root.setBackground(null);
		} else {
			root.setBackgroundDrawable(null);
		}
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(position);
		String str = entityData.Content;
		tvColor.setText(str);
		if (entityData.lastLineResult != null) {
			UtilsRenJiao.setViewTextColor(tvColor,
					entityData.lastLineResult.getWords());
		}
	}

	private void updateReadingText(int currentPalyIndex) {
		TextView tvColor = findShowTextView(rootScroll, currentPalyIndex);
		View root = findShowView(rootScroll, currentPalyIndex);
		if (tvColor == null || root == null) {
			return;
		}
		// The current row gets a blue frame and one colour over its whole text, and is then
		// scrolled into view when needed.
		root.setBackgroundResource(R.drawable.bg_shape_blue_frame);
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(currentPalyIndex);
		String str = entityData.Content;

		SpannableStringBuilder sp = new SpannableStringBuilder(str);
		sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
				R.color._865555)), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvColor.setText(sp);

		View findViewById = ViewHolderRenJiao
		.findViewById(rootScroll, currentPalyIndex);
		if (findViewById != null) {
			if (needScroll(findViewById)) {
				int y = findViewById.getTop();
				boolean canScroll = rootCanScroll();
				// Scrolls when the ScrollView still has room below, or when the row lies above the
				// current position. With scrollY 300 and a row top of 120, it scrolls up to 120.
				if (canScroll || y < rootScroll.getScrollY()) {
					Log.e("smoothScrollTo", "" + currentPalyIndex);
					rootScroll.smoothScrollTo(0, y);
				}
			}
		}
	}

	/**
	 * True only when the content is taller than the viewport and scrollY is below the maximum. A
	 * viewport of 800 over a child of 2000 gives a maximum of 1200, so scrollY 1200 gives false.
	 */
	private boolean rootCanScroll() {
		// ScrollView根布局可滑动高度
		int measuredHeightRoot = rootScroll.getHeight();
		// ScrollView子布局的高度
		int measuredHeightChild = rootScroll.getChildAt(0).getHeight();
		boolean canScroll = false;
		if (measuredHeightRoot < measuredHeightChild) {
			int scrollY = rootScroll.getScrollY();
			if (scrollY < measuredHeightChild - measuredHeightRoot) {
				canScroll = true;
			}
		}

		return canScroll;
	}

	private boolean needScroll(View findViewById) {
		boolean scrollDown = false;
		// With scrollY 0 and height 800, a row whose bottom is at 900 needs scrolling.
		int y = findViewById.getTop();
		int bottom = findViewById.getBottom();
		int scrollY = rootScroll.getScrollY();
		int height = rootScroll.getHeight();
		// The row needs scrolling when its bottom lies below the visible area or its top lies
		// above the current scroll position.
		if (bottom > scrollY + height || scrollY > y) {
			scrollDown = true;
		}
		return scrollDown;
	}

	@SuppressLint("NewApi")
	private void updateUnReadText(int currentPalyIndex) {

		TextView tvColor = findShowTextView(rootScroll, currentPalyIndex);
		View root = findShowView(rootScroll, currentPalyIndex);
		if (tvColor == null || root == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 16) {
			root.setBackground(null);
		} else {
			root.setBackgroundDrawable(null);
		}
		GetListenSpeakListEntityDataList entityData = lessonAdapter
				.getItem(currentPalyIndex);
		String str = entityData.Content;

		SpannableStringBuilder sp = new SpannableStringBuilder(str);
		sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
				R.color._865555)), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvColor.setText(sp);
	}

	public ArrayList<GetListenSpeakListEntityDataList> getPlayUserAudioAddressList() {
		// Returns the lesson's item list, the one given to the adapter in initViewData.
		return entityData.List;
	}

	@Override
	public boolean isEndPosition() {
		// An empty adapter compares the cursor against -1, so this is never true then.
		return currentPalyIndex == lessonAdapter.getCount() - 1;
	}

}
