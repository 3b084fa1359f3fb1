/*
 * Holds one dubbing video item as a plain serializable record. The record covers where the item
 * sits in a book (title and module IDs and names), its media references, its dates and a score. It
 * also holds a save type and an optional list of TlackBean dialogue lines. No method computes
 * anything: each getter returns its field as stored and each setter overwrites it, so a value
 * stays whatever the last caller set. Until then, numbers are 0, booleans false and references
 * null. Because both this class and TlackBean implement Serializable, writing an item with Java
 * serialization also writes its children and their per-line recording and playback state.
 */
package com.valrelio.sysclearning.dub.Bean;

import com.valrelio.sysclearning.bean.WordResultRenJiao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes the non-static fields below by name, so renaming or retyping one
 * changes what is read back from items saved earlier.
 */
public class VoiceItemBeanRenJiao implements Serializable
{
	/**
	 * Kept fixed so that data written before a field was added or removed still deserializes.
	 * Fields missing from the stream come back as 0, false or null, and fields in the stream that
	 * no longer exist are dropped. Changing this number makes older saved items fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ID;
	private String BookID;
	private String BookName;
	private String FirstTitleID;
	private String FirstTitle;
	private String SecondTitleID;
	private String SecondTitle;
	private String FirstModularID;
	
	private String FirstModular;
	private String SecondModularID;
	private String SecondModular;
	private String VideoTitle;
	private String VideoNumber;
	/**
	 * A primitive int, so an item whose type was never set reports 0 and cannot be told apart from
	 * one set to 0 on purpose.
	 */
	private int VideoType;
	private String ModuleAddress;
	/**
	 * super() only reaches Object, so every field keeps its Java default; children stays null
	 * rather than an empty list, so callers iterating getChildren() have to check for null first.
	 */
	public VoiceItemBeanRenJiao() {
		super();
	}
	public String getModuleAddress() {
		return ModuleAddress;
	}
	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}
	
	public int getVideoType() {
		return VideoType;
	}
	public void setVideoType(int videoType) {
		VideoType = videoType;
	}
	private String MuteVideo;
	private String CompleteVideo;
	private String VideoTime;
	private String BackgroundAudio;
	
	private String VideoCover;
	private String VideoDesc;
	private String Month;
	private String Day;
	/**
	 * A primitive float with no range check in its setter; an unset item reports 0.0.
	 */
	private float VideoDifficulty;
	
	private String CreateTime;
	
	private String VideoFileID;
	private String PlayURL;
	/**
	 * Declared as ArrayList rather than List, so setChildren accepts only ArrayList instances;
	 * ArrayList is itself serializable, so the list travels with the item.
	 */
	private ArrayList<TlackBean> children;
	
	/**
	 * Being an int, this is already 0 on a freshly constructed item before setSaveType is called.
	 */
	private int saveType;// 0--已保存（本地） ， 减号(未保存) 加号已从网络加载( 已下载)
	private String cacheFile;//存放任务id 和uuid和url等的所需的文件的路径；

	//已下载的列表显示feelcloset印象分；
	private float TotalScore;
	
	private String headSource;
	
	

	public String getHeadSource() {
		return headSource;
	}
	/**
	 * The parameter has the same name as the field, so this. is needed; without it the parameter
	 * would be assigned to itself and the field would stay unchanged. Setters for capitalised
	 * fields such as ModuleAddress avoid this because the parameter name differs in case.
	 */
	public void setHeadSource(String headSource) {
		this.headSource = headSource;
	}
	public int getSaveType() {
		return saveType;
	}
	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}
	public String getPlayURL() {
		return PlayURL;
	}
	public void setPlayURL(String playURL) {
		PlayURL = playURL;
	}
	public float getTotalScore() {
		return TotalScore;
	}
	public void setTotalScore(float totalScore) {
		TotalScore = totalScore;
	}
	public String getVideoFileID() {
		return VideoFileID;
	}
	public void setVideoFileID(String videoFileID) {
		VideoFileID = videoFileID;
	}
	public String getCacheFile() {
		return cacheFile;
	}
	public void setCacheFile(String cacheFile) {
		this.cacheFile = cacheFile;
	}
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
	public String getID() {
		return ID;
	}
	/**
	 * The parameter is spelled iD so that it differs from the field ID, letting the plain
	 * assignment reach the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	public String getFirstTitleID() {
		return FirstTitleID;
	}
	public void setFirstTitleID(String firstTitleID) {
		FirstTitleID = firstTitleID;
	}
	public String getFirstTitle() {
		return FirstTitle;
	}
	public void setFirstTitle(String firstTitle) {
		FirstTitle = firstTitle;
	}
	public String getSecondTitleID() {
		return SecondTitleID;
	}
	public void setSecondTitleID(String secondTitleID) {
		SecondTitleID = secondTitleID;
	}
	public String getSecondTitle() {
		return SecondTitle;
	}
	public void setSecondTitle(String secondTitle) {
		SecondTitle = secondTitle;
	}
	public String getFirstModularID() {
		return FirstModularID;
	}
	public void setFirstModularID(String firstModularID) {
		FirstModularID = firstModularID;
	}
	public String getFirstModular() {
		return FirstModular;
	}
	public void setFirstModular(String firstModular) {
		FirstModular = firstModular;
	}
	public String getSecondModularID() {
		return SecondModularID;
	}
	public void setSecondModularID(String secondModularID) {
		SecondModularID = secondModularID;
	}
	public String getSecondModular() {
		return SecondModular;
	}
	public void setSecondModular(String secondModular) {
		SecondModular = secondModular;
	}
	public String getVideoTitle() {
		return VideoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}
	public String getVideoNumber() {
		return VideoNumber;
	}
	public void setVideoNumber(String videoNumber) {
		VideoNumber = videoNumber;
	}
	public String getMuteVideo() {
		return MuteVideo;
	}
	public void setMuteVideo(String muteVideo) {
		MuteVideo = muteVideo;
	}
	public String getCompleteVideo() {
		return CompleteVideo;
	}
	public void setCompleteVideo(String completeVideo) {
		CompleteVideo = completeVideo;
	}
	public String getVideoTime() {
		return VideoTime;
	}
	public void setVideoTime(String videoTime) {
		VideoTime = videoTime;
	}
	public String getBackgroundAudio() {
		return BackgroundAudio;
	}
	public void setBackgroundAudio(String backgroundAudio) {
		BackgroundAudio = backgroundAudio;
	}
	public String getVideoCover() {
		return VideoCover;
	}
	public void setVideoCover(String videoCover) {
		VideoCover = videoCover;
	}
	public String getVideoDesc() {
		return VideoDesc;
	}
	public void setVideoDesc(String videoDesc) {
		VideoDesc = videoDesc;
	}
	public float getVideoDifficulty() {
		return VideoDifficulty;
	}
	public void setVideoDifficulty(float videoDifficulty) {
		VideoDifficulty = videoDifficulty;
	}

	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	
	/**
	 * Returns the stored list itself, not a copy, so adding or removing through it changes this
	 * item's children and what gets serialized with it.
	 */
	public ArrayList<TlackBean> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<TlackBean> children) {
		this.children = children;
	}



	
	
	/**
	 * 本地数据库存储的音频对话配音参数
	 */
	public static class TlackBean implements Serializable
	{
		/**
		 * Serialization reads this field at any access level, so being public changes nothing
		 * there; the fixed value keeps earlier saved lines readable in the same way as the outer
		 * class.
		 */
		public static final long serialVersionUID = 1L;
		private String ID;
		private String VideoID;
		private String DialogueText;
		private String DialogueNumber;
		/**
		 * A String, while the float score further down is a separate field; setting one never
		 * updates the other, so code that reads one must also be the code that writes it.
		 */
		private String DialogueScore;

		/**
		 * Static nested, so a TlackBean can be created without an enclosing VoiceItemBeanRenJiao.
		 * All flags start false, offsets and progress at 0, and words at null.
		 */
		public TlackBean() {
			super();
		}
		public boolean isDecode() {
			return isDecode;
		}

		public void setDecode(boolean isDecode) {
			this.isDecode = isDecode;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public float getScore() {
			return score;
		}

		public void setScore(float score) {
			this.score = score;
		}

		/**
		 * Returns the list field itself. When the line is serialized, every element of this list
		 * must also be serializable, or writing fails with NotSerializableException.
		 */
		public List<WordResultRenJiao> getWords() {
			return words;
		}

		public void setWords(List<WordResultRenJiao> words) {
			this.words = words;
		}
		public int getAudioOffset() {
			return audioOffset;
		}
		public void setAudioOffset(int audioOffset) {
			this.audioOffset = audioOffset;
		}
		public int getEndOffset() {
			return endOffset;
		}
		public void setEndOffset(int endOffset) {
			this.endOffset = endOffset;
		}
		/**
		 * The setters for StartTime and EndTime store any float they are given; nothing in this
		 * class relates them to each other or to the int offsets.
		 */
		private float StartTime;
		private float EndTime;
		private String CreateTime;
		
		//-----------------------------------------额外的参数
		private String  recordUrl;
		private String decodeUrl;
		
		private int audioOffset;//录音的文件偏移量；
		/**
		 * An int set independently of audioOffset and of the float StartTime and EndTime; no
		 * setter converts between them.
		 */
		private int endOffset;
		
		public String getRecordUrl() {
			return recordUrl;
		}
		public void setRecordUrl(String recordUrl) {
			this.recordUrl = recordUrl;
		}
		public String getDecodeUrl() {
			return decodeUrl;
		}
		public void setDecodeUrl(String decodeUrl) {
			this.decodeUrl = decodeUrl;
		}
		public String getDialogueScore() {
			return DialogueScore;
		}
		public void setDialogueScore(String dialogueScore) {
			DialogueScore = dialogueScore;
		}
		
		private boolean dubFinishType;//配音是否完成标识
		private int progressmax;//录音时间长度 
		/**
		 * Stored as given; nothing here limits it to progressmax, so any bound has to be kept by
		 * the caller that updates it.
		 */
		private int currentprogress;//录制音频的进度条当前播放到的值
		private boolean dubPlayingType;//配音的对应播放音频的播放状态
		private boolean playingRecordType;//配音的对应录音播放音频的播放状态
		private boolean isDecode;           //是否已经解码；
		private boolean isCheck;           //是否为选中或者未选中状态
		private float score;
		private List<WordResultRenJiao> words;
		
		public boolean isDubFinishType() {
			return dubFinishType;
		}
		public void setDubFinishType(boolean dubFinishType) {
			this.dubFinishType = dubFinishType;
		}
		public int getProgressmax() {
			return progressmax;
		}
		public void setProgressmax(int progressmax) {
			this.progressmax = progressmax;
		}
		public int getCurrentprogress() {
			return currentprogress;
		}
		public void setCurrentprogress(int currentprogress) {
			this.currentprogress = currentprogress;
		}
		public boolean isDubPlayingType() {
			return dubPlayingType;
		}
		public void setDubPlayingType(boolean dubPlayingType) {
			this.dubPlayingType = dubPlayingType;
		}
		public boolean isPlayingRecordType() {
			return playingRecordType;
		}
		public void setPlayingRecordType(boolean playingRecordType) {
			this.playingRecordType = playingRecordType;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getVideoID() {
			return VideoID;
		}
		public void setVideoID(String videoID) {
			VideoID = videoID;
		}
		public String getDialogueText() {
			return DialogueText;
		}
		public void setDialogueText(String dialogueText) {
			DialogueText = dialogueText;
		}
		public String getDialogueNumber() {
			return DialogueNumber;
		}
		public void setDialogueNumber(String dialogueNumber) {
			DialogueNumber = dialogueNumber;
		}
		public float getStartTime() {
			return StartTime;
		}
		public void setStartTime(float startTime) {
			StartTime = startTime;
		}
		public float getEndTime() {
			return EndTime;
		}
		public void setEndTime(float endTime) {
			EndTime = endTime;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		

		/**
		 * Concatenates every instance field of TlackBean; null references print as "null". For a
		 * new TlackBean() the result reads "TlackBean [ID=null, VideoID=null, ... StartTime=0.0,
		 * ... isDecode=false, isCheck=false, score=0.0, words=null]". words is printed through
		 * List.toString, which calls each element's own toString.
		 */
		@Override
		public String toString() {
			return "TlackBean [ID=" + ID + ", VideoID=" + VideoID
					+ ", DialogueText=" + DialogueText + ", DialogueNumber="
					+ DialogueNumber + ", DialogueScore=" + DialogueScore
					+ ", StartTime=" + StartTime + ", EndTime=" + EndTime
					+ ", CreateTime=" + CreateTime + ", dubFinishType="
					+ dubFinishType + ", progressmax=" + progressmax
					+ ", currentprogress=" + currentprogress + ", dubPlayingType="
					+ dubPlayingType + ", playingRecordType=" + playingRecordType
					+ ", recordUrl=" + recordUrl + ", decodeUrl=" + decodeUrl
					+ ", audioOffset=" + audioOffset  + ", endOffset=" + endOffset
					+ ", isDecode=" + isDecode + ", isCheck=" + isCheck
					+ ", score=" + score + ", words=" + words + "]";
		}


		
		
	}


}
