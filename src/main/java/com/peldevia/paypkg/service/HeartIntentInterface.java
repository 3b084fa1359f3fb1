/*
 * The application object implements this to supply the heartbeat settings.
 */
package com.peldevia.paypkg.service;

public interface HeartIntentInterface {
    public HeartIntentEntity getHeartIntentEntity();
}
