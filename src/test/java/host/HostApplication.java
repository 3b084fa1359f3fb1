package host;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;

import java.io.File;

/**
 * The manifest's application as Robolectric hosts it: Android sets the application's
 * nativeLibraryDir, which Fresco's loader reads; Robolectric leaves it null, so the host sets it
 * here before the app's own onCreate runs.
 */
public class HostApplication extends SysApplicationRenJiao {
    @Override
    public void onCreate() {
        // Android draws a frame when the display asks; Robolectric draws them all at once, so an
        // animation that never ends (the point-reading play button bobs forever) would never let
        // the looper idle: frames come as the looper's clock moves (Host.waitFor).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Android creates a service that a screen binds to and hands over its binder; Robolectric
        // hands none unless told, so the host creates the app's bound service (listen anytime).
        org.robolectric.Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(this, com.valrelio.sysclearning.service.ListenEverServiceRenJiao.class),
                org.robolectric.Robolectric.buildService(com.valrelio.sysclearning.service.ListenEverServiceRenJiao.class)
                        .create().get().onBind(null));
        File dir = new File(System.getProperty("java.io.tmpdir"), "app-native-libs");
        dir.mkdirs();
        getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        super.onCreate();
    }
}
