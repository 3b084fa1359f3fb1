/*
 * Robolectric tests of the dubbing module, driven through Host by view-id names. openDubModule
 * adds a user, writes the backend's dub package files under the resource folder, and starts the
 * dub main screen with book, unit, part and module ids. startDubbing installs a fake microphone
 * through ShadowAudioRecord before opening the first video's dubbing screen. recordLine selects a
 * line, taps record and waits until the count of lines left changes. Two @After methods restart
 * the backend and delete the drafts file, so each test begins with no user, dub or draft. Some
 * tests hook ShadowMediaPlayer creation or list live Timer- threads to check that players and
 * timers are released.
 */
package com.valrelio.sysclearning.dub.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DubbingTest {

    private final Host host = new Host();
    /**
     * The test application, used for stored preferences and for building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** The drafts file outlives a test: the next one starts with no draft. */
    @After
    public void noDrafts() {
        // delete simply returns false when no drafts file exists, which is fine here.
        new File(ConfigureRenJiao.file_dub_drafts).delete();
    }

    /** Logs a user in and opens the dub module of unit 10101 part 1010101, as the main screen does. */
    private String userId;

    private Activity openDubModule() throws Exception {
        // Passes IsActive "0". Only the Halloween test passes "1", and it then taps my_gifview.
        return openDubModule("0");
    }

    private Activity openDubModule(String isActive) throws Exception {
        Backend b = Host.backend();
        // Keeps the new user's id in a field so tests can later query or publish dubs for this
        // user.
        userId = b.account.addUser("dubber", "123456", "13800000001");
        UtilsRenJiao.sharePreSave(app, "UserID", userId);
        File source = new File(ConfigureRenJiao.folder_Res, "dub_101_1010101");
        // Each map key is a path relative to the package folder, so parent folders are created
        // before each file is written.
        for (Map.Entry<String, byte[]> f : b.dub.packageFiles("101", "10101", "1010101").entrySet()) {
            File to = new File(source, f.getKey());
            to.getParentFile().mkdirs();
            Files.write(to.toPath(), f.getValue());
        }
        Intent intent = new Intent(app, MainActivityRenJiao.class);
        intent.putExtra("BookID", "101");
        intent.putExtra("FirstTitleID", "10101");
        intent.putExtra("SecondTitleID", "1010101");
        intent.putExtra("ModularID", "52");
        intent.putExtra("SourcePath", source.getAbsolutePath() + "/");
        intent.putExtra("IsActive", isActive);
        Activity main = host.start(intent);
        // Gives the module screen 1.5 s to load its unit before tests read the gallery.
        host.waitFor(1500);
        return main;
    }

    @Test
    public void unitVideosOpenOneAndPlayItFullScreen() throws Exception {
        Activity main = openDubModule();
        Gallery gallery = main.findViewById(com.ixvolio.syslearning.R.id.gallery);
        // The unit from the backend's package holds two videos.
        assertEquals(2, gallery.getAdapter().getCount());
        // Simulates a tap on the first video by passing a freshly built item view, position 0 and
        // id 0.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Activity video = videoScreen();
        assertTrue(video instanceof MyVoiceAtyRenJiao);
        assertEquals("Hello!", ((TextView) video.findViewById(com.ixvolio.syslearning.R.id.tv_dub_play_title)).getText().toString());
        host.tap("mediacontroller_full");
        assertTrue(host.waitForActivity(FullScreenActivityRenJiao.class, 2000) instanceof FullScreenActivityRenJiao);
    }

    /** Waits for the video screen and, as a user would, for its dubs list to load (its waiting dialog closes). */
    private Activity videoScreen() {
        Activity video = host.waitForActivity(MyVoiceAtyRenJiao.class, 3000);
        // Polls up to 100 × 100 ms, about 10 s, until Host's top window is the video screen's own
        // decor view, meaning the waiting dialog has closed. It returns the activity even if that
        // time runs out.
        for (int t = 0; t < 100 && host.screen() != video.getWindow().getDecorView(); t++) host.waitFor(100);
        return video;
    }

    /** A microphone that hears a voice at 300 Hz, four syllables a second, over a quiet room. */
    private static class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * A running sample counter kept across reads, so the waveform continues smoothly from one
         * buffer to the next.
         */
        int n;
        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Writes two bytes per 16-bit sample. An odd last byte in the buffer is left
            // unwritten.
            for (int i = 0; i + 1 < sizeInBytes; i += 2, n++) {
                // Each 4000-sample cycle lasts 0.25 s at 16 kHz. Its first 2400 samples are loud
                // (8000) and the other 1600 quiet (60), giving four syllables a second.
                double level = n % 4000 < 2400 ? 8000 : 60;
                // A 300 Hz sine at 16000 samples a second. For example, n = 40 gives sin(1.5π) =
                // -1, so a loud sample of -8000.
                short s = (short) (level * Math.sin(n * 2 * Math.PI * 300 / 16000));
                // Little-endian 16-bit PCM: the low byte comes first, then the high byte.
                audioData[offsetInBytes + i] = (byte) s;
                audioData[offsetInBytes + i + 1] = (byte) (s >> 8);
            }
            // Always reports the whole request as read, so no read is ever short.
            return sizeInBytes;
        }
    }

    /** Opens the unit's first video and its dubbing screen, with a microphone that hears a voice. */
    private Activity startDubbing() throws Exception {
        return startDubbing(r -> new Voice());
    }

    private Activity startDubbing(ShadowAudioRecord.AudioRecordSourceProvider microphone) throws Exception {
        // The provider is set before any screen opens, so every AudioRecord created later reads
        // from it.
        ShadowAudioRecord.setSourceProvider(microphone);
        Activity main = openDubModule();
        Gallery gallery = main.findViewById(com.ixvolio.syslearning.R.id.gallery);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        videoScreen();
        host.tap("tv_record");
        return host.waitForActivity(StartAtyRenJiao.class, 3000);
    }

    /** Records a line for its length and waits until the evaluation has scored it. */
    private void recordLine(Activity start, int line) {
        TextView left = start.findViewById(com.ixvolio.syslearning.R.id.tv_num);
        // Remembers the count of lines left so the loop below can tell when the take has been
        // scored.
        String before = left.getText().toString();
        ((Gallery) start.findViewById(com.ixvolio.syslearning.R.id.myGallery)).setSelection(line);
        host.waitFor(200);
        host.tap("img_record");
        // Waits up to 100 × 150 ms, about 15 s, for that count to change, then one more second for
        // the screen to settle.
        for (int t = 0; t < 100 && left.getText().toString().equals(before); t++) host.waitFor(150);
        host.waitFor(1000);
    }

    @Test
    public void dubEachLineComposeAndPublish() throws Exception {
        Activity start = startDubbing();
        TextView left = start.findViewById(com.ixvolio.syslearning.R.id.tv_num);
        recordLine(start, 0);
        recordLine(start, 1);
        // Both lines are recorded, so no line is left.
        assertEquals("0", left.getText().toString());
        host.tap("right_img");
        // Allows up to 30 s for the result screen to appear.
        Activity result = host.waitForActivity(ReultVoiceAtyRenJiao.class, 30000);
        assertTrue(result instanceof ReultVoiceAtyRenJiao);
        host.tap("send_layout");
        // Polls the backend until a dub exists for this user, up to about 15 s.
        for (int t = 0; t < 100 && Host.backend().dub.dubs(userId).isEmpty(); t++) host.waitFor(150);
        host.waitFor(500);
        // the share sheet is up and the dub is published with its scores, video and cover
        assertTrue(host.describe().contains("Wechat"));
        JsonObject dub = Host.backend().dub.dubs(userId).get(0);
        assertEquals(1, dub.get("State").getAsInt());
        assertTrue(dub.get("TotalScore").getAsFloat() > 0);
        // VideoFileId is a path; everything up to its last slash is removed to leave the stored
        // object's key.
        byte[] mp4 = Host.backend().dub.object(dub.get("VideoFileId").getAsString().replaceFirst(".*/", ""));
        // ISO-8859-1 maps each byte to exactly one char, so MP4 box and type names can be searched
        // as text.
        String boxes = new String(mp4, StandardCharsets.ISO_8859_1);
        // In MP4, "vide" and "soun" are the handler types of a video track and a sound track, and
        // "mp4a" is an AAC audio sample entry.
        assertTrue(boxes.contains("vide") && boxes.contains("soun") && boxes.contains("mp4a"));
    }

    @Test
    public void aTakeStillPlayingWhenThePreviewOpensPlaysAgainLater() throws Exception {
        // players act as on a device, where one used after its release throws
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The existing setup makes any use of a released player fail as it would on a device, so a
        // stale player reference breaks the replay below.
        Activity start = startDubbing();
        TextView left = start.findViewById(com.ixvolio.syslearning.R.id.tv_num);
        recordLine(start, 0);
        ((Gallery) start.findViewById(com.ixvolio.syslearning.R.id.myGallery)).setSelection(1);
        host.waitFor(200);
        host.tap("img_record");
        // Unlike recordLine, this waits only until no line is left and adds no settling time, so
        // the preview opens while the last take is still playing.
        for (int t = 0; t < 100 && !left.getText().toString().equals("0"); t++) host.waitFor(150);
        // the last take plays back once scored; the preview opens over it
        host.tap("right_img");
        assertTrue(host.waitForActivity(ReultVoiceAtyRenJiao.class, 30000) instanceof ReultVoiceAtyRenJiao);
        host.back();
        // Reference equality: going back must return to the very same dubbing screen, not a new
        // one.
        assertTrue(host.waitForActivity(StartAtyRenJiao.class, 3000) == start);
        host.tap("img_paly");
        host.waitFor(300);
        // The test's pass condition: after img_paly is tapped, mediacontroller_play_pause is GONE.
        assertEquals(android.view.View.GONE, start.findViewById(com.ixvolio.syslearning.R.id.mediacontroller_play_pause).getVisibility());
    }

    @Test
    public void aLineNotScoredWithinTenSecondsCanBeRecordedAgain() throws Exception {
        // the microphones that the evaluation opened, one a take
        List<Object> takes = new CopyOnWriteArrayList<>();
        // Holds the first take's microphone. It is released in finally so that thread returns even
        // if an assertion fails.
        CountDownLatch answer = new CountDownLatch(1);
        Activity start = startDubbing(r -> {
            // Only microphones opened on the thread named OralEvalSession count as takes, each
            // object added once. The list is copy-on-write because audio threads add to it and
            // read it while the test thread reads it too.
            if ("OralEvalSession".equals(Thread.currentThread().getName()) && !takes.contains(r)) takes.add(r);
            return new Voice() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    // the first take's microphone hangs, so its evaluation gives no answer
                    if (takes.indexOf(r) == 0) {
                        try {
                            answer.await(40, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that await cleared.
                            Thread.currentThread().interrupt();
                        }
                    }
                    return super.readInByteArray(audioData, offsetInBytes, sizeInBytes, isBlocking);
                }
            };
        });
        try {
            host.tap("img_record");
            android.view.View page = start.getWindow().getDecorView();
            // Waits up to about 10 s for a dialog to cover the dubbing page.
            for (int t = 0; t < 100 && host.screen() == page; t++) host.waitFor(100);
            assertTrue("正在评测 shows", host.screen() != page);
            // ten seconds on, the waiting dialog goes and the line can be recorded again
            for (int t = 0; t < 150 && host.screen() != page; t++) host.waitFor(100);
            assertTrue(host.screen() == page);
            host.waitFor(500);
            host.tap("img_record");
            // A second record tap must open a new microphone on the evaluation thread, making two
            // takes.
            for (int t = 0; t < 50 && takes.size() < 2; t++) host.waitFor(100);
            assertEquals(2, takes.size());
        } finally {
            answer.countDown();
        }
    }

    @Test
    public void myDubbingListOpensRankingWherePraiseCounts() throws Exception {
        String other = Host.backend().account.addUser("other", "123456", "13800000002");
        // Another user's published dub, so the video's dubs list has exactly one entry to open.
        Host.backend().dub.publishDub(other, "1", 88);
        Activity main = openDubModule();
        Gallery gallery = main.findViewById(com.ixvolio.syslearning.R.id.gallery);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        Activity video = host.waitForActivity(MyVoiceAtyRenJiao.class, 3000);
        host.waitFor(1500);
        ListView list = video.findViewById(com.ixvolio.syslearning.R.id.my_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity ranking = host.waitForActivity(RankingListInfoAtyRenJiao.class, 3000);
        host.waitFor(1500);
        // Tapping tv_num on the ranking screen gives praise. The screen's count and the backend's
        // NumberOfOraise must both become "1".
        host.tap("tv_num");
        host.waitFor(1500);
        assertEquals("1", ((TextView) ranking.findViewById(com.ixvolio.syslearning.R.id.tv_num)).getText().toString());
        assertEquals("1", Host.backend().dub.dubs(other).get(0).get("NumberOfOraise").getAsString());
    }

    @Test
    public void voiceBoxShowsPublishedDubs() throws Exception {
        Activity main = openDubModule();
        // Published after the module opens but before the voice box loads, so the box's first page
        // must fetch it.
        Host.backend().dub.publishDub(userId, "2", 75);
        host.tap("tv_voice");
        Activity box = host.waitForActivity(VoiceBoxAtyRenJiao.class, 3000);
        host.waitFor(2000);
        // the first page lists the dubs the user published
        ListView published = box.findViewById(com.ixvolio.syslearning.R.id.ltview);
        assertEquals(1, published.getAdapter().getCount());
    }

    @Test
    public void activitiesAndTheSquareOfActivityDubs() throws Exception {
        String other = Host.backend().account.addUser("other", "123456", "13800000002");
        Host.backend().dub.publishDub(other, "7", 91);
        // With comeType 1 the screen lists activity records. The second start, without that extra,
        // shows the square of activity dubs.
        Intent records = new Intent(app, ActionListActivityRenJiao.class).putExtra("comeType", 1);
        Activity list = host.start(records);
        host.waitFor(1500);
        assertTrue(host.describe().contains("活动记录"));
        assertEquals(1, ((ListView) list.findViewById(com.ixvolio.syslearning.R.id.ltview)).getAdapter().getCount());
        Activity square = host.start(new Intent(app, ActionListActivityRenJiao.class));
        host.waitFor(1500);
        ListView dubs = square.findViewById(com.ixvolio.syslearning.R.id.ltview);
        assertEquals(1, dubs.getAdapter().getCount());
        dubs.performItemClick(dubs.getAdapter().getView(0, null, dubs), 0, 0);
        assertTrue(host.waitForActivity(RankingListInfoAtyRenJiao.class, 3000) instanceof RankingListInfoAtyRenJiao);
    }

    @Test
    public void halloweenPumpkinDownloadsTheActivityAndOpensItsVideo() throws Exception {
        // Pauses the Choreographer, so no frame callbacks run during this test.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        openDubModule("1");
        host.tap("my_gifview");
        // Allows up to 10 s, since the activity has to download before its screen opens.
        Activity halloween = host.waitForActivity(HalloweenAtyRenJiao.class, 10000);
        assertTrue(halloween instanceof HalloweenAtyRenJiao);
        host.waitFor(1500);
        host.tap("img_item2");
        Activity video = videoScreen();
        assertTrue(video instanceof MyVoiceAtyRenJiao);
        assertEquals("The pumpkin", ((TextView) video.findViewById(com.ixvolio.syslearning.R.id.tv_dub_play_title)).getText().toString());
    }

    @Test
    public void previewWaitsForEveryLineAndRecordingNeedsTheMicrophone() throws Exception {
        Activity main = openDubModule();
        Gallery gallery = main.findViewById(com.ixvolio.syslearning.R.id.gallery);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        videoScreen();
        host.tap("tv_record");
        host.waitForActivity(StartAtyRenJiao.class, 3000);
        host.tap("right_img");
        // With no line recorded yet, the preview button only shows a toast, and the dubbing screen
        // stays on top.
        assertEquals("配音未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof StartAtyRenJiao);
        // Denies RECORD_AUDIO so the next record tap must show the permission toast instead of
        // recording.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        host.tap("img_record");
        assertEquals("录音权限未开启,请到设置中打开权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfinishedDubIsKeptAsADraftInTheVoiceBox() throws Exception {
        Activity start = startDubbing();
        recordLine(start, 0);
        host.tap("iv_go_back");
        host.waitFor(1000);
        assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        // Position 2 opens the voice box at its third page.
        Activity box = host.start(new Intent(app, VoiceBoxAtyRenJiao.class).putExtra("position", 2));
        host.waitFor(1500);
        // the box page (the third) lists the draft
        ViewGroup pages = box.findViewById(com.ixvolio.syslearning.R.id.viewpager);
        int drafts = 0;
        // Adds up the entries of every page's list, so the count does not depend on which child
        // holds the drafts page. Exactly one entry must exist in all.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView page = pages.getChildAt(i).findViewById(com.ixvolio.syslearning.R.id.ltview);
            // A page whose list has no adapter yet counts as empty.
            if (page.getAdapter() != null && page.getAdapter().getCount() > 0) drafts += page.getAdapter().getCount();
        }
        assertEquals(1, drafts);
        // the same video's dubbing screen takes the draft back, with its first line done
        host.current().finish();
        host.tap("tv_record");
        Activity again = host.waitForActivity(StartAtyRenJiao.class, 3000);
        assertEquals("已从草稿箱读取", ShadowToast.getTextOfLatestToast());
        // Of the two lines, the draft has the first done, so one line is left.
        assertEquals("1", ((TextView) again.findViewById(com.ixvolio.syslearning.R.id.tv_num)).getText().toString());
    }

    /** The timer threads that are alive. */
    private static Set<String> timers() {
        Set<String> names = new HashSet<>();
        // getAllStackTraces covers every live thread. java.util.Timer names its threads "Timer-"
        // followed by a number by default.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().startsWith("Timer-")) names.add(t.getName());
        }
        return names;
    }

    /** The system makes (or takes away) the video's surface, as when the screen shows (or goes to the background). */
    private void surface(Activity start, boolean created) {
        // Calls each registered callback of the fake holder directly, to act out the system
        // creating or destroying the surface.
        SurfaceView video = start.findViewById(com.ixvolio.syslearning.R.id.sv_dub_startDub);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            if (created) c.surfaceCreated(holder);
            else c.surfaceDestroyed(holder);
        }
    }

    @Test
    public void theVideoLeavesNoTimerOrPlayerBehind() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Keeps every player's shadow in creation order, so index 0 is the first video player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity start = startDubbing();
        surface(start, true);
        host.waitFor(1500);
        // a line recorded while its sentence plays: once scored, no sentence timer is left running
        Set<String> before = timers();
        recordLine(start, 1);
        // Gives any new timer up to 3 s to end before the check.
        for (int t = 0; t < 30 && !before.containsAll(timers()); t++) host.waitFor(100);
        assertTrue("no new timer runs", before.containsAll(timers()));
        // to the background and back: the surface is made again, and the old video player released
        ActivityController<? extends Activity> screen = host.stack.get(host.stack.size() - 1);
        screen.pause();
        surface(start, false);
        screen.stop().restart().resume();
        surface(start, true);
        // END is the state a MediaPlayer enters once release() has been called on it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void theHintOfADoneDraftStopsWhenTheScreenCloses() throws Exception {
        Activity start = startDubbing();
        recordLine(start, 0);
        recordLine(start, 1);
        host.tap("iv_go_back");
        host.waitFor(1000);
        host.tap("tv_record");
        Activity again = host.waitForActivity(StartAtyRenJiao.class, 3000);
        // every line is done: once the window has the focus, the preview button pulses
        host.stack.get(host.stack.size() - 1).windowFocusChanged(true);
        host.waitFor(1000);
        host.tap("iv_go_back");
        host.waitFor(1000);
        assertTrue(again.isDestroyed());
        View hint = again.findViewById(com.ixvolio.syslearning.R.id.img_yulan);
        Set<Float> scales = new HashSet<>();
        // Samples scaleX five times, 150 ms apart. A single distinct value shows the pulse stopped
        // once the screen was destroyed.
        for (int t = 0; t < 5; t++, host.waitFor(150)) scales.add(hint.getScaleX());
        assertEquals(1, scales.size());
    }
}
