/*
 * Part of the backend stand-in (see Backend): class management and the class learning reports.
 * A user's role and whether they have chosen it (GetIsLogState, UpdateIsLogState), a teacher's
 * classes (GetClassInfoByTeacherId) and the class page with the app's JavaScript bridge
 * (ClassList.aspx), a class's booklets (GetJuniorGradeNumByClassId), a booklet's units
 * (GetUnitLearningByBookId, ten a page) and their dubbing videos (GetVideoDetailsByModuleId), the
 * class's dubbing of a video (GetClassStudyDetailsByClassId), and the homework papers of a
 * booklet with the class's results (GetExamPaperList, GetUserExamInfo), read from the homework
 * papers and hand-ins of AssignmentApi. Classes, roles and dubbing records live in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GradeApi {

    /** The role the app reads as a teacher; any other is a student's. */
    public static final String TEACHER = "12", STUDENT = "26";

    static class SchoolClass {
        String id, name, teacherId;
        /** UserID -> shown name. */
        final Map<String, String> students = new LinkedHashMap<>();
        final List<String> books = new ArrayList<>();
    }

    /** A dubbing video of a booklet's unit. */
    static class Video {
        String number, title, unitId, unitName, bookId;
    }

    private final AssignmentApi assignment;
    private final Map<String, String> roles = new ConcurrentHashMap<>();
    private final Map<String, Boolean> chosen = new ConcurrentHashMap<>();
    private final Map<String, SchoolClass> classes = new LinkedHashMap<>();
    private final Map<String, String> bookNames = new LinkedHashMap<>();
    private final List<Video> videos = new ArrayList<>();
    /** ClassId/VideoNumber/UserID -> scores of each dubbing. */
    private final Map<String, List<Double>> dubs = new ConcurrentHashMap<>();
    /** ClassId/VideoNumber/UserID -> when the last dubbing was made. */
    private final Map<String, Long> dubDates = new ConcurrentHashMap<>();

    GradeApi(Backend b, AssignmentApi assignment) {
        this.assignment = assignment;
        b.route("/api/BanJiQuan/GetIsLogState", this::isLogState);
        b.route("/api/BanJiQuan/UpdateIsLogState", this::updateLogState);
        b.route("/api/NewLearningReport/GetClassInfoByTeacherId", this::teacherClasses);
        b.route("/StudyReportManagement/ClassList.aspx", this::classPage);
        b.route("/api/NewLearningReport/GetJuniorGradeNumByClassId", this::classBooks);
        b.route("/api/NewLearningReport/GetUnitLearningByBookId", this::units);
        b.route("/api/NewLearningReport/GetVideoDetailsByModuleId", this::unitVideos);
        b.route("/api/NewLearningReport/GetClassStudyDetailsByClassId", this::videoDetails);
        b.route("/api/ExamPaper/GetExamPaperList", this::papers);
        b.route("/api/ExamPaper/GetUserExamInfo", this::paperResults);
        bookNames.put("1", "三年级上册");
        bookNames.put("2", "三年级下册");
        video("1", "U1", "Unit 1 Hello", "V11", "Hello, I'm Sam");
        video("1", "U1", "Unit 1 Hello", "V12", "Good morning");
        video("1", "U2", "Unit 2 Colours", "V21", "Colours song");
    }

    private void video(String bookId, String unitId, String unitName, String number, String title) {
        Video v = new Video();
        v.bookId = bookId;
        v.unitId = unitId;
        v.unitName = unitName;
        v.number = number;
        v.title = title;
        videos.add(v);
    }

    public synchronized void setRole(String userId, String role) {
        roles.put(userId, role);
    }

    /** Adds a class of a teacher, learning the given booklets; students are added to it. */
    public synchronized void addClass(String teacherId, String classId, String name, String... bookIds) {
        SchoolClass c = new SchoolClass();
        c.id = classId;
        c.name = name;
        c.teacherId = teacherId;
        for (String id : bookIds) c.books.add(id);
        classes.put(classId, c);
    }

    public synchronized void addStudent(String classId, String userId, String name) {
        classes.get(classId).students.put(userId, name);
    }

    public boolean hasChosenRole(String userId) {
        return chosen.getOrDefault(userId, false);
    }

    /** A student dubbed a video (what the dubbing upload records). */
    public synchronized void dubbed(String classId, String videoNumber, String userId, double score) {
        dubs.computeIfAbsent(classId + "/" + videoNumber + "/" + userId, k -> new ArrayList<>()).add(score);
        dubDates.put(classId + "/" + videoNumber + "/" + userId, System.currentTimeMillis());
    }

    private synchronized Object isLogState(Backend.Request r) {
        String userId = r.get("UserID");
        if (empty(userId)) return Backend.fail("用户不存在");
        JsonObject o = new JsonObject();
        String role = roles.getOrDefault(userId, STUDENT);
        o.addProperty("UserType", role);
        o.addProperty("IsLogState", chosen.getOrDefault(userId, false) ? "1" : "0");
        long n = classes.values().stream().filter(c -> TEACHER.equals(role) ? userId.equals(c.teacherId) : c.students.containsKey(userId)).count();
        o.addProperty("ClassNum", String.valueOf(n));
        return Backend.ok(o);
    }

    private synchronized Object updateLogState(Backend.Request r) {
        String userId = r.get("UserID");
        if (empty(userId)) return Backend.fail("用户不存在");
        chosen.put(userId, true);
        return Backend.ok("");
    }

    private synchronized Object teacherClasses(Backend.Request r) {
        String userId = r.get("UserId");
        if (empty(userId)) return Backend.fail("用户不存在");
        JsonArray list = new JsonArray();
        for (SchoolClass c : classes.values()) {
            if (!userId.equals(c.teacherId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", c.id);
            o.addProperty("ClassName", c.name);
            o.addProperty("IsStudy", String.valueOf(!c.students.isEmpty()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("ClassList", list);
        return Backend.ok(o);
    }

    /** The teacher's class page: its classes, and buttons that call the app through the bridge. */
    private synchronized Object classPage(Backend.Request r) {
        String userId = r.params.get("UserID");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>班级管理</title></head><body><h3>我的班级</h3><ul>");
        for (SchoolClass c : classes.values()) {
            if (c.teacherId.equals(userId)) html.append("<li>").append(c.name).append("（").append(c.students.size()).append("人）</li>");
        }
        html.append("</ul>")
                .append("<button onclick=\"WebViewJavascriptBridge.callHandler('studentIdentity', {})\">切换为学生</button>")
                .append("<button onclick=\"WebViewJavascriptBridge.callHandler('finish', {})\">关闭</button>")
                .append("</body></html>");
        return html.toString();
    }

    private synchronized Object classBooks(Backend.Request r) {
        SchoolClass c = classes.get(String.valueOf(r.get("ClassId")));
        if (c == null) return Backend.fail("班级不存在");
        JsonArray list = new JsonArray();
        for (String id : c.books) {
            JsonObject o = new JsonObject();
            o.addProperty("BookId", id);
            o.addProperty("BookName", bookNames.get(id));
            o.addProperty("IsStudy", "true");
            list.add(o);
        }
        return Backend.ok(list);
    }

    private synchronized Object units(Backend.Request r) {
        SchoolClass c = classes.get(String.valueOf(r.get("ClassId")));
        if (c == null) return Backend.fail("班级不存在");
        String bookId = r.get("BookId");
        int page = r.get("pageNumber") == null ? 0 : Integer.parseInt(r.get("pageNumber"));
        List<JsonObject> all = new ArrayList<>();
        for (Video v : videos) {
            if (!v.bookId.equals(bookId)) continue;
            JsonObject o = all.isEmpty() ? null : all.get(all.size() - 1);
            if (o == null || !o.get("FirstTitleID").getAsString().equals(v.unitId)) {
                o = new JsonObject();
                o.addProperty("FirstTitleID", v.unitId);
                o.addProperty("SecondTitleID", "");
                o.addProperty("Catalague", v.unitName);
                o.addProperty("IsStudy", "false");
                all.add(o);
            }
            if (studied(c, v.number) > 0) o.addProperty("IsStudy", "true");
        }
        JsonArray list = new JsonArray();
        for (int i = page * 10; i < Math.min(all.size(), page * 10 + 10); i++) list.add(all.get(i));
        return Backend.ok(list);
    }

    private synchronized Object unitVideos(Backend.Request r) {
        SchoolClass c = classes.get(String.valueOf(r.get("ClassId")));
        if (c == null) return Backend.fail("班级不存在");
        JsonArray list = new JsonArray();
        for (Video v : videos) {
            if (!v.bookId.equals(r.get("BookId")) || !v.unitId.equals(r.get("FirstTitleID"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ModuleId", v.unitId);
            o.addProperty("ModuleName", v.unitName);
            o.addProperty("VideoNumber", v.number);
            o.addProperty("BookID", v.bookId);
            o.addProperty("VideoTitle", v.title);
            o.addProperty("ClassStudentCount", String.valueOf(c.students.size()));
            o.addProperty("StudentStudyCount", String.valueOf(studied(c, v.number)));
            list.add(o);
        }
        return Backend.ok(list);
    }

    private synchronized Object videoDetails(Backend.Request r) {
        SchoolClass c = classes.get(String.valueOf(r.get("ClassId")));
        if (c == null) return Backend.fail("班级不存在");
        String number = r.get("VideoNumber");
        Video video = videos.stream().filter(v -> v.number.equals(number)).findFirst().orElse(null);
        if (video == null) return Backend.fail("视频不存在");
        JsonArray students = new JsonArray();
        List<Double> best = new ArrayList<>();
        for (Map.Entry<String, String> s : c.students.entrySet()) {
            List<Double> scores = dubs.get(c.id + "/" + number + "/" + s.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("UserId", s.getKey());
            o.addProperty("UserName", s.getValue());
            o.addProperty("VedioId", number);
            o.addProperty("VedioName", video.title);
            o.addProperty("IsStudy", String.valueOf(scores != null));
            o.addProperty("DubTimes", String.valueOf(scores == null ? 0 : scores.size()));
            if (scores != null) {
                double max = scores.stream().mapToDouble(d -> d).max().getAsDouble();
                best.add(max);
                o.addProperty("Score", number(max));
                o.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dubDates.get(c.id + "/" + number + "/" + s.getKey()))));
            }
            students.add(o);
        }
        JsonObject o = scores(best);
        o.add("Students", sortByScore(students));
        return Backend.ok(o);
    }

    private synchronized Object papers(Backend.Request r) {
        SchoolClass c = classes.get(String.valueOf(r.get("ClassShortID")));
        if (c == null) return Backend.fail("班级不存在");
        JsonArray list = new JsonArray();
        for (AssignmentApi.Paper p : assignment.papersOf(r.get("BookId"))) {
            int handedIn = 0;
            for (String s : c.students.keySet()) if (assignment.total(s, p.catalogId) >= 0) handedIn++;
            JsonObject o = new JsonObject();
            o.addProperty("CatalogID", p.catalogId);
            o.addProperty("CatalogName", p.name);
            o.addProperty("QuestionNum", String.valueOf(handedIn));
            o.addProperty("ClassNum", String.valueOf(c.students.size()));
            list.add(o);
        }
        return Backend.ok(list);
    }

    private synchronized Object paperResults(Backend.Request r) {
        SchoolClass c = classes.get(String.valueOf(r.get("ClassId")));
        if (c == null) return Backend.fail("班级不存在");
        String catalogId = r.get("CatalogID");
        JsonArray students = new JsonArray();
        List<Double> totals = new ArrayList<>();
        for (Map.Entry<String, String> s : c.students.entrySet()) {
            double total = assignment.total(s.getKey(), catalogId);
            JsonObject o = new JsonObject();
            o.addProperty("UserId", s.getKey());
            o.addProperty("ShowName", s.getValue());
            o.addProperty("IsStudy", String.valueOf(total >= 0));
            if (total >= 0) {
                totals.add(total);
                o.addProperty("Score", number(total));
                o.addProperty("AnswerNum", "1");
                o.addProperty("StuCatID", catalogId);
                o.addProperty("CreateTime", assignment.date(s.getKey(), catalogId));
            }
            students.add(o);
        }
        JsonObject o = scores(totals);
        o.add("Students", sortByScore(students));
        return Backend.ok(o);
    }

    private int studied(SchoolClass c, String videoNumber) {
        int n = 0;
        for (String s : c.students.keySet()) if (dubs.containsKey(c.id + "/" + videoNumber + "/" + s)) n++;
        return n;
    }

    /** Highest, lowest and average ("null" when nobody has a score, as the screens expect). */
    private static JsonObject scores(List<Double> list) {
        JsonObject o = new JsonObject();
        o.addProperty("HighestScore", list.isEmpty() ? "null" : number(list.stream().mapToDouble(d -> d).max().getAsDouble()));
        o.addProperty("LowestScore", list.isEmpty() ? "null" : number(list.stream().mapToDouble(d -> d).min().getAsDouble()));
        o.addProperty("AverageScore", list.isEmpty() ? "null" : number(list.stream().mapToDouble(d -> d).average().getAsDouble()));
        return o;
    }

    /** Those with a score first, best first; then those who have not done it. */
    private static JsonArray sortByScore(JsonArray students) {
        List<JsonObject> l = new ArrayList<>();
        students.forEach(e -> l.add(e.getAsJsonObject()));
        l.sort((a, b) -> Double.compare(b.has("Score") ? b.get("Score").getAsDouble() : -1, a.has("Score") ? a.get("Score").getAsDouble() : -1));
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    private static String number(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.format("%.1f", d);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
