/*
 * One no-argument callback, onCancel, for the payment cancel screen.
 */
package com.peldevia.paypkg.ui;

/**
 * 支付取消界面
 */
public interface PayUiCllickListener {
    public void onCancel();
}
