/*
 * Keeps the purchased-book list in a local table through an xUtils DbManager. getList returns
 * every row, save adds one, and cover replaces the whole table. Database errors are printed and
 * swallowed, so getList gives null on failure.
 */
package com.valrelio.sysclearning.dao;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 介绍：购买书籍信息的操作
 */
public class PurchaseInfoDaoRenJiao {
    private DbManager dbManager;

    public PurchaseInfoDaoRenJiao(){
        dbManager = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
    }

    public List<PurchaseInfoRenJiao> getList() {
        List<PurchaseInfoRenJiao> infors = null;

        try {
            infors = dbManager.selector(PurchaseInfoRenJiao.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infors;
    }

    public void save(PurchaseInfoRenJiao infor){
        try {
            dbManager.save(infor);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void cover(List<PurchaseInfoRenJiao> infors) {
        // Drops the table before saving, so a null or empty list leaves no purchases stored. A
        // save that fails midway leaves only the earlier items stored.
        deleteAll();
        if(infors==null||infors.size()==0){
            return;
        }
        for(PurchaseInfoRenJiao infor:infors){
            save(infor);
        }
    }

    public void deleteAll() {
        try {
            dbManager.dropTable(PurchaseInfoRenJiao.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
