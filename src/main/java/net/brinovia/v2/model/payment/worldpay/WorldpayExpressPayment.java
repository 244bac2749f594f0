package net.brinovia.v2.model.payment.worldpay;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.PaymentSetupCallbackParser;
import net.brinovia.v2.model.payment.TwoStepPayment;
import net.brinovia.v2.util.StringUtil;

/**
 * Payment Type Name: WorldpayExpress
 * 
 * Payment Credential Type Name: Worldpay Express
 * 
 * Supports Auth/Capture and Purchase
 *
 */
public class WorldpayExpressPayment extends TwoStepPayment{

	/**
	 * WorldpayExpress callback parser 
	 */
	public static final PaymentSetupCallbackParser CALLBACK_PARSER = new PaymentSetupCallbackParser(){

		@Override
		public boolean supportsIFrame() {
			return true;
		}
		
		@Override
		public String parseTransactionID(Map<String, String[]> paramsMap) throws Exception {
			// The value comes from the TransactionID callback parameter. When StringUtil.isEmpty
			// reports it empty, the callback fails with an exception rather than returning an
			// empty ID.
			String accountID = StringUtil.getParamValue("TransactionID", paramsMap);
			if(StringUtil.isEmpty(accountID)){
				throw new Exception("No WorldpayExpress TransactionID was generated");
			}
			return accountID;
		}

		@Override
		public Map<String, String> getExtraQueryParams(Map<String, String[]> paramsMap) {
			// No extra query parameters are passed on. Each call returns a new empty map.
			return new HashMap<String, String>();
		}

		@Override
		public String parseError(Map<String, String[]> paramsMap) {
			String responseCode = StringUtil.getParamValue("ExpressResponseCode", paramsMap);
			// Only a response code equal to "0" counts as success and gives an empty message. Any
			// other value gives "Error code " followed by that value.
			if(StringUtil.nullEquals("0", responseCode)){
				return "";
			}
			return "Error code "+responseCode;
		}
	};
	
	public static final String ACCOUNT_TOKEN_PARAM_KEY = "accountToken";
	public static final String ACCEPTOR_ID_PARAM_KEY = "acceptorID";
	public static final String COMMENT_TYPE_PARAM_KEY = "commentType";
	public static final String CURRENCY_CODE_PARAM_KEY = "currencyCode";
	public static final String LANE_NUMBER_PARAM_KEY = "laneNumber";
	public static final String TERMINAL_ID_PARAM_KEY = "terminalID";
	
	private String accountToken;
	private String acceptorId;
	private String currencyCode;
	private String terminalId;
	private String laneNumber;
	private String commentType;
	private String referenceNumber;
	private String companyName;
	
	/**
	 * Creates the Payment object.
	 * 
	 * The fields in the object are initialized through this method.
	 */
	public WorldpayExpressPayment(){
		// The constructor runs init, so a new instance starts with the defaults set there.
		// referenceNumber and companyName are not touched by init and stay null until set.
		init();
	}
	
	/**
	 * Initializes the settings on the object.
	 */
	@Override
	public void init(){
		// super.init runs first so the values below win over whatever the parent resets. Capture
		// is on by default. The fixed defaults for commentType, currencyCode, laneNumber and
		// terminalId are replaced by setConfigurationParameters.
		super.init();
		setAccountID("");
		setUseCapture(true);
		setAccountToken("");
		setAcceptorId("");
		setCommentType("3");
		setCurrencyCode("USD");
		setLaneNumber("0001");
		setTerminalId("0001");
	}
	
	/**
	 * Returns the type for WorldpayExpress payments, 
	 * {@link PaymentProcessorType#WORLDPAY_EXPRESS}.
	 * 
	 * @return {@link PaymentProcessorType#WORLDPAY_EXPRESS}
	 */
	@Override
	public PaymentProcessorType getPaymentProcessorType() {
		return PaymentProcessorType.WORLDPAY_EXPRESS;
	}
	
	/**
	 * Creates a new instance of this {@link Payment} sub-class and returns 
	 * it.
	 * 
	 * @return new {@link Payment} object.
	 */
	@Override
	public Payment create(){
		return new WorldpayExpressPayment();
	}

