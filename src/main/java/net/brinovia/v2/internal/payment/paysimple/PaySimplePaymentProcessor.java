/*
 * Runs a PaySimple payment as three chained POSTs. pay sends the customer, uses the returned
 * customer Id to create the ACH or card account, then uses the account Id to create the payment,
 * and reports the payment Id prefixed with T as the transaction. send adds the Authorization
 * header built by getAuthorization and turns PaySimple's Meta status into an exception.
 * newProcessor checks userID, apiKey and apiURL first; failures during pay are logged and stored
 * on the response instead of thrown.
 */
package net.brinovia.v2.internal.payment.paysimple;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.ACHPaymentMode;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.paysimple.PaySimplePayment;
import net.brinovia.v2.model.payment.paysimple.PaySimplePaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

/**
 * Pays through the PaySimple JSON API at the payment's apiURL, as the v1 eclPaySimple bean does:
 * each payment creates a customer, then an ACH or credit card account for it, then the payment.
 * Every request is signed with the API key (HMAC-SHA256 of a timestamp).
 */
public class PaySimplePaymentProcessor extends PaymentProcessor {

	private static final Logger log = LogManager.getLogger(PaySimplePaymentProcessor.class);

	/**
	 * The same name is used for the Mac instance and for the key spec in getAuthorization.
	 */
	private static final String HMAC_ALGORITHM = "HmacSHA256";

