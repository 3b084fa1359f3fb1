/*
 * Runs one read-aloud question page. It shows a sentence, a picture and the required number of
 * readings, and restores any earlier answer. The learner hears the model audio, then records and
 * is scored, and repeats until the count is met. The record button's tag holds the cycle state,
 * and clicks, player callbacks, countdown ticks and evaluator callbacks become messages that
 * handleMessage acts on. In StuDoWork mode a scored recording is uploaded, the URL from the reply
 * is kept, and a score that matches or beats the best is written to the local database before the
 * page counts the reading. The duration field is shared by the countdown timer thread and the UI
 * code and is changed under the holder's lock; onDestrory stops the timer and detaches the
 * evaluator callback.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.EvaluateCallBack;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.config.Values;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.HelpDialog;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.myview.ProgressButton;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.ixvolio.syslearning.R;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its onPageChange, onState and onResult overrides halt the model audio or a recording whenever
 * the page is left, revisited or asked for its result. It passes itself as the handler callback,
 * so every message it sends is switched on in handleMessage.
 */
public class QuesType1Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner, MyHandlerCallBack {
    private final String TAG = "QuesType1Holder";

    int OnItemClickPosition;
    int correctSelect;
    int loadTag = 0;

    /**
     * 录音
     */
    private ProgressButton record;
    /**
     * 完成
     */
    private ImageView recordFinish;
    /**
     * Shows the number of readings done as text, or the tick string once the required count is
     * reached.
     */
    private TextView recordTimes;
    /**
     * 回放
     */
    private ImageButton playback;

    /**
     * 字说明
     */
    private TextView word;
    /**
     * 提示
     */
    private TextView tips;
    /**
     * 图片
     */
    private SimpleDraweeView picture;

    /**
     * The question on this page. Its doTimes, onceTimeScore, highScore, currScoreUrl and done
     * values are updated here as readings are scored, and the page's progress is rebuilt from
     * them.
     */
    private Question pages;
    /**
     * Zero-based. The title adds one to it for display.
     */
    int position;
    /**
     * 模板类型，用于接收成绩时使用
     */
    private String type;

    /**
     * Progress dialog shown during an upload. It is null when none is showing, and disMissDialog
     * nulls it after dismissing, so Loading builds a new dialog for each upload.
     */
    private MyProgressDialog dialog;
    private TextView title;
    /**
     * Runs the recording countdown. It is created in the constructor, and onDestrory cancels it
     * and sets it to null, which is why the schedule call checks for null.
     */
    private Timer timer;
    /**
     * Rebuilt by createCountDownTask for every recording, because a TimerTask can be scheduled
     * only once.
     */
    TimerTask countDownTask;
    private ImageView help;

    private TextView count;
    /**
     * Countdown budget for one recording. setDuration sets it from the model audio length, and
     * each timer tick lowers it by 3. Both the timer thread and the click handlers write it under
     * the holder's lock.
     */
    private volatile int duration;
    private TextView currentScore;
    private TextView currentScoreUnit;
    /**
     * Starts at 0, and no code in this class assigns it, so calls that pass it get the banded
     * score view of setScoreDisplay.
     */
    private int isSubmit = 0;
    /**
     * 开始按钮
     */
    private TextView tis_begin;

    //--后新增控件
    private TextView encourage;
    private ImageView expression;
    private RelativeLayout layoutCountTips;
    private TextView tipsCount;
    private TextView tipsTitle1;
    private TextView tipsTitle2;
    private TextView tipsTitle3;
    /**
     * 评测结果
     */
    private EvaluateResultRenJiao parseJsonResult;

    /**
     * If this is true when the evaluator's onStop runs, the score is dropped and
     * HOMEWORK_ERROR_STOP is posted instead. It is set by cancelling a recording, and onState sets
     * it from isStay().
     */
    private boolean evaluateCancel;
    boolean stopBoolean;

    /**
     * Built with this holder as its callback. Every message in this class goes through it.
     */
    private MyHandler handler = new MyHandler(this);
    private VoiceEvaluate voiceEvaluate;
    /**
     * Set first in onDestrory. onStop checks it so that no message is posted once the page has
     * been torn down.
     */
    volatile boolean isDestory = false;
    /**
     * 题的总数
     */
    private int maxPagesSize;

    /**
     * Fields are assigned before initialize because it reads pages, position, type and
     * maxPagesSize to build the view. The timer is created afterwards, and DateDiff's start time
     * is set for the spend-time total saved later. The help dialog opens by itself on the first
     * page only, and only while SharedPreferencesUtil.getM1M2 reports that it has not been shown
     * yet.
     */
    public QuesType1Holder(final Context context, Question mPages, int mPosition, int mMaxPagessize, String mType, VoiceEvaluate sVoiceEvaluate, Activity mActivity) {
        super(context, mPages, mPosition, mActivity);
        setType(QuestionTypes.M1.toString());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.pages = mPages;
        this.position = mPosition;
        this.type = mType;
        this.voiceEvaluate = sVoiceEvaluate;
        this.maxPagesSize = mMaxPagessize;

        initialize();

        timer = new Timer();
        DateDiff.setStartTime();
        if (position == 0 && !(SharedPreferencesUtil.getM1M2())) {
            help();
        }

    }

