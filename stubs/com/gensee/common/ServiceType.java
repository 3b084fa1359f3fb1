package com.gensee.common;

/**
 * Stand-in for the Gensee live-class SDK's service type: the kind of room a participant joins.
 * Only the type the app joins with is named here.
 */
public enum ServiceType {
    TRAINING
}
