package com.valrelio.sysclearning.bean;

import java.io.Serializable;

/**
 * One word of an evaluated line; "sil" marks a silence. Kept serializable because dubbing beans
 * holding these words are serialized.
 */
public class WordResultRenJiao implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;	/*单词文本*/
	private double score;	/*单词得分*/

	public String getText() {
		return text;
	}

	public double getScore() {
		return score;
	}

	@Override
	public String toString() {
		return "WordResult [text=" + text + ", score=" + score + "]";
	}

}
