/*
 * Base holder for one question page: it keeps the question, its pager position and its widgets,
 * plays the question audio with a frame animation on the play button, and opens the question image
 * on tap. Audio runs in steps: a click calls playVoice, which marks playback started and downloads
 * through MediaPlayerUtil. Download success posts a message through MyHandler to handleMessage,
 * which calls playAudio to select the source and set the prepared, error and completion listeners.
 * The isStop and isStay flags, shared by these steps and the pager callbacks, decide whether
 * playback may begin, and onSubmmit gathers the answer beans held in its public fields.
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

/**
 *如果执行 不需要提交 不是对错判断题 也不是朗读题 则 请在isStop判断是否停止朗读目标文章boolean值为true 置否!
 */
public class KKLQuesBaseHolder implements View.OnClickListener, OnViewPagerListioner ,MyHandlerCallBack, OnPublicBackResultListioner {
	protected Context context;
	public HomeworkEntity localHomeworkBean;
	public UploadHomeworkBean uploadHomeworkBean;
	private String type;// 题型
	/**
	 * 跟布局
	 */
	private View container;
	/**
	 * 显示结果布局
	 */
	private RelativeLayout result;
	/**
	 * 评分文本控件
	 */
	private TextView score;
	/**
	 * 判断是否正确图标
	 */
	private ImageView rightJudge;
	/**
	 * Set through onState; playAudio starts only while it is false, and onState(false) also stops
	 * the player.
	 */
	private boolean isStay =false;

	/**
	 * 评价图标
	 */
	private ImageView evaluate;
	private ImageView backImg;
	private ImageView mQuestionImg;// 题干图片
	private ImageView playVoice;// 播放按钮
	private String mVoiceUrl;
	private String mImgUrl;

	private OnPublicBackResultListioner mOnPublicBackResultListioner;

	public List<HomeworkEntity> localHomeworkBeanList  = new ArrayList<HomeworkEntity>(); // 本地缓存提交单题
	public List<ReadRecord> readRecordList =new ArrayList<ReadRecord>();
	//最后提交的集合
	public List<UploadHomeworkBean> uploadHomeworkBeans  = new ArrayList<UploadHomeworkBean>();
	/**
	 * Appended after uploadHomeworkBean each time onSubmmit rebuilds uploadHomeworkBeans.
	 */
	public List<UploadHomeworkBean> bigQueuploadHomeworkBeans  = new ArrayList<UploadHomeworkBean>(); // 提交大题
	Activity mActivity;
	public Question mQuestion;
	public int mPostion;
	LayoutInflater inflater ;
	/**
	 * True when no playback is running or requested; playVoice clears it before downloading, and
	 * the prepared, error and completion listeners set it back.
	 */
	public boolean isStop = true;
	/**
	 * Built on the thread that creates the holder, so download success reaches handleMessage on
	 * that thread's looper; the holder is held only weakly.
	 */
	MyHandler myHandler = new MyHandler(this);
 
	public KKLQuesBaseHolder(Context mContext, Question mQuestion,int postion, Activity activity) {
		super();
		setContext(mContext);
		this.mQuestion = mQuestion;
		this.mPostion = postion;
		this.mActivity = activity;
		setType(mQuestion.getQuestionModel());
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(mContext);
		// Registers this holder with TaskDetailActivityRenJiao under its position, then starts the
		// DateDiff timer for the page.
		TaskDetailActivityRenJiao.setmViewPagerListioner(this, mPostion);
		DateDiff.setStartTime();
	}

	public boolean isStay() {
		return isStay;
	}

	public void setStay(boolean isStay) {
		this.isStay = isStay;
	}

	/**
	 * Pairs two int values, isAnswer and selectAnswer; as a non-static inner class each instance
	 * needs an enclosing holder.
	 */
	public class selectAnswer{
		int isAnswer ;// 辨别对错
		int selectAnswer ;// 存储选择哪个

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
			return "selectAnswer [isAnswer=" + isAnswer + ", selectAnswer="
					+ selectAnswer + "]";
		}

		public selectAnswer(){

		}

