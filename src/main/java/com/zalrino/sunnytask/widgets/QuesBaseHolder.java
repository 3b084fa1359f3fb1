/*
 * Base holder for one question page in a ViewPager of homework questions. It registers itself with
 * TaskDetailActivityRenJiao under its page position, then reacts to that activity's page-change,
 * state and submit callbacks. Tapping the voice button downloads the question's MP3 through
 * MediaPlayerUtil, and on success a handler message leads to playAudio, which starts the player.
 * The isStop flag is shared by the click handler, the activity callbacks and the player listeners
 * to track whether audio is playing or pending. The FrameView animation is started and stopped
 * alongside the player.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.assignment.TaskDetailActivityRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.OnPublicBackResultListioner;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner, MyHandlerCallBack,
		OnPublicBackResultListioner {
	/**
	 * Set through onState; while true, playAudio skips starting playback.
	 */
	private boolean isStay = false;
	protected Context context;
	private ImageView backImg;
	private String type;
	private RelativeLayout result;
	private TextView score;
	private ImageView rightJudge;
	private ImageView evaluate;
	/** 显示图片地址 */
	private String mImgUrl;
	/** 播放语音地址 */
	private String mVoiceUrl;
	/** 题目信息 */
	public Question mQuestion;
	/** 页**/
	public int mPostion;
	/** 頁面动画控件 */
	private ImageView mQuestionImg, playVoice;
	/** 录音类型的错题集合 **/
	public HomeworkEntity localHomeworkBean;
	public List<HomeworkEntity> localHomeworkBeanList = new ArrayList<HomeworkEntity>();
	// 录音类型答案
	public List<ReadRecord> readRecordList = new ArrayList<ReadRecord>();
	/**
	 * Answer for this question itself; when non-null, onSubmmit puts it first in the returned
	 * list.
	 */
	public UploadHomeworkBean uploadHomeworkBean;
	// 非录音类型答案
	public List<UploadHomeworkBean> uploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();
	// 上传大题里的小题
	public List<UploadHomeworkBean> bigQueuploadHomeworkBeans = new ArrayList<UploadHomeworkBean>();
	/**
	 * True means nothing is playing or pending. The voice button toggles on it, and playAudio
	 * requires it to be false, so resetting it to true on a page change cancels a download that
	 * finishes later.
	 */
	public boolean isStop = true;
	/**
	 * Built with this holder as its MyHandlerCallBack; playVoice posts to it so that handleMessage
	 * continues playback.
	 */
	MyHandler myHandler = new MyHandler(this);

	public boolean isStay() {
		return isStay;
	}

	public void setStay(boolean isStay) {
		this.isStay = isStay;
	}

	LayoutInflater inflater;

	/**
	 * Registers this holder with the activity under mPostion so it receives ViewPager callbacks,
	 * and resets the DateDiff start time; mActivity must be non-null because getSystemService is
	 * called on it.
	 */
	public QuesBaseHolder(Context context, Question mQuestion, int mPostion, Activity mActivity) {
		this.setContext(context);
		this.mQuestion = mQuestion;
		this.mPostion = mPostion;
		this.mActivity = mActivity;
		setType(mQuestion.getQuestionModel());
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setContext(context);
		TaskDetailActivityRenJiao.setmViewPagerListioner(this, this.mPostion);
		DateDiff.setStartTime();
	}

	private View container;

	public View getContainer() {
		return container;
	}

	public void setContainer(View container) {
		this.container = container;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RelativeLayout getResult() {
		return result;
	}

	public void setResult(RelativeLayout result) {
		this.result = result;
	}

	public TextView getScore() {
		return score;
	}

	public void setScore(TextView score) {
		this.score = score;
	}

	public ImageView getRightJudge() {
		return rightJudge;
	}

	public void setRightJudge(ImageView rightJudge) {
		this.rightJudge = rightJudge;
	}

	public ImageView getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(ImageView evaluate) {
		this.evaluate = evaluate;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ImageView getBackImg() {
		return backImg;
	}

	public void setBackImg(ImageView backImg) {
		this.backImg = backImg;
	}

	/**
	 * 设置题目图片
	 */
	public void setQuestionImg(ImageView mQuestionImg) {
		// Makes taps on the image reach onClick, which acts only if the view's id is
		// R.id.imageView_pic.
		this.mQuestionImg = mQuestionImg;
		this.mQuestionImg.setOnClickListener(this);
	}
	public ImageView setQuestionImg() {
		return mQuestionImg;
	}

	/**
	 * 设置题目播放音频
	 */
	public ImageView getPlayVoice() {
		return playVoice;
	}

	public void setPlayVoice(ImageView playVoice) {
		this.playVoice = playVoice;
		// Taps reach onClick, which handles them only for the id R.id.imageButton_voice.
		this.playVoice.setOnClickListener(this);
	}

	public void setVoiceUrl(String voiceUrl) {
		this.mVoiceUrl = voiceUrl;
	}

	public String getVoiceUrl() {
		return mVoiceUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.mImgUrl = imgUrl;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	/**
	 * setResult must have been called first, or this throws a NullPointerException.
	 */
	public void ResultVisible() {

		result.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE hides the result panel but keeps its layout space.
	 */
	public void ResultGone() {

		result.setVisibility(View.INVISIBLE);
	}

	Activity mActivity;

	public OnPublicBackResultListioner getmOnPublicBackResultListioner() {
		return mOnPublicBackResultListioner;
	}

	public void setmOnPublicBackResultListioner(OnPublicBackResultListioner mOnPublicBackResultListioner) {
		this.mOnPublicBackResultListioner = mOnPublicBackResultListioner;
	}

	private OnPublicBackResultListioner mOnPublicBackResultListioner;

	/**
	 * Sets the score text and picks the smile drawable when resultBool is true, the cry drawable
	 * otherwise; setScore and setEvaluate must have been called first.
	 */
	public void setScoreTextivewContent(String content, boolean resultBool) {
		score.setText(content);
		if (resultBool) {

			evaluate.setBackgroundResource(R.drawable.exercise_result_smile);

		} else {

			evaluate.setBackgroundResource(R.drawable.exercise_result_cry);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageButton_voice: // 点击开始播放音频文件
			// Toggle: start the download and playback when idle; otherwise stop the player and the
			// animation and mark the page stopped.
			if (isStop) {
				playVoice();
			} else {
				if (isStop == false) {
					MediaPlayerUtil.stop();
					FrameView.stop();
					isStop = true;
				}
			}
			break;
		case R.id.imageView_pic: // 点击查看大图片
			// Prefers the URL given through setImgUrl and falls back to the question's own image
			// URL; mActivity must be a TaskDetailActivityRenJiao for the cast.
			if (!StringUtils.isEmpty(getImgUrl()) && mActivity != null) {
				StringUtils.addImageFragment(mQuestion.getUnitID(), getImgUrl(), (TaskDetailActivityRenJiao) mActivity);
			} else if (mActivity != null) {
				StringUtils.addImageFragment(mQuestion.getUnitID(), mQuestion.getImgUrl(),
						(TaskDetailActivityRenJiao) mActivity);
			}
			break;
		}
	}

	/**
	 * isStop is cleared before the download starts so that playAudio later passes its check, and
	 * FrameView is bound to the voice button so the animation runs on it.
	 */
	private void playVoice() {
		isStop = false;
		FrameView.getInstance(getPlayVoice());
		MediaPlayerUtil.doalAudioFormIntenet2(getContext(), mQuestion.getUnitID(), mQuestion.getMp3Url(),
				new LoadCallBack<Boolean>() {

					// Runs once the MP3 is ready and posts the message code that handleMessage
					// matches, so playback continues through the handler.
					@Override
					public void onSuccess(int courseLocalId) {
						// 音频准备完成，通知播放
						myHandler.sendEmptyMessage(17895720);
					}

					@Override
					public void onLoading(long count, long current, boolean uploadFalg, int courceLocalId) {

					}

					@Override
					public void onFailure(int courseLocalId) {

					}
				});
	}

	/**
	 * Stops only the animation; the media player keeps its state.
	 */
	protected void reduction() {
		FrameView.stop();
	}

	/**
	 * 将HTMl包转成字符串
	 * 
	 * @param bodyHTML
	 * @return
	 */
	protected String getHtmlData(String bodyHTML) {
		// Body text with <py> tags gets them rewritten to font tags using MyFont, loaded from the
		// asset font, plus a viewport and an image max-width rule; for example "a<py>b</py>"
		// becomes "a<font style=\"font-family:MyFont\">b</font>" inside that head. bodyHTML must
		// be non-null, since indexOf is called on it.
		if (bodyHTML.indexOf("<py>") != -1) {

			bodyHTML = bodyHTML.replaceAll("<py>", "<font style=\"font-family:MyFont\">").replaceAll("</py>", "</font>");

			String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> <style type=\"text/css\">img{max-width: 100%; width:auto; height:auto;}@font-face "
					+ "{font-family: MyFont;src: url(\"file:///android_asset/font/guojipinying.TTF\")}</style></head>";
			String html = "<html>" + head + "<body style=\"word-wrap:break-word; font-family:Arial\">" + bodyHTML
					+ "</body></html>";
			return html;
		}

		String html = "<html><body style=\"word-wrap:break-word; font-family:Arial\">" + bodyHTML + "</body></html>";
		return html;
	}

	/**
	 * viewpager页面切换监听
	 */
	@Override
	public void onPageChange() {
		// Restarts the timer and marks the page stopped, so a download still in flight will not
		// start playback.
		DateDiff.setStartTime();
		isStop = true;
	}

	/**
	 * viewpager上的按键值
	 */
	@Override
	public void onControl(ImageView btn_record_m1, ImageView btn_play_m1, GifImageView m28_progress_record) {
		// Ignores the passed views and only resets isStop.
		isStop = true;

	}

	/**
	 * 函数的说明 返回结果 state 当前页面的状态,true：代表选择，false：代表其他状态
	 */
	@Override
	public void onState(boolean stay) {
		// Restarts the timer, stops the animation and stores stay. The player is stopped only when
		// stay is false; when it is true, isStay blocks any later playAudio instead.
		DateDiff.setStartTime();
		isStop = true;
		Log.e("test", "当前页:" + mPostion);
		reduction();
		setStay(stay);
		if (!stay) {
			MediaPlayerUtil.stop();
		}
	}

	/**
	 * 记录当前页码
	 */
	@Override
	public int onPosition() {

		return mPostion;
	}

	/**
	 * 答案提交
	 */
	@Override
	public List<UploadHomeworkBean> onSubmmit() {
		// Rebuilds the same list on each call, so a list returned earlier changes when this runs
		// again. Example: a non-null bean plus two sub-question beans gives three entries, with
		// the bean first.
		uploadHomeworkBeans.clear();

		if (uploadHomeworkBean != null) {
			uploadHomeworkBeans.add(uploadHomeworkBean);
		}
		if (bigQueuploadHomeworkBeans.size() != 0) {
			uploadHomeworkBeans.addAll(bigQueuploadHomeworkBeans);
		}

		return uploadHomeworkBeans;
	}

	/**
	 * 是否点击发送动画,防止答题页面出错后进入。
	 */
	@Override
	public boolean onResult() {

		// The base holder always reports false.
		return false;
	}

	/**
	 * 点击返回按钮
	 */
	@Override
	public void onBack() {

	}

	/**
	 * 录音
	 */
	@Override
	public void onRecord(ImageView btn_record_m1) {

	}

	/**
	 * 播放录音
	 */
	@Override
	public void onPlayBack(ImageView btn_play_m1) {

	}

	/**
	 * 接口销毁接口
	 */
	@Override
	public void onDestrory() {
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the download-ready code is handled; other messages are ignored.
		switch (msg.what) {
		case 17895720: {
			playAudio();
		}
			break;
		}
	}

	private void playAudio() { // 调用播放器播放
		// Both flags are checked again here, since the user may have stopped playback or left the
		// page while the download ran.
		if (isStop == false && isStay() == false) {
			Log.e("test", "isStop:" + isStop);
			Log.e("test", "isStay:" + isStay());
			// The source is selected first, and then the prepare, error and completion listeners
			// are attached to the MediaPlayerUtil instance.
			QuestionUtil.selectMediaSource(getContext(), mQuestion.getUnitID(), mQuestion.getMp3Url());
			MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Prepared: marks the audio as playing, then starts the animation and the
					// player.
					isStop = false;
					FrameView.start();
					mp.start();
				}
			});

			MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// If the cached local file exists, it is deleted, its download record's tag is
					// set to 0, and the source is selected again. Otherwise playback stops, a
					// toast is shown and the icon is reset.
					isStop = true;
					String url1 = QuestionUtil
							.cutUrlString(mQuestion.getUnitID(), mQuestion.getMp3Url());

					File deloadFileHandle = new File(url1);
					if (deloadFileHandle.exists()) {
						deloadFileHandle.delete();
						DeloadInfo info = DataBaseUtil.findFiristDeloaInfo(getContext(),
								url1);
						info.setTag(0);
						DataBaseUtil.updateDeloadInfo(getContext(), info);
						QuestionUtil.selectMediaSource(getContext(), mQuestion.getUnitID(), mQuestion.getMp3Url());
					} else {
						mp.stop();
						FrameView.stop();
						Toast_UtilRenJiao.ToastString(getContext(), "播放音频URL出错");
						// Detaching the listener keeps a second error from running this handler
						// again.
						MediaPlayerUtil.getInstance().setOnErrorListener(null);
						getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
					}
					// Returning false makes MediaPlayer call the OnCompletionListener as well.
					return false;
				}
			});

			// When playback ends, the animation stops, the icon is reset and the page is marked
			// stopped.
			MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					FrameView.stop();
					getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
					isStop = true;
				}
			});

		}

	}

	/**
	 * Pair of ints with accessors; as a non-static inner class, it needs a QuesBaseHolder instance
	 * to be constructed.
	 */
	public class selectAnswer {
		int isAnswer;
		int selectAnswer;

		public int getIsAnswer() {
			return isAnswer;
		}

		public void setIsAnswer(int isAnswer) {
			this.isAnswer = isAnswer;
		}

		public int getSelectAnswer() {
			return selectAnswer;
		}

		public void setSelectAnswer(int selectAnswer) {
			this.selectAnswer = selectAnswer;
		}

		@Override
		public String toString() {
			return "selectAnswer [isAnswer=" + isAnswer + ", selectAnswer=" + selectAnswer + "]";
		}

		public selectAnswer() {
			super();
		}

		public selectAnswer(int isAnswer, int selectAnswer) {
			super();
			this.isAnswer = isAnswer;
			this.selectAnswer = selectAnswer;
		}

	}

}
