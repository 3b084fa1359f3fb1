/*
 * Shows one big question made of several small choice questions: a WebView renders the shared
 * passage, and a ListView gives each small question a row with a grid of options. The constructor
 * inflates and binds the views, fills them from the Question tree, then resets the DateDiff answer
 * timer. The mode string decides what happens. Practice modes mark choices and show a graded
 * summary once every row has a choice, the homework mode writes each tap into upload and local
 * records and saves them, and detail modes show stored answers. The selection, done and clickable
 * flags on the Question objects carry state between Logic, the adapter's getView and the click
 * handler.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.QuesType19Adapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder is built per big question, and the mode string passed in decides whether rows take
 * taps and which result summary appears.
 */
public class QuesType19Holder extends QuesBaseHolder {

    /**
     * The big question being shown; getSmallQuestions() supplies one list row per entry, and its
     * option flags are changed in place as answers are chosen.
     */
    private Question pages;
    /**
     * Mode string compared against "StuDoWork", "Exercise", "reDone", "hightWrongLook",
     * "StuDetails" and "TeaDetail"; any other value leaves rows without a tap handler and shows no
     * summary.
     */
    private String type;
    private TextView title;
    private ListView listview;
    private WebView webView;
    private ListAdapter listAdapter;
    /**
     * Holds only the option adapter built for the most recently bound row, since getView replaces
     * it on every bind.
     */
    private QuesType19Adapter type7Or8Or9Or16Adapter;

    /**
     * Row index of the last tapped option, used to pick which row to scroll to next.
     */
    private int mListPosition;
    int OnItemClickPosition;
    int maxPagesSize;

    int defaultDescripLine = 1;
    int maxDescripLine = 12;
    float tiny = 0.245f;
    int position;


    /**
     * Order matters: initialize must find the views before Logic fills them, and the answer timer
     * is reset only after both have run.
     */
    public QuesType19Holder(Context context, Question mPages, int mPosition, int mMaxPagessize, String mType, Activity mActivity) {
        super(context, mPages, mPosition, mActivity);
        this.pages = mPages;
        type = mType;
        this.position = mPosition;
        maxPagesSize = mMaxPagessize;
        initialize();
        Logic();
        DateDiff.setStartTime();
    }


    /**
     * Inflates the layout and finds the title, list and WebView, then hands the back image, result
     * panel, evaluation image and score text to the base class so its getters return them later.
     */
    private void initialize() {
        setContainer(inflater.inflate(R.layout.item_homework_type19, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        listview = (ListView) getContainer().findViewById(R.id.item_homework_type19_listview);
        webView = (WebView) getContainer().findViewById(R.id.item_homework_type19_scrollview_wv);
        WebSettings webSettings2 = webView.getSettings();
        // SINGLE_COLUMN makes the WebView reflow the passage to its width instead of needing
        // horizontal scrolling.
        webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));

        // The result panel stays hidden until a mode decides to show a summary.
        ResultGone();

    }

