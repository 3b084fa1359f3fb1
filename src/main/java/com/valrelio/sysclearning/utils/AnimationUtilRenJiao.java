/*
 * Static helpers that start property animations on a View through the nineoldandroids
 * ObjectAnimator and AnimatorSet classes, animating scaleX, scaleY, rotation, translationX,
 * translationY and alpha. Each call builds new animators, starts them at once and returns nothing.
 * The zoom-in and zoom-out pair share state through the view's tag: each stores its running
 * AnimatorSet there, and each first cancels the set left by the previous call, so the two calls
 * can alternate on the same view.
 */
package com.valrelio.sysclearning.utils;

import android.view.View;

import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationUtilRenJiao {

    /***张合动画***/
    public static void setScale(View view) {
        // Both axes pass through the same five keyframes and peak at 1.2 midway; with a 600 ms
        // cycle, INFINITE repeat and RESTART mode, the pulse keeps looping until other code
        // cancels it.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f, 1.2f, 1.1f, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f, 1.2f, 1.1f, 1);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator1.setDuration(600);
        animator1.setRepeatMode(ObjectAnimator.RESTART);

        animator2.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setDuration(600);
        animator2.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setTarget(view);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /***缩小动画***/
    public static void setMinScale(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet overrides each child's duration, so the shrink to
        // 0.8 and the return to 1.0 take 1200 ms in total.
        animatorSet.setDuration(1200);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    /***摇摆动画**/
    public static void setRotate(View view, int from, int to) {
        // from and to are degrees, widened from int to float.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from,to);
        animator.setDuration(350);
        animator.start();
    }

    /***位移动画**/
    public static void setTranslationX(View view) {
        // Six keyframes give five equal steps of 2000 ms across the 10000 ms cycle; the last step
        // runs from 0 to 0, so the view holds still for 2 s before the two 50 px nudges to the
        // left repeat.
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(view, "translationX", 0, -50, 0, -50, 0,0);
        outAnim.setDuration(10000);
        outAnim.setRepeatCount(ObjectAnimator.INFINITE);
        outAnim.setRepeatMode(ObjectAnimator.RESTART);
        outAnim.start();
    }

    /**垂直位移动画**/
    public static void setTranslationY(View view, float... values){
        // values are translationY keyframes in pixels, played over 800 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", values);
        translationY.setDuration(800);
        translationY.start();
    }

    /***放大缩小位移动画**/
    public static void setScaleAndTranXY(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2.0f, 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2.0f, 0.8f, 1.0f);
        // These two animators run from 0 to 0, so translation stays at zero for the 2000 ms while
        // the scale goes from 1 to 2, then to 0.8, then back to 1.
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", -0.0f, 0.0f);
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", 0f, 0f);

        AnimatorSet set=new AnimatorSet();
        set.setDuration(2000);
        set.setTarget(view);
        set.playTogether(scaleX, scaleY, transX,transY);
        set.start();
    }

    /**点读相关组件*/
    /**放大动画**/
    public static void setDianduAreaZoomIn(View view, DialogButtonConfigRenJiao buttonConfig, float cmprXScale, float cmprYScale) {
        Object tag = view.getTag();
        AnimatorSet animatorSet=null;
        if(tag!=null){
            // The tag is expected to hold the AnimatorSet stored by the last zoom call; any other
            // non-null tag would fail this cast. Cancelling it stops a half-finished zoom from
            // competing with the new one.
            animatorSet=(AnimatorSet)tag;
            animatorSet.cancel();

        }
        // clearAnimation affects android.view.animation animations, not the property animator set
        // cancelled above.
        view.clearAnimation();
        view.setSelected(true);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,buttonConfig.getMulriple());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,buttonConfig.getMulriple());

        // The offset is scaled per axis; for example, getOffsetX() of 40 with cmprXScale 1.5 moves
        // the view 60 px.
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", 0, buttonConfig.getOffsetX()*cmprXScale);
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", 0, (buttonConfig.getOffsetY())*cmprYScale);

        AnimatorSet set=new AnimatorSet();
        set.setTarget(view);
        set.setDuration(500);
        set.playTogether(animatorX, animatorY,transX,transY);
        set.start();
        // The set is saved here so the next zoom-in or zoom-out on this view can cancel it.
        view.setTag(set);

    }

    /**缩小动画**/
    public static void setDianduAreaZoomOut(View view, DialogButtonConfigRenJiao buttonConfig, float cmprXScale, float cmprYScale) {
        Object tag = view.getTag();
        AnimatorSet animatorSet=null;
        if(tag!=null){
            animatorSet=(AnimatorSet)tag;
            animatorSet.cancel();
        }
        view.clearAnimation();
        view.setSelected(false);
        // The scale starts from the full multiple, whatever scale the cancelled set had reached,
        // so the view can jump before it shrinks back.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", buttonConfig.getMulriple(), 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", buttonConfig.getMulriple(), 1.0f);
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", buttonConfig.getOffsetX()*cmprXScale, 0);
        ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", (buttonConfig.getOffsetY())*cmprYScale, 0);

        // Alpha falls from 1 to 0 along with the shrink, so the view ends fully transparent.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        AnimatorSet set=new AnimatorSet();
        set.setTarget(view);
        set.setDuration(500);
        set.playTogether(animatorX, animatorY,transX,transY,alphaAnimator);
        set.start();
        view.setTag(set);
    }

}
