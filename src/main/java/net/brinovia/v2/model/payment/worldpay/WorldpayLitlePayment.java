package net.brinovia.v2.model.payment.worldpay;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.PaymentSetupCallbackParser;
import net.brinovia.v2.model.payment.TwoStepPayment;
import net.brinovia.v2.util.StringUtil;

/**
 * Payment Type Name: WorldpayLitle
 * 
 * Payment Credential Type Name: Worldpay Litle
 * 
 * Supports Auth/Capture and Purchase
 * 
 * Uses the PaymentSetup and PaymentSuccess callbacks
 * 
 */
public class WorldpayLitlePayment extends TwoStepPayment{

	public static final String API_URL_PARAM_KEY = "apiURL";
	
	/**
	 * This field stays null until the constructor's init sets it through setApiURL.
	 */
	private String apiURL;
	private Address shippingAddress = new Address();
	
	/**
	 * WorldpayLitle callback parser 
	 */
	public static final PaymentSetupCallbackParser CALLBACK_PARSER = new PaymentSetupCallbackParser(){
		@Override
		public boolean supportsIFrame() {
			return true;
		}
		@Override
		public String parseTransactionID(Map<String, String[]> paramsMap) throws Exception {
			// This parser returns the value of the TransactionSetupID parameter, not a
			// TransactionID. An empty value throws.
			String accountID = StringUtil.getParamValue("TransactionSetupID", paramsMap);
			if(StringUtil.isEmpty(accountID)){
				throw new Exception("No WorldpayElement TransactionSetupID was generated");
			}
			return accountID;
		}
		@Override
		public Map<String, String> getExtraQueryParams(Map<String, String[]> paramsMap) {
			return new HashMap<String, String>();
		}
		@Override
		public String parseError(Map<String, String[]> paramsMap) {
			// This always reports no error, whatever the callback parameters hold.
			return "";
		}
	};
	
	/**
	 * Creates the Payment object.
	 * 
	 * The fields in the object are initialized through this method.
	 */
	public WorldpayLitlePayment(){
		init();
	}
	
	/**
	 * Sets all member variables to their initial values.
	 */		
	public void init(){
		super.init();
		setAccountID("");
		// Capture is off by default here, unlike WorldpayExpressPayment, so an unconfigured
		// instance runs in purchase mode.
		setUseCapture(false);
		setApiURL("");
		// A new Address replaces the old one, so a reference obtained earlier from
		// getShippingAddress is no longer the one held.
		setShippingAddress(new Address());
	}
	
	/**
	 * Returns the type for WorldpayLitle payments, 
	 * {@link net.brinovia.v2.model.payment.PaymentProcessorType#WORLDPAY_LITLE}.
	 * 
	 * @return {@link net.brinovia.v2.model.payment.PaymentProcessorType#WORLDPAY_LITLE}
	 */
	@Override
	public PaymentProcessorType getPaymentProcessorType() {
		return PaymentProcessorType.WORLDPAY_LITLE;
	}
	
	/**
	 * Creates a new instance of this {@link Payment} sub-class and returns 
	 * it.
	 * 
	 * @return new {@link Payment} object.
	 */
	@Override
	public Payment create(){
		return new WorldpayLitlePayment();
	}

	/**
	 * Sets all configuration parameters defined for the payment configuration
	 * object.
	 * 
	 * Configurable parameters specified by this {@link net.brinovia.v2.model.payment.PaymentProcessorType}:
	 * 
	 * <table><tr><th>Parameter Name</th><th>Parameter Supported Data Values</th></tr>
	 * 
	 * <tr><td>accountID</td><td>Account ID</td></tr>
	 * <tr><td>apiURL</td><td>URL of API</td></tr>
	 * <tr><td>useCapture</td><td>'true' = Authorize/Capture mode,<br>otherwise Purchase mode</td></tr>
	 * </table>
	 * 
	 * @param paramKey2Values Map of Configuration parameter key to parameter
	 * 		  values.
	 */
	@Override
	public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
		setAccountID(getRequiredConfigurationParameter("accountID", paramKey2Values));
		setApiURL(getRequiredConfigurationParameter(API_URL_PARAM_KEY, paramKey2Values));
		// This is true only for the text "true" in any letter case; any other value selects
		// purchase mode.
		setUseCapture(Boolean.parseBoolean(getRequiredConfigurationParameter("useCapture", paramKey2Values)));
	}

	/**
	 * WorldpayLitle requires a paymentSetup step if this is a new 
	 * credit card.
	 * 
	 * @return true if this object has a credit card which is a new credit card,
	 * 					otherwise, false.
	 */
	public boolean requiresPaymentSetup() throws Exception {
		// Only credit card modes are accepted. Any other mode type throws, and the message names
		// both labels.
		if (PaymentMode.Type.CREDITCARD != getPaymentMode().getType()) {
			throw new Exception(
					"PaymentMode must be " + PaymentMode.Type.CREDITCARD.getLabel() + "; found " + getPaymentMode().getType().getLabel());
		} else {
			CreditCardPaymentMode creditCardPaymentMode = (CreditCardPaymentMode) getPaymentMode();
			return creditCardPaymentMode.isNewCreditCard();
		}
	}
	
	/**
	 * Gets the payment setup URL carried by the passed
	 * {@link WorldpayLitlePaymentResponse}.
	 * 
	 * @return payment setup URL of the response.
	 * @throws Exception
	 */
	public String getPaymentSetupURL(ExecutionMode executionMode, PaymentResponse paymentResponse) throws Exception{
		// The response must be a WorldpayLitlePaymentResponse; any other PaymentResponse type
		// fails this cast with a ClassCastException. The URL is whatever the response carries,
		// even an empty one.
		WorldpayLitlePaymentResponse worldpayResponse = (WorldpayLitlePaymentResponse)paymentResponse;
		return worldpayResponse.getPaymentSetupURL();
	}
	
	/**
	 * Returns a {@link PaymentSetupCallbackParser} for WorldpayLitle payments.
	 * 
	 * @return {@link WorldpayLitlePayment#CALLBACK_PARSER}
	 */
	@Override
	public PaymentSetupCallbackParser callbackParser() {
		return CALLBACK_PARSER;
	}

	public String getApiURL() {
		return apiURL;
	}

	public void setApiURL(String apiURL) {
		this.apiURL = StringUtil.parse(apiURL);
	}

	public Address getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(Address shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
	
	/**
	 * Tests payment values for equality with the passed object.
	 * 
	 * @param obj
	 *            object to test for equality with this {@link WorldpayLitlePayment}.
	 * @return true if all payment values are equal, otherwise, false.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public boolean equals(Object obj) {
		boolean equals = super.equals(obj);
		if(!equals){
			return false;
		}
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorldpayLitlePayment other = (WorldpayLitlePayment) obj;		
		if (!Objects.equals(this.apiURL, other.apiURL))
			return false;
		// The shipping address is compared through Objects.equals, so a null on both sides counts
		// as equal.
		if(!Objects.equals(this.shippingAddress, other.shippingAddress)){
			return false;
		}
		return true;
	}
}
