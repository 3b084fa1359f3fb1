/*
 * Holds a protocol tag, two base host strings and the relative paths of the learning-report and
 * exam-paper endpoints. Each path starts with a slash and carries no host, and both host constants
 * hold the same value.
 */
package com.valrelio.sysclearning.module.mgrade.net;

public class MgradeConstantRenJiao {
	public final static String PROTOV = "V1";
	public final static String IpAddress = "http://learning.example";
	public final static String GetJuniorGradeNumByClassId = "/api/NewLearningReport/GetJuniorGradeNumByClassId";
	public final static String GetUnitLearningByBookId = "/api/NewLearningReport/GetUnitLearningByBookId";
	public final static String GetClassStudyDetailsByClassId = "/api/NewLearningReport/GetClassStudyDetailsByClassId";
	public final static String GetVideoDetailsByModuleId = "/api/NewLearningReport/GetVideoDetailsByModuleId";
	public final static String TeacherUrlAddress = "http://learning.example";
	public final static String GetClassInfoByTeacherId = "/api/NewLearningReport/GetClassInfoByTeacherId";

	/** 考试列表 */
	public final static String GetUserExamInfo = "/api/ExamPaper/GetUserExamInfo";
	public final static String GetExamPaperList = "/api/ExamPaper/GetExamPaperList";
}
