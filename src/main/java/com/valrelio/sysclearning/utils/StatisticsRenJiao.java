/*
 * Forwards page resume, page pause and named events unchanged to Umeng's MobclickAgent, adding no
 * logic of its own.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计：页面时长和按钮事件交给友盟统计
 */
public class StatisticsRenJiao {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * 记录一次事件
	 * 
	 * @param context
	 * @param eventId 事件ID
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
