/*
 * Holds one question entry of a report: id, title, sort and score, all strings set and read
 * without conversion.
 */
package com.zalrino.sunnytask.bean;

public class RPQuesInfo {
	String QuestionID;
	String QuestionTitle;
	/**
	 * Kept as a String, so any ordering by it compares text unless parsed first.
	 */
	String Sort;
	String Score;
	public String getQuestionID() {
		return QuestionID;
	}
	public String getQuestionTitle() {
		return QuestionTitle;
	}
	public String getScore() {
		return Score;
	}
	public String getSort() {
		return Sort;
	}
	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}
	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}
	public void setScore(String score) {
		Score = score;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
}
