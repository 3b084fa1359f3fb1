/*
 * Stores incremental-packet rows for small modules, identified by book, first-title, second-title
 * and module IDs, through an xUtils DbManager. Callers read one row with get or a filtered list
 * with getList. update saves a row by first deleting the one that matches, and deleteDownload
 * removes a download's zip and row. Each DbException is printed and swallowed, so a failure shows
 * up as a null result or a silent no-op.
 */
package com.valrelio.sysclearning.dao;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 介绍：小模块的增量包信息
 */
public class ModularInforDaoRenJiao {
    private DbManager dbManager;

    public ModularInforDaoRenJiao(){
        dbManager = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
    }

    /**
     * All four IDs must match. Returns the first hit, or null if nothing matches or the query
     * fails.
     */
    public ModularInforRenJiao get(ModularInforRenJiao modularInfor){
        ModularInforRenJiao infor = null;
        try {
            infor = dbManager.selector(ModularInforRenJiao.class).where("BookID","=",modularInfor.getBookID()).and("FirstTitleID","=",modularInfor.getFirstTitleID()).and("SecondTitleID","=",modularInfor.getSecondTitleID()).and("ModuleID","=",modularInfor.getModuleID()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infor;
    }

    public List<ModularInforRenJiao> getList(ModularInforRenJiao modularInfor) {
        List<ModularInforRenJiao> infors = null;
        try {
            //SecondTitleID没有值的情况
            if(modularInfor.getSecondTitleID()==null){
                // Without a second title, the filter returns every row under that book and first
                // title, whatever their second title.
                infors = dbManager.selector(ModularInforRenJiao.class).where("BookID", "=", modularInfor.getBookID()).and("FirstTitleID","=",modularInfor.getFirstTitleID()).findAll();
            }else{
                infors = dbManager.selector(ModularInforRenJiao.class).where("BookID", "=", modularInfor.getBookID()).and("FirstTitleID","=",modularInfor.getFirstTitleID()).and("SecondTitleID","=",modularInfor.getSecondTitleID()).findAll();
            }
            //恢复中断的下载状态
            if(infors!=null&&infors.size()>0){
                for(ModularInforRenJiao infor:infors){
                    // Only the returned copies change: 2 becomes 3, 7 becomes 6, and 1 becomes 3
                    // when progress is above zero, else 0. The checks run in order and no result
                    // matches a later check, so each row moves at most once.
                    if(infor.getDownloadingState()==2){
                        infor.setDownloadingState(3);
                    }
                    if(infor.getDownloadingState()==7){
                        infor.setDownloadingState(6);
                    }
                    if(infor.getDownloadingState()==1){
                        if(infor.getProgress()>0){
                            infor.setDownloadingState(3);
                        }else{
                            infor.setDownloadingState(0);
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infors;
    }

    public void update(ModularInforRenJiao infor) {
        // Deleting before saving keeps one row per four-ID key. A failed lookup still lets the
        // save run, while a failed delete skips it.
        ModularInforRenJiao get = get(infor);
        try {
            if(get!=null){
               dbManager.delete(get);
            }
            dbManager.save(infor);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(List<ModularInforRenJiao> infors) {
        if(infors==null||infors.size()==0){
            return;
        }
        // Each item runs its own lookup, delete and save, so an error on one item leaves the
        // earlier ones saved.
        for(ModularInforRenJiao infor:infors){
            update(infor);
        }
    }

    public void deleteAll() {
        try {
            dbManager.dropTable(ModularInforRenJiao.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDownload(ModularInforRenJiao infor, boolean deleUnZipFile){
        ModularInforRenJiao get = get(infor);
        if(deleUnZipFile){
            //删除压缩包文件
            File file = new File(ConfigureRenJiao.folder_Temp, infor.getIncrementalPacketMD5()+".zip");
            if(file!=null){
                deleteFileOrDir(file);
            }
        }
        // With no matching row the database is left alone, and no other table is touched here.
        if(get!=null){
            try {
                dbManager.delete(get);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //递归删除文件或者目录
    private void deleteFileOrDir(File file){
        // Children are deleted first because a non-empty directory cannot be removed. Delete
        // results are not checked.
        if(file.isFile()){
            file.delete();
        }else if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile==null||childFile.length==0){
                file.delete();
            }else{
                for(File f:childFile){
                    deleteFileOrDir(f);
                }
                file.delete();
            }
        }
    }
}
