/*
 * Serializable bean that pairs one teacher's profile with the classes that teacher runs, both held
 * as nested beans. Accessors get and set single fields with no checks, and the class list is
 * stored and returned by reference.
 */
package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述：老师信息
 */
public class TeacherInfoBeanRenJiao implements Serializable{
	/**
	 * Declared explicitly, as in each nested bean, so the serialized form's version does not
	 * depend on a value the compiler works out from the class.
	 */
	private static final long serialVersionUID = 1L; 

	private TeacherInfo User; // 老师信息 

	private ArrayList<ClassInfo> ClassList; // 老师所带班级信息

	public TeacherInfo getUser() {
		return User;
	}

	public void setUser(TeacherInfo user) {
		User = user;
	}

	public ArrayList<ClassInfo> getClassList() {
		return ClassList;
	}

	public void setClassList(ArrayList<ClassInfo> classList) {
		ClassList = classList;
	}

	/**
	 * A non-static inner class, so instances can only be created through an enclosing
	 * TeacherInfoBeanRenJiao instance.
	 */
	public class TeacherInfo implements Serializable{
		private static final long serialVersionUID = 1L;

		private String UserName; // 老师用户名
		private String UserID; // 老师Id
		private String NickName; // 老师昵称
		private String TrueName; // 老师真实姓名
		private String HeadImage; // 老师头像

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String userID) {
			UserID = userID;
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

	/**
	 * The fields are public and also have accessors, so they can be read or set either way. The
	 * student count is held as a String, so callers must parse it before comparing or adding.
	 */
	public class ClassInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String ClassNum;// 班级编码
		public String ClassName;// 班级名称
		public String StudentNum;// 当前班级学生总数
		public String ID; // 班级ID
		public String SchoolID;// 学校ID

		public String getClassNum() {
			return ClassNum;
		}

		public void setClassNum(String classNum) {
			ClassNum = classNum;
		}

		public String getClassName() {
			return ClassName;
		}

		public void setClassName(String className) {
			ClassName = className;
		}

		public String getStudentNum() {
			return StudentNum;
		}

		public void setStudentNum(String studentNum) {
			StudentNum = studentNum;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getSchoolID() {
			return SchoolID;
		}

		public void setSchoolID(String schoolID) {
			SchoolID = schoolID;
		}
	}
}
