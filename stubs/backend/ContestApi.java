/*
 * Part of the backend stand-in (see Backend): the reading contest (HopeChina). The contest's web
 * page (h5/starpage.aspx, which talks to the app through its JavaScript bridge), the essays of the
 * user's group (GetArticleListByUserId), one essay with the user's readings of it
 * (GetArticleById), a reading begun and then scored with its recording (SetScoreByUserId), the
 * paper handed in (SetFinishByUserId) and the scores of the readings (GetScoreUserId). Each user
 * reads one essay, at most TASK_TIME times; the recordings are the objects stored through the OSS stand-in (DubApi).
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
import java.util.concurrent.atomic.AtomicInteger;

public class ContestApi {

    /** Readings a contestant has before handing in. */
    static final int TASK_TIME = 3;
    static final String PERIOD = "小学组 初赛";
    /** Where the recordings are fetched from (ConfigureRenJiao.OSSURL). */
    static final String STORE_URL = DubApi.OSS + DubApi.OSS_PREFIX;

    static class Essay {
        int id;
        String title, content, remark;
    }

    static class Reading {
        String id, articleId, createTime, filepath;
        Double score;
    }

    static class Contestant {
        String articleId;
        final List<Reading> readings = new ArrayList<>();
        boolean finished;
    }

    private final Backend b;
    private final Map<Integer, Essay> essays = new LinkedHashMap<>();
    private final Map<String, Contestant> contestants = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    ContestApi(Backend b) {
        this.b = b;
        b.route("/h5/starpage.aspx", r -> PAGE);
        b.route("/api/api/HopeChina/GetArticleListByUserId", this::list);
        b.route("/api/api/HopeChina/GetArticleById", this::article);
        b.route("/api/api/HopeChina/SetScoreByUserId", this::score);
        b.route("/api/api/HopeChina/SetFinishByUserId", this::finish);
        b.route("/api/api/HopeChina/GetScoreUserId", this::scores);
        addEssay(1, "My Family", "There are four people in my family.\nMy father is a doctor and my mother is a teacher.\nI love my family.");
        addEssay(2, "Spring", "Spring is coming.\nThe trees are green and the flowers are red.\nLet us go and fly kites.");
        addEssay(3, "My School", "This is my school.\nIt is big and beautiful.\nWe read and play here every day.");
    }

    public synchronized void addEssay(int id, String title, String content) {
        Essay e = new Essay();
        e.id = id;
        e.title = title;
        e.content = content;
        e.remark = "朗读全文";
        essays.put(id, e);
        b.route("/files/contest/" + id + ".png", r -> CourseApi.pageImage(240, 120, id, 1, new ArrayList<>(), "png"));
    }

    /** The scored readings of a user, oldest first. */
    public synchronized List<Double> scoresOf(String userId) {
        List<Double> l = new ArrayList<>();
        Contestant c = contestants.get(userId);
        if (c != null) for (Reading r : c.readings) if (r.score != null) l.add(r.score);
        return l;
    }

    public synchronized boolean finished(String userId) {
        Contestant c = contestants.get(userId);
        return c != null && c.finished;
    }

    private Contestant contestant(String user) {
        return contestants.computeIfAbsent(user, k -> new Contestant());
    }

    private synchronized Object list(Backend.Request r) {
        if (empty(r.get("Userid"))) return Backend.fail("Userid is required");
        JsonArray list = new JsonArray();
        for (Essay e : essays.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", e.id);
            o.addProperty("ATitle", e.title);
            o.addProperty("AContent", e.content);
            o.addProperty("APeriod", PERIOD);
            o.addProperty("AImage", CourseApi.FILES + "/files/contest/" + e.id + ".png");
            o.addProperty("ARemark", e.remark);
            list.add(o);
        }
        return Backend.ok(list);
    }

    /** An essay; once a user has begun reading one essay, no other can be chosen. */
    private synchronized Object article(Backend.Request r) {
        String user = r.get("userid"), id = r.get("Articleid");
        if (empty(user)) return Backend.fail("userid is required");
        Essay e = essays.get(parse(id));
        if (e == null) return Backend.fail("题目不存在");
        Contestant c = contestant(user);
        if (c.articleId != null && !c.articleId.equals(String.valueOf(e.id))) return Backend.fail("已开始朗读其他题目");
        JsonObject o = new JsonObject();
        o.addProperty("TaskTime", TASK_TIME);
        o.addProperty("ID", String.valueOf(e.id));
        o.addProperty("ATitle", e.title);
        o.addProperty("APeriod", PERIOD);
        o.addProperty("AContent", e.content);
        o.addProperty("AImage", CourseApi.FILES + "/files/contest/" + e.id + ".png");
        o.addProperty("ARemark", e.remark);
        o.addProperty("CompleteTimes", String.valueOf(e.id).equals(c.articleId) ? c.readings.size() : 0);
        return Backend.ok(o);
    }

    /** Without ID a reading begins; with ID, Score and Filepath that reading is scored. */
    private synchronized Object score(Backend.Request r) {
        String user = r.get("Userid"), articleId = r.get("Articleid"), id = r.get("ID");
        if (empty(user)) return Backend.fail("Userid is required");
        Essay e = essays.get(parse(articleId));
        if (e == null) return Backend.fail("题目不存在");
        Contestant c = contestant(user);
        if (c.finished) return Backend.fail("已交卷");
        if (c.articleId != null && !c.articleId.equals(String.valueOf(e.id))) return Backend.fail("已开始朗读其他题目");
        Reading reading;
        if (empty(id)) {
            if (c.readings.size() >= TASK_TIME) return Backend.fail("朗读次数已用完");
            c.articleId = String.valueOf(e.id);
            reading = new Reading();
            reading.id = String.valueOf(ids.incrementAndGet());
            reading.articleId = c.articleId;
            reading.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
            c.readings.add(reading);
        } else {
            reading = null;
            for (Reading x : c.readings) if (x.id.equals(id)) reading = x;
            if (reading == null) return Backend.fail("朗读不存在");
            int score = parse(r.get("Score"));
            if (score < 0 || score > 100) return Backend.fail("分数无效");
            String file = r.get("Filepath");
            if (!empty(file)) {
                if (b.speak.object(file) == null) return Backend.fail("录音文件不存在");
                reading.filepath = STORE_URL + file;
            }
            reading.score = (double) score;
        }
        JsonObject o = new JsonObject();
        o.addProperty("TaskTime", String.valueOf(c.readings.size()));
        o.addProperty("ID", reading.id);
        return Backend.ok(o);
    }

    private synchronized Object finish(Backend.Request r) {
        String user = r.get("UserId");
        if (empty(user)) return Backend.fail("UserId is required");
        if (scoresOf(user).isEmpty()) return Backend.fail("还没有朗读成绩");
        contestant(user).finished = true;
        return Backend.ok("");
    }

    /** The scored readings of a contestant who handed in. */
    private synchronized Object scores(Backend.Request r) {
        String user = r.get("UserId");
        if (empty(user)) return Backend.fail("UserId is required");
        Contestant c = contestants.get(user);
        if (c == null || !c.finished) return Backend.fail("还没有交卷");
        JsonArray list = new JsonArray();
        for (Reading x : c.readings) {
            if (x.score == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ID", x.id);
            o.addProperty("Userid", user);
            o.addProperty("Articleid", x.articleId);
            o.addProperty("Createtime", x.createTime);
            o.addProperty("Score", x.score);
            o.addProperty("Filepath", x.filepath);
            o.addProperty("TaskTime", TASK_TIME);
            list.add(o);
        }
        return Backend.ok(list);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The contest's start page: its buttons call the app through the JavaScript bridge. */
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Reading contest</title></head><body>"
            + "<h2>" + PERIOD + "</h2><p id=\"user\"></p>"
            + "<button onclick=\"call('startMatch')\">开始比赛</button> "
            + "<button onclick=\"call('inquireResult')\">查询成绩</button> "
            + "<button onclick=\"call('trainingChannel')\">训练通道</button> "
            + "<button onclick=\"call('finishPage')\">返回</button>"
            + "<script>"
            + "function call(name, data) { WebViewJavascriptBridge.callHandler(name, data || {}); }"
            + "document.addEventListener('WebViewJavascriptBridgeReady', function(e) {"
            + "  e.bridge.registerHandler('startWebPage', function(data) {"
            + "    document.getElementById('user').textContent = JSON.parse(data).UserId; });"
            + "});"
            + "</script></body></html>";
}
