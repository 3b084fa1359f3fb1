/*
 * Part of the backend stand-in (see Backend): the main screen's courses. The textbook editions and
 * courses to choose (GetEditionList, GetCourseList), a course's catalogue (GetCatalogueLists) and
 * the modules of each unit (GetModuleConfigurationByFirstIDSecondID), the modules' download
 * addresses and update checks (GetModularLatestVersion, GetModularUpdate, GetExerciseBookInfo,
 * GetExerciseBookUpdate, GetLatestResource, GetUpdatedResource, GetBookResources), the module
 * packages themselves, the users' purchases (QueryUserCombo), the key that opens a bought course's
 * files (UseVerifyCourseActivateKey), and
 * the messages the main screen shows (GetNewMessage, AddOpenMessageNumber).
 *
 * Everything lives in memory. The module packages are zips that the server builds from small
 * files it makes itself: pages as placeholder images, short tones as WAV sounds, and the
 * catalogue/config files (XML/JSON) that the app's readers parse. Files that the app opens through
 * its cipher (com.peldevia.paypkg.cipher: FragmentEncry over DES/CBC) are stored encrypted with the
 * course's PchKey, except the course's free part (first unit, or its first section), which the app
 * opens without a key.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public class CourseApi {

    /** The app's module ids, in the order of its ConstantRenJiao.MODULAR_ID, with their names. */
    static final Map<String, String> MODULES = new LinkedHashMap<>();
    static {
        MODULES.put("51", "点读");
        MODULES.put("52", "配音秀");
        MODULES.put("60", "说说看");
        MODULES.put("58", "随身听");
        MODULES.put("66", "同步听");
        MODULES.put("63", "练习册");
        MODULES.put("62", "53天天练");
    }
    /** Modules with one package per course (the app's large modules; 62 goes through practice). */
    static final List<String> COURSE_MODULES = Arrays.asList("51", "66", "63", "62");
    /** Modules with one package per unit (51's unit package is read by LoadPointReadResource). */
    static final List<String> UNIT_MODULES = Arrays.asList("51", "52", "60");

    /** The AppID the app sends (ConfigureRenJiao.AppID); the seeded courses belong to it. */
    public static final String SEED_APP_ID = "YOUR_APP_ID";

    static final String FILES = "http://files.learning.example";
    /** Key and vector of the activation Info (EnAndDescryptionUtlisRenJiao.desKey, DESHelpRenJiao). */
    static final String MERCHANT_DES_KEY = "11223344", DES_IV = "12345678";
    /**
     * Vector of the file cipher. The app takes it from its native EncryptionLib
     * (DESEncry.stringFroIvParameterSpec), which is not in the tree; the only DES vector in the
     * app's Java code is DESHelpRenJiao's, so the server uses that one.
     */
    static final String FRAGMENT_IV = DES_IV;
    /** Bytes at the head of an encrypted file that are moved, DES-sealed, to its key file. */
    static final int FRAGMENT_HEAD = 1024;
    /** Devices that one purchase may be opened on. */
    static final int TOTAL_DEVICES = 3;
    static final long ZIP_TIME = 1500000000000L;

    public static class Edition {
        String id, name;
    }

    public static class Section {
        String id, title;
        int start, end;
    }

    public static class Unit {
        String id, title;
        int start, end;
        final List<Section> sections = new CopyOnWriteArrayList<>();
    }

    public static class Course {
        String bookId, editionId, appId, grade, volume, isbn, createDate, pchKey;
        final List<Unit> units = new CopyOnWriteArrayList<>();
        final List<String> modules = new CopyOnWriteArrayList<>();
        /** ModuleID -> its current version (1, 2, ...). */
        final Map<String, Integer> versions = new ConcurrentHashMap<>();
    }

    /** A built package: its zip, MD5 and download address. */
    static class Pkg {
        byte[] zip;
        String md5, url, version;
    }

    static class Purchase {
        long activated;
        int months;
        final Set<String> devices = ConcurrentHashMap.newKeySet();
    }

    static class Msg {
        String id, appId, title, text;
        long start, end, created;
        int number;
    }

    private final Backend b;
    private final Map<String, Edition> editions = new ConcurrentHashMap<>();
    private final Map<String, Course> courses = new ConcurrentHashMap<>();
    /** "book/module/scope/version" -> its package. */
    private final Map<String, Pkg> packages = new ConcurrentHashMap<>();
    /** "userId/courseId" -> the purchase. */
    private final Map<String, Purchase> purchases = new ConcurrentHashMap<>();
    private final Map<String, Msg> messages = new ConcurrentHashMap<>();
    private final List<String> editionOrder = new CopyOnWriteArrayList<>();
    private final List<String> courseOrder = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Bytes a second that module packages are sent at; 0 sends them at once (a test, or
     * -Dbackend.packageBytesPerSecond, slows them to catch one midway).
     */
    public volatile int packageBytesPerSecond = Integer.getInteger("backend.packageBytesPerSecond", 0);

    CourseApi(Backend b) {
        this.b = b;
        b.route("/Api/DataHand/GetEditionList", r -> Backend.ok(editionList()));
        b.route("/Api/DataHand/GetCourseList", this::courseList);
        b.route("/Api/DataHand/GetCatalogueLists", this::catalogue);
        b.route("/Api/DataHand/GetModuleConfigurationByFirstIDSecondID", this::moduleList);
        b.route("/Api/DataHand/GetModularLatestVersion", this::modularLatest);
        b.route("/Api/DataHand/GetModularUpdate", this::modularUpdate);
        b.route("/api/Course/GetExerciseBookInfo", this::bookModuleInfo);
        b.route("/api/Course/GetExerciseBookUpdate", this::bookModuleUpdate);
        b.route("/Api/Question/GetLatestResource", this::practiceLatest);
        b.route("/Api/Question/GetUpdatedResource", this::practiceUpdate);
        b.route("/api/HearResources/GetBookResources", this::bookResources);
        b.route("/api/Account/QueryUserCombo", this::queryUserCombo);
        b.route("/CourseActivateAPI/API/CourseActivate/UseVerifyCourseActivateKey", this::useVerifyKey);
        b.route("/CourseActivateAPI/API/CourseActivate/PayVerifyCourseActivateKey", this::useVerifyKey);
        b.route("/api/MessagePush/GetNewMessage", this::newMessages);
        b.route("/api/MessagePush/AddOpenMessageNumber", this::openMessage);
        seed();
    }

    /* ------------------------------ data, for tests and the runner ------------------------------ */

    public synchronized void addEdition(String editionId, String name) {
        Edition e = new Edition();
        e.id = editionId;
        e.name = name;
        if (editions.put(editionId, e) == null) editionOrder.add(editionId);
    }

    /**
     * Adds a course (a textbook) of an edition for an app, offering all the app's modules; grade
     * and volume make its name ("三年级" + "上册"). Returns its BookID.
     */
    public synchronized String addCourse(String appId, String editionId, String bookId, String grade, String volume,
            String isbn) {
        if (!editions.containsKey(editionId)) throw new IllegalArgumentException("no edition " + editionId);
        Course c = new Course();
        c.bookId = bookId;
        c.editionId = editionId;
        c.appId = appId;
        c.grade = grade;
        c.volume = volume;
        c.isbn = isbn;
        c.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        c.pchKey = randomText(16);
        c.modules.addAll(MODULES.keySet());
        if (courses.put(bookId, c) == null) courseOrder.add(bookId);
        b.route("/files/course/" + bookId + "/cover.png", r -> pageImage(240, 320, 0, 1, new ArrayList<>(), "png"));
        return bookId;
    }

    /** Adds a first-level catalogue entry (a unit) covering book pages start..end. */
    public synchronized void addUnit(String bookId, String firstTitleId, String title, int start, int end) {
        Course c = course(bookId);
        Unit u = new Unit();
        u.id = firstTitleId;
        u.title = title;
        u.start = start;
        u.end = end;
        c.units.add(u);
        changed(c);
    }

    /** Adds a second-level entry to a unit; the unit's page range grows to cover it. */
    public synchronized void addSection(String bookId, String firstTitleId, String secondTitleId, String title,
            int start, int end) {
        Course c = course(bookId);
        Unit u = unit(c, firstTitleId);
        if (u == null) throw new IllegalArgumentException("no unit " + firstTitleId);
        Section s = new Section();
        s.id = secondTitleId;
        s.title = title;
        s.start = start;
        s.end = end;
        if (u.sections.isEmpty()) {
            u.start = start;
            u.end = end;
        } else {
            u.start = Math.min(u.start, start);
            u.end = Math.max(u.end, end);
        }
        u.sections.add(s);
        changed(c);
    }

    /** Sets the modules a course offers (ids of MODULES). */
    public synchronized void setModules(String bookId, String... moduleIds) {
        Course c = course(bookId);
        for (String id : moduleIds) {
            if (!MODULES.containsKey(id)) throw new IllegalArgumentException("no module " + id);
        }
        c.modules.clear();
        c.modules.addAll(Arrays.asList(moduleIds));
    }

    /** Publishes a new version of a course's module; its packages are built again. Returns it. */
    public synchronized int publishUpdate(String bookId, String moduleId) {
        Course c = course(bookId);
        int v = version(c, moduleId) + 1;
        c.versions.put(moduleId, v);
        return v;
    }

    /**
     * Records that a user bought a course for some months from now. QueryUserCombo then lists it,
     * and the course's key is given to this user (UseVerifyCourseActivateKey).
     */
    public synchronized void buy(String userId, String courseId, int months) {
        course(courseId);
        Purchase p = new Purchase();
        p.activated = System.currentTimeMillis();
        p.months = months;
        purchases.put(userId + "/" + courseId, p);
    }

    /** A user's purchases, as the PurchaseInfo rows that QueryUserCombo returns. */
    private Object queryUserCombo(Backend.Request r) {
        String userId = r.get("UserID");
        if (userId == null) return Backend.fail("UserID is required");
        JsonArray rows = new JsonArray();
        purchases.forEach((key, p) -> {
            if (!key.startsWith(userId + "/")) return;
            JsonObject row = new JsonObject();
            row.addProperty("UserID", userId);
            row.addProperty("CourseID", key.substring(userId.length() + 1));
            row.addProperty("EndDate", endOf(p));
            row.addProperty("Months", p.months);
            rows.add(row);
        });
        return Backend.ok(rows);
    }

    /** Adds a message shown on the main screen of an app between start and end; returns its ID. */
    public synchronized String addMessage(String appId, String title, String text, long start, long end) {
        Msg m = new Msg();
        m.id = String.valueOf(10000 + messages.size() + 1);
        m.appId = appId;
        m.title = title;
        m.text = text;
        m.start = start;
        m.end = end;
        m.created = System.currentTimeMillis();
        messages.put(m.id, m);
        b.route("/files/course/message/" + m.id + ".png", r -> banner(m.number));
        b.route("/files/course/message/" + m.id + "_button.png", r -> pageImage(160, 60, 0, 1, new ArrayList<>(), "png"));
        b.route("/files/course/message/" + m.id + ".html", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + html(m.title) + "</title></head><body><h1>" + html(m.title) + "</h1><p>" + html(m.text)
                + "</p></body></html>");
        return m.id;
    }

    /** A small catalogue to start with: two editions, three courses, their units and modules. */
    private void seed() {
        addEdition("1", "人教版");
        addEdition("2", "外研版");
        addCourse(SEED_APP_ID, "1", "101", "三年级", "上册", "978-7-0000-0101-1");
        addUnit("101", "10101", "Unit 1 Hello", 1, 4);
        addSection("101", "10101", "1010101", "Part A", 1, 2);
        addSection("101", "10101", "1010102", "Part B", 3, 4);
        addUnit("101", "10102", "Unit 2 Colours", 5, 6);
        addUnit("101", "10103", "Unit 3 Animals", 7, 8);
        addCourse(SEED_APP_ID, "1", "102", "三年级", "下册", "978-7-0000-0102-8");
        addUnit("102", "10201", "Unit 1 School", 1, 3);
        addUnit("102", "10202", "Unit 2 Family", 4, 6);
        addCourse(SEED_APP_ID, "2", "201", "四年级", "上册", "978-7-0000-0201-8");
        addUnit("201", "20101", "Module 1 Greetings", 1, 3);
        addSection("201", "20101", "2010101", "Unit 1", 1, 2);
        addSection("201", "20101", "2010102", "Unit 2", 3, 3);
        addUnit("201", "20102", "Module 2 Numbers", 4, 5);
    }

    /* ------------------------------ editions, courses, catalogue ------------------------------ */

    /** EditionInforRenJiao rows. */
    private JsonArray editionList() {
        JsonArray list = new JsonArray();
        for (String id : editionOrder) {
            Edition e = editions.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("EditionID", e.id);
            o.addProperty("EditionName", e.name);
            list.add(o);
        }
        return list;
    }

    /** The app's courses as CourseInforRenJiao rows. */
    private Object courseList(Backend.Request r) {
        String appId = r.get("AppID");
        if (empty(appId)) return Backend.fail("AppID is required");
        JsonArray list = new JsonArray();
        for (String id : courseOrder) {
            Course c = courses.get(id);
            if (!appId.equals(c.appId)) continue;
            Edition e = editions.get(c.editionId);
            JsonObject o = new JsonObject();
            o.addProperty("ID", c.bookId);
            o.addProperty("TeachingNaterialName", "英语" + c.grade + c.volume);
            o.addProperty("EducationLevel", "小学");
            o.addProperty("StageID", "1");
            o.addProperty("CourseCategory", "必修");
            o.addProperty("SubjectID", "3");
            o.addProperty("TextbookVersion", e.name);
            o.addProperty("EditionID", c.editionId);
            o.addProperty("JuniorGrade", c.grade);
            o.addProperty("GradeID", c.grade);
            o.addProperty("TeachingBooks", c.volume);
            o.addProperty("BreelID", "");
            o.addProperty("CourseCover", FILES + "/files/course/" + c.bookId + "/cover.png");
            o.addProperty("UserName", "");
            o.addProperty("BookID", c.bookId);
            o.addProperty("State", true);
            o.addProperty("ElectronicVersion", c.isbn);
            o.addProperty("CreateDate", c.createDate);
            list.add(o);
        }
        return Backend.ok(list);
    }

    /** The course's catalogue as CatalogueInforRenJiao rows (with their configlist). */
    private Object catalogue(Backend.Request r) {
        Course c = courses.get(String.valueOf(r.get("BookID")));
        if (c == null) return Backend.fail("课本不存在");
        JsonArray list = new JsonArray();
        for (Unit u : c.units) {
            JsonObject o = new JsonObject();
            o.addProperty("FirstTitileID", u.id);
            o.addProperty("FirstTitle", u.title);
            o.addProperty("BookID", c.bookId);
            o.addProperty("TeachingNaterialName", "英语" + c.grade + c.volume);
            o.addProperty("StartingPage", u.start);
            o.addProperty("EndingPage", u.end);
            JsonArray seconds = new JsonArray();
            for (Section s : u.sections) {
                JsonObject so = new JsonObject();
                so.addProperty("SecondTitleID", s.id);
                so.addProperty("SecondTitle", s.title);
                so.addProperty("StartingPage", s.start);
                so.addProperty("EndingPage", s.end);
                seconds.add(so);
            }
            o.add("configlist", seconds);
            list.add(o);
        }
        return Backend.ok(list);
    }

    /** The modules of one unit (or section) as ModularInforRenJiao rows. */
    private Object moduleList(Backend.Request r) throws Exception {
        Scope s = scope(r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"));
        if (s.error != null) return Backend.fail(s.error);
        JsonArray list = new JsonArray();
        int sort = 0;
        for (String id : MODULES.keySet()) {
            if (!s.course.modules.contains(id)) continue;
            sort++;
            JsonObject o = new JsonObject();
            o.addProperty("ModuleID", id);
            o.addProperty("ModuleName", MODULES.get(id));
            o.addProperty("BookID", s.course.bookId);
            o.addProperty("FirstTitleID", s.unit.id);
            o.addProperty("FirstTitle", s.unit.title);
            o.addProperty("SecondTitleID", s.section == null ? "" : s.section.id);
            o.addProperty("SecondTitle", s.section == null ? "" : s.section.title);
            o.addProperty("SuperiorID", "0");
            o.addProperty("ModuleSort", String.valueOf(sort));
            Pkg p = UNIT_MODULES.contains(id) ? unitPackage(s, id)
                    : COURSE_MODULES.contains(id) ? coursePackage(s.course, id) : null;
            o.addProperty("ModuleAddress", p == null ? "" : p.url);
            o.addProperty("MD5", p == null ? "" : p.md5);
            o.addProperty("ModuleVersion", p == null ? String.valueOf(version(s.course, id)) : p.version);
            o.addProperty("ActiveState", "1");
            o.addProperty("IsActive", "52".equals(id) ? "1" : "0"); // the dub module runs DubApi's activity
            o.addProperty("IncrementalPacketAddress", "");
            o.addProperty("IncrementalPacketMD5", "");
            list.add(o);
        }
        return Backend.ok(list);
    }

    /* ------------------------------ download addresses and updates ------------------------------ */

    /** The address of a unit module's package: {ModuleAddress, ModuleVersion, MD5}. */
    private Object modularLatest(Backend.Request r) throws Exception {
        Scope s = scope(r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"));
        if (s.error != null) return Backend.fail(s.error);
        String moduleId = r.get("ModuleID");
        if (!UNIT_MODULES.contains(moduleId) || !s.course.modules.contains(moduleId)) return Backend.fail("敬请期待");
        return Backend.ok(address(unitPackage(s, moduleId)));
    }

    /** Like modularLatest, but only when the server's version is above the one sent. */
    private Object modularUpdate(Backend.Request r) throws Exception {
        Scope s = scope(r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"));
        if (s.error != null) return Backend.fail(s.error);
        String moduleId = r.get("ModuleID");
        if (!UNIT_MODULES.contains(moduleId) || !s.course.modules.contains(moduleId)) return Backend.fail("没有可用的更新");
        Pkg p = unitPackage(s, moduleId);
        if (!newer(p.version, r.get("ModuleVersion"))) return Backend.fail("已是最新版本");
        return Backend.ok(address(p));
    }

    /** The address of a course module's package (51 point-read, 66 listen, 63 workbook). */
    private Object bookModuleInfo(Backend.Request r) throws Exception {
        Course c = courses.get(String.valueOf(r.get("CourseID")));
        String moduleId = r.get("ModuleID");
        if (c == null) return Backend.fail("课本不存在");
        if (!COURSE_MODULES.contains(moduleId) || "62".equals(moduleId) || !c.modules.contains(moduleId)) {
            return Backend.fail("敬请期待");
        }
        return Backend.ok(address(coursePackage(c, moduleId)));
    }

    private Object bookModuleUpdate(Backend.Request r) throws Exception {
        Course c = courses.get(String.valueOf(r.get("CourseID")));
        String moduleId = r.get("ModuleID");
        if (c == null) return Backend.fail("课本不存在");
        if (!COURSE_MODULES.contains(moduleId) || "62".equals(moduleId) || !c.modules.contains(moduleId)) {
            return Backend.fail("没有可用的更新");
        }
        Pkg p = coursePackage(c, moduleId);
        if (!newer(p.version, r.get("Version"))) return Backend.fail("已是最新版本");
        return Backend.ok(address(p));
    }

    /** The 53天天练 (62) package of a course: {ResUrl, ResVersion, ResMD5}. */
    private Object practiceLatest(Backend.Request r) throws Exception {
        Course c = courses.get(String.valueOf(r.get("OtherBookID")));
        if (c == null || !c.modules.contains("62")) return Backend.fail("敬请期待");
        return Backend.ok(practice(coursePackage(c, "62")));
    }

    private Object practiceUpdate(Backend.Request r) throws Exception {
        Course c = courses.get(String.valueOf(r.get("OtherBookID")));
        if (c == null || !c.modules.contains("62")) return Backend.fail("没有可用的更新");
        Pkg p = coursePackage(c, "62");
        if (!newer(p.version, r.get("ResVersion"))) return Backend.fail("已是最新版本");
        return Backend.ok(practice(p));
    }

    /**
     * Where the listen-anytime module (58) streams a course from: {ResourceUrl}. Under it are
     * pageConfigs.json (PageConfigRenJiao rows) and the sounds the rows name.
     */
    private Object bookResources(Backend.Request r) {
        Course c = courses.get(String.valueOf(r.get("BookID")));
        if (c == null) return Backend.fail("课本不存在");
        if (!c.modules.contains("58") && !c.modules.contains("66")) return Backend.fail("敬请期待");
        String base = "/files/course/" + c.bookId + "/listen";
        b.route(base + "/pageConfigs.json", q -> Backend.GSON.toJson(pageConfigs(c)));
        for (int page = firstPage(c); page <= lastPage(c); page++) {
            for (int i = 1; i <= BUTTONS.length; i++) {
                final int p = page, n = i;
                b.route(base + "/" + pageSound(page, i), q -> tone(p, n, 600));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ResourceUrl", FILES + base);
        return Backend.ok(o);
    }

    private static JsonObject address(Pkg p) {
        JsonObject o = new JsonObject();
        o.addProperty("ModuleAddress", p.url);
        o.addProperty("ModuleVersion", p.version);
        o.addProperty("MD5", p.md5);
        return o;
    }

    private static JsonObject practice(Pkg p) {
        JsonObject o = new JsonObject();
        o.addProperty("ResUrl", p.url);
        o.addProperty("ResVersion", p.version);
        o.addProperty("ResMD5", p.md5);
        return o;
    }

    /** True when the server's version is above the client's (a missing one is always older). */
    private static boolean newer(String server, String client) {
        return empty(client) || AppApi.compare(server, client) > 0;
    }

    /* ------------------------------ the course key (purchase check) ------------------------------ */

    /**
     * The app sends {Key, Info}: Info is DES/CBC (key 11223344, vector 12345678) of its request,
     * with its RSA public key (PKey). A course the user bought and that has not run out gets its
     * key info {PchKey, ActivateTime, Months, Source*}, DES-sealed with a fresh key that is itself
     * RSA-sealed with PKey, and the use count (PayMessageRenJiao) in ErrorMsg. A course not bought
     * fails with 402 (the app then opens the purchase page); a free module's request (IsFree) gets
     * the key with 0 months, which opens nothing that needs a purchase.
     */
    Object useVerifyKey(Backend.Request r) throws Exception {
        if (empty(r.get("Info"))) return Backend.fail("Info is required");
        JsonObject q = info(r);
        if (q == null) return Backend.fail("Info 无法解密");
        String uid = text(q, "UID"), courseId = text(q, "CourseID"), pkey = text(q, "PKey");
        String device = empty(text(q, "DeviceCode")) ? "unknown" : text(q, "DeviceCode");
        boolean free = q.has("IsFree") && !q.get("IsFree").isJsonNull() && q.get("IsFree").getAsBoolean();
        if (empty(uid) || empty(pkey)) return Backend.fail("UID and PKey are required");
        Course c = courses.get(String.valueOf(courseId));
        if (c == null) return Backend.fail("课本不存在");

        Purchase p = purchases.get(uid + "/" + courseId);
        if (p != null && endOf(p) < System.currentTimeMillis()) p = null;
        JsonObject key = new JsonObject();
        JsonObject use = new JsonObject();
        key.addProperty("PchKey", c.pchKey);
        if (p == null) {
            if (!free) return failCode("402", "该课程尚未购买");
            key.addProperty("ActivateTime", activateTime(System.currentTimeMillis()));
            key.addProperty("Months", "0");
            use.addProperty("DeviceCount", "0");
            use.addProperty("TotalDeviceCount", "0");
            use.addProperty("Months", "0");
        } else {
            synchronized (p) {
                if (!p.devices.contains(device) && p.devices.size() >= TOTAL_DEVICES) {
                    return failCode("113", "该课程已在" + TOTAL_DEVICES + "台设备上使用");
                }
                p.devices.add(device);
            }
            key.addProperty("ActivateTime", activateTime(p.activated));
            key.addProperty("Months", String.valueOf(p.months));
            use.addProperty("DeviceCount", String.valueOf(p.devices.size()));
            use.addProperty("TotalDeviceCount", String.valueOf(TOTAL_DEVICES));
            use.addProperty("Months", String.valueOf(p.months));
        }
        use.addProperty("DeviceActivateDate", key.get("ActivateTime").getAsString());
        use.addProperty("BookID", c.bookId);
        if (c.modules.contains("51")) {
            Pkg book = coursePackage(c, "51");
            key.addProperty("SourceURL", book.url);
            key.addProperty("SourceMD5", book.md5);
            key.addProperty("SourceVersion", book.version);
        }

        String sealKey = randomText(8);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        PublicKey publicKey;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(pkey)));
        } catch (Exception e) {
            return Backend.fail("PKey 无效");
        }
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        JsonObject data = new JsonObject();
        data.addProperty("Info", Base64.getEncoder().encodeToString(
                des(Cipher.ENCRYPT_MODE, sealKey, DES_IV, key.toString().getBytes(StandardCharsets.UTF_8))));
        data.addProperty("Key", Base64.getEncoder().encodeToString(rsa.doFinal(sealKey.getBytes(StandardCharsets.UTF_8))));
        JsonObject reply = Backend.ok(data);
        reply.addProperty("ErrorMsg", use.toString());
        return reply;
    }

    /** An activation request's Info, decrypted; null when it can't be read. */
    static JsonObject info(Backend.Request r) {
        try {
            return JsonParser.parseString(new String(des(Cipher.DECRYPT_MODE, MERCHANT_DES_KEY, DES_IV,
                    Base64.getMimeDecoder().decode(r.get("Info"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject failCode(String code, String message) {
        JsonObject o = Backend.fail(message);
        o.addProperty("ErrorCode", code);
        return o;
    }

    private static String activateTime(long millis) {
        return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date(millis));
    }

    private static long endOf(Purchase p) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(p.activated);
        end.add(Calendar.MONTH, p.months);
        return end.getTimeInMillis();
    }

    /* ------------------------------ messages ------------------------------ */

    /** The app's messages showing now, newest first, as NotificationMessageRenJiao rows. */
    private Object newMessages(Backend.Request r) {
        String appId = r.get("ID");
        if (empty(appId)) return Backend.fail("ID is required");
        long now = System.currentTimeMillis();
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (appId.equals(m.appId) && m.start <= now && now <= m.end) list.add(m);
        }
        list.sort((x, y) -> Long.compare(y.created, x.created));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray rows = new JsonArray();
        for (Msg m : list) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", m.id);
            o.addProperty("MessageTitle", m.title);
            o.addProperty("TitleState", "1");
            o.addProperty("TestDsc", m.text);
            o.addProperty("StartTime", f.format(new Date(m.start)));
            o.addProperty("EndTime", f.format(new Date(m.end)));
            o.addProperty("Image", FILES + "/files/course/message/" + m.id + ".png");
            o.addProperty("ButtonImage", FILES + "/files/course/message/" + m.id + "_button.png");
            o.addProperty("JumpLink", FILES + "/files/course/message/" + m.id + ".html");
            o.addProperty("UseTime", 0);
            o.addProperty("Number", m.number);
            o.addProperty("ClassID", "");
            o.addProperty("PushEdition", "");
            o.addProperty("CreateDate", f.format(new Date(m.created)));
            rows.add(o);
        }
        return Backend.ok(rows);
    }

    /** Counts one more opening of a message; answers the new count. */
    private Object openMessage(Backend.Request r) {
        Msg m = messages.get(String.valueOf(r.get("ID")));
        if (m == null) return Backend.fail("消息不存在");
        synchronized (m) {
            m.number++;
            return Backend.ok(m.number);
        }
    }

    /* ------------------------------ packages ------------------------------ */

    /** A course, unit and section named by a request, or why not. */
    static class Scope {
        Course course;
        Unit unit;
        Section section;
        String error;
    }

    private Scope scope(String bookId, String firstId, String secondId) {
        Scope s = new Scope();
        s.course = courses.get(String.valueOf(bookId));
        if (s.course == null) {
            s.error = "课本不存在";
            return s;
        }
        s.unit = unit(s.course, firstId);
        if (s.unit == null) {
            s.error = "目录不存在";
            return s;
        }
        if (!empty(secondId) && !"0".equals(secondId)) {
            for (Section x : s.unit.sections) {
                if (x.id.equals(secondId)) s.section = x;
            }
            if (s.section == null) s.error = "目录不存在";
        } else if (!s.unit.sections.isEmpty()) {
            s.error = "SecondTitleID is required";
        }
        return s;
    }

    /** The book pages {start, end} of a unit or section, or null when the request names none. */
    synchronized int[] pages(String bookId, String firstId, String secondId) {
        Scope s = scope(bookId, firstId, secondId);
        if (s.error != null) return null;
        return s.section == null ? new int[] { s.unit.start, s.unit.end } : new int[] { s.section.start, s.section.end };
    }

    /** The package of a unit module (51 reading pages, 52 dub, 60 speak) at its current version. */
    private synchronized Pkg unitPackage(Scope s, String moduleId) throws Exception {
        Course c = s.course;
        String scope = s.unit.id + (s.section == null ? "" : "_" + s.section.id);
        int version = version(c, moduleId);
        String cacheKey = c.bookId + "/" + moduleId + "/" + scope + "/" + version;
        Pkg p = packages.get(cacheKey);
        if (p != null) return p;
        int start = s.section == null ? s.unit.start : s.section.start;
        int end = s.section == null ? s.unit.end : s.section.end;
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("version.json", manifest(c, moduleId, s.unit.id, s.section == null ? "" : s.section.id, version));
        for (int page = start; page <= end; page++) {
            String folder = pageFolder(page);
            if ("51".equals(moduleId)) {
                // ReadingPagerAdapterRenJiao: pageNNN/*.jpg and *.xml, sounds relative to the root.
                files.put(folder + "/page.jpg", pageImage(374, 523, page, version, boxes(747, 1046, 374), "jpg"));
                files.put(folder + "/DialogButtonConfig.xml", buttonXml(page, 747, 1046));
                for (int i = 1; i <= BUTTONS.length; i++) files.put(pageSound(page, i), tone(page, i, 600));
            } else {
                // The speak and dub readers look for img/ and sound/ under the unzipped folder.
                files.put("img/" + folder + ".png", pageImage(350, 482, page, version, boxes(700, 964, 350), "png"));
                for (int i = 1; i <= BUTTONS.length; i++) {
                    files.put("sound/" + folder + "_" + i + ".wav", tone(page, i, 600));
                }
            }
        }
        // the dub module's videos, each in its VideoNumber folder (DubApi)
        if ("52".equals(moduleId)) files.putAll(b.dub.packageFiles(c.bookId, s.unit.id, s.section == null ? "" : s.section.id));
        p = publish(c, moduleId, scope, version, files);
        packages.put(cacheKey, p);
        return p;
    }

    /** The package of a course module (51 point-read book, 66 listen, 63 workbook, 62 practice). */
    private synchronized Pkg coursePackage(Course c, String moduleId) throws Exception {
        int version = version(c, moduleId);
        String cacheKey = c.bookId + "/" + moduleId + "/book/" + version;
        Pkg p = packages.get(cacheKey);
        if (p != null) return p;
        int freeEnd = freeEndPage(c);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("version.json", manifest(c, moduleId, "", "", version));
        if ("51".equals(moduleId)) {
            // DianDuActivityRenJiao: td_config.json (PageToNumRenJiao rows), reciteTranslate.json
            // (PageTranslateRenJiao rows, a Chinese line for each area), pageNNN/bg.png,
            // pageNNN/DialogButtonConfig.xml and the sounds it names, through the cipher.
            JsonArray pageToNums = new JsonArray();
            for (Unit u : c.units) {
                for (int page = u.start; page <= u.end; page++) {
                    JsonObject num = new JsonObject();
                    num.addProperty("Num", page);
                    num.addProperty("Title", u.title);
                    JsonArray nums = new JsonArray();
                    nums.add(num);
                    JsonObject o = new JsonObject();
                    o.addProperty("Page", page);
                    o.add("Nums", nums);
                    pageToNums.add(o);
                }
            }
            files.put("td_config.json", pageToNums.toString().getBytes(StandardCharsets.UTF_8));
            JsonArray pageTranslates = new JsonArray();
            for (int page = firstPage(c); page <= lastPage(c); page++) {
                JsonArray lines = new JsonArray();
                for (int i = 1; i <= BUTTONS.length; i++) {
                    JsonObject line = new JsonObject();
                    line.addProperty("chineseText", "第" + page + "页第" + i + "句");
                    lines.add(line);
                }
                JsonObject o = new JsonObject();
                o.addProperty("page", page);
                o.add("reciteTranslates", lines);
                pageTranslates.add(o);
            }
            files.put("reciteTranslate.json", pageTranslates.toString().getBytes(StandardCharsets.UTF_8));
            for (int page = firstPage(c); page <= lastPage(c); page++) {
                String key = page <= freeEnd ? null : c.pchKey;
                String folder = pageFolder(page);
                put(files, folder + "/bg.png", pageImage(350, 482, page, version, boxes(700, 964, 350), "png"), key);
                put(files, folder + "/DialogButtonConfig.xml", buttonXml(page, 700, 964), key);
                for (int i = 1; i <= BUTTONS.length; i++) put(files, pageSound(page, i), tone(page, i, 600), key);
            }
        } else if ("66".equals(moduleId)) {
            // ListenEverActivity2RenJiao: config.json (FirstRenJiao rows), mp3/<Sound>.
            JsonArray firsts = new JsonArray();
            for (int ui = 0; ui < c.units.size(); ui++) {
                Unit u = c.units.get(ui);
                JsonObject first = new JsonObject();
                first.addProperty("Id", String.valueOf(ui));
                first.addProperty("Title", u.title);
                JsonArray seconds = new JsonArray();
                if (u.sections.isEmpty()) {
                    String name = "u" + ui + ".wav";
                    first.addProperty("Sound", name);
                    put(files, "mp3/" + name, tones(u.start, u.end), u.end <= freeEnd ? null : c.pchKey);
                } else {
                    for (int si = 0; si < u.sections.size(); si++) {
                        Section s = u.sections.get(si);
                        String name = "u" + ui + "_" + si + ".wav";
                        JsonObject second = new JsonObject();
                        second.addProperty("Id", String.valueOf(si));
                        second.addProperty("Title", s.title);
                        second.addProperty("Sound", name);
                        seconds.add(second);
                        put(files, "mp3/" + name, tones(s.start, s.end), s.end <= freeEnd ? null : c.pchKey);
                    }
                }
                first.add("Secondaries", seconds);
                firsts.add(first);
            }
            files.put("config.json", firsts.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("63".equals(moduleId)) {
            // WorkBookActivityRenJiao: hdsc_config.json (EStairRenJiao rows), sounds under sound/.
            JsonArray stairs = new JsonArray();
            for (Unit u : c.units) {
                JsonObject stair = new JsonObject();
                stair.addProperty("ID", u.id);
                stair.addProperty("Title", u.title);
                JsonArray seconds = new JsonArray();
                if (u.sections.isEmpty()) {
                    stair.add("pages", workbookPages(files, c, u.start, u.end, freeEnd));
                } else {
                    stair.add("pages", new JsonArray());
                    for (Section s : u.sections) {
                        JsonObject second = new JsonObject();
                        second.addProperty("ID", s.id);
                        second.addProperty("Title", s.title);
                        second.add("pages", workbookPages(files, c, s.start, s.end, freeEnd));
                        seconds.add(second);
                    }
                }
                stair.add("Secondaries", seconds);
                stairs.add(stair);
            }
            files.put("hdsc_config.json", stairs.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            // 62: the app only unpacks it; the practice pages of the course.
            for (int page = firstPage(c); page <= lastPage(c); page++) {
                files.put("img/" + pageFolder(page) + ".png", pageImage(350, 482, page, version, boxes(700, 964, 350), "png"));
            }
        }
        p = publish(c, moduleId, "book", version, files);
        packages.put(cacheKey, p);
        return p;
    }

    /** EPageRenJiao rows of pages start..end, adding their sounds (sound/pNNN_i.wav). */
    private JsonArray workbookPages(Map<String, byte[]> files, Course c, int start, int end, int freeEnd)
            throws Exception {
        JsonArray pages = new JsonArray();
        for (int page = start; page <= end; page++) {
            JsonObject o = new JsonObject();
            o.addProperty("Title", "Exercise " + page);
            o.addProperty("PageRange", String.valueOf(page));
            JsonArray tertiaries = new JsonArray();
            for (int i = 1; i <= BUTTONS.length; i++) {
                String sound = "sound/p" + String.format("%03d", page) + "_" + i + ".wav";
                JsonObject t = new JsonObject();
                t.addProperty("Title", "Listen " + i);
                t.addProperty("Sound", sound);
                tertiaries.add(t);
                put(files, sound, tone(page, i, 600), page <= freeEnd ? null : c.pchKey);
            }
            o.add("Tertiaries", tertiaries);
            pages.add(o);
        }
        return pages;
    }

    /** Zips the files and serves the zip at its own address. */
    private Pkg publish(Course c, String moduleId, String scope, int version, Map<String, byte[]> files)
            throws Exception {
        Pkg p = new Pkg();
        p.zip = zip(files);
        p.md5 = AppApi.md5(p.zip);
        p.version = String.valueOf(version);
        String path = "/files/course/" + c.bookId + "/" + moduleId + "/" + scope + "/v" + version + ".zip";
        p.url = FILES + path;
        final byte[] zip = p.zip;
        b.route(path, r -> packageBytesPerSecond > 0 ? slowly(zip) : zip);
        return p;
    }

    /**
     * The file as a stream that hands out a tenth of the rate every 100 ms, as long as the rate is
     * set: once it is 0 again, the rest goes at once (also to a client that left and drains it).
     */
    private InputStream slowly(byte[] data) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] into, int off, int len) {
                int bytesPerSecond = packageBytesPerSecond;
                if (bytesPerSecond <= 0) return super.read(into, off, len);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.read(into, off, Math.min(len, Math.max(1, bytesPerSecond / 10)));
            }
        };
    }

    private static byte[] manifest(Course c, String moduleId, String firstId, String secondId, int version) {
        JsonObject o = new JsonObject();
        o.addProperty("BookID", c.bookId);
        o.addProperty("ModuleID", moduleId);
        o.addProperty("FirstTitleID", firstId);
        o.addProperty("SecondTitleID", secondId);
        o.addProperty("ModuleVersion", String.valueOf(version));
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** PageConfigRenJiao rows of every page of the course, for the listen-anytime module. */
    private JsonArray pageConfigs(Course c) {
        JsonArray rows = new JsonArray();
        for (int page = firstPage(c); page <= lastPage(c); page++) {
            JsonArray buttons = new JsonArray();
            for (int i = 0; i < BUTTONS.length; i++) {
                int[] x = BUTTONS[i];
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("width", x[2]);
                o.addProperty("height", x[3]);
                o.addProperty("cX", x[0]);
                o.addProperty("cY", x[1]);
                o.addProperty("soundFilePath", pageSound(page, i + 1));
                buttons.add(o);
            }
            JsonObject row = new JsonObject();
            row.addProperty("page", page);
            row.add("buttonConfigs", buttons);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Stores a file as is (key null), or as the app's FragmentEncry reads it: the file under the
     * MD5 of its lower-case name with its head scrambled, and beside it, under the MD5 of that name
     * plus ".acf", the head sealed with DES/CBC under the course key.
     */
    static void put(Map<String, byte[]> files, String path, byte[] data, String key) throws Exception {
        if (key == null) {
            files.put(path, data);
            return;
        }
        int slash = path.lastIndexOf('/');
        String dir = path.substring(0, slash + 1);
        String name = path.substring(slash + 1);
        String stored = AppApi.md5(name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        String keyName = AppApi.md5((stored + ".acf").getBytes(StandardCharsets.UTF_8));
        int n = Math.min(FRAGMENT_HEAD, data.length);
        byte[] sealed = des(Cipher.ENCRYPT_MODE, key, FRAGMENT_IV, Arrays.copyOf(data, n));
        byte[] body = data.clone();
        System.arraycopy(sealed, 0, body, 0, n);
        files.put(dir + stored, body);
        files.put(dir + keyName, sealed);
    }

    static byte[] des(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                e.setTime(ZIP_TIME);
                zip.putNextEntry(e);
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /* ------------------------------ pages and sounds ------------------------------ */

    /** The read-aloud areas of every page, {x, y, width, height} on the 700x964 page. */
    static final int[][] BUTTONS = { { 70, 180, 560, 300 }, { 70, 540, 560, 300 } };

    private static String pageFolder(int page) {
        return "page" + String.format("%03d", page);
    }

    private static String pageSound(int page, int button) {
        return pageFolder(page) + "/" + button + ".wav";
    }

    /** The areas scaled to a page of the given standard size, and then to an image w wide. */
    private static List<int[]> boxes(int stdW, int stdH, int w) {
        List<int[]> list = new ArrayList<>();
        for (int[] x : BUTTONS) {
            float sx = stdW / 700f * w / stdW, sy = stdH / 964f * w / stdW;
            list.add(new int[] { (int) (x[0] * sx), (int) (x[1] * sy), (int) (x[2] * sx), (int) (x[3] * sy) });
        }
        return list;
    }

    /** DialogButtonConfig.xml as XmlOperateRenJiao reads it, for a page of the given size. */
    private static byte[] buttonXml(int page, int stdW, int stdH) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<buttons>\n");
        for (int i = 0; i < BUTTONS.length; i++) {
            int[] x = BUTTONS[i];
            float sx = stdW / 700f, sy = stdH / 964f;
            sb.append("  <button id=\"").append(i + 1).append("\">\n")
                    .append("    <width>").append(Math.round(x[2] * sx)).append("</width>\n")
                    .append("    <height>").append(Math.round(x[3] * sy)).append("</height>\n")
                    .append("    <x>").append(Math.round(x[0] * sx)).append("</x>\n")
                    .append("    <y>").append(Math.round(x[1] * sy)).append("</y>\n")
                    .append("    <soundpath>").append(pageSound(page, i + 1)).append("</soundpath>\n")
                    .append("  </button>\n");
        }
        return sb.append("</buttons>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static final Color[] PAPER = { new Color(255, 248, 220), new Color(230, 245, 255),
            new Color(235, 255, 235), new Color(255, 235, 240) };

    /** A placeholder page: paper, a header with the page number, the areas, the version below. */
    static byte[] pageImage(int w, int h, int page, int version, List<int[]> boxes, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(PAPER[page % PAPER.length]);
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(60, 90, 160));
        g.fillRect(0, 0, w, Math.max(8, h / 10));
        int cell = Math.max(2, h / 80);
        digits(g, String.valueOf(page), w / 20, Math.max(1, (h / 10 - 5 * cell) / 2), cell, Color.WHITE);
        g.setColor(new Color(120, 120, 120));
        for (int[] x : boxes) g.drawRect(x[0], x[1], x[2], x[3]);
        digits(g, String.valueOf(version), w - w / 20 - 4 * cell, h - 7 * cell, cell, new Color(160, 160, 160));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A message's banner, with its open count. */
    private static byte[] banner(int number) throws IOException {
        return pageImage(320, 160, 1, number, new ArrayList<>(), "png");
    }

    /** 3x5 digit shapes, one row of three bits per line (no fonts needed). */
    private static final int[][] DIGITS = { { 7, 5, 5, 5, 7 }, { 2, 6, 2, 2, 7 }, { 7, 1, 7, 4, 7 },
            { 7, 1, 7, 1, 7 }, { 5, 5, 7, 1, 1 }, { 7, 4, 7, 1, 7 }, { 7, 4, 7, 5, 7 }, { 7, 1, 1, 1, 1 },
            { 7, 5, 7, 5, 7 }, { 7, 5, 7, 1, 7 } };

    private static void digits(Graphics2D g, String text, int x, int y, int cell, Color color) {
        g.setColor(color);
        for (char ch : text.toCharArray()) {
            if (ch < '0' || ch > '9') continue;
            int[] rows = DIGITS[ch - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((rows[row] >> (2 - col) & 1) == 1) g.fillRect(x + col * cell, y + row * cell, cell, cell);
                }
            }
            x += 4 * cell;
        }
    }

    /** A short tone for one area of a page, its pitch set by the page and the area. */
    static byte[] tone(int page, int button, int millis) {
        double freq = 330 * Math.pow(2, ((page * 2 + button) % 12) / 12.0);
        return wav(new double[] { freq }, millis);
    }

    /** The tones of pages start..end one after another (one sound for a unit). */
    private static byte[] tones(int start, int end) {
        List<Double> f = new ArrayList<>();
        for (int page = start; page <= end; page++) {
            for (int i = 1; i <= BUTTONS.length; i++) f.add(330 * Math.pow(2, ((page * 2 + i) % 12) / 12.0));
        }
        double[] freqs = new double[f.size()];
        for (int i = 0; i < freqs.length; i++) freqs[i] = f.get(i);
        return wav(freqs, 300);
    }

    /** 16-bit mono PCM WAV at 8000 Hz: each frequency for the given time, faded in and out. */
    static byte[] wav(double[] freqs, int millisEach) {
        int rate = 8000, each = rate * millisEach / 1000, n = each * freqs.length, fade = rate / 100;
        byte[] out = new byte[44 + n * 2];
        header(out, n * 2, rate);
        for (int k = 0; k < freqs.length; k++) {
            for (int i = 0; i < each; i++) {
                double env = Math.min(1.0, Math.min(i, each - 1 - i) / (double) fade);
                short v = (short) (Math.sin(2 * Math.PI * freqs[k] * i / rate) * 9000 * env);
                int at = 44 + (k * each + i) * 2;
                out[at] = (byte) v;
                out[at + 1] = (byte) (v >> 8);
            }
        }
        return out;
    }

    private static void header(byte[] out, int dataLength, int rate) {
        ascii(out, 0, "RIFF");
        int32(out, 4, 36 + dataLength);
        ascii(out, 8, "WAVE");
        ascii(out, 12, "fmt ");
        int32(out, 16, 16);
        out[20] = 1; // PCM
        out[22] = 1; // mono
        int32(out, 24, rate);
        int32(out, 28, rate * 2);
        out[32] = 2;
        out[34] = 16;
        ascii(out, 36, "data");
        int32(out, 40, dataLength);
    }

    private static void ascii(byte[] out, int at, String s) {
        for (int i = 0; i < s.length(); i++) out[at + i] = (byte) s.charAt(i);
    }

    private static void int32(byte[] out, int at, int v) {
        for (int i = 0; i < 4; i++) out[at + i] = (byte) (v >> (8 * i));
    }

    /* ------------------------------ helpers ------------------------------ */

    /** A course's name as the order list gives it: "小学英语" + edition + grade + volume. */
    public String name(String bookId) {
        Course c = course(bookId);
        Edition e = editions.get(c.editionId);
        return "小学英语" + (e == null ? "" : e.name) + c.grade + c.volume;
    }

    private Course course(String bookId) {
        Course c = courses.get(String.valueOf(bookId));
        if (c == null) throw new IllegalArgumentException("no course " + bookId);
        return c;
    }

    private static Unit unit(Course c, String firstId) {
        for (Unit u : c.units) {
            if (u.id.equals(firstId)) return u;
        }
        return null;
    }

    private static int version(Course c, String moduleId) {
        return c.versions.getOrDefault(moduleId, 1);
    }

    private static int firstPage(Course c) {
        int p = Integer.MAX_VALUE;
        for (Unit u : c.units) p = Math.min(p, u.start);
        return c.units.isEmpty() ? 1 : p;
    }

    private static int lastPage(Course c) {
        int p = 0;
        for (Unit u : c.units) p = Math.max(p, u.end);
        return p;
    }

    /**
     * The last page the app opens without a key: the end of the first unit's first section, or of
     * the first unit (DianDuActivityRenJiao.getFreeEndPage, the listen and workbook lists).
     */
    private static int freeEndPage(Course c) {
        if (c.units.isEmpty()) return 0;
        Unit u = c.units.get(0);
        return u.sections.isEmpty() ? u.end : u.sections.get(0).end;
    }

    /** The course's catalogue changed: its packages are built again when next asked for. */
    private void changed(Course c) {
        packages.keySet().removeIf(k -> k.startsWith(c.bookId + "/"));
    }

    private String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
