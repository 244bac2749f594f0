/*
 * Validates and runs OpenPay payments for a checkout, either by credit card or by bank (ACH)
 * transfer. newProcessor checks the payment through prevalidatePayment and its two mode-specific
 * helpers, then returns a fresh processor holding the checkout, user, payment and settings. pay
 * later sends that stored payment down the ACH or card path: each path creates a new OpenPay
 * customer, attaches a bank account or card to it, and charges it. Mock mode and simulated test
 * failures return early without calling the API, and test mode uses the sandbox connection fields
 * instead of the payment's own credentials.
 */
package net.brinovia.v2.internal.payment.openpay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mx.openpay.client.BankAccount;
import mx.openpay.client.Card;
import mx.openpay.client.Charge;
import mx.openpay.client.Customer;
import mx.openpay.client.core.OpenpayAPI;
import mx.openpay.client.core.requests.transactions.CreateBankChargeParams;
import mx.openpay.client.core.requests.transactions.CreateCardChargeParams;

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
import net.brinovia.v2.model.payment.openpay.OpenPayPayment;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

/**
 * One instance per checkout: the payment state set by newProcessor is read back by pay and every
 * helper through getPayment.
 */
public class OpenPayPaymentProcessor extends PaymentProcessor {
	
	/**
	 * Shared by every instance and filled once in the static block; validation passes these to
	 * verifyRequiredFields, so changing them changes the checks for all payments.
	 */
	private static CreditCard creditCardTemplate = new CreditCard();
	private static Address addressTemplate = new Address();
	
	/**
	 * Used by getAPI only in test mode, replacing the accountID, apiURL and apiKey carried on the
	 * payment.
	 */
	private String userId_sandbox = "YOUR_SANDBOX_MERCHANT_ID";
	private String apiURL_sandbox = "https://sandbox-api.openpay.mx";
	private String apiKey_sandbox = "YOUR_SANDBOX_API_KEY";

	static {
		creditCardTemplate.setCardNumber("dummyvaluexx1234");
		creditCardTemplate.setExpirationDate("dummyvalue");
		creditCardTemplate.setCardHolder("dummy","values");
		creditCardTemplate.setCvv("dummyvalue");
		addressTemplate.setStreetLineOne("dummyvalue");
		addressTemplate.setCity("dummyvalue");
		addressTemplate.setState("dummyvalue");
		addressTemplate.setCountry("dummyvalue");
		addressTemplate.setPostalCode("dummyvalue");
	}
	
	/**
	 * Carries no checkout state; newProcessor returns a separate, populated instance rather than
	 * configuring this one.
	 */
	public OpenPayPaymentProcessor() {
		//default constructor
	}
	
	@Override
	public PaymentProcessorType getProcessorType() {
		return PaymentProcessorType.OPENPAY;
	}

