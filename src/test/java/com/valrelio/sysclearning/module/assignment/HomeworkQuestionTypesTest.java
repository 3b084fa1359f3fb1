package com.valrelio.sysclearning.module.assignment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvolio.syslearning.R;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Homework paper five: the numbered, ordered, typed, matched, passage, judged and picture questions (M8 … M20). */
@RunWith(RobolectricTestRunner.class)
public class HomeworkQuestionTypesTest {

    private final Host host = new Host();
    private ViewPager pager;

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** Waits for the paper's nine questions to be shown. */
    private void awaitQuestions() {
        host.waitForActivity(TaskDetailActivityRenJiao.class, 5000);
        for (int i = 0; i < 50; i++) {
            pager = (ViewPager) host.find("pager");
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 9) break;
            host.waitFor(200);
        }
        host.waitFor(500);
    }

    /** Shows the page of a question (the adapter gives each page its position as id). */
    private View page(int position) {
        pager.setCurrentItem(position);
        host.waitFor(500);
        View page = pager.findViewById(position);
        assertNotNull("page " + position, page);
        return page;
    }

    private static void collect(View v, int id, List<View> into) {
        if (v.getId() == id) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    /** Taps the clickable row that holds the text. */
    private void tapRow(String text) {
        View v = host.find(text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        host.waitFor(200);
    }

    /** Taps the n-th view of the id on the page (through its clickable row). */
    private void tap(View page, int id, int n) {
        List<View> all = new ArrayList<>();
        collect(page, id, all);
        View v = all.get(n);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        host.waitFor(100);
    }

    /** Taps a key of the page's keyboard by its text. */
    private void key(View page, String text) {
        List<View> keys = new ArrayList<>();
        collect(page, R.id.keyboard_tv, keys);
        for (View k : keys) {
            if (text.contentEquals(((TextView) k).getText())) {
                ((View) k.getParent()).performClick();
                host.waitFor(100);
                return;
            }
        }
        throw new AssertionError("no key " + text);
    }

    private void choose(View page, int gridId, int row, int option) {
        List<View> grids = new ArrayList<>();
        collect(page, gridId, grids);
        ((GridView) grids.get(row)).performItemClick(null, option, option);
        host.waitFor(100);
    }

    private static String result(View page) {
        return ((TextView) page.findViewById(R.id.item_homework_score_type4_score_text)).getText().toString();
    }

    @Test
    public void paperFiveIsAnsweredKeptAndHandedIn() throws Exception {
        String userId = HomeworkTest.openList(host);
        for (int i = 0; i < 50 && host.find("期末测评卷（五）") == null; i++) {
            // the paper is last in the list: scroll to it
            ListView papers = (ListView) host.find("listview");
            if (papers != null && papers.getCount() > 0) papers.setSelection(papers.getCount() - 1);
            host.waitFor(200);
        }
        tapRow("期末测评卷（五）");
        awaitQuestions();
        assertEquals("8", ((TextView) host.find("undoNum")).getText().toString());

        // M8: each numbered box takes the number of the picture tapped, the last one wrong
        View p = page(0);
        tap(p, R.id.m8_l1, 2);
        tap(p, R.id.m8_l1, 1);
        tap(p, R.id.m8_l1, 1);
        // M9: the sentences tapped in their order
        p = page(1);
        tap(p, R.id.m9_ll, 1);
        tap(p, R.id.m9_ll, 0);
        tap(p, R.id.m9_ll, 2);
        // M11: words typed on the English keyboard, the second blank chosen and mistyped; then the
        // first blank chosen again and its extra letter deleted (marked against its own answer)
        p = page(2);
        key(p, "c");
        key(p, "a");
        key(p, "t");
        key(p, "s");
        tap(p, R.id.m11_input_ll, 1);
        key(p, "d");
        key(p, "i");
        key(p, "g");
        tap(p, R.id.m11_input_ll, 0);
        key(p, "delete");
        // M12: a choice under the text
        p = page(3);
        tap(p, R.id.tv_selectitem, 0);
        // M16: a picture for each sentence; the holder takes a tap only once DateDiff counts a minute
        // (half a minute since the page or the last answer), so its clock is set back
        p = page(4);
        Field start = DateDiff.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(null, System.currentTimeMillis() - 60000);
        tap(p, R.id.m16_ll, 1);
        start.setLong(null, System.currentTimeMillis() - 60000);
        tap(p, R.id.m16_ll, 0);
        // M17: letters from the capitals-only keyboard, the second wrong
        p = page(5);
        key(p, "B");
        key(p, "C");
        // M18: a choice under the passage for each question, the second wrong
        p = page(6);
        choose(p, R.id.item_homework_type18_listview_gridView_selects, 0, 0);
        choose(p, R.id.item_homework_type18_listview_gridView_selects, 1, 0);
        // M19: true or false for each sentence
        p = page(7);
        choose(p, R.id.item_homework_type19_listview_gridView_selects, 0, 0);
        choose(p, R.id.item_homework_type19_listview_gridView_selects, 1, 1);
        // M20: the picture looked at counts as done
        p = page(8);
        p.findViewById(R.id.imageView_pic).performClick();
        host.waitFor(300);

        String[][] expected = {{"Q51a", "3", "1"}, {"Q51b", "2", "1"}, {"Q51c", "2", "0"},
                {"Q52a", "2", "1"}, {"Q52b", "1", "1"}, {"Q52c", "3", "1"}, {"Q53a", "cat", "1"}, {"Q53b", "dig", "0"},
                {"Q54", "1", "1"}, {"Q55a", "2", "1"}, {"Q55b", "1", "1"}, {"Q56a", "B", "1"}, {"Q56b", "C", "0"},
                {"Q57a", "1", "1"}, {"Q57b", "1", "0"}, {"Q58a", "1", "1"}, {"Q58b", "2", "1"}, {"Q59", "", "1"}};
        // kept on the device before the hand-in
        Map<String, HomeworkEntity> kept = new HashMap<>();
        for (HomeworkEntity e : DataBaseUtil.findUnSaveQuestionList(RuntimeEnvironment.getApplication())) kept.put(e.getQuestionID(), e);
        for (String[] e : expected) {
            assertEquals(e[0], e[1], kept.get(e[0]).getStuAnswer());
            assertEquals(e[0], Integer.parseInt(e[2]), kept.get(e[0]).getIsRight());
        }

        tapRow("交卷");
        for (int i = 0; i < 50 && host.find("totalscore") == null; i++) host.waitFor(200);
        for (String[] e : expected) {
            JsonObject a = Host.backend().assignment.answer(userId, "C5", e[0]);
            assertEquals(e[0], e[1], a.get("StuAnswer").getAsString());
            assertEquals(e[0], e[2], a.get("IsRight").getAsString());
        }
        // M8 and M9 boxes score nothing by themselves; the rest share each question's 100
        assertEquals(550, Host.backend().assignment.total(userId, "C5"), 0);
        assertEquals("550", ((TextView) host.find("totalscore")).getText().toString());

        // reviewing the answers kept by the stand-in: the holders show the results
        host.tap("ib_do_look");
        awaitQuestions();
        assertEquals("正确答案: 3 2 1 ", result(page(0)));
        assertEquals("正确答案: (1)cat (2)dog ", result(page(2)));
        assertEquals("恭喜你,答对了", result(page(3)));
    }
}
