/*
 * Supplies a per-client PayPal processor subclass. newProcessor creates an instance of this class
 * and lets the inherited init fill in the checkout, user, payment and settings, so all PayPal
 * behavior stays in PayPalPaymentProcessor.
 */
package net.brinovia.v2.internal.payment.paypal.victor;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.internal.payment.paypal.PayPalPaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.user.User;

/**
 * PayPal processor registered for the client API key "victor" (PaymentProcessorFactory).
 */
public class VictorPayPalPaymentProcessor extends PayPalPaymentProcessor {

	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings,
			ConnectionSettings connectionSettings) throws Exception {
		// Creating this class rather than the parent keeps the per-client type on the returned
		// processor.
		VictorPayPalPaymentProcessor processor = new VictorPayPalPaymentProcessor();
		init(checkoutID, processor, executionMode, checkoutType, user, payment, systemSettings, connectionSettings);
		return processor;
	}
}
