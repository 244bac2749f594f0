/*
 * Runs one order through the checkout stages in their required order: preprocess copies the cart
 * into the request, the controller places the order with a no-op bill-to-account payment, and
 * postprocess receives the new order ID and empties the cart. The same cart object is passed to
 * each step, so what one step changes is what the next sees.
 */
package net.brinovia.api.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclFreight;
import net.brinovia.eclOpenOrder;
import net.brinovia.eclRemoteSales;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.testsupport.Checkouts;
import net.brinovia.testsupport.TestSite;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.controller.CheckoutController;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

class CheckoutPostProcessorTest {
	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
	}

	@Test
	void theCheckoutPageRunPreparesTheOrderThenEmptiesTheCart() throws Exception {
		eclUser user = new eclUser();
		eclSalesOrder cart = Checkouts.cart(user);
		CheckoutRequest request = Checkouts.request(user, cart, PaymentProcessorType.NOOP,
				PaymentMode.Type.BILL_TO_ACCOUNT, ExecutionMode.STANDARD);
		// Handling is set so the totals checked below include a charge beyond the lines.
		cart.setHandling(7.5);

		CheckoutPreProcessor.preprocess(request, cart, user, new eclRemoteSales());
		// The order total and the payment amount both equal the cart total, handling included,
		// within a tenth of a cent.
		assertEquals(cart.getTotal(), request.getOrder().getTotal(), 0.001);
		assertEquals(cart.getTotal(), request.getPayment().getPaymentAmount(), 0.001);
		// Preprocessing appends the user's e-mail to the shipping instructions behind an "**EMAIL:
		// " marker.
		assertTrue(request.getOrder().getShippingInfo().getInstructions().endsWith("**EMAIL: dana.price@summitmech.example"),
				request.getOrder().getShippingInfo().getInstructions());

		CheckoutResponse response = new CheckoutController().checkout(request);
		// The error responses are shown if the checkout fails.
		assertTrue(response.isSuccess(), response.getErrorResponses());
		String orderID = response.getFinalOrderResponse().getOrderID();
		// The ship-to ID is read before postprocess so the test can show that emptying the cart
		// keeps it.
		String shipTo = cart.getShipToEntity().getEntityID();
		CheckoutPostProcessor.postprocess(cart, user, new eclFreight(), new eclOpenOrder(), new eclOpenOrder(), null,
				orderID, null, true);
		assertEquals(0, cart.getLineItemCount());
		assertEquals(shipTo, cart.getShipToEntity().getEntityID());
	}
}
