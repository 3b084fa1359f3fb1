/*
 * Checks that the heartbeat service ends a session once the same account logs in elsewhere. The
 * user logs in through the UI, picks a course and reaches the main screen, which asks Android to
 * start HeartIntentService; the test then logs in again over HTTP and only afterwards creates the
 * service from that recorded intent. It expects a dialog, the saved password removed and the
 * service stopping itself, and after "我知道了" the login screen with no live main screen left.
 */
package com.peldevia.paypkg.service;

import android.app.Application;
import android.content.Intent;

import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartIntentServiceTest {

    private final Host host = new Host();
    /**
     * Null until the test builds the service, so the cleanup destroys it only when it exists.
     */
    private ServiceController<HeartIntentService> heart;

    @After
    public void stop() throws Exception {
        if (heart != null) heart.destroy();
        // A fresh backend keeps the seeded account out of other tests.
        Host.restartBackend();
    }

    /** The same account logs in on another device. */
    private static void loginElsewhere(String name, String password) throws Exception {
        // Posts the same JSON credentials a second device would.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.learning.example/api/Account/FZAppLogin").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"UserName\":\"" + name + "\",\"PassWord\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response to its end waits until the backend has registered the newer login.
        c.getInputStream().readAllBytes();
    }

    @Test
    public void heartbeatFindsTheNewerLoginElsewhereAndTheUserReturnsToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.backend().account.addUser("reader01", "abc123", "13800000001");
        host.launch();
        host.waitForActivity(LoginActivityRenJiao.class, 10000);
        host.type("et_username", "reader01");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        // a first login: the course is chosen from the list that the main screen opens
        host.waitForActivity(SelectCourseActivityRenJiao.class, 10000);
        // Polls up to 100 × 150 ms, about 15 s, for the course list to show.
        for (int i = 0; i < 100 && host.find("三年级上册") == null; i++) host.waitFor(150);
        host.tap("三年级上册");
        assertTrue(host.waitForActivity(MainActivityRenJiao.class, 10000) instanceof MainActivityRenJiao);
        // the main screen started the heartbeat; Android's part: create the service it asked for
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeartIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(host.stack.stream().anyMatch(c -> c.get() instanceof MainActivityRenJiao));

        loginElsewhere("reader01", "abc123");
        // Created only after the second login, so the service's first check already meets the
        // newer session.
        heart = Robolectric.buildService(HeartIntentService.class, started).create();
        host.waitFor(3000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(UtilsRenJiao.sharePreGet(app, "PassWord"));
        // The service asked for its own stop.
        assertEquals(HeartIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        host.tap("我知道了");
        host.waitFor(500);
        assertTrue(host.current() instanceof LoginActivityRenJiao);
        // Main screens that are finishing are allowed; only one still running fails.
        assertFalse(host.stack.stream().anyMatch(c -> c.get() instanceof MainActivityRenJiao && !c.get().isFinishing()));
    }
}
