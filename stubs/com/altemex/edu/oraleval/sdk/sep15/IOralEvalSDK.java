/*
 * Stand-in for the oral-evaluation SDK (com.altemex.edu.oraleval.sdk.sep15): one evaluation
 * session, which records from the microphone and scores the reading of a reference text.
 */
package com.altemex.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {

    /**
     * Ends the recording; the session then scores it and calls ICallback.onStop. Does nothing
     * once the session has ended.
     */
    void stop();

    /**
     * Why a session ended.
     */
    enum EndReason {
        /** stop() was called. */
        UserAction,
        /** Voice detection ended it (see StartConfig.setVadEnable). */
        VoiceEnd
    }

    /**
     * Error of the offline engine, which this SDK does not have: always null in onError.
     */
    class OfflineSDKError {
    }

    /**
     * Called on the session's own thread, not on the main thread.
     */
    interface ICallback {

        /**
         * A chunk of the recording: 16 kHz, mono, 16-bit little-endian PCM.
         */
        void onAudioData(IOralEvalSDK sdk, byte[] buffer, int offset, int len);

        /**
         * The session ended with a score. result is JSON:
         * {"version": ..., "lines": [{"score": 0..100, "words": [{"text": ..., "score": 0..10}]}]}
         * with one line per line of the reference text and one word per word (or CJK character)
         * of it. offline is false (the online service's path). audioPath is the local file of the
         * recording (MP3 when StartConfig.setMp3Audio(true), else WAV).
         */
        void onStop(IOralEvalSDK sdk, String result, boolean offline, String audioPath, EndReason reason);

        /**
         * The session ended without a score.
         */
        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);
    }
}
