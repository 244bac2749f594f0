/*
 * Abstract base for processor-specific payments: it holds the fields every payment shares (order,
 * transaction and account IDs, amount, date, capture flag, a PaymentMode, a client API key) and
 * leaves the processor type and a create factory to subclasses. Instances are stored as JSON
 * through one static JSONPersister, with Jackson picking the concrete subclass from a "type"
 * property. Subclasses may read their settings in setConfigurationParameters, using
 * getRequiredConfigurationParameter to fail on absent values.
 */
package net.brinovia.v2.model.payment;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.payment.authnet.AuthNetPayment;
import net.brinovia.v2.model.payment.cenpos.CenPOSPayment;
import net.brinovia.v2.model.payment.elavon.ElavonPayment;
import net.brinovia.v2.model.payment.openpay.OpenPayPayment;
import net.brinovia.v2.model.payment.paypal.PayPalPayment;
import net.brinovia.v2.model.payment.paysimple.PaySimplePayment;
import net.brinovia.v2.model.payment.totaltransact.TotalTransactPayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayExpressPayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePayment;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Jackson writes and reads a "type" property naming the concrete class; with no explicit names
 * given, each listed subclass is known by its unqualified class name, which matches getType below.
 * A subclass missing from this list cannot be read back as a Payment.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
	@JsonSubTypes.Type(value = AuthNetPayment.class),
	@JsonSubTypes.Type(value = CenPOSPayment.class),
	@JsonSubTypes.Type(value = ElavonPayment.class),
	@JsonSubTypes.Type(value = NoopPayment.class),
	@JsonSubTypes.Type(value = OpenPayPayment.class),
	@JsonSubTypes.Type(value = PayPalPayment.class),
	@JsonSubTypes.Type(value = PaySimplePayment.class),
	@JsonSubTypes.Type(value = TotalTransactPayment.class),
	@JsonSubTypes.Type(value = WorldpayLitlePayment.class),
	@JsonSubTypes.Type(value = WorldpayExpressPayment.class)
	})
public abstract class Payment implements JSONizable<Payment> {
	public static final String ACCOUNT_ID_PARAM_KEY = "accountID";
	public static final String USE_CAPTURE_PARAM_KEY = "useCapture";

	// Static, so every Payment and readFromJSON share one persister.
	private static final JSONPersister jsonPersister = new JSONPersister();

	private String v1PaymentType = "";

	private String orderID = "";

	private String paymentTransactionID = "";

	// General account ID associated with a payment
	private String accountID = "";

	// Starts null and is set back to null by init, so callers must allow for a payment without a
	// mode.
	private PaymentMode paymentMode;

	private double paymentAmount = 0.0;
	
	private String paymentDate = "";

	// Use authorization ("false") or capture ("true") 
	private boolean useCapture = true;
	
	// Stored as given and left untouched by init.
	private String clientApiKey = "";

	public abstract PaymentProcessorType getPaymentProcessorType();

	public abstract Payment create();

	// Restores the declared defaults of every field except clientApiKey, which keeps its value.
	public void init() {
		setV1PaymentType("");
		setOrderID("");
		setPaymentTransactionID("");
		setAccountID("");
		setPaymentMode(null);
		setPaymentAmount(0.0);
		setPaymentDate("");
		setUseCapture(true);
	}

	/**
	 * Override this method to define the configuration parameters for the implementation.
	 * 
	 * @param paramKey2Values
	 *            Map of configuration parameter key to an array of source key and value
	 * @throws Exception
	 *             Error thrown when a required configuration parameter cannot be found
	 */
	public void setConfigurationParameters(final Map<String, String[]> paramKey2Values) throws Exception {
	}

