/*
 * Checks the account access settings: the shipped settings file, the character rules of each
 * password policy, when a stored password must change, and generated passwords. Each test starts
 * from a fresh load and puts the shipped settings back afterwards, because several tests change
 * the policy, lengths or expiry in memory through static setters that later tests would otherwise
 * see.
 */
package net.brinovia.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** The password policy, password expiry and forced changes of the account access settings. */
class AccountAccessConfigTest {
	/**
	 * One day in milliseconds, 86,400,000, used to build past change times.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeEach
	void load() {
		// The site must be loaded before configFileLoad reads its settings file; init runs first
		// so no value from an earlier test survives.
		TestSite.load();
		AccountAccessConfig.init();
		AccountAccessConfig.configFileLoad();
	}

	@AfterEach
	void reload() {
		// the setters below change the settings in memory only; read the shipped ones back
		AccountAccessConfig.init();
		AccountAccessConfig.configFileLoad();
	}

	@Test
	void theShippedSettingsLoad() {
		// The status message is passed so a failed load reports why.
		assertTrue(AccountAccessConfig.getStatus().isSuccess(), AccountAccessConfig.getStatus().getMessage());
		assertEquals(PasswordCharacterPolicy.Off, AccountAccessConfig.getPasswordCharacterPolicy());
		assertEquals(8, AccountAccessConfig.getUserPasswordMinLength());
		assertEquals(14, AccountAccessConfig.getUserPasswordMaxLength());
		assertTrue(AccountAccessConfig.allowAnonymousLogin());
	}

	@Test
	void eachPolicyDemandsItsCharacterClasses() {
		// Strong needs upper and lower case, a digit and a symbol; "Abcdefg1" fails only for want
		// of a symbol.
		assertTrue(PasswordCharacterPolicy.Strong.validate("Abcdef1!", 8, 14));
		assertFalse(PasswordCharacterPolicy.Strong.validate("Abcdefg1", 8, 14));
		// Medium accepts that same string but rejects "abcdefg1", which lacks an upper-case
		// letter.
		assertTrue(PasswordCharacterPolicy.Medium.validate("Abcdefg1", 8, 14));
		assertFalse(PasswordCharacterPolicy.Medium.validate("abcdefg1", 8, 14));
		assertFalse(PasswordCharacterPolicy.OnlyAlphanumeric.validate("abc-defg1", 8, 14));
		// Even Off enforces the length range: 5 characters is under 8, and 22 is over 14.
		assertFalse(PasswordCharacterPolicy.Off.validate("short", 8, 14));
		assertFalse(PasswordCharacterPolicy.Off.validate("much-too-long-password", 8, 14));
		// With null limits the length is not checked at all.
		assertTrue(PasswordCharacterPolicy.Off.validate("short", null, null));
		// Names match after trimming and regardless of case, but must be a whole policy name, so
		// "Alphanumeric" finds nothing.
		assertEquals(PasswordCharacterPolicy.Strong, PasswordCharacterPolicy.getPolicy(" strong "));
		assertNull(PasswordCharacterPolicy.getPolicy("Alphanumeric"));
	}

	@Test
	void aPasswordMustChangeWhenItBreaksThePolicyIsForcedOrHasExpired() {
		PasswordChangeTracker tracker = new PasswordChangeTracker();
		// An empty stored password needs no change under the shipped policy.
		assertFalse(AccountAccessConfig.passwordChangeRequired("", tracker));
		assertFalse(AccountAccessConfig.passwordChangeRequired("Secret12", tracker));
		AccountAccessConfig.setPasswordCharacterPolicy(PasswordCharacterPolicy.Strong);
		// Once Strong is in force, the symbol-less password breaks it, so a change is required.
		assertTrue(AccountAccessConfig.passwordChangeRequired("Secret12", tracker));
		assertFalse(AccountAccessConfig.passwordChangeRequired("Secret1!", tracker));

		tracker.setLastPasswordChangeEpochTime(System.currentTimeMillis() - 400 * DAY);
		// With the shipped settings a password 400 days old still passes; expiry only applies once
		// a duration is set.
		assertFalse(AccountAccessConfig.passwordChangeRequired("Secret1!", tracker));
		AccountAccessConfig.setUserPasswordDurationDays(30);
		assertTrue(AccountAccessConfig.passwordChangeRequired("Secret1!", tracker));
		// Thirty and a half days old is still accepted under a 30-day duration, while 400 days was
		// not.
		tracker.setLastPasswordChangeEpochTime(System.currentTimeMillis() - 30 * DAY - DAY / 2);
		assertFalse(AccountAccessConfig.passwordChangeRequired("Secret1!", tracker));

		tracker.setLastPasswordChangeTimeToNow();
		tracker.setForcePasswordChange(true);
		// A fresh change time alone would pass; the force flag requires a change regardless of age
		// and policy.
		assertTrue(AccountAccessConfig.passwordChangeRequired("Secret1!", tracker));
	}

	@Test
	void generatedPasswordsMeetTheStrictestPolicy() {
		AccountAccessConfig.setPasswordCharacterPolicy(PasswordCharacterPolicy.Strong);
		AccountAccessConfig.setUserPasswordMinLength(10);
		AccountAccessConfig.setUserPasswordMaxLength(12);
		// Generation is random, so twenty draws are checked against Strong with the 10 to 12
		// length range.
		for (int i = 0; i < 20; i++) {
			String password = AccountAccessConfig.generateValidPassword();
			assertTrue(PasswordCharacterPolicy.Strong.validate(password, 10, 12), password);
		}
	}
}
