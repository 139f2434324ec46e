/*
 * Contract for a session exposing a lookup token and a timestamp.
 */
package com.talnemex.tbt.client.model.vo.session;

public interface AbstractMobileSession {

	public String getToken();

	public long getTimestamp();
}
