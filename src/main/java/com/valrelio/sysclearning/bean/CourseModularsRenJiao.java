/*
 * Groups the module list of one catalogue node, keyed by BookID, a first-level title ID and an
 * optional second-level ID. setModularInfors merges a fresh list in so that matching existing
 * objects survive the refresh. equals treats a missing second-level ID as matching any value.
 */
package com.valrelio.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseModularsRenJiao {
	private String  BookID;					//◊º¸◊÷∂Œ£¨º§ªÓ¬Î.
	private String  FirstTitleID;			//ºØªÚ¬º∆µ/µ⁄“ªº∂ƒø¬ºID.
	private String  SecondTitleID;			//µ⁄∂˛º∂ƒø¬ºID.
	/**
	 * The four-argument constructor replaces this list with the caller's list without copying it.
	 */
	private List<ModularInforRenJiao> modularInfors = new ArrayList<ModularInforRenJiao>() ;  //ƒ£øÈ–≈œ¢.
	/***
	 * 
	 * @param BookID
	 * @param FirstTitleID 
	 */
	public CourseModularsRenJiao(String BookID, String FirstTitleID) {
		this.BookID = BookID;
		this.FirstTitleID = FirstTitleID;
	}
	public CourseModularsRenJiao(String BookID, String FirstTitleID,
			String SecondTitleID) {
		this.BookID = BookID;
		this.FirstTitleID = FirstTitleID;
		this.SecondTitleID = SecondTitleID;
	}
	public CourseModularsRenJiao(String BookID, String FirstTitleID,
			String SecondTitleID, List<ModularInforRenJiao> modularInfors) {
		super();
		this.BookID = BookID;
		this.FirstTitleID = FirstTitleID;
		this.SecondTitleID = SecondTitleID;
		this.modularInfors = modularInfors;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getFirstTitleID() {
		return FirstTitleID;
	}
	public void setFirstTitleID(String firstTitleID) {
		FirstTitleID = firstTitleID;
	}
	public String getSecondTitleID() {
		return SecondTitleID;
	}
	public void setSecondTitleID(String secondTitleID) {
		SecondTitleID = secondTitleID;
	}
	public List<ModularInforRenJiao> getModularInfors() {
		return modularInfors;
	}
	public void setModularInfors(List<ModularInforRenJiao> newInfors) {
		// On first load the incoming list is copied into a new list, so later edits to newInfors
		// do not leak in.
		if(modularInfors == null || modularInfors.size() == 0){
			modularInfors = new ArrayList<ModularInforRenJiao>(newInfors) ;
		}else{
			for(ModularInforRenJiao newInfor : newInfors){
				// Matching uses ModularInforRenJiao.equals. On a hit, the held instance has copy
				// called with the new one and takes its slot in newInfors. Example: held [A,B] and
				// new [B2,C], with B2 equal to B, turns newInfors into [B,C].
				if(modularInfors.contains(newInfor)){
					ModularInforRenJiao temp = modularInfors.get(modularInfors.indexOf(newInfor)) ;
					temp.copy(newInfor);
					//将下载信息设置到新的信息中
					newInfors.set(newInfors.indexOf(newInfor), temp) ;
				}
			}
			// The snapshot matters because newInfors may be the very list held here, and clearing
			// first would empty both. Held entries missing from newInfors, like A above, are
			// dropped, and the held list object itself is kept.
			List<ModularInforRenJiao> merged = new ArrayList<ModularInforRenJiao>(newInfors) ;
			modularInfors.clear();
			modularInfors.addAll(merged) ;
		}
	}
	@Override
	public boolean equals(Object o) {
		// If either side lacks a second-level ID (null or empty), only BookID and FirstTitleID are
		// compared. So (b,f,"") equals (b,f,s).
		if(((CourseModularsRenJiao)o).getSecondTitleID()==null || ((CourseModularsRenJiao)o).getSecondTitleID().equals("")
				|| SecondTitleID ==null || SecondTitleID.equals("")){
			if(BookID.equals(((CourseModularsRenJiao)o).getBookID()) && FirstTitleID.equals(((CourseModularsRenJiao)o).getFirstTitleID()))//([BookID + FirstTitleID]).
				return true;// one catalog.
		}else{
			if(BookID.equals(((CourseModularsRenJiao)o).getBookID()) && FirstTitleID.equals(((CourseModularsRenJiao)o).getFirstTitleID()) 
					&& SecondTitleID.equals(((CourseModularsRenJiao)o).getSecondTitleID() ))//([BookID + FirstTitleID + SecondTitleID]).
				return true;//two catalog.
		}
		return false;
	}
	@Override
	public String toString() {
		return "CourseModulars [BookID=" + BookID + ", FirstTitleID="
				+ FirstTitleID + ", SecondTitleID=" + SecondTitleID
				+ ", modularInfors=" + modularInfors + "]";
	}
}
