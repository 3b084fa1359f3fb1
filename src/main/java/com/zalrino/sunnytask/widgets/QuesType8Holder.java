/*
 * Presents a matching question: a grid of numbered images, one per small question, and a row of
 * answer boxes, one per small question. Tapping a box selects it, and tapping an image writes that
 * image's 1-based number into the selected box. The constructor builds the views through initView
 * and createGridview, which fill inputList and realAnswer in the same index order as myList.
 * updateAdapter and updateInputAdapter then change inputList and refresh InputAdapter. The type
 * string picks the mode: student work saves each answer to the upload list, the local list and the
 * database, while the two detail modes show coloured correct answers and ignore taps.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.M8_InputBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

public class QuesType8Holder extends QuesBaseHolder implements View.OnClickListener {
    private int IsRight;
    private TextView title; //题目题干
    private TextView description_content;//描述性内容
    private GridView gvImage, gvInput; //输入框和答案选择框
    private String type;
    private int questionCout;//题型总数
    private ImageAdapter imageAdapter;
    private PercentLinearLayout description_layout_img;
    private InputAdapter inputAdapter;
    private Question question;
    private int position;
    private boolean canDo = true;
    private String StuAnswer = "";
    /**
     * Small questions, one per image and per answer box; an index here matches inputList,
     * realAnswer and, in student-work mode, the upload and local homework lists.
     */
    private List<Question> myList = new ArrayList<>();
    /**
     * One bean per box; type "1" marks the selected box that the next image tap fills, and "0"
     * marks all the others.
     */
    private List<M8_InputBean> inputList = null;
    private Activity mActivity;
    private TextView item_homework_score_type4_score_text;//打印答案
    private ImageView item_homework_score_type4_succeed; //结果
    private ImageView voiceBtn;
    private String realAnswer[]; //正确答案
    private PercentRelativeLayout relativeLayout_result;

    public QuesType8Holder(Context context, Question question, int position, int questionCout, String type, List<Question> list, Activity mActivity) {
        super(context, question, position, mActivity);
        this.question = question;
        // Stored 1-based.
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        this.myList = list;
        this.mActivity = mActivity;

        initView();
        // Starts the timer that updateAdapter reads as the time spent on the first answer.
        DateDiff.setStartTime();
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        setContainer(inflater.inflate(R.layout.s_item_holder8, null, false));
        //题干
        title = (TextView) getContainer().findViewById(R.id.description_view);
        //声音按钮
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        // Without audio the voice button is hidden and the description image block is stretched to
        // full width (-1 is MATCH_PARENT); removeRule exists only from API 17, so older devices
        // keep the RIGHT_OF rule.
        if (StringUtils.isEmpty(question.getMp3Url())) {
            voiceBtn.setVisibility(View.GONE);

            description_layout_img = (PercentLinearLayout) getContainer().findViewById(R.id.description_layout_img);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) description_layout_img.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            }
            layoutParams.width = -1;
            description_layout_img.setLayoutParams(layoutParams);

        } else {
            voiceBtn.setVisibility(View.VISIBLE);
        }
        description_content = (TextView) getContainer().findViewById(R.id.description_content);
        description_content.setVisibility(View.VISIBLE);
        StringUtils.setTextSHPYFace(description_content, question.getQuestionContent(), question.getQuestionModel(), context);
        //多文本时设置滚动
        description_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);

        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        gvImage = (GridView) getContainer().findViewById(R.id.m8_gv_image);
        gvInput = (GridView) getContainer().findViewById(R.id.m8_gv_input);
        gvImage.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gvInput.setOverScrollMode(View.OVER_SCROLL_NEVER);
        imageAdapter = new ImageAdapter(context);
        gvImage.setAdapter(imageAdapter);
        inputAdapter = new InputAdapter(context);
        gvInput.setAdapter(inputAdapter);

        // Clears every image's marker so none starts marked; updateAdapter later sets "1" on the
        // tapped image.
        for (int i = 0; i < myList.size(); i++) {
            myList.get(i).setType("0");
        }

        //输入框的列数，最多6列
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gvInput.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int col = myList.size();
        int colCount = col > 6 ? 6 : col; //真正的Col数量，如果是大于6，则取6
        // Each column gets an eighth of the screen width, with the integer division done first,
        // e.g. a 1080 px screen with 4 small questions gives 135 * 4 = 540 px, and 9 small
        // questions are capped at 6 columns, giving 810 px.
        layoutParams.width = dm.widthPixels / 8 * colCount;
        gvInput.setLayoutParams(layoutParams);
        gvInput.setNumColumns(colCount);


        // Must run after both adapters and the result views are set up, because createGridview
        // fills inputAdapter and toggles the result panel.
        createGridview();

        title.setText(question.getQuestionTitle());
        imageAdapter.setList(myList);


        setPlayVoice(voiceBtn);

    }


    /**
     * Builds one input bean per small question, loads the correct answers, then prepares the boxes
     * for the current mode; only student-work, redo/exercise and detail modes pass inputList to
     * the input grid.
     */
    private void createGridview() {
        inputList = new ArrayList<>();
        realAnswer = new String[myList.size()];
        for (int i = 0; i < myList.size(); i++) {
            M8_InputBean inputBean = new M8_InputBean();
            inputBean.setName("");
            inputBean.setRealAnswer("");
            inputBean.setSort(myList.get(i).getSort());
            inputBean.setId(myList.get(i).getQuestionID());
            inputBean.setIsRight(0);

            // Review modes start with no box selected; otherwise box 0 is selected so that the
            // first image tap fills it.
            if ("StuDetails".equals(type) || "TeaDetail".equals(type) || "hightWrongLook".endsWith(type)) {
                inputBean.setType("0");
            } else {
                if (i == 0) {
                    inputBean.setType("1");
                } else {
                    inputBean.setType("0");
                }
            }

            inputList.add(inputBean);
        }

        //正确答案
        for (int i = 0; i < myList.size(); i++) {
            // Only the first blank answer of each small question counts as its correct answer.
            realAnswer[i] = myList.get(i).getBlankAnswer().get(0).getAnswer();
        }

        MyLog.i("排序后realAnswer=======" + realAnswer);

        for (int i = 0; i < inputList.size(); i++) {
            if ( i< realAnswer.length) {
                inputList.get(i).setRealAnswer("" + realAnswer[i]);
                inputList.get(i).setId(myList.get(i).getQuestionID());
            }
        }

        //做作业
        if ("StuDoWork".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            question.setDone(true);

            for (int i = 0; i < inputList.size(); i++) {
                Question minQuestion = question.getSmallQuestions().get(i);
                if (myList.get(i).getStuAnswer() != null) {
                    inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
                    String myRealAswer = myList.get(i).getStuAnswer().getAnswer();
                    minQuestion.getStuAnswer().setAnswer(myRealAswer);

                    //对每道题进行判断对错，并封装上传的数据
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(minQuestion);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    HomeworkEntity homeworkBean = new HomeworkEntity(
                            minQuestion.getQuestionID(), minQuestion.getParentID(),
                            myRealAswer, minQuestion.getStuAnswer().getStuScore(), minQuestion.getStuAnswer().getSpendTime(),
                            minQuestion.getStuAnswer().getIsRight(), minQuestion.getStuAnswer().getAnswerDate(),
                            "0");
                    localHomeworkBeanList.add(homeworkBean);
                } else {
                    // An unanswered small question still gets a placeholder entry stamped with the
                    // current time, which keeps both list sizes equal to the box count.
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(minQuestion);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    HomeworkEntity homeworkBean = new HomeworkEntity(
                            minQuestion.getQuestionID(), minQuestion.getParentID(),
                            null, 0, 0, 0, DateDiff.getCurrentTime(), "0");
                    localHomeworkBeanList.add(homeworkBean);
                    question.setDone(false);
                }
            }

            inputAdapter.setList(inputList);
        }

        //再做一次，练习模板
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            inputAdapter.setList(inputList);
        }

        //查看学生做作业情况和老师重点错误复查
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            for (int i = 0; i < inputList.size(); i++) {
                if (myList.get(i).getStuAnswer() != null) {
                    MyLog.i("answer============" + myList.get(i).getStuAnswer());
                    inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
                }
            }


            //设置成绩
            if (question.getStuAnswer() != null) {

                if (question.getStuAnswer().getIsRight() == 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    for (int j = 0; j < inputList.size(); j++) {
                        if (!inputList.get(j).getName().equals("" + realAnswer[j])) {
                            sb.append("<font color=#DD6147>" + realAnswer[j] + " </font>");
                        } else {
                            sb.append("<font color=#64A935>" + realAnswer[j] + " </font>");
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                } else {
                    // Any non-zero isRight counts as correct and shows the congratulation text
                    // instead of the answer list.
                    item_homework_score_type4_score_text.setText("恭喜你,答对了");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);

                }

            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                for (int j = 0; j < inputList.size(); j++) {
                    if (!inputList.get(j).getName().equals("" + realAnswer[j])) {
                        sb.append("<font color=#DD6147>" + realAnswer[j] + " </font>");
                    } else {
                        sb.append("<font color=#64A935>" + realAnswer[j] + " </font>");
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));

                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }

            relativeLayout_result.setVisibility(View.VISIBLE);
            inputAdapter.setList(inputList);
        }


        // Same count as colCount in initView: at most 6 columns, with extra boxes wrapping onto
        // new rows.
        gvInput.setNumColumns(myList.size() < 7 ? myList.size() : 6);
    }

    /**
     * Handles a tap on image posi: writes posi + 1 into the selected box, grades it against that
     * box's correct answer and moves the selection on. Example: with box 2 selected and correct
     * answer "3", tapping the third image (posi 2) writes "3", sets isRight to 1 and selects box
     * 3, or box 0 if box 2 was the last. If no box is selected, nothing is written and selectPosi
     * stays 0.
     */
    private void updateAdapter(int posi) {
        for (int i = 0; i < myList.size(); i++) {
            if (i == posi) {
                myList.get(i).setType("1");
            } else {
                myList.get(i).setType("0");
            }
        }

        int selectPosi = 0;
        int position = posi + 1;
        for (int i = 0; i < inputList.size(); i++) {
            if (("1").equals(inputList.get(i).getType())) {
                inputList.get(i).setType("0");
                selectPosi = i;
                inputList.get(i).setName("" + position);
                inputList.get(i).setStuAnswer("" + position);
                inputList.get(i).getRealAnswer();
                if (("" + position).equals(inputList.get(i).getRealAnswer())) {
                    inputList.get(i).setIsRight(1);
                } else {
                    inputList.get(i).setIsRight(0);
                }
                if ((i + 1) == inputList.size()) {
                    inputList.get(0).setType("1");
                } else {
                    inputList.get(i + 1).setType("1");
                }
                break;
            }
        }


        //做作业
        if ("StuDoWork".equals(type)) {

            // The upload bean gets only the minutes since the last timer reset, while the local
            // entity adds them to its stored spend time, so repeated answers to one box add up
            // locally; the timer is then reset so the next answer is timed on its own, and the
            // whole local list is saved each time.
            UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(selectPosi); //信息和时间

            HomeworkEntity localHomeworkBean = localHomeworkBeanList.get(selectPosi); // 信息和时间
            M8_InputBean inputBean = inputList.get(selectPosi); //判断对错和学生作答

            uploadHomeworkBean.setUploadHomeworkBean(inputBean.getStuAnswer(), 0, DateDiff.getMinutes(), inputBean.getIsRight());
            localHomeworkBean.setHomeworkBean(inputBean.getStuAnswer(), 0,
                    Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), inputBean.getIsRight(), "0");

            DateDiff.setStartTime();

            DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);

            inputAdapter.setList(inputList);

            // done becomes true once every box holds text; this loop never sets it back to false.
            boolean isRight = true;
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getName())) {
                    isRight = false;
                }
            }
            if (isRight) {
                question.setDone(true);
            }

            MyLog.i("StuAnswer=============" + StuAnswer);
        }
    }

    /**
     * Selects exactly one box by clearing all the others first, so the next image tap fills it; no
     * grading happens here.
     */
    private void updateInputAdapter(int position) {
        for (int i = 0; i < inputList.size(); i++) {
            inputList.get(i).setType("0");
        }
        inputList.get(position).setType("1");
        inputAdapter.setList(inputList);
    }

    @Override
    public boolean onResult() {
        // True only when the question's done flag is set, which student-work mode updates as
        // answers are loaded and entered.
        boolean isFinish = true;
        if (!question.isDone()) {
            isFinish = false;
        }
        return isFinish;
    }


    /**
     * Shows each small question's image with its 1-based number; outside the two detail modes,
     * tapping it scrolls the grid and calls updateAdapter with that position.
     */
    class ImageAdapter extends S_ListItemAdapter<Question> {
        boolean[] booleans;

        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m8_gv_image_item, null);

                holder.m8_tv = (TextView) convertView.findViewById(R.id.m8_tv_sort);
                holder.m8_image = (SimpleDraweeView) convertView.findViewById(R.id.m8_image);
                holder.m8_l1 = (PercentLinearLayout) convertView.findViewById(R.id.m8_l1);
                holder.m8_alpha = (LinearLayout) convertView.findViewById(R.id.m8_alpha);
                // Sets the overlay background to about 40% opacity (100 of 255), once for each
                // newly inflated view.
                holder.m8_alpha.getBackground().setAlpha(100);//0~255透明度值

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            Question bean = myList.get(position);
            ImageLoaderUtils.loadImg(holder.m8_image, mQuestion.getUnitID(), bean.getImgUrl());
            holder.m8_tv.setText((position + 1) + "");


            holder.m8_l1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                        // Scrolls two items past the tapped one so the next images come into view.
                        gvImage.smoothScrollToPosition(position + 2);
                        if (canDo) {
                            updateAdapter(position);
                        }
                    }
                }
            });

            return convertView;
        }

        class Holder {
            private TextView m8_tv;
            private SimpleDraweeView m8_image;
            private PercentLinearLayout m8_l1;
            private LinearLayout m8_alpha;

        }
    }

    /**
     * Draws each answer box with its text; the selected box (type "1") gets the orange stroke and
     * the others get the blue one. Both branches set a background because a recycled view keeps
     * the one it had before.
     */
    class InputAdapter extends S_ListItemAdapter<M8_InputBean> {

        public InputAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m8_input_item, null);

                holder.m8_input_tv = (TextView) convertView.findViewById(R.id.m8_input_tv);
                holder.m8_input_ll = (PercentLinearLayout) convertView.findViewById(R.id.m8_input_ll);
                holder.m8_ll = (PercentLinearLayout) convertView.findViewById(R.id.m8_ll);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            M8_InputBean bean = myList.get(position);
            holder.m8_input_tv.setText(bean.getName());
            if ("1".equals(bean.getType())) {
                holder.m8_input_ll.setBackgroundResource(R.drawable.s_orange_stoke);
            }
            if (bean.getType().equals("0")) {
                holder.m8_input_ll.setBackgroundResource(R.drawable.s_blue_stoke);
            }

            holder.m8_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A box tap only changes the selection, and it is ignored in the review modes.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
                        updateInputAdapter(position);
                    }
                }
            });


            return convertView;
        }

        class Holder {
            private TextView m8_input_tv;
            private PercentLinearLayout m8_input_ll;
            private PercentLinearLayout m8_ll;
        }
    }
}
