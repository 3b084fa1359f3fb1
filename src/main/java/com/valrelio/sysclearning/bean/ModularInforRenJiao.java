/*
 * Holds one downloadable module's record and maps it to the xUtils table "ModularInfor" through
 * the @Column fields. ActiveState, IsActive and the transient cancelable handle are not columns
 * and live only in memory. Book, first-title, second-title and module IDs place the module in the
 * catalogue. Paths, progress, state, versions and MD5s track its local download. equals and
 * hashCode key on the catalogue IDs, so two instances built separately for the same module compare
 * equal. copy refreshes catalogue data from another instance without touching download state, and
 * clearDownInfo resets the download counters.
 */
package com.valrelio.sysclearning.bean;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 
 * @类 描述:模块信息   存入数据库
 */
@Table(name = "ModularInfor")
public class ModularInforRenJiao implements Serializable {
	/**
	 * isId marks the primary key that xUtils fills on insert. copy never transfers it, so a
	 * refreshed record keeps its own row.
	 */
	@Column(name = "id", isId = true)
	private int id ;//自增Id
	@Column(name = "ModuleID")
	private String ModuleID;  /*模块编号*/
	@Column(name = "ModuleName")
	private String ModuleName; /*模块名称*/
	@Column(name = "BookID")
	private String BookID;  /*书本编号*/
	@Column(name = "FirstTitleID")
	private String FirstTitleID;  /*一级标题编号*/
	@Column(name = "FirstTitle")
	private String FirstTitle;  /*一级标题 */
	@Column(name = "SecondTitleID")
	private String SecondTitleID;  /*二级标题编号*/
	@Column(name = "SecondTitle")
	private String SecondTitle; /*二级标题*/
	@Column(name = "SuperiorID")
	private String SuperiorID;  /*所属父编号*/
	@Column(name = "ModuleSort")
	private String ModuleSort;  /*模块序号*/
	@Column(name = "zipPath")
	private String zipPath; /*zip文件存储路径*/
	@Column(name = "unzipFileName")
	private String unzipFileName; /*解压后的文件路径*/
	@Column(name = "ModuleAddress")
	private String ModuleAddress; /*模块下载地址*/
	@Column(name = "MD5")
	private String MD5; /*MD5校验值*/
	/**
	 * Starts at 0 and is reset to 0 by clearDownInfo. copy leaves it unchanged.
	 */
	@Column(name = "progress")
	private  float progress = 0;/*下载进度*/
	@Column(name = "ModuleVersion")
	private String ModuleVersion;  /*模块最新版本号（服务器上最新版本号）*/
	@Column(name = "VersionSort")
	private String VersionSort;  /*当前下载的版本号（本地存储版本号）*/
	/**
	 * Reset to 0 by clearDownInfo together with progress. Values other than 0 are set only through
	 * setDownloadingState.
	 */
	@Column(name = "downloadingState")
	private int downloadingState = 0;   /*下载状态*/
	private String ActiveState;   	/*最新发布状态*/
	private String IsActive;  /*模块状态*/
	private transient Callback.Cancelable cancelable; /*网络取消任务*/

	@Column(name = "IncrementalPacketAddress")
	private String IncrementalPacketAddress;/*增量包下载地址*/
	@Column(name = "IncrementalPacketMD5")
	private String IncrementalPacketMD5;/*增量包MD5*/

	/**
	 * Both page bounds default to 0 and are not transferred by copy.
	 */
	@Column(name = "startPage")
	private int startPage = 0;/*开始页码*/
	@Column(name = "endPage")
	private int endPage = 0;/*结束页码*/
	
	
	
	
	public ModularInforRenJiao() {
		super();
	}
	
