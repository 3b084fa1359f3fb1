/*
 * Carries one entry's user, dialogue, score and video fields as a flat serializable record. It can
 * also hold one nested VoiceItemBeanRenJiao, a list of them, and a list of VoiceaAhievementBean
 * per-dialogue scores. These three are public fields, and their getters and setters read or
 * replace the same references. Nothing is computed: each accessor only stores or returns its
 * field, so unset values stay 0, false or null.
 */
package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an entry also writes itemBean, voiceItemBeans and children, since
 * VoiceItemBeanRenJiao and VoiceaAhievementBean both implement Serializable.
 */
public class VoicePraiseBeanRenJiao implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String ID;
	private String DialogueNumber;
	/**
	 * A float here, while TlackBean keeps DialogueScore as a String; moving a score between the
	 * two needs an explicit parse or format.
	 */
	private float DialogueScore;
	private int State;//排行榜标识类型
	
	private String VideoFileId;
	//获取礼物类型等无用参数----------------------
	private int IsBool;
	public int getIsBool() {
		return IsBool;
	}
	public void setIsBool(int isBool) {
		IsBool = isBool;
	}

	private String Type;//资源类型
	//获取排行榜列表无用参数--------------------
	private String VideoTitle;
	private String BookID;
	private String VideoNumber;//列表显示参数；
	private int VideoType;////列表显示参数；
	public int getVideoType() {
		return VideoType;
	}
	public void setVideoType(int videoType) {
		VideoType = videoType;
	}

	private boolean isChoose;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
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
	private String NickName;
	private String UserID;
	private String UserImage;
	
	
//	list<VoicePraiseBean>------------获取专辑等所有视频列表以及小说和儿歌的
	public VoiceItemBeanRenJiao itemBean;
	public ArrayList<VoiceItemBeanRenJiao> voiceItemBeans;
	
	public VoiceItemBeanRenJiao getItemBean() {
		return itemBean;
	}
	public void setItemBean(VoiceItemBeanRenJiao itemBean) {
		this.itemBean = itemBean;
	}
	public ArrayList<VoiceItemBeanRenJiao> getVoiceItemBeans() {
		return voiceItemBeans;
	}
	public void setVoiceItemBeans(ArrayList<VoiceItemBeanRenJiao> voiceItemBeans) {
		this.voiceItemBeans = voiceItemBeans;
	}
	/**
	 * Java names are case-sensitive, so UserId and UserID are two separate fields with separate
	 * accessors; setting one leaves the other untouched.
	 */
	private String UserId;
	private String UserName;
	//明细
	public String getUserId() {
		return UserId;
	}
	public String getVideoNumber() {
		return VideoNumber;
	}
	public void setVideoNumber(String videoNumber) {
		VideoNumber = videoNumber;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}

	private String AppID;
	/**
	 * Holds the same reference that getChildren returns and setChildren replaces; it is null until
	 * one of them assigns a list.
	 */
	public ArrayList<VoiceaAhievementBean> children;
	public ArrayList<VoiceaAhievementBean> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<VoiceaAhievementBean> children) {
		this.children = children;
	}
	
	
	public String getVideoFileId() {
		return VideoFileId;
	}
	public void setVideoFileId(String videoFileId) {
		VideoFileId = videoFileId;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	
	
	public String getDialogueNumber() {
		return DialogueNumber;
	}
	public void setDialogueNumber(String dialogueNumber) {
		DialogueNumber = dialogueNumber;
	}
	public float getDialogueScore() {
		return DialogueScore;
	}
	public void setDialogueScore(float dialogueScore) {
		DialogueScore = dialogueScore;
	}
	
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	
	
	//--------------------------共有
		private String  Day;
		private String Month;
		private String VideoID;
		private String  VideoImageAddress;
		private String VideoReleaseAddress;
		
		public String getDay() {
			return Day;
		}
		public void setDay(String day) {
			Day = day;
		}
		public String getMonth() {
			return Month;
		}
		public void setMonth(String month) {
			Month = month;
		}

		public String getVideoID() {
			return VideoID;
		}
		public void setVideoID(String videoID) {
			VideoID = videoID;
		}
		public String getVideoTitle() {
			return VideoTitle;
		}
		public void setVideoTitle(String videoTitle) {
			VideoTitle = videoTitle;
		}

		public String getVideoImageAddress() {
			return VideoImageAddress;
		}
		public void setVideoImageAddress(String videoImageAddress) {
			VideoImageAddress = videoImageAddress;
		}
		public String getVideoReleaseAddress() {
			return VideoReleaseAddress;
		}
		public void setVideoReleaseAddress(String videoReleaseAddress) {
			VideoReleaseAddress = videoReleaseAddress;
		}
		
		//我的排行榜个人排名
		public boolean isVisable() {
			return isVisable;
		}
		public void setVisable(boolean isVisable) {
			this.isVisable = isVisable;
		}
		
		public boolean isChoose() {
			return isChoose;
		}
		public void setChoose(boolean isChoose) {
			this.isChoose = isChoose;
		}
		
		public String getNumberOfOraise() {
			return NumberOfOraise;
		}
		public void setNumberOfOraise(String numberOfOraise) {
			NumberOfOraise = numberOfOraise;
		}
		/**
		 * A boolean that starts false; isVisable() and setVisable() are its only accessors.
		 */
		private boolean isVisable;
		private String  NumberOfOraise;
		
//		-----------------------------------我的全部作品和我的作品
		private String CreateTime;
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
	
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
	
		public String getUserImage() {
			return UserImage;
		}
		public void setUserImage(String userImage) {
			UserImage = userImage;
		}
		/*
		 * isEnableOss : 0：白机 (代表当前用户只能使用百度云推); 1：加密机（代表当前用户只能使用阿里云推）。
		 */
		private float TotalScore;//视频作品总评分;
		/**
		 * An int that starts at 0 and is stored unchecked, so any value passes through
		 * setIsEnableOss.
		 */
		private int IsEnableOss;
		public float getTotalScore() {
			return TotalScore;
		}
		public void setTotalScore(float totalScore) {
			TotalScore = totalScore;
		}
		public int getIsEnableOss() {
			return IsEnableOss;
		}
		public void setIsEnableOss(int isEnableOss) {
			IsEnableOss = isEnableOss;
		}

		/**
		 * A primitive int, so an entry whose version type was never set reports 0.
		 */
		private int VersionType;
		public int getVersionType() {
			return VersionType;
		}
		public void setVersionType(int versionType) {
			VersionType = versionType;
		}
		//子类对象可以在condition的时候进行转变；
		public static class VoiceaAhievementBean implements Serializable{
			/**
			 * No serialVersionUID is declared in this nested class, so Java derives one from its
			 * structure. Adding or changing members changes that value and makes instances
			 * serialized earlier unreadable. DialogueNumber is an int here but a String in the
			 * outer class, so copying between them needs conversion.
			 */
			private int DialogueNumber;
			private float DialogueScore;
			public int getDialogueNumber() {
				return DialogueNumber;
			}
			public void setDialogueNumber(int dialogueNumber) {
				DialogueNumber = dialogueNumber;
			}
			public float getDialogueScore() {
				return DialogueScore;
			}
			public void setDialogueScore(float dialogueScore) {
				DialogueScore = dialogueScore;
			}
			
		}
		

}
