/*
 * Renders a spell-the-word fill-in question: the correct answer becomes a row of grid cells, one
 * per character, where letters are editable and other characters stay fixed, and a custom English
 * keyboard writes into whichever cell carries the cursor mark. The type string picks the mode:
 * StuDoWork scores and stores every edit as a homework record, reDone and Exercise grade once all
 * letters are filled or on confirm, and StuDetails and TeaDetail show a read-only result panel.
 * initView derives content and realContent before initInput builds inputList. Each keyboard
 * callback then edits inputList, refreshes the adapter and calls saveAnwer.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.adapter.EnglishKeyBoardAdapter;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Question holder whose answer state lives in inputList; onResult reports the done flag that
 * initInput, delete and saveAnwer keep up to date.
 */
public class QuesType3Holder extends QuesBaseHolder {
    private Question question;
    /**
     * The 1-based display number: the constructor adds one to the index it receives.
     */
    private int position;
    private int questionCout;
    /**
     * Mode string compared against StuDoWork, reDone, Exercise, StuDetails, TeaDetail and
     * hightWrongLook to decide visibility, clickability and grading.
     */
    private String type;
    private TextView title;
    private GridView gv_keyboard;
    private ImageView voiceBtn;
    private GridView gv_input;
    private InputAdapter inputAdapter;
    /**
     * Scratch reference reused while building cells; each loop stores a new instance in inputList.
     */
    private M3_KeyBoardBean bean;
    /**
     * One cell per answer character: realAnswer holds the expected character, name the entered one
     * (" " when blank), type "1" marks the cursor cell and canInput is true for letters.
     */
    private List<M3_KeyBoardBean> inputList;
    private String content;    //原始答案，可能包含非字母字符
    private String realContent = "";//真正答案 只包含字母
    private int contentLength = 0;//真正答案的长度
    private PercentRelativeLayout relativeLayout_result;
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text;

    public QuesType3Holder(Context context, Question question, int position,
                           int questionCout, String type, Activity mActivity, ViewGroup container) {
        super(context, question, position, mActivity);
        this.question = question;
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        initView(container);
        DateDiff.setStartTime();
    }

