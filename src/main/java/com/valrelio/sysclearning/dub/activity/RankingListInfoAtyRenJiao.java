/*
 * Shows one dubbed video entry with its score breakdown, like count and share action, and plays
 * the video in a custom video view with a hand-made controller. onCreate reads the launch extras
 * and posts a detail request. The tag-4 reply in onComplete fills the views, sets the video path,
 * starts a once-a-second loading check and only then installs the player listeners through
 * initListener. Playback progress runs through mHandler: a self-rescheduling message moves a
 * 0–1000 seek bar while playing, another hides the controller, and timer ticks toggle the loading
 * spinner. Likes change the counter at once and are rolled back by undoZan when the tag-2 or tag-3
 * request fails.
 */
package com.valrelio.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao.OnQueueComplete;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.MyUtilsRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.StringHelperRenJiao;
import com.valrelio.sysclearning.dub.weight.MyVideoViewRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen class that is its own click handler for the controller and header buttons and its own
 * seek bar listener, so onClick, the tracking callbacks and the handler all share the same player
 * fields.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class RankingListInfoAtyRenJiao extends BaseActivityRenJiao implements OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private ImageView img_notilc,img_list, iv_go_back;
    private ProgressBar pb_dub_story;
    private MyVideoViewRenJiao vv_play;
    private RoundImageViewRenJiao userImg;
    private PercentRelativeLayout layout1, mediacontroller_layout;
    private PercentLinearLayout date_layout;
    private RelativeLayout share_layout;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv_dub_play_intro, tv_time, tv_num;
    private Uri uri;
    /**
     * Position in milliseconds to resume from, or -1 when none is recorded. onPause stores the
     * current position and onActivityResult stores the returned "time"; onResume and onPrepared
     * seek to it.
     */
    private int myVideoPosition = -1;
    private Intent intent;
    private TextView mediacontroller_time_total, mediacontroller_time_current;
    private Button mediacontroller_play_pause, mediacontroller_full;
    /**
     * vedioID holds the video path from the detail reply and is used by setVideoPath, the
     * full-screen intent and both share URLs, so it stays null until the tag-4 reply arrives.
     */
    private String Title = "", shareIMG = "", vedioID;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ArrayList<VoicePraiseBeanRenJiao> praiseBeans = new ArrayList<VoicePraiseBeanRenJiao>();
    private ArrayList<VoicePraiseBeanRenJiao.VoiceaAhievementBean> children;
    private VoiceItemBeanRenJiao bean;
    /**
     * isZan tracks whether the current user has liked the entry; isPause is set by onPause so that
     * onResume knows to restart the loading timer.
     */
    private boolean isZan = false, isPause = false;
    /**
     * open equal to 1 hides the start-dubbing layout; Type picks the share wording and is passed
     * on to the dubbing screen; position is echoed back to the caller in setPush.
     */
    private int open = 0, shareType = 0, position = 0, Type;
    private KingSoftHttpManagerRenJiao mHttpClient;
    private String playUrl, userID, VoiceID;

    private static final String TAG = "RankingListInfoAty";
    /**
     * Message codes for mHandler. Code 100, sent by the timer tasks, is handled alongside these
     * and drives the loading spinner.
     */
    private static final int HIDE_MEDIA_CONTROLLER = 1;
    private static final int CHANGE_SEKKBAR_PROGRESS = 2;
    private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar. setProgress returns early and the progress loop
     * stops rescheduling while it is set, so the thumb is not pulled back under the finger.
     */
    private boolean mDragging;
    private File cachePath;

    /**
     * Timer whose task posts message 100 every 1000 ms. Every place that starts one cancels the
     * previous timer and task first, so at most one is running.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Counter text saved just before an optimistic like change, so that undoZan can put it back if
     * the request fails.
     */
    private String zanNumBefore = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vedio_list_info);
        // 添加activity
        SysApplicationRenJiao app = (SysApplicationRenJiao) getApplication();
        // Registers this screen with the application's activity list.
        app.addActivity(this);

        // initView must run before getDate, because it reads VoiceID and userID and creates
        // mHttpClient, all of which the request needs.
        initView();
        getDate(VoiceID);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Launch extras: "Bean" is forwarded to the dubbing screen and "id" identifies the entry
        // in every request; missing int extras default to 0.
        intent = getIntent();
        bean = (VoiceItemBeanRenJiao) intent
                .getSerializableExtra("Bean");
        VoiceID = intent.getStringExtra("id");
        open = intent.getIntExtra("open", 0);
        Type = intent.getIntExtra("Type", 0);
        position = intent.getIntExtra("Position", 0);

        // The stored user id is sent with the detail and like requests.
        userID = UtilsRenJiao.sharePreGet(this, "UserID");

        date_layout = (PercentLinearLayout) findViewById(R.id.date_layout);
        // Kept invisible until the tag-4 reply has data to fill it.
        date_layout.setVisibility(View.INVISIBLE);

        imageLoader = SysApplicationRenJiao.initImageLoader(this, 1);

        // The default drawable is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.kingsoft_defalt)
                .showImageForEmptyUri(R.drawable.kingsoft_defalt)
                .showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true).cacheOnDisc(true)
                .build();

        mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
        mediacontroller_play_pause.setOnClickListener(this);
        mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
        mediacontroller_full.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        img_notilc = (ImageView) findViewById(R.id.img_notilc);
        img_notilc.setOnClickListener(this);
        share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        share_layout.setOnClickListener(this);
        pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);

        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);

        vv_play = (MyVideoViewRenJiao) findViewById(R.id.vv_dub_play);
        mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
        mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
        // An alpha of 80 out of 255 makes the controller bar background mostly see-through over
        // the video.
        mediacontroller_layout.getBackground().setAlpha(80);

        img_list = (ImageView) findViewById(R.id.img_list);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv8 = (TextView) findViewById(R.id.tv8);

        userImg = (RoundImageViewRenJiao) findViewById(R.id.img_photo);
        tv_dub_play_intro = (TextView) findViewById(R.id.tv_dub_play_intro);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.setOnClickListener(this);
        layout1 = (PercentRelativeLayout) findViewById(R.id.layout1);
        layout1.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the layout's space while hiding the start-dubbing
        // entry.
        if (open == 1) {
            layout1.setVisibility(View.INVISIBLE);
        }

        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        // The listener is set before any request is queued, because every reply, including the
        // detail fetch, is routed to onComplete by its tag.
        mHttpClient.setOnQueueCompleteListener(onComplete);
    }

    /**
     * Requests the entry details: ID, UserID and IsEnableOss are serialized to JSON and sent as
     * the single form field "Data". Tag 4 routes the reply to the branch of onComplete that fills
     * the screen. The id comes from the VoiceID field.
     */
    public void getDate(String idString) {

        Map<String, String> mapPost = new HashMap<String, String>();
        Map<String, String> mapPost1 = new HashMap<String, String>();
        mapPost.put("ID", VoiceID);
        mapPost.put("UserID", userID);
        mapPost.put("IsEnableOss", "1");
        String jsoString1 = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        mapPost1.put("Data", jsoString1);

        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.SENDED;
        // The progress dialog opened here is dismissed by the first line of both reply callbacks.
        S_DialogUtilRenJiao.showProgressDialog(RankingListInfoAtyRenJiao.this);
        mHttpClient.startQueuePost(url, mapPost1, 4);
    }

    /**
     * Called only from the tag-4 success branch, after setVideoPath, so the player callbacks are
     * attached once the detail reply is in.
     */
    private void initListener() {
        vv_play.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap toggles the controller. When it is hidden, it is shown and an auto-hide is
                // scheduled. When it is shown, it is hidden at once and any pending auto-hide is
                // dropped.
                if (mediacontroller_layout.getVisibility() == View.GONE) {
                    mediacontroller_layout.setVisibility(View.VISIBLE);
                    iv_go_back.setVisibility(View.VISIBLE);
                    mShowing = true;
                    if (vv_play != null) {
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    }

                    // The hide message fires after 2000 ms; hide() only acts if mShowing is still
                    // true by then.
                    Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
                    mHandler.sendMessageDelayed(msg, 2000);
                } else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
                    mediacontroller_layout.setVisibility(View.GONE);
                    iv_go_back.setVisibility(View.GONE);
                    mShowing = false;
                    // While paused, the play button stays on screen even with the rest of the
                    // controller hidden, so playback can always be resumed.
                    if (vv_play.isPlaying()) {
                        mediacontroller_play_pause.setVisibility(View.GONE);
                        iv_go_back.setVisibility(View.GONE);
                    } else if (!vv_play.isPlaying()) {
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    }
                    // Dropping the pending auto-hide stops a stale message from acting on a later
                    // reveal of the controller.
                    if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
                        mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        vv_play.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the video rewinds and the bar resets to 0, and the controller is
                // shown with the play icon so the user can replay.
                vv_play.seekTo(0);
                seekBar.setProgress(0);
                mediacontroller_layout.setVisibility(View.VISIBLE);
                mediacontroller_play_pause
                        .setBackgroundResource(R.drawable.dub_mediacontroller_play);
                mediacontroller_play_pause.setVisibility(View.VISIBLE);
                iv_go_back.setVisibility(View.VISIBLE);

                // Cancelling the timer stops message 100 from showing the loading spinner every
                // second while the finished video sits idle.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (task != null) {
                    task.cancel();
                    task = null;
                }
            }
        });

        vv_play.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a player error the view rewinds and shows the play icon; returning false
                // reports the error as not handled here.
                vv_play.seekTo(0);
                iv_go_back.setVisibility(View.VISIBLE);
                mediacontroller_play_pause
                        .setBackgroundResource(R.drawable.dub_mediacontroller_play);
                Ilog(TAG, "MediaPlayer Error");
                return false;
            }
        });

        vv_play.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the spinner is hidden and the total duration is shown. The bar
                // scale is set before the progress loop starts.
                pb_dub_story.setVisibility(View.GONE);
                mediacontroller_time_total.setText(StringHelperRenJiao
                        .stringForTime(vv_play.getDuration()));
                // A max of 1000 makes progress a per-mille of the duration; for example, 30 s into
                // a 120 s video setProgress writes 250.
                seekBar.setMax(1000);
                mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                mediacontroller_play_pause
                        .setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                // The play/pause button is hidden while playing and only reappears on pause,
                // completion or a tap while paused.
                mediacontroller_play_pause.setVisibility(View.GONE);

                // myVideoPosition stays -1 until a pause or a return from another screen has
                // recorded a position. If a position is set, playback resumes at that
                // point. Otherwise it starts from the beginning.
                if (myVideoPosition != -1) {
                    vv_play.seekTo(myVideoPosition);
                    vv_play.start();
                } else {
                    vv_play.start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {
            case R.id.img_notilc:
            case R.id.share_layout:/*分享*/
                // Sharing needs the first detail entry, so before a successful tag-4 reply a tap
                // does nothing.
                if (praiseBeans != null && praiseBeans.size() > 0 && praiseBeans.get(0) != null) {

                    String userID = praiseBeans.get(0).getUserID();
                    String title, url, content;
                    // Type 1 builds a separate share page URL with fixed wording. Other types
                    // build the title from the video title, nickname and total score through
                    // MyUtilsRenJiao.getDubShareText.
                    if (Type != 1) {
                        title = MyUtilsRenJiao.getDubShareText(praiseBeans.get(0).getVideoTitle(),
                                "趣配音", praiseBeans.get(0).getNickName(), praiseBeans.get(0)
                                        .getTotalScore());

                        url = HttpLocRenJiao.HTTP_HEAD + "/Share.aspx?userID=" + userID
                                + "&VideoFileID=" + vedioID + "&IsEnableOss=1";
                        content = getResources().getString(R.string.share_info_str);
                    } else {
                        title = "100张万圣节夜场门票免费送 ";
                        url = HttpLocRenJiao.HTTP_HEAD + "/HallowmasPage/HallowmasPage.aspx?UserID="
                                + userID + "&VideoID=" + vedioID + "&IsEnableOss=1";
                        content = "( " + praiseBeans.get(0).getNickName()
                                + " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦";
                    }
                    // 调用分享
                    showShare(url, title, content, shareIMG);
                }
                break;
            case R.id.iv_go_back: /**返回*/
                // The back button takes the same exit path as the hardware back key.
                setPush(true);
                break;
            case R.id.layout1:
                MobclickAgent.onEvent(this, "btn_ranking_start_dub");
                intent = new Intent(this, StartAtyRenJiao.class);
                Bundle bundle = new Bundle();
                // The dubbing screen is only opened when a "Bean" extra was received;
                // CheckActivityIn runs after startActivity.
                if (bean != null) {
                    bundle.putSerializable("Bean", bean);
                    bundle.putInt("Type", Type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    CheckActivityIn();
                }
                break;
            case R.id.mediacontroller_full: /** 全屏按钮**/
                intent = new Intent(this, FullScreenActivityRenJiao.class);
                // Full screen is opened only when isNull does not hold for vedioID. It receives
                // the current position in milliseconds as "time" and the video path as "path".
                if (!isNull(vedioID)) {
                    int time = vv_play.getCurrentPosition();
                    intent.putExtra("time", time);
                    intent.putExtra("path", vedioID);
                    startActivity(intent);
                }
                break;
            case R.id.mediacontroller_play_pause:/**暂停或播放**/
                // Taps are ignored while the spinner is visible, which reflects whether the video
                // was playing at the last timer tick.
                if (pb_dub_story.getVisibility() != View.VISIBLE) {

                    // The timer is stopped on both branches. After a pause it stays stopped so the
                    // spinner does not appear, and on play a fresh one is started below.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                    if (vv_play != null) {
                        if (vv_play.isPlaying()) {
                            vv_play.pause();
                            // Removing the progress message ends the seek-bar loop; the play
                            // branch re-arms it with sendEmptyMessage.
                            mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
                            mediacontroller_play_pause
                                    .setBackgroundResource(R.drawable.dub_mediacontroller_play);
                            mediacontroller_play_pause.setVisibility(View.VISIBLE);
                        } else {
                            vv_play.start();
                            mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                            mediacontroller_play_pause
                                    .setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                            mediacontroller_play_pause.setVisibility(View.GONE);
                            timer = new Timer();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(100);
                                }
                            };
                            // The first tick runs with no delay, then one follows every 1000 ms.
                            timer.schedule(task, 0, 1000);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_num: /** 赞 **/

                // Sends a like when isZan is false and an unlike when it is true.
                isZan(!isZan);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Resumes only when onPause has recorded a position. On the first resume myVideoPosition
        // is -1, so playback waits for onPrepared.
        if (vv_play != null && myVideoPosition >= 0) {
            Ilog(TAG, "vv_play.start");
            vv_play.seekTo(myVideoPosition);
            vv_play.start();
            mediacontroller_play_pause.setVisibility(View.GONE);
        }
        // The timer is restarted only after a pause, since the first one is started by the tag-4
        // reply.
        if (isPause && mHandler != null) {
            isPause = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }

            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(100);
                }
            };
            timer.schedule(task, 0, 1000);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (vv_play != null) {
            // The position is read before pausing, so onResume and onPrepared can continue from
            // the same millisecond.
            myVideoPosition = vv_play.getCurrentPosition();
            vv_play.pause();
            Ilog(TAG, "onPause");
        }
        isPause = true;

        // Stopping the timer means no spinner ticks are posted while the screen is in the
        // background.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Ilog(TAG, "onStop");
        if (vv_play != null) {
            vv_play.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Ilog(TAG, "onDestroy");
        if (vv_play != null) {
            // stopPlayback ends playback when the screen is destroyed.
            vv_play.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts bar progress back to milliseconds: progress 250 of a 120000 ms video gives
        // 30000 ms. This also runs during drags, so the time label follows the thumb while
        // setProgress is skipped.
        long duration = vv_play.getDuration();
        long newposition = (duration * progress) / 1000L;
        mediacontroller_time_current.setText(StringHelperRenJiao
                .stringForTime((int) newposition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The progress loop is stopped and playback paused for the whole drag, so the loop cannot
        // move the thumb mid-drag.
        mDragging = true;
        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
        if (vv_play != null) {
            if (vv_play.isPlaying()) {
                vv_play.pause();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        int progress = seekBar.getProgress();
        long duration = vv_play.getDuration();
        if (vv_play != null) {
            // Playback starts again before the seek. The target is duration times progress over
            // 1000; for example, 500 of 90000 ms seeks to 45000 ms.
            if (!vv_play.isPlaying()) {
                vv_play.start();
            }
            vv_play.seekTo((int) ((duration * progress) / 1000L));
        }
        // Re-arms the progress loop, which keeps rescheduling itself only while the video is
        // playing.
        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
    }

    /**
     * The handler is created during construction on the main thread, so messages posted from the
     * timer thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case HIDE_MEDIA_CONTROLLER:
                    hide();
                    break;
                case 100:
                    // The spinner shows whenever the video is not playing at a tick, including
                    // before it is prepared.
                    if (!vv_play.isPlaying()) {
                        pb_dub_story.setVisibility(View.VISIBLE);
                    } else {
                        pb_dub_story.setVisibility(View.GONE);
                    }
                    break;
                case CHANGE_SEKKBAR_PROGRESS:
                    pos = setProgress();
                    // Reschedules to the next whole second of playback: at pos 30400 the delay is
                    // 1000 - 400 = 600 ms. The loop ends when dragging starts or playback stops.
                    if (!mDragging && vv_play.isPlaying()) {
                        msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
                        sendMessageDelayed(msg, (1000 - (pos % 1000)));
                    }
                    break;
            }
        }
    };

    /**
     * Returns the current position in milliseconds, or 0 when there is no view or a drag is in
     * progress.
     */
    private int setProgress() {
        int position = 0;
        if (vv_play == null || mDragging) {
            return position;
        }
        position = vv_play.getCurrentPosition();
        int duration = vv_play.getDuration();
        // The bar is only updated once the duration is positive, which avoids dividing by zero
        // before preparation. The 1000L factor keeps the product in long: 45000 ms of 180000 ms
        // gives 250.
        if (seekBar != null && duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }
        if (mediacontroller_time_current != null) {
            mediacontroller_time_current.setText(StringHelperRenJiao
                    .stringForTime(position));
        }
        return position;
    }

    private boolean mShowing = false;

    /**
     * Acts only while the controller is showing; the play button stays visible when paused.
     * mShowing is cleared in every case.
     */
    public void hide() {
        if (mShowing) {
            mediacontroller_layout.setVisibility(View.GONE);
            iv_go_back.setVisibility(View.GONE);
            if (vv_play != null) {
                if (vv_play.isPlaying()) {
                    mediacontroller_play_pause.setVisibility(View.GONE);
                } else if (!vv_play.isPlaying()) {
                    mediacontroller_play_pause.setVisibility(View.VISIBLE);
                }
            }
        }
        mShowing = false;
    }

    public void setPush(boolean sp) {
        Intent intent = new Intent();
        // The result carries the "Position" received at launch and the trimmed counter text as
        // "Num". The code -1 is Activity.RESULT_OK. finish runs before CheckActivityOut.
        intent.putExtra("Position", position);
        intent.putExtra("Num", tv_num.getText().toString().trim());
        setResult(-1, intent);
        finish();
        CheckActivityOut();
    }

    /** 点赞 */
    public void isZan(boolean sp) {
        String url;
        Map<String, String> mapPost = new HashMap<String, String>();
        Map<String, String> mapPost1 = new HashMap<String, String>();
        int num = 0;
        // If the counter text does not parse, num stays 0. For example, "12" becomes "13" on a
        // like, and "0" stays "0" on an unlike because the count never goes below zero.
        try {
            num = Integer.parseInt(tv_num.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int tag;
        Drawable drawable;
        // Tag 2 is a like and tag 3 an unlike. The state and icon flip before the server answers,
        // and onComplete confirms the change or undoes it by that tag.
        if (sp) {
            url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.ZAN;
            tag = 2;
            isZan = true;
            drawable = getResources().getDrawable(R.drawable.zan1);
            num += 1;
        } else {
            url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.DELZAN;
            tag = 3;
            isZan = false;
            drawable = getResources().getDrawable(R.drawable.zan);
            if (num > 0) {
                num -= 1;
            }
        }
        // The text shown before the change is saved for rollback.
        zanNumBefore = tv_num.getText().toString();
        tv_num.setText("" + num);
        // The counter stays disabled until a reply arrives, so a second tap cannot queue another
        // like request meanwhile.
        tv_num.setEnabled(false);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_num.setCompoundDrawables(drawable, null, null, null);

        // Uses the same JSON "Data" wrapping as getDate, but sends only ID and UserID.
        mapPost.put("ID", VoiceID);
        mapPost.put("UserID", userID);
        String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        mapPost1.put("Data", jsoString);
        mHttpClient.startQueuePost(url, mapPost1, tag);
    }

    /**
     * Only tags 2 and 3 are rolled back. A failed like (tag 2) sets isZan back to false, and a
     * failed unlike (tag 3) sets it back to true. The matching icon and the saved count text are
     * restored.
     */
    private void undoZan(int tag) {
        if (tag != 2 && tag != 3) {
            return;
        }
        isZan = (tag == 3);
        Drawable drawable = getResources().getDrawable(isZan ? R.drawable.zan1 : R.drawable.zan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_num.setCompoundDrawables(drawable, null, null, null);
        tv_num.setText(zanNumBefore);
    }

    OnQueueComplete onComplete = new OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
            // The dialog is dismissed first on every reply, whatever its tag.
            S_DialogUtilRenJiao.dismissDialog();
            if (result != null) {
                if (result.Success) {
                    switch (tag) {
                        case 2: /** 点赞 */

                            // On success the optimistic count is kept and the counter is simply
                            // re-enabled.
                            tv_num.setEnabled(true);

                            break;
                        case 3:
                            tv_num.setEnabled(true);
                            break;
                        case 4: // 获取列表

                            // Replaces praiseBeans with the parsed list; only its first element is
                            // used here and in sharing.
                            praiseBeans = KingSoftParasJsonRenJiao.getListByJson(
                                    result.data, VoicePraiseBeanRenJiao.class);

                            if (praiseBeans != null && praiseBeans.size() > 0) {

                                VoicePraiseBeanRenJiao vPraiseBean = praiseBeans.get(0);

                                if (vPraiseBean != null) {
                                    System.out.println("======>Test Userid = "
                                            + vPraiseBean.getUserId());
                                    date_layout.setVisibility(View.VISIBLE);
                                    int id;
                                    // Total score bands with inclusive lower bounds: 95 gives
                                    // good4, exactly 90 also good4, 85 gives good3, 70 gives good2
                                    // and 59 gives good1.
                                    if (vPraiseBean.getTotalScore() >= 90) {
                                        id = R.drawable.good4;
                                    } else if (vPraiseBean.getTotalScore() >= 80) {
                                        id = R.drawable.good3;
                                    } else if (vPraiseBean.getTotalScore() >= 60) {
                                        id = R.drawable.good2;
                                    } else {
                                        id = R.drawable.good1;
                                    }

                                    img_list.setBackgroundResource(id);
                                    /*头像*/
                                    tv_dub_play_intro.setText("" + vPraiseBean.getNickName());
                                    // The user image URL is both displayed and kept in shareIMG
                                    // for the share card.
                                    shareIMG = vPraiseBean.getUserImage();
                                    imageLoader.displayImage(shareIMG, userImg, options);

                                    String timeString = "";
                                    if (vPraiseBean.getCreateTime() != null) {
                                        timeString = vPraiseBean.getCreateTime();
                                    }

                                    Title = vPraiseBean.getVideoTitle();
                                    tv_time.setText("" + timeString);/*分享时间*/
                                    // The server count shown here is the baseline that isZan later
                                    // parses and changes.
                                    tv_num.setText("" + vPraiseBean.getNumberOfOraise());/*点赞数*/

                                    children = vPraiseBean.getChildren();
                                    int num = 0, num1 = 0, num2 = 0, num3 = 0;
                                    // Dialogue scores are sorted into tv1 to tv4 using the same
                                    // bands; scores 92, 85, 61 and 40 give 1, 1, 1 and 1. With no
                                    // children, the four labels keep their layout text.
                                    if (children != null && children.size() > 0) {

                                        for (int i = 0; i < children.size(); i++) {

                                            if (children.get(i)
                                                    .getDialogueScore() >= 90) {
                                                num++;
                                            } else if (children.get(i).getDialogueScore() >= 80) {
                                                num1++;
                                            } else if (children.get(i).getDialogueScore() >= 60) {
                                                num2++;
                                            } else {
                                                num3++;
                                            }
                                        }
                                        tv1.setText("" + num);
                                        tv2.setText("" + num1);
                                        tv3.setText("" + num2);
                                        tv4.setText("" + num3);
                                    }

                                    // 0 means not liked and leaves the layout's icon. Any other
                                    // value marks the entry liked and sets the filled icon, so the
                                    // next tap sends an unlike.
                                    int state = vPraiseBean.getIsBool();
                                    if (state == 0) {
                                        isZan = false;
                                    } else {
                                        isZan = true;
                                        Drawable drawable2 = getResources()
                                                .getDrawable(R.drawable.zan1);
                                        drawable2.setBounds(0, 0,
                                                drawable2.getMinimumWidth(),
                                                drawable2.getMinimumHeight());
                                        tv_num.setCompoundDrawables(drawable2, null, null, null);
                                    }

                                    vedioID = vPraiseBean.getVideoFileId();
                                    System.out.println("playUrl==> " + vedioID);
                                    // The video file id from the reply is used directly as the
                                    // playback path.
                                    vv_play.setVideoPath(vedioID);

                                    // Any running timer is cancelled before a new one starts, so
                                    // each detail reply leaves exactly one loading timer.
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    if (task != null) {
                                        task.cancel();
                                        task = null;
                                    }

                                    timer = new Timer();
                                    task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            mHandler.sendEmptyMessage(100);
                                        }
                                    };
                                    timer.schedule(task, 0, 1000);

                                    // The listeners are attached after the path is set, on this
                                    // successful reply only.
                                    initListener();
                                }
                            } else {
                                System.out.println("is null==> ");
                            }

                    }
                } else {
                    // Re-enables the like counter on any failure, because isZan disabled it while
                    // its request was in flight. The optimistic like change is rolled back.
                    tv_num.setEnabled(true);
                    undoZan(tag);
                    ShowToast(RankingListInfoAtyRenJiao.this, "" + result.Message);
                }

            } else {
                // A null result is treated like a failed one: the counter is re-enabled, any like
                // change is undone, and a data error is shown.
                tv_num.setEnabled(true);
                undoZan(tag);
                ShowToast(RankingListInfoAtyRenJiao.this,
                        RankingListInfoAtyRenJiao.this.getResources().getString(
                                R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            // Rolls back a pending like or unlike. undoZan ignores tag 4, so a failed detail fetch
            // only shows the toast.
            tv_num.setEnabled(true);
            undoZan(tag);
            // A network-error toast is shown when there was no HTTP response at all; server error
            // responses show the data-load error toast.
            if (volleryError.networkResponse == null) {
                ShowToast(RankingListInfoAtyRenJiao.this,
                        RankingListInfoAtyRenJiao.this.getResources().getString(
                                R.string.network_error));
            } else {
                ShowToast(RankingListInfoAtyRenJiao.this,
                        RankingListInfoAtyRenJiao.this.getResources().getString(
                                R.string.getdata_error));
            }
        }

        @Override
        public void onQueueStart(int tag) {
            // The progress dialog is also shown when the client reports that the queue has
            // started.
            S_DialogUtilRenJiao.showProgressDialog(RankingListInfoAtyRenJiao.this);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Action 0 is KeyEvent.ACTION_DOWN. The back key leaves through setPush and is consumed by
        // returning true; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == 0) {
            setPush(true);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Reads "time" from the returned data, keeping the current value when it is absent. A
            // negative result, including -1, is clamped to 0, so playback restarts from the
            // beginning.
            myVideoPosition = data.getIntExtra("time", myVideoPosition);
            if (myVideoPosition < 0) {
                myVideoPosition = 0;
            }
            if (vv_play != null) {
                vv_play.seekTo(myVideoPosition);
                vv_play.start();
            } else {
                System.out.println("onActivityResult  ==> null ");
            }
        }

    }

    /* 此处在activity异常销毁时，保存activity数据，以便重启时恢复 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the bean, the application head source, the entry id and the open and Type flags
        // under the same keys the launch intent uses.
        if (bean != null)
            outState.putSerializable("Bean", bean);
        if (!isNull(SysApplicationRenJiao.getInstance().getHeadSource())) {
            outState.putString("headUrl", SysApplicationRenJiao.getInstance()
                    .getHeadSource());
        }
        if (!isNull(VoiceID))
            outState.putString("id", VoiceID);
        outState.putInt("open", open);
        outState.putInt("Type", Type);
    }

    /* 此处在activity异常销毁时，重启恢复数据，防止空指针出现。 */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // bean and VoiceID are filled in only when isNull holds for them, so values already read
        // from the intent win. open and Type are overwritten each time and fall back to 0 when the
        // keys are missing.
        if (bean == null)
            bean = (VoiceItemBeanRenJiao) savedInstanceState
                    .getSerializable("Bean");
        if (isNull(VoiceID))
            VoiceID = savedInstanceState.getString("id");
        if (isNull(SysApplicationRenJiao.getInstance().getHeadSource())) {
            SysApplicationRenJiao.getInstance().setHeadSource(
                    savedInstanceState.getString("headUrl"));
        }
        open = savedInstanceState.getInt("open");
        Type = savedInstanceState.getInt("Type");
    }
}
