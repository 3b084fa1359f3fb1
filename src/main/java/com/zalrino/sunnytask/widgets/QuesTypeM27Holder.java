/*
 * Shows a question image that a toggle button switches between the question picture and the answer
 * picture, and records a grading each time the toggle is pressed. The toggle's tag holds the
 * current state, 0 for the question view and 1 for the answer view. Both the picture's click
 * handler and the toggle read this tag. Logic must run after initialize, because it uses the views
 * that initialize looks up.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.module.assignment.TaskDetailActivityRenJiao;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

/**
 * description:M27小题型，可切换查看题目图片与答案图片
 */
public class QuesTypeM27Holder extends QuesBaseHolder {
    private SimpleDraweeView picture;
    private TextView title;
    private RelativeLayout mp3Layout;

    Fragment imageFragment;


    private Question pages;
    //题目/答案切换按钮
    private TextView iv;

    /**
     * Builds the views and then fills them in. The maxPagessize and type arguments are not used
     * here.
     */
    public QuesTypeM27Holder(Context context, Question pages, int position, int maxPagessize, String type, Activity activity) {
        super(context, pages, position, activity);
        this.pages = pages;
        initialize();
        Logic();
    }

    private void initialize() {
        setContainer(inflater.inflate(R.layout.item_homework_type20, null, false));

        picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);

        picture.setVisibility(View.VISIBLE);
        // Opens an enlarged view of whichever image is showing. mActivity must be a
        // TaskDetailActivityRenJiao, or the cast throws.
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  查看图片大图
                if ((Integer) iv.getTag() == 0 && mActivity != null)
                    StringUtils.addImageFragment(mQuestion.getUnitID(), pages.getImgUrl(), (TaskDetailActivityRenJiao) mActivity);
                else if ((Integer) iv.getTag() == 1 && mActivity != null) {
                    StringUtils.addImageFragment(mQuestion.getUnitID(), pages.getBlankAnswer().get(0).getAnswer(), (TaskDetailActivityRenJiao) mActivity);
                }
            }
        });

        title = (TextView) getContainer().findViewById(R.id.description_view);
        setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
        mp3Layout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
        // The audio bar starts hidden, and Logic shows it only when the question has an audio URL.
        mp3Layout.setVisibility(View.INVISIBLE);
        iv = (TextView) getContainer().findViewById(R.id.type_20_answer);
        //用来标记图片页面的状态 0是题目页面，1是答案页面
        iv.setTag(0);
        // Every press, in either direction, stores a full-credit record with an empty answer
        // before the image is switched.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //批阅
                if (localHomeworkBean == null) {
                    // The score is an equal integer share of 100 per small question. Example: 3
                    // small questions give 100/3 = 33. getMinQueCount() must not be zero, or the
                    // division throws.
                    localHomeworkBean = new HomeworkEntity(pages.getQuestionID(),
                            pages.getParentID(),
                            "",
                            100 / pages.getMinQueCount(),
                            DateDiff.getMinutes(),
                            1,
                            DateDiff.getCurrentTime(), "0");

                } else {
                    // An existing record keeps its stored spend time, so only the first press sets
                    // the time.
                    localHomeworkBean.setHomeworkBean("",
                            100 / pages.getMinQueCount(),
                            localHomeworkBean.getSpendTime(),
                            1, "0");
                }
                DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);

                // Tag 0 switches to the answer image and relabels the button "题目". Tag 1 switches
                // back and relabels it "答案".
                if ((Integer) v.getTag() == 0) {
                    //  显示答案图片
                    ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getBlankAnswer().get(0).getAnswer());
                    iv.setText("题目");
                    iv.setTag(1);
                } else if ((Integer) v.getTag() == 1) {
                    ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getImgUrl());
                    iv.setText("答案");
                    iv.setTag(0);
                }
            }
        });


    }

    /**
     * Registers this holder as the back-result listener, and then shows the title and the question
     * image as the starting view, which matches tag 0.
     */
    public void Logic() {
        setmOnPublicBackResultListioner(this);
        title.setText(pages.getQuestionTitle());
        ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getImgUrl());

        if (pages.getMp3Url() != null && !"".equals(pages.getMp3Url())) {
            mp3Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the page is left, playback stops and the voice icon goes back to its idle image.
     */
    @Override
    public void onPageChange() {
        super.onPageChange();
        FrameView.stop();
        getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
    }

    @Override
    public void onBack() {
    }

    /**
     * The question always counts as complete, whatever the toggle state.
     */
    @Override
    public boolean onResult() {
        return true;
    }
}
