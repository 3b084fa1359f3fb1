/*
 * Checks that a course message the backend treats as current, valid from a minute ago to an hour
 * ahead, shows on the main screen after login and that confirming it opens the activity page with
 * the message's title in its HTML.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.login;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityInfoActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    @Test
    public void mainScreenMessageOpensTheActivityPage() throws Exception {
        long now = System.currentTimeMillis();
        Host.backend().course.addMessage(ConfigureRenJiao.AppID, "暑期朗读活动", "七月开始", now - 60000, now + 3600000);
        // The current course is saved before login, so the main screen has a course for which to
        // load messages.
        UtilsRenJiao.sharePreSave(RuntimeEnvironment.getApplication(), "CurrentCourseID", "101");
        login(host, "lilei", "abc123");
        // Allows 4 s for the main screen to fetch the message and show its dialog.
        host.waitFor(4000);
        host.tap("btn_notification_confirm");
        Activity page = host.waitForActivity(ActivityInfoActivityRenJiao.class, 5000);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_help)).getLastLoadedUrl();
        // Robolectric's WebView only records the URL it was given, so the page is fetched directly
        // to check its content.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("暑期朗读活动"));
    }
}
