/*
 * Uses PermissionLocationServer the way an outside caller would: server() builds a login activity
 * as its host, gives the package a signature and calls init, and each test then starts it, lets
 * 2.5 s of main-looper time pass and counts what reached the callback. With fine location granted
 * and a GPS last-known fix, two reports arrive, the later carrying that longitude. With both
 * location permissions denied nothing arrives, either before or after asking; the request lists
 * fine location second and getSysPermissionDesc gives false.
 */
package com.peldevia.paypkg.service.server;

import android.Manifest;
import android.app.Activity;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location as a caller of PermissionLocationServer uses it (nothing in the app does). */
@RunWith(RobolectricTestRunner.class)
public class PermissionLocationServerTest {

    /**
     * JUnit makes a new instance per test, so this starts empty in each.
     */
    private final List<AMapLocation> located = new ArrayList<>();
    /**
     * Set by server() and handed back through getActivity; the denial test reads the permission
     * request made on it.
     */
    private Activity activity;

    private PermissionLocationServer server() {
        activity = Robolectric.buildActivity(LoginActivityRenJiao.class).setup().get();
        // Android's part: an installed app is signed (the server logs its certificate's SHA-1)
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        PermissionLocationServer server = new PermissionLocationServer(new PermissionLocationServer.LocationPermissionServerInterface() {
            public void onLocationChanged(AMapLocation location) {
                located.add(location);
            }

            // Results are ignored; the test checks the request itself.
            public void verifyPermissionsResult(int resultState, int requestCode, String[] permissions, int[] grantResults) {
            }

            public Activity getActivity() {
                return activity;
            }
        });
        // Both tests call init here before any start.
        server.init();
        return server;
    }

    @Test
    public void reportsTheDevicesLocationAtItsInterval() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The fix the server is expected to report.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        PermissionLocationServer server = server();
        try {
            server.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        } finally {
            // destroy runs in finally so the server stops even when idling throws.
            server.destroy();
        }
        // Two reports within 2.5 s of looper time; the count rests on the server's interval and
        // when it reports first.
        assertEquals(2, located.size());
        assertEquals(116.4, located.get(1).getLongitude(), 1e-9);
    }

    @Test
    public void withoutPermissionItStopsAndOnceAskedRecordsTheRefusal() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionLocationServer server = server();
        try {
            server.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertTrue(located.isEmpty());
            // Asking goes through the host activity, where Robolectric records the permissions
            // requested.
            server.checkLocationPermissions();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[1]);
            // The permissions stay denied, so starting again still reports nothing.
            server.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertTrue(located.isEmpty());
            assertFalse(server.getSysPermissionDesc());
        } finally {
            server.destroy();
        }
    }
}