    /**
     * Inflates the layout, binds the views, then branches on type. StuDoWork restores a submitted
     * answer, or unsent read records, or starts fresh, and then wires both buttons. StuDetails and
     * TeaDetail wire only replay and make record unclickable. reDone wires both buttons without
     * touching storage. hightWrongLook shows the wrong rate in place of a score.
     */
    private void initialize() {
        setContainer(inflater.inflate(R.layout.item_homework_type1, null, false));
        record = (ProgressButton) getContainer().findViewById(R.id.imageButton_record);
        recordFinish = (ImageView) getContainer().findViewById(R.id.imageView_record_times_finish);
        playback = (ImageButton) getContainer().findViewById(R.id.imageButton_playback);
        picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
        picture.setVisibility(View.VISIBLE);
        setQuestionImg(picture);
        setImgUrl(pages.getImgUrl());
        word = (TextView) getContainer().findViewById(R.id.textView_word);
        tips = (TextView) getContainer().findViewById(R.id.textView_evaluate_tips);
        tips.setVisibility(View.INVISIBLE);
        title = (TextView) getContainer().findViewById(R.id.description_view);
        count = (TextView) getContainer().findViewById(R.id.textView_count_title);
        count.setVisibility(View.VISIBLE);
        help = (ImageView) getContainer().findViewById(R.id.imageview_help);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);
        tis_begin = (TextView) getContainer().findViewById(R.id.tis_begin);
        layoutCountTips = (RelativeLayout) getContainer().findViewById(R.id.include_count_tips);
        tipsCount = (TextView) getContainer().findViewById(R.id.textView_tips_count);
        recordTimes = (TextView) getContainer().findViewById(R.id.textView_record_times);
        tipsTitle1 = (TextView) getContainer().findViewById(R.id.textView_tips_title1);
        tipsTitle2 = (TextView) getContainer().findViewById(R.id.textView_tips_title2);
        tipsTitle3 = (TextView) getContainer().findViewById(R.id.textView_tips_title3);
        //--后新增控件
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        currentScore = (TextView) getContainer().findViewById(R.id.textView_current_score);
        expression = (ImageView) getContainer().findViewById(R.id.imageView_expression);
        encourage = (TextView) getContainer().findViewById(R.id.textView_encourage);
        currentScoreUnit = (TextView) getContainer().findViewById(R.id.textView_current_score_unit);


        getResult().setVisibility(View.GONE);
        setCountTipsVisibility(false);
        //设置题目的题干
        {
            // For position 0 of 5 questions the title reads "1、" followed by the question title
            // and "(1/5)".
            title.setText((position + 1) + "、" + pages.getQuestionTitle() + "(" + (position + 1) + "/" + maxPagesSize + ")");
        }


