/*
 * Pays a cart by card through eclPaySimple against a gateway configured to decline. The payment
 * config points at that gateway and is removed after all tests. The test checks the result, the
 * number of calls made, the error message, and that the cart gets no transaction ID.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.PaySimpleApi;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class eclPaySimpleTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	@Test
	void aDeclinedCardPaymentGivesNoTransaction() {
		try (Gateway api = new Gateway(PaySimpleApi.DECLINING)) {
			Checkouts.paymentConfig(PaymentProcessorType.PAYSIMPLE, PaySimpleApi.config(api));
			eclUser user = new eclUser();
			eclSalesOrder cart = Checkouts.cart(user);
			eclPaySimple paySimple = new eclPaySimple("CC");

			// A declined card gives "0" as the result.
			assertEquals("0", paySimple.doPaymentCC(cart));
			// Three calls reach the gateway even though the card is declined.
			assertEquals(3, api.requests.size());
			assertEquals("PaySimple transaction error, Card declined", paySimple.getTransactionStatus().getMessage());
			assertEquals("", cart.getPaymentTransactionId());
		}
	}
}
