/*
 * Holds one pop-up activity message: its title and title switch, descriptive text, image and
 * button image, the content opened on click, an open and close time, a duration, a count, and
 * class, push and creation fields. All values are strings except UseTime and Number. None are
 * parsed or checked here, so time and date strings keep whatever format their source gives them.
 * equals and hashCode are not overridden, so two instances are equal only when they are the same
 * object.
 */
package com.valrelio.sysclearning.bean;

//活动弹窗信息
public class NotificationMessageRenJiao {
	private String ID; 			/*消息编号*/
	private String MessageTitle; 			/*消息标题*/
	private String TitleState; 			/*标题开启状态*/
	private String TestDsc; 			/*文本描述*/
	/**
	 * StartTime and EndTime are plain strings. Comparing or ordering them needs parsing elsewhere,
	 * because string order matches time order only for suitably fixed formats.
	 */
	private String StartTime; 			/*开启时间*/
	private String EndTime; 			/*关闭时间*/
	private String Image; 			/*图片介绍*/
	private String ButtonImage; 			/*按钮图片*/
	private String JumpLink; 			/*点击内容*/
	/**
	 * UseTime and Number are primitives and read as 0 until set.
	 */
	private int UseTime; 			/*使用时长*/
	private int Number; 			/*数量*/
	private String ClassID; 			/*版本*/
	private String PushEdition; 			/*推送*/
	private String CreateDate; 			/*创建日期*/
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMessageTitle() {
		return MessageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}
	public String getTitleState() {
		return TitleState;
	}
	public void setTitleState(String titleState) {
		TitleState = titleState;
	}
	public String getTestDsc() {
		return TestDsc;
	}
	public void setTestDsc(String testDsc) {
		TestDsc = testDsc;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getButtonImage() {
		return ButtonImage;
	}
	public void setButtonImage(String buttonImage) {
		ButtonImage = buttonImage;
	}
	public String getJumpLink() {
		return JumpLink;
	}
	public void setJumpLink(String jumpLink) {
		JumpLink = jumpLink;
	}
	public int getUseTime() {
		return UseTime;
	}
	public void setUseTime(int useTime) {
		UseTime = useTime;
	}
	public int getNumber() {
		return Number;
	}
	public void setNumber(int number) {
		Number = number;
	}
	public String getClassID() {
		return ClassID;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public String getPushEdition() {
		return PushEdition;
	}
	public void setPushEdition(String pushEdition) {
		PushEdition = pushEdition;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	@Override
	public String toString() {
		// Includes all fourteen fields, under the label "NotificationMessage".
		return "NotificationMessage [ID=" + ID + ", MessageTitle=" + MessageTitle + ", TitleState=" + TitleState
				+ ", TestDsc=" + TestDsc + ", StartTime=" + StartTime + ", EndTime=" + EndTime + ", Image=" + Image
				+ ", ButtonImage=" + ButtonImage + ", JumpLink=" + JumpLink + ", UseTime=" + UseTime + ", Number="
				+ Number + ", ClassID=" + ClassID + ", PushEdition=" + PushEdition + ", CreateDate=" + CreateDate
				+ "]";
	}
	
	
}
