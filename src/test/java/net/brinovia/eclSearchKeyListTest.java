/*
 * Tests that department menu names read from DEPT-DD.xml become search keys. The keys must survive
 * a save and a reload into a fresh list, and they feed the dept group of the auto-suggest results.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** Search keywords gathered from the department menu, saved and loaded back. */
class eclSearchKeyListTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void menuNamesBecomeSearchKeysThatAreSavedAndLoaded() {
		eclDrillDown menu = new eclDrillDown();
		menu.readDrillDownFile("DEPT-DD.xml");
		eclSearchKeyList keys = new eclSearchKeyList();
		keys.fileLoad();
		keys.setIncludeDeptDrillMenu(true);
		eclUser visitor = new eclUser();
		keys.loadSearchKeysFromDrills(menu.getDrillItem(visitor, ""), visitor);
		assertTrue(keys.isSearchKey("Gate Valves"));
		assertTrue(keys.fileSave());

		// A new list reads the file back, so both the key and the include-menu flag must have been
		// written by fileSave.
		eclSearchKeyList loaded = new eclSearchKeyList();
		assertTrue(loaded.fileLoad());
		assertTrue(loaded.isSearchKey("Copper Pipe"));
		assertTrue(loaded.isIncludeDeptDrillMenu());
	}

	@Test
	@SuppressWarnings("unchecked")
	void autoSuggestHighlightsADepartmentTheSameWayOnEveryCall() {
		eclDrillDown menu = new eclDrillDown();
		menu.readDrillDownFile("DEPT-DD.xml");
		eclSearchKeyList keys = new eclSearchKeyList();
		keys.setIncludeDeptDrillMenu(true);
		eclUser visitor = new eclUser();
		keys.loadSearchKeysAutoSuggest("", menu.getDrillItem(visitor, ""), null, visitor);
		eclLightSpeedIndex lsi = new eclLightSpeedIndex();
		lsi.setConfiguration("EN");
		// Runs the same query twice to show that highlighting on one call does not change the
		// stored term. Both calls must wrap only the matched word in a span.
		for (int call = 0; call < 2; call++) {
			List<SuggestedTerm> dept = (List<SuggestedTerm>) keys.getAutoSuggest("gate", 10, lsi).get("dept");
			assertEquals("<span>Gate</span> Valves", dept.get(0).term);
		}
	}
}
