/*
 * Tests admin logins: the master admin, whose credentials and password state live in the system
 * settings, admins from the saved admin list, and the lockout after repeated failures. One order
 * admin with a unique login is added and saved before the tests and removed after them, and the
 * list is reloaded from its file so logins go through the saved copy.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.util.StringUtil;

/** Master admin and listed admin logins, the saved admin list and the login lockout. */
class eclAdminTest {
	private static final String PASSWORD = "Ord3rs!x";
	/**
	 * A fresh ID per run keeps the test admin's index and login from clashing with saved entries.
	 */
	private static final String ID = StringUtil.createID();
	private static final String LOGIN = "orders" + ID;

	@BeforeAll
	static void site() {
		TestSite.load();
		// The current list is loaded first so saving keeps its other admins.
		eclAdminList.AdminFileLoad();
		eclAdminUser admin = new eclAdminUser();
		admin.setIndexID(ID);
		admin.setUserID(LOGIN);
		admin.setPassword(PASSWORD);
		admin.setOrderAdmin(true);
		eclAdminList.addAdminUser(admin);
		assertTrue(eclAdminList.AdminListFileSave());
		// Clearing and reloading makes the tests use the admin as read back from the file.
		eclAdminList.init();
		eclAdminList.AdminFileLoad();
	}

	@AfterAll
	static void removeAdmin() {
		eclAdminList.removeAdminUser(ID);
		// Saving after removal takes the test admin out of the file.
		eclAdminList.AdminListFileSave();
	}

	@Test
	void masterAdminLogsInWithTheStoredCredentialsOnly() {
		eclAdmin admin = new eclAdmin();
		assertTrue(admin.loginMasterAdmin(eclSystem.getMasterAdminUser(), eclSystem.getMasterAdminPass(), null), admin.getStatus().getMessage());
		assertTrue(admin.getAdminUser().isMasterAdmin());
		admin.logout();
		assertFalse(admin.isLoggedIn());
		// A wrong password fails for the master admin.
		assertFalse(new eclAdmin().loginMasterAdmin(eclSystem.getMasterAdminUser(), "wrong", null));
		// The ordinary login checks the admin list, where the master admin is not, so it refuses
		// the master credentials.
		assertFalse(new eclAdmin().login(eclSystem.getMasterAdminUser(), eclSystem.getMasterAdminPass(), null));
	}

	@Test
	void theMasterAdminsPasswordChangeStateIsSavedWithTheSettings() {
		eclAdmin admin = new eclAdmin();
		admin.loginMasterAdmin(eclSystem.getMasterAdminUser(), eclSystem.getMasterAdminPass(), null);
		// Values set on the master admin user are stored in the system settings.
		admin.getAdminUser().setLastPasswordChangeEpochTime(1700000000000L);
		admin.getAdminUser().setForcePasswordChange(true);
		try {
			// Reloading the site shows the values were saved, not only held in memory.
			TestSite.load();
			assertTrue(eclSystem.isAdminForcePasswordChange());
			assertEquals(1700000000000L, eclSystem.getAdminLastPasswordChangeEpochTime());
		} finally {
			// Puts the master admin's password state back for other tests.
			eclSystem.setAdminForcePasswordChange(false);
			eclSystem.setAdminLastPasswordChangeTimeToNow();
		}
	}

	@Test
	void aListedAdminLogsInFromTheSavedListWithItsPermissions() {
		eclAdmin admin = new eclAdmin();
		// The login ID matches regardless of case.
		assertTrue(admin.login(LOGIN.toUpperCase(), PASSWORD, null), admin.getStatus().getMessage());
		assertTrue(admin.getAdminUser().isOrderAdmin());
		assertFalse(admin.getAdminUser().isSuperAdmin());
		// The password must match case exactly.
		assertFalse(new eclAdmin().login(LOGIN, PASSWORD.toUpperCase(), null));
		// A login counts as a duplicate only when another index holds it.
		assertTrue(eclAdminList.isDuplicateAdminUser(LOGIN, "another index"));
		assertFalse(eclAdminList.isDuplicateAdminUser(LOGIN, ID));
	}

	@Test
	void repeatedFailuresLockTheLoginOutAndASuccessClearsThem() throws InterruptedException {
		// Starts with no failures left from other tests.
		eclLoginLockout.resetAllLockout();
		int max = eclLoginLockout.getMaxNumberOfAttempts();
		// One failure short of the limit, so the login is not yet locked.
		for (int i = 1; i < max; i++) {
			assertFalse(new eclAdmin().login(LOGIN, "bad", null));
			Thread.sleep(2); // attempts in the same millisecond count once
		}
		// The correct password still works and clears the failure count.
		assertTrue(new eclAdmin().login(LOGIN, PASSWORD, null));
		// A full run of failures now reaches the limit.
		for (int i = 0; i < max; i++) {
			assertFalse(new eclAdmin().login(LOGIN, "bad", null));
			Thread.sleep(2); // attempts in the same millisecond count once
		}
		eclAdmin locked = new eclAdmin();
		// Once locked, even the right password is refused, with the lockout message as the status.
		assertFalse(locked.login(LOGIN, PASSWORD, null));
		assertEquals(eclLoginLockout.LOGIN_NOT_ALLOWED_STRING, locked.getStatus().getMessage());
		// Resets the lockout so other tests can log in.
		eclLoginLockout.resetAllLockout();
	}
}
