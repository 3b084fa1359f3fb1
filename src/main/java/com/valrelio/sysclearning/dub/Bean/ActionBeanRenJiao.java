package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * One row of the square list (a published dub: VideoID, user, title, counts) or of the activity
 * list (Title, Content, Image, Link, State). Field names follow the server's JSON keys.
 */
public class ActionBeanRenJiao implements Serializable {

	private static final long serialVersionUID = 1L;

	// 活动列表
	private String Title;
	private String Content;
	private String Image;
	private String Link;
	/** Only rows with State true open their Link when tapped. */
	private boolean State;

	// 广场列表
	private String VideoID;
	private String UserImage;
	private String NickName;
	private String VideoTitle;
	private String CreateTime;
	private int PlayTimes;
	private String NumberOfOraise;

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getImage() {
		return Image;
	}

	public String getLink() {
		return Link;
	}

	public boolean isState() {
		return State;
	}

	public String getVideoID() {
		return VideoID;
	}

	public String getUserImage() {
		return UserImage;
	}

	public String getNickName() {
		return NickName;
	}

	public String getVideoTitle() {
		return VideoTitle;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getPlayTimes() {
		return PlayTimes;
	}

	public void setPlayTimes(int playTimes) {
		PlayTimes = playTimes;
	}

	public String getNumberOfOraise() {
		return NumberOfOraise;
	}

	public void setNumberOfOraise(String numberOfOraise) {
		NumberOfOraise = numberOfOraise;
	}
}
