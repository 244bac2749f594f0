/*
 * Sends Authorize.Net credit card and ACH (eCheck) payments and maps each gateway reply into a
 * PaymentResponse. The factory calls newProcessor on a shared registered instance, which validates
 * the Payment and returns a fresh, configured copy. pay then tries the configured test failure
 * first, then the mock reply, then a real call. The real call sets the SDK environment through a
 * static setter, so that setting is shared by every caller. pay sends card payments to
 * processCreditCard and ACH payments to processECheck. Both build a PaymentType and hand it to
 * execute, which sends the request and fills in the response.
 */
package net.brinovia.v2.internal.payment.authnet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.authorize.Environment;
import net.authorize.api.contract.v1.BankAccountType;
import net.authorize.api.contract.v1.BankAccountTypeEnum;
import net.authorize.api.contract.v1.CreateTransactionRequest;
import net.authorize.api.contract.v1.CreateTransactionResponse;
import net.authorize.api.contract.v1.CreditCardType;
import net.authorize.api.contract.v1.CustomerAddressType;
import net.authorize.api.contract.v1.CustomerDataType;
import net.authorize.api.contract.v1.MerchantAuthenticationType;
import net.authorize.api.contract.v1.MessageTypeEnum;
import net.authorize.api.contract.v1.MessagesType;
import net.authorize.api.contract.v1.PaymentType;
import net.authorize.api.contract.v1.TransactionRequestType;
import net.authorize.api.contract.v1.TransactionResponse;
import net.authorize.api.contract.v1.TransactionTypeEnum;
import net.authorize.api.controller.CreateTransactionController;
import net.authorize.api.controller.base.ApiOperationBase;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.ACHPaymentMode;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.authnet.AuthNetPayment;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PaymentProcessor for Authorize.Net creditcard and ACH payments
 *
 */
public class AuthNetPaymentProcessor extends PaymentProcessor {

	private static final Logger log = LogManager.getLogger(AuthNetPaymentProcessor.class);

	/**
	 * Static template shared by all instances and passed to CreditCard.verifyRequiredFields during
	 * validation; only the card number and the expiration month and year are set on it.
	 */
	private static CreditCard creditCardTemplate = new CreditCard();

	static {
		creditCardTemplate.setCardNumber("dummyvalue");
		creditCardTemplate.setExpirationMonth("dummyvalue");
		creditCardTemplate.setExpirationYear("dummyvalue");
	}

