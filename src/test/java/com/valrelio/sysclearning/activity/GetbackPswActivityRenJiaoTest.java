/*
 * Tests the forgotten-password screen. askForACode seeds reader01 with a phone, opens the screen
 * from login, types that phone and the new password twice and asks for a code. Each test then
 * types the code the backend issued for that phone and expects the login screen with the reset
 * toast. The first test also checks that the old password is refused and the new one logs in; the
 * second checks that a trip to the agreement screen in mid-countdown does not lose the reset.
 */
package com.valrelio.sysclearning.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static com.valrelio.sysclearning.activity.LoginActivityRenJiaoTest.loginScreen;
import static com.valrelio.sysclearning.activity.LoginActivityRenJiaoTest.reached;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetbackPswActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    @Test
    public void newPasswordWithACodeReplacesTheOldOne() throws Exception {
        askForACode();
        host.type("et_verifyCode", Host.backend().account.codeFor("13800000001"));
        // On this screen btn_register submits the reset.
        host.tap("btn_register");
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 5000) instanceof LoginActivityRenJiao);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());

        host.type("et_username", "reader01");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        host.waitFor(2000);
        // After the reset, the old password is refused.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        host.type("et_psw", "new456");
        host.tap("btn_login");
        // reached is shared with the login tests and waits up to 10 s for the main screen.
        assertTrue(reached(host, MainActivityRenJiao.class, 10000));
    }

    /** From the login screen: a new password for reader01's phone, twice, and a code asked for. */
    private void askForACode() throws Exception {
        Host.backend().account.addUser("reader01", "abc123", "13800000001");
        loginScreen(host);
        host.tap("忘记密码");
        assertTrue(host.waitForActivity(GetbackPswActivityRenJiao.class, 5000) instanceof GetbackPswActivityRenJiao);
        host.type("et_username", "13800000001");
        host.type("et_psw", "new456");
        host.type("et_confirmPsw", "new456");
        host.tap("tv_timer");
        // Gives the code request 2.5 s to reach the backend before tests read the code with
        // codeFor.
        host.waitFor(2500);
    }

    /** Leaving the screen during the countdown, the code half typed, and coming back: the reset still goes through. */
    @Test
    public void leavingTheScreenDuringTheCountdownKeepsTheResetAvailable() throws Exception {
        askForACode();
        String code = Host.backend().account.codeFor("13800000001");
        // the first digits typed, then the screen left (the agreement opened) and the rest typed on coming back
        host.type("et_verifyCode", code.substring(0, 2));
        // The agreement link leaves the screen while the countdown is still running.
        host.tap("tv_declaration");
        assertTrue(host.waitForActivity(AgreementActivityRenJiao.class, 5000) instanceof AgreementActivityRenJiao);
        // Going back must return to the same reset screen.
        host.back();
        assertTrue(host.waitForActivity(GetbackPswActivityRenJiao.class, 5000) instanceof GetbackPswActivityRenJiao);
        host.type("et_verifyCode", code);
        host.tap("btn_register");
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 5000) instanceof LoginActivityRenJiao);
        // The full code, typed after coming back, is still accepted.
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
    }
}
