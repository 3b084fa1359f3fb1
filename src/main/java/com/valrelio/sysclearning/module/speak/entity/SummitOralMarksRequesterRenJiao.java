/*
 * Request body for submitting spoken scores. It holds the user and book position IDs plus one
 * Achievement entry per item, with serial numbers, score and uploaded audio ID.
 */
package com.valrelio.sysclearning.module.speak.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SummitOralMarksRequesterRenJiao implements Serializable{
	
	public String UserID;
	public String BookID;
	public String FirstTitleID;
	public String SecondTitleID;
	public int IsEnableOss=1;//是否开启阿里云服务器
	public ArrayList<SummitOralMarksRequesterAchievement> Achievement;
	
	/**
	 * Achievement starts as an empty list, so callers add entries without a null check, and a
	 * request with no entries sends an empty list.
	 */
	public SummitOralMarksRequesterRenJiao(){
		Achievement=new ArrayList<SummitOralMarksRequesterAchievement>();
	}
	
	public static class SummitOralMarksRequesterAchievement  implements Serializable{
		public Integer SerialNumber;
		public Integer TextSerialNumber;
		public Float Score;
		public String AudioFileID;
	}
}
