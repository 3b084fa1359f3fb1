package com.zalrino.sunnytask.bean;

/**
 * The learner's recording of one sentence in a follow-reading question: its URL, score, spent
 * time, and type "1" for the sentence currently selected.
 */
public class MyVoice {
    private String url;
    private int score;
    private String m2Time;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Scores from records arrive as text; an empty text counts as 0.
     */
    public void setScore(String score) {
        this.score = (score == null || score.trim().length() == 0) ? 0 : Math.round(Float.parseFloat(score.trim()));
    }

    public String getM2Time() {
        return m2Time;
    }

    public void setM2Time(String m2Time) {
        this.m2Time = m2Time;
    }

    public void setM2Time(int m2Time) {
        this.m2Time = String.valueOf(m2Time);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
