package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertTrue;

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

		eclSearchKeyList loaded = new eclSearchKeyList();
		assertTrue(loaded.fileLoad());
		assertTrue(loaded.isSearchKey("Copper Pipe"));
		assertTrue(loaded.isIncludeDeptDrillMenu());
	}
}
