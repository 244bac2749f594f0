/*
 * Sends one express-checkout authorization to a local gateway that declines it. The gateway's
 * address comes from a PayPal payment config written for the test, and that config is removed
 * after all tests. The test checks the name-value fields sent, the empty result, and the failure
 * message taken from the reply.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class eclPayPalTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	@Test
	void aDeclinedAuthorizationGivesNoTransaction() {
		// The reply reports failure with a URL-encoded long message.
		try (Gateway payPal = new Gateway("ACK=Failure&L_LONGMESSAGE0=Instrument%20declined&CORRELATIONID=c1")) {
			Checkouts.paymentConfig(PaymentProcessorType.PAYPAL, "{\"type\":\"PayPalPayment\",\"apiURL\":\"" + payPal.url()
					+ "/nvp\",\"apiSignature\":\"s1\",\"apiVersion\":\"124\",\"companyUserName\":\"u1\","
					+ "\"companyPassword\":\"p1\",\"currencyCode\":\"USD\"}");
			eclPayPal paypal = new eclPayPal();

			// A declined authorization returns an empty transaction ID.
			assertEquals("", paypal.authorizeOrder("EC-1", "P1", 25.50));
			String request = payPal.requests.get(0);
			// The amount is sent with two decimals, 25.50.
			assertTrue(request.contains("METHOD=DoExpressCheckoutPayment") && request.contains("TOKEN=EC-1")
					&& request.contains("PAYERID=P1") && request.contains("AMT=25.50"), request);
			assertFalse(paypal.getStatus().isSuccess());
			// The status carries the long message from the reply, decoded to plain text.
			assertTrue(paypal.getStatus().getMessage().contains("Instrument declined"), paypal.getStatus().getMessage());
		}
	}
}
