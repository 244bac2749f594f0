/*
 * Runs ELAVON card checkouts through CheckoutController with settings that only authorize. One
 * test points the gateway at a local Gateway that answers with a fixed declined XML result, and
 * checks that a single authorization-only request was sent and no order followed. The other test
 * uses MOCK mode to show that a card expiring in the current month is accepted while one that
 * expired last month is refused with a "has passed" error.
 */
package net.brinovia.v2.internal.payment.elavon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.controller.CheckoutController;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class ElavonPaymentProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	/** Authorization only: no capture follows. */
	static void config(String url) {
		// The settings are written as JSON into the site's payment configuration for ELAVON; the
		// URL is the only part that differs between the two tests.
		Checkouts.paymentConfig(PaymentProcessorType.ELAVON, "{\"type\":\"ElavonPayment\",\"apiURL\":\"" + url
				+ "\",\"merchantID\":\"m1\",\"elavonUserID\":\"u1\",\"pin\":\"p1\",\"accountID\":\"a1\",\"useCapture\":false}");
	}

	@Test
	void aDeclinedAuthorizationEndsTheCheckoutWithoutAnOrder() throws Exception {
		try (Gateway elavon = new Gateway("<txn><ssl_result>1</ssl_result><ssl_result_message>DECLINED</ssl_result_message>"
				+ "<ssl_txn_id>TX-1</ssl_txn_id></txn>")) {
			config(elavon.url());
			eclUser user = new eclUser();
			CheckoutResponse response = new CheckoutController().checkout(Checkouts.request(user, Checkouts.cart(user),
					PaymentProcessorType.ELAVON, PaymentMode.Type.CREDITCARD, ExecutionMode.STANDARD));

			// A single recorded request shows that nothing further was sent to the gateway after
			// the declined authorization.
			assertEquals(1, elavon.requests.size());
			assertTrue(elavon.requests.get(0).contains("ccauthonly"), elavon.requests.get(0));
			assertFalse(response.isSuccess());
			assertNull(response.getFinalOrderResponse());
		}
	}

	@Test
	void aCardIsTakenUntilTheEndOfItsExpirationMonth() throws Exception {
		// No assertion is made on any request to this URL; both checkouts in this test run in MOCK
		// mode.
		config("http://localhost:9/unused");
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		// Month and year are both taken from the date shifted by one month, because minusMonths(1)
		// also rolls the year back in January, giving month 12 of the previous year.
		LocalDate today = LocalDate.now();
		cart.getCreditCard().setExpirationMonth(String.valueOf(today.getMonthValue()));
		cart.getCreditCard().setExpirationYear(String.valueOf(today.getYear()));
		CheckoutResponse response = new CheckoutController().checkout(Checkouts.request(user, cart,
				PaymentProcessorType.ELAVON, PaymentMode.Type.CREDITCARD, ExecutionMode.MOCK));
		assertTrue(response.isSuccess(), response.getErrorResponses());

		cart.getCreditCard().setExpirationMonth(String.valueOf(today.minusMonths(1).getMonthValue()));
		cart.getCreditCard().setExpirationYear(String.valueOf(today.minusMonths(1).getYear()));
		response = new CheckoutController().checkout(Checkouts.request(user, cart,
				PaymentProcessorType.ELAVON, PaymentMode.Type.CREDITCARD, ExecutionMode.MOCK));
		assertTrue(response.getErrorResponses().contains("has passed"), response.getErrorResponses());
	}
}
