/*
 * Shows one multi-part multiple-choice question: a passage in a WebView, the title, and a ListView
 * with one row per small question, each with a grid of options. The mode string passed in decides
 * the behaviour. "Exercise" and "reDone" grade in place and show a summary once every small
 * question has an answer. "StuDoWork" records each pick into the upload and local record lists and
 * saves them. "StuDetails", "TeaDetail" and "hightWrongLook" show past results read only. The
 * constructor builds the views, runs Logic() to set per-mode state, and then starts the answer
 * timer.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.QuesType18Adapter;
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
import java.util.HashMap;
import java.util.List;

public class QuesType18Holder extends QuesBaseHolder {
    /*适配器*/
    private QuesType18Adapter type7Or8Or9Or16Adapter;
    /**
     * 是否是单选，重做，work
     */
    private String type;
    /**
     * 列表位置
     */
    private int mListPosition;

    int position;
    int OnItemClickPosition;
    private ListAdapter listAdapter;
    private TextView title;
    private ListView listview;
    private Question pages;
    private ScrollView scrollView;
    private WebView webView;
    int maxPagesSize;
    int defaultDescripLine = 1;// 默认的行数
    int maxDescripLine = 12;// 默认最大的行数
    float tiny = 0.245f;// 基数

    /**
     * The order matters here: the fields must be set before initialize() and Logic() read them.
     * DateDiff.setStartTime() starts the timing that StuDoWork clicks read back with
     * DateDiff.getMinutes() and reset after each answer.
     */
    public QuesType18Holder(Context context, Question mPages, int mPosition, int mMaxPagessize, String mType, Activity mActivity) {
        super(context, mPages, mPosition, mActivity);
        pages = mPages;
        type = mType;
        position = mPosition;
        maxPagesSize = mMaxPagessize;
        this.type = mType;
        initialize();
        Logic();
        DateDiff.setStartTime();
    }

    private void initialize() {
        // Inflated with a null root, so the layout params come from the layout file until Logic()
        // may replace the scroll view's params.
        setContainer(inflater.inflate(R.layout.item_homework_type18, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        listview = (ListView) getContainer().findViewById(R.id.item_homework_type18_listview);
        scrollView = (ScrollView) getContainer().findViewById(R.id.item_homework_type18_scrollview);
        webView = (WebView) getContainer().findViewById(R.id.item_homework_type18_scrollview_wv);
//交互部分
        setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
        // The result panel starts hidden; only hightWrongLook, a finished exercise and the details
        // modes make it visible again.
        ResultGone();
    }

    /**
     * Runs once from the constructor. It loads the passage, or hides its area when the passage is
     * empty, and attaches the list adapter. It then prepares state for the current mode: StuDoWork
     * gets one upload record and one local record per small question, and hightWrongLook gets the
     * wrong-rate summary.
     */
    public void Logic() {
        if (pages.getQuestionContent() != null && !"".equals(pages.getQuestionContent())) {
            // Short passages under 60 characters get a fixed-height box instead of the layout
            // default. The height is set on every global layout pass, once the activity is known.
            if (pages.getQuestionContent().length() < 60) {
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mActivity != null) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            // The height is a third of the screen width and each margin is 3% of
                            // it. For example, a 1080 px wide screen gives a 360 px tall box with
                            // 32 px margins, since 32.4 is truncated by the int cast.
                            RelativeLayout.LayoutParams mat = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.widthPixels / 3);
                            mat.addRule(RelativeLayout.BELOW, R.id.relativeLayout_title);
                            mat.topMargin = (int) (metrics.widthPixels * 0.03);
                            mat.bottomMargin = (int) (metrics.widthPixels * 0.03);
                            mat.leftMargin = (int) (metrics.widthPixels * 0.03);
                            mat.rightMargin = (int) (metrics.widthPixels * 0.03);
                            scrollView.setLayoutParams(mat);
                        }
                    }
                });
            }
            // The passage is wrapped by the base class's getHtmlData and loaded as UTF-8 HTML.
            webView.loadData(getHtmlData(pages.getQuestionContent()), "text/html; charset=utf-8", "utf-8");
        } else {
            scrollView.setVisibility(View.GONE);
        }
        /**listview联动*/
        listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
        listview.setAdapter(listAdapter);

        setmOnPublicBackResultListioner(this);

        title.setText(pages.getQuestionTitle());
        /*做作业 是否作做完了的基准*/
        if (type.equals("StuDoWork")) {
            pages.setDone(true);
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                Question question = pages.getSmallQuestions().get(i);
                if (question.getStuAnswer() != null && !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {
                    // The stored answer is a 1-based option number, so "2" marks the second entry
                    // of the select list. A value outside the list size would throw here.
                    question.getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                    question.setDone(true);
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    HomeworkEntity homeworkBean = new HomeworkEntity(question.getQuestionID(), question.getParentID(), question.getStuAnswer().getAnswer(), question.getStuAnswer().getStuScore(), question.getStuAnswer().getSpendTime(), question.getStuAnswer().getIsRight(), question.getStuAnswer().getAnswerDate(), "0");
                    localHomeworkBeanList.add(homeworkBean);
                } else {
                    //主要针对全部没有答的时候
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
                    // An unanswered small question is stored with a null answer, zero score, time
                    // and right flag, and the current time as its date.
                    HomeworkEntity homeworkBean = new HomeworkEntity(question.getQuestionID(), question.getParentID(), null, 0, 0, 0, DateDiff.getCurrentTime(), "0");
                    localHomeworkBeanList.add(homeworkBean);
                    pages.setDone(false);//没有答题返回false
                }

            }

        }
        /*hightWrong*/
        if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
            StringBuffer sb = new StringBuffer();
            sb.append("错误率：");
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                sb.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSort()) + pages.getSmallQuestions().get(i).getWrongRate() + "% ");
            }
            getScore().setText(sb);
        }
    }

    /**
     * Reports whether the whole question is done. In StuDoWork this flag is kept up to date by
     * Logic() and by every grid click.
     */
    @Override
    public boolean onResult() {//用做是否已经做完了的基准
        return pages.isDone();
    }

    @Override
    public void onBack() {
    }

    /**
     * listview展示的内容
     */
    public class ListAdapter extends BaseAdapter {

        /**
         * One listener per row position, kept for the adapter's lifetime, so a recycled row view
         * that is bound again to the same position reuses its listener instead of getting a new
         * one.
         */
        HashMap<Integer, QuesType18Adapter.QuesType18Listener> listeners = new HashMap<>();
        private Context context;
        private List<Question> selections;

        public ListAdapter(Context context, List<Question> selections) {
            this.context = context;
            this.selections = selections;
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
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Binds row listPosition: the sort label, the small question text and a fresh option grid.
         * In answering modes it also attaches a click handler that records the pick. In details
         * modes it recomputes the result summary for the whole question each time any row is
         * bound.
         */
        @Override
        public View getView(final int listPosition, View convertView, ViewGroup parent) {
            ViewHolder_List holder;
            if (convertView == null) {
                holder = new ViewHolder_List();
                convertView = inflater.inflate(R.layout.item_homework_type18_listview, parent, false);
                holder.tv_abcfefg = ((TextView) convertView.findViewById(R.id.item_homework_type18_listview_sort_abcdefg));
                holder.tv_sotr = ((TextView) convertView.findViewById(R.id.item_homework_type18_listview_sort_title));
                holder.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type18_listview_gridView_selects);
                // A transparent colour drawable as selector keeps the grid from drawing its own
                // press highlight, so only the option's selected state shows.
                holder.selects.setSelector(new ColorDrawable(0));
                /**设置英文字体*/
                StringUtils.setTextSHFace(holder.tv_abcfefg, null, pages.getQuestionModel());
                System.out.println("listview当前是" + listPosition);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_List) convertView.getTag();

            }

            /*显示题干*/
            StringUtils.setTextSHPYFace(holder.tv_sotr, pages.getSmallQuestions().get(listPosition).getQuestionContent(), pages.getQuestionModel(), context);
            // Rows are numbered from 1 in display, for example "(1) " for position 0.
            holder.tv_abcfefg.setText("(" + (listPosition + 1) + ") ");
            /*显示可选答案*/
            final List<Question.SelectList> selectSize = pages.getSmallQuestions().get(listPosition).getSelectList();
            // Rows with no options get no grid adapter and no click handler.
            if (selectSize != null && selectSize.size() > 0) {//当选项中有有内容可以去显示控件
                QuesType18Adapter.QuesType18Listener listener;
                if (listeners.containsKey(listPosition)) {
                    listener = listeners.get(listPosition);
                } else {
                    listener = new QuesType18Adapter.QuesType18Listener(listAdapter);
                    listeners.put(listPosition, listener);
                }
                // The grid adapter is rebuilt on every bind, so it always reflects the current
                // select flags after listAdapter.notifyDataSetChanged().
                type7Or8Or9Or16Adapter = new QuesType18Adapter(listener, listPosition, pages.getQuestionModel(), getContext(), pages.getUnitID(), pages.getSmallQuestions().get(listPosition).getSelectList(), type, holder.selects);
                holder.selects.setAdapter(type7Or8Or9Or16Adapter);
                type7Or8Or9Or16Adapter.notifyDataSetChanged();

                /*exercise，stuDowork，重做，联动*/
                if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                    holder.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int gridViewPosition, long id) {
                            System.out.println("listview当前选中的是" + listPosition);
                            System.out.println("GridView当前选中的是" + gridViewPosition);
                            int contSelect;//答对的个数统计
                            mListPosition = listPosition;//记录当前是第几道题
                            /*exercise，重做，联动，显示相关内容*/
                            if (type.equals("Exercise") || type.equals("reDone")) {
                                /**获取当前子问题的点击位置 和adapter中的位置对应*/
                                if (!pages.getSmallQuestions().get(listPosition).isLayoutClickable()) {//还没结束
                                    //实现单选框中始终只能选择一个
                                    for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                        pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
                                    }
                                    pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                    listAdapter.notifyDataSetChanged();
                                    /*嵌套gridview 与 listview 滑动时候联动     选择错误显示答案*/
                                    if (mListPosition >= pages.getSmallQuestions().size() - 1) {
                                        listview.smoothScrollToPosition(0);
                                    } else {
                                        listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
                                    }
                                    contSelect = 0; //统计全部中答对的个数

                                    // For each small question, this records the sort of the
                                    // selected option and the sort of the option flagged isAnswer
                                    // == 1. If several options match, the last one in list order
                                    // wins.
                                    List<selectAnswer> all = new ArrayList<>(pages.getSmallQuestions().size());
                                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                        selectAnswer smallQuestion18Bean = QuesType18Holder.this.new selectAnswer();//记录每道小题的所选项和正确项
                                        for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                            if ((pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect())) {
                                                smallQuestion18Bean.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
                                            }
                                            if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                                smallQuestion18Bean.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());// 设置答案
                                            }
                                        }
                                        all.add(smallQuestion18Bean);
                                    }
                                    // Despite its name, this flag turns true when some small
                                    // question has no selected sort (0), which means the question
                                    // is not finished yet.
                                    boolean isworkOK = false;//完成
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("<font color=red>正确答案:</font>");
                                    for (int i = 0; i < all.size(); i++) {
                                        if (all.get(i).getSelectAnswer() == 0) {
                                            isworkOK = true;
                                            System.out.println("第" + i + "道题未完成");
                                        }
                                        // A small question counts as right when the selected sort
                                        // equals the correct sort. Its right flag is stored either
                                        // way, and the correct answer is added to the summary in
                                        // green when right or in red when wrong.
                                        if (all.get(i).getIsAnswer() == all.get(i).getSelectAnswer()) {
                                            contSelect++;//计算正确数目方便输出
                                            pages.getSmallQuestions().get(i).setRight(1);
                                            sb.append("<font color=#64A935>" + (i + 1) + "." + QuestionUtil.getABCDEFG(all.get(i).getIsAnswer()) + " </font>");
                                        } else {
                                            pages.getSmallQuestions().get(i).setRight(0);
                                            sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(all.get(i).getIsAnswer()) + " </font>");
                                        }

                                    }
                                    pages.getSmallQuestions().get(listPosition).setDone(true);
                                    System.out.println(sb.toString());
                                    if (!isworkOK) {//isworkOK false说明完成了该句子的所以选择项

                                        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                            pages.getSmallQuestions().get(i).setLayoutClickable(true);
                                        }

                                        pages.setQuestionWorkOK(true);
                                        getResult().setVisibility(View.VISIBLE);
                                        // The smile and the "all correct" text need every small
                                        // question right. Otherwise the coloured list of correct
                                        // answers is shown as HTML.
                                        if (contSelect == pages.getSmallQuestions().size()) {//全对
                                            getScore().setText(context.getResources().getString(R.string.tis_answer_true));
                                            getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);//笑脸
                                        } else {
                                            getScore().setText(Html.fromHtml(sb.toString()));
                                            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);//哭脸
                                        }
                                    }
                                }

                            } else if (type.equals("StuDoWork")) {
                                Question question = pages.getSmallQuestions().get(listPosition);
                                // These lists were filled one entry per small question in Logic(),
                                // so listPosition indexes the same small question in both.
                                UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(listPosition);

                                HomeworkEntity localHomeworkBean = localHomeworkBeanList.get(listPosition);
                                String myAnswer = String.valueOf(question.getSelectList().get(gridViewPosition).getSort());
                                //实现单选框中始终只能选择一个
                                int isRight = 0;
                                for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                    pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
                                    // The records are written only while checking the option
                                    // flagged as the answer. The tapped option is right when its
                                    // sort equals that option's sort. If no option has isAnswer ==
                                    // 1, neither record changes.
                                    if (1 == pages.getSmallQuestions().get(listPosition).getSelectList().get(i).getIsAnswer()) {
                                        if (question.getSelectList().get(i).getSort() == question.getSelectList().get(gridViewPosition).getSort()) {
                                            isRight = 1;
                                            // The score is an integer share of 100, so for example
                                            // a count of 3 gives 33 each. Time in the local record
                                            // adds up over repeated picks, because the earlier
                                            // spend time plus the minutes since the last reset are
                                            // stored.
                                            uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 100 / pages.getMinQueCount(), DateDiff.getMinutes(), isRight);//分钟
                                            localHomeworkBean.setHomeworkBean(myAnswer, 100 / question.getMinQueCount(), Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1, "0");//分钟
                                        } else {
                                            uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 0, DateDiff.getMinutes(), isRight);//分钟
                                            localHomeworkBean.setHomeworkBean(myAnswer, 0, Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0, "0");//分钟
                                        }
                                    }
                                }
                                DateDiff.setStartTime();

                                // The whole local list is written again on each pick, not just the
                                // changed entry.
                                DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                                //到这里说明试卷中的句子有被选中,标记所被选中的句子具有完成标记
                                pages.getSmallQuestions().get(listPosition).setDone(true);
                                // The whole question is done only when every small question has
                                // been picked at least once; the first one not done ends the
                                // check.
                                pages.setDone(true);
                                //遍历判断试卷中的句子是不是都被点击
                                for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                                    if (!pages.getSmallQuestions().get(i).isDone()) {//有其中一个还没完成
                                        pages.setDone(false);
                                        break;
                                    }
                                }
                                DateDiff.setStartTime();
                                // The tapped option is selected only after the loop above cleared
                                // every option, so a single choice remains.
                                pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                listAdapter.notifyDataSetChanged();//刷新ListView中的数据
                                if (mListPosition >= pages.getSmallQuestions().size() - 1) {
                                    listview.smoothScrollToPosition(0);
                                } else {
                                    listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
                                }
                            }
                        }
                    });
                }
                /*stuDetails,teaDetsils，联动*/
                if (type.equals("StuDetails") || type.equals("TeaDetail")) {
                    /*设置默认结果*/
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                            if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {//正确选项赋值
                                if (pages.getSmallQuestions().get(i).getStuAnswer() != null && !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {
                                    pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                                }
                            }
                        }
                    }
                    // Despite its name, this flag turns true when any small question was answered
                    // wrong or not answered at all, and that choice decides between the sad and
                    // the smile summary.
                    boolean isRight = false; //是否看错的标志
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=red>正确答案:</font>");

                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {//遍历句子子项
                        //已经做作业的显示
                        if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    // The correct option has isAnswer == 1, so the student's
                                    // answer counts as right only when its stored isRight is also
                                    // 1. The correct letter is added in green when right and in
                                    // red when wrong.
                                    if (pages.getSmallQuestions().get(i).getStuAnswer().getIsRight() == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                        sb.append("<font color=#64A935>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                    } else {
                                        isRight = true;
                                        sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                    }
                                }
                            }
                        } else {  //----------学生未作作业显示
                            // A small question with no stored answer counts as wrong, and its
                            // correct letter is added in red.
                            isRight = true;
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                }
                            }
                        }

                    }

                    if (!isRight) {
                        // Teachers see only a tick on an all-correct question, while students see
                        // the full "all correct" text.
                        if (type.equals("TeaDetail")) {
                            getScore().setText("√");
                        } else {
                            getScore().setText(context.getResources().getString(R.string.tis_answer_true));
                        }
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                    } else {
                        getScore().setText(Html.fromHtml(sb.toString()));
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                    }

                    getResult().setVisibility(View.VISIBLE);
                    //整体点击关掉
                    convertView.setClickable(false);
                }

            }
            return convertView;
        }
    }

    /**
     * Caches the row's views on the row through setTag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder_List {
        MyGridView selects;
        TextView tv_abcfefg;
        TextView tv_sotr;
    }
}
