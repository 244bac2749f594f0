/*
 * Runs credit card payments against the Worldpay Express XML gateway. Each operation builds a DOM
 * request from the payment's credentials, terminal, billing and account data, POSTs it to the
 * transaction or services endpoint, and parses the returned Response element back into a
 * PaymentResponse and the payment's credit card. pay() chains these operations: either a payment
 * setup, or a stored-card load plus authorization or a new account creation, followed by
 * completion when capture is on and a full reversal if completion fails; revert() reverses a
 * captured payment after a failed order. A per-instance transaction ID and transaction setup ID
 * are reset by pay() and refreshed by cacheResponseValues() after each step, and the request
 * builders embed them, so each step must be cached before the next request is built. MOCK mode
 * skips the network and returns mock responses, and SANDBOX mode switches to fixed sandbox
 * endpoints.
 */
package net.brinovia.v2.internal.payment.worldpay;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.brinovia.eclSystem;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.internal.payment.util.HttpConnectionUtil;
import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.worldpay.WorldpayExpressPayment;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Instances play two roles: one is used as a factory through newProcessor(), and the instance it
 * returns holds the checkout ID, user, payment and settings. The cached IDs live on that returned
 * instance, so pay() and revert() for one checkout must go through the same instance.
 */
public class WorldpayExpressPaymentProcessor extends net.brinovia.v2.internal.payment.PaymentProcessor {
    
    private static final Logger log = LogManager.getLogger(WorldpayExpressPaymentProcessor.class);

    /**
     * Means "no transaction ID". cacheResponseValues never caches a response ID equal to it and
     * falls back to it when nothing is cached, and readResponse produces it when the TransactionID
     * element is empty.
     */
    public static final String DEFAULT_TRANSACTION_ID = "0";

    // templates listing the credit card fields required by this processor
    protected static final CreditCard creditCardTemplate = new CreditCard();
    /**
     * Address part of the template. The static block fills only street line one and postal code,
     * so those are the address fields the template marks.
     */
    protected static final Address addressTemplate = new Address();

    /**
     * Namespace of the root element of transaction requests (sale, setup, authorization,
     * completion, reversal, health check); the account requests use the services namespace below.
     */
    private static final String transactionXmlnsURL = "https://transaction.elementexpress.com";
    /**
     * Namespace of the root element of PaymentAccountCreateWithTransID, PaymentAccountDelete and
     * PaymentAccountQuery requests.
     */
    private static final String servicesXmlnsURL = "https://services.elementexpress.com";
    /**
     * Live endpoints are filled from eclSystem in the static block; every execution mode other
     * than SANDBOX and MOCK posts to them.
     */
    private static final String transactionApiURL;
    private static final String servicesApiURL;

    // sandbox endpoints
    private static final String transactionApiURL_sandbox = "https://certtransaction.elementexpress.com";
    private static final String servicesApiURL_sandbox = "https://certservices.elementexpress.com";

    /**
     * These three values are trimmed into the Application block of every request and are also
     * compared in equals().
     */
    private static final String applicationId = "YOUR_APPLICATION_ID";
    private static final String applicationVersion = "1.0";
    private static final String applicationName = "Example_Webstore";
    
    /**
     * Setup ID from the last response that carried one. pay() resets it, and
     * createTransactionSetupBlock sends it.
     */
    private String cachedPaymentTransactionSetupID = "";
    /**
     * Transaction ID sent in sale, completion, reversal and account-creation requests. pay() seeds
     * it from the payment, and cacheResponseValues replaces it whenever a response brings a
     * non-default ID.
     */
    private String cachedPaymentTransactionID = "";
    
    static {
        // The literal values only make these fields non-empty so that the template marks them as
        // required; no request built by this class sends them.
        creditCardTemplate.setCardHolder("dummy", "values");
        creditCardTemplate.setAddress(addressTemplate);
        
        addressTemplate.setStreetLineOne("dummyvalue");
        addressTemplate.setPostalCode("dummyvalue");
        
        // Live endpoints are read once, when the class is initialised, and kept in static finals,
        // so later changes to the system configuration do not reach this class.
        transactionApiURL = eclSystem.getWorldpayTransactionURL();
        servicesApiURL = eclSystem.getWorldpayServiceURL();
    }
    
