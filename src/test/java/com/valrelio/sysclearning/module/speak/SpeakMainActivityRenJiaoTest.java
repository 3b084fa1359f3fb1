/*
 * Drives the speak module end to end under Robolectric. Each test builds a unit record, fetches
 * and unzips its speak package from the backend with the same GetModularLatestVersion request the
 * app makes, and opens the lesson list through ActionDoRenJiao. It then taps through the app with
 * Host, polling real time until a screen changes or a page is scored. setUp grants the microphone
 * and feeds a synthetic voice to every AudioRecord. The After step clears that source and restarts
 * the backend, so readings and uploads from one test never reach the next.
 */
package com.valrelio.sysclearning.module.speak;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao;
import com.valrelio.sysclearning.module.speak.net.ActionDoRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakMainActivityRenJiaoTest {

    /**
     * Keeps this test's own activity stack; the backend behind it is static and shared by every
     * Host in the JVM.
     */
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Starts the backend if no earlier test did; later calls return the same one.
        Host.backend();
        // Granted so that recording reaches the evaluator; the permission test denies it again
        // after this runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a voice: a 200 Hz tone with syllable-like loudness, 16 kHz 16-bit PCM
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so each buffer continues the waveform where the
            // last one ended instead of restarting at zero.
            long n;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Two bytes per sample, low byte first (little-endian PCM); with an odd len the
                // last byte is left as it was.
                for (int i = 0; i + 1 < len; i += 2, n++) {
                    // The envelope |sin(pi*n/4000)| rises from 0 to 1 and back every 4000 samples,
                    // a quarter second at 16 kHz: n=2000 gives 1, n=4000 gives 0, which yields
                    // syllable-like bursts.
                    double env = Math.abs(Math.sin(Math.PI * n / 4000.0));
                    // A peak of 8000 fits a short; a 200 Hz tone at 16 kHz repeats every 80
                    // samples.
                    short s = (short) (8000 * env * Math.sin(2 * Math.PI * 200 * n / 16000.0));
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                // Always reports the whole request as read, so the blocking flag makes no
                // difference.
                return len;
            }
        });
    }

    @After
    public void freshBackend() throws Exception {
        ShadowAudioRecord.clearSource();
        Host.restartBackend();
    }

    /** The speak package of a unit, as the main screen downloads and unzips it. */
    /** The server's reply naming a unit module's package, as the module tiles ask for it. */
    public static JsonObject modularLatest(String book, String first, String second, String module) throws Exception {
        // The query goes as JSON inside a single form field named Data.
        JsonObject q = new JsonObject();
        q.addProperty("BookID", book);
        q.addProperty("FirstTitleID", first);
        q.addProperty("SecondTitleID", second);
        q.addProperty("ModuleID", module);
        HttpURLConnection c = (HttpURLConnection) new URL("http://sync.example/Api/DataHand/GetModularLatestVersion").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            // URL-encoding keeps the JSON's braces, quotes and commas intact as one form value.
            o.write(("Data=" + URLEncoder.encode(q.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply; a reply that is not a JSON object throws and fails the test.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Asks for module 60's package address, downloads the zip and unpacks it under
     * files/speak/<first>_<second>, returning that directory; files from an earlier call are
     * overwritten entry by entry, never cleared.
     */
    static String speakPackage(String book, String first, String second) throws Exception {
        String address = modularLatest(book, first, second, "60").getAsJsonObject("Data").get("ModuleAddress").getAsString();
        // For unit() this is speak/10101_1010101.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "speak/" + first + "_" + second);
        dir.mkdirs();
        try (ZipInputStream z = new ZipInputStream(new URL(address).openStream())) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                File f = new File(dir, e.getName());
                // Directory entries are skipped because each file's parent folders are created
                // just below.
                if (e.isDirectory()) continue;
                f.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(f)) {
                    // Copies only the current entry, because ZipInputStream reports end of stream
                    // at each entry's end.
                    z.transferTo(o);
                }
            }
        }
        return dir.getAbsolutePath();
    }

    private ModularInforRenJiao unit() throws Exception {
        // The first test counts backend readings against this user ID.
        UtilsRenJiao.sharePreSave(RuntimeEnvironment.getApplication(), "UserID", "u1");
        ModularInforRenJiao infor = new ModularInforRenJiao("101", "10101", "1010101");
        infor.setModuleID("60");
        infor.setFirstTitle("Unit 1 Hello");
        infor.setSecondTitle("Part A");
        // Downloads again on every call, so each test starts from a freshly unpacked package.
        infor.setUnzipFileName(speakPackage("101", "10101", "1010101"));
        return infor;
    }

    /** Opens the unit's lessons as the speak module on the main screen does. */
    private SpeakMainActivityRenJiao lessons(ModularInforRenJiao infor) {
        // A plain Activity serves as the launching context; the lesson screen that ActionDoRenJiao
        // starts is picked up by Host.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionDoRenJiao(main, infor).doNetGetSpeakInfo();
        // If no lesson screen appears within 8 s, whatever is on top is returned and this cast
        // throws.
        return (SpeakMainActivityRenJiao) host.waitForActivity(SpeakMainActivityRenJiao.class, 8000);
    }

    /** Waits for the screen that the app opens over the given one. */
    private SpeakMainActivityRenJiao next(Activity shown) {
        // Polls in 100 ms steps until the top activity is no longer shown or 8 s pass, then waits
        // 500 ms more for the new screen to load; on timeout it returns the same screen.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && host.current() == shown) host.waitFor(100);
        host.waitFor(500);
        return (SpeakMainActivityRenJiao) host.current();
    }

    /** Waits until the page's reading has been scored (or marked as failed). */
    private Double scored(SpeakMainActivityRenJiao action, int page) {
        // lastScore stays null until scoring ends; a failed evaluation sets -1.0 (see the error
        // test). The extra 1.5 s lets the page's follow-up work, such as toasts, run before the
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && action.getmGetListenSpeakListEntityData().List.get(page).lastScore == null) {
            host.waitFor(100);
        }
        host.waitFor(1500);
        return action.getmGetListenSpeakListEntityData().List.get(page).lastScore;
    }

    @Test
    public void lessonsPractiseReportAndReadBack() throws Exception {
        ModularInforRenJiao infor = unit();
        SpeakMainActivityRenJiao lessons = lessons(infor);
        assertTrue(host.describe().contains("Words"));
        assertTrue(host.describe().contains("Sentences"));
        // The Words tile opens a second SpeakMainActivityRenJiao that holds the practice pages.
        host.tap("fuction_speak_words");
        SpeakMainActivityRenJiao action = next(lessons);
        int pages = action.getmGetListenSpeakListEntityData().List.size();
        // The Words part of this package has four pages.
        assertEquals(4, pages);
        for (int page = 0; page < pages; page++) {
            // Gives each page time to settle before recording starts.
            host.waitFor(1200);
            host.tap("recordAudio");
            Double score = scored(action, page);
            assertTrue("page " + page + " scored " + score, score != null && score > 0 && score <= 100);
            // Moving on from the last page opens the report screen.
            host.tap("rightPage");
        }
        Activity report = host.waitForActivity(SpeakReportActivityRenJiao.class, 8000);
        assertTrue(report instanceof SpeakReportActivityRenJiao);
        // A full pass is one reading, stored for u1 under this unit and sub-module 6001.
        assertEquals(1, Host.backend().speak.readings("u1", "101", "10101", "1010101", "6001"));
        String audio = action.getmGetListenSpeakListEntityData().List.get(0).uploadAudioFileID;
        // The first page's recording was uploaded and is kept under the ID the page stores.
        assertTrue(Host.backend().speak.object(audio).length > 0);

        // read back: the unit's lessons now show the reading and its average
        SpeakMainActivityRenJiao again = lessons(infor);
        GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules words =
                again.getmGetListenSpeakAchievementEntityData().SubModules.get(0);
        assertEquals(1, words.FinishedTimes);
        double sum = 0;
        for (GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList row : action.getmGetListenSpeakListEntityData().List) {
            sum += row.lastScore;
        }
        // The average is the mean of the pages' last scores, e.g. 80, 90, 70 and 60 give 75,
        // compared within 0.01.
        assertEquals(sum / pages, words.AverageScore, 0.01);
    }

    @Test
    public void aLongSentenceScrollsAlongWithItsSample() throws Exception {
        SpeakMainActivityRenJiao lessons = lessons(unit());
        ((android.support.v4.view.ViewPager) host.find("viewPager")).setCurrentItem(1, false);
        host.waitFor(1000);
        ((View) host.find("Sentences").getParent()).findViewById(com.ixvolio.syslearning.R.id.fuction_speak_words).performClick();
        SpeakMainActivityRenJiao action = next(lessons);
        host.waitFor(1200);
        // a sentence taller than its page
        StringBuilder text = new StringBuilder("Look");
        // 81 lines in all, enough to overflow the page.
        for (int i = 0; i < 80; i++) text.append("\nand look again");
        ((TextView) host.find("fuction_speak_action_world")).setText(text);
        host.waitFor(300);
        ScrollView scroll = (ScrollView) host.find("rootScroll");
        // How far the scroll view can move: content height minus viewport height.
        int overflow = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue(overflow > 0);
        // Distinct, sorted scroll positions, so subSet can count the ones reached.
        ConcurrentSkipListSet<Integer> passed = new ConcurrentSkipListSet<>();
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> passed.add(y));
        // Tapping the sample picture plays the sample.
        host.tap("fuction_speak_action_defaultpic");
        host.waitFor(2000);
        // the view follows the sample down, through the lines between top and bottom
        assertTrue(passed.toString(), passed.subSet(1, overflow).size() >= 3);
        assertEquals(overflow, scroll.getScrollY());
        // tapped again while it scrolls, and once more later: it still follows from the top
        host.tap("fuction_speak_action_defaultpic");
        host.waitFor(300);
        host.tap("fuction_speak_action_defaultpic");
        host.waitFor(2500);
        // Cleared so that only the positions from the last tap are counted.
        passed.clear();
        host.tap("fuction_speak_action_defaultpic");
        host.waitFor(2000);
        assertTrue(passed.toString(), passed.subSet(1, overflow).size() >= 3);
        assertEquals(overflow, scroll.getScrollY());
    }

    @Test
    public void withoutMicrophonePermissionNothingIsRecorded() throws Exception {
        // Overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SpeakMainActivityRenJiao lessons = lessons(unit());
        host.tap("fuction_speak_words");
        SpeakMainActivityRenJiao action = next(lessons);
        host.waitFor(1200);
        host.tap("recordAudio");
        host.waitFor(1500);
        // The toast tells the user to turn on the recording permission in settings.
        assertEquals("录音权限未开启,请到设置中打开权限", ShadowToast.getTextOfLatestToast());
        // Nothing was recorded, so no audio address is stored.
        assertNull(action.getmGetListenSpeakListEntityData().List.get(0).lastRecordAudioAddress);
    }

    @Test
    public void evaluationErrorStillKeepsTheRecordingWithoutScore() throws Exception {
        SpeakMainActivityRenJiao lessons = lessons(unit());
        host.tap("fuction_speak_words");
        SpeakMainActivityRenJiao action = next(lessons);
        host.waitFor(1200);
        // the evaluation service is out of reach
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network the evaluation counts as unreachable.
        cm.setActiveNetworkInfo(null);
        host.tap("recordAudio");
        Double score = scored(action, 0);
        assertEquals("评测失败！", ShadowToast.getTextOfLatestToast());
        // -1.0 marks a failed evaluation and is compared exactly.
        assertEquals(-1.0, score, 0);
        // The recording is kept even though it has no score.
        assertNotNull(action.getmGetListenSpeakListEntityData().List.get(0).lastRecordAudioAddress);
    }

    @Test
    public void networkTestSendsTheSpeakRequestsAndShowsTheReply() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the network test screen, which lists the speak requests.
        SpeakMainUtilRenJiao.doTest(main);
        host.waitForActivity(TestNetActivityRenJiao.class, 5000);
        assertTrue(host.describe().contains("用户在二级模块的得分情况/历史记录"));
        ListView list = (ListView) host.find("net_test");
        // Clicks the second row (position 1) through the list, as a touch would.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.waitFor(3000);
        String shown = host.describe();
        assertTrue(shown, shown.contains("http://api.example/api/HearResources/GetListenSpeakList"));
        // the request names a book that the server does not have
        assertTrue(shown, shown.contains("访问失败"));
        assertTrue(shown, shown.contains("目录不存在"));
    }
}
