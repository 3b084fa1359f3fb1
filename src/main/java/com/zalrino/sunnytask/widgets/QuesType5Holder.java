/*
 * Builds and drives the view for one grouped choice question: an optional parent text and picture
 * above a list where each row shows a sub-question and a grid of its options. The constructor
 * inflates the layout and binds the shared result widgets, then runs Logic, which fills the views
 * and, depending on the mode string in type, restores saved answers or shows wrong-answer rates.
 * ListAdapter renders each row and attaches option-click handling. Practice modes grade the whole
 * group once every sub-question has a choice, homework mode grades and stores each tap, and detail
 * modes show stored results. Selection state lives on the Question objects, and the two homework
 * lists inherited from the base holder are read by sub-question index.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.adapter.QuesType5Adapter;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型5
 */
public class QuesType5Holder extends QuesBaseHolder {

	private TextView title, description_content;

	private ListAdapter listAdapter;

	private SimpleDraweeView picture;

	private ListView listview;
	
	private List<String> playerList;

	private QuesType5Adapter type7Or8Or9Or16Adapter;


	/**
	 * The parent question; its sub-questions supply the list rows, and their option select flags
	 * are the state every mode reads and writes.
	 */
	private Question pages;

	/**
	 * Mode string compared against literal values throughout to choose restore, grading, saving or
	 * display behaviour.
	 */
	private String type;

	/**
	 * Row of the most recent option tap, used to pick the row to scroll to next.
	 */
	private int mListPosition;


	int OnItemClickPosition;
	


	int defaultDescripLine = 1;
	int maxDescripLine = 12;
	float tiny = 0.245f;

	int position,maxPagesSize;



	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public QuesType5Holder(Context context, Question mPages,int mPosition,int mMaxPagessize,String mType,Activity mActivity) {
		super(context, mPages, mPosition,mActivity);
		this.pages = mPages;
		this.type = mType;
		this.position = mPosition;
		this.maxPagesSize = mMaxPagessize;

		// Views must be bound by initialize before Logic fills them; the timer then starts so the
		// first homework answer is timed from when the holder is built.
		initialize();
		Logic();
		DateDiff.setStartTime();
	}


	/*
	 * 初始化
	 */
	private void initialize() {
		// If the first inflate throws, it is tried once more; an exception from the second attempt
		// propagates to the caller.
		try {
			setContainer(inflater.inflate(
					R.layout.item_homework_type5, null, false));
		} catch (Exception e) {
			setContainer(inflater.inflate(
					R.layout.item_homework_type5, null, false));
		}
		title = (TextView) getContainer().findViewById(R.id.description_view);
		description_content = (TextView) getContainer().findViewById(R.id.description_content);
		description_content.setVisibility(View.VISIBLE);
		listview = (ListView) getContainer().findViewById(R.id.item_homework_type5_listview);
		setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
		setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
		setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
		ResultGone();
	}

