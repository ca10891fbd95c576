/*
 * Checks that the session manager from DefaultSessionManager.getInstance keeps each token's
 * session separately. login gives a session a timeout, stamps its access time and stores it under
 * its token, and the tests then read and remove those entries through the same manager.
 */
package com.fenratra.designer.rest.core.session;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.session.SessionObject;
import com.fenratra.designer.rest.common.session.UserSessionInfo;

class DefaultSessionManagerTest {

	private final DefaultSessionManager manager = DefaultSessionManager.getInstance();

	private void login(String token, long timeout) {
		SessionObject session = new SessionObject(token, null);
		session.setTimeout(timeout);
		session.updateLastAccessTime();
		manager.setInfo(token, new UserSessionInfo("/admin", session));
	}

	@Test
	void anExpiredTokenIsNoLongerLoggedInAndIsDropped() throws InterruptedException {
		// A 1 ms timeout followed by a 5 ms sleep puts the last access past the timeout. isLogin
		// must then report false, and getInfo must return null, so the expired entry is gone and
		// not merely marked.
		login("expiring", 1);
		Thread.sleep(5);
		assertFalse(manager.isLogin("expiring"));
		assertNull(manager.getInfo("expiring"));
	}

	@Test
	void eachTokenIsItsOwnSessionUntilRemoved() {
		login("first", 60_000);
		login("second", 60_000);
		// Removing "first" returns its entry and leaves "second" logged in. A second removal of
		// the same token returns null.
		assertTrue(manager.removeInfo("first") != null);
		assertFalse(manager.isLogin("first"));
		assertTrue(manager.isLogin("second"));
		assertNull(manager.removeInfo("first"));
	}
}
