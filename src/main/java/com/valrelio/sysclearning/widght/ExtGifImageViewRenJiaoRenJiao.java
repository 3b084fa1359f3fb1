/*
 * Shows one GIF, or a default and a pressed GIF, taking both the drawables and their
 * MultiCallbacks from GifLoaderRenJiao by resource id. With two GIFs, the default one is shown,
 * and a click swaps in the pressed GIF. When the pressed drawable reports that its animation
 * completed, the default GIF returns and the completion listener is told. The view is added to
 * each drawable's shared callback, so one loaded drawable can redraw several views. Both listeners
 * are read only when events fire, so they can be set before or after setGifs.
 */
package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.valrelio.sysclearning.utils.GifLoaderRenJiao;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class ExtGifImageViewRenJiaoRenJiao extends GifImageView {
    /**
     * Filled by setGifs or setGif. setGif replaces only the default pair and leaves
     * pressedDrawable as it was.
     */
    private GifDrawable defaultDrawable, pressedDrawable;
    private MultiCallback defaultCallback, pressedCallback;
    private GifClickListener gifClickListener;
    private GifAnimationCompletedListener gifAnimationCompletedListener;

    public ExtGifImageViewRenJiaoRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface GifClickListener {
        void onGifClick(View gifImageView);
    }

    public interface GifAnimationCompletedListener {
        void onGifAnimationCompleted();
    }

    public void setGifAnimationCompletedListener(GifAnimationCompletedListener gifAnimationCompletedListener) {
        this.gifAnimationCompletedListener = gifAnimationCompletedListener;
    }

    public void setGifClickListener(GifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }

    /**
     * No drawable is shown and no click handler is installed unless both drawables are non-null. A
     * Resources.NotFoundException is caught and printed.
     */
    public void setGifs(int defaultGif, int pressedGif) {
        try {
            defaultDrawable = GifLoaderRenJiao.getInstance(getContext()).getGif(defaultGif);
            pressedDrawable = GifLoaderRenJiao.getInstance(getContext()).getGif(pressedGif);
            defaultCallback = GifLoaderRenJiao.getInstance(getContext()).getCallback(defaultGif);
            pressedCallback = GifLoaderRenJiao.getInstance(getContext()).getCallback(pressedGif);
            if (defaultDrawable != null && pressedDrawable != null) {
                setImageDrawable(defaultDrawable);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pressedDrawable != null) {
                            setImageDrawable(pressedDrawable);
                            // Drops the listener added by the previous click, so repeated clicks
                            // don't stack listeners and report completion more than once.
                            pressedDrawable.clearAnimationListener();
                            pressedDrawable.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int loopNumber) {
                                    setImageDrawable(defaultDrawable);
                                    if (gifAnimationCompletedListener != null) {
                                        gifAnimationCompletedListener.onGifAnimationCompleted();
                                    }
                                }
                            });
                        }
                        // The client listener runs on every click, after the pressed GIF has been
                        // swapped in.
                        if (gifClickListener != null) {
                            gifClickListener.onGifClick(v);
                        }
                    }
                });
                // Adding this view to the shared callback and making that callback the drawable's
                // callback lets each frame invalidate this view along with the other views
                // registered on it.
                defaultCallback.addView(this);
                defaultDrawable.setCallback(defaultCallback);
                pressedCallback.addView(this);
                pressedDrawable.setCallback(pressedCallback);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a single GIF with no click swap. A click listener set earlier by setGifs stays
     * attached.
     */
    public void setGif(int defaultGif) {
        try {
            defaultDrawable = GifLoaderRenJiao.getInstance(getContext()).getGif(defaultGif);
            defaultCallback = GifLoaderRenJiao.getInstance(getContext()).getCallback(defaultGif);
            if (defaultDrawable != null) {
                setImageDrawable(defaultDrawable);
                defaultCallback.addView(this);
                defaultDrawable.setCallback(defaultCallback);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public GifDrawable getDefaultDrawable() {
        return defaultDrawable;
    }

    /**
     * Uses setBackground from Jelly Bean on and setBackgroundDrawable below it. Any exception
     * thrown is ignored.
     */
    @Override
    public void setBackground(Drawable drawable) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                super.setBackground(drawable);
            else
                super.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
    }

}
