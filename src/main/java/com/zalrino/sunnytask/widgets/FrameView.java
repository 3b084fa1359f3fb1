/*
 * Keeps one ImageView and its frame animation in static fields, so any caller can start or stop
 * the current animation without holding the view. getInstance attaches the animation as the
 * background and pairs with stop, which resets the background. getInstance2 attaches it as the
 * image and pairs with stop2, which resets the image. Each getInstance call replaces the previous
 * view, and start and stop do nothing until one has run.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixvolio.syslearning.R;

public class FrameView extends View {


    static ImageView mImageView = null;
    static AnimationDrawable mAnimationDrawable = null;

    public FrameView(Context context) {
        super(context);
    }

    public static void getInstance(ImageView imageView){
        mImageView = imageView;
        mImageView.setBackgroundResource(R.anim.frameanimation);
        mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
    }
    public static void getInstance2(ImageView imageView){
        mImageView = imageView;
        mImageView.setImageResource(R.anim.m28listen);
        mAnimationDrawable = (AnimationDrawable) mImageView.getDrawable();
    }

    public static void start(){
        if (mAnimationDrawable != null){
            mAnimationDrawable.start();
        }
    }

    public static void stop(){
        if (mAnimationDrawable != null){
            mAnimationDrawable.stop() ;
        }
        if (mImageView != null) {
            mImageView.setBackgroundResource(R.drawable.voice_img3);
        }
    }
    public static void stop2(){
        if (mAnimationDrawable != null){
            mAnimationDrawable.stop() ;
        }
        if (mImageView != null) {
            mImageView.setImageResource(R.drawable.listen3);
        }
    }

    /**
     * Clears both static references so they no longer hold the view and, through it, its context.
     */
    public static void onDestrory(){
        mAnimationDrawable = null;
        mImageView = null;
    }

}
