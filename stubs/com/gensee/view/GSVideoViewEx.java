package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.media.RenderMode;

/**
 * Stand-in for the Gensee live-class SDK's remote video view. No video reaches this machine, so
 * the view only shows its background.
 */
public class GSVideoViewEx extends View {

    private RenderMode renderMode;

    public GSVideoViewEx(Context context) {
        super(context);
    }

    public GSVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /** Clears the picture back to the plain default (black) frame. */
    public void renderDefault() {
        setBackgroundColor(Color.BLACK);
    }
}
