/*
 * Drives PayPal express checkout through CheckoutController against a local Gateway that answers
 * in name-value form. The first test builds a PAYMENT_SETUP request with APITransformer and checks
 * three things: SetExpressCheckout was sent, the buyer redirect URL is formed from payPalURL and
 * the returned token, and the callback parser reads the token back. The second test sends a JSON
 * checkout carrying a token, where the details call succeeds and the payment call is declined, and
 * checks the error text and that no order was made.
 */
package net.brinovia.v2.internal.payment.paypal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclUser;
import net.brinovia.api.v2.APITransformer;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.controller.CheckoutController;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.paypal.PayPalPayment;
import net.brinovia.v2.model.util.JSONModelTransformer;

class PayPalPaymentProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	static void config(Gateway payPal) {
		// apiURL is the local gateway's /nvp path; payPalURL is the base of the redirect URL
		// checked in the first test.
		Checkouts.paymentConfig(PaymentProcessorType.PAYPAL, "{\"type\":\"PayPalPayment\",\"apiURL\":\"" + payPal.url()
				+ "/nvp\",\"payPalURL\":\"http://localhost:9/paypal\",\"apiSignature\":\"s1\",\"apiVersion\":\"124\","
				+ "\"companyUserName\":\"u1\",\"companyPassword\":\"p1\",\"currencyCode\":\"USD\"}");
	}

	@Test
	void aPaymentSetupSendsTheBuyerToPayPalWithTheToken() throws Exception {
		// The gateway returns TOKEN=EC%2D1, which percent-decodes to "EC-1", the token expected
		// both in the redirect URL and from the callback parser.
		try (Gateway payPal = new Gateway("TOKEN=EC%2D1&ACK=Success")) {
			config(payPal);
			eclUser user = new eclUser();
			CheckoutRequest request = new APITransformer(user, Checkouts.cart(user), PaymentProcessorType.PAYPAL)
					.toCheckoutRequest(CheckoutType.PAYMENT_SETUP, ExecutionMode.STANDARD, ERPType.ECLIPSE,
							OrderType.ORDER, PaymentMode.Type.DIRECT, false);
			PayPalPayment payment = (PayPalPayment) request.getPayment();
			payment.setPaymentSetupCallbackURL("http://localhost:8080/checkout.jsp?step=paypal");
			CheckoutResponse response = new CheckoutController().checkout(request);

			assertTrue(response.isSuccess(), response.getErrorResponses());
			assertTrue(payPal.requests.get(0).contains("METHOD=SetExpressCheckout"), payPal.requests.get(0));
			assertEquals("http://localhost:9/paypal/cgi-bin/webscr?cmd=_express-checkout&token=EC-1",
					payment.getPaymentSetupURL(ExecutionMode.STANDARD, response.getFinalPaymentResponse()));
			// The callback parameters are given as a map from name to a String array, the shape
			// servlet request parameters take; the parser must pick out the token value.
			assertEquals("EC-1", payment.callbackParser().parseTransactionID(Map.of("token", new String[] {"EC-1"})));
		}
	}

	@Test
	void aDeclinedExpressCheckoutPaymentEndsTheCheckoutWithoutAnOrder() throws Exception {
		// The gateway chooses its answer by request content: the details call gets success with a
		// payer ID and address, and any other call gets a failure with a long message.
		try (Gateway payPal = new Gateway(request -> request.contains("METHOD=GetExpressCheckoutDetails")
				? "ACK=Success&PAYERID=P1&STREET=410+Blake+St&CITY=Denver&STATE=CO&ZIP=80205"
				: "ACK=Failure&L_LONGMESSAGE0=Instrument+declined")) {
			config(payPal);
			eclUser user = new eclUser();
			// as JSON, the way the checkout takes it and answers
			String json = new CheckoutController().checkout(JSONModelTransformer.instance().fromCheckoutRequest(
					Checkouts.request(user, Checkouts.cart(user), PaymentProcessorType.PAYPAL, PaymentMode.Type.DIRECT,
							ExecutionMode.STANDARD, "EC-TOKEN1")));
			CheckoutResponse response = JSONModelTransformer.instance().toCheckoutResponse(json);

			// The two requests come in order: first the details lookup, then
			// DoExpressCheckoutPayment carrying the payer ID taken from the first answer.
			assertEquals(2, payPal.requests.size());
			assertTrue(payPal.requests.get(1).contains("METHOD=DoExpressCheckoutPayment"), payPal.requests.get(1));
			assertTrue(payPal.requests.get(1).contains("PAYERID=P1"), payPal.requests.get(1));
			assertFalse(response.isSuccess());
			String error = response.getErrorResponses();
			// The error text is tab-separated, starting with a fixed prefix, the checkout type and
			// the ERP type, and ending with the gateway's L_LONGMESSAGE0 with its + signs turned
			// into spaces.
			assertTrue(error.startsWith("Error processing PayPal Direct payment\tcheckouttype=PAYMENT_AND_ORDER\terptype="), error);
			assertTrue(error.endsWith("Instrument declined"), error);
			assertNull(response.getFinalOrderResponse());
		}
	}
}
