/*
 * Renders a question in which each slot in an input grid is filled by tapping a numbered row of
 * small questions, and records the answers. Taps on the list (ContentAdapter) go to updateAdapter,
 * which writes the row's number into the active slot and moves focus to the next slot. Taps on the
 * grid (InputAdapter) go to updateInputAdapter, which changes which slot is active. In "StuDoWork"
 * mode every fill updates the upload and local-record lists, which share slot indices with
 * inputList, and saves them to the database. The detail and review modes prefill the slots, block
 * taps and show a result panel.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.M9_InputBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: M9大题型
 */
public class QuesType9Holder extends QuesBaseHolder implements View.OnClickListener {

    private ImageView voiceBtn;

    private boolean canDo = true;

    private ListView listView;
    private GridView m9_gv_input;
    /**
     * The flat list of small questions shown as rows. A row's type is "1" only for the last tapped
     * row, and "0" otherwise.
     */
    private List<Question> myList = new ArrayList<Question>();
    /**
     * One answer slot per small question, in myList order. The slot whose type is "1" is the one
     * the next tapped row fills.
     */
    private List<M9_InputBean> inputList = null;
    private TextView title;

    /**
     * The expected answer for each slot, taken from the first blank answer of the matching small
     * question.
     */
    private String[] realAnswer;

    private PercentRelativeLayout relativeLayout_result;//结果面板
    private ImageView item_homework_score_type4_succeed;//答对答错图片显示
    private TextView item_homework_score_type4_score_text;//答题分数
    private InputAdapter inputAdapter;
    private ContentAdapter contentAdapter;

    private Question question;
    private String type;
    private Activity mActivity;

    /**
     * The passed flat list replaces the default empty myList before initView reads it. The
     * DateDiff start time begins timing the first answer.
     */
    public QuesType9Holder(Context context, Question question, int position, int maxPagessize, String type, List<Question> flatQuestionList, Activity activity) {
        super(context, question, position, activity);
        this.question = question;
        this.type = type;
        this.myList = flatQuestionList;
        this.mActivity = activity;
        initView();
        DateDiff.setStartTime();
    }

