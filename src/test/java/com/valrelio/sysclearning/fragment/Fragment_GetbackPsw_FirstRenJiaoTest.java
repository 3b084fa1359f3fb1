/*
 * Tests the two-step get-back-password flow by hosting both fragments in Caller, which implements
 * the callback each fragment calls. In step one, the test enters the phone number, requests a
 * code, fails with a wrong code, and then passes with the code the backend issued. That makes the
 * first fragment call showFragment, which swaps in the second. In step two, mismatched passwords
 * only show a toast, while matching ones reach resetPsw. The backend is restarted after the test.
 */
package com.valrelio.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.ixvolio.syslearning.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The two-step get-back-password fragments, in an activity of a caller's (nothing in the app hosts them). */
@RunWith(RobolectricTestRunner.class)
public class Fragment_GetbackPsw_FirstRenJiaoTest {

    /**
     * Uses a FrameLayout with id android.R.id.custom as the fragment container. It records the
     * Bundle passed to showFragment and the password passed to resetPsw, so the test can assert on
     * both.
     */
    public static class Caller extends FragmentActivity implements Fragment_GetbackPsw_FirstRenJiao.ShowNextFragment,
            Fragment_GetbackPsw_SecondRenJiao.ResetPswEvent {
        Bundle next;
        String psw;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
            // commitNow makes the first fragment's views exist when onCreate returns, so the test
            // can type into them at once.
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new Fragment_GetbackPsw_FirstRenJiao()).commitNow();
        }

        public void showFragment(Bundle data) {
            next = data;
            // replace removes the first fragment, so only the second fragment's fields can be
            // found by name.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, new Fragment_GetbackPsw_SecondRenJiao()).commitNow();
        }

        public void resetPsw(String psw) {
            this.psw = psw;
        }
    }

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    @Test
    public void checkedCodeLeadsToTheNewPasswordStep() throws Exception {
        Host.backend().account.addUser("reader01", "abc123", "13800000001");
        Caller caller = (Caller) host.start(new Intent(RuntimeEnvironment.getApplication(), Caller.class));
        host.type("et_username", "13800000001");
        host.tap("tv_timer");
        // Gives the code request 2.5 s to reach the backend, which then holds a code for this
        // number.
        host.waitFor(2500);
        String code = Host.backend().account.codeFor("13800000001");
        // Chooses a code sure to be wrong: "111111" if the real code is "000000", otherwise
        // "000000".
        host.type("et_verifyCode", code.equals("000000") ? "111111" : "000000");
        host.tap("btn_nextStep");
        host.waitFor(2500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // next still being null shows that a wrong code never calls showFragment.
        assertNull(caller.next);
        host.type("et_verifyCode", code);
        host.tap("btn_nextStep");
        host.waitFor(2500);
        assertEquals("13800000001", caller.next.getString("username"));

        host.type("et_psw", "new456");
        host.type("et_confirmPsw", "new457");
        host.tap("btn_ok");
        // Mismatched passwords show str_psw_diff. resetPsw is reached only after the matching
        // entry below.
        assertEquals(caller.getString(R.string.str_psw_diff), ShadowToast.getTextOfLatestToast());
        host.type("et_confirmPsw", "new456");
        host.tap("btn_ok");
        assertEquals("new456", caller.psw);
    }
}
