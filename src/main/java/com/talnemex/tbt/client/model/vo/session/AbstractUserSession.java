/*
 * Base session holding one user reference, set at construction and replaceable later through
 * setUser; a null user is not rejected.
 */
package com.talnemex.tbt.client.model.vo.session;

import com.talnemex.tbt.client.model.TUser;

public abstract class AbstractUserSession {

	private TUser user;

	public AbstractUserSession(TUser _user) {
		this.user = _user;
	}

	public TUser getUser() {
		return user;
	}

	public void setUser(TUser user) {
		this.user = user;
	}
}
