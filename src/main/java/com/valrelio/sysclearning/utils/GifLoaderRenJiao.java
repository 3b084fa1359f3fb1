/*
 * Caches GIF drawables decoded from resources in a process-wide LRU cache measured in pixel bytes,
 * and hands out one shared MultiCallback per resource id. getInstance creates the single instance,
 * whose constructor runs initCaches to build both maps and store the application context that
 * getGif(int) uses.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.valrelio.sysclearning.widght.ExtGifDrawableRenJiao;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.MultiCallback;

public class GifLoaderRenJiao {
	private static GifLoaderRenJiao loader;
	private Context context;
	private static LruCache<Integer, ExtGifDrawableRenJiao> mMemLruCache;
	private static Map<Integer, MultiCallback> multiCallbacks;
	/**
	 * A 10 MiB budget (10485760), in the units returned by sizeOf.
	 */
	private static int mMemCacheMaxSize = 1024 * 1024 * 10;
	private static boolean mCacheInit = false;

	//单例模式
	private GifLoaderRenJiao(Context context) {
		initCaches(context);
	}

	public static synchronized GifLoaderRenJiao getInstance(Context context) {
		if (loader == null) {
			loader = new GifLoaderRenJiao(context);
		}
		return loader;
	}

	/**
	 * 获取Gif图片
	 * @param resId 资源id
     */
	public ExtGifDrawableRenJiao getGif(int resId) {
		ExtGifDrawableRenJiao gifDrawable = mMemLruCache.get(resId);
		if (gifDrawable == null) {
			try {
				// If decoding fails, gifDrawable stays null, nothing is cached and null is
				// returned; the next call tries again.
				gifDrawable = new ExtGifDrawableRenJiao(context.getResources(), resId);
				mMemLruCache.put(resId, gifDrawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gifDrawable;
	}

	/**
	 * Bypasses the cache: each call decodes a new drawable with the caller's context.
	 */
	public ExtGifDrawableRenJiao getGif(Context context, int resId) {
		ExtGifDrawableRenJiao gifDrawable = null;
		try {
			gifDrawable = new ExtGifDrawableRenJiao(context.getResources(), resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gifDrawable;
	}

	/**
	 * 获取MutiCallback
	 * @param resId 资源id
     */
	public MultiCallback getCallback(int resId) {
		MultiCallback multiCallback = multiCallbacks.get(resId);
		if (multiCallback == null) {
			try {
				multiCallback = new MultiCallback();
				multiCallbacks.put(resId, multiCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return multiCallback;
	}


	/**
	 * 缓存初始化方法
	 */
	private void initCaches(Context context) {
		if (!mCacheInit) {
			mMemLruCache = new LruCache<Integer, ExtGifDrawableRenJiao>(mMemCacheMaxSize) {
				@Override
				protected int sizeOf(Integer key, ExtGifDrawableRenJiao value) {
					// Four bytes per pixel, so a 200x150 GIF counts as 120000 and about 87 fit in
					// the budget; max(1, ...) stops a zero-size drawable from counting as zero.
					return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4);
				}
			};
			multiCallbacks = new HashMap<>();
			mCacheInit = true;
			// Keeping the application context means the singleton holds no reference to the
			// short-lived context passed in.
			this.context = context.getApplicationContext();
		}
	}
}