	// Looks the key up with StringUtil.getParamValue and throws an Exception whose message is just
	// the key, so a missing "apiKey" setting surfaces as Exception("apiKey"); a value
	// StringUtil.isEmpty reports as empty fails the same way as an absent one.
	protected String getRequiredConfigurationParameter(final String key, final Map<String, String[]> paramKey2Values) throws Exception {
		final String value = StringUtil.getParamValue(key, paramKey2Values);
		if (StringUtil.isEmpty(value)) {
			throw new Exception(key);
		} else {
			return value;
		}
	}

	// The cast narrows the persister's result; the concrete subclass comes from the stored "type"
	// property.
	public static Payment readFromJSON(final FileLocation fileLocation) throws Exception {
		return (Payment) jsonPersister.read(fileLocation, Payment.class);
	}

	public void writeToJSON(final FileLocation fileLocation) throws Exception {
		jsonPersister.upsert(this, fileLocation);
	}

	// Example: getLocation("42", "archive") names the location "payment-42" and passes "archive"
	// through as its subdirectories.
	public static FileLocation getLocation(final String paymentID, final String... subDirs) {
		return new FileLocation("payment-" + paymentID, subDirs);
	}

	public String getType() {
		return getClass().getSimpleName();
	}

	public PaymentMode getPaymentMode() {
		return this.paymentMode;
	}
	
	public void setPaymentMode(final PaymentMode paymentMode) {
		this.paymentMode = paymentMode;
	}
	
	public String getV1PaymentType() {
		return this.v1PaymentType;
	}
	
	public void setV1PaymentType(final String v1PaymentType) {
		this.v1PaymentType = StringUtil.parse(v1PaymentType);
	}
	
	public String getOrderID() {
		return this.orderID;
	}

	public void setOrderID(final String orderID) {
		this.orderID = StringUtil.parse(orderID);
	}

	public String getAccountID() {
		return this.accountID;
	}

	public void setAccountID(final String accountID) {
		this.accountID = StringUtil.parse(accountID);
	}

	public String getPaymentTransactionID() {
		return this.paymentTransactionID;
	}

	public void setPaymentTransactionID(final String paymentTransactionID) {
		this.paymentTransactionID = StringUtil.parse(paymentTransactionID);
	}

	public double getPaymentAmount() {
		return this.paymentAmount;
	}

	public void setPaymentAmount(final double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	
	public String getPaymentDate() {
		return this.paymentDate;
	}
	
	public void setPaymentDate(final String paymentDate) {
		this.paymentDate = StringUtil.parse(paymentDate);
	}

	public boolean isUseCapture() {
		return this.useCapture;
	}

	public void setUseCapture(boolean useCapture) {
		this.useCapture = useCapture;
	}

	public String getClientApiKey() {
		return this.clientApiKey;
	}

	public void setClientApiKey(final String clientApiKey) {
		this.clientApiKey = clientApiKey;
	}

	// Requires the exact same class, then compares the amount by bit pattern, strings through
	// StringUtil.nullEquals, the capture flag, and the mode through its own equals, which in
	// PaymentMode checks only the type while CreditCardPaymentMode also compares its card.
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Payment other = (Payment) obj;
		if (Double.doubleToLongBits(paymentAmount) != Double.doubleToLongBits(other.paymentAmount)) {
			return false;
		}
		if (!StringUtil.nullEquals(v1PaymentType, other.v1PaymentType)) {
			return false;
		}
		if (!StringUtil.nullEquals(orderID, other.orderID)) {
			return false;
		}
		if (!StringUtil.nullEquals(accountID, other.accountID)) {
			return false;
		}
		if (!StringUtil.nullEquals(paymentTransactionID, other.paymentTransactionID)) {
			return false;
		}
		if (!StringUtil.nullEquals(paymentDate, other.paymentDate)) {
			return false;
		}
		if (!Objects.equals(paymentMode, other.paymentMode)) {
			return false;
		}
		if (useCapture != other.useCapture) {
			return false;
		}
		if (!StringUtil.nullEquals(clientApiKey, other.clientApiKey)) {
			return false;
		}
		return true;
	}
}
