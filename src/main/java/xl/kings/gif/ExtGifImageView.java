/*
 * Shows a GIF that switches to a second "pressed" GIF when clicked and goes back to the first once
 * the pressed animation completes a loop. Both drawables and their MultiCallbacks come from the
 * shared GifLoader, so views given the same ints share one drawable instance. Each view adds
 * itself to those callbacks so frame updates reach every view showing the drawable. Clicks do
 * nothing until setGifs has run, because setGifs installs the click handler.
 */
package xl.kings.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class ExtGifImageView extends GifImageView {

    /**
     * Optional hook, fired after the pressed GIF has played and the view is back on the default
     * GIF.
     */
    public interface GifAnimationCompletedListener{
        void onGifAnimationCompleted();
    }

    public interface GifClickListener{
        void onGifClick(View v);
    }
    private GifDrawable defaultDrawable;
    private GifDrawable pressedDrawable;
    private GifAnimationCompletedListener gifAnimationCompletedListener;
    private GifClickListener gifClickListener;

    private MultiCallback defaultCallback;
    private MultiCallback pressedCallback;
    /**
     * Revert listener from this view's latest click, kept so the next click can detach it from the
     * shared pressed drawable.
     */
    private AnimationListener revertListener;

    public ExtGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifAnimationCompletedListener(GifAnimationCompletedListener gifAnimationCompletedListener){
        this.gifAnimationCompletedListener = gifAnimationCompletedListener;
    }

    public void setGifClickListener(GifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }

    public void setGifs(int defaultGif, int pressedGif) {
        try {
            defaultDrawable = GifLoader.getInstance(getContext()).getGif(defaultGif);
            pressedDrawable = GifLoader.getInstance(getContext()).getGif(pressedGif);

            defaultCallback = GifLoader.getInstance(getContext()).getCallback(defaultGif);
            pressedCallback = GifLoader.getInstance(getContext()).getCallback(pressedGif);

            // If either drawable failed to load, the view gets no image and no click handler,
            // though both callbacks above were still created in the loader.
            if(defaultDrawable == null || pressedDrawable == null)
                return;
            setImageDrawable(defaultDrawable);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImageDrawable(pressedDrawable);
                    // Removing this view's earlier listener first keeps repeated clicks from stacking extra
                    // revert callbacks on the shared drawable.
                    if(revertListener != null)
                        pressedDrawable.removeAnimationListener(revertListener);
                    revertListener = new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            // One revert per click: the listener leaves the shared drawable here,
                            // so another view's later loop does not call it again.
                            pressedDrawable.removeAnimationListener(this);
                            setImageDrawable(defaultDrawable);
                            if(gifAnimationCompletedListener != null)
                                gifAnimationCompletedListener.onGifAnimationCompleted();
                        }
                    };
                    pressedDrawable.addAnimationListener(revertListener);
                    if(gifClickListener != null)
                        gifClickListener.onGifClick(v);
                }
            });
            defaultCallback.addView(this);
            // setImageDrawable made this view the drawable's only callback, so the shared
            // MultiCallback replaces it here so that every view using this drawable redraws on
            // each frame. This has to run after setImageDrawable, or that call would overwrite it.
            defaultDrawable.setCallback(defaultCallback);

            pressedCallback.addView(this);
            // The pressed drawable is shown only after a click, but its callback is set up now so
            // it fans out in the same way.
            pressedDrawable.setCallback(pressedCallback);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
