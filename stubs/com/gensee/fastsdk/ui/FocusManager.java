package com.gensee.fastsdk.ui;

import android.hardware.Camera;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Gensee live-class SDK's camera focus helper. It keeps the camera info it is
 * given; no camera is opened here, so there is nothing to focus.
 */
public class FocusManager {

    private final Fragment fragment;
    private Camera.CameraInfo cameraInfo;

    public FocusManager(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCameraInfo(Camera.CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
