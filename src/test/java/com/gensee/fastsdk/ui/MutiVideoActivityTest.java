/*
 * Drives the live-class screen end to end under Robolectric: a student enters through
 * GenseeInvoke's start call and confirms the 2G-network prompt, then a second RtSdk client acting
 * as the teacher joins the same room number to chat, open a document and close the room. The
 * fields are shared per test: host drives the UI and the clock, teacher sends and leaves, and
 * heard collects what the teacher receives. Tests check the chat list's order, a 50-message
 * history on rejoin, refusal of an empty message and of an empty room number, the document's
 * background flash and the raised hand's two ways down.
 */
package com.gensee.fastsdk.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.ui.chat.AbstractAdapter;
import com.gensee.invoke.GenseeInvoke;
import com.gensee.pdu.PduDoc;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MutiVideoActivityTest {

    /**
     * Every UI step goes through this driver: it finds views by id name or visible text, taps,
     * types and lets time pass with waitFor.
     */
    private final Host host = new Host();
    private final RtSdk teacher = new RtSdk();
    /**
     * Filled only by the teacher's onChatMessage, in arrival order, so index 0 is the student's
     * first message.
     */
    private final List<ChatMsg> heard = new ArrayList<ChatMsg>();

    @After
    public void leaveRoom() {
        // Runs after every test; false only takes the teacher out, while the first test passes
        // true to close the room for the student.
        teacher.leave(false, null);
    }

    /** The entry that callers use, on a mobile network: the app asks first, "继续" joins. */
    private MutiVideoActivity join(String liveId) {
        // A bare activity serves only as the context the launcher starts from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GenseeInvoke.goToGenseeStartLive(from, "小明", "live.example", liveId, "123");
        host.waitFor(300);
        // Failing here, rather than on the cast below, shows the network prompt was skipped.
        assertNotNull(host.find("当前是2G网络"));
        host.tap("继续");
        host.waitFor(300);
        return (MutiVideoActivity) host.current();
    }

    private void teacherJoins(String liveId) {
        InitParam p = new InitParam();
        p.setDomain("live.example");
        p.setNumber(liveId);
        p.setNickName("王老师");
        // Of the interface's callbacks only onChatMessage records anything.
        teacher.setChatCallback(new IChatCallBack() {
            public void onChatJoinConfirm(boolean bRet) {
            }

            public void onChatEnable(boolean enable) {
            }

            public void onChatCensor(long senderId, String msgIds) {
            }

            public void onChatMessage(ChatMsg chatMsg) {
                heard.add(chatMsg);
            }
        });
        teacher.join(p, null);
    }

    /**
     * Content and rich text get the same text, because heard is checked through getContent while
     * the student's list is read through getRich.
     */
    private static ChatMsg msg(String text) {
        ChatMsg m = new ChatMsg();
        m.setContent(text);
        m.setRichText(text);
        return m;
    }

    private static String rich(ListView list, int i) {
        // Reads the rich text of the adapter's item at i, so the index is the row order on screen.
        return ((com.gensee.entity.chat.AbsChatMessage) list.getAdapter().getItem(i)).getRich();
    }

    @Test
    public void joinChatPubliclyAndPrivatelyUntilTheRoomCloses() {
        MutiVideoActivity live = join("8001");
        assertEquals(View.GONE, live.linLoadView.getVisibility());
        teacherJoins("8001");
        host.waitFor(200);
        // The student's screen announces the teacher's arrival with a toast.
        assertEquals("用户已加入", ShadowToast.getTextOfLatestToast());

        host.type("abc_input", "老师好");
        host.tap("abc_send");
        host.waitFor(300);
        assertEquals("老师好", heard.get(0).getContent());
        // The sender is the nickname given to the launcher in join.
        assertEquals("小明", heard.get(0).getSender());

        teacher.chatWithPublic(msg("请打开课本"), null);
        long me = live.getRtSdk().getSelfUserInfo().getId();
        teacher.chatWithPersion(msg("小明，回答问题"), me, null);
        host.waitFor(300);
        ListView list = (ListView) host.find("gs_chat_lv");
        // Own, public and private messages share one list, in the order sent: 3 rows.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("老师好", rich(list, 0));
        assertEquals("请打开课本", rich(list, 1));
        assertEquals("小明，回答问题", rich(list, 2));
        assertNotNull(host.find("小明: 老师好"));

        teacher.leave(true, null);
        host.waitFor(300);
        // leave(true) closes the room, and the student is told so.
        assertNotNull(host.find("直播已结束，直播间已关闭"));
    }

    @Test
    public void rejoiningShowsTheLatestFiftyMessages() {
        MutiVideoActivity first = join("8004");
        teacherJoins("8004");
        for (int i = 1; i <= 60; i++) teacher.chatWithPublic(msg("消息" + i), null);
        host.waitFor(300);
        host.back();
        host.tap("结束");
        host.waitFor(300);
        assertTrue(first.isFinishing());

        join("8004");
        ListView list = (ListView) host.find("gs_chat_lv");
        // Of 60 sent, the latest 50 remain: row 0 holds 消息11 (60 − 50 + 1) and row 49 holds 消息60.
        assertEquals(50, list.getAdapter().getCount());
        assertEquals("消息60", rich(list, 49));
        assertEquals("消息11", rich(list, 0));
    }

    @Test
    public void emptyMessageIsNotSentAndAnUnnamedRoomIsRefused() {
        join("8002");
        teacherJoins("8002");
        host.tap("abc_send");
        host.waitFor(300);
        assertTrue(heard.isEmpty());
        // Sending with an empty input reaches neither the teacher nor the student's own list.
        assertEquals(0, ((ListView) host.find("gs_chat_lv")).getAdapter().getCount());
        teacher.leave(false, null);

        // An empty room number is refused before any room is joined.
        join("");
        assertNotNull(host.find("直播间参数错误，加入失败"));
    }

    @Test
    public void sharedDocumentShowsAndTheHandGoesUpAndDown() {
        MutiVideoActivity live = join("8003");
        teacherJoins("8003");
        teacher.getDocModule().openDoc(new PduDoc());
        host.waitFor(100);
        // 100 ms plus 900 ms after the document opens, the document view is light grey; 600 ms
        // later it is white again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        WatchFragment watch = live.getWatchFragment();
        assertEquals(0xFFF1F1F1, ((ColorDrawable) watch.gs_docviewgx.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) watch.gs_docviewgx.getBackground()).getColor());

        UserInfo me = live.getRtSdk().getSelfUserInfo();
        host.tap("icon_back_handle");
        // A tap raises the hand both in the screen's flag and in the SDK's own user info.
        assertTrue(watch.viewActionContrller.isHandleOn);
        assertTrue(me.IsHandUp());
        // the raised hand comes down by itself after 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(watch.viewActionContrller.isHandleOn);
        assertFalse(me.IsHandUp());
        // and by a second tap
        host.tap("icon_back_handle");
        assertTrue(me.IsHandUp());
        host.tap("icon_back_handle");
        assertFalse(watch.viewActionContrller.isHandleOn);
        assertFalse(me.IsHandUp());
    }
}
