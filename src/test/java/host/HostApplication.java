package host;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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
        super.onCreate();
    }
}
