/*
 * Holds one input cell: its question id, sort, content, expected answer and cell type. All of
 * these are strings, stored and returned with no conversion or checks.
 */
package com.zalrino.sunnytask.bean;

public class M16_InputBean {
	private String sort;
	private String content;
	private String questionId;
	private String realAnswer;
	//当前格子类型
	private String type;
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public M16_InputBean() {
	}
	public String getContent() {
		return content;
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
	public String getType() {
		return type;
	}
	public void setContent(String content) {
		this.content = content;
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
	public void setType(String type) {
		this.type = type;
	}
}
