package com.valrelio.sysclearning.bean;

/**
 * School and class a user has joined, as returned by the class-info API; filled by Gson, so the
 * field names follow the server's JSON keys.
 */
public class ClassInfoRenJiao {
	private String SchoolName;		// school name
	private String ClassName;		// class name

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	@Override
	public String toString() {
		return "ClassInfo [SchoolName=" + SchoolName + ", ClassName=" + ClassName + "]";
	}

}
