package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.TaskCommonConstantRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.ixvolio.syslearning.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 题目数据处理：排序、合并本地答案、整理上传数据、音频来源与显示辅助
 */
public class QuestionUtil {

    /**
     * Message tag of the answer upload; the activity goes to the report for
     * ConstantRenJiao.REQUEST_POST_SUCCESS with this tag.
     */
    private static final int UPLOAD_TAG = 2;

    /** Recording windows are never shorter than this, in milliseconds. */
    private static final int MIN_RECORD_TIME = 3000;

    /** Measures question audio one at a time, off the main thread. */
    private static final ExecutorService DURATION_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Comparator<Question> SORT_COMPARATOR = new Comparator<Question>() {
        @Override
        public int compare(Question q1, Question q2) {
            return q1.getSort() < q2.getSort() ? -1 : (q1.getSort() == q2.getSort() ? 0 : 1);
        }
    };

    /**
     * Orders the questions, and the small questions of each, by ascending Sort. Equal Sort values
     * keep the server order.
     */
    public List<Question> SortQuestion(List<Question> questionList) {
        ArrayList<Question> sorted = new ArrayList<Question>();
        if (questionList == null) {
            return sorted;
        }
        sorted.addAll(questionList);
        Collections.sort(sorted, SORT_COMPARATOR);
        for (Question question : sorted) {
            if (question.getSmallQuestions() != null) {
                Collections.sort(question.getSmallQuestions(), SORT_COMPARATOR);
            }
        }
        return sorted;
    }

    /**
     * Puts the answers saved on this device onto the matching questions and small questions, so
     * an unsubmitted paper reopens where the student left it. Saved rows with no answer are
     * skipped; a saved answer replaces the one from the server.
     */
    public ArrayList<Question> getSaveDataFromDB(Context context, ArrayList<Question> questionList,
                                                 List<HomeworkEntity> localHomeworkBeans) {
        if (questionList == null || localHomeworkBeans == null || localHomeworkBeans.size() == 0) {
            return questionList;
        }
        for (Question question : questionList) {
            setSavedAnswer(question, localHomeworkBeans);
            if (question.getSmallQuestions() != null) {
                for (Question smallQuestion : question.getSmallQuestions()) {
                    setSavedAnswer(smallQuestion, localHomeworkBeans);
                }
            }
        }
        return questionList;
    }

    private void setSavedAnswer(Question question, List<HomeworkEntity> localHomeworkBeans) {
        for (HomeworkEntity entity : localHomeworkBeans) {
            if (entity.getQuestionID() != null && entity.getQuestionID().equals(question.getQuestionID())
                    && entity.getStuAnswer() != null) {
                question.setStuAnswer(new Question.StuAnswerInfo(entity.getStudentID(), entity.getTaskID(), "",
                        entity.getQuestionID(), entity.getSpendTime(), entity.getStuAnswer(), entity.getIsRight(),
                        entity.getStuScore(), 0, "", entity.getAnswerDate(), "Android", entity.getIsSave()));
                return;
            }
        }
    }

