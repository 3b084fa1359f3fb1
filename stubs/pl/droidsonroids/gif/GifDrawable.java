// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif), whose native decoder can't
// run here: a Drawable that decodes a GIF resource with GifDecoder (plain Java), draws the current
// frame, advances on the frames' delays (scaled by the speed) with a main-thread Handler, counts
// loops and tells the AnimationListeners when each loop ends. Like the library, it starts playing
// as soon as it is created. A resource that is not a GIF is decoded with BitmapFactory as one
// still frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap[] mFrames;
    private final int[] mDelays;
    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<AnimationListener> mListeners = new CopyOnWriteArrayList<>();

    private int mLoopCount;
    private int mCompletedLoops;
    private int mCurrentFrame;
    private float mSpeed = 1.0f;
    private boolean mIsRunning;
    private boolean mIsRecycled;
    // Time still left on the current frame when the animation was stopped, or -1.
    private long mRemainder = -1;
    private long mNextFrameTime;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] bytes = readAll(res.openRawResource(id));
        if (GifDecoder.isGif(bytes)) {
            GifDecoder decoder = new GifDecoder(bytes).decode();
            mFrames = decoder.frames.toArray(new Bitmap[0]);
            mDelays = new int[decoder.delays.size()];
            for (int i = 0; i < mDelays.length; i++) {
                mDelays[i] = decoder.delays.get(i);
            }
            mWidth = decoder.width;
            mHeight = decoder.height;
            mLoopCount = decoder.loopCount;
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("Cannot decode image resource 0x" + Integer.toHexString(id));
            }
            mFrames = new Bitmap[]{bitmap};
            mDelays = new int[]{0};
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            mLoopCount = 1;
        }
        start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Shows the next frame; at the end of the last frame a loop is complete. */
    private void advance() {
        if (!mIsRunning || mIsRecycled) {
            return;
        }
        if (getCallback() == null) {
            // The library moves to the next frame once the current one is drawn: a drawable that
            // no view shows any more (its view took another one) stays where it is.
            mIsRunning = false;
            mRemainder = -1;
            return;
        }
        if (!shownByAView()) {
            // Nor does one whose MultiCallback's views show others, or have left their window: it
            // stays on its frame, tells no listener, and plays on once a view shows it again.
            scheduleNext(frameDelay(mCurrentFrame));
            return;
        }
        if (mCurrentFrame == mFrames.length - 1) {
            int loopNumber = mCompletedLoops++;
            boolean finished = mLoopCount != 0 && mCompletedLoops >= mLoopCount;
            if (finished) {
                // The last frame stays on screen once the loop count is reached.
                mIsRunning = false;
            } else {
                mCurrentFrame = 0;
                invalidateSelf();
                scheduleNext(frameDelay(0));
            }
            for (AnimationListener listener : mListeners) {
                listener.onAnimationCompleted(loopNumber);
            }
            return;
        }
        mCurrentFrame++;
        invalidateSelf();
        scheduleNext(frameDelay(mCurrentFrame));
    }

    private boolean shownByAView() {
        Callback callback = getCallback();
        return callback instanceof MultiCallback ? ((MultiCallback) callback).shows(this) : shows(callback, this);
    }

    /** Whether the callback is a view in a window that shows the drawable, as its image or background. */
    static boolean shows(Callback callback, Drawable drawable) {
        if (!(callback instanceof View) || !((View) callback).isAttachedToWindow()) {
            return false;
        }
        View view = (View) callback;
        return view instanceof ImageView && ((ImageView) view).getDrawable() == drawable || view.getBackground() == drawable;
    }

    private long frameDelay(int frame) {
        return (long) (mDelays[frame] / mSpeed);
    }

    private void scheduleNext(long delay) {
        mNextFrameTime = SystemClock.uptimeMillis() + delay;
        mHandler.postDelayed(mAdvance, delay);
    }

    private boolean isAnimationCompleted() {
        return mLoopCount != 0 && mCompletedLoops >= mLoopCount;
    }

    /** Starts or resumes the animation; a still image or a finished animation does not move. */
    @Override
    public void start() {
        if (mIsRunning || mIsRecycled || mFrames.length < 2 || isAnimationCompleted()) {
            return;
        }
        mIsRunning = true;
        scheduleNext(mRemainder >= 0 ? mRemainder : frameDelay(mCurrentFrame));
        mRemainder = -1;
    }

    /**
     * Like the library, a drawable that is not shown (its view shows another one) does not move;
     * shown again with restart, it plays from the first frame.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            if (restart) {
                stop();
                mRemainder = -1;
                mCurrentFrame = 0;
                mCompletedLoops = 0;
                invalidateSelf();
            }
            if (changed || restart) {
                start();
            }
        } else if (changed) {
            stop();
        }
        return changed;
    }

    @Override
    public void stop() {
        if (!mIsRunning) {
            return;
        }
        mIsRunning = false;
        mHandler.removeCallbacks(mAdvance);
        mRemainder = Math.max(0, mNextFrameTime - SystemClock.uptimeMillis());
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /** Same as stop(); a later start() resumes from the same frame. */
    public void pause() {
        stop();
    }

    /** Playback speed factor: 2 plays twice as fast, 0.5 half as fast. */
    public void setSpeed(float factor) {
        // Non-positive factors are ignored (a still image has duration 0).
        if (factor > 0) {
            mSpeed = factor;
        }
    }

    /** Number of loops to play, 0 meaning forever. */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    /** Duration of one loop in milliseconds, at normal speed. */
    public int getDuration() {
        int sum = 0;
        for (int delay : mDelays) {
            sum += delay;
        }
        return sum;
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return mListeners.remove(listener);
    }

    /** Removes every AnimationListener. */
    public void clearAnimationListener() {
        mListeners.clear();
    }

    /** Stops the animation and frees the frame bitmaps; the drawable draws nothing afterwards. */
    public void recycle() {
        stop();
        mIsRecycled = true;
        for (Bitmap frame : mFrames) {
            frame.recycle();
        }
    }

    public boolean isRecycled() {
        return mIsRecycled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mIsRecycled) {
            return;
        }
        canvas.drawBitmap(mFrames[mCurrentFrame], null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
