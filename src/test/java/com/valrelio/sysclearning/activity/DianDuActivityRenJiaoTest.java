/*
 * Exercises the point-reading screen: tap areas on a page, sound playback through
 * MediaPlayerUtilRenJiao.INSTANCE, page turns by swipe, a paid page opened with the course key,
 * the catalogue, repeat, translation and continuous-reading modes. Books reach the screen in two
 * ways: enterModule walks login, course choice and the main screen's download as a user does,
 * while openBook posts to the sync backend for the package, unpacks it with ZipArchiverRenJiao and
 * starts the activity with the intent extras the screen reads. Assertions compare the player's
 * DataSource with paths under the unpacked folder, so book must be set before they run. The
 * choreographer is paused in setUp, so frames advance only when Host.waitFor moves the looper
 * clock.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.adapter.DianduPageHolderRenJiao;
import com.valrelio.sysclearning.controler.ModularDownloadManagerRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.BaseArchiverRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.utils.ZipArchiverRenJiao;
import com.valrelio.sysclearning.widght.PageViewGroupRenJiao;
import com.valrelio.sysclearning.widght.PageWidgetRenJiao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DianDuActivityRenJiaoTest {

    private final Host host = new Host();
    /**
     * The point-reading activity under test, set by openBook or enterModule.
     */
    private Activity reader;
    /**
     * Folder of the unpacked book; expected sound paths are built by appending page folders and
     * file names to it directly.
     */
    private String book;

    @Before
    public void setUp() {
        // Android draws a frame when the display asks; Robolectric draws them all at once, so an
        // animation that never ends (the point-reading play button bobs forever) would never let
        // the looper idle: frames come as the looper's clock moves (Host.waitFor).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /**
     * Sends the JSON text as a raw POST body with no content type set and returns the reply body;
     * an error status throws from getInputStream.
     */
    static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Course 101's package of a module, downloaded and unpacked where the main screen puts it. */
    static String unpack(String module) throws Exception {
        // The address request names the module and course 101; the reply goes to the two-argument
        // overload below.
        return unpack(ConfigureRenJiao.folder_Res + "101/" + module + "/", post("http://sync.example/api/Course/GetExerciseBookInfo",
                "{\"ModuleID\":\"" + module + "\",\"CourseID\":\"101\"}"));
    }

    /** Downloads the package that an address reply names and unpacks it into a folder. */
    static String unpack(String folder, String reply) throws Exception {
        // The reply's Data object must carry MD5 and ModuleAddress; if either is missing, get
        // returns null and the chained call throws.
        JsonObject info = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("Data");
        // The archive is named by its MD5 inside the temp folder, and mkdirs creates that folder
        // when it does not yet exist.
        File zip = new File(ConfigureRenJiao.folder_Temp, info.get("MD5").getAsString() + ".zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(info.get("ModuleAddress").getAsString()).openStream()) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        // A one-element array lets the anonymous listener hand back the path, since it can only
        // capture effectively final locals.
        String[] out = new String[1];
        new ZipArchiverRenJiao().doUnArchiver(zip.getPath(), folder, null, "UTF-8",
                new BaseArchiverRenJiao.IArchiverListener() {
                    public void onStartArchiver() {}
                    public void onProgressArchiver(int p, int t) {}
                    public void onEndArchiver(String path) { out[0] = path; }
                });
        // The result is read as soon as doUnArchiver returns, so it is null unless onEndArchiver
        // was called before then.
        return out[0];
    }

    /**
     * A new user logs in, chooses course 101 and, on the main screen, downloads the point-reading
     * module (its package unpacked) and taps it again to read.
     */
    static Activity enterModule(Host host, String module, Class<? extends Activity> screen) throws Exception {
        Host.backend().account.addUser("pupil", "abc123", "13800000001");
        // Clears the download manager's static instance by reflection, so this test gets a new
        // manager instead of one left by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(ModularDownloadManagerRenJiao.class, "instance", null);
        host.launch();
        host.waitForActivity(LoginActivityRenJiao.class, 10000);
        host.type("et_username", "pupil");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        host.waitForActivity(SelectCourseActivityRenJiao.class, 10000);
        // The course button is found by its text once the course list has loaded, with up to 15 s
        // to wait.
        until(host, () -> host.find("三年级上册") != null, 15000);
        host.tap("三年级上册");
        host.waitForActivity(MainActivityRenJiao.class, 10000);
        until(host, () -> host.find(module) != null, 15000);
        host.tap(module);
        // Each pass waits 300 ms and then acts on whatever is on screen: the download button, a
        // confirm dialog, the wanted screen, or the module shown again after unpacking, all within
        // 30 s.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            host.waitFor(300);
            // The download button is tapped only while the reader is not yet open.
            if (host.find("下载") != null && !(host.current() instanceof DianDuActivityRenJiao)) host.tap("下载");
            // on the mobile network the download manager asks again once the download has begun
            if (host.find("btn_dialog_confirm") != null) host.tap("btn_dialog_confirm");
            if (screen.isInstance(host.current())) return host.current();
            // unpacked: a tap opens it
            if (host.find(module) != null && host.find(module).isShown() && ShadowToast.showedToast("解压完成")) {
                // showedToast looks at every toast since the last reset, so the reset keeps one
                // unpack toast from causing another tap on the next pass.
                ShadowToast.reset();
                host.tap(module);
            }
        }
        // If the loop ran out, there is one more 15 s wait for the screen before returning.
        return host.waitForActivity(screen, 15000);
    }

    /**
     * Returns quietly on timeout; callers assert the condition themselves afterwards.
     */
    static void until(Host host, java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.waitFor(100);
    }

    /** Course 101's point-reading book, downloaded and unpacked as the main screen does, then entered. */
    private void openBook() throws Exception {
        Host.backend();
        Context app = RuntimeEnvironment.getApplication();
        // The paid-page test looks up and buys the key for this same user and course.
        UtilsRenJiao.sharePreSave(app, "UserID", "u1");
        UtilsRenJiao.sharePreSave(app, "CurrentCourseID", "101");
        book = unpack("51");
        // The catalogue's Data part is passed on as JSON text in the catalogue.json extra.
        String catalogue = JsonParser.parseString(post("http://sync.example/Api/DataHand/GetCatalogueLists",
                "{\"BookID\":\"101\"}")).getAsJsonObject().get("Data").toString();
        JsonObject large = new JsonObject();
        large.addProperty("ModuleID", "51");
        large.addProperty("BookID", "101");
        // unzipFileName tells the screen where the book's page folders are; the tap test reads it
        // back from this same extra.
        large.addProperty("unzipFileName", book);
        Intent intent = new Intent(app, DianDuActivityRenJiao.class);
        intent.putExtra("largeModuleName", large.toString());
        intent.putExtra("moduleName", "{\"ModuleID\":\"51\",\"BookID\":\"101\"}");
        intent.putExtra("catalogue.json", catalogue);
        // Indices 0 and 0 open the book at the first part of the catalogue.
        intent.putExtra("currStairIndex", 0);
        intent.putExtra("currSecondaryIndex", 0);
        reader = host.start(intent);
        host.waitFor(1000);
    }

    private PageViewGroupRenJiao page() {
        PageWidgetRenJiao w = reader.findViewById(R.id.rvp_reading_page);
        // The current page view's tag is its holder, whose page holds the tap areas in order:
        // child 0 plays 1.wav and child 1 plays 2.wav.
        return ((DianduPageHolderRenJiao) w.getCurrentView().getTag()).page;
    }

    private String pageNum() {
        return ((TextView) reader.findViewById(R.id.tv_page_num)).getText().toString();
    }

    private DataSource playing() {
        // The data source last set on the shared player, which is the sound now playing.
        return shadowOf(MediaPlayerUtilRenJiao.INSTANCE).getDataSource();
    }

    /**
     * Same polling as until, bound to this test's host.
     */
    private void waitUntil(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.waitFor(100);
    }

    /** A finger drags the page from right to left, as turning to the next page. */
    private void swipeLeft() {
        PageWidgetRenJiao w = reader.findViewById(R.id.rvp_reading_page);
        long t = SystemClock.uptimeMillis();
        // For a width of 1000 the finger goes down at x 900, moves 80 px left every 50 ms to x 100
        // after ten moves, and lifts at x 100 at 550 ms (900 minus 800).
        float y = w.getHeight() / 2f, x = w.getWidth() * 0.9f;
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x - i * w.getWidth() * 0.08f, y, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x - w.getWidth() * 0.8f, y, 0));
        // Lets the page-turn animation finish before page numbers are read.
        host.waitFor(800);
    }

    @Test
    public void tapOnAreaPlaysItsSoundAndMarksItAndPagesTurn() throws Exception {
        // entered as a user does: login, course, the module downloaded, unpacked and tapped again
        reader = enterModule(host, "点读", DianDuActivityRenJiao.class);
        assertTrue(reader instanceof DianDuActivityRenJiao);
        // The main screen chose the unpack folder, so it is read back from the extra it passed.
        book = JsonParser.parseString(reader.getIntent().getStringExtra("largeModuleName")).getAsJsonObject()
                .get("unzipFileName").getAsString();
        host.waitFor(1000);
        assertEquals("1", pageNum());
        PageViewGroupRenJiao page = page();
        // Page 1 has two tap areas.
        assertEquals(2, page.getChildCount());
        page.getChildAt(1).performClick();
        host.waitFor(200);
        assertEquals(DataSource.toDataSource(book + "page001/2.wav"), playing());
        assertTrue(page.getChildAt(1).isSelected());
        // The play button is marked while an area's sound plays, and the mark is cleared after a
        // page turn.
        assertTrue(reader.findViewById(R.id.img_px).isSelected());

        swipeLeft();
        assertEquals("2", pageNum());
        assertFalse(reader.findViewById(R.id.img_px).isSelected());
        page().getChildAt(0).performClick();
        host.waitFor(200);
        assertEquals(DataSource.toDataSource(book + "page002/1.wav"), playing());
    }

    @Test
    public void paidPageStaysClosedUntilBoughtThenOpensWithTheCourseKey() throws Exception {
        openBook();
        swipeLeft();
        swipeLeft();
        // The second swipe tries page 3; the wait lets the refused key request settle.
        waitUntil(() -> "2".equals(pageNum()), 8000);
        // page 3 is past the free part: the server refuses the key and the reader stays on page 2
        assertEquals("2", pageNum());
        // No key is stored for this course and user before the purchase.
        assertEquals(null, new DownloadKeyInfoDaoRenJiao().getByCourseAndUser("101", "u1"));

        Host.backend().course.buy("u1", "101", 12);
        // the reader asks the server at most once in 1.5 s
        host.waitFor(1600);
        swipeLeft();
        // The toast the reader shows once the server has handed out the key.
        String used = "当前激活码已使用1次，还有2次使用机会";
        waitUntil(() -> ShadowToast.showedToast(used), 8000);
        assertTrue(ShadowToast.showedToast(used));
        // The swipe that fetched the key still leaves the reader on page 2; the next swipe reaches
        // page 3.
        waitUntil(() -> "2".equals(pageNum()), 3000);
        host.waitFor(500);
        swipeLeft();
        assertEquals("3", pageNum());
        page().getChildAt(0).performClick();
        host.waitFor(200);
        // the sound was stored encrypted; the player gets the file that the course key opened
        String key = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser("101", "u1").PchKey;
        // The key saved by the reader opens the encrypted sound, and the player must be given that
        // opened file.
        String opened = AppCipherRenJiao.getDecryptedPath("DianDu", book + "page003/1.wav", key);
        assertEquals(DataSource.toDataSource(opened), playing());
        // The first four bytes of a WAV file are RIFF, so this shows the opened file is real
        // audio.
        assertEquals("RIFF", new String(Files.readAllBytes(new File(opened).toPath()), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void catalogueJumpsToAFreePart() throws Exception {
        openBook();
        swipeLeft();
        assertEquals("2", pageNum());
        // This button opens the catalogue panel.
        host.tap("img_btn");
        host.waitFor(800);
        ExpandableListView list = reader.findViewById(R.id.ltview);
        View row = host.find("Part A");
        while (row.getParent() != list) row = (View) row.getParent();
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        host.waitFor(800);
        // Part A starts on page 1, and choosing it hides the catalogue panel.
        assertEquals("1", pageNum());
        assertEquals(View.GONE, reader.findViewById(R.id.layout_t).getVisibility());
    }

    @Test
    public void repeatModeReadsFromTheChosenStartToTheChosenEnd() throws Exception {
        openBook();
        host.tap("imgview_fd");
        host.waitFor(800);
        TextView tip = reader.findViewById(R.id.tv_notic);
        page().getChildAt(1).performClick();
        host.waitFor(100);
        // After the first tap in repeat mode, the tip asks for the end sentence.
        assertEquals("请选择结束句", tip.getText().toString());
        page().getChildAt(0).performClick();
        // Area 2 was chosen first and area 1 second, yet playback starts at area 1.
        waitUntil(() -> DataSource.toDataSource(book + "page001/1.wav").equals(playing()), 5000);
        // the range is areas 1..2 of page 1 whichever was tapped first
        assertEquals(DataSource.toDataSource(book + "page001/1.wav"), playing());
        waitUntil(() -> playing().equals(DataSource.toDataSource(book + "page001/2.wav")), 5000);
        // After area 2 the player goes back to area 1, so the range repeats and the page stays 1.
        waitUntil(() -> playing().equals(DataSource.toDataSource(book + "page001/1.wav")), 5000);
        assertEquals(DataSource.toDataSource(book + "page001/1.wav"), playing());
        assertEquals("1", pageNum());
    }

    @Test
    public void translationShowsTheChineseOfTheSentenceRead() throws Exception {
        openBook();
        // The toggle turns on the translation shown for each sentence read.
        host.tap("mTogBtn");
        page().getChildAt(1).performClick();
        host.waitFor(200);
        TextView translate = reader.findViewById(R.id.tv_diandu_translate);
        assertEquals(View.VISIBLE, translate.getVisibility());
        // Area 2 of page 1 shows the text for page 1, sentence 2.
        assertEquals("第1页第2句", translate.getText().toString());
    }

    @Test
    public void continuousReadingTurnsToTheNextPage() throws Exception {
        openBook();
        // Continuous mode is picked first; the play button then starts reading from area 1.
        host.tap("imgview_zc");
        host.waitFor(800);
        host.tap("img_px");
        host.waitFor(100);
        assertEquals(DataSource.toDataSource(book + "page001/1.wav"), playing());
        // When page 1's sounds end, the reader turns to page 2 by itself.
        waitUntil(() -> "2".equals(pageNum()), 8000);
        waitUntil(() -> playing().equals(DataSource.toDataSource(book + "page002/1.wav")), 5000);
        assertEquals(DataSource.toDataSource(book + "page002/1.wav"), playing());
        // The play button stays marked across the automatic page turn.
        assertTrue(reader.findViewById(R.id.img_px).isSelected());
    }
}