	/**
	 * Sets all configuration parameters defined for the payment configuration
	 * object.
	 * 
	 * @param paramKey2Values Map of Configuration parameter key to parameter
	 * 		  values.
	 */
	@Override
	public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
		// Every key is read as required, including accountID and useCapture, which have no
		// constant. useCapture is true only for the text "true" in any letter case; any other
		// value turns capture off.
		setAccountID(getRequiredConfigurationParameter("accountID", paramKey2Values));
		setAccountToken(getRequiredConfigurationParameter(ACCOUNT_TOKEN_PARAM_KEY, paramKey2Values));
		setAcceptorId(getRequiredConfigurationParameter(ACCEPTOR_ID_PARAM_KEY, paramKey2Values));
		setCommentType(getRequiredConfigurationParameter(COMMENT_TYPE_PARAM_KEY, paramKey2Values));
		setCurrencyCode(getRequiredConfigurationParameter(CURRENCY_CODE_PARAM_KEY, paramKey2Values));
		setLaneNumber(getRequiredConfigurationParameter(LANE_NUMBER_PARAM_KEY, paramKey2Values));
		setTerminalId(getRequiredConfigurationParameter(TERMINAL_ID_PARAM_KEY, paramKey2Values));
		setUseCapture(Boolean.parseBoolean(getRequiredConfigurationParameter("useCapture", paramKey2Values)));
	}

	/**
	 * WorldpayExpress requires a paymentSetup step if this is a new 
	 * credit card.
	 * 
	 * @return true if this object has a credit card which is a new credit card,
	 * 					otherwise, false.
	 */
	public boolean requiresPaymentSetup() throws Exception{
		// Only credit card modes are accepted. Any other mode type throws, and the message names
		// both the expected and the found label.
		if(PaymentMode.Type.CREDITCARD != getPaymentMode().getType()){
			throw new Exception("PaymentMode must be "+PaymentMode.Type.CREDITCARD.getLabel()+"; found "+getPaymentMode().getType().getLabel());
		}
		return ((CreditCardPaymentMode)getPaymentMode()).isNewCreditCard();
	}
	
	/**
	 * Gets the hosted payment page URL for the transaction setup of the passed
	 * response. The certification host is used in test mode.
	 * 
	 * @return URL of the hosted payment page.
	 * @throws Exception
	 */
	public String getPaymentSetupURL(ExecutionMode executionMode, PaymentResponse paymentResponse) throws Exception{
		// Test mode always uses the certification host; otherwise the host comes from
		// eclSystem.getWorldpayHostedURL. The setup ID is appended as given as the only query
		// parameter, e.g. host?TransactionSetupID=abc.
		String hostedApiURL = executionMode.isTestMode() ? "https://certtransaction.hostedpayments.com": eclSystem.getWorldpayHostedURL();
		StringBuilder buf = new StringBuilder();
		buf.append(hostedApiURL)
			.append("?TransactionSetupID=")
			.append(paymentResponse.getTransactionSetupID());
		return buf.toString();
	}
	
	/**
	 * Returns a {@link PaymentSetupCallbackParser} for WorldpayExpress payments.
	 * 
	 * @return {@link WorldpayExpressPayment#CALLBACK_PARSER}
	 */
	@Override
	public PaymentSetupCallbackParser callbackParser() {
		return CALLBACK_PARSER;
	}

	public String getAccountToken() {
		return accountToken;
	}

	public void setAccountToken(String accountToken) {
		this.accountToken = StringUtil.parse(accountToken);
	}

	public String getAcceptorId() {
		return acceptorId;
	}

	public void setAcceptorId(String acceptorId) {
		this.acceptorId = StringUtil.parse(acceptorId);
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = StringUtil.parse(companyName);
	}
	
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = StringUtil.parse(currencyCode);
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = StringUtil.parse(terminalId);
	}

	public String getLaneNumber() {
		return laneNumber;
	}

	public void setLaneNumber(String laneNumber) {
		this.laneNumber = StringUtil.parse(laneNumber);
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = StringUtil.parse(commentType);
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = StringUtil.parse(referenceNumber);
	}

	/**
	 * Tests {@link WorldpayExpressPayment} values for equality with the passed object.
	 * 
	 * @param obj object to test for equality with this 
	 * 				{@link WorldpayExpressPayment}.
	 * 
	 * @return true if all payment values are equal, otherwise, false.
	 */
	@SuppressWarnings("javadoc")
	@Override
	public boolean equals(Object obj) {
		// The string fields are compared with StringUtil.nullEquals. Fields declared in the parent
		// are left to super.equals.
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
		WorldpayExpressPayment other = (WorldpayExpressPayment) obj;		
		if(!StringUtil.nullEquals(this.accountToken, other.accountToken)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.acceptorId, other.acceptorId)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.companyName, other.companyName)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.currencyCode, other.currencyCode)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.terminalId, other.terminalId)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.laneNumber, other.laneNumber)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.commentType, other.commentType)) {
			return false;
		}
		if(!StringUtil.nullEquals(this.referenceNumber, other.referenceNumber)) {
			return false;
		}
		return true;
	}
}
