package com.valrelio.sysclearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.controler.ModularDownloadManagerRenJiao;
import com.valrelio.sysclearning.dao.ModularInforDaoRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import com.google.gson.JsonObject;
import com.valrelio.sysclearning.module.speak.SpeakMainActivityRenJiaoTest;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: choosing a course, its modules, and a module's package. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentRenJiaoTest {

    private final Host host = new Host();

    @Before
    public void freshDownloads() {
        // the download manager is a process-wide singleton: each test is a new process
        ReflectionHelpers.setStaticField(ModularDownloadManagerRenJiao.class, "instance", null);
        // on Wi-Fi: a download starts without the mobile-network question, whose cancel can come
        // after a small package from this machine is already in (the point-reading tests answer it)
        Host.onWifi();
    }

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
        // the app's database lives where a static path of the first test put it: each test is a
        // new install, so it starts with none
        x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig()).dropDb();
        x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig()).close();
    }

    /** Logs in a new user through the splash and the login screen. */
    private void login() throws Exception {
        Host.backend().account.addUser("pupil", "abc123", "13800000001");
        host.launch();
        host.waitForActivity(LoginActivityRenJiao.class, 10000);
        host.type("et_username", "pupil");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
    }

    /** Lets the app run until done; a download on the mobile network is allowed when asked. */
    private void until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (host.find("当前不是WIFI网络，确定下载？") != null) host.tap("btn_dialog_confirm");
            host.waitFor(100);
        }
    }

    /** The module's tile shows it unpacked (its download button hidden), so a tap now opens it. */
    private boolean shownUnpacked(String module) {
        View name = host.find(module);
        return name != null && ((View) name.getParent()).findViewById(R.id.ib_item_grid_module).getVisibility() != View.VISIBLE;
    }

    /** Lets the app run without following the screen it opens; answers the screen it asked for. */
    private Intent started(Class<?> screen, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void newUserChoosesCourseThenDownloadsUnpacksAndEntersAModule() throws Exception {
        login();
        // a first run has no course yet: the main screen asks for one
        assertTrue(host.waitForActivity(SelectCourseActivityRenJiao.class, 10000) instanceof SelectCourseActivityRenJiao);
        until(() -> host.find("三年级上册") != null, 15000);
        host.tap("三年级上册");
        assertTrue(host.waitForActivity(MainActivityRenJiao.class, 10000) instanceof MainActivityRenJiao);
        assertEquals("101", UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), "CurrentCourseID"));
        // the course's catalogue and the modules of its first unit
        until(() -> host.find("配音秀") != null, 15000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Unit 1 Hello") && screen.contains("Part A") && screen.contains("点读"));

        host.tap("配音秀");
        ModularInforRenJiao key = new ModularInforRenJiao("101", "10101", "1010101");
        key.setModuleID("52");
        until(() -> {
            ModularInforRenJiao r = new ModularInforDaoRenJiao().get(key);
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED && shownUnpacked("配音秀");
        }, 20000);
        ModularInforRenJiao record = new ModularInforDaoRenJiao().get(key);
        assertEquals(ModularDownloadManagerRenJiao.STATE_UNZIPED, record.getDownloadingState());
        File unpacked = new File(record.getUnzipFileName());
        assertTrue(unpacked.isDirectory() && unpacked.list().length > 0);
        assertTrue(unpacked.getPath().endsWith("Res/101/10101/1010101/52"));
        // the zip is gone once unpacked
        assertTrue(!new File(record.getZipPath()).exists());

        // tapped again: no update on the server, so the module opens on its unpacked files
        View name = host.find("配音秀");
        assertNotNull(name);
        host.tap("配音秀");
        Intent dub = started(com.valrelio.sysclearning.dub.activity.MainActivityRenJiao.class, 15000);
        assertNotNull(dub);
        assertEquals(record.getUnzipFileName(), dub.getStringExtra("SourcePath"));
        assertEquals("10101", dub.getStringExtra("FirstTitleID"));

        // back on the main screen and offline, a tap opens it at the end of the pressed animation,
        // once: that animation, which no view shows then, ends no more loops
        host.back();
        assertTrue(host.current() instanceof MainActivityRenJiao);
        until(() -> shownUnpacked("配音秀"), 15000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        host.tap("配音秀");
        Activity dubbing = host.waitForActivity(com.valrelio.sysclearning.dub.activity.MainActivityRenJiao.class, 5000);
        assertTrue(dubbing instanceof com.valrelio.sysclearning.dub.activity.MainActivityRenJiao);
        host.waitFor(3000);
        assertSame(dubbing, host.current());
    }

    /** A logged-in user on the main screen at a unit of course 101 (as the app stores them). */
    private String onMainScreenAtUnit(String stairId, int stairIndex, String stairTitle) throws Exception {
        String userId = Host.backend().account.addUser("pupil", "abc123", "13800000001");
        android.content.Context app = RuntimeEnvironment.getApplication();
        UtilsRenJiao.sharePreSave(app, "UserID", userId);
        UtilsRenJiao.sharePreSave(app, "CurrentCourseID", "101");
        UtilsRenJiao.sharePreSave(app, "CurrStairID", stairId);
        UtilsRenJiao.sharePreSaveInteger(app, "currStairIndex", stairIndex);
        UtilsRenJiao.sharePreSave(app, "CurrStairTitle", stairTitle);
        UtilsRenJiao.sharePreSave(app, "CurrSecondaryID", "");
        UtilsRenJiao.sharePreSaveInteger(app, "currSecondaryIndex", 0);
        UtilsRenJiao.sharePreSave(app, "CurrSecondaryTitle", "");
        host.start(new Intent(app, MainActivityRenJiao.class));
        until(() -> host.find("点读") != null, 15000);
        return userId;
    }

    @Test
    public void partOfAUnitTappedSoonAfterItsUnitIsChosen() throws Exception {
        onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        host.tap("prl_drop_down");
        // the unit opens to show its parts at once: no wait before its part is taken (the list
        // shows a unit's title with a space after it)
        host.tap("Unit 1 Hello ");
        host.waitFor(500);
        assertNotNull("the unit shows its parts", host.find("Part B"));
        host.tap("Part B");
        // (read from the screen itself: the loading dialog may still cover it)
        android.widget.TextView title = host.current().findViewById(R.id.iv_main_title);
        until(() -> "Unit 1 Hello\nPart B".contentEquals(title.getText()), 5000);
        assertEquals("Unit 1 Hello\nPart B", title.getText().toString());
        assertEquals("1010102", UtilsRenJiao.sharePreGet(RuntimeEnvironment.getApplication(), "CurrSecondaryID"));
    }

    @Test
    public void bookOfAUnitNotBoughtStaysClosedUntilTheCourseIsBought() throws Exception {
        String userId = onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        // the course's point-reading package downloads and unpacks for anyone
        host.tap("点读");
        com.valrelio.sysclearning.bean.LargeModularInfoRenJiao key =
                new com.valrelio.sysclearning.bean.LargeModularInfoRenJiao("51", "101");
        until(() -> {
            com.valrelio.sysclearning.bean.LargeModularInfoRenJiao r = new com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao().get(key);
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED && shownUnpacked("点读");
        }, 20000);
        String book = new com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao().get(key).getUnzipFileName();
        assertTrue(book, book.endsWith("Res/101/51/") && new File(book).list().length > 0);

        // but a unit past the free one opens only with the key of a bought course
        host.tap("点读");
        assertEquals(null, started(com.valrelio.sysclearning.activity.DianDuActivityRenJiao.class, 5000));
        assertEquals(null, new com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao().getByCourseAndUser("101", userId));
        // instead the app offers its pay options; the user leaves them
        assertTrue(host.waitForActivity(com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao.class, 10000)
                instanceof com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao);
        host.tap("ib_account_manager_back");
        host.waitFor(300);

        Host.backend().course.buy(userId, "101", 12);
        host.tap("点读");
        until(() -> new com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao().getByCourseAndUser("101", userId) != null, 10000);
        host.tap("点读");
        Intent book51 = started(com.valrelio.sysclearning.activity.DianDuActivityRenJiao.class, 10000);
        assertNotNull(book51);
        assertTrue(book51.getStringExtra("largeModuleName").contains("Res/101/51/"));
    }

    @Test
    public void moduleWithANewerVersionOnTheServerDownloadsItAgainWhenOpened() throws Exception {
        onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        until(() -> host.find("配音秀") != null, 15000);
        host.tap("配音秀");
        ModularInforRenJiao key = new ModularInforRenJiao("101", "10102", "");
        key.setModuleID("52");
        until(() -> {
            ModularInforRenJiao r = new ModularInforDaoRenJiao().get(key);
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED && shownUnpacked("配音秀");
        }, 20000);
        assertEquals("1", new ModularInforDaoRenJiao().get(key).getModuleVersion());

        Host.backend().course.publishUpdate("101", "52");
        host.tap("配音秀");
        until(() -> "2".equals(new ModularInforDaoRenJiao().get(key).getModuleVersion())
                && new ModularInforDaoRenJiao().get(key).getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED, 20000);
        ModularInforRenJiao record = new ModularInforDaoRenJiao().get(key);
        assertEquals("2", record.getModuleVersion());
        assertEquals(ModularDownloadManagerRenJiao.STATE_UNZIPED, record.getDownloadingState());
        assertTrue(new File(record.getUnzipFileName()).list().length > 0);
    }

    @Test
    public void moduleDownloadPausedByATapResumesOnTheNextTap() throws Exception {
        onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        until(() -> host.find("配音秀") != null, 15000);
        View tile = (View) host.find("配音秀").getParent();
        android.widget.ProgressBar bar = tile.findViewById(R.id.pgs_item_grid_module);
        View button = tile.findViewById(R.id.ib_item_grid_module);
        ModularInforRenJiao key = new ModularInforRenJiao("101", "10102", "");
        key.setModuleID("52");
        // the user has allowed downloads off Wi-Fi (no dialog to answer), and the server sends the
        // package slowly, so a tap catches it downloading
        ModularDownloadManagerRenJiao.getInstance(RuntimeEnvironment.getApplication()).setPermissionNotWifi(true);
        Host.backend().course.packageBytesPerSecond = 4096;
        host.tap("配音秀");
        until(() -> bar.getProgress() > 0, 15000);
        button.performClick();
        host.waitFor(1000);
        ModularInforRenJiao paused = new ModularInforDaoRenJiao().get(key);
        int at = bar.getProgress();
        assertEquals(ModularDownloadManagerRenJiao.STATE_PAUSED, paused.getDownloadingState());
        assertTrue(at > 0 && at < 100 && bar.getVisibility() == View.VISIBLE && button.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_module_download_normal, shadowOf(button.getBackground()).getCreatedFromResId());
        // paused, it stays where it was
        host.waitFor(1500);
        assertEquals(at, bar.getProgress());
        assertEquals(paused.getProgress(), new ModularInforDaoRenJiao().get(key).getProgress(), 0f);

        // the next tap downloads it to the end and unpacks it
        Host.backend().course.packageBytesPerSecond = 0;
        // (the paused request's connection takes the rest of its stream before it lets go of the file)
        host.waitFor(1000);
        button.performClick();
        until(() -> shownUnpacked("配音秀")
                && new ModularInforDaoRenJiao().get(key).getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED, 20000);
        ModularInforRenJiao record = new ModularInforDaoRenJiao().get(key);
        assertEquals(ModularDownloadManagerRenJiao.STATE_UNZIPED, record.getDownloadingState());
        assertTrue(new File(record.getUnzipFileName()).list().length > 0);
    }

    /** The module entries that other code calls by name (ConfigureRenJiao -> HelperUtil.BuildAction -> RenJiaoInvoke). */
    @Test
    public void moduleEntryCalledByNameOpensTheDownloadedBook() throws Exception {
        String userId = onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        Host.backend().course.buy(userId, "101", 12);
        host.tap("点读");
        com.valrelio.sysclearning.bean.LargeModularInfoRenJiao key =
                new com.valrelio.sysclearning.bean.LargeModularInfoRenJiao("51", "101");
        until(() -> {
            com.valrelio.sysclearning.bean.LargeModularInfoRenJiao r = new com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao().get(key);
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED;
        }, 20000);
        ModularInforRenJiao unit = new ModularInforRenJiao("101", "10102", "");
        unit.setModuleID("51");
        com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao at = new com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao();
        at.setStairIndex(1);
        // the first call fetches the bought course's key, the next opens the book
        com.valrelio.sysclearning.utils.ConfigureRenJiao.gotoRJYXDiandu(host.current(),
                new com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao().get(key), unit, at);
        until(() -> new com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao().getByCourseAndUser("101", userId) != null, 10000);
        com.valrelio.sysclearning.utils.ConfigureRenJiao.gotoRJYXDiandu(host.current(),
                new com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao().get(key), unit, at);
        Intent book = started(com.valrelio.sysclearning.activity.DianDuActivityRenJiao.class, 10000);
        assertNotNull(book);
        assertTrue(book.getStringExtra("largeModuleName").contains("Res/101/51/"));
        assertEquals(1, book.getIntExtra("currStairIndex", -1));

        assertTrue(com.valrelio.sysclearning.utils.ConfigureRenJiao.getProxyertInstance() == RuntimeEnvironment.getApplication());
    }

    @Test
    public void mainScreenShowsTheAppsCurrentMessage() throws Exception {
        long now = System.currentTimeMillis();
        Host.backend().course.addMessage(com.valrelio.sysclearning.utils.ConfigureRenJiao.AppID, "Reading week",
                "Read a unit a day", now - 3600000, now + 3600000);
        onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        until(() -> host.find("Reading week") != null, 10000);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNotNull(host.find("Read a unit a day"));
    }

    @Test
    public void moduleAddressNotReachedIsAskedAgainFromTheRetryDialog() throws Exception {
        onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        until(() -> host.find("配音秀") != null, 15000);
        Host.stopBackend();
        host.tap("配音秀");
        until(() -> host.find("btn_dialog_confirm") != null, 10000);
        ModularInforRenJiao key = new ModularInforRenJiao("101", "10102", "");
        key.setModuleID("52");
        ModularInforRenJiao none = new ModularInforDaoRenJiao().get(key);
        assertTrue(none == null || none.getDownloadingState() == 0);

        Host.backend();
        host.tap("btn_dialog_confirm");
        until(() -> {
            // a connection that the stopped server left may fail once more: asked again, retried again
            if (host.find("btn_dialog_confirm") != null && host.find("当前不是WIFI网络，确定下载？") == null) host.tap("btn_dialog_confirm");
            ModularInforRenJiao r = new ModularInforDaoRenJiao().get(key);
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED;
        }, 20000);
        assertEquals(ModularDownloadManagerRenJiao.STATE_UNZIPED, new ModularInforDaoRenJiao().get(key).getDownloadingState());
    }

    @Test
    public void moduleAddressWithAQueryAndAnEscapeIsDownloadedAsGiven() throws Exception {
        onMainScreenAtUnit("10102", 1, "Unit 2 Colours");
        until(() -> host.find("配音秀") != null, 15000);
        JsonObject reply = SpeakMainActivityRenJiaoTest.modularLatest("101", "10102", "", "52");
        // the server names the package as a file store's signed address: with a query and an escape
        for (String data : new String[]{"Data", "data"}) {
            JsonObject d = reply.getAsJsonObject(data);
            d.addProperty("ModuleAddress", d.get("ModuleAddress").getAsString() + "?v=1&sig=a%2Bb");
        }
        Host.backend().route("/Api/DataHand/GetModularLatestVersion", r -> reply.toString());
        host.tap("配音秀");
        ModularInforRenJiao key = new ModularInforRenJiao("101", "10102", "");
        key.setModuleID("52");
        until(() -> {
            ModularInforRenJiao r = new ModularInforDaoRenJiao().get(key);
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED;
        }, 20000);
        assertEquals(ModularDownloadManagerRenJiao.STATE_UNZIPED, new ModularInforDaoRenJiao().get(key).getDownloadingState());
    }

    @Test
    public void firstRunCannotLeaveCourseChoiceWithoutACourse() throws Exception {
        Host.backend();
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), SelectCourseActivityRenJiao.class);
        choose.putExtra("Intent", MainFragmentRenJiao.class.getSimpleName());
        android.app.Activity select = host.start(choose);
        until(() -> host.find("三年级上册") != null, 15000);
        host.tap("ib_select_course_back");
        assertEquals("请先选择课程", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!select.isFinishing());
    }
}
