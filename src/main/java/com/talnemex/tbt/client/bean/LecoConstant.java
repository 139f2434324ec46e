/*
 * Builds fixed paths under a tbt folder in external storage once, at class load; subfolder paths
 * end in a slash, so file names append directly.
 */
package com.talnemex.tbt.client.bean;

import android.os.Environment;

public class LecoConstant {
	
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/tbt";
	public static String SDCARD_PATH_SOURCE = SDCARD_PATH + "/source/";
	public static String SDCARD_PATH_PHOTO = SDCARD_PATH + "/photo/";
	public static String SDCARD_PATH_RECORD = SDCARD_PATH + "/record/";
}
