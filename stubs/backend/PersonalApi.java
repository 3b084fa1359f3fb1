/*
 * Part of the backend stand-in (see Backend): the personal centre's servers. The teachers' classes that a student finds by the teacher's invitation code
 * (BanJiQuan/GetUserInfo), joins (StudentAddClass) and then sees with its classmates (GetStuList,
 * GetUserSchoolAndClass), and the help pages. Teachers and classes are seeded; all lives in memory.
 * Also the personal stereo page at the fixed address 203.0.113.10:8000 that
 * PersonalStereoActivityRenJiao loads: no run calls that address; an HTTP proxy setting that points
 * it at this stand-in brings the request here (its Host header names the address).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersonalApi {

    /** Where PutObject stores files (ConfigureRenJiao.OSSURL, DubApi's store); a stored file's URL is this plus its id. */
    public static final String FILES = DubApi.OSS + DubApi.OSS_PREFIX;
    /** The fixed address of the stereo page. */
    public static final String STEREO_HOST = "203.0.113.10";

    static class Teacher {
        String userId, userName, trueName, headImage, code;
        final List<SchoolClass> classes = new ArrayList<>();
    }

    static class SchoolClass {
        String id, num, name, school;
        Teacher teacher;
        /** Student UserID -> the name the student joined with. */
        final Map<String, String> students = new LinkedHashMap<>();
    }

    /** Teachers by invitation code. */
    private final Map<String, Teacher> teachers = new ConcurrentHashMap<>();
    private final Map<String, SchoolClass> classes = new ConcurrentHashMap<>();

    PersonalApi(Backend b) {
        b.route("/api/BanJiQuan/GetUserInfo", this::teacherByCode);
        b.route("/api/BanJiQuan/StudentAddClass", this::join);
        b.route("/api/BanJiQuan/GetStuList", this::myClass);
        b.route("/api/ClassInfo/GetUserSchoolAndClass", this::schoolAndClass);
        b.route("/help.html", r -> page("产品帮助", "点读：点击书页上的句子即可听到原声。"));
        b.route("/xc/expect.html", r -> page("加入班级", "向老师索取8位邀请码，在加入班级页面输入即可。"));
        b.route("/", this::stereo);
        seed();
    }

    /** Adds a teacher with an invitation code (8 characters); returns the teacher. */
    public synchronized Teacher addTeacher(String code, String userName, String trueName) {
        Teacher t = new Teacher();
        t.userId = "T" + code;
        t.code = code;
        t.userName = userName;
        t.trueName = trueName;
        t.headImage = "";
        teachers.put(code, t);
        return t;
    }

    /** Adds a class of a teacher; returns its ID. */
    public synchronized String addClass(Teacher t, String num, String name, String school) {
        SchoolClass c = new SchoolClass();
        c.id = "C" + num;
        c.num = num;
        c.name = name;
        c.school = school;
        c.teacher = t;
        t.classes.add(c);
        classes.put(c.id, c);
        return c.id;
    }

    private void seed() {
        Teacher t = addTeacher("20180901", "teacher01", "王芳");
        addClass(t, "3001", "三年级一班", "实验小学");
        addClass(t, "3002", "三年级二班", "实验小学");
    }

    /** The teacher (TeacherInfoBeanRenJiao: User, ClassList) whose invitation code the student typed. */
    private synchronized Object teacherByCode(Backend.Request r) {
        String code = r.get("UserID");
        if (code == null || code.trim().isEmpty()) return Backend.fail("邀请码不能为空");
        Teacher t = teachers.get(code.trim());
        if (t == null) return Backend.fail("邀请码不存在");
        JsonObject user = new JsonObject();
        user.addProperty("UserName", t.userName);
        user.addProperty("UserID", t.userId);
        user.addProperty("NickName", "");
        user.addProperty("TrueName", t.trueName);
        user.addProperty("HeadImage", t.headImage);
        JsonArray list = new JsonArray();
        for (SchoolClass c : t.classes) {
            JsonObject o = new JsonObject();
            o.addProperty("ClassNum", c.num);
            o.addProperty("ClassName", c.name);
            o.addProperty("StudentNum", String.valueOf(c.students.size()));
            o.addProperty("ID", c.id);
            o.addProperty("SchoolID", c.school);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("User", user);
        o.add("ClassList", list);
        return Backend.ok(o);
    }

    /** A student joins a class (leaving any earlier one). */
    private synchronized Object join(Backend.Request r) {
        String student = r.get("StudentID"), classId = r.get("ClassID");
        if (student == null || student.isEmpty()) return Backend.fail("请先登录");
        SchoolClass c = classId == null ? null : classes.get(classId);
        if (c == null) return Backend.fail("班级不存在");
        for (SchoolClass other : classes.values()) other.students.remove(student);
        String name = r.get("TrueName");
        c.students.put(student, name == null ? "" : name);
        return Backend.ok("");
    }

    /** The student's class (ClassStuBeanRenJiao): its teacher and students. */
    private synchronized Object myClass(Backend.Request r) {
        SchoolClass c = classOf(r.get("StudentID"));
        if (c == null) return Backend.fail("您还没有加入班级");
        JsonObject o = new JsonObject();
        o.addProperty("ClassName", c.name);
        o.addProperty("TeaID", c.teacher.userId);
        o.addProperty("TeaName", c.teacher.userName);
        o.addProperty("TeaNickName", "");
        o.addProperty("TeaTrueName", c.teacher.trueName);
        o.addProperty("TeaHeadImage", c.teacher.headImage);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> s : c.students.entrySet()) {
            JsonObject st = new JsonObject();
            st.addProperty("UserID", s.getKey());
            st.addProperty("UserName", "");
            st.addProperty("NickName", "");
            st.addProperty("TrueName", s.getValue());
            st.addProperty("HeadImage", "");
            list.add(st);
        }
        o.add("StuList", list);
        return Backend.ok(o);
    }

    /** The user's school and class (ClassInfoRenJiao), or a failure when the user is in none. */
    private synchronized Object schoolAndClass(Backend.Request r) {
        SchoolClass c = classOf(r.get("UserID"));
        if (c == null) return Backend.fail("未加入班级");
        JsonObject o = new JsonObject();
        o.addProperty("SchoolName", c.school);
        o.addProperty("ClassName", c.name);
        return Backend.ok(o);
    }

    private SchoolClass classOf(String student) {
        if (student == null) return null;
        for (SchoolClass c : classes.values()) {
            if (c.students.containsKey(student)) return c;
        }
        return null;
    }

    /**
     * The stereo page (the root of the fixed address only; other top-level paths are not found): it
     * asks the app for its data through the bridge ("getNativeData"), shows it, and closes ("exit").
     */
    private Object stereo(Backend.Request r) throws java.io.FileNotFoundException {
        if (!"/".equals(r.path) || !STEREO_HOST.equals(r.host)) throw new java.io.FileNotFoundException(r.path);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>个人音响</title></head><body><p id=\"user\"></p>"
                + "<button onclick=\"WebViewJavascriptBridge.callHandler('exit', {})\">退出</button><script>"
                + "document.addEventListener('WebViewJavascriptBridgeReady', function(e) { e.bridge.callHandler('getNativeData', {},"
                + " function(d) { document.getElementById('user').innerText = JSON.stringify(d); }); });</script></body></html>";
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }
}
