/*
 * Stores a visitor's cookie preferences under an ID and proves they come back from the list file
 * rather than from memory, then removes the entry and saves again so the file is left as it was.
 */
package net.brinovia.compliance;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

class CookieComplianceListTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void preferencesSavedAreLoadedBackById() {
		CookieComplianceList.setCookiePreferences("w8-visitor", new CookieComplianceBean());
		assertTrue(CookieComplianceList.listFileSave());
		// Removing the entry from memory before reloading means only the saved file can supply it.
		CookieComplianceList.remove("w8-visitor");

		CookieComplianceList.init();
		CookieComplianceList.listFileLoad();
		assertTrue(CookieComplianceList.getStatus().isSuccess(), CookieComplianceList.getStatus().getMessage());
		assertNotNull(CookieComplianceList.getCookiePreferences("w8-visitor"));
		// An ID never saved gives null, not an empty preferences object.
		assertNull(CookieComplianceList.getCookiePreferences("w8-stranger"));
		CookieComplianceList.remove("w8-visitor");
		CookieComplianceList.listFileSave();
	}
}
