/*
 * A Robolectric test of automatic re-login, which the ReLoginAuto broadcast of HeartIntentService
 * triggers. After a normal login, a first broadcast must renew the login: the UserNum changes
 * while the UserID stays the same. The password is then changed directly on the backend over HTTP,
 * so the app's saved password is stale. The next broadcast's login therefore fails and shows a
 * dialog. Dismissing that dialog must leave the login screen on top.
 */
package com.valrelio.sysclearning.activity;

import android.app.Application;
import android.content.Intent;

import com.peldevia.paypkg.service.HeartIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Host;

import static com.valrelio.sysclearning.activity.LoginActivityRenJiaoTest.loginScreen;
import static com.valrelio.sysclearning.activity.LoginActivityRenJiaoTest.reached;
import static com.valrelio.sysclearning.activity.LoginActivityRenJiaoTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginAutoDoRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    @Test
    public void automaticLoginRenewsTheLoginAndAChangedPasswordSendsTheUserBackToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = Host.backend().account.addUser("reader01", "abc123", "13800000001");
        loginScreen(host);
        host.type("et_username", "reader01");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        assertTrue(reached(host, MainActivityRenJiao.class, 10000));
        // Kept so the test can show that the broadcast's re-login got a new UserNum.
        String firstNum = stored("UserNum");

        app.sendBroadcast(new Intent(HeartIntentService.ReLoginAuto));
        // 3 s lets the automatic login request finish before the stored values are read.
        host.waitFor(3000);
        assertNotEquals(firstNum, stored("UserNum"));
        assertEquals(id, stored("UserID"));

        // the password is changed on another device; the next automatic login fails
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.learning.example/api/Account/AppModifyPassWord").openConnection();
        // setDoOutput makes this a POST that carries the JSON body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"UserID\":\"" + id + "\",\"OldPasswrod\":\"abc123\",\"PassWord\":\"new456\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the password change complete before the next broadcast. The
        // content of the response is not checked.
        c.getInputStream().readAllBytes();
        app.sendBroadcast(new Intent(HeartIntentService.ReLoginAuto));
        host.waitFor(3000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's button is found by its text.
        host.tap("我知道了");
        host.waitFor(500);
        assertTrue(host.current() instanceof LoginActivityRenJiao);
    }
}
