/*
 * Runs one page-by-page speaking exercise: each pager page plays its model audio, then a prompt
 * sound, then records the learner against the page's text while a timed progress animation runs,
 * and the evaluation result comes back through the handler. Each result is uploaded, scored onto
 * the page view, and followed by playback of the recording for single pages, or by a move to the
 * next sentence in lesson mode. Volatile flags (isForbidRecord, inRecordingResult, isInpause,
 * isOneAutoLessonFinish) decide when a new recording may start and whether a late result is kept.
 * No click is handled until the tips dialog closes through the DialogUtilRenJiao.finishDialog
 * message. Pressing the right arrow on the last page submits the marks, saves a completion flag
 * and opens the report screen.
 */
package com.valrelio.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentFrameLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.dub.Bean.ReadBeanRenJiao;
import com.valrelio.sysclearning.dub.utils.CheckPermissionUtilsRenJiao;
import com.valrelio.sysclearning.dub.utils.DubRecordManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.TestRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.valrelio.sysclearning.module.speak.net.ActionDoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.utils.VoiceEvaluateRenJiao;
import com.valrelio.sysclearning.widght.ExtGifDrawableRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.OssResultEntity;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

/**
 * 说本课 UI
 */
public class SpeakActionFragmentRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener, ViewPager.OnPageChangeListener, SpeakActionNoScrollViewPagerRenJiao.OnPageSelectListener {
    /**
     * The pager is a custom view that can block left, right or all swiping. Its swipe gestures
     * come back through onScrollSelectUp and onScrollSelectDown, so both arrows and swipes follow
     * the same paging path.
     */
    @InV(id = R.id.viewPager, on = false)
    SpeakActionNoScrollViewPagerRenJiao viewPager;
    /**
     * Left arrow. It is hidden and its matching swipe is blocked on page 0, and it is hidden
     * during a recording.
     */
    @InV(id = R.id.leftPage, on = true)
    PercentFrameLayout leftPage;
    /**
     * Right arrow. On the last page it submits the results instead of paging, and it stays hidden
     * until the current entry has a recorded answer.
     */
    @InV(id = R.id.rightPage, on = true)
    PercentFrameLayout rightPage;
    /**
     * Image inside the right arrow. It switches to the finish image when the last page is selected
     * or when the last page receives its result.
     */
    @InV(id = R.id.rightPageImage)
    ImageView rightPageImage;
    /**
     * Record button. In lesson mode its click listener is removed until onFinishLesson attaches it
     * again, so a lesson is driven by audio completion rather than by taps.
     */
    @InV(id = R.id.recordAudio, on = true)
    ImageView recordAudio;
    @InV(id = R.id.recordAudioMc, on = false)
    ImageView recordAudioMc;
    /**
     * Plays back the learner's recording. A click toggles: it stops when the shared player is
     * playing and starts playback otherwise.
     */
    @InV(id = R.id.recordPaly, on = true)
    ImageView recordPaly;
    /**
     * Animated progress ring shown while recording. Its speed is scaled so that one loop lasts as
     * long as the page's recording time.
     */
    @InV(id = R.id.audio_progress_gif, on = false)
    GifImageView audio_progress_gif;
    @InV(id = R.id.audio_progress, on = false)
    ImageView audio_progress;
    @InV(id = R.id.viewPager_container, on = false)
    PercentRelativeLayout viewPager_container;
    /**
     * Supplies one SpeakActionViewRenJiao per position. Most steps fetch the current page's view
     * from it and skip their work when it returns null.
     */
    SpeakActionViewPageAdapterRenJiao viewPageAdapter;
    /**
     * The hosting activity, cast once. It provides the list data, the sub-module and the module
     * info that every network and path step below reads.
     */
    SpeakMainActivityRenJiao acticity;
    /**
     * Makes sure the target dialog is scheduled only on the first onResume.
     */
    boolean isFirst = true;
    /**
     * While true, onClick ignores every click. It is cleared only by the finishDialog message in
     * doDefaultAction.
     */
    boolean isExistShowTips = true;
    boolean isInitFirst = true;
    /**
     * 是否是课文模式
     */
    private volatile boolean isAutoLesson = false;
    /**
     * 是否完成一遍自动课程
     */
    private volatile boolean isOneAutoLessonFinish = false;
    /**
     * True from the start of doRecordAudio until doPalyRecord finishes. It is also cleared when a
     * result arrives while paused, so onResumeProgress knows whether an evaluation is still
     * pending.
     */
    private volatile boolean inRecordingResult = false;
    /**
     * Set by onPauseProgress and cleared by onResumeProgress. While true, evaluation results and
     * errors from the recorder are dropped instead of being shown.
     */
    private volatile boolean isInpause = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before delegating to super.onCreateView, so init() can read the activity's
        // module data.
        acticity = (SpeakMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_speak_action_fragment_renjiao;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Builds the pager and the recorder after the base class has set up the injected views.
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // A SecondModuleID of "6003" switches the screen into lesson mode. This must happen before
        // the adapter is built, so the pager is told it holds a lesson and the record button
        // starts without a listener.
        if ("6003".equals(acticity.getmGetListenSpeakAchievementEntityDataSubModules().SecondModuleID)) {
            isAutoLesson = true;
            viewPager.setIsLesson();
            clearRecordAudioClick();
        }
        // The recorder posts its DUB_RECORD_RESULT and DUB_RECORD_ERROR messages to this handler,
        // which sends them to doDefaultAction. arg1 of each message carries the recorded position.
        recordManager = new DubRecordManagerRenJiao(rootActivity, handler);
        // Keeps up to four pages on each side of the current page attached, so the adapter can
        // still return views for nearby positions.
        viewPager.setOffscreenPageLimit(4);
        viewPageAdapter = new SpeakActionViewPageAdapterRenJiao(activity, acticity.getmGetListenSpeakListEntityData(), acticity.getmGetListenSpeakAchievementEntityDataSubModules(), acticity.getmModularInfor());
        viewPager.setAdapter(viewPageAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnPageSelectListener(this);
        // Takes the recorder state from TestRenJiao into start before calling TestRenJiao.Clear().
        start = TestRenJiao.getRecordState();
        TestRenJiao.Clear();
    }

    private void clearRecordAudioClick() {
        // Detaching the listener, instead of disabling the button, keeps the button's look
        // unchanged while blocking taps.
        recordAudio.setOnClickListener(null);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isInitFirst) {
            // Clears isInitFirst on the first focus gain. It is not read anywhere else in this
            // class.
            isInitFirst = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The target dialog is shown only on the first resume. Recording stays locked until the
        // dialog's handler message (DialogUtilRenJiao.finishDialog) arrives, and the 800 ms delay
        // lets the pager lay out first.
        if (isFirst) {
            changeForbidTrue();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isDetached()) {
                            GetListenSpeakAchievementEntityDataSubModules subModules = acticity.getmGetListenSpeakAchievementEntityDataSubModules();
                            // FinishedTimes + 1 is the attempt now being started. For example,
                            // with RequiredTimes 3 and FinishedTimes 1, the dialog is shown "2 of
                            // 3". Any exception, such as missing module data, is swallowed, so the
                            // dialog is simply not shown.
                            DialogUtilRenJiao.createTargetSpeakDialog(SpeakActionFragmentRenJiao.this, handler, subModules.RequiredTimes, subModules.FinishedTimes + 1);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 800);
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        // Runs any pending progress-finish runnable at once, so the recorder is stopped and the
        // GIF is recycled before the view goes away.
        clearProgressRun();
        // The media player is shared through static helpers, so it is stopped here; otherwise a
        // completion listener could call back into a destroyed fragment.
        MediaPlayerUtilRenJiao.stop();
        super.onDestroy();
    }

    private void clearProgressRun() {
        if (audio_progressRun != null) {
            audio_progressRun.run();
            audio_progress.removeCallbacks(audio_progressRun);
            audio_progressRun = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void doDefaultAction(Message msg) {
        // arg1 is the pager position the recording was started for. The result handlers compare it
        // with recordManager.position and drop results for another page.
        int postion = msg.arg1;
        // 评测出错
        if (msg.what == DubRecordManagerRenJiao.DUB_RECORD_ERROR) {
            // A result or error that arrives while paused is thrown away. Only the pending flag is
            // cleared, so onResumeProgress restores the controls instead of waiting.
            if (isInpause) {
                inRecordingResult = false;
            } else {
                SDKError obj = (SDKError) msg.obj;
                audio_progress.setVisibility(View.INVISIBLE);
                doDubRecordError(obj, postion);
            }
        // 评测结果返回
        } else if (msg.what == DubRecordManagerRenJiao.DUB_RECORD_RESULT) {
            if (isInpause) {
                inRecordingResult = false;
            } else {
                String obj = (String) msg.obj;
                audio_progress.setVisibility(View.INVISIBLE);
                doDubRecord(obj, postion);
            }
        } else if (msg.what == DialogUtilRenJiao.finishDialog) {
            // The tips dialog has closed. Clicks are unlocked, the current page's model audio
            // plays, and recording is allowed.
            isExistShowTips = false;
            doPalyOriginAudio();
            changeForbidFalse();
        }
    }

    /**
     * Called when a whole lesson pass is over. It attaches the record button's listener again so
     * the next tap runs doSpeakActionLesson, and shows the post-recording controls. In lesson mode
     * it starts playback of all recordings through the recordPaly click.
     */
    public void onFinishLesson() {
        isOneAutoLessonFinish = true;
        recordAudio.setOnClickListener(null);
        recordAudio.setOnClickListener(SpeakActionFragmentRenJiao.this);
        doActionEvaluationResult();
        if (isAutoLesson) {
            onClick(recordPaly);
        }
    }

    /**
     * Asks the current lesson view to move to and play its next sentence. This keeps lesson mode
     * running without the learner tapping record.
     */
    private void doAutoPalyNextOperation(int postion) {
        SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(postion);
        if (currentSpeakActionView != null && !isDetached()) {
            currentSpeakActionView.palyNextAudioOperation();
        } else {
            Log.e("SpeakActionFragment", "页面文件不存在");
        }
    }

    /**
     * Called when a page's model audio finishes. It unlocks and simulates a record tap, which
     * leads through the prompt sound into a new recording. The simulated tap still goes through
     * the onClick tips guard and the permission check.
     */
    public void onCompletionMediaPlayer(MediaPlayer mp, int currentPalyIndex) {
        changeForbidFalse();
        onClick(recordAudio);
    }

    private void changeForbidFalse() {
        // Unlocks recording, so the next record tap starts a new attempt.
        isForbidRecord = false;
    }

    private void changeForbidTrue() {
        // Locks recording while audio plays or a page change settles. A record tap during this
        // time does nothing.
        isForbidRecord = true;
    }

    /**
     * Written from handler callbacks, media callbacks and delayed runnables, and read by
     * doRecordAudioClick.
     */
    private volatile boolean isForbidRecord;
    private CheckPermissionUtilsRenJiao permissionUtils;
    int start = -1;

    private void doDubRecord(String obj, int postion) {
        // Drops a result that belongs to a page other than the one recorded last, for example
        // after the learner paged away during evaluation.
        if (recordManager.position != postion) {
            Log.e("SpeakActionFragment", "位置不匹配");
            return;
        }
        File cacheFile = new File(recordManager.recordPath);
        if (cacheFile.exists() && cacheFile.isFile()) {
            EvaluateResultRenJiao evaluateResult = VoiceEvaluateRenJiao.parseJsonResult(obj);
            // A result with no lines is handled like an SDK error, so the page still gets a -1
            // score and the flow continues.
            if (evaluateResult.getLines() == null || evaluateResult.getLines().size() <= 0) {
                doDubRecordError(null, postion);
            } else {
                // Only the first line of the evaluation is scored, because each page records one
                // text.
                LineResultRenJiao result = evaluateResult.getLines().get(0);
                SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(postion);
                if (currentSpeakActionView != null) {
                    doActionFileUpload(currentSpeakActionView, result, cacheFile, postion);
                } else {
                    Log.e("SpeakActionFragment", "页面文件不存在");
                }
            }
        } else {
            Log.e("SpeakActionFragment", "录音文件不存在");
        }

    }

    private void doActionFileUpload(final SpeakActionViewRenJiao currentSpeakActionView, final LineResultRenJiao result, final File cacheFile, final int postion) {
        // Uploads the recording before showing the score. Whether the upload succeeds or fails,
        // doDubRecordSuccess runs, so a network failure only leaves the page without an upload ID.
        new ActionDoRenJiao(acticity, acticity.getmModularInfor(), acticity.getmGetListenSpeakAchievementEntityDataSubModules()).doUploadAudioFile(cacheFile, new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                try {
                    OssResultEntity object;
                    object = new OssResultEntity();
                    // Deserializes the response into the entity type given by the receiver. If the
                    // cast or the parse fails, it is logged and the score is still shown.
                    TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                    final Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    object = gson.fromJson(msg, recevier.getEntity().type);
                    currentSpeakActionView.setUploadFileID(object.resultUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                doDubRecordSuccess(currentSpeakActionView, result, cacheFile, postion);
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                doDubRecordSuccess(currentSpeakActionView, result, cacheFile, postion);
            }
        });
    }

    /**
     * Shows the score for a finished evaluation. A null result means failure and is shown as -1.
     * It then hands control to onNextPostion, which waits for any audio still playing before
     * playback or advancing.
     */
    protected void doDubRecordSuccess(SpeakActionViewRenJiao currentSpeakActionView, LineResultRenJiao result, File cacheFile, int postion) {
        // Keeps the record button disabled and switches it to the evaluation image while the score
        // is shown.
        changeReordAudioShow(false, true);
        Float currentSaveScore = -1f;
        if (result != null) {
            currentSaveScore = Double.valueOf(result.getScore()).floatValue();
        }
        // Stores the result and the recording path on the page. The page's data is later read for
        // the right-arrow visibility and for the report.
        currentSpeakActionView.setEvaluationResultAndPath(result, cacheFile.getAbsolutePath());
        if (result == null) {
            currentSpeakActionView.doShowFishDrawable(-1f);
        } else {
            currentSpeakActionView.doShowFishDrawable(Double.valueOf(result.getScore()).floatValue());
        }
        // Outside lesson mode every page gets here. In lesson mode only the final sentence does,
        // so the lesson's end can show an overall score.
        if (!isAutoLesson || currentSpeakActionView.isEndPosition()) {
            // 最后一个位置时更换右翻页的图片
            if (currentSpeakActionView.isEndPosition()) {
                rightPageImage.setImageResource(R.drawable.fuction_speak_action_down_finish_selector);
            }
            if (isAutoLesson) {
                try {
                    // In lesson mode the pager has one entry whose nested List holds the
                    // sentences. The fish image for the final sentence is replaced with the
                    // average over all of them, and any error keeps the last sentence's score.
                    ArrayList<GetListenSpeakListEntityDataList> datas = viewPageAdapter.getShowList().get(0).List;
                    Float resultAvg = SpeakMainUtilRenJiao.getComputionAvgScore(datas);
                    Float resultValue = resultAvg;
                    currentSpeakActionView.doShowFishDrawable(resultValue);
                } catch (Exception e) {
                }
            }
            onNextPostion(postion);
        } else {
            onNextPostion(postion);
        }
    }

    public void onNextPostion(final int postion) {
        // If the shared player is still playing, for example a feedback sound, doPalyRecord is
        // deferred to its completion or error listener. This avoids cutting that audio off.
        boolean paly = MediaPlayerUtilRenJiao.getInstance().isPlaying();
        if (paly) {
            MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    doPalyRecord(postion);
                }
            });
            MediaPlayerUtilRenJiao.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    doPalyRecord(postion);
                    return false;
                }
            });
        } else {
            doPalyRecord(postion);
        }
    }

    /**
     * Ends one recording cycle. Single pages replay the learner's recording. The pending flag is
     * cleared, the controls are restored, recording is unlocked, and in lesson mode the next
     * sentence starts.
     */
    public void doPalyRecord(int postion) {
        if (!isAutoLesson) {
            onClick(recordPaly);
        }
        inRecordingResult = false;
        doActionEvaluationResult();
        changeForbidFalse();
        if (isAutoLesson) {
            doAutoPalyNextOperation(postion);
        }
    }

    private void doDubRecordError(SDKError obj, int postion) {
        // The failure toast is shown even when the result belongs to another page and is then
        // dropped.
        Toast.makeText(rootActivity, "评测失败！", Toast.LENGTH_SHORT).show();
        if (recordManager.position != postion) {
            Log.e("SpeakActionFragment", "位置不匹配");
            return;
        }
        File cacheFile = new File(recordManager.recordPath);
        if (cacheFile.exists() && cacheFile.isFile()) {
            SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(postion);
            if (currentSpeakActionView != null) {
                // A failed evaluation follows the success path with a null result, so the page
                // still shows a -1 score and the flow moves on as usual.
                doDubRecordSuccess(currentSpeakActionView, null, cacheFile, postion);
            } else {
                Log.e("SpeakActionFragment", "页面文件不存在");
            }
        } else {
            Log.e("SpeakActionFragment", "录音文件不存在");
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks are ignored until the opening tips have been dismissed by message
        // DialogUtilRenJiao.finishDialog.
        if (!isExistShowTips) {
            if (v == recordAudio) {
                doRecordAudioClick();
            }
            if (v == leftPage) {
                doLeftPageClick(null);
            }
            if (v == rightPage) {
                doRightPageClick(null);
            }
            if (v == recordPaly) {
                if (MediaPlayerUtilRenJiao.getInstance().isPlaying()) {
                    stopAudioRelative();
                } else {
                    doRecordPaly();
                }
            }
        }
    }

    /**
     * Starts a recording attempt. It needs the microphone permission and an unlocked state. After
     * a finished lesson pass, a tap restarts the lesson instead of recording straight away.
     */
    private void doRecordAudioClick() {
        permissionUtils = CheckPermissionUtilsRenJiao.getinstance();
        boolean xp = permissionUtils.isHasAudioRecordingPermission(rootActivity);
        if (!xp) {
            Toast.makeText(rootActivity, "录音权限未开启,请到设置中打开权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // The usage event is logged before the lock check, so taps that do nothing are still
        // counted.
        setRecordTypeStatistics();
        if (!isForbidRecord) {
            if (isOneAutoLessonFinish) {
                doSpeakActionLesson();
            } else {
                // Locks recording before the prompt sound starts, so a second tap during the
                // prompt cannot start another recording.
                changeForbidTrue();
                doPlayTipsSounds();
            }
        } else {
            if (isAutoLesson) {
            } else {

            }
        }
    }

    private void setRecordTypeStatistics() {
        // Maps SecondModuleID "6001" to "6004" to separate statistics event names. Any other ID
        // sends no event.
        if ("6001".equals(acticity.getmGetListenSpeakAchievementEntityDataSubModules().SecondModuleID)) {
            StatisticsRenJiao.onEvent(acticity, "btn_shuoshuokan_word");
        } else if ("6002".equals(acticity.getmGetListenSpeakAchievementEntityDataSubModules().SecondModuleID)) {
            StatisticsRenJiao.onEvent(acticity, "btn_shuoshuokan_sentence");
        } else if ("6003".equals(acticity.getmGetListenSpeakAchievementEntityDataSubModules().SecondModuleID)) {
            StatisticsRenJiao.onEvent(acticity, "btn_shuoshuokan_lesson");
        } else if ("6004".equals(acticity.getmGetListenSpeakAchievementEntityDataSubModules().SecondModuleID)) {
            StatisticsRenJiao.onEvent(acticity, "btn_shuoshuokan_voice");
        }
    }

    private void doPlayTipsSounds() {
        MediaPlayerUtilRenJiao.stop();
        MediaPlayerUtilRenJiao.play(rootActivity, "soundEffect/fuction_speak_action_sea_tips.mp3");
        // Recording begins when the prompt finishes, and also when it fails to play, so a missing
        // sound file does not stall the flow.
        MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                doRecordAudio();
            }
        });
        MediaPlayerUtilRenJiao.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                doRecordAudio();
                return false;
            }
        });
    }

    /**
     * Restarts a lesson pass. It removes the record listener again, clears the finished flag, and
     * plays the current page's model audio to drive the automatic sequence.
     */
    private void doSpeakActionLesson() {
        clearRecordAudioClick();
        isOneAutoLessonFinish = false;
        doPalyOriginAudio();
    }

    public void onPauseProgress() {
        // Set first, so any result arriving during the rest of this method is already ignored by
        // doDefaultAction.
        isInpause = true;
        final SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            Drawable progressDrawabel = audio_progress_gif.getDrawable();
            if (progressDrawabel != null) {
                // The progress GIF is paused, and the recorder stopped, only when the drawable is
                // the custom GIF type, which is what doProgress installs during a recording.
                if (progressDrawabel instanceof ExtGifDrawableRenJiao) {
                    ExtGifDrawableRenJiao gifDrawable = (ExtGifDrawableRenJiao) progressDrawabel;
                    gifDrawable.pause();
                    if (recordManager != null) {
                        recordManager.stop();
                    }
                }
            }
            currentSpeakActionView.onPauseProgress();
        } else {
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
    }

    /**
     * On resume the controls go back to their initial state. Outside lesson mode the lock is
     * lifted only if no result is pending; in lesson mode an idle page restarts through message
     * DialogUtilRenJiao.finishDialog.
     */
    public void onResumeProgress() {
        isInpause = false;
        final SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            currentSpeakActionView.onResumeProgress();
            if (!isAutoLesson) {
                // Both branches reset the controls. Outside lesson mode recording is unlocked only
                // if no evaluation is still pending, so that the pending result can finish first.
                if (inRecordingResult) {
                    changeInitRecordPlayControlState();
                } else {
                    changeInitRecordPlayControlState();
                    changeForbidFalse();
                }
            } else {
                changeInitRecordPlayControlState();
                // An idle lesson page is restarted by posting the same message the tips dialog
                // sends, which plays the model audio again and unlocks recording.
                if (!inRecordingResult) {
                    Message.obtain(handler, DialogUtilRenJiao.finishDialog).sendToTarget();
                }
            }
        } else {
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
    }

    private void doPalyOriginAudio() {
        final SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            currentSpeakActionView.doPalyOriginAudio();
        } else {
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
        // Recording is unlocked even when no page view is found, so the learner is not left unable
        // to record.
        changeForbidFalse();
    }

    /**
     * Plays back the learner's audio for the current page. Lesson views play every sentence's
     * recording in order; other pages play their single file when it exists on disk.
     */
    private void doRecordPaly() {
        final SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            if (currentSpeakActionView instanceof SpeakActionLessonViewRenJiao) {
                doRecordPalyLesson((SpeakActionLessonViewRenJiao) currentSpeakActionView);
            } else {
                String userAudioAddress = currentSpeakActionView.getUserAudioAddress();
                if (userAudioAddress != null) {
                    File file = new File(userAudioAddress);
                    if (file.exists()) {
                        recordPaly.setImageDrawable(null);
                        recordPaly.setImageResource(R.anim.fuction_speak_action_play_list);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) recordPaly.getDrawable();
                        // The animation loops while playing. setOneShot(true) on completion lets
                        // it run to the end of the current cycle and stop instead of cutting off
                        // at once.
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                        MediaPlayerUtilRenJiao.playFromSdCard(activity, userAudioAddress);
                        MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animationDrawable.setOneShot(true);
                            }
                        });
                    }
                }
            }
        } else {
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
    }

    private void doRecordPalyLesson(final SpeakActionLessonViewRenJiao currentSpeakActionView) {
        recordPaly.setImageDrawable(null);
        recordPaly.setImageResource(R.anim.fuction_speak_action_play_list);
        Drawable drawable = recordPaly.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            ArrayList<GetListenSpeakListEntityDataList> datas = currentSpeakActionView.getPlayUserAudioAddressList();
            // Starts the chain at index 0 with the full count. Each completion plays the next
            // recording, and an empty list leaves the animation running.
            if (datas != null && datas.size() >= 1) {
                GetListenSpeakListEntityDataList data1 = datas.get(0);
                doRecordPalyLessonAddress(currentSpeakActionView, animationDrawable, data1, datas, 0, datas.size());
            }
        }
    }

    /**
     * Plays datas[index] and, on completion, calls itself with index + 1 until index reaches count
     * - 1. For example, with 3 entries it plays 0, 1, 2, then stops the animation and marks
     * sentence 2 as read. An entry with no recording ends the chain early.
     */
    private void doRecordPalyLessonAddress(final SpeakActionLessonViewRenJiao currentSpeakActionView, final AnimationDrawable animationDrawable, final GetListenSpeakListEntityDataList data1, final ArrayList<GetListenSpeakListEntityDataList> datas, final int index, final int count) {
        if (data1 != null && data1.lastRecordAudioAddress != null) {
            // Highlights the sentence being played before its audio starts.
            currentSpeakActionView.updatePalyShowState(index);
            MediaPlayerUtilRenJiao.playFromSdCard(activity, data1.lastRecordAudioAddress);
            MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (index >= count - 1) {
                        animationDrawable.setOneShot(true);
                        currentSpeakActionView.updateReadedText(index);
                    } else {
                        final int nexIndex = (index + 1);
                        doRecordPalyLessonAddress(currentSpeakActionView, animationDrawable, datas.get(nexIndex), datas, nexIndex, count);
                    }

                }
            });
            MediaPlayerUtilRenJiao.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The error is consumed by returning true after stopping and resetting the
                    // player. The chain ends there and the animation is let run out.
                    mp.stop();
                    mp.reset();
                    animationDrawable.setOneShot(true);
                    return true;
                }
            });
        } else {
            animationDrawable.setOneShot(true);
        }
    }

    private void doRightPage(Integer setCurrentItemPosition) {
        int currentItemPosition = viewPager.getCurrentItem();
        ArrayList<GetListenSpeakListEntityDataList> lists = viewPageAdapter.getShowList();
        // A tap on the last page, where the target position is null, submits the results. A swipe
        // passes an explicit target and only pages, so only the arrow can submit.
        if ((currentItemPosition) == lists.size() - 1 && setCurrentItemPosition == null) {
            if (!isAutoLesson) {

            } else {
                // In lesson mode the marks to submit are the nested sentence list of the single
                // entry, not the pager list.
                lists = viewPageAdapter.getShowList().get(0).List;
            }
            final String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
            if (userID != null) {
                final ArrayList<GetListenSpeakListEntityDataList> dataEntity = lists;
                final GetListenSpeakAchievementEntityDataSubModules subModules = acticity.getmGetListenSpeakAchievementEntityDataSubModules();
                final ModularInforRenJiao infor = acticity.getmModularInfor();
                // Submission needs a stored UserID; without one the tap does nothing. On failure
                // only a toast appears and the learner stays on the page to try again.
                new ActionDoRenJiao(acticity, acticity.getmModularInfor(), acticity.getmGetListenSpeakAchievementEntityDataSubModules()).doNetSummitOralMarks(lists, new NetSuccessFailedListener() {
                    @Override
                    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                        // Writes the new average into the shared sub-module object before posting
                        // it on EventBus, so subscribers see the updated score.
                        computionAvgScore(subModules, dataEntity);
                        EventBus.getDefault().post(acticity.getmGetListenSpeakAchievementEntityDataSubModules());
                        // Marks this exercise as done under a key built from user, book, module,
                        // first and second title, and sub-module IDs. For example, "u/b/m/t1/t2/s"
                        // is set to "true".
                        String fileKey = userID + File.separator + infor.getBookID() + File.separator + infor.getModuleID() + File.separator + infor.getFirstTitleID() + File.separator + infor.getSecondTitleID() + File.separator + subModules.SecondModuleID;
                        UtilsRenJiao.sharePreSave(activity, fileKey, "true");
                        // The 120 ms delay comes before opening the report and closing the host
                        // activity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gotoReportActivity();
                                rootActivity.finish();
                            }
                        }, 120);
                    }

                    @Override
                    public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                        Toast.makeText(rootActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            if (setCurrentItemPosition != null) {
                viewPager.setCurrentItem(setCurrentItemPosition, true);
            } else {
                viewPager.setCurrentItem(currentItemPosition + 1, true);
            }
            // Resets the controls for the newly shown page. Its right arrow and playback stay
            // hidden until that page has a recording.
            changeInitRecordPlayControlState();
        }
    }

    protected void gotoReportActivity() {
        Intent intent = new Intent(rootActivity, SpeakReportActivityRenJiao.class);
        ArrayList<ReadBeanRenJiao> liBeans = new ArrayList<ReadBeanRenJiao>();
        if (isAutoLesson) {
            // "come" tells the report screen where it was opened from: 1 for lesson mode, 2
            // otherwise.
            intent.putExtra("come", 1);
        } else {
            intent.putExtra("come", 2);
        }
        initLiBean(intent, liBeans);
        intent.putExtra("Bean", liBeans);
        intent.putExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(), acticity.getmGetListenSpeakAchievementEntityDataSubModules());
        intent.putExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName(), acticity.getmGetListenSpeakAchievementEntityData());
        intent.putExtra(ModularInforRenJiao.class.getCanonicalName(), acticity.getmModularInfor());
        rootActivity.startActivity(intent);
    }

    private void initLiBean(Intent intent, ArrayList<ReadBeanRenJiao> liBeans) {
        GetListenSpeakAchievementEntityDataSubModules subModules = acticity.getmGetListenSpeakAchievementEntityDataSubModules();
        // The run counts as finished when this attempt reaches the required count. For example,
        // with FinishedTimes 2 and RequiredTimes 3, 2 + 1 >= 3 gives true.
        if (subModules.FinishedTimes + 1 >= subModules.RequiredTimes) {
            intent.putExtra("finish", true);
        } else {
            intent.putExtra("finish", false);
        }
        GetListenSpeakListEntityData listData = acticity.getmGetListenSpeakListEntityData();
        ArrayList<GetListenSpeakListEntityDataList> list = listData.List;
        if (isAutoLesson) {
            list = list.get(0).List;
        }
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                GetListenSpeakListEntityDataList dataEntity = list.get(i);
                ReadBeanRenJiao read = new ReadBeanRenJiao();
                read.playUrl = dataEntity.lastRecordAudioAddress;
                // Entries never scored get type -1. Otherwise the last score is mapped to a fish
                // type by SpeakMainUtilRenJiao.
                if (dataEntity.lastScore != null) {
                    int scoreType = SpeakMainUtilRenJiao.getScoreFishType(dataEntity.lastScore.floatValue());
                    read.type = scoreType;
                } else {
                    read.type = -1;
                }
                if (isAutoLesson) {
                    // In lesson mode a non-blank AdditionInfo is put before the sentence. For
                    // example, AdditionInfo "A" and Content "Hi" give "A: Hi".
                    if (dataEntity.AdditionInfo != null && !dataEntity.AdditionInfo.trim().equals("") && !"".equals(dataEntity.AdditionInfo)) {
                        read.content = dataEntity.AdditionInfo + ": " + dataEntity.Content;
                    } else {
                        read.content = dataEntity.Content;
                    }
                } else {
                    read.content = dataEntity.Content;
                }
                liBeans.add(read);
            }
        }
    }

    protected void computionAvgScore(GetListenSpeakAchievementEntityDataSubModules subModules, ArrayList<GetListenSpeakListEntityDataList> datas) {
        // Stores the average on the sub-module passed in, which is the object then posted on
        // EventBus after a successful submit.
        Float result = SpeakMainUtilRenJiao.getComputionAvgScore(datas);
        subModules.AverageScore = result;
    }

    private void doLeftPage(Integer setCurrentItemPosition) {
        int currentItemPosition = viewPager.getCurrentItem();
        // On page 0 a left move does nothing, not even a control reset.
        if (currentItemPosition != 0) {
            if (setCurrentItemPosition != null) {
                viewPager.setCurrentItem(setCurrentItemPosition, true);
            } else {
                viewPager.setCurrentItem(currentItemPosition - 1, true);
            }
            changeInitRecordPlayControlState();
        }
    }

    private DubRecordManagerRenJiao recordManager;

    /**
     * Starts a recording on the current page. The shared player is stopped and the controls are
     * locked first, and the recording itself starts 50 ms later in doProgress.
     */
    private void doRecordAudio() {
        inRecordingResult = true;
        MediaPlayerUtilRenJiao.stop();
        final SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            changeRecordingPlayControlState();
            // Stops any earlier recording before a new one starts, so only one recording is active
            // at a time.
            recordManager.stop();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doProgress(currentSpeakActionView);
                }
            }, 50);

        } else {
            // Without a page view no recording starts, so recording is unlocked again at once.
            changeForbidFalse();
            Log.e("SpeakActionFragment", "无法获取到播放的View");
        }
    }

    /**
     * Creates a unique file under the temp folder, of the form
     * user/book/module/sub-module/position/audio<32 hex>.mp3. It then starts recording the page's
     * evaluation text with its position, and runs a progress GIF timed to the page's recording
     * length.
     */
    private void doProgress(final SpeakActionViewRenJiao currentSpeakActionView) {
        String userID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (userID == null) {
            changeForbidFalse();
            return;
        }
        // Blocks model-audio playback on the page while the microphone is in use. setAllowedPlay
        // in doActionEvaluationResult lifts the block.
        currentSpeakActionView.setNotAllowedPlay();
        long time = getCurrentRecordTime(currentSpeakActionView);
        audio_progress_gif.setImageDrawable(null);
        ModularInforRenJiao mModularInfor = acticity.getmModularInfor();
        GetListenSpeakAchievementEntityDataSubModules subModules = acticity.getmGetListenSpeakAchievementEntityDataSubModules();
        int position = viewPager.getCurrentItem();
        UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
        StringBuilder tempAudioPath = new StringBuilder();
        tempAudioPath.append(userID).append(File.separator);
        tempAudioPath.append(mModularInfor.getBookID()).append(File.separator);
        tempAudioPath.append(mModularInfor.getModuleID()).append(File.separator);
        tempAudioPath.append(subModules.SecondModuleID).append(File.separator);
        tempAudioPath.append(position).append(File.separator);
        String targetFileDirString = ConfigureRenJiao.folder_Temp + tempAudioPath.toString();
        File targetFileDir = new File(targetFileDirString);
        if (!targetFileDir.exists()) {
            targetFileDir.mkdirs();
        }
        // The UUID without its dashes gives a 32-character name, so repeated attempts on one page
        // never overwrite each other.
        File cacheFile = new File(targetFileDir, "audio" + UUID.randomUUID().toString().replaceAll("-", "") + ".mp3");
        String txtString = currentSpeakActionView.getEvaluationContent();
        // The recorder remembers the position and path passed here. The result handlers compare
        // them with the message's arg1 and read the file from that path.
        recordManager.recording(txtString, position, cacheFile.getAbsolutePath());
        MultiCallback multiCallback = GifLoaderRenJiao.getInstance(rootActivity).getCallback(R.drawable.fuction_speak_action_audio_progress_gif);
        final ExtGifDrawableRenJiao gifDrawable = GifLoaderRenJiao.getInstance(rootActivity).getGif(rootActivity, R.drawable.fuction_speak_action_audio_progress_gif);
        // GifDrawable durations are in milliseconds, so dividing by the recording time makes one
        // loop last that long. For example, a 2000 ms GIF with a 4000 ms recording time plays at
        // speed 0.5.
        float speed = Integer.valueOf(gifDrawable.getDuration()).floatValue() / Long.valueOf(time).floatValue();
        gifDrawable.setSpeed(speed);
        audio_progress_gif.setImageDrawable(gifDrawable);
        // When the GIF loop finishes, the recording time is up and exeOnProgressGifFinish stops
        // the recorder.
        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                exeOnProgressGifFinish(gifDrawable);
            }
        });
        // The shared callback from the loader forwards the drawable's redraws to this view.
        // Without it the animation would not be drawn.
        multiCallback.addView(audio_progress_gif);
        gifDrawable.setCallback(multiCallback);
    }

    /**
     * Pending cleanup from exeOnProgressGifFinish. It is set to null once it has run, so
     * clearProgressRun in onDestroy runs it only if it is still waiting.
     */
    Runnable audio_progressRun;

    /**
     * Ends the recording when the progress GIF completes. The GIF is swapped for the static
     * progress image at once, and 20 ms later the GIF is recycled and the recorder is stopped.
     * Errors are ignored.
     */
    protected void exeOnProgressGifFinish(final ExtGifDrawableRenJiao gifDrawable) {
        audio_progressRun = new Runnable() {
            @Override
            public void run() {
                try {
                    audio_progress_gif.setImageDrawable(null);
                    audio_progress.setVisibility(View.VISIBLE);
                    if (gifDrawable != null && !gifDrawable.isRecycled()) {
                        gifDrawable.recycle();
                    }
                    recordManager.stop();
                    audio_progressRun = null;
                } catch (Exception e) {
                }
            }
        };
        audio_progress_gif.setImageDrawable(null);
        audio_progress.setVisibility(View.VISIBLE);
        if (audio_progressRun != null) {
            audio_progress.postDelayed(audio_progressRun, 20);
        }
    }

    /**
     * Puts the page into its after-recording state: the progress view is visible, model-audio
     * playback is allowed again, and the arrow and playback controls are restored.
     */
    protected void doActionEvaluationResult() {
        final SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            doDismissProgress();
            currentSpeakActionView.setAllowedPlay();
            changeRecordedPlayControlState();
        }
    }

    private void controllFishDrawInVisiable() {
        SpeakActionViewRenJiao currentSpeakActionView = viewPageAdapter.getPostionActionView(viewPager.getCurrentItem());
        if (currentSpeakActionView != null) {
            currentSpeakActionView.dismissFishScore();
        }
    }

    /**
     * Default controls for the current page. The left arrow shows except on page 0. The right
     * arrow, right swipe and playback show only once the current entry has a last recording, so
     * the learner must record before moving forward.
     */
    public void changeInitRecordPlayControlState() {
        changeReordAudioShow(true);
        int currentItemPosition = viewPager.getCurrentItem();
        if (currentItemPosition == 0) {
            leftPage.setVisibility(View.INVISIBLE);
            viewPager.setLeftScroll(false);
        } else {
            leftPage.setVisibility(View.VISIBLE);
            viewPager.setLeftScroll(true);
        }
        GetListenSpeakListEntityDataList[] datas = getCurrentEntity();
        GetListenSpeakListEntityDataList entityData = datas[1];
        rightPage.setVisibility(View.INVISIBLE);
        viewPager.setRightScroll(false);
        recordPaly.setImageDrawable(null);
        recordPaly.setImageResource(R.drawable.fuction_speak_action_play_3);
        recordPaly.setVisibility(View.INVISIBLE);
        if (entityData != null && entityData.lastRecordAudioAddress != null) {
            recordPaly.setVisibility(View.VISIBLE);
            rightPage.setVisibility(View.VISIBLE);
            viewPager.setRightScroll(true);
        }
        // Reads the last score outside lesson mode without using the converted value.
        if (!isAutoLesson && entityData.lastScore != null) {
            Float.valueOf(Double.valueOf(entityData.lastScore.doubleValue()).floatValue());
        }
    }

    /**
     * Returns [previous, current, next] entries for the current page, with null at the edges. For
     * example, page 0 of 3 gives [null, e0, e1] and page 2 gives [e1, e2, null].
     */
    private GetListenSpeakListEntityDataList[] getCurrentEntity() {
        int currentItemPosition = viewPager.getCurrentItem();
        GetListenSpeakListEntityDataList leftEntityData = null;
        GetListenSpeakListEntityDataList[] datas = new GetListenSpeakListEntityDataList[3];
        ArrayList<GetListenSpeakListEntityDataList> lists = viewPageAdapter.getShowList();
        if (currentItemPosition == 0) {
        } else {
            leftEntityData = lists.get(currentItemPosition - 1);
        }
        GetListenSpeakListEntityDataList entityData = lists.get(currentItemPosition);
        GetListenSpeakListEntityDataList rightEntityData = null;
        if (currentItemPosition == lists.size() - 1) {
        } else {
            rightEntityData = lists.get(currentItemPosition + 1);
        }
        datas[0] = leftEntityData;
        datas[1] = entityData;
        datas[2] = rightEntityData;
        return datas;
    }

    /**
     * During a recording every navigation control and the playback button are hidden, and swiping
     * is blocked. The previous score image is also hidden.
     */
    public void changeRecordingPlayControlState() {
        controllFishDrawInVisiable();
        changeReordAudioShow(false);
        recordPaly.setVisibility(View.INVISIBLE);
        leftPage.setVisibility(View.INVISIBLE);
        viewPager.setLeftScroll(false);
        rightPage.setVisibility(View.INVISIBLE);
        viewPager.setRightScroll(false);
    }

    /**
     * After a result, all controls are shown, then playback and the right arrow are hidden again
     * if the current entry has no recording. After a finished lesson pass they stay visible.
     */
    public void changeRecordedPlayControlState() {
        changeReordAudioShow(true);
        int currentItemPosition = viewPager.getCurrentItem();
        if (currentItemPosition == 0) {
            leftPage.setVisibility(View.INVISIBLE);
            viewPager.setLeftScroll(false);
        } else {
            leftPage.setVisibility(View.VISIBLE);
            viewPager.setLeftScroll(true);
        }
        rightPage.setVisibility(View.VISIBLE);
        viewPager.setRightScroll(true);
        recordPaly.setVisibility(View.VISIBLE);
        if (!isOneAutoLessonFinish) {
            GetListenSpeakListEntityDataList[] datas = getCurrentEntity();
            GetListenSpeakListEntityDataList entityData = datas[1];
            if (entityData == null || entityData.lastRecordAudioAddress == null) {
                recordPaly.setVisibility(View.INVISIBLE);
                rightPage.setVisibility(View.INVISIBLE);
                viewPager.setRightScroll(false);
            }
        }
    }

    private void doDismissProgress() {
        audio_progress_gif.setVisibility(View.VISIBLE);
    }

    private long getCurrentRecordTime(SpeakActionViewRenJiao currentSpeakActionView) {
        return currentSpeakActionView.getCurrentRecordTime();
    }

    /**
     * Passing null gives the plain pressed image when disabling.
     */
    private void changeReordAudioShow(boolean enableDo) {
        changeReordAudioShow(enableDo, null);
    }

    /**
     * Disabling shows the pressed image, the evaluation variant only when isEvaluation is TRUE,
     * hides the mic animation and shows an empty progress view. Enabling restores the button and
     * hides both progress indicators.
     */
    private void changeReordAudioShow(boolean enableDo, Boolean isEvaluation) {
        if (!enableDo) {
            recordAudio.setEnabled(false);
            if (isEvaluation != null && isEvaluation) {
                recordAudio.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_audio_bg_press_evaluation));
            } else {
                recordAudio.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_audio_bg_press));
            }
            recordAudioMc.setVisibility(View.INVISIBLE);
            audio_progress_gif.setImageDrawable(null);
            audio_progress_gif.setVisibility(View.VISIBLE);
            audio_progress.setVisibility(View.INVISIBLE);
        } else {
            recordAudio.setEnabled(true);
            recordAudio.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_audio_bg));
            recordAudioMc.setVisibility(View.VISIBLE);
            audio_progress_gif.setImageDrawable(null);
            audio_progress_gif.setVisibility(View.INVISIBLE);
            audio_progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * On each page change the right arrow shows the finish image on the last page. Recording is
     * locked and current audio stopped, and 800 ms later the new page's model audio plays and
     * recording is unlocked.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == viewPageAdapter.getCount() - 1) {
            rightPageImage.setImageResource(R.drawable.fuction_speak_action_down_finish_selector);
        } else {
            rightPageImage.setImageResource(R.drawable.fuction_speak_action_down_selector);
        }
        changeForbidTrue();
        stopAudioRelative();
        recordAudio.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPalyOriginAudio();
                changeForbidFalse();
            }
        }, 800);
    }

    /**
     * Stops the shared player and lets the playback animation finish its current cycle instead of
     * looping.
     */
    public void stopAudioRelative() {
        MediaPlayerUtilRenJiao.stop();
        Drawable drawable = recordPaly.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).setOneShot(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Swipes give an explicit target position, so doRightPage pages to it instead of submitting.
     */
    @Override
    public void onScrollSelectUp(int position) {
        doRightPageClick(position);
    }

    @Override
    public void onScrollSelectDown(int position) {
        doLeftPageClick(position);
    }

    /**
     * Disables both arrows and all swiping for 600 ms around a page move, so repeated taps or
     * swipes cannot skip pages or submit twice.
     */
    private void doRightPageClick(Integer setCurrentItemPosition) {
        rightPage.setEnabled(false);
        leftPage.setEnabled(false);
        doRightPage(setCurrentItemPosition);
        viewPager.setNoScroll(true);
        rightPage.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightPage.setEnabled(true);
                leftPage.setEnabled(true);
                viewPager.setNoScroll(false);
            }
        }, 600);
    }

    /**
     * Same 600 ms lockout as doRightPageClick, applied to a move to the previous page.
     */
    private void doLeftPageClick(Integer setCurrentItemPosition) {
        rightPage.setEnabled(false);
        leftPage.setEnabled(false);
        doLeftPage(setCurrentItemPosition);
        viewPager.setNoScroll(true);
        leftPage.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightPage.setEnabled(true);
                leftPage.setEnabled(true);
                viewPager.setNoScroll(false);
            }
        }, 600);
    }

}
