package com.gensee.utils;

import android.util.Log;

/**
 * Stand-in for the Gensee live-class SDK's logger; writes to the Android log.
 */
public class GenseeLog {

    private static final String TAG = "GenseeLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
