/*
 * Shows the result screen after a dubbing session. It plays the recorded video with its own
 * controller, turns the overall and per-line scores into a rating image and four count labels, and
 * lets the user save a draft, publish or share. Saving goes through save(), which sends handler
 * message 4 to read the drafts JSON file on a worker thread, or message 3 to merge this item into
 * the list and rewrite the file. Publishing uploads the video, then posts LOAD_IMG to upload the
 * cover, then posts the score record with tag 3; the ID in that reply enables sharing and removes
 * the draft. Seek bar and time labels are refreshed by CHANGE_SEKKBAR_PROGRESS messages that
 * reschedule themselves while the video plays.
 */
package com.valrelio.sysclearning.dub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.PutObject;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.MyUtilsRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.StringHelperRenJiao;
import com.valrelio.sysclearning.dub.weight.MyVideoViewRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.ExtGifImageViewRenJiaoRenJiao;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配音界面
 */

public class ReultVoiceAtyRenJiao extends BaseActivityRenJiao implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Its path comes from the bean's play URL in onCreate, and its listeners are attached only
     * when that URL is non-empty.
     */
    private MyVideoViewRenJiao vv_play;//播放视频
    private Button mediacontroller_play_pause;
    private Button mediacontroller_full;
    private SeekBar seekBar;
    private ProgressBar pb_dub_story;
    private TextView mediacontroller_time_current, mediacontroller_time_total, tv1, tv2, tv3, tv4;
    private static final String TAG = "ReultVoiceAty";
    /**
     * Playback position in ms saved by onPause and onStop; -1 means none has been saved. When it
     * is set, onPrepared seeks there and stays paused instead of starting.
     */
    private int myVideoPosition = -1;
    private static final int HIDE_MEDIA_CONTROLLER = 1;
    private static final int CHANGE_SEKKBAR_PROGRESS = 2;
    /**
     * Its value 3 is also the literal that mHandler handles as the draft-write case, so a message
     * sent with this constant would run that case.
     */
    private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;
    /**
     * Posted after the video upload succeeds; its handler case uploads the cover image and then
     * posts the score record.
     */
    private static final int LOAD_IMG = 13;
    private PercentRelativeLayout mediacontroller_layout, send_layout;
    /**
     * Item id from the launching intent; onRestoreInstanceState fills it from saved state if it is
     * empty.
     */
    private String id;
    /**
     * Overall score from the bean; the thresholds 90, 80 and 60 choose the rating image and
     * animation.
     */
    private float code;
    /**
     * Launch mode from the intent extra "type": 0 opens MainActivityRenJiao after a successful
     * publish, and 1 hides the send icon.
     */
    private int type;
    /**
     * Video category from the extra "Type"; 1 switches the cover upload path, share text and link
     * to the Halloween variants, and the value is stored on saved drafts and on the uploaded
     * record.
     */
    private int Type;
    private ImageView img_send, img_list;
    private ImageView iv_go_back;
    private VoiceItemBeanRenJiao itemBean = null;
    private String path;
    /**
     * Read by doUnPublic: going back saves a draft only while this is still 0.
     */
    private int clickType = 0;// 默认0 未点击发布，1 已点击发布
    /**
     * True while the user drags the seek bar; setProgress then returns early and the progress loop
     * stops rescheduling.
     */
    private boolean mDragging;
    /**
     * Posts requests whose replies reach onComplete with the tag passed in: 1 from getDate, 2 from
     * sendMp4, 3 from the record insert.
     */
    private KingSoftHttpManagerRenJiao mHttpClient;

    /**
     * Request body for the record insert, filled in the cover upload's success callback.
     */
    private VoicePraiseBeanRenJiao voicePraiseBean = new VoicePraiseBeanRenJiao();

    /**
     * Per-line results of the item; counted into tv1 to tv4 and averaged into the uploaded total
     * score.
     */
    private ArrayList<VoiceItemBeanRenJiao.TlackBean> tlackBeans;
    /**
     * Key copied from PayCodeUtils in onCreate and passed to AppCipherRenJiao.getDecryptedPath
     * with the cover path.
     */
    public String pchKey;

    /**
     * Rating image picked in onCreate and shown in img_list once the gif animation ends.
     */
    private int imgId;
    //动画
    private ExtGifImageViewRenJiaoRenJiao my_gif;
    /**
     * ID returned by the record insert. While it is empty the publish control runs the upload
     * chain; afterwards it only reopens sharing. sendMp4 sends it as IDStr.
     */
    private String sendID;
    /**
     * File id returned by the video upload, used in the share links and in the insert request.
     */
    private String mp4FileId;

    //视频分享信息
    private String Title = "";//播放界面传过来的名称
    /**
     * Share title, link and text, built when the record is stored (tag 3) or when publish is
     * tapped again, and passed to showShare together with imgUrl.
     */
    private String title = "";
    private String vedioUrl = "";
    private String content = "";
    private String UserID;
    /**
     * User image read from shared preferences in onCreate, used as the share picture.
     */
    private String imgUrl = "";

    private RelativeLayout up_layout, save_layout;
    /**
     * Set by the send icon before save(); when true, the draft-write thread opens
     * VoiceBoxAtyRenJiao after writing. The save control clears it.
     */
    public boolean isShare = false;


    /**
     * Handles replies from mHttpClient. A reply with Success runs the branch for its tag, any
     * other reply only shows its Message. Tag 1 has no branch, so a success there only closes the
     * dialog.
     */
    KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
            // The dialog is closed before any check, so every reply, even a null one, removes the
            // spinner.
            S_DialogUtilRenJiao.dismissDialog();
            if (result != null) {

                if (result.Success) {
                    switch (tag) {

                        // Tag 2 is the state change sent by sendMp4: drop this item from the
                        // drafts, then leave the screen; only type 0 first opens the main screen
                        // with type 1.
                        case 2:
                            // 删除缓存表
                            ShowToast(ReultVoiceAtyRenJiao.this, result.Message + "");
                            // pushCache writes on a worker thread, so the finish below does not
                            // wait for the file write.
                            pushCache();
                            if (type == 0) {
                                Intent intent = new Intent(ReultVoiceAtyRenJiao.this,
                                        MainActivityRenJiao.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                            finish();
                            CheckActivityOut();

                            break;

                        // Tag 3 is the record insert that follows both uploads; the reply's data
                        // is a JSON object whose ID becomes sendID.
                        case 3:
                            ShowToast(ReultVoiceAtyRenJiao.this, result.Message + "");

                            // 返回一个ID
                            save_layout.setVisibility(View.INVISIBLE);
                            pushCache();
                            // A parse failure is only printed, which leaves sendID unset and the
                            // share sheet unopened.
                            try {
                                JSONObject obj = new JSONObject(result.data);
                                sendID = obj.getString("ID");
                                String userID = UtilsRenJiao.sharePreGet(ReultVoiceAtyRenJiao.this, "UserID");
                                // Type 1 uses the Halloween page and text; any other value uses
                                // the general share page with the score text from getDubShareText.
                                if (Type != 1) {
                                    String trueName = UtilsRenJiao.sharePreGet(ReultVoiceAtyRenJiao.this, "TrueName");

                                    title = MyUtilsRenJiao.getDubShareText(itemBean.getVideoTitle(), "趣配音", trueName, itemBean.getTotalScore());
                                    vedioUrl = HttpLocRenJiao.HTTP_HEAD + "/Share.aspx?userID=" + userID + "&VideoFileID=" + mp4FileId + "&IsEnableOss=1";
                                    content = getResources().getString(R.string.share_info_str);

                                } else {
                                    title = "100张万圣节夜场门票免费送";
                                    vedioUrl = HttpLocRenJiao.HTTP_HEAD + "/HallowmasPage/HallowmasPage.aspx?UserID=" + userID + "&VideoID=" + mp4FileId + "&IsEnableOss=1";
                                    content = "( " + UtilsRenJiao.sharePreGet( ReultVoiceAtyRenJiao.this, "NickName") + " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦";
                                }

                                // The same share values are rebuilt in onClick when publish is
                                // tapped after sendID is known.
                                showShare(vedioUrl, title, content, imgUrl);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                } else {
                    ShowToast(ReultVoiceAtyRenJiao.this, result.Message + "");

                }
            } else {
                ShowToast(ReultVoiceAtyRenJiao.this, getResources().getString(R.string.getdata_error));
            }

        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            // A network-error toast appears when no response arrived at all; server errors that
            // return a response show the data-load error toast.
            if (volleryError.networkResponse == null) {
                ShowToast(ReultVoiceAtyRenJiao.this, getResources()
                        .getString(R.string.network_error));
            } else {
                ShowToast(ReultVoiceAtyRenJiao.this, getResources()
                        .getString(R.string.getdata_error));
            }

        }

        // Shows the spinner when each queued request starts, in addition to the ones callers open
        // before posting.
        @Override
        public void onQueueStart(int tag) {
            S_DialogUtilRenJiao.showProgressDialog(ReultVoiceAtyRenJiao.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the bean is read, since the steps below use the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_end);

        SysApplicationRenJiao app = (SysApplicationRenJiao) getApplication();
        // Adds this screen to the list kept by the application object, the same list that
        // popOneActivity works on elsewhere.
        app.addActivity(this);
        // Drafts file shared by getCache, pushCache and the draft-write message.
        myjson = new File(ConfigureRenJiao.file_dub_drafts);
        imgUrl = UtilsRenJiao.sharePreGet( ReultVoiceAtyRenJiao.this, "UserImage");
        initView();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getIntExtra("type", 0);
        Type = intent.getIntExtra("Type", 0);
        itemBean = (VoiceItemBeanRenJiao) intent.getSerializableExtra("Bean");
        // Without a bean nothing is loaded: no video, no rating and no counts, and the send icon
        // does nothing.
        if (itemBean != null) {
            System.out.println("======>" + itemBean.getVideoNumber());
            Title = itemBean.getVideoTitle();
            path = itemBean.getPlayURL();

            // The listeners, including the one that starts playback once the video is prepared,
            // are set only when a play URL exists.
            if (path != null && !path.equals("")) {
                vv_play.setVideoPath(path);
                initListener();
            }
            int gifId;
            code = itemBean.getTotalScore();
            imgId = R.drawable.good1;
            // Example: a total score of 85 fails >= 90 and passes >= 80, giving good3 and the
            // excellent animation; 59.5 falls through to good1 and dub_good.
            if (code >= 90) {
                imgId = R.drawable.good4;
                gifId = R.drawable.dub_perfect;

            } else if (code >= 80) {
                imgId = R.drawable.good3;
                gifId = R.drawable.dub_excellent;
            } else if (code >= 60) {
                imgId = R.drawable.good2;
                gifId = R.drawable.dub_greet;

            } else {
                imgId = R.drawable.good1;
                gifId = R.drawable.dub_good;
            }
            // Clears any image so that the animation drawable set as background is what shows.
            my_gif.setImageDrawable(null);
            my_gif.setBackgroundResource(gifId);
            // When the animation finishes, the gif view is removed and the static rating image
            // takes its place.
            my_gif.setGifAnimationCompletedListener(new ExtGifImageViewRenJiaoRenJiao.GifAnimationCompletedListener() {
                @Override
                public void onGifAnimationCompleted() {
                    my_gif.setVisibility(View.GONE);
                    img_list.setBackgroundResource(imgId);
                    img_list.setVisibility(View.VISIBLE);
                }
            });
            tlackBeans = itemBean.getChildren();
            // Counts lines per band with the same thresholds: num for >= 90, num1 for 80 to under
            // 90, num2 for 60 to under 80, num3 below 60. For scores 95, 82, 82 and 40 the labels
            // read 1, 2, 0, 1. With no lines the labels are left unchanged.
            int num = 0, num1 = 0, num2 = 0, num3 = 0;
            if (tlackBeans != null && tlackBeans.size() > 0) {

                for (int i = 0; i < tlackBeans.size(); i++) {
                    if (tlackBeans.get(i).getScore() >= 90) {
                        num++;
                    } else if (tlackBeans.get(i).getScore() >= 80) {
                        num1++;
                    } else if (tlackBeans.get(i).getScore() >= 60) {
                        num2++;
                    } else {
                        num3++;
                    }
                }
                tv1.setText(num + "");
                tv2.setText(num1 + "");
                tv3.setText(num2 + "");
                tv4.setText(num3 + "");
            }
        }

        // Only type 1 hides the send icon; every other value keeps it.
        if (type != 0) {
            if (type == 1) {
                img_send.setVisibility(View.INVISIBLE);

            }

        }
        // 获取密钥
        pchKey = PayCodeUtils.pchKey;


    }

    /**
     * 初始化UI
     */

    public void initView() {
        // The client gets onComplete before any request can start from this screen.
        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
        mediacontroller_play_pause.setOnClickListener(this);
        my_gif = (ExtGifImageViewRenJiaoRenJiao) findViewById(R.id.sdv_item_grid_module);
        mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
        mediacontroller_full.setOnClickListener(this);
        // The full-screen button is hidden, although onClick still handles it.
        mediacontroller_full.setVisibility(View.INVISIBLE);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        img_send = (ImageView) findViewById(R.id.img_send);
        img_send.setOnClickListener(this);
        vv_play = (MyVideoViewRenJiao) findViewById(R.id.vv_dub_play);
        mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
        mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
        // Alpha 80 out of 255 leaves the controller bar background mostly transparent.
        mediacontroller_layout.getBackground().setAlpha(80);
        send_layout = (PercentRelativeLayout) findViewById(R.id.send_layout);
        send_layout.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        img_list = (ImageView) findViewById(R.id.img_list);
        up_layout = (RelativeLayout) findViewById(R.id.up_layout);
        up_layout.setOnClickListener(this);
        save_layout = (RelativeLayout) findViewById(R.id.save_layout);
        save_layout.setOnClickListener(this);
        // The receiver gets the dismiss action at the highest priority and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrino.dismiss");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);
    }

    /**
     * Posts ID, UserID and the OSS flag with tag 1, for which onComplete has no success branch.
     */
    private void getDate() {

        Map<String, String> mapPost = new HashMap<String, String>();// Post请求的map

        Map<String, String> mapPost1 = new HashMap<String, String>();// Post请求的map
        mapPost.put("ID", id);
        mapPost.put("UserID", UserID);
        mapPost.put("IsEnableOss", "1");// 开启OSS，生成的地址为OSS的地址

        // The server takes one form field, Data, holding the JSON of the inner map; sendMp4 and
        // the record insert wrap their bodies the same way.
        String jsoString1 = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        mapPost1.put("Data", jsoString1);

        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.SENDED;
        S_DialogUtilRenJiao.showProgressDialog(this);
        mHttpClient.startQueuePost(url, mapPost1, 1);
    }

    private void initListener() {
        vv_play.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch toggles the controller. Showing it schedules HIDE_MEDIA_CONTROLLER after
                // 2000 ms; hiding it cancels that pending message, so a later show gets its own
                // full delay.
                if (mediacontroller_layout.getVisibility() == View.GONE) {
                    mediacontroller_layout.setVisibility(View.VISIBLE);
                    iv_go_back.setVisibility(View.VISIBLE);
                    mShowing = true;
                    if (vv_play != null) {
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);

                    }
                    Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
                    mHandler.sendMessageDelayed(msg, 2000);
                } else if (mediacontroller_layout.getVisibility() == View.VISIBLE) {
                    mediacontroller_layout.setVisibility(View.GONE);
                    iv_go_back.setVisibility(View.GONE);
                    if (vv_play != null) {
                        if (vv_play.isPlaying()) {
                            mediacontroller_play_pause.setVisibility(View.GONE);
                        } else if (!vv_play.isPlaying()) {

                            mediacontroller_play_pause.setVisibility(View.VISIBLE);

                        }

                    }
                    mShowing = false;

                    if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
                        mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
                    }
                }

                // Returning false leaves the touch unconsumed for the view's own handling.
                return false;
            }
        });
        // On completion the player rewinds to 0 and shows the play icon, so the next tap plays
        // again from the start.
        vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_go_back.setVisibility(View.VISIBLE);
                mediacontroller_layout.setVisibility(View.VISIBLE);
                vv_play.seekTo(0);
                seekBar.setProgress(0);
                mediacontroller_play_pause
                        .setBackgroundResource(R.drawable.dub_mediacontroller_play);
                mediacontroller_play_pause.setVisibility(View.VISIBLE);
            }
        });

        vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                iv_go_back.setVisibility(View.VISIBLE);
                vv_play.seekTo(0);
                mediacontroller_play_pause
                        .setBackgroundResource(R.drawable.dub_mediacontroller_play);
                Ilog(TAG, "MediaPlayer Error");
                // Returning false lets MediaPlayer go on to call the completion listener, as it
                // does when an error is not handled.
                return false;
            }
        });
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                pb_dub_story.setVisibility(View.GONE);
                mediacontroller_time_total.setText(StringHelperRenJiao
                        .stringForTime(vv_play.getDuration()));
                // The seek bar uses a fixed 0 to 1000 scale, so positions are mapped through the
                // duration both ways.
                seekBar.setMax(1000);
                // Starts the progress loop that keeps rescheduling itself while the video plays.
                mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                mediacontroller_play_pause
                        .setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                mediacontroller_play_pause.setVisibility(View.GONE);
                // A position saved by onPause or onStop resumes paused at that point; otherwise
                // playback starts at once.
                if (myVideoPosition != -1) {
                    vv_play.seekTo(myVideoPosition);
                    vv_play.pause();
                } else {
                    vv_play.start();
                }

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        long duration = vv_play.getDuration();
        // Maps the 0 to 1000 scale to ms for the time label only; seeking happens on release.
        // Example: a duration of 60000 ms and progress 250 give 15000 ms. The long product keeps
        // duration times progress from overflowing int.
        long newposition = (duration * progress) / 1000L;
        mediacontroller_time_current.setText(StringHelperRenJiao.stringForTime((int) newposition));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // Stops the progress loop and pauses, so the bar is not moved under the finger during the
        // drag.
        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
        if (vv_play != null) {
            if (vv_play.isPlaying()) {
                vv_play.pause();
            }
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;// 当手指松开时，让mDragging=false；
        // Releasing starts playback if paused, seeks to the chosen fraction of the duration and
        // restarts the progress loop, so a drag resumes playback even if it was paused before.
        int progress = seekBar.getProgress();
        long duration = vv_play.getDuration();
        if (vv_play != null) {
            if (!vv_play.isPlaying()) {
                vv_play.start();
            }
            vv_play.seekTo((int) ((duration * progress) / 1000));
        }
        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
    }

    /**
     * Copies the player position into the seek bar and time label and returns it in ms; it returns
     * 0 while dragging. A zero duration leaves the bar unchanged so nothing is divided by zero.
     * Example: position 30000 of 120000 gives progress 250.
     */
    private int setProgress() {

        int position;
        if (vv_play == null || mDragging) {
            return 0;
        }

        position = vv_play.getCurrentPosition();

        int duration = vv_play.getDuration();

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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves a draft with isShare set, so VoiceBoxAtyRenJiao opens once the file is
            // written.
            case R.id.img_send:
                if (itemBean != null) {
                    isShare = true;
                    S_DialogUtilRenJiao.showProgressDialog(this);
                    save();
                }
                break;

            case R.id.iv_go_back:
                // Going back saves a draft only if publish was never pressed, then finishes.
                doUnPublic();
                finish();
                CheckActivityOut();
                break;
            case R.id.mediacontroller_full:
                Intent intent = new Intent(this,
                        FullScreenActivityRenJiao.class);
                // Passes the current position and path so the full-screen player can continue from
                // the same point.
                int time = vv_play.getCurrentPosition();
                intent.putExtra("time", time);

                intent.putExtra("path", path);
                startActivity(intent);
                break;
            case R.id.mediacontroller_play_pause:
                // Toggles playback and the progress loop together and keeps the icon in step: the
                // pause icon hides while playing, the play icon shows while paused.
                if (vv_play != null) {
                    if (vv_play.isPlaying()) {
                        vv_play.pause();
                        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause
                                .setBackgroundResource(R.drawable.dub_mediacontroller_play);
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);

                    } else if (!vv_play.isPlaying()) {
                        vv_play.start();
                        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause
                                .setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                        mediacontroller_play_pause.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT)
                            .show();
                }

                break;

            case R.id.save_layout:


                // Saves a draft without opening the box screen afterwards.
                isShare = false;
                save();

                break;

            case R.id.send_layout:
                // Ignores fast repeat taps, logs an analytics event and marks publish as pressed,
                // so going back no longer saves a draft.
                if (!UtilsRenJiao.isFastClick()) {
                    MobclickAgent.onEvent(this, "btn_dub_publish");
                    clickType = 1;

                    // With no server ID yet, the upload chain runs: video, then cover, then the
                    // record insert. With an ID, only the share values are rebuilt and the share
                    // sheet opens again.
                    if (isNull(sendID)) {


                        S_DialogUtilRenJiao.showProgressDialog(this);
                        upLoadMP4();
                    } else {
                        String userID = UtilsRenJiao.sharePreGet( ReultVoiceAtyRenJiao.this, "UserID");
                        if (Type != 1) {
                            String trueName = UtilsRenJiao.sharePreGet( ReultVoiceAtyRenJiao.this, "TrueName");
                            title = MyUtilsRenJiao.getDubShareText(itemBean.getVideoTitle(), "趣配音", trueName, itemBean.getTotalScore());
                            vedioUrl = HttpLocRenJiao.HTTP_HEAD + "/Share.aspx?userID=" + userID + "&VideoFileID=" + mp4FileId + "&IsEnableOss=1";
                            content = getResources().getString(R.string.share_info_str);

                        } else {
                            title = "100张万圣节夜场门票免费送";
                            vedioUrl = HttpLocRenJiao.HTTP_HEAD + "/HallowmasPage/HallowmasPage.aspx?UserID=" + userID + "&VideoID=" + mp4FileId + "&IsEnableOss=1";
                            content = "( " + UtilsRenJiao.sharePreGet( this, "NickName") + " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦";
                        }

                        showShare(vedioUrl, title, content, imgUrl);

                    }
                }

                break;

            default:
                break;
        }

    }

    private void doUnPublic() {
        if (clickType != 1) {
            save();
        }
    }

    /**
     * Hides the controller bar and back button if they are shown; the play icon stays visible only
     * while paused. mShowing is cleared either way.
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

    /**
     * Created during field setup on the main thread, so messages and their callbacks run there.
     * Message 4 reads the drafts file on a worker thread and posts message 3 with its text;
     * message 3 merges this item in and writes the file.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {

                case LOAD_IMG:// 分享上传video缩略图至阿里云服务器

                    String pString;
                    // Type 1 takes the Halloween head and any other value the normal head; both
                    // append the video number and a slash before the cover name.
                    if (Type == 1) {
                        pString = SysApplicationRenJiao.getInstance().getHalloweenHead() + itemBean.getVideoNumber()
                                + "/";
                    } else {
                        pString = SysApplicationRenJiao.getInstance().getHeadSource() + itemBean.getVideoNumber()
                                + "/";
                    }
                    System.out.println("pString  => " + pString);
                    // onDestroy passes the same ReultVoice key to clearDecryptedPath.
                    String newPString = AppCipherRenJiao.getDecryptedPath(
                            "ReultVoice", pString + itemBean.getVideoCover(),
                            pchKey);
                    // Cover upload; the file id it returns becomes the record's VideoImageAddress.
                    PutObject putObject = new PutObject(ReultVoiceAtyRenJiao.this, newPString, new PutObjectCallback() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result, String fileId) {

                            Map<String, String> mapPost = new HashMap<>();
                            voicePraiseBean.setAppID(ConfigureRenJiao.AppID);
                            String userID = UtilsRenJiao.sharePreGet( ReultVoiceAtyRenJiao.this, "UserID");
                            voicePraiseBean.setUserId(userID);
                            voicePraiseBean.setBookID(itemBean.getBookID());
                            voicePraiseBean.setVersionType(2);
                            voicePraiseBean.setVideoID(itemBean.getID());
                            voicePraiseBean.setVideoFileId(mp4FileId + "");
                            ArrayList<VoicePraiseBeanRenJiao.VoiceaAhievementBean> voiceaAhievementBeen;

                            voiceaAhievementBeen = new ArrayList<>();
                            float totalScore = 0;
                            // Builds one achievement entry per line and sums the scores; the total
                            // sent is their mean. Example: 80, 90 and 100 give 90. An empty
                            // dialogue number is sent as 0.
                            for (int i = 0; i < tlackBeans.size(); i++) {
                                totalScore += tlackBeans.get(i).getScore();
                                VoicePraiseBeanRenJiao.VoiceaAhievementBean cAhievementBean = new VoicePraiseBeanRenJiao.VoiceaAhievementBean();
                                cAhievementBean.setDialogueScore(tlackBeans.get(i).getScore());
                                int num = 0;
                                if (!isNull(tlackBeans.get(i).getDialogueNumber())) {

                                    num = Integer.parseInt(tlackBeans.get(i).getDialogueNumber());
                                }
                                cAhievementBean.setDialogueNumber(num);
                                voiceaAhievementBeen.add(cAhievementBean);
                            }
                            voicePraiseBean.setTotalScore(totalScore / tlackBeans.size());
                            voicePraiseBean.setChildren(voiceaAhievementBeen);
                            voicePraiseBean.setVideoImageAddress(fileId);
                            voicePraiseBean.setState(1);
                            voicePraiseBean.setVideoType(Type);
                            voicePraiseBean.setVideoNumber(itemBean.getVideoNumber());
                            voicePraiseBean.setIsEnableOss(1);

                            String jsonString = JSONUtilRenJiao.convertObjectToJSONData(voicePraiseBean);

                            System.out.println("onSuccess post => " + jsonString);

                            mapPost.put("Data", jsonString);
                            String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.INSTER;
                            // Tag 3 routes the reply to the branch that stores sendID and opens
                            // sharing.
                            mHttpClient.startQueuePost(url, mapPost, 3);
                        }

                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                        }

                        @Override
                        public void onFailure(ClientException clientExcepion, ServiceException serviceException, IOException ioException) {
                            // A failed cover upload shows a toast and closes the spinner; no
                            // record is posted.
                            ShowToast(ReultVoiceAtyRenJiao.this, getResources().getString(R.string.upload_failed));
                            S_DialogUtilRenJiao.dismissDialog();
                        }
                    });
                    // Unlike the video upload, this call passes the .jpg suffix.
                    putObject.assyncLocalFile(".jpg");
                    break;
                case HIDE_MEDIA_CONTROLLER:

                    hide();
                    break;
                case CHANGE_SEKKBAR_PROGRESS:
                    // Refreshes the progress, then reschedules for the next whole second while
                    // playing and not dragging. Example: at 12345 ms the next update comes after
                    // 655 ms, landing on 13000.
                    pos = setProgress();
                    if (!mDragging && vv_play.isPlaying()) {
                        Message msg2 = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
                        sendMessageDelayed(msg2,
                                (1000 - (pos % 1000)));
                    }
                    break;
                // Draft write: puts this item first with save type 2 and the current Type, then
                // appends each stored item from message 4's text, dropping any with the same ID so
                // the item appears once.
                case 3:

                    Gson gson = new Gson();
                    ArrayList<VoiceItemBeanRenJiao> itemBeans = new ArrayList<VoiceItemBeanRenJiao>();
                    itemBean.setSaveType(2);
                    itemBean.setVideoType(Type);
                    itemBeans.add(itemBean);

                    // When sent directly from save (drafts file absent or empty) there is no str,
                    // and the list holds only this item.
                    if (msg.getData().getString("str") != null) {
                        String str = msg.getData().getString("str");
                        ArrayList<VoiceItemBeanRenJiao> iBeans = KingSoftParasJsonRenJiao
                                .getListByJson(str, VoiceItemBeanRenJiao.class);
                        if (iBeans != null && iBeans.size() > 0) {
                            for (int i = 0; i < iBeans.size(); i++) {

                                if (itemBean.getID().equals(
                                        iBeans.get(i).getID())) {
                                    iBeans.remove(i);
                                    i--;
                                } else {
                                    itemBeans.add(iBeans.get(i));
                                }

                            }

                        }

                    }
                    final String jsonString = gson.toJson(itemBeans);

                    // Replaces the whole file on a worker thread; after writing it closes the
                    // spinner, removes MyVoiceAtyRenJiao through the application, and opens the
                    // box screen only when isShare is set.
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                BufferedWriter bufferedWriter = new BufferedWriter(
                                        new FileWriter(myjson));
                                for (int i = 0; i < jsonString.length(); i++) {
                                    bufferedWriter.write(jsonString.charAt(i));
                                }
                                bufferedWriter.close();
                                S_DialogUtilRenJiao.dismissDialog();
                                SysApplicationRenJiao.getInstance().popOneActivity(MyVoiceAtyRenJiao.class);
                                if (isShare) {
                                    Intent intent = new Intent();
                                    intent.setClass(ReultVoiceAtyRenJiao.this, VoiceBoxAtyRenJiao.class);
                                    intent.putExtra("position", 1);
                                    startActivity(intent);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();
                    break;
                // Reads the drafts file line by line on a worker thread and hands its text to
                // message 3. Line breaks are dropped when joining; message 3 writes the JSON with
                // none.
                case 4:

                    new Thread() {

                        @Override
                        public void run() {
                            File myjson = new File(ConfigureRenJiao.file_dub_drafts);
                            try {
                                FileInputStream fileInputStream = new FileInputStream(
                                        myjson);
                                InputStreamReader inputReader = new InputStreamReader(
                                        fileInputStream);
                                BufferedReader bufferReader = new BufferedReader(
                                        inputReader);
                                StringBuffer stringBuffer = new StringBuffer();
                                String line = "";
                                while ((line = bufferReader.readLine()) != null) {
                                    stringBuffer.append(line);
                                }
                                String str = stringBuffer.toString();
                                bufferReader.close();
                                inputReader.close();
                                Message message = mHandler.obtainMessage(3);
                                Bundle bundle = new Bundle();
                                bundle.putString("str", str);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                        }

                    }.start();

                    break;

            }

        }

    };

    /**
     * True while the controller bar is visible; set by the touch listener and cleared by hide.
     */
    private boolean mShowing = false;

    @Override
    protected void onResume() {

        // Only logs when a position was saved; playback is not restarted here.
        if (vv_play != null) {
            if (myVideoPosition >= 0) {

                Ilog(TAG, "vv_play.start");
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        if (vv_play != null) {
            // Saves the position before pausing so onPrepared can seek back to it.
            myVideoPosition = vv_play.getCurrentPosition();
            vv_play.pause();
            Ilog(TAG, "onPause");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

        if (vv_play != null) {
            myVideoPosition = vv_play.getCurrentPosition();// 中止时，给MyVideoPosition赋值
            Ilog(TAG, "onStop");
            if (vv_play != null) {
                vv_play.pause();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Stops playback, unregisters the receiver registered in initView and clears the
        // AppCipherRenJiao entries kept under ReultVoice.
        if (vv_play != null) {
            vv_play.stopPlayback();
        }


        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }

        // 清空解密文件的缓存
        AppCipherRenJiao.clearDecryptedPath("ReultVoice");

        super.onDestroy();
    }

    /**
     * Set in onCreate to the drafts file path.
     */
    private File myjson;

    private void save() {
        // Creates the resource folder if needed, then picks the path: a non-empty drafts file goes
        // through message 4 to be read and merged, while an absent or empty one goes straight to
        // message 3, which writes this item alone.
        S_DialogUtilRenJiao.showProgressDialog(this);
        File path = new File(ConfigureRenJiao.folder_Res);

        if (!path.exists())
            path.mkdirs();
        File jsonFile = new File(ConfigureRenJiao.file_dub_drafts);
        if (jsonFile.exists() && jsonFile.length() > 0) {
            mHandler.sendEmptyMessage(4);
        } else {

            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * First publishing step: uploads the local video at the bean's play URL. On success it stores
     * the file id and posts LOAD_IMG for the cover; on failure it closes the spinner and shows a
     * toast.
     */
    private void upLoadMP4() {
        if (itemBean != null) {
            PutObject putObject = new PutObject( ReultVoiceAtyRenJiao.this,itemBean.getPlayURL(), new PutObjectCallback() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String fileId) {
                    mp4FileId = fileId;
                    mHandler.sendEmptyMessage(LOAD_IMG);
                }

                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }

                @Override
                public void onFailure(ClientException clientExcepion, ServiceException serviceException, IOException ioException) {
                    S_DialogUtilRenJiao.dismissDialog();
                    ShowToast(ReultVoiceAtyRenJiao.this, getResources().getString(R.string.upload_failed));
                }
            });
            putObject.assyncLocalFile();
        }
    }

    /**
     * Posts IDStr, UserID and State 1 with tag 2; the success branch clears the draft and leaves
     * the screen.
     */
    public void sendMp4() {
        Ilog(TAG, "发布视频 ：" + sendID);

        Map<String, String> mapPost = new HashMap<String, String>();// Post请求的map
        Map<String, String> mapPost1 = new HashMap<String, String>();// Post请求的map

        mapPost.put("IDStr", sendID);
        String userID = UtilsRenJiao.sharePreGet( ReultVoiceAtyRenJiao.this, "UserID");
        mapPost.put("UserID", userID);
        mapPost.put("State", "1");
        String jsoString1 = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
        mapPost1.put("Data", jsoString1);
        S_DialogUtilRenJiao.showProgressDialog(this);// 显示进度动画
        String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.DELLIST;
        mHttpClient.startQueuePost(url, mapPost1, 2);
    }

    /**
     * Reads the drafts file on the calling thread and parses it into beans; returns null if the
     * file is missing or cannot be read.
     */
    public ArrayList<VoiceItemBeanRenJiao> getCache() {

        ArrayList<VoiceItemBeanRenJiao> cBeans = null;

        if (myjson != null && myjson.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(myjson);
                InputStreamReader inputReader = new InputStreamReader(
                        fileInputStream);
                BufferedReader bufferReader = new BufferedReader(inputReader);
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                while ((line = bufferReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                String str = stringBuffer.toString();
                bufferReader.close();
                inputReader.close();

                if (str != null) {
                    cBeans = KingSoftParasJsonRenJiao.getListByJson(str,VoiceItemBeanRenJiao.class);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return cBeans;
    }

    /**
     * Removes the first entry with this item's ID. When nothing remains the file goes to
     * deleteFile; otherwise the rest is rewritten on a worker thread. Example: drafts A and B with
     * the current item B leave only A.
     */
    private void pushCache() {
        ArrayList<VoiceItemBeanRenJiao> beans = getCache();

        if (beans != null && itemBean != null) {

            for (int i = 0; i < beans.size(); i++) {
                if (itemBean.getID().equals(beans.get(i).getID())) {
                    beans.remove(i);
                    break;
                }
            }
            if (beans.size() == 0) {
                deleteFile(myjson);
                return;
            }
            Gson gson = new Gson();
            final String jsonString = gson.toJson(beans);
            new Thread() {
                @Override
                public void run() {
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(
                                new FileWriter(myjson));
                        for (int i = 0; i < jsonString.length(); i++) {
                            bufferedWriter.write(jsonString.charAt(i));
                        }
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }.start();

        }
    }

    /**
     * Keeps the bean, id and both modes so a recreated screen still has them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (itemBean != null) {
            outState.putSerializable("Bean", itemBean);
        }

        if (!isNull(id)) {
            outState.putString("id", id);
        }
        outState.putInt("type", type);
        outState.putInt("Type", Type);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the views were already set up from the intent; this only refills
        // the fields used later. The bean and id are taken only when missing, while type and Type
        // always take the saved values.
        super.onRestoreInstanceState(savedInstanceState);

        if (itemBean == null) {
            itemBean = (VoiceItemBeanRenJiao) savedInstanceState.getSerializable("Bean");
        }
        if (isNull(id)) {
            id = savedInstanceState.getString("id");
        }
        type = savedInstanceState.getInt("type");
        Type = savedInstanceState.getInt("Type");
    }


    /**
     * Same action string as the filter registered in initView.
     */
    private static final String ACTION = "com.zalrino.dismiss";
    /**
     * On the dismiss action, and only when a bean exists: clears the check flag on every line,
     * passes the bean, id and Type to MyVoiceAtyRenJiao, closes three other screens through the
     * application and finishes. The received intent itself is retargeted, so its action stays set.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("ACTION ==> " + ACTION);

            if (intent.getAction().equals(ACTION)) {
                intent.setClass(ReultVoiceAtyRenJiao.this, MyVoiceAtyRenJiao.class);
                System.out.println("test ==");
                Bundle bundle = new Bundle();
                if (itemBean != null) {
                    ArrayList<VoiceItemBeanRenJiao.TlackBean> children = itemBean.getChildren();
                    if (children != null) {
                        for (int i = 0; i < children.size(); i++) {
                            children.get(i).setCheck(false);
                        }
                    }

                    itemBean.setChildren(children);
                    bundle.putSerializable("Bean", itemBean);
                    bundle.putString("id", itemBean.getID());
                    bundle.putInt("Type", Type);
                    // For Type 1 the head source is passed as url and also stored in the
                    // application, where LOAD_IMG reads it for the cover path.
                    if (Type == 1) {
                        bundle.putString("url", itemBean.getHeadSource());
                        SysApplicationRenJiao.getInstance().setHalloweenHead(itemBean.getHeadSource());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SysApplicationRenJiao.getInstance().popOneActivity(StartAtyRenJiao.class);
                    SysApplicationRenJiao.getInstance().popOneActivity(VoiceBoxAtyRenJiao.class);
                    SysApplicationRenJiao.getInstance().popOneActivity(MyVoiceAtyRenJiao.class);
                    finish();
                    CheckActivityIn();
                }
            }
        }
    };
}
