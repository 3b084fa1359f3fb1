/*
 * Robolectric tests of logging in: by account and password, with a wrong password or a name the
 * form rejects, and by phone with a sent code. Three static helpers are shared with the
 * registration and automatic-login tests. loginScreen reaches login the way a new user does from
 * the launcher, reached polls the host's activity stack for a screen class, and stored reads a
 * saved preference. Results are checked through the values the app saves (UserID, TelePhone,
 * UserNum, PassWord) as well as through the screen it ends on.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.widget.TextView;

import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** The login screen, as a new user reaches it from the launcher. */
    static Activity loginScreen(Host host) throws Exception {
        Host.backend();
        host.launch();
        // Up to 10 s is allowed for the splash to hand over to login.
        Activity login = host.waitForActivity(LoginActivityRenJiao.class, 10000);
        assertTrue(login instanceof LoginActivityRenJiao);
        return login;
    }

    /** Waits until an activity of the class was started (it may have started another on top). */
    static boolean reached(Host host, Class<?> c, long ms) {
        // Polls every 100 ms until the deadline. With ms of zero or less the loop never runs and
        // false is returned.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            host.waitFor(100);
            for (int i = 0; i < host.stack.size(); i++) {
                // Each stack entry's get() gives its activity, and isInstance also accepts
                // subclasses of c.
                if (c.isInstance(host.stack.get(i).get())) return true;
            }
        }
        return false;
    }

    static String stored(String key) {
        // The wrong-password test expects null here for a key that was never saved.
        return UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void accountLoginStoresTheUserAndOpensMain() throws Exception {
        // addUser returns the new user's ID, which must match the UserID saved on login.
        String id = Host.backend().account.addUser("reader01", "abc123", "13800000001");
        loginScreen(host);
        host.type("et_username", "reader01");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        assertTrue(reached(host, MainActivityRenJiao.class, 10000));
        assertEquals(id, stored("UserID"));
        assertEquals("13800000001", stored("TelePhone"));
        // Only the presence of a UserNum is checked, not its value.
        assertFalse(stored("UserNum").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndABadNameTurnsTheButtonOff() throws Exception {
        Host.backend().account.addUser("reader01", "abc123", "13800000001");
        Activity login = loginScreen(host);
        // The form rejects the name r!, so the login button stays disabled even though the
        // password is valid.
        host.type("et_username", "r!");
        host.type("et_psw", "abc123");
        assertFalse(login.findViewById(com.ixvolio.syslearning.R.id.btn_login).isEnabled());
        host.type("et_username", "reader01");
        // A valid name with a wrong password reaches the server: its message becomes the toast,
        // and no user is saved.
        host.type("et_psw", "wrong99");
        host.tap("btn_login");
        host.waitFor(3000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(stored("UserID"));
        assertTrue(host.current() instanceof LoginActivityRenJiao);
    }

    @Test
    public void phoneLoginAsksForACodeCountsDownAndLogsInWithIt() throws Exception {
        loginScreen(host);
        host.tap("tv_other_login");
        Activity phone = host.waitForActivity(LoginPhoneActivityRenJiao.class, 5000);
        assertTrue(phone instanceof LoginPhoneActivityRenJiao);
        host.type("et_username", "13800000002");
        host.tap("tv_timer");
        host.waitFor(2500);
        // The backend keeps the 6-character code it sent for the number, and the test reads it
        // back as a user would from the message.
        String code = Host.backend().account.codeFor("13800000002");
        assertEquals(6, code.length());
        // While the countdown runs, the code button shows seconds ending in S.
        assertTrue(((TextView) host.find("tv_timer")).getText().toString().endsWith(" S"));
        host.type("et_verifyCode", code);
        host.tap("btn_login");
        assertTrue(reached(host, MainActivityRenJiao.class, 10000));
        assertEquals("13800000002", stored("TelePhone"));
        // Phone login saves the code under PassWord.
        assertEquals(code, stored("PassWord"));
    }
}
