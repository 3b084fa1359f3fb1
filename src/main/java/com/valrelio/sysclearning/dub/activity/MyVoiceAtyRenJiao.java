/*
 * Plays one dubbed video and lists, beneath it, the users' recordings for that video, loaded ten
 * rows at a time with pull-to-refresh paging. onCreate runs initView and then initDate. initView
 * reads the launch extras, builds the video path from either the passed base URL or the
 * application head source, decrypts it and attaches the player listeners. initDate posts the list
 * request, and onComplete fills or extends the adapter. mHandler drives both the once-a-second
 * progress ticks and the auto-hide of the controls. myVideoPosition carries the playback point
 * across pause and resume, and isPush with page decides whether a response replaces the rows or
 * appends to them.
 */
package com.valrelio.sysclearning.dub.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.VoiceListAdpRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.StringHelperRenJiao;
import com.valrelio.sysclearning.dub.weight.MyVideoViewRenJiao;
import com.valrelio.sysclearning.dub.weight.ScrollViewPullToRefreshViewRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click, seek-bar and pull-to-refresh listener, so the views wired in
 * initView call back into the methods below.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MyVoiceAtyRenJiao extends BaseActivityRenJiao implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ScrollViewPullToRefreshViewRenJiao.OnHeaderRefreshListener, ScrollViewPullToRefreshViewRenJiao.OnFooterRefreshListener {

    private static final String TAG = "MyVoiceAty";
    /**
     * These are message codes for mHandler. HIDE_MEDIA_CONTROLLER is posted 2000 ms after a touch
     * shows the controls, and CHANGE_SEKKBAR_PROGRESS re-posts itself about once a second while
     * the video plays.
     */
    private static final int HIDE_MEDIA_CONTROLLER = 1;
    private static final int CHANGE_SEKKBAR_PROGRESS = 2;
    private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;
    /**
     * Milliseconds, with -1 meaning nothing has been saved yet. onPause stores the position here,
     * and onPrepared and onResume use it to choose between a fresh start and resuming.
     */
    private int myVideoPosition = -1;    //记录当前视频播放进度
    private PercentRelativeLayout mediacontroller_layout; //进度条和全屏按钮布局
    private ImageView iv_go_back;   //返回键
    private MyVideoViewRenJiao vv_play;
    private TextView tv_title;
    private TextView tv_intro;
    private TextView tv_toast;
    private RatingBar rb_diffi;
    private ProgressBar pb_dub_story;//读取视频轮询
    private TextView mediacontroller_time_total; //视频总时间
    private TextView mediacontroller_time_current;//视频当前时间
    private TextView tv_record;
    private Button mediacontroller_full;//视频全屏按钮
    private Button mediacontroller_play_pause;//视频播放按钮
    private SeekBar seekBar;
    private ListView listView;
    private Intent intent;
    private VoiceItemBeanRenJiao bean;
    private VoiceListAdpRenJiao adp;
    /**
     * Rows behind the adapter. A header refresh replaces them, a footer refresh appends to them,
     * and onActivityResult edits one row by its list position.
     */
    private ArrayList<VoicePraiseBeanRenJiao> beans = new ArrayList<VoicePraiseBeanRenJiao>();

    private KingSoftHttpManagerRenJiao mHttpClient;
    private ScrollViewPullToRefreshViewRenJiao mPullToRefreshView;
    /**
     * Set in onCreate before initView, because initView uses it to decrypt the video path.
     */
    public String pchKey; //解码密钥
    /**
     * Sent as PageIndex. A header refresh resets it to 1, and every non-empty response recomputes
     * it from the row count.
     */
    private int page = 1;
    /**
     * True makes the next response replace the list, as on the first load and on a header refresh;
     * a footer refresh sets it false so rows are appended.
     */
    private boolean isPush = true;
    /**
     * Bottom-right corner of tv_record in screen coordinates, filled in by onWindowFocusChanged.
     */
    private int touchX = 0;
    private int touchY = 0;
    private String VideoID;
    /**
     * A value of 1 picks fileUrl as the video base and adds a Type field to the list request. Any
     * other value uses the application head source and sends AppID, BookID and VideoNumber
     * instead.
     */
    private int Type;
    private String fileUrl = "";
    //视频路径
    private String urlString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplicationRenJiao app = (SysApplicationRenJiao) getApplication();
        app.addActivity(this);
        this.setContentView(R.layout.my_voice_aty);
        // This must come before initView, which passes pchKey to getDecryptedPath.
        pchKey = PayCodeUtils.pchKey;
        initView();
        initDate();
    }

    private void initView() {
        intent = this.getIntent();
        // Without this bean no video path is set, no player listeners are attached and initDate
        // sends no request.
        bean = (VoiceItemBeanRenJiao) intent.getSerializableExtra("Bean");
        VideoID = intent.getStringExtra("id");
        Type = intent.getIntExtra("Type", 0);
        if (Type == 1) {
            fileUrl = intent.getStringExtra("url");
        }
        listView = (ListView) findViewById(R.id.my_list);

        adp = new VoiceListAdpRenJiao(this);
        listView.setAdapter(adp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoicePraiseBeanRenJiao beamBean = (VoicePraiseBeanRenJiao) parent.getAdapter().getItem(position);
                // The intent that launched this activity is reused, so its earlier extras travel
                // to the detail screen together with the ones added here.
                intent.setClass(MyVoiceAtyRenJiao.this, RankingListInfoAtyRenJiao.class);
                Bundle bundle = new Bundle();
                if (bean != null) {
                    bundle.putSerializable("Bean", bean);
                }
                if (beamBean != null) {
                    bundle.putSerializable("id", beamBean.getID());
                }
                intent.putExtra("Type", Type);
                intent.putExtra("UserID", beamBean.getUserID());
                intent.putExtra("Position", position);
                intent.putExtras(bundle);
                // Request code 1. The detail screen can return Position and Num, which
                // onActivityResult uses to refresh that row's praise count.
                startActivityForResult(intent, 1);//启动intent指定的activity
                CheckActivityIn();
            }

        });

        mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
        mediacontroller_play_pause.setOnClickListener(this);
        mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
        mediacontroller_full.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        vv_play = (MyVideoViewRenJiao) this.findViewById(R.id.vv_dub_play);
        tv_title = (TextView) this.findViewById(R.id.tv_dub_play_title);
        rb_diffi = (RatingBar) this.findViewById(R.id.rb_dub_play_difficulty);
        tv_intro = (TextView) this.findViewById(R.id.tv_dub_play_intro);
        tv_toast = (TextView) this.findViewById(R.id.tv_toast);
        mediacontroller_time_total = (TextView) this.findViewById(R.id.mediacontroller_time_total);
        mediacontroller_time_current = (TextView) this.findViewById(R.id.mediacontroller_time_current);
        tv_record = (TextView) this.findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        mediacontroller_layout = (PercentRelativeLayout) this.findViewById(R.id.mediacontroller_bottom_layout);
        // Drawable alpha runs from 0 to 255, so 80 draws the controller background at roughly 31%
        // opacity.
        mediacontroller_layout.getBackground().setAlpha(80);

        mPullToRefreshView = (ScrollViewPullToRefreshViewRenJiao) this.findViewById(R.id.main_pull_refresh_view);
        //设置下拉刷新监听
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        //设置滑动到底部的监听
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        if (bean != null) {
            try {
                // The path is base + VideoNumber + "/" + CompleteVideo; for example, base B,
                // number "12" and file "a.mp4" give B followed by "12/a.mp4".
                if (bean.getVideoNumber() != null && bean.getCompleteVideo() != null) {
                    if (Type == 1) {
                        urlString = fileUrl + bean.getVideoNumber() + "/" + bean.getCompleteVideo();
                    } else {
                        urlString = SysApplicationRenJiao.getInstance().getHeadSource() + bean.getVideoNumber() + "/" + bean.getCompleteVideo();
                    }
                    Ilog(TAG, "url = " + urlString);
                    // The label "MyVoice" is the same one onDestroy passes to clearDecryptedPath.
                    // Listeners are attached only after a path has been set, so an exception while
                    // building or decrypting leaves the player with neither.
                    String newUrLString = AppCipherRenJiao.getDecryptedPath("MyVoice", urlString, pchKey);
                    vv_play.setVideoPath(newUrLString);
                    initListener();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_title.setText("" + bean.getVideoTitle());
            rb_diffi.setRating(bean.getVideoDifficulty());
            tv_intro.setText("" + bean.getVideoDesc());

            // The rating and description are filled in but then hidden, so only the title stays
            // visible.
            rb_diffi.setVisibility(View.INVISIBLE);
            tv_intro.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // The check waits for window focus so that layout is finished and the position and size
        // are real. The rectangle (left, top, right, bottom) is handed to the pull-to-refresh
        // view.
        if (hasFocus && tv_record != null) {
            int[] location = new int[2];
            tv_record.getLocationOnScreen(location);
            int x = location[0];   //获取控件在屏幕的x坐标
            int y = location[1];  //获取控件在屏幕的y坐标
            touchX = x + tv_record.getWidth();
            touchY = y + tv_record.getHeight();
            if (mPullToRefreshView != null) {
                mPullToRefreshView.setCollerXY(x, y, touchX, touchY);
            }
        }
    }

    private void initListener() {
        vv_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch toggles the controls. Showing them schedules a hide 2000 ms later.
                // Hiding them removes any pending hide, so an old message cannot close controls
                // that a later touch reopens.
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
                            mediacontroller_play_pause.setVisibility(View.GONE);     //播放视频时隐藏播放键
                        } else if (!vv_play.isPlaying()) {
                            mediacontroller_play_pause.setVisibility(View.VISIBLE);     //暂停时显示播放键
                        }
                    }
                    mShowing = false;
                    if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
                        mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
                    }
                }

                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the video finishes it is rewound to the start and the controls stay up with
                // the play icon, so the next tap on the button plays it again.
                iv_go_back.setVisibility(View.VISIBLE);
                vv_play.seekTo(0);
                seekBar.setProgress(0);
                mediacontroller_layout.setVisibility(View.VISIBLE);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
                mediacontroller_play_pause.setVisibility(View.VISIBLE);
            }
        });
        vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                iv_go_back.setVisibility(View.VISIBLE);
                vv_play.seekTo(0);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
                BaseActivityRenJiao.Ilog(TAG, "MediaPlayer Error");
                // Returning false marks the error as unhandled, so the player's default error
                // handling still runs.
                return false;
            }
        });
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the video is ready, the loading spinner is hidden, the total time is shown
                // and the first progress tick is sent.
                pb_dub_story.setVisibility(View.GONE);
                mediacontroller_time_total.setText(StringHelperRenJiao.stringForTime(vv_play.getDuration()));
                // The seek bar works in thousandths of the duration; for example, 30,000 ms of a
                // 120,000 ms video gives progress 250.
                seekBar.setMax(1000);
                mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                mediacontroller_play_pause.setVisibility(View.GONE);
                // With a saved position the video is restored to that point and left paused;
                // otherwise playback starts straight away.
                if(myVideoPosition != -1){
                    vv_play.seekTo(myVideoPosition);
                    vv_play.pause();
                }else{
                    vv_play.start();
                }
            }
        });
    }

    private void initDate() {
        if (bean != null) {
            url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.GETLIST;
            Map<String, String> mapPost = new HashMap<>();
            Map<String, String> mapPost1 = new HashMap<>();
            mapPost.put("VideoID", VideoID);
            mapPost.put("State", "1");
            mapPost.put("VersionType", "1");
            // A Type 1 request identifies the list by VideoID and Type alone; the other path also
            // sends the app, book and video number.
            if (Type != 1) {
                mapPost.put("AppID", ConfigureRenJiao.AppID);
                mapPost.put("BookID", bean.getBookID());
                mapPost.put("VideoNumber", bean.getVideoNumber());
            } else {
                mapPost.put("Type", "" + Type);
            }
            mapPost.put("IsEnableOss", "1");
            mapPost.put("PageIndex", page + "");
            // Ten rows per page.
            mapPost.put("PageCount", "10");
            // The parameters are serialized to JSON and sent as the single form field Data. The 1
            // given to startQueuePost comes back as which in onComplete.
            String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
            System.out.println("json => " + jsoString);
            mapPost1.put("Data", jsoString);
            S_DialogUtilRenJiao.showProgressDialog(this);
            mHttpClient.startQueuePost(url, mapPost1, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                CheckActivityOut();
                break;
            case R.id.mediacontroller_full:
                Intent intent = new Intent(MyVoiceAtyRenJiao.this, FullScreenActivityRenJiao.class);
                // The current position in milliseconds lets the full-screen screen continue from
                // the same point, using the undecrypted urlString.
                int time = vv_play.getCurrentPosition();
                intent.putExtra("time", time);
                intent.putExtra("path", urlString);
                startActivity(intent);
                break;
            case R.id.mediacontroller_play_pause:
                if (vv_play != null) {
                    if (vv_play.isPlaying()) {
                        vv_play.pause();
                        // Progress ticks stop while paused and are restarted on play, since the
                        // handler chain ends by itself once playback stops.
                        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    } else if (!vv_play.isPlaying()) {
                        vv_play.start();
                        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                        mediacontroller_play_pause.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "视频加载中", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_record:
                // An analytics event is recorded, then the recording screen is opened. Without a
                // bean, that screen starts with no extras.
                MobclickAgent.onEvent(this, "youxue_btn_startdub");
                Intent intent1 = new Intent(this, StartAtyRenJiao.class);
                Bundle bundle = new Bundle();
                if (bean != null) {
                    bundle.putSerializable("Bean", bean);
                    intent1.putExtras(bundle);
                    intent1.putExtra("Type", Type);
                    intent1.putExtra("url", fileUrl);
                }
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // This reads the lowercase key "type", which is separate from the "Type" extra used
        // elsewhere. When it is 1, the list is reloaded on every resume.
        if (intent != null && intent.getIntExtra("type", 0) == 1) initDate();

        // Resumes only after onPause has stored a position; the first resume still has
        // -1 and leaves starting to onPrepared.
        if (vv_play != null && myVideoPosition >= 0) {
            Ilog(TAG, "vv_play.start");
            vv_play.seekTo(myVideoPosition);
            vv_play.start();
        }
    }

    @Override
    protected void onPause() {
        if (vv_play != null) {
            // The position is stored before pausing, because onResume and onPrepared resume from
            // it.
            myVideoPosition = vv_play.getCurrentPosition();
            vv_play.pause();
            Ilog(TAG, "onPause");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Ilog(TAG, "onStop");
        if (vv_play != null)
            vv_play.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Ilog(TAG, "onDestroy");
        // stopPlayback releases the player, and the dialog is dismissed. The decrypted data is
        // then cleared under the same "MyVoice" label that initView used.
        if (vv_play != null)
            vv_play.stopPlayback();
        S_DialogUtilRenJiao.dismissDialog();
        //清空本地解密数据
        AppCipherRenJiao.clearDecryptedPath("MyVoice");
        super.onDestroy();
    }

    /**
     * 拖动时
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 to 1000 is mapped back to milliseconds; a 120,000 ms video at progress 250
        // shows 30,000 ms. Both drags and setProgress ticks trigger this.
        long duration = vv_play.getDuration();
        long newposition = (duration * progress) / 1000L;
        mediacontroller_time_current.setText(StringHelperRenJiao.stringForTime((int) newposition));
    }

    /**
     * 开始拖动时
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // mDragging makes setProgress and the tick chain stand down, so they do not move the bar
        // while the finger is on it.
        mDragging = true;
        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
        if (vv_play != null && vv_play.isPlaying()) {
            vv_play.pause();
        }
    }

    /**
     * 停止拖动时
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        // Playback resumes if paused and then seeks to progress × duration / 1000; for example,
        // 500 on a 90,000 ms video seeks to 45,000 ms. Ticking then restarts.
        int progress = seekBar.getProgress();
        long duration = vv_play.getDuration();
        if (vv_play != null) {
            if (!vv_play.isPlaying()) {
                vv_play.start();
            }
            vv_play.seekTo((int) ((progress * duration) / 1000L));
        }

        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
    }

    /**
     * 隐藏进度条
     */
    public void hide() {

        // This acts only when the controls are marked as shown. The play button stays visible
        // while paused so the user can resume.
        if (mShowing) {
            mediacontroller_layout.setVisibility(View.GONE);
            iv_go_back.setVisibility(View.GONE);
            if (vv_play != null) {
                if (vv_play.isPlaying()) {
                    mediacontroller_play_pause.setVisibility(View.GONE);     //播放视频时隐藏播放键
                } else if (!vv_play.isPlaying()) {
                    mediacontroller_play_pause.setVisibility(View.VISIBLE);     //暂停时显示播放键
                }
            }
        }
        mShowing = false;
    }

    private boolean mDragging;
    private boolean mShowing = false;

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the activity, and its view updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_MEDIA_CONTROLLER://隐藏控制面板
                    hide();
                    break;
                case CHANGE_SEKKBAR_PROGRESS:
                    // Each delay lines the next tick up with the next whole second: at 12,340 ms,
                    // pos % 1000 is 340, so the next tick comes 660 ms later. The chain ends while
                    // dragging or paused.
                    int pos = setProgress();
                    if (!mDragging && vv_play.isPlaying()) {
                        msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case CHANGE_MEDIA_CONTROLLER_CURRENT_TIME:
                    break;
            }
        }

    };

    /**
     * 设置播放进度
     */
    private int setProgress() {
        // Returns 0 while dragging or without a player, and then leaves the views untouched.
        int position = 0;
        if (vv_play != null && !mDragging) {
            position = vv_play.getCurrentPosition();
            int duration = vv_play.getDuration();
            if (seekBar != null) {
                // Before the player knows the duration, it reports 0 or less. This guard skips the
                // division and leaves the bar where it is.
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }

            }
            if (mediacontroller_time_current != null)
                mediacontroller_time_current.setText(StringHelperRenJiao.stringForTime(position));

        }
        return position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Position indexes beans, and the row's stored praise count is compared as a string
            // with Num. The adapter is redrawn only when they differ.
            int position = data.getIntExtra("Position", 0);
            int Num = data.getIntExtra("Num", 0);
            if (!beans.get(position).getNumberOfOraise().equals("" + Num)) {
                beans.get(position).setNumberOfOraise("" + Num);
                adp.notifyDataSetChanged();
            }
        }
    }

    KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {
        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao device, int which) {
            // The dialog is dismissed first on every outcome. A null result shows the generic load
            // error, and Success false shows the server's message.
            S_DialogUtilRenJiao.dismissDialog();
            if (device != null) {
                if (device.Success) {
                    // Both empty data and a literal "[]" count as no rows.
                    if (!isNull(device.data) && !device.data.equals("[]")) {
                        ArrayList<VoicePraiseBeanRenJiao> praiseBeans = KingSoftParasJsonRenJiao.getListByJson(device.data, VoicePraiseBeanRenJiao.class);

                        if (praiseBeans != null && praiseBeans.size() > 0) {
                            // Page becomes one past the number of rows held. A first response of
                            // 10 rows gives 11, and appending another 10 gives 21. A parsed list
                            // that is null or empty changes nothing.
                            if (isPush) {
                                beans.clear();

                                beans.addAll(praiseBeans);
                                adp.setDate(beans);
                                page = beans.size() + 1;
                            } else {
                                page = beans.size() + praiseBeans.size() + 1;
                                beans.addAll(praiseBeans);
                                adp.setDate(beans);
                            }
                        }
                    } else {

                        // An empty header refresh clears the list and resets page to 1, while an
                        // empty footer load only shows the server's message.
                        if (isPush) {
                            beans.clear();
                            page = 1;
                            adp.setDate(beans);
                        } else {
                            BaseActivityRenJiao.ShowToast(MyVoiceAtyRenJiao.this, "" + device.Message);
                        }
                    }
                } else {
                    BaseActivityRenJiao.ShowToast(MyVoiceAtyRenJiao.this, "" + device.Message);
                }
            } else {
                BaseActivityRenJiao.ShowToast(MyVoiceAtyRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError response, int which) {
            S_DialogUtilRenJiao.dismissDialog();
            // A network-error toast appears when no HTTP response came back at all; errors that
            // carry a status code show the data-load error toast.
            if (response.networkResponse == null) {
                BaseActivityRenJiao.ShowToast(MyVoiceAtyRenJiao.this, getResources().getString(R.string.network_error));
            } else {
                BaseActivityRenJiao.ShowToast(MyVoiceAtyRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onQueueStart(int which) {
            // A dialog is shown each time the queue starts a request, and both completion
            // callbacks dismiss it.
            S_DialogUtilRenJiao.showProgressDialog(MyVoiceAtyRenJiao.this);
        }
    };
    /**
     * Holds the request URL assigned in initDate.
     */
    String url = "";

    @Override
    public void onFooterRefresh(ScrollViewPullToRefreshViewRenJiao view) {
        // The flag is set before the delayed run, so the response that follows appends instead of
        // replacing.
        isPush = false;
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                initDate();

                // The footer is marked done as soon as the request is queued, not when data
                // arrives; the rows are added later in onComplete.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 20);
    }

    @Override
    public void onHeaderRefresh(ScrollViewPullToRefreshViewRenJiao view) {

        isPush = true;
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The page is reset inside the runnable, just before the request is built from it.
                page = 1;
                initDate();

                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 20);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The launch values are saved so that onRestoreInstanceState can refill whatever a
        // recreated intent no longer provides.
        if (bean != null) {
            outState.putSerializable("Bean", bean);
        }
        if (!isNull(VideoID)) {
            outState.putString("id", VideoID);
        }
        outState.putInt("Type", Type);
        if (Type == 1 && !isNull(fileUrl)) {
            outState.putString("url", fileUrl);
        }
        if (!isNull(SysApplicationRenJiao.getInstance().getHeadSource())) {
            outState.putString("Head", SysApplicationRenJiao.getInstance().getHeadSource());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bean, id, url and head source are restored only when they are currently empty, while
        // Type is always overwritten. The head source goes back into the application singleton for
        // later getHeadSource calls.
        if (bean == null) {
            bean = (VoiceItemBeanRenJiao) savedInstanceState.getSerializable("Bean");
        }
        if (isNull(VideoID)) {
            VideoID = savedInstanceState.getString("id");
        }
        Type = savedInstanceState.getInt("Type");
        if (Type == 1 && isNull(fileUrl)) {
            fileUrl = savedInstanceState.getString("url");
        }
        if (isNull(SysApplicationRenJiao.getInstance().getHeadSource())) {
            SysApplicationRenJiao.getInstance().setHeadSource(savedInstanceState.getString("Head"));
        }
    }

}
