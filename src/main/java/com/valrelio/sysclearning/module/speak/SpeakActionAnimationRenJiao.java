/*
 * Drives the speaking-score feedback on a group of views. Four wave images scroll sideways in a
 * loop, two GIF views (xie and yu) show an idle picture, and a third GIF view shows the result.
 * exectueDubRecordAnim maps a score to a category through SpeakMainUtilRenJiao, plays a one-shot
 * GIF sequence for it and calls DubRecordAnimListener.onNext when that sequence ends.
 * exectueSelectImage and resetSelectImage show the matching still images with 500 ms fades
 * instead. The wave animators start once per instance, guarded by isFirst, and the score paths
 * swap drawables through execute or executeStatic, which recycle the GIF being replaced.
 */
package com.valrelio.sysclearning.module.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.valrelio.sysclearning.module.SimpleAnimatorListenerRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpeakActionAnimationRenJiao {
    @InV(id = R.id.fuction_speak_action_sea_lang)
    ImageView fuction_speak_action_sea_lang;
    @InV(id = R.id.fuction_speak_action_sea_lang_copy)
    ImageView fuction_speak_action_sea_lang_copy;

    @InV(id = R.id.fuction_speak_action_sea_lang_0)
    ImageView fuction_speak_action_sea_lang_0;
    @InV(id = R.id.fuction_speak_action_sea_lang_0_copy)
    ImageView fuction_speak_action_sea_lang_0_copy;

    /**
     * Each of these four animators is assigned once by initAnimation and then repeats forever; the
     * plain and "copy" views of each pair run in step.
     */
    ObjectAnimator fuction_speak_action_sea_lang_ANX;
    ObjectAnimator fuction_speak_action_sea_lang_copy_ANX;
    ObjectAnimator fuction_speak_action_sea_lang_0_ANX;
    ObjectAnimator fuction_speak_action_sea_lang_0_copy_ANX;

    @InV(id = R.id.fuction_speak_action_sea_xie_normal)
    GifImageView fuction_speak_action_sea_xie_normal;
    @InV(id = R.id.fuction_speak_action_sea_yu_normal)
    GifImageView fuction_speak_action_sea_yu_normal;
    @InV(id = R.id.fuction_speak_action_sea_yu_result)
    GifImageView fuction_speak_action_sea_yu_result;


    public Activity rootActivity;
    View view;

    public SpeakActionAnimationRenJiao(Activity rootActivity, View v) {
        this.rootActivity = rootActivity;
        HelperUtil.injectView(this, v, R.id.class);
    }

    /**
     * Starts the wave loop (only on the first call) and puts the idle pictures back on the xie and
     * yu views.
     */
    public void initStatic() {
        initAnimation();
        initNormalStaticDrawable();

    }

    /**
     * If the result view is showing, the idle pictures are set only after its 500 ms fade-out ends
     * and it turns INVISIBLE, so the result and the idle images never change at the same moment.
     * Otherwise the pictures are swapped at once. These swaps call setImageDrawable directly, so
     * the GIFs they replace are not recycled.
     */
    private void initNormalStaticDrawable() {
        if (fuction_speak_action_sea_yu_result.getVisibility() == View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_yu_result, "alpha", 1f, 0f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_yu_result.setVisibility(View.INVISIBLE);
                                        fuction_speak_action_sea_xie_normal.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_sea_xie_normal_static));
                                        fuction_speak_action_sea_yu_normal.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_sea_yu_normal_static));
                                    }

                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();
        } else {
            fuction_speak_action_sea_xie_normal.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_sea_xie_normal_static));
            fuction_speak_action_sea_yu_normal.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_sea_yu_normal_static));

        }
    }

    /**
     * Starts true. initAnimation clears it after the first run, so the later calls from initStatic
     * or from each exectueDubRecordAnim do not start a second set of animators.
     */
    boolean isFirst = true;

    public void initAnimation() {
        if (isFirst) {
            fuction_speak_action_sea_lang_ANX = setTranslationX(fuction_speak_action_sea_lang);
            fuction_speak_action_sea_lang_copy_ANX = setTranslationXCopy(fuction_speak_action_sea_lang_copy);

            fuction_speak_action_sea_lang_0_ANX = setTranslationX(fuction_speak_action_sea_lang_0);
            fuction_speak_action_sea_lang_0_copy_ANX = setTranslationXCopy(fuction_speak_action_sea_lang_0_copy);
            isFirst = false;
        }
    }

    /**
     * Moves the view from 0 to one view width over 20 s at a steady speed and jumps back to 0 on
     * each repeat. getWidth() is read once here, so the view must already be laid out; before
     * layout it returns 0 and the range is 0 to 0.
     */
    public ObjectAnimator setTranslationX(View view) {
        ObjectAnimator ofAlpha = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
        ofAlpha.setDuration(20000);
        ofAlpha.setInterpolator(new LinearInterpolator());
        ofAlpha.setRepeatCount(ValueAnimator.INFINITE);
        ofAlpha.start();
        return ofAlpha;
    }

    /**
     * Runs one width behind the matching setTranslationX view. For a width of 800 the copy goes
     * from -800 to 1 while the original goes from 0 to 800, so together they cover the strip
     * across the whole cycle.
     */
    public ObjectAnimator setTranslationXCopy(View view) {
        ObjectAnimator ofAlpha = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 1);
        ofAlpha.setDuration(20000);
        ofAlpha.setInterpolator(new LinearInterpolator());
        ofAlpha.setRepeatCount(ValueAnimator.INFINITE);
        ofAlpha.start();
        return ofAlpha;
    }

    /**
     * Category -1 calls onNext at once and without a null check, so listener must be non-null
     * there. Categories 1 and 2 swap both GIFs to a one-shot reaction. Any other value goes
     * through the progress-then-result path.
     */
    public void exectueDubRecordAnim(final Float averageScore, final DubRecordAnimListener listener) {
        initAnimation();
        int scoreFishType = SpeakMainUtilRenJiao.getScoreFishType(averageScore);
        if (scoreFishType == -1) {
            listener.onNext();
        } else if (scoreFishType == 1 || scoreFishType == 2) {
            doNext12(scoreFishType, listener);
        } else {
            doNext345(averageScore, listener);
        }

    }

    /**
     * Both idle views get their progress GIFs, each set to play once. The result step then runs
     * after a fixed 1000 ms delay that is not tied to the length of the GIFs. If the yu drawable
     * is not a GifDrawable, nothing more runs and listener is not notified.
     */
    public void doNext345(final Float floatValue, final DubRecordAnimListener listener) {

        Drawable yudrawabel = fuction_speak_action_sea_yu_normal.getDrawable();
        Drawable xiedrawabel = fuction_speak_action_sea_xie_normal.getDrawable();
        execute(xiedrawabel, fuction_speak_action_sea_xie_normal, R.drawable.fuction_speak_action_sea_xie_progress);
        execute(yudrawabel, fuction_speak_action_sea_yu_normal, R.drawable.fuction_speak_action_sea_yu_progress);
        Drawable nextDrawable_xie = fuction_speak_action_sea_xie_normal.getDrawable();
        Drawable nextDrawable = fuction_speak_action_sea_yu_normal.getDrawable();
        // The xie drawable is cast without its own type check, so it relies on the loader also
        // returning a GifDrawable for the xie progress image.
        if (nextDrawable != null && nextDrawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) nextDrawable;
            ((GifDrawable) nextDrawable).clearAnimationListener();
            ((GifDrawable) nextDrawable_xie).clearAnimationListener();
            gifDrawable.start();
            ((GifDrawable) nextDrawable_xie).start();
            fuction_speak_action_sea_yu_normal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doNextResult(floatValue, listener);
                }
            }, 1000);

        }

    }

    /**
     * Recomputes the category from the score. idResult starts as the xie_3 image, so any value
     * other than 3, 4 or 5 shows that image and plays no sound. The result GIF is set to play
     * once, and onNext fires from its completion callback.
     */
    private void doNextResult(Float averageScore, final DubRecordAnimListener listener) {
        int scoreFishType = SpeakMainUtilRenJiao.getScoreFishType(averageScore);
        int idResult = R.drawable.fuction_speak_action_sea_xie_3;
        if (scoreFishType == 3) {
            idResult = R.drawable.fuction_speak_action_sea_xie_3;
            MediaPlayerUtilRenJiao.play(rootActivity, "soundEffect/fuction_speak_action_sea_xie_3.mp3");
        } else if (scoreFishType == 4) {
            idResult = R.drawable.fuction_speak_action_sea_xie_4;
            MediaPlayerUtilRenJiao.play(rootActivity, "soundEffect/fuction_speak_action_sea_xie_4.mp3");
        } else if (scoreFishType == 5) {
            idResult = R.drawable.fuction_speak_action_sea_xie_5;
            MediaPlayerUtilRenJiao.play(rootActivity, "soundEffect/fuction_speak_action_sea_xie_5.mp3");
        }
        // The fade-in has no set duration, so the animator's default is used, and its end listener
        // keeps the result view visible.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_yu_result, "alpha", 0f, 1f);
        ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    fuction_speak_action_sea_yu_result.setVisibility(View.VISIBLE);
                                }
                            }

        );
        // Made VISIBLE before the fade starts so the 0-to-1 alpha change can be seen while it
        // runs.
        fuction_speak_action_sea_yu_result.setVisibility(View.VISIBLE);
        ofFloat.start();
        Drawable drawabel = fuction_speak_action_sea_yu_result.getDrawable();
        execute(drawabel, fuction_speak_action_sea_yu_result, idResult);
        final Drawable resultDrawable = fuction_speak_action_sea_yu_result.getDrawable();
        if (resultDrawable != null && resultDrawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) resultDrawable;
            // The listener removes itself on completion so it does not stay attached to the
            // drawable after onNext has been called.
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int i) {
                    ((GifDrawable) resultDrawable).clearAnimationListener();
                    if (listener != null) listener.onNext();
                }
            });
        }
    }

    /**
     * Reached only for categories 1 and 2, so both ids are always replaced before use. Only the
     * xie GIF's completion triggers onNext; the yu GIF is not watched.
     */
    private void doNext12(int scoreFishType, final DubRecordAnimListener listener) {
        int yudrawabelId = -1, xiedrawabelId = -1;
        if (scoreFishType == 1) {
            xiedrawabelId = R.drawable.fuction_speak_action_sea_xie_1;
            yudrawabelId = R.drawable.fuction_speak_action_sea_yu_1;
            MediaPlayerUtilRenJiao.play(rootActivity, "soundEffect/fuction_speak_action_sea_xie_1.mp3");
        } else if (scoreFishType == 2) {
            xiedrawabelId = R.drawable.fuction_speak_action_sea_xie_2;
            yudrawabelId = R.drawable.fuction_speak_action_sea_yu_2;
            MediaPlayerUtilRenJiao.play(rootActivity, "soundEffect/fuction_speak_action_sea_xie_2.mp3");
        }
        Drawable yudrawabel = fuction_speak_action_sea_yu_normal.getDrawable();
        Drawable xiedrawabel = fuction_speak_action_sea_xie_normal.getDrawable();
        execute(xiedrawabel, fuction_speak_action_sea_xie_normal, xiedrawabelId);
        execute(yudrawabel, fuction_speak_action_sea_yu_normal, yudrawabelId);
        final Drawable resultDrawable = fuction_speak_action_sea_xie_normal.getDrawable();
        if (resultDrawable != null && resultDrawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) resultDrawable;
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int i) {
                    ((GifDrawable) resultDrawable).clearAnimationListener();
                    if (listener != null) listener.onNext();
                }
            });
        }
    }

    /**
     * Recycles the outgoing GIF before the new one is set, so the old drawable must not be used
     * again. setLoopCount(1) makes the new GIF play a single time, which is what lets the
     * completion listeners in the score paths fire.
     */
    private void execute(Drawable xiedrawabel, GifImageView gifview, int id) {
        if (xiedrawabel != null && xiedrawabel instanceof GifDrawable) {
            ((GifDrawable) xiedrawabel).recycle();
        }
        GifDrawable gifDrawable = GifLoaderRenJiao.getInstance(rootActivity).getGif(rootActivity, id);
        gifview.setImageDrawable(gifDrawable);
        gifDrawable.setLoopCount(1);
    }

    /**
     * Loads the resource as a plain Drawable instead of through the GIF loader. The themed
     * getDrawable overload exists only from Lollipop, which is why the call is guarded and NewApi
     * is suppressed.
     */
    @SuppressLint("NewApi")
    private void executeStatic(Drawable xiedrawabel, GifImageView gifview, int id) {
        if (xiedrawabel != null && xiedrawabel instanceof GifDrawable) {
            ((GifDrawable) xiedrawabel).recycle();
        }
        Drawable gifDrawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gifDrawable = rootActivity.getResources().getDrawable(id, rootActivity.getTheme());
        } else {
            gifDrawable = rootActivity.getResources().getDrawable(id);
        }

        gifview.setImageDrawable(gifDrawable);
    }

    /**
     * Called once the feedback sequence has finished, or at once for category -1.
     */
    public interface DubRecordAnimListener {
        void onNext();
    }

    /**
     * Still-image counterpart of exectueDubRecordAnim, with no sound and no callback. Category -1
     * shares the 1/2 branch and is shown as category 1. Every other value, including ones outside
     * 1–5, goes to the result-image branch.
     */
    public void exectueSelectImage(Float averageScore) {
        int scoreFishType = SpeakMainUtilRenJiao.getScoreFishType(averageScore);
        if (scoreFishType == -1 || scoreFishType == 1 || scoreFishType == 2) {
            doStaticNext12(scoreFishType);
        } else {
            doStaticNext345(averageScore);
        }

    }

    /**
     * Hides the result view and restores the idle still images. The -1 initial values are
     * overwritten at once.
     */
    public void resetSelectImage() {
        int xiedrawabelId = -1, yudrawabelId = -1;
        xiedrawabelId = R.drawable.fuction_speak_action_sea_xie_normal_static;
        yudrawabelId = R.drawable.fuction_speak_action_sea_yu_normal_static;
        hideResult();
        Drawable yudrawabel = fuction_speak_action_sea_yu_normal.getDrawable();
        Drawable xiedrawabel = fuction_speak_action_sea_xie_normal.getDrawable();
        executeStatic(xiedrawabel, fuction_speak_action_sea_xie_normal, xiedrawabelId);
        executeStatic(yudrawabel, fuction_speak_action_sea_yu_normal, yudrawabelId);
        showYuAndXieResult();

    }

    /**
     * Fades the xie and yu views out and fades the result view in with the still image for 3, 4 or
     * 5. Any other category falls back to the xie_3 still.
     */
    private void doStaticNext345(Float averageScore) {
        int scoreFishType = SpeakMainUtilRenJiao.getScoreFishType(averageScore);
        int idResult = R.drawable.fuction_speak_action_sea_xie_3_static;
        if (scoreFishType == 3) {
            idResult = R.drawable.fuction_speak_action_sea_xie_3_static;

        } else if (scoreFishType == 4) {
            idResult = R.drawable.fuction_speak_action_sea_xie_4_static;
        } else if (scoreFishType == 5) {
            idResult = R.drawable.fuction_speak_action_sea_xie_5_static;
        }

        hideYuAndXieResult();
        Drawable drawabel = fuction_speak_action_sea_yu_result.getDrawable();
        executeStatic(drawabel, fuction_speak_action_sea_yu_result, idResult);

        showResult();
    }

    /**
     * Only called with -1, 1 or 2, and -1 is first turned into 1, so both ids are always set
     * before use.
     */
    private void doStaticNext12(int scoreFishType) {
        if (scoreFishType == -1) {
            scoreFishType = 1;
        }
        int yudrawabelId = -1, xiedrawabelId = -1;
        if (scoreFishType == 1) {
            xiedrawabelId = R.drawable.fuction_speak_action_sea_xie_1_static;
            yudrawabelId = R.drawable.fuction_speak_action_sea_yu_1_static;
        } else if (scoreFishType == 2) {
            xiedrawabelId = R.drawable.fuction_speak_action_sea_xie_2_static;
            yudrawabelId = R.drawable.fuction_speak_action_sea_yu_2_static;
        }
        hideResult();
        Drawable yudrawabel = fuction_speak_action_sea_yu_normal.getDrawable();
        Drawable xiedrawabel = fuction_speak_action_sea_xie_normal.getDrawable();
        executeStatic(xiedrawabel, fuction_speak_action_sea_xie_normal, xiedrawabelId);
        executeStatic(yudrawabel, fuction_speak_action_sea_yu_normal, yudrawabelId);
        showYuAndXieResult();
    }

    /**
     * Each fade runs only when its view is not already VISIBLE. VISIBLE is set in the end
     * callback, after the 500 ms animation.
     */
    private void showYuAndXieResult() {
        if (fuction_speak_action_sea_yu_normal.getVisibility() != View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_yu_normal, "alpha", 0f, 1f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_yu_normal.setVisibility(View.VISIBLE);
                                    }
                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();

        }

        if (fuction_speak_action_sea_xie_normal.getVisibility() != View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_xie_normal, "alpha", 0f, 1f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_xie_normal.setVisibility(View.VISIBLE);
                                    }
                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();
        }

    }

    /**
     * Visibility changes only when the fade ends. A second call within those 500 ms still finds
     * the view VISIBLE and starts another fade. INVISIBLE keeps the view's layout space.
     */
    private void hideYuAndXieResult() {
        if (fuction_speak_action_sea_yu_normal.getVisibility() == View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_yu_normal, "alpha", 1f, 0f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_yu_normal.setVisibility(View.INVISIBLE);
                                    }
                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();
        }
        if (fuction_speak_action_sea_xie_normal.getVisibility() == View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_xie_normal, "alpha", 1f, 0f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_xie_normal.setVisibility(View.INVISIBLE);
                                    }
                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();
        }
    }

    /**
     * Same pattern as showYuAndXieResult, applied to the result view only.
     */
    private void showResult() {
        if (fuction_speak_action_sea_yu_result.getVisibility() != View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_yu_result, "alpha", 0f, 1f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_yu_result.setVisibility(View.VISIBLE);
                                    }
                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();
        }

    }

    /**
     * Fades the result view out over 500 ms and marks it INVISIBLE at the end. It does nothing
     * when the view is not VISIBLE.
     */
    private void hideResult() {
        if (fuction_speak_action_sea_yu_result.getVisibility() == View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(fuction_speak_action_sea_yu_result, "alpha", 1f, 0f);
            ofFloat.addListener(new SimpleAnimatorListenerRenJiao() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fuction_speak_action_sea_yu_result.setVisibility(View.INVISIBLE);
                                    }
                                }
            );
            ofFloat.setDuration(500);
            ofFloat.start();
        }

    }
}
