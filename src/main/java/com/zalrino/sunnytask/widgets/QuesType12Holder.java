/*
 * Builds one question page on which the learner picks one option from a grid. The constructor
 * stores the question and the mode string `type`, `initialize` inflates the layout and finds its
 * views, and `logic` then fills in the image, title and content and attaches `SelectAdapter`. The
 * adapter draws each option and highlights the chosen one from a flag array. It shows or hides the
 * result panel according to `type`, and on a tap it judges the choice against the option whose
 * `getIsAnswer()` is 1. In "StuDoWork" mode the choice is saved through the upload bean, the local
 * entity and `DataBaseUtil`, and in "reDone" mode through `QuestionUtil.SavaReDoAnswer`.
 * `smallQuestion`'s finish flag is the shared state that `onResult` reports.
 */
package com.zalrino.sunnytask.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * `inflater`, `uploadHomeworkBean`, `localHomeworkBean`, `mActivity` and the container accessors
 * are not declared here, so they come from the superclass chain.
 */
public class QuesType12Holder extends QuesBaseHolder implements OnViewPagerListioner {

	private SimpleDraweeView picture;
	private TextView title;
	private TextView question_content;

	private ArrayList<Question.SelectList> selectLists;
	private GridView selectGridView;
	private SelectAdapter selectAdapter;

	private RelativeLayout diliver, resultRelativeLayout;

	private ImageView img_result;
	private TextView tv_result;

	private Question smallQuestion;
	private Context context;
	/**
	 * One-based page index, so a constructor argument `i` of 0 stores 1.
	 */
	private int position;
	private Question question;
	private int questionCout;
	/**
	 * Mode string compared in this class against "Exercise", "StuDoWork", "reDone",
	 * "hightWrongLook", "TeaDetail" and "StuDetails". It decides both how results are shown and
	 * what a tap does.
	 */
	private String type;
	private boolean isSubmitWork;
	private Button submit;

	/**
	 * Fields are assigned before `initialize` because it reads `question` and `type`, and `logic`
	 * runs last because it needs the views that `initialize` found.
	 */
	public QuesType12Holder(Context context, Question acceptQuesBean, int i, int questionCout, String type, boolean isSubmitWork, Activity mActivity) {
		super(context,acceptQuesBean,i,mActivity );

		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.question = acceptQuesBean;
		this.position = i + 1;
		this.questionCout = questionCout;
		this.type = type;
		this.isSubmitWork=isSubmitWork;

		initialize();
		logic();

	}

