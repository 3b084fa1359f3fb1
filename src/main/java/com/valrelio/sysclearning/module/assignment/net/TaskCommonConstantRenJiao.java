/*
 * Gathers the server base address, media folder paths and full endpoint addresses for question
 * requests; each endpoint string is built once, when the class loads, by appending a path to the
 * base API address.
 */
package com.valrelio.sysclearning.module.assignment.net;

public class TaskCommonConstantRenJiao {

	public static final String APIUrl2 = "http://api.example/ExamPaperApi/";// 头部
	public static final String IP = "http://api.example";


	/**
	 * Relative folder paths for question files, with image and audio subfolders below.
	 */
	public static String MAIN_FOLDER_URL ="/zalriNo_sunnytask/QuestionFiles/";
	public static String IMG_FOLDER = "/Img/";
	public static String MP3_FOLDER = "/Mp3/";

	public static String AndroidUploadAudios = APIUrl2 + "Question/AndroidUploadAudios";
	public static String GetBookAndCatalogList = APIUrl2 + "Question/GetBookAndCatalogList";
	public static String GetQuestionList = APIUrl2 + "Question/GetQuestionList";
	public static String UploadStuAnswerList = APIUrl2 + "Question/UploadStuAnswerList";
    public static String GetStuCatalog = APIUrl2 + "Question/GetStuCatalog";


}