    private void initView() {
        setContainer(inflater.inflate(R.layout.s_item_holder9, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);

        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        setPlayVoice(voiceBtn);
        if (StringUtils.isEmpty(question.getMp3Url())) {
            voiceBtn.setVisibility(View.GONE);
        } else {
            voiceBtn.setVisibility(View.VISIBLE);
        }

        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);//结果面板
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);//答对答错图片显示
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);//答题分数
        // Clears every row highlight so no row looks selected before the first tap.
        for (int j = 0; j < myList.size(); j++) {
            myList.get(j).setType("0");
        }
        title.setText(question.getQuestionTitle());
        listView = (ListView) getContainer().findViewById(R.id.m9_lv);
        m9_gv_input = (GridView) getContainer().findViewById(R.id.m9_gv_input);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) m9_gv_input.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;
        // At most seven grid columns, each an eighth of the screen width. Example: a 1080 px
        // screen with 5 slots gives 1080/8 = 135, so 675 px and 5 columns. With 10 slots it gives
        // 945 px and 7 columns, and the grid wraps to a second row. The division happens before
        // the multiplication, so any remainder is dropped.
        int my = 7;
        if (myList.size() <= 7) {
            my = myList.size();
        }
        linearParams.width = mWidth / 8 * my;
        m9_gv_input.setLayoutParams(linearParams);
        m9_gv_input.setNumColumns(my);//设置列
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        contentAdapter = new ContentAdapter(context);
        listView.setAdapter(contentAdapter);
        contentAdapter.setList(myList);

        inputAdapter = new InputAdapter(context);
        m9_gv_input.setAdapter(inputAdapter);

        createGridview();
    }

    /**
     * Builds one slot per small question, loads the expected answers, and then sets up the slots,
     * records and result panel according to the mode in type.
     */
    private void createGridview() {
        this.inputList = new ArrayList<M9_InputBean>();

        realAnswer = new String[myList.size()];
        for (int i = 0; i < myList.size(); i++) {
            M9_InputBean bean = new M9_InputBean();
            bean.setName("");
            bean.setRealAnswer("");
            bean.setSort(myList.get(i).getSort());
            bean.setId(myList.get(i).getQuestionID());
            bean.setIsRight(0);
            // Only the first slot starts active, so the first tapped row fills slot 0.
            if (i == 0) {
                bean.setType("1");
            } else {
                bean.setType("0");
            }
            this.inputList.add(bean);
        }
        // Each small question must have at least one blank answer, or get(0) throws.
        for (int j = 0; j < myList.size(); j++) {
            realAnswer[j] = myList.get(j).getBlankAnswer().get(0).getAnswer();
        }

        for (int p = 0; p < realAnswer.length; p++) {
            inputList.get(p).setRealAnswer(realAnswer[p] + "");
            inputList.get(p).setId(myList.get(p).getQuestionID());
        }

        // In these modes the saved student answers prefill the slots. The question counts as done
        // unless some small question has no answer.
        if ("StuDoWork".equals(type) || "StuDetails".equals(type) || "TeaDetail".equals(type)) {
            question.setDone(true);
            for (int j = 0; j < inputList.size(); j++) {
                // Assumes getSmallQuestions() has the same count and order as myList, because the
                // same index j is used for both.
                Question minQuestion = question.getSmallQuestions().get(j);
                if (myList.get(j).getStuAnswer() != null) {
                    inputList.get(j).setName(myList.get(j).getStuAnswer().getAnswer());
                    String myAnswer = myList.get(j).getStuAnswer().getAnswer();
                    minQuestion.getStuAnswer().setAnswer(myAnswer);
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(minQuestion);//给我答案的情况
                    // The upload and local-record lists receive one entry per slot, in slot order,
                    // because updateAdapter later looks them up by slot index.
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    HomeworkEntity homeworkBean = new HomeworkEntity(minQuestion.getQuestionID(),
                            minQuestion.getParentID(),
                            myAnswer,
                            minQuestion.getStuAnswer().getStuScore(),
                            minQuestion.getStuAnswer().getSpendTime(),
                            minQuestion.getStuAnswer().getIsRight(),
                            minQuestion.getStuAnswer().getAnswerDate(), "0");
                    localHomeworkBeanList.add(homeworkBean); //刷新本地缓存list
                } else {
                    UploadHomeworkBean uploadHomeworkBeanK = UploadHomeworkBean.getNullUploadHomeworkBean(minQuestion);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBeanK);
                    HomeworkEntity homeworkBean = new HomeworkEntity(minQuestion.getQuestionID(),
                            minQuestion.getParentID(),
                            null,
                            0,
                            0,
                            0,
                            DateDiff.getCurrentTime(), "0");
                    localHomeworkBeanList.add(homeworkBean); //刷新本地缓存list
                    question.setDone(false);
                }
            }
            inputAdapter.setList(inputList);
        }
        // Practice and redo modes hide the result panel and show empty slots.
        if ("reDone".equals(type)||"Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            inputAdapter.setList(inputList);
        }
        // The review mode shows only the error rate of the first small question, in red, with the
        // crying icon.
        if ("hightWrongLook".equals(type)) {
            inputAdapter.setList(inputList);
            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            item_homework_score_type4_score_text.setTextColor(Color.rgb(0xdd, 0x61, 0x47));
            relativeLayout_result.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append("<font color=red>错误率: </font>");
            sb.append("<font color=red>" + question.getSmallQuestions().get(0).getWrongRate() + "% </font>");
            item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
        }
        // Right or wrong comes from the parent question's answer, not from the slots. A missing
        // answer counts as wrong.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            int isRight = 0;
                if (question.getStuAnswer() == null) {
                    isRight = 0;
                } else {
                    if (question.getStuAnswer().getIsRight() == 1) {
                        isRight = 1;
                    } else {
                        isRight = 0;
                    }
                }
            if (isRight == 0) {
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                // Each expected answer is green when the student's slot matches it and red
                // otherwise. Example: expected {"2","1"} and slots {"2","3"} give a green 2 and a
                // red 1.
                for (int m = 0; m < realAnswer.length; m++) {
                    if (inputList.get(m).getName().equals(realAnswer[m] + "")) {
                        sb.append("<font color=#64A935>" + realAnswer[m] + " </font>");
                    } else {
                        sb.append("<font color=#DD6147>" + realAnswer[m] + " </font>");
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            } else {
                item_homework_score_type4_score_text.setText("恭喜你,答对了");
                item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
            }
            relativeLayout_result.setVisibility(View.VISIBLE);
            inputAdapter.setList(inputList);
        }
    }

    /**
     * Reports whether every slot has been filled, as tracked by question.isDone().
     */
    @Override
    public boolean onResult() {
        boolean accomplish = true;
        if (!question.isDone()) {
            accomplish = false;
        }
        return accomplish;
    }

    /**
     * @param position 被选中的内容项位置
     */
    private void updateAdapter(int position) {
        // Highlights the tapped row. The row's 1-based number then becomes the answer in the
        // active slot.
        for (int j = 0; j < myList.size(); j++) {
            if (j == position) {
                myList.get(j).setType("1");
            } else {
                myList.get(j).setType("0");
            }
        }
        contentAdapter.setList(myList);

        // closePos records which slot was just filled, so that the matching upload and local
        // entries can be updated below.
        int closePos = 0;
        int sortInt = position + 1;

        // Example: with 3 slots, slot 2 active and a tap on row 0, slot 2 gets "1" and is compared
        // with its expected answer as a string. Focus then wraps around to slot 0.
        for (int i = 0; i < inputList.size(); i++) {
            if ("1".equals(inputList.get(i).getType())) {
                inputList.get(i).setType("0");
                closePos = i;
                inputList.get(i).setName(sortInt + "");
                inputList.get(i).setStuAnswer(sortInt+"");
                if ((sortInt + "").equals(inputList.get(i).getRealAnswer())) {
                    inputList.get(i).setIsRight(1);
                } else {
                    inputList.get(i).setIsRight(0);
                }
                // After the last slot, focus wraps to the first slot instead of running off the
                // end.
                if (i + 1 == inputList.size()) {
                    inputList.get(0).setType("1");
                } else {
                    inputList.get(i + 1).setType("1");
                }
                break;
            }
        }

        // Only real homework saves answers. The upload entry gets the minutes since the last fill,
        // while the local record adds them to its stored time.
        if ("StuDoWork".equals(type)) {
            UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(closePos);
            HomeworkEntity localHomeworkBean = localHomeworkBeanList.get(closePos);
            M9_InputBean inputBean = inputList.get(closePos);
            uploadHomeworkBean.setUploadHomeworkBean(inputBean.getStuAnswer(), 0, DateDiff.getMinutes(), inputBean.getIsRight());
            // getSpendTime() must hold text that parses as a float, or parseFloat throws.
            localHomeworkBean.setHomeworkBean(inputBean.getStuAnswer(), 0, Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), inputBean.getIsRight(), "0");
            // Restarts the timer so the next fill counts only its own minutes.
            DateDiff.setStartTime();
            // Writes the whole local list each time, not just the changed entry.
            DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);//insert
            inputAdapter.setList(inputList);
            question.setDone(true);
            // The question is marked done first and then reset as soon as any slot is found empty.
            for (int my = 0; my < myList.size(); my++) {
                if (StringUtils.isEmpty(inputList.get(my).getName())) {
                    question.setDone(false);
                    return;
                }
            }
            return;
        }

    }

    /**
     * Makes the tapped slot the only active one, so the next row tap fills it, and may overwrite
     * an answer it already holds.
     */
    private void updateInputAdapter(int position) {
        for (int j = 0; j < inputList.size(); j++) {
            if (j == position) {
                inputList.get(j).setType("1");
            } else {
                inputList.get(j).setType("0");
            }
        }
        inputAdapter.setList(inputList);
    }

    /**
     * Draws the answer slots. The active slot has an orange outline and the others a blue one.
     */
    class InputAdapter extends S_ListItemAdapter<M9_InputBean> {

        public InputAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder myHolder;
            if (convertView == null) {
                myHolder = new Holder();
                convertView = View.inflate(context, R.layout.s_m9_input_item, null);
                myHolder.m9_input_tv = (TextView) convertView.findViewById(R.id.m9_input_tv);
                myHolder.m9_input_ll = (LinearLayout) convertView.findViewById(R.id.m9_input_ll);
                convertView.setTag(myHolder);
            } else {
                myHolder = (Holder) convertView.getTag();
            }
            // myList here is the list inherited from S_ListItemAdapter, not the holder's field,
            // since it yields M9_InputBean. It is the inputList passed through setList.
            M9_InputBean bean = myList.get(position);
            myHolder.m9_input_tv.setText(bean.getName());
            if ("1".equals(bean.getType())) {
                myHolder.m9_input_ll.setBackgroundResource(R.drawable.s_orange_stoke);
            }
            if (bean.getType().equals("0")) {
                myHolder.m9_input_ll.setBackgroundResource(R.drawable.s_blue_stoke);
            }
            myHolder.m9_input_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail and review modes only display answers, so slot taps are ignored
                    // there.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
                        updateInputAdapter(position);
                    }
                }
            });

            return convertView;
        }

        class Holder {
            private TextView m9_input_tv;
            private LinearLayout m9_input_ll;
        }
    }


    /**
     * Draws one numbered row per small question. The selected row gets the pressed background and
     * orange text.
     */
    class ContentAdapter extends S_ListItemAdapter<Question> {

        public ContentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder myHolder;
            if (convertView == null) {
                myHolder = new Holder();
                convertView = View.inflate(context, R.layout.s_m9_content_item, null);
                myHolder.m9_tv_sort = (TextView) convertView.findViewById(R.id.m9_tv_sort);
                myHolder.m9_tv_content = (TextView) convertView.findViewById(R.id.m9_tv_content);
                myHolder.m9_ll = (LinearLayout) convertView.findViewById(R.id.m9_ll);
                myHolder.m9_sort_ll = (LinearLayout) convertView.findViewById(R.id.m9_sort_ll);
                convertView.setTag(myHolder);
            } else {
                myHolder = (Holder) convertView.getTag();
            }
            Question bean = myList.get(position);
            StringUtils.setTextSHPYFace(myHolder.m9_tv_content,bean.getQuestionContent(),question.getQuestionModel(),context);
            // The displayed number is position + 1, which is the same value updateAdapter writes
            // into the active slot.
            myHolder.m9_tv_sort.setText((position + 1) + "");

            if ("0".equals(bean.getType())) {
                myHolder.m9_sort_ll.setBackgroundResource(R.drawable.s_m9_sort_bg);
                myHolder.m9_tv_sort.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                myHolder.m9_tv_content.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
            } else {
                myHolder.m9_sort_ll.setBackgroundResource(R.drawable.s_m9_sort_press_bg);
                myHolder.m9_tv_sort.setTextColor(context.getResources().getColor(R.color.s_white));
                myHolder.m9_tv_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
            }
            myHolder.m9_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same display-only modes ignore row taps. In all other modes a tap fills
                    // the active slot.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type) && canDo) {
                        updateAdapter(position);

                    }
                }
            });
            return convertView;
        }

        class Holder {
            private TextView m9_tv_sort;
            private TextView m9_tv_content;
            private LinearLayout m9_ll;
            private LinearLayout m9_sort_ll;
        }
    }

}
