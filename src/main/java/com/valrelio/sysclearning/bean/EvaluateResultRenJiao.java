package com.valrelio.sysclearning.bean;

import java.util.List;

/**
 * Result of one oral evaluation: the engine version and the scored lines.
 */
public class EvaluateResultRenJiao {
	private String version;					/*评测引擎版本*/
	private List<LineResultRenJiao> lines;	/*每行评测结果*/

	public void setVersion(String version) {
		this.version = version;
	}

	public List<LineResultRenJiao> getLines() {
		return lines;
	}

	public void setLines(List<LineResultRenJiao> lines) {
		this.lines = lines;
	}

	@Override
	public String toString() {
		return "EvaluateResult [version=" + version + ", lines=" + lines + "]";
	}

}
