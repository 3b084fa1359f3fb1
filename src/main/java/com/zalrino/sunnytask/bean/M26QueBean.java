/*
 * Holds one question cell with its student and correct answers, its type, and the screen point
 * where a line attaches to it. setXY computes that point from a laid-out GridView and stores it on
 * the bean for the getters to return.
 */
package com.zalrino.sunnytask.bean;

import android.view.View;
import android.widget.GridView;

public class M26QueBean {
	private String sort;
	private String content;
	private String questionId;
	private String stuAnswer;
	//当前格子类型
	private int type;
	//当前正确答案
	private String realAnswer;
	private float lineXPostion;
	private float lineYPostion;
	public M26QueBean() {
	}
	public String getContent() {
		return content;
	}
	public float getLineXPostion() {
		return lineXPostion;
	}
	public float getLineYPostion() {
		return lineYPostion;
	}
	public String getQuestionId() {
		return questionId;
	}
	public String getRealAnswer() {
		return realAnswer;
	}
	public String getSort() {
		return sort;
	}
	public String getStuAnswer() {
		return stuAnswer;
	}
	public int getType() {
		return type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setLineXPostion(float lineXPostion) {
		this.lineXPostion = lineXPostion;
	}
	public void setLineYPostion(float lineYPostion) {
		this.lineYPostion = lineYPostion;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setStuAnswer(String stuAnswer) {
		this.stuAnswer = stuAnswer;
	}
	public void setType(int type) {
		this.type = type;
	}
	public static void setXY(M26QueBean queBean,int type,GridView gvQuestion,int position,int screenW){
		// Uses integer arithmetic: for screenW 1080, 1080*8/100 is 86, plus 2 gives an inset of 88
		// pixels.
		int gap=screenW*8/100+2;

			// Type 5 anchors on the left cell of row position, at child index position*2, inset
			// gap from its right edge. Any other type anchors on the right cell, at child index
			// position*2+1, inset gap from its left edge. Both use the cell's vertical centre, and
			// the child must already exist in the grid.
			if(5==type){
				//左侧
				View lCell= gvQuestion.getChildAt(position*2);
				queBean.setLineXPostion(lCell.getX() +lCell.getWidth()-gap);
				queBean.setLineYPostion(lCell.getY()+lCell.getHeight()/2);
			}else{
				//右侧
				View rCell= gvQuestion.getChildAt(position*2+1);
				queBean.setLineXPostion(rCell.getX() + gap);
				queBean.setLineYPostion(rCell.getY()+rCell.getHeight()/2);
			}

	}
}
