/*
 * Checks that V2OrderTaxApplier sets the cart's tax and cached tax from the local ERP server,
 * which this class expects to tax at 8% of the subtotal. applyTax must return true only when it
 * estimates again.
 */
package net.brinovia.v2.tax.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.TestSite;

class V2OrderTaxApplierTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	/** The ERP stand-in taxes at 8%. */
	static double erpTax(eclSalesOrder cart) {
		// Worked example: a subtotal of 123.45 times 8 is 987.6, which rounds to 988, and 988 /
		// 100.0 gives 9.88.
		return Math.round(cart.getSubTotal() * 8) / 100.0;
	}

	@Test
	void theErpPreviewGivesTheOrderItsTax() {
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);

		assertTrue(new V2OrderTaxApplier().applyTax(cart, user));
		assertEquals(erpTax(cart), cart.getTax(), 0.001);
		assertEquals(cart.getTax(), cart.getCachedTax(), 0.001);
	}

	@Test
	void theTaxIsEstimatedAgainOnlyWhenTheCartChanged() {
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		V2OrderTaxApplier applier = new V2OrderTaxApplier();
		assertTrue(applier.applyTax(cart, user));
		// A second call on an unchanged cart returns false; adding five of part 10011 changes the
		// cart, so the next call estimates again and the tax follows the new subtotal.
		assertFalse(applier.applyTax(cart, user));

		eclProduct product = new eclProduct(user, null);
		product.getProductByPartNo(user, "10011");
		cart.addLineItem(5, product);
		assertTrue(applier.applyTax(cart, user));
		assertEquals(erpTax(cart), cart.getTax(), 0.001);
	}
}
