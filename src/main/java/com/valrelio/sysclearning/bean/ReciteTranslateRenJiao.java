/*
 * Carries one sentence's Chinese translation, read back through getChineseText and printed by
 * toString.
 */
package com.valrelio.sysclearning.bean;

/**
 * 
 * @类 描述:页内一句的中文翻译
 */
public class ReciteTranslateRenJiao {
	private String chineseText; /*中文翻译*/

	public String getChineseText() {
		return chineseText;
	}

	@Override
	public String toString() {
		return "ReciteTranslate [chineseText=" + chineseText + "]";
	}

}
