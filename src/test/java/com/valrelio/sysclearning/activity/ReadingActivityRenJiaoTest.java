/*
 * A Robolectric test of the point-reading screen for one part of course 101. It first fetches that
 * part's resource package from the backend and unpacks it, using DianDuActivityRenJiaoTest
 * helpers. It then posts a sticky ReadingEventMsgRenJiao holding the part and the book's
 * catalogue. Because EventBus keeps sticky events, the screen started afterwards still receives
 * it. The checks are that tapping an area plays that area's sound, that play reads the page from
 * its first sound, and that after the last sound the pager turns to page 2 and reads on.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.PageLayoutRenJiao;
import com.valrelio.sysclearning.widght.ReadingViewPagerRenJiao;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityRenJiaoTest {

    private final Host host = new Host();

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

    private DataSource playing() {
        // The data source last handed to the shared player, as Robolectric's shadow records it.
        return shadowOf(MediaPlayerUtilRenJiao.INSTANCE).getDataSource();
    }

    @Test
    public void pagesOfAPartPlayTheTappedAreaAndReadOnByThemselves() throws Exception {
        Host.backend();
        Context app = RuntimeEnvironment.getApplication();
        // UserID and CurrentCourseID are saved as a logged-in user with course 101 open would have
        // them.
        UtilsRenJiao.sharePreSave(app, "UserID", "u1");
        UtilsRenJiao.sharePreSave(app, "CurrentCourseID", "101");
        // the reading package of course 101's Unit 1 Part A (pages 1-2), downloaded and unpacked
        String res = DianDuActivityRenJiaoTest.unpack(ConfigureRenJiao.folder_Res + "101/51/10101_1010101/",
                DianDuActivityRenJiaoTest.post("http://sync.example/Api/DataHand/GetModularLatestVersion",
                        "{\"ModuleID\":\"51\",\"BookID\":\"101\",\"FirstTitleID\":\"10101\",\"SecondTitleID\":\"1010101\"}"));
        // The part's fields repeat the package request above: module 51, book 101, title IDs 10101
        // and 1010101. Pages 1 to 2 give the two pages that the turn check below depends on.
        ModularInforRenJiao part = new ModularInforRenJiao();
        part.setModuleID("51");
        part.setBookID("101");
        part.setFirstTitleID("10101");
        part.setFirstTitle("Unit 1 Hello");
        part.setSecondTitleID("1010101");
        part.setSecondTitle("Part A");
        part.setStartPage(1);
        part.setEndPage(2);
        // The unpacked folder, under which the page001 and page002 sounds are found.
        part.setUnzipFileName(res);
        ReadingEventMsgRenJiao msg = new ReadingEventMsgRenJiao();
        msg.setModularInfor(part);
        // The catalogue is the Data array of GetCatalogueLists, converted from a Gson tree into an
        // org.json array.
        msg.setCatalogueArray(new JSONArray(JsonParser.parseString(DianDuActivityRenJiaoTest.post(
                "http://sync.example/Api/DataHand/GetCatalogueLists", "{\"BookID\":\"101\"}")).getAsJsonObject().get("Data").toString()));
        EventBus.getDefault().postSticky(msg);
        Activity reading = host.start(new Intent(app, ReadingActivityRenJiao.class));
        host.waitFor(500);
        // The title joins the first and second titles with a space.
        assertEquals("Unit 1 Hello Part A", ((TextView) reading.findViewById(R.id.tv_title)).getText().toString());

        ReadingViewPagerRenJiao pager = reading.findViewById(R.id.rvp_reading_page);
        // The view with id 0 in the pager is the first page, and its tag holds its
        // PageLayoutRenJiao. Here child 1 plays page 1's second sound.
        PageLayoutRenJiao page = (PageLayoutRenJiao) pager.findViewById(0).getTag();
        page.getChildAt(1).performClick();
        host.waitFor(200);
        assertEquals(DataSource.toDataSource(res + "page001/2.wav"), playing());

        // Play starts from the first sound of the current page, not from the area tapped before.
        host.tap("ib_reading_play");
        host.waitFor(200);
        assertEquals(DataSource.toDataSource(res + "page001/1.wav"), playing());
        // Polls for up to 6 s, until the page turns after its sounds have ended.
        long end = System.currentTimeMillis() + 6000;
        while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < end) host.waitFor(100);
        // the page read through, the reader turned to page 2 and reads it
        assertEquals(1, pager.getCurrentItem());
        // 1.5 s lets page 2 settle and its first sound start.
        host.waitFor(1500);
        assertEquals(DataSource.toDataSource(res + "page002/1.wav"), playing());
    }
}
