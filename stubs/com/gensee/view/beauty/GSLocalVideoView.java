package com.gensee.view.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.view.ILocalVideoView;

/**
 * Stand-in for the Gensee live-class SDK's local camera view. No video is captured or published
 * here, so the camera is never opened and the listeners are only kept.
 */
public class GSLocalVideoView extends View implements ILocalVideoView {

    private boolean hardEncode;
    private OnCameraInfoListener cameraInfoListener;
    private OnCameraPermissionListener cameraPermissionListener;

    public GSLocalVideoView(Context context) {
        super(context);
    }

    public GSLocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void setOnCameraInfoListener(OnCameraInfoListener listener) {
        this.cameraInfoListener = listener;
    }

    public void setOnCameraPermissionListener(OnCameraPermissionListener listener) {
        this.cameraPermissionListener = listener;
    }
}
