/*
 * Stand-in for the dubbing servers (api.dubapp.example and the OSS domain cdn.learning.example):
 * the units' dubbing videos, the dubs that users publish, their praises, and the files uploaded
 * to the object storage. The videos' media (a short clip with sound, the same clip silent, the
 * background track and a cover) are made once by Debian's ffmpeg from test sources, kept tiny.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves an in-memory dubbing backend: the constructor registers each handler on the Backend's
 * routes and then seeds a catalogue of videos, some under units and three under the "active"
 * title. Dubs that users publish are kept in a map and in an order list where each new ID goes to
 * the front, so every listing reads newest first, and the ranking re-sorts by score. Uploaded
 * objects are stored by key via PUT and read back via GET, and a dub is accepted only if its video
 * file and cover are already stored. All videos share the same four media files, made once by
 * running ffmpeg into a temporary folder and cached in a static map, which fails if ffmpeg exits
 * with an error.
 */
public class DubApi {

    /** Where the app stores uploads (ConfigureRenJiao.OSSURL): the key is this path plus a file id. */
    static final String OSS = "http://cdn.learning.example";
    static final String OSS_PREFIX = "/SynchronousStudy/UpLoadFile/";
    /** The media file names of every video, in its VideoNumber folder of the dub package. */
    /** The activity's package (the Halloween dub): its videos, each in its VideoNumber folder. */
    static final String ACTIVE_ZIP = "/active/halloween.zip";
    static final String COMPLETE = "complete.mp4", MUTE = "mute.mp4", BACKGROUND = "bg.mp3", COVER = "cover.jpg";

    /** One dubbing video of a unit (a row of GetVideoInforList) with its lines. */
    public static class Video {
        String id, bookId, firstTitleId, secondTitleId, number, title, desc;
        final List<String[]> lines = new ArrayList<>();
    }

    /** A dub that a user made of a video. */
    static class Dub {
        String id, userId, videoId, bookId, videoNumber, videoFileId, imageFileId, created;
        int state, videoType;
        float totalScore;
        JsonArray children = new JsonArray();
        final Set<String> praises = ConcurrentHashMap.newKeySet();
    }

    private static Map<String, byte[]> media;

    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Dub> dubs = new ConcurrentHashMap<>();
    private final List<String> dubOrder = new CopyOnWriteArrayList<>();
    /** Object key (under OSS_PREFIX) -> its bytes. */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private final AccountApi account;

    DubApi(Backend b) {
        account = b.account;
        b.route("/api/VedioInfo/GetVideoInforList", this::videoList);
        b.route("/api/VedioInfo/InsertVideoInfo", this::insert);
        b.route("/api/VedioInfo/VideoRankingInfo", this::ranking);
        b.route("/api/VedioInfo/VideoAchievementInfo", this::achievement);
        b.route("/api/VedioInfo/AddNumberOfOraise", r -> praise(r, true));
        b.route("/api/VedioInfo/DeleteNumberOfOraise", r -> praise(r, false));
        b.route("/api/VedioInfo/GetVideoList", this::userDubs);
        b.route("/api/VedioInfo/UpdateVedioInfo", this::updateState);
        b.route(OSS_PREFIX, this::object);
        b.route("/api/ActiveVideoInfo/GetModularLatestVersion", this::activePackage);
        b.route(ACTIVE_ZIP, r -> activeZip());
        b.route("/api/ActiveVideoInfo/GetActiveVideoInforList", this::activeVideos);
        b.route("/api/ActiveVideoInfo/GetActiveRecord", this::activeRecords);
        b.route("/api/ActiveVideoInfo/GetSquareRecord", this::square);
        b.route("/active/halloween.html", r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>万圣节配音</title></head>"
                + "<body><h1>万圣节配音</h1><p>给三段万圣节视频配音，分享给同学。</p></body></html>");
        seed();
    }

    /* ------------------------------ data, for tests and the runner ------------------------------ */

