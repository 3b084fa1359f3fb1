package host;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;

import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The manifest's application as Robolectric hosts it: Android sets the application's
 * nativeLibraryDir, which Fresco's loader reads; Robolectric leaves it null, so the host sets it
 * here before the app's own onCreate runs.
 */
public class HostApplication extends SysApplicationRenJiao {
    @Override
    public void onCreate() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "app-native-libs");
        dir.mkdirs();
        getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        // Robolectric's media player plays only media it is told of; here any media plays, and
        // ends at once (no clock runs by itself in the host).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        // The device's storage has room (Robolectric reports no free blocks by default).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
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
