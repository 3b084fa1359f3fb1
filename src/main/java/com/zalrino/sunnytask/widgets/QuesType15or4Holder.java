/*
 * Builds one picture-choice question card. It shows the title and content, fills a grid with
 * option images, and reacts to taps according to the mode string passed in. The constructor wires
 * the views in initialize, then logic picks the upload bean, centers small grids and routes the
 * content text, and then the answer timer starts. The inner SelectAdapter keeps one selected flag
 * per option and the correct option's sort. Its click handler marks one choice and shows or hides
 * the result panel; in StuDoWork mode it also writes score and time to the upload bean and the
 * local database.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * 图选图/图选文问题
 *
 *
 */
public class QuesType15or4Holder extends QuesBaseHolder implements OnClickListener {
	/**
	 * Set in logic to the same object as question, so both names refer to one Question.
	 */
	private Question smallQuestion;
	private GridView selectGridView;
	private RelativeLayout resultRelativeLayout;
	private  TextView title;// 题目描述
	private ImageView img_result;
	private TextView tv_result;
	private ArrayList<Question.SelectList> selectLists;
	private SelectAdapter selectAdapter;
	private ImageView voiceBtn;// 音频图片

	private TextView questionContent;// 问题内容
	private TextView voiceContent;// 音频内容
	private Question question;
	RelativeLayout rlMp3;

	/**
	 * Mode string compared throughout. Exercise, StuDoWork and reDone allow answering; TeaDetail,
	 * StuDetails and hightWrongLook only show results. Any other value leaves the result panel
	 * visible and attaches no click listeners.
	 */
	private String type;



	/**
	 * initialize must run before logic, because logic reads title and selectGridView, which
	 * initialize looks up. The start time is set last, after the views are built.
	 */
	public QuesType15or4Holder(Context context, Question parent, int size, int position,String type,Activity mActivity) {
		super(context, parent, size,mActivity);
		this.question = parent;
		this.type=type;
		initialize();
		logic();
		DateDiff.setStartTime();
	}

