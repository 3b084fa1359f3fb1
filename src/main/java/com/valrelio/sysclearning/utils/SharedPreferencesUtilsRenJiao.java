/*
 * Reads and writes single values in one private preferences file named by NAME, with one static
 * call per key. Every method fetches the file again from the Context. Each save or remove uses
 * commit, which writes synchronously, and its success result is ignored. When a key is absent,
 * getters return the supplied default, or null for strings and false for booleans.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtilsRenJiao
{
	/**
	 * Changing this name points every method at a different file, so values saved under the old
	 * name are no longer read.
	 */
	public static final String NAME = "prefYouXue";
	
	/**
	 * 保存数据到sharedPreferences中
	 * 
	 * @param ctx 当前context
	 * @param key 键
	 * @param value 值 (字符串类型)
	 */
	public static void sharePreSave(Context ctx, String key, String value)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit blocks the calling thread until the write finishes, so a later get in the same
		// process sees the value.
		pref.edit().putString(key, value).commit();
	}
	
	/**
	 * 保存布尔值到sharedPreferences中
	 * 
	 * @param ctx  当前context
	 * @param key  键
	 * @param value 值 (布尔类型)
	 */
	public static void sharePreSaveBoolean(Context ctx, String key, Boolean value)
	{
		// value is a boxed Boolean, so passing null fails when it is unboxed for putBoolean.
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		pref.edit().putBoolean(key, value).commit();
	}
	
	public static String sharePreGet(Context ctx, String key)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}
	
	public static boolean sharePreGetBoolean(Context ctx, String key)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, false);
	}
	
	/**
	 * Overload that lets the caller choose the fallback instead of false.
	 */
	public static boolean sharePreGetBoolean(Context ctx, String key, boolean value)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(key, value);
	}
	
	public static int sharePreGetInteger(Context ctx, String key, int value)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Reading a key stored as another type, for example a float under this int getter, throws
		// ClassCastException from SharedPreferences.
		return pref.getInt(key, value);
	}
	
	public static void sharePreSaveInteger(Context ctx, String key, int value)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		pref.edit().putInt(key, value).commit();
	}
	
	public static float sharePreGetFloat(Context ctx, String key, float value)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return pref.getFloat(key, value);
	}
	
	public static void sharePreSaveFloat(Context ctx, String key, float value)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		pref.edit().putFloat(key, value).commit();
	}
	
	/**
	 * 从sharedPreferences中删除指定key的数据
	 * 
	 * @param ctx  当前context
	 * @param key  需要删除的键
	 */
	public static void sharePreRemo(Context ctx, String key)
	{
		SharedPreferences pref = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Removing a key that was never saved changes nothing, and later getters for a removed key
		// return their defaults.
		pref.edit().remove(key).commit();
	}
	
}
