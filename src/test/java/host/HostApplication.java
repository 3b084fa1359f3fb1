package host;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The manifest's application as Robolectric hosts it: Android sets the application's
 * nativeLibraryDir, which Fresco's loader reads; Robolectric leaves it null, so the host sets it
 * here before the app's own onCreate runs, and has Fresco decode in Java. It also tells Robolectric's
 * media player how long each sound lasts (a looping one starts again at its end), and its storage
 * the room left.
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
        // Android's media player plays each source for as long as it lasts; Robolectric's needs to
        // be told: the length that ffprobe reads from the file, the asset or the server's reply
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset:" + assetAt("", offset));
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> looping(new ShadowMediaPlayer.MediaInfo(
                length(ReflectionHelpers.<String>getField(source, "dataSource")), 0)));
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
        // Android starts each process with the app's static fields unset; Robolectric keeps them
        // from the test before: the GIF cache, whose drawables that test's screens still show,
        // starts empty
        ReflectionHelpers.setStaticField(GifLoaderRenJiao.class, "loader", null);
        ReflectionHelpers.setStaticField(GifLoaderRenJiao.class, "mCacheInit", false);
        super.onCreate();
        // Fresco's native part can't load on a desktop JVM: it decodes in Java here
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
    }

    /**
     * At a source's end Robolectric's player starts a looping source again, which schedules its
     * next end, and then its handler schedules that end once more: the ends double each time
     * round and flood the main looper (the main screen's music). Android plays it again from the
     * start: here the end only restarts the clock, and the handler schedules the next end once.
     */
    private static ShadowMediaPlayer.MediaInfo looping(ShadowMediaPlayer.MediaInfo info) {
        List<ShadowMediaPlayer.MediaEvent> end = info.events.get(info.duration);
        end.clear();
        end.add((player, shadow) -> {
            if (player.isLooping()) {
                shadow.setCurrentPosition(0);
                ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
            } else {
                shadow.doStop();
                shadow.invokeCompletionListener();
            }
        });
        return info;
    }

    /** The asset that an asset file descriptor at this offset of the app's package opens. */
    private String assetAt(String dir, long offset) {
        try {
            for (String name : getAssets().list(dir)) {
                String path = dir.isEmpty() ? name : dir + "/" + name;
                try (AssetFileDescriptor fd = getAssets().openFd(path)) {
                    if (fd.getStartOffset() == offset) return path;
                } catch (IOException e) { // a folder or a compressed asset
                    String found = assetAt(path, offset);
                    if (found != null) return found;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The length in milliseconds of a sound or video (a path, asset:NAME or a URL), 0 if none. */
    private int length(String source) {
        try {
            File file = new File(source);
            if (source.startsWith("asset:") || source.contains("://")) {
                file = File.createTempFile("media", null);
                file.deleteOnExit();
                try (InputStream in = source.startsWith("asset:") ? getAssets().open(source.substring(6)) : new URL(source).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getPath()).start();
            return (int) Math.round(Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
