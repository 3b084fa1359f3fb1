/*
 * Shows a picture-matching question: a grid of numbered images and a grid of answer slots, one
 * slot per sub-question, with stored answers and results taken from the question beans. The
 * constructor builds the views, and createGridview turns the sub-questions into the slot list
 * inputList. It then uses the mode string in type to prepare upload and local records, or to
 * render a graded result. Tapping a slot makes it the active one. Tapping an image writes that
 * image's number into the active slot and moves the active flag on. Work mode grades, times and
 * saves each slot at once, while redo and exercise modes grade the whole set when every slot is
 * filled. Review modes ignore taps.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.M16_InputBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 给图选词
 */
public class QuesType16Holder extends QuesBaseHolder implements View.OnClickListener {

    private TextView title;
    private GridView m16_gv_image;
    private ImageAdapter imageAdapter;
    private InputAdapter inputAdapter;
    private GridView m16_gv_input;
    private PercentRelativeLayout relativeLayout_result;//批改
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text;
    /**
     * Cleared once a redo or exercise attempt has been graded; the image click handler checks it,
     * so after grading further image taps are ignored and the set is graded only once.
     */
    private boolean reDone = true; //是否可以重做
    /**
     * Answer, correctness flag (1 right, 0 wrong) and score of the most recently graded slot in
     * work mode; updateAdapter sets them and then copies them into that slot's upload bean and
     * local record.
     */
    private String StuAnswer = "";
    private int IsRight;
    private int Score;
    /**
     * Mode string compared against StuDoWork, reDone, Exercise, StuDetails and TeaDetail to decide
     * how the slots are set up, whether taps are handled and how answers are graded.
     */
    private String type;
    private Question question;
    /**
     * Sub-questions in display order: index i is image number i + 1 and pairs with slot i in
     * inputList; each one's type flag is "1" only for the image tapped last.
     */
    private List<Question> myList;
    /**
     * Answer slots built by createGridview, one per sub-question in the same order. sort holds the
     * chosen image number as text ("" while empty), realAnswer the expected one, and type "1"
     * marks the slot the next image tap fills.
     */
    private List<M16_InputBean> inputList = null;

    public QuesType16Holder(Context context, Question question, int position, int fileSize, String type, List<Question> myList, Activity activity) {
        super(context, question, position, activity);
        this.question = question;
        this.type = type;
        this.myList = myList;
        // Views are built before DateDiff.setStartTime(), so the time for the first answer is
        // counted from the moment the holder is ready.
        initView();
        DateDiff.setStartTime();
    }

