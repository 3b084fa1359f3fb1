/*
 * Holds the parsed item list for one submodule: the required and finished counts, plus items
 * carrying text, audio, image and score. An item can hold a nested List of the same type. Fields
 * below the divider are not part of the response. The client fills them in after recording and
 * scoring, and doNetSummitOralMarks reads them back.
 */
package com.valrelio.sysclearning.module.speak.entity;

import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.module.entity.GetSuccessEntityRenJiao;

import java.io.Serializable;
import java.util.ArrayList;

public class GetListenSpeakListEntityRenJiao  extends GetSuccessEntityRenJiao{
	GetListenSpeakListEntityData data;
	public static class GetListenSpeakListEntityData implements Serializable{
		public int RequiredTimes;//所需次数
		public int FinishedTimes;//已完成次数
		public ArrayList<GetListenSpeakListEntityDataList> List;
	}
	
	public static class GetListenSpeakListEntityDataList implements Serializable{
		public int SerialNumber;//列表序号
		public int TextSerialNumber;//待相关文本启始序号
		public String Content;//绘本Text/Content
		public String Audio;//音频地址
		public String AdditionInfo;//	补充说明
		public String Image;//对应图片
		/**
		 * An int cannot be null, so -1 stays as the marker when the response has no Score.
		 */
		public int Score=-1;//对应评分，无评分则为空
		public String PlayTimes;//播放次数
		public ArrayList<GetListenSpeakListEntityDataList> List;
		//音频名称
		public String AudioFileID;
		
		/////////////////////////////////////////以下都属用户数据，客户端设置
		//上次评分
		public Double lastScore;
		//上次评分详细
		public LineResultRenJiao lastLineResult;
		//本次录音上传名字
		public String uploadAudioFileID;
		//上次录音文件地址，本地地址
		public String lastRecordAudioAddress;
	}
}