	@Override
	public PaymentProcessorType getProcessorType() {
		return PaymentProcessorType.PAYSIMPLE;
	}

	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
		// The payment is validated before a processor exists, so invalid input never yields an
		// instance.
		prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		PaySimplePaymentProcessor processor = new PaySimplePaymentProcessor();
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
		PaymentMode.Type paymentModeType = payment.getPaymentMode().getType();
		// Only credit card and ACH modes pass. The cast below throws ClassCastException if the
		// payment is not a PaySimplePayment.
		if (PaymentMode.Type.CREDITCARD != paymentModeType && PaymentMode.Type.ACH != paymentModeType) {
			throw new Exception("PaymentMode=" + paymentModeType.name() + " is not valid; valid modes are "
					+ Arrays.asList(PaymentMode.Type.CREDITCARD.name(), PaymentMode.Type.ACH.name()));
		}
		String clause = "must be associated with " + getProcessorType().getLabel() + " payments";
		PaySimplePayment paySimplePayment = (PaySimplePayment) payment;
		if (StringUtil.isEmpty(paySimplePayment.getUserID())) {
			throw new Exception("A userID " + clause);
		}
		if (StringUtil.isEmpty(paySimplePayment.getApiKey())) {
			throw new Exception("An apiKey " + clause);
		}
		if (StringUtil.isEmpty(paySimplePayment.getApiURL())) {
			throw new Exception("An apiURL " + clause);
		}
	}

	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		// Exceptions from the PaySimple calls are caught below, so this one response is returned
		// even when a call fails.
		PaySimplePaymentResponse response = new PaySimplePaymentResponse(ProcessType.PAYMENT);
		response.setCreditCard(getCreditCard(getPayment()));
		responses.add(response);
		if (handlePaymentTestFailure(response)) {
			return responses;
		}
		if (ExecutionMode.MOCK == executionMode) {
			populateMockResponse(response);
			return responses;
		}
		// The mode decides the account endpoint, where the customer's name comes from, and the
		// payment's extra field (Email for ACH, CVV for cards).
		boolean isACH = PaymentMode.Type.ACH == getPayment().getPaymentMode().getType();
		try {
			// Order matters because each call needs the Id returned by the one before. If a later
			// step fails, the records created by earlier steps remain at PaySimple, and the error
			// is only stored on the response.
			int customerID = send("/customer", newCustomer(isACH));
			int accountID = isACH ? send("/account/ach", newAccountACH(customerID)) : send("/account/creditcard", newCreditCard(customerID));
			int paymentID = send("/payment", newPayment(accountID, isACH));
			// Payment Id 12345 becomes transaction ID T12345.
			response.setTransactionID("T" + paymentID);
			response.setSuccess(true);
			response.addMessage("PaySimple " + (isACH ? "ACH" : "credit card") + " payment completed");
		} catch (Exception exc) {
			// Because errors are set on the response rather than thrown, callers must check its
			// success flag.
			LogUtil.error(this, log, getCheckoutID(), "PaySimple payment failed", exc);
			response.setError(exc);
		}
		return responses;
	}

	private PaySimplePayment getPaySimplePayment() {
		return (PaySimplePayment) getPayment();
	}

	/**
	 * The payment factory leaves the shipping address empty when the account or card is saved;
	 * the customer is then shipped to its billing address and its account is not marked "~X".
	 */
	private JSONObject newCustomer(boolean isACH) {
		PaySimplePayment payment = getPaySimplePayment();
		// A shipping address equal to a freshly built Address counts as the saved case.
		boolean saved = new Address().equals(payment.getShippingAddress());
		JSONObject customer = new JSONObject();
		customer.put("BillingAddress", toJSON(payment.getBillingAddress()));
		customer.put("ShippingSameAsBilling", saved);
		if (!saved) {
			customer.put("ShippingAddress", toJSON(payment.getShippingAddress()));
		}
		customer.put("Company", payment.getBusinessName());
		// CustomerAccount reads C, the entity ID, ~U and the contact ID, plus ~X when a shipping
		// address was given: entity 100 and contact 7, not saved, give C100~U7~X.
		customer.put("CustomerAccount", "C" + payment.getUserEntityID() + "~U" + payment.getUserContactID() + (saved ? "" : "~X"));
		if (isACH) {
			// For ACH the name comes from the ACH payment mode; for cards it comes from the card
			// holder.
			ACHPaymentMode achPaymentMode = (ACHPaymentMode) payment.getPaymentMode();
			customer.put("FirstName", achPaymentMode.getFirstName());
			customer.put("LastName", achPaymentMode.getLastName());
		} else {
			CreditCard creditCard = getCreditCard(payment);
			customer.put("FirstName", creditCard.getCardHolderFirstName());
			customer.put("LastName", creditCard.getCardHolderLastName());
		}
		customer.put("Email", payment.getEmail());
		// 10 digits: a leading 1 and any extension are dropped
		String phone = StringUtil.stripNonDigits(payment.getTelephone());
		// For example, "1 (555) 123-4567 x89" strips to 1555123456789, loses the leading 1 to
		// become 555123456789, and is cut to 5551234567. A number of 10 digits or fewer keeps its
		// leading 1.
		if (phone.startsWith("1") && phone.length() > 10) {
			phone = phone.substring(1);
		}
		customer.put("Phone", phone.length() > 10 ? phone.substring(0, 10) : phone);
		return customer;
	}

	private JSONObject toJSON(Address address) {
		JSONObject json = new JSONObject();
		json.put("StreetAddress1", address.getStreetLineOne());
		json.put("StreetAddress2", address.getStreetLineTwo());
		json.put("City", address.getCity());
		json.put("State", address.getState());
		// The same state value fills both State and StateCode.
		json.put("StateCode", address.getState());
		json.put("ZipCode", address.getPostalCode());
		json.put("Country", address.getCountry());
		return json;
	}

	private JSONObject newAccountACH(int customerID) {
		ACHPaymentMode achPaymentMode = (ACHPaymentMode) getPayment().getPaymentMode();
		JSONObject account = new JSONObject();
		// Every ACH account is sent as a default checking account that requires no validation.
		account.put("IsCheckingAccount", true);
		account.put("RoutingNumber", achPaymentMode.getRoutingNumber());
		account.put("AccountNumber", achPaymentMode.getBankAccountNumber());
		account.put("BankName", achPaymentMode.getBankName());
		account.put("CustomerId", customerID);
		account.put("IsDefault", true);
		account.put("RequiresValidation", false);
		account.put("Email", getPaySimplePayment().getEmail());
		return account;
	}

	/**
	 * The expiration date is sent as MM/yyyy.
	 */
	private JSONObject newCreditCard(int customerID) {
		CreditCard creditCard = getCreditCard(getPayment());
		String month = creditCard.getExpirationMonthVal();
		String year = creditCard.getExpirationYearVal();
		JSONObject account = new JSONObject();
		// Only the digits of the card number are sent.
		account.put("CreditCardNumber", StringUtil.stripNonDigits(creditCard.getCardNumber()));
		// The month is zero-padded and a two-digit year gets a 20 prefix: month 3 and year 27 give
		// 03/2027. A four-digit year passes through unchanged.
		account.put("ExpirationDate", (month.length() == 1 ? "0" : "") + month + "/" + (year.length() == 2 ? "20" : "") + year);
		account.put("Issuer", creditCard.getCardType());
		account.put("BillingZipCode", creditCard.getAddress().getPostalCode());
		account.put("CustomerId", customerID);
		account.put("IsDefault", true);
		return account;
	}

	private JSONObject newPayment(int accountID, boolean isACH) {
		JSONObject payment = new JSONObject();
		payment.put("AccountId", accountID);
		if (isACH) {
			payment.put("Email", getPaySimplePayment().getEmail());
		} else {
			payment.put("CVV", getCreditCard(getPayment()).getCvv());
		}
		// The amount is sent as the payment's own number, with no currency field.
		payment.put("Amount", getPayment().getPaymentAmount());
		return payment;
	}

	/**
	 * Posts the request and returns the Id of what PaySimple created. A reply whose
	 * Meta.HttpStatusCode is not 200 to 204 throws with PaySimple's first error message.
	 */
	private int send(String endpoint, JSONObject request) throws Exception {
		// The endpoint is appended to apiURL as is, so an apiURL ending in a slash produces a
		// double slash before the path.
		HttpPost httpPost = new HttpPost(getPaySimplePayment().getApiURL() + endpoint);
		httpPost.setHeader("Content-Type", "application/json");
		// Each request gets a fresh signature, since each carries its own timestamp.
		httpPost.addHeader("Authorization", getAuthorization());
		httpPost.setEntity(new StringEntity(request.toString(), "UTF-8"));
		String responseString;
		// The HTTP status line is not read; success is judged only by Meta.HttpStatusCode in the
		// body.
		try (CloseableHttpClient httpClient = HttpClients.createDefault(); CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
			responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		// An empty body gets its own message because there is no JSON to read.
		if (StringUtil.isEmpty(responseString)) {
			throw new Exception("PaySimple request " + endpoint + " got no response; userID and/or apiKey may be invalid");
		}
		JSONObject response = new JSONObject(responseString);
		JSONObject meta = response.getJSONObject("Meta");
		int code = meta.getInt("HttpStatusCode");
		if (code < 200 || code > 204) {
			JSONObject errors = meta.optJSONObject("Errors");
			// Only the first error message is reported; a missing Errors object gives
			// "unspecified".
			String message = errors != null ? errors.getJSONArray("ErrorMessages").getJSONObject(0).getString("Message") : "unspecified";
			throw new Exception("PaySimple transaction error, " + message);
		}
		// A success reply without Response.Id throws a JSONException from org.json.
		return response.getJSONObject("Response").getInt("Id");
	}

	/**
	 * "PSSERVER accessid=<userID>; timestamp=<now>; signature=<Base64 HMAC-SHA256 of the timestamp
	 * keyed with the API key>".
	 */
	private String getAuthorization() throws Exception {
		// OffsetDateTime.toString gives ISO-8601 text with an offset. The same string is both
		// signed and sent as the timestamp, so the signature covers exactly the bytes sent.
		String now = OffsetDateTime.now().toString();
		Mac mac = Mac.getInstance(HMAC_ALGORITHM);
		mac.init(new SecretKeySpec(getPaySimplePayment().getApiKey().getBytes("UTF-8"), HMAC_ALGORITHM));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(now.getBytes("UTF-8")));
		return "PSSERVER accessid=" + getPaySimplePayment().getUserID() + "; timestamp=" + now + "; signature=" + signature;
	}
}
