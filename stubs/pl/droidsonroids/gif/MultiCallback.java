// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif), whose native decoder can't
// run here: a Drawable.Callback that forwards invalidation and scheduling to several views, so one
// shared GifDrawable can be shown by many views at once.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiCallback implements Drawable.Callback {
    // Views are held weakly so a cached drawable does not keep finished screens alive.
    private final CopyOnWriteArrayList<WeakReference<Drawable.Callback>> mCallbacks = new CopyOnWriteArrayList<>();

    public MultiCallback() {
    }

    /** Adds a view (or any callback) that is redrawn whenever the drawable changes; duplicates are ignored. */
    public void addView(Drawable.Callback callback) {
        for (WeakReference<Drawable.Callback> ref : mCallbacks) {
            Drawable.Callback item = ref.get();
            if (item == null) {
                mCallbacks.remove(ref);
            } else if (item == callback) {
                return;
            }
        }
        mCallbacks.add(new WeakReference<>(callback));
    }

    /** Whether one of the views shows the drawable. */
    boolean shows(Drawable drawable) {
        for (WeakReference<Drawable.Callback> ref : mCallbacks) {
            if (GifDrawable.shows(ref.get(), drawable)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        for (WeakReference<Drawable.Callback> ref : mCallbacks) {
            Drawable.Callback item = ref.get();
            if (item == null) {
                mCallbacks.remove(ref);
            } else {
                item.invalidateDrawable(who);
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        for (WeakReference<Drawable.Callback> ref : mCallbacks) {
            Drawable.Callback item = ref.get();
            if (item == null) {
                mCallbacks.remove(ref);
            } else {
                item.scheduleDrawable(who, what, when);
            }
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        for (WeakReference<Drawable.Callback> ref : mCallbacks) {
            Drawable.Callback item = ref.get();
            if (item == null) {
                mCallbacks.remove(ref);
            } else {
                item.unscheduleDrawable(who, what);
            }
        }
    }
}
