/*
 * Builds per-checkout payment processors for this Worldpay Express variant and adjusts two
 * inherited steps. At class load it writes empty values into the inherited static credit-card and
 * address templates, so every user of those templates shares the change. newProcessor validates
 * the payment first and then fills a fresh instance. Pre-authorization is zero without capture,
 * and stored-card processing returns a new response.
 */
package net.brinovia.v2.internal.payment.worldpay.miami;

import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.internal.payment.worldpay.WorldpayExpressPaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.user.User;

public class MiamiWorldPayExpressPaymentProcessor extends WorldpayExpressPaymentProcessor {

	static {
		creditCardTemplate.setCardHolder("", "");
		addressTemplate.setStreetLineOne("");
		addressTemplate.setPostalCode("");
		creditCardTemplate.setAddress(addressTemplate);
	}

	@Override
	public PaymentProcessor newProcessor(
		final String checkoutID,
		final ExecutionMode executionMode,
		final CheckoutType checkoutType,
		final User user,
		final Payment payment,
		final SystemSettings systemSettings,
		final ConnectionSettings connectionSettings)
	throws Exception {
		// Validation runs before anything is built, so if it throws, no processor is returned;
		// executionMode and checkoutType are read only here.
		prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		MiamiWorldPayExpressPaymentProcessor processor = new MiamiWorldPayExpressPaymentProcessor();
		processor.setCheckoutID(checkoutID);
		processor.setUser(user);
		processor.setPayment(payment);
		processor.setSystemSettings(systemSettings);
		processor.setConnectionSettings(connectionSettings);
		return processor;
	}

	@Override
	protected double getPreAuthorizationAmount() {
		return getWPPayment().isUseCapture() ? super.getPreAuthorizationAmount() : 0;
	}

	@Override
	protected PaymentResponse processStoredCreditCard(
		final ExecutionMode executionMode,
		final List<PaymentResponse> responses) {
		return new PaymentResponse();
	}

}
