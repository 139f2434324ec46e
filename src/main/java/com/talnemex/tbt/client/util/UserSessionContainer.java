/*
 * Holds the one MobileUserSession for the process. Both getters return that same object, and
 * getLogin reads its n.
 */
package com.talnemex.tbt.client.util;

/**
 * 保存当前用户会话（唯一一个）
 */
public class UserSessionContainer {

	private static MobileUserSession userSession = new MobileUserSession();

	public static MobileUserSession getUserSession() {
		return userSession;
	}

	/**
	 * Same object as getUserSession(); some callers use this spelling.
	 */
	public static MobileUserSession getUsersession() {
		return userSession;
	}

	/**
	 * true when no user is logged in (login sets n to 1, logout to -1), so callers go to the
	 * login screen.
	 */
	public static boolean getLogin() {
		// A fresh session has n 0, so it counts as logged out, just like -1.
		return userSession.getN() != 1;
	}
}
