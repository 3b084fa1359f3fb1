/*
 * Builds and drives the page for one true/false question whose model is one of the 7 or 13
 * variants, on top of QuesBaseHolder. The constructor runs initialize(), which inflates the layout
 * and picks which content, audio and result areas show for the model and page type. It then runs
 * logic(), which starts the answer timer, prepares the upload bean and fills the title, content
 * and image. The inner SelectAdapter draws the TRUE and FALSE options in a one-column grid and
 * marks the chosen one. In the answering types it turns a tap into a result display and, by type,
 * into an upload bean, a stored HomeworkEntity or a redo record. The question's finish flag, set
 * by the adapter, is what onResult() reports.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class QuesType13or7Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {
	private Question question;
	private Question smallQuestion;
	private int questionCout;
	private int position;
	private SelectAdapter selectAdapter;
	private TextView QuestionContent;
	private String type;

	private ArrayList<Question.SelectList> selectLists;

	public QuesType13or7Holder(Context context, Question question,
				   int position, int questionCout, String type, Activity mActivity) {
		super(context,question, position,mActivity);
		this.question = question;
		this.smallQuestion = question;
		// Stored one-based, so index 0 becomes 1, while the base constructor above receives the
		// zero-based value.
		this.position = position + 1;
		this.questionCout = questionCout;
		this.type = type;
		// initialize() must run before logic(), because logic() uses the picture, title, content
		// and grid views that initialize() looks up.
		initialize();
		logic();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void logic() {
		// Starts the timer that a StuDoWork tap later reads through DateDiff.getMinutes() and adds
		// to the stored spend time.
		DateDiff.setStartTime();
		smallQuestion = question;
		// An existing student answer seeds the upload bean from that answer; otherwise a bean
		// without an answer is built for the question.
		if(null != smallQuestion.getStuAnswer()){
			uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
		}else{
			uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
		}

		// Without an image the picture is hidden and the grid is centred vertically instead of
		// sitting below it.
		if(StringUtils.isEmpty(question.getImgUrl())){
			picture.setVisibility(View.GONE);
			RelativeLayout.LayoutParams paramsone = (android.widget.RelativeLayout.LayoutParams) selectGridView.getLayoutParams();
			// removeRule exists only from API 17, so older devices keep BELOW alongside the added
			// CENTER_VERTICAL.
			if(Build.VERSION.SDK_INT >= 17){
				paramsone.removeRule(RelativeLayout.BELOW);
			}
			paramsone.addRule(RelativeLayout.CENTER_VERTICAL);
			selectGridView.setLayoutParams(paramsone);
		}else{
			ImageLoaderUtils.loadImg(picture,question.getUnitID(),smallQuestion.getImgUrl());

		}

		title.setText(question.getQuestionTitle());
		// Models ending in 7 put the content in the mp3 area and the 13 models use the separate
		// content view, matching the visibility chosen in initialize().
		if(question.getQuestionModel().equals("M7") || question.getQuestionModel().equals("S7") || question.getQuestionModel().equals("Y7")){
			StringUtils.setTextSHPYFace(mp3Content,smallQuestion.getQuestionContent(), question.getQuestionModel(), context); // 设置富文本
			mp3Content.setMovementMethod(ScrollingMovementMethod.getInstance());
		}else if(question.getQuestionModel().equals("M13") || question.getQuestionModel().equals("S13") || question.getQuestionModel().equals("Y13")){
			StringUtils.setTextSHPYFace(QuestionContent,smallQuestion.getQuestionContent(), question.getQuestionModel(), context); // 设置富文本
		}

		// The adapter built next reads selectLists in its constructor, so this assignment must
		// come first.
		selectLists = (ArrayList<Question.SelectList>) smallQuestion.getSelectList();
		selectAdapter = new SelectAdapter();
		selectGridView.setAdapter(selectAdapter);
	}
	private SimpleDraweeView picture;
	private TextView title;
	private TextView mp3Content;
	private GridView selectGridView;
	RelativeLayout questionContentRl;
	private RelativeLayout resultRelativeLayout;
	private ImageView img_result;
	private TextView tv_result;
	private ImageView voiceBtn;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initialize() {
		setContainer(inflater.inflate(R.layout.item_homework_type13or12or7, null, false));

		picture = (SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
		setQuestionImg(picture);
		setImgUrl(question.getImgUrl());


		picture.setVisibility(View.VISIBLE);
		title = (TextView) getContainer().findViewById(R.id.description_view);
		resultRelativeLayout = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		selectGridView = (GridView) getContainer().findViewById(R.id.type13_gridView_selects);
		// A single column stacks the two options vertically.
		selectGridView.setNumColumns(1);
		img_result = (ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result = (TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text);

		voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
		RelativeLayout mp3Relative = (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
		LinearLayout description_layout_img = (LinearLayout) getContainer().findViewById(R.id.description_layout_img);
		mp3Content = (TextView) getContainer().findViewById(R.id.description_content);

		QuestionContent = (TextView) getContainer().findViewById(R.id.tv_question_content);
		QuestionContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		voiceBtn.setOnClickListener(this);

		// Type 13 keeps the audio area's space but hides it and shows the separate content block;
		// type 7 shows the audio area, whose text view carries the content.
		if(question.getQuestionModel().equals("M13") || question.getQuestionModel().equals("S13") || question.getQuestionModel().equals("Y13")){
			mp3Relative.setVisibility(View.INVISIBLE);
			questionContentRl = (RelativeLayout) getContainer().findViewById(R.id.diliver);
			questionContentRl.setVisibility(View.VISIBLE);
		}else if(question.getQuestionModel().equals("M7") || question.getQuestionModel().equals("S7") || question.getQuestionModel().equals("Y7")){
			
			mp3Relative.setVisibility(View.VISIBLE);
			// Without audio the play button goes and the description stretches full width; with no
			// image as well, the audio area is re-anchored below the title with fixed margins and
			// the description gets a fixed height of 600 pixels.
			if(StringUtils.isEmpty(question.getMp3Url())){
				// 无音频时隐藏播放按钮，文字区域占满整行
				voiceBtn.setVisibility(View.GONE);
				RelativeLayout.LayoutParams paramsone = (android.widget.RelativeLayout.LayoutParams) description_layout_img.getLayoutParams();
				if(Build.VERSION.SDK_INT >= 17){
					paramsone.removeRule(RelativeLayout.RIGHT_OF);
				}
				paramsone.width = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
				description_layout_img.setGravity(Gravity.CENTER);
				if(StringUtils.isEmpty(question.getImgUrl())){
					RelativeLayout.LayoutParams paramsone1 = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsone1.addRule(RelativeLayout.BELOW,R.id.relativeLayout_title);
					paramsone1.leftMargin = 40;
					paramsone1.rightMargin = 40;
					paramsone1.topMargin = 10;
					paramsone1.bottomMargin = 10;
					mp3Relative.setLayoutParams(paramsone1);
					paramsone.height = 600;
				}
				description_layout_img.setLayoutParams(paramsone);
			}else{
			    voiceBtn.setVisibility(View.VISIBLE);
				setPlayVoice(voiceBtn);
				setVoiceUrl(question.getMp3Url());
			}

			mp3Content.setVisibility(View.VISIBLE);
		}
		// The answering types start with the result area hidden until a tap reveals it; every
		// other type shows it from the start.
		if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")){
			resultRelativeLayout.setVisibility(View.INVISIBLE);
		}else{
			resultRelativeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onResult() {
		// True once a stored answer was loaded in init() or a StuDoWork or reDone tap was handled.
		return smallQuestion.isFinish();
	}
	/**
	 * Caches a row's two views on the recycled convertView so later binds skip findViewById.
	 */
	class GridHolder{
		RelativeLayout seletImg;
		ImageView seletlog;
		boolean isSelect;
		boolean isOnClik;
	}
	public class SelectAdapter extends BaseAdapter {
		/**
		 * isExcrise stays true except in StuDoWork; isDoWorks holds one selected flag per option;
		 * isRight is the last tap's result, 1 or 0; isWork turns true after the first handled tap.
		 */
		private boolean isExcrise = true;
		private  boolean[] isDoWorks;
		private int isRight;
		private Question.SelectList trueSelect;
		private boolean isWork;

		public SelectAdapter() {
			// Replaces the inflater field used by this holder with one from the system service.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
		}
		private void init() {
			isDoWorks = new boolean[selectLists.size()];
			for (int i = 0; i < selectLists.size(); i++) {
				// If more than one option has isAnswer 1, the last one found becomes trueSelect.
				if(selectLists.get(i).getIsAnswer() == 1){
					trueSelect = selectLists.get(i);
				}
			}
			// This runs from the constructor before any tap, so isWork is still false here; reDone
			// and hightWrongLook start with nothing marked.
			if(smallQuestion.getStuAnswer()!=null && !StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer()) &&
					!isWork && !type.equals("reDone") && !type.equals("hightWrongLook")){
				// The stored answer is a one-based option number, so "2" marks isDoWorks[1]; a
				// non-numeric answer throws NumberFormatException.
				isDoWorks[Integer.valueOf(smallQuestion.getStuAnswer().getAnswer()) - 1] = true;
				smallQuestion.setFinish(true);
			}
		}

		@Override
		public int getCount() {
			return selectLists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return selectLists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_homework_type13or14_gridview_item, parent, false);
				holder = new GridHolder();
				holder.seletImg = (RelativeLayout) convertView.findViewById(R.id.jude_item);

				holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			// Runs on every row bind, so the error-rate banner is rewritten once per drawn option.
			if(type.equals("hightWrongLook")){
				resultRelativeLayout.setVisibility(View.VISIBLE);
				img_result.setBackgroundResource(R.drawable.exercise_result_cry);
				tv_result.setTextColor(Color.rgb(221, 97, 71));
				tv_result.setText("错误率："+smallQuestion.getWrongRate()+"%");
			}
			// Each option's icon comes from its TRUE or FALSE text plus its selected flag; any
			// other text leaves a recycled row's backgrounds as they were.
			if(selectLists.get(position).getSelectItem().equals("TRUE")){
				if(isDoWorks[position]){
					holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
					holder.seletlog.setBackgroundResource(R.drawable.true_select);
				}else{
					holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
					holder.seletlog.setBackgroundResource(R.drawable.true_unselect);
				}
			}else if(selectLists.get(position).getSelectItem().equals("FALSE")){
				if(isDoWorks[position]){
					holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
					holder.seletlog.setBackgroundResource(R.drawable.error_select);
				}else{
					holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
					holder.seletlog.setBackgroundResource(R.drawable.error_unselect);
				}
			}
			// Detail pages show a tick or a smile for a right answer; a wrong or missing answer
			// shows the correct answer taken from trueSelect.
			if(type.equals("TeaDetail") || type.equals("StuDetails")){
				resultRelativeLayout.setVisibility(View.VISIBLE);
				if(null != smallQuestion.getStuAnswer()){
					if(smallQuestion.getStuAnswer().getIsRight() == 1){
						img_result.setBackgroundResource(R.drawable.exercise_result_smile);
						tv_result.setTextColor(Color.rgb(100, 169, 53));
						if(type.equals("TeaDetail")){
							tv_result.setText("√");
						}else if(type.equals("StuDetails")){
							tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						}
					}else{
						tv_result.setTextColor(Color.rgb(221, 97, 71));
						if(trueSelect.getSelectItem().equals("TRUE")){
							tv_result.setText("正确答案：√");
						}else if(trueSelect.getSelectItem().equals("FALSE")){
							tv_result.setText("正确答案：x");
						}
					}
				}else{
					tv_result.setTextColor(Color.rgb(221, 97, 71));
					if(trueSelect.getSelectItem().equals("TRUE")){
						tv_result.setText("正确答案：√");
					}else if(trueSelect.getSelectItem().equals("FALSE")){
						tv_result.setText("正确答案：x");
					}
				}
			}
			
			// Only the answering types get a tap listener, so rows on detail pages do not react to
			// taps.
			if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (type.equals("StuDoWork")) {
							isExcrise = false;
						}
						// In Exercise and reDone only the first tap is handled and later taps
						// leave the selection alone; StuDoWork sets isExcrise false, so every tap
						// is handled and the answer can change.
						if(isExcrise && isWork) {
						}else{
							if (selectLists.get(position).getIsAnswer()==1){
								isRight = 1;
								img_result.setBackgroundResource(R.drawable.exercise_result_smile);
								tv_result.setTextColor(Color.rgb(100, 169, 53));
								tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
								resultRelativeLayout.setVisibility(View.VISIBLE);
							} else {
								isRight = 0;
								img_result.setBackgroundResource(R.drawable.exercise_result_cry);
								tv_result.setTextColor(Color.rgb(221, 97, 71));
								// The tapped option was wrong, so the opposite one is shown as
								// correct: tapping TRUE shows x.
								if (selectLists.get(position).getSelectItem().equals("TRUE")) {
									tv_result.setText("正确答案：x");
								} else if (selectLists.get(position).getSelectItem().equals("FALSE")) {
									tv_result.setText("正确答案：√");
								}
								resultRelativeLayout.setVisibility(View.VISIBLE);
							}
							// Keeps a single selection: only the tapped index is true.
							for (int i = 0; i < isDoWorks.length; i++) {
								if(i == position){
									isDoWorks[i] = true;
								}else{
									isDoWorks[i] = false;
								}
							}
							isWork = true;
							notifyDataSetChanged();
						}
						if (type.equals("StuDoWork")) {
							resultRelativeLayout.setVisibility(View.INVISIBLE);
							// A right answer scores 100 divided by getMinQueCount() in integer
							// division, so a count of 3 gives 33; a count of 0 throws
							// ArithmeticException.
							if(isRight == 1){
								uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
										100/smallQuestion.getMinQueCount(),Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(),isRight);

								// One HomeworkEntity is created on the first StuDoWork tap and
								// updated on later taps, and it is written to the database after
								// each tap.
								if(null == localHomeworkBean){
									localHomeworkBean = new HomeworkEntity(smallQuestion.getQuestionID(),
											smallQuestion.getParentID(), String.valueOf(selectLists.get(position).getSort()), 100/smallQuestion.getMinQueCount(),
											uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
								}else{
									localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
											100/smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, "0");
								}
							}else{
								// A wrong answer scores 0, and its spend time adds the minutes
								// since the last start time to the time already stored, like the
								// correct branch.
								uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
										0,Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes(),isRight);

								if(null == localHomeworkBean){
									localHomeworkBean = new HomeworkEntity(smallQuestion.getQuestionID(),
											smallQuestion.getParentID(), String.valueOf(selectLists.get(position).getSort()), 0,
											uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
								}else{
									localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
											0, uploadHomeworkBean.getSpendTime(), isRight, "0");
								}
							}
							// Restarting the timer makes the next tap add only the minutes since
							// this one.
							DateDiff.setStartTime();
							DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
							smallQuestion.setFinish(true);
							notifyDataSetChanged();
						}
						// reDone saves a result only while the question is unfinished, so only the
						// first tap is recorded.
						if (type.equals("reDone") && !smallQuestion.isFinish()) {
							QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
							smallQuestion.setFinish(true);
							notifyDataSetChanged();
						}
					}
				});
			}

			return convertView;
		}

	}

}
