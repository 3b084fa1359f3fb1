package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenEverActivityRenJiaoTest {

    private final Host host = new Host();
    private Activity screen;
    private String url;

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

    /** What FunctionModuleHolderRenJiao posts for the screen it opens. */
    private JSONObject message(String resPath) throws Exception {
        url = JsonParser.parseString(DianDuActivityRenJiaoTest.post("http://sync.example/api/HearResources/GetBookResources",
                "{\"BookID\":\"101\"}")).getAsJsonObject().getAsJsonObject("Data").get("ResourceUrl").getAsString();
        String catalogue = JsonParser.parseString(DianDuActivityRenJiaoTest.post("http://sync.example/Api/DataHand/GetCatalogueLists",
                "{\"BookID\":\"101\"}")).getAsJsonObject().get("Data").toString();
        JSONObject msg = new JSONObject();
        msg.put("currStairIndex", 0);
        msg.put("currSecondaryIndex", 0);
        msg.put("data", new JSONArray(catalogue));
        msg.put("ResPath", resPath);
        msg.put("url", url);
        return msg;
    }

    /** What the main screen's listen-anytime module (58) hands on, then the screen it opens. */
    private void openListen() throws Exception {
        Host.backend();
        Context app = RuntimeEnvironment.getApplication();
        UtilsRenJiao.sharePreSave(app, "UserID", "u1");
        UtilsRenJiao.sharePreSave(app, "CurrentCourseID", "101");
        EventBus.getDefault().postSticky(message(""));
        screen = host.start(new android.content.Intent(app, ListenEverActivityRenJiao.class));
        long end = System.currentTimeMillis() + 8000;
        while (host.find("Part B") == null && System.currentTimeMillis() < end) host.waitFor(100);
    }

    private DataSource playing() {
        return shadowOf(MediaPlayerUtilRenJiao.INSTANCE).getDataSource();
    }

    /** Waits for the player to be handed another sound than this one. */
    private void next(String sound) {
        long end = System.currentTimeMillis() + 5000;
        while (playing().equals(DataSource.toDataSource(sound)) && System.currentTimeMillis() < end) host.waitFor(50);
    }

    /** Lets the app run until done, or 5 s at most. */
    private void until(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.waitFor(50);
    }

    /** Taps the catalogue row of a part, which ticks or unticks it. */
    private void tick(String part) {
        ((View) host.find(part).getParent()).performClick();
        host.waitFor(100);
    }

    @Test
    public void playsTheChosenPartInTurnPausesAndCountsDown() throws Exception {
        openListen();
        tick("Part A");
        host.tap("ib_listen_play");
        host.waitFor(300);
        assertEquals(DataSource.toDataSource(url + "/page001/1.wav"), playing());
        assertTrue(screen.findViewById(R.id.ib_listen_play).isSelected());
        next(url + "/page001/1.wav");
        // one sound ended, the service went on to the next of Part A
        assertEquals(DataSource.toDataSource(url + "/page001/2.wav"), playing());

        // the screen goes to the background: the service plays on
        host.stack.get(0).pause().stop();
        next(url + "/page001/2.wav");
        assertEquals(DataSource.toDataSource(url + "/page002/1.wav"), playing());
        host.stack.get(0).start().resume();

        host.tap("ib_listen_play");
        assertFalse(screen.findViewById(R.id.ib_listen_play).isSelected());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MediaPlayerUtilRenJiao.INSTANCE).getState());

        host.tap("ib_listen_timing");
        ((View) host.find("听10分钟").getParent()).performClick();
        host.waitFor(2500);
        String left = ((TextView) screen.findViewById(R.id.tv_timing)).getText().toString();
        assertTrue(left, left.matches("09:5[0-9]"));
        ((View) host.find("不开启").getParent()).performClick();
        host.waitFor(1500);
        assertEquals("定时关闭", ((TextView) screen.findViewById(R.id.tv_timing)).getText().toString());
    }

    @Test
    public void timerRunningOutWhilePausedLeavesTheButtonStopped() throws Exception {
        openListen();
        tick("Part A");
        host.tap("ib_listen_play");
        host.waitFor(300);
        host.tap("ib_listen_play");
        assertFalse(screen.findViewById(R.id.ib_listen_play).isSelected());

        TextView timing = screen.findViewById(R.id.tv_timing);
        host.tap("ib_listen_timing");
        ((View) host.find("听10分钟").getParent()).performClick();
        until(() -> timing.getText().toString().startsWith("09:"));
        // the service counts down a second each real second: the ten minutes are let pass to
        // their last second
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "listenEverService"), "mills", 1000L);
        until(() -> "定时关闭".contentEquals(timing.getText()));
        assertEquals("定时关闭", timing.getText().toString());
        assertFalse("stopped by the timer, the button shows it", screen.findViewById(R.id.ib_listen_play).isSelected());
    }

    @Test
    public void aPaidPartAsksForTheCourseKeyAndStaysUnticked() throws Exception {
        openListen();
        tick("Part B");
        // not bought: the app opens its pay options; the user leaves them
        assertTrue(host.waitForActivity(com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao.class, 15000)
                instanceof com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao);
        host.tap("ib_account_manager_back");
        host.waitFor(300);
        View row = (View) host.find("Part B").getParent();
        assertFalse(row.findViewById(R.id.iv_ck_secondary_checkbox).isSelected());
        host.tap("ib_listen_play");
        // nothing chosen: the service says so and nothing plays
        assertTrue(ShadowToast.showedToast("请选择要播放的单元"));
        assertFalse(screen.findViewById(R.id.ib_listen_play).isSelected());
    }

    @Test
    public void theListenModuleOfTheBookPlaysItsUnpackedSounds() throws Exception {
        Host.backend();
        Context app = RuntimeEnvironment.getApplication();
        UtilsRenJiao.sharePreSave(app, "UserID", "u1");
        UtilsRenJiao.sharePreSave(app, "CurrentCourseID", "101");
        String res = DianDuActivityRenJiaoTest.unpack("66");
        EventBus.getDefault().postSticky(message(res));
        screen = host.start(new android.content.Intent(app, ListenEverActivity2RenJiao.class));
        host.waitFor(1000);
        tick("Part A");
        host.tap("ib_listen_play");
        host.waitFor(300);
        assertEquals(DataSource.toDataSource(res + "mp3/u0_0.wav"), playing());
        assertTrue(screen.findViewById(R.id.ib_listen_play).isSelected());
    }
}
