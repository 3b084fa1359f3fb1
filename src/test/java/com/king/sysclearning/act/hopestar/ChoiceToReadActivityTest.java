package com.king.sysclearning.act.hopestar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceToReadActivityTest {

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // the reading page's waves move forever: frames come as the looper's clock moves
        // (Host.waitFor), as on the other pages with endless animations
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Host.backend();
        UtilsRenJiao.sharePreSave(RuntimeEnvironment.getApplication(), "UserID", "u1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a voice: a 200 Hz tone with syllable-like loudness, 16 kHz 16-bit PCM
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i + 1 < len; i += 2, n++) {
                    double env = Math.abs(Math.sin(Math.PI * n / 4000.0));
                    short s = (short) (8000 * env * Math.sin(2 * Math.PI * 200 * n / 16000.0));
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                return len;
            }
        });
    }

    @After
    public void freshBackend() throws Exception {
        ShadowAudioRecord.clearSource();
        Host.restartBackend();
    }

    /** The contest's page calls a handler of the app through the JavaScript bridge. */
    static void pageCalls(WebView web, String handler, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_WVJBNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}");
    }

    private Activity next(Activity shown) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && host.current() == shown) host.waitFor(100);
        host.waitFor(800);
        return host.current();
    }

    /** Reads on the reading screen for the given time; the score the backend keeps for it. */
    private double read(int ms) throws Exception {
        int before = Host.backend().contest.scoresOf("u1").size();
        host.tap("recordAudio");
        host.waitFor(ms);
        host.tap("recordAudio");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Host.backend().contest.scoresOf("u1").size() == before) host.waitFor(100);
        List<Double> scores = Host.backend().contest.scoresOf("u1");
        assertEquals(before + 1, scores.size());
        return scores.get(before);
    }

    /** 交卷 asks once the page takes taps again, after the evaluation and the score's animation have ended. */
    private void askToHandIn(int left) {
        String ask = "您还有" + left + "次机会未使用，是否确定交卷";
        for (long stop = System.currentTimeMillis() + 15000; !host.describe().contains(ask) && System.currentTimeMillis() < stop; ) {
            // the evaluating dialog may still cover the page
            if (host.find("rightPage") != null) host.tap("rightPage");
            host.waitFor(400);
        }
        assertTrue(host.describe().contains(ask));
    }

    @Test
    public void chooseReadScoreFromTheContestPage() throws Exception {
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), ChoiceToReadActivity.class));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://www.school-app.example/h5/starpage.aspx", shadowOf(web).getLastLoadedUrl());
        pageCalls(web, "startMatch", "{}");

        Activity choose = next(page);
        ListView list = choose.findViewById(R.id.ltview);
        long until = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < until && list.getChildCount() == 0) host.waitFor(100);
        assertTrue(host.describe().contains("1.My Family"));
        list.performItemClick(list.getChildAt(1), 1, 1);

        Activity read = next(choose);
        assertTrue(host.describe().contains("Spring is coming."));
        if (host.find("btn_dialog_confirm") != null) host.tap("btn_dialog_confirm"); // the contest's rules
        double low = read(1200); // short of the essay: a score under 60
        assertTrue(low > 0 && low < 60);
        askToHandIn(2);
        host.tap("继续朗读");
        double high = read(5000); // the essay's 20 syllables at a reading pace: 60 or more
        assertTrue(high >= 60);
        askToHandIn(1);
        // the score's result stays up once its animation has ended, until the next reading
        assertEquals(android.view.View.VISIBLE, read.findViewById(R.id.fuction_speak_action_sea_yu_result).getVisibility());
        host.tap("确认交卷");
        Activity score = next(read);
        assertTrue(Host.backend().contest.finished("u1"));
        assertEquals(String.valueOf((int) high), ((android.widget.TextView) score.findViewById(R.id.highestscore)).getText().toString());
    }

    @Test
    public void scoresAskedBeforeHandingInOpenAnEmptyScorePage() throws Exception {
        Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), ChoiceToReadActivity.class));
        pageCalls(page.findViewById(R.id.webview), "inquireResult", "{}");
        Activity score = next(page);
        assertTrue(score instanceof ChoiceToReadActivity && score != page);
        assertTrue(page.isFinishing());
        assertEquals("", ((android.widget.TextView) score.findViewById(R.id.highestscore)).getText().toString());
    }
}
