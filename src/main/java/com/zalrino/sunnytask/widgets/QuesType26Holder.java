/*
 * Builds a matching question in which sub-question images and answer images are interleaved in one
 * grid, with a drawing view over the grid for the links. The student taps a question and then an
 * answer (or the reverse), and a line is drawn between them. The constructor inflates and sizes
 * the views first, and initData runs after that. initData builds the question and answer beans
 * from the sub-question list, attaches the adapter, and waits for the first layout to place items
 * and redraw saved links. In work mode each link is scored and written to the local database. In
 * details mode the button switches the canvas between the student's lines and the correct ones.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentLinearLayout;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.LineInfo;
import com.zalrino.sunnytask.bean.M26QueBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyDrawView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:一对多关联类型题
 */
@SuppressWarnings("InflateParams")
public class QuesType26Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {
    /**
     * Answer-side items, one for each sub-question, in myList order. A stored answer is a 1-based
     * position in this list kept as a string, so "3" refers to answerBeans.get(2).
     */
    ArrayList<M26QueBean> answerBeans = new ArrayList<>();
    /**
     * Correct-answer lines, filled only in details mode after layout. They are shown when the
     * button moves from tag 1 to tag 2.
     */
    ArrayList<LineInfo> anwserLineInfos = new ArrayList<>();
    /**
     * Lines the student has linked, appended by setLine. This same list is handed to the draw
     * view, so appending to it and then invalidating is what puts a new line on screen.
     */
    ArrayList<LineInfo> stuLineInfos = new ArrayList<>();
    /**
     * Question-side items in myList order. The state read by getType means: 0 untouched, 1 tapped
     * and waiting for a partner, 2 linked, 3 wrong and 4 right in details mode.
     */
    ArrayList<M26QueBean> questionBeans = new ArrayList<>();
    MyDrawView drawView;
    Button mBtnReset;
    private TextView title;
    private ImageAdapter imageAdapter;
    private ImageView voiceBtn;
    private GridView m26_gv_image;
    private int questionCout;        //每个大题下小题的数量
    private String type;        //做题或查看详情
    private int position;
    private List<Question> myList;        //问题集合
    private boolean reDone = true;
    private Question question;        //问题
    private String StuAnswer = "";    //学生的答案
    private int IsRight;            //是否答对
    private int Score;                //分数
    /**
     * Filled in initView. The screen width sets both the grid height and the per-item coordinates
     * computed after layout.
     */
    DisplayMetrics metrics;

    public QuesType26Holder(Context context, Question question, int position, int questionCout, String type,
                            List<Question> myList, Activity activity) {
        super(context, question, position, activity);
        this.question = question;
        // Stored 1-based, so the first page's question is number 1.
        this.position = position + 1;
        this.questionCout = questionCout;
        this.type = type;
        this.myList = myList;
        // initView must come first, because initData uses the button, the grid, the draw view and
        // the metrics that initView assigns.
        initView();
        initData();
        // Starts the timer whose elapsed minutes insertDB adds to each saved answer's spend time.
        DateDiff.setStartTime();
    }

    /***
     * @return void
     * @Title: getRealAnswerLine
     * @Description: 设置本题的正确答案连接线的起始点终点
     */
    private void getRealAnswerLine() {
        for (int i = 0; i < questionBeans.size(); i++) {
            // The real answer is a 1-based answer index, so "2" picks answerBeans.get(1). That
            // answer's coordinates become the end point of the correct line.
            M26QueBean answerBean = answerBeans.get(Integer.parseInt(questionBeans.get(i).getRealAnswer()) - 1);
            //设置连接线
            LineInfo lintInfo = LineInfo.getLineInfo(178956913
                    , questionBeans.get(i).getLineXPostion(), questionBeans.get(i).getLineYPostion()
                    , answerBean.getLineXPostion(), answerBean.getLineYPostion());
            anwserLineInfos.add(lintInfo);
        }
    }

