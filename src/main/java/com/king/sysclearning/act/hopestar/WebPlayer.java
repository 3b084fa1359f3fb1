/*
 * Plays audio from a URL through one lazily created MediaPlayer that every caller shares, and
 * reports outcomes to a Handler the caller supplies. playFromIntenet resets the player, prepares
 * the source asynchronously and starts it once prepared. It sends what 999 on completion, and
 * 0x100043 on an error, a setup failure, or a buffering stall longer than the timeout. stop()
 * halts playback and detaches the completion and prepared listeners, so a stopped clip sends no
 * completion message.
 */
package com.king.sysclearning.act.hopestar;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class WebPlayer {
    private static final String TAG = "MediaPlayerUtil";

    private final static int playTimeOut = 5 * 1000;// 播放超时时间
    private static long startTime = 0;// 播放起始时间
    /**
     * Created on the first getInstance call and reused afterwards; each new URL resets it, so only
     * one clip plays at a time.
     */
    public static MediaPlayer INSTANCE;

    public static MediaPlayer getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new MediaPlayer();
        }
        return INSTANCE;
    }

    public static void playFromIntenet(Context mContext, String url,final Handler handler) {
        try {
            startTime = System.currentTimeMillis();// 获取播放之前的时间，用于计算超时时间
            Log.e(TAG, "url:"+url);
            // reset returns the shared player to the idle state, the only state in which
            // setDataSource is accepted, even after an earlier clip.
            getInstance().reset();
            Log.e(TAG, "reset");
            getInstance().setDataSource(url);
            Log.e(TAG, "setDataSource");
            getInstance().prepareAsync();
            Log.e(TAG, "prepare");

            getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    Log.d(TAG, "preparedfinished");
                    arg0.start();// 准备完成后开始播放

                }
            });
            getInstance().setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // 网络流媒体的缓存百分比
                    if (percent < 100 && !mp.isPlaying()
                            && ((System.currentTimeMillis() - startTime) > playTimeOut)) {
                        // 如果缓冲时间超过playTimeOut规定的时间，则认为是缓冲超时，停止等待
                        stop();// 缓冲超时后停止播放，关闭相关资源
                        // Example: 40% buffered, not playing, and 6000 ms since startTime exceeds
                        // the 5000 ms limit, so playback stops and the handler receives 0x100043.
                        Message msg = new Message();
                        msg.what = 0x100043;
                        msg.obj = "播放超时,请检查网络";
                        if (handler!=null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
            });
            getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Message msg = new Message();
                    // what 999 marks normal completion, as opposed to 0x100043 for failures.
                    msg.what = 999;
                    msg.obj = "播放完成";
                    if (handler!=null) {
                        handler.sendMessage(msg);
                    }
                }
            });

            getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "onError");
                    stop();
                    Message msg = new Message();
                    msg.what = 0x100043;
                    msg.obj = "播放出错,请检查网络";
                    if (handler!=null) {
                        handler.sendMessage(msg);
                    }
                    // Returning false would make MediaPlayer call its completion listener, but
                    // stop() above has already cleared it, so the handler receives only this error
                    // message.
                    return false;
                }
            });

        } catch (Exception e) {
            // Any exception thrown while resetting, setting the source or preparing ends here and
            // is reported with 0x100043.
            Log.e(TAG, "catch");
            stop();
            Message msg = new Message();
            msg.what = 0x100043;
            msg.obj = "播放器错误";
            if (handler!=null) {
                handler.sendMessage(msg);
            }
            e.printStackTrace();
        }
    }

    public static void stop() {
        // getInstance creates a player when none exists, so this check always passes.
        if (getInstance() !=null) {
            if (getInstance().isPlaying()) {
                getInstance().stop();
            }
            // Without a completion listener, a clip halted here sends no completion message to the
            // handler.
            getInstance().setOnCompletionListener(null);
            // Keeps a player that is still preparing from starting after it was stopped.
            getInstance().setOnPreparedListener(null);
        }
    }
}