    /**
     * Tells whether anything was done: at least one reading record, or one answer with text or
     * marked right.
     */
    public static boolean handleUploadList(List<UploadHomeworkBean> uploadHomeworkBeans, List<ReadRecord> readList) {
        if (readList != null && readList.size() != 0) {
            return true;
        }
        for (UploadHomeworkBean bean : uploadHomeworkBeans) {
            if (bean != null && (!StringUtils.isEmpty(bean.getStuAnswer()) || bean.getIsRight() == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the full answer sheet of the paper: one entry per answerable question, taken from
     * the saved answers when there is one and an empty "not done" entry otherwise. A model in
     * QuestionTypes.SaveBigQueList, or a question without small questions, is answered as a
     * whole; any other big question through its small questions. Every entry carries the model
     * of its big question.
     */
    public static List<UploadHomeworkBean> handleHomeWorkBean(Context context, List<Question> questionList,
                                                              List<UploadHomeworkBean> uploadHomeworkBeans) {
        List<UploadHomeworkBean> result = new ArrayList<UploadHomeworkBean>();
        if (questionList == null) {
            return result;
        }
        for (Question question : questionList) {
            for (Question answerable : getAnswerableQuestions(question)) {
                UploadHomeworkBean bean = findUploadBean(uploadHomeworkBeans, answerable.getQuestionID());
                if (bean == null) {
                    bean = UploadHomeworkBean.getNullUploadHomeworkBean(answerable);
                }
                bean.setQuestionModel(question.getQuestionModel());
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Sends the answers of the paper with UploadStuAnswerList and fills reportEntity with the
     * report of what is sent, so the report can be shown without asking the server again. The
     * reply goes to the activity as message ConstantRenJiao.REQUEST_POST_SUCCESS (sent),
     * REQUEST_POST_FAILED (refused, with the server message) or REQUEST_CONNECT_ERROR (network
     * failure), each with arg1 2. With nothing to send, message 1991 goes straight to myHandler.
     */
    public static void AndroidUploadStuAnswerList(List<Question> oldQuestion, EndAssignmentReportsEntityRenJiao reportEntity,
                                                  List<UploadHomeworkBean> uploadHomeworkBeans,
                                                  List<UploadHomeworkBean> uploadHomeworkList, List<ReadRecord> readList,
                                                  MyHandler myHandler, Context context, Activity activity) throws JSONException {
        // The full sheet is sent when it was built; otherwise the saved answers alone.
        List<UploadHomeworkBean> answers = (uploadHomeworkList != null && uploadHomeworkList.size() != 0)
                ? uploadHomeworkList : uploadHomeworkBeans;
        List<UploadHomeworkBean> toSend = new ArrayList<UploadHomeworkBean>();
        if (answers != null) {
            for (UploadHomeworkBean bean : answers) {
                if (bean != null) {
                    toSend.add(bean);
                }
            }
        }
        // Every reading record is sent as an entry of its own.
        if (readList != null) {
            for (ReadRecord readRecord : readList) {
                UploadHomeworkBean recordBean = UploadHomeworkBean.getRecordUploadHomeworkBean(readRecord);
                if (recordBean != null) {
                    toSend.add(recordBean);
                }
            }
        }

        fillReport(reportEntity, oldQuestion, toSend);

        if (toSend.size() == 0) {
            myHandler.sendEmptyMessage(1991);
            return;
        }

        JSONObject formData = new JSONObject();
        formData.put("StudentID", UtilsRenJiao.sharePreGet(context, "UserID"));
        formData.put("CatalogID", UtilsRenJiao.sharePreGet(context, "taskID"));
        formData.put("StuAnswerList", new JSONArray(new Gson().toJson(toSend)));

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("FormData", formData.toString());
        new TTHttpPostRequest(activity, TaskCommonConstantRenJiao.UploadStuAnswerList, hashMap, true, UPLOAD_TAG);
    }

    /**
     * Hands a reading-aloud recording in with AndroidUploadAudios for the current user; the reply
     * goes to myHandler as message ConstantRenJiao.REQUEST_POST_SUCCESS (a JSON array of the URLs
     * kept) or REQUEST_CONNECT_ERROR (network failure).
     */
    public static void AndroidUploadAudios(Activity activity, String localFilePath, MyHandler myHandler) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentID", UtilsRenJiao.sharePreGet(activity, "UserID"));
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(localFilePath);
            jsonObject.put("UrlList", jsonArray);
        } catch (JSONException e) {
            Log.e("AndroidUploadAudios", "录音上传解析出错");
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("FormData", jsonObject.toString());
        new TTHttpPostRequest(activity, TaskCommonConstantRenJiao.AndroidUploadAudios, hashMap, myHandler, false);
    }

    /**
     * Report of the answers being sent: one group per big question (empty ParentID) and under it
     * one row per answered question. The total is the sum of the row scores.
     */
    private static void fillReport(EndAssignmentReportsEntityRenJiao reportEntity, List<Question> questionList,
                                   List<UploadHomeworkBean> answers) {
        if (reportEntity == null) {
            return;
        }
        reportEntity.QuestionList.clear();
        double total = 0;
        if (questionList != null) {
            for (Question question : questionList) {
                EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList group =
                        new EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList();
                group.QuestionID = question.getQuestionID();
                group.ParentID = "";
                group.QuestionTitle = question.getQuestionTitle();
                group.QuestionModel = question.getQuestionModel();
                group.Sort = question.getSort();
                reportEntity.QuestionList.add(group);

                for (Question answerable : getAnswerableQuestions(question)) {
                    UploadHomeworkBean bean = findUploadBean(answers, answerable.getQuestionID());
                    if (bean == null || bean.getStuAnswer() == null) {
                        continue;
                    }
                    EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList row =
                            new EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList();
                    row.QuestionID = answerable.getQuestionID();
                    row.ParentID = question.getQuestionID();
                    row.QuestionTitle = answerable.getQuestionTitle();
                    row.QuestionModel = question.getQuestionModel();
                    row.Sort = answerable.getSort();
                    row.BestAnswer = bean.getStuAnswer();
                    row.BestScore = StringUtils.isEmpty(bean.getStuScore()) ? "0" : bean.getStuScore().trim();
                    row.BestIsRight = bean.getIsRight();
                    reportEntity.QuestionList.add(row);
                    total += Double.parseDouble(row.BestScore);
                }
            }
        }
        String totalScore = total == Math.floor(total) ? String.valueOf((long) total) : String.valueOf(total);
        reportEntity.TotalScore = totalScore;
        reportEntity.BestTotalScore = totalScore;
        reportEntity.DoDate = DateDiff.getCurrentTime();
    }

    /**
     * The questions that hold answers for a big question: itself when its model is saved as a
     * whole or it has no small questions, otherwise its small questions.
     */
    private static List<Question> getAnswerableQuestions(Question question) {
        List<Question> answerable = new ArrayList<Question>();
        if (QuestionTypes.SaveBigQueList.contains(question.getQuestionModel())
                || question.getSmallQuestions() == null || question.getSmallQuestions().size() == 0) {
            answerable.add(question);
        } else {
            answerable.addAll(question.getSmallQuestions());
        }
        return answerable;
    }

    /**
     * The last entry for the question, since a later entry is a later answer.
     */
    private static UploadHomeworkBean findUploadBean(List<UploadHomeworkBean> beans, String questionID) {
        UploadHomeworkBean found = null;
        if (beans != null && questionID != null) {
            for (UploadHomeworkBean bean : beans) {
                if (bean != null && questionID.equals(bean.getQuestionID())) {
                    found = bean;
                }
            }
        }
        return found;
    }

    /**
     * Keeps the result of redoing a wrong question on this device, per student and question;
     * isRight is 1 for right and 0 for wrong.
     */
    public static void SavaReDoAnswer(Context context, String questionID, int isRight) {
        SharedPreferences preferences = context.getSharedPreferences("ReDoAnswer", Context.MODE_PRIVATE);
        String key = UtilsRenJiao.sharePreGet(context, "UserID") + "_" + questionID;
        preferences.edit().putInt(key, isRight).commit();
    }

    /**
     * Local cache path of a question's audio, see FileUtils.getQuesAudioFilePath.
     */
    public static String cutUrlString(String unitId, String url) {
        return FileUtils.getQuesAudioFilePath(unitId, url);
    }

    /**
     * Percent-encodes the characters a URL may not carry as they are (non-ASCII such as Chinese
     * folder names, spaces) as UTF-8, keeping the rest, e.g. "http://a/天天练/1.mp3" becomes
     * "http://a/%E5%A4%A9%E5%A4%A9%E7%BB%83/1.mp3".
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7F || c == ' ') {
                int end = i + 1;
                // A surrogate pair is encoded as one character.
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                try {
                    byte[] bytes = url.substring(i, end).getBytes("UTF-8");
                    for (byte b : bytes) {
                        sb.append('%').append(String.format("%02X", b & 0xFF));
                    }
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Option letter of a 1-based sort: 1 gives "A", 2 gives "B"; values outside 1..26 give "".
     */
    public static String getABCDEFG(int sort) {
        if (sort < 1 || sort > 26) {
            return "";
        }
        return String.valueOf((char) ('A' + sort - 1));
    }

    /**
     * Loads the audio into the shared player from the best source: the downloaded resource
     * package, then the audio cache, then the network. Callers set their listeners afterwards.
     */
    public static void selectMediaSource(Context context, String unitId, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String resPath = getResAudioPath(url);
        if (new File(resPath).exists()) {
            MediaPlayerUtil.playFromSdCard(context, resPath);
            return;
        }
        String cachePath = cutUrlString(unitId, url);
        if (new File(cachePath).exists()) {
            MediaPlayerUtil.playFromSdCard(context, cachePath);
        } else {
            MediaPlayerUtil.playFromIntenet(context, url);
        }
    }

    /**
     * Where the audio sits in the downloaded resource package: the resource root plus the part of
     * the URL after "/天天练/", as MediaPlayerUtil.doalAudioFormIntenet2 looks it up.
     */
    private static String getResAudioPath(String url) {
        return SharedPreferencesUtil.getResRoot() + url.substring(url.indexOf("/天天练/") + 5);
    }

    /**
     * Sets the recording window of the question (M2Time, in ms) from the length of its audio:
     * 1.5 times the audio, at least 3000. The audio is measured in the background, one question
     * at a time; until then, or when it cannot be read, the window is 3000.
     */
    public static void getMP3Duration(Context context, final Question question) {
        question.setM2Time(String.valueOf(MIN_RECORD_TIME));
        String url = question.getMp3Url();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String resPath = getResAudioPath(url);
        String cachePath = cutUrlString(question.getUnitID(), url);
        final String localPath = new File(resPath).exists() ? resPath
                : (new File(cachePath).exists() ? cachePath : null);
        final String netUrl = encodeUrl(url);
        DURATION_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (localPath != null) {
                        retriever.setDataSource(localPath);
                    } else {
                        retriever.setDataSource(netUrl, new HashMap<String, String>());
                    }
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        int audioTime = Integer.parseInt(duration.trim());
                        int recordTime = Math.max(MIN_RECORD_TIME, (int) (audioTime * 1.5));
                        question.setM2Time(String.valueOf(recordTime));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the text of a speaking question; HTML line breaks and markup are rendered.
     */
    public static void setContentText(TextView textView, String content) {
        if (content == null) {
            textView.setText("");
        } else {
            textView.setText(Html.fromHtml(content.replace("\n", "<br>")));
        }
    }

    /**
     * Plays the recording progress animation once over duration ms and then calls listener.
     */
    public static void setM28RecordGif(GifImageView gifImageView, Context context, int duration,
                                       AnimationListener listener) {
        try {
            GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.fuction_speak_action_audio_progress_gif);
            // The speed stretches one loop of the gif to the recording window, e.g. a 2000 ms gif
            // and a 4000 ms window give 0.5.
            if (duration > 0) {
                gifDrawable.setSpeed((float) gifDrawable.getDuration() / duration);
            }
            gifDrawable.setLoopCount(1);
            gifDrawable.addAnimationListener(listener);
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the score band picture: 0-39, 40-59, 60-79, 80-89 and 90-100. An empty or
     * non-numeric score hides the picture.
     */
    public static void setResult(ImageView imageView, String score) {
        int value;
        try {
            value = Math.round(Float.parseFloat(score.trim()));
        } catch (RuntimeException e) {
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        int resId;
        if (value < 40) {
            resId = R.drawable.yu1;
        } else if (value < 60) {
            resId = R.drawable.yu2;
        } else if (value < 80) {
            resId = R.drawable.yu3;
        } else if (value < 90) {
            resId = R.drawable.yu4;
        } else {
            resId = R.drawable.yu5;
        }
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
    }
}
