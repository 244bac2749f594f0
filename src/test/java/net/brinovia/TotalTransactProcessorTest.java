/*
 * Posts an ACH payment through the TotalTransact processor to a local HTTP gateway that answers
 * with a fixed reply. The reply's fields are read back into the cart: Message is returned, while
 * TransactionID and Confirmation are stored. The form sent to the gateway is then checked field by
 * field. Payment settings written during the test are removed after all tests.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.Gateway;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class TotalTransactProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@AfterAll
	static void noPaymentSettings() throws Exception {
		Checkouts.removePaymentConfigs();
	}

	@Test
	void anAchPaymentIsPostedAndItsReplyKeptOnTheOrder() {
		// The reply is lines of key=value ending in <br>; the processor takes Message as its
		// result and stores TransactionID and Confirmation on the cart.
		try (Gateway totalTransact = new Gateway("Message=Declined<br>\nConfirmation=C-7<br>\nTransactionID=T-7<br>\n")) {
			// The API URL points at the local gateway plus /ach, so the recorded request begins
			// with that path.
			Checkouts.paymentConfig(PaymentProcessorType.TOTAL_TRANSACT, "{\"type\":\"TotalTransactPayment\",\"apiURL\":\""
					+ totalTransact.url() + "/ach\",\"clientID\":\"id1\",\"clientCode\":\"code1\"}");
			eclUser user = new eclUser();
			eclSalesOrder cart = Checkouts.cart(user);
			cart.setAchInfo(new ACHInfo());
			cart.getAchInfo().setRoutingNumber("102000021");
			cart.getAchInfo().setAccountNumber("55501234");
			cart.getAchInfo().setFirstName("Ann");
			cart.getAchInfo().setLastName("Lee");

			assertEquals("Declined", new TotalTransactProcessor().postAchPayment(cart));
			assertEquals("T-7", cart.getTotalTransactTxId());
			assertEquals("C-7", cart.getTotalTransactConfirmationId());
			String form = totalTransact.requests.get(0);
			// The first and last name are sent as one company name joined by a plus sign, and the
			// amount is the cart total with two decimals.
			assertTrue(form.startsWith("/ach ") && form.contains("clientId=id1") && form.contains("routingAba=102000021")
					&& form.contains("acctNum=100") && form.contains("companyName=Ann+Lee") && form.contains("amountOwed=" + String.format("%.2f", cart.getTotal())), form);
		}
	}
}
