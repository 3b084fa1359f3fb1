/*
 * Stores one purchase in the xUtils table "PurchaseInfo": user, course, end time and number of
 * months bought. equals looks only at CourseID. The single-argument constructor therefore builds
 * an instance that equals any stored purchase of that course, whatever its user, end time or
 * months.
 */
package com.valrelio.sysclearning.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 
 * @类 描述:购买信息   存入数据库
 */
@Table(name = "PurchaseInfo")
public class PurchaseInfoRenJiao {
    /**
     * isId marks the auto-assigned primary key. equals and toString both leave it out.
     */
    @Column(name = "id", isId = true)
	private int id;
	@Column(name = "UserID")
	private String UserID; /*用户ID*/
	@Column(name = "CourseID")
	private String CourseID; /*课本ID*/
	@Column(name = "EndDate")
	private long EndDate; /*结束时间*/
	@Column(name = "Months")
	private int Months; /*购买月数*/
	
	
	public PurchaseInfoRenJiao() {
		super();
	}

	public PurchaseInfoRenJiao(String courseID) {
		super();
		CourseID = courseID;
	}

	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getCourseID() {
		return CourseID;
	}
	public void setCourseID(String courseID) {
		CourseID = courseID;
	}
	public long getEndDate() {
		return EndDate;
	}
	public void setEndDate(long endDate) {
		EndDate = endDate;
	}

	public int getMonths() {
		return Months;
	}

	public void setMonths(int months) {
		Months = months;
	}

	@Override
	public boolean equals(Object o) {
		
		if (this == o) 
            return true; 
		
		// A null CourseID never matches, so such an instance equals only itself.
		if(CourseID!=null&&CourseID.equals(((PurchaseInfoRenJiao) o).getCourseID())){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "PurchaseInfo [UserID=" + UserID + ", CourseID=" + CourseID + ", EndDate=" + EndDate + ", Months="
				+ Months + "]";
	}
	
	
	
	
	
}
