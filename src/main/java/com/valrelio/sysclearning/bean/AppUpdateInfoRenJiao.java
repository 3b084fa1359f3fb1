/*
 * Carries one application version record: its identifiers, type, number, description, two flags, a
 * file address and an MD5 string. Every field is private and has a plain getter and setter. No
 * setter validates or converts its value. String fields start as null and the two booleans start
 * as false.
 */
package com.valrelio.sysclearning.bean;

public class AppUpdateInfoRenJiao {
	private String ID;				//”¶”√≥åœ¥ ∂  
	private String VersionID; 		//∞Ê±æID  
	private String VersionType; 		//∞Ê±æ¿‡–Õ  
	private String VersionNumber; 	//∞Ê±æ∫≈  
	private String VersionDescription;//∞Ê±æ√Ë ˆ  
	/**
	 * isState and isMandatoryUpdate return false until their setters are called, because no
	 * constructor sets them.
	 */
	private boolean State; 				//◊¥Ã¨ 
    private boolean MandatoryUpdate;	//«ø÷∆…˝º∂
    private String  FileAddress;		//µÿ÷∑
    /**
     * The digest is stored as given; nothing here computes it or compares it against a file.
     */
    private String  FileMD5; 			//MD5 
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getVersionID() {
		return VersionID;
	}
	public void setVersionID(String versionID) {
		VersionID = versionID;
	}
	public String getVersionType() {
		return VersionType;
	}
	public void setVersionType(String versionType) {
		VersionType = versionType;
	}
	public String getVersionNumber() {
		return VersionNumber;
	}
	public void setVersionNumber(String versionNumber) {
		VersionNumber = versionNumber;
	}
	public String getVersionDescription() {
		return VersionDescription;
	}
	public void setVersionDescription(String versionDescription) {
		VersionDescription = versionDescription;
	}
	public boolean isState() {
		return State;
	}
	public void setState(boolean state) {
		State = state;
	}
	public boolean isMandatoryUpdate() {
		return MandatoryUpdate;
	}
	public void setMandatoryUpdate(boolean mandatoryUpdate) {
		MandatoryUpdate = mandatoryUpdate;
	}
	public String getFileAddress() {
		return FileAddress;
	}
	public void setFileAddress(String fileAddress) {
		FileAddress = fileAddress;
	}
	public String getFileMD5() {
		return FileMD5;
	}
	public void setFileMD5(String fileMD5) {
		FileMD5 = fileMD5;
	}
	/**
	 * Prints every field. The label reads AppUpdateInfo rather than the class name, so search logs
	 * for that label.
	 */
	@Override
	public String toString() {
		return "AppUpdateInfo [ID=" + ID + ", VersionID=" + VersionID
				+ ", VersionType=" + VersionType + ", VersionNumber="
				+ VersionNumber + ", VersionDescription="
				+ VersionDescription + ", State=" + State
				+ ", MandatoryUpdate=" + MandatoryUpdate + ", FileAddress="
				+ FileAddress + ", FileMD5=" + FileMD5 + "]";
	}   
	
}
