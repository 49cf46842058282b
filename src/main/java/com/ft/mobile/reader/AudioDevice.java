/*
 * Returns the internal files path of a statically held Context; dir is ignored.
 */
package com.ft.mobile.reader;

import android.content.Context;

public class AudioDevice {
	public static Context mContext = null;
	
	public static String getDir(String dir) {
		return mContext.getFilesDir().getAbsolutePath();
	}
}
