/*
 * Exercises the shared SessionManager singleton, which maps login credentials and entity
 * credentials to ERP session IDs. Tests build user names from StringUtil.createID so their keys do
 * not collide with entries left by other tests in the same cache. The stale-age test sets the
 * limit back to 86400000 ms, one day, in a finally block.
 */
package net.brinovia.v2.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclUser;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.util.StringUtil;

/** The cache of ERP session IDs by login and by customer. */
class SessionManagerTest {
	private static final SessionManager SESSIONS = SessionManager.getInstance();

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void aSecondLoginWithTheSameCredentialsReusesTheErpSession() {
		eclUser first = new eclUser();
		first.eclUserLogin("lortiz", "summit2");
		eclUser second = new eclUser();
		second.eclUserLogin("lortiz", "summit2");
		assertTrue(second.isLoggedIn(), second.getStatus().getMessage());
		assertEquals(first.getSessionID(), second.getSessionID());
		// The first login's session is also found under the entity key built from an empty first
		// part, contact "1002" and entity "100".
		assertEquals(first.getSessionID(), SESSIONS.getSessionID(SessionManager.createEntityCredsKey("", "1002", "100")));
	}

	@Test
	void aSessionIsFoundByEitherKeyAndReplacedForTheSameCredentials() {
		String user = "u" + StringUtil.createID();
		ERPLoginCredsKey login = SessionManager.createLoginCredsKey(null, user, "pw");
		ERPEntityCredsKey entity = SessionManager.createEntityCredsKey("", "c" + user, "e" + user);
		SESSIONS.set(login, entity, "s1");
		// A key made with a null API key and one made with DUMMY_APIKEY find the same entry, while
		// a different password finds nothing.
		assertEquals("s1", SESSIONS.getSessionID(SessionManager.createLoginCredsKey(SessionManager.DUMMY_APIKEY, user, "pw")));
		assertEquals("s1", SESSIONS.getSessionID(entity));
		assertNull(SESSIONS.getSessionID(SessionManager.createLoginCredsKey(null, user, "other")));

		// Setting again for the same keys replaces s1 with s2; replaceSessionID then swaps the ID
		// itself, and the new ID is also seen under the entity key.
		SESSIONS.set(login, entity, "s2");
		assertEquals("s2", SESSIONS.getSessionID(login));
		assertTrue(SESSIONS.replaceSessionID("s2", "s3"));
		assertEquals("s3", SESSIONS.getSessionID(entity));
		// Clearing by the login key also removes the entry found by the entity key.
		SESSIONS.clear(login);
		assertNull(SESSIONS.getSessionID(entity));
		// An empty password is refused with a RuntimeException.
		assertThrows(RuntimeException.class, () -> SESSIONS.set(SessionManager.createLoginCredsKey(null, user, ""), entity, "s4"));
	}

	@Test
	void staleSessionsArePurgedOnTheNextSet() throws InterruptedException {
		String user = "u" + StringUtil.createID();
		ERPLoginCredsKey old = SessionManager.createLoginCredsKey(null, user, "pw");
		SESSIONS.set(old, null, "stale");
		// With a stale age of 1 ms and a 5 ms sleep, the old entry is past the limit, so the next
		// set purges it.
		SESSIONS.setStaleAgeMs(1);
		try {
			Thread.sleep(5);
			SESSIONS.set(SessionManager.createLoginCredsKey(null, user + "x", "pw"), null, "fresh");
		} finally {
			// Reset in finally so that a failure here does not leave the shared singleton purging
			// entries during later tests.
			SESSIONS.setStaleAgeMs(86400000L);
		}
		assertNull(SESSIONS.getSessionID(old));
		assertEquals("fresh", SESSIONS.getSessionID(SessionManager.createLoginCredsKey(null, user + "x", "pw")));
	}
}
