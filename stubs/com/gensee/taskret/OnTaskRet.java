package com.gensee.taskret;

/**
 * Stand-in for the Gensee live-class SDK's task result callback: whether the request went
 * through, a result code and a text.
 */
public interface OnTaskRet {
    void onTaskRet(boolean ret, int code, String info);
}
