/*
 * Shows one multi-part choice question: a list of small questions, each with a grid of options,
 * and a result panel with a score text and a smile or cry image. The constructor inflates the
 * layout. Logic then binds the small questions to ListAdapter and, depending on the mode string,
 * restores saved student answers or fills in a wrong-rate line. Answering happens in each row's
 * grid click listener. Practice modes grade the whole set once every small question has a choice,
 * while class work scores each pick at once, updates the per-question upload and local records
 * built in Logic, and writes them to the database. Detail modes only show the stored choices and
 * their grading.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.QuesType10Adapter;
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

public class QuesType10Holder extends QuesBaseHolder {

	int OnItemClickPosition;
	/**
	 * The big question. Its small questions are both the list rows and the source of every answer
	 * record, and its done flag is what onResult reports.
	 */
	private Question pages;
	/**
	 * Mode string compared against StuDoWork, Exercise, reDone, StuDetails, TeaDetail and
	 * hightWrongLook; it must be non-null because every check calls equals on it.
	 */
	private String type;
	private ListView listview;
	private ListAdapter listAdapter;
	private TextView description_content;

	/* 基础变量 */
	int defaultDescripLine = 1;
	int maxDescripLine = 12;
	float tiny = 0.245f;
	int position;
	int maxPagesSize;
	private TextView title;
	/* end */

	/**
	 * 初始化函数
	 */
	public QuesType10Holder(Context context, Question mPages, int mPosition, int mMaxPages, String mType, Activity mActivity) {
		super(context, mPages, mPosition, mActivity);
		pages = mPages;
		type = mType;
		position = mPosition;
		maxPagesSize = mMaxPages;
		initialize();
		Logic();
		// The timer starts after the view is built, so the first pick's DateDiff.getMinutes counts
		// from when the question was shown.
		DateDiff.setStartTime();
	}

	private void initialize() {

		// 1.1加载视图
		try {
			super.setContainer(inflater.inflate(R.layout.item_homework_type10, null, false));
		} catch (Exception e) {
			setContainer(inflater.inflate(R.layout.item_homework_type10, null, false));
		}

		// 1.2初始化组件
		title = (TextView) getContainer().findViewById(R.id.description_view);
		description_content = (TextView) getContainer().findViewById(R.id.description_content);
		// The description text stays hidden; only the title view shows the question title set in
		// Logic.
		description_content.setVisibility(View.GONE);

		listview = (ListView) getContainer().findViewById(R.id.item_homework_type10_listview);
		// The voice button and result widgets are handed to the base holder, and later code
		// reaches the result widgets only through getResult, getEvaluate and getScore.
		setPlayVoice((ImageView) getContainer().findViewById(R.id.imageButton_voice));
		setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
		setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));

		// 1.3结果界面状态确定
		ResultGone();
		
	}

	public void Logic() {
		// The adapter is given the same list object that pages returns, so selections changed here
		// or in the listeners show on the next notifyDataSetChanged.
		listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());
		listview.setAdapter(listAdapter);
		setmOnPublicBackResultListioner(this);

		title.setText(pages.getQuestionTitle());
		if (type.equals("StuDoWork")) {
			// The page starts as done and is cleared below by any small question with no saved
			// answer, so it stays done only when every one has an answer.
			pages.setDone(true);
			for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
				Question playPage1 = pages.getSmallQuestions().get(i);
				if (playPage1.getStuAnswer() != null) {
					// The saved answer is the option number counted from 1, so answer "2" selects
					// index 1; a non-numeric answer makes parseInt throw.
					playPage1.getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
					playPage1.setDone(true);

					UploadHomeworkBean bean = UploadHomeworkBean.getNoNullUploadHomeworkBean(playPage1);
					// Both record lists get exactly one entry per small question in list order,
					// because the click listener later looks them up by row position.
					bigQueuploadHomeworkBeans.add(bean);

					HomeworkEntity homeworkBean = new HomeworkEntity(playPage1.getQuestionID(), playPage1.getParentID(), playPage1.getStuAnswer().getAnswer(),
							playPage1.getStuAnswer().getStuScore(), playPage1.getStuAnswer().getSpendTime(), playPage1.getStuAnswer().getIsRight(), playPage1
									.getStuAnswer().getAnswerDate(), "0");
					localHomeworkBeanList.add(homeworkBean);

				} else {
					UploadHomeworkBean bean = UploadHomeworkBean.getNullUploadHomeworkBean(playPage1);
					bigQueuploadHomeworkBeans.add(bean);
					// Unanswered questions get an entry with no answer, score "0" and spend time
					// "0", so the later Float.parseFloat of the spend time starts from zero.
					HomeworkEntity homeworkBean = new HomeworkEntity(playPage1.getQuestionID(), playPage1.getParentID(), null, "0", "0", 0,
							DateDiff.getCurrentTime(), "0");
					localHomeworkBeanList.add(homeworkBean);
					pages.setDone(false);// 说明本页未做答
				}
			}
		}
		
		if(type.equals("hightWrongLook")){
			// Wrong-rate review always uses the cry image and, for each small question, appends
			// the label getABCDEFG gives for its sort, then its rate and a percent sign.
			getResult().setVisibility(View.VISIBLE);
			getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
			StringBuffer wrongRate=new StringBuffer();
			wrongRate.append("错误率：");
			for(int i=0;i<pages.getSmallQuestions().size();i++){
				wrongRate.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSort())+pages.getSmallQuestions().get(i).getWrongRate() +"% ");
			}
			getScore().setText(wrongRate);
		}
	}

	@Override
	public boolean onResult() {
		// Reports the page's done flag. In class-work mode, Logic and the listener keep it true
		// only when every small question has an answer.
		return pages.isDone();
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onState(boolean bl) {
		super.onState(bl);

	}

	/* 内部类ViewHolder */
	class ViewHolder_List {
		/**
		 * Row views are cached in the row's tag, so a recycled row skips the findViewById calls.
		 */
		TextView tv_sotr;
		MyGridView selects;
		TextView tv_abcfefg;
	}

	/**
	 * Holds only the option adapter of the most recently bound row; each getView replaces it.
	 */
	private QuesType10Adapter type7Or8Or9Or16Adapter;

	/* 小题列表适配器 */
	class ListAdapter extends BaseAdapter {
		/**
		 * The same list as pages.getSmallQuestions(), although getView reads pages directly.
		 */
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are disabled so the list itself never reacts to taps; answers come only through
			// each row's option grid.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 当前GRIDVIEW所在LISTVIEW位置
			final int listPosition = position;

			ViewHolder_List holder_List = null;
			if (convertView == null) {
				holder_List = new ViewHolder_List();
				convertView = inflater.inflate(R.layout.item_homework_type10_listview, parent, false);

				holder_List.tv_abcfefg = (TextView) convertView.findViewById(R.id.item_homework_type10_listview_sort_abcdefg);
				holder_List.tv_sotr = (TextView) convertView.findViewById(R.id.item_homework_type10_listview_sort_title);
				holder_List.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type10_listview_gridView_selects);
				// 去掉点击时的选中背景
				holder_List.selects.setSelector(new ColorDrawable(Color.TRANSPARENT));

				System.out.println("listview当前是" + position);
				convertView.setTag(holder_List);
			} else {
				holder_List = (ViewHolder_List) convertView.getTag();
			}
			// Rows are numbered from 1, so position 0 shows "(1) ".
			holder_List.tv_abcfefg.setText("(" + (position + 1) + ") ");
			// The literal two characters slash and n in the content are turned into a real line
			// break.
			holder_List.tv_sotr.setText(pages.getSmallQuestions().get(position).getQuestionContent().replaceAll("/n", "\n"));

			if (pages.getSmallQuestions().get(position).getSelectList() != null) {
				// A new option adapter is built on every bind, so a recycled row always shows the
				// options of its current small question.
				type7Or8Or9Or16Adapter = new QuesType10Adapter(getContext(), pages.getUnitID(), pages.getSmallQuestions().get(position).getSelectList(), type);

				holder_List.selects.setAdapter(type7Or8Or9Or16Adapter);
				// Only the three answering modes attach a click listener; in other modes the grid
				// ignores taps.
				if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
					holder_List.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int gridviewposition, long id) {
							System.out.println("listview当前选中的是" + listPosition);
							System.out.println("GridView当前选中的是" + gridviewposition);
							// 温习做答
							if (type.equals("Exercise") || type.equals("reDone")) {
								// 如果该题目已经完成了直接返回
								if (pages.getSmallQuestions().get(listPosition).isLayoutClickable()) {
									// isLayoutClickable is set on every small question once the
									// whole set is graded, so after that no choice can change.
									return;
								}
								// 循环找到所有的已选中的取消选中
								for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
									pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
								}
								// 把当前点击的位置设置为选中
								pages.getSmallQuestions().get(listPosition).getSelectList().get(gridviewposition).setSelect(true);
								// Refreshes the outer list so the grids show the new selection.
								notifyDataSetChanged();

								int oksize = 0;// 做对的题数
								// 1.封装单提选择状态，以便显示选择ABC...当
								List<selectAnswer> answers = new ArrayList<QuesBaseHolder.selectAnswer>(pages.getSmallQuestions().size());

								// Builds a selected/correct pair for every small question, not
								// just the tapped one, because grading needs the whole set.
								for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
									selectAnswer answer = new selectAnswer();
									// 确定所选对象以及正确对象
									for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
										// 所选
										if (pages.getSmallQuestions().get(i).getSelectList().get(j).isSelect()) {
											answer.setSelectAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
										}
										// 正确
										if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
											// If more than one option is marked correct, the last
											// one's sort is kept.
											answer.setIsAnswer(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort());
										}
									}
									answers.add(answer);
								}

								// 2.统计有无未完成-- 未完成反馈空结果
								boolean isworkOK = false;
								StringBuffer result = new StringBuffer();
								result.append("<font color=red>正确答案:</font>");
								for (int j = 0; j < answers.size(); j++) {
									// A selected sort of 0 is treated as no choice yet, and it
									// holds back grading below.
									if (answers.get(j).getSelectAnswer() == 0) {
										isworkOK = true;
										System.out.println("第" + j + "道题未完成");
									}
									// Example: three small questions with correct sorts 1, 3, 2
									// and choices 1, 2, 2 give oksize 2; the second entry is
									// written in red and the others in green.
									if (answers.get(j).getIsAnswer() == answers.get(j).getSelectAnswer()) {
										oksize++;

										result.append("<font color=#64A935>" + (j + 1) + "." + QuestionUtil.getABCDEFG(answers.get(j).getIsAnswer()) + " </font>");
									} else {
										result.append("<font color=red>" + (j + 1) + "." + QuestionUtil.getABCDEFG(answers.get(j).getIsAnswer()) + " </font>");
									}
								}
								
								// The tapped small question is marked done whether or not the set
								// is complete.
								pages.getSmallQuestions().get(listPosition).setDone(true);
								System.out.println(result.toString());

								// 如果不是有未完
								if (!isworkOK) {
									for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
										// Locks every small question so the check at the top of
										// the listener ignores further taps.
										pages.getSmallQuestions().get(i).setLayoutClickable(true);
									}
									pages.setQuestionWorkOK(true);
									if (type.equals("reDone")) {
										// 保存重做结果
										if (oksize == pages.getSmallQuestions().size()) {
											QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 1);
										} else {
											QuestionUtil.SavaReDoAnswer(getContext(), pages.getQuestionID(), 0);
										}
									}
									getResult().setVisibility(View.VISIBLE);
									if (oksize == pages.getSmallQuestions().size()) {
										getScore().setText(context.getResources().getString(R.string.tis_answer_true));
										getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
									} else {
										// On any mistake the score shows the HTML answer list with
										// its red and green entries.
										getScore().setText(Html.fromHtml(result.toString()));
										getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
									}
								}
							} else if (type.equals("StuDoWork")) {// 课堂做答

								Question smallquestion = pages.getSmallQuestions().get(listPosition);

								// These lookups rely on Logic having filled both lists with one
								// entry per small question in row order.
								UploadHomeworkBean bigQueuploadHomework = bigQueuploadHomeworkBeans.get(listPosition);
								HomeworkEntity bigQueLocalhomeworkEntity = localHomeworkBeanList.get(listPosition);
								// 选择的字母答案 selectList SORT 因为选择的是ABCD
								// 但是答案存在的是1234
								String stuAnserStr = String.valueOf(smallquestion.getSelectList().get(gridviewposition).getSort());

								// stuIsRight stays 0 unless the clicked option has the same sort
								// as the option marked correct.
								int stuIsRight = 0;
								// 1.清除状态，确定正确选项
								for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
									pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
									// 确定正确选项
									if (1 == pages.getSmallQuestions().get(listPosition).getSelectList().get(i).getIsAnswer()) {

										// 开始判断对错
										if (smallquestion.getSelectList().get(i).getSort() == smallquestion.getSelectList().get(gridviewposition).getSort()) {
											// 做正确了
											stuIsRight = 1;
											// Each small question is worth 100 divided by
											// getMinQueCount in integer division, so 100 / 3 gives
											// 33. The upload record gets only the minutes since
											// the last start time, while the local record adds
											// them to its stored spend time.
											bigQueuploadHomework.setUploadHomeworkBean(stuAnserStr, 100 / pages.getMinQueCount(), DateDiff.getMinutes(),
													stuIsRight);
											bigQueLocalhomeworkEntity.setHomeworkBean(stuAnserStr, 100 / pages.getMinQueCount(),
													Float.parseFloat(bigQueLocalhomeworkEntity.getSpendTime()) + DateDiff.getMinutes(), 1, "0");
										} else {
											// 选错了，这一道不得分
											bigQueuploadHomework.setUploadHomeworkBean(stuAnserStr, 0, DateDiff.getMinutes(), stuIsRight);
											// A wrong pick still stores the chosen answer, with
											// score 0 and the added time.
											bigQueLocalhomeworkEntity.setHomeworkBean(stuAnserStr, 0,
													Float.parseFloat(bigQueLocalhomeworkEntity.getSpendTime()) + DateDiff.getMinutes(), 0, "0");
										}

									}

								}
								 // The whole local list, not just this entry, is written after
								 // each pick.
								 DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
								 pages.getSmallQuestions().get(listPosition).setDone(true);// 设置当前这道小题完成了
								// 同时如果做答的小题数等于了总共小题数说明这道大题做答完成了
								pages.setDone(true);
								for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
									if (!pages.getSmallQuestions().get(i).isDone()) {
										pages.setDone(false);
										break;
									}
								}

								// Restarting the timer makes the next pick's minutes count from
								// this pick.
								DateDiff.setStartTime();
								// The clicked option is selected only after the loop above has
								// cleared all options.
								pages.getSmallQuestions().get(listPosition).getSelectList().get(gridviewposition).setSelect(true);
								notifyDataSetChanged();
							}
						}
					});
				}

				// 查看模式（老师&其他学生）
				if (type.equals("StuDetails") || type.equals("TeaDetail")) {

					// 1.循环所有子题
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
						// 2. 循环子题所有答案，找到正确选项，确定所选

						for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
							// 3.标记学生所选的选项
							if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {

								// The stored answer is applied only when it is non-empty, using
								// the same count-from-1 rule as Logic. It sits inside the
								// correct-option branch, so it runs once for each correct option.
								if (pages.getSmallQuestions().get(i).getStuAnswer() != null && !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {
									pages.getSmallQuestions().get(i).getSelectList()
											.get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
								}
							}

						}
					}
					// 2.统计有无收答
					boolean isworkOK = false;
					// This grading reruns over all small questions on every row bind, writing the
					// same text to the shared result panel each time.
					StringBuffer result = new StringBuffer();
					result.append("<font color=red>正确答案:</font>");
					for (int i = 0; i < pages.getSmallQuestions().size(); i++) {

						// 寻找答案
						if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
									// A small question counts as right when its stored isRight
									// equals the correct option's flag of 1.
									if (pages.getSmallQuestions().get(i).getStuAnswer().getIsRight() == pages.getSmallQuestions().get(i).getSelectList().get(j)
											.getIsAnswer()) {
										result.append("<font color=#64A935>" + (i + 1) + "."
												+ QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
									} else {
										isworkOK = true;
										result.append("<font color=red>" + (i + 1) + "."
												+ QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
									}
								}
							}
						} else {// 如果没有找到答案说明未收答
							// A small question with no stored answer is treated as wrong, and its
							// correct option is listed in red.
							isworkOK = true;

							for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
								if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {

									result.append("<font color=red>" + (i + 1) + "."
											+ QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
								}
							}
						}
					}

					// 反馈结果
					if (!isworkOK) {
						// With no wrong or missing answer, the teacher view shows a check mark and
						// the student view shows the resource text.
						if (type.equals("TeaDetail")) {
							getScore().setText("√");
						} else {
							getScore().setText(context.getResources().getString(R.string.tis_answer_true));
						}
						getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
					} else {
						getScore().setText(Html.fromHtml(result.toString()));
						getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
					}
					getResult().setVisibility(View.VISIBLE);
					convertView.setClickable(false);
				}
			}
			return convertView;
		}
	}
}
