/*
 * Models a first-level catalogue entry that owns a list of second-level entries and takes its own
 * selection from theirs. setSelected pushes the flag down to every child. isSelected reads it back
 * up and reports true only when the child list is non-empty and each child is selected. Two
 * entries are equal when their FirstTitileID values match.
 */
package com.valrelio.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

public class CatalogueInforRenJiao {
	private String FirstTitileID; // ÷«ºâ¿¥Ãÿ–µµƒµ⁄“ªŒª ◊º¸◊÷∂Œ£¨Ãÿ–µ¿‡–Õ+ ∞+≤ ≤ .
	private String FirstTitle; // ◊º¸◊÷∂Œ£¨µ⁄“ªŒª ◊¥‘—∂.
	private String BookID; // ◊º¸◊÷∂Œ£¨µ⁄“ªŒª ◊¥‘—∂.
	private String TeachingNaterialName;// ◊º¸◊÷∂Œ£¨¿‡–Õ.
	private boolean selected = false; 		//ÕºœÛµƒ—°÷–◊¥Ã¨.  

	private int StartingPage = 0; 				// ∆ º“≥.
	private int EndingPage = 0; 				// Ω· ¯“≥.

	/**
	 * Starts as an empty list. setConfiglist stores the caller's reference, so that list is
	 * shared, not copied.
	 */
	private List<SecondCatalogueInforRenJiao> configlist = new ArrayList<SecondCatalogueInforRenJiao>();		// ﬂº∂√˚º≤Ï.

	/***
	 * ª˘±æ≈‰÷√–≈œ¢.
	 */
	public CatalogueInforRenJiao() {
	}
	public CatalogueInforRenJiao(String firstTitileID) {
		super();
		FirstTitileID = firstTitileID;
	}
	public String getFirstTitileID() {
		return FirstTitileID;
	}
	public void setFirstTitileID(String firstTitileID) {
		FirstTitileID = firstTitileID;
	}
	public String getFirstTitle() {
		return FirstTitle;
	}
	public void setFirstTitle(String firstTitle) {
		FirstTitle = firstTitle;
	}
	public String getBookID() {
		return BookID;
	}
	public void setBookID(String bookID) {
		BookID = bookID;
	}
	public String getTeachingNaterialName() {
		return TeachingNaterialName;
	}
	public void setTeachingNaterialName(String teachingNaterialName) {
		TeachingNaterialName = teachingNaterialName;
	}
	public List<SecondCatalogueInforRenJiao> getConfiglist() {
		return configlist;
	}
	public void setConfiglist(List<SecondCatalogueInforRenJiao> configlist) {
		this.configlist = configlist;
	}
	public int getStartingPage() {
		return StartingPage;
	}

	public void setStartingPage(int startingPage) {
		StartingPage = startingPage;
	}

	public int getEndingPage() {
		return EndingPage;
	}

	public void setEndingPage(int endingPage) {
		EndingPage = endingPage;
	}
	/**
	 * Recomputes and stores selected whenever children exist. With 3 children of which 2 are
	 * selected it gives false; with all 3 selected it gives true. With a null or empty list it
	 * returns whatever was last stored.
	 */
	public boolean isSelected() {
		if(configlist!=null && configlist.size()>0){//“ª◊ºƒø¬º∆µ––º∂ƒø¬º—°÷–◊¥Ã¨∏ˆ ˝
			int selectedNum = 0 ;
			for(int i=0;i<configlist.size();i++){
				if(configlist.get(i).isSelected()){
					selectedNum++ ;
				}
			}
			if(selectedNum > 0 && selectedNum == configlist.size()){
				selected = true ;
			}else{
				selected = false ;
			}
		}
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
		// Cascades to the children so that a later isSelected call agrees with the flag just set.
		setSecondariesSelected(selected);
	}
	public void setSecondariesSelected(boolean selected){
		for(int i=0;i<configlist.size();i++){
			configlist.get(i).setSelected(selected);
		}
	}
	@Override
	public boolean equals(Object o) {
		// o must be a CatalogueInforRenJiao or the cast throws, and FirstTitileID on this side
		// must be non-null.
		return FirstTitileID.equals(((CatalogueInforRenJiao)o).getFirstTitileID()) ;
	}
	@Override
	public String toString() {
		// Prints the stored selected field, which follows the children only as of the last
		// isSelected call.
		return "CatalogueInfor [FirstTitileID=" + FirstTitileID
				+ ", FirstTitle=" + FirstTitle + ", BookID=" + BookID
				+ ", TeachingNaterialName=" + TeachingNaterialName
				+ ", selected=" + selected + ", configlist=" + configlist + "]";
	}
}