	@Override
	public PaymentProcessorType getProcessorType() {
		return PaymentProcessorType.AUTHNET;
	}

	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType,
			User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings)
			throws Exception {

		// Validation runs on the registered instance before any copy is built, so an invalid
		// Payment throws and no processor is returned.
		prevalidatePayment(checkoutID, executionMode, checkoutType, payment);

		// A new instance per checkout keeps checkout, user and payment state off the shared
		// instance held in the factory's static list.
		AuthNetPaymentProcessor processor = new AuthNetPaymentProcessor();
		processor.setCheckoutID(checkoutID);
		processor.setUser(user);
		processor.setPayment(payment);
		processor.setSystemSettings(systemSettings);
		processor.setConnectionSettings(connectionSettings);

		return processor;
	}

	@Override
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode,
			CheckoutType checkoutType, Payment payment) throws Exception {

		// The base checks run first: the processor type must match, and the amount must be at
		// least 0.001 when the checkout type and payment mode require a value.
		super.prevalidatePayment(checkoutID, executionMode, checkoutType, payment);

		// CreditCard/ACH verification

		PaymentMode paymentMode = payment.getPaymentMode();

		// Only CREDITCARD and ACH pass; the message lists the valid modes as "[CREDITCARD, ACH]".
		if (PaymentMode.Type.CREDITCARD != paymentMode.getType() && PaymentMode.Type.ACH != paymentMode.getType()) {

			throw new Exception("PaymentMode=" + paymentMode.getType().name() + " is not valid; valid modes are "
					+ Arrays.asList(new String[] { PaymentMode.Type.CREDITCARD.name(), PaymentMode.Type.ACH.name() }));
		}

		if (PaymentMode.Type.CREDITCARD == paymentMode.getType()) {

			getCreditCard(payment).verifyRequiredFields(creditCardTemplate);

		} else {

			ACHPaymentMode achPaymentMode = (ACHPaymentMode) paymentMode;

			if (StringUtil.isEmpty(achPaymentMode.getRoutingNumber())
					|| StringUtil.isEmpty(achPaymentMode.getBankAccountNumber())
					|| StringUtil.isEmpty(achPaymentMode.getName())) {
				throw new Exception("ACH routing number, bank account number, and name on account are required for ACH payments");
			}

			// Required because processECheck always sends AUTH_CAPTURE_TRANSACTION; an
			// authorize-only ACH request is never built.
			if (!payment.isUseCapture()) {
				throw new Exception("ACH payment requires capture==true");
			}
		}

		// final check specific to AuthNet
		String clause = "must be associated with " + getProcessorType().getLabel();

		// Throws ClassCastException if the Payment is not an AuthNetPayment.
		AuthNetPayment authNetPayment = (AuthNetPayment) payment;
		// The checks run in order, so only the first problem is reported. For example, an amount
		// of exactly 0.0 fails here even when the checkout type skipped the base amount check.
		if (authNetPayment.getPaymentAmount() == 0.0) {
			throw new Exception("A non-zero paymentAmount " + clause + " payments");
		} else if (StringUtil.isEmpty(authNetPayment.getTransactionKey())) {
			throw new Exception("A transactionKey " + clause + " payments");
		} else if (StringUtil.isEmpty(authNetPayment.getApiLoginID())) {
			throw new Exception("An apiLoginID " + clause + " payments");
		}
	}

	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {

		// default
		ProcessType processType = getPayment().isUseCapture() ? ProcessType.PAYMENT : ProcessType.AUTHORIZATION;
		// The test failure handler compares the response's process type with this value, so a
		// capture payment can only be failed by a PAYMENT setting.
		PaymentResponse response = new PaymentResponse(processType);
		// For ACH, getCreditCard returns a new empty CreditCard; execute still reads the billing
		// address and names from this card.
		response.setCreditCard(getCreditCard(getPayment()));

		// A simulated failure returns before both the mock path and any network call.
		if (handlePaymentTestFailure(response)) {
			return new ArrayList<>(Arrays.asList(response));
		}

		if (ExecutionMode.MOCK == executionMode) {
			// Mock mode marks the response as successful without contacting the gateway.
			populateMockResponse(response);
			return Arrays.asList(response);
		}

		// SANDBOX uses the sandbox environment; otherwise production
		ApiOperationBase.setEnvironment(ExecutionMode.SANDBOX == executionMode ? Environment.SANDBOX : Environment.PRODUCTION);

		// use reference sandbox data
		if (ExecutionMode.SANDBOX == executionMode) {
			// These values are written into the caller's Payment object, so the caller sees the
			// replaced credentials after pay returns.
			getAuthNetPayment().setApiLoginID("YOUR_SANDBOX_API_LOGIN_ID");
			getAuthNetPayment().setTransactionKey("YOUR_SANDBOX_TRANSACTION_KEY");
		}

		if (PaymentMode.Type.CREDITCARD == getPayment().getPaymentMode().getType()) {
			processCreditCard(response);
		} else {
			// use reference sandbox data
			if (ExecutionMode.SANDBOX == executionMode) {
				// In sandbox mode the caller's ACH routing number, account number and names are
				// also overwritten before the request is built.
				ACHPaymentMode achPaymentMode = (ACHPaymentMode) getPayment().getPaymentMode();
				achPaymentMode.setRoutingNumber("121141754");
				achPaymentMode.setBankAccountNumber("7687245428");
				achPaymentMode.setFirstName("John");
				achPaymentMode.setLastName("Doe");
			}

			processECheck(response);
		}

		return new ArrayList<>(Arrays.asList(response));
	}

	/**
	 * Process creditcard
	 */
	private void processCreditCard(PaymentResponse paymentResponse) throws Exception {

		CreditCard v2CreditCard = getCreditCard(getPayment());

		CreditCardType authNetCreditCard = new CreditCardType();

		// re-encode data values
		authNetCreditCard.setCardNumber(StringUtil.stripNonDigits(v2CreditCard.getCardNumber()));

		// Set the expirationDate in MMYY format (Required)
		String expMonth2Digits = v2CreditCard.getExpirationMonthVal();
		// Pads a one-character month, so "7" becomes "07".
		if (expMonth2Digits.length() < 2) {
			expMonth2Digits = "0" + expMonth2Digits;
		}

		// expiry in mmyy
		String expYearLast2Digits = v2CreditCard.getExpirationYearVal();
		// Any year longer than two characters loses its first two, so a four-digit year keeps its
		// last two digits; together with the month this gives the MMYY value.
		if (expYearLast2Digits.length() > 2) {
			expYearLast2Digits = expYearLast2Digits.substring(2);
		}
		authNetCreditCard.setExpirationDate(expMonth2Digits + expYearLast2Digits);

		PaymentType paymentType = new PaymentType();
		paymentType.setCreditCard(authNetCreditCard);

		// capture if useCapture=true, else authorize only
		TransactionTypeEnum transactionType = getPayment().isUseCapture()
				? TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION
				: TransactionTypeEnum.AUTH_ONLY_TRANSACTION;

		execute(paymentResponse, transactionType, paymentType);
	}

	/**
	 * Process eCheck; always a deposit (ie, capture) to a customer account
	 */
	private void processECheck(PaymentResponse paymentResponse) throws Exception {

		ACHPaymentMode achPaymentMode = (ACHPaymentMode) getPayment().getPaymentMode();

		PaymentType paymentType = new PaymentType();

		// set up bank details
		BankAccountType bankAccountType = new BankAccountType();
		bankAccountType.setRoutingNumber(achPaymentMode.getRoutingNumber());
		bankAccountType.setAccountNumber(achPaymentMode.getBankAccountNumber());
		bankAccountType.setNameOnAccount(achPaymentMode.getName());

		// Any other account type, including null, is sent as CHECKING.
		if (ACHPaymentMode.AccountType.BUSINESS_CHECKING == achPaymentMode.getAccountType()) {
			bankAccountType.setAccountType(BankAccountTypeEnum.BUSINESS_CHECKING);
		} else if (ACHPaymentMode.AccountType.SAVINGS == achPaymentMode.getAccountType()) {
			bankAccountType.setAccountType(BankAccountTypeEnum.SAVINGS);
		} else {
			bankAccountType.setAccountType(BankAccountTypeEnum.CHECKING);
		}

		paymentType.setBankAccount(bankAccountType);

		// eCheck requests are always sent as authorize-and-capture, never as authorize-only.
		execute(paymentResponse, TransactionTypeEnum.AUTH_CAPTURE_TRANSACTION, paymentType);
	}

	/**
	 * Process the payment, based on transactionType and paymentType (creditcard,
	 * ACH), and populate paymentResponse with the outcome
	 */
	private void execute(PaymentResponse paymentResponse, TransactionTypeEnum transactionType, PaymentType paymentType) {

		// The amount is converted from double with BigDecimal and rounded HALF_UP to two decimals;
		// for example, 19.999 is sent as 20.00.
		TransactionRequestType txnRequest = new TransactionRequestType();

		// always well-defined; either "AuthCaptureTransaction" or
		// "AuthOnlyTransaction"
		txnRequest.setTransactionType(transactionType.value());

		// ACH or creditcard payment
		txnRequest.setPayment(paymentType);

		// set the amount
		txnRequest.setAmount(new BigDecimal(getPayment().getPaymentAmount()).setScale(2, RoundingMode.HALF_UP));

		// An empty customer record is attached to the request.
		CustomerDataType customer = new CustomerDataType();
		txnRequest.setCustomer(customer);

		// Set credentials
		MerchantAuthenticationType merchantAuthenticationType = new MerchantAuthenticationType();
		// Credentials come from the AuthNetPayment, so in sandbox mode they are the values pay
		// wrote in.
		merchantAuthenticationType.setName(getAuthNetPayment().getApiLoginID());
		merchantAuthenticationType.setTransactionKey(getAuthNetPayment().getTransactionKey());

		// build the API request
		CreateTransactionRequest apiRequest = new CreateTransactionRequest();
		apiRequest.setMerchantAuthentication(merchantAuthenticationType);
		apiRequest.setTransactionRequest(txnRequest);

		// add billTo information:
		CustomerAddressType billingAddr = new CustomerAddressType();
		// Billing data always comes from the response's credit card; for ACH this is the empty
		// card set in pay.
		billingAddr.setAddress(paymentResponse.getCreditCard().getAddress().getStreetAddress());
		billingAddr.setCity(paymentResponse.getCreditCard().getAddress().getCity());
		billingAddr.setState(paymentResponse.getCreditCard().getAddress().getState());
		billingAddr.setZip(paymentResponse.getCreditCard().getAddress().getPostalCode());
		billingAddr.setCountry(paymentResponse.getCreditCard().getAddress().getCountry());

		billingAddr.setFirstName(paymentResponse.getCreditCard().getCardHolderFirstName());
		billingAddr.setLastName(paymentResponse.getCreditCard().getCardHolderLastName());

		apiRequest.getTransactionRequest().setBillTo(billingAddr);

		// Make the API Request
		CreateTransactionController controller = new CreateTransactionController(apiRequest);
		// The request goes to whichever environment was last set through
		// ApiOperationBase.setEnvironment in pay.
		controller.execute();

		CreateTransactionResponse transactionResponse = new CreateTransactionResponse();
		// The new instance created on the line above is replaced here at once; getApiResponse may
		// return null.
		transactionResponse = (CreateTransactionResponse) controller.getApiResponse();

		// A null response is a failure. The code and message are taken from the controller's first
		// error message when one exists; otherwise the fixed message stays.
		if (transactionResponse == null) {

			// never received a response;
			// mark it as a failure
			paymentResponse.setSuccess(false);
			paymentResponse.setMessage("No transaction response received");

			// dig for some context here; there may be no error response at all (eg, timeout)
			if (controller.getErrorResponse() != null && controller.getErrorResponse().getMessages() != null) {
				List<MessagesType.Message> errorMessages = controller.getErrorResponse().getMessages().getMessage();
				if (!errorMessages.isEmpty()) {
					paymentResponse.setCode(errorMessages.get(0).getCode());
					paymentResponse.setMessage(errorMessages.get(0).getText());
				}
			}

		} else {

			// A top-level OK is not enough on its own: success also needs transaction-level
			// messages, and the code, description and transaction id come from the first of them.
			if (transactionResponse.getMessages().getResultCode() == MessageTypeEnum.OK) {

				TransactionResponse result = transactionResponse.getTransactionResponse();

				if (result.getMessages() != null) {

					paymentResponse.setSuccess(true);
					paymentResponse.setCode(result.getMessages().getMessage().get(0).getCode());
					paymentResponse.setMessage(result.getMessages().getMessage().get(0).getDescription());
					paymentResponse.setTransactionID(result.getTransId());

				} else {

					// Without transaction messages the payment fails; the first transaction error,
					// if present, replaces the default message.
					paymentResponse.setSuccess(false);
					paymentResponse.setMessage("Transaction failed");

					if (transactionResponse.getTransactionResponse().getErrors() != null) {
						paymentResponse.setCode(transactionResponse.getTransactionResponse().getErrors().getError().get(0).getErrorCode());
						paymentResponse.setMessage(transactionResponse.getTransactionResponse().getErrors().getError().get(0).getErrorText());
					}
				}

			} else {

				// On a non-OK result the first transaction-level error is used when present,
				// otherwise the first top-level message.
				paymentResponse.setSuccess(false);
				String code = "";
				String error = "Transaction failed";

				if (transactionResponse.getTransactionResponse() != null && transactionResponse.getTransactionResponse().getErrors() != null) {
					code = transactionResponse.getTransactionResponse().getErrors().getError().get(0).getErrorCode();
					error = transactionResponse.getTransactionResponse().getErrors().getError().get(0).getErrorText();
				} else {
					code = transactionResponse.getMessages().getMessage().get(0).getCode();
					error = transactionResponse.getMessages().getMessage().get(0).getText();
				}

				paymentResponse.setCode(code);
				paymentResponse.setMessage(error);
			}
		}
	}

	/** Returns the associated Payment, type <code>AuthNetPayment</code> */
	private AuthNetPayment getAuthNetPayment() {
		// Casts the stored Payment; validation has already required it to be an AuthNetPayment.
		return (AuthNetPayment) getPayment();
	}
}
