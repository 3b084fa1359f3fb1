package com.valrelio.sysclearning.dub.Bean;

import java.io.Serializable;

/**
 * One read-along sentence of a report: its text, the user's recording and the score type
 * (1 to 5, or below 0 when the evaluation failed). Passed between screens as a Serializable list.
 */
public class ReadBeanRenJiao implements Serializable {

	private static final long serialVersionUID = 1L;

	public String content;
	public String playUrl;
	public int type;
	/** Marks the row whose recording is playing now. */
	private boolean isPlay;

	public String getContent() {
		return content;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public int getType() {
		return type;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
}
