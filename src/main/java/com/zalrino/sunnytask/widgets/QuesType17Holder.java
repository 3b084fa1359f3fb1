/*
 * Renders one English fill-in-the-letter question: a title, HTML content in a WebView, a row of
 * numbered blanks in gv_input and an on-screen keyboard in gv_keyboard. Key presses go through
 * m17KeyBoardOnclikLister into the selected KeyBoardBean of inputList, and InputAdapter redraws
 * the blanks after each change. initInput builds inputList, the inherited
 * bigQueuploadHomeworkBeans and localHomeworkBeanList together from myList, so index i in each
 * refers to the same sub-question. The type string picks the mode: StuDoWork records each answer,
 * reDone and Exercise grade once every blank is filled, and StuDetails or TeaDetail show the
 * result with the keyboard hidden.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.EnglishKeyBoardAdapter;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型17 ： 英文选词填空
 */
public class QuesType17Holder extends QuesBaseHolder {
    private int questionCout = 0;
    /**
     * Stored one-based: the constructor saves the given position plus one.
     */
    private int position = 0;
    private TextView title;
    private WebView m17_tv_content;
    private GridView gv_keyboard;//键盘
    private InputAdapter inputAdapter;
    private GridView gv_input;//键盘输入框
    /**
     * One entry per element of myList; name holds the typed text, and isSelector is "1" on the one
     * blank that takes key presses and "0" on the rest.
     */
    private List<KeyBoardBean> inputList = null;
    /**
     * Scratch reference that initInput reuses for each new blank.
     */
    private KeyBoardBean bean;
    private Context context;
    private Question question;
    /**
     * Blinking cursor animation, created in InputAdapter's constructor and shared by whichever
     * cell is selected.
     */
    private Animation animation;
    private String type;
    /**
     * Sub-questions, one per blank; getBlankAnswer supplies the correct answers and getStuAnswer
     * any earlier answer.
     */
    private List<Question> myList;
    private PercentRelativeLayout relativeLayout_result;
    private ImageView item_homework_score_type4_succeed;//答题结果图标
    private TextView item_homework_score_type4_score_text;//答题结果文字
    /**
     * Reads the img source as an integer resource id, so a non-numeric source throws
     * NumberFormatException; bounds are set to the drawable's intrinsic size so it draws at its
     * natural size.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
            return d;
        }
    };
    /***
     * 构造器
     *
     * @param context  上下文
     * @param question 每条试题
     * @param position 试题位置
     */
    public QuesType17Holder(Context context, Question question, int position,
                            int questionCount, String type, List<Question> myList, Activity mActivity) {
        super(context, question, position, mActivity);
        this.context = context;
        this.question = question;
        this.position = position + 1;
        this.questionCout = questionCount;
        this.type = type;
        this.myList = myList;
        // initView builds the blanks and answer records first, so the timer below starts only once
        // they exist; the first recorded answer measures its time from here.
        initView();
        DateDiff.setStartTime();
    }

