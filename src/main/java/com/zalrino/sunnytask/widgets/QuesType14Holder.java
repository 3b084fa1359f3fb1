/*
 * Shows one single-choice question as a grid of lettered options and, depending on the mode string
 * passed in, either takes an answer or displays a graded result. The constructor calls
 * initialize() to inflate the layout and set the result panel's first visibility, then logic() to
 * start the answer timer, build the upload record and attach SelectAdapter. The adapter holds the
 * selection state and the correct option. Its click handler grades a choice, and in StuDoWork mode
 * scores it, stores it through DataBaseUtil and marks the question finished, which onResult()
 * reports to the pager.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.zalrino.sunnytask.callback.OnViewPagerListioner;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * description:单选(题干-小图) holder.
 */
public class QuesType14Holder extends QuesBaseHolder implements OnViewPagerListioner {

	private ImageView img_result;
	private TextView tv_result;
	private RelativeLayout resultRelativeLayout;
	private SelectAdapter selectAdapter;
	private GridView selectGridView;
	private TextView title;
	private Context context;
	private String type;
	private ArrayList<Question.SelectList> selectLists;
	private Question smallQuestion;
	private int questionCout;// 总题数
	private Question question;
	private int position;

	public QuesType14Holder(final Context context, Question question,
			int poistion, int questionCout, String type, Activity act) {
		super(context, question, poistion, act);
		this.context = context;
		this.question = question;
		// Stored one-based, so a pager index of 0 becomes 1.
		this.position = poistion + 1;
		this.questionCout = questionCout;
		this.type = type;
		// initialize() must come first because logic() writes to the title view and grid that
		// initialize() looks up.
		initialize();
		logic();
	}

	private void logic() {
		// Starts the answer timer; the StuDoWork click handler adds DateDiff.getMinutes() from
		// this point to the stored spend time.
		DateDiff.setStartTime();
		smallQuestion = question;
		// Picks which UploadHomeworkBean factory builds the inherited upload record, depending on
		// whether a student answer exists.
		if(smallQuestion.getStuAnswer()!=null){
			uploadHomeworkBean=UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
		}else{
			uploadHomeworkBean=UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
		}
		title.setText(question.getQuestionTitle());
		// The cast requires getSelectList() to return an ArrayList at runtime, otherwise a
		// ClassCastException is thrown; selectLists must be set before SelectAdapter is built,
		// since its constructor reads it.
		selectLists = (ArrayList<Question.SelectList>) smallQuestion
				.getSelectList();
		selectAdapter = new SelectAdapter();
		selectGridView.setAdapter(selectAdapter);
	}

