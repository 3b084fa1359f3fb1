/*
 * Describes one downloadable module of a book, stored by the xUtils database layer in table
 * LargeModularInfo with id as its primary key. Besides identifiers and version data it carries
 * download addresses, MD5 strings, paths for the extracted files, a progress value, a numeric
 * download state and a page range. Two records are equal when both BookID and ModuleID are set and
 * match. clearDownInfo resets only progress and state, leaving identity and addresses in place.
 */
package com.valrelio.sysclearning.bean;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="LargeModularInfo")
public class LargeModularInfoRenJiao implements Serializable {

	
	/**
	 * This is the primary key column, but it takes no part in equals. So a stored record and an
	 * unsaved one with the same BookID and ModuleID compare equal.
	 */
	@Column(name = "id", isId = true)
	private int id ; /*db*/
	
	/**
	 * ModuleID and BookID together form the key that equals uses.
	 */
	@Column(name = "ModuleID")
	private String 	 ModuleID ;   	//ƒ£øÈID
	
	@Column(name = "ModuleName")
	private String 	 ModuleName;  	//ƒ£øÈ√˚≥∆
	
	@Column(name = "BookID")
	private String 	 BookID;  		//æÌ±æID
	/**
	 * ΩÚ◊÷∂Œ.
	 * »Áπ˚ «µ⁄“ª≤„Ω⁄µ„£¨‘Ú÷˜“™°∑0∑÷¡˜π˝£¨»Áπ˚ «»Á π£¨‘ÚΩÔ“™°∑5¡Ì  π£¨»Áπ˚ «÷–Õ“
	 */
	@Column(name = "ModuleSort")
	private String 	 ModuleSort;  	//” –Ú¿‡–Õ
	
	@Column(name = "ModuleVersion")
	private String   ModuleVersion; /*∞Ê±æ∫≈ */
	/**
	 * ΩÚ◊÷∂Œ.
	 * »Áπ˚ «µ⁄¡È±±◊˜÷Ω£¨‘Ú÷˜“™°∑0°∑£¨»Áπ˚ «»Á¿ž◊˜÷Ω£¨‘ÚΩÔ“™°∑5¡Ì°∑£¨»Áπ˚ «÷–º‰“≥£¨‘Ú÷˜“™°∑6°∑
	 */
	@Column(name = "VersionSort")
	private String VersionSort; /*∞Ê±æ∫≈ */
	
	/**
	 * zipPath and unzipFileName hold file-system paths as plain strings; nothing here checks that
	 * those paths exist.
	 */
	@Column(name = "zipPath")
	private String   zipPath;		/* //‘ˆ¡ø∞¸∑≈æµÿ÷∑°∑ D:/myebook/zip/333333.zip*/
    
	@Column(name = "unzipFileName")
	private String   unzipFileName;	//…˙≥…Œƒº˛ ∑≈—πŒƒº˛º–£∫/mnt/sdcard/myebook/333333 
	
	@Column(name = "ModuleAddress")
	private String 	 ModuleAddress;  //ƒ£øÈµÿ÷∑
	
	@Column(name = "IncrementalPacketAddress")
	private String 	 IncrementalPacketAddress;  //‘ˆ¡ø∞¸µÿ÷∑
	
	@Column(name = "IncrementalPacketMD5")
	private String 	 IncrementalPacketMD5;  //‘ˆ¡ø∞¸MD5 
	
	@Column(name = "MD5")
	private String 	 MD5;  			//MD5 
	
	/**
	 * Starts at 0 and is set back to 0 by clearDownInfo; no range is enforced here.
	 */
	@Column(name = "progress")
	private float   progress = 0;/* ÷«ºâŒ™ƒ£øÈ¬º∆µŒﬁºƒø¬º£¨«“≤ª «∑÷¡˜ƒ£øÈÃÿ–µ£¨π ¥À÷∂ŒŒﬁ“‚“Â.*/

	/**
	 * A download state code that is 0 by default and after clearDownInfo; the setter accepts any
	 * int.
	 */
	@Column(name = "downloadingState")
	private int     downloadingState = 0;//0£∫Œ¥œ¬‘ÿ°∑1£∫ æ≤ª»œ°∑2£∫“‘œ¬‘ÿ°∑3,≤ª ’ «√‚∑—¬Ì À≤ª»œ£¨ÃÌº”“ª—˘£¨«∞¥ÀÃ·«Ì£©4£¨∫ÕπÀøÕ‘⁄¡ƒ £∫Œ¥∑ÒµÁµ„∂¡°∑5£∫ Ù‘⁄√‚∑— ‘»Ë∑∂Œß°∑6£∫ ‘»Ë∑∂Œß½·ÀÍ°∑7£∫ÀÕ¿¥µÁ«Û°∑8:∑ÔÀ¯√‚∑—£ø°∑
	
	/**
	 * startPage and endPage both default to 0 and are never checked against each other.
	 */
	@Column(name = "startPage")
	private int     startPage = 0;			/* ¿‡À∆ŒÍ»´≤„Ω⁄µ„µƒ∑÷≥°æ∞¡¨Ω”°∑—∑…Ω∏ﬂ÷–µÕº∂°∑√Î…Ω∏ﬂ÷–µÕº∂°∑∑øÎ¿÷Ω‹…Ú”Ó”Ô£°°∑¡™¡Î°∑ */

