package com.valrelio.sysclearning.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a log line to logcat and appends it to a dated file in the app's cache folder.
 */
public class LogUtilRenJiao {

	public static void writeLogtoFile(String level, String tag, String text) {
		Log.d(tag, level + ": " + text);
		try {
			File dir = new File(ConfigureRenJiao.folder_cache);
			dir.mkdirs();
			Date now = new Date();
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
			String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
			FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true);
			try {
				writer.write(time + " " + level + " " + tag + " " + text + "\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
