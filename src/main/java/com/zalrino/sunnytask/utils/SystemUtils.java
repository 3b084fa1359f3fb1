/*
 * Reports the per-app heap limit in bytes and a shortened Android release string.
 */
package com.zalrino.sunnytask.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;

public class SystemUtils {
    /**
     * 获取应用可用的最大内存
     *
     * @return 单位： byte
     */
    public static long getOneAppMaxMemory() {
        // Returns -1 when no application instance is available; otherwise getMemoryClass() gives
        // megabytes, so 256 becomes 256 * 1024 * 1024 = 268435456 bytes.
        SysApplicationRenJiao sysApplicationRenJiao = SysApplicationRenJiao.getInstance();
        if (sysApplicationRenJiao == null)
            return -1;
        else {
            ActivityManager activityManager = (ActivityManager) sysApplicationRenJiao.getSystemService(Context.ACTIVITY_SERVICE);
            return activityManager.getMemoryClass() * 1024 * 1024;
        }
    }

    /**
     * 获取android版本，如1.5 2.1 2.2 2.3等等
     */
    public static String getSystemVersion() {
        String release = android.os.Build.VERSION.RELEASE;
        // Keeps at most three characters: "4.4.2" gives "4.4" and "9" stays "9".
        return release.substring(0, Math.min(3, release.length()));
    }
}
