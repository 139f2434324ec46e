/*
 * A phone user session whose token is a random UUID with its dashes stripped, leaving 32 hex
 * characters, and whose timestamp is the creation time in epoch milliseconds; neither changes
 * after construction.
 */
package com.talnemex.tbt.client.model.vo.session;

import com.talnemex.tbt.client.model.TUser;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class TbtPhoneUserSession extends AbstractUserSession implements
		AbstractMobileSession {

	private String token;

	private long timestamp;

	public TbtPhoneUserSession(TUser _user) {
		super(_user);
		this.token = StringUtils.replace(UUID.randomUUID().toString(), "-", "");
		this.timestamp = System.currentTimeMillis();
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

}
