package com.zalrino.sunnytask.callback;

import android.os.Message;

/**
 * Receiver of the messages that MyHandler and TTHttpPostRequest deliver.
 */
public interface MyHandlerCallBack {
    void handleMessage(Message msg);
}
