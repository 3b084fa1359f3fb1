/*
 * Pairs a page number with the list of numbered images on that page. setNums copies its argument,
 * while getNums returns the live internal list.
 */
package com.valrelio.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类 描述:页码信息
 */
public class PageToNumRenJiao {
	
	private int Page; /*页码*/
	private List<PageImageNumRenJiao> Nums=new ArrayList<PageImageNumRenJiao>(); /*标号*/

	public PageToNumRenJiao() {
		super();
	}

	public PageToNumRenJiao(int page) {
		Page = page;
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		Page = page;
	}

	public List<PageImageNumRenJiao> getNums() {
		return Nums;
	}

	public void setNums(List<PageImageNumRenJiao> nums) {
		Nums = new ArrayList<PageImageNumRenJiao>(nums);
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) 
            return true; 
		
		// Only Page is compared, so two instances for page 5 are equal even when their Nums lists
		// differ.
		if(Page==((PageToNumRenJiao) obj).getPage()){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "TPage [page=" + Page + ", nums=" + Nums + "]";
	}

	
	
	
	
	

}
