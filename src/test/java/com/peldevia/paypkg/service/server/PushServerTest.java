/*
 * Drives both push servers through one Caller that implements both callback interfaces and writes
 * each callback into seen as a string, so tests compare plain text. For Xiaomi, init, start and an
 * idle give the registration entry, a delivered message gives a second entry, and a message after
 * destroy adds none. Getui follows the same pattern with "GeTui". For permissions, a result with
 * one refusal reports -1; after granting, a new check reports 0.
 */
package com.peldevia.paypkg.service.server;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push as a caller of PermissionMiPushServer / PermissionGePushServer uses it (nothing in the app does). */
@RunWith(RobolectricTestRunner.class)
public class PushServerTest {

    /**
     * Entries read "platform id regId", "platform messageid data" or "permissions state", in
     * callback order.
     */
    private final List<String> seen = new ArrayList<>();

    private class Caller implements PermissionMiPushServer.MiPushPermissionServerInterface,
            PermissionGePushServer.GePushPermissionServerInterface {
        /**
         * Each Caller builds its own login activity, the one permission requests are made on.
         */
        final Activity activity = Robolectric.buildActivity(LoginActivityRenJiao.class).setup().get();

        public void onReceiveClientId(Context context, String pingTai, String regId) {
            seen.add(pingTai + " id " + regId);
        }

        public void onReceiveMessageData(Context context, String pingTai, String messageid, String data) {
            seen.add(pingTai + " " + messageid + " " + data);
        }

        public void verifyPermissionsResult(int resultState, int requestCode, String[] permissions, int[] grantResults) {
            seen.add("permissions " + resultState);
        }

        public Activity getActivity() {
            return activity;
        }
    }

    /**
     * Runs queued main-looper tasks, so callbacks posted there reach seen only after this.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void xiaomiRegistersAndItsMessageReachesTheCaller() {
        Context app = RuntimeEnvironment.getApplication();
        PermissionMiPushServer mi = new PermissionMiPushServer(new Caller());
        mi.init();
        mi.start();
        idle();
        MiPushClient.deliverMessage(app, "m1", "{\"type\":1}");
        idle();
        mi.destroy();
        // Sent after destroy, m2 must not add a third entry.
        MiPushClient.deliverMessage(app, "m2", "after");
        idle();
        assertEquals(2, seen.size());
        assertEquals("XiaoMi id " + MiPushClient.getRegId(app), seen.get(0));
        assertEquals("XiaoMi m1 {\"type\":1}", seen.get(1));
    }

    @Test
    public void getuiRegistersAndItsMessageReachesTheCaller() {
        PermissionGePushServer ge = new PermissionGePushServer(new Caller());
        ge.init();
        ge.start();
        PushManager.deliverMessage("g1", "hello");
        idle();
        ge.destroy();
        // Entry 0 is the registration, so the message is entry 1.
        assertEquals(2, seen.size());
        assertEquals("GeTui g1 hello", seen.get(1));
    }

    @Test
    public void permissionsAskedThenRefusedAreReportedDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Caller caller = new Caller();
        PermissionMiPushServer mi = new PermissionMiPushServer(caller);
        mi.checPushPermissions();
        String[] asked = shadowOf(caller.activity).getLastRequestedPermission().requestedPermissions;
        // The phone-state permission is the third one asked.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[2]);
        // Grants {0, 0, −1} refuse the third permission, reported as −1.
        mi.onRequestPermissionsResult(PermissionMiPushServer.PERMISSON_REQUESTCODE, asked, new int[]{0, 0, -1});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        mi.checPushPermissions();
        // After granting, the check alone reports 0, without another result call.
        assertEquals(Arrays.asList("permissions -1", "permissions 0"), seen);
    }
}
