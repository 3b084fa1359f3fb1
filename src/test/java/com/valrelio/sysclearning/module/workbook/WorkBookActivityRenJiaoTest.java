/*
 * Walks the workbook module from login to a unit's pages. Course 102 is given modules 51 and 63 on
 * the backend, the download manager's singleton is reset and Wi-Fi is on, so the module downloads
 * on tap. The test opens the title list, picks the first unit, and checks its pages, playback
 * after a background round trip, and EventBus unregistration on leaving.
 */
package com.valrelio.sysclearning.module.workbook;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.controler.ModularDownloadManagerRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.LinearAbsViewRenJiao;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkBookActivityRenJiaoTest {

    private final Host host = new Host();

    @Before
    public void freshDownloads() {
        // Drops the singleton, so no download state from an earlier test carries over.
        ReflectionHelpers.setStaticField(ModularDownloadManagerRenJiao.class, "instance", null);
        Host.onWifi();
    }

    @After
    public void freshBackend() throws Exception {
        // An empty backend for the next test.
        Host.restartBackend();
    }

    /** A course no earlier test opened (the app's module records outlive a test in this JVM). */
    @Test
    public void workbookModuleShowsTitlesAndAChosenTitlesPages() throws Exception {
        // Set before login so that the main screen lists these modules for course 102.
        Host.backend().course.setModules("102", "51", "63");
        UtilsRenJiao.sharePreSave(RuntimeEnvironment.getApplication(), "CurrentCourseID", "102");
        login(host, "lilei", "abc123");
        host.waitForActivity(MainActivityRenJiao.class, 5000);
        // Waits up to 30 s, polling every 200 ms, for the workbook tile to appear.
        long end = System.currentTimeMillis() + 30000;
        while (host.find("练习册") == null && System.currentTimeMillis() < end) host.waitFor(200);
        assertTrue(host.describe(), host.find("练习册") != null);
        host.tap("练习册");
        // downloaded and unpacked, then tapped again to enter
        Activity titles = host.waitForActivity(WorkBookActivityRenJiao.class, 8000);
        // The first tap may only download and unpack the module; if no title screen shows within 8
        // s, a second tap enters it.
        if (!(titles instanceof WorkBookActivityRenJiao)) {
            host.tap("练习册");
            titles = host.waitForActivity(WorkBookActivityRenJiao.class, 10000);
        }
        host.waitFor(2500);
        // Reads the top screen again, since it may have changed during the wait.
        titles = host.current();
        ExpandableListView list = titles.findViewById(R.id.elv_workbook_title);
        // Two title groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(host.describe().contains("Unit 1 School"));
        // the first unit (free without a key; a unit without parts opens its pages)
        ((View) host.find("Unit 1 School").getParent()).performClick();
        host.waitFor(1000);
        WorkBookActivityRenJiao pages = null;
        // The pages screen is another WorkBookActivityRenJiao, told apart by indexId 2; the loop
        // keeps the last match.
        for (ActivityController<?> c : host.stack) {
            if (c.get() instanceof WorkBookActivityRenJiao && ((WorkBookActivityRenJiao) c.get()).indexId == 2) pages = (WorkBookActivityRenJiao) c.get();
        }
        assertTrue(pages != null && !pages.isFinishing());
        ListView pageList = pages.findViewById(R.id.list);
        // The chosen unit has three items.
        assertEquals(3, pageList.getAdapter().getCount());
        assertTrue(((TextView) pages.findViewById(R.id.tv_exercise_title)).getText().toString().contains("Unit 1 School"));

        // a tapped item plays; after the app was in the background, a tap plays again
        View play = pages.findViewById(R.id.ib_exercise_play);
        ((View) host.find("Listen 1").getParent()).performClick();
        host.waitFor(300);
        // The play button's tag is 1 while an item plays.
        assertEquals(1, play.getTag());
        ActivityController<?> shown = null;
        for (ActivityController<?> c : host.stack) if (c.get() == pages) shown = c;
        // Sends the pages to the background and back through their controller directly.
        shown.pause().stop();
        shown.restart().resume();
        host.waitFor(300);
        // Coming back resets the tag to 0.
        assertEquals(0, play.getTag());
        ((View) host.find("Listen 2").getParent()).performClick();
        host.waitFor(300);
        assertEquals(1, play.getTag());

        // the pages' items stop listening for taps once the pages are left
        Object items = ((LinearAbsViewRenJiao) pageList.getChildAt(0).findViewById(R.id.content)).getAdapter();
        assertTrue(EventBus.getDefault().isRegistered(items));
        host.tap("ib_exercise_back");
        host.waitFor(1000);
        // Leaving the pages unregisters it.
        assertFalse(EventBus.getDefault().isRegistered(items));
    }
}
