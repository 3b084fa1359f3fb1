/*
 * Part of the backend stand-in (see Backend): listen and speak. The parts of a unit's speak module
 * with the user's progress (GetListenSpeakAchievement), the rows of one part to read aloud
 * (GetListenSpeakList), the user's marks for one reading of a part (SummitOralMarks), and the
 * recordings: the app's object storage (PUT and GET under ConfigureRenJiao.OSSURL, as the OSS
 * PutObject stand-in sends them) and ConfirmFileID, which keeps an uploaded recording.
 *
 * The rows name the files of the unit's speak package (CourseApi: img/pageNNN.png and
 * sound/pageNNN_N.wav), two rows a page. Marks live in memory per user and unit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeakApi {

    /** The parts of every unit: SecondModuleID, name, English name. */
    static final String[][] PARTS = { { "6001", "单词", "Words" }, { "6002", "句子", "Sentences" }, { "6003", "课文", "Text" } };
    /** Readings of a part that a unit asks for. */
    static final int REQUIRED_TIMES = 3;

    static final String[] WORDS = { "hello", "apple", "school", "red", "cat", "book", "pencil", "happy", "green",
            "dog", "teacher", "friend", "blue", "bird", "family", "morning" };
    static final String[] SENTENCES = { "Hello, I am Sarah.", "This is my school.", "I like red apples.",
            "Look at the cat.", "Open your book, please.", "Good morning, teacher." };
    static final String[] SPEAKERS = { "Mike", "Sarah" };

    /** One reading of a part: when, the marks by SerialNumber, their average. */
    static class Reading {
        String date;
        final Map<Integer, Float> scores = new LinkedHashMap<>();
        final Map<Integer, String> audio = new LinkedHashMap<>();
        Float average;
    }

    private final Backend b;
    /** "user/book/first/second/part" -> the readings, oldest first. */
    private final Map<String, List<Reading>> readings = new ConcurrentHashMap<>();
    /** Object key -> bytes, and whether ConfirmFileID kept it. */
    private final Map<String, Boolean> confirmed = new ConcurrentHashMap<>();

    SpeakApi(Backend b) {
        this.b = b;
        b.route("/api/HearResources/GetListenSpeakAchievement", this::achievement);
        b.route("/api/HearResources/GetListenSpeakList", this::list);
        b.route("/api/HearResources/SummitOralMarks", this::submit);
        b.route("/api/HearResources/ConfirmFileID", this::confirm);
    }

    /** The stored recording of an uploaded name (the fileId the app was given), in the OSS store (DubApi), or null. */
    public byte[] object(String fileId) {
        return b.dub.object(fileId);
    }

    /** The readings a user handed in for a part, oldest first. */
    public synchronized int readings(String userId, String bookId, String firstId, String secondId, String part) {
        List<Reading> l = readings.get(key(userId, bookId, firstId, secondId, part));
        return l == null ? 0 : l.size();
    }

    /* ------------------------------ rows ------------------------------ */

    /** The rows of a part for the pages of a unit; SerialNumbers are unique in the unit. */
    static JsonArray rows(String part, int[] pages) {
        JsonArray rows = new JsonArray();
        int n = 0;
        for (int page = pages[0]; page <= pages[1]; page++) {
            for (int i = 1; i <= CourseApi.BUTTONS.length; i++, n++) {
                JsonObject o = new JsonObject();
                String folder = "page" + String.format("%03d", page);
                int base = "6001".equals(part) ? 1000 : "6002".equals(part) ? 2000 : 3000;
                o.addProperty("SerialNumber", base + n + 1);
                o.addProperty("TextSerialNumber", n + 1);
                if ("6001".equals(part)) {
                    o.addProperty("Content", WORDS[(page * 2 + i) % WORDS.length]);
                } else {
                    o.addProperty("Content", SENTENCES[(page * 2 + i) % SENTENCES.length]);
                }
                if ("6003".equals(part)) o.addProperty("AdditionInfo", SPEAKERS[n % SPEAKERS.length]);
                o.addProperty("Audio", folder + "_" + i + ".wav");
                o.addProperty("Image", folder + ".png");
                o.addProperty("PlayTimes", "1");
                rows.add(o);
            }
        }
        return rows;
    }

    private static String partOf(int serialNumber) {
        return serialNumber >= 3000 ? "6003" : serialNumber >= 2000 ? "6002" : "6001";
    }

    /* ------------------------------ endpoints ------------------------------ */

    private synchronized Object achievement(Backend.Request r) {
        String user = r.get("UserID");
        if (empty(user)) return Backend.fail("UserID is required");
        int[] pages = b.course.pages(r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"));
        if (pages == null) return Backend.fail("目录不存在");
        JsonArray parts = new JsonArray();
        for (String[] p : PARTS) {
            List<Reading> l = readings.get(key(user, r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"), p[0]));
            JsonObject o = new JsonObject();
            o.addProperty("SecondModuleID", p[0]);
            o.addProperty("SecondModuleName", p[1]);
            o.addProperty("EnglishName", p[2]);
            o.addProperty("RequiredTimes", REQUIRED_TIMES);
            o.addProperty("FinishedTimes", l == null ? 0 : l.size());
            JsonArray history = new JsonArray();
            if (l != null && !l.isEmpty()) {
                o.addProperty("AverageScore", l.get(l.size() - 1).average);
                for (Reading x : l) {
                    JsonObject h = new JsonObject();
                    h.addProperty("Date", x.date);
                    h.addProperty("AverageScore", x.average);
                    history.add(h);
                }
            }
            o.add("History", history);
            parts.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("SubModules", parts);
        return Backend.ok(data);
    }

    private synchronized Object list(Backend.Request r) {
        String user = r.get("UserID"), part = r.get("SecondModuleID");
        if (empty(user)) return Backend.fail("UserID is required");
        int[] pages = b.course.pages(r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"));
        if (pages == null) return Backend.fail("目录不存在");
        if (!"6001".equals(part) && !"6002".equals(part) && !"6003".equals(part)) return Backend.fail("模块不存在");
        List<Reading> l = readings.get(key(user, r.get("BookID"), r.get("FirstTitleID"), r.get("SecondTitleID"), part));
        Reading last = l == null || l.isEmpty() ? null : l.get(l.size() - 1);
        JsonArray rows = rows(part, pages);
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            int serial = o.get("SerialNumber").getAsInt();
            Float score = last == null ? null : last.scores.get(serial);
            o.addProperty("Score", score == null ? -1 : Math.round(score));
            if (last != null && last.audio.get(serial) != null) o.addProperty("AudioFileID", last.audio.get(serial));
        }
        JsonObject data = new JsonObject();
        data.addProperty("RequiredTimes", REQUIRED_TIMES);
        data.addProperty("FinishedTimes", l == null ? 0 : l.size());
        data.add("List", rows);
        return Backend.ok(data);
    }

    /** One reading of one part: every row of the marks must be a row of that part of the unit. */
    private synchronized Object submit(Backend.Request r) {
        JsonObject d = r.data();
        String user = r.get("UserID"), book = r.get("BookID"), first = r.get("FirstTitleID"), second = r.get("SecondTitleID");
        if (empty(user)) return Backend.fail("UserID is required");
        int[] pages = b.course.pages(book, first, second);
        if (pages == null) return Backend.fail("目录不存在");
        JsonArray marks = d.has("Achievement") && d.get("Achievement").isJsonArray() ? d.getAsJsonArray("Achievement") : new JsonArray();
        if (marks.size() == 0) return Backend.fail("没有成绩");
        String part = null;
        Reading reading = new Reading();
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("SerialNumber")) return Backend.fail("SerialNumber is required");
            int serial = m.get("SerialNumber").getAsInt();
            String p = partOf(serial);
            if (part != null && !part.equals(p)) return Backend.fail("成绩不属于同一模块");
            part = p;
            boolean known = false;
            for (JsonElement row : rows(p, pages)) known |= row.getAsJsonObject().get("SerialNumber").getAsInt() == serial;
            if (!known) return Backend.fail("题目不存在: " + serial);
            if (m.has("Score") && !m.get("Score").isJsonNull()) {
                float score = m.get("Score").getAsFloat();
                if (score < 0 || score > 100) return Backend.fail("分数无效: " + score);
                reading.scores.put(serial, score);
            }
            if (m.has("AudioFileID") && !m.get("AudioFileID").isJsonNull()) {
                String id = m.get("AudioFileID").getAsString();
                if ("1".equals(String.valueOf(r.get("IsEnableOss"))) && object(id) == null) {
                    return Backend.fail("录音文件不存在: " + id);
                }
                reading.audio.put(serial, id);
            }
        }
        float sum = 0;
        for (float s : reading.scores.values()) sum += s;
        reading.average = reading.scores.isEmpty() ? null : sum / reading.scores.size();
        reading.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        readings.computeIfAbsent(key(user, book, first, second, part), k -> new ArrayList<>()).add(reading);
        return Backend.ok(null);
    }

    private Object confirm(Backend.Request r) {
        String id = r.get("AudioFileID");
        if (empty(id) || object(id) == null) return Backend.fail("文件不存在");
        confirmed.put(id, true);
        return Backend.ok(null);
    }

    /** The object storage: PUT keeps the body under its name, GET gives it back. */
    private static String key(String user, String book, String first, String second, String part) {
        return user + "/" + book + "/" + first + "/" + second + "/" + part;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
