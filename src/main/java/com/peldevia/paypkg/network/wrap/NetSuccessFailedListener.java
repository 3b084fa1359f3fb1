package com.peldevia.paypkg.network.wrap;

/**
 * Callback pair given the receiver, the URL it used, and either the response text or the failure
 * text.
 */
public interface NetSuccessFailedListener<T> {
    void onSuccess( AbstractNetRecevier object, String Url, String response);
    void onFailed( AbstractNetRecevier object, String Url, String msg);
}
