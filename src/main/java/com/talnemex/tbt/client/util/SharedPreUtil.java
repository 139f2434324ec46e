/*
 * Saves and reads three groups of values, each in its own private SharedPreferences file: the
 * login name and password, a push client id, and a download id. All of them are written
 * synchronously with commit. The password is stored only after LecoUtils.encryptToDES with DES_KEY
 * and is read back through decryptByDES with the same key, so both calls rely on that constant
 * staying the same between a write and a read.
 */
package com.talnemex.tbt.client.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {
	/**
	 * File names and keys include their leading spaces; any code reading these preferences
	 * directly must use exactly the same strings.
	 */
	private static final String SH_LOGIN = " sh login preference";
	private static final String SH_LOGIN_NAME = "sh login name";
	private static final String SH_LOGIN_PWD = "sh login password";
	private static final String DES_KEY = "YOUR_DES_KEY";

	// login user name ,pwd
	public static void setUserNameAndPassword(Context mContext, String userName,
			String pwd) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SH_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// With an empty userName nothing is written, so the previously saved name and password
		// remain. With a name but an empty pwd, the password entry becomes "", which getLoginPwd
		// returns as null.
		if (!StringUtil.isEmpty(userName)) {
			editor.putString(SH_LOGIN_NAME, userName);
			if (!StringUtil.isEmpty(pwd)) {
				editor.putString(SH_LOGIN_PWD,
						LecoUtils.encryptToDES(pwd, DES_KEY));
			} else {
				editor.putString(SH_LOGIN_PWD, "");
			}
			editor.commit();
		}
	}

	public static String getLoginUserName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SH_LOGIN, Context.MODE_PRIVATE);
		return preferences.getString(SH_LOGIN_NAME, null);
	}

	public static String getLoginPwd(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				SH_LOGIN, Context.MODE_PRIVATE);
		String pwd = preferences.getString(SH_LOGIN_PWD, null);
		// A missing or empty stored value gives null without calling decryptByDES.
		pwd = !StringUtil.isEmpty(pwd) ? LecoUtils.decryptByDES(pwd, DES_KEY) : null;
		return pwd;
	}

	// getui client id
	private static final String SH_GETUI = " sh gettui ";
	private static final String SH_GETUI_CLIENT_ID = " sh gettui client id";

	public static void setGetTuiClientId(Context mContext, String clientId) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SH_GETUI, Context.MODE_PRIVATE);
		// Android treats putString with a null value as a removal, so passing a null clientId
		// deletes the saved id.
		sharedPreferences.edit().putString(SH_GETUI_CLIENT_ID, clientId)
				.commit();
	}

	public static String getGeTuiClientId(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SH_GETUI, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SH_GETUI_CLIENT_ID, null);
	}

	// download id
	private static final String SH_DOWNLOAD = " sh download preference";
	private static final String SH_DOWNLOAD_ID = " sh downlaod preference id";

	public static void setDownloadId(Context mContext, long downloadId) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SH_DOWNLOAD, Context.MODE_PRIVATE);
		sharedPreferences.edit().putLong(SH_DOWNLOAD_ID, downloadId).commit();
	}

	public static long getDownloadId(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SH_DOWNLOAD, Context.MODE_PRIVATE);
		// Returns -1 when no download id has been saved.
		long downLoadId = sharedPreferences.getLong(SH_DOWNLOAD_ID, -1);
		sharedPreferences.edit().clear();
		return downLoadId;
	}

}
