/*
 * Runs checkouts through CheckoutController against the loaded site and the local ERP server, both
 * as request objects and as JSON strings. Payment settings written through Checkouts are removed
 * after the class. The cases cover billing to account, a JSON round trip for two payment modes,
 * reversal of a taken payment when the order then fails, a mock Worldpay Litle card checkout, and
 * input that is not valid JSON.
 */
package net.brinovia.v2.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.api.v2.CheckoutErrorHandler;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.util.JSONModelTransformer;

class CheckoutControllerTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	@Test
	void checkoutOnAccountSubmitsTheOrderToTheErp() throws Exception {
		eclUser user = new eclUser();
		CheckoutRequest request = Checkouts.request(user, Checkouts.cart(user), PaymentProcessorType.NOOP,
				PaymentMode.Type.BILL_TO_ACCOUNT, ExecutionMode.STANDARD);
		CheckoutResponse response = new CheckoutController().checkout(request);
		assertTrue(response.isSuccess(), response.getErrorResponses());
		assertFalse(response.getFinalOrderResponse().getOrderID().isEmpty());
	}

	@Test
	void aCheckoutSentAsJsonAnswersWithTheOrderAsJson() throws Exception {
		// Both modes use the NOOP processor; each must still yield an order ID when the request is
		// sent and answered as JSON.
		for (PaymentMode.Type mode : new PaymentMode.Type[] {PaymentMode.Type.BILL_TO_ACCOUNT, PaymentMode.Type.NOOP}) {
			eclUser user = new eclUser();
			CheckoutRequest request = Checkouts.request(user, Checkouts.cart(user), PaymentProcessorType.NOOP, mode,
					ExecutionMode.STANDARD);
			String json = new CheckoutController().checkout(JSONModelTransformer.instance().fromCheckoutRequest(request));
			CheckoutResponse response = JSONModelTransformer.instance().toCheckoutResponse(json);
			assertTrue(response.isSuccess(), json);
			assertFalse(response.getFinalOrderResponse().getOrderID().isEmpty(), json);
		}
	}

	@Test
	void aPaymentTakenIsReversedWhenTheOrderFails() throws Exception {
		// The WORLDPAY_EXPRESS settings are written before the checkout; the @AfterAll method
		// removes them again once the class is done.
		Checkouts.paymentConfig(PaymentProcessorType.WORLDPAY_EXPRESS,
				"{\"type\":\"WorldpayExpressPayment\",\"accountID\":\"a1\",\"accountToken\":\"t1\",\"acceptorId\":\"c1\"}");
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		CheckoutRequest request = Checkouts.request(user, cart, PaymentProcessorType.WORLDPAY_EXPRESS,
				PaymentMode.Type.CREDITCARD, ExecutionMode.MOCK);
		CheckoutResponse paid = new CheckoutController().checkout(request);
		assertTrue(paid.isSuccess(), paid.getErrorResponses());
		// After a successful paid checkout, no PAYMENT_REVERSAL response is present.
		assertNull(paid.getResponse(ProcessType.PAYMENT_REVERSAL));

		// The same request is sent again with the order test failure flag set, so the payment step
		// succeeds but the order step fails, and that combination must produce a PAYMENT_REVERSAL
		// response.
		request.getSystemSettings().setOrderTestFailureMode(true);
		CheckoutResponse failed = new CheckoutController().checkout(request);
		assertFalse(failed.isSuccess());
		assertTrue(failed.getResponse(ProcessType.PAYMENT).isSuccess());
		assertNotNull(failed.getResponse(ProcessType.PAYMENT_REVERSAL));
		// The error handler builds the text shown to the buyer from the request, the failed
		// response, the user and the cart; the assertion pins its wording for a reversed payment.
		String shown = CheckoutErrorHandler.handleErrors(request, failed, user, cart, null, "s1");
		assertTrue(shown.contains("payment succeeded; order failed after successful payment; payment was reversed"), shown);
	}

	@Test
	void aWorldpayLitleCheckoutSentAsJsonAnswersWithItsCardResponse() throws Exception {
		eclUser user = new eclUser();
		CheckoutRequest request = Checkouts.request(user, Checkouts.cart(user), PaymentProcessorType.WORLDPAY_LITLE,
				PaymentMode.Type.CREDITCARD, ExecutionMode.MOCK, "SETUP-1");
		String json = new CheckoutController().checkout(JSONModelTransformer.instance().fromCheckoutRequest(request));
		CheckoutResponse response = JSONModelTransformer.instance().toCheckoutResponse(json);
		assertTrue(response.isSuccess(), json);
		assertEquals("mockElementSetup", response.getFinalPaymentResponse().getTransactionID());
	}

	@Test
	void aRequestThatIsNotJsonIsAnsweredWithAReadableError() throws Exception {
		// A truncated JSON object still gets a JSON answer, which parses into an unsuccessful
		// response whose errors begin with the deserialization message.
		String json = new CheckoutController().checkout("{\"checkoutType\":");
		CheckoutResponse response = JSONModelTransformer.instance().toCheckoutResponse(json);
		assertFalse(response.isSuccess());
		assertTrue(response.getErrorResponses().startsWith("Failed to deserialize request JSON"), json);
	}
}
