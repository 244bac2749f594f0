package net.brinovia.v2.internal.payment;

import java.util.List;
import java.util.Objects;

import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Defines a PaymentProcessor; implementations are registered in the
 * PaymentProcessorFactory
 *
 */
public abstract class PaymentProcessor {

	private static final Logger log = LogManager.getLogger(PaymentProcessor.class);

	// wire in
	private String checkoutID = "";
	/**
	 * User and both settings start as empty instances, so their getters return non-null until a
	 * setter replaces them; payment has no default and stays null until set.
	 */
	private User user = new User();
	private Payment payment;
	private SystemSettings _systemSettings = new SystemSettings();
	private ConnectionSettings _connectionSettings = new ConnectionSettings();

	/**
	 * Returns the associated PaymentProcessorType
	 */
	public abstract PaymentProcessorType getProcessorType();

	/**
	 * Default has no reversal and returns null; callers must expect null from processors that
	 * don't override it.
	 */
	public PaymentResponse revert(ExecutionMode executionMode, CheckoutResponse checkoutResponse) throws Exception {
		return null;
	}

	/**
	 * Return a ready-to-execute copy of this impl
	 */
	public abstract PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode,
			CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings,
			ConnectionSettings connectionSettings) throws Exception;

	/**
	 * Returns the results of a pay operation as a List
	 */
	public abstract List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception;

	//
	// protected helper methods
	//

	/**
	 * Extracts the CreditCard from the Payment, else returns an empty shell
	 */
	protected CreditCard getCreditCard(Payment payment) {

		// The payment and its mode must be non-null. A non-credit-card mode yields a new empty
		// CreditCard rather than null, so callers can read card fields without checks.
		PaymentMode paymentMode = payment.getPaymentMode();

		return PaymentMode.Type.CREDITCARD == paymentMode.getType()
				? ((CreditCardPaymentMode) paymentMode).getCreditCard()
				: new CreditCard();
	}

	/**
	 * Simulates a failure for ensuring handling of failures properly. This only
	 * fires when a PaymentTestFailureType is set in SystemSettings, and then
	 * only if it matches the PaymentResponse's ProcessType.
	 */
	protected boolean handlePaymentTestFailure(ModelResponse modelResponse) {

		if (modelResponse == null) {
			return false;
		}

		ProcessType paymentTestFailureType = getSystemSettings().getPaymentTestFailureType();
		// Identity comparison of enum values: fires only when the configured failure type equals
		// this response's process type.
		if (paymentTestFailureType == modelResponse.getProcessType()) {
			modelResponse.setError(new Exception(
					"PaymentTestFailureType " + paymentTestFailureType.name() + ": Failing " + modelResponse.getType() + " payment"));
			// true tells the caller to return the failed response at once, before any mock or live
			// processing.
			return true;
		}

		return false;
	}

	/**
	 * For ExecutionMode.MOCK, returns a simple success message with the
	 * associated processor type label
	 */
	protected void populateMockResponse(PaymentResponse mockResponse) {
		mockResponse.setSuccess(true);
		mockResponse.addMessage("Mock PaymentResponse from " + getProcessorType().getLabel());
	}

	/**
	 * Sanity checks a handful of payment properties. Note: creditcard/ACH
	 * values are verified by each of the processor impl.
	 */
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType,
			Payment payment) throws Exception {

		// Rejects a payment routed to an implementation of a different processor type.
		if (getProcessorType() != payment.getPaymentProcessorType()) {
			String error = "PaymentProcessorType must be " + getProcessorType().getLabel() + "; found "
					+ payment.getPaymentProcessorType().getLabel();
			LogUtil.error(this, log, checkoutID, error);
			throw new Exception(error);
		}

		// Applies only when the checkout type needs a value and the mode supports payment; any
		// amount below 0.001, including zero and negatives, counts as missing.
		if (checkoutType.requiresPaymentValue() && payment.getPaymentMode().getType().supportsPayment()
				&& payment.getPaymentAmount() < 0.001) {

			String error = "Payment with PaymentMode=" + payment.getPaymentMode().getType().getLabel()
					+ " must include a non-zero paymentAmount";

			LogUtil.error(this, log, checkoutID, error);
			throw new Exception(error);
		}
	}

	/**
	 * If the CreditCard has no cardType yet, sets it to the code that system
	 * settings map for the given cardType (eg, VISA), falling back to the
	 * passed cardType value.
	 */
	protected void setCardType(CreditCard creditCard, String cardType) {
		// An existing card type is never overwritten, and an empty cardType leaves the card
		// untouched.
		if (!StringUtil.isEmpty(cardType) && StringUtil.isEmpty(creditCard.getCardType())) {
			String cardCode = getSystemSettings().getCreditCardCode(cardType);
			creditCard.setCardType(!StringUtil.isEmpty(cardCode) ? cardCode : cardType);
		}
	}

	public String getCheckoutID() {
		return checkoutID;
	}

	public void setCheckoutID(String checkoutID) {
		this.checkoutID = checkoutID;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	/** Returns a SystemSettings virtual driver */
	public SystemSettings getSystemSettings() {
		return _systemSettings;
	}

	public void setSystemSettings(SystemSettings _systemSettings) {
		this._systemSettings = _systemSettings;
	}

	/** Returns a ConnectionSettings virtual driver */
	public ConnectionSettings getConnectionSettings() {
		return _connectionSettings;
	}

	public void setConnectionSettings(ConnectionSettings _connectionSettings) {
		this._connectionSettings = _connectionSettings;
	}

	/**
	 * Only checkoutID, user and payment take part; settings are ignored, so processors with
	 * different settings can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaymentProcessor other = (PaymentProcessor) obj;
		if (!Objects.equals(checkoutID, other.checkoutID))
			return false;
		if (!Objects.equals(user, other.user))
			return false;
		if (!Objects.equals(payment, other.payment))
			return false;
		return true;
	}
}
