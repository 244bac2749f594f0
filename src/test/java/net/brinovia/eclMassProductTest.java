/*
 * Runs a keyword search in the ERP through eclMassProduct, then narrows and sorts the result in
 * memory as the pages do. Each step works on the products already loaded, so the counts shrink
 * from 5 to 3 before sorting.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.TestSite;

/** A product search in the ERP through eclMassProduct, then narrowed and sorted as the pages do. */
class eclMassProductTest {
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@Test
	void keywordSearchIsNarrowedAndSortedByPrice() {
		eclMassProduct items = new eclMassProduct();
		// The keyword valve finds five products at the ERP.
		items.getMassProductByKeyWords(user, "valve", 0, 20);
		assertTrue(items.getStatus().isSuccess(), items.getStatus().getMessage());
		assertEquals(5, items.getProductCount());
		// Keeps the three products whose description contains Brass.
		items.narrowProductsByDescription("Brass", true);
		assertEquals(3, items.getProductCount());
		// The most expensive, 10043, comes first and 10041 last of the three.
		items.sortProducts("price_descending");
		assertEquals("10043", items.getProduct(0).getPartID().getPartNumber());
		assertEquals("10041", items.getProduct(2).getPartID().getPartNumber());
	}
}
