/*
 * Mixes a background audio file with several offset clips into one soundtrack and puts it under
 * the video track of a given MP4. start() runs FFmpeg to mix every input into raw 16-bit stereo
 * PCM. When that command ends without failure, EncodeToAACTask encodes the PCM to AAC on a
 * background thread. The same task then builds a new MP4 from the source video track and the AAC
 * track, and onPostExecute reports the result path or a failure. The paths set in start() and the
 * shared startTime timer carry state between these stages, so setCallback must be called before
 * start() for the stages to be reported.
 */
package com.ixdador.libffmpeg.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.ixdador.libffmpeg.callback.ComposeCallback;
import com.ixdador.libffmpeg.entity.ComposeAudioInfo;
import com.jalvovex.aacenc.AACAudioEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class ComposeAudios {

    private final String TAG = "ComposeAudios";
    /**
     * Optional listener. Every notification is null-checked, so a job with no callback runs
     * silently.
     */
    private ComposeCallback callback;
    private List<ComposeAudioInfo> audioInfos;
    private FFmpeg ffmpeg;
    private String bgAudioPath;
    /**
     * MP4 whose video track is copied into the output. Its own audio tracks are not copied.
     */
    private String fullVedioPath;
    /**
     * The three paths are assigned in start() from the background audio's directory and read later
     * by EncodeToAACTask, so the task depends on start() having run first.
     */
    private String aacPath;
    private String pcmPath;
    private String resultPath;
    /**
     * Stage timer. It is reset after the FFmpeg stage and after the AAC encode, so each log line
     * shows only that stage's duration.
     */
    private long startTime = 0;
    private boolean deleteSource;

    /**
     * The binary is loaded during construction, before setCallback can run, so a load failure
     * raised synchronously here reaches no listener.
     */
    public ComposeAudios(Context context, String bgAudioPath, String fullVedioPath,
                         List<ComposeAudioInfo> audioInfos, boolean deleteSource) {
        this.bgAudioPath = bgAudioPath;
        this.fullVedioPath = fullVedioPath;
        this.audioInfos = audioInfos;
        this.deleteSource = deleteSource;
        ffmpeg = FFmpeg.getInstance(context.getApplicationContext());
        loadFFMpegBinary();
    }

    /**
     * Returns this so the call can be chained between construction and start().
     */
    public ComposeAudios setCallback(ComposeCallback callback){
        this.callback = callback;
        return this;
    }

    public void start() {
        File file = new File(bgAudioPath);
        // The PCM and AAC intermediates use fixed names in the background audio's directory. Only
        // the result file gets a random UUID name there.
        pcmPath = file.getParent() + File.separator + "append.pcm";
        aacPath = file.getParent() + File.separator + "append.aac";
        resultPath = file.getParent() + File.separator + UUID.randomUUID() + ".mp4";
        Log.i(TAG, "pcmPath : " + pcmPath);
        Log.i(TAG, "aacPath : " + aacPath);
        Log.i(TAG, "resultPath : " + resultPath);
        // Marks the start of the FFmpeg stage for the timing log in onFinish.
        startTime = System.currentTimeMillis();

        if (callback != null){
            callback.onStart();
        }
        final String[] command = getCMD();
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure so that onFinish, which runs when the command ends, skips the
                // encode stage after a failed mix.
                private boolean failed = false;

                @Override
                public void onFailure(String s) {
                    failed = true;
                    Log.i(TAG, "FAILED with output : " + s);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "SUCCESS with output : " + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "onProgress : " + s);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    long time= System.currentTimeMillis();
                    Log.d(TAG, "FFmpeg use time: " +(time-startTime)+"ms");
                    // Restarts the timer so the AAC encode log measures only its own stage.
                    startTime = System.currentTimeMillis();
                    if (failed) {
                        return;
                    }
                    // Chains the encode-and-mux stage onto an AsyncTask, whose onPostExecute sends
                    // the final callback.
                    new EncodeToAACTask().execute();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Load FFMpeg binary
     */
    private void loadFFMpegBinary() {
        try {
            // The handler only overrides onFailure, so a successful load is silent, and a failure
            // after setCallback is reported through the callback.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Log.d(TAG, "loadFFMpegBinary onFailure");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Get Android FFMpeg command
     */
    private String[] getCMD() {
        //input
        String[] command;
        // Used only for the log line. The command that is executed comes from args.
        String cmds = "";
        List<String> args = new ArrayList<String>();
        // -y lets FFmpeg overwrite an append.pcm left by an earlier run.
        cmds += "-y -i " + bgAudioPath;
        Collections.addAll(args, "-y", "-i", bgAudioPath);
        for (int i = 0; i < audioInfos.size(); i++) {
            cmds += " -itsoffset " + audioInfos.get(i).getOffset() + " -i " + audioInfos.get(i).getFilePath();
            args.add("-itsoffset");
            args.add("" + audioInfos.get(i).getOffset());
            args.add("-i");
            args.add("" + audioInfos.get(i).getFilePath());
        }

        //混音并输出pcm
        String mix = "-filter_complex amix=inputs=" + (audioInfos.size() + 1) + ":duration=first:dropout_transition=0 -async 1 -f s16le -ar 44100 -ac 2 -ab 128 -vol 1500 -acodec pcm_s16le";
        cmds += " " + mix + " " + pcmPath;
        // Splitting on single spaces works because mix holds only fixed options separated by one
        // space each.
        Collections.addAll(args, mix.split(" "));
        args.add(pcmPath);

        Log.d(TAG, "cmd: " + cmds);
        // Paths are passed as whole arguments; only the fixed options are split on single spaces.
        command = args.toArray(new String[0]);
        return command;
    }

    /**
     * 编码为aac
     */
    class EncodeToAACTask extends AsyncTask<Void, Double, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Reads pcmPath and writes aacPath. start() on the encoder is assumed to finish before
            // the AAC file is read below.
            AACAudioEncoder aacAudioEncoder = new AACAudioEncoder(pcmPath, aacPath);
            aacAudioEncoder.start();
            // Encoder errors are not surfaced here.
            long time = System.currentTimeMillis();
            Log.d(TAG, "Encode to AAC use time: " + (time - startTime) + "ms");
            startTime = System.currentTimeMillis();
            try {
                Movie originalMovie = MovieCreator.build(fullVedioPath);
                //提取视频轨道
                Track originalTrack = null;
                List<Track> tracks = originalMovie.getTracks();
                // Tracks are matched by the handler type vide. If several match, the last one is
                // used.
                for (Track track : tracks) {
                    String handler = track.getHandler();
                    if (handler.equals("vide")) {
                        originalTrack = track;
                    }
                }
                //提取音频轨道
                Track aacTrackOriginal = new AACTrackImpl(new FileDataSourceImpl(aacPath));
                //合成新轨道
                if (originalTrack != null) {
                    Movie movie = new Movie();
                    movie.addTrack(originalTrack);
                    movie.addTrack(aacTrackOriginal);
                    Container out = new DefaultMp4Builder().build(movie);
                    // The output stream is closed even if writeContainer throws.
                    FileOutputStream fos = new FileOutputStream(new File(resultPath));
                    try {
                        out.writeContainer(fos.getChannel());
                    } finally {
                        fos.close();
                    }

                    time = System.currentTimeMillis();
                    Log.d(TAG, "AAC insert to mp4 use time: " + (time - startTime) + "ms");

                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (callback != null){
                if (aBoolean) {
                    callback.onSuccess(resultPath);
                } else {
                    callback.onFailed();
                }
            }
        }
    }

}
