package host;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.pm.PackageManager;

import org.robolectric.Shadows;

import java.io.File;

/**
 * The manifest's application as Robolectric hosts it: Android sets the application's
 * nativeLibraryDir, which Fresco's loader reads; Robolectric leaves it null, so the host sets it
 * here before the app's own onCreate runs. It also lets Robolectric's media player play any sound,
 * and its storage tell the room left.
 */
public class HostApplication extends SysApplicationRenJiao {
    @Override
    public void onCreate() {
        // Android creates a service that a screen binds to and hands over its binder; Robolectric
        // hands none unless told, so the host creates the app's bound service (listen anytime).
        org.robolectric.Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(this, com.valrelio.sysclearning.service.ListenEverServiceRenJiao.class),
                org.robolectric.Robolectric.buildService(com.valrelio.sysclearning.service.ListenEverServiceRenJiao.class)
                        .create().get().onBind(null));
        File dir = new File(System.getProperty("java.io.tmpdir"), "app-native-libs");
        dir.mkdirs();
        getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        // Android's media player plays any source it is given; Robolectric's needs to be told how
        // long each one lasts: a file a second, anything else (the app's own assets, among them
        // its looping background music, which Robolectric's looping can't keep up with) ten minutes
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(
                new File(ReflectionHelpers.<String>getField(source, "dataSource")).isFile() ? 1000 : 600000, 0));
        // Android's storage tells how much room is left; Robolectric's reports none unless told:
        // the room this machine has where the app keeps its files
        long blocks = new File(System.getProperty("java.io.tmpdir")).getUsableSpace() / 4096;
        int room = (int) Math.min(Integer.MAX_VALUE, blocks);
        ShadowStatFs.registerStats(ConfigureRenJiao.ROOT_DIRECTORY, room, room, room);
        // The app targets API 22, so Android grants the permissions it asks for at install.
        try {
            String[] asked = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) Shadows.shadowOf(this).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
