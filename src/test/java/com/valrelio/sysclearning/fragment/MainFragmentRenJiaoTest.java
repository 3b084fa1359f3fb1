package com.valrelio.sysclearning.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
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

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    }

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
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

    private void until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.waitFor(100);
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
            return r != null && r.getDownloadingState() == ModularDownloadManagerRenJiao.STATE_UNZIPED;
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
    }
}
