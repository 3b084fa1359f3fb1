package com.valrelio.sysclearning.dub.utils;

import java.util.Locale;

/**
 * Formats player times for the media controller.
 */
public class StringHelperRenJiao {

	/**
	 * Milliseconds to "mm:ss", or "h:mm:ss" from one hour up; e.g. 65000 gives "01:05".
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
