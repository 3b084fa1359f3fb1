package com.valrelio.sysclearning.module;

import com.nineoldandroids.animation.Animator;

/**
 * Empty Animator listener, so callers override only the callbacks they need.
 */
public class SimpleAnimatorListenerRenJiao implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
