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
}
