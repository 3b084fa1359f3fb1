/*
 * Drives a small audio player panel: it maps a stored media path onto the resource root, plays it
 * through the shared MediaPlayerUtil instance, and keeps a play/pause button, a seek bar, two time
 * labels and a rotating disc image in step with playback. After play() is called, onPrepared
 * starts playback and a once-per-second timer, whose ticks go through myHandler into handleMessage
 * to refresh the progress. The TYPE field and the play button's tag together hold the play, pause
 * or complete state that onClick switches between.
 */
package com.zalrino.sunnytask.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.ixvolio.syslearning.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicControll implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        MyHandlerCallBack {
    ImageView iv_cd;

    SeekBar music_seekbar;
    TextView tv_time_total;
    TextView tv_time_current;
    RelativeLayout rl_cd;
    ImageView playImageView;
    TextView titleTextView;

    /**
     * State codes shared by the TYPE field and the play button's tag; onClick compares the unboxed
     * tag against them.
     */
    final int TYPE_PLAY = 1;
    final int TYPE_PAUSE = 2;
    final int TYPE_COMPLETE = 4;
    /**
     * Set by onClick and handleMessage and read by the timer task on the Timer's own thread, which
     * posts a tick only while it equals TYPE_PLAY.
     */
    int TYPE = TYPE_PLAY;
    String mPathString;
    final int CHANGE_SEKKBAR_PROGRESS = 3;
    float mCurrentRotation = 0;
    ObjectAnimator objectAnimator;
    MyHandler myHandler;
    Context mContext;
    /**
     * Position in milliseconds that onPrepared seeks to before starting playback.
     */
    int lastPostion;

    public MusicControll(Context mContext, RelativeLayout include_controll, String pathString, int lastPostion) {
        this.mContext = mContext;
        this.mPathString = pathString;
        this.lastPostion = lastPostion;
        tv_time_current = (TextView) include_controll.findViewById(R.id.tv_time_current);
        tv_time_total = (TextView) include_controll.findViewById(R.id.tv_time_total);
        playImageView = (ImageView) include_controll.findViewById(R.id.tt_play);
        iv_cd = (ImageView) include_controll.findViewById(R.id.iv_cd);
        music_seekbar = (SeekBar) include_controll.findViewById(R.id.music_seekbar);
        music_seekbar.setOnSeekBarChangeListener(this);
        // Tag 1 equals TYPE_PLAY, so the first click takes the pause branch of onClick.
        playImageView.setTag(1);
        playImageView.setOnClickListener(this);
        // The disc starts spinning here, before the media is prepared or started.
        setCDAnimation();
        rl_cd = (RelativeLayout) include_controll.findViewById(R.id.rl_cd);
        myHandler = new MyHandler(this);

    }

    private void setCDAnimation() {
        // One full turn every 60000 ms, repeated until the animator is cancelled or paused.
        objectAnimator = ObjectAnimator.ofFloat(iv_cd, "rotation", 0f, 360);
        objectAnimator.setDuration(60000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
    }

    private void setAnimationStop() {
        // Swings the disc from wherever it stopped back to 0 degrees in 10 ms, in a single pass.
        objectAnimator = ObjectAnimator.ofFloat(iv_cd, "rotation", iv_cd.getRotation(), 0f);
        objectAnimator.setDuration(10);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
    }

    public void play() {
        //媒体资源路径转换
        String bookNameString = SharedPreferencesUtil.getCatalogModelName();
        // Keeps only the part after the catalog name: for "/x/Book1/u1/a.mp3" with catalog name
        // "Book1", the start index is 3 + 5 = 8, giving "/u1/a.mp3", which the next step appends
        // to the resource root.
        String bookNameTemp = mPathString.substring(bookNameString.length() + mPathString.indexOf(bookNameString), mPathString.length());
        String mPathStringTemp = SharedPreferencesUtil.getResRoot() + bookNameTemp;
        MediaPlayerUtil.playFromSdCard(mContext, mPathStringTemp);
        MediaPlayerUtil.getInstance().setOnPreparedListener(this);
        MediaPlayerUtil.getInstance().setOnErrorListener(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeking before start makes playback begin at lastPostion rather than at 0.
        mp.seekTo(lastPostion);
        mp.start();
        Timer timer = new Timer();
        // The first tick fires at once and then every 1000 ms; the task itself only posts a
        // message and leaves the view updates to handleMessage through myHandler.
        timer.scheduleAtFixedRate(task, 0, 1000);
        tv_time_total.setText(StringUtils.getShowTime(mp.getDuration()));
        // The duration is in milliseconds, so seek bar progress values are playback positions in
        // milliseconds.
        music_seekbar.setMax(mp.getDuration());
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (TYPE == TYPE_PLAY) {
                // Message code 1 is the only code handleMessage acts on.
                myHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tt_play:
                // Tag cycle: PLAY to PAUSE pauses both the animation and the player, PAUSE to PLAY
                // resumes both, and COMPLETE to PLAY rebuilds the disc animation from 0 because
                // handleMessage replaced it with the short stop animation.
                if ((Integer) playImageView.getTag() == TYPE_PLAY) {
                    playImageView.setTag(TYPE_PAUSE);
                    playImageView.setImageResource(R.drawable.tt_seletor_play);
                    objectAnimator.pause();
                    MediaPlayerUtil.getInstance().pause();
                    TYPE = TYPE_PAUSE;
                } else if ((Integer) playImageView.getTag() == TYPE_PAUSE) {
                    playImageView.setTag(TYPE_PLAY);
                    playImageView.setImageResource(R.drawable.tt_seletor_pause);
                    objectAnimator.resume();
                    MediaPlayerUtil.getInstance().start();
                    TYPE = TYPE_PLAY;
                } else if ((Integer) playImageView.getTag() == TYPE_COMPLETE) {
                    playImageView.setTag(TYPE_PLAY);
                    playImageView.setImageResource(R.drawable.tt_seletor_pause);
                    objectAnimator.cancel();
                    iv_cd.clearAnimation();
                    setCDAnimation();
                    MediaPlayerUtil.getInstance().start();
                    TYPE = TYPE_PLAY;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds because onPrepared set the max to the duration, so it can be
        // passed straight to seekTo.
        int dest = seekBar.getProgress();
        MediaPlayerUtil.getInstance().seekTo(dest);
        tv_time_current.setText(StringUtils.getShowTime(dest));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int dest = seekBar.getProgress();
        MediaPlayerUtil.getInstance().seekTo(dest);
        tv_time_current.setText(StringUtils.getShowTime(dest));
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (TYPE != TYPE_COMPLETE) {
                    // While TYPE is PLAY, isPlaying() returning false is taken as the end of the
                    // track; if a pause changed TYPE after the tick was posted, this branch only
                    // refreshes the position.
                    if (TYPE == TYPE_PAUSE || MediaPlayerUtil.getInstance().isPlaying()) {
                        tv_time_current.setText(StringUtils.getShowTime(MediaPlayerUtil.getInstance().getCurrentPosition()));
                        music_seekbar.setProgress(MediaPlayerUtil.getInstance().getCurrentPosition());
                    } else {
                        // 播放结束：复位进度与唱片动画
                        TYPE = TYPE_COMPLETE;
                        objectAnimator.cancel();
                        iv_cd.clearAnimation();
                        // Cancels the endless spin and swings the disc back to 0 degrees.
                        setAnimationStop();
                        MediaPlayerUtil.getInstance().seekTo(0);
                        music_seekbar.setProgress(0);
                        tv_time_current.setText(StringUtils.getShowTime(0L));
                        playImageView.setTag(TYPE_COMPLETE);
                        playImageView.setImageResource(R.drawable.tt_seletor_play);
                        // Rewound to 0 and paused, so a later click on the COMPLETE-tagged button
                        // restarts from the beginning through start().
                        MediaPlayerUtil.getInstance().pause();
                    }
                }
                break;
            default:
                break;
        }
    }


}
