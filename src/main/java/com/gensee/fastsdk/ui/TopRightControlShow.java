/*
 * Shows and hides a top bar and a right bar together by sliding them for 400 ms: the top bar along
 * Y by its height and the right bar along X by its width. Both start invisible. A tap on
 * viewwindow while they are hidden and idle slides them in, and once they are shown, a run posted
 * on viewwindow slides them out after 3000 ms. isCotrlShow flips when each animation ends or is
 * cancelled, isInAniming blocks taps mid-animation, and clear cancels the pending auto-hide.
 */
package com.gensee.fastsdk.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.king.percent.support.PercentRelativeLayout;

public class TopRightControlShow implements View.OnClickListener, Runnable {

    PercentRelativeLayout viewwindow, topControl;
    LinearLayout rightControl;

    public TopRightControlShow(PercentRelativeLayout viewwindow, PercentRelativeLayout topControl, LinearLayout rightControl) {
        this.isCotrlShow = false;
        this.viewwindow = viewwindow;
        this.topControl = topControl;
        this.rightControl = rightControl;
        topControl.setVisibility(View.INVISIBLE);
        rightControl.setVisibility(View.INVISIBLE);
        viewwindow.setOnClickListener(this);
    }

    boolean isCotrlShow = false;

    /**
     * Taps only ever show the bars; while the bars are shown or moving, a tap is ignored and
     * hiding is left to the delayed run.
     */
    @Override
    public void onClick(View v) {

        if (isInAniming) {
            return;
        }
        if (isCotrlShow) {
            return;
        }
        if (v == viewwindow) {
            playTogetor(!isCotrlShow);
        }
    }

    boolean isInAniming = false;

    /**
     * Set by clear so that an animation already running when clear is called does not schedule the
     * auto-hide when it ends; each playTogetor resets it.
     */
    boolean cleared = false;


    public void playTogetor(final boolean show) {
        isInAniming = true;
        cleared = false;
        ObjectAnimator animatorA = setTranslationY(topControl, show);
        ObjectAnimator animatorB = setTranslationX(rightControl, show);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorA, animatorB);
        // Both bars are made visible at the start in either direction; hiding leaves them visible
        // but moved off their edges.
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                topControl.setVisibility(View.VISIBLE);
                rightControl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isInAniming = false;
                isCotrlShow = !isCotrlShow;
                // Only a show that was not cleared in the meantime arms the 3000 ms auto-hide.
                if (isCotrlShow && !cleared) {
                    allowAutoDissMiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isInAniming = false;
                isCotrlShow = !isCotrlShow;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet2.setDuration(400);
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.start();
    }

    protected void allowAutoDissMiss() {
        viewwindow.postDelayed(this, 3000);
    }

    /**
     * Restarts the 3000 ms countdown only when the bars are fully shown; removing the callback
     * first keeps a single run pending.
     */
    public void resetAutoDissMissTime() {
        if (isCotrlShow && !isInAniming) {
            viewwindow.removeCallbacks(this);
            allowAutoDissMiss();
        }
    }

    @Override
    public void run() {
        playTogetor(!isCotrlShow);
    }

    WatchFragment watchFragment;

    /**
     * The height is read when the animator is built. For a 120 px tall bar, hiding animates
     * translationY from 0 to -120, moving it up out of place, and showing animates from -120 back
     * to 0.
     */
    public ObjectAnimator setTranslationY(View view, boolean show) {
        ObjectAnimator animatorTranslateY;
        if (!show) {
            animatorTranslateY = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        } else {
            animatorTranslateY = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);

        }
        return animatorTranslateY;
    }

    /**
     * Mirrors setTranslationY on the X axis: with a width of 200, showing slides the bar from 200
     * to 0, in from the right, and hiding slides it from 0 to 200.
     */
    public ObjectAnimator setTranslationX(View view, boolean show) {
        ObjectAnimator animatorTranslateX;
        if (!show) {
            animatorTranslateX = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
        } else {
            animatorTranslateX = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0);
        }
        return animatorTranslateX;
    }

    public void clear() {
        cleared = true;
        viewwindow.removeCallbacks(this);
    }
}
