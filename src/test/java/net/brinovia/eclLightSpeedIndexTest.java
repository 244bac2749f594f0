/*
 * Fills the search index from the ERP and searches it over HTTP, with the site loaded for both the
 * ERP and the index. The order matters: clear the indexes, write index files for a part range,
 * post them, then search. Totals from getTotalCount are checked separately from the number of
 * results returned.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** The search index over HTTP: products from the ERP written to index files and posted, then searched. */
class eclLightSpeedIndexTest {
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		TestSite.loadWithLsi();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@Test
	void productsAreIndexedFromTheErpAndFoundBySearch() {
		eclLightSpeedIndex lsi = new eclLightSpeedIndex();
		lsi.setConfiguration("EN");
		assertTrue(lsi.clearAllIndexes().contains("cleared"));
		// Writes index files for parts 10001 through 10075; the reply must start with "30:".
		assertTrue(lsi.createXMLFromEclipse(user, "10001", "10075").startsWith("30:"));
		assertTrue(lsi.indexFiles().endsWith("files indexed"));

		// A GENERAL text search returning up to 10 results: 4 match and 10001 ranks first.
		Vector hits = lsi.loadProducts("text=copper pipe", "copper pipe", "", "", 0, 10, "GENERAL", "", "", "", true);
		assertTrue(lsi.getStatus().isSuccess(), lsi.getStatus().getMessage());
		assertEquals(4, lsi.getTotalCount());
		assertEquals("10001", hits.get(0));
		// The 0 and 2 arguments limit the returned vector to two results, while getTotalCount
		// still counts all five matches.
		Vector valves = lsi.loadProducts("keyword=valve", "valve", "", "", 0, 2, "KEYWORD", "", "", "", true);
		assertEquals(5, lsi.getTotalCount());
		assertEquals(2, valves.size());
		assertEquals("Brass Ball Valve 1/2 in Sweat", lsi.getProdAttrValue((String) valves.get(0), "description"));
	}
}
