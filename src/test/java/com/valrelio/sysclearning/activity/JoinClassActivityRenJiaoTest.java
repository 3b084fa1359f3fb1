/*
 * Robolectric tests drive the join-class flow and the follow-teacher screen through a shared Host,
 * which starts activities, types into and taps views by id name or text, and lets the main looper
 * run for a given time. The first test logs a student in with the account manager test's helper
 * and searches by invitation code. It then picks a class on the teacher screen and ends on the
 * class info screen. The second test checks that a long press copies the shown account to the
 * clipboard. After each test the backend is restarted through Host.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinClassActivityRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /**
     * Reads the current text of a view found by id on the given activity. The cast fails if the id
     * names a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** As the class management module starts it for a student with no class. */
    @Test
    public void searchTeacherByCodeJoinClassAndSeeItWithTheTeacher() throws Exception {
        login(host, "hanmeimei", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinClassActivityRenJiao.class);
        // The Flag extra carries the simple class name of the personal center fragment, the caller
        // this test imitates.
        intent.putExtra("Flag", PersonalCenterFragmentRenJiao.class.getSimpleName());
        host.start(intent);
        // An empty field is refused with a toast straight away, with no wait needed before reading
        // it.
        host.tap("btn_search_class_confirm");
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        // A well-formed but unknown code is checked by the backend, so the test waits 2.5 s for
        // its reply before reading the toast.
        host.type("et_search_class_input", "20180999");
        host.tap("btn_search_class_confirm");
        host.waitFor(2500);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());

        // A code the backend knows opens the teacher screen, whose grid lists two classes.
        host.type("et_search_class_input", "20180901");
        host.tap("btn_search_class_confirm");
        Activity teacher = host.waitForActivity(JoinClassAtyRenJiao.class, 5000);
        assertEquals("王芳", text(teacher, R.id.tv_name));
        GridView classes = teacher.findViewById(R.id.my_grid);
        assertEquals(2, classes.getAdapter().getCount());

        // Clicking the first grid item opens the join form, whose name field and confirm button
        // are then found by id name.
        classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
        host.waitFor(200);
        host.type("et_djc_truename", "韩梅梅");
        host.tap("btn_djc_confirm");
        Activity info = host.waitForActivity(ClassInfoAtyRenJiao.class, 5000);
        // The extra 1.5 s lets the class info load, so the count shows this student as the single
        // member.
        host.waitFor(1500);
        assertEquals("王芳老师", text(info, R.id.tv_name));
        assertEquals("三年级一班", text(info, R.id.tv_join_class_title));
        assertEquals("同学 ( 1 ) 人", text(info, R.id.tv_join));
        // Joining finishes the teacher screen, so back does not return to it.
        assertTrue(teacher.isFinishing());
    }

    /** Following a teacher (entered by its callers, no extras): the account shown is copied on a long press. */
    @Test
    public void teachersAccountIsCopiedToFollowIt() throws Exception {
        Activity a = host.start(new Intent(RuntimeEnvironment.getApplication(), ConcernTeacherAtyRenJiao.class));
        String account = text(a, R.id.tv_wechat_account);
        host.find("tv_wechat_account").performLongClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Without this, the equality above would also hold for an empty account on both sides.
        assertTrue(!account.isEmpty());
        host.tap("ib_join_class_back");
        assertTrue(a.isFinishing());
    }
}
