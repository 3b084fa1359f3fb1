package com.valrelio.sysclearning.dub.utils;

/**
 * Keeps the recording state seen by the last test recording of CheckPermissionUtilsRenJiao
 * (an AudioRecord RECORDSTATE_* value), or -1 when no test has been made since the last Clear.
 */
public class TestRenJiao {

	private static int recordState = -1;

	static void setRecordState(int state) {
		recordState = state;
	}

	public static int getRecordState() {
		return recordState;
	}

	public static void Clear() {
		recordState = -1;
	}
}
