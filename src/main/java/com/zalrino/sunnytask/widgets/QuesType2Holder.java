/*
 * Runs one multi-sentence read-aloud question page. For each sentence, the prompt audio plays,
 * then the student's voice is recorded and scored through VoiceEvaluate, and the page moves on
 * until every sentence has a recording. The constructor first restores earlier work from the
 * question's answers or read records, chosen by type, and then fills the sentence list. A round
 * runs as a chain: onClick calls play(); the prompt's completion sends
 * VOICE_EVALUATE_EXERCISE_TYPE1; handleMessage then starts the countdown task and the evaluation;
 * for StuDoWork, Exercise and reDone the SDK callback sends message 888 with the score and
 * recording URL; and 888 either plays the next sentence or totals the round. A "1" type on myList
 * and myVoiceList entries marks the current sentence, the progress button's tag holds 0 (idle), 1
 * (prompt) or 2 (recording), and the static duration is the countdown shared under the class lock.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.MyVoice;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.EvaluateCallBack;
import com.zalrino.sunnytask.config.Values;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.HelpDialog;
import com.zalrino.sunnytask.myview.MyProgressDialog;
import com.zalrino.sunnytask.myview.ProgressButton;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.ixvolio.syslearning.R;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Depends on members inherited from QuesBaseHolder, such as inflater, context, mActivity,
 * bigQueuploadHomeworkBeans and localHomeworkBean, and overrides its hooks handleMessage, onClick,
 * onPageChange, onResult, onState and onDestrory.
 */
public class QuesType2Holder extends QuesBaseHolder {

    private ImageView help;
    private TextView title;
    private ListView listView;
    private TextView count;
    private LinearLayout m2_ll_score_result;
    private ImageView m2_iv_score_result;
    private TextView m2_tv_score_result;
    private TextView m2_tv_score_state;
    private TextView m2_tv_num;
    private RelativeLayout m2_rl_left;
    private ProgressButton m2_btn_play;
    private ProgressButton m2_progressbtn;
    private RelativeLayout m2_rl_right;
    private TextView m2_tv_readnum;
    private LinearLayout m2_ll_num;
    private TextView m2_tv_num_state;
    private ImageView m2_iv_myvoice;
    private TextView m2_tv_score_state2;
    private ImageView m2_iv_score_result2;
    private RelativeLayout m2_rl_result2;
    private RelativeLayout m2_rl_result1;
    private TextView tv_begin;


    /**
     * Remaining recording time. setDuration fills it from the prompt length, the countdown task
     * lowers it, and the reset paths set it to 0 to end a recording early. It is static, so every
     * holder of this class shares one value, and every write goes through the
     * QuesType2Holder.class lock.
     */
    private static volatile int duration = 0;
    /**
     * Stays true while the replay chain should go on to the next sentence. It becomes false when
     * the last sentence has been replayed, and is set back to true as soon as the chain ends.
     */
    private boolean reDoneMyVoice = true;
    private VoiceEvaluate voiceEvaluate;
    /**
     * Set to false once an Exercise or reDone round has been totalled. After that, the play button
     * no longer starts a round on this page.
     */
    private boolean reDone = true;
    private MyProgressDialog dialog;
    private Question question;
    /**
     * True when a recording was ended by the user or by an error rather than by the countdown.
     * STOP_EVALUATE_EXERCISE reads it to choose which text to show, then clears it.
     */
    private boolean state = false;
    /**
     * When true at onStop, the SDK result is dropped and HOMEWORK_ERROR_STOP is sent instead.
     * onStop clears the flag in that case.
     */
    private boolean evaluateCancel = false;
    private Timer timer;
    /**
     * The play button starts a round only while this is true. onPrepared sets it again when a
     * prompt is ready.
     */
    private boolean play = true;
    /**
     * Replay toggle for the recordings button: 0 means nothing is replaying, 1 means a replay
     * chain is running.
     */
    private int myvoicePosition = 0;
    /**
     * 0 means idle, 1 means a round is playing or recording. A press on the play button starts a
     * round at 0 and stops playback otherwise.
     */
    private int playState = 0;
    /**
     * The 1-based question number shown in the title. The constructor stores the 0-based argument
     * plus one.
     */
    private int position;
    private List<Question> myList;
    private ContentAdapter adapter;
    private List<MyVoice> myVoiceList = null;
    private int questionCout;
    private String type;
    /**
     * Number of full passes over all sentences, compared against question.getRound() to decide
     * whether the question is done.
     */
    private int finishNum = 0;
    /**
     * Index of the sentence that has just been scored in message 888. The next sentence is
     * position + 1.
     */
    private int myPosition = 0;
    /**
     * Prompt URL and text of the current sentence. play() copies them from the entry of myList
     * marked "1".
     */
    private String mp3Url = "";
    private String content = "";
    private EvaluateResultRenJiao parseJsonResult;

    private MyHandler handler = new MyHandler(this);


    /**
     * The help check below uses the 0-based argument, while the title uses the stored field, which
     * is one higher. So the first page shows "1" and is also the only page where the constructor
     * may open help.
     */
    public QuesType2Holder(Context context, Question question, int position, int questionCout, String type, VoiceEvaluate voiceEvaluate, List<Question> questionList, ViewGroup container, Activity mActivity) {
        super(context, question, position, mActivity);
        this.voiceEvaluate = voiceEvaluate;
        this.question = question;
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        this.myList = questionList;

        initView(container);

        // Starts the DateDiff timer so that elapsed-time readings have a base even before the
        // first play().
        DateDiff.setStartTime();

        if (position == 0 && !SharedPreferencesUtil.getM1M2())
            help();

    }

