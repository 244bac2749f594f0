/*
 * Runs an ACH checkout whose payment goes to a local Gateway returning an approved answer, then
 * checks that the order still reaches the ERP and that the posted form held the cart's bank
 * details.
 */
package net.brinovia.v2.internal.payment.totaltransact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.ACHInfo;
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

class TotalTransactPaymentProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	@Test
	void anAchCheckoutPostsThePaymentThenSubmitsTheOrder() throws Exception {
		// a paid answer, given here by the test
		try (Gateway totalTransact = new Gateway("Message=Approved<br>\nConfirmation=C-8<br>\nTransactionID=T-8<br>\n")) {
			// The ACH settings point apiURL at the gateway's /ach path; clientID and clientCode
			// are fixed test values.
			Checkouts.paymentConfig(PaymentProcessorType.TOTAL_TRANSACT, "{\"type\":\"TotalTransactPayment\",\"apiURL\":\""
					+ totalTransact.url() + "/ach\",\"clientID\":\"id1\",\"clientCode\":\"code1\"}");
			eclUser user = new eclUser();
			eclSalesOrder cart = Checkouts.cart(user);
			// An ACHInfo is attached to the cart and filled before the checkout; these are the
			// fields the posted form is checked for below.
			cart.setAchInfo(new ACHInfo());
			cart.getAchInfo().setRoutingNumber("102000021");
			cart.getAchInfo().setAccountNumber("55501234");
			cart.getAchInfo().setBusinessName("Summit Mechanical Inc");
			CheckoutResponse response = new CheckoutController().checkout(Checkouts.request(user, cart,
					PaymentProcessorType.TOTAL_TRANSACT, PaymentMode.Type.ACH, ExecutionMode.STANDARD));

			assertTrue(response.isSuccess(), response.getErrorResponses());
			// The answer is made of key=value lines ending in <br>; its TransactionID line gives
			// T-8 as the final payment's transaction ID.
			assertEquals("T-8", response.getFinalPaymentResponse().getTransactionID());
			assertFalse(response.getFinalOrderResponse().getOrderID().isEmpty());
			String form = totalTransact.requests.get(0);
			// The form is URL-encoded, so spaces in the business name appear as +; acctNum=100 is
			// not set by this test.
			assertTrue(form.contains("bankAcctNum=55501234") && form.contains("acctNum=100")
					&& form.contains("companyName=Summit+Mechanical+Inc"), form);
		}
	}
}