    /**
     * Loads the passage, attaches the row adapter and sets up per-mode state: StuDoWork fills the
     * inherited upload and local record lists, and hightWrongLook shows wrong rates at once.
     */
    public void Logic() {

        // The passage HTML comes from the base class getHtmlData wrapper and is loaded as UTF-8 so
        // non-ASCII text renders.
        webView.loadData(getHtmlData(pages.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
        listAdapter = new ListAdapter(getContext(), this.pages.getSmallQuestions());

        listview.setAdapter(listAdapter);
        // Registers this holder as the base class back/result listener, so onBack and onResult
        // below are called through it.
        setmOnPublicBackResultListioner(this);

        title.setText(pages.getQuestionTitle());
        // One upload bean and one local entity are appended per small question in list order, so
        // index i of both lists matches list row i; the tap handler relies on this when it fetches
        // them by row position.
        if (type.equals("StuDoWork")) {
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                // A small question with no stored answer, or an empty one, gets empty records with
                // zero score and time and the current time, and it marks the whole big question
                // not done.
                if (pages.getSmallQuestions().get(i).getStuAnswer() == null || StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(pages.getSmallQuestions().get(i));
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    HomeworkEntity homeworkBean = new HomeworkEntity(pages.getSmallQuestions().get(i).getQuestionID(),
                            pages.getSmallQuestions().get(i).getParentID(), null, 0, 0, 0, DateDiff.getCurrentTime(), "0");
                    localHomeworkBeanList.add(homeworkBean);
                    pages.setDone(false);
                } else {
                    // The stored answer is a 1-based option number, so an answer of "2" selects
                    // option index 1; the row is then marked done and its records copy the stored
                    // score, time, correctness and answer date.
                    pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                    pages.getSmallQuestions().get(i).setDone(true);
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(pages.getSmallQuestions().get(i));
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    HomeworkEntity homeworkBean = new HomeworkEntity(pages.getSmallQuestions().get(i).getQuestionID(),
                            pages.getSmallQuestions().get(i).getParentID(), pages.getSmallQuestions().get(i).getStuAnswer().getAnswer(),
                            pages.getSmallQuestions().get(i).getStuAnswer().getStuScore(), pages.getSmallQuestions().get(i).getStuAnswer().getSpendTime(),
                            pages.getSmallQuestions().get(i).getStuAnswer().getIsRight(), pages.getSmallQuestions().get(i).getStuAnswer().getAnswerDate(), "0");
                    localHomeworkBeanList.add(homeworkBean);
                }
            }
        }
        // Shows the panel at once with the sad image and a line of wrong rates; each entry is the
        // label QuestionUtil.getABCDEFG returns for the sort value, then the rate and a percent
        // sign, so a label "A" with rate 35 adds "A35% ".
        if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
            StringBuffer selectAnswer = new StringBuffer();
            selectAnswer.append("错误率：");
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                selectAnswer.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSort())
                        + pages.getSmallQuestions().get(i).getWrongRate() + "% ");
            }
            getScore().setText(selectAnswer);
        }
    }


    /**
     * Nothing happens on back for this question type.
     */
    @Override
    public void onBack() {

    }

    /**
     * Reports whether every small question is marked done; it stops at the first unfinished one,
     * and an empty list yields true.
     */
    @Override
    public boolean onResult() {
        boolean accomplish = true;
        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
            if (pages.getSmallQuestions().get(i).isDone() == false) {
                accomplish = false;
                break;
            }
        }
        return accomplish;
    }

    /**
     * Row adapter for the small questions; count and items come from the list passed in, while
     * getView reads row content from pages.getSmallQuestions(), which Logic passes in as that same
     * list.
     */
    class ListAdapter extends BaseAdapter {

        private Context context;
        private List<Question> selections;

        public ListAdapter(Context context, List<Question> titles) {
            this.context = context;
            selections = titles;
        }

        @Override
        public int getCount() {
            return selections.size();
        }

        @Override
        public Object getItem(int position) {
            return selections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its ID.
            return position;
        }


        /**
         * With areAllItemsEnabled false and isEnabled false for each position, ListView rows take
         * no clicks or selection themselves; only the option grid inside each row responds.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        //true：可以选中.false：不可以选中
        @Override
        public boolean isEnabled(int position) {
            return false;
        }


        /**
         * Binds one row: number label, question text and a fresh option grid; in tap modes it
         * installs the choice handler, and in detail modes it rebuilds the stored-answer summary.
         */
        @Override
        public View getView(final int poistion, View convertView, ViewGroup parent) {

            ViewHolder_List viewHolder_List;
            // The click listener captures ListPosition to know which row was tapped.
            final int ListPosition = poistion;

            // New rows are inflated and their child views cached in a ViewHolder_List tag;
            // recycled rows reuse the tag so the lookups run once per row view.
            if (convertView == null) {
                viewHolder_List = new ViewHolder_List();
                convertView = inflater.inflate(R.layout.item_homework_type19_listview, parent, false);
                viewHolder_List.tv_abcdefg = (TextView) convertView.findViewById(R.id.item_homework_type19_listview_sort_abcdefg);
                viewHolder_List.tv_sotr = (TextView) convertView.findViewById(R.id.item_homework_type19_listview_sort_title);
                viewHolder_List.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type19_listview_gridView_selects);
                // A transparent selector hides the grid's default press highlight.
                viewHolder_List.selects.setSelector(new ColorDrawable(Color.TRANSPARENT));
                System.out.println("listview当前是" + ListPosition);
                convertView.setTag(viewHolder_List);
            } else {
                viewHolder_List = (ViewHolder_List) convertView.getTag();
            }

            // Rows are numbered from one, so position 0 shows "(1) ".
            int sortNumber = ListPosition + 1 ;
            viewHolder_List.tv_abcdefg.setText("(" + sortNumber + ") ");
            // Literal "/n" sequences in the question text become real line breaks.
            viewHolder_List.tv_sotr.setText((pages.getSmallQuestions().get(ListPosition).getQuestionContent().replaceAll("/n", "\n")));

            if ((pages.getSmallQuestions().get(ListPosition).getSelectList() != null)) {

                // A new option adapter is built on every bind from this row's select list, the
                // unit ID and the mode.
                type7Or8Or9Or16Adapter = new QuesType19Adapter(getContext(), pages.getUnitID(), (pages.getSmallQuestions().get(ListPosition).getSelectList()), type);
                viewHolder_List.selects.setAdapter(type7Or8Or9Or16Adapter);
                // Only these three modes accept option taps; other modes show the grid with no tap
                // handler.
                if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                    viewHolder_List.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, final int gridViewPosition, long id) {

                            System.out.println("listview当前选中的是" + ListPosition);
                            System.out.println("GridView当前选中的是" + gridViewPosition);
                            // Saved so the scroll step below knows which row was just answered.
                            mListPosition = ListPosition;


                            // Practice branch: selects one option, scrolls on, and once every row
                            // has a choice shows the graded summary and locks all rows.
                            if (type.equals("Exercise") || type.equals("reDone")) {

                                // isLayoutClickable true means the rows were locked after the
                                // whole set was finished, so further taps change nothing here.
                                if (!pages.getSmallQuestions().get(ListPosition).isLayoutClickable()) {

                                    // Clears every option in the row first, so exactly one stays
                                    // selected after the tap.
                                    for (int i = 0; i < pages.getSmallQuestions().get(ListPosition).getSelectList().size(); i++) {
                                        pages.getSmallQuestions().get(ListPosition).getSelectList().get(i).setSelect(false);
                                    }

                                    pages.getSmallQuestions().get(ListPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                    ListAdapter.this.notifyDataSetChanged();

                                    // After the last row the list scrolls back to the top;
                                    // otherwise the next row slides to the top over 500 ms.
                                    if (mListPosition >= pages.getSmallQuestions().size() - 1) {
                                        listview.smoothScrollToPosition(0);
                                    } else {
                                        listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
                                    }

                                    // Builds one selectAnswer per small question holding the sort
                                    // of the selected option and the sort of the option flagged as
                                    // answer (getIsAnswer 1); if several match, the last one wins.
                                    List<selectAnswer> saselectAnswers = new ArrayList<selectAnswer>(pages.getSmallQuestions().size());

                                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                        selectAnswer sa = new selectAnswer();
                                        for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                            if (pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect()) {
                                                sa.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
                                            }
                                            if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                                sa.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
                                            }
                                        }
                                        saselectAnswers.add(sa);

                                    }
                                    boolean isworkOK = false;
                                    int oksize = 0;
                                    StringBuffer selectAnswer = new StringBuffer();
                                    selectAnswer.append("<font color=red>正确答案:</font>");
                                    for (int i = 0; i < saselectAnswers.size(); i++) {
                                        // isworkOK starts false and turns true when any row's
                                        // selected sort is 0, which is read as unanswered and
                                        // keeps the summary hidden for now.
                                        if (saselectAnswers.get(i).getSelectAnswer() == 0) {
                                            isworkOK = true;
                                            System.out.println("第" + i + "道题未完成");
                                        }
                                    }
                                    // For each row, each option flagged as answer adds the row
                                    // number with √ for TRUE or x for FALSE, green and counted in
                                    // oksize if that option is selected, red otherwise; three rows
                                    // with rows 1 and 3 right give oksize 2.
                                    for (int k = 0; k < pages.getSmallQuestions().size(); k++) {
                                        for (int j = 0; j < pages.getSmallQuestions().get(k).getSelectList().size(); j++) {

                                            if (1 == pages.getSmallQuestions().get(k).getSelectList().get(j).getIsAnswer()) {
                                                if (pages.getSmallQuestions().get(k).getSelectList().get(j).getSelectItem().equals("TRUE")) {
                                                    if (pages.getSmallQuestions().get(k).getSelectList().get(j).isSelect()) {
                                                        selectAnswer.append("<font color=#64A935>" + (k + 1) + ".√  </font>");
                                                        oksize++;
                                                    } else {
                                                        selectAnswer.append("<font color=red>" + (k + 1) + ".√ </font>");
                                                    }
                                                } else if (pages.getSmallQuestions().get(k).getSelectList().get(j).getSelectItem().equals("FALSE")) {
                                                    if (pages.getSmallQuestions().get(k).getSelectList().get(j).isSelect()) {
                                                        selectAnswer.append("<font color=#64A935>" + (k + 1) + ".x </font>");
                                                        oksize++;
                                                    } else {
                                                        selectAnswer.append("<font color=red>" + (k + 1) + ".x </font>");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The tapped row is marked done even if the set is not yet
                                    // complete.
                                    pages.getSmallQuestions().get(ListPosition).setDone(true);
                                    System.out.println(selectAnswer.toString());
                                    // Only when every row has a choice are all rows locked, the
                                    // big question flagged finished and the result panel shown.
                                    if (isworkOK == false) {
                                        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                            pages.getSmallQuestions().get(i).setLayoutClickable(true);
                                        }
                                        pages.setQuestionWorkOK(true);
                                        // In reDone mode the outcome is saved through
                                        // QuestionUtil.SavaReDoAnswer with 1 when every row was
                                        // right and 0 otherwise.
                                        if (type.equals("reDone")) {
                                            if (oksize == pages.getSmallQuestions().size()) {
                                                QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 1);
                                            } else {
                                                QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 0);
                                            }
                                        }
                                        getResult().setVisibility(View.VISIBLE);
                                        // All right shows the success string and smile image; any
                                        // miss shows the colored answer line and the cry image, so
                                        // oksize 2 of 3 gives the cry image.
                                        if (oksize == pages.getSmallQuestions().size()) {
                                            getScore().setText(context.getResources().getString(R.string.tis_answer_true));
                                        } else {
                                            getScore().setText(Html.fromHtml(selectAnswer.toString()));
                                        }
                                        if (oksize == pages.getSmallQuestions().size()) {
                                            getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                                        } else {
                                            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                                        }
                                    }
                                }
                                // ==false做题之前 就是没做 ==true做题之后,因点了下一题,在回来点击 状态已经是做过了的
                            }

                            // Homework branch: records the tapped choice into this row's upload
                            // and local records, saves the local list, updates done flags, then
                            // selects and scrolls as in practice.
                            if (type.equals("StuDoWork")) {
                                Question question = pages.getSmallQuestions().get(ListPosition);
                                // These lookups rely on Logic having filled both lists in row
                                // order.
                                UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(ListPosition);
                                HomeworkEntity localHomeworkBean = localHomeworkBeanList.get(ListPosition);
                                // The answer kept is the tapped option's sort, as a string.
                                String stuAnswer = String.valueOf(pages.getSmallQuestions().get(ListPosition).getSelectList().get(gridViewPosition).getSort());
                                int isRight = 0;
                                // Clears every option, and for the option flagged as answer
                                // compares its sort with the tapped one; a match scores 100
                                // divided by getMinQueCount(), so a count of 4 gives 25, while a
                                // miss scores 0.
                                for (int i = 0; i < pages.getSmallQuestions().get(ListPosition).getSelectList().size(); i++) {
                                    pages.getSmallQuestions().get(ListPosition).getSelectList().get(i).setSelect(false);
                                    if (1 == pages.getSmallQuestions().get(ListPosition).getSelectList().get(i).getIsAnswer()) {
                                        if (question.getSelectList().get(i).getSort() == question.getSelectList().get(gridViewPosition).getSort()) {
                                            isRight = 1;
                                            uploadHomeworkBean.setUploadHomeworkBean(stuAnswer, 100 / pages.getMinQueCount(), DateDiff.getMinutes(), isRight);
                                            // The local record adds the DateDiff minutes to the
                                            // spend time it already held, parsed from its string,
                                            // while the upload record takes only the new minutes.
                                            localHomeworkBean.setHomeworkBean(stuAnswer, 100 / question.getMinQueCount(), Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight, "0");
                                        } else {
                                            uploadHomeworkBean.setUploadHomeworkBean(stuAnswer, 0, DateDiff.getMinutes(), isRight);
                                            localHomeworkBean.setHomeworkBean(stuAnswer, 0, Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight, "0");
                                        }
                                    }
                                }

                                // Restarts the timer so the next answer's minutes count from this
                                // tap.
                                DateDiff.setStartTime();
                                // Writes the whole local record list to the database, not just
                                // this row.
                                DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                                pages.getSmallQuestions().get(ListPosition).setDone(true);
                                // The big question counts as done only if every small question is
                                // done; the loop clears the flag at the first unfinished one.
                                pages.setDone(true);
                                for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                    if (pages.getSmallQuestions().get(i).isDone() == false) {
                                        pages.setDone(false);
                                        break;
                                    }
                                }
                                DateDiff.setStartTime();
                                // Selection is set after the clearing loop above so only the
                                // tapped option stays selected.
                                question.getSelectList().get(gridViewPosition).setSelect(true);
                                ListAdapter.this.notifyDataSetChanged();
                                if (mListPosition >= pages.getSmallQuestions().size() - 1) {
                                    listview.smoothScrollToPosition(0);
                                } else {
                                    listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
                                }
                            }
                        }
                    });
                }

                // Details modes call notifyDataSetChanged from inside getView only when a stored
                // answer changed a selection. That makes the list lay out again once, so this
                // block runs again and then settles, rebuilding the summary each pass.
                if (type.equals("StuDetails") || type.equals("TeaDetail")) {
                    // Marks, for each small question with a stored answer, the option at that
                    // 1-based number, so "1" selects index 0; selectionChanged records whether
                    // anything was newly set.
                    boolean selectionChanged = false;
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                            if ((1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) &&
                                    pages.getSmallQuestions().get(i).getStuAnswer() != null &&
                                    !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {
                                Question.SelectList answered = pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1);
                                if (!answered.isSelect()) {
                                    answered.setSelect(true);
                                    selectionChanged = true;
                                }
                            }
                        }
                    }

                    // isRight turns true when any small question is wrong or has no stored answer,
                    // so false means every one was right.
                    boolean isRight = false;
                    StringBuffer selectAnswer = new StringBuffer();
                    selectAnswer.append("<font color=red>正确答案:</font>");
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        // Answer line entries follow the stored IsRight flag rather than the
                        // current selection: green when it is 1, red otherwise.
                        if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    if (1 != pages.getSmallQuestions().get(i).getStuAnswer().getIsRight()) {
                                        isRight = true;
                                    }
                                    if (pages.getSmallQuestions().get(i).getSelectList().get(j).getSelectItem().equals("TRUE")) {
                                        if (1 == pages.getSmallQuestions().get(i).getStuAnswer().getIsRight()) {
                                            selectAnswer.append("<font color=#64A935>" + (i + 1) + ".√  </font>");
                                        } else {
                                            selectAnswer.append("<font color=red>" + (i + 1) + ".√ </font>");
                                        }
                                    } else if (pages.getSmallQuestions().get(i).getSelectList().get(j).getSelectItem().equals("FALSE")) {
                                        if (1 == pages.getSmallQuestions().get(i).getStuAnswer().getIsRight()) {
                                            selectAnswer.append("<font color=#64A935>" + (i + 1) + ".x </font>");
                                        } else {
                                            selectAnswer.append("<font color=red>" + (i + 1) + ".x </font>");
                                        }
                                    }
                                }
                            }
                        } else {
                            // A small question without a stored answer counts as wrong, and its
                            // correct answer is listed in red.
                            isRight = true;
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    if (pages.getSmallQuestions().get(i).getSelectList().get(j).getSelectItem().equals("TRUE")) {
                                        selectAnswer.append("<font color=red>" + (i + 1) + ".√ </font>");
                                    } else if (pages.getSmallQuestions().get(i).getSelectList().get(j).getSelectItem().equals("FALSE")) {
                                        selectAnswer.append("<font color=red>" + (i + 1) + ".x </font>");
                                    }
                                }
                            }
                        }
                    }

                    // Everything right: TeaDetail shows a plain check mark and other modes the
                    // success string, both with the smile image.
                    if (!isRight) {
                        if (type.equals("TeaDetail")) {
                            getScore().setText("√");
                        } else {
                            getScore().setText(context.getResources().getString(R.string.tis_answer_true));
                        }
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                    } else {
                        getScore().setText(Html.fromHtml(selectAnswer.toString()));
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                    }
                    if (selectionChanged) {
                        this.notifyDataSetChanged();
                    }

                    // The panel is shown in both detail modes whatever the outcome, and the row
                    // view is set non-clickable.
                    getResult().setVisibility(View.VISIBLE);
                    convertView.setClickable(false);
                }

            }

            return convertView;
        }
    }

    /**
     * Caches the number label, question text and option grid of one row view so recycled rows skip
     * the lookups.
     */
    class ViewHolder_List {
        TextView tv_abcdefg;
        TextView tv_sotr;
        MyGridView selects;
    }

}
