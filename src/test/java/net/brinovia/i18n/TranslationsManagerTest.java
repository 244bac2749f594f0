/*
 * Stores French custom translations in the shared TranslationsManager and checks how translate
 * resolves them. The tests cover aliases, ${...} variables, fallback to standard text or the given
 * default, locale matching, and refusal of bad or circular references. The setup loads the site
 * and the standard translations once. After each test the French custom set is deleted and the
 * cache cleared, so no test sees another's entries.
 */
package net.brinovia.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

class TranslationsManagerTest {
	private static final TranslationsManager MANAGER = TranslationsManager.getInstance();

	@BeforeAll
	static void site() {
		TestSite.load();
		MANAGER.init();
		MANAGER.loadTranslationsData();
	}

	@AfterEach
	void dropCustomTranslations() {
		MANAGER.deleteTranslations(Arrays.asList("fr"));
		// The cache is cleared after the delete so translations already resolved from the removed
		// entries cannot carry into the next test.
		MANAGER.clearCache();
	}

	private static Map<String, String> pairs(String... keysAndValues) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	void customTranslationsOverrideTheStandardOnesWithAliasesAndFlags() throws Exception {
		assertTrue(MANAGER.getKeys().contains("contact.phrase"));
		MANAGER.setCustomTranslations(pairs("greeting", "Bonjour"), Locale.FRENCH, "");
		// The second call passes greeting again alongside welcome, which refers to greeting by
		// alias.
		MANAGER.setCustomTranslations(pairs("greeting", "Bonjour", "welcome", "[alias:greeting] de ${COMPANY_NAME}"), Locale.FRENCH, "");

		// [alias:greeting] expands to Bonjour and ${COMPANY_NAME} to the site's company name,
		// giving the expected string.
		assertEquals("Bonjour de Brinovia Supply", MANAGER.translate("fr", "welcome", "", null, null));
		// The entries stored for fr also answer Locale.CANADA_FRENCH.
		assertEquals("Bonjour", MANAGER.translate(Locale.CANADA_FRENCH, "greeting", "", null, null));
		assertTrue(MANAGER.translate("fr", "contact.phrase", "", null, null).startsWith("Please contact "));
		// There is no English custom entry, so the default passed as the third argument, Hello,
		// comes back.
		assertEquals("Hello", MANAGER.translate("en", "greeting", "Hello", null, null));
	}

	@Test
	void badAliasesAndVariablesAreRefused() throws Exception {
		assertThrows(Exception.class, () -> MANAGER.setCustomTranslations(pairs("a", "[alias:nowhere]"), Locale.FRENCH, ""));
		assertThrows(Exception.class, () -> MANAGER.setCustomTranslations(pairs("a", "${NO_SUCH_FLAG}"), Locale.FRENCH, ""));
		MANAGER.setCustomTranslations(pairs("a", "x", "b", "y"), Locale.FRENCH, "");
		// Both targets exist, so this pair is accepted when stored; the loop a→b→a only fails when
		// translate follows it.
		MANAGER.setCustomTranslations(pairs("a", "[alias:b]", "b", "[alias:a]"), Locale.FRENCH, "");
		assertThrows(CircularReferenceException.class, () -> MANAGER.translate("fr", "a", "", null, null));
	}
}
