package com.gensee.view;

import android.hardware.Camera;

/**
 * Stand-in for the Gensee live-class SDK's local camera view contract and its listeners.
 */
public interface ILocalVideoView {

    interface OnCameraPermissionListener {
        void onCameraPermission();
    }

    interface OnCameraInfoListener {
        void onPreviewSize(int width, int height);

        void onCameraInfo(Camera camera, Camera.CameraInfo camInfo, int cameraId);
    }
}