	/**
	 * 逻辑
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void Logic() {

		picture = (SimpleDraweeView) getContainer().findViewById(
				R.id.imageView_pic);
		picture.setVisibility(View.VISIBLE);

		// The parent text row is shown only for a non-null, non-empty parent name; otherwise it is
		// removed from the layout.
		if(pages.getParentName() != null && !"".equals(pages.getParentName())){
			description_content.setText(pages.getParentName());
		} else {
			description_content.setVisibility(View.GONE);
		}


		// Without an image the picture block is removed and the list is re-anchored below the
		// audio row; removeRule is only called on API 17 and up, where the platform offers it.
		if (StringUtils.isEmpty(pages.getImgUrl())) {
			((RelativeLayout) getContainer().findViewById(R.id.include1)).setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listview.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.BELOW);
            }
			params.addRule(RelativeLayout.BELOW,  R.id.relativeLayout_play_mp3);
			listview.setLayoutParams(params);
		} else {
			ImageLoaderUtils.loadImg(picture, mQuestion.getUnitID(),pages.getImgUrl());
			setQuestionImg(picture);
		}
		// The adapter reads the live sub-question objects, so select flags changed later appear
		// after notifyDataSetChanged.
		listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
		listview.setAdapter(listAdapter);

		setmOnPublicBackResultListioner(this);

		title.setText(pages.getQuestionTitle());

		
		// One audio URL per sub-question, in the same order as the list rows.
		playerList = new ArrayList<String>(pages.getSmallQuestions().size());
		for (int i = 0; i < pages.getSmallQuestions().size(); i++) {// 循环每个查询每个试题的听力做播放录音
			playerList.add(pages.getSmallQuestions().get(i).getMp3Url());
		}


        //恢复已经做过的答案
		if (type.equals("StuDoWork")) {
			pages.setDone(true);
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				//小题
				Question question = pages.getSmallQuestions().get(i);
				if (question.getStuAnswer() != null && !StringUtils.isEmpty(question.getStuAnswer().getAnswer())) {
					// The stored answer is a 1-based option position as text: "2" selects
					// getSelectList().get(1).
					question.getSelectList().get(Integer.parseInt(question.getStuAnswer().getAnswer())-1).setSelect(true);//默认获取答案，显示线上做题结果
					question.setDone(true);

					// Both branches append one upload bean and one local entity per sub-question,
					// so the two lists line up with sub-question indexes.
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkEntity homeworkBean = new HomeworkEntity(question.getQuestionID(), question.getParentID(), question.getStuAnswer().getAnswer(),
							question.getStuAnswer().getStuScore(), question.getStuAnswer().getSpendTime(),
							question.getStuAnswer().getIsRight(), question.getStuAnswer().getAnswerDate(), "0");
					localHomeworkBeanList.add(homeworkBean);
				} else {
					UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
					bigQueuploadHomeworkBeans.add(uploadHomeworkBean);
					HomeworkEntity homeworkBean = new HomeworkEntity(question.getQuestionID(), question.getParentID(), null,
							0, 0, 0, DateDiff.getCurrentTime(), "0");
					localHomeworkBeanList.add(homeworkBean);
					// The group counts as done only if every sub-question had a stored answer; it
					// was set true before the loop and any unanswered one clears it.
					pages.setDone(false);
				}
			}
		}
		//错题详情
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
	 * Caches a row's views on the row via setTag so recycled rows skip the lookups.
	 */
	class ViewHolder_List {
		MyGridView selects;
		TextView tv_sotr;
		
	}

	/**
	 * Rows map one-to-one onto sub-questions.
	 */
	class ListAdapter extends BaseAdapter {

		private List<Question> selections;
		private Context context;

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
		public boolean areAllItemsEnabled() {

			return false;
		}

		/**
		 * Rows themselves report disabled, so taps reach only the option grid inside each row.
		 */
		@Override
		public boolean isEnabled(int position) {

			return false;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int listPosition, View convertView, ViewGroup parent) {
			ViewHolder_List holder;
			// A fresh row is inflated and its views cached only when no recycled view is passed
			// in.
			if (convertView == null) {
				holder = new ViewHolder_List();

				convertView = inflater.inflate(
						R.layout.item_homework_type5_listview, parent, false);

				holder.tv_sotr = (TextView) convertView.findViewById(R.id.item_homework_type5_listview_sort);
				holder.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type5_listview_gridView_selects);
				// ColorDrawable(0) is fully transparent, removing the grid's default pressed
				// highlight.
				holder.selects.setSelector(new ColorDrawable(0));//取消GridView列表项默认选中背景
				System.out.println("listview当前是" + listPosition);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder_List) convertView.getTag();
			}
			// Label is the 1-based row number then the content with literal "/n" sequences turned
			// into line breaks; row 0 starts with "(1)  ".
			holder.tv_sotr.setText("(" + (listPosition + 1) + ")  "// 题号
					+ pages.getSmallQuestions().get(listPosition)
							.getQuestionContent().replaceAll("/n", "\n"));

			// Rows whose sub-question has no option list get no grid adapter and no click
			// handling. A new option adapter is built on every getView call and the field keeps
			// only the latest one.
			if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
				//填空选择题选项
				type7Or8Or9Or16Adapter = new QuesType5Adapter(getContext(),pages.getUnitID(),
						pages.getSmallQuestions().get(listPosition)
								.getSelectList(),type,holder.selects);
				holder.selects.setAdapter(type7Or8Or9Or16Adapter);


