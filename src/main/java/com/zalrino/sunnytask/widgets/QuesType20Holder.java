/*
 * Builds the screen for one picture-based question and lets the user flip the picture between the
 * question image and the answer image with a text toggle. The toggle's view tag (0 for question, 1
 * for answer) is state shared with the picture's click handler. Tapping the picture saves a
 * homework entry to the database and opens whichever image is current in a larger fragment on the
 * hosting activity. On a page change, FrameView.stop is called and the voice icon is reset.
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

public class QuesType20Holder extends QuesBaseHolder{
	private Question pages;
	private int position;
	private int maxPagesSize;
	private SimpleDraweeView picture;
	private TextView answerToggle;
	private RelativeLayout mp3Layout;
	private TextView title;

	Fragment imageFragment;


	public QuesType20Holder(Context context, Question mPages, int mPosition, int mMaxPagessize, String mType, Activity mActivity) {
		super(context, mPages, mPosition, mActivity);
		this.pages = mPages;
		this.position = mPosition;
		this.maxPagesSize = mMaxPagessize;
		// initialize must run before Logic, because Logic writes to title, picture and mp3Layout,
		// which stay null until initialize assigns them.
		initialize();
		Logic();
	}

	private void initialize() 
	{
		setContainer(inflater.inflate(R.layout.item_homework_type20, null, false));
		picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
		picture.setVisibility(View.VISIBLE);

		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first tap creates the entry, and later taps update the same entry while
				// keeping its recorded spend time.
				if (localHomeworkBean == null) {
					// The score is 100 integer-divided by the minimum question count, so a count
					// of 3 gives 33; a count of 0 throws ArithmeticException.
					localHomeworkBean = new HomeworkEntity(pages.getQuestionID(), pages.getParentID(), "", 100 / pages.getMinQueCount(), DateDiff.getMinutes(), 1, DateDiff.getCurrentTime(), "0");
				} else {
					localHomeworkBean.setHomeworkBean("", 100 / pages.getMinQueCount(), localHomeworkBean.getSpendTime(), 1, "0");
				}
				DataBaseUtil.insertQuestionBean(getContext(), localHomeworkBean);

				// The tag is cast to int, which works because it is set to 0 before any click can
				// occur. The activity must be a TaskDetailActivityRenJiao, or the cast throws.
				if ((int) answerToggle.getTag() == 0 && mActivity != null) {
					//显示习题
					StringUtils.addImageFragment(mQuestion.getUnitID(), pages.getImgUrl(), (TaskDetailActivityRenJiao)mActivity);
				}else if ((int) answerToggle.getTag() == 1 && mActivity != null){
					//显示答案
					StringUtils.addImageFragment(mQuestion.getUnitID(), pages.getQuestionAnswer(), (TaskDetailActivityRenJiao)mActivity);
				}
			}
		});

		title = (TextView) getContainer().findViewById(R.id.description_view);

		setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));

		mp3Layout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
		// The layout starts hidden, and Logic shows it only when the mp3 URL is non-null and
		// non-empty.
		mp3Layout.setVisibility(View.INVISIBLE);

		answerToggle = (TextView)getContainer().findViewById(R.id.type_20_answer);
		// Tag 0 means the question image is shown and tag 1 means the answer is shown. The label
		// names the image the next tap switches to, so it reads 答案 while the question is visible.
		answerToggle.setTag(0);
		answerToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((int)v.getTag() == 0){
					// 切换到答案

					ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getQuestionAnswer());
					answerToggle.setText("题目");
					answerToggle.setTag(1);
				}else if((int)v.getTag() == 1){
					// 切换到习题

					ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getImgUrl());
					answerToggle.setText("答案");
					answerToggle.setTag(0);
				}
			}
		});
	}

	public void Logic()
	{
		setmOnPublicBackResultListioner(this);
		title.setText(pages.getQuestionTitle());
		ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(), pages.getImgUrl());

		if (pages.getMp3Url() != null && !"".equals(pages.getMp3Url())) {
			mp3Layout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onPageChange()
	{
		super.onPageChange();
		FrameView.stop();
		getPlayVoice().setBackgroundResource(R.drawable.voice_img3);
	}

	@Override
	public boolean onResult() {
		// Returns true, so this question type never blocks the result check.
		return true;
	}


	@Override
	public void onBack() {
	}
}
