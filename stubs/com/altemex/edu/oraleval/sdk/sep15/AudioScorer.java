/*
 * Stand-in for the oral-evaluation SDK (com.altemex.edu.oraleval.sdk.sep15): the scoring. It
 * measures the recording (speech frames by energy, syllable-like energy peaks, loudness over
 * the background) against what reading the reference text takes (its words and their
 * syllables), line by line and word by word.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class AudioScorer {

    static final String VERSION = "sep15-local-1.0";

    // 20 ms frames.
    private static final int FRAME_MS = 20;
    // Pace of a learner reading aloud.
    private static final double SECONDS_PER_SYLLABLE = 0.25;
    // A reading may be this much quicker than that pace before its end counts as left out.
    private static final double FASTEST_PACE = 0.7;
    // An energy peak must rise this much over the dip before it to count as a syllable.
    private static final double PEAK_RISE_DB = 3.0;

    private AudioScorer() {
    }

    /**
     * One word of the reference text (a CJK character counts as a word).
     */
    static final class Word {
        final String text;
        final int syllables;

        Word(String text, int syllables) {
            this.text = text;
            this.syllables = syllables;
        }
    }

    /**
     * The words of each non-empty line of the text; empty when it has none.
     */
    static List<List<Word>> tokenize(String text) {
        List<List<Word>> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        for (String line : text.split("\r\n|\r|\n")) {
            List<Word> words = new ArrayList<>();
            int i = 0;
            while (i < line.length()) {
                int cp = line.codePointAt(i);
                if (isHan(cp)) {
                    words.add(new Word(new String(Character.toChars(cp)), 1));
                    i += Character.charCount(cp);
                } else if (Character.isLetterOrDigit(cp)) {
                    int j = i;
                    while (j < line.length()) {
                        int c = line.codePointAt(j);
                        boolean inner = (c == '\'' || c == '\u2019' || c == '-')
                                && j + 1 < line.length() && Character.isLetterOrDigit(line.codePointAt(j + 1));
                        if (!(Character.isLetterOrDigit(c) && !isHan(c)) && !inner) {
                            break;
                        }
                        j += Character.charCount(c);
                    }
                    String w = line.substring(i, j);
                    words.add(new Word(w, syllables(w)));
                    i = j;
                } else {
                    i += Character.charCount(cp);
                }
            }
            if (!words.isEmpty()) {
                lines.add(words);
            }
        }
        return lines;
    }

    private static boolean isHan(int cp) {
        return Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
    }

    /**
     * Vowel groups of a Latin word (less a silent final e), one per digit, at least one.
     */
    static int syllables(String word) {
        String w = word.toLowerCase(Locale.ROOT);
        int count = 0;
        boolean inVowel = false;
        int letters = 0;
        for (int i = 0; i < w.length(); i++) {
            char c = w.charAt(i);
            if (Character.isDigit(c)) {
                count++;
                inVowel = false;
                continue;
            }
            if (Character.isLetter(c)) {
                letters++;
            }
            boolean vowel = "aeiouy".indexOf(c) >= 0;
            if (vowel && !inVowel) {
                count++;
            }
            inVowel = vowel;
        }
        if (count > 1 && w.endsWith("e") && !w.endsWith("le") && !w.endsWith("ee")) {
            count--;
        }
        if (count == 0) {
            count = Math.max(1, letters / 3);
        }
        return count;
    }

    /**
     * Energy of each frame in dB below full scale.
     */
    private static double[] frameDb(byte[] pcm, int sampleRate) {
        int frameSamples = sampleRate * FRAME_MS / 1000;
        int samples = pcm.length / 2;
        int frames = samples / frameSamples;
        if (frames == 0 && samples > 0) {
            frames = 1;
            frameSamples = samples;
        }
        double[] db = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int s = f * frameSamples; s < (f + 1) * frameSamples; s++) {
                int v = (short) ((pcm[2 * s] & 0xff) | (pcm[2 * s + 1] << 8));
                sum += (double) v * v;
            }
            double meanSquare = sum / frameSamples / (32768.0 * 32768.0);
            db[f] = 10 * Math.log10(meanSquare + 1e-10);
        }
        return db;
    }

    /**
     * Level that separates speech from background: 10 dB over the quietest tenth of the frames,
     * kept between -50 and -35 dBFS.
     */
    private static double threshold(double floor) {
        return Math.min(-35, Math.max(-50, floor + 10));
    }

    /**
     * Speech frames, with gaps of up to 40 ms closed and bursts under 60 ms dropped.
     */
    private static boolean[] voiced(double[] db, double threshold) {
        int n = db.length;
        boolean[] v = new boolean[n];
        for (int f = 0; f < n; f++) {
            v[f] = db[f] > threshold;
        }
        int last = -1;
        for (int f = 0; f < n; f++) {
            if (v[f]) {
                if (last >= 0 && f - last > 1 && f - last <= 3) {
                    for (int g = last + 1; g < f; g++) {
                        v[g] = true;
                    }
                }
                last = f;
            }
        }
        int f = 0;
        while (f < n) {
            if (!v[f]) {
                f++;
                continue;
            }
            int g = f;
            while (g < n && v[g]) {
                g++;
            }
            if (g - f < 3) {
                for (int h = f; h < g; h++) {
                    v[h] = false;
                }
            }
            f = g;
        }
        return v;
    }

    /**
     * The measurements over frames [from, to) of the recording; frames past its end are silence.
     */
    private static final class Span {
        int frames;
        int voicedFrames;
        int peaks;
        double voicedDbSum;
    }

    private static Span measure(double[] db, double[] smooth, boolean[] voiced, double threshold,
                                int from, int to) {
        Span s = new Span();
        s.frames = Math.max(0, to - from);
        double dip = threshold;
        for (int f = Math.max(0, from); f < Math.min(to, db.length); f++) {
            if (!voiced[f]) {
                dip = Math.min(dip, smooth[f]);
                continue;
            }
            s.voicedFrames++;
            s.voicedDbSum += db[f];
            dip = Math.min(dip, smooth[f]);
            boolean top = (f == 0 || smooth[f] >= smooth[f - 1])
                    && (f == db.length - 1 || smooth[f] > smooth[f + 1]);
            if (top && smooth[f] - dip >= PEAK_RISE_DB) {
                s.peaks++;
                dip = smooth[f];
            }
        }
        return s;
    }

    private static double match(int found, int expected) {
        int most = Math.max(found, expected);
        return most == 0 ? 0 : 1.0 - (double) Math.abs(found - expected) / most;
    }

    private static double clamp01(double v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    private static double adjust(double raw, float scoreAdjust) {
        double a = scoreAdjust > 0 ? scoreAdjust : 1.0;
        return Math.pow(clamp01(raw), 1.0 / a);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /**
     * Scores the recording (16-bit mono little-endian PCM) against the lines of the text; the
     * JSON form is described at IOralEvalSDK.ICallback.onStop.
     */
    static String score(byte[] pcm, int sampleRate, List<List<Word>> lines, float scoreAdjust,
                        String serviceType) throws JSONException {
        double[] db = frameDb(pcm, sampleRate);
        int n = db.length;
        double[] sorted = Arrays.copyOf(db, n);
        Arrays.sort(sorted);
        double floor = sorted[(int) (0.1 * (n - 1))];
        double threshold = threshold(floor);
        boolean[] voiced = voiced(db, threshold);
        double[] smooth = new double[n];
        for (int f = 0; f < n; f++) {
            double sum = 0;
            int cnt = 0;
            for (int g = Math.max(0, f - 1); g <= Math.min(n - 1, f + 1); g++) {
                sum += db[g];
                cnt++;
            }
            smooth[f] = sum / cnt;
        }

        int first = -1;
        int last = -1;
        for (int f = 0; f < n; f++) {
            if (voiced[f]) {
                if (first < 0) {
                    first = f;
                }
                last = f;
            }
        }

        int totalSyllables = 0;
        for (List<Word> line : lines) {
            for (Word w : line) {
                totalSyllables += w.syllables;
            }
        }
        double framesPerSyllable = SECONDS_PER_SYLLABLE * 1000 / FRAME_MS;
        // The text is laid over the speech from its first frame; a reading much shorter than the
        // text takes leaves the later words over silence.
        double length = first < 0 ? 0
                : Math.max(last - first + 1, totalSyllables * framesPerSyllable * FASTEST_PACE);
        double framesPerUnit = totalSyllables == 0 ? 0 : length / totalSyllables;

        JSONArray jsonLines = new JSONArray();
        int done = 0;
        for (List<Word> line : lines) {
            int lineSyllables = 0;
            for (Word w : line) {
                lineSyllables += w.syllables;
            }
            int lineFrom = first + (int) Math.round(done * framesPerUnit);
            int lineTo = first + (int) Math.round((done + lineSyllables) * framesPerUnit);

            JSONArray jsonWords = new JSONArray();
            int wordDone = done;
            for (Word w : line) {
                double wordScore = 0;
                if (first >= 0) {
                    int from = first + (int) Math.round(wordDone * framesPerUnit);
                    int to = Math.max(from + 1, first + (int) Math.round((wordDone + w.syllables) * framesPerUnit));
                    Span s = measure(db, smooth, voiced, threshold, from, to);
                    double raw = 0.6 * s.voicedFrames / s.frames + 0.4 * match(s.peaks, w.syllables);
                    wordScore = s.voicedFrames == 0 ? 0 : 10 * adjust(raw, scoreAdjust);
                }
                wordDone += w.syllables;
                JSONObject jw = new JSONObject();
                jw.put("text", w.text);
                jw.put("score", round1(wordScore));
                jsonWords.put(jw);
            }

            double lineScore = 0;
            if (first >= 0) {
                Span s = measure(db, smooth, voiced, threshold, lineFrom, Math.max(lineFrom + 1, lineTo));
                if (s.voicedFrames > 0) {
                    // Fluency: speech time against what the syllables take, full between half
                    // and twice that.
                    double ratio = s.voicedFrames / (lineSyllables * framesPerSyllable);
                    double fluency = ratio < 0.5 ? ratio / 0.5 : (ratio > 2 ? 2 / ratio : 1);
                    // Completeness: syllable-like peaks heard against syllables in the text.
                    double completeness = match(s.peaks, lineSyllables);
                    // Clarity: how far the speech stands above the background.
                    double clarity = clamp01((s.voicedDbSum / s.voicedFrames - floor - 6) / 20);
                    double raw = 0.4 * completeness + 0.35 * fluency + 0.25 * clarity;
                    lineScore = 100 * adjust(raw, scoreAdjust);
                }
            }
            done += lineSyllables;

            JSONObject jl = new JSONObject();
            jl.put("score", round1(lineScore));
            jl.put("words", jsonWords);
            jsonLines.put(jl);
        }

        JSONObject result = new JSONObject();
        result.put("version", VERSION);
        if (serviceType != null) {
            result.put("serviceType", serviceType);
        }
        result.put("lines", jsonLines);
        return result.toString();
    }

    /**
     * Voice detection while recording: says when the speech has ended (a silence of afterMs
     * after it) or never began (beforeMs without it).
     */
    static final class Vad {
        private final long beforeMs;
        private final long afterMs;
        private double floor = 0;
        private long elapsedMs;
        private long speechMs;
        private long silenceMs;
        private boolean started;

        Vad(long beforeMs, long afterMs) {
            this.beforeMs = beforeMs;
            this.afterMs = afterMs;
        }

        /**
         * Takes the next chunk of 16 kHz PCM; true when the session should end.
         */
        boolean feed(byte[] pcm, int len) {
            byte[] chunk = len == pcm.length ? pcm : Arrays.copyOf(pcm, len);
            double[] db = frameDb(chunk, OralEvalSession.SAMPLE_RATE);
            for (double d : db) {
                floor = Math.min(floor, d);
                boolean speech = d > threshold(floor);
                elapsedMs += FRAME_MS;
                if (speech) {
                    speechMs += FRAME_MS;
                    silenceMs = 0;
                    // 60 ms of speech in a row starts the utterance.
                    if (speechMs >= 60) {
                        started = true;
                    }
                } else {
                    speechMs = 0;
                    silenceMs += FRAME_MS;
                }
                if (started ? silenceMs >= afterMs : elapsedMs >= beforeMs) {
                    return true;
                }
            }
            return false;
        }
    }
}
