/*
 * Holds one user's profile as plain string fields, plus a history array and a list of purchase
 * records, each with a matching getter and setter. Setters store the given reference and getters
 * hand the same one back, so the array and list are shared with the caller rather than copied.
 * toString joins every field into one line for logging.
 */
package com.valrelio.sysclearning.bean;

import java.util.Arrays;
import java.util.List;

public class UserInforRenJiao {
	private String UserID;
	private String UserNum;
	private String NickName;
	private String UserImage;
	private String UserRoles;
	private String TrueName;
	private String TelePhone;
	private String BookID;
	private String ClassNum;
	/**
	 * Array of book entries; toString prints it element by element through Arrays.toString, and a
	 * null array prints as "null".
	 */
	private String[] BookHistoryList;
	private List<PurchaseInfoRenJiao> ComboInfo;
	
	
	public String getClassNum() {
		return ClassNum;
	}
	public void setClassNum(String classNum) {
		ClassNum = classNum;
	}
	
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserNum() {
		return UserNum;
	}
	public void setUserNum(String userNum) {
		UserNum = userNum;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserImage() {
		return UserImage;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	public String getUserRoles() {
		return UserRoles;
	}
	public void setUserRoles(String userRoles) {
		UserRoles = userRoles;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}

	
	public String[] getBookHistoryList() {
		return BookHistoryList;
	}
	public void setBookHistoryList(String[] bookHistoryList) {
		BookHistoryList = bookHistoryList;
	}
	
	public List<PurchaseInfoRenJiao> getComboInfo() {
		return ComboInfo;
	}
	public void setComboInfo(List<PurchaseInfoRenJiao> comboInfo) {
		ComboInfo = comboInfo;
	}
	/**
	 * The label reads UserInfor rather than the class name, and the ComboInfo part relies on each
	 * PurchaseInfoRenJiao's own toString.
	 */
	@Override
	public String toString() {
		return "UserInfor [UserID=" + UserID + ", UserNum=" + UserNum
				+ ", NickName=" + NickName + ", UserImage=" + UserImage
				+ ", UserRoles=" + UserRoles + ", TrueName=" + TrueName
				+ ", TelePhone=" + TelePhone + ", BookID=" + BookID
				+ ", ClassNum=" + ClassNum + ", BookHistoryList="
				+ Arrays.toString(BookHistoryList) + ", ComboInfo=" + ComboInfo
				+ "]";
	}
	
}
