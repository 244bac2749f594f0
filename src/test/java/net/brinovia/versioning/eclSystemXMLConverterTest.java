/*
 * Runs eclSystem.loadConfig on a temporary site whose WEB-INF/eclSystem.ini is in the old format,
 * then checks the upgrade. The anonymous password still reads back, but the file holds it only as
 * EncryptedAnonPass and is rewritten as version 3.0. AllowAnonymous reaches AccountAccessConfig,
 * both login flags vanish from the ini, and AccountAccessConfigBean.json is written. The access
 * settings are shared static state, so the test resets them first and restores the shared test
 * site afterwards.
 */
package net.brinovia.versioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSystem;
import net.brinovia.account.AccountAccessConfig;
import net.brinovia.testsupport.TestSite;

class eclSystemXMLConverterTest {
	@AfterAll
	static void backToTheSite() {
		// init runs both before and after TestSite.load, so the temporary site's access settings
		// are not left in place for later tests.
		AccountAccessConfig.init();
		TestSite.load();
		AccountAccessConfig.init();
	}

	@Test
	void oldSystemConfigIsUpgradedOnLoad() throws Exception {
		Path site = Files.createTempDirectory("old-site");
		Path ini = site.resolve("WEB-INF/eclSystem.ini");
		Files.createDirectories(ini.getParent());
		Files.write(ini, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SP-XML><SystemConfig>"
				+ "<CompanyName>Old Co</CompanyName><AnonUser>guest</AnonUser><AnonPass>guest</AnonPass>"
				+ "<AllowAnonymous>No</AllowAnonymous><LoginCaseSensitive>Yes</LoginCaseSensitive>"
				+ "</SystemConfig></SP-XML>").getBytes(StandardCharsets.UTF_8));
		// Reset so that allowAnonymousLogin reflects only what loadConfig took from this file.
		AccountAccessConfig.init();

		eclSystem.loadConfig(site.toString());

		assertEquals("guest", eclSystem.getAnonPass(null));
		assertFalse(AccountAccessConfig.allowAnonymousLogin());
		String saved = new String(Files.readAllBytes(ini), StandardCharsets.UTF_8);
		assertTrue(saved.contains("version=\"3.0\""), saved);
		assertTrue(saved.contains("<EncryptedAnonPass>"), saved);
		assertFalse(saved.contains("<AnonPass>guest"), saved);
		assertFalse(saved.contains("AllowAnonymous"), saved);
		assertFalse(saved.contains("LoginCaseSensitive"), saved);
		assertTrue(Files.exists(site.resolve("WEB-INF/AccountAccessConfigBean.json")));
	}
}
