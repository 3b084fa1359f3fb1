/*
 * Stand-in for the oral-evaluation SDK (com.altemex.edu.oraleval.sdk.sep15): starts sessions.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;

public class OralEvalSDKFactory {

    /**
     * Starts recording at once and returns the running session; everything else arrives through
     * the callback.
     */
    public static IOralEvalSDK start(Context context, StartConfig cfg, IOralEvalSDK.ICallback callback) {
        OralEvalSession session = new OralEvalSession(context.getApplicationContext(), cfg, callback);
        session.begin();
        return session;
    }

    /**
     * What to evaluate and how to record it.
     */
    public static class StartConfig {
        final String refText;
        String uid;
        boolean vadEnable = false;
        long vadAfterMs = 1500;
        long vadBeforeMs = 3000;
        boolean mp3Audio = false;
        float scoreAdjuest = 1.0f;
        String serviceType;

        /**
         * refText is what the user is to read; lines of it are scored one by one.
         */
        public StartConfig(String refText) {
            this.refText = refText;
        }

        /** Names the recording file. */
        public void setUid(String uid) {
            this.uid = uid;
        }

        /** When on, the session ends by itself after the speech ends (or never starts). */
        public void setVadEnable(boolean vadEnable) {
            this.vadEnable = vadEnable;
        }

        /** With voice detection on: the silence after speech that ends the session. */
        public void setVadAfterMs(long vadAfterMs) {
            this.vadAfterMs = vadAfterMs;
        }

        /** With voice detection on: how long to wait for speech to start. */
        public void setVadBeforeMs(long vadBeforeMs) {
            this.vadBeforeMs = vadBeforeMs;
        }

        /** Keep the recording as MP3 instead of WAV. */
        public void setMp3Audio(boolean mp3Audio) {
            this.mp3Audio = mp3Audio;
        }

        /**
         * Leniency of the scores: each raw score r (0..1) is reported as r^(1/adjust), so values
         * above 1 raise the scores of imperfect readings and 1 leaves them as measured.
         */
        public void setScoreAdjuest(float scoreAdjuest) {
            this.scoreAdjuest = scoreAdjuest;
        }

        /** The evaluation service asked for; reported back in the result. */
        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }
    }
}
