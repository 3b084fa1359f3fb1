/*
 * Pairs a page number with that page's recite translations. setReciteTranslates stores the
 * caller's list without copying, so both sides share one list.
 */
package com.valrelio.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类 描述:每个页面阅读配置
 */
public class PageTranslateRenJiao {
	private int page; /*页码*/
	private List<ReciteTranslateRenJiao> reciteTranslates = new  ArrayList<ReciteTranslateRenJiao>(); 

	public PageTranslateRenJiao() {
		super();
	}

	public PageTranslateRenJiao(int page) {
		super();
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<ReciteTranslateRenJiao> getReciteTranslates() {
		return reciteTranslates;
	}

	public void setReciteTranslates(List<ReciteTranslateRenJiao> reciteTranslates) {
		this.reciteTranslates = reciteTranslates;
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on page alone. The translation lists are ignored, so an instance for
		// page 3 equals any other instance for page 3.
		return page==((PageTranslateRenJiao) o).getPage();
	}

	@Override
	public String toString() {
		return "PageTranslate [page=" + page + ", reciteTranslates=" + reciteTranslates + "]";
	}

	
	
	

}
