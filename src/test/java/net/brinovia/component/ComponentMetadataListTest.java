/*
 * Saves a component metadata list, loads it into a new list, and then enables and disables
 * packages on a web template. Enabling SILVER also enables STANDARD, and disabling STANDARD then
 * turns off SILVER too, along with the pages of its components.
 */
package net.brinovia.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclWebPage;
import net.brinovia.eclWebTemplate;
import net.brinovia.testsupport.TestSite;

class ComponentMetadataListTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	/**
	 * Builds a component in the given package with one web page whose ID and name are both pageID.
	 */
	private static ComponentMetadataBean component(String id, ComponentPackage thePackage, String pageID) {
		ComponentMetadataBean component = new ComponentMetadataBean();
		component.setID(id);
		component.setThePackage(thePackage);
		eclWebPage page = new eclWebPage();
		page.setPageID(pageID);
		page.setName(pageID);
		component.upsert(page);
		return component;
	}

	@Test
	void savedPackagesAreLoadedBackAndEnabledWithTheirChildren() {
		ComponentMetadataList saved = new ComponentMetadataList();
		saved.upsert(component("quotes", ComponentPackage.STANDARD, "quickorder"));
		saved.upsert(component("estimates", ComponentPackage.SILVER, "estimates"));
		saved.upsert(component("jobs", ComponentPackage.GOLD, "jobs"));
		saved.save();

		ComponentMetadataList list = new ComponentMetadataList();
		list.load();
		// The load is judged by component IDs only.
		assertEquals(saved.getAll().keySet(), list.getAll().keySet());

		eclWebTemplate silver = new eclWebTemplate();
		assertTrue(list.getEnabledPackages(silver).isEmpty());
		try {
			// With false as the third argument the package is enabled, and STANDARD comes with it,
			// as the next check shows.
			list.ablePackage(silver, ComponentPackage.SILVER, false);
			assertEquals(Arrays.asList(ComponentPackage.STANDARD, ComponentPackage.SILVER), list.getEnabledPackages(silver));
			// With true, STANDARD is disabled, which leaves nothing enabled.
			list.ablePackage(silver, ComponentPackage.STANDARD, true);
		} catch (Exception e) {
			// ablePackage throws checked exceptions the test method does not declare, so they are
			// rethrown as assertion failures.
			throw new AssertionError(e);
		}
		assertTrue(list.getEnabledPackages(silver).isEmpty(), "disabling a child package disables its parents");
		// The estimates page, from the SILVER component, is deactivated along with its package.
		assertFalse(silver.getWebPage("estimates").isActive());
	}
}
