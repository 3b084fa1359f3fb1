/*
 * Plays one video full screen, starting at the millisecond position in the launching Intent's
 * "time" extra, and hands the position reached back in a "time" result extra when the user leaves.
 * The "path" extra and PayCodeUtils.pchKey go through AppCipherRenJiao.getDecryptedPath under the
 * label "FullScreen", and onDestroy clears that label again. A Handler runs two jobs: hiding the
 * control bar 2 s after a tap shows it, and refreshing the seek bar and current-time text about
 * once a second while the video plays. onPause saves the position and stops playback, and onResume
 * re-runs initDate so that onPrepared seeks back to that position and stays paused.
 */
package com.valrelio.sysclearning.dub.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.dub.utils.StringHelperRenJiao;
import com.valrelio.sysclearning.dub.weight.MyVideoViewRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;

/**
 * 
 *         功能：全屏播放配音视频
 */
public class FullScreenActivityRenJiao extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

    private MyVideoViewRenJiao vv_play;
    private File cachePath;
    /**
     * True while the user drags the seek bar; the progress loop then stops moving the thumb and
     * stops rescheduling itself.
     */
    private boolean mDragging;
    private static final int HIDE_MEDIA_CONTROLLER = 1;
    private static final int CHANGE_SEKKBAR_PROGRESS = 2;
    private static final int CHANGE_MEDIA_CONTROLLER_CURRENT_TIME = 3;
    private TextView mediacontroller_time_total,mediacontroller_time_current;
    private Button mediacontroller_play_pause,mediacontroller_full;
    private ProgressBar pb_dub_story;
    private static final String TAG = "DubVideoViewLandActivity";
    private SeekBar seekBar;
    private ImageView iv_go_back;
    private PercentRelativeLayout mediacontroller_layout;
    private org.xutils.common.Callback.Cancelable cancelable;
    private Intent intent;

    private String oldpath;
    String pchKey;
    /**
     * -1 means no position has been saved; onPause stores one, onResume reloads only when it is 0
     * or more, and onPrepared then seeks there and pauses instead of starting.
     */
    private int myVideoPosition = -1;

    /**
     * Starting position from the caller; gotoBack overwrites it with the live position before
     * returning it.
     */
    int time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
                this.setContentView(R.layout.vedio_full);
        // init must run first, since initDate uses the views it looks up.
        init();
        initDate();
    }

    private void initDate() {
        UtilsRenJiao.sharePreGet(this, "CurrentCourseID");
        UtilsRenJiao.sharePreGet(this, "UserID");
        pchKey = PayCodeUtils.pchKey;
        //从上个界面获取的数据
        intent = getIntent();

        time = intent.getIntExtra("time",0);
        oldpath = intent.getStringExtra("path");
        Log.e("path",oldpath);

        // The path handed to the player is the one returned here, not the raw extra.
        String newPath = AppCipherRenJiao.getDecryptedPath("FullScreen", oldpath, pchKey);

        vv_play.setVideoURI(Uri.parse(newPath));
        // The seek is requested before the player is prepared, so playback resumes where the
        // caller left off.
        vv_play.seekTo(time);
        vv_play.requestFocus();
        vv_play.start();
        vv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(newPath);
            }

            private void playVideo(String newPath) {
                vv_play.setVideoURI(Uri.parse(newPath));
                vv_play.requestFocus();
                vv_play.start();
            }
        });

        vv_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles the bar; moves and ups are swallowed, so one tap
                // toggles exactly once.
                if (event.getAction()!=MotionEvent.ACTION_DOWN){
                    return true;
                }
                if (mediacontroller_layout.getVisibility()==View.GONE){
                    mediacontroller_layout.setVisibility(View.VISIBLE);
                    iv_go_back.setVisibility(View.VISIBLE);
                    mShowing = true;

                    if (vv_play!=null){
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    }

                    // Schedules the auto-hide; after 2000 ms HIDE_MEDIA_CONTROLLER reaches hide().
                    Message msg = mHandler.obtainMessage(HIDE_MEDIA_CONTROLLER);
                    mHandler.sendMessageDelayed(msg, 2000);


                }else if (mediacontroller_layout.getVisibility()==View.VISIBLE){
                    mediacontroller_layout.setVisibility(View.GONE);
                    iv_go_back.setVisibility(View.GONE);

                    // The play/pause button stays on screen while paused, so the user can resume
                    // even with the bar hidden.
                    if (vv_play!=null){
                        if (vv_play.isPlaying()){
                            mediacontroller_play_pause.setVisibility(View.GONE);
                        }else if (!vv_play.isPlaying()){
                            mediacontroller_play_pause.setVisibility(View.VISIBLE);
                        }
                    }

                    mShowing = false;

                    // Drops the pending auto-hide so it cannot later hide a bar the user shows
                    // again.
                    if (mHandler.hasMessages(HIDE_MEDIA_CONTROLLER)) {
                        // 移除隐藏MediaController的消息
                        mHandler.removeMessages(HIDE_MEDIA_CONTROLLER);
                    }

                }
                // Returns true so the touch is consumed here and does not reach the view's click
                // listener, which would reload and restart the video.
                return true;
            }
        });

        vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                iv_go_back.setVisibility(View.VISIBLE);
                // Rewinds and resets the seek bar; the progress loop has already stopped because
                // the handler only reschedules while playing.
                vv_play.seekTo(0);
                seekBar.setProgress(0);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
            }
        });

        vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                iv_go_back.setVisibility(View.VISIBLE);
                vv_play.seekTo(0);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);

                Log.i(TAG, "MediaPlayer Error");
                // Returning false lets the player go on and call the completion listener.
                return false;
            }
        });

        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pb_dub_story.setVisibility(View.GONE);
                mediacontroller_time_total.setText(StringHelperRenJiao.stringForTime(vv_play.getDuration()));
                // The bar works in thousandths of the duration, e.g. progress 250 on a 120000 ms
                // video is 30000 ms.
                seekBar.setMax(1000);
                // Starts the self-rescheduling progress loop.
                mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);

                // A saved position means the activity is coming back from onPause, so it holds
                // there instead of playing.
                if (myVideoPosition!=-1){
                    vv_play.seekTo(myVideoPosition);
                    vv_play.pause();
                }else {
                    vv_play.start();
                }
            }
        });
    }

    /**
     * 初始化面板和控件
     */
    private void init(){
        mediacontroller_play_pause = (Button) findViewById(R.id.mediacontroller_play_pause);
        mediacontroller_play_pause.setOnClickListener(this);

        mediacontroller_full = (Button) findViewById(R.id.mediacontroller_full);
        mediacontroller_full.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        pb_dub_story = (ProgressBar) findViewById(R.id.pb_dub_story);

        iv_go_back =  (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);

        vv_play = ((MyVideoViewRenJiao) findViewById(R.id.vv_dub_play));
        mediacontroller_time_total = (TextView) findViewById(R.id.mediacontroller_time_total);
        mediacontroller_time_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediacontroller_layout = (PercentRelativeLayout) findViewById(R.id.mediacontroller_bottom_layout);
        // Alpha 80 of 255 makes the bar background mostly see-through.
        mediacontroller_layout.getBackground().setAlpha(80);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_go_back://返回按钮
                gotoBack();
                break;
            case R.id.mediacontroller_full://全屏按钮
                // The full-screen button leaves the screen just like back, returning the position.
                gotoBack();
                break;
            case R.id.mediacontroller_play_pause://播放按钮

                if (vv_play!=null){
                    // Pausing removes queued progress updates and resuming restarts them; the
                    // button hides while playing.
                    if (vv_play.isPlaying()){
                        vv_play.pause();
                        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_play);
                        mediacontroller_play_pause.setVisibility(View.VISIBLE);
                    }else if (!vv_play.isPlaying()){
                        vv_play.start();
                        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
                        mediacontroller_play_pause.setBackgroundResource(R.drawable.dub_mediacontroller_pause);
                        mediacontroller_play_pause.setVisibility(View.GONE);
                    }
                }else {
                    // Shown only when the video view was not found.
                    Toast.makeText(getApplicationContext(),"视频加载中",Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    /**
     * 监听系统按键屏蔽系统自带的功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back goes through gotoBack so the caller still receives the position; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            gotoBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    protected void onResume() {
        // False on the first resume after onCreate, because myVideoPosition is still -1 until
        // onPause has run.
        if (vv_play!=null&&myVideoPosition >= 0){
            initDate();
            Log.i(TAG,"vv_play.start");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // stopPlayback ends the player, so the position has to be read before it.
        if (vv_play != null) {
            //获取当前播放的位置
            myVideoPosition = vv_play.getCurrentPosition();
            //停止播放当前的
            vv_play.stopPlayback();
            Log.i(TAG, "onPause");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG,"onStop");
        if (vv_play != null) {
            //停止播放当前的
            vv_play.stopPlayback();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG,"onDestroy");
        if (vv_play != null) {
            //停止播放
            vv_play.stopPlayback();
        }
        // Cancels a pending request, if one was set and is still live.
        if (cancelable!=null&&!cancelable.isCancelled()){
            cancelable.cancel();
        }


        // Releases what was registered under the "FullScreen" label in initDate.
        AppCipherRenJiao.clearDecryptedPath("FullScreen");
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        long duration = vv_play.getDuration();
        // Also runs for the handler's own setProgress calls, e.g. progress 500 on 90000 ms shows
        // 45000 ms.
        long newposition = (duration * progress) / 1000L;
        mediacontroller_time_current.setText(StringHelperRenJiao.stringForTime((int) newposition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // Stops the periodic refresh and pauses so the thumb does not jump under the finger.
        mHandler.removeMessages(CHANGE_SEKKBAR_PROGRESS);
        if (vv_play != null && vv_play.isPlaying()) {
            vv_play.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        int progress = seekBar.getProgress();
        long duration = vv_play.getDuration();
        if (vv_play != null) {
            if (!vv_play.isPlaying()) {
                vv_play.start();
            }
            // Same per-mille mapping as onProgressChanged; the loop is restarted afterwards.
            int newposition = (int) (duration * progress / 1000L);
            vv_play.seekTo(newposition);
        }
        mHandler.sendEmptyMessage(CHANGE_SEKKBAR_PROGRESS);
    }

    /**
     * 隐藏播放窗口
     */
    public void hide() {
        // Same as the touch handler's hide branch, except it leaves queued messages alone.
        if (mShowing) {
            mediacontroller_layout.setVisibility(View.GONE);
            iv_go_back.setVisibility(View.GONE);
            if (vv_play!=null){
                if (vv_play.isPlaying()){
                    mediacontroller_play_pause.setVisibility(View.GONE);
                }else if (!vv_play.isPlaying()){
                    mediacontroller_play_pause.setVisibility(View.VISIBLE);
                }
            }
        }
        mShowing = false;
    }
    // 是否显示着VideoController
    private boolean mShowing = false;

    /**
     * Created with the thread that builds the activity, so every message is handled on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_MEDIA_CONTROLLER:
                    hide();
                    break;
                case CHANGE_SEKKBAR_PROGRESS:
                    int pos = setProgress();
                    if (!mDragging && vv_play.isPlaying()) {
                        msg = obtainMessage(CHANGE_SEKKBAR_PROGRESS);
                        // Delay aligns updates to whole seconds: position 3250 waits 750 ms. The
                        // loop ends once the user drags or playback stops.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };


    /**
     * 设置播放进度条
     * 
     * @return 当前播放位置
     */
    private int setProgress() {
        int position = 0;
        // Returns 0 while dragging so the handler reschedules with a 1000 ms delay.
        if (vv_play == null || mDragging) {
            return position;
        }
        position = vv_play.getCurrentPosition();
        int duration = vv_play.getDuration();
        if (seekBar != null) {
            // Skips the division when there is no positive duration; e.g. 45000 of 90000 ms gives
            // progress 500.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        if (mediacontroller_time_current != null) {
            mediacontroller_time_current.setText(StringHelperRenJiao.stringForTime(position));
        }
        return position;
    }

    public void gotoBack() {
        Intent intent  = new Intent();
        // Without a view the incoming start time is returned unchanged.
        if (vv_play!=null){
            time = vv_play.getCurrentPosition();
        }

        intent.putExtra("time",time);
        // RESULT_OK is set on every exit path, including the back key and both buttons.
        setResult(RESULT_OK, intent);
        finish();
    }


}