    /**
     * Returns the WORLDPAY_EXPRESS processor type.
     *
     * @return The processor type.
     */
    @Override
    public PaymentProcessorType getProcessorType() {
        return PaymentProcessorType.WORLDPAY_EXPRESS;
    }
    
        
    /**
     * Creates a new WorldpayExpressPaymentProcessor.
     *
     * In addition to common validation performed by the base class method {@link net.brinovia.v2.internal.payment.PaymentProcessor#prevalidatePayment}, also requires: <br><br>
     * 
     * <li>Payment mode must be credit card</li><br>
     * <li>Credit card contain a valid address</li><br>
     * <li>An account ID must be associated with the credit card</li><br>
     *
     * @param checkoutID
     *            A unique ID to assign to this CheckoutProcess for identifying it when throwing exceptions.
     * @param executionMode
     *            the {@link ExecutionMode} for this CheckoutProcess.
     * @param checkoutType
     *            the {@link CheckoutType} for this CheckoutProcess; determines the validation method used by {@link #prevalidatePayment(java.lang.String, net.brinovia.v2.ExecutionMode, net.brinovia.v2.CheckoutType, net.brinovia.v2.model.payment.Payment)}.
     * @param user
     *            the {@link User} object to associate with this CheckoutProcess.
     * @param payment
     *            the {@link Payment} object to associate with this CheckoutProcess. Used to exchange data between client and service.
     * @param systemSettings
     *            the {@link SystemSettings} object to associate with this CheckoutProcess. Used to exchange data between client and service.
     * @param connectionSettings
     *            the {@link ConnectionSettings} object to associate with this CheckoutProcess. Used to exchange data between client and service.
     *
     * @return A {@link PaymentProcessor} reference to the newly created processor.
     * 
     * @throws Exception if any error occurs or the CheckoutProcess cannot be created.
     */
    @Override
    public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        // Validation runs on this factory instance before anything is built, so an invalid payment
        // throws and no processor is created. The returned instance starts with empty cached IDs
        // until pay() seeds them.
        prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
        WorldpayExpressPaymentProcessor processor = new WorldpayExpressPaymentProcessor();
        processor.setCheckoutID(checkoutID);
        processor.setUser(user);
        processor.setPayment(payment);
        processor.setSystemSettings(systemSettings);
        processor.setConnectionSettings(connectionSettings);
        return processor;
    }
    
    /**
     * Runs the payment setup, or authorizes the credit card and captures the payment when capture is enabled.
     * 
     * @return the responses of all performed operations
     */
    @Override
    public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
        // Each step's response is appended in call order. cacheResponseValues runs right after
        // each step so the next request carries the newest transaction ID; the reversal response
        // is the only one that is not cached.
        List<PaymentResponse> responses = new ArrayList<>();
        // Seeds the cached transaction ID from the payment, so that
        // createPaymentAccountCreateRequest can turn the payment's existing transaction into a
        // stored account. The setup ID left by any earlier call is cleared.
        cachedPaymentTransactionID = getWPPayment().getPaymentTransactionID();
        cachedPaymentTransactionSetupID = "";
        // A setup-only checkout returns after the single setup step, with no authorization,
        // capture or reversal.
        if (CheckoutType.PAYMENT_SETUP == checkoutType) {
            PaymentResponse response = doPaymentSetupCC(executionMode);
            cacheResponseValues(executionMode, response);
            // A setup response with code 102 is turned into a failure. equals is called on
            // getCode(), so the setup response must carry a non-null code; the mock path sets it
            // to 0.
            if(response.getCode().equals("102")) {
                response.setSuccess(false);
            }
            responses.add(response);
            return responses;
        }

        PaymentResponse response;
        CreditCardPaymentMode ccPaymentMode = (CreditCardPaymentMode) getPayment().getPaymentMode();
        // load previous existing credit card if applicable
        // otherwise post new one, creating account in the process
        if (!ccPaymentMode.isNewCreditCard()) {
            // Both the load response and the authorization response are added inside
            // processStoredCreditCard. The one returned is the authorization when the load
            // succeeded, otherwise the failed load.
            response = processStoredCreditCard(executionMode, responses);
        } else {
            // The new account is built from the cached transaction ID, not from card details, and
            // this response alone decides whether capture follows.
            response = doCreatePaymentAccount(executionMode);
            cacheResponseValues(executionMode, response);
            responses.add(response);
        }
        // Capture runs only after a successful authorization or account creation. If completion
        // fails, a full reversal for the same amount is appended. The completion response was
        // cached first, so the reversal targets the completion's transaction ID if it returned
        // one, otherwise the earlier cached ID.
        if (response.isSuccess() && getWPPayment().isUseCapture()) {
            response = doPaymentCompletion(executionMode, getWPPayment().getPaymentAmount());
            cacheResponseValues(executionMode, response);
            responses.add(response);
            if (!response.isSuccess()) {
                response = doPaymentReversalCC(executionMode, getWPPayment().getPaymentAmount());
                responses.add(response);
            }
        }
        if (responses.isEmpty()) {
            responses.add(response);
        }
        return responses;
    }

    /**
     * Loads the stored credit card and, if that succeeds, authorizes the payment amount on it.
     */
    protected PaymentResponse processStoredCreditCard(ExecutionMode executionMode, List<PaymentResponse> responses) {
        // The load's response is read into the payment's credit card before the authorization
        // request is built from that card. A failed load stops the chain and is returned, and this
        // includes a card that cacheResponseValues flagged as expired.
        PaymentResponse response;
        response = doLoadCreditCardFromPaymentAccountId(executionMode);
        cacheResponseValues(executionMode, response);
        responses.add(response);
        if (response.isSuccess()) {
            response = doPaymentAuthorization(executionMode, getWPPayment().getPaymentAmount());
            cacheResponseValues(executionMode, response);
            responses.add(response);
        }
        return response;
    }

    /**
     * Reverses a captured payment when the order failed.
     * 
     * @return the reversal response, or null if no reversal was needed
     */
    @Override
    public PaymentResponse revert(ExecutionMode executionMode, CheckoutResponse checkoutResponse) throws Exception {
        // Four guards return null before any request is sent: capture is not configured; there is
        // no final order response or the order succeeded; there is no successful payment response;
        // or an earlier reversal already succeeded. Only past all four is a full reversal sent.
        if (!getWPPayment().isUseCapture()) {
            // do nothing if no capture was performed
            return null;
        }
        OrderResponse orderResponse = checkoutResponse.getFinalOrderResponse();
        // A missing final order response is treated like a successful order, so nothing is
        // reversed.
        if(orderResponse == null || orderResponse.isSuccess()) {
            return null;
        } 
        // can't reverse something not yet captured from the card in this case
        ModelResponse paymentResponse = checkoutResponse.getResponse(ProcessType.PAYMENT);
        if (paymentResponse == null || !paymentResponse.isSuccess()) {
            return null;
        }
        // if payment has already been reversed, don't attempt it again
        ModelResponse paymentReversalResponse = checkoutResponse.getResponse(ProcessType.PAYMENT_REVERSAL);
        // The test-failure hook runs on the earlier reversal response, which may be null here, and
        // its boolean result is not used.
        handlePaymentTestFailure(paymentReversalResponse);
        if (paymentReversalResponse != null && paymentReversalResponse.isSuccess()) {
            return null;
        }
        // The reversal carries this instance's cached transaction ID, so it targets the
        // transaction cached by pay() on the same instance.
        return doPaymentReversalCC(executionMode, getWPPayment().getPaymentAmount());
    }

    /**
     * Same function as {@link net.brinovia.v2.internal.payment.PaymentProcessor#prevalidatePayment}; in addition, <b> also checks the following:</b><br><br>
     * 
     * <li>Payment mode is credit card.</li><br>
     * <li>Credit card has required fields populated.</li><br>
     * <li>An account ID must be associated with the credit card.</li><br>
     * 
     */
    @Override
    protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment payment) throws Exception {
        // Base checks run first, so their exceptions come before the ones below.
        super.prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
        
        if (PaymentMode.Type.CREDITCARD != payment.getPaymentMode().getType()) {
            throw new Exception("PaymentMode must be " + PaymentMode.Type.CREDITCARD.getLabel()
                    + "; found " + payment.getPaymentMode().getType().getLabel());
        }

        // The card is checked against the static template, so the fields filled in the static
        // block decide what the card must carry.
        CreditCard creditCard = getCreditCard(payment);
        creditCard.verifyRequiredFields(creditCardTemplate);
        
        // The account ID goes into the Credentials block of every request. The error is logged
        // against the checkout ID before it is thrown.
        if (StringUtil.isEmpty(payment.getAccountID())) {
            String error = "An accountID must be associated with the credit card for " + getProcessorType().getLabel() + " payments";
            LogUtil.error(this, log, checkoutID, error);
            throw new Exception(error);
        }
    }
   
    /**
     * Sends a CreditCardSale that carries the cached transaction ID. Every do-method follows the
     * same order: a fresh response typed by ProcessType, the test-failure hook, a MOCK shortcut,
     * then build, send and the communication-error check. Unlike the other operations, its MOCK
     * path leaves the code to populateMockResponse.
     */
    public PaymentResponse doDirectPaymentCC(ExecutionMode executionMode, double paymentAmount) {
        PaymentResponse response = new PaymentResponse(ProcessType.PAYMENT);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createDirectPaymentRequest(paymentAmount);
        sendRequest(executionMode, response, reqdoc);
        handleCommunicationError(executionMode, response, paymentAmount);
        return response;
    }
    
    /**
     * The setup response is typed as AUTHORIZATION and uses getPreAuthorizationAmount(). After the
     * request, that amount is written back into the payment whether or not the request succeeded.
     */
    public PaymentResponse doPaymentSetupCC(ExecutionMode executionMode) {
        PaymentResponse response = new PaymentResponse(ProcessType.AUTHORIZATION);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        double amount = getPreAuthorizationAmount();
        Document reqdoc = createPaymentSetupRequest(amount);
        
        sendRequest(executionMode, response, reqdoc);
        handleCommunicationError(executionMode, response, amount);
        getPayment().setPaymentAmount(amount);
        return response;
    }
    
    /**
     * Override point for the amount used by setup and recorded after account creation. By default
     * it is the payment's own amount, so without an override the write-backs leave the amount
     * unchanged.
     */
    protected double getPreAuthorizationAmount() {
        return getPayment().getPaymentAmount();
    }
    
    /**
     * Builds a CreditCardAuthorization with no TransactionID element and records the authorized
     * amount on the payment, whatever the outcome.
     */
    protected PaymentResponse doPaymentAuthorization(ExecutionMode executionMode, double paymentAmount) {
        PaymentResponse response = new PaymentResponse(ProcessType.AUTHORIZATION);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createPaymentAuthorizationRequest(paymentAmount);
        sendRequest(executionMode, response, reqdoc);
        handleCommunicationError(executionMode, response, paymentAmount);
        getPayment().setPaymentAmount(paymentAmount);
        return response;
    }
    
    /**
     * Completion refers back to the authorization only through the cached transaction ID, so
     * cacheResponseValues must already have run on the authorization or account-creation response,
     * as pay() does.
     */
    protected PaymentResponse doPaymentCompletion(ExecutionMode executionMode, double paymentAmount) throws Exception {
        PaymentResponse response = new PaymentResponse(ProcessType.PAYMENT);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createPaymentAuthorizationCompletionRequest(paymentAmount);
        sendRequest(executionMode, response, reqdoc);
        handleCommunicationError(executionMode, response, paymentAmount);
        getPayment().setPaymentAmount(paymentAmount);
        return response;
    }

    /**
     * Full reversal of the cached transaction. The payment amount is left untouched, and pay()
     * does not cache the reversal's result.
     */
    protected PaymentResponse doPaymentReversalCC(ExecutionMode executionMode, double paymentAmount) {
        PaymentResponse response = new PaymentResponse(ProcessType.PAYMENT_REVERSAL);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createPaymentFullReversalRequest(paymentAmount);
        sendRequest(executionMode, response, reqdoc);
        handleCommunicationError(executionMode, response, paymentAmount);
        return response;
    }
    
    /**
     * Account operations post to the services endpoint and skip handleCommunicationError, so a
     * 1001 or 1002 code here sends no system reversal. Afterwards the payment amount is reset to
     * the pre-authorization amount.
     */
    protected PaymentResponse doCreatePaymentAccount(ExecutionMode executionMode) {
        PaymentResponse response = new PaymentResponse(ProcessType.ACCOUNT_CREATION);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createPaymentAccountCreateRequest();
        sendRequest(executionMode, response, reqdoc, ExecutionMode.SANDBOX == executionMode ? servicesApiURL_sandbox : servicesApiURL);
        getPayment().setPaymentAmount(getPreAuthorizationAmount());
        return response;
    }
    
    /**
     * Deletes the stored account named by the card's PaymentAccountID. readResponse clears that ID
     * on the card when a PaymentAccount element comes back and the message is 'PaymentAccount
     * deleted' or 'Invalid Account'.
     */
    public PaymentResponse doDeletePaymentAccount(ExecutionMode executionMode) {
        PaymentResponse response = new PaymentResponse(ProcessType.ACCOUNT_DELETION);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createPaymentAccountDeleteRequest();
        sendRequest(executionMode, response, reqdoc, ExecutionMode.SANDBOX == executionMode ? servicesApiURL_sandbox : servicesApiURL);
        return response;
    }

    /**
     * Queries the services endpoint for the stored account. readResponse writes the result into
     * the payment's credit card through the PaymentAccount, Item and Card elements it finds.
     */
    protected PaymentResponse doLoadCreditCardFromPaymentAccountId(ExecutionMode executionMode) {
        PaymentResponse response = new PaymentResponse(ProcessType.ACCOUNT_RETRIEVAL);
        if (handlePaymentTestFailure(response)) {
            return response;
        }
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);
            return response;
        }
        Document reqdoc = createCreditCardInfoRequest();
        sendRequest(executionMode, response, reqdoc, ExecutionMode.SANDBOX == executionMode ? servicesApiURL_sandbox : servicesApiURL);
        return response;
    }
    
    /**
     * The cast holds only when the payment is a WorldpayExpressPayment; otherwise a
     * ClassCastException is thrown. Every credential, terminal and capture setting is read through
     * it.
     */
    protected WorldpayExpressPayment getWPPayment() {
        return (WorldpayExpressPayment) super.getPayment();
    }
    
    /**
     * See superclass documentation.
     *
     * @param obj Object to compare against this instance. Can be null.
     * @return true if the objects are equal; false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // The three fields compared below are static constants, so the result is true exactly when
        // super.equals holds and both objects have this same runtime class.
        if(!super.equals(obj)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WorldpayExpressPaymentProcessor other = (WorldpayExpressPaymentProcessor) obj;
        if (!Objects.equals(this.applicationId, other.applicationId)) {
            return false;
        }
        if (!Objects.equals(this.applicationVersion, other.applicationVersion)) {
            return false;
        }
        if (!Objects.equals(this.applicationName, other.applicationName)) {
            return false;
        }
        return true;
    }
    
    /**
     * Creates an empty request document whose root element is named after the request type.
     * 
     * @param docType
     * @param url
     * @return 
     */
    private Document createRequestDocument(String docType, String url) {
        // The document type returned by createDocumentType is not attached, so the document has no
        // DOCTYPE. Its root element is named docType in the namespace url, which the serializer
        // writes because sendRequest enables namespaces.
        DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
        impl.createDocumentType(docType, null, null);
        return impl.createDocument(url, docType, null);
    }
    
    private void createApplicationBlock(Document request, Element parent) {
        // Every request builder below appends this Application block first, then the Credentials
        // block.
        Element appNode = XMLUtil.createElement(request, parent, "Application");
        XMLUtil.createTextElement(request, appNode, "ApplicationID", applicationId.trim());
        XMLUtil.createTextElement(request, appNode, "ApplicationName", applicationName.trim());
        XMLUtil.createTextElement(request, appNode, "ApplicationVersion", applicationVersion.trim());
    }

    private void createCredentialsBlock(Document request, Element parent) {
        Element credNode = XMLUtil.createElement(request, parent, "Credentials");
        // Each credential is trimmed, so the payment must return a non-null account ID, token and
        // acceptor ID. Otherwise a NullPointerException escapes the do-method, because it is
        // thrown before sendRequest's try block.
        XMLUtil.createTextElement(request, credNode, "AccountID", getWPPayment().getAccountID().trim());
        XMLUtil.createTextElement(request, credNode, "AccountToken", getWPPayment().getAccountToken().trim());
        XMLUtil.createTextElement(request, credNode, "AcceptorID", getWPPayment().getAcceptorId().trim());
    }
    
    private void createBillingAddressBlock(Document request, Element parent) {
        Element addrNode = XMLUtil.createElement(request, parent, "Address");
        // Values come from the payment's card and are trimmed, so the holder and every address
        // field, including the second street line, must be non-null when a request with this block
        // is built.
        CreditCard creditCard = getCreditCard(getPayment());
        XMLUtil.createTextElement(request, addrNode, "BillingName", creditCard.getCardHolder().trim());
        XMLUtil.createTextElement(request, addrNode, "BillingAddress1", creditCard.getAddress().getStreetLineOne().trim());
        XMLUtil.createTextElement(request, addrNode, "BillingAddress2", creditCard.getAddress().getStreetLineTwo().trim());
        XMLUtil.createTextElement(request, addrNode, "BillingCity", creditCard.getAddress().getCity().trim());
        XMLUtil.createTextElement(request, addrNode, "BillingState", creditCard.getAddress().getState().trim());
        XMLUtil.createTextElement(request, addrNode, "BillingZipcode", creditCard.getAddress().getPostalCode().trim());
    }
    
    /**
     * Adds the Terminal block with the configured terminal and lane plus fixed terminal codes.
     * 
     * @param request
     * @param parent 
     */
    private void createTerminalBlock(Document request, Element parent) {
        // Terminal ID and lane number come from the payment; the remaining codes are fixed and the
        // same for every request.
        Element termNode = XMLUtil.createElement(request, parent, "Terminal");
        XMLUtil.createTextElement(request, termNode, "TerminalID", getWPPayment().getTerminalId().trim());
        XMLUtil.createTextElement(request, termNode, "TerminalType", "2");
        XMLUtil.createTextElement(request, termNode, "LaneNumber", getWPPayment().getLaneNumber().trim());
        XMLUtil.createTextElement(request, termNode, "CVVPresenceCode", "0");
        XMLUtil.createTextElement(request, termNode, "CardPresentCode", "3");
        XMLUtil.createTextElement(request, termNode, "CardholderPresentCode", "7");
        XMLUtil.createTextElement(request, termNode, "CardInputCode", "4");
        XMLUtil.createTextElement(request, termNode, "TerminalCapabilityCode", "5");
        XMLUtil.createTextElement(request, termNode, "TerminalEnvironmentCode", "6");
        XMLUtil.createTextElement(request, termNode, "MotoECICode", "7");
    }
    
    /**
     * 
     * @param request
     * @param parent 
     */
    private void createTransactionSetupBlock(Document request, Element parent) {
        Element txSetup = XMLUtil.createElement(request, parent, "TransactionSetup");
        // Carries the cached setup ID, which pay() resets before the setup request is built, plus
        // the payment's company name and callback URL, which are not trimmed.
        XMLUtil.createTextElement(request, txSetup, "TransactionSetupID", cachedPaymentTransactionSetupID);
        XMLUtil.createTextElement(request, txSetup, "TransactionSetupMethod", "2");
        XMLUtil.createTextElement(request, txSetup, "DeviceInputCode", "0");
        XMLUtil.createTextElement(request, txSetup, "Embedded", "0");
        XMLUtil.createTextElement(request, txSetup, "CVVRequired", "0");
        XMLUtil.createTextElement(request, txSetup, "CompanyName", getWPPayment().getCompanyName());
        XMLUtil.createTextElement(request, txSetup, "LogoURL", "");
        XMLUtil.createTextElement(request, txSetup, "Tagline", "");
        XMLUtil.createTextElement(request, txSetup, "AutoReturn", "1");
        XMLUtil.createTextElement(request, txSetup, "WelcomeMessage", "Welcome!");
        XMLUtil.createTextElement(request, txSetup, "ReturnURL", getWPPayment().getPaymentSetupCallbackURL());
        XMLUtil.createTextElement(request, txSetup, "ReturnURLTitle", "Return to " + getWPPayment().getCompanyName());
        XMLUtil.createTextElement(request, txSetup, "OrderDetails", "Webstore Order");
        XMLUtil.createTextElement(request, txSetup, "ProcessTransactionTitle", "Place Order");
        // The custom CSS hides the element with id trTotal.
        XMLUtil.createTextElement(request, txSetup, "CustomCss", "#trTotal { Display:None; }");
    }
    
    private Element createBaseTransactionBlock(Document request, Element parent, double payment) {
        Element txNode = XMLUtil.createElement(request, parent, "Transaction");
        // The amount is formatted with two decimals by MathUtil.toStringNoDelimiters; the
        // reference number is taken from the payment as is.
        XMLUtil.createTextElement(request, txNode, "TransactionAmount", MathUtil.toStringNoDelimiters(payment, 2));
        XMLUtil.createTextElement(request, txNode, "MarketCode", "3");
        XMLUtil.createTextElement(request, txNode, "ReferenceNumber", getWPPayment().getReferenceNumber());
        // A new integer ID is generated on every call, so a completion or reversal carries a
        // different ticket number from the request it refers to.
        XMLUtil.createTextElement(request, txNode, "TicketNumber", StringUtil.toString(StringUtil.createIntegerID()));
        return txNode;
    }
    
    private void createTransactionBlock(Document request, Element parent, double payment) {
        Element txNode = createBaseTransactionBlock(request, parent, payment);
        // Only this block and the reversal blocks carry a TransactionID. The pre-transaction block
        // omits it for setup and authorization requests.
        XMLUtil.createTextElement(request, txNode, "TransactionID", cachedPaymentTransactionID);
        XMLUtil.createTextElement(request, txNode, "DuplicateCheckDisableFlag", "1");
        XMLUtil.createTextElement(request, txNode, "PartialApprovedFlag", "0");
    }

    private void createPreTransactionBlock(Document request, Element parent, double payment) {
        Element txNode = createBaseTransactionBlock(request, parent, payment);
        XMLUtil.createTextElement(request, txNode, "DuplicateCheckDisableFlag", "1");
        XMLUtil.createTextElement(request, txNode, "PartialApprovedFlag", "0");
    }

    /**
     * Adds a Transaction block requesting a full reversal of the cached transaction.
     * @param request
     * @param parent
     * @param payment
     */
    private void createTransactionFullReversalBlock(Document request, Element parent, double payment) {
        Element txNode = createBaseTransactionBlock(request, parent, payment);
        XMLUtil.createTextElement(request, txNode, "TransactionID", cachedPaymentTransactionID);
        // full payment reversal
        XMLUtil.createTextElement(request, txNode, "ReversalType", "1");
    }
    
    /**
     * Same as the full reversal block except for ReversalType 0. It is built by
     * createPaymentSystemReversalRequest for the automatic reversal in handleCommunicationError.
     */
    private void createTransactionSystemReversalBlock(Document request, Element parent, double payment) {
        Element txNode = createBaseTransactionBlock(request, parent, payment);
        XMLUtil.createTextElement(request, txNode, "TransactionID", cachedPaymentTransactionID);
        // system reversal
        XMLUtil.createTextElement(request, txNode, "ReversalType", "0");
    }
        
    /**
     * Adds the PaymentAccount block; the PaymentAccountID is only included when the credit card has one.
     * 
     * @param request
     * @param parent 
     */
    protected void createPaymentAccountBlock(Document request, Element parent) {
        Element pmtAcct = XMLUtil.createElement(request, parent, "PaymentAccount");
        // This reads the same card that readResponse updates, so an account ID returned by account
        // creation is sent in the later requests of this checkout.
        String paymentAccountID = getCreditCard(getPayment()).getPaymentAccountID();
        if(!StringUtil.isEmpty(paymentAccountID)) {
            XMLUtil.createTextElement(request, pmtAcct, "PaymentAccountID", paymentAccountID);
        }
        XMLUtil.createTextElement(request, pmtAcct, "PaymentAccountReferenceNumber", "0001");
        XMLUtil.createTextElement(request, pmtAcct, "PaymentAccountType", "0");
    }
    
    /**
     * Adds the PaymentAccountParameters block used to query a stored payment account.
     * 
     * @param request
     * @param parent 
     */
    private void createPaymentAccountParametersBlock(Document request, Element parent) {
        Element pmtAcct = XMLUtil.createElement(request, parent, "PaymentAccountParameters");
        // Only the account ID varies between queries; the expiration and brand elements are always
        // sent empty.
        String paymentAccountID = getCreditCard(getPayment()).getPaymentAccountID();
        if(!StringUtil.isEmpty(paymentAccountID)) {
            XMLUtil.createTextElement(request, pmtAcct, "PaymentAccountID", paymentAccountID);
        }
        XMLUtil.createTextElement(request, pmtAcct, "PaymentAccountReferenceNumber", "0001");
        XMLUtil.createTextElement(request, pmtAcct, "ExpirationMonthBegin", "");
        XMLUtil.createTextElement(request, pmtAcct, "ExpirationYearBegin", "");
        XMLUtil.createTextElement(request, pmtAcct, "PaymentBrand", "");
    }

    // *** REQUEST MODELS ***
    
    public Document createHealthCheckRequest() {
        // Carries only the application and credential blocks. A caller can post it through the
        // public sendRequest overload.
        Document request = createRequestDocument("HealthCheck", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        return request;
    }

    /**
     * @param paymentAmount
     * @return 
     */
    private Document createDirectPaymentRequest(double paymentAmount) {
        // The order of the builder calls fixes the element order in the sent XML. Here Transaction
        // comes before Terminal, billing Address and PaymentAccount.
        Document request = createRequestDocument("CreditCardSale", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createTransactionBlock(request, block, paymentAmount);
        createTerminalBlock(request, block);
        createBillingAddressBlock(request, block);
        createPaymentAccountBlock(request, block);
        return request;
    }
    
    /**
     * Builds a TransactionSetup request for the given amount.
     * @param paymentAmount
     * @return 
     */
    private Document createPaymentSetupRequest(double paymentAmount) {
        // TransactionSetup is the only request that adds the TransactionSetup block, which
        // supplies the callback URL and the page options.
        Document request = createRequestDocument("TransactionSetup", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        // for this request, transaction ID not set; see TransactionSetupID.
        createPreTransactionBlock(request, block, paymentAmount);
        createTerminalBlock(request, block);
        createPaymentAccountBlock(request, block);
        createBillingAddressBlock(request, block);
        createTransactionSetupBlock(request, block);
        return request;
    }

    private Document createPaymentAuthorizationRequest(double paymentAmount) {
        // Authorization sends the billing address before the Transaction block, while sale and
        // setup send it after the terminal block. The transaction block has no TransactionID
        // because it is built by createPreTransactionBlock.
        Document request = createRequestDocument("CreditCardAuthorization", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createBillingAddressBlock(request, block);
        createPreTransactionBlock(request, block, paymentAmount);
        createTerminalBlock(request, block);
        createPaymentAccountBlock(request, block);
        return request;
    }
    
    /**
     * @param paymentAmount
     * @return 
     */
    private Document createPaymentAuthorizationCompletionRequest(double paymentAmount) {
        // Completion has no payment account block; it identifies the authorization only by the
        // cached TransactionID in its Transaction block.
        Document request = createRequestDocument("CreditCardAuthorizationCompletion", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createBillingAddressBlock(request, block);
        createTransactionBlock(request, block, paymentAmount);
        createTerminalBlock(request, block);
        return request;
    }

    private Document createPaymentSystemReversalRequest(double paymentAmount) {
        // Both reversal requests share the CreditCardReversal root and differ only in the
        // ReversalType inside the Transaction block.
        Document request = createRequestDocument("CreditCardReversal", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createTransactionSystemReversalBlock(request, block, paymentAmount);
        createTerminalBlock(request, block);
        return request;
    }
    
    private Document createPaymentFullReversalRequest(double paymentAmount) {
        Document request = createRequestDocument("CreditCardReversal", transactionXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createTransactionFullReversalBlock(request, block, paymentAmount);
        createTerminalBlock(request, block);
        return request;
    }
    
    /**
     * Builds a request creating a payment account from the cached transaction ID.
     */
    private Document createPaymentAccountCreateRequest() {
        // The Transaction element holds only the cached TransactionID, and the request carries no
        // card number or expiry, so the account comes from that earlier transaction.
        Document request = createRequestDocument("PaymentAccountCreateWithTransID", servicesXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createPaymentAccountBlock(request, block);
        Element txNode = XMLUtil.createElement(request, block, "Transaction");
        XMLUtil.createTextElement(request, txNode, "TransactionID", cachedPaymentTransactionID);
        return request;
    }
    
    /**
     * @return 
     */
    private Document createPaymentAccountDeleteRequest() {
        Document request = createRequestDocument("PaymentAccountDelete", servicesXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createPaymentAccountBlock(request, block);
        return request;
    }

    /**
     * Builds a PaymentAccountQuery request for the credit card's stored payment account.
     * 
     * @return 
     */
    private Document createCreditCardInfoRequest() {
        Document request = createRequestDocument("PaymentAccountQuery", servicesXmlnsURL);
        Element block = request.getDocumentElement();
        createApplicationBlock(request, block);
        createCredentialsBlock(request, block);
        createPaymentAccountParametersBlock(request, block);
        return request;
    }
    
    // *** OP HANDLERS ***

    private void handleCommunicationError(ExecutionMode executionMode, PaymentResponse response, double paymentAmount) {
        // For codes 1001 and 1002 the response is marked failed and a system reversal is posted
        // into the same response object, so the reversal's outcome then overwrites its code,
        // messages and success flag. The reversal carries the ID cached before the current
        // request, because callers cache only after this returns.
        if (StringUtil.nullEquals(response.getCode(), "1001")
                || StringUtil.nullEquals(response.getCode(), "1002")) {
            response.setSuccess(false);
            try {
                Document reqdoc = createPaymentSystemReversalRequest(paymentAmount);
                sendRequest(executionMode, response, reqdoc);
            } catch (Exception exc) {
                // The text added here repeats the response's current message in front of the
                // failure reason.
                response.addMessage(response.getMessage() + "; failed to reverse payment - " + exc.getMessage());
            }
        }
    }

    /**
     * Sends a system reversal into the caller's response and then applies the same code check. If
     * this reversal is answered with 1001 or 1002, one more system reversal is posted.
     */
    private PaymentResponse doPaymentSystemReversalCC(ExecutionMode executionMode, PaymentResponse response, double paymentAmount) {
        Document reqdoc = createPaymentSystemReversalRequest(paymentAmount);
        sendRequest(executionMode, response, reqdoc);
        handleCommunicationError(executionMode, response, paymentAmount);
        return response;
    }
    
    // *** SERVICE IMPORTS ***

    /**
     * Keeps the transaction and transaction setup IDs returned by the response for further operations,
     * fails the response if the card has expired and otherwise updates the response's credit card.
     *
     * @param response
     */
    public void cacheResponseValues(ExecutionMode executionMode, PaymentResponse response) {
        // In MOCK mode fixed IDs are cached, and the expiry check and the card update are skipped.
        if (ExecutionMode.MOCK == executionMode) {
            cachedPaymentTransactionID = DEFAULT_TRANSACTION_ID;
            cachedPaymentTransactionSetupID = "txsetupid";
            return;
        }
        // if the value has been changed by a response, persist it so it can be used for further ops
        String responseTransactionID = response.getTransactionID();
        // Example: a response TransactionID of '000123' is parsed by readResponse to '123' and
        // cached, while an empty TransactionID comes back as '0' and leaves the previous ID in
        // place.
        if(!StringUtil.isEmpty(responseTransactionID) && !(StringUtil.nullEquals(DEFAULT_TRANSACTION_ID, responseTransactionID, false))) {
            cachedPaymentTransactionID = responseTransactionID;
        }
        // Keeps the cached ID non-empty for later requests: if neither pay() nor any response
        // supplied one, '0' is used.
        if(StringUtil.isEmpty(cachedPaymentTransactionID)) {
            cachedPaymentTransactionID = DEFAULT_TRANSACTION_ID;
        }
        if (!(StringUtil.isEmpty(response.getTransactionSetupID()))) {
            cachedPaymentTransactionSetupID = response.getTransactionSetupID();
        }
        // Expiry is read from the response's card, so response.getCreditCard() must not be null
        // here.
        String expirationMonth = response.getCreditCard().getExpirationMonthVal();
        String expirationYear = response.getCreditCard().getExpirationYearVal();
        // Month and year are joined as month/year for DateUtil.compareToNow. A negative result
        // marks the response as failed, which in pay() blocks authorization after a load and
        // blocks capture after account creation.
        if(!StringUtil.isEmpty(expirationMonth) && !StringUtil.isEmpty(expirationYear) 
                && DateUtil.compareToNow(expirationMonth + "/" + expirationYear) < 0) {
            response.setSuccess(false);
            response.setMessage("Credit card expiration date " + expirationMonth + "/" + expirationYear + " has passed.");
        } else {
            // Only when the card has not expired is the response's card updated with the payment
            // card's data.
            response.getCreditCard().updateWith(getCreditCard(getPayment()));
        }
    }
    
    public PaymentResponse sendRequest(ExecutionMode executionMode, PaymentResponse response, Document reqdoc) {
        // MOCK returns a mock success without opening a connection. Other modes go to the
        // transaction endpoint, chosen as sandbox or live by mode, while account operations call
        // the private overload with the services URL.
        if (ExecutionMode.MOCK == executionMode) {
            response.setCode("0");
            populateMockResponse(response);            
            return response;
        }
        return sendRequest(executionMode, response, reqdoc, ExecutionMode.SANDBOX == executionMode ? transactionApiURL_sandbox : transactionApiURL);
    }
    
    private PaymentResponse sendRequest(ExecutionMode executionMode, PaymentResponse response, Document reqdoc, String apiUrl) {
        // A null document fails the response without opening a connection.
        if (reqdoc == null) {
            response.setSuccess(false);
            response.addMessage("Empty request document");
            return response;
        }
        OutputStream out = null;
        InputStream in = null;
        try {
            // The request is written in full before getInputStream is called, and the response is
            // read there. Any connection, HTTP or parse error lands in the catch below and becomes
            // a failed response instead of an exception.
            HttpURLConnection connection = HttpConnectionUtil.getPostConnection(apiUrl, getConnectionSettings());
            out = connection.getOutputStream();

            // Write XML
            OutputFormat fmt = new OutputFormat(reqdoc);
            XMLSerializer serializer = new XMLSerializer(out, fmt);
            serializer.setNamespaces(true);
            serializer.serialize(reqdoc);
            in = connection.getInputStream();
            InputSource source = new InputSource(in);
            DOMParser parser = new DOMParser();
            try {
                // don't load external DTDs or resolve external entities in the response
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception exc) {
                // If the parser rejects a feature, parsing still goes ahead; the rejection is only
                // logged as a warning.
                LogUtil.warning(this, log, getCheckoutID(), "Failed to deactivate external DTD feature", exc);
            }
            parser.parse(source);
            Document doc = parser.getDocument();
            // Only documents containing a Response element are read; any other document fails the
            // response with a fixed message.
            if (doc.getElementsByTagName("Response").getLength() > 0) {
                // readResponse throws when the response code is not 0. The catch below then
                // appends a message naming the processor type, mode and process type and marks the
                // response failed, while the code already read stays set for
                // handleCommunicationError.
                readResponse(doc, response);
            } else {
                String error = "No valid WorldpayExpress tags found in XML response";
                LogUtil.error(this, log, getCheckoutID(), error);
                response.setSuccess(false);
                response.addMessage(error);
            }
        } catch (Exception exc) {
            String error = "paymentProcessorType=" + getProcessorType().getLabel()
                    + ", executionMode=" + executionMode.name()
                    + ", requestType=" + response.getProcessType().name()
                    + " - failed to process request: " + exc.getMessage();
            response.addMessage(error);
            response.setSuccess(false);
            LogUtil.error(this, log, getCheckoutID(), "Failed to process request", exc);
        } finally {
            // Streams are flushed and closed with errors ignored, so cleanup never changes the
            // result built above.
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception exc) {
                }
                try {
                    out.close();
                } catch (Exception exc) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception exc) {
                }
            }
        }
        return response;
    }
    
    /**
     * Reads the response document into the payment response and the payment's credit card.
     * 
     * @param doc
     * @param paymentResponse 
     */
    private void readResponse(Document doc, PaymentResponse paymentResponse) throws Exception {
        
        // Response
        Element resp = (Element) doc.getElementsByTagName("Response").item(0);
        // The first Response element supplies the code and message. The code is set before the
        // check, so callers still see it after the exception.
        paymentResponse.setCode(XMLUtil.getTextElement(resp, "ExpressResponseCode"));
        paymentResponse.addMessage(XMLUtil.getTextElement(resp, "ExpressResponseMessage"));
        if (!StringUtil.nullEquals("0", paymentResponse.getCode())) {
            throw new Exception(paymentResponse.getMessage());
        }
        // After this, only the CVV check below can set success back to false; the other sections
        // fill IDs, status fields and card data.
        paymentResponse.setSuccess(true);

        // Read transaction response details
        NodeList transactions = resp.getElementsByTagName("Transaction");
        if (transactions.getLength() > 0) {
            Element transaction = (Element) transactions.item(0);
            String exTxIdStr = XMLUtil.getTextElement(transaction, "TransactionID");
            int exTxId = 0;
            // The ID goes through int. '000123' becomes '123' and an empty element becomes '0',
            // while a non-numeric value or one above Integer.MAX_VALUE, such as '2147483648',
            // throws NumberFormatException, and sendRequest turns that into a failed response.
            if (!StringUtil.isEmpty(exTxIdStr)) {
                exTxId = Integer.parseInt(exTxIdStr);
            }
            paymentResponse.setTransactionID(String.valueOf(exTxId));
            paymentResponse.setTransactionStatus(XMLUtil.getTextElement(transaction, "TransactionStatus"));
            paymentResponse.setTransactionStatusCode(XMLUtil.getTextElement(transaction, "TransactionStatusCode"));
            // always set the transaction setup ID if one is present in the returned data
            NodeList transactionSetups = resp.getElementsByTagName("TransactionSetup");
            // The setup ID is read only when a Transaction element is also present, because this
            // lookup sits inside that branch.
            if (transactionSetups.getLength() > 0) {
                Element transactionSetup = (Element) transactionSetups.item(0);
                paymentResponse.setTransactionSetupID(XMLUtil.getTextElement(transactionSetup, "TransactionSetupID"));
            }
        }

        // Read address details; only fills in missing values
        CreditCard paymentCreditCard = getCreditCard(getPayment());
        NodeList addresses = resp.getElementsByTagName("Address");
        if (addresses.getLength() > 0) {
            Element address = (Element) addresses.item(0);
            Address ccAddress = paymentCreditCard.getAddress();
            if(StringUtil.isEmpty(ccAddress.getStreetLineOne())) {
                String streetAddress = XMLUtil.getTextElement(address, "BillingAddress1");
                ccAddress.setStreetLineOne(streetAddress);
            }
            if(StringUtil.isEmpty(ccAddress.getPostalCode())) {
                String postalCode = XMLUtil.getTextElement(address, "BillingZipcode");
                ccAddress.setPostalCode(postalCode);
            }
        }

        // Read PaymentAccount details - primary concern is the PaymentAccountID
        NodeList paymentAccounts = resp.getElementsByTagName("PaymentAccount");
        if (paymentAccounts.getLength() > 0) {
            Element paymentAccount = (Element) paymentAccounts.item(0);
            String pmtAcctId = XMLUtil.getTextElement(paymentAccount, "PaymentAccountID");
            // The message decides first: 'PaymentAccount deleted' or 'Invalid Account' clears the
            // stored ID even when one is returned; otherwise a non-empty returned ID replaces the
            // stored one.
            if(StringUtil.nullEquals(paymentResponse.getMessage(), "PaymentAccount deleted", false) || StringUtil.nullEquals(paymentResponse.getMessage(), "Invalid Account", false)) {
                paymentCreditCard.setPaymentAccountID("");
            } else if (!StringUtil.isEmpty(pmtAcctId)) {
                paymentCreditCard.setPaymentAccountID(pmtAcctId);
            } // otherwise keep the previous value
            String cardType = XMLUtil.getTextElement(paymentAccount, "PaymentBrand");
            setCardType(paymentCreditCard, cardType);
            // Sections are read in the order PaymentAccount, Item, Card, so when several carry
            // expiry values or a brand, the last one present wins.
            String expMon = XMLUtil.getTextElement(paymentAccount, "ExpirationMonthBegin");
            if (!StringUtil.isEmpty(expMon)) {
                paymentCreditCard.setExpirationMonth(expMon);
            }
            String expYr = XMLUtil.getTextElement(paymentAccount, "ExpirationYearBegin");
            if (!StringUtil.isEmpty(expYr)) {
                paymentCreditCard.setExpirationYear(expYr);
            }
        }

        // Read QueryItem details - card number, expiration and brand
        NodeList queryItems = resp.getElementsByTagName("Item");
        if (queryItems.getLength() > 0) {
            Element item = (Element) queryItems.item(0);
            String cardNumber = XMLUtil.getTextElement(item, "TruncatedCardNumber");
            // The truncated number is taken only when the card has no number yet, so an existing
            // number is never replaced; expiry values, by contrast, always overwrite.
            if (cardNumber.length() > 0 && StringUtil.isEmpty(paymentCreditCard.getCardNumber())) {
                paymentCreditCard.setCardNumber(cardNumber);
            }
            String expMon = XMLUtil.getTextElement(item, "ExpirationMonth");
            if (expMon.length() > 0) {
                paymentCreditCard.setExpirationMonth(expMon);
            }
            String expYr = XMLUtil.getTextElement(item, "ExpirationYear");
            if (expYr.length() > 0) {
                paymentCreditCard.setExpirationYear(expYr);
            }
            String cardType = XMLUtil.getTextElement(item, "PaymentBrand");
            setCardType(paymentCreditCard, cardType);
        }

        // Read Card details - primary concern is CVVResponseCode
        NodeList cards = resp.getElementsByTagName("Card");
        if (cards.getLength() > 0) {
            Element card = (Element) cards.item(0);
            String cvvResponse = XMLUtil.getTextElement(card, "CVVResponseCode");
            // Codes D and N fail the response with status code 17; A, B, C and any other code
            // leave it unchanged.
            if (cvvResponse != null) {
                switch (cvvResponse) {
                    case "A":
                        break;
                    case "B":
                        break;
                    case "C":
                        break;
                    case "D":
                        paymentResponse.setTransactionStatus("CVV Not Matched");
                        paymentResponse.setTransactionStatusCode("17");
                        paymentResponse.setSuccess(false);
                        break;
                    case "N":
                        paymentResponse.setTransactionStatus("CVV Rejected");
                        paymentResponse.setTransactionStatusCode("17");
                        paymentResponse.setSuccess(false);
                        break;
                }
            }
            String avsResponse = XMLUtil.getTextElement(card, "AVSResponseCode");
            // AVS mismatches only record a status text and code 17 without failing the response.
            // This runs after the CVV check, so when both mismatch the AVS text is what remains,
            // while success stays false.
            if (avsResponse != null) {
                switch (avsResponse) {
                    case "A":
                        break;
                    case "B":
                        break;
                    case "C":
                        paymentResponse.setTransactionStatus("Postcode Matched; Address not Matched");
                        paymentResponse.setTransactionStatusCode("17");
                        break;
                    case "D":
                        break;
                    case "E":
                        break;
                    case "F":
                        paymentResponse.setTransactionStatus("Address Matched; Postcode not Matched");
                        paymentResponse.setTransactionStatusCode("17");
                        break;
                    case "G":
                        paymentResponse.setTransactionStatus("Postcode not Checked; Address not Matched");
                        paymentResponse.setTransactionStatusCode("17");
                        break;
                    case "H":
                        break;
                    case "I":
                        paymentResponse.setTransactionStatus("Address not Checked; Postcode not Matched");
                        paymentResponse.setTransactionStatusCode("17");
                        break;
                    case "J":
                        paymentResponse.setTransactionStatus("Postcode and Address not Matched");
                        paymentResponse.setTransactionStatusCode("17");
                        break;
                    case "N":
                        paymentResponse.setTransactionStatus("AVS Rejected");
                        paymentResponse.setTransactionStatusCode("17");
                        break;
                }
            }
            String cardNumber = XMLUtil.getTextElement(card, "CardNumberMasked");
            if(!StringUtil.isEmpty(cardNumber) && StringUtil.isEmpty(paymentCreditCard.getCardNumber())) {
                // The masked number from the Card element is passed through
                // StringUtil.maskCardNumber and, like the Item number, only fills an empty card
                // number.
                paymentCreditCard.setCardNumber(StringUtil.maskCardNumber(cardNumber));
            }
            String expMon = XMLUtil.getTextElement(card, "ExpirationMonth");
            if(!StringUtil.isEmpty(expMon)) {
                paymentCreditCard.setExpirationMonth(expMon);
            }
            String expYr = XMLUtil.getTextElement(card, "ExpirationYear");
            if(!StringUtil.isEmpty(expYr)) {
                paymentCreditCard.setExpirationYear(expYr);
            }
            String cardLogo = XMLUtil.getTextElement(card, "CardLogo");
            setCardType(paymentCreditCard, cardLogo);
            String cardholderName = XMLUtil.getTextElement(card, "CardholderName");
            // A non-empty cardholder name from the response replaces the holder on the payment's
            // card.
            if(!StringUtil.isEmpty(cardholderName)) {
                paymentCreditCard.setCardHolder(cardholderName);
            }
        }
        if (!StringUtil.nullEquals(paymentResponse.getCode(), "0")) {
            LogUtil.error(this, log, getCheckoutID(), "Transaction failed: " + paymentResponse.getMessage());
        }
    }

    /**
     * 
     * @param request
     * @param listNode
     * @return 
     */
    protected Element createDocElement(Document request, Element listNode) {
        // Writes the processor's configuration into a WorldpayExpress child of listNode. Values
        // are written untrimmed, unlike the Credentials block, and applicationId is the only
        // application constant included.
        Element wex = XMLUtil.createElement(request, listNode, "WorldpayExpress");
        XMLUtil.createTextElement(request, wex, "ApplicationId", applicationId);
        XMLUtil.createTextElement(request, wex, "AccountId", getWPPayment().getAccountID());
        XMLUtil.createTextElement(request, wex, "AccountToken", getWPPayment().getAccountToken());
        XMLUtil.createTextElement(request, wex, "AcceptorID", getWPPayment().getAcceptorId());
        XMLUtil.createTextElement(request, wex, "TerminalId", getWPPayment().getTerminalId());
        XMLUtil.createTextElement(request, wex, "LaneNumber", getWPPayment().getLaneNumber());
        // UseCapture is written as the literal string true or false.
        XMLUtil.createTextElement(request, wex, "UseCapture", getWPPayment().isUseCapture() ? "true" : "false");
        XMLUtil.createTextElement(request, wex, "CommentType", getWPPayment().getCommentType());
        XMLUtil.createTextElement(request, wex, "CurrencyCode", getWPPayment().getCurrencyCode());
        return wex;
    }
    
}
