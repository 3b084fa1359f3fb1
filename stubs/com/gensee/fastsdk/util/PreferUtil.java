/*
 * Stores strings in private shared preferences through one lazily made shared instance; init must
 * run before getString or putString.
 */
package com.gensee.fastsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Gensee live-class SDK's preference store: strings kept in the app's shared
 * preferences.
 */
public class PreferUtil {

    private static final String PREF_NAME = "gensee_fastsdk";

    private static PreferUtil ins;

    private SharedPreferences preferences;

    public static PreferUtil getIns() {
        synchronized (PreferUtil.class) {
            if (ins == null) {
                ins = new PreferUtil();
            }
        }
        return ins;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
