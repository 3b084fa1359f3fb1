/*
 * Formats the current time and measures the minutes between a start mark and now. setStartTime
 * stores the start in a static field shared by all callers, and getMinutes records now as the end
 * and rounds the difference.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 获取当前时间并将时间格式化为"yyyy-MM-dd HH:mm:ss"
 * 
 * 获取两个时间点所差分钟数
 * 
 */
public class DateDiff {
	
	private static final String tag = "DateDiff";
	private static long startTime = 0, endTime = 0, ns = 1000 * 60;

	public DateDiff() {
	}

	// 获取当前系统时间，并格式化返回
	public static String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String endTime = formatter.format(date);
		return endTime;
	}

	public static int getMinutes() {
		setEndTime(System.currentTimeMillis());
		Log.e(tag, "endTime: " + endTime);
		// ns is milliseconds per minute, so 90,000 ms gives 1.5, which Math.round makes 2.
		float minutes = (float)(endTime - startTime) / ns;// 两个时间点相差的分钟数
		Log.e(tag, "minutes: " + minutes);
		return Math.round(minutes);
	}

	private static void setEndTime(long currentTimeMillis) {
		endTime = currentTimeMillis;
	}

	// 开始计时
	public static void setStartTime() {
		startTime = System.currentTimeMillis();
		Log.e(tag, "startTime: " + startTime);
	}

}
