/*
 * Checks the class-management flows for both roles: a teacher with a class sees its booklets,
 * paper results and dubbing details; a dubbing unit's red mark stays cleared once opened; a
 * student without a role must pick one; a teacher with no classes gets the web class page. Data is
 * seeded straight into the backend through GradeApi and an HTTP form post. The tests then log in
 * through the login screen and move by tapping visible texts, with waits for network replies. The
 * backend is restarted after each test.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrelio.sysclearning.activity.JoinClassActivityRenJiao;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.GradeApi;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class management: roles, the class page, classes, booklets, unit modules and their details. */
@RunWith(RobolectricTestRunner.class)
public class ClassManagementTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        Host.restartBackend();
    }

    /** Logs in through the login screen; returns the main screen. */
    private Activity login(String name) throws Exception {
        // Starts the app from its launch screen; the password is the fixed one every seeded
        // account is given.
        host.launch();
        host.waitForActivity(LoginActivityRenJiao.class, 10000);
        host.type("et_username", name);
        host.type("et_psw", "abc123");
        host.tap("btn_login");
        return host.waitForActivity(MainActivityRenJiao.class, 10000);
    }

    /** A teacher with one class of one student, who handed in paper one with one right answer. */
    private String teacherWithClass() throws Exception {
        // The class must exist before students are added to it under its key "K1".
        GradeApi grade = Host.backend().grade;
        String teacher = Host.backend().account.addUser("teacher1", "abc123", "13800000009");
        String student = Host.backend().account.addUser("student1", "abc123", "13800000001");
        grade.setRole(teacher, GradeApi.TEACHER);
        grade.addClass(teacher, "K1", "三年级一班", "1", "2");
        grade.addStudent("K1", student, "小明");
        // "s2" is never created as an account, only added as a class member, so the class has two
        // members but only one hands in: this gives "num" 1 and "total" 2 below.
        grade.addStudent("K1", "s2", "小红");
        // The answers go in through the same HTTP endpoint the app uses, form-encoded with the
        // JSON under the FormData field. The 200 check makes a failed upload show here rather than
        // as a missing score later.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/ExamPaperApi/Question/UploadStuAnswerList").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "{\"StudentID\":\"" + student + "\",\"CatalogID\":\"C1\",\"StuAnswerList\":["
                + "{\"QuestionID\":\"Q1\",\"StuAnswer\":\"1\"},{\"QuestionID\":\"Q2\",\"StuAnswer\":\"1\"}]}";
        c.getOutputStream().write(("FormData=" + URLEncoder.encode(form, "UTF-8")).getBytes());
        assertEquals(200, c.getResponseCode());
        // A dubbing score of 88 for "V11"; it appears later as the student's score on the dubbing
        // detail.
        grade.dubbed("K1", "V11", student, 88);
        return student;
    }

    /**
     * host.find returns the view that shows the text, often a TextView inside a row, so the loop
     * climbs to the first clickable ancestor and clicks it. The 2500 ms wait lets the next screen
     * load its data.
     */
    private void tapRow(String text) {
        View v = host.find(text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        host.waitFor(2500);
    }

    /**
     * Looks the view up by its id name and returns its current text.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void teacherSeesTheClassPaperResults() throws Exception {
        teacherWithClass();
        MGradeActionRenJiao.goToGrade(login("teacher1"));
        host.waitForActivity(MGradeMainActivityRenJiao.class, 5000);
        host.waitFor(1000);
        tapRow("三年级一班");
        // the booklets of the class, one chosen in the switching popup
        assertEquals("三年级上册", text("tips"));
        tapRow("期末测评卷");
        host.waitFor(1000);
        assertEquals("期末测评卷（一）", text("tips"));
        // One of the two class members handed in the paper.
        assertEquals("1", text("num"));
        assertEquals("2", text("total"));
        tapRow("期末测评卷（一）");
        assertTrue(host.current() instanceof MGradeMainActivityRenJiao);
        // One right answer out of two gives the highest score of 50, which the student's row also
        // shows.
        assertEquals("最高分 ：50 ", text("text3"));
        assertEquals("三年级一班 > 三年级上册", text("name"));
        assertNotNull(host.find("小明"));
        assertNotNull(host.find("50分"));
    }

    @Test
    public void dubbingUnitsKeepTheirRedMarkOnceSeen() throws Exception {
        teacherWithClass();
        MGradeActionRenJiao.goToGrade(login("teacher1"));
        host.waitForActivity(MGradeMainActivityRenJiao.class, 5000);
        host.waitFor(1000);
        tapRow("三年级一班");
        tapRow("趣配音");
        host.waitFor(1000);
        Activity booklet = host.current();
        // The red mark is a sibling of the unit title, so it is looked up from the title's parent.
        View unit1 = (View) host.find("Unit 1 Hello").getParent();
        assertEquals(View.VISIBLE, unit1.findViewById(com.ixvolio.syslearning.R.id.tipsred).getVisibility());
        assertNotNull(host.find("暂无学习数据"));
        tapRow("Unit 1 Hello");
        // Opening the unit clears the mark on the same row.
        assertEquals(View.INVISIBLE, unit1.findViewById(com.ixvolio.syslearning.R.id.tipsred).getVisibility());
        assertNotNull(host.find("Hello, I'm Sam"));
        tapRow("Hello, I'm Sam");
        assertNotNull(host.find("88分"));
        // The count is followed by three spaces and a yyyy-MM-dd HH:mm time of the dubbing.
        assertTrue(text("desc"), text("desc").matches("配音次数 ：1   \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        // a later start of the booklet screen keeps the mark cleared
        booklet.finish();
        host.start(booklet.getIntent());
        host.waitFor(1500);
        View again = (View) host.find("Unit 1 Hello").getParent();
        assertEquals(View.INVISIBLE, again.findViewById(com.ixvolio.syslearning.R.id.tipsred).getVisibility());
    }

    @Test
    public void aStudentChoosesTheRoleFirst() throws Exception {
        // No role is set for this account, so entering grades opens the role-choice page.
        String student = Host.backend().account.addUser("student1", "abc123", "13800000001");
        MGradeActionRenJiao.goToGrade(login("student1"));
        host.waitForActivity(GradeClassInfoJSActivityRenJiao.class, 5000);
        host.waitFor(500);
        // Confirming before a role is chosen only shows the toast and stays on the page.
        host.tap("sure_button");
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
        host.tap("student_role");
        host.tap("sure_button");
        assertTrue(host.waitForActivity(JoinClassActivityRenJiao.class, 5000) instanceof JoinClassActivityRenJiao);
        // The role choice is recorded in the backend as well as leading to the join-class screen.
        assertTrue(Host.backend().grade.hasChosenRole(student));
    }

    @Test
    public void aTeacherWithoutClassesGetsTheClassPage() throws Exception {
        String teacher = Host.backend().account.addUser("teacher1", "abc123", "13800000009");
        Host.backend().grade.setRole(teacher, GradeApi.TEACHER);
        MGradeActionRenJiao.goToGrade(login("teacher1"));
        Activity page = host.waitForActivity(GradeClassInfoJSActivityRenJiao.class, 5000);
        host.waitFor(500);
        WebView web = (WebView) host.find("webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("ClassList.aspx?UserID=" + teacher));
        // the page asks through the bridge to switch to the student's side
        Object bridge = shadowOf(web).getJavascriptInterface("_WVJBNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"studentIdentity\",\"data\":{}}");
        assertTrue(host.waitForActivity(JoinClassActivityRenJiao.class, 5000) instanceof JoinClassActivityRenJiao);
        assertTrue(page.isFinishing());
    }
}
