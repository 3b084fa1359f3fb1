/*
 * Carries one point-reading event: a start and end page, an explicit page array, first-level and
 * second-level button indexes, module information, a list of course modules, and a catalogue JSON
 * array.
 */
package com.valrelio.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @类 描述:点读事件传递
 */
public class ReadingEventMsgRenJiao {

	private int sPage; /*开始页*/
	private int ePage;/*结束页*/
	/**
	 * Stays null until setPages is called. The array is stored and returned without copying, so
	 * the caller and this object share it.
	 */
	private int []Pages;/*包含页*/
	
	private int stairIndex;//一级按钮索引
	private int secondaryIndex;//二级按钮按钮的索引
	/**
	 * Stored by reference. Changes to the ModularInforRenJiao after setModularInfor are visible
	 * through this event.
	 */
	private ModularInforRenJiao modularInfor;/*模块信息*/ 
	private LargeModularInfoRenJiao largeModularInfo;
	/**
	 * Starts empty and is never null through the setter. setCourseModulars ignores a null argument
	 * and keeps the previous list; otherwise it stores a copy.
	 */
	private List<CourseModularsRenJiao> courseModulars=new ArrayList<CourseModularsRenJiao>();/*包含模块信息*/ 
	/**
	 * Starts as an empty JSONArray. setCatalogueArray stores whatever it receives, including null,
	 * without copying.
	 */
	private JSONArray catalogueArray=new JSONArray();/*目录json*/
	
	
	public int getsPage() {
		return sPage;
	}


	public void setsPage(int sPage) {
		this.sPage = sPage;
	}


	public int getePage() {
		return ePage;
	}


	public void setePage(int ePage) {
		this.ePage = ePage;
	}


	public int[] getPages() {
		return Pages;
	}


	public void setPages(int[] pages) {
		Pages = pages;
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


	public ModularInforRenJiao getModularInfor() {
		return modularInfor;
	}


	public void setModularInfor(ModularInforRenJiao modularInfor) {
		this.modularInfor = modularInfor;
	}
	
	public LargeModularInfoRenJiao getLargeModularInfo() {
		return largeModularInfo;
	}


	public void setLargeModularInfo(LargeModularInfoRenJiao largeModularInfo) {
		this.largeModularInfo = largeModularInfo;
	}


	public List<CourseModularsRenJiao> getCourseModulars() {
		return courseModulars;
	}


	public void setCourseModulars(List<CourseModularsRenJiao> courseModulars) {
		if(courseModulars!=null){
			this.courseModulars = new ArrayList<CourseModularsRenJiao>(courseModulars);
		}
	}


	public JSONArray getCatalogueArray() {
		return catalogueArray;
	}


	public void setCatalogueArray(JSONArray catalogueArray) {
		this.catalogueArray = catalogueArray;
	}


	@Override
	public String toString() {
		// Leaves out Pages and largeModularInfo, so two events differing only in those print the
		// same.
		return "ReadingEventMsg [sPage=" + sPage + ", ePage=" + ePage + ", stairIndex=" + stairIndex
				+ ", secondaryIndex=" + secondaryIndex + ", modularInfor=" + modularInfor + ", courseModulars="
				+ courseModulars + ", catalogueArray=" + catalogueArray + "]";
	}

	
	
	
	
	
	
	
}
