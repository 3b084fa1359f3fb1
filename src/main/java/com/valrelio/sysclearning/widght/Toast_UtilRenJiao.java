package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through one shared Toast, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class Toast_UtilRenJiao {

    private static Toast toast;

    public static void ToastString(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void ToastStringLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the shared toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
