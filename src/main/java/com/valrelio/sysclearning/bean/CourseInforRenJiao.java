/*
 * Holds one course record as eighteen private fields, seventeen strings and one boolean, each with
 * a plain getter and setter. No value is converted or validated: IDs, the creation date and every
 * other string are kept exactly as set, and each string starts as null. Equality is inherited from
 * Object, so two records with the same ID are still different objects to any collection.
 */
package com.valrelio.sysclearning.bean;

public class CourseInforRenJiao {
	private String ID;								 //◊º¸◊÷∂Œ£¨◊ ‘¥–ﬁƒƒ User.ID 
	private String TeachingNaterialName;			 //◊º¸◊÷∂Œ£¨Ã⁄  .
	private String EducationLevel;					 //◊º¸◊÷∂Œ£¨ΩÃ’˚ΩÃœ∑£∫–° —ß‘™ º±∏≤Ô∞‡£¨ ¡Í”∞Ñøµ”Áˆ∞‡£Ú≥¡Ì¢îøÊ√ð∞‡.
	private String StageID;							 //◊º¸◊÷∂Œ£¨–° —ß£Ú≥ı÷–£∫–° —ß£Ò≥ı—ß£Ú≥ı÷–£Ù .
	private String CourseCategory;					 //◊º¸◊÷∂Œ£¨“ÿ–ﬁ£∫ø™–±ø°°∑µ‰–ﬁø°°∑’°“¸ .
	private String SubjectID;						 //◊º¸◊÷∂Œ£¨—ß   .
	private String TextbookVersion;					 //◊º¸◊÷∂Œ£¨ Ã≤ƒ∞Ê±æ.
	private String EditionID;						 //◊º¸◊÷∂Œ£¨≤ ≤ .
	private String JuniorGrade;						 //◊º¸◊÷∂Œ£¨ÕÍπ§∑÷∏Ó.
	private String GradeID;							 //◊º¸◊÷∂Œ£¨—ß   .
	private String TeachingBooks;					 //◊º¸◊÷∂Œ£¨–¬  ÷–¬ .
	private String BreelID;							 //ÕºœÛµÿ÷∑°∑µ÷π student/³µ±Í/11.png.
	private String CourseCover;						 //ÕºœÛµ÷…….
	private String UserName;						 //◊ ‘¥–ﬁƒƒ.
	private String BookID;							 //º‡π‹ø€µ«¬º–°∑…...	
	/**
	 * This is the only non-string field; isState returns false until setState is called.
	 */
	private boolean State;							 //◊º¸◊÷∂Œ£¨ ˝æ›œÓ◊¥Ã¨ . 
	/**
	 * ElectronicVersion is left out of toString, so it never shows up when this object is logged.
	 */
	private String ElectronicVersion;				 //µÁ◊” µÿ÷∑.
	/**
	 * No date parsing happens here; the value is stored and printed exactly as set.
	 */
	private String CreateDate;						 //“—¬Ï◊„ «∑Ò“—œ¬‘ÿ.
	/**
	 * Each getter returns the stored String reference directly. Strings are immutable, so a caller
	 * cannot change this record through a returned value.
	 */
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTeachingNaterialName() {
		return TeachingNaterialName;
	}
	public void setTeachingNaterialName(String teachingNaterialName) {
		TeachingNaterialName = teachingNaterialName;
	}
	public String getEducationLevel() {
		return EducationLevel;
	}
	public void setEducationLevel(String educationLevel) {
		EducationLevel = educationLevel;
	}
	public String getStageID() {
		return StageID;
	}
	public void setStageID(String stageID) {
		StageID = stageID;
	}
	public String getCourseCategory() {
		return CourseCategory;
	}
	public void setCourseCategory(String courseCategory) {
		CourseCategory = courseCategory;
	}
	public String getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}
	public String getTextbookVersion() {
		return TextbookVersion;
	}
	public void setTextbookVersion(String textbookVersion) {
		TextbookVersion = textbookVersion;
	}
	public String getEditionID() {
		return EditionID;
	}
	public void setEditionID(String editionID) {
		EditionID = editionID;
	}
	public String getJuniorGrade() {
		return JuniorGrade;
	}
	public void setJuniorGrade(String juniorGrade) {
		JuniorGrade = juniorGrade;
	}
	public String getGradeID() {
		return GradeID;
	}
	public void setGradeID(String gradeID) {
		GradeID = gradeID;
	}
	public String getTeachingBooks() {
		return TeachingBooks;
	}
	public void setTeachingBooks(String teachingBooks) {
		TeachingBooks = teachingBooks;
	}
	public String getBreelID() {
		return BreelID;
	}
	public void setBreelID(String breelID) {
		BreelID = breelID;
	}
	public String getCourseCover() {
		return CourseCover;
	}
	public void setCourseCover(String courseCover) {
		CourseCover = courseCover;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public boolean isState() {
		return State;
	}
	public void setState(boolean state) {
		State = state;
	}   
	public String getElectronicVersion() {
		return ElectronicVersion;
	}
	public void setElectronicVersion(String electronicVersion) {
		ElectronicVersion = electronicVersion;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	/**
	 * Lists every field except ElectronicVersion, in declaration order, under the label
	 * CourseInfor.
	 */
	@Override
	public String toString() {
		return "CourseInfor [ID=" + ID + ", TeachingNaterialName="
				+ TeachingNaterialName + ", EducationLevel=" + EducationLevel
				+ ", StageID=" + StageID + ", CourseCategory=" + CourseCategory
				+ ", SubjectID=" + SubjectID + ", TextbookVersion="
				+ TextbookVersion + ", EditionID=" + EditionID
				+ ", JuniorGrade=" + JuniorGrade + ", GradeID=" + GradeID
				+ ", TeachingBooks=" + TeachingBooks + ", BreelID=" + BreelID
				+ ", CourseCover=" + CourseCover + ", UserName=" + UserName
				+ ", BookID=" + BookID + ", State=" + State + ", CreateDate="
				+ CreateDate + "]";
	}
	
	
}
