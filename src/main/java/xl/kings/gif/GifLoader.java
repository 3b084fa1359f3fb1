/*
 * Process-wide cache that hands out one GIF drawable and one MultiCallback per int key, so callers
 * using the same key share them. getInstance builds the single instance on first use. Its
 * constructor creates both static maps and keeps the application context used to decode drawables.
 * The context passed to later getInstance calls is ignored.
 */
package xl.kings.gif;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.valrelio.sysclearning.widght.ExtGifDrawableRenJiao;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.MultiCallback;

public class GifLoader {
    private Context context;
    /**
     * Budget in the units returned by sizeOf below, roughly bytes.
     */
    private static int mMemCacheMaxSize = 10 * 1024 * 1024;//10MB;

    private static LruCache<Integer, ExtGifDrawableRenJiao> mMemLruCache;
    private static boolean mCacheInit = false;
    private static Map<Integer, MultiCallback> multiCallbacks;
    private static GifLoader loader;

    private GifLoader(Context context){
        initCaches(context);
    }

    public static synchronized GifLoader getInstance(Context context) {
        if (loader == null) {
            loader = new GifLoader(context);
        }
        return loader;
    }

    public ExtGifDrawableRenJiao getGif(int key){
        ExtGifDrawableRenJiao drawable = mMemLruCache.get(key);
        // On a miss the drawable is decoded and cached; if decoding throws, null is returned and
        // nothing is cached, so the next call tries again.
        if (drawable == null) {
            try {
                drawable = new ExtGifDrawableRenJiao(context.getResources(), key);
                mMemLruCache.put(key, drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    public MultiCallback getCallback(int key){
        MultiCallback callback = multiCallbacks.get(key);
        if(callback == null){
            try {
                callback = new MultiCallback();
                // Unlike the drawables, callbacks sit in a plain HashMap and are never evicted.
                multiCallbacks.put(key, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return callback;
    }

    private void initCaches(Context context) {
        if (!mCacheInit) {
            mMemLruCache = new LruCache<Integer, ExtGifDrawableRenJiao>(mMemCacheMaxSize) {
                @Override
                protected int sizeOf(Integer key, ExtGifDrawableRenJiao value) {
                    // Estimates 4 bytes per pixel: a 200x100 GIF counts as 80,000, so about 131 of
                    // them fit in the 10,485,760 budget. The floor of 1 makes every entry count
                    // toward it.
                    return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4);
                }
            };

            multiCallbacks = new HashMap<Integer, MultiCallback>();

            mCacheInit = true;
            this.context = context.getApplicationContext();
        }
    }

}