    private void initView(ViewGroup container) {
        try {
            // A failed inflation is retried once with the same arguments; a second failure
            // propagates.
            setContainer(inflater.inflate(R.layout.s_item_holder3, container, false));
        } catch (Exception e) {
            setContainer(inflater.inflate(R.layout.s_item_holder3, container, false));
        }
        title = (TextView) getContainer().findViewById(R.id.description_view);
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        voiceBtn.setVisibility(View.VISIBLE);
        // 解析相关参数
        relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);


        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);
        gv_keyboard.setAdapter(new EnglishKeyBoardAdapter(context, type, m3KeyBoardOnclikLister));
        // Both numbers shown come from the 1-based field, so an incoming index 2 with 10 questions
        // and title "Spell" gives "3、Spell(3/10)".
        title.setText(this.position + "、" + question.getQuestionTitle() + "(" + position + "/" + questionCout + ")");

        //获取正确答案
        for (int i = 0; i < question.getBlankAnswer().size(); i++) {
            // Each pass overwrites content, so only the last blank answer is kept.
            content = question.getBlankAnswer().get(i).getAnswer().trim();
        }
        //取真正的字母答案
        for (int i = 0; i < content.length(); i++) {
            // Keeps only letters for grading; for "ap...le" realContent becomes "apple" and
            // contentLength 5.
            if (StringUtils.isLetter(content.charAt(i) + ""))
                realContent += content.charAt(i);
        }
        contentLength = realContent.length();// 正确答案的长度

        // 设置答案框
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gv_input.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;
        // Answers of eight or more letters are capped at six columns so the row stays within the
        // screen; on a 1080 px screen 5 letters give 5 columns and 675 px, while 10 letters give 6
        // columns and 810 px.
        int minLength = contentLength >= 8 ? 6 : contentLength;
        layoutParams.width = (mWidth / 8) * minLength;
        gv_input.setLayoutParams(layoutParams);
        gv_input.setNumColumns(minLength);
        // Must run after content is known and before the detail branch below rewrites "%" in
        // content.
        initInput();
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
        }
        if ("reDone".equals(type) || "Exercise".equals(type)) {
            //做错题
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            // Display-only rewrite, since the cells were already built, so a "%" placeholder is
            // shown as "...".
            if (content.contains("%"))
                content = content.replace("%", "...");
            if (question.getStuAnswer() != null) {
                int isRight = question.getStuAnswer().getIsRight();
                // isRight 0 means the stored answer was wrong; any other value is shown as
                // correct.
                if (isRight == 0) {
                    item_homework_score_type4_score_text.setText("正确答案  : " + content);
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                } else {
                    item_homework_score_type4_score_text.setText("恭喜你,答对了");
                    item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                }
            } else {
                // With no student answer the correct answer is shown in the wrong-answer style.
                item_homework_score_type4_score_text.setText("正确答案  : " + content);
                item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
                item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
            }

            gv_keyboard.setVisibility(View.GONE);
            relativeLayout_result.setVisibility(View.VISIBLE);
        }
        setPlayVoice(voiceBtn);
    }

    private void initInput() {

        inputList = new ArrayList<M3_KeyBoardBean>();
        //判断是否答题
        if (question.getStuAnswer() != null
                && !"reDone".equals(type)) {
            // Answered branch, skipped in reDone mode so a redo always starts from blank cells.
            String answer = question.getStuAnswer().getAnswer();
            uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
            String content1 = answer;
            // A "..." run is collapsed into one "%" character, so "ap...le" becomes "ap%le" and
            // yields five cells, the third one fixed.
            if (content.contains("...")) {
                content = content.replace("...", "%");
                for (int j = 0; j < content.length(); j++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(j) + "");
                    inputList.add(bean);
                }
            } else {
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    inputList.add(bean);
                }
            }

            // Places the cursor on the first cell; content must produce at least one cell here or
            // get(0) throws.
            inputList.get(0).setType("1");

            // The stored answer has letters only, so a "%" is inserted at each fixed position to
            // line it up with the cells: content "ap%le" with answer "aple" gives content1
            // "ap%le".
            for (int i = 0; i < content.length(); i++) {
                if (!StringUtils.isLetter(content.charAt(i) + "")) { // 不是字母 表示 ...

                    inputList.get(i).setCanInput(false);

                    // When the fixed position lies past the end of the stored answer, the "%" is
                    // appended instead of inserted.
                    if (i < content1.length()) {
                        content1 = content1.substring(0, i) + "%" + content1.substring(i, content1.length());
                    } else {
                        content1 = content1.substring(0, content1.length()) + "%";
                    }

                } else {
                    inputList.get(i).setCanInput(true); //可输入
                }
            }

            // Cells beyond a shorter stored answer keep their blank name.
            for (int i = 0; i < inputList.size(); i++) {
                //只填入学生答案长度范围内的字符
                if (i <= content1.length() - 1) {
                    inputList.get(i).setName(content1.charAt(i) + "");
                }
            }

            // An existing student answer counts as done without checking that every cell is
            // filled.
            question.setDone(true);
        } else {

            // Unanswered or redo branch: cells start blank and only letter cells are explicitly
            // made editable.
            uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
            if (content.contains("...")) {
                content = content.replace("...", "%");
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    bean.setRealAnswer(content.charAt(i) + "");
                    if (StringUtils.isLetter(content.charAt(i) + ""))
                        bean.setCanInput(true); //可输入
                    inputList.add(bean);
                }
            } else {
                for (int i = 0; i < content.length(); i++) {
                    bean = new M3_KeyBoardBean();
                    bean.setName(" ");
                    bean.setType("0");
                    if (StringUtils.isLetter(content.charAt(i) + ""))
                        bean.setCanInput(true); //可输入
                    bean.setRealAnswer(content.charAt(i) + "");
                    inputList.add(bean);
                }
            }
            if (inputList != null && inputList.size() > 0)
                inputList.get(0).setType("1");

        }
        // setList hands the rebuilt cells to the grid; every later edit calls it again to redraw.
        inputAdapter.setList(inputList);
    }

    /**
     * Grid adapter for the answer cells; rendering is driven only by each cell's realAnswer, name
     * and type together with the holder's mode.
     */
    class InputAdapter extends S_ListItemAdapter<M3_KeyBoardBean> {

        public InputAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                // View-holder pattern: a recycled row reuses the child views cached in its tag.
                convertView = View.inflate(context, R.layout.s_m3_input_item, null);
                holder.input_tv = (TextView) convertView.findViewById(R.id.input_tv);
                holder.m3_tv_position = (TextView) convertView.findViewById(R.id.m3_tv_position);
                holder.input_ll = (PercentLinearLayout) convertView.findViewById(R.id.input_ll);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A 1 s fade-in repeated a million times makes the position marker blink for as long
            // as it is visible.
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(10000 * 100);
            holder.m3_tv_position.setAnimation(alphaAnimation);
            M3_KeyBoardBean bean = myList.get(position);
            // Letter cells show the entered name and, outside the detail modes, an orange border
            // plus blinking marker when they hold the cursor; fixed cells show their own character
            // instead.
            if (StringUtils.isLetter(bean.getRealAnswer())) {//不可输入的就不可变色
                holder.input_tv.setText(bean.getName());
                if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
                    holder.m3_tv_position.setVisibility(View.GONE);
                } else if ("1".equals(bean.getType())) {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_orange_stoke);
                    holder.m3_tv_position.setVisibility(View.VISIBLE);
                } else {
                    holder.input_ll.setBackgroundResource(R.drawable.s_m3_blue_stoke);
                    holder.m3_tv_position.setVisibility(View.GONE);
                }
            } else {
                // The "%" placeholder is drawn as "..." and any other fixed character, such as a
                // hyphen, as itself.
                if ("%".equals(bean.getRealAnswer())) {
                    holder.input_tv.setText("...");
                } else {
                    holder.input_tv.setText(bean.getRealAnswer());
                }

            }
            // Tapping a cell moves the cursor there, except in the read-only modes StuDetails,
            // TeaDetail and hightWrongLook.
            holder.input_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".equals(type))
                        updateAdapter(position);
                }
            });

            return convertView;
        }

        class Holder {
            private PercentLinearLayout input_ll;
            private TextView input_tv;
            private TextView m3_tv_position;
        }
    }

    /**
     * Clears every cursor mark first so exactly one cell holds type "1"; a fixed cell may receive
     * it, which add then skips past.
     */
    private void updateAdapter(int position) {
        for (int i = 0; i < inputList.size(); i++) {
            inputList.get(i).setType("0");
        }
        inputList.get(position).setType("1");
        inputAdapter.setList(inputList);
    }

    /**
     * 键盘监听：输入、删除、确定；type 为 "1" 的格子是当前输入位置
     */
    private EnglishKeyBoardAdapter.KeyBordOnClikListener m3KeyBoardOnclikLister = new EnglishKeyBoardAdapter.KeyBordOnClikListener() {

        // Writes the key into the cursor cell and advances the cursor; only the first cursor found
        // is handled because of the break after it.
        @Override
        public void add(String name, View v) {
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getType())) {
                    // With the cursor on a fixed cell the letter goes into the next editable cell
                    // at or after it; if none exists, no cell keeps the cursor and the letter is
                    // dropped.
                    if (!inputList.get(i).isCanInput()) { //不可输入的话，位置移下一个可输入位置
                        for (int k = 0; k < inputList.size(); k++) {
                            inputList.get(k).setType("0");
                        }

                        for (int j = i; j < inputList.size(); j++) {
                            if (inputList.get(j).isCanInput()) {
                                inputList.get(j).setName(name);
                                if (j == inputList.size() - 1) {
                                    inputList.get(0).setType("1");
                                } else {
                                    // Moving to j+1 may land on a fixed cell; the next add skips
                                    // forward from there.
                                    inputList.get(j + 1).setType("1");
                                }
                                break;
                            }
                        }
                    } else {
                        // The last cell wraps the cursor back to the first cell.
                        if (i == inputList.size() - 1) {
                            inputList.get(i).setType("0");
                            inputList.get(i).setName(name);
                            inputList.get(0).setType("1");
                        } else if (inputList.get(i + 1).isCanInput()) {
                            inputList.get(i).setName(name);
                            inputList.get(i).setType("0");
                            inputList.get(i + 1).setType("1");
                        } else {
                            // When the next cell is fixed the cursor jumps two places: typing "p"
                            // at index 1 of "ap%le" fills that cell and moves the cursor to index
                            // 3, wrapping to 0 near the end.
                            inputList.get(i).setName(name);
                            inputList.get(i).setType("0");
                            if (i + 2 < inputList.size()) {
                                inputList.get(i + 2).setType("1");
                            } else {
                                inputList.get(0).setType("1");
                            }
                        }
                    }
                    break;
                }
            }
            inputAdapter.setList(inputList);
            saveAnwer();
        }

        // Clears the cursor cell, or, when it counts as empty under StringUtils.isEmpty, steps
        // back and clears the previous editable cell; any edit marks the question not done.
        @Override
        public void delete() {
            question.setDone(false);
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getType())) {
                    if (inputList.get(i).isCanInput()) {
                        // A cursor on a fixed cell, or on index 0 with nothing to erase, leaves
                        // the cells unchanged.
                        if (StringUtils.isEmpty(inputList.get(i).getName())) {
                            if (i - 1 >= 0) {
                                if (!inputList.get(i - 1).isCanInput()) { //前一位不可输入的话，位置移到前一个可输入位置
                                    // Cursor marks are reset before scanning backwards over fixed
                                    // cells, so if no editable cell precedes them, no cell keeps
                                    // the cursor.
                                    for (int k = 0; k < inputList.size(); k++) {
                                        inputList.get(k).setType("0");
                                    }

                                    for (int j = i - 1; j >= 0; j--) {
                                        if (inputList.get(j).isCanInput()) {
                                            inputList.get(j).setName(" ");
                                            if (j == 0)
                                                inputList.get(0).setType("1");
                                            else
                                                inputList.get(j).setType("1");
                                            break;
                                        }
                                    }
                                } else {
                                    // Plain case: the previous editable cell is blanked and takes
                                    // the cursor.
                                    inputList.get(i).setType("0");
                                    inputList.get(i - 1).setName(" ");
                                    inputList.get(i - 1).setType("1");
                                }
                            }
                        } else {
                            // A filled cell is blanked in place and the cursor stays on it.
                            inputList.get(i).setName(" ");
                        }
                    }
                }
            }
            inputAdapter.setList(inputList);
            saveAnwer();
        }

        // Confirm key, acting only in reDone and Exercise mode.
        @Override
        public void sure() {
            if ("reDone".equals(type) || "Exercise".equals(type)) {
                // Blank cells contribute " ", so an incomplete answer can never equal realContent;
                // the comparison is case-sensitive.
                String myAnswer = "";
                for (int i = 0; i < inputList.size(); i++) {
                    if (inputList.get(i).isCanInput()) {
                        myAnswer += inputList.get(i).getName();
                    }
                }
                gv_keyboard.setVisibility(View.GONE);
                if (myAnswer.equals(realContent)) //作答正确
                    submitReDone("1");
                else
                    submitReDone("0");


            }
        }
    };

    private void submitReDone(String isRight) {
    }

    /**
     * Rebuilds the answer from editable cells after every key and records or grades it according
     * to the mode.
     */
    private void saveAnwer() {
        String myAnswer = "";
        for (int i = 0; i < inputList.size(); i++) {
            if (inputList.get(i).isCanInput()) {
                myAnswer += inputList.get(i).getName();
            }
        }
        // In reDone and Exercise mode grading happens as soon as the number of non-space
        // characters reaches the letter count, clearing the cursor and hiding the keyboard.
        if (("reDone".equals(type)
                || "Exercise".equals(type))
                && myAnswer.replaceAll(" ", "").length() == contentLength) {
            gv_keyboard.setVisibility(View.GONE);
            for (int i = 0; i < inputList.size(); i++) {
                inputList.get(i).setType("0");
            }
            inputAdapter.setList(inputList);
            if (myAnswer.equals(realContent))
                submitReDone("1");
            else
                submitReDone("0");
        }
        if ("StuDoWork".equals(type)) {
            if (myAnswer.equals(realContent)) { //作答正确
                // A correct answer scores 100 divided by getMinQueCount using integer division, so
                // 3 gives 33; getSpendTime must hold an integer string or parseInt throws.
                uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 100 / question.getMinQueCount(),
                        Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1);
                // The local record is created on the first save and updated in place afterwards,
                // with the same values sent to upload.
                if (localHomeworkBean == null) {
                    localHomeworkBean = new HomeworkEntity(question.getQuestionID(), question.getParentID(),
                            myAnswer, 100 / question.getMinQueCount(), uploadHomeworkBean.getSpendTime(), 1,
                            uploadHomeworkBean.getAnswerDate(),"0");

                }else{
                    localHomeworkBean.setHomeworkBean(myAnswer, 100 / question.getMinQueCount(),
                            uploadHomeworkBean.getSpendTime(), 1,"0");
                }
            } else {
                // A wrong or incomplete answer is stored with score 0 and right flag 0.
                uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 0,
                        Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0);
                if (localHomeworkBean == null) {
                    localHomeworkBean = new HomeworkEntity(question.getQuestionID(), question.getParentID(),
                            myAnswer, 0, uploadHomeworkBean.getSpendTime(), 0,
                            uploadHomeworkBean.getAnswerDate(),"0");

                }else{
                    localHomeworkBean.setHomeworkBean(myAnswer, 0, uploadHomeworkBean.getSpendTime(), 0,"0");

                }
            }
            // Called on every keystroke in StuDoWork mode, so the database always holds the latest
            // partial answer.
            DataBaseUtil.insertQuestionBean(context,localHomeworkBean);
            // Blank cells hold " ", so spaces are stripped before comparing with the letter count;
            // the question counts as done only when every letter cell is filled.
            if (myAnswer.replaceAll(" ", "").length() == realContent.length()) {
                question.setDone(true);
            } else {
                question.setDone(false);
            }
        }

        // Restarts the DateDiff timer set in the constructor, so the next save measures time from
        // this point.
        DateDiff.setStartTime();
    }

    /**
     * Reports whether the question counts as answered, using the flag set by initInput, delete and
     * saveAnwer.
     */
    @Override
    public boolean onResult() {
        return question.isDone();
    }

}
