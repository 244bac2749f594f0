/*
 * Runs a PaySimple card checkout against a local Gateway driven by PaySimpleApi.DECLINING, which
 * creates a customer with ID 11 and an account with ID 12 and then declines the payment. The test
 * expects three calls in order, customer, credit card account and payment, with each returned ID
 * carried into the next call. The checkout must fail with the decline message and no order.
 */
package net.brinovia.v2.internal.payment.paysimple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclUser;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.PaySimpleApi;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.controller.CheckoutController;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class PaySimplePaymentProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	@Test
	void aDeclinedCardPaymentEndsTheCheckoutWithoutAnOrder() throws Exception {
		try (Gateway paySimple = new Gateway(PaySimpleApi.DECLINING)) {
			Checkouts.paymentConfig(PaymentProcessorType.PAYSIMPLE, PaySimpleApi.config(paySimple));
			eclUser user = new eclUser();
			CheckoutResponse response = new CheckoutController().checkout(Checkouts.request(user, Checkouts.cart(user),
					PaymentProcessorType.PAYSIMPLE, PaymentMode.Type.CREDITCARD, ExecutionMode.STANDARD));

			// Each recorded request starts with its path and a space, which DECLINING also matches
			// on; request 1 must carry customer ID 11 and the card's 12/2030 expiry, and request 2
			// account ID 12.
			assertEquals(3, paySimple.requests.size());
			String card = paySimple.requests.get(1);
			assertTrue(card.startsWith("/v4/account/creditcard ") && card.contains("\"CustomerId\":11")
					&& card.contains("\"ExpirationDate\":\"12/2030\""), card);
			assertTrue(paySimple.requests.get(2).contains("\"AccountId\":12"), paySimple.requests.get(2));
			assertFalse(response.isSuccess());
			assertTrue(response.getErrorResponses().contains("Card declined"), response.getErrorResponses());
			assertNull(response.getFinalOrderResponse());
		}
	}
}
