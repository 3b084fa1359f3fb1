/*
 * A GifImageView that switches between several GIF drawables fetched by resource id from
 * GifLoader: a transition GIF, a default GIF and a pressed GIF. setGifs shows the transition
 * first. When that animation completes, it switches to the default, notifies the completion
 * listener and installs a click handler. setDefaultGif shows the default at once and installs the
 * click handler right away. A click shows the pressed GIF, and when that animation completes the
 * view returns to the default. Each drawable is attached to a MultiCallback from GifLoader with
 * this view added, so redraws reach this view.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

import xl.kings.gif.GifLoader;

/**
 * 一个view中多个gif,用于播放转场Gif和默认Gif
 */
public class MuiltDrawableGifViewRenJiao extends GifImageView {
    /**
     * Every call to setGifs or setDefaultGif overwrites these fields. The click and completion
     * listeners read them when they fire, so they use whatever was set last.
     */
    private GifDrawable defaultDrawable;
    private MultiCallback defaultCallback;
    private GifDrawable pressedDrawable;
    private MultiCallback pressedCallback;
    private GifDrawable transitionDrawable;
    private MultiCallback transitionCallback;

    public MuiltDrawableGifViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the transition drawable is checked for null. If it is null, nothing is shown or wired,
     * but the fields are still overwritten.
     */
    public void setGifs(int transitionGif,int lastGif,int lastPressedGif){
        try {
            transitionDrawable = GifLoader.getInstance(getContext()).getGif(transitionGif);
            defaultDrawable = GifLoader.getInstance(getContext()).getGif(lastGif);
            pressedDrawable = GifLoader.getInstance(getContext()).getGif(lastPressedGif);
            transitionCallback = GifLoader.getInstance(getContext()).getCallback(transitionGif);
            defaultCallback = GifLoader.getInstance(getContext()).getCallback(lastGif);
            pressedCallback = GifLoader.getInstance(getContext()).getCallback(lastPressedGif);

            if (transitionDrawable != null) {
                setImageDrawable(transitionDrawable);
                // Clearing first means repeated setGifs calls leave only this one listener on the
                // transition drawable.
                transitionDrawable.clearAnimationListener();
                transitionDrawable.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        if (defaultDrawable != null) {
                            setImageDrawable(defaultDrawable);
                        }
                        if (completeListener!=null){
                            completeListener.onGifTransiteComplete();
                        }
                        // The click handler is installed only after the transition completes, so
                        // this code does not handle taps during the transition. Unlike the handler
                        // in setDefaultGif, this one does not notify gifClickListener.
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pressedDrawable != null) {
                                    setImageDrawable(pressedDrawable);
                                }
                                pressedDrawable.clearAnimationListener();
                                pressedDrawable.addAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationCompleted(int loopNumber) {
                                        if (defaultDrawable != null) {
                                            setImageDrawable(defaultDrawable);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                //多个gif循环使用不同的图片进行播放
                transitionCallback.addView(this);
                // A drawable redraws by invalidating its callback. Through the MultiCallback, each
                // frame invalidates every view added to it, this one included.
                transitionDrawable.setCallback(transitionCallback);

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
     * Notified only by the click handler that setDefaultGif installs, after the pressed GIF is
     * shown.
     */
    private GifClickListener gifClickListener;

    public void setGifClickListener(GifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }
    /**
     * Notified each time the transition animation in setGifs completes, after the default GIF has
     * been set.
     */
    private GifTransiteCompleteListener completeListener;
    public void setCompleteListener(GifTransiteCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface GifClickListener{
        void onGifClick(View v);
    }
    public interface GifTransiteCompleteListener{
        void onGifTransiteComplete();
    }

    /**
     * Skips the transition: shows the default GIF at once and installs the click handler right
     * away. Nothing happens if the default drawable is null.
     */
    public void setDefaultGif(int defaultGif,int pressedGif) {
        try {
            defaultDrawable = GifLoader.getInstance(getContext()).getGif(defaultGif);
            pressedDrawable = GifLoader.getInstance(getContext()).getGif(pressedGif);
            defaultCallback = GifLoader.getInstance(getContext()).getCallback(defaultGif);
            pressedCallback = GifLoader.getInstance(getContext()).getCallback(pressedGif);
            if (defaultDrawable != null) {
                setImageDrawable(defaultDrawable);
                defaultDrawable.clearAnimationListener();
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pressedDrawable != null) {
                            setImageDrawable(pressedDrawable);
                        }
                        // As in setGifs, the listener is cleared first, so only one return to
                        // the default is registered at a time.
                        pressedDrawable.clearAnimationListener();
                        pressedDrawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int loopNumber) {
                                if (defaultDrawable != null) {
                                    setImageDrawable(defaultDrawable);
                                }
                            }
                        });
                        // The listener is told after the pressed GIF is shown, so the switch
                        // happens even when no listener is set.
                        if (gifClickListener != null)
                            gifClickListener.onGifClick(v);
                    }
                });
                //多个gif循环使用不同的图片进行播放
                defaultCallback.addView(this);
                defaultDrawable.setCallback(defaultCallback);

                pressedCallback.addView(this);
                pressedDrawable.setCallback(pressedCallback);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
