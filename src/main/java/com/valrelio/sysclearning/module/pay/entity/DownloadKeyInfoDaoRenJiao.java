/*
 * Stores download key records in the xUtils database named by the application's DaoConfig, with
 * lookups by course and by course plus user. save removes a row for the same course before
 * inserting, so within one cover call a later record for a course replaces an earlier one. Every
 * database error is printed and swallowed, so a read that throws returns null and a write that
 * throws simply does nothing.
 */
package com.valrelio.sysclearning.module.pay.entity;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadKeyInfoDaoRenJiao {
    private DbManager dbManager;

    public DownloadKeyInfoDaoRenJiao() {
        dbManager = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
    }

    public List<DownloadKeyInfoRenJiao> getList() {
        List<DownloadKeyInfoRenJiao> list = null;
        try {
            list = dbManager.selector(DownloadKeyInfoRenJiao.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first row for the course from any user, or null when the query throws.
     */
    public DownloadKeyInfoRenJiao getByCourse(String coursrId) {
        DownloadKeyInfoRenJiao keyInfo = null;
        try {
            keyInfo = dbManager.selector(DownloadKeyInfoRenJiao.class).where("CourseID", "=", coursrId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return keyInfo;
    }

    public DownloadKeyInfoRenJiao getByCourseAndUser(String coursrId, String userId) {
        DownloadKeyInfoRenJiao keyInfo = null;
        try {
            // Matches on both columns, so a course stored only for another user is not returned.
            keyInfo = dbManager.selector(DownloadKeyInfoRenJiao.class).where("CourseID", "=", coursrId).and("UserID", "=", userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return keyInfo;
    }

    public void deleteDownloadKeyInfo(DownloadKeyInfoRenJiao downloadKeyInfo) {
        String courseId = downloadKeyInfo.getCourseID();
        // Looks up by course only, so the row removed may belong to a different user than
        // downloadKeyInfo.
        DownloadKeyInfoRenJiao keyInfo = getByCourse(courseId);
        if (keyInfo != null) {
            try {
                dbManager.delete(keyInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    public void save(DownloadKeyInfoRenJiao downloadKeyInfo) {
        deleteDownloadKeyInfo(downloadKeyInfo);//保存之前先删除
        try {
            dbManager.save(downloadKeyInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void cover(List<DownloadKeyInfoRenJiao> downloadKeyInfos) {
        // A null or empty list leaves the table untouched instead of clearing it.
        if (downloadKeyInfos != null && downloadKeyInfos.size() != 0) {
            deleteAll();
            for (DownloadKeyInfoRenJiao info : downloadKeyInfos) {
                save(info);
            }
        }
    }

    public void deleteAll() {
        try {
            // Drops the whole table rather than deleting its rows one by one.
            dbManager.dropTable(DownloadKeyInfoRenJiao.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
