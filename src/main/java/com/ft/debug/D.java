/*
 * Logcat gets tag and message apart, while the file line joins them as tag, colon, message.
 */
package com.ft.debug;

import android.util.Log;

/**
 * Debug log: each line goes to Logcat and to FileUtil's log file, which writes only while
 * FileUtil.IS_LOG_FILE is on.
 */
public class D {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		FileUtil.writeLogFile(tag + ":" + msg);
	}
}
