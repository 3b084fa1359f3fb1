/*
 * Groups a report's total and best total scores, both strings, with its list of RPQuesInfo
 * entries.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;

public class ReportInfo {
	String BestTotalScore;
	ArrayList<RPQuesInfo> QuestionList;
	String TotalScore;
	public String getBestTotalScore() {
		return BestTotalScore;
	}
	public ArrayList<RPQuesInfo> getQuestionList() {
		return QuestionList;
	}
	public String getTotalScore() {
		return TotalScore;
	}
	public void setBestTotalScore(String bestTotalScore) {
		BestTotalScore = bestTotalScore;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes to it show through
	 * getQuestionList.
	 */
	public void setQuestionList(ArrayList<RPQuesInfo> arrayList) {
		QuestionList = arrayList;
	}
	public void setTotalScore(String totalScore) {
		TotalScore = totalScore;
	}
}
