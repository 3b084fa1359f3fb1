/*
 * Records a page number and its stored path, plus first-level and second-level button indexes.
 * There is no no-argument constructor, so every instance needs both page and path.
 */
package com.valrelio.sysclearning.bean;

/**
 * 
 * @类 描述:点读页码信息
 */
public class PointReadPageRenJiao {
	private int page;/* 页面 */
	private String path;/*存在路径*/
	/**
	 * Both indexes stay at 0 when the two-argument constructor is used.
	 */
	private int  stairIndex=0;//一级按钮索引
	private int  secondaryIndex=0;//二级按钮按钮的索引
	
	public PointReadPageRenJiao(int page, String path) {
		super();
		this.page = page;
		this.path = path;
	}
	
	public PointReadPageRenJiao(int page, String path, int stairIndex,
			int secondaryIndex) {
		super();
		this.page = page;
		this.path = path;
		this.stairIndex = stairIndex;
		this.secondaryIndex = secondaryIndex;
	}

	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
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

	@Override
	public String toString() {
		return "PointReadPage [page=" + page + ", path=" + path + ", stairIndex=" + stairIndex + ", secondaryIndex="
				+ secondaryIndex + "]";
	}
	
	
	
	
}
