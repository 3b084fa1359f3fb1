package com.ixdador.libffmpeg.entity;

/**
 * One recorded clip to mix into the background track: its file and the time, in seconds, at which
 * it starts (passed to ffmpeg as -itsoffset).
 */
public class ComposeAudioInfo {

    private String filePath;
    private float offset;

    public ComposeAudioInfo(String filePath, float offset) {
        this.filePath = filePath;
        this.offset = offset;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getOffset() {
        return offset;
    }
}
