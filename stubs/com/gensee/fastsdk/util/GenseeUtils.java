package com.gensee.fastsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the Gensee live-class SDK's helpers: text shortening, permission check, hiding the
 * keyboard and the log upload (no Gensee server is reachable here).
 */
public class GenseeUtils {

    private static final String TAG = "GenseeUtils";

    /** Cuts the text to at most maxLen characters, marking a cut with "...". */
    public static String formatText(String text, int maxLen) {
        if (text == null || text.length() <= maxLen) {
            return text;
        }
        return text.substring(0, maxLen) + "...";
    }

    public static boolean checkPackagePermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideSoftInputmethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The log would go to the Gensee server, which is not reachable here: nothing is sent. */
    public static void directSendLog(Context context, boolean silent) {
        Log.w(TAG, "log upload not available: no live-class service is reachable");
    }
}
