package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK social-share service's platform (one social network). None is
 * reachable here, so a platform can never carry out an action.
 */
public abstract class Platform {

    /** The share action, as reported to the listener. */
    public static final int ACTION_SHARE = 1;

    protected final Context context;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();
}
