/*
 * Builds the view for a single-choice question whose options appear as a grid, and records which
 * option the student picks. The constructor stores the mode string and calls initialize, which
 * inflates the layout and finds the views. It then calls logic, which fills in the question text
 * and attaches a SelectAdapter over the option list. The adapter shares smallQuestion, the result
 * views and the inherited uploadHomeworkBean and localHomeworkBean with the holder. Its click
 * handler grades a choice, highlights it and, in "StuDoWork" mode, writes the answer to the upload
 * bean and the local database; onResult then reports the question's finished flag.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class QuesType6Holder extends QuesBaseHolder implements View.OnClickListener {
    private TextView title;
    private RelativeLayout resultRelativeLayout;
    private ImageView img_result;

    private TextView questionContent;

    private Question question;
    private int questionCout;
    private int position;
    private String type;

    private Question smallQuestion;

    private GridView selectGridView;
    private ArrayList<Question.SelectList> selectLists;
    private SelectAdapter selectAdapter;
    private TextView tv_result;
    private ImageView voiceBtn;

    public QuesType6Holder(Context context, Question question, int position,
                           int count, String type, Activity mActivity) {
        super(context, question, position, mActivity);

        this.question = question;
        // ++position raises the parameter before it is stored, so the kept value is one-based: an
        // incoming index of 0 is stored as 1.
        this.position = ++position;
        this.questionCout = count;
        this.type = type;

        // initialize reads type, so type must be assigned first. It must also run before logic,
        // which writes into title, questionContent and selectGridView, the views initialize looks
        // up.
        initialize();

        logic();
    }

    private void logic() {
        // Marks the start of answering; a StuDoWork click adds DateDiff.getMinutes() from this
        // mark to the stored spend time.
        DateDiff.setStartTime();
        smallQuestion = question;

        // A question that already carries a student answer gets an upload bean built from that
        // answer, otherwise an empty one. The click handler later reads its spend time and answer
        // date.
        if (null != smallQuestion.getStuAnswer()) {
            uploadHomeworkBean = UploadHomeworkBean
                    .getNoNullUploadHomeworkBean(smallQuestion);
        } else {
            uploadHomeworkBean = UploadHomeworkBean
                    .getNullUploadHomeworkBean(smallQuestion);
        }

        title.setText(question.getQuestionTitle());// 题目类型

        questionContent.setText(smallQuestion.getQuestionContent());// 题目内容

        // The cast needs getSelectList to return an ArrayList at run time. selectLists must be set
        // before the adapter is built, because the adapter's constructor sizes isDoWorks from it.
        selectLists = (ArrayList<Question.SelectList>) smallQuestion.getSelectList();
        selectAdapter = new SelectAdapter();
        selectGridView.setAdapter(selectAdapter);


    }

    private void initialize() {
        // Inflated with no parent, so the root's layout params take effect only when the container
        // is attached elsewhere.
        setContainer(inflater.inflate(R.layout.item_homework_type6, null, false));
        title = ((TextView) getContainer().findViewById(R.id.description_view));
        resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
        resultRelativeLayout.setVisibility(View.INVISIBLE);
        selectGridView = (GridView) getContainer().findViewById(
                R.id.type13_gridView_selects);
        img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
        tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);
        //文本文件中自带音频（点读）
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        setPlayVoice(voiceBtn);
        voiceBtn.setVisibility(View.VISIBLE);

        //小题内容
        questionContent= (TextView) getContainer().findViewById(R.id.description_content);
        questionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        questionContent.setVisibility(View.VISIBLE);

        // Answering modes keep the result panel hidden until a click grades the choice; every
        // other mode shows it from the start.
        if (type.equals("Exercise") || type.equals("StuDoWork")
                || type.equals("reDone")) {
            resultRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            resultRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    // 选择适配器
    public class SelectAdapter extends BaseAdapter {
        /**
         * Sort value of the option whose isAnswer is 1. If several options qualify, the last one
         * wins; if none does, it stays 0.
         */
        private int trueSort;
        /**
         * One highlight flag per option, indexed like selectLists; a click leaves exactly one flag
         * true.
         */
        private boolean[] isDoWorks;
        /**
         * Grade of the latest graded click, 1 for right and 0 for wrong, and 0 before any click.
         */
        private int isRight;
        /**
         * Together with isWork this gates grading: only StuDoWork clears it, so other modes grade
         * just the first click.
         */
        private boolean isExcrise = true;
        private boolean isWork;

        /**
         * Replaces the holder's inherited inflater with one from the context before init runs.
         */
        public SelectAdapter() {
            // 将解析布局文件变成view
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }

        private void init() {
            isDoWorks = new boolean[selectLists.size()];
            for (int i = 0; i < selectLists.size(); i++) {
                if (selectLists.get(i).getIsAnswer() == 1) {
                    trueSort = selectLists.get(i).getSort();
                }
            }
            // Restores an earlier answer only when its text is non-empty and the mode is neither
            // "reDone" nor "hightWrongLook". The answer is read as a one-based option number, so
            // "2" highlights index 1. Text that is not a number throws NumberFormatException, and
            // a number outside 1..size throws ArrayIndexOutOfBoundsException.
            if (null != smallQuestion.getStuAnswer() && !StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer()) && !isWork && !type.equals("reDone") &&!type.equals("hightWrongLook")) {
                int theAnswer = Integer.valueOf(smallQuestion.getStuAnswer().getAnswer());
                isDoWorks[theAnswer - 1] = true;
                smallQuestion.setFinish(true);
            }

        }

        @Override
        public int getCount() {
            return selectLists.size();
        }

        @Override
        public Object getItem(int position) {
            return selectLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final GridHolder holder;
            // Recycled cells keep their GridHolder in the view tag, which saves repeating
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_homework_type6_gridview_item, parent,
                        false);
                holder = new GridHolder();
                holder.seletItem = (TextView) convertView
                        .findViewById(R.id.select_item);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            // Wrong-rate review mode refreshes the shared result panel on every getView call; a
            // rate of 35 shows "错误率：35%".
            if(type.equals("hightWrongLook")){
                resultRelativeLayout.setVisibility(View.VISIBLE);
                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                tv_result.setTextColor(Color.rgb(221, 97, 71));
                tv_result.setText("错误率："+ smallQuestion.getWrongRate() + "%");
            }

                // Detail modes show a smile when the stored answer has isRight 1. A wrong answer
                // or a missing answer shows the label QuestionUtil.getABCDEFG returns for trueSort
                // cast to char.
                if (type.equals("TeaDetail")
                        || type.equals("StuDetails")){
                    resultRelativeLayout.setVisibility(View.VISIBLE);
                        if (null != smallQuestion.getStuAnswer()) {
                            if (1 == smallQuestion.getStuAnswer().getIsRight()) {// 回答正确
                                img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                tv_result.setTextColor(Color.rgb(100, 169,  53));
                                if (type.equals("TeaDetail")) {
                                    tv_result.setText("√");
                                } else if (type.equals("StuDetails")) {
                                    tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                                }
                            } else {
                                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                tv_result.setText("正确答案："
                                        + QuestionUtil.getABCDEFG((char) trueSort));

                            }
                        } else {
                            img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                            tv_result.setTextColor(Color.rgb(221, 97, 71));
                            tv_result.setText("正确答案："
                                    + QuestionUtil.getABCDEFG((char) trueSort));
                        }
                    }

                // The highlight follows isDoWorks, so notifyDataSetChanged after a click moves it
                // to the chosen cell.
                if (isDoWorks[position]) {
                    holder.seletItem.setBackgroundResource(R.drawable.bg_question_select);
                    holder.seletItem.setTextColor(Color.rgb(255, 148, 49));

                } else {
                    holder.seletItem.setBackgroundResource(R.drawable.quesion_unselect);
                    holder.seletItem.setTextColor(Color.rgb(92, 92, 92));
                }
                // Option text that contains a newline is set as plain text so its line breaks
                // survive. Other text goes through Html.fromHtml, which collapses whitespace and
                // renders markup.
                if (null != selectLists.get(position).getSelectItem()
                        && selectLists.get(position).getSelectItem().indexOf("\n") != -1) {
                    holder.seletItem.setText(QuestionUtil.getABCDEFG((char) selectLists.get(position).getSort()) + ". " + selectLists.get(position).getSelectItem());
                } else {
                    holder.seletItem.setText(Html.fromHtml
                            (QuestionUtil.getABCDEFG((char) selectLists.get(position).
                                    getSort()) + ". " +
                                    selectLists.get(position).getSelectItem()));
                }

                // Only answering modes get a click listener. It is set again on each getView and
                // captures that call's final position.
                if (type.equals("Exercise")
                        || type.equals("StuDoWork") || type.equals("reDone")) {
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // In StuDoWork isExcrise becomes false, so the grading condition holds
                            // on every click and the choice can change. In Exercise and reDone it
                            // stays true, so only the first click, made while isWork is still
                            // false, is graded.
                            if (type.equals("StuDoWork")) {
                                isExcrise = false;
                            }

                            if (!isExcrise || !isWork) {
                                if(selectLists.get(position).getIsAnswer() == 1) {
                                    img_result.setBackgroundResource(R.drawable.exercise_result_smile);
                                    tv_result.setTextColor(Color.rgb(100, 169,  53));
                                    tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
                                    resultRelativeLayout.setVisibility(View.VISIBLE);
                                    isRight = 1;
                                } else {
                                    img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                    tv_result.setTextColor(Color.rgb(221, 97, 71));
                                    tv_result.setText("正确答案："+ QuestionUtil.getABCDEFG((char)trueSort));
                                    resultRelativeLayout.setVisibility(View.VISIBLE);
                                    isRight = 0;
                                }
                                // Clears every other flag so that only the clicked option stays
                                // highlighted.
                                for (int i = 0; i < isDoWorks.length; i++) {
                                    if (i == position) {
                                        isDoWorks[i] = true;
                                    } else {
                                        isDoWorks[i] = false;
                                    }
                                }
                                isWork = true;
                            }
                            if (type.equals("hightWrongLook")) {
                                resultRelativeLayout.setVisibility(View.VISIBLE);
                                img_result.setBackgroundResource(R.drawable.exercise_result_cry);
                                tv_result.setTextColor(Color.rgb(221, 97, 71));
                                tv_result.setText("错误率："+ smallQuestion.getWrongRate() + "%");
                            }
                            if (type.equals("StuDoWork")) {
                                resultRelativeLayout.setVisibility(View.INVISIBLE);
                                // The panel is hidden again so the student does not see the grade.
                                // A right answer scores 100 / getMinQueCount() with integer
                                // division: a count of 3 gives 33, and a count of 0 throws
                                // ArithmeticException. The spend time is parsed from a String, so
                                // a non-numeric value throws NumberFormatException.
                                if (isRight == 1) {
                                    uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists
                                                    .get(position).getSort()),
                                            (100 / smallQuestion.getMinQueCount()),
                                            Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(),
                                            isRight);
                                    // The local record is created on the first answer and updated
                                    // on later ones. Either way it receives the spend time already
                                    // written into uploadHomeworkBean.
                                    if (localHomeworkBean == null) {
                                        localHomeworkBean = new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(),
                                                String.valueOf(selectLists.get(position).getSort()),
                                                (100 / smallQuestion.getMinQueCount()),
                                                uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                    } else {
                                        localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
                                                (100 / smallQuestion.getMinQueCount()), uploadHomeworkBean.getSpendTime(), isRight, "0");
                                    }
                                } else {
                                    // A wrong answer scores 0, and its time is the earlier stored
                                    // minutes plus the minutes since the last start mark.
                                    uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists
                                                    .get(position).getSort()), 0,
                                            Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight);
                                    if (localHomeworkBean == null) {
                                        localHomeworkBean = new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(),
                                                String.valueOf(selectLists.get(position).getSort()),
                                                0, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
                                    } else {
                                        localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
                                                0, uploadHomeworkBean.getSpendTime(), isRight, "0");
                                    }
                                }
                                //存在本地
                                DateDiff.setStartTime();
                                 /*存在本地数据库*/
                                DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
                                // The start mark has been reset and the record saved by now, so a
                                // later click adds only the minutes since this one. Marking the
                                // question finished makes onResult return true.
                                smallQuestion.setFinish(true);
                                notifyDataSetChanged();
                            }

                            // In reDone the result is saved once, guarded by the finished flag.
                            // Since only the first click is graded in this mode, isRight holds
                            // that click's grade.
                            if (type.equals("reDone") && !smallQuestion.isFinish()) {
                                QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
                                smallQuestion.setFinish(true);
                            }
                            // Redraws the grid so the new highlight shows in every answering mode.
                            notifyDataSetChanged();
                        }
                    });
                }

            return convertView;
        }
    }

    /**
     * Caches the option TextView for a recycled grid cell.
     */
    class GridHolder {
        TextView seletItem;
        boolean isSelect;
        boolean isOnClik;
    }

    /**
     * The flag is set true by init's restore of an earlier answer, by a StuDoWork click or by the
     * first reDone click; an Exercise click leaves it unchanged.
     */
    @Override
    public boolean onResult() {
        return smallQuestion.isFinish();
    }
}
