/*
 * Robolectric tests that drive the system-settings screen through the shared Host helper. Each
 * test logs a user in with AccountManagerActivityRenJiaoTest's login, opens the screen, taps rows
 * and dialog buttons by view-id name, and checks toasts, files or stored preferences. The tests
 * depend on fixed row positions in lv_system_setting_selector: 0 is the version, 1 the cache size
 * and 2 the music switch.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.SwitchViewRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import host.Host;

import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.login;
import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.rowData;
import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        // Restarts the backend so the user that login added does not carry into the next test.
        Host.restartBackend();
    }

    private Activity openSettings() {
        Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivityRenJiao.class));
        // Gives the screen 300 ms to fill its list before any row is read.
        host.waitFor(300);
        return a;
    }

    private SwitchViewRenJiao musicSwitch(Activity a) {
        ListView lv = a.findViewById(R.id.lv_system_setting_selector);
        // Builds a fresh view for row 2 from the adapter instead of reading a shown child, so the
        // switch holds whatever state the adapter binds at that moment.
        return lv.getAdapter().getView(2, null, lv).findViewById(R.id.ssv_ipc_on_off);
    }

    @Test
    public void showsVersionAndCacheSizeAndClearsTheCache() throws Exception {
        login(host, "lilei", "abc123");
        File res = new File(ConfigureRenJiao.folder_Res, "module/page.bin");
        res.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(res, "rw")) {
            // 1572864 bytes is 1.5 × 1024 × 1024, which the cache row is expected to show as
            // "1.5M".
            f.setLength(1572864);
        }
        Activity a = openSettings();
        assertEquals(UtilsRenJiao.getVersion(a), rowData(host, "lv_system_setting_selector", 0));
        assertEquals("1.5M", rowData(host, "lv_system_setting_selector", 1));

        tapRow(host, "lv_system_setting_selector", 1);
        host.tap("btn_dialog_confirm");
        // Allows a second for the clear to finish before the toast, the file and the row are
        // checked.
        host.waitFor(1000);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(res.exists());
        assertEquals("0.0M", rowData(host, "lv_system_setting_selector", 1));
    }

    @Test
    public void musicSwitchIsKeptAcrossStarts() throws Exception {
        login(host, "lilei", "abc123");
        UtilsRenJiao.sharePreSaveBoolean(RuntimeEnvironment.getApplication(), "isBgMusic", true);
        Activity a = openSettings();
        SwitchViewRenJiao s = musicSwitch(a);
        assertTrue(s.isOpened());
        s.performClick();
        assertFalse(s.isOpened());
        a.finish();
        // A newly started settings screen must read the switch back as off, so the click has to
        // have been stored and not only held by the finished activity.
        assertFalse(musicSwitch(openSettings()).isOpened());
    }

    @Test
    public void logOutEndsTheLoginAndReturnsToTheLoginScreen() throws Exception {
        login(host, "lilei", "abc123");
        openSettings();
        host.tap("btn_system_setting_loginout");
        host.tap("btn_dialog_confirm");
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 5000) instanceof LoginActivityRenJiao);
        // Logging out must also remove the stored "PassWord" preference.
        assertNull(UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), "PassWord"));
    }
}
