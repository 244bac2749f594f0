/*
 * Handles CenPOS payments without any network call of its own. newProcessor validates the payment
 * and copies the checkout context into a new processor. pay returns a single response whose
 * content depends on the mode. A setup checkout gets the payment's API URL for the shopper's page,
 * and any other checkout gets the payment's transaction ID (the token) echoed back as its
 * transaction. Mock mode and the inherited test-failure hook short-circuit both paths.
 */
package net.brinovia.v2.internal.payment.cenpos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.cenpos.CenPOSPayment;
import net.brinovia.v2.model.payment.cenpos.CenPOSPaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.StringUtil;

/**
 * CenPOS two-step payment. The setup step hands out the CenPOS page (cards or checks) on which
 * the shopper submits the payment method; CenPOS calls back with a token (see
 * CenPOSPayment.CALLBACK_PARSER), which the caller passes in as the payment's transaction ID.
 * The payment step then records that token as the transaction the order is submitted with.
 */
public class CenPOSPaymentProcessor extends PaymentProcessor {

	@Override
	public PaymentProcessorType getProcessorType() {
		return PaymentProcessorType.CENPOS;
	}

	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
		// Validation runs before any state is set, so an invalid payment throws and no processor
		// is returned.
		prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		CenPOSPaymentProcessor processor = new CenPOSPaymentProcessor();
		processor.setCheckoutID(checkoutID);
		processor.setUser(user);
		processor.setPayment(payment);
		processor.setSystemSettings(systemSettings);
		processor.setConnectionSettings(connectionSettings);
		return processor;
	}

	@Override
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment payment) throws Exception {
		super.prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		// Only credit card and ACH modes pass. The cast below assumes the payment is a
		// CenPOSPayment and throws ClassCastException otherwise.
		PaymentMode.Type paymentModeType = payment.getPaymentMode().getType();
		if (PaymentMode.Type.CREDITCARD != paymentModeType && PaymentMode.Type.ACH != paymentModeType) {
			throw new Exception("PaymentMode=" + paymentModeType.name() + " is not valid; valid modes are "
					+ Arrays.asList(PaymentMode.Type.CREDITCARD.name(), PaymentMode.Type.ACH.name()));
		}
		String clause = "must be associated with " + getProcessorType().getLabel() + " payments";
		CenPOSPayment cenPOSPayment = (CenPOSPayment) payment;
		if (StringUtil.isEmpty(cenPOSPayment.getAccountID())) {
			throw new Exception("An accountID " + clause);
		}
		if (StringUtil.isEmpty(cenPOSPayment.getSecretKey())) {
			throw new Exception("A secretKey " + clause);
		}
		if (StringUtil.isEmpty(cenPOSPayment.getCustomerEmail())) {
			throw new Exception("A customer email " + clause);
		}
		// A setup checkout has no token yet, so only the other checkout types require the
		// transaction ID.
		if (CheckoutType.PAYMENT_SETUP != checkoutType && StringUtil.isEmpty(payment.getPaymentTransactionID())) {
			throw new Exception("A paymentTransactionID (CenPOS token) " + clause);
		}
	}

	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		CenPOSPayment payment = (CenPOSPayment) getPayment();
		boolean isSetup = CheckoutType.PAYMENT_SETUP == checkoutType;
		// Setup is reported as account creation, and every other checkout as a payment.
		CenPOSPaymentResponse response = new CenPOSPaymentResponse(isSetup ? ProcessType.ACCOUNT_CREATION : ProcessType.PAYMENT);
		response.setCreditCard(getCreditCard(payment));
		responses.add(response);
		// When the inherited test-failure hook handles the response, it is returned as is, before
		// the mock or live branches run.
		if (handlePaymentTestFailure(response)) {
			return responses;
		}
		if (ExecutionMode.MOCK == executionMode) {
			populateMockResponse(response);
		} else if (isSetup) {
			// The page URL comes from getAPIUrl; success here only means that the URL was handed
			// out.
			response.setCenPOSPaymentMethodSubmitterURL(payment.getAPIUrl());
			response.setSuccess(true);
		} else {
			// The token is passed through unchecked; prevalidatePayment has already required it to
			// be non-empty.
			response.setTransactionID(payment.getPaymentTransactionID());
			response.setSuccess(true);
			response.addMessage("CenPOS " + payment.getPaymentMode().getType().getLabel() + " token accepted");
		}
		return responses;
	}
}