    /**
     * Works in three stages: wire the views, restore earlier work according to type and the stored
     * answers, then attach the adapter. Every restore path rebuilds myVoiceList with exactly one
     * entry per sentence of myList. This matters because the adapter and message 888 index both
     * lists with the same position.
     */
    private void initView(ViewGroup container) {
        try {
            // If the first inflate throws, it is tried once more; a second failure propagates out
            // of the constructor.
            setContainer(inflater.inflate(R.layout.s_holder2, container, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.s_holder2, container, false));
        }

        title = getContainer().findViewById(R.id.description_view);
        listView = getContainer().findViewById(R.id.m2_lv);
        help = getContainer().findViewById(R.id.imageview_help);
        count = getContainer().findViewById(R.id.textView_count_title);
        m2_ll_score_result = getContainer().findViewById(R.id.m2_ll_score_result);
        m2_iv_score_result = getContainer().findViewById(R.id.m2_iv_score_result3);
        m2_tv_score_result = getContainer().findViewById(R.id.m2_tv_score_result);
        m2_tv_score_state = getContainer().findViewById(R.id.m2_tv_score_state);
        tv_begin = getContainer().findViewById(R.id.tv_begin);

        m2_tv_num = getContainer().findViewById(R.id.m2_tv_num);
        m2_rl_left = getContainer().findViewById(R.id.m2_rl_left);
        m2_btn_play = getContainer().findViewById(R.id.m2_btn_play);
        m2_btn_play.setOnClickListener(this);
        m2_progressbtn = getContainer().findViewById(R.id.m2_progressbtnn);
        m2_rl_right = getContainer().findViewById(R.id.m2_rl_right);
        m2_tv_readnum = getContainer().findViewById(R.id.m2_tv_readnum);
        m2_ll_num = getContainer().findViewById(R.id.m2_ll_num);
        m2_tv_num_state = getContainer().findViewById(R.id.m2_tv_num_state);
        m2_iv_myvoice = getContainer().findViewById(R.id.m2_iv_myvoice);


        m2_rl_result1 = getContainer().findViewById(R.id.m2_rl_result1);
        m2_rl_result2 = getContainer().findViewById(R.id.m2_rl_result2);
        m2_iv_score_result2 = getContainer().findViewById(R.id.m2_iv_score_result2);
        m2_tv_score_state2 = getContainer().findViewById(R.id.m2_tv_score_state2);

        m2_iv_myvoice.setOnClickListener(this);

        m2_progressbtn.setOnClickListener(this);

        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(this);

        // With position 2 and 5 questions, the title reads "2、<title>(2/5)". The count line below
        // shows the required number of reads from question.getRound().
        title.setText(position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");
        count.setText("至少跟读" + question.getRound() + "遍");
        count.setVisibility(View.VISIBLE);

        // Starts with one blank recording slot per sentence, with the first marked as current, and
        // clears every sentence's stored time. The restore branches below may replace this list.
        myVoiceList = new ArrayList<>();
        for (int i = 0; i < myList.size(); i++) {
            MyVoice myVoice = new MyVoice();
            myVoiceList.add(myVoice);
            myList.get(i).setM2Time("");
        }
        myVoiceList.get(0).setType("1");

        // Outside the viewing modes, the first sentence starts highlighted, because the adapter
        // colours the entry whose type is "1".
        if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
            myList.get(0).setType("1");

        }
        // For a student doing the work: if neither the big question nor its first small question
        // has an answer, the work is unfinished and is restored from read records or started
        // blank. Otherwise the answers are restored as finished work.
        if ("StuDoWork".equals(type)) {
            if ((question.getStuAnswer() == null && question.getSmallQuestions().get(0).getStuAnswer() == null)){
                // If either the big question or its first small question has no read records,
                // there is nothing to restore, so a blank slot list is built.
                if(question.getReadRecordList() == null ||question.getSmallQuestions().get(0).getReadRecordList() == null){

                    myVoiceList = new ArrayList<>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice myVoice = new MyVoice();
                        myVoiceList.add(myVoice);
                    }
                    myVoiceList.get(0).setType("1");
                }else {

                    // Queues each sentence's read records as upload beans first, and then the big
                    // question's own records, in that order.
                    for (int i = 0; i < myList.size(); i++) {
                        if (myList.get(i).getReadRecordList() != null) {
                            for (int j = 0; j < myList.get(i).getReadRecordList().size(); j++) {
                                ReadRecord minreadRecord = myList.get(i).getReadRecordList().get(j);
                                UploadHomeworkBean minQueReaduploadHomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(minreadRecord);
                                bigQueuploadHomeworkBeans.add(minQueReaduploadHomeworkBean);
                            }
                        }
                    }


                    if (question.getReadRecordList() != null) {
                        for (int j = 0; j < question.getReadRecordList().size(); j++) {
                            ReadRecord bigReadRecord = question.getReadRecordList().get(j);
                            UploadHomeworkBean bigQueReaduploadHomeworkBean = UploadHomeworkBean.getRecordUploadHomeworkBean(bigReadRecord);
                            bigQueuploadHomeworkBeans.add(bigQueReaduploadHomeworkBean);
                        }
                    }

                    MyLog.i("readrecordList==============" + question.getReadRecordList());

                    List<String> roundList = new ArrayList<>();
                    for (int i = 0; i < question.getReadRecordList().size(); i++) {
                        roundList.add(Math.round(Integer.parseInt(question.getReadRecordList().get(i).getStuScore())) + "");
                    }

                    // Each stored record counts as one pass. With a round of 3 and 2 records, the
                    // page shows 2 reads and 1 left, and the question is not done; only an exact
                    // match with the round marks it done.
                    finishNum = question.getReadRecordList().size();
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");

                    if (finishNum == question.getRound()) {
                        question.setDone(true);
                    } else {
                        question.setDone(false);
                    }
                    m2_tv_num_state.setText("加油哦！");

                    m2_ll_num.setVisibility(View.VISIBLE);
                    m2_rl_right.setVisibility(View.VISIBLE);
                    m2_rl_left.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    tv_begin.setVisibility(View.GONE);
                    // The newest record's score sets the result text and face. Under 60, the
                    // numeric score is hidden and the cry drawable is shown.
                    m2_tv_score_state.setText(result(Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore())));

                    if (Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore()) < 60) {
                        m2_tv_score_result.setVisibility(View.GONE);
                        m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                    } else {
                        m2_tv_score_result.setVisibility(View.VISIBLE);
                        m2_tv_score_result.setText(Integer.parseInt(question.getReadRecordList().get(question.getReadRecordList().size() - 1).getStuScore()) + "分");
                        m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    }
                    m2_ll_score_result.setVisibility(View.VISIBLE);


                    // A sentence whose last record has an empty answer gets an empty slot, so the
                    // list stays as long as myList.
                    myVoiceList = new ArrayList<>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice bean = new MyVoice();
                        bean.setType("0");
                        if (myList.get(i) != null && myList.get(i).getReadRecordList() != null) {
                            ArrayList<ReadRecord> readRecords = (ArrayList<ReadRecord>) myList.get(i).getReadRecordList();
                            if (!StringUtils.isEmpty(readRecords.get(readRecords.size() - 1).getStuAnswer())) {
                                bean.setUrl(readRecords.get(readRecords.size() - 1).getStuAnswer());
                                bean.setScore(readRecords.get(readRecords.size() - 1).getStuScore());
                                bean.setM2Time(readRecords.get(readRecords.size() - 1).getSpendTime());
                                myVoiceList.add(bean);
                            } else {
                                bean.setUrl("");
                                myVoiceList.add(bean);
                            }
                        } else {
                            bean.setUrl("");
                            myVoiceList.add(bean);
                        }
                    }
                    myVoiceList.get(0).setType("1");
                    myList.get(0).setType("1");
                }


            } else {
                // Finished work: each sentence that has an answer adds one upload bean, and the
                // page switches to the finished look with the remaining-reads count hidden.
                for (int i = 0; i < myList.size(); i++) {
                    UploadHomeworkBean minQueuploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(myList.get(i));
                    if (minQueuploadHomeworkBean != null) {
                        bigQueuploadHomeworkBeans.add(minQueuploadHomeworkBean);
                    }
                }

                question.setDone(true);
                m2_tv_num_state.setText("完成啦");
                m2_ll_num.setVisibility(View.GONE);
                m2_tv_readnum.setText("");
                m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
                m2_rl_right.setVisibility(View.VISIBLE);
                m2_rl_left.setVisibility(View.VISIBLE);
                m2_progressbtn.setVisibility(View.GONE);
                m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                m2_btn_play.setVisibility(View.VISIBLE);
                tv_begin.setVisibility(View.GONE);

                // A stored answer on the big question supplies the high score directly. Otherwise
                // an answer is built from the sentences' answers as described below, so the steps
                // after this block can read getStuAnswer().
                if (question.getStuAnswer() != null) {
                    question.setHighScore(Float.parseFloat(question.getStuAnswer().getStuScore()));
                } else {
                    // sumSorce and sumTime add up every answered small question. The stored score
                    // is the total divided by the count, e.g. a total of 320 over 4 sentences
                    // gives 80. The pass flag is 1 when the result is at least 60.
                    int sumSorce = 0;
                    int sumTime = 0;
                    for (int i = 0; i < question.getSmallQuestions().size(); i++) {
                        Question smallQuestion = question.getSmallQuestions().get(i);
                        if (smallQuestion.getStuAnswer() != null) {
                            sumSorce += Integer.parseInt(smallQuestion.getStuAnswer().getStuScore());
                            sumTime += Integer.parseInt(smallQuestion.getStuAnswer().getSpendTime());
                        }
                        // The combined answer is built only once, on the last pass through the
                        // loop, after every sentence's score and time have been added.
                        if (i == (question.getSmallQuestions().size() - 1)) {
                            if (sumSorce / question.getSmallQuestions().size() >= 60) {
                                Question.StuAnswerInfo stuAnswerInfo = new Question.StuAnswerInfo(SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), "", question.getQuestionID(), "" + sumTime, "", 1, "" + sumSorce / question.getSmallQuestions().size(), 0, "", "" + DateDiff.getCurrentTime(), "Android", "0");
                                question.setStuAnswer(stuAnswerInfo);
                            } else {
                                Question.StuAnswerInfo stuAnswerInfo = new Question.StuAnswerInfo(SharedPreferencesUtil.getUserID(), SharedPreferencesUtil.getStuTaskID(), "", question.getQuestionID(), "" + sumTime, "", 0, "" + sumSorce / question.getSmallQuestions().size(), 0, "", "" + DateDiff.getCurrentTime(), "Android", "0");
                                question.setStuAnswer(stuAnswerInfo);
                            }
                        }
                    }

                }


                // Whichever way stuAnswer was set, its score sets the result text and face. Under
                // 60, the number is hidden and the cry drawable is shown.
                m2_tv_score_state.setText(result((Math.round(Integer.parseInt(question.getStuAnswer().getStuScore())))));
                if (Integer.parseInt(question.getStuAnswer().getStuScore()) < 60) {
                    m2_tv_score_result.setVisibility(View.GONE);
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    m2_tv_score_result.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText((Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "分");
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                }
                // Restores each sentence's URL, score and time from its answer. A sentence without
                // an answer gets an empty URL, so the adapter hides its score badge.
                myVoiceList = new ArrayList<>();
                for (int i = 0; i < myList.size(); i++) {
                    MyVoice bean = new MyVoice();
                    bean.setType("0");
                    if (myList.get(i) != null && myList.get(i).getStuAnswer() != null) {
                        bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
                        bean.setScore(myList.get(i).getStuAnswer().getStuScore());
                        bean.setM2Time(myList.get(i).getStuAnswer().getSpendTime());
                    } else {
                        bean.setUrl("");
                    }
                    myVoiceList.add(bean);
                }

                myVoiceList.get(0).setType("1");
                myList.get(0).setType("1");
                m2_ll_score_result.setVisibility(View.VISIBLE);
            }
        }


        // Viewing modes show results only. Read records give a partial view, no records give a
        // "not reached" panel, and a stored answer gives the finished view.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            if (question.getStuAnswer() == null) {
                if (question.getReadRecordList() != null) {
                    List<String> roundList = new ArrayList<>();

                    for (int i = 0; i < question.getReadRecordList().size(); i++) {
                        roundList.add(Math.round(Integer.parseInt(question.getReadRecordList().get(i).getStuScore())) + "");
                    }
                    // scores are stored as text, so compare them as numbers
                    Comparator<String> byNumber = new Comparator<String>() {
                        @Override
                        public int compare(String first, String second) {
                            return Integer.compare(Integer.parseInt(first), Integer.parseInt(second));
                        }
                    };
                    // The pass count and remaining reads follow the same arithmetic as in the
                    // StuDoWork branch, but the question's done flag is not changed here.
                    finishNum = question.getReadRecordList().size();
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");


                    m2_tv_num_state.setText("加油哦！");
                    m2_ll_num.setVisibility(View.VISIBLE);
                    m2_rl_right.setVisibility(View.VISIBLE);
                    m2_rl_left.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    tv_begin.setVisibility(View.GONE);
                    // Here the best score is shown, not the newest. For records 55, 72 and 64 the
                    // maximum is 72, and numeric comparison ranks 100 above 95 where text order
                    // would not.
                    m2_tv_score_state.setText(result(Integer.parseInt(Collections.max(roundList, byNumber))));

                    if (Integer.parseInt(Collections.max(roundList, byNumber)) < 60) {
                        m2_tv_score_result.setVisibility(View.GONE);
                        m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                    } else {
                        m2_tv_score_result.setVisibility(View.VISIBLE);
                        m2_tv_score_result.setText(Collections.max(roundList, byNumber) + "分");
                        m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                    }
                    m2_ll_score_result.setVisibility(View.VISIBLE);


                    // Rebuilds the slots from each sentence's newest read record, the same way as
                    // the StuDoWork partial branch, keeping one entry per sentence.
                    myVoiceList = new ArrayList<>();
                    for (int i = 0; i < myList.size(); i++) {
                        MyVoice bean = new MyVoice();
                        bean.setType("0");
                        if (myList.get(i) != null && myList.get(i).getReadRecordList() != null) {
                            ArrayList<ReadRecord> readRecords = (ArrayList<ReadRecord>) myList.get(i).getReadRecordList();
                            if (!StringUtils.isEmpty(readRecords.get(readRecords.size() - 1).getStuAnswer())) {
                                bean.setUrl(readRecords.get(readRecords.size() - 1).getStuAnswer());
                                bean.setScore(readRecords.get(readRecords.size() - 1).getStuScore());
                                bean.setM2Time(readRecords.get(readRecords.size() - 1).getSpendTime());
                                myVoiceList.add(bean);
                            } else {
                                bean.setUrl("");
                                myVoiceList.add(bean);
                            }
                        } else {
                            bean.setUrl("");
                            myVoiceList.add(bean);
                        }
                    }
                    myVoiceList.get(0).setType("1");
                    myList.get(0).setType("1");
                } else {
                    // With no records at all, the page shows zero reads, hides the replay button,
                    // and swaps the first result panel for the second one with the cry drawable.
                    finishNum = 0;
                    m2_tv_readnum.setText(finishNum + "");
                    m2_tv_num.setText((question.getRound() - finishNum) + "");
                    m2_tv_num_state.setText("加油哦！");
                    m2_ll_num.setVisibility(View.VISIBLE);
                    m2_iv_myvoice.setVisibility(View.GONE);
                    m2_rl_right.setVisibility(View.VISIBLE);
                    m2_rl_left.setVisibility(View.VISIBLE);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    tv_begin.setVisibility(View.GONE);
                    m2_tv_score_state2.setText("未达到规定次数");
                    m2_iv_score_result2.setBackgroundResource(R.drawable.exercise_result_cry);
                    m2_rl_result1.setVisibility(View.GONE);
                    m2_rl_result2.setVisibility(View.VISIBLE);
                    m2_ll_score_result.setVisibility(View.VISIBLE);
                }


            } else {

                // A stored answer gives the finished look and shows its score, with the same
                // under-60 rule as elsewhere.
                m2_tv_num_state.setText("完成啦");
                m2_ll_num.setVisibility(View.GONE);
                m2_tv_readnum.setText("");
                m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
                m2_rl_right.setVisibility(View.VISIBLE);
                m2_rl_left.setVisibility(View.VISIBLE);
                m2_progressbtn.setVisibility(View.GONE);
                m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                m2_btn_play.setVisibility(View.VISIBLE);
                tv_begin.setVisibility(View.GONE);
                m2_tv_score_state.setText(result((Math.round(Integer.parseInt(question.getStuAnswer().getStuScore())))));
                if (Integer.parseInt(question.getStuAnswer().getStuScore()) < 60) {
                    m2_tv_score_result.setVisibility(View.GONE);
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    m2_tv_score_result.setVisibility(View.VISIBLE);
                    m2_tv_score_result.setText((Math.round(Integer.parseInt(question.getStuAnswer().getStuScore()))) + "分");
                    m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                }
                m2_ll_score_result.setVisibility(View.VISIBLE);


                // Only URL and score are restored here, since the viewing modes never call submit,
                // which is the one place the times are summed.
                myVoiceList = new ArrayList<>();
                for (int i = 0; i < myList.size(); i++) {
                    MyVoice bean = new MyVoice();
                    bean.setType("0");
                    if (myList.get(i) != null && myList.get(i).getStuAnswer() != null) {
                        bean.setUrl(myList.get(i).getStuAnswer().getAnswer());
                        bean.setScore(myList.get(i).getStuAnswer().getStuScore());
                    } else {
                        bean.setUrl("");
                    }
                    myVoiceList.add(bean);
                }
                myList.get(0).setType("1");
                myVoiceList.get(0).setType("1");

            }

        }

        // Runs the countdown task. onDestrory cancels it, and after that no task can be scheduled
        // on it.
        timer = new Timer();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ContentAdapter(mActivity);
        listView.setAdapter(adapter);
        // Handing myList to the adapter draws the sentences. Scores come from myVoiceList, which
        // the adapter reads by the same index.
        adapter.setList(myList);
    }

    /**
     * Acts on the codes sent by the countdown task, the media listeners and the SDK callback,
     * after the base class has seen the message.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case Values.HOMEWORK_ERROR_TYPE1:
                // An SDK error, forwarded by onError. It closes the recording output, ends the
                // countdown by setting duration to 0, and puts the page back to idle.
                // evaluateCancel ends as true, so a later onStop for the same attempt is
                // discarded.
                try {
                    // The toast and error reporting run only when isStay() is false; the reset
                    // below always runs.
                    if (!isStay()) {
                        Toast_UtilRenJiao.ToastString(getContext(), "网络异常，请重试！");
                        VoiceEvaluate.onlineSDKError(getContext(), (SDKError) msg.obj);
                    }
                    Log.e("QuesType1Holder", "M2小题测评出现异常 66666");
                    setRecordButtonState();
                    voiceEvaluate.closeFileOut();
                    evaluateCancel = false;
                    synchronized (QuesType2Holder.class) {
                        duration = 0;
                    }
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("点击开始");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setProgress(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast_UtilRenJiao.ToastString(getContext(), "离线评测出错");
                }
                break;
            // Sent after a cancelled or empty result. It resets the page to idle and leaves
            // evaluateCancel false, so the next attempt is scored normally.
            case Values.HOMEWORK_ERROR_STOP:
                try {
                    if (!isStay()) {
                        Toast_UtilRenJiao.ToastString(getContext(), "网络异常，请重试！");
                    }
                    synchronized (QuesType2Holder.class) {
                        duration = 0;
                    }
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("点击开始");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setTag(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                    voiceEvaluate.closeFileOut();
                    evaluateCancel = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Values.VOICE_EVALUATE_EXERCISE_TYPE1:
                // Once onDestrory has run, no new recording or countdown is started.
                if (isDestory) break;
                // The maximum is set before the countdown begins, so progress starts full and
                // falls with each tick's remaining value.
                m2_progressbtn.setMax(duration);
                tv_begin.setText("录音中..");
                tv_begin.setVisibility(View.VISIBLE);


                // A new task is made for every recording, because a TimerTask that has already
                // been scheduled cannot be scheduled again.
                createCountDownTask();
                m2_progressbtn.setTag(2);
                // The first tick runs at once, then every 4 ms, each lowering duration by 3.
                // Starting from 6000, that is 2000 ticks, about 8 seconds, before
                // STOP_EVALUATE_EXERCISE is sent.
                timer.scheduleAtFixedRate(countDownTask, 0, 4);
                // The callback is installed before evaluation starts so that this attempt's audio
                // and result reach it. The text sent for scoring drops everything up to the first
                // colon: "A: Hello" becomes " Hello", and text without a colon is sent whole.
                initVoiceEvaluateCallback();

                // 开始评测
                voiceEvaluate.evaluate(content.substring(content.indexOf(":") + 1), mp3Url);

                break;
            // A scored recording, with arg1 holding the score and obj the audio URL. It is stored
            // on the sentence marked "1", which is then unmarked in myList.
            case 888:

                for (int i = 0; i < myList.size(); i++) {
                    if ("1".equals(myList.get(i).getType())) {
                        myPosition = i;
                        myVoiceList.get(myPosition).setM2Time(DateDiff.getMinutes());
                        myVoiceList.get(myPosition).setScore(msg.arg1);
                        myVoiceList.get(myPosition).setUrl("" + msg.obj);
                        myList.get(myPosition).setType("0");
                    }
                }
                // Moves the mark to the next sentence and scrolls to it. After the last sentence
                // no mark is set in myList.
                if (myPosition + 1 < myList.size()) {
                    myList.get(myPosition + 1).setType("1");
                    myVoiceList.get(myPosition + 1).setType("1");
                    listView.smoothScrollToPosition(myPosition + 1);
                }
                // Each pass overwrites the flag, so it ends true only when the last slot has a
                // URL. Because slots are filled in order, this happens when the final sentence has
                // been recorded.
                boolean haveFinish = false;
                for (int i = 0; i < myVoiceList.size(); i++) {
                    if (StringUtils.isEmpty(myVoiceList.get(i).getUrl())) {
                        haveFinish = false;
                    } else {
                        haveFinish = true;
                    }
                }
                if (haveFinish) {
                    question.setDone(true);
                    playState = 0;

                    // Totals the round only for the types that record. The average of all slot
                    // scores sets the result, and the pass count decides whether the question is
                    // done.
                    if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {
                        int score = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {
                            score += myVoiceList.get(i).getScore();
                        }
                        if (question.getStuAnswer() != null) {
                            m2_tv_num_state.setText("完成啦");
                            m2_ll_num.setVisibility(View.GONE);
                            m2_tv_readnum.setText("");
                            m2_progressbtn.setTag(0);
                            m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
                        } else {
                            // With a round of 3 and no stored answer, the first full pass makes
                            // finishNum 1 and leaves 2, so a StuDoWork question stays not done.
                            // Exercise and reDone are marked done after any pass.
                            finishNum++;
                            if ((question.getRound() - finishNum) > 0 && !"reDone".equals(type) && !"Exercise".equals(type)) {
                                question.setDone(false);
                                m2_tv_readnum.setText(finishNum + "");
                                m2_tv_num.setText((question.getRound() - finishNum) + "");
                                m2_tv_num_state.setText("加油哦！");
                                m2_ll_num.setVisibility(View.VISIBLE);
                            } else {
                                question.setDone(true);
                                m2_tv_num_state.setText("完成啦");
                                m2_ll_num.setVisibility(View.GONE);
                                m2_tv_readnum.setText("");
                                m2_progressbtn.setTag(0);
                                m2_tv_readnum.setBackgroundResource(R.drawable.s_homework_finish_task);
                            }
                        }
                        m2_rl_right.setVisibility(View.VISIBLE);
                        m2_rl_left.setVisibility(View.VISIBLE);
                        m2_progressbtn.setVisibility(View.GONE);
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        tv_begin.setVisibility(View.GONE);
                        // score / myList.size() is integer division. For example, 85 + 70 + 92 =
                        // 247 over 3 sentences gives 82, which is shown and passed on.
                        m2_tv_score_state.setText(result(score / myList.size()));

                        if (score / myList.size() < 60) {
                            m2_tv_score_result.setVisibility(View.GONE);
                            m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_cry);
                        } else {
                            m2_tv_score_result.setVisibility(View.VISIBLE);
                            m2_tv_score_result.setText((score / myList.size()) + "分");
                            m2_iv_score_result.setBackgroundResource(R.drawable.exercise_result_smile);
                        }
                        m2_ll_score_result.setVisibility(View.VISIBLE);

                        // StuDoWork saves every pass locally through submit. Exercise and reDone
                        // pass "1" when the average is at least 60 and "0" otherwise.
                        if ("StuDoWork".equals(type)) {
                            submit(score / myList.size());
                        }
                        if ("reDone".equals(type) || "Exercise".equals(type)) {
                            reDone = false;
                            if (score / myList.size() < 60) {
                                submitReDone("0");
                            } else {
                                submitReDone("1");
                            }

                        }

                    }
                    adapter.setList(myList);
                } else {
                    // If the round is not finished, the next sentence's prompt plays straight
                    // away, which keeps the chain going without another press.
                    if (!isStay()) {
                        play();
                    }

                }
                break;
            // Sent when the countdown reaches zero or below. state tells a user or error stop from
            // a natural end, and the SDK is then stopped so its onStop can deliver the result or
            // the cancel.
            case Values.STOP_EVALUATE_EXERCISE:
                if (state) {
                    tv_begin.setText("点击开始");

                } else {
                    tv_begin.setText("获取分数中...");
                }
                state = false;
                voiceEvaluate.stopIOralEvalSDK();
                break;
            // arg1 is the remaining time reported by the countdown task.
            case Values.VOICE_EVALUATE_COUNTDOWN_TYPE1:
                m2_progressbtn.setProgress(msg.arg1);
                break;
        }


    }

    /**
     * The current recording countdown. It is replaced for each recording and checked by onDestrory
     * to decide whether an evaluation may still be running.
     */
    TimerTask countDownTask;


    /**
     * Each run lowers duration by 3 and reads the new value under the class lock, then reports it.
     * At zero or below the task cancels itself and sends STOP_EVALUATE_EXERCISE. A reset to 0
     * elsewhere therefore ends the recording on the next tick, at -3.
     */
    private void createCountDownTask() {
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                int left;
                synchronized (QuesType2Holder.class) {
                    duration = duration - 3;
                    left = duration;
                }
                Message msg = new Message();
                msg.what = Values.VOICE_EVALUATE_COUNTDOWN_TYPE1;
                msg.arg1 = left;
                handler.sendMessage(msg);
                if (left <= 0) {
                    cancel();
                    handler.sendEmptyMessage(Values.STOP_EVALUATE_EXERCISE);
                }
            }
        };
    }


    /**
     * Leaving or entering the page stops any replay. Outside the viewing modes it also ends a
     * running recording, marking the result as cancelled only when isStay() is false.
     */
    @Override
    public void onPageChange() {
        super.onPageChange();
        /**
         * 停止播放M2我的录音*/
        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
        myvoicePosition = 0;

        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            if (!isStay()) {
                evaluateCancel = true;
            } else {
                evaluateCancel = false;
            }
            setRecordButtonState();
        }

        // Shows help if it has never been shown; help() saves the flag so this happens once.
        if (!SharedPreferencesUtil.getM1M2())
            help();
    }


    /**
     * Reports whether the question is done and, as a side effect, stops any prompt or recording in
     * progress.
     */
    @Override
    public boolean onResult() {
        tv_begin.setText("点击开始");
        boolean accomplish = true;
        if (!question.isDone())  //用户没有完成测试
        {
            accomplish = false;
        }
        setRecordButtonState();
        return accomplish;
    }

    public void setRecordPressedBg(boolean isRecording) {
        if (isRecording) {
            m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
        } else {
            m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
        }
    }

    /**
     * Returns the page to idle according to the progress button's tag. The tag stays null until a
     * round or a restore first sets it, so earlier calls only stop media and reset the replay
     * icon.
     */
    public void setRecordButtonState() {
        MediaPlayerUtil.stop();

        /**
         * 停止播放M2我的录音*/
        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);

        if (question == null || question.getQuestionModel() == null) {
            return;
        }
        if (m2_progressbtn.getTag() == null) {
            return;
        }
        // In reDone mode, the count label is reset to the start text.
        if (type.equals("reDone")) {

            if (question.isDone() && 0.0f != question.getOnceTimeScore()) {
                m2_tv_num_state.setText("点击开始");
            } else {
                m2_tv_num_state.setText("点击开始");
            }
        }
        // Tag 1 means a prompt was playing: only the button look and playState are reset.
        if ((Integer) m2_progressbtn.getTag() == 1) {
            setRecordPressedBg(false);
            m2_progressbtn.setTag(0);
            tv_begin.setText("点击开始");
            playState = 0;
        } else if ((Integer) m2_progressbtn.getTag() == 2) {
            tv_begin.setText("点击开始");
            setRecordPressedBg(false);
            m2_progressbtn.setTag(0);
            evaluateCancel = true;
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
            synchronized (QuesType2Holder.class) {
                duration = 0;
            }
            playState = 0;
        }
    }


    /**
     * Clicks are split by view ID between help, the play button, replay of the student's
     * recordings, and the progress button that ends a recording.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Any prompt or recording is stopped before the help dialog opens.
            case R.id.imageview_help:
                setRecordButtonState();
                HelpDialog.DialogListener sdl = new HelpDialog.DialogListener() {

                    @Override
                    public void getText(int text, int type) {


                    }
                };
                Dialog dialog = new HelpDialog(mActivity, sdl, R.style.auth_dialog, "");
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.m2_btn_play:
                // Starting and stopping are blocked in the viewing modes and after a finished
                // Exercise or reDone round.
                if (reDone && !"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                    if (playState == 0) {
                        if (play) {
                            playState = 1;
                            tv_begin.setText("请稍候...");
                            m2_progressbtn.setTag(1);
                            m2_ll_score_result.setVisibility(View.GONE);
                            m2_rl_right.setVisibility(View.GONE);
                            m2_rl_left.setVisibility(View.GONE);
                            tv_begin.setVisibility(View.VISIBLE);
                            m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
                            m2_btn_play.setVisibility(View.VISIBLE);
                            m2_progressbtn.setVisibility(View.GONE);

                            // If the last slot already has a recording, a new round begins: every
                            // score, time and URL is cleared and the mark goes back to the first
                            // sentence.
                            boolean haveFinish = false;

                            for (int i = 0; i < myVoiceList.size(); i++) {
                                if (StringUtils.isEmpty(myVoiceList.get(i).getUrl())) {
                                    haveFinish = false;
                                } else {
                                    haveFinish = true;
                                }
                            }
                            if (haveFinish) {
                                for (int i = 0; i < myList.size(); i++) {
                                    myList.get(i).setType("0");
                                    myVoiceList.get(i).setScore(0);
                                    myVoiceList.get(i).setM2Time(0);
                                    myVoiceList.get(i).setUrl("");
                                }
                                listView.smoothScrollToPosition(0);
                                myList.get(0).setType("1");
                            }


                            // Cleared so that the new attempt's onStop uses its result.
                            evaluateCancel = false;

                            play();
                        }

                    } else {
                        // A press during a round stops prompt playback and returns the button to
                        // idle.
                        stopBoolean = true;
                        tv_begin.setText("点击开始");
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        MediaPlayerUtil.stop();
                        playState = 0;
                    }

                }
                break;
            // Toggles replay: the first press starts playing the recordings, and the next press
            // stops them.
            case R.id.m2_iv_myvoice:
                if (myvoicePosition == 0) {
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_pressed);
                        playMyVoice();
                    } else {
                        // In viewing modes, a question with neither an answer nor read records has
                        // nothing to play, so only a toast is shown.
                        if (question.getStuAnswer() == null && question.getReadRecordList() == null) {
                            Toast.makeText(context, "暂无录音", Toast.LENGTH_SHORT).show();
                        } else {
                            m2_iv_myvoice.setBackgroundResource(R.drawable.replay_pressed);
                            playMyVoice();
                        }

                    }
                    myvoicePosition = 1;
                } else {
                    MediaPlayerUtil.stop();
                    m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                    myvoicePosition = 0;
                }

                break;

            // Ends a recording early. Setting duration to 0 makes the countdown send
            // STOP_EVALUATE_EXERCISE on its next tick, state = true makes that handler show the
            // start text, and evaluateCancel = true makes onStop discard the result.
            case R.id.m2_progressbtnn:
                if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                    synchronized (QuesType2Holder.class) {
                        duration = 0;
                    }
                    evaluateCancel = true;
                    playState = 0;
                    state = true;
                    tv_begin.setText("点击开始");
                    m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                    m2_progressbtn.setVisibility(View.GONE);
                    m2_progressbtn.setTag(0);
                    m2_btn_play.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    boolean stopBoolean;

    /**
     * Restarts the DateDiff timer, so the time later read in message 888 covers only this
     * sentence. It then takes the URL and text of the first sentence marked "1".
     */
    private void play() {
        DateDiff.setStartTime();

        for (int i = 0; i < myList.size(); i++) {
            if ("1".equals(myList.get(i).getType())) {
                mp3Url = myList.get(i).getMp3Url();
                content = myList.get(i).getQuestionContent();
                break;
            }
        }
        playMedia();


    }

    /**
     * Plays the current prompt. Its completion, or a failure to get it, leads into recording
     * through VOICE_EVALUATE_EXERCISE_TYPE1, so a missing prompt still lets the student record.
     */
    private void playMedia() {

        if (!StringUtils.isEmpty(mp3Url)) {
            QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), mp3Url);
            MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    if (!isStay()) {

                        playState = 1;
                        play = true;

                        // The recording time is derived from the prompt's length in milliseconds;
                        // see setDuration.
                        setDuration(m.getDuration());
                        tv_begin.setText("播放声音中..");
                        m2_progressbtn.setTag(1);
                        adapter.setList(myList);
                        m2_ll_score_result.setVisibility(View.GONE);
                        m2_rl_right.setVisibility(View.GONE);
                        m2_rl_left.setVisibility(View.GONE);
                        tv_begin.setVisibility(View.VISIBLE);
                        m2_btn_play.setBackgroundResource(R.drawable.s_m2_stop_round);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        m2_progressbtn.setVisibility(View.GONE);
                        m.start();


                        // When the prompt is not yet stored locally, a download is started while
                        // it plays.
                        File file = new File(FileUtils.getQuesAudioFilePath(question.getUnitID(), mp3Url));
                        if (!file.exists()) {
                            MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), mp3Url);
                        }
                    } else {

                        m.stop();
                    }


                }
            });
            // When the prompt ends, the play button is swapped for the progress button and
            // recording is requested. The listener is then removed so that later playback, such as
            // replay, does not trigger recording.
            MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {

                    m2_btn_play.setVisibility(View.GONE);
                    m2_progressbtn.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                    MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                }
            });
            // Returning false tells MediaPlayer the error was not handled, so it also calls the
            // completion listener.
            MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    //删除本地库中该条记录
                    String encodeUrl = QuestionUtil.cutUrlString(question.getUnitID(), mp3Url);
                    File file = new File(encodeUrl);
                    // A local copy that fails is deleted, its download record is reset to tag 0,
                    // and the source is selected again. With no local copy, the page goes straight
                    // to recording with a toast.
                    if (file.exists()) {
                        file.delete();
                        DeloadInfo deloadInfo = DataBaseUtil.findFiristDeloaInfo(getContext(), encodeUrl);
                        deloadInfo.setTag(0);
                        DataBaseUtil.updateDeloadInfo(getContext(), deloadInfo);
                        QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), mp3Url);

                    } else {
                        MediaPlayerUtil.getInstance().setOnErrorListener(null);
                        m2_btn_play.setVisibility(View.GONE);
                        m2_progressbtn.setVisibility(View.VISIBLE);
                        Toast_UtilRenJiao.ToastString(getContext(), "网络不稳定，请重试");

                        handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
                    }
                    return false;
                }
            });
        } else {
            // With no prompt URL, a toast is shown and recording starts directly.
            Toast_UtilRenJiao.ToastString(getContext(), "保存失败，请重新再录制吧");
            m2_btn_play.setVisibility(View.GONE);
            m2_progressbtn.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(Values.VOICE_EVALUATE_EXERCISE_TYPE1);
        }
    }


    /**
     * Allows recording half again as long as the prompt, with a floor. A 4000 ms prompt gives
     * 6000, and anything up to 3000 ms gives 3000. Being static synchronized, it locks the same
     * QuesType2Holder.class monitor as the countdown task and the resets.
     */
    public static synchronized void setDuration(int d) {
        if (d <= 3000) {
            duration = 3000;
        } else {
            duration = (int) (d * 1.5);
        }
    }

    /**
     * Installs a new SDK callback for each recording. Audio is passed to VoiceEvaluate, results
     * become message 888 or HOMEWORK_ERROR_STOP, and errors become HOMEWORK_ERROR_TYPE1.
     */
    void initVoiceEvaluateCallback() {
        voiceEvaluate.setCallback(new EvaluateCallBack(context, new EvaluateCallBack.MyCallBack() {
            @Override
            public void onAudioData(IOralEvalSDK sdk, byte[] buffer, int vad_status, int vad_begin) {
                // Each audio buffer from the SDK is handed to VoiceEvaluate.startRecord along with
                // its voice-activity values.
                voiceEvaluate.startRecord(sdk, buffer, vad_status, vad_begin);
            }

            @Override
            public void onStop(IOralEvalSDK sdk, String json, boolean devInfo, String audioUrl, IOralEvalSDK.EndReason reason) {

                // The recording output is closed before the result is examined, whether the
                // attempt is kept or dropped.
                voiceEvaluate.closeFileOut();

                MyLog.i("s===========" + json);
                MyLog.i("evaluateCancel=========" + evaluateCancel);
                // A null result, or a cancel from the progress button, a page change or an error
                // path, drops this attempt. The flag is cleared here, and HOMEWORK_ERROR_STOP
                // restores the idle look unless the holder has been destroyed.
                if (json == null || evaluateCancel) {
                    evaluateCancel = false;

                    if (!isDestory) {
                        handler.sendEmptyMessage(Values.HOMEWORK_ERROR_STOP);
                    }

                } else {
                    parseJsonResult = voiceEvaluate.parseJsonResult(json);
                    MyLog.i("parseJsonResult=========" + parseJsonResult.toString());
                    // A "-nan" line score resets the page the same way as an SDK error, with a
                    // toast, and stops all media.
                    if ("-nan".equals(parseJsonResult.getLines().get(0).getScore())) {
                        Toast_UtilRenJiao.ToastString(getContext(), "离线评测出错");
                        voiceEvaluate.closeFileOut();
                        synchronized (QuesType2Holder.class) {
                            duration = 0;
                        }
                        evaluateCancel = true;
                        playState = 0;
                        state = true;
                        tv_begin.setText("点击开始");
                        m2_btn_play.setBackgroundResource(R.drawable.s_record_default);
                        m2_progressbtn.setVisibility(View.GONE);
                        m2_progressbtn.setProgress(0);
                        m2_progressbtn.setTag(0);
                        m2_btn_play.setVisibility(View.VISIBLE);
                        MediaPlayerUtil.stop();
                        FrameView.stop();
                    } else {
                        // The first line's score becomes ten times its square root, and the int
                        // cast drops any fraction. A line score of 64 gives 80, 49 gives 70, and
                        // 50 gives 70 (from 70.71).
                        int score = (int) (Math.sqrt(parseJsonResult.getLines().get(0).getScore()) * 10);
                        voiceEvaluate.stopIOralEvalSDK();

                        Message msg = new Message();
                        msg.arg1 = score;
                        msg.obj = audioUrl;
                        // The score is also stored on the question before it is posted.
                        question.setOnceTimeScore(score);

                        // Only these types receive code 888. For any other type, msg.what keeps
                        // its default of 0.
                        if (type.equals("StuDoWork")) {
                            msg.what = 888;
                        } else if (type.equals("Exercise") || type.equals("reDone")) {

                            msg.what = 888;
                        }
                        // After onDestrory, the result is not posted.
                        if (!isDestory) {
                            handler.sendMessage(msg);
                        }

                    }
                }
            }

            // SDK errors are passed to handleMessage as HOMEWORK_ERROR_TYPE1, with the SDKError in
            // obj.
            @Override
            public void onError(IOralEvalSDK sdk, SDKError error, IOralEvalSDK.OfflineSDKError offlineSDKError) {

                Message msg = new Message();
                msg.obj = error;
                msg.what = Values.HOMEWORK_ERROR_TYPE1;
                handler.sendMessage(msg);
            }
        }));
    }


    /**
     * Picks the result text by score range: exactly 0, 1 to 59, 60 to 79, 80 to 99, and exactly
     * 100. Scores above 100 give an empty string.
     */
    private String result(int score) {
        String st = "";
        if (score == 0) {
            st = "没有声音";
        } else if (score > 0 && score < 60) {
            st = "不要灰心";
        } else if (score < 80) {
            st = "还不错哦！";
        } else if (score < 100) {
            st = "太棒了";
        } else if (score == 100) {
            st = "完美！";
        }
        return st;
    }

    /**
     * Keeps each sentence's recording, score and time, and the question's average score i with
     * the sentences' total time; a score of 60 or more is right.
     */
    private void submit(int i) {
        // The per-sentence times are summed into the question total, so every slot's time must be
        // an integer string; after a complete pass, message 888 has set one for each sentence. For
        // example, times 5, 7 and 6 give 18.
        int time = 0;
        for (int j = 0; j < myList.size(); j++) {
            MyVoice myVoice = myVoiceList.get(j);
            time += Integer.parseInt(myVoice.getM2Time());
            // Each sentence is saved with its own recording, score and time, and counts as right
            // when its score is 60 or more.
            HomeworkEntity sentence = HomeworkEntity.getNullHomeBean(myList.get(j));
            sentence.setHomeworkBean(myVoice.getUrl(), myVoice.getScore(), myVoice.getM2Time(), myVoice.getScore() >= 60 ? 1 : 0, "0");
            sentence.setQuestionModel(question.getQuestionModel());
            DataBaseUtil.insertQuestionBean(getContext(), sentence);
        }
        // The question summary has no recording URL. It keeps the average passed in as i, the
        // summed time, and the same 60 threshold.
        localHomeworkBean = HomeworkEntity.getNullHomeBean(question);
        localHomeworkBean.setHomeworkBean("", i, "" + time, i >= 60 ? 1 : 0, "0");
        localHomeworkBean.setQuestionModel(question.getQuestionModel());
        DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);
    }

    /**
     * Replays the student's recordings one after another, using the "1" type in myVoiceList as a
     * cursor. Completion, error and an empty URL each move the cursor on and call this again,
     * until the last slot ends the chain and the cursor returns to the first slot.
     */
    private void playMyVoice() {
        String myMp3Url = "";
        if (myVoiceList != null) {
            for (int i = 0; i < myVoiceList.size(); i++) {
                // The first slot marked "1" is the one to play. If none is marked, the URL stays
                // empty and the empty-URL path below is taken.
                if ("1".equals(myVoiceList.get(i).getType())) {
                    myMp3Url = myVoiceList.get(i).getUrl();
                    break;
                }
            }
            if (!StringUtils.isEmpty(myMp3Url)) {

                QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), myMp3Url);
                MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer m) {
                        // When isStay() is false, playback starts and a download of the same
                        // recording is begun; otherwise the player is stopped.
                        if (!isStay()) {
                            m.start();
                            for (int i = 0; i < myVoiceList.size(); i++) {
                                if ("1".equals(myVoiceList.get(i).getType())) {
                                    String doalUrl = myVoiceList.get(i).getUrl();
                                    MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), doalUrl);
                                    break;
                                }
                            }
                        } else {
                            m.stop();
                        }
                    }
                });
                // Unmarks the slot just played and marks the next one. Reaching the last slot
                // clears reDoneMyVoice, which ends the chain.
                MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer m) {

                        int thisPosition = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {
                            if ("1".equals(myVoiceList.get(i).getType())) {
                                thisPosition = i;
                                myVoiceList.get(i).setType("0");
                                if (thisPosition == (myVoiceList.size() - 1)) {
                                    reDoneMyVoice = false;
                                }
                                break;
                            }
                        }
                        if (thisPosition + 1 < myVoiceList.size()) {
                            myVoiceList.get(thisPosition + 1).setType("1");
                        }
                        MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                        // While reDoneMyVoice is true the next slot plays; otherwise the cursor
                        // goes back to the first slot and the replay button is reset.
                        if (reDoneMyVoice) {
                            playMyVoice();
                        } else {
                            myVoiceList.get(0).setType("1");
                            reDoneMyVoice = true;
                            m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                            myvoicePosition = 0;
                        }
                    }
                });

                // A failed recording is skipped the same way as a finished one, so one bad file
                // does not stop the rest.
                MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        int thisPosition = 0;
                        for (int i = 0; i < myVoiceList.size(); i++) {
                            if ("1".equals(myVoiceList.get(i).getType())) {
                                thisPosition = i;
                                myVoiceList.get(i).setType("0");
                                if (thisPosition == (myVoiceList.size() - 1)) {
                                    reDoneMyVoice = false;
                                }
                                break;
                            }
                        }
                        if (thisPosition + 1 < myVoiceList.size()) {
                            myVoiceList.get(thisPosition + 1).setType("1");
                        }
                        MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                        if (reDoneMyVoice) {
                            playMyVoice();
                        } else {
                            myVoiceList.get(0).setType("1");
                            reDoneMyVoice = true;
                            m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                            myvoicePosition = 0;
                        }


                        return false;
                    }
                });
            } else {
                // A slot with no URL is announced with a toast and skipped, and the chain moves on
                // exactly as after playback.
                Toast.makeText(context, "此段声音保存失败，请重新录制！", Toast.LENGTH_SHORT).show();
                int thisPosition = 0;
                for (int i = 0; i < myVoiceList.size(); i++) {
                    if ("1".equals(myVoiceList.get(i).getType())) {
                        thisPosition = i;
                        myVoiceList.get(i).setType("0");
                        if (thisPosition == (myVoiceList.size() - 1)) {
                            reDoneMyVoice = false;
                        }
                        break;
                    }
                }
                if (thisPosition + 1 < myVoiceList.size()) {
                    myVoiceList.get(thisPosition + 1).setType("1");
                }
                MediaPlayerUtil.getInstance().setOnCompletionListener(null);
                if (reDoneMyVoice) {
                    playMyVoice();
                } else {
                    myVoiceList.get(0).setType("1");
                    reDoneMyVoice = true;
                    m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
                    myvoicePosition = 0;
                }

            }
        }
    }

    private void submitReDone(String bool) {

    }

    /**
     * Stops any prompt or recording, shows the help dialog, and saves the flag that stops the
     * constructor and onPageChange from showing it again. Any exception while building or showing
     * the dialog is swallowed, and in that case the flag is not saved.
     */
    private void help() {
        setRecordButtonState();
        HelpDialog.DialogListener sdl = new HelpDialog.DialogListener() {

            @Override
            public void getText(int text, int type) {
            }
        };
        try {
            Dialog dialog = new HelpDialog(mActivity, sdl, R.style.auth_dialog, "");
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.show();
                SharedPreferencesUtil.saveM1M2(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops replay and, outside the viewing modes, ends any running recording, with the same
     * isStay() rule for cancelling as onPageChange.
     */
    @Override
    public void onState(boolean b) {
        /**
         * 停止播放M2我的录音*/
        m2_iv_myvoice.setBackgroundResource(R.drawable.replay_default);
        myvoicePosition = 0;

        if (!type.equals("StuDetails") && !type.equals("TeaDetail")) {
            if (!isStay()) {
                evaluateCancel = true;
            } else {
                evaluateCancel = false;
            }

            setRecordButtonState();
        }
    }

    /**
     * Shows the saving dialog only if none exists. dialog stays set until disMissDialog clears it,
     * so repeated calls do not stack dialogs.
     */
    private void Loading() {
        if (dialog == null) {
            dialog = new MyProgressDialog(mActivity, "保存记录中...");
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * Clears the reference only after a dialog that is showing has been dismissed. Exceptions
     * during dismissal are printed, not thrown.
     */
    private void disMissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * volatile, so that a write here is seen by callbacks running on other threads.
     */
    volatile boolean isDestory = false;

    /**
     * Marks the holder destroyed so callbacks stop posting, and cancels the timer. The SDK is
     * stopped and its callback removed only if a countdown was ever created, that is, only if a
     * recording was started.
     */
    @Override
    public void onDestrory() {
        super.onDestrory();
        isDestory = true;
        timer.cancel();
        if (countDownTask != null) {
            countDownTask.cancel();
            voiceEvaluate.stopIOralEvalSDK();
            voiceEvaluate.setCallback(null);
        }
    }


    /**
     * Draws one row per sentence of myList. The row's text comes from the sentence, and its score
     * badge from the myVoiceList entry at the same position.
     */
    class ContentAdapter extends S_ListItemAdapter<Question> {

        public ContentAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses a row's Holder through the view tag, so the views are looked up only when a row
         * is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m2_item, null);
                holder.m2_tv_content = convertView.findViewById(R.id.m2_tv_content);
                holder.m2_tv_title = convertView.findViewById(R.id.m2_tv_title);
                holder.m2_tv_score = convertView.findViewById(R.id.m2_tv_score);
                holder.m2_ll_score = convertView.findViewById(R.id.m2_ll_score);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Question bean = myList.get(position);
            // Text without a colon has no speaker label and is shown whole.
            if (!bean.getQuestionContent().contains(":")) {
                holder.m2_tv_title.setVisibility(View.GONE);
                holder.m2_tv_content.setText(bean.getQuestionContent());
            } else {
                String mNameString = bean.getQuestionContent().substring(0, bean.getQuestionContent().indexOf(":"));

                char temName1 = mNameString.charAt(0);

                // If the label has no space, indexOf gives -1 and the second check falls back to
                // the first character. "Ann: Hi" gives the title 【Ann】 and the content " Hi". A
                // label that starts with a lowercase letter, such as "at noon", leaves the whole
                // line as plain text.
                char temName2 = mNameString.charAt(mNameString.indexOf(" ") + 1);
                if (Character.isLowerCase(temName1) || Character.isLowerCase(temName2)) {
                    holder.m2_tv_title.setVisibility(View.GONE);
                    holder.m2_tv_content.setText(bean.getQuestionContent());
                } else {
                    holder.m2_tv_title.setVisibility(View.VISIBLE);
                    holder.m2_tv_title.setText("【" + bean.getQuestionContent().substring(0, bean.getQuestionContent().indexOf(":")) + "】");

                    holder.m2_tv_content.setVisibility(View.VISIBLE);
                    holder.m2_tv_content.setText(bean.getQuestionContent().substring(bean.getQuestionContent().indexOf(":") + 1));
                }
            }
            // The current sentence, marked "1", is drawn in orange, and all others in gray.
            if ("1".equals(bean.getType())) {
                holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            } else {
                holder.m2_tv_content.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
            }
            // The badge is red under 60 and green otherwise, and it is shown only when the
            // sentence has a recording URL.
            if (myVoiceList != null) {
                MyVoice myVoice = myVoiceList.get(position);
                if (!StringUtils.isEmpty(myVoice.getScore() + "")) {
                    if (myVoice.getScore() < 60) {
                        holder.m2_ll_score.setBackgroundResource(R.drawable.s_m2_red);
                    } else {
                        holder.m2_ll_score.setBackgroundResource(R.drawable.s_m2_green);
                    }
                    if (!StringUtils.isEmpty(myVoice.getUrl())) {
                        holder.m2_ll_score.setVisibility(View.VISIBLE);
                        holder.m2_tv_score.setText("" + myVoice.getScore());
                    } else {
                        holder.m2_ll_score.setVisibility(View.GONE);
                    }
                }


            } else {
                holder.m2_ll_score.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Caches the row's views, stored on the row through setTag.
         */
        class Holder {
            private TextView m2_tv_content, m2_tv_title
                    , m2_tv_score;
            private LinearLayout m2_ll_score;
        }
    }
}