    private void initView() {
        // Inflated without a parent; the holder keeps it as its container and all views below are
        // looked up inside it.
        setContainer(inflater.inflate(R.layout.s_holder16, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        m16_gv_image = (GridView) getContainer().findViewById(R.id.m16_gv_image);
        m16_gv_input = (GridView) getContainer().findViewById(R.id.m16_gv_input);
        //显示标题
        title.setText(question.getQuestionTitle());
        // Every sub-question starts with flag "0", so no image is marked as tapped when the
        // question opens.
        for (int i = 0; i < myList.size(); i++) {
            myList.get(i).setType("0");//0：常态   1：激活状态
        }
        TextView tvQuesContent = (TextView) getContainer().findViewById(R.id.question_content);
        StringUtils.setTextSHPYFace(tvQuesContent, question.getQuestionContent(), question.getQuestionModel(), context);
        // Long question text scrolls inside its own view instead of growing the layout.
        tvQuesContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        m16_gv_input.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m16_gv_image.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imageAdapter = new ImageAdapter(context);
        m16_gv_image.setAdapter(imageAdapter);
        imageAdapter.setList(myList);
        // Markup tags are stripped before measuring, so "<py>ab</py>" counts as 2 characters. A
        // single item longer than 20 characters switches the whole slot grid to one column;
        // otherwise the layout's own column count stands. This must happen before createGridview,
        // because InputAdapter chooses its item layout from the column count.
        for (int i = 0; i < myList.size(); i++) {
            String content = myList.get(i).getQuestionContent().replaceAll("<py>", "")
                    .replaceAll("</py>", "").replaceAll("<fs>", "").replaceAll("</fs>", "");
            if (content.length() > 20) {//单列显示
                m16_gv_input.setNumColumns(1);
                break;
            }
        }
        inputAdapter = new InputAdapter(context);
        m16_gv_input.setAdapter(inputAdapter);
        createGridview();
    }

    private void createGridview() {
        // Rebuilt from scratch on each call; slot i copies sub-question i's content and id,
        // starting with no answer.
        inputList = new ArrayList<M16_InputBean>();
        for (int i = 0; i < myList.size(); i++) {
            M16_InputBean bean = new M16_InputBean();
            bean.setSort("");
            bean.setRealAnswer("");
            bean.setContent(myList.get(i).getQuestionContent());
            bean.setQuestionId(myList.get(i).getQuestionID());
            // Review modes start with no active slot because taps are ignored there; other modes
            // make slot 0 active so the first image tap fills it.
            if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".endsWith(type)) {
                bean.setType("0");
            } else if (i == 0) {
                bean.setType("1");
            } else {
                bean.setType("0");
            }
            inputList.add(bean);
        }
        // Each slot's realAnswer ends up as the last blank answer of its sub-question, since the
        // inner loop overwrites it: blanks "2" then "3" leave "3", and a sub-question with no
        // blanks keeps "".
        for (int i = 0; i < myList.size(); i++) {
            for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                inputList.get(i).setRealAnswer(myList.get(i).getBlankAnswer().get(j).getAnswer());
            }
        }
        // Work mode adds exactly one upload bean and one local record per slot, in slot order, so
        // slot i's records sit at index i; updateAdapter reads them back by that index.
        // question.getSmallQuestions() is read with the same index as myList.
        if ("StuDoWork".equals(type)) {   //做作业
            relativeLayout_result.setVisibility(View.GONE);
            boolean isFinish = false;
            for (int i = 0; i < inputList.size(); i++) {
                Question minQuestion = question.getSmallQuestions().get(i);
                // With a stored answer, the slot shows it and the local record copies the
                // sub-question's stored answer, score, spend time, correctness, date and done
                // flag.
                if (myList.get(i).getStuAnswer() != null) {
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(minQuestion);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    inputList.get(i).setSort(myList.get(i).getStuAnswer().getAnswer());
                    HomeworkEntity smallHomeworkBean = new HomeworkEntity(
                            minQuestion.getQuestionID(),
                            minQuestion.getParentID(),
                            minQuestion.getStuAnswer().getAnswer(),
                            minQuestion.getStuAnswer().getStuScore(),
                            minQuestion.getStuAnswer().getSpendTime(),
                            minQuestion.getStuAnswer().getIsRight(),
                            minQuestion.getStuAnswer().getAnswerDate(),
                            minQuestion.getStuAnswer().getIsDone()
                    );
                    localHomeworkBeanList.add(smallHomeworkBean);
                } else {
                    // isFinish true means at least one slot is still unanswered. A blank record
                    // (no answer, zero score, time and correctness, current time) is still queued
                    // so that later slots keep their index.
                    isFinish = true;//没做完
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(minQuestion);

                    HomeworkEntity smallHomeworkBean = new HomeworkEntity(
                            minQuestion.getQuestionID(),
                            minQuestion.getParentID(),
                            null, 0, 0, 0, DateDiff.getCurrentTime(),"1");
                    localHomeworkBeanList.add(smallHomeworkBean);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                }
            }
            // The question counts as done, as reported by onResult, only when every sub-question
            // already had an answer on opening.
            if (!isFinish) {
                question.setDone(true);
            }
            inputAdapter.setList(inputList);
        }

        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            inputAdapter.setList(inputList);
        }

