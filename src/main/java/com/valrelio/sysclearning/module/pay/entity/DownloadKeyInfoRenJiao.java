/*
 * Maps one row of the DownloadKeyInfo table, holding a user's key and source details for a course.
 * The xUtils annotations bind each public field to a column of the same name, with id as the key
 * column. Equality looks only at CourseID, and toString lists every column.
 */
package com.valrelio.sysclearning.module.pay.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 描    述：保存下载的KEy 与用户相关
 */
@Table(name = "DownloadKeyInfo")
public class DownloadKeyInfoRenJiao {

    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "UserID")
    public String UserID;
    @Column(name = "CourseID")
    public String CourseID;
    @Column(name = "PchKey")
    public String PchKey;
    @Column(name = "SourceMD5")
    public String SourceMD5;
    @Column(name = "SourceURL")
    public String SourceURL;
    @Column(name = "SourceVersion")
    public String SourceVersion;
    @Column(name = "ActivateTime")
    public String ActivateTime;
    @Column(name = "Months")
    public String Months;


    public DownloadKeyInfoRenJiao() {
    }

    /**
     * Builds a record holding only CourseID, which is enough for equals since it compares nothing
     * else.
     */
    public DownloadKeyInfoRenJiao(String CouseID) {
        this.CourseID = CouseID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseID() {
        return CourseID;
    }

    public void setCourseID(String CourseID) {
        this.CourseID = CourseID;
    }


    public String getPchKey() {
        return PchKey;
    }

    public void setPchKey(String pchKey) {
        PchKey = pchKey;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * Two records are equal when they share a non-null CourseID, whatever their UserID or PchKey,
     * so entries for one course under two users compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;

        }
        if (!(o instanceof DownloadKeyInfoRenJiao)) {
            return false;
        }
        // Checked before the cast so CourseID.equals below cannot throw; a null here returns false
        // even when the other CourseID is also null.
        if (CourseID == null) {
            return false;
        }
        DownloadKeyInfoRenJiao down = (DownloadKeyInfoRenJiao) o;
        if (CourseID.equals(down.CourseID)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "DownloadKeyInfo [id=" + id + ", UserID=" + UserID + ", CourseID=" + CourseID + ", SourceMD5="
                + SourceMD5 + ", SourceURL=" + SourceURL + ", SourceVersion=" + SourceVersion + ", ActivateTime="
                + ActivateTime + ", PchKey=" + PchKey + ", Months=" + Months + "]";
    }
}
