package com.valrelio.sysclearning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One evaluated line of the "lines" array in the evaluation JSON; Gson fills it, so the field
 * names follow the JSON keys.
 */
public class LineResultRenJiao implements Serializable {
	private static final long serialVersionUID = 1L;

	private double score;					/*整行得分*/
	private List<WordResultRenJiao> words;	/*逐词结果*/

	public double getScore() {
		return score;
	}

	public List<WordResultRenJiao> getWords() {
		return words;
	}

	@Override
	public String toString() {
		return "LineResult [score=" + score + ", words=" + words + "]";
	}

}
