/*
 * Carries one task result: student name, question title, task id, scores, spend time, submit date
 * and finish flag. Every field is a String with no parsing, so numbers and dates stay in the text
 * form they were set with.
 */
package com.zalrino.sunnytask.bean;

public class QuestionInfo {
	private String QuestionScore;
	private String QuestionTitle;
	private String SpendTime;
	private String StuScore;
	private String StuTaskID;
	private String SubmitDate;
	private String TrueName;
	/**
	 * A String flag rather than a boolean; the bean does not interpret it.
	 */
	private String IsFinish;

	public String getIsFinish() {
		return IsFinish;
	}

	public String getQuestionScore() {
		return QuestionScore;
	}

	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public String getSpendTime() {
		return SpendTime;
	}

	public String getStuScore() {
		return StuScore;
	}

	public String getStuTaskID() {
		return StuTaskID;
	}

	public String getSubmitDate() {
		return SubmitDate;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setIsFinish(String isFinish) {
		IsFinish = isFinish;
	}

	public void setQuestionScore(String questionScore) {
		QuestionScore = questionScore;
	}

	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}

	public void setSpendTime(String spendTime) {
		SpendTime = spendTime;
	}

	public void setStuScore(String stuScore) {
		StuScore = stuScore;
	}

	public void setStuTaskID(String stuTaskID) {
		StuTaskID = stuTaskID;
	}

	public void setSubmitDate(String submitDate) {
		SubmitDate = submitDate;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

}