	@TargetApi(17)
	private void logic() {
		smallQuestion = question;
		// A question that already has a student answer gets a bean from
		// getNoNullUploadHomeworkBean; otherwise the null variant is used.
		if(smallQuestion.getStuAnswer()!=null){
			uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(smallQuestion);
		}else{
			uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(smallQuestion);
		}
		title.setText(this.question.getQuestionTitle());
		selectLists= (ArrayList<Question.SelectList>) smallQuestion.getSelectList();
		// With one or two options, the grid drops its BELOW rule (only possible on API 17 and up)
		// and is centered in the parent instead. Three or more options keep the layout from XML.
		if(selectLists.size()<3){
			RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) selectGridView.getLayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.removeRule(RelativeLayout.BELOW);;
			}
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			selectGridView.setLayoutParams(params);
		}
		selectAdapter=new SelectAdapter();
		selectGridView.setAdapter(selectAdapter);
		// Models ending in 4 put the content into voiceContent next to the audio button. Models
		// ending in 15 put it into questionContent. Any other model sets no content.
		if(question.getQuestionModel().equals("M4")||question.getQuestionModel().equals("S4")||question.getQuestionModel().equals("Y4")){//图选图
			StringUtils.setTextSHPYFace(voiceContent, smallQuestion.getQuestionContent(), question.getQuestionModel(), super.context);
		}else if(question.getQuestionModel().equals("M15")||question.getQuestionModel().equals("S15")||question.getQuestionModel().equals("Y15")){//图选文
			StringUtils.setTextSHPYFace(questionContent, smallQuestion.getQuestionContent(), question.getQuestionModel(), super.context);
		}

	}


	private void initialize() {
		setContainer(inflater.inflate(R.layout.item_homework_type4or15, null, false));
		title = (TextView)getContainer().findViewById(R.id.description_view);

		resultRelativeLayout=(RelativeLayout)getContainer().findViewById(R.id.relativeLayout_result);
		selectGridView =(GridView)getContainer().findViewById(R.id.gridView_selects);
		img_result=(ImageView)getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		tv_result=(TextView)getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		rlMp3= (RelativeLayout) getContainer().findViewById(R.id.relativeLayout_play_mp3);
		questionContent= (TextView) getContainer().findViewById(R.id.question_content);		
		questionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Runs after every layout pass. Once the content wraps onto two or more lines, it switches
		// to left alignment, and nothing switches it back.
		questionContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
                int line=questionContent.getLineCount();
                if(line>1){
                	questionContent.setGravity(Gravity.LEFT|Gravity.CENTER);
                }
            }  
        });  
		
		// The same model split as in logic decides which views are visible. Models ending in 4
		// show the mp3 row and hide questionContent while keeping its space; models ending in 15
		// do the reverse.
		if(question.getQuestionModel().equals("M4")||question.getQuestionModel().equals("S4")||question.getQuestionModel().equals("Y4")){//图选图
				rlMp3.setVisibility(View.VISIBLE);
				voiceContent= (TextView) getContainer().findViewById(R.id.description_content);
				voiceContent.setMovementMethod(ScrollingMovementMethod.getInstance());
				voiceContent.setVisibility(View.VISIBLE);
				voiceBtn= (ImageView) getContainer().findViewById(R.id.imageButton_voice);
				setPlayVoice(voiceBtn);
				voiceBtn.setVisibility(View.VISIBLE);
				questionContent.setVisibility(View.INVISIBLE);

		}else if(question.getQuestionModel().equals("M15")||question.getQuestionModel().equals("S15")||question.getQuestionModel().equals("Y15")){//图选文
				rlMp3.setVisibility(View.INVISIBLE);
				questionContent.setVisibility(View.VISIBLE);
		}
		tv_result=(TextView)getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		// While the student can still answer, the result panel starts hidden and appears only
		// after a tap.
		if(type.equals("Exercise")||type.equals("StuDoWork") ||type.equals("reDone")){
			resultRelativeLayout.setVisibility(View.INVISIBLE);	
		}else{
			resultRelativeLayout.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * Caches the looked-up views of one grid cell in the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	class GridHolder {
		public ImageView selectLog;// 选中状态背景
		public SimpleDraweeView img;
		public TextView index;// 大写的索引
		boolean isSelect;
		public ImageView alpha;
		boolean isOnClik;
	}

	/**
	 * isDoWorks has one flag per option marking the highlighted choice. trueSort is the sort of
	 * the correct option, and isRight holds the result of the last handled tap (1 right, 0 wrong).
	 * isExcrise and isWork decide whether a tap is handled.
	 */
	public class SelectAdapter extends BaseAdapter {
		private boolean[] isDoWorks;
		private boolean isExcrise=true;
		private boolean isWork;
		private int trueSort;
		private int isRight;

		public SelectAdapter(){
			// Overwrites the holder's inflater field with one from the system service, and getView
			// uses it.
			inflater=(LayoutInflater) QuesType15or4Holder.this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			init();
		}

		private void init() {
			// If several options have isAnswer 1, trueSort keeps the last one's sort. If none has
			// it, trueSort stays 0.
			isDoWorks=new boolean[selectLists.size()];
			for (int i = 0; i < selectLists.size(); i++) {
				if(selectLists.get(i).getIsAnswer()==1)
					trueSort=selectLists.get(i).getSort();
			}
			// A stored answer is shown as selected except in reDone and hightWrongLook modes, so a
			// redo starts with nothing highlighted. isWork is still false here, because init runs
			// only from the constructor.
			if (smallQuestion.getStuAnswer() != null&&!StringUtils.isEmpty(smallQuestion.getStuAnswer().getAnswer())&&!isWork&&!type.equals("reDone")&&!type.equals("hightWrongLook")) {
				// The stored answer is taken as a 1-based position: an answer of "2" highlights
				// the second cell, isDoWorks[1].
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridHolder holder = null;
			if (convertView == null) {
				// The cell layout follows the same model split as the question layout.
				if(question.getQuestionModel().equals("M4")||question.getQuestionModel().equals("S4")||question.getQuestionModel().equals("Y4")){
					convertView = inflater
							.inflate(R.layout.item_gridview_select_4_public_1, parent, false);
				}else if(question.getQuestionModel().equals("M15")||question.getQuestionModel().equals("S15")||question.getQuestionModel().equals("Y15")){
					convertView = inflater
							.inflate(R.layout.item_gridview_type15, parent, false);
				}
				holder = new GridHolder();
				holder.img = (SimpleDraweeView) convertView
						.findViewById(R.id.imageView_pic);
				holder.selectLog = (ImageView) convertView
						.findViewById(R.id.type_4_select_bg);
				holder.alpha = (ImageView) convertView
						.findViewById(R.id.imagebg_alpha_type_4);
				holder.index = (TextView) convertView
						.findViewById(R.id.textView_select);
				convertView.setTag(holder);
			} else
				holder = (GridHolder) convertView.getTag();
			
			holder.img.setVisibility(View.VISIBLE);
	
			// Each row loads the image of its own option, so recycled rows always match their
			// option letter.
			ImageLoaderUtils.loadImg(holder.img, question.getUnitID(), selectLists.get(position).getImgUrl());
			holder.index.setText(QuestionUtil.getABCDEFG((char) selectLists.get(position).getSort()));
			
			// The review result is written into the shared result panel on every cell bind, so
			// each bind repeats the same text.
			if (type.equals("TeaDetail")||type.equals("StuDetails")) {
				resultRelativeLayout.setVisibility(View.VISIBLE);
				if (smallQuestion.getStuAnswer() != null) {// 老师学生做过时做答案显示
					if (smallQuestion.getStuAnswer().getIsRight() == 1) {
						tv_result.setTextColor(Color.rgb(100, 169, 53));
						if(type.equals("TeaDetail"))
							tv_result.setText("√");
						else if(type.equals("StuDetails"))
							tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
						img_result
								.setBackgroundResource(R.drawable.exercise_result_smile);
					}
					else{
						img_result.setBackgroundResource(R.drawable.exercise_result_cry);
						tv_result.setTextColor(Color.rgb(221, 97, 71));
						tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
					}
				}else{
					img_result
							.setBackgroundResource(R.drawable.exercise_result_cry);
					tv_result.setTextColor(Color.rgb(221, 97, 71));
					tv_result.setText("正确答案是：" + QuestionUtil.getABCDEFG((char)trueSort));
				}
			}
			// Shows the wrong rate with a percent sign, for example a rate of 35 gives 错误率：35%.
			if(type.equals("hightWrongLook")){
				resultRelativeLayout.setVisibility(View.VISIBLE);
				img_result
						.setBackgroundResource(R.drawable.exercise_result_cry);
				tv_result.setTextColor(Color.rgb(221, 97, 71));
				tv_result.setText("错误率："+smallQuestion.getWrongRate()+"%");
			}
			// Cells are repainted from isDoWorks on each bind, so a recycled cell never keeps the
			// highlight of a different option.
			if (isDoWorks[position]) {
				holder.selectLog
						.setBackgroundResource(R.drawable.item_gridview_select_4_gridview_select);
				holder.index.setTextColor(Color.rgb(255, 210, 116));
				holder.alpha.setVisibility(View.VISIBLE);
			} else {
				holder.selectLog
						.setBackgroundResource(R.drawable.item_gridview_select_4_gridview);
				holder.index.setTextColor(Color.rgb(92, 92, 92));
				holder.alpha.setVisibility(View.GONE);
			}
			// Each bind attaches a new listener, so the captured position always matches the
			// option the cell currently shows.
			if(type.equals("Exercise")||type.equals("StuDoWork")||type.equals("reDone")){
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// In StuDoWork this sets isExcrise false, so !isExcrise is true and every
						// tap is handled, letting the student change the answer. In Exercise and
						// reDone isExcrise stays true, so only the first tap, while isWork is
						// false, is handled.
						if(type.equals("StuDoWork")){
							isExcrise=false;
						}
						
						if(!isExcrise||!isWork){
							if (selectLists.get(position).getIsAnswer() == 1) {//点击是正确答案
								isRight=1;
								img_result.setBackgroundResource(R.drawable.exercise_result_smile);
								tv_result.setTextColor(Color.rgb(100, 169, 53));
								tv_result.setText(context.getResources().getString(R.string.tis_answer_true));
								resultRelativeLayout.setVisibility(View.VISIBLE);	
							}else{
							    isRight=0;
								img_result.setBackgroundResource(R.drawable.exercise_result_cry);
								tv_result.setTextColor(Color.rgb(221, 97, 71));
								tv_result.setText("正确答案："+QuestionUtil.getABCDEFG((char)trueSort));
								resultRelativeLayout.setVisibility(View.VISIBLE);	
							}
							// Single choice: the tapped position is set and every other flag is
							// cleared.
							for (int i = 0; i < isDoWorks.length; i++) {
								if (i == position) {
									isDoWorks[i] = true;
								} else {
									isDoWorks[i] = false;
								}
							}
							isWork = true;
						}
						// In Exercise mode the result panel stays visible, and redrawing moves the
						// highlight.
						if(type.equals("Exercise")){
							notifyDataSetChanged();
						}
						if(type.equals("StuDoWork")){
							// The result shown above is hidden again at once, so a student doing
							// homework does not see whether the choice was right.
							resultRelativeLayout.setVisibility(View.INVISIBLE);
							if(isRight==1){//点击是正确答案
								// Correct answers score 100 divided by getMinQueCount with integer
								// division, so a count of 3 gives 33 and a count of 0 throws
								// ArithmeticException. Time spent adds this session's minutes to
								// the stored minutes, for wrong answers as well.
								uploadHomeworkBean.setUploadHomeworkBean(String .valueOf(selectLists.get(position).getSort()), 100/smallQuestion.getMinQueCount(), Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes(), isRight);
								// The first answer creates the local entity, and later answers
								// update it. The spend time is read after setUploadHomeworkBean
								// has run.
								if(localHomeworkBean==null)
									localHomeworkBean=new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(), String .valueOf(selectLists.get(position).getSort()),  100/smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
								else
									localHomeworkBean.setHomeworkBean(String .valueOf(selectLists.get(position).getSort()),  100/smallQuestion.getMinQueCount(), uploadHomeworkBean.getSpendTime(), isRight, "0");

							}else{
								uploadHomeworkBean.setUploadHomeworkBean(String .valueOf(selectLists.get(position).getSort()), 0, Integer.parseInt(uploadHomeworkBean.getSpendTime())+DateDiff.getMinutes(), isRight);
								if(localHomeworkBean==null)
									localHomeworkBean=new HomeworkEntity(smallQuestion.getQuestionID(), smallQuestion.getParentID(), String .valueOf(selectLists.get(position).getSort()),  0, uploadHomeworkBean.getSpendTime(), isRight, uploadHomeworkBean.getAnswerDate(), "0");
								else
									localHomeworkBean.setHomeworkBean(String .valueOf(selectLists.get(position).getSort()), 0, uploadHomeworkBean.getSpendTime(), isRight, "0");

							}
							// The start time is reset after the minutes are read and then the
							// entity is saved, so the next tap counts time from this answer.
							DateDiff.setStartTime();
							DataBaseUtil.insertQuestionBean(context, localHomeworkBean);
							smallQuestion.setFinish(true);
							notifyDataSetChanged();
						}
						if(type.equals("reDone")){
							// A redo stores only whether the choice was right, and it does not
							// mark the question finished.
							QuestionUtil.SavaReDoAnswer(context, smallQuestion.getQuestionID(), isRight);
							notifyDataSetChanged();
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * True once init restored a stored answer or after a StuDoWork tap. Exercise and reDone taps
	 * never set the finished flag.
	 */
	@Override
	public boolean onResult() {
		return smallQuestion.isFinish();
	}


	@Override
	public void onState(boolean isStay) {
		super.onState(isStay);
	}
}
