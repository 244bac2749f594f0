package net.brinovia.v2.model.payment;

import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.util.StringUtil;

/**
 * A payment taken in two steps: the card or account is first set up on the processor's hosted
 * page, which returns to the setup callback URL; the payment is then made with what the callback
 * brought back.
 */
public abstract class TwoStepPayment extends Payment {
	private String paymentSetupCallbackURL = "";

	@Override
	public void init() {
		super.init();
		setPaymentSetupCallbackURL("");
	}

	/**
	 * URL of the hosted setup page for the given setup response.
	 */
	public abstract String getPaymentSetupURL(ExecutionMode executionMode, PaymentResponse paymentResponse) throws Exception;

	/**
	 * Reads the setup page's callback; by default the parser registered for the processor type.
	 */
	public PaymentSetupCallbackParser callbackParser() {
		return getPaymentProcessorType().getPaymentSetupCallbackParser();
	}

	/**
	 * Whether the setup step is still needed; true unless a subclass knows better (e.g. a stored
	 * card).
	 */
	public boolean requiresPaymentSetup() throws Exception {
		return true;
	}

	public String getPaymentSetupCallbackURL() {
		return paymentSetupCallbackURL;
	}

	public void setPaymentSetupCallbackURL(String paymentSetupCallbackURL) {
		this.paymentSetupCallbackURL = StringUtil.parse(paymentSetupCallbackURL);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		return StringUtil.nullEquals(paymentSetupCallbackURL, ((TwoStepPayment) obj).paymentSetupCallbackURL);
	}
}
