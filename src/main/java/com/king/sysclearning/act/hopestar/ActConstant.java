/*
 * Holds the base address and the relative paths of the essay-reading service calls as string
 * constants, plus the full address of a start page, so network code can build its request
 * addresses from one place.
 */
package com.king.sysclearning.act.hopestar;

public class ActConstant {

	public static final String ActIpAddress = "http://learn.service.example";

	public static final String GetArticleListByUserId = "/api/api/HopeChina/GetArticleListByUserId";
	public static final String GetArticleById="/api/api/HopeChina/GetArticleById";
	public static final String doUploadAudioFile="/api/api/HopeChina/doUploadAudioFile";
	public static final String GetScoreUserId="/api/api/HopeChina/GetScoreUserId";
    public static final String SetFinishByUserId="/api/api/HopeChina/SetFinishByUserId";
    public static final String SetScoreByUserId="/api/api/HopeChina/SetScoreByUserId";
	public static final String startPageUrl ="http://learn.service.example/h5/starpage.aspx";

}
