/*
 * Thin wrappers over android.util.Log that write only while isDebug is true; w and e tag each
 * entry with the given class's simple name.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

public class MyLog {
    public static boolean isDebug = false;

    public static void i(String msg) {
        if (isDebug) {
            Log.i("MyLog...", msg);
        }
    }

    public static void w(Class<?> classs, String msg) {
        if (isDebug) {
            Log.w(classs.getSimpleName(), msg);
        }
    }

    public static void e(Class<?> classs, String msg) {
        if (isDebug) {
            Log.e(classs.getSimpleName(), msg);
        }
    }
}
