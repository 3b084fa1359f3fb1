package com.gensee.fastsdk.util;

import android.content.Context;

/**
 * Stand-in for the Gensee live-class SDK's resource lookup: finds the app's resource ids by name
 * (ids, strings, drawables) once it has been given a context.
 */
public class ResManager {

    private static ResManager ins;

    private Context context;

    public static ResManager getIns() {
        synchronized (ResManager.class) {
            if (ins == null) {
                ins = new ResManager();
            }
        }
        return ins;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Each lookup answers 0 when the app has no resource of that name. */
    public static int getId(String name) {
        return getIns().find(name, "id");
    }

    public static int getStringId(String name) {
        return getIns().find(name, "string");
    }

    public static int getDrawableId(String name) {
        return getIns().find(name, "drawable");
    }
}
