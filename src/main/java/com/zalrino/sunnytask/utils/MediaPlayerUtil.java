/*
 * Holds one shared MediaPlayer and one shared MediaRecorder in static fields and uses them to play
 * audio from app assets, file paths or encoded URLs, to record microphone audio as AMR, and to
 * join two recordings into one file. The play methods reset the shared player, set a source,
 * prepare it asynchronously and attach listeners that start playback once it is ready. stop()
 * either halts playback at once or swaps in a prepared listener that stops instead, and it also
 * cancels the Timer that MediaPlayerTimeOut schedules. record and stopRecord drive the shared
 * recorder, and the two merge methods concatenate AMR or WAV files. doalAudioFormIntenet2 reports
 * through its callback whether an audio file exists locally (1), as a finished download (2), or
 * not at all (3).
 */
package com.zalrino.sunnytask.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.widgets.FrameView;
import com.ixvolio.syslearning.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerUtil {
    private static final String TAG = "MediaPlayerUtil";
    /**
     * Shared player created on first getInstance call; every play and stop method works on this
     * one object, so a new play call replaces the source and listeners of the previous one.
     */
    public static MediaPlayer INSTANCE;
    /**
     * Shared recorder; record() sets it to null after a failed setup so the next getMediaRecord
     * call builds a fresh one.
     */
    public static MediaRecorder recorder;
    /**
     * Pending timeout timer; MediaPlayerTimeOut replaces it and stop() cancels it.
     */
    public static Timer mTimer;

    /**
     * 获取唯一的MediaPlayer对象,防止同时多个对象存在
     *
     * @return
     */
    public static MediaPlayer getInstance() {
        // Lazy creation is locked on the class so two threads calling at once cannot each build a
        // player; after creation the same object is returned on every call.
        synchronized (MediaPlayerUtil.class) {
            if (INSTANCE == null) {
                INSTANCE = new MediaPlayer();
            }
        }
        return INSTANCE;
    }

    // 音频录制器
    /**
     * 获取唯一的MediaRcord对象,防止同时多个对象存在
     *
     * @return
     */
    public static MediaRecorder getMediaRecord() {
        // Same lazy, class-locked creation as getInstance, applied to the recorder.
        synchronized (MediaPlayerUtil.class) {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
        }
        return recorder;
    }

    /**
     *
     * 功能描述：播放音频
     *
     * @param context
     *            Context
     * @param assetUrl
     *            asset路径
     */
    public static void play(final Context context, final String assetUrl) {
        AssetFileDescriptor fid = null;
        try {
            // Opens the asset as a descriptor with an offset and length, because an asset inside
            // the package is a slice of a larger file, not a file of its own.
            fid = context.getAssets().openFd(assetUrl);
            // reset returns the shared player to its idle state so a new source can be set, even
            // if it was playing or prepared for an earlier sound.
            getInstance().reset();
            Log.e(TAG, "reset");
            getInstance().setDataSource(fid.getFileDescriptor(),
                    fid.getStartOffset(), fid.getLength());
            Log.e(TAG, "setDataSource");
            getInstance().prepareAsync();
            Log.e(TAG, "prepare");
            // 当资源准备完毕之后，将会调用此方法
            getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // 启动
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "preparedfinished");
                    mp.start();
                }
            });
            // 当错误时调用
            getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning false reports that the error was not handled here.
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
            // The finally block closes the asset descriptor on both the success path and the
            // exception path; when openFd itself throws, fid is still null and nothing is closed.
            if (fid != null) {
                try {
                    fid.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * 从SD卡播放音频
     * @param context
     * @param SdUrl
     */
    public static void playFromSdCard(final Context context, final String SdUrl) {
        try {
            File mediaFile = new File(SdUrl);
            // A path that does not exist is skipped without an error, and the player is left as it
            // was.
            if(mediaFile.exists()){
                getInstance().reset();
                Log.e(TAG, "reset");
                getInstance().setDataSource(SdUrl);
                Log.e(TAG, "setDataSource");
                // This method attaches no listeners of its own, so what happens after preparation
                // depends on how the shared player is already set up.
                getInstance().prepareAsync();
                Log.e(TAG, "prepare");
            }
        } catch (Exception e) {
            Log.e(TAG, "catch");
            e.printStackTrace();
        }

    }




    public static void doalAudioFormIntenet(Context context, String UnitId,
                                            String url) {
    }

    public static void doalAudioFormIntenet2(final Context context,
                                             final String UnitId, final String url,
                                             LoadCallBack<Boolean> loadCallBack) {
        /*
		 * 第一步：首先判断本地资源路径中是否存在音频文件，如果存在，回调1
		 * 第二步：如果本地资源中不存在音频文件，则判断缓存路径中是否存在已下载完成的音频文件，如果存在，回调2
		 * 第三步：如果本地资源和缓存路径中都不存在音频文件，回调3
		 */

        String cacheAudioPath = null;
        File cacheFile = null;
        // 根据url判断本机是否存在
        cacheAudioPath = SharedPreferencesUtil.getResRoot()
                + url.substring(
                url.indexOf("/天天练/") + 5,
                url.length());
        if (!StringUtils.isEmpty(cacheAudioPath)) {
            cacheFile = new File(cacheAudioPath);
        }
		/*
		 * 首先判断本地资源文件中是否存在该音频文件
		 */
        // 本机文件存在
        if (cacheFile != null && cacheFile.exists()) {
            // Result 1: the file is already under the local resource root.
            loadCallBack.onSuccess(1);
            // 本地资源有
        } else {

            // Download path for this unit and URL; it is looked up both on disk and in the
            // download records, where tag 2 marks a finished download.
            String path = QuestionUtil.cutUrlString(UnitId, url);
            File downFile = new File(path);
            String mUrL = null;
            // Starts with tag 0 and copies the tag and URL from the first stored record for this
            // path when one exists, so with no record the tag stays 0.
            DeloadInfo deloadInfo = new DeloadInfo(path, 0);
            DeloadInfo info = DataBaseUtil.findFiristDeloaInfo(context,
                    path);
            if (info != null) {
                deloadInfo.setTag(info.getTag());
                deloadInfo.setUrlString(info.getUrlString());
            }
            // A non-empty session entry for this path stands in for a missing finished tag in the
            // first test below.
            mUrL = (String) Session.getSession().get(path);

            /*
             * 第二步：如果本地资源中没有该音频文件，判断缓存中是否存在该音频文件。
             */

            // 下载状态2表示已下载完成
            if ((deloadInfo != null && deloadInfo.getTag() != 2 && StringUtils.isEmpty(mUrL))
                    || !downFile.exists()) {
                loadCallBack.onSuccess(3);
            } else if (deloadInfo != null
                    && deloadInfo.getTag() == 2) {
                if (downFile.exists()) {
                    loadCallBack.onSuccess(2);
                }

            } else {
                loadCallBack.onSuccess(3);
            }

        }

    }

    /**
     * 功能描述：播放网络音频
     *
     * @param context
     * @param url
     *            音频的url
     */
    @TargetApi(23)
    public static void playFromIntenet(final Context context, final String url) {
        try {
            // With no network a toast is shown and the player is not touched at all.
            if (!NetWorkHelper.IsHaveInternet(context)) {
                Toast_UtilRenJiao.ToastString(context,
                        context.getResources().getString(R.string.no_network));
            } else {
                Log.e(TAG, "url:" + url);
                // The URL is encoded before it is given to the player, so the raw string, which
                // may contain characters such as Chinese path segments, is not passed in directly.
                String newUrl = QuestionUtil.encodeUrl(url);
                getInstance().reset();
                Log.e(TAG, "reset");
                getInstance().setDataSource(newUrl);
                // 通过异步的方式装载媒体资源
                getInstance().prepareAsync();
                // 当资源准备完毕之后，将会调用此方法
                getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        Log.d(TAG, "preparedfinished");
                        Log.e(TAG, "setDataSource");
                        Log.e(TAG, "prepare");
                        mp.start();
                    }
                });
                // 当错误时调用
                getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    // Returning false lets the player go on to call its completion listener, which
                    // calls stop again.
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e(TAG, "onError");
                        mp.stop();
                        return false;
                    }
                });
                // 当资源播放完毕后，将会使用此方法
                getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // 停止
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                    }
                });

            }
        } catch (Exception e) {
            Log.e(TAG, "catch");
            e.printStackTrace();
        }

    }

    /**
     * 5秒后通知播放超时
     */
    public static void MediaPlayerTimeOut() {
        // An earlier timer is cancelled first, so mTimer holds the only pending timeout, which
        // stop() cancels.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The task cancels its own timer after it runs once, 5000 ms after scheduling. The
        // listener runs on the Timer's background thread, not the UI thread, and it must already
        // be set with setMediaPlayerTimeOutListioner.
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                MediaPlayerUtil.getMediaPlayerTimeOutListioner().MediaPlayerListioner(true);
            }
        }, 5000);
    }

    private static MediaPlayerTimeOutListioner mediaPlayerTimeOutListioner;

    public static Timer getmTimer() {
        return mTimer;
    }

    public static void setmTimer(Timer mTimer) {
        MediaPlayerUtil.mTimer = mTimer;
    }

    /**
     * 播放超时监听器
     * @return
     */
    public static MediaPlayerTimeOutListioner getMediaPlayerTimeOutListioner() {
        return mediaPlayerTimeOutListioner;
    }

    /**
     *  设置播放超时监听器
     * @param mediaPlayerTimeOutListioner
     */
    public static void setMediaPlayerTimeOutListioner(
            MediaPlayerTimeOutListioner mediaPlayerTimeOutListioner) {
        MediaPlayerUtil.mediaPlayerTimeOutListioner = mediaPlayerTimeOutListioner;
    }

    /**
     * 停止播放
     * <p>
     * 功能描述：正在播放则立即停止，否则在准备完成后停止
     * </p>
     */
    public static void stop() {
        if (getInstance() != null) {
            // If nothing is playing yet because prepareAsync is still in progress, the prepared
            // listener is replaced so that preparation ends in a stop instead of a start. This
            // also stops any sound prepared later unless a play method sets its own listener
            // again.
            if (getInstance().isPlaying()) {
                getInstance().stop();
                // Clearing the completion listener keeps the stop from play's completion handler
                // from running a second time after this manual stop.
                getInstance().setOnCompletionListener(null);
                FrameView.stop();
            } else {
                getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        getInstance().stop();
                        getInstance().setOnCompletionListener(null);
                        FrameView.stop();
                    }
                });
            }
            // Cancelling here keeps the 5-second timeout from reporting after playback was stopped
            // on purpose.
            if (getmTimer() != null) {
                getmTimer().cancel();
            }
        }
    }

    // 录音
    public static void record(String url) {
        // 开始录音
        try {
            MediaPlayerUtil.recorder = MediaPlayerUtil.getMediaRecord();
            File form = new File(url);
            // reset lets a recorder left over from an earlier recording be configured again from
            // its initial state.
            MediaPlayerUtil.recorder.reset();
        /*
		 * 1.setAudioSource/setVedioSource 2.setOutputFormat
		 * 3.setAudioEncoder/setVedioEncoder
		 * 4.setOutPutFile要写在setAudioSource方法后
		 */
            // MediaRecorder.AudioSource.MIC 麦克风
            MediaPlayerUtil.recorder
                    .setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR窄带格式输出
            MediaPlayerUtil.recorder
                    .setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            // AMR窄带编码
            MediaPlayerUtil.recorder
                    .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The output file path must be set after the output format and before prepare; prepare
            // and start then begin writing AMR data to that path.
            MediaPlayerUtil.recorder.setOutputFile(form.getAbsolutePath());
            MediaPlayerUtil.recorder.prepare();
            MediaPlayerUtil.recorder.start();
        } catch (Exception e) {
            // On any setup failure the recorder is released and the field is set to null, so the
            // next record call gets a new instance through getMediaRecord.
            MediaPlayerUtil.recorder.release();
            MediaPlayerUtil.recorder = null;
            return;
        }
    }

    // 停止录音
    public static void stopRecord() {
        if (recorder != null) {
            try {
                // An exception from stop, for example when no recording was started, is swallowed.
                // The recorder is neither released nor set to null, so the next record call resets
                // and reuses it.
                recorder.stop();
            } catch (Exception e) {
                return;
            }
        }
    }

    // 停止录音
    public static void stopRecordAndchangePage() {
        // Does only what stopRecord does; no page change happens here.
        stopRecord();
    }

    // 合成音频文件
    public static void MerRecord(String sorcePathString1,
                                 String sorcePathString2, String mergenPathString) {
        // 把所有的临时音频文件合并为一个音频文件
        File[] files = new File[2];
        // The two sources are joined into the merged file; both sources are deleted only after a
        // full successful copy.
        File realFile = new File(mergenPathString);
        files[0] = new File(sorcePathString1);// 第一段音频
        files[1] = new File(sorcePathString2);// 第二段音频
        FileOutputStream fous = null;
        RandomAccessFile raf = null;
        try {
            fous = new FileOutputStream(realFile);
            for (int i = 0; i < files.length; i++) {
                raf = new RandomAccessFile(files[i], "r");
                // The first file keeps its AMR header and later files skip it, so the output has a
                // single header followed by the audio frames of both files in order.
                if (i != 0)
                    raf.seek(6);// 跳过amr文件头
                byte[] b = new byte[8 * 1024];
                int len = -1;
                // 每次读取8192个字节，然后写入录音文件
                while ((len = raf.read(b)) != -1) {
                    fous.write(b, 0, len);
                }
                raf.close();
            }
            raf.close();
            fous.flush();
            fous.close();
        } catch (Exception e) {
            // On failure the partial output is kept, the streams are closed, and the source files
            // are left in place because the method returns before the delete loop.
            e.printStackTrace();
            FileOperateRenJiao.close(raf);
            FileOperateRenJiao.close(fous);
            return;
        }
        // 循环删除临时文件
        for (File deleteFile : files) {
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
    }

    // 合成音频文件
    public static void MerRecord2(String sorcePathString1,
                                  String sorcePathString2, String mergenPathString) {
        // 1.创建File
        FileOutputStream fileOutputStream = null;
        RandomAccessFile mergeFile = null;
        try {
            // 获取拼接的wav文件
            File files[] = new File[2];
            File realFile = new File(mergenPathString);
            files[0] = new File(sorcePathString1);// 第一段音频
            files[1] = new File(sorcePathString2);// 第二段音频

            // ----- 生成新的wav文件 -------
            // files是需要拼接的文件
            long totalAudioLen = 0;
            long totalDataLen = 0;
            long longSampleRate = 0;
            // The channel count written to the header is this fixed value of 2.
            int channels = 2;
            long byteRate = 0;

            // Reads the little-endian 32-bit fields at fixed WAV header offsets from each file: 4
            // for the RIFF size, 24 for the sample rate, 28 for the byte rate and 40 for the data
            // length. Sizes are added up across files, while the rate fields come from the first
            // file whose value is non-zero.
            for (int i = 0; i < files.length; i++) {// files为文件列表
                // 第一步：读取每个文件的wav主信息块数据
                // 文件总长度=headSize+dataSize-8
                // 文件数据总长度=totalDataLen
                RandomAccessFile rafTotalDataLen = new RandomAccessFile(
                        files[i], "r");
                // 置于data总长度
                rafTotalDataLen.seek(4);
                byte[] totalDataLenByte = new byte[4];
                rafTotalDataLen.read(totalDataLenByte);

                RandomAccessFile rafTotalDataLen2 = new RandomAccessFile(
                        files[i], "r");

                // Masking with 0xFFFFFFFFL turns the signed int into an unsigned value, so sizes
                // above 2 GiB stay positive. For example, bytes FF FF FF FF give -1 as an int but
                // 4294967295 after the mask.
                totalDataLen += byteArrtoInt(totalDataLenByte) & 0xFFFFFFFFL;

                Log.e("merTag", "第一个文件数据总长度================" + totalDataLen);

                // 第二步：置于channels声道
                RandomAccessFile rafChannels = new RandomAccessFile(files[i],
                        "r");
                rafChannels.seek(22);
                byte[] channelsbyte = new byte[1];
                rafChannels.read(channelsbyte);
                Log.e("merTag", "第一个文件双声道================" + channels);

                // 第三步：置于longSampleRate采样率
                RandomAccessFile rafSampleRate = new RandomAccessFile(
                        files[i], "r");
                rafSampleRate.seek(24);
                byte[] longSampleRateByte = new byte[4];
                rafSampleRate.read(longSampleRateByte);
                // The zero check keeps the first file's rate, so a second file with a different
                // sample rate does not change the header.
                if (longSampleRate == 0) {
                    longSampleRate += byteArrtoInt(longSampleRateByte) & 0xFFFFFFFFL;
                }
                Log.e("merTag", "第一个文件采样率================" + longSampleRate);

                // 第四步：置于byteRate
                RandomAccessFile rafByteRate = new RandomAccessFile(
                        files[i], "r");
                rafByteRate.seek(28);
                byte[] byteRateByte = new byte[4];
                rafByteRate.read(byteRateByte);
                if (byteRate == 0) {
                    byteRate += byteArrtoInt(byteRateByte) & 0xFFFFFFFFL;
                }
                Log.e("merTag", "第一个文件byteRate================" + byteRate);

                RandomAccessFile rafTotalAudioLen = new RandomAccessFile(
                        files[i], "r");
                rafTotalAudioLen.seek(40);
                byte[] totalAudioLenByte = new byte[4];
                rafTotalAudioLen.read(totalAudioLenByte);

                // Example: two files with a data length of 1000 each and a RIFF size of 1036 each
                // give totalAudioLen 2000 and, after the correction below, totalDataLen 2036,
                // which is 2000 plus 36.
                totalAudioLen += byteArrtoInt(totalAudioLenByte) & 0xFFFFFFFFL;
                Log.e("merTag", "第一个文件totalAudioLen================"
                        + totalAudioLen);
                rafTotalDataLen.close();
                rafTotalDataLen2.close();
                rafChannels.close();
                rafSampleRate.close();
                rafByteRate.close();
                rafTotalAudioLen.close();
            }
            // Each summed RIFF size holds 36 header bytes; the merged file has only one header.
            totalDataLen -= 36 * (files.length - 1);

            fileOutputStream = new FileOutputStream(realFile);

            // 将前面读取的wav文件头信息，重新组装成一个数组。
            byte[] header = new byte[]{
                    0x52,
                    0x49,
                    0x46,
                    0x46,
                    (byte) (0xff & totalDataLen),
                    (byte) ((totalDataLen >> 8) & 0xff),
                    (byte) ((totalDataLen >> 16) & 0xff),
                    (byte) ((totalDataLen >> 24) & 0xff),
                    0x57, // W
                    0x41, // A
                    0x56, // V
                    0x45, // E
                    0x66,
                    0x6d,
                    0x74,
                    0x20,
                    0x10,
                    0x00,
                    0x00,
                    0x00,
                    // 与音质有关
                    0x01,
                    0x00,
                    // 与音质有关
                    (byte) channels,
                    0x00,
                    // 与音质有关
                    (byte) (0xff & longSampleRate),
                    (byte) ((longSampleRate >> 8) & 0xff),
                    (byte) ((longSampleRate >> 16) & 0xff),
                    (byte) ((longSampleRate >> 24) & 0xff),
                    // 与音质有关
                    (byte) (0xff & byteRate),
                    (byte) ((byteRate >> 8) & 0xff),
                    (byte) ((byteRate >> 16) & 0xff),
                    (byte) ((byteRate >> 24) & 0xff),
                    0x04,
                    0x00,
                    0x10,
                    0x00,
                    // 与音质有关
                    0x64,
                    0x61,
                    0x74,
                    0x61,
                    // 与音质有关
                    (byte) (0xff & totalAudioLen),
                    (byte) ((totalAudioLen >> 8) & 0xff),
                    (byte) ((totalAudioLen >> 16) & 0xff),
                    (byte) ((totalAudioLen >> 24) & 0xff),
            };

            // 将data的头信息写入到fileOutputStream流中。
            fileOutputStream.write(header, 0, 44);
            // 临时数据定义
            mergeFile = null;
            // 依次将files文件中的真实音频信息依次写入fileOutputStream流中。（可依次类推合并多个文件）
            for (int i = 0; i < files.length; i++) {
                // Skips each file's own 44-byte header and appends only its sample data after the
                // single new header.
                mergeFile = new RandomAccessFile(files[i], "r");
                mergeFile.seek(44);
                byte[] byffer = new byte[8 * 1024];
                int mark = 0;
                while ((mark = mergeFile.read(byffer)) != -1) {
                    fileOutputStream.write(byffer, 0, mark);
                }
                mergeFile.close();
            }
            mergeFile.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            // On an IOException the partial output file is kept and both streams are closed. The
            // sources are never deleted by this method.
            Log.e(TAG, "MerRecord2 failed", e);
            FileOperateRenJiao.close(mergeFile);
            FileOperateRenJiao.close(fileOutputStream);
        }
    }

    /**
     * 写入44字节的wav文件头
     *
     * @param fileOutputStream
     * @param totalAudioLen
     * @param totalDataLen
     * @param longSampleRate
     * @param channels
     * @param byteRate
     */
    private static void WriteWaveFileHeader(FileOutputStream fileOutputStream,
                                            long totalAudioLen, long totalDataLen, long longSampleRate,
                                            int channels, long byteRate) throws IOException {
        // Builds the same 44-byte layout as the merge above, taking the lengths and rates from the
        // parameters.
        byte[] header = new byte[]{
                0x52,
                0x49,
                0x46,
                0x46,
                (byte) (0xff & totalDataLen),
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff),
                0x57, // W
                0x41, // A
                0x56, // V
                0x45, // E
                0x66,
                0x6d,
                0x74,
                0x20,
                0x10,
                0x00,
                0x00,
                0x00,
                // 与音质有关
                0x01,
                0x00,
                // 与音质有关
                (byte) channels,
                0x00,
                // 与音质有关
                (byte) (0xff & longSampleRate),
                (byte) ((longSampleRate >> 8) & 0xff),
                (byte) ((longSampleRate >> 16) & 0xff),
                (byte) ((longSampleRate >> 24) & 0xff),
                // 与音质有关
                (byte) (0xff & byteRate),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                0x04,
                0x00,
                0x10,
                0x00,
                // 与音质有关
                0x64,
                0x61,
                0x74,
                0x61,
                // 与音质有关
                (byte) (0xff & totalAudioLen),
                (byte) ((totalAudioLen >> 8) & 0xff),
                (byte) ((totalAudioLen >> 16) & 0xff),
                (byte) ((totalAudioLen >> 24) & 0xff),
        };

        // 将data的头信息写入到fileOutputStream流中。
        fileOutputStream.write(header, 0, 44);
    }

    /**
     * 将低位在前的byte数组转换为int型
     *
     * @param bRefArr
     *            byte[]
     * @return
     */

    public static int byteArrtoInt(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;

        // Little-endian: byte i is shifted left by 8*i. For example, {0x10, 0x27, 0x00, 0x00}
        // gives 0x2710 = 10000. With four bytes a top byte of 0x80 or more gives a negative int,
        // which is why callers mask the result.
        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }
        return iOutcome;
    }

    /**
     * byte数组转long类型
     *
     * @param byteArray
     * @return
     */
    public static long byteArrToLong(byte[] byteArray) {
        // Right-aligns the input into 8 bytes, keeping at most the last eight and filling the
        // front with zeros. It then reads them big-endian. For example, {0x01, 0x02} becomes
        // 0,0,0,0,0,0,1,2, which gives 258.
        byte[] byteNum = new byte[8];
        // 最多取最后八个元素
        for (int ix = 0, iy = byteNum.length - 1, iz = byteArray.length - 1; ix < byteNum.length; ix++, iy--, iz--) {
            if (iz >= 0) {
                byteNum[iy] = byteArray[iz];
            } else {
                byteNum[iy] = 0;// 如果实际元素小于8则填0
            }
        }
        long num = 0;
        for (int ix = 0; ix < 8; ++ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }

    /**
     * Called with true by the timer task in MediaPlayerTimeOut when 5 seconds pass without stop()
     * cancelling the timer.
     */
    public interface MediaPlayerTimeOutListioner {
        void MediaPlayerListioner(boolean timeOut);
    }

}
