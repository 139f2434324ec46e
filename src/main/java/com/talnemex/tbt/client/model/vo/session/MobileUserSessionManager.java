/*
 * A lazily created single registry maps each session's token to its TbtPhoneUserSession, so a
 * session added once can be looked up or dropped by token. Adding a second session with the same
 * token replaces the first, and getSession returns null for an unknown or removed token.
 */
package com.talnemex.tbt.client.model.vo.session;

import java.util.HashMap;

public class MobileUserSessionManager {

	private static MobileUserSessionManager manager;

	public static MobileUserSessionManager getInstance() {
		if (manager == null)
			manager = new MobileUserSessionManager();
		return manager;
	}

	HashMap<String, TbtPhoneUserSession> sessionMap = new HashMap<String, TbtPhoneUserSession>();

	private MobileUserSessionManager() {

	}

	public void addSession(TbtPhoneUserSession usession) {
		sessionMap.put(usession.getToken(), usession);
	}

	public TbtPhoneUserSession getSession(String token) {
		return sessionMap.get(token);
	}

	public void removeSession(String token) {
		sessionMap.remove(token);
	}
}
