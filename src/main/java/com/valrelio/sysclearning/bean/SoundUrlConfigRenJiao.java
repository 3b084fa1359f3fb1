/*
 * Links a first-level and second-level button index pair to the URL of the sound it plays. With
 * the no-argument constructor both indexes read as 0 and soundUrl as null until set.
 */
package com.valrelio.sysclearning.bean;

/**
 * @类 描述: 语音配置
 */
public class SoundUrlConfigRenJiao {

	private int stairIndex;//一级按钮索引
	private int secondaryIndex;//二级按钮按钮的索引
	private String soundUrl;
	
	public SoundUrlConfigRenJiao() {
		super();
	}

	public SoundUrlConfigRenJiao(int stairIndex, int secondaryIndex, String soundUrl) {
		super();
		this.stairIndex = stairIndex;
		this.secondaryIndex = secondaryIndex;
		this.soundUrl = soundUrl;
	}

	public int getStairIndex() {
		return stairIndex;
	}

	public void setStairIndex(int stairIndex) {
		this.stairIndex = stairIndex;
	}

	public int getSecondaryIndex() {
		return secondaryIndex;
	}

	public void setSecondaryIndex(int secondaryIndex) {
		this.secondaryIndex = secondaryIndex;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	@Override
	public String toString() {
		// Prints all three fields. equals is not overridden, so two configs with the same indexes
		// and URL are still distinct objects.
		return "SoundUrlConfig [stairIndex=" + stairIndex + ", secondaryIndex=" + secondaryIndex + ", soundUrl="
				+ soundUrl + "]";
	}
	
	
}