	/**
	 * 逻辑处理
	 */
	@TargetApi(17)
	private void logic() {

		// Starts the answer timer. The click handler adds `DateDiff.getMinutes()` to the stored
		// spend time and then restarts the timer.
		DateDiff.setStartTime();

		if (isSubmitWork&&type.equals("StuDoWork")) {
			submit.setVisibility(View.VISIBLE);
		}

		smallQuestion = question;

		//判断本地是否存储过该题，如果存过就取出来，用来设置题目的状态
		if (smallQuestion.getStuAnswer()!= null) {
			uploadHomeworkBean= UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
		}else{
			uploadHomeworkBean= UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
		}

		//设置有图片的时候显示图片，否则不显示图片
		if (StringUtils.isEmpty(smallQuestion.getImgUrl())) {
			// With no image, the grid drops its BELOW rule and is centered instead. `removeRule`
			// exists only from API 17, so older devices keep the BELOW rule. The divider height is
			// set to half the screen width, for example 1080 px wide gives 540 px.
			picture.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams1=(RelativeLayout.LayoutParams) selectGridView.getLayoutParams();
			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1){
				layoutParams1.removeRule(RelativeLayout.BELOW);
			}
			layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
			selectGridView.setLayoutParams(layoutParams1);
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) diliver.getLayoutParams();
			if (mActivity!=null){
				WindowManager windowManager = mActivity.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int width = display.getWidth();
				layoutParams.height=width/2;
				diliver.setLayoutParams(layoutParams);
			}
		}else{
			// Clicks on the image go to this holder's inherited click listener.
			ImageLoaderUtils.loadImg(picture,question.getUnitID(),smallQuestion.getImgUrl());
			picture.setOnClickListener(this);
		}

		//设置问题标题和内容
		title.setText(question.getQuestionTitle());
		Log.e("question","questionID:======"+question.getQuestionID());
		Log.e("question","questionContent:======"+question.getQuestionContent());
		StringUtils.setTextSHPYFace(question_content,question.getQuestionContent(),question.getQuestionModel(),context);

		//设置和选项相关的适配器
		selectLists=(ArrayList<Question.SelectList>) smallQuestion.getSelectList();
		selectAdapter=new SelectAdapter();
		selectGridView.setAdapter(selectAdapter);
	}

	private void initialize() {
		setContainer(inflater.inflate(R.layout.item_homework_type13or12or7, null, false));
		picture=(SimpleDraweeView) getContainer().findViewById(R.id.imageView_pic);
		setQuestionImg(picture);
		picture.setVisibility(View.VISIBLE);
		title=(TextView) getContainer().findViewById(R.id.description_view);
		question_content=(TextView) getContainer().findViewById(R.id.tv_question_content);
		question_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The listener stays registered, so each layout pass re-centers the content whenever it
		// fits on exactly one line. Longer text keeps its existing gravity and scrolls.
		question_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				if (question_content.getLineCount()==1) {
					question_content.setGravity(Gravity.CENTER);
				}
			}
		});
		resultRelativeLayout=(RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		selectGridView=(GridView) getContainer().findViewById(R.id.type13_gridView_selects);

		//12类题型显示diliver，选项分两列
		diliver=(RelativeLayout) getContainer().findViewById(R.id.diliver);
		// Only models "M12", "S12" and "Y12" show the divider and use two columns with 40 px
		// spacing. `GridHolder`'s row-pairing logic assumes this two-column layout.
		if (question.getQuestionModel().equals("M12") || question.getQuestionModel().equals("S12")|| question.getQuestionModel().equals("Y12")) {
			diliver.setVisibility(View.VISIBLE);
			question_content.setVisibility(View.VISIBLE);
			selectGridView.setNumColumns(2);
			selectGridView.setHorizontalSpacing(40);
		}
		img_result=(ImageView)getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result=(TextView)getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		// In the three answering modes the result panel starts invisible and is revealed by a tap.
		// In every other mode it is visible from the start.
		if (type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")) {
			resultRelativeLayout.setVisibility(View.INVISIBLE);
		}else{
			resultRelativeLayout.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public boolean onResult() {
		// Reports whether this page counts as answered. The flag is set by a tap, or by
		// `SelectAdapter.init` when a stored answer is restored.
		return smallQuestion.isFinish();
	}



	/**
	 * 选项适配器
	 */
	public class SelectAdapter extends BaseAdapter {

		/**
		 * `isDoWorks` holds one flag per option, true only for the highlighted choice. `isWork`
		 * becomes true after the first judged tap. `isExcrise` is switched off on any tap in
		 * "StuDoWork" mode. `isRight` keeps the last verdict, 1 or 0. `trueSort` is the sort value
		 * of the correct option.
		 */
		private boolean[] isDoWorks;
		private boolean isWork;
		private boolean isExcrise = true;
		private int isRight;
		private int trueSort;
		public SelectAdapter() {
			inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			if (selectLists!=null) {
				init();

			}
		}

		/**
		 * If several options are flagged correct, the last one's sort wins. If none is flagged,
		 * `trueSort` stays 0.
		 */
		private void init() {
			isDoWorks=new boolean[selectLists.size()];
			for (int i = 0; i < selectLists.size(); i++) {

				if (selectLists.get(i).getIsAnswer() == 1) {
					trueSort = selectLists.get(i).getSort();
				}

			}
			//用于已处理完的任务（review）
			if (smallQuestion.getStuAnswer()!=null&&!StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer())&&!(isWork)&&!(type.equals("reDone")) && !type.equals("hightWrongLook")) {
				// The stored answer is a one-based sort string, so "3" highlights index 2. A
				// non-numeric string makes `Integer.valueOf` throw `NumberFormatException`.
				int position=Integer.valueOf(smallQuestion.getStuAnswer().getAnswer());
				isDoWorks[position-1] = true;
				smallQuestion.setFinish(true);
			}
		}

		@Override
		public int getCount() {
			return selectLists == null ? 0 : selectLists.size();
		}

		@Override
		public Object getItem(int position) {
			return selectLists == null ? null : selectLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			final GridHolder holder;
			// Recycled views reuse their holder, so `update` registers the height listener once
			// per inflated view, not once per bind.
			if (convertView == null) {
				if (question.getQuestionModel().equals("M14") || question.getQuestionModel().equals("S14")|| question.getQuestionModel().equals("Y14")) {
					convertView = inflater.inflate(R.layout.item_homework_type13or14_gridview_item, viewGroup, false);
				}else if (question.getQuestionModel().equals("M12")|| question.getQuestionModel().equals("S12")|| question.getQuestionModel().equals("Y12")) {
					convertView = inflater.inflate(R.layout.item_homework_type12_gridview_item, viewGroup, false);
				}
				holder = new GridHolder();
				holder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
				holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
				holder.seletlog.setVisibility(View.INVISIBLE);
				holder.seletItem = (TextView) convertView.findViewById(R.id.tv_selectitem);
				holder.sort=(TextView)convertView.findViewById(R.id.tv_select_sort);
				holder.sort.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
				holder.update();
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			// The position is stored on the item's text view so that the holder's layout listener
			// can find this cell's row partner.
			holder.seletItem.setTag(position);
			//hightWrongLook表示从高频错题里面进来时候
			if (type.equals("hightWrongLook")) {
				resultRelativeLayout.setVisibility(View.VISIBLE);
				img_result.setBackgroundResource(R.drawable.exercise_result_cry);
				tv_result.setTextColor(Color.rgb(221, 97, 71));
				tv_result.setText("错误率：" +smallQuestion.getWrongRate()+"%");
			}
			//判断是否已完成任务
			if (isDoWorks[position]) {
				convertView.setBackgroundResource(R.drawable.item_gridview_select_2_select);
				holder.seletItem.setTextColor(Color.rgb(255, 148, 49));
				holder.sort.setTextColor(Color.rgb(255, 148, 49));
			}else{
				convertView.setBackgroundResource(R.drawable.item_gridview_select_2_no);
				holder.seletItem.setTextColor(Color.rgb(92, 92, 92));
				holder.sort.setTextColor(Color.rgb(92, 92, 92));
			}

			// For models starting with "S" whose option text contains "<fs>", the letter label is
			// merged into the formatted text and the separate sort label is hidden. The label
			// comes from `QuestionUtil.getABCDEFG` of the sort value cast to char.
			if ("S".equals(question.getQuestionModel().substring(0,1))&&selectLists.get(position).getSelectItem().indexOf("<fs>")!=-1) {
				holder.sort.setVisibility(View.GONE);
				StringUtils.setTextSHPYFace(holder.seletItem, QuestionUtil.getABCDEFG((char)selectLists.get(position).getSort()) + "."+selectLists.get(position).getSelectItem(), question.getQuestionModel(), context);
			}else{
				holder.sort.setText(QuestionUtil.getABCDEFG((char)selectLists.get(position).getSort()) + ".");

				com.zalrino.sunnytask.utils.StringUtils.setTextSHPYFace(holder.seletItem, selectLists.get(position).getSelectItem(), question.getQuestionModel(), context);
			}
			// Detail modes judge from the stored answer's `getIsRight()`. A missing stored answer
			// is shown the same way as a wrong one, with the correct option's label.
			if (type.equals("TeaDetail") || type.equals("StuDetails")) {
				resultRelativeLayout.setVisibility(View.VISIBLE);
				if (smallQuestion.getStuAnswer() != null) {
					if (smallQuestion.getStuAnswer().getIsRight() == 1) {
						tv_result.setTextColor(Color.rgb(100, 169, 53));
						if (type.equals("TeaDetail")) {
							tv_result.setText("√");
						}else if (type.equals("StuDetails")) {
							tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						}
						img_result.setBackgroundResource(R.drawable.exercise_result_smile);
					}else{
						tv_result.setTextColor(Color.rgb(221, 97, 71));
						img_result.setBackgroundResource(R.drawable.exercise_result_cry);
						tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
					}
				}else{
					tv_result.setTextColor(Color.rgb(221, 97, 71));
					img_result.setBackgroundResource(R.drawable.exercise_result_cry);
					tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
				}
			}
			/*
			 * Exercise:自由练习
			 * StuDoWork:学生做作业
			 * reDone:里面的点击事件，讲完点和重做错误题
			 * 点击事件
			 */
			if (type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")) {
				// A new listener is attached on every bind so that it captures this bind's
				// position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Trace of the gate: in "StuDoWork" mode `isExcrise` becomes false, so
						// every tap is judged and may change the choice. In "Exercise" and
						// "reDone" modes `isExcrise` stays true, so only the first tap, while
						// `isWork` is false, is judged and highlighted, and later taps skip both
						// blocks.
						if (type.equals("StuDoWork")) {
							isExcrise=false;
						}
						if (!(isExcrise)||!(isWork)) {//练习时只允许选一次
							if (selectLists.get(position).getIsAnswer() == 1) {
								tv_result.setTextColor(Color.rgb(100, 169, 53));
								img_result.setBackgroundResource(R.drawable.exercise_result_smile);
								tv_result.setText(context.getResources().getString(R.string.tis_answer_true));

								resultRelativeLayout.setVisibility(View.VISIBLE);
								isRight=1;
							}else if(selectLists.get(position).getIsAnswer() == 0){
								tv_result.setTextColor(Color.rgb(221, 97, 71));
								img_result.setBackgroundResource(R.drawable.exercise_result_cry);
								tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
								isRight=0;
								resultRelativeLayout.setVisibility(View.VISIBLE);
							}

						}
						//练习时只允许选一次
						if (!(isExcrise)||!(isWork)){
							// Keeps exactly one option highlighted, then redraws the grid.
							for (int j=0;j<isDoWorks.length;j++) {
								if (j == position) {
									isDoWorks[j] = true;
								}else{
									isDoWorks[j] = false;
								}
							}
							isWork = true;//标志作为只允许做一次的标志
							notifyDataSetChanged();
						}

						if (type.equals("StuDoWork")) {
							// The verdict panel is hidden again so that the result is not shown
							// while doing homework. A correct answer scores `100 /
							// getMinQueCount()` with integer division, so 3 gives 33 and 4 gives
							// 25. A wrong answer scores 0.
							resultRelativeLayout.setVisibility(View.INVISIBLE);
							if (isRight==1) {
								//上传答案对象
								uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()), 100/smallQuestion.getMinQueCount(),Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes(), isRight);
								//往本地存储答案对象
								if (localHomeworkBean==null) {
									// The local entity is created on the first submission and
									// updated in place on later ones, so the same object is
									// written to the database each time.
									localHomeworkBean=new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(), String.valueOf(selectLists.get(position).getSort()), 100/smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
								}else{
									localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()), 100/smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, "0");
								}

							}else{
								//上传答案对象
								uploadHomeworkBean.setUploadHomeworkBean(String.valueOf(selectLists.get(position).getSort()), 0,Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes(), isRight);
								//往本地存储答案对象
								if (localHomeworkBean==null) {
									localHomeworkBean=new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(), String.valueOf(selectLists.get(position).getSort()), 0, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
								}else{
									localHomeworkBean.setHomeworkBean(String.valueOf(selectLists.get(position).getSort()), 0, uploadHomeworkBean.getSpendTime(), isRight, "0");
								}
							}
							// Restarting the timer here means a later re-selection adds only the
							// minutes since this submission.
							DateDiff.setStartTime();
							//存入数据库
							DataBaseUtil.insertQuestionBean(context,localHomeworkBean);
							smallQuestion.setFinish(true);
							notifyDataSetChanged();
						}
						//重做错题
						if (type.equals("reDone") && !smallQuestion.isFinish()) {
							QuestionUtil.SavaReDoAnswer(context,smallQuestion.getQuestionID(),isRight);
							smallQuestion.setFinish(true);
							notifyDataSetChanged();
						}

					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Per-cell view references kept in the item view's tag so that recycled views skip
	 * `findViewById`.
	 */
	class GridHolder{
		boolean isSelect;
		ImageView seletImg;
		ImageView seletlog;
		TextView seletItem;
		TextView sort;
		boolean isOnClik;

		public void update() {
			// The listener runs on every layout of the option text, so a height change in either
			// cell of a row is evened out again.
			seletItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					//同一行的两个选项保持相同高度
					int position = (Integer) seletItem.getTag();
					// Odd positions are the right-hand cell of a two-column row and are paired
					// with `position - 1`, for example 3 with 2. Position 0 and the even positions
					// do nothing, so each row is handled once.
					if (position > 0&&position%2 == 1) {
						// getChildAt counts visible children, so the adapter position is offset by
						// the first visible position; a partner that is off screen is skipped.
						View CuView = selectGridView.getChildAt(position - selectGridView.getFirstVisiblePosition());
						View lastView = selectGridView.getChildAt(position - 1 - selectGridView.getFirstVisiblePosition());
						if (CuView == null || lastView == null) {
							return;
						}
						int CuHeigh = CuView.getHeight();
						int lastHeigh = lastView.getHeight();
						// Only the shorter cell is given the taller height, which sets off another
						// layout pass. Once the heights match, neither branch runs and no further
						// changes are made.
						if (CuHeigh > lastHeigh) {
							lastView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, CuHeigh));
						}else if (CuHeigh < lastHeigh) {
							CuView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, lastHeigh));
						}
					}
				}
			});

		}

	}


}
