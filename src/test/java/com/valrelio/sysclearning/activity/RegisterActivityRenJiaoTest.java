/*
 * Robolectric tests of registration, which is reached from the login screen by tapping its
 * register text. The first registers a phone number with a sent code, returns to login and logs in
 * as that new user. The second types passwords that do not match and checks that the form is
 * refused before any code is requested for the number. It also checks that the user agreement
 * opens a bundled asset page. loginScreen and reached come from the login tests.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.ixvolio.syslearning.R;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    @Test
    public void registerWithACodeThenLogInAsTheNewUser() throws Exception {
        loginScreen(host);
        host.tap("注册");
        assertTrue(host.waitForActivity(RegisterActivityRenJiao.class, 5000) instanceof RegisterActivityRenJiao);
        host.type("et_username", "13900000003");
        // the number is taken as free once the field is left: only then can a code be asked for
        host.type("et_psw", "pass123");
        host.type("et_confirmPsw", "pass123");
        // The backend keeps the code it sends for each number, which codeFor reads below.
        host.tap("tv_timer");
        // the code is sent once the request's progress dialog has gone
        for (int i = 0; i < 100 && !(host.find("et_verifyCode") instanceof android.widget.EditText); i++) host.waitFor(100);
        // Read only once the code field has shown up, after at most about 10 s of waiting.
        String code = Host.backend().account.codeFor("13900000003");
        host.type("et_verifyCode", code);
        host.tap("btn_register");
        // A successful registration goes back to the login screen with a toast, and the new
        // account can log in there.
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 5000) instanceof LoginActivityRenJiao);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        host.type("et_username", "13900000003");
        host.type("et_psw", "pass123");
        host.tap("btn_login");
        assertTrue(reached(host, MainActivityRenJiao.class, 10000));
    }

    @Test
    public void differentConfirmationIsRefusedAndTheAgreementOpensFromTheForm() throws Exception {
        loginScreen(host);
        host.tap("注册");
        Activity register = host.waitForActivity(RegisterActivityRenJiao.class, 5000);
        host.type("et_username", "13900000003");
        host.type("et_psw", "pass123");
        host.type("et_confirmPsw", "pass124");
        // A code is typed without ever asking for one, so the password check is what must refuse
        // the form.
        host.type("et_verifyCode", "123456");
        host.tap("btn_register");
        host.waitFor(2000);
        assertEquals(register.getString(R.string.str_psw_diff), ShadowToast.getTextOfLatestToast());
        // No code was requested for this number, so codeFor gives null.
        assertEquals(null, Host.backend().account.codeFor("13900000003"));
        host.tap("用户协议");
        Activity agreement = host.waitForActivity(AgreementActivityRenJiao.class, 5000);
        WebView content = agreement.findViewById(R.id.wv_content);
        assertEquals("file:///android_asset/agreement.html", shadowOf(content).getLastLoadedUrl());
        // Opening the asset directly throws if agreement.html is not among the app's assets.
        agreement.getAssets().open("agreement.html").close();
    }
}
