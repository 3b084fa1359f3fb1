/*
 * Drives one spoken-answer question page: it shows the question text, its position and any saved
 * score, plays the reference audio, records and scores the learner through VoiceEvaluate, uploads
 * the recording and stores the best attempt locally. The record button, playback button and
 * progress GIF are not inflated here but handed in by onControl, so onControl must run before any
 * state change touches them. Clicks reach setState, which dispatches on CURRENTAG; passing null
 * always returns to the idle TASKSTOP state. Evaluation callbacks post Messages, and handleMessage
 * chains a scored attempt into upload and then into saving it.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.callback.EvaluateCallBack;
import com.zalrino.sunnytask.config.Values;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.ixvolio.syslearning.R;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifImageView;

public class QuesTypeM28Holder extends KKLQuesBaseHolder {

	/**
	 * Values of CURRENTAG; setState uses them to decide which button clicks are honoured.
	 */
	final int LISTEN = 1;// 听录音
	final int TASKSTOP = 2;// 评测停止
	final int RECOEDING = 3;// 评测进行中
	final int PLAYMYVOICE = 4;// 播放自己录音
	final int EVATATE = 5;// 评测上传服务器中
	ImageView btn_play_m1;
	ImageView iv_listen;
	ImageView btn_record_m1;
	ImageView iv_sorce;
	TextView tv_content;
	TextView tv_postion;
	/**
	 * Starts idle, so the first click is handled by the TASKSTOP branch.
	 */
	int CURRENTAG = TASKSTOP;
	/**
	 * False only while an evaluation is live: startEvaluate clears it and every reset sets it.
	 * Resets call closeFileOut, and onDestrory calls stopIOralEvalSDK, only while it is false;
	 * onStop and handleMessage use it to drop results of an abandoned attempt.
	 */
	private boolean evaluateCancel;
	GifImageView m28_progress_record;
	private EvaluateResultRenJiao parseJsonResult;
	private MyProgressDialog dialog;

	int mCurrentSorce = 0;

	/**
	 * Passed to AndroidUploadAudios for the upload reply, separate from the myHandler that
	 * evaluation callbacks post to.
	 */
	MyHandler myHandler2 = new MyHandler(this);
	int mCount;
	String type;
	private VoiceEvaluate voiceEvaluate;

	public QuesTypeM28Holder(Context context, String mType, VoiceEvaluate sVoiceEvaluate, Question question, int postion, int count, Activity mActivity) {
		super(context, question, postion, mActivity);
		mCount = count;
		voiceEvaluate = sVoiceEvaluate;
		type = mType;
		initView();
		initData();
	}

	private void initView() {
		setContainer(inflater.inflate(R.layout.item_homework_typem28, null, false));
		tv_postion = (TextView) getContainer().findViewById(R.id.postion);
		tv_content = (TextView) getContainer().findViewById(R.id.content);
		iv_sorce = (ImageView) getContainer().findViewById(R.id.iv_sorce);
		iv_listen = (ImageView) getContainer().findViewById(R.id.listen);
	}

	private void initData() {
		// Left-to-right evaluation adds first, so position 2 of 10 shows "3/10".
		tv_postion.setText(mPostion + 1 + "/" + mCount);
		if (mQuestion.getStuAnswer() != null) {
			QuestionUtil.setResult(iv_sorce, mQuestion.getStuAnswer().getStuScore());
		}
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		QuestionUtil.setContentText(tv_content, mQuestion.getQuestionContent());
		QuestionUtil.getMP3Duration(getContext(), mQuestion);
		

		iv_listen.setOnClickListener(this);

		// A saved answer restores the done flag, its recording URL and its score as both the
		// latest and the best score, so a new attempt replaces the record only if it scores at
		// least as high. The score string must parse as an int here, or parseInt throws.
		if (mQuestion.getStuAnswer() != null) {
			mQuestion.setDone(true);
			mQuestion.setCurrScoreUrl(mQuestion.getStuAnswer().getAnswer());
			mQuestion.setOnceTimeScore(Integer.parseInt(mQuestion.getStuAnswer().getStuScore()));
			mQuestion.setHighScore(Float.parseFloat(mQuestion.getStuAnswer().getStuScore()));
			localHomeworkBean = HomeworkEntity.getHomeBean(mQuestion);
			localHomeworkBean.setQuestionModel(mQuestion.getQuestionModel());
		} else {
			localHomeworkBean = HomeworkEntity.getNullHomeBean(mQuestion);
			localHomeworkBean.setQuestionModel(mQuestion.getQuestionModel());
		}
	}

	@Override
	public void onPageChange() {
		setState(null);
	}

	@Override
	public void onPlayBack(ImageView btn) {
		setState(btn);
	}

	@Override
	public void onRecord(ImageView btn) {
		setState(btn);
	}

	/**
	 * A null view resets to idle. Otherwise LISTEN and TASKSTOP accept all three buttons,
	 * PLAYMYVOICE treats a second play click as stop, and while recording or uploading only the
	 * listen button responds, so record and play clicks are ignored.
	 */
	private void setState(ImageView clickView) {
		if (clickView == null) {
			setInitState();
		} else {
			switch (CURRENTAG) {

			case LISTEN:
				if (clickView == iv_listen) {
					playContentVioce();
				} else if (clickView == btn_record_m1) {
					startEvaluate();
				} else if (clickView == btn_play_m1) {
					playMyVoice();
				}
				break;
			case TASKSTOP:
				if (clickView == btn_record_m1) {
					startEvaluate();
				} else if (clickView == btn_play_m1) {
					playMyVoice();
				} else if (clickView == iv_listen) {
					playContentVioce();
				}
				break;
			case PLAYMYVOICE:
				if (clickView == btn_play_m1) {
					setInitState();
				} else if(clickView == iv_listen){
					playContentVioce();
				}else if(clickView == btn_record_m1){
					startEvaluate();
				}
				break;
			case RECOEDING:
				if (clickView == iv_listen) {
					playContentVioce();
				}
				break;
			case EVATATE:
				if (clickView == iv_listen) {
					playContentVioce();
				}
				break;
			}
		}
	}

	/**
	 * Plays the learner's last scored recording from CurrScoreUrl; with no network it only shows a
	 * toast and leaves the state unchanged.
	 */
	private void playMyVoice() {
		if (!NetWorkHelper.IsHaveInternet(getContext())) {
			Toast_UtilRenJiao.ToastString(getContext(), getContext().getResources().getString(R.string.network_error));
			return;
		}
		CURRENTAG = PLAYMYVOICE;
		// StuDoWork shows the record button as usable, StuDetails as disabled; any other type
		// leaves the image as it was.
		if (type.equals("StuDoWork")) {
			btn_record_m1.setImageResource(R.drawable.tt_fuction_speak_action_audio_bg);
		} else if (type.equals("StuDetails")) {
			btn_record_m1.setImageResource(R.drawable.m28_record_unable);
		}
		FrameView.stop2();
		MediaPlayerUtil.stop();
		btn_play_m1.setImageResource(R.drawable.record_pause);
		QuestionUtil.selectMediaSource(getContext(), mQuestion.getUnitID(), mQuestion.getCurrScoreUrl());
		// Listeners are set again for each playback because the same player instance also plays
		// the reference audio; if isStay() is true the prepared player is stopped instead of
		// started.
		MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (!isStay()) {
					mp.start();
				} else {
					mp.stop();
				}
			}
		});
		MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				MediaPlayerUtil.getInstance().setOnCompletionListener(null);
				setState(null);
			}
		});
		MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Toast_UtilRenJiao.ToastString(getContext(), "播放错误");
				MediaPlayerUtil.getInstance().setOnErrorListener(null);
				setState(null);
				return false;
			}
		});
	}

	/**
	 * Brings every control back to idle: it closes a live evaluation's output file, shows the play
	 * button and score only when a recording URL exists, stops audio and the listen animation, and
	 * hides the progress GIF.
	 */
	private void setInitState() {
		if (!evaluateCancel) {
			voiceEvaluate.closeFileOut();
		}
		evaluateCancel = true;
		if (type.equals("StuDoWork")) {
			btn_record_m1.setImageResource(R.drawable.tt_fuction_speak_action_audio_bg);
		} else if (type.equals("StuDetails")) {
			btn_record_m1.setImageResource(R.drawable.m28_record_unable);
		}
		if (!StringUtils.isEmpty(mQuestion.getCurrScoreUrl())) {
			btn_play_m1.setVisibility(View.VISIBLE);
			btn_play_m1.setImageResource(R.drawable.record_play);
			// The score is rounded for display, so 86.5 shows as 87.
			QuestionUtil.setResult(iv_sorce, String.valueOf(Math.round(mQuestion.getOnceTimeScore())));
		} else {
			btn_play_m1.setVisibility(View.INVISIBLE);
		}
		MediaPlayerUtil.stop();
		FrameView.stop2();
		m28_progress_record.setVisibility(View.INVISIBLE);
		CURRENTAG = TASKSTOP;
	}

	/**
	 * While already in LISTEN this toggles pause and resume on the loaded player and its
	 * animation; from any other state it abandons a live evaluation, loads getMp3Url and starts it
	 * once prepared.
	 */
	private void playContentVioce() {
		if (type.equals("StuDoWork")) {
			btn_record_m1.setImageResource(R.drawable.tt_fuction_speak_action_audio_bg);
		} else if (type.equals("StuDetails")) {
			btn_record_m1.setImageResource(R.drawable.m28_record_unable);
		}
		btn_play_m1.setImageResource(R.drawable.record_play);
		m28_progress_record.setVisibility(View.INVISIBLE);
		if (!evaluateCancel) {
			voiceEvaluate.closeFileOut();
		}
		evaluateCancel = true;
		if (CURRENTAG == LISTEN) {
			if (MediaPlayerUtil.getInstance().isPlaying()) {
				MediaPlayerUtil.getInstance().pause();
				FrameView.stop2();
			} else {
				FrameView.getInstance2(iv_listen);
				FrameView.start();
				MediaPlayerUtil.getInstance().start();
			}
		} else {
			CURRENTAG = LISTEN;
			QuestionUtil.selectMediaSource(getContext(), mQuestion.getUnitID(), mQuestion.getMp3Url());
			FrameView.getInstance2(iv_listen);

		}
		// Prepare also starts the animation, since the fresh-load branch only attaches it to
		// iv_listen.
		MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				FrameView.start();
				if (!isStay()) {
					Log.e("QuesType1Holder", "M1加载音频 888888");
					mp.start();
				} else {
					mp.stop();
				}
			}
		});
		MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				MediaPlayerUtil.getInstance().setOnCompletionListener(null);
				setState(null);
			}
		});
		MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Toast_UtilRenJiao.ToastString(getContext(), "播放错误");
				MediaPlayerUtil.getInstance().setOnErrorListener(null);
				// An error passes null, so the holder resets to idle rather than toggling the
				// player again.
				setState(null);
				return false;
			}
		});
	}

	/**
	 * When isStay is false the holder resets to idle; true leaves the current state as it is.
	 */
	@Override
	public void onState(boolean isStay) {
		if (!isStay) {
			setState(null);
		}

	}

	/**
	 * Stops the SDK only if an evaluation is still live, then drops the callback so a late result
	 * cannot reach this holder.
	 */
	@Override
	public void onDestrory() {
		if (voiceEvaluate != null) {
			if (!evaluateCancel) {
				voiceEvaluate.stopIOralEvalSDK();
			}
			evaluateCancel = true;
			voiceEvaluate.setCallback(null);
		}
	}

	/**
	 * Every state path writes to these views, so this must be called before the first click or
	 * reset.
	 */
	@Override
	public void onControl(ImageView btn, ImageView btn_play, GifImageView gifIm) {
		btn_record_m1 = btn;
		btn_play_m1 = btn_play;
		m28_progress_record = gifIm;
	}

	/**
	 * Starts a timed recording: the GIF runs for getM2Time, parsed as an int, and its completion
	 * stops the SDK, which ends the attempt through onStop. Errors and results are posted to
	 * myHandler rather than changing views inside the callback.
	 */
	private void startEvaluate() {
		CURRENTAG = RECOEDING;
		evaluateCancel = false;
		m28_progress_record.setVisibility(View.VISIBLE);
		iv_sorce.setVisibility(View.INVISIBLE);
		btn_record_m1.setImageResource(R.drawable.fuction_speak_action_audio_bg_press);
		btn_play_m1.setVisibility(View.INVISIBLE);
		MediaPlayerUtil.stop();
		FrameView.stop2();
		QuestionUtil.setM28RecordGif(m28_progress_record, getContext(), Integer.parseInt(mQuestion.getM2Time()), new AnimationListener() {
			@Override
			public void onAnimationCompleted(int loopNumber) {
				voiceEvaluate.stopIOralEvalSDK();
				m28_progress_record.setVisibility(View.INVISIBLE);
			}
		});
		voiceEvaluate.setCallback(new EvaluateCallBack(getContext(), new EvaluateCallBack.MyCallBack() {

			@Override
			public void onError(IOralEvalSDK oralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineError) {
				Message msg = Message.obtain();
				msg.obj = sdkError;
				msg.what = Values.HOMEWORK_ERROR_TYPE1;
				myHandler.sendMessage(msg);
			}

			@Override
			public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] audioBuffer, int offset, int len) {
				// Raw audio chunks are handed to VoiceEvaluate as they arrive.
				voiceEvaluate.startRecord(iOralEvalSDK, audioBuffer, offset, len);
			}

			@Override
			public void onStop(IOralEvalSDK iOralEvalSDK, String recordId, boolean localOrCloud, String localFilePath,
			                   IOralEvalSDK.EndReason endReason) {
				// The output file is closed on every stop; only a stop with a record id that was
				// not cancelled yields a score.
				voiceEvaluate.closeFileOut();
				if ((recordId != null) && !evaluateCancel) {
					parseJsonResult = voiceEvaluate.parseJsonResult(recordId);
					// The first line's score is truncated, so 87.9 becomes 87, and kept as this
					// attempt's score before upload.
					int score = (int) parseJsonResult.getLines().get(0).getScore();
					Message msg = new Message();
					msg.arg1 = score;
					msg.obj = localFilePath;

					mQuestion.setOnceTimeScore(score);
					// Only StuDoWork tags the message for upload; for other types what keeps its
					// default value.
					if (type.equals("StuDoWork")) {
						Log.e("test", "评测停止");
						msg.what = Values.HOMEWORK_SAVE_READRECORD_TYPE1;
					}
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
				}

			}
		}));
		voiceEvaluate.evaluate(mQuestion.getQuestionContent(), mQuestion.getMp3Url());
	}

	/**
	 * A scored attempt moves through HOMEWORK_SAVE_READRECORD_TYPE1 and uploadAnswer before the
	 * REQUEST_ cases can apply; the error cases reset the controls.
	 */
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case ConstantRenJiao.REQUEST_POST_SUCCESS:
			try {
				JSONArray jsonData = new JSONArray(msg.obj.toString());
				// Each element overwrites CurrScoreUrl, so the last URL in the array is kept and
				// an empty array keeps the previous one.
				for (int j = 0; j < jsonData.length(); j++) {
					String AudioUrl = jsonData.get(j) + "";
					mQuestion.setCurrScoreUrl(AudioUrl);
				}
				// Only an attempt at least as high as the best is saved, and a tie replaces the
				// stored recording. isRight uses the rounded score: 59.5 rounds to 60 and counts,
				// 59.4 does not. Spend time adds DateDiff's minutes to the stored value, and
				// setStartTime then restarts the clock for the next attempt.
				if (mQuestion.getOnceTimeScore() >= mQuestion.getHighScore()) {
					mQuestion.setHighScore(mQuestion.getOnceTimeScore());
					int isRight = 0;
					if (Math.round(mQuestion.getOnceTimeScore()) >= 60) {
						isRight = 1;
					}
					localHomeworkBean.setHomeworkBean(mQuestion.getCurrScoreUrl(), Math.round(mQuestion.getOnceTimeScore()),
							Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight, "0");
					DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
				}

				DateDiff.setStartTime();
				setState(null);
				mQuestion.setDone(true);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Values.HOMEWORK_SAVE_READRECORD_TYPE1:
			// A reset between the stop and this message cancels the upload.
			if (!evaluateCancel) {
				uploadAnswer(msg.obj.toString(), msg.arg1);
			}
			break;
		case ConstantRenJiao.REQUEST_CONNECT_ERROR:
			// 提交失败
			mQuestion.setCurrScoreUrl("");
			setState(null);
			Toast_UtilRenJiao.ToastString(getContext(), msg.obj.toString());
			break;
		case Values.HOMEWORK_ERROR_TYPE1:
			// 评测错误
			setInitState();

			VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
			break;
		case Values.HOMEWORK_ERROR_STOP:
			// 评测结束但无结果
			if (!evaluateCancel) {
				setInitState();
			}
			break;
		}
	}

	@Override
	public boolean onResult() {
		return mQuestion.isDone();
	}

	/**
	 * EVATATE makes setState ignore record and play clicks until the upload reply resets the
	 * state.
	 */
	private void uploadAnswer(final String localFilePath, int sorce) {
		Log.e("test", "录音上传");
		CURRENTAG = EVATATE;
		btn_record_m1.setImageResource(R.drawable.fuction_speak_action_audio_bg_press_evaluation);
		QuestionUtil.AndroidUploadAudios(mActivity, localFilePath, myHandler2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.listen:
				setState(iv_listen);
				break;
		}
	}

}