    /***
     * @return void
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData() {
        //设置按钮（重置，记录，答案）
        if ("StuDoWork".equals(type)) {
            // Tag 0 turns the button into a reset, and tag 1 makes it show the correct lines. For
            // any other type the tag stays at the 0 set in initView.
            mBtnReset.setTag(0);
            mBtnReset.setText("重置");
        } else if (type.equals("StuDetails")) {
            mBtnReset.setTag(1);
            mBtnReset.setText("答案");
        }

        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The canvas is cleared in every tag state, before the line list is emptied or
                // swapped.
                drawView.clearCanvas();//清除画布
                if ((int) mBtnReset.getTag() == 0) {//试卷
                    //清除试卷上的连接线集合
                    stuLineInfos.clear();
                    //清除问题和答案集合上的选中状态
                    for (int i = 0; i < answerBeans.size(); i++) {
                        answerBeans.get(i).setType(0);
                        questionBeans.get(i).setType(0);
                        questionBeans.get(i).setStuAnswer("");
                        // Each record is replaced at the same index by an empty one, which keeps
                        // localHomeworkBeanList aligned with myList.
                        localHomeworkBeanList.set(i, HomeworkEntity.getNullHomeBean(myList.get(i)));
                    }
                    question.setFinish(false);//问题未做完
                    imageAdapter.notifyDataSetChanged();//GrideView刷新操作
                    // Saved answers for every sub-question of the current task are removed; the
                    // task id is read from shared preferences.
                    DataBaseUtil.deleteTaskQues(getContext(), UtilsRenJiao.sharePreGet(getContext(), "taskID"), myList);//删除数据库里面的值
                } else if ((int) mBtnReset.getTag() == 1) {//状态为显示答案
                    //设置连接线集合为答案集合
                    drawView.setLineInfos(anwserLineInfos);
                    //强制刷新画布
                    drawView.invalidate();
                    // Moving to tag 2 also makes the adapter paint every item green while the
                    // correct lines are on screen. The next click returns to tag 1 and the
                    // student's lines.
                    mBtnReset.setText("记录");
                    mBtnReset.setTag(2);
                    imageAdapter.notifyDataSetChanged();
                } else if ((int) mBtnReset.getTag() == 2) {//状态为显示学生做题结果
                    //设置连接线集合为学生做题集合
                    drawView.setLineInfos(stuLineInfos);
                    //强制刷新画布
                    drawView.invalidate();
                    mBtnReset.setText("答案");
                    mBtnReset.setTag(1);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });


        //布局完成后计算各项坐标并画线
        m26_gv_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Coordinates are computed here because grid items have no on-screen position until
            // layout has run. The listener removes itself at the end, so this work happens only
            // once.
            @Override
            public void onGlobalLayout() {
                //设置项目坐标（问题和答案在GRIDVIEW里面的坐标）
                for (int i = 0; i < questionBeans.size(); i++) {
                    //设置问题的坐标（"问题"列表中的数据）
                    M26QueBean.setXY(questionBeans.get(i), 5, m26_gv_image, i, metrics.widthPixels);
                    //设置答案的坐标（"答案"列表中的数据）
                    M26QueBean.setXY(answerBeans.get(i), 6, m26_gv_image, i, metrics.widthPixels);
                }

                //根据学生的做题情况，连接问题和答案
                for (int i = 0; i < questionBeans.size(); i++) {

                    // Question i, its bean and its myList entry share the same index.
                    M26QueBean queBean = questionBeans.get(i);
                    Question minQuestion = myList.get(i);
                    //如果问题有答案
                    if (!StringUtils.isEmpty(queBean.getStuAnswer())) {
                        // The stored answer is 1-based, so an answer of "1" links this question to
                        // answerBeans.get(0).
                        M26QueBean answerBean = answerBeans.get(Integer.parseInt(queBean.getStuAnswer()) - 1);
                        if (type.equals("StuDetails")) {
                            //看对错选择相关联的线的颜色
                            if (queBean.getRealAnswer().equals(queBean.getStuAnswer())) {
                                // Right and wrong links are given different line types, so the
                                // canvas can draw them differently.
                                setLine(178956913, queBean.getLineXPostion(), queBean.getLineYPostion(), answerBean.getLineXPostion()
                                        , answerBean.getLineYPostion());
                            } else {
                                setLine(178956914, queBean.getLineXPostion(), queBean.getLineYPostion(), answerBean.getLineXPostion()
                                        , answerBean.getLineYPostion());
                            }
                        } else if (type.equals("StuDoWork")) {
                            //添加试卷上已做的连接线
                            setLine(178956912, queBean.getLineXPostion(), queBean.getLineYPostion(), answerBean.getLineXPostion()
                                    , answerBean.getLineYPostion());
                            //添加数据相关绑定
                            HomeworkEntity homeworkBean = HomeworkEntity.getHomeBean(minQuestion);
                            // The record at index i is rebuilt from the sub-question, replacing
                            // the entry setStuLine added at that position.
                            localHomeworkBeanList.set(i, homeworkBean);
                        }
                        //强制刷新画布
                        if (i == questionBeans.size() - 1) {
                            // This invalidate sits inside the answered branch at the last index.
                            // The redraw here therefore happens only when the last sub-question
                            // has a stored answer.
                            drawView.invalidate();
                        }
                    }

                }
                // Correct lines need the coordinates set above, so they are built only after setXY
                // has run for every item.
                if (type.equals("StuDetails")) {
                    //添加答案上的连接线
                    getRealAnswerLine();
                }
                m26_gv_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // setStuLine must run before the adapter is built. The adapter sizes its array and its
        // count from the bean lists, and those lists are empty until this call.
        setStuLine();
        imageAdapter = new ImageAdapter(getContext());
        m26_gv_image.setAdapter(imageAdapter);
        m26_gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Grid positions alternate question and answer. Position 4 is questionBeans.get(2) and
            // position 5 is answerBeans.get(2). Clicks change nothing unless the type is work
            // mode.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //保存答案(学生数据绑定)
                // 偶数位置是问题，奇数位置是答案
                if (type.equals("StuDoWork")) {
                    //判断问题与答案
                    if (position % 2 == 0) {//position为偶数则是问题
                        //问题数据修改修改
                        if (questionBeans.get(position / 2).getType() == 0) {//问题状态（未做状态）
                            //状态为未做，
                            for (int i = 0; i < answerBeans.size(); i++) {//遍历答案集合
                                // The loop looks for an answer already tapped (state 1). If one is
                                // found, the two items are linked. If the loop reaches the last
                                // answer without a match, this question becomes the tapped one
                                // instead.
                                M26QueBean answerBean = answerBeans.get(i);
                                if (answerBean.getType() == 1) {//答案状态为点击状态
                                    //清除画布
                                    drawView.clearCanvas();
                                    //问题和该答案相连接
                                    setLine(178956912, questionBeans.get(position / 2).getLineXPostion()
                                            , questionBeans.get(position / 2).getLineYPostion(), answerBean.getLineXPostion()
                                            , answerBean.getLineYPostion());
                                    //强制刷新画布
                                    drawView.invalidate();
                                    // Both ends move to state 2, and the question records the
                                    // 1-based answer index; for example, i = 0 stores "1".
                                    answerBean.setType(2);//答案为已做状态
                                    questionBeans.get(position / 2).setType(2);//问题为已做状态
                                    questionBeans.get(position / 2).setStuAnswer((i + 1) + "");//记录答案
                                    //保存到数据库
                                    insertDB(position / 2);
                                    break;
                                } else if (i == answerBeans.size() - 1) {//所有答案都不为点击状态
                                    //将所有点击过的问题状态复原
                                    for (int j = 0; j < questionBeans.size(); j++) {
                                        // Other tapped questions are reset first, so at most one
                                        // question is waiting for a partner.
                                        if (questionBeans.get(j).getType() == 1) {
                                            questionBeans.get(j).setType(0);
                                        }
                                    }
                                    //修改该问题的状态为点击状态
                                    questionBeans.get(position / 2).setType(1);
                                }
                            }

                        } else if (questionBeans.get(position / 2).getType() == 1) {//点击状态
                            //修改该问题为未做状态
                            questionBeans.get(position / 2).setType(0);
                        }
                        //小问题检查点击状态结束，是否全部选择完毕
                        question.setFinish(true);
                        // The finish flag starts out true and is cleared by the first question
                        // that has no stored answer. A question tapped again from state 1 goes
                        // back to 0, and a linked one is left as it is.
                        for (int j = 0; j < questionBeans.size(); j++) {
                            //如果问题的答案为空，则未做完
                            if (StringUtils.isEmpty(questionBeans.get(j).getStuAnswer())) {
                                question.setFinish(false);
                                break;
                            }
                        }
                        // Refresh so the backgrounds show the new states.
                        imageAdapter.notifyDataSetChanged();//界面刷新

                    } else {//position为奇数则是答案
                        //答案数据修改修改
                        if (answerBeans.get(position / 2).getType() == 0) {
                            // Mirrors the question branch: a tapped question links to this answer,
                            // and otherwise this answer becomes the only tapped one.
                            for (int i = 0; i < questionBeans.size(); i++) {//遍历问题表
                                M26QueBean questionBean = questionBeans.get(i);
                                if (questionBean.getType() == 1) {//问题表中有问题为点击状态
                                    //清除画布
                                    drawView.clearCanvas();
                                    //将问题和答案连接
                                    setLine(178956912, answerBeans.get(position / 2).getLineXPostion(), answerBeans.get(position / 2).getLineYPostion(),
                                            questionBean.getLineXPostion(), questionBean.getLineYPostion());
                                    //强制刷新画布
                                    drawView.invalidate();
                                    // The answer's grid index is stored 1-based; grid position 3
                                    // is answer index 1 and stores "2". Saving below uses the
                                    // question index i, because records are kept per sub-question.
                                    questionBean.setStuAnswer((position / 2 + 1) + "");//问题表保存答案
                                    questionBean.setType(2);//问题表该问题为已做状态
                                    answerBeans.get(position / 2).setType(2);//答案表该答案为已做状态
                                    //保存到数据库
                                    insertDB(i);
                                    break;
                                } else if (i == questionBeans.size() - 1) {
                                    //取消其他答案的点击状态
                                    for (int j = 0; j < answerBeans.size(); j++) {
                                        if (answerBeans.get(j).getType() == 1) {
                                            answerBeans.get(j).setType(0);
                                        }
                                    }
                                    answerBeans.get(position / 2).setType(1);//答案被点击
                                }

                            }
                        } else if (answerBeans.get(position / 2).getType() == 1) {
                            // Tapping a tapped answer again unselects it; an answer in state 2
                            // keeps its state.
                            answerBeans.get(position / 2).setType(0);
                        }
                        //小问题检查点击状态结束，是否全部做完
                        question.setFinish(true);
                        for (int j = 0; j < questionBeans.size(); j++) {
                            //如果问题的答案为空，则未做完
                            if (StringUtils.isEmpty(questionBeans.get(j).getStuAnswer())) {
                                question.setFinish(false);
                                break;
                            }
                        }
                        imageAdapter.notifyDataSetChanged();
                    }

                }
            }

            /**
             * 修改数据库里的题目对应的状态
             * @param index 问题对应的坐标
             */
            private void insertDB(int index) {
                // Updates the record at the question's index from its stored answer, then writes
                // the whole list back.
                M26QueBean bean = questionBeans.get(index);
                HomeworkEntity homeworkBean = localHomeworkBeanList.get(index);
                int Score = 0;
                int IsRight = 0;
                if (bean.getRealAnswer().equals(bean.getStuAnswer())) {
                    IsRight = 1;
                    // Each correct link scores an equal share by integer division, so with 3
                    // sub-questions 100 / 3 gives 33. A wrong link scores 0.
                    Score = 100 / question.getMinQueCount();
                }
                // Spend time adds up across saves: the stored time is parsed as a float and the
                // minutes since the timer started are added to it.
                homeworkBean.setHomeworkBean(bean.getStuAnswer(), Score
                        , Float.parseFloat(homeworkBean.getSpendTime()) + DateDiff.getMinutes(), IsRight, "0");
                DataBaseUtil.insertQuestionBeanList(getContext(), localHomeworkBeanList);
            }
        });

    }

    /**
     * 设置学生做的连接线
     */
    private void setStuLine() {
        //用于存储答案
        for (int i = 0; i < myList.size(); i++) {

            // Answer-side beans take each sub-question's second content, in myList order, and all
            // start in state 0.
            M26QueBean M26QueBean = new M26QueBean();
            M26QueBean.setContent(myList.get(i).getSecondContent());
            M26QueBean.setQuestionId(myList.get(i).getQuestionID());
            M26QueBean.setType(0);
            answerBeans.add(M26QueBean);
        }
        //将问题答案添加
        question.setFinish(true);
        // The finish flag starts out true, and any sub-question without a stored answer clears it.
        for (int i = 0; i < myList.size(); i++) {
            Question minQuestion = myList.get(i);
            M26QueBean M26QueBean = new M26QueBean();
            M26QueBean.setContent(minQuestion.getQuestionContent());
            M26QueBean.setQuestionId(minQuestion.getQuestionID());
            // Only the first blank answer is used; it holds the correct 1-based answer index.
            M26QueBean.setRealAnswer(minQuestion.getBlankAnswer().get(0).getAnswer());
            if (minQuestion.getStuAnswer() != null && !StringUtils.isEmpty(minQuestion.getStuAnswer().getAnswer())) {
                M26QueBean.setStuAnswer(minQuestion.getStuAnswer().getAnswer());
                if (type.equals("StuDetails")) {
                    if (minQuestion.getStuAnswer().getIsRight() == 1) {
                        // In details mode the question and its chosen answer both take state 4 or
                        // 3 from the saved IsRight flag.
                        answerBeans.get(Integer.parseInt(minQuestion.getStuAnswer().getAnswer()) - 1).setType(4);
                        M26QueBean.setType(4);
                    } else {        //如果做错了
                        answerBeans.get(Integer.parseInt(minQuestion.getStuAnswer().getAnswer()) - 1).setType(3);
                        M26QueBean.setType(3);
                    }

                } else if (type.equals("StuDoWork")) {
                    answerBeans.get(Integer.parseInt(minQuestion.getStuAnswer().getAnswer()) - 1).setType(2);
                    M26QueBean.setType(2);
                    //保存学生的答案
                    HomeworkEntity homeworkBean = HomeworkEntity.getHomeBean(minQuestion);
                    // In work mode every sub-question appends exactly one record, answered or not,
                    // so record index i matches myList index i. In details mode only unanswered
                    // sub-questions append a record.
                    localHomeworkBeanList.add(homeworkBean);
                }

            } else {//学生未作答
                //设置绑定值：未做状态时候的绑定数据
                M26QueBean.setType(0);
                HomeworkEntity homeworkBean = HomeworkEntity.getNullHomeBean(minQuestion);
                localHomeworkBeanList.add(homeworkBean);
                question.setFinish(false);
            }
            questionBeans.add(M26QueBean);
        }
    }

    private void initView() {
        // The inflated layout becomes the holder's container, and every view lookup below reads
        // from it.
        setContainer(inflater.inflate(R.layout.s_holder26, null, false));
        title = (TextView) getContainer().findViewById(R.id.description_view);
        drawView = (MyDrawView) getContainer().findViewById(R.id.lines);
        voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
        voiceBtn.setOnClickListener(this);
        setPlayVoice(voiceBtn);
        setVoiceUrl(question.getMp3Url());

        mBtnReset = (Button) getContainer().findViewById(R.id.btn_reset);
        mBtnReset.setTag(0);
        m26_gv_image = (GridView) getContainer().findViewById(R.id.gv_question);

        title.setText(question.getQuestionTitle());

        TextView description_content = (TextView) getContainer().findViewById(R.id.description_content);
        StringUtils.setTextSHPYFace(description_content
                , question.getQuestionContent(), question.getQuestionModel(), context);
        description_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        setImgUrl(question.getImgUrl());
        //获取屏幕尺寸
        metrics = new DisplayMetrics();
        // Fills the metrics with the real screen size; the width is used for the heights below and
        // for coordinates after layout.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The grid and the canvas get the same height, 30% of the screen width plus 10 px for each
        // sub-question, so grid coordinates fit the canvas. For example, width 1080 with 4
        // sub-questions gives 1296 + 40 = 1336.
        RelativeLayout.LayoutParams params_a = (RelativeLayout.LayoutParams) m26_gv_image.getLayoutParams();
        RelativeLayout.LayoutParams params_b = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
        //设置试卷的高度
        params_a.height = ((metrics.widthPixels * 30 * myList.size()) / 100) + (10 * myList.size());
        m26_gv_image.setLayoutParams(params_a);
        //设置画布的高度
        params_b.height = ((metrics.widthPixels * 30 * myList.size()) / 100) + (10 * myList.size());
        drawView.setLayoutParams(params_b);

    }


    /**
     * 添加连接线
     *
     * @param startXPostion 问题对应的点的X坐标
     * @param startYPostion 问题对应的点的Y坐标
     * @param endXPostion   答案对应的点的X坐标
     * @param endYPostion   答案对应的点的Y坐标
     */
    private void setLine(int LineType, float startXPostion, float startYPostion, float endXPostion
            , float endYPostion) {
        // Every line, whatever its type, goes into the student list, and the view is pointed at
        // that list again. The caller must still invalidate to redraw.
        LineInfo lineInfo = LineInfo.getLineInfo(LineType, startXPostion, startYPostion, endXPostion
                , endYPostion);
        stuLineInfos.add(lineInfo);
        drawView.setLineInfos(stuLineInfos);
    }

    @Override
    public boolean onResult() {
        // Reports whether every sub-question has a stored answer, as last computed by setStuLine
        // or a click.
        return question.isFinish();
    }

    /**
     * 适配器
     */
    class ImageAdapter extends S_ListItemAdapter<Question> {
        /**
         * Sized once, when the adapter is constructed, from the bean lists.
         */
        boolean[] mImageBooleans = new boolean[questionBeans.size() + answerBeans.size()];

        public ImageAdapter(Context context) {
            super(context);
        }


        @Override
        public int getCount() {
            // Two cells for each sub-question: one question and one answer.
            return questionBeans.size() + answerBeans.size();
        }


        @Override
        public View getView(final int position, View converView, final ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled; a new row gets a holder stored in its tag, and a reused row reads
            // that holder back.
            if (converView == null) {
                holder = new Holder();
                converView = View.inflate(context, R.layout.item_m26, null);
                holder.m26_image = (SimpleDraweeView) converView.findViewById(R.id.m26_image);
                holder.m26_input_item_ll = (PercentLinearLayout) converView.findViewById(R.id.m26_input_item_ll);
                holder.ll_image = (PercentLinearLayout) converView.findViewById(R.id.ll_image);

                converView.setTag(holder);

            } else {
                holder = (Holder) converView.getTag();
            }

            M26QueBean M26QueBean;
            // Odd positions are answers and even positions are questions, both at index position /
            // 2. When the button tag is 2, green overrides every item's own state.
            if (position % 2 != 0) {    //如果是答案
                M26QueBean = answerBeans.get(position / 2);
            } else {//如果是问题
                M26QueBean = questionBeans.get(position / 2);
            }
            // The image is loaded from the question's unit id and the bean's content.
            ImageLoaderUtils.loadImg(holder.m26_image, mQuestion.getUnitID(), M26QueBean.getContent());
            //选项的显示哪种状态
            //显示答案时全部为绿色
            //未做状态（黄色）
            if ((int) mBtnReset.getTag() == 2)
                holder.ll_image.setBackgroundResource(R.drawable.bg_btn_green_corner);
            else if (M26QueBean.getType() == 0)
                holder.ll_image.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
                //点击状态
            else if (M26QueBean.getType() == 1)
                holder.ll_image.setBackgroundResource(R.drawable.bg_btn_yellow_corner_click);
                //已做状态
            else if (M26QueBean.getType() == 2)
                holder.ll_image.setBackgroundResource(R.drawable.bg_btn_yellow_corner);
                //作错状态（红色）
            else if (M26QueBean.getType() == 3)
                holder.ll_image.setBackgroundResource(R.drawable.bg_btn_red_corner);
                //作对状态（绿色）
            else if (M26QueBean.getType() == 4)
                holder.ll_image.setBackgroundResource(R.drawable.bg_btn_green_corner);


            return converView;
        }

        /**
         * Cached views for one grid row, kept in the row's tag.
         */
        class Holder {
            private LinearLayout m16_alpha;
            private TextView m26_input_sort;
            private SimpleDraweeView m26_image;
            private PercentLinearLayout m26_input_item_ll, ll_image;

        }
    }

}