				// Only these three modes accept option taps; the detail modes below only display.
				if (type.equals("Exercise") ||type.equals("StuDoWork") || type.equals("reDone")) {
					holder.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {


							System.out.println("listview当前选中的是" + listPosition);
							System.out.println("GridView当前选中的是" + position);

							//获取当前listview坐标
							mListPosition = listPosition;
							// Practice and redo modes grade the whole group at once, only after
							// every sub-question has a choice.
							if (type.equals("Exercise") ||type.equals("reDone")) {
								//执行选中

								if(!pages.getSmallQuestions().get(listPosition).isLayoutClickable()){//判断是否可以点击
									// isLayoutClickable false means the group is still open; once
									// all sub-questions are answered every one is set true below
									// and later taps change nothing.
									for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
										pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
									}
									pages.getSmallQuestions().get(listPosition).getSelectList().get(position).setSelect(true);
									notifyDataSetChanged();
									// After a tap the list scrolls to the next row, or back to the
									// top from the last row.
									if(mListPosition >= pages.getSmallQuestions().size()-1){
										listview.smoothScrollToPosition(0);
									} else {
										listview.smoothScrollToPositionFromTop(mListPosition+1, 0,500);
									}

									// Gathers, per sub-question, the sort of its selected option
									// and the sort of the option flagged correct.
									List<selectAnswer> list = new ArrayList<selectAnswer>(pages.getSmallQuestions().size());
									for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
										selectAnswer mSelectAnswer = new selectAnswer();
										for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
											if(pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect()){//获取选中选项
												mSelectAnswer.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
											}
											if(1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()){//判断是否是正确选项
												mSelectAnswer.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
											}
										}
										list.add(mSelectAnswer);
									}
									boolean complete = false;
									int oksize = 0;
									StringBuffer sb = new StringBuffer();
									sb.append("<font color=red>正确答案:</font>");
									// Example with three sub-questions whose correct sorts are 1,
									// 2, 3 and selected sorts 1, 3, 3: oksize ends at 2, entries 1
									// and 3 are green and entry 2 is red.
									for (int i = 0; i < list.size(); i++) {
										// A selected sort of 0 counts as unanswered; complete is
										// then set true and grading below is skipped.
										if(list.get(i).getSelectAnswer() == 0){
										//如果有未完成
											complete = true;
											System.out.println("第"+i+"道题未完成");
										}
										if(list.get(i).getIsAnswer() == list.get(i).getSelectAnswer()){
											oksize ++;
											sb.append("<font color=#64A935>" + (i+1) + "."+QuestionUtil.getABCDEFG(list.get(i).getIsAnswer()) + " </font>");
										} else {
											sb.append("<font color=red>" + (i+1) + "."+QuestionUtil.getABCDEFG(list.get(i).getIsAnswer()) + " </font>");
										}

									}
									// Marks only the tapped sub-question as done.
									pages.getSmallQuestions().get(listPosition).setDone(true);//当前控件已完成做题
									System.out.println(sb.toString());
									// Grading runs only when no sub-question was found unanswered.
									if (!complete) {
										//所有对象的LayoutClickable都设置为true
										for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
											pages.getSmallQuestions().get(i).setLayoutClickable(true);
										}
										pages.setQuestionWorkOK(true);
										// Redo mode saves 1 for the question when every
										// sub-question is right, otherwise 0.
										if (type.equals("reDone")) {
											if (oksize == pages.getSmallQuestions().size()) {
												QuestionUtil.SavaReDoAnswer(getContext(),pages.getQuestionID(),1);
											} else {
												QuestionUtil.SavaReDoAnswer(getContext(),pages.getQuestionID(),0);
											}
										}
										// All right shows the success text with the smile image;
										// otherwise the colored answer list with the sad image.
										getResult().setVisibility(View.VISIBLE);
										if (oksize == pages.getSmallQuestions().size()) {
											getScore().setText(context.getResources().getString(R.string.tis_answer_true));
											getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
										} else {
											getScore().setText(Html.fromHtml(sb.toString()));
											getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
										}
									}
								}
							} else if (type.equals("StuDoWork")) {
								//做作业

								Question question = pages.getSmallQuestions().get(listPosition);
								question.setDone(true);

								//获取要保存的数据
								UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(listPosition);
								// Both lists are read by row index, relying on the
								// one-per-sub-question order built when Logic ran in this mode.
								HomeworkEntity localHomeworkBean = localHomeworkBeanList.get(listPosition);
								String myAnswer = String.valueOf(question.getSelectList().get(position).getSort());
								//批改正确与否
								int isRight = 0;
								// Clears every option and compares the correct option's sort with
								// the tapped one; if no option is flagged correct, neither record
								// is updated.
								for (int i = 0; i < question.getSelectList().size(); i++) {
									question.getSelectList().get(i).setSelect(false);
									if (1 == question.getSelectList().get(i).getIsAnswer()) {//判断是否是正确选项
										if (question.getSelectList().get(i).getSort() == question.getSelectList().get(position).getSort()) {
											isRight = 1;
											// Score is 100 divided by the minimum question count,
											// so a count of 4 gives 25. The upload bean gets the
											// time since the last start, while the local record
											// adds it to its earlier spend time.
											uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 100 / pages.getMinQueCount(), DateDiff.getMinutes(), isRight);//更新上传实体的值,有答案
											localHomeworkBean.setHomeworkBean(myAnswer,
													100 / question.getMinQueCount(),
													Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight, "0");//更新本地数据库中的值
										} else {
											uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 0, DateDiff.getMinutes(), isRight);//更新上传实体的值，有答案
											localHomeworkBean.setHomeworkBean(myAnswer,
													0,
													Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), isRight, "0");//更新本地数据库中的值
										}
									}
								}
								// Restarting the timer makes the next answer's time count from
								// this tap.
								DateDiff.setStartTime();

								//保存数据到数据库
								DataBaseUtil.insertQuestionBeanList(context,localHomeworkBeanList);

								// Must follow the clearing loop above, which reset every flag
								// including the tapped one.
								pages.getSmallQuestions().get(listPosition).getSelectList().get(position).setSelect(true);//线上显示结果
								// The group is done only when every sub-question is done.
								pages.setDone(true);
								for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
									Question minQuestion = pages.getSmallQuestions().get(i);
									if (!minQuestion.isDone()) {
										pages.setDone(false);
										break;
									}
								}

								// While unanswered rows remain, jumps to the next row, or to the
								// first row after the last.
								if(!pages.isDone()){
									if(listPosition+1 < pages.getSmallQuestions().size()){
										listview.setSelection(listPosition+1);//滚动到下一题
									} else {
										listview.setSelection(0);//滚动回第一题
									}
									
								}
								notifyDataSetChanged();
								// The smooth scroll runs after setSelection as well, to the next
								// row or the top.
								if(mListPosition >= pages.getSmallQuestions().size()-1){
									listview.smoothScrollToPosition(0);
								} else {
									listview.smoothScrollToPositionFromTop(mListPosition+1, 0,500);
								}
							}
						}

					});

				}

				// Detail modes restore each stored answer as a selection and show the result
				// without any tap.
				if (type.equals("TeaDetail") || type.equals("StuDetails")) {
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						for (int j = 0; j < pages.getSmallQuestions().get(i)
								.getSelectList().size(); j++) {

							if (1 == pages.getSmallQuestions().get(i)
								.getSelectList().get(j).getIsAnswer()) {//判断是否是正确选项
								if (pages.getSmallQuestions().get(i).getStuAnswer() != null && !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {
									// Same 1-based parsing as the restore in Logic; it runs once
									// for each option flagged correct.
									pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())-1).setSelect(true);//默认获取答案，显示线上做题结果
								}
							}
						}
					}
					

					//直接显示结果，无需点击数据
					boolean isRight = false;
					// Builds the colored list of correct answers, marking a sub-question red when
					// it has no stored answer or its stored result is not right.
					StringBuffer sb = new StringBuffer();
					sb.append("<font color=red>正确答案:</font>");
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {//判断是否是正确选项
									// getIsAnswer() is 1 in this branch, so this checks that the
									// stored isRight equals 1.
									if (pages.getSmallQuestions().get(i).getStuAnswer().getIsRight() == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
										sb.append("<font color=#64A935>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
									} else {
										isRight = true;
										sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
									}
								}
							}
						} else {
							isRight = true;
							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {//判断是否是正确选项
									sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
								}
							}
						}
					}
					// isRight here is true when any sub-question was wrong or unanswered. All
					// right shows a check mark for the teacher view and the success text for the
					// student view.
					if (!isRight) {
						if (type.equals("TeaDetail")) {
							getScore().setText("√");
						}else{
	
							getScore().setText(context.getResources().getString(R.string.tis_answer_true));
						}
						getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
					}else{
						getScore().setText(Html.fromHtml(sb.toString()));
						getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
					}
					getResult().setVisibility(View.VISIBLE);
					// This whole summary is recomputed for every row drawn, over all
					// sub-questions.
					convertView.setClickable(false);
					
				}
			}
			return convertView;
		}
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public boolean onResult() {
		// Reports whether every sub-question is done, as tracked by the homework logic.
		return pages.isDone();
	}





}
