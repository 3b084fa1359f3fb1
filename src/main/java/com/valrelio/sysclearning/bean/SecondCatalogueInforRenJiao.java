/*
 * Describes one second-level catalogue entry: its ID, title, start and end page, and a selected
 * flag. Pages default to 0 and the flag to false until set.
 */
package com.valrelio.sysclearning.bean;

public class SecondCatalogueInforRenJiao {
	private String SecondTitleID; 		/*二级标题ID*/
	private String SecondTitle; 		/*二级标题*/
	private int StartingPage=0; 		/*开始页*/
	private int EndingPage=0;
	private boolean selected=false;
	
	public SecondCatalogueInforRenJiao() {
		super();
	}
	
	public SecondCatalogueInforRenJiao(String secondTitleID) {
		super();
		SecondTitleID = secondTitleID;
	}

	public String getSecondTitleID() {
		return SecondTitleID;
	}
	public void setSecondTitleID(String secondTitleID) {
		SecondTitleID = secondTitleID;
	}
	public String getSecondTitle() {
		return SecondTitle;
	}
	public void setSecondTitle(String secondTitle) {
		SecondTitle = secondTitle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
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

	@Override
	public boolean equals(Object o) {
		
		// Only SecondTitleID is compared. The title, pages and selected flag are ignored, so an
		// entry that is selected equals an unselected one with the same ID. If the argument's ID
		// is null, the result is false.
		if(((SecondCatalogueInforRenJiao)o).getSecondTitleID()!=null)
			if(SecondTitleID.equals(((SecondCatalogueInforRenJiao)o).getSecondTitleID()))
				return true;
		return false;
	}

	@Override
	public String toString() {
		// Prints the ID, title and selected flag, but not the page bounds.
		return "SecondCatalogueInfor [SecondTitleID=" + SecondTitleID + ", SecondTitle=" + SecondTitle + ", selected="
				+ selected + "]";
	}
	
	
	
	

}
