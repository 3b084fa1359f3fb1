package com.gensee.media;

/**
 * Stand-in for the Gensee live-class SDK's video render mode.
 */
public enum RenderMode {
    RM_FILL_CENTER_CROP
}