        // Review modes fill the slots from stored answers, where present, and always show the
        // result panel; slots without a stored answer keep "".
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            for (int i = 0; i < inputList.size(); i++) {
                if (myList.get(i).getStuAnswer() != null) {
                    inputList.get(i).setSort(myList.get(i).getStuAnswer().getAnswer());
                }
                relativeLayout_result.setVisibility(View.VISIBLE);
            }
            if (question.getStuAnswer() != null) {
                int mIsRight = question.getStuAnswer().getIsRight();
                // IsRight 0 on the whole question lists every expected answer after the heading.
                // An answer is green where the slot matches it and red where it differs, so slots
                // 2,1 against answers 2,3 give a green 2 and a red 3.
                if (mIsRight == 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                            if (!inputList.get(i).getSort().equals(myList.get(i).getBlankAnswer().get(j).getAnswer() + "")) {
                                //显示答案和选项的区别
                                if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                    sb.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(j).getAnswer())) + " </font>");
                                } else {
                                    sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                }
                            } else {
                                if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                    sb.append("<font color=#64A935>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(j).getAnswer())) + " </font>");
                                } else {
                                    sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                }
                            }
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    // Any non-zero IsRight counts as correct and shows the congratulation in green
                    // with the smiling icon.
                    item_homework_score_type4_score_text.setText("恭喜你,答对了");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                }
            } else {
                // With no stored answer for the whole question, every expected answer is listed in
                // red, whether or not its slot matches.
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                for (int i = 0; i < inputList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        if (!inputList.get(i).getSort().equals(myList.get(i).getBlankAnswer().get(j).getAnswer() + "")) {
                            //显示答案和选项的区别
                            if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                sb.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(j).getAnswer())) + " </font>");
                            } else {
                                sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                            }
                        } else {
                            if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                sb.append("<font color=#DD6147>" + QuestionUtil.getABCDEFG(Integer.valueOf(myList.get(i).getBlankAnswer().get(j).getAnswer())) + " </font>");
                            } else {
                                sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                            }
                        }
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }
            relativeLayout_result.setVisibility(View.VISIBLE);
            inputAdapter.setList(inputList);
        }
    }

    @Override
    public boolean onResult() {
        // True only once the done flag is set, which this holder does in work mode when no slot is
        // left empty.
        return question.isDone();
    }

    // 点击图片响应事件
    private void updateAdapter(int id, int position) {
        // id is the tapped image's index and position its 1-based number, which becomes the slot's
        // answer text; image id is flagged "1" and every other image "0".
        for (int i = 0; i < myList.size(); i++) {
            if (i == id) {
                myList.get(i).setType("1");
            } else {
                myList.get(i).setType("0");
            }
        }
        // Only the first slot flagged "1" is filled. It then loses the flag and the next slot gets
        // it, wrapping from the last slot back to slot 0. mPos keeps the 1-based index of the
        // filled slot and act keeps its expected answer.
        String act = "";
        int i = 0;
        int mPos = 0;
        for (i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getType())) {
                inputList.get(i).setSort(position + "");
                mPos = i + 1;
                act = inputList.get(i).getRealAnswer();
                inputList.get(i).setType("0");
                if (i + 1 == inputList.size()) {
                    inputList.get(0).setType("1");
                    // With one column, scrolling to i + 2 brings the slot after the new active one
                    // into view. With two columns a scroll happens only after the right-hand slot
                    // (odd i) is filled, moving to the next row; for example, filling slot 3
                    // scrolls to 4. Wrapping returns to the top.
                    if (m16_gv_input.getNumColumns() == 1 ||
                            m16_gv_input.getNumColumns() == 2) {
                        m16_gv_input.smoothScrollToPosition(0);
                    }
                } else {
                    inputList.get(i + 1).setType("1");
                    if (m16_gv_input.getNumColumns() == 1) {
                        m16_gv_input.smoothScrollToPosition(i + 2);
                    } else if (m16_gv_input.getNumColumns() == 2 && (i % 2) == 1) {
                        m16_gv_input.smoothScrollToPosition(i + 1);
                    }
                }
                break;
            }
        }

        // Work mode grades each slot as soon as it is filled, comparing the tapped number with the
        // expected one as text. A right answer earns an equal share of 100 by integer division: 3
        // sub-questions give 33 each, so a full set totals 99.
        if ("StuDoWork".equals(type)) {   //做作业
            UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(mPos - 1);
            if (act.equals(position + "")) {
                IsRight = 1;//做对
                StuAnswer = position + "";//学生答案
                Score = 100 / question.getMinQueCount();
            } else {
                IsRight = 0;//做错
                StuAnswer = position + "";//学生答案
                Score = 0;
            }
            uploadHomeworkBean.setUploadHomeworkBean(
                    StuAnswer,
                    Score,
                    DateDiff.getMinutes(),
                    IsRight);
            // The local record adds the minutes since the last timer reset to its earlier spend
            // time, and the timer then restarts, so each answer is timed from the previous one.
            HomeworkEntity homeworkBean = localHomeworkBeanList.get(mPos - 1);
            homeworkBean.setHomeworkBean(StuAnswer,
                    Score,
                    Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(),
                    IsRight, "0");
            DateDiff.setStartTime();
            // The updated record is written to the local database on every image tap, not only
            // when the whole set is complete.
            DataBaseUtil.insertQuestionBean(context, homeworkBean);
            //看做完没做完
            boolean isFinish = false;
            // isFinish again means an empty slot remains; done is set once no slot is empty and is
            // not cleared here.
            for (int j = 0; j < inputList.size(); j++) {
                if (StringUtils.isEmpty(inputList.get(j).getSort())) {
                    isFinish = true;//没做完
                }
            }
            if (!isFinish) {
                question.setDone(true);
            }
            inputAdapter.setList(inputList);
        }

        // Redo mode grades the whole set once every slot has an answer. It joins the slot answers
        // and the expected answers in order and compares the two strings, so "213" against "213"
        // is right. reDone is cleared, so later image taps are ignored.
        if ("reDone".equals(type)) {
            inputAdapter.setList(inputList);
            ArrayList<String> userList = new ArrayList<String>();
            for (int j = 0; j < inputList.size(); j++) {
                if (!StringUtils.isEmpty(inputList.get(j).getSort())) {
                    userList.add(inputList.get(j).getSort());
                }
            }
            if (userList.size() == inputList.size()) {
                relativeLayout_result.setVisibility(View.VISIBLE);
                String userAnswer = "";
                for (int j = 0; j < inputList.size(); j++) {
                    userAnswer = userAnswer + inputList.get(j).getSort();
                }
                String trueAnswer = "";
                for (int j = 0; j < inputList.size(); j++) {
                    trueAnswer = trueAnswer + inputList.get(j).getRealAnswer();
                }
                reDone = false;
                if (trueAnswer.equals(userAnswer)) {
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }
        }
        // Exercise mode grades like redo but shows the result here. Matching joined strings give
        // the smile and congratulation; otherwise each expected answer is shown, green where its
        // slot matches and red where it differs, always as numbers even for model S16.
        if ("Exercise".equals(type)) {
            inputAdapter.setList(inputList);
            String userAnswer = "";
            int filled = 0;
            for (int j = 0; j < inputList.size(); j++) {
                userAnswer = userAnswer + inputList.get(j).getSort();
                if (!StringUtils.isEmpty(inputList.get(j).getSort())) {
                    filled++;
                }
            }
            // Grading starts only when every slot holds an answer.
            if (filled == inputList.size()) {
                relativeLayout_result.setVisibility(View.VISIBLE);
                String mUserAnswer = "";
                for (int j = 0; j < inputList.size(); j++) {
                    mUserAnswer = mUserAnswer + inputList.get(j).getSort();
                }
                String trueAnswer = "";
                for (int j = 0; j < inputList.size(); j++) {
                    trueAnswer = trueAnswer + inputList.get(j).getRealAnswer();
                }
                reDone = false;
                if (trueAnswer.equals(mUserAnswer)) {
                    item_homework_score_type4_score_text.setText("恭喜你,答对了");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    for (int x = 0; x < inputList.size(); x++) {
                        for (int y = 0; y < myList.get(x).getBlankAnswer().size(); y++) {
                            if (!inputList.get(x).getSort().equals(myList.get(x).getBlankAnswer().get(y).getAnswer() + "")) {
                                //显示答案和选项的区别
                                sb.append("<font color=#DD6147>" + myList.get(x).getBlankAnswer().get(y).getAnswer() + " </font>");
                            } else {
                                sb.append("<font color=#64A935>" + myList.get(x).getBlankAnswer().get(y).getAnswer() + " </font>");
                            }
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                }
            }
        }
        if (!"StuDetails".equals(type) && "TeaDetail".equals(type)) {
        }

    }


    // 点击输入框响应事件
    private void updateInputAdapter(int position) {

        // Tapping a slot makes it the only one flagged "1", so the next image tap fills that slot
        // instead of the next one in order.
        for (int i = 0; i < inputList.size(); i++) {
            if (i == position) {
                inputList.get(i).setType("1");
            } else {
                inputList.get(i).setType("0");
            }
        }
        inputAdapter.setList(inputList);
    }

    private void submitReDone(String isTrue) {
    }

    /**
     * Image grid over the sub-questions, labelled from 1; a tap passes the image's index and its
     * 1-based number to updateAdapter.
     */
    class ImageAdapter extends S_ListItemAdapter<Question> {

        boolean[] mImageBooleans = new boolean[question.getSmallQuestions().size()];

        public ImageAdapter(Context context) {
            super(context);
        }

        class Holder {
            private TextView m8_tv;
            private SimpleDraweeView m8_image;
            private PercentLinearLayout m16_ll;
            private LinearLayout m16_alpha;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m16_image_item, null);
                holder.m8_tv = (TextView) convertView.findViewById(R.id.m16_tv_sort);
                holder.m8_image = (SimpleDraweeView) convertView.findViewById(R.id.m16_image);
                holder.m16_ll = (PercentLinearLayout) convertView.findViewById(R.id.m16_ll);
                holder.m16_alpha = (LinearLayout) convertView.findViewById(R.id.m16_alpha);
                // Set only when the view is inflated, so recycled views keep it; 100 out of 255
                // leaves the overlay partly see-through.
                holder.m16_alpha.getBackground().setAlpha(100);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Inside both adapters, myList resolves to the list inherited from S_ListItemAdapter,
            // which takes precedence over the holder's field of the same name; here setList filled
            // it from the sub-questions.
            Question bean = myList.get(position);
            ImageLoaderUtils.loadImg(holder.m8_image, mQuestion.getUnitID(), bean.getImgUrl());
            holder.m8_tv.setText((position + 1) + "");
            holder.m16_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Review modes ignore taps. Elsewhere a tap counts only while reDone is still
                    // true and DateDiff.getMinutes() returns more than zero.
                    if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {

                    } else {

                        if (reDone && DateDiff.getMinutes() > 0) {
                            updateAdapter(position, position + 1);
                        }
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Slot grid over inputList: each slot shows its chosen image beside the sub-question text,
     * with the active slot highlighted.
     */
    class InputAdapter extends S_ListItemAdapter<M16_InputBean> {
        String mTemString;

        public InputAdapter(Context context) {
            super(context);
        }

        class Holder {
            private TextView m16_input_sort;
            private TextView m16_input_content;
            private PercentLinearLayout m16_input_item_ll;
            private LinearLayout m16_input_sort_ll;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Records whether this call inflated the view, so the text watcher below is added once
            // per view.
            final boolean newView = convertView == null;
            if (convertView == null) {
                holder = new Holder();
                // Single-column grids use the wider item layout. A recycled view keeps the layout
                // it was inflated with, which stays right because the column count is fixed in
                // initView before the adapter is bound.
                if (m16_gv_input.getNumColumns() == 1) {
                    convertView = View.inflate(context, R.layout.s_m16_input_item_2, null);
                } else {
                    convertView = View.inflate(context, R.layout.s_m16_input_item, null);
                }
                holder.m16_input_sort = (TextView) convertView.findViewById(R.id.m16_input_sort);
                holder.m16_input_content = (TextView) convertView.findViewById(R.id.m16_input_content);
                holder.m16_input_sort_ll = (LinearLayout) convertView.findViewById(R.id.m16_input_sort_ll);
                holder.m16_input_item_ll = (PercentLinearLayout) convertView.findViewById(R.id.m16_input_item_ll);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Here myList is the inherited list of slots given to setList, not the holder's
            // sub-questions; the declared type M16_InputBean follows from that.
            M16_InputBean bean = myList.get(position);
            // For model S16 the stored number is shown as a letter via QuestionUtil.getABCDEFG; an
            // empty slot shows empty text in either case.
            if (question.getQuestionModel().equals("S16") && !StringUtils.isEmpty(bean.getSort())) {
                holder.m16_input_sort.setText(QuestionUtil.getABCDEFG(Integer.valueOf(bean.getSort())) + "");
            } else {
                holder.m16_input_sort.setText(bean.getSort() + "");
            }
            StringUtils.setTextSHPYFace(holder.m16_input_content, bean.getContent(), question.getQuestionModel(), context);
            final Holder finalHolder = holder;
            // A watcher is added only when the view is first created, so recycled views keep
            // a single watcher. The text scrolls once it passes four lines.
            if (newView) {
                holder.m16_input_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (finalHolder.m16_input_content.getLineCount() > 4) {
                            finalHolder.m16_input_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    }
                });
            }
            // Flag "0" draws an idle slot with a blue frame and grey text, while "1" draws the
            // active slot in orange.
            if ("0".equals(bean.getType())) {
                holder.m16_input_sort_ll.setBackgroundResource(R.drawable.s_blue_stoke);
                holder.m16_input_content.setTextColor(Color.rgb(92, 92, 92));
            } else {
                holder.m16_input_sort_ll.setBackgroundResource(R.drawable.s_orange_stoke);
                holder.m16_input_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            }
            holder.m16_input_item_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Slot taps are ignored in review modes; in other modes they move the active
                    // flag to this slot and redraw the grid.
                    if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {

                    } else {
                        updateInputAdapter(position);
                    }
                }
            });

            return convertView;
        }
    }

}