	@Column(name = "endPage")
	private int     endPage = 0;	/* ¿‡À∆ŒÍ»´≤„Ω⁄µ„µƒ∑÷≥°æ∞¡¨Ω”°∑ */
	
	
	private transient Callback.Cancelable cancelable;
	
	public LargeModularInfoRenJiao(){}
	/**
	 * Sets exactly the two fields that equals relies on, so an instance built this way works as a
	 * lookup key.
	 */
	public LargeModularInfoRenJiao(String ModuleID,String BookID){
		this.ModuleID = ModuleID ;
		this.BookID   = BookID;
	}
	/**
	 * Leaves ModuleID null, so an instance built this way equals only itself.
	 */
	public LargeModularInfoRenJiao(String BookID,String ModuleAddress,String MD5){
		this.BookID   = BookID;
		this.ModuleAddress = ModuleAddress ;
		this.MD5 = MD5 ;
	}
	public String getModuleID() {
		return ModuleID;
	}

	public void setModuleID(String moduleID) {
		ModuleID = moduleID;
	}

	public String getModuleName() {
		return ModuleName;
	}

	public void setModuleName(String moduleName) {
		ModuleName = moduleName;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}
	
	public String getModuleSort() {
		return ModuleSort;
	}
	public void setModuleSort(String moduleSort) {
		ModuleSort = moduleSort;
	}
	public String getZipPath() {
		return zipPath;
	}
	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}
	public String getUnzipFileName() {
		return unzipFileName;
	}
	public void setUnzipFileName(String unzipFileName) {
		this.unzipFileName = unzipFileName;
	}
	public String getModuleAddress() {
		return ModuleAddress;
	}

	public void setModuleAddress(String moduleAddress) {
		ModuleAddress = moduleAddress;
	}

	public String getIncrementalPacketAddress() {
		return IncrementalPacketAddress;
	}

	public void setIncrementalPacketAddress(String incrementalPacketAddress) {
		IncrementalPacketAddress = incrementalPacketAddress;
	}

	public String getIncrementalPacketMD5() {
		return IncrementalPacketMD5;
	}

	public void setIncrementalPacketMD5(String incrementalPacketMD5) {
		IncrementalPacketMD5 = incrementalPacketMD5;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}
	
	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	public String getModuleVersion() {
		return ModuleVersion;
	}
	public void setModuleVersion(String moduleVersion) {
		ModuleVersion = moduleVersion;
	}
	public String getVersionSort() {
		return VersionSort;
	}
	public void setVersionSort(String versionSort) {
		VersionSort = versionSort;
	}
	/**
	 * @return the downloadingState
	 */
	public int getDownloadingState() {
		return downloadingState;
	}
	/**
	 * @param downloadingState the downloadingState to set
	 */
	public void setDownloadingState(int downloadingState) {
		this.downloadingState = downloadingState;
	}
	
	/**
	 * @return the startPage
	 */
	public int getStartPage() {
		return startPage;
	}
	/**
	 * @param startPage the startPage to set
	 */
	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	/**
	 * @return the endPage
	 */
	public int getEndPage() {
		return endPage;
	}
	/**
	 * @param endPage the endPage to set
	 */
	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	
	/**
	 * @return the cancelable
	 */
	public Callback.Cancelable getCancelable() {
		return cancelable;
	}
	/**
	 * @param cancelable the cancelable to set
	 */
	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}
	@Override
	public boolean equals(Object o) {
		// The identity check comes first; it is the only way an instance with a null BookID or
		// ModuleID can equal anything.
		if(this== o )
			return true ;
		
		// Example: (book 1, module 7) equals another (book 1, module 7) even if their addresses
		// differ, but (book 1, null) never equals a separate (book 1, null). o must be this type
		// or the cast throws.
		return (BookID!= null && BookID.equals(((LargeModularInfoRenJiao)o).getBookID()))
				&& (ModuleID!=null && ModuleID.equals(((LargeModularInfoRenJiao)o).getModuleID()));
	}
	
	/**
	 * Resets download progress only; paths, addresses, MD5 values and cancelable are untouched.
	 */
	public void clearDownInfo() {
		progress = 0 ;
		downloadingState = 0 ;
	}
	
	/**
	 * Omits ModuleSort, ModuleVersion, VersionSort and cancelable.
	 */
	@Override
	public String toString() {
		return "LargeModularInfo [id=" + id
				+ ", ModuleID=" + ModuleID + ", ModuleName=" + ModuleName
				+ ", BookID=" + BookID + ", zipPath=" + zipPath
				+ ", unzipFileName=" + unzipFileName + ", ModuleAddress="
				+ ModuleAddress + ", IncrementalPacketAddress="
				+ IncrementalPacketAddress + ", IncrementalPacketMD5="
				+ IncrementalPacketMD5 + ", MD5=" + MD5 + ", progress="
				+ progress + ", downloadingState=" + downloadingState
				+ ", startPage=" + startPage + ", endPage=" + endPage + "]";
	}
	
}
