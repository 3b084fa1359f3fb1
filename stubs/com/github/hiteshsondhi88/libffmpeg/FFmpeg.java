/*
 * Stand-in for FFmpegAndroid's FFmpeg (com.writingminds:FFmpegAndroid, served): its ffmpeg binary
 * is built for Android devices (bionic linker) and cannot run here, so this class, which takes
 * the served one's place on the class path, hands each command on to Debian's ffmpeg.
 * Callbacks come on the main thread, as the served class delivers them.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Process running;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Checks that ffmpeg can be run here.
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (!new File(FFMPEG).canExecute()) {
            throw new FFmpegNotSupportedException("ffmpeg is not installed at " + FFMPEG);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                handler.onSuccess();
                handler.onFinish();
            }
        });
    }

    /**
     * Runs ffmpeg with the given arguments; each line it prints goes to onProgress, then
     * onSuccess or onFailure with its whole output, then onFinish.
     */
    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        final List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.addAll(Arrays.asList(cmd));
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean ok;
                try {
                    ProcessBuilder pb = new ProcessBuilder(command);
                    pb.redirectErrorStream(true);
                    running = pb.start();
                    running.getOutputStream().close();
                    BufferedReader r = new BufferedReader(new InputStreamReader(running.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = r.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    ok = running.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                    ok = false;
                } finally {
                    running = null;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "FFmpeg").start();
    }
}