    /** Adds a video to a unit (secondTitleId "" for a unit without parts); lines are text, start, end. */
    public synchronized String addVideo(String bookId, String firstTitleId, String secondTitleId, String title,
                                        String[]... lines) {
        Video v = new Video();
        v.id = String.valueOf(videos.size() + 1);
        v.bookId = bookId;
        v.firstTitleId = firstTitleId;
        v.secondTitleId = secondTitleId;
        v.number = (secondTitleId.isEmpty() ? firstTitleId : secondTitleId) + "_" + v.id;
        v.title = title;
        v.desc = title;
        for (String[] l : lines) v.lines.add(l);
        videos.put(v.id, v);
        return v.id;
    }

    private void seed() {
        addVideo("101", "10101", "1010101", "Hello!", new String[]{"Hello, I am Sam.", "0.0", "1.0"},
                new String[]{"Hi, Sam!", "1.0", "2.0"});
        addVideo("101", "10101", "1010101", "Good morning", new String[]{"Good morning!", "0.0", "1.0"},
                new String[]{"Good morning, Miss White.", "1.0", "2.0"});
        addVideo("101", "10101", "1010102", "Goodbye", new String[]{"Goodbye!", "0.0", "1.0"},
                new String[]{"Bye, see you.", "1.0", "2.0"});
        addVideo("101", "10102", "", "Colours", new String[]{"It is red.", "0.0", "2.0"});
        addVideo("101", "10103", "", "Animals", new String[]{"Look at the cat.", "0.0", "2.0"});
        // the Halloween activity's three videos (VideoType 1), in the activity package
        addVideo("", "active", "", "Trick or treat", new String[]{"Trick or treat!", "0.0", "2.0"});
        addVideo("", "active", "", "The pumpkin", new String[]{"Look at my pumpkin.", "0.0", "2.0"});
        addVideo("", "active", "", "The witch", new String[]{"I am a witch.", "0.0", "2.0"});
    }

    /** Publishes a dub of a video (its clip with sound and its cover) as the user's; returns its ID. */
    public synchronized String publishDub(String userId, String videoId, float totalScore) throws Exception {
        String file = "seed" + nextId.get() + ".mp4", image = "seed" + nextId.get() + ".jpg";
        objects.put(file, media().get(COMPLETE));
        objects.put(image, media().get(COVER));
        Dub dub = new Dub();
        dub.id = String.valueOf(nextId.getAndIncrement());
        dub.userId = userId;
        dub.videoId = videoId;
        dub.bookId = videos.get(videoId).bookId;
        dub.videoNumber = videos.get(videoId).number;
        dub.videoFileId = file;
        dub.imageFileId = image;
        dub.state = 1;
        dub.totalScore = totalScore;
        dub.created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        dubs.put(dub.id, dub);
        dubOrder.add(0, dub.id);
        return dub.id;
    }

