package net.brinovia.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidKeyException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.util.StringUtil;

/** The SPRest customer login stops at the licence check: no key ships, so nothing is sent. */
class CallRESTAPITest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void customerLoginStopsAtTheLicenceCheck() {
		// a login with no cached ERP session, so the call goes out to SPRest
		String login = "rest" + StringUtil.createID();
		InvalidKeyException refused = assertThrows(InvalidKeyException.class, () -> CallRESTAPI.loginUser(login, "pw", "t1", null));
		assertTrue(refused.getMessage().startsWith("Invalid System Security Key"), refused.getMessage());
	}

	@Test
	void theStorefrontLoginOnTheRestPathReportsTheLockedLicence() {
		eclSystem.getProperties().setProperty("RESTAPIActive", "Yes");
		try {
			eclUser user = new eclUser();
			user.eclUserLogin("dprice", "summit1");
			assertFalse(user.isLoggedIn());
			assertEquals("Invalid license keys. Please check whether the license key has expired.", user.getStatus().getMessage());
		} finally {
			eclSystem.getProperties().setProperty("RESTAPIActive", "No");
		}
	}
}
