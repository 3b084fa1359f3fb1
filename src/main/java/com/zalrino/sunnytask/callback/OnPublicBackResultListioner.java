/*
 * Listener whose onBack callback is invoked when back is pressed.
 */
package com.zalrino.sunnytask.callback;

public interface OnPublicBackResultListioner {
    /***
     * 返回键的回调
     */
    void onBack();
}