	/**
	 * Validation runs before construction, so an invalid payment throws and no processor is
	 * returned; executionMode and checkoutType are not stored and must be passed again to pay.
	 */
	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
		//do basic validation
		prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
		//init engine
		OpenPayPaymentProcessor processor = new OpenPayPaymentProcessor();
		processor.setCheckoutID(checkoutID);
		processor.setUser(user);
		processor.setPayment(payment);
		processor.setSystemSettings(systemSettings);
		processor.setConnectionSettings(connectionSettings);
		return processor;
	}

	/**
	 * The superclass checks run first, and the cast throws ClassCastException if the payment is
	 * not an OpenPayPayment.
	 */
	@Override
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment pg) throws Exception {
		super.prevalidatePayment(checkoutID, executionMode, checkoutType, pg);
		OpenPayPayment payment = (OpenPayPayment)pg;
		PaymentMode.Type paymentModeType = payment.getPaymentMode().getType();
		//we only allow credit card and ACH payments
		if (PaymentMode.Type.CREDITCARD != paymentModeType && PaymentMode.Type.ACH != paymentModeType ) {
			// Arrays.asList prints as a bracketed list, so the message ends with "valid modes are
			// [CREDITCARD, ACH]".
			throw new Exception("PaymentMode="+paymentModeType.name()+" is not valid; valid modes are "+Arrays.asList(new String[]{
					PaymentMode.Type.CREDITCARD.name(),
					PaymentMode.Type.ACH.name()
			}));
		}
		// Built once from the processor label and appended to every missing-field message below.
		String clause = "must be associated with "+getProcessorType().getLabel()+" payments";
		//validate basic info for using OpenPay API calls
		if (StringUtil.isEmpty(payment.getApiKey())) {
			throw new Exception("An apiKey "+clause);
		}
		if (StringUtil.isEmpty(payment.getApiURL())) {
			throw new Exception("An apiURL "+clause);
		}
		if (StringUtil.isEmpty(payment.getAccountID())) {
			throw new Exception("An accountID "+clause);
		}
		if (StringUtil.isEmpty(payment.getTelephone())) {
			throw new Exception("An telephone number "+clause);
		}
		if (StringUtil.isEmpty(payment.getEmail())) {
			throw new Exception("An email address "+clause);
		}
		//handle ACH
		this.prevalidateACHPayment(payment, paymentModeType, clause);
		//handle CC
		this.prevalidateCreditCardPayment(payment, paymentModeType, clause);
	}
	
	/**
	 * Called for every payment but returns at once unless the mode is ACH, so only one of the two
	 * mode helpers does any checking.
	 */
	private void prevalidateACHPayment(OpenPayPayment payment, PaymentMode.Type paymentModeType, String clause) throws Exception {
		//only validate in ACH mode
		if (PaymentMode.Type.ACH != paymentModeType ) return;
		//first validate the rest of the ACH address
		payment.getAchAddress().verifyRequiredFields(addressTemplate);
		//make sure we have the fields needed to set up a customer account
		ACHPaymentMode achPaymentMode = (ACHPaymentMode)payment.getPaymentMode();
		// These four values feed newAccountACH: bank name, holder name, CLABE and bank code.
		if (StringUtil.isEmpty(achPaymentMode.getBankName())) {
			throw new Exception("An ACH bank name "+clause);
		}
		if (StringUtil.isEmpty(achPaymentMode.getName())) {
			throw new Exception("An ACH business name, or first and last name, "+clause);
		}
		if (StringUtil.isEmpty(achPaymentMode.getBankAccountNumber())) {
			throw new Exception("An ACH bank account number "+clause);
		}
		if (StringUtil.isEmpty(achPaymentMode.getRoutingNumber())) {
			throw new Exception("An ACH routing number "+clause);
		}
	}
	
	/**
	 * Returns at once unless the mode is CREDITCARD; for example an ACH payment skips all card and
	 * currency checks.
	 */
	private void prevalidateCreditCardPayment(OpenPayPayment payment, PaymentMode.Type paymentModeType, String clause) throws Exception {
		//only validate in credit card mode
		if (PaymentMode.Type.CREDITCARD != paymentModeType ) return;
		//first validate the rest of the credit card
		CreditCard creditCard = super.getCreditCard(payment);
		// The card is checked against the shared card template, then its billing address against
		// the shared address template, because newCustomer builds the OpenPay address from it.
		creditCard.verifyRequiredFields(creditCardTemplate);
		//obtain billing address needed for successful billing
		Address creditCardAddress = creditCard.getAddress();
		creditCardAddress.verifyRequiredFields(addressTemplate);
		// Required only here because the currency is passed on card charges in newPaymentCC, while
		// the bank charge sets none.
		if (StringUtil.isEmpty(payment.getCurrencyCode())) {
			throw new Exception("A currency code "+clause);
		}
	}
	
	/**
	 * Always returns a list with exactly one response; any mode other than ACH goes to the card
	 * path, which prevalidation limits to CREDITCARD.
	 */
	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		PaymentResponse paymentResponse = PaymentMode.Type.ACH == getPayment().getPaymentMode().getType() ? doPaymentACH(executionMode):doPaymentCC(executionMode);
		responses.add(paymentResponse);
		return responses;
	}
	
	private OpenPayPayment getOpenPayPayment() {
		return (OpenPayPayment)getPayment();
	}
	
	/**
	 * Order matters: a simulated failure wins over mock mode, and both return before getAPI, so
	 * neither makes a network call.
	 */
	private PaymentResponse doPaymentACH(ExecutionMode executionMode) throws Exception {
		PaymentResponse paymentResponse = new PaymentResponse(ProcessType.PAYMENT);
		//handle simulated test failure
		if (handlePaymentTestFailure(paymentResponse)) return paymentResponse;
		if (ExecutionMode.MOCK == executionMode) {
			populateMockResponse(paymentResponse);
			return paymentResponse;
		}
		//init the api interface
		OpenpayAPI api = this.getAPI(executionMode);
		//make up customer
		String customerId = newCustomer(api,true);
		//make up ach account
		newAccountACH(api, customerId);
		//make up the transaction
		String paystr = MathUtil.toStringNoDelimiters(getPayment().getPaymentAmount(),2);
		// The formatted string must parse as a BigDecimal or a NumberFormatException is thrown
		// after the customer and bank account already exist.
		BigDecimal paymentAmount = new BigDecimal(paystr);
		// The charge names only the customer, so it relies on the bank account that newAccountACH
		// just attached to that same customer.
		Charge newCharge = api.charges().create(
			customerId, 
			new CreateBankChargeParams()
			.description("")
			.amount(paymentAmount)
			.orderId("")
		);
		//set results
		paymentResponse.addMessage("OpenPay ACH payment completed");
		paymentResponse.setSuccess(true);
		// The OpenPay charge id gets a "T" prefix, so charge id abc becomes transaction id Tabc.
		paymentResponse.setTransactionID("T"+newCharge.getId());
		//we complete a payment and return the response
		return paymentResponse;
	}
	
	/**
	 * Same early-return order as the ACH path; a live run creates a customer, then a card for that
	 * customer, then a charge on that card.
	 */
	private PaymentResponse doPaymentCC(ExecutionMode executionMode) throws Exception {
		PaymentResponse paymentResponse = new PaymentResponse(ProcessType.PAYMENT);
		//handle simulated test failure
		if (handlePaymentTestFailure(paymentResponse)) return paymentResponse;
		if (ExecutionMode.MOCK == executionMode) {
			populateMockResponse(paymentResponse);
			return paymentResponse;
		}
		//init the api interface
		OpenpayAPI api = this.getAPI(executionMode);
		//make up customer
		String customerId = newCustomer(api,false);
		//make up credit card
		String cardID = newCreditCard(api, customerId);
		//make up a payment
		String paystr = MathUtil.toStringNoDelimiters(getPayment().getPaymentAmount(),2);
		BigDecimal paymentAmount = new BigDecimal(paystr);
		String paymentId = newPaymentCC(api, customerId, cardID, paymentAmount);
		//set results
		paymentResponse.setTransactionID("T"+paymentId);
		paymentResponse.setCreditCard(this.getCreditCard(getPayment()));
		//we complete a payment and return the response
		return paymentResponse;
	}
	
	/**
	 * Makes a new OpenPay customer on every call, so each payment registers its own customer; the
	 * address and names come from the ACH data when isACH is true, else from the card.
	 */
	private String newCustomer(OpenpayAPI api, boolean isACH) throws Exception {
		//make up address
		Address paymentAddress = isACH ? this.getOpenPayPayment().getAchAddress():this.getCreditCard(getPayment()).getAddress();
		mx.openpay.client.Address billingAddress = new mx.openpay.client.Address();
		billingAddress.setLine1(paymentAddress.getStreetLineOne());
		billingAddress.setLine2(paymentAddress.getStreetLineTwo());
		billingAddress.setLine3("");
		billingAddress.setCity(paymentAddress.getCity());
		billingAddress.setPostalCode(paymentAddress.getPostalCode());
		billingAddress.setState(paymentAddress.getState());
		// The local country value is passed unchanged as the OpenPay country code.
		billingAddress.setCountryCode(paymentAddress.getCountry());
		//make up customer
		Customer newcustomer = new Customer();
		newcustomer.setAddress(billingAddress);
		newcustomer.setEmail(this.getOpenPayPayment().getEmail());
		newcustomer.setPhoneNumber(this.getOpenPayPayment().getTelephone());
		if (isACH) {
			ACHPaymentMode achPaymentMode = (ACHPaymentMode)getPayment().getPaymentMode();
			//for ACH we are looking for this
			newcustomer.setName(achPaymentMode.getFirstName());
			newcustomer.setLastName(achPaymentMode.getLastName());
		} else {
			//for credit card we are looking for these
			CreditCard creditCard = this.getCreditCard(getPayment());
			newcustomer.setName(creditCard.getCardHolderFirstName());
			newcustomer.setLastName(creditCard.getCardHolderLastName());
		}
		//create a new customer
		String newCustomerID = api.customers().create(newcustomer).getId();
		//check results
		if (StringUtil.isEmpty(newCustomerID)) throw new Exception("New OpenPay customer could not be created");
		return newCustomerID;
	}
	
	/**
	 * Account number is sent as the CLABE and routing number as the bank code; the created
	 * account's id is not kept because the bank charge targets the customer.
	 */
	private void newAccountACH(OpenpayAPI api, String customerId) throws Exception {
		ACHPaymentMode achPaymentMode = (ACHPaymentMode)getPayment().getPaymentMode();
		//make up ach account
		BankAccount newach = new BankAccount();
		newach.setBankName(achPaymentMode.getBankName());
		newach.setHolderName(achPaymentMode.getName());
		newach.setClabe(achPaymentMode.getBankAccountNumber());
		newach.setBankCode(achPaymentMode.getRoutingNumber());
		//create a new bank account
		BankAccount bankAccount = api.bankAccounts().create(customerId, newach);
		//check results
		if (bankAccount == null) throw new Exception("New ACH bank account could not be created");
	}
	
	/**
	 * Non-digits are stripped, so "4111-1111 1111 1111" is sent as "4111111111111111".
	 */
	private String newCreditCard(OpenpayAPI api, String customerId) throws Exception {
		CreditCard creditCard = this.getCreditCard(getPayment());
		Card newcc = new Card();
		newcc.setCardNumber(StringUtil.stripNonDigits(creditCard.getCardNumber()));
		newcc.setHolderName(creditCard.getCardHolder());
		newcc.setCvv2(creditCard.getCvv());
		newcc.setExpirationMonth(creditCard.getExpirationMonthVal());
		String expyear = creditCard.getExpirationYearVal();
		// Keeps only the last two digits: "2027" becomes "27", while "27" is left as is.
		if (expyear.length() > 2) expyear = expyear.substring(expyear.length()-2);
		newcc.setExpirationYear(expyear);
		Card opcard = api.cards().create(customerId, newcc);
		//check results
		if (opcard == null || StringUtil.isEmpty(opcard.getId())) throw new Exception("New Credit Card account could not be created");
		return opcard.getId();
	}
	
	/**
	 * Charges the given card of the given customer, with the payment's currency code and the
	 * card's device id as the device session.
	 */
	private String newPaymentCC(OpenpayAPI api, String customerId, String cardId, BigDecimal paymentAmount) throws Exception {
		Charge newpay = api.charges().create(
				customerId, 
				new CreateCardChargeParams()
				.cardId(cardId)
				.description("")
				.amount(paymentAmount)
				.currency(this.getOpenPayPayment().getCurrencyCode())
				.orderId("")
				.deviceSessionId(this.getCreditCard(getPayment()).getDeviceID())
		);
		String paymentID = newpay.getId();
		//check results
		if (StringUtil.isEmpty(paymentID)) throw new Exception("New paymentID could not be created");
		return paymentID;
	}
	
	//get open pay api object
	private OpenpayAPI getAPI(ExecutionMode executionMode) {
		String apiURL = executionMode.isTestMode() ? this.apiURL_sandbox:this.getOpenPayPayment().getApiURL();
		String apiKey = executionMode.isTestMode() ? this.apiKey_sandbox:this.getOpenPayPayment().getApiKey();
		String userID = executionMode.isTestMode() ? this.userId_sandbox:this.getOpenPayPayment().getAccountID();
		return new OpenpayAPI(apiURL,apiKey,userID);
	}
}
