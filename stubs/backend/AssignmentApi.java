/*
 * Part of the backend stand-in (see Backend): homework papers (the end-of-term assessment papers).
 * A book's catalogue of papers with each paper's submitted count and the user's state
 * (GetBookAndCatalogList), a paper's questions (GetQuestionList, with the user's answers when
 * reviewing), handing in the answers (UploadStuAnswerList: checks the student and the questions,
 * marks the choice questions itself, keeps the best total) and the user's report of a paper
 * (GetStuCatalog); the coupon lookup after a report (IsUserTicketByUserIdAndTotalscore) answers
 * that the user holds no coupon. A reading-aloud answer's recording is handed in first
 * (AndroidUploadAudios: the recording that the oral-evaluation SDK left, by its URL or, as the SDK
 * stand-in leaves it, its path on this machine; kept here and served back under
 * files.learning.example/homework/audio/); its answer names the recording kept. Papers, answers
 * and recordings live in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AssignmentApi {

    /** One paper: its questions as the app reads them (Question). */
    static class Paper {
        String catalogId, name;
        JsonArray questions = new JsonArray();
    }

    /** One user's hand-in of a paper. */
    static class Result {
        JsonArray answers = new JsonArray();
        double total, best = -1;
        long date;
    }

    /** Models whose BlankAnswer is a typed word or a matched pair, marked here (M27's is the answer picture). */
    private static final List<String> MARKED_BLANKS = Arrays.asList("M3", "M26");

    /** Reading-aloud models: the answer is a recording handed in before, scored by the app's evaluation. */
    private static final List<String> READ_ALOUD = Arrays.asList("M1", "M2", "M28");
    private static final String AUDIO = "http://files.learning.example/homework/audio/";

    /** BookID -> (group name -> papers). */
    private final Map<String, Map<String, Map<String, Paper>>> books = new ConcurrentHashMap<>();
    private final Map<String, String> bookNames = new ConcurrentHashMap<>();
    private final Map<String, Paper> papers = new ConcurrentHashMap<>();
    /** UserID + "/" + CatalogID -> hand-in. */
    private final Map<String, Result> results = new ConcurrentHashMap<>();
    /** Recordings handed in: file name -> audio. */
    private final Map<String, byte[]> recordings = new ConcurrentHashMap<>();

    AssignmentApi(Backend b) {
        b.route("/ExamPaperApi/Question/GetBookAndCatalogList", this::catalogList);
        b.route("/ExamPaperApi/Question/GetQuestionList", this::questionList);
        b.route("/ExamPaperApi/Question/UploadStuAnswerList", this::upload);
        b.route("/ExamPaperApi/Question/GetStuCatalog", this::report);
        b.route("/api/Ticket/IsUserTicketByUserIdAndTotalscore", this::ticket);
        b.route("/ExamPaperApi/Question/AndroidUploadAudios", this::audios);
        b.route("/homework/audio/", r -> {
            byte[] audio = recordings.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (audio == null) throw new java.io.FileNotFoundException(r.path);
            return audio;
        });
        seed();
        seedMoreTypes();
    }

    /** Adds a paper to a book's group; returns it so that questions can be added. */
    public synchronized Paper addPaper(String bookId, String bookName, String group, String catalogId, String name) {
        Paper p = new Paper();
        p.catalogId = catalogId;
        p.name = name;
        bookNames.put(bookId, bookName);
        books.computeIfAbsent(bookId, k -> new LinkedHashMap<>()).computeIfAbsent(group, k -> new LinkedHashMap<>()).put(catalogId, p);
        papers.put(catalogId, p);
        return p;
    }

    /** A choice question (holder M14): options in order, the right one 1-based. */
    public static JsonObject choice(String id, String parentId, int sort, String title, int right, String... options) {
        JsonObject q = question(id, parentId, "M14", sort, title);
        JsonArray list = new JsonArray();
        for (int i = 0; i < options.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("Sort", i + 1);
            o.addProperty("SelectItem", options[i]);
            o.addProperty("IsAnswer", i + 1 == right ? 1 : 0);
            list.add(o);
        }
        q.add("SelectList", list);
        return q;
    }

    /** The right answer of a typed or matched question. */
    public static JsonObject blank(JsonObject q, String answer) {
        JsonArray list = new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("Answer", answer);
        list.add(a);
        q.add("BlankAnswer", list);
        return q;
    }

    private static JsonObject part(JsonObject q, String content) {
        q.addProperty("QuestionModel", "M10");
        q.addProperty("QuestionContent", content);
        return q;
    }

    /** One pair of a matching question (M26): its picture, the picture on the other side, and the 1-based right one. */
    private static JsonObject matchPair(String id, String parentId, int sort, String picture, String other, String right) {
        JsonObject q = blank(question(id, parentId, "M26", sort, ""), right);
        q.addProperty("QuestionContent", "http://files.learning.example/homework/" + picture);
        q.addProperty("SecondContent", "http://files.learning.example/homework/" + other);
        return q;
    }

    public static JsonObject question(String id, String parentId, String model, int sort, String title) {
        JsonObject q = new JsonObject();
        q.addProperty("QuestionID", id);
        q.addProperty("ParentID", parentId);
        q.addProperty("QuestionModel", model);
        q.addProperty("QuestionTitle", title);
        q.addProperty("Sort", sort);
        q.addProperty("MinQueCount", 1);
        return q;
    }

    private void seed() {
        Paper p = addPaper("1", "三年级上册", "期末测评", "C1", "期末测评卷（一）");
        p.questions.add(choice("Q1", "G1", 1, "Which one is a fruit?", 1, "apple", "desk", "pen"));
        p.questions.add(choice("Q2", "G1", 2, "How many legs has a cat?", 3, "two", "three", "four"));
        Paper two = addPaper("1", "三年级上册", "期末测评", "C2", "期末测评卷（二）");
        two.questions.add(choice("Q21", "G21", 1, "Which one is a colour?", 2, "cat", "red", "run"));
        two.questions.add(blank(question("Q22", "G22", "M3", 2, "Spell the word: 猫"), "cat"));
        JsonObject match = question("Q23", "G23", "M26", 3, "Match the pictures");
        JsonArray small = new JsonArray();
        small.add(matchPair("Q23a", "Q23", 1, "pic/cat.png", "pic/word-dog.png", "2"));
        small.add(matchPair("Q23b", "Q23", 2, "pic/dog.png", "pic/word-cat.png", "1"));
        match.add("SmallQuestions", small);
        two.questions.add(match);
        JsonObject read = question("Q24", "G24", "M10", 4, "Choose the right words");
        JsonArray parts = new JsonArray();
        parts.add(part(choice("Q24a", "Q24", 1, "", 1, "am", "is", "are"), "I ___ a boy."));
        parts.add(part(choice("Q24b", "Q24", 2, "", 2, "am", "is", "are"), "She ___ my sister."));
        read.add("SmallQuestions", parts);
        two.questions.add(read);
        JsonObject listen = question("Q25", "G25", "M5", 5, "Listen and choose");
        listen.addProperty("Mp3Url", "http://files.learning.example/homework/listen1.mp3");
        JsonArray heard = new JsonArray();
        heard.add(part(choice("Q25a", "Q25", 1, "", 2, "black", "white", "orange"), "What colour is the cat?"));
        heard.get(0).getAsJsonObject().addProperty("QuestionModel", "M5");
        listen.add("SmallQuestions", heard);
        two.questions.add(listen);
        JsonObject judge = choice("Q26", "G26", 6, "Look and judge: the cat is black.", 2, "TRUE", "FALSE");
        judge.addProperty("QuestionModel", "M13");
        two.questions.add(judge);
        JsonObject heardWord = choice("Q27", "G27", 7, "Listen and choose the word you hear", 3, "bag", "big", "bug");
        heardWord.addProperty("QuestionModel", "M6");
        heardWord.addProperty("Mp3Url", "http://files.learning.example/homework/bug.mp3");
        two.questions.add(heardWord);
        JsonObject pictures = choice("Q28", "G28", 8, "Which picture shows a dog?", 2, "", "", "");
        pictures.addProperty("QuestionModel", "M15");
        String[] shown = {"cat", "dog", "bird"};
        for (int i = 0; i < shown.length; i++) {
            pictures.getAsJsonArray("SelectList").get(i).getAsJsonObject().addProperty("ImgUrl", "http://files.learning.example/homework/pic/" + shown[i] + ".png");
        }
        two.questions.add(pictures);
        JsonObject check = blank(question("Q29", "G29", "M27", 9, "Draw a cat, then check the answer"), "http://files.learning.example/homework/pic/cat-answer.png");
        check.addProperty("ImgUrl", "http://files.learning.example/homework/pic/cat-outline.png");
        two.questions.add(check);
        // reading aloud: a passage (M28) and a dialogue read sentence by sentence (M2)
        Paper three = addPaper("1", "三年级上册", "期末测评", "C3", "期末测评卷（三）");
        JsonObject passage = question("Q31", "G31", "M28", 1, "Read the passage aloud");
        passage.addProperty("QuestionContent", "Good morning, Miss Li.\nHow are you today?");
        passage.addProperty("Mp3Url", "http://files.learning.example/homework/morning.mp3");
        three.questions.add(passage);
        JsonObject dialogue = question("Q32", "G32", "M2", 2, "Read the dialogue after the tape");
        dialogue.addProperty("Round", 1);
        JsonArray lines = new JsonArray();
        String[] said = {"Amy: Hello, I'm Amy.", "Tom: Hi, Amy. I'm Tom."};
        for (int i = 0; i < said.length; i++) {
            JsonObject line = question("Q32" + (char) ('a' + i), "Q32", "M2", i + 1, "");
            line.addProperty("QuestionContent", said[i]);
            line.addProperty("Mp3Url", "http://files.learning.example/homework/dialogue" + (i + 1) + ".mp3");
            lines.add(line);
        }
        dialogue.add("SmallQuestions", lines);
        three.questions.add(dialogue);
        // reading a word after its sound (M1)
        Paper four = addPaper("1", "三年级上册", "期末测评", "C4", "期末测评卷（四）");
        JsonObject word = question("Q41", "G41", "M1", 1, "Listen and read the word");
        word.addProperty("QuestionContent", "apple");
        word.addProperty("Round", 1);
        word.addProperty("Mp3Url", "http://files.learning.example/homework/apple.mp3");
        word.addProperty("ImgUrl", "http://files.learning.example/homework/pic/apple.png");
        four.questions.add(word);
        for (Paper paper : papers.values()) shareScores(paper);
    }

    /** A small question of a big one (M8, M9, M11, M16, M17): its text or picture and its right answer. */
    private static JsonObject small(String id, String parentId, String model, int sort, String content, String picture, String right) {
        JsonObject q = blank(question(id, parentId, model, sort, ""), right);
        q.addProperty("QuestionContent", content);
        if (picture != null) q.addProperty("ImgUrl", "http://files.learning.example/homework/pic/" + picture);
        return q;
    }

    private static JsonObject big(String id, String parentId, String model, int sort, String title, String content, JsonObject... smalls) {
        JsonObject q = question(id, parentId, model, sort, title);
        q.addProperty("QuestionContent", content);
        JsonArray list = new JsonArray();
        for (JsonObject s : smalls) list.add(s);
        q.add("SmallQuestions", list);
        return q;
    }

    /** Paper five: pictures numbered, sentences ordered, blanks typed, a choice, letters, a passage, true or false, a picture. */
    private void seedMoreTypes() {
        Paper p = addPaper("1", "三年级上册", "期末测评", "C5", "期末测评卷（五）");
        p.questions.add(big("Q51", "G51", "M8", 1, "Look and write the numbers", "(1) It can fly. (2) It likes bones. (3) It likes fish.",
                small("Q51a", "Q51", "M8", 1, "", "cat.png", "3"), small("Q51b", "Q51", "M8", 2, "", "dog.png", "2"), small("Q51c", "Q51", "M8", 3, "", "bird.png", "1")));
        p.questions.add(big("Q52", "G52", "M9", 2, "Put the sentences in order", "",
                small("Q52a", "Q52", "M9", 1, "Then I have breakfast.", null, "2"), small("Q52b", "Q52", "M9", 2, "I get up at seven.", null, "1"), small("Q52c", "Q52", "M9", 3, "At last I go to school.", null, "3")));
        p.questions.add(big("Q53", "G53", "M11", 3, "Read and write", "I have a ___(1) and a ___(2).",
                small("Q53a", "Q53", "M11", 1, "", null, "cat"), small("Q53b", "Q53", "M11", 2, "", null, "dog")));
        JsonObject choose = choice("Q54", "G54", 4, "Read and choose", 1, "nine", "ninth", "nineth");
        choose.addProperty("QuestionModel", "M12");
        choose.addProperty("QuestionContent", "Tom is ___ years old.");
        p.questions.add(choose);
        p.questions.add(big("Q55", "G55", "M16", 5, "Look and match", "",
                small("Q55a", "Q55", "M16", 1, "It is a cat.", "dog.png", "2"), small("Q55b", "Q55", "M16", 2, "It is a dog.", "cat.png", "1")));
        p.questions.add(big("Q56", "G56", "M17", 6, "Choose the sentences", "A: Hello! How are you? B: ___(1) A: Nice to meet you. B: ___(2)",
                small("Q56a", "Q56", "M17", 1, "", null, "B"), small("Q56b", "Q56", "M17", 2, "", null, "A")));
        JsonObject has = choice("Q57a", "Q57", 1, "", 1, "cat", "dog");
        has.addProperty("QuestionContent", "Tom has a ___.");
        JsonObject colour = choice("Q57b", "Q57", 2, "", 2, "black", "white");
        colour.addProperty("QuestionContent", "It is ___.");
        String passage = "Tom is a boy. He is nine. He has a white cat. The cat likes fish. Tom and his cat are good friends.";
        p.questions.add(big("Q57", "G57", "M18", 7, "Read and choose", "Tom has a white cat.", has, colour));
        JsonObject boy = choice("Q58a", "Q58", 1, "", 1, "TRUE", "FALSE");
        boy.addProperty("QuestionContent", "Tom is a boy.");
        JsonObject dog = choice("Q58b", "Q58", 2, "", 2, "TRUE", "FALSE");
        dog.addProperty("QuestionContent", "Tom has a dog.");
        p.questions.add(big("Q58", "G58", "M19", 8, "Read and judge", passage, boy, dog));
        JsonObject draw = question("Q59", "G59", "M20", 9, "Draw the cat, then look at the answer");
        draw.addProperty("ImgUrl", "http://files.learning.example/homework/pic/cat-outline.png");
        draw.addProperty("QuestionAnswer", "http://files.learning.example/homework/pic/cat-answer.png");
        p.questions.add(draw);
        shareScores(p);
    }

    /** The questions of one group (ParentID) share its 100 points (MinQueCount). */
    public static void shareScores(Paper p) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : p.questions) counts.merge(str(e.getAsJsonObject(), "ParentID"), 1, Integer::sum);
        for (JsonElement e : p.questions) {
            JsonObject q = e.getAsJsonObject();
            // a big question's small questions share it
            q.addProperty("MinQueCount", q.has("SmallQuestions") ? q.getAsJsonArray("SmallQuestions").size() : counts.get(str(q, "ParentID")));
            if (q.has("SmallQuestions")) q.getAsJsonArray("SmallQuestions").forEach(x -> x.getAsJsonObject().add("MinQueCount", q.get("MinQueCount")));
        }
    }

    private synchronized Object catalogList(Backend.Request r) {
        String bookId = r.get("OtherBookID"), userId = r.get("UserId");
        if (empty(bookId) || empty(userId)) return Backend.fail("参数不全");
        JsonObject book = new JsonObject();
        book.addProperty("BookID", bookId);
        book.addProperty("BookName", bookNames.get(bookId));
        JsonArray groups = new JsonArray();
        int n = 0;
        for (Map.Entry<String, Map<String, Paper>> g : books.getOrDefault(bookId, new LinkedHashMap<>()).entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("CatalogID", bookId + "-" + (++n));
            group.addProperty("CatalogName", g.getKey());
            JsonArray list = new JsonArray();
            int sort = 0;
            for (Paper p : g.getValue().values()) {
                JsonObject c = new JsonObject();
                c.addProperty("CatalogID", p.catalogId);
                c.addProperty("CatalogName", p.name);
                c.addProperty("Sort", String.valueOf(++sort));
                c.addProperty("AnswerNum", String.valueOf(results.keySet().stream().filter(k -> k.endsWith("/" + p.catalogId)).count()));
                c.addProperty("IsSubmit", results.containsKey(userId + "/" + p.catalogId) ? "1" : "0");
                list.add(c);
            }
            group.add("SecondCatalogList", list);
            groups.add(group);
        }
        book.add("CatalogList", groups);
        return Backend.ok(book);
    }

    private synchronized Object questionList(Backend.Request r) {
        String catalogId = r.get("CatalogID"), userId = r.get("UserID");
        Paper p = catalogId == null ? null : papers.get(catalogId);
        if (p == null) return Backend.fail("试卷不存在");
        JsonArray list = p.questions.deepCopy();
        Result done = results.get(userId + "/" + catalogId);
        // reviewing (IsDo 0) shows the answers handed in
        if ("0".equals(r.get("IsDo")) && done != null) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : list) all.addAll(answerable(e.getAsJsonObject()));
            for (JsonObject e : all) {
                JsonObject a = answerFor(done, e.get("QuestionID").getAsString());
                if (a != null) {
                    JsonObject stu = new JsonObject();
                    stu.addProperty("StuID", userId);
                    stu.addProperty("QuestionID", a.get("QuestionID").getAsString());
                    stu.add("Answer", a.get("StuAnswer"));
                    stu.add("StuScore", a.get("StuScore"));
                    stu.add("IsRight", a.get("IsRight"));
                    e.add("StuAnswer", stu);
                }
            }
        }
        return Backend.ok(list);
    }

    private synchronized Object upload(Backend.Request r) {
        String form = r.get("FormData");
        if (empty(form)) return Backend.fail("没有答案");
        JsonObject data = JsonParser.parseString(form).getAsJsonObject();
        String userId = str(data, "StudentID"), catalogId = str(data, "CatalogID");
        if (empty(userId)) return Backend.fail("用户不存在");
        Paper p = catalogId == null ? null : papers.get(catalogId);
        if (p == null) return Backend.fail("试卷不存在");
        JsonArray answers = data.getAsJsonArray("StuAnswerList");
        if (answers == null || answers.size() == 0) return Backend.fail("没有答案");
        Result res = results.computeIfAbsent(userId + "/" + catalogId, k -> new Result());
        res.answers = new JsonArray();
        res.total = 0;
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            JsonObject q = find(p, str(a, "QuestionID"));
            if (q == null) return Backend.fail("题目不存在：" + str(a, "QuestionID"));
            if (q.has("SelectList")) {
                // a choice is marked here, not taken from the app
                String answer = str(a, "StuAnswer");
                boolean right = false;
                for (JsonElement o : q.getAsJsonArray("SelectList")) {
                    JsonObject opt = o.getAsJsonObject();
                    if (opt.get("IsAnswer").getAsInt() == 1 && opt.get("Sort").getAsString().equals(answer)) right = true;
                }
                a.addProperty("IsRight", right ? 1 : 0);
                a.addProperty("StuScore", String.valueOf(right ? 100 / base(p, q) : 0));
            }
            if (q.has("BlankAnswer") && MARKED_BLANKS.contains(str(q, "QuestionModel"))) {
                // a typed word or a matched pair is marked here too
                String right = str(q.getAsJsonArray("BlankAnswer").get(0).getAsJsonObject(), "Answer");
                String answer = str(a, "StuAnswer");
                boolean ok = answer != null && right.trim().equalsIgnoreCase(answer.trim());
                a.addProperty("IsRight", ok ? 1 : 0);
                a.addProperty("StuScore", String.valueOf(ok ? 100 / base(p, q) : 0));
            }
            if (READ_ALOUD.contains(str(q, "QuestionModel")) || READ_ALOUD.contains(str(a, "QuestionModel"))) {
                // a reading aloud names a recording handed in here
                String answer = str(a, "StuAnswer");
                if (!empty(answer) && !(answer.startsWith(AUDIO) && recordings.containsKey(answer.substring(AUDIO.length())))) {
                    return Backend.fail("录音不存在：" + answer);
                }
            }
            String score = str(a, "StuScore");
            res.total += empty(score) ? 0 : Double.parseDouble(score);
            res.answers.add(a);
        }
        res.date = System.currentTimeMillis();
        res.best = Math.max(res.best, res.total);
        return Backend.ok("");
    }

    /** Keeps each recording named in UrlList; answers the URLs it is served at, in order. */
    private synchronized Object audios(Backend.Request r) throws Exception {
        String form = r.get("FormData");
        if (empty(form)) return Backend.fail("没有录音");
        JsonObject data = JsonParser.parseString(form).getAsJsonObject();
        if (empty(str(data, "StudentID"))) return Backend.fail("用户不存在");
        JsonArray urls = data.getAsJsonArray("UrlList");
        if (urls == null || urls.size() == 0) return Backend.fail("没有录音");
        JsonArray kept = new JsonArray();
        for (JsonElement e : urls) {
            String url = e.getAsString();
            byte[] audio;
            if (url.startsWith("http")) {
                try (InputStream in = new URL(url).openStream()) {
                    audio = in.readAllBytes();
                }
            } else {
                File f = new File(url);
                audio = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
            if (audio == null || audio.length == 0) return Backend.fail("录音不存在：" + url);
            String name = "rec" + (recordings.size() + 1) + url.replaceAll(".*?(\\.\\w+)?$", "$1");
            recordings.put(name, audio);
            kept.add(AUDIO + name);
        }
        return Backend.ok(kept);
    }

    private synchronized Object report(Backend.Request r) {
        String userId = r.get("UserID"), catalogId = r.get("CatalogID");
        Paper p = catalogId == null ? null : papers.get(catalogId);
        if (p == null) return Backend.fail("试卷不存在");
        Result res = results.get(userId + "/" + catalogId);
        JsonObject rep = new JsonObject();
        if (res == null) return Backend.ok(rep);
        rep.addProperty("TotalScore", number(res.total));
        rep.addProperty("BestTotalScore", number(res.best));
        rep.addProperty("DoDate", "/Date(" + res.date + ")/");
        JsonArray list = new JsonArray();
        for (JsonElement e : p.questions) {
            JsonObject q = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.addProperty("QuestionID", str(q, "ParentID"));
            group.addProperty("ParentID", "");
            group.addProperty("QuestionTitle", str(q, "QuestionTitle"));
            group.addProperty("QuestionModel", str(q, "QuestionModel"));
            group.addProperty("Sort", q.get("Sort").getAsInt());
            if (!contains(list, str(q, "ParentID"))) list.add(group);
            for (JsonObject one : answerable(q)) {
                JsonObject row = new JsonObject();
                row.addProperty("QuestionID", str(one, "QuestionID"));
                row.addProperty("ParentID", str(q, "ParentID"));
                row.addProperty("QuestionTitle", str(q, "QuestionTitle"));
                row.addProperty("QuestionModel", str(q, "QuestionModel"));
                row.addProperty("Sort", q.get("Sort").getAsInt());
                row.addProperty("QuestionScore", String.valueOf(100 / base(p, one)));
                JsonObject a = answerFor(res, str(one, "QuestionID"));
                row.addProperty("BestAnswer", a == null ? "" : str(a, "StuAnswer"));
                row.addProperty("BestScore", a == null ? "0" : str(a, "StuScore"));
                row.addProperty("BestIsRight", a == null || !a.has("IsRight") ? 0 : a.get("IsRight").getAsInt());
                list.add(row);
            }
        }
        rep.add("QuestionList", list);
        return Backend.ok(rep);
    }

    /** No coupon is held by anyone here: a used (Status 1) empty ticket. */
    private Object ticket(Backend.Request r) {
        if (empty(r.get("UserID"))) return Backend.fail("用户不存在");
        JsonObject t = new JsonObject();
        t.addProperty("UserID", r.get("UserID"));
        t.addProperty("Status", "1");
        t.addProperty("IsCoupon", "0");
        return Backend.ok(t);
    }

    /** The papers of a book, in order. */
    public synchronized List<Paper> papersOf(String bookId) {
        List<Paper> list = new ArrayList<>();
        books.getOrDefault(bookId, new LinkedHashMap<>()).values().forEach(g -> list.addAll(g.values()));
        return list;
    }

    /** When a user handed a paper in (yyyy-MM-dd HH:mm), or null. */
    public synchronized String date(String userId, String catalogId) {
        Result res = results.get(userId + "/" + catalogId);
        return res == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(res.date));
    }

    /** The total score of a user's hand-in, or -1 when there is none. */
    public synchronized double total(String userId, String catalogId) {
        Result res = results.get(userId + "/" + catalogId);
        return res == null ? -1 : res.total;
    }

    /** A user's handed-in answer to one question (StuAnswer, IsRight, StuScore), or null. */
    public synchronized JsonObject answer(String userId, String catalogId, String questionId) {
        Result res = results.get(userId + "/" + catalogId);
        return res == null ? null : answerFor(res, questionId);
    }

    /** The questions that take answers: a big question's small questions, else itself. */
    private static List<JsonObject> answerable(JsonObject q) {
        List<JsonObject> l = new ArrayList<>();
        if (q.has("SmallQuestions")) q.getAsJsonArray("SmallQuestions").forEach(s -> l.add(s.getAsJsonObject()));
        else l.add(q);
        return l;
    }

    private static boolean contains(JsonArray list, String id) {
        for (JsonElement e : list) if (id.equals(str(e.getAsJsonObject(), "QuestionID"))) return true;
        return false;
    }

    /** The MinQueCount that a question's score is a share of: its big question's for a small question. */
    private static int base(Paper p, JsonObject q) {
        for (JsonElement e : p.questions) {
            JsonObject big = e.getAsJsonObject();
            if (big.has("SmallQuestions") && big.getAsJsonArray("SmallQuestions").contains(q)) return big.get("MinQueCount").getAsInt();
        }
        return q.get("MinQueCount").getAsInt();
    }

    private static JsonObject find(Paper p, String id) {
        for (JsonElement e : p.questions) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("QuestionID").getAsString().equals(id)) return q;
            if (q.has("SmallQuestions")) {
                for (JsonElement s : q.getAsJsonArray("SmallQuestions")) {
                    if (s.getAsJsonObject().get("QuestionID").getAsString().equals(id)) return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject answerFor(Result res, String questionId) {
        for (JsonElement e : res.answers) {
            if (questionId.equals(str(e.getAsJsonObject(), "QuestionID"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String number(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
