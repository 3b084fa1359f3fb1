/*
 * Drives the sea-scene animation around a speaking recording: two pairs of background images
 * scroll sideways without end, the crab and fish GIFs loop, and a result GIF picked from the score
 * plays at the end. The constructor fills the @InV fields from the given view.
 * exectueDubRecordAnim restarts scrolling and waits for the current crab GIF to finish a loop. It
 * then swaps in one-shot progress GIFs and, one second later, runs doNextResult. When the result
 * GIF completes, the scene is reset by initStatic and the listener's onNext is called.
 * seaAnimators holds the running scroll animators so each restart can cancel the previous ones
 * first.
 */
package com.valrelio.sysclearning.module.speak;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.valrelio.sysclearning.module.SimpleAnimatorListenerRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpeakActionAnimationBackRenJiao {

	/**
	 * onNext fires once, after the result GIF finishes and the scene has been reset to static
	 * images.
	 */
	public interface DubRecordAnimListener {
		public void onNext();
	}

	@InV(id = R.id.fuction_speak_action_sea_lang)
	ImageView fuction_speak_action_sea_lang;// 背景动画
	@InV(id = R.id.fuction_speak_action_sea_lang_copy)
	ImageView fuction_speak_action_sea_lang_copy;// 背景动画复制
	@InV(id = R.id.fuction_speak_action_sea_lang_0)
	ImageView fuction_speak_action_sea_lang_0;// 背景动画
	@InV(id = R.id.fuction_speak_action_sea_lang_0_copy)
	ImageView fuction_speak_action_sea_lang_0_copy;// 背景动画复制
	@InV(id = R.id.fuction_speak_action_sea_xie_normal)
	GifImageView fuction_speak_action_sea_xie_normal;// 蟹
	@InV(id = R.id.fuction_speak_action_sea_yu_normal)
	GifImageView fuction_speak_action_sea_yu_normal;// 鱼
	@InV(id = R.id.fuction_speak_action_sea_yu_result)
	GifImageView fuction_speak_action_sea_yu_result;// 结果
	View view;
	SpeakActionFragmentRenJiao speakActionFragment;
	public Activity rootActivity;
	/**
	 * Only infinite scroll animators go here; cancelling and clearing them before each restart
	 * keeps duplicate animators from stacking on the same views.
	 */
	private final List<ObjectAnimator> seaAnimators = new ArrayList<ObjectAnimator>();

	/**
	 * rootActivity is read once here from the fragment, so the fragment must already be attached
	 * when this is constructed.
	 */
	public SpeakActionAnimationBackRenJiao(
			SpeakActionFragmentRenJiao speakActionFragment, View view) {
		this.speakActionFragment = speakActionFragment;
		this.rootActivity = speakActionFragment.getActivity();
		HelperUtil.injectView(this, view, R.id.class);
	}

	/**
	 * Exceptions from cancelling are ignored so the reset to static drawables still runs.
	 */
	public void initStatic() {
		try {
			cancelSeaAnimators();
		} catch (Exception e) {
		}
		initNormalStaticDrawable();
	}

	private void cancelSeaAnimators() {
		for (ObjectAnimator animator : seaAnimators) {
			animator.cancel();
		}
		seaAnimators.clear();
	}

	/**
	 * The crab and fish images are swapped to static drawables only after the 500 ms fade of the
	 * result view ends.
	 */
	private void initNormalStaticDrawable() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
				fuction_speak_action_sea_yu_result, "alpha", 1f, 0f);
		objectAnimator.addListener(new SimpleAnimatorListenerRenJiao() {

			public void onAnimationEnd(Animator arg0) {
				super.onAnimationEnd(arg0);
				fuction_speak_action_sea_yu_result.setVisibility(View.INVISIBLE);
				fuction_speak_action_sea_xie_normal
						.setImageDrawable(rootActivity.getResources()
								.getDrawable(
										R.drawable.fuction_speak_action_sea_xie_normal_static));
				fuction_speak_action_sea_yu_normal
						.setImageDrawable(rootActivity.getResources()
								.getDrawable(
										R.drawable.fuction_speak_action_sea_yu_normal_static));
			}

		});
		objectAnimator.setDuration(500);
		objectAnimator.start();
	}

	public void initAnimation() {
		cancelSeaAnimators();
		setTranslationX(fuction_speak_action_sea_lang);
		setTranslationXCopy(fuction_speak_action_sea_lang_copy);
		setTranslationX(fuction_speak_action_sea_lang_0);
		setTranslationXCopy(fuction_speak_action_sea_lang_0_copy);
		initNormalAnimationDrawable();
	}

	/**
	 * Loop count 0 makes the loaded GIFs repeat without end; they are set only after the result
	 * view has faded out.
	 */
	private void initNormalAnimationDrawable() {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
				fuction_speak_action_sea_yu_result, "alpha", 1f, 0f);
		objectAnimator.addListener(new SimpleAnimatorListenerRenJiao() {

			public void onAnimationEnd(Animator arg0) {
				super.onAnimationEnd(arg0);
				fuction_speak_action_sea_yu_result.setVisibility(View.INVISIBLE);
				GifDrawable gifDrawable = GifLoaderRenJiao.getInstance(rootActivity)
						.getGif(rootActivity,
								R.drawable.fuction_speak_action_sea_xie_normal);
				fuction_speak_action_sea_xie_normal.setImageDrawable(gifDrawable);
				gifDrawable.setLoopCount(0);
				gifDrawable = GifLoaderRenJiao.getInstance(rootActivity).getGif(
						rootActivity, R.drawable.fuction_speak_action_sea_yu_normal);
				fuction_speak_action_sea_yu_normal.setImageDrawable(gifDrawable);
				gifDrawable.setLoopCount(0);
			}

		});
		objectAnimator.setDuration(500);
		objectAnimator.start();
	}

	/**
	 * Moves from 0 to the view's current width over 10 s, linearly and forever; the width is read
	 * now, so a view not yet laid out (width 0) does not move.
	 */
	public void setTranslationX(View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
				"translationX", 0, view.getWidth());
		objectAnimator.setDuration(10000);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
		seaAnimators.add(objectAnimator);
		objectAnimator.start();
	}

	/**
	 * Starts one width to the left and ends at 1, so the copy trails the original by a width: with
	 * width 720 the original goes 0→720 while the copy goes −720→1, together forming a continuous
	 * strip.
	 */
	public void setTranslationXCopy(View view) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX",
				-view.getWidth(), 1);
		objectAnimator.setDuration(10000);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
		seaAnimators.add(objectAnimator);
		objectAnimator.start();
	}

	public void exectueDubRecordAnim(final Float floatValue,
			final DubRecordAnimListener listener) {
		initAnimation();
		// These are the drawables shown at call time, read before initAnimation's fade ends and
		// replaces them.
		final Drawable yudrawabel = fuction_speak_action_sea_yu_normal
				.getDrawable();
		final Drawable xiedrawabel = fuction_speak_action_sea_xie_normal
				.getDrawable();
		// If the crab view holds a non-GIF drawable, for example a static one from initStatic, no
		// listener is attached and the sequence goes no further.
		if (xiedrawabel instanceof GifDrawable) {
			((GifDrawable) xiedrawabel).addAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationCompleted(int arg0) {
					((GifDrawable) xiedrawabel).clearAnimationListener();
					// Recycles the current GIFs and loads progress GIFs that play once.
					execute((GifDrawable) xiedrawabel,
							fuction_speak_action_sea_xie_normal,
							R.drawable.fuction_speak_action_sea_xie_progress);
					execute((GifDrawable) yudrawabel,
							fuction_speak_action_sea_yu_normal,
							R.drawable.fuction_speak_action_sea_yu_progress);

					Drawable nextDrawable_xie = fuction_speak_action_sea_xie_normal
							.getDrawable();
					Drawable nextDrawable = fuction_speak_action_sea_yu_normal
							.getDrawable();
					if ((nextDrawable != null)
							&& (nextDrawable instanceof GifDrawable)) {
						((GifDrawable) nextDrawable).clearAnimationListener();
						((GifDrawable) nextDrawable_xie).clearAnimationListener();
						((GifDrawable) nextDrawable).start();
						((GifDrawable) nextDrawable_xie).start();
						// Waits 1000 ms on the fish view's message queue before showing the
						// result.
						fuction_speak_action_sea_yu_normal.postDelayed(new Runnable() {

							@Override
							public void run() {
								doNextResult(floatValue, listener);
							}
						}, 1000L);
					}
				}
			});
		}
	}

	private void doNextResult(Float averageScore,
			final DubRecordAnimListener listener) {
		// Types 3, 4 and 5 pick their matching drawable; any other type falls back to xie_3.
		int scoreType = SpeakMainUtilRenJiao.getScoreFishType(averageScore);
		int idResult = R.drawable.fuction_speak_action_sea_xie_3;
		if (scoreType == 3) {
			idResult = R.drawable.fuction_speak_action_sea_xie_3;
		} else if (scoreType == 4) {
			idResult = R.drawable.fuction_speak_action_sea_xie_4;
		} else if (scoreType == 5) {
			idResult = R.drawable.fuction_speak_action_sea_xie_5;
		}
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
				fuction_speak_action_sea_yu_result, "alpha", 0f, 1f);
		objectAnimator.addListener(new SimpleAnimatorListenerRenJiao() {

			public void onAnimationEnd(Animator arg0) {
				super.onAnimationEnd(arg0);
				fuction_speak_action_sea_yu_result
						.setVisibility(View.VISIBLE);
			}

		});
		// Made visible before the 0→1 fade starts, so the fade-in can be seen.
		fuction_speak_action_sea_yu_result.setVisibility(View.VISIBLE);
		objectAnimator.start();
		// Null is passed because there is no earlier result GIF here to recycle.
		execute(null, fuction_speak_action_sea_yu_result, idResult);
		final Drawable resultDrawable = fuction_speak_action_sea_yu_result
				.getDrawable();
		// onNext is reached only through this listener, so the caller is never notified if the
		// result drawable is not a GifDrawable.
		if ((resultDrawable != null)
				&& (resultDrawable instanceof GifDrawable)) {
			((GifDrawable) resultDrawable)
					.addAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationCompleted(int arg0) {
							((GifDrawable) resultDrawable)
									.clearAnimationListener();
							initStatic();
							if (listener != null) {
								listener.onNext();
							}
						}
					});
		}
	}

	/**
	 * Recycling releases the old GifDrawable's native frame memory before its view gets a
	 * replacement. A loop count of 1 plays the new GIF once, so it reports a completed animation.
	 */
	private void execute(GifDrawable xiedrawabel, GifImageView gifview, int id) {
		if (xiedrawabel != null) {
			xiedrawabel.recycle();
		}
		GifDrawable gifDrawable = GifLoaderRenJiao.getInstance(rootActivity).getGif(
				rootActivity, id);
		gifview.setImageDrawable(gifDrawable);
		gifDrawable.setLoopCount(1);
	}
}
