/*
 * Robolectric tests of the three ways the splash screen can end. A new user moves on to login.
 * When the backend publishes a newer version, the splash stays with an update dialog. When the
 * backend is down, the splash still moves on to login. host.launch starts the app as from the
 * launcher, and waitForActivity waits for the next screen. The splash is expected to be finishing
 * once it has handed over.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    @Test
    public void splashOpensLoginForANewUser() throws Exception {
        Host.backend();
        Activity splash = host.launch();
        assertTrue(splash instanceof LaunchActivityRenJiao);
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 10000) instanceof LoginActivityRenJiao);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionKeepsSplashWithUpdateDialogThatDownloadsAndChecks() throws Exception {
        // Version 99.0.0 published under the app's ID makes the installed version the older one,
        // so the update dialog is shown.
        Host.backend().app.publish(ConfigureRenJiao.AppID, "99.0.0", "Fixes", false);
        // A stored UserID makes this a logged-in user, unlike the first test.
        UtilsRenJiao.sharePreSave(RuntimeEnvironment.getApplication(), "UserID", "u1");
        Activity splash = host.launch();
        host.waitFor(4000);
        // After 4 s the splash is still open while the dialog shows.
        assertFalse(splash.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView detail = dialog.findViewById(R.id.tv_update_detail);
        assertTrue(detail.getText().toString().contains("99.0.0"));

        dialog.findViewById(R.id.btn_update_now).performClick();
        // The 1 s wait lets the network prompt appear before its button is tapped by its text.
        host.waitFor(1000);
        // on a mobile network the app asks before downloading
        host.tap("下载");
        host.waitFor(3000);
        // The first intent sent outside the app must be a view of the downloaded file, and that
        // file must be non-empty.
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void unreachableServerStillMovesOn() throws Exception {
        // With the backend stopped, the version check cannot succeed, yet the splash must still go
        // on to login.
        Host.stopBackend();
        Activity splash = host.launch();
        assertTrue(host.waitForActivity(LoginActivityRenJiao.class, 10000) instanceof LoginActivityRenJiao);
        assertTrue(splash.isFinishing());
    }
}