		public selectAnswer(int isa,int selecta){
			this.isAnswer = isa;
			this.selectAnswer = selecta;
		}


	}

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

	public void setQuestionImg(ImageView mQuestionImg) {
		this.mQuestionImg = mQuestionImg;
		// Taps reach onClick, which opens the image only if this view's id is imageView_pic.
		this.mQuestionImg.setOnClickListener(this);
	}

	public ImageView setQuestionImg() {
		return  mQuestionImg  ;
	}

	public ImageView getPlayVoice() {
		return playVoice;
	}

	public void setPlayVoice(ImageView playVoice) {
		this.playVoice = playVoice;
		this.playVoice.setOnClickListener(this);
	}

	public void setVoiceUrl(String mVoiceUrl) {
		this.mVoiceUrl = mVoiceUrl;
	}

	public String getVoiceUrl() {
		return this.mVoiceUrl;
	}

	public void setImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getImgUrl() {
		return this.mImgUrl;
	}

	/**
	 * 将评分改为可见
	 */
	public void ResultVisible() {
		// setResult must have been called first; result is null until then.
		result.setVisibility(View.VISIBLE);
	}

	/**
	 * 将评分改为不可见
	 */
	public void ResultGone() {
		// INVISIBLE keeps the space the score occupies in the layout, unlike GONE.
		result.setVisibility(View.INVISIBLE);
	}

	public OnPublicBackResultListioner getmOnPublicBackResultListioner() {
		return  mOnPublicBackResultListioner;
	}

	public void setmOnPublicBackResultListioner(OnPublicBackResultListioner mOnPublicBackResultListioner) {
		this.mOnPublicBackResultListioner  = mOnPublicBackResultListioner;
	}

	/**
	 * 设置评分文本内容
	 * 
	 * @param str
	 *            文本内容
	 * @param isOff
	 *            对错 对为true
	 */
	public void setScoreTextivewContent(String str, boolean isOff) {
		// score and evaluate must have been set through their setters before this is called.
		score.setText(str);
		if (isOff) {
			evaluate.setBackgroundResource(R.drawable.exercise_result_smile);
		} else {
			evaluate.setBackgroundResource(R.drawable.exercise_result_cry);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageButton_voice:
				// A click while idle starts playback; a click while playing or still loading stops
				// the player and the animation and marks the holder idle.
				if (isStop) {
					playVoice();
				}else{
					if (!isStop){
						MediaPlayerUtil.stop();
						FrameView.stop();
						isStop =true;
					}
				}
				break;

			case R.id.imageView_pic:
				// A URL given through setImgUrl wins, otherwise the question's own image URL is
				// opened; mActivity must be a TaskDetailActivityRenJiao for the cast to succeed.
				if (!StringUtils.isEmpty(getImgUrl())) {
					if (mActivity!=null){
						StringUtils.addImageFragment(mQuestion.getUnitID(),getImgUrl(), (TaskDetailActivityRenJiao) mActivity);
					}
				}else{
					if (mActivity!=null){
						StringUtils.addImageFragment(mQuestion.getUnitID(),
								mQuestion.getImgUrl(), (TaskDetailActivityRenJiao) mActivity);
					}
				}

				break;

			default:
				break;
		}
	}

	private void playVoice(){
		// Cleared before the download so a second click during loading takes the stop branch.
		isStop =false;
		// Binds the FrameView animation to the play button's image; it starts later, from
		// onPrepared.
		FrameView.getInstance2(getPlayVoice());
		MediaPlayerUtil.doalAudioFormIntenet2(getContext(),mQuestion.getUnitID(), mQuestion.getMp3Url(), new LoadCallBack<Boolean>() {
			@Override
			public void onSuccess(int resId) {
				// Only success moves on; progress and failure are ignored, so after a failure
				// isStop stays false and the next click runs the stop branch.
				myHandler.sendEmptyMessage(17895720);
			}
			@Override
			public void onLoading(long totalsize, long completedsize, boolean s, int resId) {
			}

			@Override
			public void onFailure(int resId) {
			}

		});
	}

	/**
	 * 还原默认值
	 *
	 */
	protected void reduction() {
		// Stops the animation and resets the bound view's background to voice_img3.
		FrameView.stop();
	}

	/**
	 * 将有拼音的文章处理
	 * 
	 * @param bodyhtml
	 *            bodyhtml
	 * @return data
	 */
	protected String getHtmlData(String bodyhtml) {
		// 判断字符串是否有拼音
		String data;
		// Text inside py tags is rewritten to font tags using MyFont, and the page head loads
		// MyFont from the app assets and limits images to the screen width; text without py tags
		// gets only the Arial body wrapper. bodyhtml must not be null.
		if (bodyhtml.indexOf("<py>") != -1) {
			String head = "<head><meta name=\"viewport\" "
					+ "content=\"width=device-width, initial-scale=1.0\"> "
					+ "<style type=\"text/css\">img{max-width: 100%; "
					+ "width:auto; height:auto;}"
					+ "@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/guojipinying.TTF\")}</style></head>";
			data = bodyhtml.replaceAll("<py>",
					"<font style=\"font-family:MyFont\">").replaceAll("</py>",
					"</font>");
			data = "<html>" + head
					+ "<body style=\"word-wrap:break-word; font-family:Arial\">"
					+ data + "</body></html>";
		} else {
			data = "<html><body style=\"word-wrap:break-word; font-family:Arial\">"
					+ bodyhtml + "</body></html>";

		}

		return data;
	}

	@Override
	public void onPageChange() {
		DateDiff.setStartTime();
	}

	@Override
	public boolean onResult() {
		return false;
	}

	@Override
	public void onState(boolean isStay) {
		// Restarts the timer and records the state that playAudio checks.
		DateDiff.setStartTime();
		setStay(isStay);
		if (!isStay) {
			MediaPlayerUtil.stop();
		}
	}

	@Override
	public int onPosition() {
		return mPostion;
	}

	@Override
	public List<UploadHomeworkBean> onSubmmit() {
		// Rebuilds the list on every call, single-question bean first, then the big-question
		// beans; one bean plus two big-question beans gives three entries. The same list object is
		// returned each time, so a later call changes what earlier callers hold.
		uploadHomeworkBeans.clear();
		if (uploadHomeworkBean!=null){
			uploadHomeworkBeans.add(uploadHomeworkBean);
		}
		if (bigQueuploadHomeworkBeans.size()!=0){
			uploadHomeworkBeans.addAll(bigQueuploadHomeworkBeans);
		}
		return uploadHomeworkBeans;
	}

	@Override
	public void onDestrory() {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onRecord(ImageView btn_record_m1) {

	}

	@Override
	public void onPlayBack(ImageView btn_play_m1) {

	}

	@Override
	public void onControl(ImageView btn_record_m1, ImageView btn_play_m1, GifImageView m28_progress_record) {

	}

	@Override
	public void handleMessage(Message message) {
			// Only the code sent from playVoice's download success is handled; other codes are
			// ignored.
			switch (message.what) {
				case 17895720: //播放音频
					playAudio();
					break;
			}

	}
	private void playAudio(){
		// The download may finish after the user stopped playback or after onState changed, so
		// both flags are checked again here.
		if (!isStop&&!isStay()) {
			Log.e("test", "isStop:" + isStop);
			Log.e("test", "isStay:" + isStay());
			QuestionUtil.selectMediaSource(getContext(),mQuestion.getUnitID(), mQuestion.getMp3Url());
			// 资源网址加载以及异常监听处理
			MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Animation and playback start together once the player is prepared.
					isStop = false;
					FrameView.start();
					mp.start();
				}
			});
			// 异常回调
			MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

					// A local copy at the clipped path is deleted, its download record's tag is
					// reset to 0 and the source is selected again; with no local file the player
					// stops, a toast is shown, the error listener is removed and the button is
					// reset. Returning false makes MediaPlayer also call the completion listener.
					isStop = true;
					String clipUrl = QuestionUtil.cutUrlString(mQuestion.getUnitID(),mQuestion.getMp3Url());
					File file = new File(clipUrl);
					if (file.exists()) {
						file.delete();
						DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(),clipUrl);
						deloadInfo.setTag(0);
						DataBaseUtil.updateDeloadInfo(getContext(),deloadInfo);
						QuestionUtil.selectMediaSource(getContext(),mQuestion.getUnitID(), mQuestion.getMp3Url());
					} else {
						mediaPlayer.stop();
						FrameView.stop();
						Toast_UtilRenJiao.ToastString(getContext(), "播放音频URL出错");
						MediaPlayerUtil.getInstance().setOnErrorListener(
								null);
						getPlayVoice().setBackgroundResource(
								R.drawable.voice_img3);
					}
					return false;
				}
			});
			// 自动结束回调
			MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Resets the animation and the button and marks the holder idle so the next
					// click plays again.
					FrameView.stop();
					getPlayVoice().setBackgroundResource(
							R.drawable.voice_img3);
					isStop = true;
				}
			});
		}

	}

}
