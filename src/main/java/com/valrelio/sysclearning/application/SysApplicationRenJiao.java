/*
 * Application object that starts Fresco, xUtils, universal-image-loader and a preferences helper
 * at startup and keeps a static reference to itself for getInstance. Open activities are tracked
 * in one list so they can be finished all at once, by class, or all but login screens. The
 * ApplicationProxyer stack methods work on that same list, and the heartbeat service reads its
 * login-check settings from getHeartIntentEntity. The dubbing module's shared state (source
 * addresses, mode flag, refresh flag, selected position and current list) is held only in memory,
 * set by one screen and read by another.
 */
package com.valrelio.sysclearning.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.peldevia.paypkg.application.ApplicationProxyer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.peldevia.paypkg.service.HeartIntentEntity;
import com.peldevia.paypkg.service.HeartIntentInterface;
import com.valrelio.sysclearning.activity.LoginActivityRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 应用入口：启动时初始化各个库，管理打开的Activity，并保存配音模块共用的数据。
 */
public class SysApplicationRenJiao extends Application implements HeartIntentInterface, ApplicationProxyer {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static SysApplicationRenJiao instance;

	/** universal-image-loader，供列表和大图显示 */
	public static ImageLoader imageLoader;
	/**
	 * Built once by initImageLoader and then shared through this static field.
	 */
	public static DisplayImageOptions options;

	/** 打开的Activity，退出时逐个关闭 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private DbManager.DaoConfig daoConfig;

	/** 配音资源地址 */
	private String headSource;
	/** 万圣节活动资源地址 */
	private String halloweenHead;
	/** 配音服务器地址 */
	private String server_head;
	/** 1：万圣节活动，0：普通配音 */
	private int halloween;
	/** 配音列表是否需要刷新 */
	private boolean frush;
	/** 当前选中的配音条目位置 */
	private int position;
	/** 当前配音列表 */
	private ArrayList<VoiceItemBeanRenJiao> liBeans;

	public static SysApplicationRenJiao getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Fresco.initialize(this);
		x.Ext.init(this);
		// Type 1 is passed, but every type gets the same configuration.
		initImageLoader(this, 1);
		SharedPreferencesUtil.initPreferences(this);
	}

	/**
	 * 初始化universal-image-loader（只初始化一次），返回共用的ImageLoader
	 * 
	 * @param context
	 * @param type 配置类型，各类型共用同一套配置
	 */
	public static ImageLoader initImageLoader(Context context, int type) {
		ImageLoader loader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and isInited keeps repeated calls from
		// initialising it again. The config lowers thread priority, caches one size per image in
		// memory, allows a 50 MB disk cache (50 * 1024 * 1024 = 52,428,800 bytes) and loads the
		// newest queued request first.
		if (!loader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheSize(50 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			loader.init(config);
		}
		// Built on the first call only; later calls keep that first set of options.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		imageLoader = loader;
		return loader;
	}

	/**
	 * 数据库配置：库名YouXue，存放在ConfigureRenJiao.folder_db
	 */
	public DbManager.DaoConfig getDaoConfig() {
		// Created on the first request; later calls return the same object, so a change one caller
		// makes to it is seen by all.
		if (daoConfig == null) {
			daoConfig = new DbManager.DaoConfig()
					.setDbName("YouXue")
					.setDbVersion(1)
					.setAllowTransaction(true)
					.setDbDir(new File(ConfigureRenJiao.folder_db));
		}
		return daoConfig;
	}

	/**
	 * 心跳服务（HeartIntentService）读取的登录信息：偏好文件及其中UserID、UserNum的键，登录状态地址
	 */
	@Override
	public HeartIntentEntity getHeartIntentEntity() {
		HeartIntentEntity entity = new HeartIntentEntity();
		entity.sharedPreferencesName = SharedPreferencesUtilsRenJiao.NAME;
		entity.userid = "UserID";
		entity.usernum = "UserNum";
		entity.urlState = "http://api.learning.example/Api/Account/CheckUserLoginState?unum=";
		return entity;
	}

	/*------------------------------ Activity管理 ------------------------------*/

	public void addActivity(Activity activity) {
		// Duplicates are ignored, so an activity registered twice is counted and finished once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 移除已销毁的Activity
	 */
	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭某一类的所有Activity
	 */
	public void popOneActivity(Class<?> cls) {
		// A copy is iterated because matching entries are removed from activityList inside the
		// loop, which would otherwise throw ConcurrentModificationException. The class must match
		// exactly, so subclasses of cls stay open.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass().equals(cls)) {
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 最后打开的Activity，没有时为null
	 */
	public Activity currentActivity() {
		if (activityList.isEmpty()) {
			return null;
		}
		// addActivity appends, so the last entry is the newest; an activity added again keeps its
		// first place.
		return activityList.get(activityList.size() - 1);
	}

	/**
	 * 关闭所有Activity，退出应用
	 */
	public void exit() {
		// A copy is iterated so the list may change while activities finish; the list is cleared
		// afterwards in any case.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 被挤下线后关闭除登录页以外的所有Activity
	 */
	public void exitNotLogin() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			// instanceof keeps login screens, subclasses included; every other activity is removed
			// and finished.
			if (!(activity instanceof LoginActivityRenJiao)) {
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/*------------------------------ ApplicationProxyer（RenJiaoInvoke.geProxyertInstance） ------------------------------*/

	@Override
	public void pushActivity(Activity activity) {
		addActivity(activity);
	}

	/**
	 * 关闭并移除最后打开的Activity
	 */
	@Override
	public void popActivity() {
		// Does nothing on an empty list; otherwise the newest entry is removed, then finished.
		Activity activity = currentActivity();
		if (activity != null) {
			popActivity(activity);
			activity.finish();
		}
	}

	@Override
	public int getActivityCount() {
		return activityList.size();
	}

	@Override
	public List<Activity> getExitList() {
		// Returns the live list, not a copy, so a caller's changes alter the tracked activities.
		return activityList;
	}

	/**
	 * 存入偏好，应用各处按键读取
	 */
	@Override
	public void regeditAppInfo(String key, String info) {
		SharedPreferencesUtilsRenJiao.sharePreSave(this, key, info);
	}

	/*------------------------------ 配音模块数据 ------------------------------*/

	public String getHeadSource() {
		return headSource;
	}

	public void setHeadSource(String headSource) {
		this.headSource = headSource;
	}

	public String getHalloweenHead() {
		return halloweenHead;
	}

	public void setHalloweenHead(String halloweenHead) {
		this.halloweenHead = halloweenHead;
	}

	public void setServer_head(String server_head) {
		this.server_head = server_head;
	}

	public int getHalloween() {
		return halloween;
	}

	public void setHalloween(int halloween) {
		this.halloween = halloween;
	}

	public boolean isFrush() {
		return frush;
	}

	public void setFrush(boolean frush) {
		this.frush = frush;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<VoiceItemBeanRenJiao> getLiBeans() {
		return liBeans;
	}

	public void setLiBeans(ArrayList<VoiceItemBeanRenJiao> liBeans) {
		// Stored by reference: a screen that edits the list after setting it changes what other
		// screens read.
		this.liBeans = liBeans;
	}
}
