/*
 * Stand-in for the oral-evaluation SDK (com.altemex.edu.oraleval.sdk.sep15): a running session.
 * It records 16 kHz mono PCM from the microphone until stopped, scores the recording against
 * the reference text (AudioScorer) and keeps it as a file.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Runs one evaluation on its own thread, started by begin(). It first checks that the reference
 * text yields words, that a network is connected and that microphone permission is granted. It
 * then reads 100 ms chunks from AudioRecord, handing each to onAudioData and, when enabled, to the
 * Vad, until stop() sets the volatile flag or the Vad ends the session. The whole recording is
 * then scored locally by AudioScorer and written to the cache as WAV, or as MP3 made by ffmpeg,
 * before onStop receives the result and file path. Every failure path calls onError through fail
 * and returns at once, so onStop is not called after it.
 */
class OralEvalSession implements IOralEvalSDK, Runnable {

    static final int SAMPLE_RATE = 16000;
    // 100 ms of 16-bit mono audio per read.
    private static final int CHUNK_BYTES = SAMPLE_RATE / 10 * 2;
    private static final String FFMPEG = "/usr/bin/ffmpeg";

    private final Context context;
    private final OralEvalSDKFactory.StartConfig cfg;
    private final ICallback callback;
    private volatile boolean stopRequested;

    OralEvalSession(Context context, OralEvalSDKFactory.StartConfig cfg, ICallback callback) {
        this.context = context;
        this.cfg = cfg;
        this.callback = callback;
    }

    void begin() {
        new Thread(this, "OralEvalSession").start();
    }

    @Override
    public void stop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        List<List<AudioScorer.Word>> lines = AudioScorer.tokenize(cfg.refText);
        if (lines.isEmpty()) {
            fail(SDKError.Category.Unknown_word, "Nothing to evaluate in the reference text", null);
            return;
        }
        if (!networkAvailable()) {
            fail(SDKError.Category.Network, "No network connection", null);
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            fail(SDKError.Category.Device, "No permission to record audio", null);
            return;
        }

        AudioRecord recorder;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, CHUNK_BYTES * 4));
        } catch (RuntimeException e) {
            fail(SDKError.Category.Device, "The microphone cannot be opened", e);
            return;
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        EndReason reason = EndReason.UserAction;
        try {
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(SDKError.Category.Device, "The microphone cannot be opened", null);
                return;
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                fail(SDKError.Category.Device, "The microphone does not record", null);
                return;
            }
            AudioScorer.Vad vad = cfg.vadEnable ? new AudioScorer.Vad(cfg.vadBeforeMs, cfg.vadAfterMs) : null;
            long startNs = System.nanoTime();
            while (!stopRequested) {
                byte[] buffer = new byte[CHUNK_BYTES];
                int n = recorder.read(buffer, 0, buffer.length);
                if (n < 0) {
                    fail(SDKError.Category.Device, "Reading the microphone failed (" + n + ")", null);
                    return;
                }
                if (n > 0) {
                    pcm.write(buffer, 0, n);
                    callback.onAudioData(this, buffer, 0, n);
                    if (vad != null && vad.feed(buffer, n)) {
                        reason = EndReason.VoiceEnd;
                        break;
                    }
                }
                // Keeps to the pace of real time where reads do not block.
                long aheadMs = pcm.size() / (SAMPLE_RATE * 2 / 1000) - (System.nanoTime() - startNs) / 1000000L;
                if (aheadMs > 0 || n == 0) {
                    try {
                        Thread.sleep(Math.max(aheadMs, 10));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            fail(SDKError.Category.Device, "Recording failed", e);
            return;
        } finally {
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // It never started.
            }
            recorder.release();
        }

        byte[] audio = pcm.toByteArray();
        if (audio.length < 2) {
            fail(SDKError.Category.Device, "No audio was recorded", null);
            return;
        }
        String result;
        try {
            result = AudioScorer.score(audio, SAMPLE_RATE, lines, cfg.scoreAdjuest, cfg.serviceType);
        } catch (org.json.JSONException e) {
            fail(SDKError.Category.Server, "The result cannot be written", e);
            return;
        }
        String path;
        try {
            path = save(audio);
        } catch (IOException e) {
            fail(SDKError.Category.Device, "The recording cannot be stored", e);
            return;
        }
        callback.onStop(this, result, false, path, reason);
    }

    private void fail(SDKError.Category category, String message, Throwable cause) {
        callback.onError(this, new SDKError(category, message, cause), null);
    }

    private boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Writes the recording under the app's cache: MP3 (by ffmpeg) or WAV.
     */
    private String save(byte[] audio) throws IOException {
        File dir = new File(context.getCacheDir(), "oraleval");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = (cfg.uid != null ? cfg.uid.replaceAll("[^A-Za-z0-9_-]", "_") + "_" : "")
                + System.currentTimeMillis();
        File file = new File(dir, name + (cfg.mp3Audio ? ".mp3" : ".wav"));
        if (cfg.mp3Audio) {
            writeMp3(audio, file);
        } else {
            writeWav(audio, file);
        }
        return file.getAbsolutePath();
    }

    private static void writeWav(byte[] pcm, File file) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        putInt(header, 4, 36 + pcm.length);
        put(header, 8, "WAVE");
        put(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);              // PCM
        putShort(header, 22, 1);              // mono
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, 2);              // block align
        putShort(header, 34, 16);             // bits per sample
        put(header, 36, "data");
        putInt(header, 40, pcm.length);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(header);
            out.write(pcm);
        } finally {
            out.close();
        }
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void writeMp3(byte[] pcm, File file) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(FFMPEG, "-hide_banner", "-loglevel", "error", "-y",
                "-f", "s16le", "-ar", String.valueOf(SAMPLE_RATE), "-ac", "1", "-i", "pipe:0",
                "-c:a", "libmp3lame", "-b:a", "32k", file.getAbsolutePath());
        pb.redirectErrorStream(true);
        Process process = pb.start();
        final InputStream messages = process.getInputStream();
        final StringBuilder log = new StringBuilder();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] b = new byte[1024];
                int n;
                try {
                    while ((n = messages.read(b)) > 0) {
                        log.append(new String(b, 0, n, "UTF-8"));
                    }
                } catch (IOException ignored) {
                    // The process ended.
                }
            }
        });
        reader.start();
        try {
            OutputStream in = process.getOutputStream();
            in.write(pcm);
            in.close();
            int code = process.waitFor();
            reader.join();
            if (code != 0) {
                throw new IOException("ffmpeg failed (exit " + code + "): " + log.toString().trim());
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException("Interrupted while encoding", e);
        }
    }
}
