package com.gensee.routine;

/**
 * Stand-in for the Gensee live-class SDK's recording state, sent as its int value.
 */
public enum State {
    S_STOPPED(0);

    private final int value;

    State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
