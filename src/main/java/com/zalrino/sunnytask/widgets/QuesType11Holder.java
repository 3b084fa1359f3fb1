/*
 * Builds and drives a fill-in-the-blank question page. A WebView shows the question body, an
 * on-screen keyboard grid types characters into a grid of numbered blanks, and there is one blank
 * for each sub-question in myList. The type string chooses the mode: the answering modes
 * (StuDoWork, reDone, Exercise) show the keyboard with the first blank selected, while the detail
 * modes (StuDetails, TeaDetail) hide it and show the answer sheet. initInput seeds inputList and
 * adds one upload bean and one local HomeworkEntity per blank; the keyboard listener edits the
 * selected blank and, in StuDoWork mode, rescores that blank's beans and saves them to the
 * database. question.isDone tracks whether every blank has text, and onResult reports it.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.zalrino.sunnytask.adapter.EnglishKeyBoardAdapter;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.KeyBoardBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.MyLog;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

public class QuesType11Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {

    /**
     * Index of the blank most recently edited by the keyboard; add, delete and sure use it to pick
     * the matching upload bean, local entity and accepted answers.
     */
    private int myPosition = 0;
    private WebView m11_tv_content;//题干显示H5的类
    private GridView gv_keyboard;//键盘的gridView
    private GridView gv_input;//输入的gridView
    private EnglishKeyBoardAdapter keyBoardAdapter;//键盘的adapter
    private InputAdapter inputAdapter;//输入的adapter
    private PercentRelativeLayout relativeLayout_result;//结果
    private ImageView item_homework_score_type4_succeed;
    private TextView item_homework_score_type4_score_text, item_homework_score_type4_true;
    private TextView title;
    private Animation animation;//光标闪动
    private KeyBoardBean bean;
    /**
     * Holds one KeyBoardBean per blank, in myList order; the name is the typed text, and
     * isSelector is "1" for the selected blank and "0" for the others.
     */
    private List<KeyBoardBean> inputList = null;
    private int questionCout;
    private Question question;
    /**
     * Mode string; the code branches on "StuDoWork", "reDone", "Exercise", "StuDetails" and
     * "TeaDetail".
     */
    private String type;
    private Context context;
    /**
     * Sub-questions, one per blank; index i here matches index i in inputList and in the inherited
     * upload and local bean lists.
     */
    private List<Question> myList;
    private int position;
    /**
     * Text of the last blank edited by add or sure; the submit handler and sure compare it with
     * rightAnswer.
     */
    private String stuAnswer;
    /**
     * Overwritten with an accepted answer of the blank being handled; after a loop over several
     * accepted answers it holds the last one.
     */
    private String rightAnswer;
    private ImageView voiceBtn;
    private LinearLayout m11_ll_submit;
    private ScrollView m17_scrollview,m11_scrollview_result;

    public QuesType11Holder(Context context, Question question, int position, int questionCout2, String type, List<Question> myList, Activity activity ) {
        super(context, question, position,activity);
        this.setType(QuestionTypes.M11.toString());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.question = question;
        // Stored one-based, so the first question holds 1.
        this.position = position + 1;
        this.questionCout = questionCout2;
        this.type = type;
        this.myList = myList;
        initView();

        // Starts the answer timer once the view is built; add and delete add the elapsed minutes
        // to the stored spend time and then restart the timer.
        DateDiff.setStartTime();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Inflated without a parent; setContainer keeps the view, and every lookup below goes
        // through getContainer.
        setContainer(inflater.inflate(R.layout.s_holder11, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        voiceBtn.setVisibility(View.VISIBLE);
        //结果区域（默认隐藏）
        relativeLayout_result = (PercentRelativeLayout) getContainer()
                .findViewById(R.id.relativeLayout_result);
        item_homework_score_type4_succeed = (ImageView) getContainer()
                .findViewById(R.id.item_homework_score_type4_succeed);
        item_homework_score_type4_score_text = (TextView) getContainer()
                .findViewById(R.id.item_homework_score_type4_score_text);
        item_homework_score_type4_true = (TextView) getContainer()
                .findViewById(R.id.item_homework_score_type4_true);
        //键盘
        gv_keyboard = (GridView) getContainer().findViewById(R.id.gv_keyboard);
        //输入
        gv_input = (GridView) getContainer().findViewById(R.id.gv_input);
        //题目
        m17_scrollview = (ScrollView) getContainer().findViewById(R.id.m17_scrollview);
        m11_scrollview_result = (ScrollView) getContainer().findViewById(R.id.m11_scrollview_result);
        m11_ll_submit = (LinearLayout) getContainer().findViewById(R.id.m11_ll_submit);
        m11_tv_content = (WebView) getContainer().findViewById(R.id.m11_tv_content);

        // The input adapter must exist before initInput runs, because initInput ends by handing
        // inputList to it; its constructor also creates the shared cursor animation.
        inputAdapter = new InputAdapter(context);
        gv_input.setAdapter(inputAdapter);

        //不回弹
        m17_scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m11_scrollview_result.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m11_ll_submit.setOnClickListener(this);
        // Keyboard taps go to m11KeyBoardOnclikLister, which edits whichever blank inputList marks
        // as selected.
        keyBoardAdapter = new EnglishKeyBoardAdapter(context, type, m11KeyBoardOnclikLister);
        gv_keyboard.setAdapter(keyBoardAdapter);
        title.setText(question.getQuestionTitle());
        //内容
        m11_tv_content.loadData(getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
        //初始化输入框
        initInput(myList.size());
        if ("StuDoWork".equals(type)) {
            gv_keyboard.setVisibility(View.VISIBLE);
            relativeLayout_result.setVisibility(View.GONE);
        }
        //重做入口
        if ("reDone".equals(type) || "Exercise".equals(type) ) {
            relativeLayout_result.setVisibility(View.GONE);
            gv_keyboard.setVisibility(View.VISIBLE);
        }
        // In detail modes the result area replaces the keyboard. When the parent question's
        // student answer has isRight 0, or there is no student answer, each blank's accepted
        // answers are listed as "(n)answer". For example, blank 1 typed "cat" with accepted "cat"
        // gives a green "(1)cat", and an empty blank 2 with accepted "dog" gives a red "(2)dog";
        // the crying image is shown. Any other isRight shows the congratulation text and the
        // smiling image.
        if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
            MyLog.i("detail...............");
                if (question.getStuAnswer() != null) {
                    MyLog.i("!=null.....................");
                    int isrRight = question.getStuAnswer().getIsRight();
                    if (isrRight == 0) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("<font color=#DD6147>正确答案: </font>");
                        for (int i = 0; i < inputList.size(); i++) {
                            for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                    sb.append("<font color=#64A935>(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                } else {
                                    sb.append("<font color=#DD6147>(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                }

                            }
                        }
                        item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                    } else {
                        item_homework_score_type4_score_text.setVisibility(View.GONE);
                        item_homework_score_type4_true.setText("恭喜你,答对了");
                        item_homework_score_type4_true.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                        item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                    }
                } else {
                    for(int i =0 ;i<myList.size();i++){
                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                            rightAnswer += "(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer();
                        }
                    }

                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=#DD6147>正确答案: </font>");
                    for (int i = 0; i < inputList.size(); i++) {
                        for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                            if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                sb.append("<font color=#64A935>(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                            } else {
                                sb.append("<font color=#DD6147>(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                MyLog.i("(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer());
                            }
                        }
                    }
                    item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                    item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                }
                // Applies to every detail-mode branch above, so the keyboard is never shown while
                // reviewing.
                gv_keyboard.setVisibility(View.GONE);
                relativeLayout_result.setVisibility(View.VISIBLE);

        }

        voiceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the voice button does nothing when the question has no audio URL.
                if (!StringUtils.isEmpty(question.getMp3Url())) {
                    // FrameView is bound to voiceBtn here and started only once the player is
                    // prepared; it is stopped on error or completion, and the button then gets the
                    // voice_img3 background.
                    FrameView.getInstance(voiceBtn);
                    QuestionUtil.selectMediaSource(getContext(), question.getUnitID(), question.getMp3Url());
                    MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // If the holder is in the stay state when preparation finishes,
                            // playback is stopped instead of started.
                            if (!isStay()) {
                                FrameView.start();
                                mp.start();
                                MediaPlayerUtil.doalAudioFormIntenet(getContext(), question.getUnitID(), question.getMp3Url());
                            } else {
                                mp.stop();
                            }
                        }
                    });
                    MediaPlayerUtil.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            mp.stop();
                            FrameView.stop();
                            voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                            Toast_UtilRenJiao.ToastString(getContext(), "播放音频URL出错");
                            MediaPlayerUtil.getInstance().setOnErrorListener(null);
                            // The error listener clears itself after the first error; returning
                            // false lets MediaPlayer go on to call the completion listener, which
                            // stops FrameView and resets the button as well.
                            return false;
                        }
                    });
                    MediaPlayerUtil.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            FrameView.stop();
                            voiceBtn.setBackgroundResource(R.drawable.voice_img3);
                        }
                    });
                }
            }
        });
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // The source string must be a decimal resource id, or parseInt throws
            // NumberFormatException; the bounds use the drawable's intrinsic size, so Html lays it
            // out unscaled.
            int id = Integer.parseInt(source);
            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    //初始化输入的内容
    private void initInput(int size) {
        // Rebuilt on each call, with every blank starting empty and unselected.
        inputList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            bean = new KeyBoardBean();
            bean.setName("");
            bean.setIsSelector("0");
            inputList.add(bean);
        }
        //作答模式下默认选中第一个输入框
        if ("StuDoWork".equals(type) || "reDone".equals(type)  || "Exercise".equals(type) ) {
            inputList.get(0).setIsSelector("1");
        }

        // Both flags start true; the loop clears both for any sub-question without a saved answer,
        // and for every sub-question in reDone mode.
        question.setDone(true);
        question.setSave(true);
        for (int i = 0; i < myList.size(); i++) {
            // In reDone mode saved answers are ignored, so the blanks start empty and null upload
            // beans are created instead.
            if (myList.get(i).getStuAnswer() != null && !("reDone".equals(type))) {
                inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
                //作答传递封装
                UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(myList.get(i));
                // Entries are appended in myList order, so add and delete can read them back by
                // blank index.
                bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                HomeworkEntity homeworkBean = new HomeworkEntity(
                        myList.get(i).getQuestionID(),
                        myList.get(i).getParentID(), myList.get(i).getStuAnswer().getAnswer(),
                        myList.get(i).getStuAnswer().getStuScore(),
                        myList.get(i).getStuAnswer().getSpendTime(),
                        myList.get(i).getStuAnswer().getIsRight(),
                        myList.get(i).getStuAnswer().getAnswerDate(),
                        "0");
                localHomeworkBeanList.add(homeworkBean);
            } else {
                question.setDone(false);
                question.setSave(false);
                UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(myList.get(i));
                HomeworkEntity homeworkBean = new HomeworkEntity(
                        myList.get(i).getQuestionID(),
                        myList.get(i).getParentID(), null, "0", "0",
                        0, DateDiff.getCurrentTime(), "0");
                localHomeworkBeanList.add(homeworkBean);
                bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
            }
        }
        // Hands the seeded list to the grid so the blanks are drawn.
        inputAdapter.setList(inputList);
    }

    @Override
    public void onPageChange() {
        super.onPageChange();
        // Leaving the page stops any audio that is still playing.
        setRecordButtonState();
    }

    @Override
    public boolean onResult() {
        // True only when every blank has text, as recomputed by add and delete, or when every
        // sub-question had a saved answer at initInput.
        return question.isDone();
    }

    // 停止音频播放
    public void setRecordButtonState() {
        MediaPlayerUtil.stop();
    }

    /**
     * Grid adapter for the blanks; getView draws each blank's number, its text and its selection
     * state.
     */
    class InputAdapter extends S_ListItemAdapter<KeyBoardBean> {
        public InputAdapter(Context context) {
            super(context);
            // A single AlphaAnimation stored in the outer field fades from 0 to 1 over 1000 ms and
            // repeats 1000000 times, which keeps the selected blank's cursor blinking.
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(1000000);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Uses the view-holder pattern: a recycled view keeps its Holder in the tag, so the
            // findViewById lookups run only on first inflation.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.s_m11_input_item, null);
                holder.m11_input_position = (TextView) convertView
                        .findViewById(R.id.m11_input_position);
                holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
                holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
                holder.m11_input_cursor = (TextView) convertView
                        .findViewById(R.id.m11_input_cursor);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            KeyBoardBean bean = myList.get(position);
            // Labels are one-based; for example, position 0 shows "( 1 )".
            holder.m11_input_position.setText("( " + (position + 1) + " )");
            if (!StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText(bean.getName());
            }
            // A recycled view may still show another blank's text, so an empty name must clear it
            // explicitly.
            if (StringUtils.isEmpty(bean.getName())) {
                holder.m11_input_name.setText("");
            }

            // An unselected blank is drawn grey, with the cursor hidden and its animation removed.
            if ("0".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
                holder.m11_input_cursor.setVisibility(View.GONE);
                holder.m11_input_cursor.setAnimation(null);
            }
            // A selected blank is drawn orange; the blinking cursor shows only in answering modes
            // and never in detail modes.
            if ("1".equals(bean.getIsSelector())) {
                holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);
                holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
                if ("StuDoWork".equals(type) || "reDone".equals(type)  || "Exercise".equals(type)) {
                    holder.m11_input_cursor.setVisibility(View.VISIBLE);
                    holder.m11_input_cursor.setAnimation(animation);
                    holder.m11_input_cursor.startAnimation(animation);
                }
            }
            // A new listener is set on every bind so that it captures this position; taps in
            // detail modes are ignored.
            holder.m11_input_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!("StuDetails".equals(type) || "TeaDetail".equals(type))) {
                        updateAdapter(position);
                    }

                }
            });

            return convertView;
        }

        class Holder {
            private TextView m11_input_position, m11_input_name, m11_input_cursor;
            private LinearLayout m11_input_ll;
        }

    }

    //选中指定的输入框
    private void updateAdapter(int position) {
        // Marks exactly one blank as selected; this relies on inputList having myList.size()
        // entries, as initInput builds it.
        for (int i = 0; i < myList.size(); i++) {
            if (i == position) {
                inputList.get(i).setIsSelector("1");
            } else {
                inputList.get(i).setIsSelector("0");
            }
        }
        // Resetting the list redraws the grid with the new selection.
        inputAdapter.setList(inputList);
    }

    //重做
    private void submitReDone(String isRight) {
    }


    //键盘输入
    private EnglishKeyBoardAdapter.KeyBordOnClikListener m11KeyBoardOnclikLister = new EnglishKeyBoardAdapter.KeyBordOnClikListener() {

        // Appends the typed text to the selected blank and records its index and new text. For
        // example, if blank 2 holds "ca" and "t" is pressed, it becomes "cat", myPosition becomes
        // 1 and stuAnswer becomes "cat".
        @Override
        public void add(String name, View v) {
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getIsSelector())) {
                    myPosition = i;
                    inputList.get(i).setName(inputList.get(i).getName() + name);
                    stuAnswer = inputList.get(i).getName();
                }
            }
            inputAdapter.setList(inputList);
            // In StuDoWork mode each accepted answer of the edited blank is compared in turn, and
            // every comparison rewrites the same upload bean and entity, so the last accepted
            // answer decides what is stored. A match scores 100 / getMinQueCount() with integer
            // division, so 4 gives 25 and 3 gives 33; a count of 0 would throw
            // ArithmeticException.
            for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
                rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
                if (type.equals("StuDoWork")) {
                    UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(myPosition);
                    HomeworkEntity homeworkBean = localHomeworkBeanList.get(
                            myPosition);
                    if (rightAnswer.equals(inputList.get(myPosition).getName())) {
                        uploadHomeworkBean.setUploadHomeworkBean(inputList.get(myPosition).getName(), 100 / question.getMinQueCount(), DateDiff.getMinutes(), 1);
                        homeworkBean.setHomeworkBean(inputList.get(
                                myPosition).getName(), 100 / question.getMinQueCount(), Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1, "0");
                    } else {
                        uploadHomeworkBean.setUploadHomeworkBean(inputList.get(myPosition).getName(), 0, DateDiff.getMinutes(), 0);
                        homeworkBean.setHomeworkBean(inputList.get(
                                myPosition).getName(), 0, Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0, "0");
                    }
                }
            }
            // Restarting the timer keeps the next edit from counting this interval again; then the
            // whole local list is written to the database.
            DateDiff.setStartTime();
            DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);

            // The question counts as done only if no blank is empty.
            question.setDone(true);
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getName())) {
                    question.setDone(false);
                    break;
                }
            }

            if (("reDone".equals(type)) || "Exercise".equals(type) || "StuDoWork".equals(type)) {
                if (question.isDone()) {
                    question.setDone(true);
                    // The submit button never appears in StuDoWork; in reDone and Exercise it
                    // appears once every blank has text.
                    if (!("StuDoWork".equals(type))) {
                        m11_ll_submit.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        //删除
        @Override
        public void delete() {
            // Reads the accepted answer of the blank held in myPosition from the last edit; the
            // loop below reads it again for the selected blank that it edits.
            for (int j = 0; j < myList.get(myPosition).getBlankAnswer().size(); j++) {
                rightAnswer = myList.get(myPosition).getBlankAnswer().get(j).getAnswer();
            }
            // Only the first selected blank is edited, because of the break below.
            for (int i = 0; i < inputList.size(); i++) {
                if ("1".equals(inputList.get(i).getIsSelector())) {
                    myPosition = i;
                    for (int j = 0; j < myList.get(myPosition).getBlankAnswer().size(); j++) {
                        rightAnswer = myList.get(myPosition).getBlankAnswer().get(j).getAnswer();
                    }
                    // A one-character name is about to become empty, so the submit button is
                    // hidden before the character is removed.
                    if (inputList.get(i).getName().length() == 1) {
                        m11_ll_submit.setVisibility(View.GONE);
                    }
                    // The length check leaves an already empty blank as it is, instead of calling
                    // substring(0, -1).
                    if (inputList.get(i).getName().length() > 0) {
                        inputList.get(i).setName(inputList.get(i).getName().substring(0, inputList.get(i).getName().length() - 1));
                    }
                    if (type.equals("StuDoWork")) {
                        UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(myPosition);
                        HomeworkEntity homeworkBean = localHomeworkBeanList.get(myPosition);
                        // Rescored as in add, against the last accepted answer read by the inner
                        // loop, then saved at once with the timer restarted.
                        if (rightAnswer.equals(inputList.get(myPosition).getName())) {
                            uploadHomeworkBean.setUploadHomeworkBean(inputList.get(myPosition).getName(), 100 / question.getMinQueCount(), DateDiff.getMinutes(), 1);
                            homeworkBean.setHomeworkBean(inputList.get(
                                    myPosition).getName(), 100 / question.getMinQueCount(), Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1, "0");
                        } else {
                            uploadHomeworkBean.setUploadHomeworkBean(inputList.get(myPosition).getName(), 0, DateDiff.getMinutes(), 0);
                            homeworkBean.setHomeworkBean(inputList.get(
                                    myPosition).getName(), 0, Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0, "0");
                        }
                        DateDiff.setStartTime();
                        DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                    }
                    break;

                }
            }
            inputAdapter.setList(inputList);
            // Recomputed after the deletion so that onResult reflects any blank that has just
            // become empty.
            question.setDone(true);
            for (int i = 0; i < inputList.size(); i++) {
                if (StringUtils.isEmpty(inputList.get(i).getName())) {
                    question.setDone(false);
                    break;
                }
            }

        }

        @Override
        public void sure() {
            // Acts only in reDone mode: it takes the selected blank's text and its last accepted
            // answer, hides the keyboard, shows the result area and passes "1" or "0" to
            // submitReDone.
            if ("reDone".equals(type)) {
                for (int i = 0; i < inputList.size(); i++) {
                    if ("1".equals(inputList.get(i).getIsSelector())) {
                        myPosition = i;
                        inputList.get(i).setName(inputList.get(i).getName());
                        stuAnswer = inputList.get(i).getName();
                    }

                }
                for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
                    rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
                }
                gv_keyboard.setVisibility(View.GONE);
                relativeLayout_result.setVisibility(View.VISIBLE);
                if (stuAnswer.equals(rightAnswer)) {
                    submitReDone("1");
                } else {
                    submitReDone("0");
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.m11_ll_submit:
                // The reDone submit acts only when every blank has text; the correctness check
                // uses stuAnswer and rightAnswer, which hold the last edited blank's text and the
                // last accepted answer that was read.
                if (("reDone".equals(type) )) {
                    boolean b = true;
                    for (int i = 0; i < inputList.size(); i++) {
                        if (StringUtils.isEmpty(inputList.get(i).getName())) {
                            b = false;
                        }
                    }
                    if (b) {
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        if (stuAnswer.equals(rightAnswer)) {
                            submitReDone("1");
                        } else {
                            submitReDone("0");
                        }
                    }
                }
                // The Exercise submit uses the same all-filled gate. A match shows the
                // congratulation text and the smiling image; otherwise the accepted answers are
                // listed with the same green and red colouring as the detail view.
                if ("Exercise".equals(type) ) {
                    boolean b = true;
                    for (int i = 0; i < inputList.size(); i++) {
                        if (StringUtils.isEmpty(inputList.get(i).getName())) {
                            b = false;
                        }
                    }
                    if (b) {
                        gv_keyboard.setVisibility(View.GONE);
                        relativeLayout_result.setVisibility(View.VISIBLE);
                        if (stuAnswer.equals(rightAnswer)) {
                            item_homework_score_type4_score_text.setVisibility(View.GONE);
                            item_homework_score_type4_true.setText("恭喜你,答对了");
                            item_homework_score_type4_true.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
                        } else {
                            StringBuffer sb = new StringBuffer();
                            sb.append("<font color=#DD6147>正确答案: </font>");
                            // Logs every accepted answer before the coloured list is built.
                            for (int i = 0; i < inputList.size(); i++) {
                                for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                    MyLog.i("answer============="+myList.get(i).getBlankAnswer().get(j).getAnswer());
                                }

                            }
                            for (int i = 0; i < inputList.size(); i++) {
                                for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
                                    if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
                                        sb.append("<font color=#64A935>(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                    } else {
                                        sb.append("<font color=#DD6147>(" + (i + 1) + ")" + myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
                                    }
                                }
                            }
                            item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
                            item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onState(boolean isStay) {
        // Only delegates to the base class.
        super.onState(isStay);
    }
}
