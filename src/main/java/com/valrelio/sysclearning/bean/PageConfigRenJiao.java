/*
 * Pairs a page number with that page's list of button configurations for point reading.
 */
package com.valrelio.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描述:点读配置信息
 */
public class PageConfigRenJiao{
	private int page; /*页码*/
	private List<DialogButtonConfigRenJiao> buttonConfigs=new ArrayList<DialogButtonConfigRenJiao>(); /*页内配置*/

	public PageConfigRenJiao() {
		super();
	}

	public PageConfigRenJiao(int page, List<DialogButtonConfigRenJiao> buttonConfigs) {
		super();
		this.page = page;
		// The constructor and setButtonConfigs both copy the incoming list, so later changes to
		// the caller's list do not show here. A null list throws NullPointerException in the copy.
		// getButtonConfigs returns the internal list itself, so edits through it do show.
		this.buttonConfigs = new ArrayList<DialogButtonConfigRenJiao>(buttonConfigs);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<DialogButtonConfigRenJiao> getButtonConfigs() {
		return buttonConfigs;
	}

	public void setButtonConfigs(List<DialogButtonConfigRenJiao> buttonConfigs) {
		this.buttonConfigs = new ArrayList<DialogButtonConfigRenJiao>(buttonConfigs);
	}

	@Override
	public String toString() {
		return "PageConfig [page=" + page + ", buttonConfigs=" + buttonConfigs + "]";
	}


	
	
	

}
