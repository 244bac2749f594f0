/*
 * Writes sitemap entries from an ERP keyword search for a logged-in user. The first product is
 * marked deleted before writing, and the check is that it is left out while the rest keep their
 * order.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import net.brinovia.testsupport.TestSite;

/** A sitemap written by a ProductWriter from an ERP product search. */
class ProductWriterTest {
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	@Test
	void theSiteMapListsTheSearchedProductsButNotADeletedOne() throws Exception {
		eclMassProduct items = new eclMassProduct();
		items.getMassProductByKeyWords(user, "valve", 0, 20);
		// Marking the stock status "Delete" is what makes the writer skip this product.
		items.getProduct(0).setStockStatus("Delete");
		Document map = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		map.appendChild(map.createElement("urlset"));
		ProductWriterECLSiteMapBRS writer = new ProductWriterECLSiteMapBRS("sitemap.xml", "xml", map);
		writer.setUser(user);
		writer.writeMassProduct(items);

		assertEquals(items.getProductCount() - 1, map.getElementsByTagName("url").getLength());
		String firstLoc = map.getElementsByTagName("loc").item(0).getTextContent();
		// The first loc belongs to product 1, since product 0 was skipped.
		assertTrue(firstLoc.contains(items.getProduct(1).getPartID().getPartNumber()), firstLoc);
	}
}
