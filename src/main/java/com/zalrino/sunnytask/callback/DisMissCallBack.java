/*
 * Single-method callback run for handling after a dialog is dismissed.
 */
package com.zalrino.sunnytask.callback;

/**
 * Dialog隐藏后的处理
 */
public interface DisMissCallBack {
    void dismissDailog();
}
