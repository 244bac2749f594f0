/*
 * Builds card and ACH payment requests for a remote XML gateway, sends them, and turns the replies
 * into PaymentResponse objects. newProcessor validates the payment, then copies the user, payment
 * and settings onto a fresh instance. That instance's pay method picks a path by payment mode: one
 * funds-transfer request for ACH, or an authorization followed by an optional capture for cards.
 * Each request starts with a shared header of credentials, order ID, amounts and test flag,
 * escapes every field, is wrapped as an xmldata form parameter and is POSTed over HTTP. A reply
 * counts as approved only when it carries a result message and a transaction ID and the message
 * starts with APPROV.
 */
package net.brinovia.v2.internal.payment.elavon;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.ACHPaymentMode;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.elavon.ElavonPayment;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Elavon implementation of payment processing, using XML requests
 */
public class ElavonPaymentProcessor extends PaymentProcessor
{
	
	private static final Logger 	log = LogManager.getLogger(ElavonPaymentProcessor.class);
	
	
	public ElavonPaymentProcessor()
	{
		super();
	}
	
	@Override
	public PaymentProcessorType getProcessorType()
	{
		return PaymentProcessorType.ELAVON;
	}
	
	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception 
	{
		// Validation runs before any instance is built, so an invalid payment throws here and no
		// processor is returned; the new instance, not this one, receives the user, payment and
		// settings that pay later reads.
		prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		ElavonPaymentProcessor processor = new ElavonPaymentProcessor();
		processor.setUser(user);
		processor.setPayment(payment);
		processor.setSystemSettings(systemSettings);
		processor.setConnectionSettings(connectionSettings);
		return processor;
	}
	
	
	/**
	 * Override pre-validation to validate required fields for Creditcard or ACH payments
	 */
	@Override
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment payment) throws Exception
	{
		// Base checks run first; after that the payment must be an ElavonPayment, or the cast
		// below throws ClassCastException.
		super.prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		
		ElavonPayment elavonPayment = (ElavonPayment)payment;
		// All five gateway credentials are required even though test mode later swaps in the fixed
		// sandbox values for them.
		if (StringUtil.isEmpty(elavonPayment.getElavonUserID()) || StringUtil.isEmpty(elavonPayment.getMerchantID()) || StringUtil.isEmpty(elavonPayment.getPin()) || StringUtil.isEmpty(elavonPayment.getApiURL()) || StringUtil.isEmpty(elavonPayment.getAccountID()))
		{
			
			String error = "ElavonUserID, merchantID, pin, apiURL, and accountID are required for " + getProcessorType().getLabel() + " Elavon payments";
			LogUtil.error(this, log, getCheckoutID(), error);
			throw new Exception(error);
		}


		// Only ACH and credit-card modes get extra checks here; any other mode passes validation
		// but makes pay throw.
		if (PaymentMode.Type.ACH == elavonPayment.getPaymentMode().getType())
		{
			ACHPaymentMode achPaymentMode = (ACHPaymentMode)elavonPayment.getPaymentMode();
			if (StringUtil.isEmpty(achPaymentMode.getBankAccountNumber()) || StringUtil.isEmpty(achPaymentMode.getRoutingNumber()) || StringUtil.isEmpty(achPaymentMode.getFirstName()) || StringUtil.isEmpty(achPaymentMode.getLastName()))
			{
				
				String error = "bankAccountNumber, routingNumber, firstName, and lastName are required for " + getProcessorType().getLabel() + " " + PaymentMode.Type.ACH.getLabel() + " Elavon payments";
				LogUtil.error(this, log, getCheckoutID(), error);
				throw new Exception(error);
			}
		}
		else if (PaymentMode.Type.CREDITCARD == elavonPayment.getPaymentMode().getType())
		{
			// Card fields are checked against the static creditCardTemplate, which class loading
			// has already filled in through the static initializer at the end of the class.
			getCreditCard(payment).verifyRequiredFields(creditCardTemplate);
		}
	}
	
	
	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception
	{
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		
		// Mock mode returns one PAYMENT response filled by the inherited populateMockResponse and
		// never contacts the gateway, whatever the payment mode.
		if (ExecutionMode.MOCK == executionMode)
		{
			PaymentResponse mockResponse = new PaymentResponse(ProcessType.PAYMENT);
			populateMockResponse(mockResponse);
			responses.add(mockResponse);
			
			return responses;
		}
		
		PaymentMode.Type paymentModeType = getPayment().getPaymentMode().getType();
		if (PaymentMode.Type.ACH == paymentModeType)
		{	
			/*
			 * Do ACH funds transfer
			 */
			responses.add(doACHFundsTransfer(executionMode));
		}
		else if (PaymentMode.Type.CREDITCARD == paymentModeType)
		{
			/*
			 * First step: Authorize payment, then capture funds if desired 
			 */
			PaymentResponse authResponse = doAuthorize(executionMode);
			responses.add(authResponse);
			// Capture needs the transaction ID from a successful authorization. An approved
			// authorization with isUseCapture true yields two responses, AUTHORIZATION then
			// PAYMENT, while a declined authorization or no capture yields only the authorization.
			if (authResponse.isSuccess() && getPayment().isUseCapture())  
			{
				/*
				 * Second step of payment: capture the authorized funds from the card
				 */
				PaymentResponse captureResponse = doAuthCapture(executionMode, authResponse.getTransactionID());
				responses.add(captureResponse);
			}
		}
		else
		{
			throw new Exception("PaymentMode=" + paymentModeType.getLabel() + " is not supported");
		}
		
		return responses;
	}
	
	private PaymentResponse doACHFundsTransfer(ExecutionMode executionMode) throws Exception
	{
		PaymentResponse response = new PaymentResponse(ProcessType.PAYMENT);
		// When the inherited test-failure hook returns true, the response it prepared is returned
		// without sending any request; doAuthorize and doAuthCapture open with the same check.
		if (handlePaymentTestFailure(response))  return response;
		
		String result = sendToElavon(executionMode, buildACHSubmitXML(executionMode));
		populateElavonResponse(result, response);
		// A parsed reply can be marked successful and still be a decline. Only messages whose
		// trimmed, upper-cased text starts with APPROV stay successful, so " approval " passes
		// while "DECLINED" is set to failure.
		if (!response.getMessage().trim().toUpperCase().startsWith("APPROV")) response.setSuccess(false);
		
		return response;
	}
	
	private PaymentResponse doAuthorize(ExecutionMode executionMode) throws Exception
	{
		PaymentResponse response = new PaymentResponse(ProcessType.AUTHORIZATION);
		if (handlePaymentTestFailure(response))  return response;
		
		CreditCardPaymentMode ccPaymentMode = (CreditCardPaymentMode)getPayment().getPaymentMode();	
		// A card that is not new is treated as stored at the gateway, and its card number field is
		// sent as the token instead of full card details.
		boolean useToken = !ccPaymentMode.isNewCreditCard();
		String result = null;
		if (useToken)
		{
			/*
			 * Submit using stored card token
			 */
			result = sendToElavon(executionMode, buildTokenCardSubmitXml(executionMode));
		}
		else
		{
			/*
			 * Submit using customer creditcard details
			 */
			result = sendToElavon(executionMode, buildCreditCardSubmitXml(executionMode, null));
		}
		
		populateElavonResponse(result, response);
		if (!response.getMessage().trim().toUpperCase().startsWith("APPROV")) response.setSuccess(false);

		return response;
	}
	
	private PaymentResponse doAuthCapture(ExecutionMode executionMode, String transactionIDFromAuthorization) throws Exception
	{
		PaymentResponse response = new PaymentResponse(ProcessType.PAYMENT);
		// The card is attached before the test-failure check, so even a response returned early
		// carries it.
		response.setCreditCard(getCreditCard(getPayment()));
		if (handlePaymentTestFailure(response))  return response;
		
		// Passing the authorization's transaction ID switches the builder to a cccomplete request
		// for that authorization.
		String result = sendToElavon(executionMode, buildCreditCardSubmitXml(executionMode, transactionIDFromAuthorization));
		populateElavonResponse(result, response);
		
		// Same APPROV prefix rule as the ACH transfer and the authorization.
		if (!response.getMessage().trim().toUpperCase().startsWith("APPROV")) response.setSuccess(false);
		
		return response;
	}
	
	
	
	private String buildACHSubmitXML(ExecutionMode executionMode)
	{
		ACHPaymentMode achPaymentMode = (ACHPaymentMode)getPayment().getPaymentMode();

		// Business checking maps to "1" and every other account type maps to "0", null included;
		// the same value fills both ssl_bank_account_type and ssl_company.
		String businessAccountType = ACHPaymentMode.AccountType.BUSINESS_CHECKING == achPaymentMode.getAccountType()?"1":"0";
		
		// The ecspurchase header comes first, then the routing and account numbers, the account
		// flag, a fixed agreement value of 1 and the account holder's name, each escaped with
		// xmlText.
		return formData(
				"<txn>" +
				getCoreXML(executionMode, "ecspurchase") + 
				"<ssl_aba_number" + 
				">" + xmlText(achPaymentMode.getRoutingNumber()) +
				"</ssl_aba_number><ssl_bank_account_number" + 
				">" + xmlText(achPaymentMode.getBankAccountNumber()) + 
				"</ssl_bank_account_number><ssl_bank_account_type" + 
				">" + businessAccountType + 
				"</ssl_bank_account_type><ssl_company" + 
				">" + businessAccountType + 
				"</ssl_company><ssl_agree" + 
				">1</ssl_agree><ssl_first_name" + 
				">" + xmlText(achPaymentMode.getFirstName()) + 
				"</ssl_first_name><ssl_last_name" + 
				">" + xmlText(achPaymentMode.getLastName()) + 
						"</ssl_last_name></txn>");
				
		

	}
	
	
	private String buildTokenCardSubmitXml(ExecutionMode executionMode)
	{
		// Token authorization sends only the ccauthonly header and the escaped token, with no
		// expiry, holder or address fields.
		return  formData("<txn>" +
				getCoreXML(executionMode, "ccauthonly") + 
				"<ssl_token" + 
				">" + xmlText(getCreditCard(getPayment()).getCardNumber()) + 
				"</ssl_token></txn>");
	}
	
	/**
	 * Note: this method will be used for both auth-only and auth-capture, the difference being
	 * that passing a transaction ID makes the request a capture ("cccomplete") of that
	 * authorization instead of an auth-only request with full card details
	 * @param executionMode
	 * @param transactionIDFromAuthorization
	 */
	private String buildCreditCardSubmitXml(ExecutionMode executionMode, String transactionIDFromAuthorization)
	{
		CreditCardPaymentMode ccPaymentMode = (CreditCardPaymentMode)getPayment().getPaymentMode();
		// The save-card flag is sent as Y or N as ssl_add_token on both auth-only and capture
		// requests.
		String addToken = ccPaymentMode.isSaveCreditCard() ? "Y" : "N";
		String transactionType = transactionIDFromAuthorization != null ? "cccomplete" : "ccauthonly";
		
		String xml =  "<txn>" +
						getCoreXML(executionMode, transactionType) + 
						"<ssl_add_token" + 
						">" + addToken +
						"</ssl_add_token>";
		
		CreditCard creditCard = getCreditCard(getPayment());
		// The expiration value is parsed by Date.parse into epoch milliseconds and then formatted
		// by DateUtil.month2YearFormat; text that Date.parse cannot read throws
		// IllegalArgumentException before anything is sent.
		xml += "<ssl_exp_date" + 
				">" + DateUtil.month2YearFormat.format(Date.parse(creditCard.getExpirationDateVal())) + 
				"</ssl_exp_date>";
		
		
		// Only auth-only requests carry the card number, CVV, holder name and AVS address, each
		// trimmed and then escaped; a capture identifies the card only by the earlier transaction
		// ID.
		if (transactionIDFromAuthorization == null)
		{
			/*
			 * Auth-only - send creditcard details
			 */
			xml +=  "<ssl_card_number" + 
					">" + xmlText(creditCard.getCardNumber().trim()) + 
					"</ssl_card_number><ssl_cvv2cvc2_indicator" + 
					">1</ssl_cvv2cvc2_indicator><ssl_cvv2cvc2" + 
					">" + xmlText(creditCard.getCvv().trim()) + 
					"</ssl_cvv2cvc2><ssl_first_name" + 
					">" + xmlText(creditCard.getCardHolderFirstName().trim()) + 
					"</ssl_first_name><ssl_last_name" + 
					">" + xmlText(creditCard.getCardHolderLastName().trim()) + 
					"</ssl_last_name><ssl_avs_address" + 
					">" + xmlText(creditCard.getAddress().getStreetLineOne().trim()) + 
					"</ssl_avs_address><ssl_city" + 
					">" + xmlText(creditCard.getAddress().getCity().trim()) + 
					"</ssl_city><ssl_state" + 
					">" + xmlText(creditCard.getAddress().getState().trim()) + 
					"</ssl_state><ssl_avs_zip" + 
					">" + xmlText(creditCard.getAddress().getPostalCode().trim()) + 
					"</ssl_avs_zip>";	
			
			/*
			 * Send description to payment processor
			 */
			String description = creditCard.getDescription();
			// An empty description leaves out the ssl_description element entirely rather than
			// sending an empty tag.
			if (!description.isEmpty())
			{
				xml += "<ssl_description" + ">" + xmlText(description.trim()) + "</ssl_description>";
			}
		}
		else
		{
			/*
			 * Capture only - send elavon transaction ID 
			 */
			xml += "<ssl_txn_id" + 
					">" + xmlText(transactionIDFromAuthorization) + 
					"</ssl_txn_id>";
		}
		
		xml += "</txn>";
		
		return formData(xml);
	}
	
	private static String formData(String xml)
	{
		try
		{
			// The whole XML document becomes one URL-encoded form field, so "<txn>" goes out as
			// xmldata=%3Ctxn%3E, which matches the form content type set in sendToElavon.
			return "xmldata=" + URLEncoder.encode(xml, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this branch only turns the checked
			// exception into an unchecked one and keeps callers free of it.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Escapes the five XML special characters in the text form of any value, so the content of a
	 * field stays text inside its element.
	 */
	private static String xmlText(Object value)
	{
		// String.valueOf turns null into the text "null" instead of throwing. Example: "A&B"
		// becomes "A&amp;B", so no value can close or open a tag.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String getCoreXML(ExecutionMode executionMode, String transactionType)
	{
		ElavonPayment elavonPayment = getElavonPayment();
		// Header shared by every request: credentials chosen by test mode, the escaped order ID,
		// the transaction type, the payment amount and sales tax at two decimals, and the
		// test-mode flag. The transaction type is not escaped, since every caller passes a fixed
		// literal from this class.
		return  "<ssl_merchant_ID" +
				">" + xmlText(getMerchantID(executionMode)) +
				"</ssl_merchant_ID><ssl_user_id" + 
				">" + xmlText(getElavonUserID(executionMode)) +
				"</ssl_user_id><ssl_pin" + 
				">" + xmlText(getPin(executionMode)) + 
				"</ssl_pin><ssl_account_id" + 
				">" + xmlText(getAccountID(executionMode)) + 
				"</ssl_account_id><ssl_orderid" + 
				">" + xmlText(elavonPayment.getOrderID()) + 
				"</ssl_orderid><ssl_show_form" + 
				">false</ssl_show_form><ssl_transaction_type" + 
				">" + transactionType + 
				"</ssl_transaction_type><ssl_amount" + 
				">" + MathUtil.toStringNoDelimiters(elavonPayment.getPaymentAmount(), 2) + 		//2.00 would be correct submission, 200 is incorrect
				"</ssl_amount><ssl_salestax" + 
				">" + MathUtil.toStringNoDelimiters(elavonPayment.getSalesTax(), 2) + 			//2.00 would be correct submission, 200 is incorrect
				"</ssl_salestax><ssl_test_mode" + 
				">" + Boolean.toString(executionMode.isTestMode()) +
				"</ssl_test_mode>";
	}
	
	
	/**
	 * Submit the provided XML to Elavon and return Elavon's XML response
	 * @param executionMode
	 * @param xml
	 * @throws Exception
	 */
	private String sendToElavon(ExecutionMode executionMode, String xml) throws Exception
	{
		String result = null;
		HttpResponse response = null;

		// Each request creates its own client and closes it in the finally block, so the ACH,
		// authorization and capture calls share no connection.
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			// In test mode the fixed sandbox URL is used instead of the payment's apiURL.
			HttpPost post = new HttpPost(getApiURL(executionMode));
			// The body is already form-encoded text, so its UTF-8 bytes are sent unchanged.
			HttpEntity entity = new ByteArrayEntity(xml.getBytes("UTF-8"));
			
			/*
			 * The request body is sent as a form parameter (xmldata=...)
			 */
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			post.setEntity(entity);
			response = client.execute(post);
			// The reply body is read as text whatever the HTTP status, and the caller parses it.
			result = EntityUtils.toString(response.getEntity());
		}
		finally
		{
	        if (client != null) client.close();
		}
		
		return result;
	}	
	
	
	/*
	Example response
	<txn>
		<errorMessage>Required Parameter is Missing</errorMessage>
		<errorCode>5000</errorCode>
		<errorName>Missing Required Parameter</errorName>
		<ssl_transaction_type>ccsale</ssl_transaction_type>
		<ssl_result>1</ssl_result>
	</txn>
	
	<txn>
		<ssl_transaction_type>CCSALE</ssl_transaction_type>
		<ssl_card_number>000000******0360</ssl_card_number>
		<ssl_exp_date>1215</ssl_exp_date>
		<ssl_amount>1.00</ssl_amount>
		<ssl_salestax>0.00</ssl_salestax>
		<ssl_result>0</ssl_result>
		<ssl_result_message>APPROVAL</ssl_result_message>
		<ssl_txn_id>28500CBC-611E-A264-D10E-DF93FA24000</ssl_txn_id>
		<ssl_authorization_num>028168</ssl_authorization_num>
		<ssl_oar_data>01287BB</ssl_oar_data>
		<ssl_avs_response>S</ssl_avs_response>
		<ssl_cvv2_response>P</ssl_cvv2_response>
		<ssl_customer_code>N/A</ssl_customer_code>
		<ssl_salestax>1.00</ssl_salestax>
		<ssl_tip>2.00</ssl_tip>
		<ssl_company>TestDemoCompany</ssl_company>
		<ssl_customer_number>Cust12345</ssl_customer_number>
		<ssl_ps2000_data>366XF410390D410A0E4D98</ssl_ps2000_data>
		<ssl_txn_time>05/18/2006 10:53:11 AM</ssl_txn_time>
	</txn>		
	*/	
	public void populateElavonResponse(String xml, PaymentResponse elavonResponse) throws Exception
	{
		// A reply that StringUtil.isEmpty reports as empty throws instead of producing a failed
		// response, so the exception goes out through pay.
		if (StringUtil.isEmpty(xml)) throw new Exception("Elavon result is empty");
		
		String result = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// DOCTYPE declarations are rejected and entity references are not expanded, so a reply
		// that contains a DOCTYPE makes parse throw instead of being read.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(xml));
	    Document doc = builder.parse(is); 
	    
	    NodeList message = doc.getElementsByTagName("ssl_result_message");
	    doc.getElementsByTagName("ssl_token");

	    NodeList txId = doc.getElementsByTagName("ssl_txn_id");
	    
	    NodeList errorCode = doc.getElementsByTagName("errorCode");
	    NodeList errorName = doc.getElementsByTagName("errorName");

	    // Success rests only on ssl_result_message and ssl_txn_id being present, not on
	    // ssl_result; the APPROV prefix check in the callers then decides approval. The first
	    // sample reply above has neither element, so it takes the failure branch.
	    if (message.getLength() > 0 && message.item(0) != null && txId.getLength() > 0 && txId.item(0) != null)
		{
	    	/*
	    	 * Success! Payment was accepted
	    	 */
	    	result = message.item(0).getTextContent();	
			elavonResponse.setSuccess(true);
			elavonResponse.addMessage(result);
			// pay passes this transaction ID to doAuthCapture as the authorization to complete.
			elavonResponse.setTransactionID(txId.item(0).getTextContent());
		}
		else
		{
			/*
			 * Failure! Payment to Elavon failed. Return the error code/name value pair. It is up
			 * to the client to translate this into a human-readable error message.
			 */
			result = errorCode.item(0).getTextContent() + ": " + errorName.item(0).getTextContent();
			LogUtil.error(this, log, result);

			elavonResponse.setSuccess(false);
			elavonResponse.addMessage(result);
		}
		
	}

	@Override
	public boolean equals(Object obj) 
	{
		// Equality adds only a same-class check on top of the inherited comparison; no fields of
		// this class are compared.
		if (!super.equals(obj)) return false;
	
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		
		return true;
	}

	private ElavonPayment getElavonPayment()
	{
		// Callers rely on prevalidatePayment having already accepted the payment with the same
		// cast.
		return (ElavonPayment)getPayment();
	}
	
	/**
	 * Fixed sandbox endpoint and credentials, used in place of the payment's values whenever the
	 * execution mode reports test mode; the sandbox account ID reuses the sandbox merchant ID.
	 */
	private static final String apiURL_sandbox = "https://demo.myvirtualmerchant.com/VirtualMerchantDemo/processxml.do";
	private static final String merchantID_sandbox = "YOUR_SANDBOX_MERCHANT_ID";
	private static final String accountID_sandbox = merchantID_sandbox;
	private static final String userID_sandbox = "apiUser";
	private static final String pin_sandbox = "YOUR_SANDBOX_PIN";
	
	/**
	 * Each getter below makes the same test-mode choice, so a test run sends none of the payment's
	 * own endpoint or credentials.
	 */
	private String getApiURL(ExecutionMode executionMode)
	{
		return executionMode.isTestMode() ? apiURL_sandbox : getElavonPayment().getApiURL(); 
	}
	private String getMerchantID(ExecutionMode executionMode)
	{
		return executionMode.isTestMode() ? merchantID_sandbox : getElavonPayment().getMerchantID(); 
	}
	private String getElavonUserID(ExecutionMode executionMode)
	{
		return executionMode.isTestMode() ? userID_sandbox : getElavonPayment().getElavonUserID(); 
	}
	private String getPin(ExecutionMode executionMode)
	{
		return executionMode.isTestMode() ? pin_sandbox : getElavonPayment().getPin(); 
	}
	private String getAccountID(ExecutionMode executionMode)
	{
		return executionMode.isTestMode() ? accountID_sandbox : getElavonPayment().getAccountID(); 
	}
	
	/**
	 * Templates passed to verifyRequiredFields in prevalidatePayment; the static block fills in
	 * the card number, CVV, holder name, expiration date and the four address fields.
	 */
	private static CreditCard creditCardTemplate  = new CreditCard();
	private static Address addressTemplate = new Address();
	static
	{
		creditCardTemplate.setCardNumber("xxxxxxxxxxxx1234");
		creditCardTemplate.setCvv("dummyvalue");
		creditCardTemplate.setCardHolder("dummyvalue", "dummyvalue");
		creditCardTemplate.setExpirationDate("dummyvalue");
		creditCardTemplate.setAddress(addressTemplate);

		// The address template is filled after it is attached to the card template; all of this
		// runs once, when the class loads, before any validation can use it.
		addressTemplate.setStreetLineOne("dummyvalue");
		addressTemplate.setCity("dummyvalue");
		addressTemplate.setState("dummyvalue");
		addressTemplate.setPostalCode("dummyvalue");
	}
	
	
}
