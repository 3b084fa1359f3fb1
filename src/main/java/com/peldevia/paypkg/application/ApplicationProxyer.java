package com.peldevia.paypkg.application;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 *
 * 功能：
 * 顶层application的方法接口
 * 
 */
public interface ApplicationProxyer {

	/**
	 *
	 * 启动时需要初始化的类
	 * 用于代理实现
	 */
	void onCreate();

	/**
	 *
	 * 获取应用上下文
	 */
	Context getApplicationContext();

	/**
	 * 将Activity防入Activity栈
	 * @param activity
	 */
	void pushActivity(Activity activity);

	/**
	 * Activity出栈
	 */
	void popActivity();

	/**
	 * Activity出栈
	 */
	void popActivity(final Activity whicha);

	/**
	 * 获取栈中activity的数量
	 * @return
	 */
	int getActivityCount();

	/**
	 * 释放所有activity
	 */
	void exit();
	
	/**
	 * 退出出具有特定域的activity
	 * @param cls
	 */
	void popOneActivity(Class<?> cls);

	/**
	 * 获取当前Activity栈（任务栈顶端的Activity对象）
	 * @return 当前activity
	 */
	Activity currentActivity();

	/**
	 * 往全局域中存储app相关信息
	 * @param key
	 * @param info
	 *
	 */
	void regeditAppInfo(String key,String info);

	/**
	 * 内存不足处理
	 */
	void onLowMemory();
	
	/**
	 * 获取退出栈
	 * @return
	 */
	public List<Activity> getExitList();


}
