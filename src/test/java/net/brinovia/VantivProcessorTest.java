/*
 * Drives the card processor against the test site with its ERP, which declines each request made
 * here; one cart is followed through capture, authorization and a capture of the authorized
 * transaction.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.TestSite;

class VantivProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void cardPaymentsThroughVantivEndDeclined() {
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		VantivProcessor vantiv = new VantivProcessor();

		// Capturing before any authorization also comes back declined.
		assertTrue(vantiv.doCapture(cart).startsWith("Declined: Transaction ID: "));
		String authorization = vantiv.doAuthorize(cart);
		assertTrue(authorization.startsWith("Declined: Transaction ID: "), authorization);
		// The transaction ID is the last space-separated word of the reply, and authorization
		// stores it on the cart for the later capture.
		assertEquals(authorization.substring(authorization.lastIndexOf(' ') + 1), cart.getVantivTxId());
		assertFalse(vantiv.doAuthCapture(cart.getVantivTxId(), "I-1"));
	}
}
