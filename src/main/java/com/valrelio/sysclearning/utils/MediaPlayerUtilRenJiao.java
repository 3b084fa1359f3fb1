/*
 * Wraps one shared, lazily created MediaPlayer for playing audio from app assets, a file path or a
 * network URL, along with pause, resume and stop helpers. Each play method resets the player, sets
 * its data source, prepares it and installs listeners so that playback begins once preparation
 * finishes. The overload that takes a player works on that player instead of the shared one and
 * loops it. The static hasPlay field links pause and stop, which record the current position, to
 * playFromSdCard, whose prepared listener seeks to that position once and then clears it. Network
 * playback measures a timeout from startTime and reports failures to the caller's Handler as
 * messages.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class MediaPlayerUtilRenJiao {

    private static final String TAG = "MediaPlayerUtil";

    /**
     * Public and static, so any caller can reach or replace the shared player directly. The
     * helpers that act on the shared player all go through getInstance.
     */
    public static MediaPlayer INSTANCE;

    /**
     * Creates the player on the first call and returns the same one after that. Nothing here
     * releases it, so it stays alive as long as the class does.
     */
    public static MediaPlayer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaPlayer();
        }
        return INSTANCE;
    }

    /**
     * 播放assets文件夹下的音频文件
     *
     * @param context
     * @param assetUrl
     */
    public static void play(final Context context, String assetUrl) {
        AssetFileDescriptor file = null;
        try {
            // openFd gives a descriptor into the packaged assets together with a start offset and
            // length, because an asset is a slice of the APK rather than a separate file. Any
            // failure here, such as a missing asset, ends in the catch and nothing plays.
            file = context.getAssets().openFd(assetUrl);
            // reset returns the shared player to its idle state, so a new data source can be set
            // even if it is playing or is prepared with another clip.
            getInstance().reset();
            Log.e(TAG, "reset");
            getInstance().setDataSource(
                    file.getFileDescriptor(), file.getStartOffset(),
                    file.getLength());
            Log.e(TAG, "setDataSource");
            // Preparation runs in the background, so start is called from the prepared listener
            // below rather than here.
            getInstance().prepareAsync();
            Log.e(TAG, "prepare");
            getInstance().setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Log.d(TAG, "preparedfinished");
                            mediaPlayer.start();
                        }
                    });
            getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "onError");
                    mp.stop();
                    // Returning false leaves the error unhandled, so MediaPlayer also calls the
                    // completion listener if one is set.
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "catch");
            e.printStackTrace();
        } finally {
            // The descriptor can be closed as soon as setDataSource returns, because the player
            // keeps its own reference to the underlying file.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same steps as the asset play above but acts on a player the caller owns, with
     * looping turned on. The shared player and hasPlay are left untouched.
     */
    public static void play(final Context context,MediaPlayer player,
                            String assetUrl) {
        AssetFileDescriptor file = null;
        try {
            file = context.getAssets().openFd(assetUrl);
            player.reset();
            Log.e(TAG, "reset");
            player.setDataSource(
                    file.getFileDescriptor(), file.getStartOffset(),
                    file.getLength());
            // Looping is set before preparation, so the clip restarts at its end instead of
            // completing and never stops by itself.
            player.setLooping(true);
            Log.e(TAG, "setDataSource");
            player.prepareAsync();
            Log.e(TAG, "prepare");
            player.setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Log.d(TAG, "preparedfinished");
                            mediaPlayer.start();
                        }
                    });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "onError");
                    mp.stop();
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "catch");
            e.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放SD卡上的音频文件
     *
     * @param context
     * @param SdUrl
     */
    public static void playFromSdCard(final Context context, String SdUrl) {
        String soundPath;
        soundPath= SdUrl;
        try {
            Log.e(TAG, "soundPath:" + soundPath);
            File file = new File(soundPath);
            // If the file is missing, nothing happens: no error, no callback and no handler
            // message, and the shared player keeps its previous state.
            if (file.exists()) {
                getInstance().reset();
                Log.e(TAG, "reset");
                getInstance().setDataSource(soundPath);
                Log.e(TAG, "setDataSource");
                // Unlike the other play methods, this one prepares synchronously and blocks the
                // calling thread until the file is ready.
                getInstance().prepare();
                Log.e(TAG, "prepare");
                getInstance().setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                Log.d(TAG, "preparedfinished");
                                mediaPlayer.start();
                                // 判断是否有播放记录
                                if (hasPlay > 0) {
                                    // Resumes from the position saved by pause or stop, then
                                    // clears it so the next file starts from the beginning. For
                                    // example, pausing at 42000 ms stores 42000, and the next
                                    // prepared file seeks there once.
                                    mediaPlayer.seekTo(hasPlay);
                                    hasPlay = 0;
                                }
                            }
                        });
                getInstance().setOnErrorListener(
                        new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what,
                                                   int extra) {
                                Log.e(TAG, "onError");
                                mp.stop();
                                return false;
                            }
                        });
            }
        } catch (Exception e) {
            Log.e(TAG, "catch");
            e.printStackTrace();
        }
    }

    /**
     * Saved playback position in milliseconds, shared across all calls. pause and stop write it;
     * clearPosition and the SD card prepared listener set it back to 0. A seek happens only when
     * the value is above 0.
     */
    static int hasPlay = 0;

    /**
     * Time limit in milliseconds for network playback; buffering still below 100% after this long
     * while the player is not playing counts as a timeout.
     */
    private static final int playTimeOut = 5000;  //超过 5秒 报错；
    /**
     * Time of the latest playFromIntenet call in epoch milliseconds. The buffering listener
     * measures the timeout from it, so each new call restarts the clock.
     */
    private static long startTime = 0;

    /**
     * 播放网络音频
     * @param context
     * @param url
     * @param handler
     */
    public static void playFromIntenet(final Context context, String url, final Handler handler) {
        try {
            startTime = System.currentTimeMillis();
            Log.e(TAG, "url:" + url);
            getInstance().reset();
            Log.e(TAG, "reset");
            getInstance().setDataSource(url);
            Log.e(TAG, "setDataSource");
            getInstance().prepareAsync();

            Log.e(TAG, "prepare");
            getInstance().setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            Log.d(TAG, "preparedfinished");
                            mediaPlayer.start();
                        }
                    });
            // The timeout is checked only when a buffering update arrives, and only while
            // buffering is below 100 percent.
            getInstance().setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (percent < 100) {
                        // For example, if startTime was 10000 and a buffering update arrives at
                        // 15001 with percent below 100 and the player not playing, the difference
                        // 5001 is over 5000 and playback is stopped.
                        if (!mp.isPlaying() && (System.currentTimeMillis() - startTime) > playTimeOut) {
                            stop();
                            // A player still preparing must not start after the timeout.
                            getInstance().setOnPreparedListener(null);
                            // The failure message carries the shared failure code in what and
                            // user-facing text in obj. The error listener and the catch below send
                            // the same code with different text.
                            Message msg = new Message();
                            msg.what = ConstantRenJiao.LISTEN_EVER_PLAY_FAILED;
                            msg.obj = "播放超时,请检查网络";
                            if (handler != null)
                                handler.sendMessage(msg);
                        }
                    }
                }
            });

            getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "onError");
                    // stop clears the completion listener, so although false is returned, no
                    // completion callback runs after an error.
                    stop();
                    Message msg = new Message();
                    msg.what = ConstantRenJiao.LISTEN_EVER_PLAY_FAILED;
                    msg.obj = "播放出错,请检查网络";
                    if (handler != null)
                        handler.sendMessage(msg);
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "catch");
            // Reached when reset or setDataSource throws, for example on a malformed URL. The
            // caller hears about it through the same failure code.
            stop();
            Message msg = new Message();
            msg.what = ConstantRenJiao.LISTEN_EVER_PLAY_FAILED;
            msg.obj = "播放器错误";
            if (handler != null)
                handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    public static void start() {
        // Resumes only when the player is not already playing, so calling this twice does not
        // restart anything.
        if (getInstance() != null)
            if (!getInstance().isPlaying())
                getInstance().start();
    }

    public static void pause() {
        if (getInstance() != null) {
            if (getInstance().isPlaying())
                getInstance().pause();
            // The position is recorded even if the player was already paused, so repeated pause
            // calls keep the same value for playFromSdCard to seek to.
            hasPlay = getInstance().getCurrentPosition();
        }
    }

    public static void clearPosition() {
        hasPlay = 0;
    }

    public static void stop() {
        if (getInstance() != null) {
            // The position is saved only if the player was actually playing. The completion
            // listener is cleared in every case, so a stopped clip raises no completion callback.
            if (getInstance().isPlaying()) {
                getInstance().stop();
                hasPlay = getInstance().getCurrentPosition();
            }
            getInstance().setOnCompletionListener(null);
        }

    }

    /**
     * 获取mp3音频文件时长
     *
     * @param path
     * @return
     */
    public static int getMP3Duration(String path) {

        Log.e(TAG, "获取指定音频文件时长" + path);
        // Stays 0 unless prepare succeeds, so a missing or unreadable file yields 0.
        int duration = 0;
        File file = new File(path);
        if (file.exists()) {
            // Uses a separate player so the shared one is not disturbed. It prepares synchronously
            // and reads the length in milliseconds.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // The temporary player is released in the finally block, so it is freed whether or
                // not prepare succeeds.
                mediaPlayer.release();
            }
            return duration;
        }
        return duration;
    }

}
