/*
 * Drives the account-manager screen end to end under Robolectric. A user is seeded in Host's
 * backend and logged in through the login screen, the screen is opened, and the rows of its list
 * are tapped to reach the nickname, password and phone forms. Assertions read toasts, the rows'
 * data text, shared preferences and the user as the backend returns it from an UpdateUsers post
 * that carries only the user id. The static helpers login, tapRow, rowData and serverUser are
 * public so other screen tests can import them, and every test here calls login before opening the
 * screen.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityRenJiaoTest {

    /**
     * JUnit builds a new test instance per test method, so each test drives its own Host.
     */
    private final Host host = new Host();

    /**
     * Runs after every test, so the next test starts from a restarted backend even when several
     * tests seed the same user names.
     */
    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** Logs a seeded user in through the app's login screen (background music off). */
    public static String login(Host host, String name, String password) throws Exception {
        // The id returned by the backend is what the login must end up saving as UserID, checked
        // below.
        String id = Host.backend().account.addUser(name, password, "13800000001");
        UtilsRenJiao.sharePreSaveBoolean(RuntimeEnvironment.getApplication(), "isBgMusic", false);
        host.launch();
        host.waitForActivity(LoginActivityRenJiao.class, 10000);
        host.type("et_username", name);
        host.type("et_psw", password);
        host.tap("btn_login");
        host.waitForActivity(MainActivityRenJiao.class, 10000);
        // A login that never reached the main screen's saved state fails here, inside the helper,
        // rather than later in a test.
        assertEquals(id, UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), "UserID"));
        return id;
    }

    /** Taps a row of the list with the given id on the top screen. */
    public static void tapRow(Host host, String list, int position) {
        // The list id is resolved by name at run time; an unknown name gives 0 from getIdentifier,
        // so findViewById returns null and the cast list fails with a NullPointerException.
        ListView lv = (ListView) host.current().findViewById(
                host.current().getResources().getIdentifier(list, "id", host.current().getPackageName()));
        // The row view is built fresh from the adapter instead of taken from the laid-out
        // children, so any position the adapter holds can be clicked; position doubles as the item
        // id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        host.waitFor(300);
    }

    public static String rowData(Host host, String list, int position) {
        ListView lv = (ListView) host.current().findViewById(
                host.current().getResources().getIdentifier(list, "id", host.current().getPackageName()));
        // Building the row from the adapter reads the adapter's current data, so after a change
        // the new value shows without a relayout.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tv_ipc_data)).getText().toString();
    }

    /** The user as the backend stand-in keeps it (UpdateUsers with nothing to change). */
    public static String serverUser(String userId) throws Exception {
        // The body holds only the user id, so nothing is changed and the reply body is the stored
        // user, which callers search as text.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/Account/UpdateUsers").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("Data=" + URLEncoder.encode("{\"UserID\":\"" + userId + "\"}", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws an IOException on an error status, so a
        // refused request fails the test instead of returning text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Activity openAccountManager() {
        Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivityRenJiao.class));
        // Gives the screen's startup work 2.5 s of looper time before tests read or tap the list.
        host.waitFor(2500);
        return a;
    }

    @Test
    public void nicknameChangeReachesServerAndShowsOnReturn() throws Exception {
        String id = login(host, "lilei", "abc123");
        Activity a = openAccountManager();
        // A freshly seeded user has no nickname, so row 0 first shows the placeholder text.
        assertEquals("暂未填写", rowData(host, "lv_account_manager_selector", 0));

        // Row 0 opens the nickname form, row 1 the password form and row 2 the phone form, as the
        // three tests use them.
        tapRow(host, "lv_account_manager_selector", 0);
        host.type("et_modify_nickname_input", "李");
        host.tap("btn_modify_nickname_confirm");
        // A one-character name breaks the 2-to-20 length rule and is refused with a toast.
        assertEquals("姓名长度为2至20位", ShadowToast.getTextOfLatestToast());

        host.type("et_modify_nickname_input", "李雷");
        host.tap("btn_modify_nickname_confirm");
        host.waitFor(2500);
        assertEquals("姓名修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverUser(id).contains("\"NickName\":\"李雷\""));
        // After success the title is back to the account-manager string, so the form was closed
        // and the list shown again.
        assertEquals(a.getString(R.string.str_account_manager), ((TextView) a.findViewById(R.id.tv_account_manager_title)).getText().toString());
        assertEquals("李雷", rowData(host, "lv_account_manager_selector", 0));
    }

    @Test
    public void passwordChangeSendsBackToLoginWhereTheNewOneWorks() throws Exception {
        login(host, "hanmei", "abc123");
        openAccountManager();
        tapRow(host, "lv_account_manager_selector", 1);
        host.type("et_modify_password_old", "abc123");
        host.type("et_modify_password_new", "xyz789");
        host.type("et_modify_password_new_confirm", "xyz788");
        host.tap("btn_modify_password_confirm");
        // A confirmation that differs by one character is refused before any request.
        assertEquals("两次输入的新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        host.type("et_modify_password_new_confirm", "xyz789");
        host.tap("btn_modify_password_confirm");
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 5000) instanceof LoginActivityRenJiao);
        // After the change the app is back on the login screen and no saved password remains.
        assertNull(UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), "PassWord"));
        host.type("et_username", "hanmei");
        host.type("et_psw", "xyz789");
        host.tap("btn_login");
        host.waitFor(3000);
        // the login keeps the password only when the server took it
        assertEquals("xyz789", UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), "PassWord"));
    }

    /** Waits until the latest toast says text, then lets what its reply posted run. */
    private boolean toastSays(String text) {
        // The 15 s deadline uses wall-clock time, while each 100 ms wait advances the looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !text.equals(ShadowToast.getTextOfLatestToast())) {
            host.waitFor(100);
        }
        host.waitFor(100);
        // The result is read again after the loop, so a timeout returns false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneChangesOnlyWithTheNewNumbersCodeAndThenLogsInByIt() throws Exception {
        String id = login(host, "lucy", "abc123");
        Activity a = openAccountManager();
        tapRow(host, "lv_account_manager_selector", 2);
        // Tapping row 2 switches the title to the phone form's own title.
        assertEquals("修改手机号", ((TextView) a.findViewById(R.id.tv_account_manager_title)).getText().toString());
        host.type("et_modify_phone_number", "13900000002");
        host.tap("tv_modify_phone_timer");
        assertTrue(toastSays("获取验证码成功"));
        // While the code countdown runs, the timer view stays disabled.
        assertFalse(host.find("tv_modify_phone_timer").isEnabled());
        String code = Host.backend().account.codeFor("13900000002");
        // The wrong code can never equal the real one: it is 111111 if the real code is 000000,
        // otherwise 000000.
        host.type("et_modify_phone_code", code.equals("000000") ? "111111" : "000000");
        host.tap("et_modify_phone_confirm");
        assertTrue(toastSays("验证码错误"));
        // After a wrong code the backend still holds the old phone number.
        assertTrue(serverUser(id).contains("\"TelePhone\":\"13800000001\""));

        host.type("et_modify_phone_code", code);
        host.tap("et_modify_phone_confirm");
        assertTrue(toastSays("手机号修改成功"));
        assertEquals("13900000002", UtilsRenJiao.sharePreGet(a, "TelePhone"));
        assertEquals(a.getString(R.string.str_account_manager), ((TextView) a.findViewById(R.id.tv_account_manager_title)).getText().toString());

        // the same account logs in by a code sent to the new number
        host.start(new Intent(a, LoginPhoneActivityRenJiao.class));
        // The login-by-code screen is given the new number.
        host.type("et_username", "13900000002");
        host.tap("tv_timer");
        assertTrue(toastSays("获取验证码成功"));
        host.type("et_verifyCode", Host.backend().account.codeFor("13900000002"));
        host.tap("btn_login");
        assertTrue(LoginActivityRenJiaoTest.reached(host, MainActivityRenJiao.class, 10000));
        // Logging in by the new number yields the same UserID, so the account's phone itself was
        // changed.
        assertEquals(id, UtilsRenJiao.sharePreGet(a, "UserID"));
    }
}