    private void initView() {
        setContainer(inflater.inflate(R.layout.s_holder17, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);

        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        m17_tv_content = (WebView) getContainer().findViewById(R.id.m17_tv_content);
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);
        EnglishKeyBoardAdapter keyBoardAdapter = new EnglishKeyBoardAdapter(context, type, m17KeyBoardOnclikLister);
        //初始化键盘上的数据(默认为大写)
        keyBoardAdapter.initKeyBoardListDate("固定大写", false);
        gv_keyboard.setAdapter(keyBoardAdapter);
        //设置题目内容
        title.setText(question.getQuestionTitle());
        // The question content goes through the inherited getHtmlData before the WebView loads it
        // as UTF-8 HTML.
        m17_tv_content.loadData(getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8");

        //初始化输入内容
        initInput(myList.size());
        //设置默认可见性
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
        }
        // reDone and Exercise get the same visibility as StuDoWork; any other type, such as
        // hightWrongLook, keeps the layout's defaults.
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }
        // Detail views show the verdict in place of the keyboard. initInput has already run, so
        // inputList holds any earlier answers when they are compared here.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            if (question.getStuAnswer() != null) {
                int isRight = question.getStuAnswer().getIsRight();
                MyLog.i("isRight============" + isRight);
                // An isRight of 0 counts as wrong and any other value as right. For a wrong
                // answer, each correct answer is listed with its blank number: green where the
                // blank's text equals it, red otherwise. With answers A and B and input A then
                // empty, the text reads 正确答案: followed by a green 1.A and a red 2.B.
                if (isRight == 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                            if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                sb.append("<font color=#DD6147>" + (i+1)+"."+myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
                            } else {
                                sb.append("<font color=#64A935>" + (i+1)+"."+myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
                            }
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

                } else {
                    item_homework_score_type4_score_text.setText("恭喜你,答对了");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                }
            }else{
                // With no stored answer the question is shown as wrong, and the list is built the
                // same way from whatever initInput put in the blanks.
                StringBuffer sb = new StringBuffer();
                sb.append("<font color=#DD6147>正确答案: </font>");
                for (int i = 0; i < inputList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                            sb.append("<font color=#DD6147>" + (i+1)+"."+myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
                        } else {
                            sb.append("<font color=#64A935>" + (i+1)+"."+myList.get(i).getBlankAnswer().get(j).getAnswer() + "  </font>");
                        }
                    }
                }
                item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }

            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keyboard callbacks: add writes a key, delete removes a character and sure grades in reDone
     * mode. Each acts on the blank whose isSelector is "1".
     */
    private EnglishKeyBoardAdapter.KeyBordOnClikListener m17KeyBoardOnclikLister = new EnglishKeyBoardAdapter.KeyBordOnClikListener() {
        @Override
        public void add(String key, View view) {
            // Any key press marks the question as unsaved.
            question.setSave(false);
            String msg = "";
            String rightMsg = "";
            //获取正确答案
            for (int i = 0; i < inputList.size(); i++) {
                // rightMsg joins every sub-question's answers in order, so answers A, B and C give
                // "ABC".
                for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                    rightMsg += myList.get(i).getBlankAnswer().get(j).getAnswer();
                }
            }

            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getIsSelector())) {
                    // The key replaces the blank's text instead of being appended, so a blank
                    // holds one key at a time.
                    inputList.get(i).setName(key);
                    // charAt(i) is blank i's answer only when each sub-question has exactly one
                    // one-character answer. With "ABC", blank 2 is compared with "C".
                    String rightPositionAnswer = rightMsg.charAt(i) + "";
                    // Only homework mode writes a record on each key press, at index i of both
                    // inherited lists.
                    if (type.equals("StuDoWork")) {
                        UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(i);
                        HomeworkEntity homeworkEntity = localHomeworkBeanList.get(i);
                        if (rightPositionAnswer.equals(inputList.get(i).getName())) {
                            // A right letter earns 100 / getMinQueCount() by integer division, so
                            // 3 sub-questions give 33 each; a count of 0 throws
                            // ArithmeticException. The stored entity adds the new minutes to its
                            // earlier spend time, while the upload bean keeps only the minutes
                            // since the last record.
                            uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(), 100 / question.getMinQueCount(), DateDiff.getMinutes(), 1);
                            homeworkEntity.setHomeworkBean(inputList.get(i).getName(), 100 / question.getMinQueCount(),
                                    (Float.parseFloat(homeworkEntity.getSpendTime()) + DateDiff.getMinutes()), 1,"0");
                        } else {
                            uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(), 0, DateDiff.getMinutes(), 0);
                            homeworkEntity.setHomeworkBean(inputList.get(i).getName(), 0, (Float.parseFloat(homeworkEntity.getSpendTime()) + DateDiff.getMinutes()), 0,"0");
                        }
                        // Restarting the timer makes the next record count only the time after
                        // this one.
                        DateDiff.setStartTime();
                        //数据库插入本地做题记录
                        DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                    }

                    // Selection passes to the next blank and wraps to the first after the last:
                    // with four blanks, index 3 hands over to index 0.
                    inputList.get(i).setIsSelector("0");
                    if ((i + 1) == inputList.size()) {
                        inputList.get(0).setIsSelector("1");
                        gv_input.smoothScrollToPosition(0);
                    } else {
                        inputList.get(i + 1).setIsSelector("1");
                        gv_input.smoothScrollToPosition(i + 2);
                    }
                    // Only the first selected blank is written, so a key never fills two blanks.
                    break;
                }
            }
            // msg is the current input of all blanks joined in order, compared with rightMsg
            // below.
            for (int i = 0; i < inputList.size(); i++) {
                msg += inputList.get(i).getName();
            }
            // Done is set in every mode and then cleared in StuDoWork if any blank is still empty.
            question.setDone(true);
            if ("StuDoWork".equals(type)) {
                //StuDoWork判断题是否做完
                for (int i = 0; i < inputList.size(); i++) {
                    if (StringUtils.isEmpty(inputList.get(i).getName())) {
                        question.setDone(false);
                        break;
                    }
                }

            }
            if ("reDone".equals(type)) {//错题重做
                String temp = "";
                for (int i = 0; i < inputList.size(); i++) {
                    temp += inputList.get(i).getName();
                }
                // A length equal to the blank count means every blank is filled, since each holds
                // at most one key. Three blanks A, empty and C give "AC", length 2, so nothing is
                // graded yet.
                if (temp.length() == inputList.size()) {
                    if (msg.equals(rightMsg)) {
                        submitReDone("1");
                    } else {
                        submitReDone("0");
                    }
                }
            }
            if ("Exercise".equals(type)) {//拓展练习
                String temp = "";
                for (int i = 0; i < inputList.size(); i++) {
                    temp += (inputList.get(i).getName());
                }
                // Same all-filled check as reDone; once it passes, the verdict replaces the
                // keyboard.
                if (temp.length() == inputList.size()) {
                    if (msg.equals(rightMsg)) {//如果答案正确
                        item_homework_score_type4_score_text.setText("恭喜你,答对了");
                        item_homework_score_type4_score_text.setTextColor(context.getResources()
                                .getColor(R.color.s_green_64a935));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                    } else {//如果答案错误
                        // Unlike the detail view, this list leaves out the blank numbers; colours
                        // follow the same rule of equal text in green, anything else in red.
                        StringBuffer sb = new StringBuffer();
                        sb.append("<font color=#DD6147>正确答案: </font>");
                        for (int i = 0; i < inputList.size(); i++) {
                            for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                if (!inputList.get(i).getName().equals("" + myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                    sb.append("<font color=#DD6147>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                } else {
                                    sb.append("<font color=#64A935>" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                }
                            }
                        }
                        item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                    }
                    gv_keyboard.setVisibility(View.GONE);
                    relativeLayout_result.setVisibility(View.VISIBLE);
                }
            }
            //刷新输入框的适配器
            inputAdapter.setList(inputList);
        }

        @Override
        public void delete() {
            // Removes one character from the selected blank; an already empty blank is left
            // unchanged and the adapter is not refreshed.
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getIsSelector())) {
                    if (inputList.get(i).getName().length() > 0) {
                        inputList.get(i).setName(inputList.get(i).getName().substring(0, inputList.get(i).getName().length() - 1));
                        //刷新输入框的适配器
                        inputAdapter.setList(inputList);
                    }
                }
            }
            // Correct answers are rebuilt as in add and rely on the same one-character-per-blank
            // layout.
            String rightMsg = "";
            //获取正确答案
            for (int i = 0; i < inputList.size(); i++) {
                for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                    rightMsg += myList.get(i).getBlankAnswer().get(j).getAnswer();
                }
            }

            // In homework mode the selected blank is recorded again. A blank filled by add holds
            // one key, so after a delete it is empty, can never match its answer, and is stored
            // with score 0.
            if ("StuDoWork".equals(type)) {
                for (int i = 0; i < inputList.size(); i++) {
                    if ("1".equals(inputList.get(i).getIsSelector())) {
                        String rightPositionAnswer = rightMsg.charAt(i) + "";
                        UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(i);
                        HomeworkEntity homeworkEntity = localHomeworkBeanList.get(i);
                        if (rightPositionAnswer.equals(inputList.get(i).getName())) {
                            uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(), 100 / question.getMinQueCount(), DateDiff.getMinutes(), 1);
                            homeworkEntity.setHomeworkBean(inputList.get(i).getName(), 100 / question.getMinQueCount(),
                                    (Float.parseFloat(homeworkEntity.getSpendTime()) + DateDiff.getMinutes()), 1,"0");
                        } else {
                            uploadHomeworkBean.setUploadHomeworkBean(inputList.get(i).getName(), 0, DateDiff.getMinutes(), 0);
                            homeworkEntity.setHomeworkBean(inputList.get(i).getName(), 0, (Float.parseFloat(homeworkEntity.getSpendTime()) + DateDiff.getMinutes()), 0,"0");
                        }
                        break;

                    }
                }

                // The timer restarts and the whole local list is stored on every delete in
                // homework mode.
                DateDiff.setStartTime();
                //数据库插入本地做题记录
                DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);

                //计算题目完成状态
                question.setDone(true);
                // Done is recomputed because the delete may have emptied a blank.
                for (int i = 0; i < inputList.size(); i++) {
                    if (StringUtils.isEmpty(inputList.get(i).getName())) {
                        question.setDone(false);
                        break;
                    }
                }


            }
        }

        @Override
        public void sure() {
            // Only reDone acts on the confirm key. It compares the full joined input with the
            // joined answers and skips the all-filled check that add uses.
            if ("reDone".equals(type)) {//错题重做
                String msg = "";
                String rightMsg = "";
                for (int i = 0; i < inputList.size(); i++) {
                    msg += inputList.get(i).getName();
                }
                //获取正确答案
                for (int i = 0; i < inputList.size(); i++) {
                    for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                        rightMsg += myList.get(i).getBlankAnswer().get(j).getAnswer();
                    }
                }
                if (msg.equals(rightMsg)) {//如果答案正确
                    submitReDone("1");
                } else {//如果答案错误
                    submitReDone("0");
                }
            }
        }
    };
    /**
     * 初始化输入框数据
     * @param length 输入框个数
     */
    private void initInput(int length) {
        // One empty blank is created per sub-question, and only the first starts out selected.
        inputList = new ArrayList<KeyBoardBean>();
        for (int i = 0; i < length; i++) {
            bean = new KeyBoardBean();
            bean.setName("");
            if (i == 0) {
                bean.setIsSelector("1");
            } else {
                bean.setIsSelector("0");
            }
            inputList.add(bean);
        }
        boolean isFinish = false;
        // Earlier answers are restored unless the mode is reDone. Every sub-question, answered or
        // not, adds one upload bean and one homework entity to the inherited lists in myList
        // order, which add and delete rely on through index i.
        for (int i = 0; i < myList.size(); i++) {
            if(myList.get(i).getStuAnswer() != null && !"reDone".equals(type)){
                inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
                UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(myList.get(i));
                bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                HomeworkEntity homeworkEntity = new HomeworkEntity(myList.get(i).getQuestionID(), myList.get(i).getParentID(), myList.get(i).getStuAnswer().getAnswer(), myList.get(i).getStuAnswer().getStuScore(),
                        myList.get(i).getStuAnswer().getSpendTime(), myList.get(i).getStuAnswer().getIsRight(), myList.get(i).getStuAnswer().getAnswerDate(), "0");
                localHomeworkBeanList.add(homeworkEntity);
            }else{
                // A sub-question with no stored answer, or any sub-question at all in reDone,
                // marks the question as unfinished.
                isFinish = true;
                UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(myList.get(i));
                bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                HomeworkEntity homeworkEntity = new HomeworkEntity(myList.get(i).getQuestionID(), myList.get(i).getParentID(), null, 0, 0, 0, "0", "0");
                localHomeworkBeanList.add(homeworkEntity);
            }
        }
        // The question starts out done and saved only when every sub-question had a stored answer;
        // an empty myList also ends here, because the loop never sets isFinish.
        if(!isFinish){
            question.setDone(true);
            question.setSave(true);
        }
        inputAdapter.setList(inputList);
    }

    @Override
    public boolean onResult() {
        // Reports the done flag that initInput, add and delete keep up to date.
        return question.isDone();
    }

    /***
     * 每个大子题输入框的适配器
     *
     */
    class InputAdapter extends S_ListItemAdapter<KeyBoardBean> {


        public InputAdapter(Context context) {
            super(context);

            // A fade from transparent to opaque over 1000 ms, repeated 1000000 times, makes the
            // cursor blink; it is written to the outer animation field, so all cells share it.
            animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setRepeatCount(1000000);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // Recycled rows keep their Holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m17_input_item, null);
                holder.m11_input_position = (TextView) convertView.findViewById(R.id.m11_input_position);
                holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
                holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
                holder.m11_input_cursor = (TextView) convertView.findViewById(R.id.m11_input_cursor);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            KeyBoardBean bean = myList.get(position);
            // Blanks are labelled one-based, so position 0 shows "( 1 )".
            holder.m11_input_position.setText("( " + (position + 1) + " )");
            // Both branches set the text, so a recycled row never shows a previous blank's answer.
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText(bean.getName());
            }
            if (StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText("");
            }

            // Unselected cells get the plain background and grey text, and their cursor is hidden
            // with its animation detached.
            if ("0".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_cursor.setVisibility(View.INVISIBLE);
                holder.m11_input_cursor.setAnimation(null);

            }
            if ("1".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                //设置作业光标是否可见
                if ("StuDoWork".equals(type) || "reDone".equals(type) || "Exercise".equals(type)) {
                    // The blinking cursor appears only in the editable modes StuDoWork, reDone and
                    // Exercise.
                    holder.m11_input_cursor.setVisibility(View.VISIBLE);
                    holder.m11_input_cursor.setAnimation(animation);
                    holder.m11_input_cursor.startAnimation(animation);
                }
            }
            holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a blank selects it, except in the read-only modes StuDetails,
                    // TeaDetail and hightWrongLook.
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type)) {
                        updateAdapter(position);
                    }
                }
            });
            return convertView;
        }

        class Holder {
            private TextView m11_input_position;
            private LinearLayout m11_input_ll;
            private TextView m11_input_name;
            private TextView m11_input_cursor;
        }

    }

    /**
     * Leaves only the given position selected. It loops over myList.size(), which matches
     * inputList because initInput built one blank per element of myList.
     */
    private void updateAdapter(int position) {
        for (int i = 0; i < myList.size(); i++) {
            if (i == position) {
                inputList.get(i).setIsSelector("1");
            } else {
                inputList.get(i).setIsSelector("0");
            }
        }
        inputAdapter.setList(inputList);
    }

    private void submitReDone(String temp) {

    }

    @Override
    public void onState(boolean isStay) {
        // Adds nothing to the base handling of the view state.
        super.onState(isStay);
    }
}
