/*
 * Holds an edition ID and name, set together by the two-argument constructor or one at a time
 * through setters. equals is not overridden, so instances compare by identity.
 */
package com.valrelio.sysclearning.bean;

public class EditionInforRenJiao {
	private String EditionID;			// ≤ ≤ ID.
	private String EditionName;			// ≤ ≤ √˚≥∆.
	
	/***
	 * ª˘±æ≈‰÷√–≈œ¢.
	 *
	 */
	public EditionInforRenJiao() {
	}

	public EditionInforRenJiao(String editionID, String editionName) {
		this.EditionID = editionID;
		this.EditionName = editionName;
	}
	
	public String getEditionID() {
		return EditionID;
	}

	public void setEditionID(String editionID) {
		this.EditionID = editionID;
	}

	public String getEditionName() {
		return EditionName;
	}

	public void setEditionName(String editionName) {
		this.EditionName = editionName;
	}

	@Override
	public String toString() {
		return "EditionInfor [EditionID=" + EditionID + ", EditionName="
				+ EditionName + "]";
	}

}