    /** A user's dubs, newest first, as the app's lists get them (file ids as their OSS addresses). */
    public List<JsonObject> dubs(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : dubOrder) {
            if (dubs.get(id).userId.equals(userId)) list.add(dubRow(dubs.get(id), userId));
        }
        return list;
    }

    /** The files of a unit's dub package: each video's media in its VideoNumber folder. */
    public synchronized Map<String, byte[]> packageFiles(String bookId, String firstTitleId, String secondTitleId)
            throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Video v : inScope(bookId, firstTitleId, secondTitleId)) {
            for (Map.Entry<String, byte[]> m : media().entrySet()) files.put(v.number + "/" + m.getKey(), m.getValue());
        }
        return files;
    }

    /** The stored object under the OSS prefix, or null. */
    public byte[] object(String fileId) {
        return objects.get(fileId);
    }

    /* ------------------------------------------ routes ------------------------------------------ */

    private Object videoList(Backend.Request r) {
        String bookId = r.get("BookID");
        if (empty(bookId)) return Backend.fail("BookID不能为空");
        JsonArray rows = new JsonArray();
        for (Video v : inScope(bookId, r.get("FirstTitleID"), r.get("SecondTitleID"))) rows.add(row(v));
        return Backend.ok(rows);
    }

    private synchronized Object insert(Backend.Request r) {
        JsonObject d = r.data();
        String userId = str(d, "UserId");
        if (empty(userId)) return Backend.fail("用户ID不能为空");
        Video v = videos.get(str(d, "VideoID"));
        if (v == null) return Backend.fail("视频不存在");
        String videoFile = str(d, "VideoFileId"), image = str(d, "VideoImageAddress");
        if (empty(videoFile) || !objects.containsKey(videoFile)) return Backend.fail("配音文件未上传");
        if (empty(image) || !objects.containsKey(image)) return Backend.fail("封面未上传");
        Dub dub = new Dub();
        dub.id = String.valueOf(nextId.getAndIncrement());
        dub.userId = userId;
        dub.videoId = v.id;
        dub.bookId = v.bookId;
        dub.videoNumber = v.number;
        dub.videoFileId = videoFile;
        dub.imageFileId = image;
        dub.state = d.has("State") ? d.get("State").getAsInt() : 0;
        dub.videoType = d.has("VideoType") ? d.get("VideoType").getAsInt() : 0;
        dub.totalScore = d.has("TotalScore") ? d.get("TotalScore").getAsFloat() : 0;
        if (Float.isNaN(dub.totalScore)) return Backend.fail("评分无效");
        if (d.has("children") && d.get("children").isJsonArray()) dub.children = d.getAsJsonArray("children");
        dub.created = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        dubs.put(dub.id, dub);
        dubOrder.add(0, dub.id);
        JsonObject o = new JsonObject();
        o.addProperty("ID", dub.id);
        JsonObject reply = Backend.ok(o);
        reply.addProperty("Message", "发布成功");
        return reply;
    }

    /** The published dubs of one video, best first; PageIndex is the 1-based first row. */
    private Object ranking(Backend.Request r) {
        Video v = videos.get(r.get("VideoID"));
        if (v == null) return Backend.fail("视频不存在");
        List<Dub> list = new ArrayList<>();
        for (String id : dubOrder) {
            Dub dub = dubs.get(id);
            if (dub.videoId.equals(v.id) && dub.state == 1) list.add(dub);
        }
        list.sort(Comparator.comparingDouble((Dub x) -> -x.totalScore));
        return Backend.ok(page(list, Math.max(0, number(r.get("PageIndex"), 1) - 1), number(r.get("PageCount"), 10),
                r.get("UserID")));
    }

    private Object achievement(Backend.Request r) {
        Dub dub = dubs.get(String.valueOf(r.get("ID")));
        if (dub == null) return Backend.fail("作品不存在");
        JsonArray rows = new JsonArray();
        rows.add(dubRow(dub, r.get("UserID")));
        return Backend.ok(rows);
    }

    private synchronized Object praise(Backend.Request r, boolean add) {
        Dub dub = dubs.get(String.valueOf(r.get("ID")));
        String userId = r.get("UserID");
        if (dub == null) return Backend.fail("作品不存在");
        if (empty(userId)) return Backend.fail("用户ID不能为空");
        if (add ? !dub.praises.add(userId) : !dub.praises.remove(userId)) {
            return Backend.fail(add ? "已经点过赞了" : "还没有点赞");
        }
        return Backend.ok(dub.praises.size());
    }

    /** One user's dubs in a state; PageIndex is the 0-based first row. */
    private Object userDubs(Backend.Request r) {
        String userId = r.get("UserID");
        if (empty(userId)) return Backend.fail("用户ID不能为空");
        int state = number(r.get("State"), 1);
        List<Dub> list = new ArrayList<>();
        for (String id : dubOrder) {
            Dub dub = dubs.get(id);
            if (dub.userId.equals(userId) && dub.state == state) list.add(dub);
        }
        return Backend.ok(page(list, number(r.get("PageIndex"), 0), number(r.get("PageSize"), 10), userId));
    }

    /** Sets the state of the user's dubs listed in IDStr (comma separated). */
    private synchronized Object updateState(Backend.Request r) {
        String userId = r.get("UserID");
        String ids = r.get("IDStr");
        if (empty(userId) || empty(ids)) return Backend.fail("参数错误");
        int state = number(r.get("State"), -1);
        List<Dub> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            Dub dub = dubs.get(id.trim());
            if (dub == null || !dub.userId.equals(userId)) return Backend.fail("作品不存在");
            found.add(dub);
        }
        for (Dub dub : found) dub.state = state;
        JsonObject reply = Backend.ok(found.size());
        reply.addProperty("Message", "操作成功");
        return reply;
    }

    /** PUT stores an upload under its key; GET gives it back. */
    private Object object(Backend.Request r) {
        String key = r.path.substring(r.path.toLowerCase().indexOf(OSS_PREFIX.toLowerCase()) + OSS_PREFIX.length());
        if (key.isEmpty() || key.contains("/")) return Backend.fail("Invalid object name");
        if ("PUT".equals(r.method)) {
            if (r.body.length == 0) return Backend.fail("Empty object");
            objects.put(key, r.body);
            return "";
        }
        byte[] o = objects.get(key);
        return o != null ? o : Backend.fail("NoSuchKey");
    }

    /** Where the activity package is (the dubbing home screen's activity entry). */
    private Object activePackage(Backend.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("ModuleAddress", "http://media.dubapp.example" + ACTIVE_ZIP);
        o.addProperty("VideoType", 1);
        return Backend.ok(o);
    }

    /** The activity package: halloween/<VideoNumber>/<media>, unpacked by the app into its Active folder. */
    private synchronized byte[] activeZip() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : packageFiles("", "active", "").entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry("halloween/" + f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private Object activeVideos(Backend.Request r) {
        if (!"1".equals(r.get("Type"))) return Backend.fail("活动类型错误");
        JsonArray rows = new JsonArray();
        for (Video v : inScope("", "active", "")) {
            JsonObject row = row(v);
            row.addProperty("VideoType", 1);
            rows.add(row);
        }
        return Backend.ok(rows);
    }

    /** The app's activities (ActionBeanRenJiao rows); PageIndex is the 1-based page. */
    private Object activeRecords(Backend.Request r) {
        if (empty(r.get("AppID"))) return Backend.fail("AppID不能为空");
        JsonArray rows = new JsonArray();
        if (number(r.get("PageIndex"), 1) <= 1) {
            JsonObject o = new JsonObject();
            o.addProperty("Title", "万圣节配音");
            o.addProperty("Content", "给三段万圣节视频配音，分享给同学。");
            o.addProperty("Image", OSS + "/active/halloween.png");
            o.addProperty("Link", "http://media.dubapp.example/active/halloween.html");
            o.addProperty("State", true);
            rows.add(o);
        }
        return Backend.ok(rows);
    }

    /** The square: the activity dubs that users published, newest first; PageIndex is the 1-based page. */
    private Object square(Backend.Request r) {
        int count = number(r.get("PageCount"), 15);
        List<Dub> list = new ArrayList<>();
        for (String id : dubOrder) {
            Dub dub = dubs.get(id);
            if (dub.state == 1 && "active".equals(videos.get(dub.videoId).firstTitleId)) list.add(dub);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(list, (number(r.get("PageIndex"), 1) - 1) * count, count, null)) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("VideoID", o.get("ID").getAsString());
            o.remove("State");
            o.addProperty("PlayTimes", 0);
            o.addProperty("UserImage", "");
            rows.add(o);
        }
        return Backend.ok(rows);
    }

    /* ------------------------------------------ helpers ----------------------------------------- */

    private synchronized List<Video> inScope(String bookId, String firstTitleId, String secondTitleId) {
        boolean wholeUnit = empty(secondTitleId) || "null".equals(secondTitleId) || "0".equals(secondTitleId);
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v.bookId.equals(bookId) && v.firstTitleId.equals(firstTitleId)
                    && (wholeUnit || v.secondTitleId.equals(secondTitleId))) {
                list.add(v);
            }
        }
        return list;
    }

    private static JsonObject row(Video v) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", v.id);
        o.addProperty("BookID", v.bookId);
        o.addProperty("FirstTitleID", v.firstTitleId);
        o.addProperty("SecondTitleID", v.secondTitleId);
        o.addProperty("VideoTitle", v.title);
        o.addProperty("VideoNumber", v.number);
        o.addProperty("VideoDesc", v.desc);
        o.addProperty("VideoDifficulty", 2);
        o.addProperty("CompleteVideo", COMPLETE);
        o.addProperty("MuteVideo", MUTE);
        o.addProperty("BackgroundAudio", BACKGROUND);
        o.addProperty("VideoCover", COVER);
        JsonArray children = new JsonArray();
        for (int i = 0; i < v.lines.size(); i++) {
            String[] l = v.lines.get(i);
            JsonObject c = new JsonObject();
            c.addProperty("ID", v.id + "_" + (i + 1));
            c.addProperty("VideoID", v.id);
            c.addProperty("DialogueNumber", String.valueOf(i + 1));
            c.addProperty("DialogueText", l[0]);
            c.addProperty("StartTime", Float.parseFloat(l[1]));
            c.addProperty("EndTime", Float.parseFloat(l[2]));
            children.add(c);
        }
        o.add("children", children);
        return o;
    }

    private JsonArray page(List<Dub> list, int from, int count, String viewer) {
        JsonArray rows = new JsonArray();
        for (int i = from; i < list.size() && i < from + count; i++) rows.add(dubRow(list.get(i), viewer));
        return rows;
    }

    private JsonObject dubRow(Dub dub, String viewer) {
        Video v = videos.get(dub.videoId);
        JsonObject o = new JsonObject();
        o.addProperty("ID", dub.id);
        o.addProperty("UserID", dub.userId);
        o.addProperty("UserId", dub.userId);
        o.addProperty("NickName", account.userName(dub.userId));
        o.addProperty("BookID", dub.bookId);
        o.addProperty("VideoID", dub.videoId);
        o.addProperty("VideoTitle", v.title);
        o.addProperty("VideoNumber", dub.videoNumber);
        o.addProperty("VideoType", dub.videoType);
        o.addProperty("State", dub.state);
        o.addProperty("TotalScore", dub.totalScore);
        o.addProperty("NumberOfOraise", String.valueOf(dub.praises.size()));
        o.addProperty("IsBool", viewer != null && dub.praises.contains(viewer) ? 1 : 0);
        o.addProperty("CreateTime", dub.created);
        o.addProperty("VideoFileId", OSS + OSS_PREFIX + dub.videoFileId);
        o.addProperty("VideoReleaseAddress", OSS + OSS_PREFIX + dub.videoFileId);
        o.addProperty("VideoImageAddress", OSS + OSS_PREFIX + dub.imageFileId);
        o.add("children", dub.children);
        return o;
    }

    /** The media that every video uses, made once by ffmpeg from its test sources. */
    static synchronized Map<String, byte[]> media() throws Exception {
        if (media != null) return media;
        File dir = Files.createTempDirectory("dubmedia").toFile();
        String src = "testsrc=size=64x48:rate=10:duration=2";
        ffmpeg(dir, "-f", "lavfi", "-i", src, "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", COMPLETE);
        ffmpeg(dir, "-f", "lavfi", "-i", src, "-c:v", "libx264", "-pix_fmt", "yuv420p", MUTE);
        ffmpeg(dir, "-f", "lavfi", "-i", "sine=frequency=220:duration=2", "-ar", "16000", BACKGROUND);
        ffmpeg(dir, "-f", "lavfi", "-i", "testsrc=size=64x48:duration=1", "-frames:v", "1", COVER);
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (String name : new String[]{COMPLETE, MUTE, BACKGROUND, COVER}) {
            File f = new File(dir, name);
            m.put(name, Files.readAllBytes(f.toPath()));
            f.delete();
        }
        dir.delete();
        media = m;
        return m;
    }

    private static void ffmpeg(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-hide_banner", "-loglevel", "error", "-y"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("ffmpeg: " + out);
    }

    private static String str(JsonObject d, String name) {
        JsonElement e = d.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