	/**
	 * Sets only the book and title IDs. equals also needs a non-null ModuleID on this side, so
	 * setModuleID must be called before the instance can equal any object other than itself.
	 */
	public ModularInforRenJiao(String BookID,String FirstTitleID,String SecondTitleID) {
		super();
		this.BookID=BookID;
		this.FirstTitleID=FirstTitleID;
		this.SecondTitleID=SecondTitleID;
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
	public String getFirstTitleID() {
		return FirstTitleID;
	}
	public void setFirstTitleID(String firstTitleID) {
		FirstTitleID = firstTitleID;
	}
	public String getFirstTitle() {
		return FirstTitle;
	}
	public void setFirstTitle(String firstTitle) {
		FirstTitle = firstTitle;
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
	public String getSuperiorID() {
		return SuperiorID;
	}
	public void setSuperiorID(String superiorID) {
		SuperiorID = superiorID;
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

	public String getModuleSort() {
		return ModuleSort;
	}

	public void setModuleSort(String moduleSort) {
		ModuleSort = moduleSort;
	}

	public String getVersionSort() {
		return VersionSort;
	}

	public void setVersionSort(String versionSort) {
		VersionSort = versionSort;
	}

	public int getDownloadingState() {
		return downloadingState;
	}

	public void setDownloadingState(int downloadingState) {
		this.downloadingState = downloadingState;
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

	public String getIncrementalPacketAddress() {
		return IncrementalPacketAddress;
	}

	public void setIncrementalPacketAddress(String incrementalPacketAddress) {
		IncrementalPacketAddress = incrementalPacketAddress;
	}
	

	public String getActiveState() {
		return ActiveState;
	}

	public void setActiveState(String activeState) {
		ActiveState = activeState;
	}

	

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}
	
	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	
	
	public Callback.Cancelable getCancelable() {
		return cancelable;
	}

	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}


	/**
	 * Beyond identity, a match needs BookID, FirstTitleID and ModuleID non-null on this side and
	 * equal to the argument's. SecondTitleID is compared only in some cases, shown below.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (this == o) 
            return true; 
		
		if(BookID!=null&&BookID.equals(((ModularInforRenJiao) o).getBookID()))
			if(FirstTitleID!=null&&FirstTitleID.equals(((ModularInforRenJiao) o).getFirstTitleID())){
				// A null SecondTitleID on this side skips the second-title comparison entirely, so
				// book, first title and module decide the result.
				if(SecondTitleID==null){
					if(ModuleID!=null&&ModuleID.equals(((ModularInforRenJiao) o).getModuleID()))
						return true;
				}else if(SecondTitleID.equals(((ModularInforRenJiao) o).getSecondTitleID())){ 
					if(ModuleID!=null&&ModuleID.equals(((ModularInforRenJiao) o).getModuleID()))
						return true;
				}else if(SecondTitleID.equals("")){
					if(ModuleID!=null&&ModuleID.equals(((ModularInforRenJiao) o).getModuleID()))
						return true;
				}
			}
		
		return false;
	}

	/**
	 * Uses only BookID, FirstTitleID and ModuleID, since equals may ignore SecondTitleID.
	 */
	@Override
	public int hashCode() {
		// Null IDs count as 0 and are combined with multiplier 31. For example, all three null
		// gives 0.
		int result = BookID == null ? 0 : BookID.hashCode();
		result = 31 * result + (FirstTitleID == null ? 0 : FirstTitleID.hashCode());
		result = 31 * result + (ModuleID == null ? 0 : ModuleID.hashCode());
		return result;
	}
	
	//清除下载信息
	public void clearDownInfo(){
		// Clears only the progress counters. Paths, versions and MD5 values stay as they were.
		progress=0;
		downloadingState=0;
	}
	
	/**
	 * Reads the argument's fields directly, so a null argument throws NullPointerException. id,
	 * zipPath, unzipFileName, progress, downloadingState, ModuleVersion, VersionSort, the
	 * incremental-packet fields, the page bounds and cancelable are left as they were.
	 */
	public void copy(ModularInforRenJiao modularInfor){
		this.ModuleID=modularInfor.ModuleID;
		this.ModuleName=modularInfor.ModuleName;
		this.BookID=modularInfor.BookID;
		this.FirstTitleID=modularInfor.FirstTitleID;
		this.FirstTitle=modularInfor.FirstTitle;
		this.SecondTitleID=modularInfor.SecondTitleID;
		this.SecondTitle=modularInfor.SecondTitle;
		this.SuperiorID=modularInfor.SuperiorID;
		this.ModuleSort=modularInfor.ModuleSort;
		this.IsActive=modularInfor.IsActive;
		this.ActiveState=modularInfor.ActiveState;
		this.ModuleAddress=modularInfor.ModuleAddress;
		this.MD5=modularInfor.MD5;
	}

	@Override
	public String toString() {
		// Lists every stored field except cancelable, under the label "ModularInfor".
		return "ModularInfor [id=" + id + ", ModuleID=" + ModuleID + ", ModuleName=" + ModuleName + ", BookID="
				+ BookID + ", FirstTitleID=" + FirstTitleID + ", FirstTitle=" + FirstTitle + ", SecondTitleID="
				+ SecondTitleID + ", SecondTitle=" + SecondTitle + ", SuperiorID=" + SuperiorID + ", ModuleSort="
				+ ModuleSort + ", zipPath=" + zipPath + ", unzipFileName=" + unzipFileName + ", ModuleAddress="
				+ ModuleAddress + ", MD5=" + MD5 + ", progress=" + progress + ", ModuleVersion=" + ModuleVersion
				+ ", VersionSort=" + VersionSort + ", ActiveState=" + ActiveState + ", IsActive=" + IsActive
				+ ", downloadingState=" + downloadingState + ", IncrementalPacketAddress=" + IncrementalPacketAddress
				+ ", IncrementalPacketMD5=" + IncrementalPacketMD5 + ", startPage=" + startPage + ", endPage=" + endPage
				+ "]";
	}
	
	
	
	
	
}
