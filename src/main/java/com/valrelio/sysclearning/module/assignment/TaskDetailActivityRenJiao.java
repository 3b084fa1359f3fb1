/*
 * Runs the question screen and keeps an indicator of unanswered questions in step with it.
 * initViews binds the views; initJazzyPager then branches on the inherited type. For "StuDoWork"
 * it shows the indicator, wires its tap to jump to the first undone page and registers this
 * activity with the pager; any other type hides it. Inner clicks and page changes re-run the
 * checks, so the count, image and visibility follow the answers and the current question's type.
 */
package com.valrelio.sysclearning.module.assignment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

public class TaskDetailActivityRenJiao extends TaskCommonActivityRenJiao implements
        JazzViewPagerRenJiao.JazzInnerClicker {

    /**
     * Indicator views stay null until initViews binds them; checkUndoLayoutExist is true only when
     * all four are bound.
     */
    FrameLayout undoLayout;
    ImageView undoNumImage;
    RelativeLayout undoNumLayout;
    TextView undoNum;

    JazzViewPagerRenJiao jazzViewPager;

    public boolean checkUndoLayoutExist() {
        if (undoLayout == null || undoNumImage == null
                || undoNumLayout == null || undoNum == null)
            return false;
        return true;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_work_detail);

        backImageView = (RelativeLayout) findViewById(R.id.item_homework_public_layout_backimg);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The layout's pager must be a JazzViewPagerRenJiao or this cast throws; the cast
        // reference is kept to call setClicker and getCurrentItem.
        jazzViewPager = (JazzViewPagerRenJiao) viewPager;

        submitBtn = (RelativeLayout) findViewById(R.id.item_homework_public_resultbtn);
        backImageView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        undoLayout = (FrameLayout) findViewById(R.id.undoLayout);
        undoNumImage = (ImageView) findViewById(R.id.undoNumImage);
        undoNumLayout = (RelativeLayout) findViewById(R.id.undoNumLayout);
        undoNum = (TextView) findViewById(R.id.undoNum);

    }


    @Override
    public void initJazzyPager(String qID) {
        super.initJazzyPager(qID);

        // type must be non-null since equals is called on it; the direct onInnerClick call below
        // draws the count once without waiting for a click.
        if (type.equals("StuDoWork")) {//做题
            undoLayout.setOnClickListener(onClicker);//未做题区域点击按钮监听事件

            jazzViewPager.setClicker(this);
            undoLayout.setVisibility(View.VISIBLE);//未做题布局可视

            //--初始化 未做题布置显示

            this.onInnerClick();
        } else
        {
            undoLayout.setVisibility(View.INVISIBLE);//未做题布局不可视
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        try {
            // Errors, such as a negative position other than -1 reaching the list lookup, are only
            // printed, so paging goes on.
            doCheckTipLayout(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doCheckTipLayout(int position) {
        //只在做题界面处理
        if (!type.equals("StuDoWork")) {
            return;
        }

        // -1 is ignored, and positions at or past the list size leave the visibility unchanged.
        if (position == -1)
            return;

        // 当前试题
        if (position < SortquestionList.size()) {
            Question question = SortquestionList.get(position);
            QuestionTypes types = QuestionTypes.getType(question.getQuestionModel().trim());


            // Question types M27, M11 and M17 hide the whole indicator; every other type shows it.
            if ("M27".equals(types.name()) || "M11".equals(types.name()) || "M17".equals(types.name())) {
                undoLayout.setVisibility(View.INVISIBLE);
            } else {
                undoLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onInnerClick() {

        try {
            // The update runs about 200 ms later on the thread handling undoNumLayout's messages,
            // so isComlpleed and numForUndone are read at that time.
            undoNumLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (isComlpleed()) {
                            //--完成隐藏
                            undoNumLayout.setVisibility(View.INVISIBLE);
                            undoNumImage.setVisibility(View.INVISIBLE);
                            undoNumImage.setImageResource(R.drawable.tv_tijiao_bg_info);
                        } else {
                            undoNumLayout.setVisibility(View.VISIBLE);
                            undoNumImage.setVisibility(View.VISIBLE);
                            undoNumImage.setImageResource(R.drawable.tv_tijiao_bg_info_none);

                            HelperUtil.initSetText(undoNum, numForUndone);
                        }

                        // Afterwards the per-type rule is re-applied to the outer undoLayout for
                        // the page now shown.
                        doCheckTipLayout(jazzViewPager.getCurrentItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tapping the indicator calls the inherited goToFirstUndoPage.
     */
    private View.OnClickListener onClicker = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            goToFirstUndoPage();
        }
    };

}
