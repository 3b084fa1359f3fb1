/*
 * Checks the two share helpers through the dialog sheet each opens: ShareOperateRenJiao's titled
 * five-item sheet with its copied share image, and ShareSdkUtil's sheet without Sina Weibo.
 */
package com.valrelio.sysclearning.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.brinetec.util.ShareSdkUtil;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share helpers (the dubbing screens call ShareOperateRenJiao; ShareSdkUtil has no caller). */
@RunWith(RobolectricTestRunner.class)
public class ShareOperateRenJiaoTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own login activity to use
     * as a context.
     */
    private final Activity activity = Robolectric.buildActivity(LoginActivityRenJiao.class).setup().get();

    private static ShadowAlertDialog sheet() {
        // Runs the main looper's pending tasks so the posted dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOpensTheSheetAndAPickedPlatformIsReportedUnavailable() {
        new ShareOperateRenJiao(activity).share("http://www.learning.example/s/1", "我的配音", "快来听", null);
        ShadowAlertDialog sheet = sheet();
        assertEquals("我的配音", sheet.getTitle().toString());
        // Five platforms offered.
        assertEquals(5, sheet.getItems().length);
        // without an image of its own the share carries the app's share image, copied from its assets
        assertTrue(new java.io.File(ConfigureRenJiao.file_dub_share_img).length() > 0);
        // Picking the first platform in this environment only shows an unavailable toast.
        sheet.clickOnItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not available"));
    }

    @Test
    public void dubbingShareHidesSinaWeibo() {
        ShareSdkUtil.showShare(activity, "/sdcard/share.png", "http://www.learning.example/v/1", "");
        ShadowAlertDialog sheet = sheet();
        assertEquals("金太阳同步学趣配音", sheet.getTitle().toString());
        // Compared by SinaWeibo.NAME, the label that platform's item would carry.
        assertFalse(Arrays.asList(sheet.getItems()).contains(SinaWeibo.NAME));
    }
}
