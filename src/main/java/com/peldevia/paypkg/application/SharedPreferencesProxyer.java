package com.peldevia.paypkg.application;

import android.content.Context;

/**
 * 管理sharedpreference
 *
 */
public interface SharedPreferencesProxyer {


	/**
	 * sharedpreference操作，向缓存中存储float类型数据
	 * @param context
	 * @param key
	 * @param value
	 */
	void sharePreSaveFloat(Context context, String key, float value);

	/**
	 * sharedpreference操作，向缓存中检索float类型数据
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	float sharePreGetFloat(Context context, String key, float defaultValue);

	/**
	 * sharedpreference操作，向缓存中存储String类型数据
	 * @param context
	 * @param key
	 * @param value
	 */
	void sharePreSave(Context context,String key,String value);

	/**
	 * sharedpreference操作，向缓存中检索String类型数据
	 * @param context
	 * @param key
	 * @return
	 */
	String sharePreGet(Context context, String key);

	/**
	 * sharedpreference操作，向缓存中存储int类型数据
	 * @param context
	 * @param key
	 * @param value
	 */
	void sharePreSaveInteger(Context context,String key,int value);

	/**
	 * sharedpreference操作，向缓存中检索int类型数据
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	int sharePreGetInteger(Context context,String key,int defaultValue);

	/**
	 * 向缓存中存储boolean类型数据
	 * @param context
	 * @param key
	 * @param value
	 */
	 void sharePreSaveBoolean(Context context,String key,Boolean value);

	/**
	 * 向缓存中检索Boolean类型的数据
	 * @param context
	 * @param defaultKey
	 * @return
	 */
	boolean sharePreGetBoolean(Context context,String defaultKey);

	/**
	 * 向缓存中检索Boolean类型的数据
	 * @param context
	 * @param defaultKey
	 * @param defvalue
	 * @return
	 */
	boolean sharePreGetBoolean(Context context,String defaultKey,boolean defvalue);

    /**
     * 移除键值
     * @param context
     * @param key
     */
    void sharePreRemo(Context context, String key);
}
