package com.gensee.fastsdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the Gensee live-class SDK's navigation-bar workaround: on devices with an on-screen
 * navigation bar, the content's first child is kept to the visible height so the bar does not
 * cover it.
 */
public class AndroidWorkaround {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** content is the activity's android.R.id.content view. */
    public static void assistActivity(View content) {
        final View child = ((ViewGroup) content).getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                int height = r.bottom;
                if (height != lastHeight && height > 0) {
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    lp.height = height;
                    child.requestLayout();
                    lastHeight = height;
                }
            }
        });
    }
}