        // A round of 3 produces the prompt to read at least 3 times.
        count.setText("至少跟读" + pages.getRound() + "遍");
        word.setMovementMethod(ScrollingMovementMethod.getInstance());
        word.setText(pages.getQuestionContent().trim());
        ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getImgUrl());


        if (type.equals("StuDoWork")) {//普通做题

            if (pages.getStuAnswer() != null) {//提交成绩做题
                pages.setDone(true);
                setCountTipsVisibility(true);
                countFinished();
                pages.setDoTimes(pages.getRound());
                setDoTimesDisplay("√");
                // The stored score string feeds both the score display and, through
                // Integer.parseInt, onceTimeScore, so this branch expects a whole-number score
                // string.
                setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit, pages.getStuAnswer() != null);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                //赋值没有上传的试题
                pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
                pages.setOnceTimeScore(Integer.parseInt(pages.getStuAnswer().getStuScore()));
                setPlaybackVisibility(true);
                // Here the upload bean comes from getNoNullUploadHomeworkBean and the local row
                // from HomeworkEntity.getHomeBean, and no new row is inserted.
                uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(pages);
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                // a reading again replaces the kept one only when it scores as high
                pages.setHighScore(Float.parseFloat(pages.getStuAnswer().getStuScore()));
                localHomeworkBean = HomeworkEntity.getHomeBean(pages);
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
            } else if (pages.getReadRecordList() != null) {//未提交成功做题
                // Unsent read records: the last record supplies the shown score, the replay URL
                // and onceTimeScore, and the list size counts as readings done. The list must hold
                // at least one record because its last index is read. With round 3 and 2 records,
                // 1 more reading is requested.
                setScoreDisplay(Float.parseFloat(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()), isSubmit, pages.getStuAnswer() != null);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                setCountTipsVisibility(true);
                setCountTips(pages.getRound() - pages.getReadRecordList().size());
                setDoTimesDisplay(pages.getReadRecordList().size());
                setPlaybackVisibility(true);
                pages.setCurrScoreUrl(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuAnswer());
                pages.setDoTimes(pages.getReadRecordList().size());
                pages.setOnceTimeScore(Float.parseFloat(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()));
                // A blank upload bean and a new local row with a null answer and zero score are
                // created and inserted. REQUEST_POST_SUCCESS later updates this same
                // localHomeworkBean object.
                UploadHomeworkBean null_uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
                uploadHomeworkBean = null_uploadHomeworkBean;
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                //存到本地
                // 把unit 转换成homework
                localHomeworkBean = new HomeworkEntity(pages.getQuestionID(), pages.getParentID(), null,
                        0, 0, 1, uploadHomeworkBean.getAnswerDate(), "1");
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                // Each stored read record becomes an upload bean in bigQueuploadHomeworkBeans, so
                // the earlier attempts are kept alongside the current one.
                for (int i = 0; i < pages.getReadRecordList().size(); i++) {
                    ReadRecord readRecord = pages.getReadRecordList().get(i);
                    UploadHomeworkBean recordhomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(readRecord);
                    bigQueuploadHomeworkBeans.add(recordhomeworkBean);
                }


            } else {//普通做题
                // Nothing done yet, so only the blank upload bean and its local row are created
                // and inserted.
                UploadHomeworkBean null_uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages);
                uploadHomeworkBean = null_uploadHomeworkBean;
                uploadHomeworkBean.setQuestionModel(pages.getQuestionModel());
                //存到本地
                // 把unit 转换成homework
                localHomeworkBean = new HomeworkEntity(pages.getQuestionID(), pages.getParentID(), null,
                        0, 0, 1, uploadHomeworkBean.getAnswerDate(), "1");
                localHomeworkBean.setQuestionModel(pages.getQuestionModel());
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);

            }


            // Logic wires the record button and sets its tag to 0, and playback wires the replay
            // button. The tag checks in handleMessage and setRecordButtonState depend on that tag
            // being set.
            Logic();
            playback();
        } else if (type.equals("StuDetails") || type.equals("TeaDetail")){//老师和学生详情进来显示 老师和学生dialog进来不显示

            // Detail views wire only replay. Without Logic the record tag stays unset, which makes
            // setRecordButtonState return early for these pages.
            playback();
            if (pages.getStuAnswer() != null) {
                setCountTipsVisibility(true);
                setPlaybackVisibility(true);
                countFinished();
                pages.setDoTimes(pages.getRound());
                setDoTimesDisplay("√");
                setScoreDisplay(Float.parseFloat(pages.getStuAnswer().getStuScore()), isSubmit, pages.getStuAnswer() == null ? false : true);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                getRecord().setClickable(false);
                //赋值没有上传的试题
                pages.setCurrScoreUrl(pages.getStuAnswer().getAnswer());
            } else if (pages.getReadRecordList() != null) {
                setScoreDisplay(Float.parseFloat(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuScore()), isSubmit, pages.getStuAnswer() != null);
                getResult().setVisibility(View.VISIBLE);
                setTis_begin("录音中...", false);
                setCountTipsVisibility(true);
                setPlaybackVisibility(true);
                setCountTipsVisibility(true);
                setCountTips(pages.getRound() - pages.getReadRecordList().size());
                setDoTimesDisplay(pages.getReadRecordList().size());
                setPlaybackVisibility(true);
                //赋值没有上传的试题
                pages.setCurrScoreUrl(pages.getReadRecordList().get(pages.getReadRecordList().size() - 1).getStuAnswer());
                pages.setDoTimes(pages.getReadRecordList().size());
                getRecord().setClickable(false);

            } else {
                setTis_begin("录音中...", false);
                // No attempt at all: isSubmit 1 with isFinish false shows the sad face and the
                // not-reached text, and the whole round is shown as still to do.
                setScoreDisplay(0, 1, pages.getStuAnswer() != null);
                getRecord().setClickable(false);
                setCountTipsVisibility(true);
                setCountTipsVisibility(true);
                setCountTips(pages.getRound());
                setDoTimesDisplay(0);
                setPlaybackVisibility(false);
            }
        } else if (type.equals("reDone")) {
            // Same listeners as StuDoWork, but no upload bean or local row is made here.
            Logic();
            playback();
        } else if (type.equals("hightWrongLook")) {
            // Shows only the question's wrong rate beside the sad face. Neither button gets a
            // listener in this mode.
            getResult().setVisibility(View.VISIBLE);
            currentScore.setVisibility(View.GONE);
            currentScoreUnit.setVisibility(View.GONE);
            setTis_begin("录音中...", false);
            expression.setBackgroundResource(R.drawable.exercise_result_cry);
            encourage.setText("错误率：" + pages.getWrongRate() + "%");
        }
    }

    /**
     * Installs a new evaluator callback before each recording. Cancelling a recording in
     * setRecordButtonState and onDestrory both clear it with setCallback(null), so it must be set
     * again each time.
     */
    void initVoiceEvaluateCallback() {
        voiceEvaluate.setCallback(new EvaluateCallBack(getContext(), new EvaluateCallBack.MyCallBack() {
            @Override
            public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int len) {
                // Each audio chunk from the SDK is handed to voiceEvaluate.startRecord with its
                // offset and length.
                voiceEvaluate.startRecord(iOralEvalSDK, bytes, offset, len);

            }

            @Override
            public void onStop(IOralEvalSDK iOralEvalSDK, String result, boolean offline, String url, IOralEvalSDK.EndReason stopType) {
                voiceEvaluate.closeFileOut();
                // A null result or a cancelled recording skips scoring and posts
                // HOMEWORK_ERROR_STOP, which resets the button.
                if (result != null && !evaluateCancel) {
                    parseJsonResult = voiceEvaluate.parseJsonResult(result);

                    Log.i(TAG, "parseJsonResult:" + parseJsonResult.toString());

                    LineResultRenJiao lineResultRenJiao = parseJsonResult.getLines().get(0);
                    // 每行结果
                    int score = new Double((Math.sqrt(lineResultRenJiao.getScore())) * 10).intValue();
                    // arg1 carries the mapped score and obj carries the recording URL. what,
                    // chosen below by type, decides the next step.
                    Message msg = new Message();
                    msg.arg1 = score;
                    msg.obj = url;

                    pages.setOnceTimeScore(score);
                    if (type.equals("StuDoWork")) {//普通做题并实现评测

                        Log.e("test", "评测停止");
                        // StuDoWork uploads the recording first. The result screen is updated only
                        // after the upload reply arrives.
                        msg.what = Values.HOMEWORK_SAVE_READRECORD_TYPE1;


                    } else if (type.equals("Exercise")) {//专项训练
                        // Exercise mode skips the upload: the SDK URL becomes the replay URL and
                        // the result screen is posted at once.
                        voiceEvaluate.stopIOralEvalSDK();
                        pages.setCurrScoreUrl("" + url);
                    	msg.what = Values.HOMEWORK_EVALUATE_RESULT_TYPE1;

                    } else if (type.equals("reDone")) {//重做
                        // reDone sends this code. Its case in handleMessage passes the URL and a
                        // pass flag to AndroidSaveStuWrongQue.
                        msg.what = 17895748;
                    }
                    // For any other type, what keeps Message's default of 0.
                    if (!isDestory)
                        handler.sendMessage(msg);
                    stopBoolean = false;


                } else {
                    if (!isDestory)
                        handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
                }


            }

            @Override
            public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
                // The SDKError object travels in obj. HOMEWORK_ERROR_TYPE1 reports it only when
                // isStay() is true.
                Log.e(TAG, "onError--->" + "err: " + sdkError.toString());
                Message msg = new Message();
                msg.obj = sdkError;
                msg.what = Values.HOMEWORK_ERROR_TYPE1;
                handler.sendMessage(msg);
            }
        }));
    }

    /**
     * 实现测评
     */
    public void Logic() {

        // Record tag states used throughout the class: 0 is idle, 1 is playing the model audio
        // before recording, and 2 is recording. A click moves 0 to 1, and moves either busy state
        // back to 0.
        getRecord().setTag(0);
        getRecord().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((int) v.getTag() == 0) {//空闲状态，开始播放原音
                    getRecord().setTag(1);
                    setTipsVisibility(false);
                    stopBoolean = false;
                    evaluateCancel = false;
                    // The handler starts the model audio. Recording begins only when that audio
                    // completes while the tag is still 1.
                    handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_TYPE1);
                } else if ((int) v.getTag() == 1) {//正在播放或试听
                    v.setTag(0);
                    stopBoolean = true;
                    // Cancelling during the model audio stops the player and restores the start
                    // prompt.
                    handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
                } else if ((int) v.getTag() == 2) {//当正在录音
                    v.setTag(0);
                    // Cancelling a recording sets evaluateCancel so that onStop drops the score.
                    // It also zeroes duration, so the next tick reaches -3, cancels the task and
                    // sends STOP_EVALUATE_EXERCISE, which stops the SDK.
                    stopBoolean = true;
                    evaluateCancel = true;
                    synchronized (QuesType1Holder.this) {
                        duration = 0;
                    }
                    setRecordPressedBg(false);
                    setTipsVisibility(false);
                    setTis_begin("点击开始", true);

                }
            }
        });

    }

    /**
     * 回放描述：回放录音
     */
    private void playback() {
        // Replay tag states: 0 is idle and 1 is playing the learner's recording. Tag 1 is set
        // right after the play message is posted; completion, a missing URL, a second click or a
        // page change set it back to 0.
        getPlayback().setTag(0);
        getPlayback().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((int) v.getTag() == 0) {
                    handler.sendEmptyMessage(Values.VOICE_PLAYBACK_EXERCISE_TYPE1);
                    v.setTag(1);
                } else if ((int) v.getTag() == 1) {
                    MediaPlayerUtil.stop();
                    getPlayback().setBackgroundResource(R.drawable.replay_default);
                    v.setTag(0);
                }
            }
        });

    }

    @Override
    public void onPageChange() {
        // Leaving or returning to the page resets replay. Outside the detail modes it also halts
        // model audio or recording. The help dialog opens again until it has been shown once.
        super.onPageChange();
        getPlayback().setBackgroundResource(R.drawable.replay_default);
        getPlayback().setTag(0);
        if(!type.equals("StuDetails") && !type.equals("TeaDetail")){
        	setRecordButtonState();
        }
        
        if (!(SharedPreferencesUtil.getM1M2())) {
            help();
        }
    }
    @Override
    public void onState(boolean isStay){
    	// evaluateCancel becomes true when isStay() is false and false otherwise.
    	// setRecordButtonState then stops any model audio or recording, except in the detail
    	// modes.
    	super.onState(isStay);
    	getPlayback().setBackgroundResource(R.drawable.replay_default);
        getPlayback().setTag(0);
        if(!type.equals("StuDetails") && !type.equals("TeaDetail")){
	        if(!isStay()){
	        	evaluateCancel = true;
	        }else{
	        	evaluateCancel = false;
	        }
	        setRecordButtonState();
        }
    }
    @Override
	public boolean onResult() {
    	// Stops model audio (tag 1) or a recording (tag 2) the same way the record button's cancel
    	// clicks do, then reports whether the required readings are complete.
    	if((int) getRecord().getTag() == 1){
    		getRecord().setTag(0);
    		 handler.sendEmptyMessage(Values.VOICE_PLAY_EXERCISE_CANCEL);
    	}else if((int)getRecord().getTag() == 2){
    		getRecord().setTag(0);
    		evaluateCancel = true;
    		synchronized (this) {
    			duration = 0;
    		}
    		setRecordPressedBg(false);
    		setTipsVisibility(false);
    		setTis_begin("点击开始", true);
    	}
		return pages.isDone();
	}

	@Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the help icon is handled here, because record and replay carry their own listeners.
        switch (v.getId()) {
            case R.id.imageview_help:
                help();
                break;
        }
    }

    private void help() {
        // Any audio or recording is halted before the modal dialog appears. The dialog is shown
        // only while the activity is not finishing, and saveM1M2(true) then stops it from opening
        // by itself again. Failures while building or showing it are ignored.
        setRecordButtonState();
        HelpDialog.DialogListener listener = new HelpDialog.DialogListener() {

            @Override
            public void getText(int MyType, int pageSize) {

            }
        };

        Dialog helpDialog = null;
        try {
            helpDialog = new HelpDialog(mActivity, listener, R.style.auth_dialog,
                    "");
            if (helpDialog != null) {
                if (mActivity instanceof Activity && !mActivity.isFinishing()) {
                    helpDialog.setCancelable(false);
                    helpDialog.show();
                    SharedPreferencesUtil.saveM1M2(true);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * handler回调
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case Values.HOMEWORK_SAVE_READRECORD_TYPE1://上传成绩回调
            // The SDK URL goes to uploadWorkAnswer. The score has already been stored in
            // onceTimeScore by onStop.
            uploadWorkAnswer((String) msg.obj, msg.arg1);
            break;
        // The recording is kept: the last URL is the answer, saved when the score matches or
        // beats the best; 60 or more is right. The screen then counts the reading
        // (HOMEWORK_EVALUATE_RESULT_TYPE1).
        case ConstantRenJiao.REQUEST_POST_SUCCESS:
            try {
                JSONArray jsonData = new JSONArray(msg.obj.toString());
                // An empty array leaves currScoreUrl as it was before the reply.
                for (int j = 0; j < jsonData.length(); j++) {
                    pages.setCurrScoreUrl(jsonData.get(j) + "");
                }
                // Example: onceTimeScore 72 against highScore 65 becomes the new high and is
                // marked right (72 rounds to 72, at least 60). A spendTime of "3" plus 2 minutes
                // from DateDiff is saved as "5". A later 50 would leave the row untouched, and
                // 59.5 rounds to 60, which counts as right.
                if (pages.getOnceTimeScore() >= pages.getHighScore()) {
                    pages.setHighScore(pages.getOnceTimeScore());
                    int isRight = Math.round(pages.getOnceTimeScore()) >= 60 ? 1 : 0;
                    localHomeworkBean.setHomeworkBean(pages.getCurrScoreUrl(), Math.round(pages.getOnceTimeScore()),
                            "" + (Integer.parseInt(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes()), isRight, "0");
                    DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
                }
                // The result screen is posted whether or not the local row changed.
                handler.sendEmptyMessage(Values.HOMEWORK_EVALUATE_RESULT_TYPE1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case ConstantRenJiao.REQUEST_CONNECT_ERROR:
            // 提交失败
            pages.setCurrScoreUrl("");
            disMissDialog();
            setRecordButtonState();
            Toast_UtilRenJiao.ToastString(getContext(), msg.obj.toString());
            break;
        case 17895748://重做上传
            // The pass flag here is 1 only for scores above 60, so exactly 60 gives 0.
            AndroidSaveStuWrongQue((String) msg.obj, msg.arg1 > 60 ? 1 : 0);
            break;
        // 播放原音
        case Values.VOICE_PLAY_EXERCISE_TYPE1:
            playVoiceType1();
            break;
        // 更新录音进度条
        case Values.VOICE_EVALUATE_COUNTDOWN_TYPE1:
            // The bar counts down from the duration that VOICE_EVALUATE_EXERCISE_TYPE1 set as its
            // maximum.
            getRecord().setProgress(msg.arg1);
            // Ticks that were queued before a cancel find tag 0 and leave the prompt alone.
            if ((int) getRecord().getTag() != 0) {
                setTis_begin("录音中...", true);
            }
            break;
        // 停止录音
        case Values.STOP_EVALUATE_EXERCISE:
            Log.e("test", "聪这里开始获取分数设置状态");
            if ((int) getRecord().getTag() != 0) {
                // The fetching-score prompt appears only while a recording is still active. A
                // cancel has already set the tag to 0.
                setTis_begin("获取分数中...", true);
            }
            voiceEvaluate.stopIOralEvalSDK();
            break;
        // 开启评测
        case Values.VOICE_EVALUATE_EXERCISE_TYPE1:
            getTips().setVisibility(View.VISIBLE);
            getTips().setText(getContext().getResources().getString(R.string.press_to_start_record));
            // Tag 2 marks recording, and the bar maximum is the current budget. The timer fires
            // every 4 ms and each tick removes 3, so a 6000 budget lasts about 2000 ticks, roughly
            // 8 seconds or more.
            getRecord().setTag(2);
            getRecord().setMax(duration);
            createCountDownTask();
            if (timer != null) {
                timer.schedule(countDownTask, 0L, 4L);
            }
            // A fresh callback is needed here because cancels and onDestrory set it to null.
            initVoiceEvaluateCallback();
            voiceEvaluate.evaluate(pages.getQuestionContent(), pages.getMp3Url());
            break;
        // 设置界面
        case Values.HOMEWORK_EVALUATE_RESULT_TYPE1:
            Log.e("test", "设置界面开始");
            getRecord().setBackgroundResource(R.drawable.s_record_exercise);

            getRecord().setTag(0);
            Log.e("录音的状态值", "录音的状态值" + (int) getRecord().getTag());
            setPlaybackVisibility(true);
            Log.e("test", "设置后的可以见度值" + getPlayback().getVisibility());
            setTipsVisibility(false);
            setTis_begin("录音中...", false);
            // Round 3 trace: doTimes 0 becomes 1 with 2 left, then 1 becomes 2 with 1 left, then 2
            // becomes 3, which shows the tick and sets done. In reDone mode every reading goes
            // straight to the finished branch.
            if (!type.equals("reDone") && pages.getDoTimes() + 1 < pages.getRound()) {//非重做且未达到要求的跟读次数
                pages.setDoTimes(pages.getDoTimes() + 1);
                setDoTimesDisplay(pages.getDoTimes());
                setCountTips(pages.getRound() - pages.getDoTimes());
                Log.e("test", "设置界面还差几次");
            } else {
                pages.setDoTimes(pages.getDoTimes() + 1);
                countFinished();
                setDoTimesDisplay("√");
                pages.setDone(true);
                Log.e("test", "设置界面完成了");
            }
            setScoreDisplay(pages.getOnceTimeScore(), isSubmit, pages.getStuAnswer() != null ? true : false);
            // The start time is reset after each scored reading, as it also is in the constructor
            // and in setRecordButtonState.
            DateDiff.setStartTime();
            disMissDialog();
            Log.e("test", "设置界面结束");
            break;
        // 开始播放录音
        case Values.VOICE_PLAYBACK_EXERCISE_TYPE1:
            getPlayback().setBackgroundResource(R.drawable.replay_pressed);
            setTis_begin("", false);
            // The URL is null or empty when nothing has been recorded yet or an upload failed. The
            // button is reset so that the next tap tries again.
            if (pages.getCurrScoreUrl() == null || "".equals(pages.getCurrScoreUrl())) {
                Toast_UtilRenJiao.ToastString(getContext(), "音频URL不存在");
                getPlayback().setBackgroundResource(R.drawable.replay_default);
                getPlayback().setTag(0);
                break;
            }
            MediaPlayerUtil.playFromIntenet(getContext(), pages.getCurrScoreUrl());
            // 监听播放事件
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // The listener removes itself so that later playback through the shared player
                    // does not reset this button.
                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                    getPlayback().setTag(0);
                    getPlayback().setBackgroundResource(R.drawable.replay_default);
                }
            });
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The recording plays only when isStay() is false, and is then also cached via
                    // doalAudioFormIntenet under the unit ID. Otherwise the player is stopped and
                    // the button reset.
                    if (!isStay()) {
                        mp.start();
                        MediaPlayerUtil.doalAudioFormIntenet(getContext(), pages.getUnitID(), pages.getCurrScoreUrl());
                    } else {
                        getPlayback().setTag(0);
                        getPlayback().setBackgroundResource(R.drawable.replay_default);
                        mp.stop();
                    }
                }
            });
            break;
        case Values.VOICE_PLAY_EXERCISE_CANCEL:
            setTis_begin("点击开始", true);
            MediaPlayerUtil.stop();
            setRecordPressedBg(false);
            break;
        // 评测出现异常
        case Values.HOMEWORK_ERROR_TYPE1:
            try {
                // The network toast and SDK error reporting run only when isStay() is true. The
                // button reset and the clearing of evaluateCancel happen in both cases.
                if (isStay()) {
                    Toast_UtilRenJiao.ToastString(getContext(), "网络异常，请重试！");
                    VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
                }
                Log.e(TAG, "M1小题测评出现异常 66666");
                setRecordButtonState();
                evaluateCancel = false;
            } catch (Exception e) {
                e.printStackTrace();
                Toast_UtilRenJiao.ToastString(getContext(), "离线评测出错");
            }
            break;
        case Values.HOMEWORK_ERROR_TIMEOUT:
            try {
                // Resets the record button after the unstable-network toast, so a new attempt can
                // start from idle.
                Toast_UtilRenJiao.ToastString(getContext(), "网络不稳定，请稍后再试");
                Log.e(TAG, "M1加载音频超时  77777");
                setRecordButtonState();

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // 评测打分失败
        case Values.HOMEWORK_ERROR_STOP:
            Log.e("test", "云之声异常");
            try {
                Log.e(TAG, "M1小题测评打分失败 555555");
                // Reached when onStop had no result or the recording was cancelled. evaluateCancel
                // is cleared so that the next recording can be scored.
                setRecordButtonState();
                evaluateCancel = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

    }

    /**
     * 显示保存记录的进度框, hands the recording in; the reply (REQUEST_POST_SUCCESS with the kept
     * URL, or REQUEST_CONNECT_ERROR) comes back to handleMessage.
     */
    private void uploadWorkAnswer(final String yzsUrl, final int score) {
        // Loading shows a dialog that cannot be cancelled. The success path closes it in
        // HOMEWORK_EVALUATE_RESULT_TYPE1, and REQUEST_CONNECT_ERROR closes it directly.
        Loading();
        QuestionUtil.AndroidUploadAudios(mActivity, yzsUrl, handler);
    }

    private void AndroidSaveStuWrongQue(final String yzsUrl, int isRight) {

    }

    private void createCountDownTask() {
        // Cancelling any earlier task first stops an older countdown from ticking alongside the
        // new one.
        if (countDownTask != null) countDownTask.cancel();
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                int left;
                synchronized (QuesType1Holder.this) {
                    // Reading and writing duration under the holder's lock keeps the ticks
                    // consistent with the click, onResult and setRecordButtonState paths that set
                    // it to 0.
                    duration = duration - 3;
                    left = duration;
                }
                Message msg = new Message();
                msg.what = Values.VOICE_EVALUATE_COUNTDOWN_TYPE1;
                msg.arg1 = left;
                handler.sendMessage(msg);
                // The final tick still sends its progress message. The task then cancels itself
                // and asks the handler to stop evaluation.
                if (left <= 0) {
                    cancel();
                    Log.e("test", "动画取消");
                    handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
                }
            }
        };
    }

    /**
     * Any model audio up to 3000 ms (MediaPlayer.getDuration, which is -1 when unknown) gives a
     * budget of 3000. Longer audio gets 1.5 times its length: 4000 gives 6000 and 10000 gives
     * 15000.
     */
    public synchronized void setDuration(int mediaDuration) {
        if (mediaDuration <= 3000) duration = 3000;
        else
            duration = new Double(mediaDuration * 1.5).intValue();
    }

    private void playVoiceType1() {
        // The learner's replay is stopped first so that it is not heard over the model audio.
        if ((int) getPlayback().getTag() == 1) {
            MediaPlayerUtil.stop();
            getPlayback().setBackgroundResource(R.drawable.replay_default);
            getPlayback().setTag(0);
        }
        // Proceeds only while the tag is still 1, since a cancel may arrive before this message is
        // handled. Score, count and replay views are hidden while the model audio plays.
        if ((int) getRecord().getTag() == 1) {
            setPlaybackVisibility(false);
            getResult().setVisibility(View.INVISIBLE);
            setCountTipsVisibility(false);
            getRecordTimes().setVisibility(View.INVISIBLE);
            getRecordFinish().setVisibility(View.INVISIBLE);
            getRecord().setBackgroundResource(R.drawable.s_replay_pressed);
            playMedia();
        }
    }

    private void playMedia() {
        // The listeners below chain the cycle: prepared sets the budget and starts playing,
        // completion starts evaluation, and an error retries after deleting a bad cached file.
        QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url());
        setTis_begin("准备播放", true);

        MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!isStay()) {
                    Log.e(TAG, "M1加载音频 888888");

                    // The recording budget is taken from this audio's length before playback
                    // starts.
                    setDuration(mp.getDuration());
                    setTis_begin("播放录音", true);
                    mp.start();
                    // If there is no local copy, doalAudioFormIntenet fetches one while playback
                    // runs.
                    File file = new File(FileUtils.getQuesAudioFilePath(pages.getUnitID(), pages.getMp3Url()));
                    if (!file.exists())
                        MediaPlayerUtil.doalAudioFormIntenet(getContext(), pages.getUnitID(), pages.getMp3Url());
                } else {
                    mp.stop();
                }
            }
        });


        MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a play that is still active (tag 1) moves on to recording. The listener is
                // then removed so that later completions of the shared player do not start another
                // recording.
                if ((int) getRecord().getTag() == 1) {
                    handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                }
            }
        });

        MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String encodeUrl = QuestionUtil.cutUrlString(pages.getUnitID(), pages.getMp3Url());
                File file = new File(encodeUrl);
                // A cached file that fails is deleted, its download record is reset to tag 0, and
                // the media source is chosen again.
                if (file.exists()) {
                    file.delete();

                    DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);
                    deloadInfo.setTag(0);
                    DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
                    QuestionUtil.selectMediaSource(getContext(), pages.getUnitID(), pages.getMp3Url());
                } else {//不存在
                    MediaPlayerUtil.getInstance().setOnErrorListener(null);
                    setRecordButtonState();
                }
                // Returning false also makes MediaPlayer call its completion listener. When
                // setRecordButtonState has just reset the tag to 0, that completion does not start
                // a recording.
                return false;
            }
        });
    }

    /**
     * 滑动停止录音或者试听并恢复UI
     */
    public void setRecordButtonState() {
        // Stops the shared player and resets replay before the guards, so audio halts even when
        // the question model or the record tag is missing. The tag is null when Logic never ran,
        // as in the detail and wrong-rate modes.
        MediaPlayerUtil.stop();
        getPlayback().setBackgroundResource(R.drawable.replay_default);
        if (pages == null || pages.getQuestionModel() == null) return;
        if (getRecord().getTag() == null) return;
        if (type.equals("reDone")) {
            // In reDone mode the start prompt is hidden once the question is done with a nonzero
            // score, and shown otherwise.
            if (pages.isDone() && 0 != pages.getOnceTimeScore()) {//更正状态
                setTis_begin("点击开始", false);
            } else {
                setTis_begin("点击开始", true);
            }
        }
        //设置UI
        if ((int) getRecord().getTag() == 1) {//停止播放或者录音
            setRecordPressedBg(false);
            setTipsVisibility(false);
            getRecord().setTag(0);
            setTis_begin("点击开始", true);
            stopBoolean = true;
            if (!isStay()) {
                getRecord().setBackgroundResource(R.drawable.s_record_exercise);
                getRecord().setTag(0);
                setTipsVisibility(false);
                if (pages.getStuAnswer() != null || pages.getDoTimes() >= pages.getRound()) {//已经提交请看 或者做过了
                    countFinished();
                    setDoTimesDisplay("√");
                    pages.setDone(true);
                    setPlaybackVisibility(true);
                    setTis_begin("录音中...", false);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                } else if (pages.getDoTimes() > 0 && pages.getDoTimes() < pages.getRound()) {//做了几次
                    setDoTimesDisplay(pages.getDoTimes());
                    setCountTips(pages.getRound() - pages.getDoTimes());
                    setPlaybackVisibility(true);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    setTis_begin("录音中...", false);
                }
                DateDiff.setStartTime();

            }
        } else if ((int) getRecord().getTag() == 2) {//停止测评并且不打分
            setTis_begin("点击开始", true);
            setRecordPressedBg(false);
            getRecord().setTag(0);
            evaluateCancel = true;
            stopBoolean = true;
            // Stopping the SDK with evaluateCancel set and the callback cleared keeps this
            // recording from being scored. Zeroing duration ends the countdown on its next tick.
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
            synchronized (this) {
                duration = 0;
            }
            setTipsVisibility(false);
            if (!isStay()) {
                getRecord().setBackgroundResource(R.drawable.s_record_exercise);
                getRecord().setTag(0);
                setTipsVisibility(false);
                if (pages.getStuAnswer() != null || pages.getDoTimes() >= pages.getRound()) {//已经提交或者做够了次数
                    countFinished();
                    setDoTimesDisplay("√");
                    pages.setDone(true);
                    setPlaybackVisibility(true);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    setTis_begin("录音中...", false);
                } else if (pages.getDoTimes() > 0 && pages.getDoTimes() < pages.getRound()) {//做了几次
                    setDoTimesDisplay(pages.getDoTimes());
                    setCountTips(pages.getRound() - pages.getDoTimes());
                    setPlaybackVisibility(true);
                    setScoreDisplay(pages.getOnceTimeScore(), 0, true);
                    setTis_begin("录音中...", false);
                }

                DateDiff.setStartTime();
            }
        }

    }


    private void Loading() {
        // A dialog that already exists is reused. None is created while the activity is finishing,
        // and disMissDialog copes with a null dialog.
        if (dialog == null) {
            if ((mActivity instanceof Activity && !mActivity.isFinishing())) {
                dialog = new MyProgressDialog(mActivity, "保存记录中...");
                dialog.show();
                // 禁止取消
                dialog.setCancelable(false);
            }
        }

    }

    /**
     * Sets the field to null after dismissing so that the next Loading builds a new dialog. Errors
     * from dismiss are only printed.
     */
    private void disMissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWord(String word) {
        this.word.setText(word);
    }

    public void setTipsVisibility(boolean visibility) {
        if (visibility)
            tips.setVisibility(View.VISIBLE);
        else tips.setVisibility(View.INVISIBLE);
    }

    public void setFinishState(boolean finish) {
        if (finish) {
            getRecordTimes().setVisibility(View.GONE);
            getRecordFinish().setVisibility(View.VISIBLE);
        } else {
            getRecordTimes().setVisibility(View.VISIBLE);
            getRecordFinish().setVisibility(View.GONE);
        }
    }

    /**
     * Passing true changes nothing; only false hides both count views.
     */
    public void setTimesVisibility(boolean visibility) {
        if (visibility == false) {
            getRecordTimes().setVisibility(View.GONE);
            getRecordFinish().setVisibility(View.GONE);
        }
    }

    public void setResultVisibility(boolean visibility) {
        if (visibility)
            getResult().setVisibility(View.VISIBLE);
        else
            getResult().setVisibility(View.INVISIBLE);
    }

    /**
     * An empty string keeps the current text and changes only visibility, as the replay message
     * does with an empty string and false.
     */
    public void setTis_begin(String str, boolean visibility) {
        try {
            if (!"".equals(str)) {
                tis_begin.setText(str);
            }
            if (visibility) {
                tis_begin.setVisibility(View.VISIBLE);
            } else {
                tis_begin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRecordPressedBg(boolean pressed) {
        if (pressed)
            getRecord().setBackgroundResource(R.drawable.s_replay_pressed);
        else
            getRecord().setBackgroundResource(R.drawable.s_record_exercise);

    }


    public void setPlaybackVisibility(boolean visibility) {
        if (visibility) {
            getPlayback().setVisibility(View.VISIBLE);
        } else {
            getPlayback().setVisibility(View.INVISIBLE);
        }
    }

    public void setCountTipsVisibility(boolean visibility) {
        if (visibility) {
            layoutCountTips.setVisibility(View.VISIBLE);
        } else {
            layoutCountTips.setVisibility(View.GONE);
        }
    }

    /**
     * Also makes the count panel visible, so callers need not show it first.
     */
    public void setCountTips(int count) {
        setCountTipsVisibility(true);
        tipsCount.setText("" + count);

    }

    /**
     * Hides the count lines and puts the finished text in the third title. setCountTips does not
     * make these lines visible again.
     */
    public void countFinished() {
        setCountTipsVisibility(true);
        tipsTitle1.setVisibility(View.GONE);
        tipsCount.setVisibility(View.GONE);
        tipsTitle2.setVisibility(View.GONE);
        tipsTitle3.setText(getContext().getResources().getString(R.string.finished));

    }

    /**
     * isSubmit 1 hides the number and shows only the face, adding the sad face and the not-reached
     * text when isFinish is false. Otherwise the score picks a band: 0 means no voice; above 0 and
     * below 60 shows the sad face without a number; 60 up to 80 and 80 up to 100 show a smile with
     * the number; 100 is full marks. Any other value, such as 105, also gets the full-marks text.
     * Shown numbers are truncated, so 72.6 displays as 72.
     */
    public void setScoreDisplay(float score, int isSubmit, boolean isFinish) {

        Log.e("test", "当前显示分数" + score);
        setResultVisibility(true);
        if (isSubmit == 1) {//展示表情
            currentScore.setVisibility(View.GONE);
            currentScoreUnit.setVisibility(View.GONE);
            currentScore.setText("" + (new Float(score)).intValue());
            expression.setVisibility(View.VISIBLE);
            if (!isFinish) {

                expression.setBackgroundResource(R.drawable.exercise_result_cry);
                encourage.setVisibility(View.VISIBLE);
                encourage.setText(getContext().getResources().getString(R.string.not_reached_number));
            } else {
                encourage.setVisibility(View.GONE);
            }
        } else {
            expression.setVisibility(View.VISIBLE);
            if (score == 0) {
                currentScore.setVisibility(View.GONE);
                currentScoreUnit.setVisibility(View.GONE);
                expression.setBackgroundResource(R.drawable.exercise_result_cry);
                encourage.setText(getContext().getResources().getString(R.string.no_voice));
            } else if (score > 0 && score < 60) {
                currentScore.setVisibility(View.GONE);
                currentScoreUnit.setVisibility(View.GONE);
                expression.setBackgroundResource(R.drawable.exercise_result_cry);
                encourage.setText(getContext().getResources().getString(R.string.below_sixty));
            } else if (score >= 60 && score < 80) {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText("" + (new Float(score)).intValue());
                encourage.setText(getContext().getResources().getString(R.string.sixty_to_eighty));
            } else if (score >= 80 && score < 100) {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText("" + (new Float(score)).intValue());
                encourage.setText(getContext().getResources().getString(R.string.more_than_eighty));
            } else if (score == 100) {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText("" + (new Float(score)).intValue());
                encourage.setText(getContext().getResources().getString(R.string.full_marks));
            } else {
                currentScore.setVisibility(View.VISIBLE);
                currentScoreUnit.setVisibility(View.VISIBLE);
                expression.setBackgroundResource(R.drawable.exercise_result_smile);
                currentScore.setText("" + (new Float(score)).intValue());
                encourage.setText(getContext().getResources().getString(R.string.full_marks));
            }
        }
    }

    /**
     * Both overloads show the count text and hide the finish image. The String form is used for
     * the tick once the page is done.
     */
    public void setDoTimesDisplay(int doTimes) {
        getRecordTimes().setVisibility(View.VISIBLE);
        getRecordFinish().setVisibility(View.GONE);
        getRecordTimes().setText("" + doTimes);
    }

    public void setDoTimesDisplay(String doTimes) {
        getRecordTimes().setVisibility(View.VISIBLE);
        getRecordFinish().setVisibility(View.GONE);
        getRecordTimes().setText("" + doTimes);
    }


    public TextView getCount() {
        return count;
    }

    public ProgressButton getRecord() {
        return record;
    }

    public void setRecord(ProgressButton record) {
        this.record = record;
    }

    public TextView getRecordTimes() {
        return recordTimes;
    }

    public void setRecordTimes(TextView recordTimes) {
        this.recordTimes = recordTimes;
    }

    public ImageView getRecordFinish() {
        return recordFinish;
    }

    public void setRecordFinish(ImageView recordFinish) {
        this.recordFinish = recordFinish;
    }

    /**
     * Logs the button's visibility on every call, including calls made during redraws.
     */
    public ImageButton getPlayback() {
        Log.e("test", "原来控件可见值：" + playback.getVisibility());
        return playback;
    }

    public void setPlayback(ImageButton playback) {
        this.playback = playback;
    }

    public ImageView getPicture() {
        return picture;
    }

    public void setPicture(SimpleDraweeView picture) {
        this.picture = picture;
    }

    public TextView getWord() {
        return word;
    }

    public void setWord(TextView word) {
        this.word = word;
    }

    public TextView getTips() {
        return tips;
    }

    public void setTips(TextView tips) {
        this.tips = tips;
    }

    /**
     * isDestory is set before anything else, so evaluator callbacks arriving during teardown post
     * nothing. The evaluator is stopped and detached only if a countdown task was ever created,
     * which happens when a recording starts on this page.
     */
    @Override
    public void onDestrory() {
        isDestory = true;
        super.onDestrory();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTask != null) {//销毁定时任务
            countDownTask.cancel();
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
        }
    }


}