	private void initialize() {
		setContainer(inflater.inflate(
				R.layout.item_homework_type14, null, false));
		title = (TextView) getContainer().findViewById(R.id.description_view);
		resultRelativeLayout = (RelativeLayout)getContainer().findViewById(R.id.relativeLayout_result);
		selectGridView = (GridView) getContainer().findViewById(
				R.id.type13_gridView_selects);
		img_result=(ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result=(TextView)  getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		
		// type must be non-null. The answering modes hide the panel until a choice is graded;
		// every other mode shows it from the start.
		if(type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone") ){ //作答模式下先隐藏结果
			resultRelativeLayout.setVisibility(View.INVISIBLE); 
		}else{
			resultRelativeLayout.setVisibility(View.VISIBLE);		
		}
	}

	@Override
	public boolean onResult() {
		// True once a stored answer has been shown, or after a StuDoWork tap or the first reDone
		// tap.
		return smallQuestion.isFinish();
	}

	public class SelectAdapter extends BaseAdapter {
		/**
		 * Sort value of the option flagged as the answer; if several are flagged the last one
		 * wins, and it stays 0 if none is.
		 */
		private int trueSort;
		private boolean isWork;// 判断该题是否做
		private boolean[] isDoWorks;// 判断是否为已选中状态
		private int isRight;// 判断用户是否做对
		/**
		 * Cleared on any StuDoWork tap, so that mode regrades every tap.
		 */
		private boolean isExcrise = true;// 判断是否为练习模式

		public SelectAdapter() {
			// Reassigns the inherited inflater that getView uses to inflate grid cells.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
		}

		private void init() {
			// One flag per option, indexed like selectLists.
			isDoWorks = new boolean[selectLists.size()];
			// 得到该题的答案
			for (int i = 0; i < selectLists.size(); i++) {
				if (selectLists.get(i).getIsAnswer() == 1) {
					trueSort = selectLists.get(i).getSort();
				}
			}
			// isWork is still false here because only a tap sets it; reDone and hightWrongLook
			// start with no option highlighted.
			if (smallQuestion.getStuAnswer() != null && !StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer()) && !isWork && !type.equals("reDone") && !type.equals("hightWrongLook")) { //查看已做答案
				// The stored answer is treated as a one-based option number, so "2" highlights
				// index 1; a non-numeric answer throws NumberFormatException and an out-of-range
				// one throws ArrayIndexOutOfBoundsException.
				isDoWorks[Integer.valueOf(smallQuestion.getStuAnswer().getAnswer())-1] = true;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridHolder holder;
			// Inflates and caches the child views only for a new cell; recycled cells reuse the
			// GridHolder kept in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_homework_type13or14_gridview_item,
						parent, false);
				holder = new GridHolder();
				holder.seletImg = (RelativeLayout) convertView
						.findViewById(R.id.jude_item);
				holder.seletlog = (ImageView) convertView
						.findViewById(R.id.jude_log);
				holder.seletlog.setVisibility(View.INVISIBLE);
				holder.seletItem = (TextView) convertView
						.findViewById(R.id.tv_selectitem);
				holder.sort = (TextView) convertView
						.findViewById(R.id.tv_select_sort);
				holder.sort.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			
			 
			// Runs on every getView call and redraws the single shared result panel; a missing
			// student answer is shown the same way as a wrong one.
			if(type.equals("TeaDetail") || type.equals("StuDetails")){ //学生成绩单、老师成绩单详情 小题都只用于展示显示对错 无交互 onClickListener不执行
				resultRelativeLayout.setVisibility(View.VISIBLE);				
				if(smallQuestion.getStuAnswer()!=null){
					if(smallQuestion.getStuAnswer().getIsRight()==1){
						tv_result.setTextColor(Color.rgb(100, 169, 53));
						if(type.equals("TeaDetail"))    tv_result.setText("√");
						else if(type.equals("StuDetails"))  tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						img_result.setBackgroundResource(R.drawable.exercise_result_smile);
					}else{ 
						tv_result.setTextColor(Color.rgb(221,97,71));
						img_result.setBackgroundResource(R.drawable.exercise_result_cry);
						// The correct option's letter comes from QuestionUtil.getABCDEFG applied
						// to trueSort.
						tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
					}
				}else{
					img_result.setBackgroundResource(R.drawable.exercise_result_cry);
					tv_result.setTextColor(Color.rgb(221,97,71));
					tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
				}
			}
			 
			if(type.equals("hightWrongLook")){ //高频错题展示 图标状态跟老师、学生成绩详情一样 无交互 onClickListener不执行
				resultRelativeLayout.setVisibility(View.VISIBLE);
				img_result.setBackgroundResource(R.drawable.exercise_result_cry);
				tv_result.setTextColor(Color.rgb(221,97,71));
				// In this mode the panel always shows the cry icon with the question's wrong rate.
				tv_result.setText("错误率："+smallQuestion.getWrongRate()+"%");
			}
			
			// Both branches set the background and both text colours, so a recycled cell never
			// keeps another option's highlight.
			if (isDoWorks[position]) {
				holder.seletImg
						.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletItem.setTextColor(Color.rgb(255, 148, 49));
				holder.sort.setTextColor(Color.rgb(255, 148, 49));
			} else {
				holder.seletImg
						.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletItem.setTextColor(Color.rgb(92, 92, 92));
				holder.sort.setTextColor(Color.rgb(92, 92, 92));
			}
			// Option letter and text both go through setTextSHPYFace with the question's model.
			StringUtils.setTextSHPYFace(
					holder.sort,
					QuestionUtil
							.getABCDEFG((char) selectLists.get(position)
									.getSort()) + ".",
					question.getQuestionModel(), context);
			StringUtils.setTextSHPYFace(holder.seletItem, selectLists
					.get(position).getSelectItem(), question.getQuestionModel(), context);

			// Only answering modes get a listener, so the detail modes never react to taps.
			if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) { //作答模式下才响应点击
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// For StuDoWork this makes the next check always pass, so each tap
						// regrades and rewrites the saved answer; in Exercise and reDone only the
						// first tap is graded.
						if(type.equals("StuDoWork")){
							isExcrise=false;
						}
						
						if (!isExcrise || !isWork) { //练习模式下只判定第一次选择
							if (selectLists.get(position).getIsAnswer() == 1) {
								isRight = 1;
								img_result.setBackgroundResource(R.drawable.exercise_result_smile);
								tv_result.setTextColor(Color.rgb(100, 169, 53));
								tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
								resultRelativeLayout.setVisibility(View.VISIBLE);							
							} else {
								img_result.setBackgroundResource(R.drawable.exercise_result_cry);
								tv_result.setTextColor(Color.rgb(221,97,71));
								tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
								isRight = 0;
								resultRelativeLayout.setVisibility(View.VISIBLE);						
							}
							// Keeps the single-selection rule: only the tapped option stays
							// flagged.
							for (int i = 0; i < isDoWorks.length; i++) {
								if (i == position)
									isDoWorks[i] = true;
								else
									isDoWorks[i] = false;
							}
							isWork = true;
						}
	
						if (type.equals("StuDoWork")) {
							// Homework mode keeps the result hidden even after grading.
							resultRelativeLayout.setVisibility(View.INVISIBLE);
							if (isRight == 1) {	
								
								// The score is 100 divided by getMinQueCount() in integer
								// division, so 4 gives 25 and 3 gives 33; a count of 0 throws
								// ArithmeticException, and the stored spend time must parse as an
								// int.
								uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
										(100 / smallQuestion.getMinQueCount()), 
										(Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes()),isRight);
								
								// Built on the first tap and updated in place on later taps.
								if(localHomeworkBean==null)
								localHomeworkBean = new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(),
										String.valueOf(selectLists.get(position).getSort()),
										(100 / smallQuestion.getMinQueCount()), uploadHomeworkBean.getSpendTime(),isRight,uploadHomeworkBean.getAnswerDate(),"0");
								else localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()),
										(100 / smallQuestion.getMinQueCount()), uploadHomeworkBean.getSpendTime(),isRight,"0");
							} else {			
								// A wrong answer scores 0. The time already spent is added to the
								// minutes since the last start time.
								uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()), 0, (Integer.parseInt(uploadHomeworkBean.getSpendTime()) + DateDiff.getMinutes()),isRight);
								
								if(localHomeworkBean==null)
								localHomeworkBean = new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(),String.valueOf(selectLists.get(position).getSort()), 0, uploadHomeworkBean.getSpendTime(),isRight,uploadHomeworkBean.getAnswerDate(),"0");
								else localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()), 0, uploadHomeworkBean.getSpendTime(),isRight,"0");
							}
							// Restarts the timer so the next tap adds only the minutes since this
							// one.
							DateDiff.setStartTime();
							// Writes the local record to the database after every graded StuDoWork
							// tap.
							DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
							smallQuestion.setFinish(true);	
							notifyDataSetChanged();
						}
						
						// Saves only the first reDone grading, because the question is marked
						// finished right after.
						if(type.equals("reDone") && smallQuestion.isFinish()==false){ //再练一次 题目未做时保存答案
							QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
							smallQuestion.setFinish(true);
						}
						
						// Redraws the grid so the new selection flags and result panel take
						// effect.
						notifyDataSetChanged();
					}
				});			
			}
			return convertView;
		}

	}

	/**
	 * Cached child views of one grid cell, stored in the cell's tag.
	 */
	class GridHolder {
		boolean isOnClik;
		RelativeLayout seletImg;
		ImageView seletlog;
		TextView seletItem;
		TextView sort;
		boolean isSelect;
	}
	
}
