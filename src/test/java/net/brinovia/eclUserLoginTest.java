/*
 * Tests the ways an eclUser logs in against the ERP stub: a normal login, a refused password, the
 * anonymous site guest, the site user over REST without a licence key, lost-login lookup by email
 * address, and logout. Each test builds its own user. The REST test sets RESTAPIActive to Yes and
 * puts No back in finally, so the other tests stay on the non-REST path.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

class eclUserLoginTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void goodLoginLoadsTheUserFromTheErp() {
		eclUser user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
		assertTrue(user.isLoggedIn(), user.getStatus().getMessage());
		assertEquals("100", user.getEntityID());
	}

	@Test
	void badPasswordIsRefusedWithTheErpStatus() {
		eclUser user = new eclUser();
		user.eclUserLogin("dprice", "wrong");
		assertFalse(user.isLoggedIn());
		assertFalse(user.getStatus().isSuccess());
	}

	@Test
	void anonymousLoginUsesTheSiteGuestWithoutKeepingItsCredentials() {
		eclUser user = new eclUser();
		user.eclAnonUserLogin();
		assertTrue(user.isLoggedInAnon(), user.getStatus().getMessage());
		assertFalse(user.isLoggedIn());
		// The anonymous user takes the guest's entity ID but keeps an empty login ID, and
		// isLoggedIn stays false while isLoggedInAnon is true.
		assertEquals("900", user.getEntityID());
		assertEquals("", user.getLoginID());
	}

	@Test
	void siteUserLoginOverRestIsRefusedWithoutTheLicenceKey() {
		eclSystem.getProperties().setProperty("RESTAPIActive", "Yes");
		try {
			eclUser user = new eclUser();
			user.eclMasterUserLogin("", "");
			assertTrue(user.getStatus().getMessage().startsWith("Invalid System Security Key"), user.getStatus().getMessage());
			assertFalse(user.isLoggedIn());
		} finally {
			eclSystem.getProperties().setProperty("RESTAPIActive", "No");
		}
	}

	@Test
	void lostLoginIsAnsweredOnlyForAKnownEmailAddress() {
		eclUser user = new eclUser();
		assertTrue(user.eclLostLogin("dana.price@summitmech.example"), user.getStatus().getMessage());
		assertFalse(user.eclLostLogin("nobody@nowhere.example"));
	}

	@Test
	void logoutForgetsTheLogin() {
		eclUser user = new eclUser();
		user.eclUserLogin("sreed", "range1");
		assertTrue(user.isLoggedIn(), user.getStatus().getMessage());
		user.eclUserLogout();
		assertFalse(user.isLoggedIn());
		assertEquals("", user.getLoginID());
		// Logout must clear the contact as well as the login, so the first name reads as empty.
		assertEquals("", user.getContact().getName().getFirstName());
	}
}
