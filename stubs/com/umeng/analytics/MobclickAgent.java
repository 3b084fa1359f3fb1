/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). The served
 * analytics 8.0.0 needs an Umeng common library of a version that the registry does not serve,
 * so it can't run here; no analytics service is reachable either. This stand-in writes the
 * screens and events it is given to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static void count(String key) {
        Log.d(TAG, key);
    }

    public static void onResume(Context context) {
        count("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        count("pause:" + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        count("page:" + page);
    }

    public static void onPageEnd(String page) {
        count("pageEnd:" + page);
    }

    public static void onEvent(Context context, String eventId) {
        count("event:" + eventId);
    }
}
