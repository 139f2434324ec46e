/*
 * Pins the inverted login flag on the shared static session: getLogin is true at first and after
 * setN(-1), and false after setN(1); both session getters return the same object.
 */
package com.talnemex.tbt.client.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserSessionContainerTest {

	@Test
	public void getLoginIsTrueUntilLoginAndAgainAfterLogout() {
		assertSame(UserSessionContainer.getUserSession(), UserSessionContainer.getUsersession());
		assertTrue(UserSessionContainer.getLogin());
		UserSessionContainer.getUserSession().setN(1);
		assertFalse(UserSessionContainer.getLogin());
		// Resetting to -1 also leaves the static session logged out for later tests.
		UserSessionContainer.getUsersession().setN(-1);
		assertTrue(UserSessionContainer.getLogin());
	}
}
