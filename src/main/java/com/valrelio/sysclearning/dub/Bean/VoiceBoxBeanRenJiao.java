/*
 * Serializable wrapper for a list of dubbing-show entries, each a nested BoxBean holding video,
 * author, like, view-count and score fields.
 */
package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述：配音秀实体类
 */
public class VoiceBoxBeanRenJiao implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private ArrayList<BoxBean> rows;

	/**
	 * @return the rows
	 */
	public ArrayList<BoxBean> getRows() {
		return rows;
	}

	/**
	 * @param rows the rows to set
	 */
	public void setRows(ArrayList<BoxBean> rows) {
		this.rows = rows;
	}
	
	/**
	 * A non-static inner class with private fields and no accessors of its own, so its fields can
	 * be reached only from code in the enclosing class or by reflection.
	 */
	public class BoxBean implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String ID;
		private String VideoID;
		private String VideoReleaseAddress;
		private String CreateTime;
		private String UserID;
		private String UserName;
		private String VideoFileID;
		private String NumberOfOraise;//点赞次数
		private boolean State;//是否点赞过
		private String PlayTimes;//访问人数
		private String VersionID;//当前版本
		private String TotalScore;//手机音频合成录制评分
		private String UserNickName;//作者（用户昵称）
	}
}
