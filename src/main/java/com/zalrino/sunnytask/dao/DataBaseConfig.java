/*
 * Builds the xUtils database settings: a database named "YouXue" at version 1 with transactions
 * allowed, stored in the directory ConfigureRenJiao.folder_db. The table-create and upgrade
 * callbacks are empty, so raising the version runs no migration code here. getDataBaseConfig
 * creates one shared instance on its first call and returns that same instance afterwards.
 */
package com.zalrino.sunnytask.dao;

import android.content.Context;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;

/**
 * 数据表创建数据库,以及表的创建与升级
 */
public class DataBaseConfig {

    public static DataBaseConfig dataBaseConfig;
    private static final String TAG = "DataBaseConfig";
    /**
     * Static, so each constructor call replaces it for the whole class; the context argument plays
     * no part in building it.
     */
    private static DbManager.DaoConfig daoConfig;

    /**
     * 初始化数据库
     */
    public DataBaseConfig(Context context) {
        //设置数据库
        daoConfig = new DbManager.DaoConfig()
                .setDbName("YouXue") //设置数据名称
                .setDbVersion(1) //设置数据库版本号
                .setAllowTransaction(true) //设置事物
                .setDbDir(new File(ConfigureRenJiao.folder_db)) //设置数据库保存地址
                .setTableCreateListener(new DbManager.TableCreateListener() { //创建数据时的回调
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() { //升级数据库的回调
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
    }

    /**
     * 获得数据库单例
     *
     * @return
     */
    public static DataBaseConfig getDataBaseConfig(Context context) {

        if (dataBaseConfig == null) {
            dataBaseConfig = new DataBaseConfig(context);
        }
        return dataBaseConfig;
    }

}
