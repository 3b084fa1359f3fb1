/*
 * Bound service that plays a list of sound entries one after another and runs a countdown. play
 * looks up the download key for the saved course and user, decrypts the URL of the entry at
 * currentIndex and broadcasts which entry is playing. Its completion listener then advances
 * currentIndex and posts LISTEN_EVER_PLAY, which calls play again. When the last entry ends, model
 * false wraps to the first entry and model true stops with a -1, -1 broadcast. startCountDown
 * broadcasts the remaining milliseconds once a second, and clients get the instance through
 * ListenEverBinder.
 */
package com.valrelio.sysclearning.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.valrelio.sysclearning.bean.SoundUrlConfigRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenEverServiceRenJiao extends Service {

    private List<SoundUrlConfigRenJiao> soundUrlConfigs = new ArrayList<SoundUrlConfigRenJiao>();
    // 当前播放歌曲的索引
    private int currentIndex = 0;
    // 从哪里播放 1从网络，0从本地
    private int flag;
    DownloadKeyInfoRenJiao downloadKeyInfo;
    String pchKey;
    private Intent intent;
    private Timer timer;
    private TimerTask task;
    private long mills = 0;// 剩余毫秒数
    // 定时器的时间单位倍数，每档10分钟
    private final int multiple = 10;
    // 1秒的毫秒数
    private final int oneSecond = 1000;
    private boolean model;

    /**
     * 设置播放模式
     * 
     * @param model
     */
    public void setModel(boolean model) {
        this.model = model;
    }

    /**
     * 播放
     * 
     * @param soundConfig
     * @param flag
     */
    public void play(List<SoundUrlConfigRenJiao> soundConfig, int flag) {
        this.flag = flag;
        soundUrlConfigs = soundConfig;

        String currID = UtilsRenJiao.sharePreGet(ListenEverServiceRenJiao.this, "CurrentCourseID");
        String UserID = UtilsRenJiao.sharePreGet(ListenEverServiceRenJiao.this, "UserID");
        // The key record is looked up by the course and user IDs read from shared preferences, and
        // the lookup repeats only while no record is cached.
        if (null == downloadKeyInfo) {
            downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(currID, UserID);
        } else { // 从缓存中获取音频解密的pchKey
            pchKey = downloadKeyInfo.PchKey;
        }

        if (soundUrlConfigs != null && soundUrlConfigs.size() > 0) {
            // If currentIndex is beyond a newly passed shorter list, nothing plays and nothing is
            // broadcast.
            if (currentIndex < soundUrlConfigs.size()) {
                final SoundUrlConfigRenJiao soundUrlConfig = soundUrlConfigs.get(currentIndex);
                String urlTemp = soundUrlConfig.getSoundUrl();
                String url = AppCipherRenJiao.getDecryptedPath("ListenEver", urlTemp, pchKey);
                // 发广播刷新当前播放条目的喇叭状态
                sendRefreshTrumpetBroadcast(soundUrlConfig.getStairIndex(), soundUrlConfig.getSecondaryIndex());

                // A new listener replaces the old one on each play. For example, with 3 entries,
                // entry 2 ending resets the index to 0, then either replays from 0 or broadcasts
                // -1, -1.
                MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // 循环播放功能
                        if (currentIndex == soundUrlConfigs.size() - 1) {
                            currentIndex = 0;
                            if (!model) {// 循环播放，从第一条重新开始
                                handler.sendEmptyMessage(ConstantRenJiao.LISTEN_EVER_PLAY);
                            } else {// 是单遍播放，且播放完了最后一条音频
                                sendRefreshTrumpetBroadcast(-1, -1);
                            }

                        } else {
                            currentIndex++;
                            handler.sendEmptyMessage(ConstantRenJiao.LISTEN_EVER_PLAY);

                        }

                    }

                });

                // Flag 1 plays from the network and hands over the handler; any other value plays
                // a local file.
                if (flag == 1) {
                    MediaPlayerUtilRenJiao.playFromIntenet(this, url, handler);
                } else {
                    MediaPlayerUtilRenJiao.playFromSdCard(this, url);
                }
            }
        } else {
            // A null or empty list shows a prompt and broadcasts the play-button state instead.
            Toast_UtilRenJiao.ToastString(this, "请选择要播放的单元");
            sendPlayStateBroadcast();
        }
    }

    // 发广播刷新喇叭状态
    private void sendRefreshTrumpetBroadcast(int stairIndex, int secondaryIndex) {
        // Receivers read the stair and secondary indexes from the extras; -1 for both means
        // playback has finished.
        intent = new Intent("action.listenever.refresh.trumpet");
        intent.putExtra("listeneverStairIndex", stairIndex);
        intent.putExtra("listeneverSecondaryIndex", secondaryIndex);
        sendBroadcast(intent);
    }

    /**
     * 发送播放按钮广播，改变某些状态
     */
    private void sendPlayStateBroadcast() {
        intent = new Intent("action.listenever.playbutton.state");
        sendBroadcast(intent);
    }

    /**
     * Message LISTEN_EVER_PLAY_FAILED carries an error text in obj, and LISTEN_EVER_PLAY plays the
     * item at currentIndex.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 播放出错
                case ConstantRenJiao.LISTEN_EVER_PLAY_FAILED:
                    Toast_UtilRenJiao.ToastString(ListenEverServiceRenJiao.this, (String) msg.obj);
                    sendPlayStateBroadcast();
                    break;

                // 播放下一条
                case ConstantRenJiao.LISTEN_EVER_PLAY:
                    // Replays with the stored list and flag, so the entry now at currentIndex is
                    // played.
                    play(soundUrlConfigs, flag);
                    break;

            }
        }
    };

    /**
     * 开始倒计时
     * 
     * @param time
     */
    public void startCountDown(final int time) {
        // Cancelling first keeps at most one countdown running, and a time of 0 only cancels.
        cancelTimer();// 清除之前的定时任务

        if (time == 0) {// 倒计时为0，不开始定时任务
            return;
        }
        // 获取毫秒数
        mills = time * oneSecond * multiple * 60;
        // 初始化
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {

                // The first run has no delay, so the first broadcast already carries mills minus
                // 1000. Ticks continue past zero until cancelTimer is called.
                mills = mills - oneSecond;
                Intent intent = new Intent("action.listenever.COUNT_DOWN");
                intent.putExtra("listeneverTimer", mills);
                sendBroadcast(intent);// 发送倒计时广播

            }
        };
        // 每秒执行一次
        timer.schedule(task, 0, oneSecond);

    }

    public class ListenEverBinder extends Binder {

        /**
         * Returns the running instance, so in-process clients call play, pause and the timer
         * methods directly.
         */
        public ListenEverServiceRenJiao getService() {
            return ListenEverServiceRenJiao.this;

        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Each bind gets a new binder, and every binder points to this same service.
        return new ListenEverBinder();
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // The completion listener is cleared so nothing advances the list until play sets a new
        // one.
        MediaPlayerUtilRenJiao.pause();
        MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(null);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Resets the index so the next play starts from the first entry.
        currentIndex = 0;
        MediaPlayerUtilRenJiao.stop();
    }

    /**
     * 清除计时器
     */
    public void cancelTimer() {
        // 清除之前的定时任务
        if (timer != null) {
            // Timer.cancel drops any scheduled tasks, and nulling both fields makes repeated calls
            // do nothing.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

    }

}
