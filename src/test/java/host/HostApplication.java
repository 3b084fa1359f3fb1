package host;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;

import org.robolectric.shadows.ShadowMediaPlayer;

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
        super.onCreate();
    }
}
