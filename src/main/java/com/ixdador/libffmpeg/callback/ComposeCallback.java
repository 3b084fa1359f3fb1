/*
 * Receives start, progress, result-path and failure notices from an audio composition job.
 */
package com.ixdador.libffmpeg.callback;

public interface ComposeCallback {
    void onStart();
    void onProgress(int progress);
    void onSuccess(String path);
    void onFailed();
}
