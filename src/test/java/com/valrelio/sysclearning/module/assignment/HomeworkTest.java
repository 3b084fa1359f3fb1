package com.valrelio.sysclearning.module.assignment;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework: the list of papers, doing one, handing it in, its report. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        ShadowAudioRecord.clearSource();
        Host.restartBackend();
    }

    /** Logs in through the login screen, then opens the homework list of book 1. */
    private String openList() throws Exception {
        return openList(host);
    }

    static String openList(Host host) throws Exception {
        Host.backend().account.addUser("student1", "abc123", "13800000001");
        host.launch();
        host.waitForActivity(LoginActivityRenJiao.class, 10000);
        host.type("et_username", "student1");
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        Activity main = host.waitForActivity(MainActivityRenJiao.class, 10000);
        EndAssignmentActionRenJiao.goSchoolMain(main, "99", null, "1", null);
        host.waitForActivity(AssignmentMainActivityRenJiao.class, 5000);
        for (int i = 0; i < 100 && host.find("期末测评卷（一）") == null; i++) host.waitFor(200);
        return UtilsRenJiao.sharePreGet(main, "UserID");
    }

    /** A voice at the microphone (a 200 Hz tone with syllable-like loudness) and sounds of half a second. */
    private static void speak() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i + 1 < len; i += 2, n++) {
                    short v = (short) (8000 * Math.abs(Math.sin(Math.PI * n / 4000.0)) * Math.sin(2 * Math.PI * 200 * n / 16000.0));
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                return len;
            }
        });
    }

    /** Idles the screen until the condition holds, at most ms. */
    private void waitUntil(java.util.function.BooleanSupplier done, long ms) {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.waitFor(200);
        }
    }

    private HomeworkEntity kept(String questionId) {
        List<HomeworkEntity> all = DataBaseUtil.findUnSaveQuestionList(host.current());
        for (HomeworkEntity e : all == null ? new ArrayList<HomeworkEntity>() : all) {
            if (questionId.equals(e.getQuestionID())) return e;
        }
        return null;
    }

    /** The time on a question's clock (DateDiff, by the wall clock) moves on by the minutes. */
    private static void minutesPass(int minutes) throws Exception {
        java.lang.reflect.Field start = DateDiff.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(null, start.getLong(null) - minutes * 60000L);
    }

    /** Taps the clickable row that holds the text. */
    private void tapRow(String text) {
        View v = host.find(text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        host.waitFor(200);
    }

    private static void collect(View v, int id, List<View> into) {
        if (v.getId() == id) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The text of the view, "" while it is not shown. */
    private String shown(String id) {
        View v = host.find(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The paper screen's count of undone questions (under a help dialog too), "" before it is counted. */
    private String undone() {
        return ((TextView) host.current().findViewById(com.ixvolio.syslearning.R.id.undoNum)).getText().toString();
    }

    /** Opens a paper of the list and waits until the screen counts its undone questions. */
    private void openPaper(String name, String undone) {
        tapRow(name);
        host.waitForActivity(TaskDetailActivityRenJiao.class, 5000);
        waitUntil(() -> undone.equals(undone()), 20000);
        assertEquals(undone, undone());
    }

    /** Hands the paper in and waits for the report's total. */
    private void handIn() {
        tapRow("交卷");
        waitUntil(() -> host.find("totalscore") != null, 20000);
    }

    /** Opens paper one and answers its two choices, the first right, the second wrong. */
    private void answerPaperOne() {
        openPaper("期末测评卷（一）", "2");
        tapRow("apple");
        ((ViewPager) host.find("pager")).setCurrentItem(1);
        host.waitFor(300);
        tapRow("three");
        host.waitFor(500);
    }

    @Test
    public void doAPaperHandItInAndSeeTheReport() throws Exception {
        String userId = openList();
        assertNotNull(host.find("期末测评卷（二）"));
        assertEquals("已交卷：0人", ((TextView) host.find("nums")).getText().toString());
        answerPaperOne();
        handIn();
        // the stand-in marks the choices itself: one right of two
        assertEquals(50, Host.backend().assignment.total(userId, "C1"), 0);
        assertTrue(host.current() instanceof AssignmentMainActivityRenJiao);
        assertEquals("50", text("totalscore"));

        // back on the list, the paper is handed in: it opens the report kept by the stand-in
        host.tap("ib_feedback_back");
        waitUntil(() -> "已交卷：1人".equals(shown("nums")), 20000);
        assertEquals("已交卷：1人", shown("nums"));
        tapRow("期末测评卷（一）");
        waitUntil(() -> "50".equals(shown("totalscore")), 20000);
        assertEquals("50", text("totalscore"));
        assertTrue(text("textdate").startsWith("交卷时间："));
        // its group under the title of its questions
        assertNotNull(host.find("一、Which one is a fruit?"));

        // reviewing the answers kept by the stand-in: the wrong one shows the right option
        host.tap("ib_do_look");
        host.waitForActivity(TaskDetailActivityRenJiao.class, 5000);
        waitUntil(() -> host.find("正确答案：C") != null, 20000);
        assertNotNull(host.find("正确答案：C"));
    }

    @Test
    public void paperTwoWalksTypingMatchingReadingAndListening() throws Exception {
        String userId = openList();
        openPaper("期末测评卷（二）", "8");
        tapRow("red");
        ViewPager pager = (ViewPager) host.find("pager");
        // typing with the English keyboard: the first letter only, the rest after a hand-in below
        pager.setCurrentItem(1);
        host.waitFor(300);
        tapRow("c");
        // matching: each picture on the left to its word on the right; matched, reset, matched again
        pager.setCurrentItem(2);
        host.waitFor(500);
        GridView pairs = (GridView) host.find("gv_question");
        pairs.performItemClick(null, 0, 0);
        pairs.performItemClick(null, 3, 3);
        pairs.performItemClick(null, 2, 2);
        pairs.performItemClick(null, 1, 1);
        host.tap("btn_reset");
        pairs.performItemClick(null, 0, 0);
        pairs.performItemClick(null, 3, 3);
        // the reset took the second pair's answer away: matching the first keeps none for it
        assertEquals(null, kept("Q23b").getStuAnswer());
        pairs.performItemClick(null, 2, 2);
        pairs.performItemClick(null, 1, 1);
        // reading: a choice for each sentence
        pager.setCurrentItem(3);
        host.waitFor(500);
        List<View> sentences = new ArrayList<>();
        collect(pager, com.ixvolio.syslearning.R.id.item_homework_type10_listview_gridView_selects, sentences);
        ((GridView) sentences.get(0)).performItemClick(null, 0, 0);
        ((GridView) sentences.get(1)).performItemClick(null, 1, 1);
        // listening: the choice for what was heard
        pager.setCurrentItem(4);
        host.waitFor(500);
        ((GridView) host.find("item_homework_type5_listview_gridView_selects")).performItemClick(null, 1, 1);
        // a picture judged true or false
        pager.setCurrentItem(5);
        host.waitFor(500);
        ((GridView) host.find("type13_gridView_selects")).getChildAt(1).performClick();
        // a word chosen after listening
        pager.setCurrentItem(6);
        host.waitFor(500);
        tapRow("C. bug");
        // a picture chosen
        pager.setCurrentItem(7);
        host.waitFor(500);
        ((GridView) host.find("gridView_selects")).getChildAt(1).performClick();
        // a drawing checked against the answer picture
        pager.setCurrentItem(8);
        host.waitFor(500);
        host.tap("type_20_answer");
        assertEquals("题目", text("type_20_answer"));
        // the word has blank letters: not handed in until they are typed
        tapRow("交卷");
        assertEquals("还没有完成哦", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(1);
        host.waitFor(300);
        tapRow("a");
        tapRow("t");
        handIn();
        assertEquals(900, Host.backend().assignment.total(userId, "C2"), 0);
        assertEquals("900", text("totalscore"));

        // sharing the report through WeChat (its stand-in: WeChat is not installed here)
        new SharerToWechatRenJiao(host.current()).share();
        host.waitFor(200);
        tapRow("分享给微信好友");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedHandInIsRetried() throws Exception {
        String userId = openList();
        answerPaperOne();
        Host.stopBackend();
        tapRow("交卷");
        waitUntil(() -> host.find("交卷失败，请检查网络后重试") != null, 20000);
        assertNotNull(host.find("交卷失败，请检查网络后重试"));
        Host.backend();
        host.tap("submmit_bt_right");
        waitUntil(() -> host.find("totalscore") != null, 20000);
        assertEquals(50, Host.backend().assignment.total(userId, "C1"), 0);
        assertEquals("50", text("totalscore"));
    }

    @Test
    public void handingInNothingIsRefused() throws Exception {
        openList();
        openPaper("期末测评卷（一）", "2");
        ((ViewPager) host.find("pager")).setCurrentItem(1);
        host.waitFor(300);
        tapRow("交卷");
        assertEquals("还没有完成哦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reading aloud: the passage (M28) from the screen's record button, scored from the recording,
     * the recording handed in, kept and played back; the dialogue (M2) read sentence by sentence
     * after the tape, its sentences' recordings and their average kept; the paper handed in with
     * both scores.
     */
    @Test
    public void readAPassageAndADialogueAloudAndHandThemIn() throws Exception {
        String userId = openList();
        speak();
        openPaper("期末测评卷（三）", "2");
        minutesPass(1);
        host.tap("btn_record_m1");
        waitUntil(() -> kept("Q31") != null, 20000);
        // the same reading again two minutes later: the time kept is the minutes of both readings
        speak();
        minutesPass(2);
        host.tap("btn_record_m1");
        waitUntil(() -> !"1.0".equals(kept("Q31").getSpendTime()), 20000);
        HomeworkEntity passage = kept("Q31");
        assertEquals("3.0", passage.getSpendTime());
        assertTrue(passage.getStuAnswer(), passage.getStuAnswer().startsWith("http://files.learning.example/homework/audio/"));
        int score = Integer.parseInt(passage.getStuScore());
        assertTrue("score " + score, score > 0);
        host.tap("btn_play_m1");
        host.waitFor(300);
        assertEquals(DataSource.toDataSource(passage.getStuAnswer()), shadowOf(MediaPlayerUtil.getInstance()).getDataSource());

        ((ViewPager) host.find("pager")).setCurrentItem(1);
        host.waitFor(300);
        ShadowDialog.getLatestDialog().dismiss();
        // each sentence under its speaker
        View amyRow = (View) host.find("【Amy】").getParent();
        assertEquals("Hello, I'm Amy.", ((TextView) amyRow.findViewById(com.ixvolio.syslearning.R.id.m2_tv_content)).getText().toString().trim());
        host.tap("m2_btn_play");
        waitUntil(() -> "完成啦".equals(text("m2_tv_num_state")), 40000);
        assertEquals("完成啦", text("m2_tv_num_state"));
        HomeworkEntity amy = kept("Q32a"), tom = kept("Q32b"), dialogue = kept("Q32");
        assertTrue(amy.getStuAnswer(), new java.io.File(amy.getStuAnswer()).isFile());
        assertTrue(tom.getStuAnswer(), new java.io.File(tom.getStuAnswer()).isFile());
        int average = (Integer.parseInt(amy.getStuScore()) + Integer.parseInt(tom.getStuScore())) / 2;
        assertEquals(String.valueOf(average), dialogue.getStuScore());
        assertEquals(average >= 60 ? 1 : 0, dialogue.getIsRight());
        handIn();
        assertEquals(score + average, Host.backend().assignment.total(userId, "C3"), 0);
        assertEquals(String.valueOf(score + average), text("totalscore"));
    }

    /** Without the microphone a reading aloud is not recorded: the user is told to allow it, nothing is kept. */
    @Test
    public void readingAloudWithoutTheMicrophoneAsksForIt() throws Exception {
        openList();
        speak();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openPaper("期末测评卷（三）", "2");
        host.tap("btn_record_m1");
        host.waitFor(1000);
        assertEquals("请先到系统设置开启麦克风权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, host.find("m28_progress_record").getVisibility());
        assertEquals(null, kept("Q31"));
    }

    /**
     * Reading a word after its sound (M1): the sound plays, the reading is recorded and scored,
     * the recording handed in and kept, and the paper handed in with its score.
     */
    @Test
    public void readAWordAfterItsSoundAndHandItIn() throws Exception {
        String userId = openList();
        speak();
        ListView papers = (ListView) host.find("listview");
        papers.setSelection(papers.getCount() - 1);
        host.waitFor(300);
        openPaper("期末测评卷（四）", "1");
        ShadowDialog.getLatestDialog().dismiss();
        host.tap("imageButton_record");
        waitUntil(() -> kept("Q41") != null && kept("Q41").getStuAnswer() != null && host.find("保存记录中...") == null, 20000);
        HomeworkEntity word = kept("Q41");
        assertTrue(word.getStuAnswer(), word.getStuAnswer().startsWith("http://files.learning.example/homework/audio/"));
        assertEquals(null, host.find("保存记录中..."));
        int score = Integer.parseInt(word.getStuScore());
        handIn();
        assertEquals(score, Host.backend().assignment.total(userId, "C4"), 0);
        assertEquals(String.valueOf(score), text("totalscore"));
    }
}
