/*
 * Stand-in for the native AAC encoder (libaacenc) behind AACAudioEncoder: raw PCM in, AAC in
 * ADTS frames out to a file. The encoding is done by Debian's ffmpeg, run as a process.
 */
package com.jalvovex.aacenc;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class AACEncoder {

    private static final String FFMPEG = "/usr/bin/ffmpeg";

    private Process process;
    private OutputStream pcmIn;
    private File log;
    private String outputPath;

    /**
     * Opens an encoder for interleaved little-endian PCM of the given shape, writing the AAC
     * stream to outputPath (replaced if it exists).
     */
    public void init(int bitrate, int channels, int sampleRate, int bitsPerSample, String outputPath) throws IOException {
        String format;
        switch (bitsPerSample) {
            case 8:
                format = "u8";
                break;
            case 16:
                format = "s16le";
                break;
            case 24:
                format = "s24le";
                break;
            case 32:
                format = "s32le";
                break;
            default:
                throw new IllegalArgumentException("Unsupported bits per sample: " + bitsPerSample);
        }
        this.outputPath = outputPath;
        log = File.createTempFile("aacenc", ".log");
        ProcessBuilder pb = new ProcessBuilder(FFMPEG, "-hide_banner", "-loglevel", "error", "-y",
                "-f", format, "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels),
                "-i", "pipe:0",
                "-c:a", "aac", "-b:a", String.valueOf(bitrate),
                "-f", "adts", outputPath);
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.to(log));
        process = pb.start();
        pcmIn = process.getOutputStream();
    }

    /**
     * Feeds PCM to the encoder; may be called any number of times between init and uninit.
     */
    public void encode(byte[] pcm) throws IOException {
        if (pcmIn == null) {
            throw new IllegalStateException("init was not called");
        }
        pcmIn.write(pcm);
    }

    /**
     * Ends the input, waits until the whole stream is written and closes the encoder.
     */
    public void uninit() throws IOException {
        if (process == null) {
            return;
        }
        try {
            pcmIn.close();
            int code = process.waitFor();
            if (code != 0) {
                throw new IOException("ffmpeg could not encode " + outputPath + " (exit " + code + "): "
                        + readLog());
            }
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while encoding " + outputPath, e);
        } finally {
            log.delete();
            process = null;
            pcmIn = null;
        }
    }

    private String readLog() throws IOException {
        StringBuilder sb = new StringBuilder();
        java.io.Reader r = new java.io.InputStreamReader(new java.io.FileInputStream(log), "UTF-8");
        try {
            char[] buf = new char[1024];
            int n;
            while ((n = r.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } finally {
            r.close();
        }
        return sb.toString().trim();
    }
}
