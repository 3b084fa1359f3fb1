/*
 * Callback that receives the raw result string when a payment finishes; AliPayUtil calls it on the
 * UI thread.
 */
package com.peldevia.paypkg;

public interface PayResultInterface {
    void onResult(String payCompleteMessage);
}
