package com.zalrino.sunnytask.callback;

import android.content.Context;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

/**
 * SDK callback handed to VoiceEvaluate.setCallback; it passes the recorded audio, the final result
 * and errors of one evaluation on to the holder's MyCallBack. The SDK calls it from its own
 * thread, so MyCallBack implementations post to a handler before touching views.
 */
public class EvaluateCallBack implements IOralEvalSDK.ICallback {

    private Context context;
    private MyCallBack myCallBack;

    public EvaluateCallBack(Context context, MyCallBack myCallBack) {
        this.context = context;
        this.myCallBack = myCallBack;
    }

    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int len) {
        if (myCallBack != null) {
            myCallBack.onAudioData(iOralEvalSDK, bytes, offset, len);
        }
    }

    @Override
    public void onStop(IOralEvalSDK iOralEvalSDK, String result, boolean offline, String url,
                       IOralEvalSDK.EndReason endReason) {
        if (myCallBack != null) {
            myCallBack.onStop(iOralEvalSDK, result, offline, url, endReason);
        }
    }

    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
        if (myCallBack != null) {
            myCallBack.onError(iOralEvalSDK, sdkError, offlineSDKError);
        }
    }

    /**
     * What a question holder wants to hear from one evaluation.
     */
    public interface MyCallBack {
        void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int len);

        void onStop(IOralEvalSDK iOralEvalSDK, String result, boolean offline, String url,
                    IOralEvalSDK.EndReason endReason);

        void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError);
    }
}
