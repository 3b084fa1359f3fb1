/*
 * Reports a payment outcome with its PayDescEntity; a success also carries a message.
 */
package com.peldevia.paypkg.ui;

import com.peldevia.paypkg.PayDescEntity;

public interface PayStateListener {

    public void onSuccess(PayDescEntity payDesc, String message);

    public void onFailed(PayDescEntity payDesc);

}
