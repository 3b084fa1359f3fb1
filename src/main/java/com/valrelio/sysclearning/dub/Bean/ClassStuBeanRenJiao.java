/*
 * Serializable bean for one class: its name, the teacher's ID, names and head image, and the list
 * of its students. Each student is held in a nested bean with the same kind of user fields. Every
 * accessor reads or writes a single field with no checks. The list is kept and returned by
 * reference, so changes made to it by any caller show up in the bean.
 */
package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述：班级对应的所有学生信息实体类
 */
public class ClassStuBeanRenJiao implements Serializable {
	private String ClassName; // 班级名称
	private String TeaID; // 老师ID
	private String TeaName; // 老师用户名
	private String TeaNickName; // 老师昵称
	private String TeaTrueName; // 老师真实姓名
	private String TeaHeadImage; // 老师头像
	/**
	 * Stays null until setStuList is called, since nothing here creates an empty list.
	 */
	private ArrayList<stuInfoBean> StuList; // 学生信息

	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getTeaID() {
		return TeaID;
	}
	public void setTeaID(String teaID) {
		TeaID = teaID;
	}
	public String getTeaName() {
		return TeaName;
	}
	public void setTeaName(String teaName) {
		TeaName = teaName;
	}
	public String getTeaNickName() {
		return TeaNickName;
	}
	public void setTeaNickName(String teaNickName) {
		TeaNickName = teaNickName;
	}
	public String getTeaTrueName() {
		return TeaTrueName;
	}
	public void setTeaTrueName(String teaTrueName) {
		TeaTrueName = teaTrueName;
	}
	public String getTeaHeadImage() {
		return TeaHeadImage;
	}
	public void setTeaHeadImage(String teaHeadImage) {
		TeaHeadImage = teaHeadImage;
	}
	public ArrayList<stuInfoBean> getStuList() {
		return StuList;
	}
	public void setStuList(ArrayList<stuInfoBean> stuList) {
		StuList = stuList;
	}

	/**
	 * A non-static inner class, so each student bean can only be created through an enclosing
	 * ClassStuBeanRenJiao instance and holds a reference to it.
	 */
	public class stuInfoBean implements Serializable{
		private String UserID; // 用户ID
		private String UserName; // 用户名
		private String NickName; // 用户昵称
		private String TrueName; // 学生真实姓名
		private String HeadImage; // 学生头像
		
		public String getUserID() {
			return UserID;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String nickName) {
			NickName = nickName;
		}
		public String getTrueName() {
			return TrueName;
		}
		public void setTrueName(String trueName) {
			TrueName = trueName;
		}
		public String getHeadImage() {
			return HeadImage;
		}
		public void setHeadImage(String headImage) {
			HeadImage = headImage;
		}
	}
}
