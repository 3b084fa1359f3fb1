/*
 * Saves and loads large-module rows, keyed by book and module IDs, through an xUtils DbManager.
 * getList loads a book's rows and resets interrupted download states on the returned objects.
 * update replaces a row by deleting its match and then saving the argument. deleteDownload removes
 * a module's zip, its row and the homework rows. Every DbException is printed and swallowed, so a
 * failure shows up as null or as a silent no-op.
 */
package com.valrelio.sysclearning.dao;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.zalrino.sunnytask.bean.HomeworkEntity;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LargeModularInfoDaoRenJiao {
    private DbManager dbManager;

    public LargeModularInfoDaoRenJiao(){
        dbManager = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
    }

    /**
     * Matches BookID and ModuleID and returns the first hit, or null if nothing matches or the
     * query fails.
     */
    public LargeModularInfoRenJiao get(LargeModularInfoRenJiao modularInfor){
        LargeModularInfoRenJiao infor = null;
        try {
            infor = dbManager.selector(LargeModularInfoRenJiao.class).where("BookID","=",modularInfor.getBookID()).and("ModuleID","=",modularInfor.getModuleID()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infor;
    }

    public List<LargeModularInfoRenJiao> getList(LargeModularInfoRenJiao modularInfor) {
        List<LargeModularInfoRenJiao> infors = null;
        try {
            infors = dbManager.selector(LargeModularInfoRenJiao.class).where("BookID", "=", modularInfor.getBookID()).findAll();
            //恢复中断的下载状态
            if(infors!=null&&infors.size()>0){
                // Only the returned copies change; nothing is saved. State 2 becomes 3, 7 becomes
                // 6, and 1 becomes 3 when progress is above zero, else 0. For example, state 1 at
                // progress 40 comes back as 3.
                for(LargeModularInfoRenJiao infor:infors){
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

    public void update(LargeModularInfoRenJiao infor) {
        // Deleting before saving keeps one row per book and module. If the delete throws, the save
        // is skipped.
        LargeModularInfoRenJiao get = get(infor);
        try {
            if(get!=null){
                dbManager.delete(get);
            }
            dbManager.save(infor);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(List<LargeModularInfoRenJiao> infors) {
        if(infors==null||infors.size()==0){
            return;
        }
        for(LargeModularInfoRenJiao infor:infors){
            update(infor);
        }
    }

    public void deleteAll() {
        try {
            // Both tables are dropped in one try, so a failure on the first drop leaves the
            // homework table in place.
            dbManager.dropTable(LargeModularInfoRenJiao.class);
            dbManager.dropTable(HomeworkEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDownload(LargeModularInfoRenJiao infor,boolean deleUnZipFile){
        LargeModularInfoRenJiao get = get(infor);
        if(deleUnZipFile){
            //删除压缩包文件
            File file = new File(ConfigureRenJiao.folder_Temp, infor.getIncrementalPacketMD5()+".zip");
            if(file!=null){
                deleteFileOrDir(file);
            }
        }
        try {
            if(get!=null){
                dbManager.delete(get);
            }
            // Removes the HomeworkEntity rows even when no module row matched. It is skipped if
            // the row delete before it throws.
            dbManager.delete(HomeworkEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //递归删除文件或者目录
    private void deleteFileOrDir(File file){
        // Children are deleted first because a non-empty directory cannot be removed. A missing
        // path does nothing, and delete results are not checked.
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
