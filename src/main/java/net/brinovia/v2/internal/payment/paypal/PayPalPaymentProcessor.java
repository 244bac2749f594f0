package net.brinovia.v2.internal.payment.paypal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.item.Item;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.paypal.PayPalPayment;
import net.brinovia.v2.model.payment.paypal.PayPalPaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Performs a payment activity using the PayPal Express Checkout API.
 * 
 * A "SetExpressCheckout" call returns a "Token" identifying the transaction;
 * the request includes a return URL which PayPal calls back. A
 * "GetExpressCheckoutDetails" call with the token then obtains the payer ID,
 * after which a "DoExpressCheckoutPayment" call submits the payment to PayPal.
 * 
 */
public class PayPalPaymentProcessor extends PaymentProcessor {

    private static final Logger log = LogManager.getLogger(PayPalPaymentProcessor.class);

    // test company data
    private static final String payPalAccountID_sandbox = "YOUR_SANDBOX_ACCOUNT_ID";
    private static final String payPalPassword_sandbox = "YOUR_SANDBOX_API_PASSWORD";
    private static final String payPalSignature_sandbox = "YOUR_SANDBOX_API_SIGNATURE";
    private static final String payPalUsername_sandbox = "YOUR_SANDBOX_API_USERNAME";
    private static final String payPalApiURL_sandbox = "https://api-3t.sandbox.paypal.com/nvp";
    private static final String payPalVersion_sandbox = "89";

    /**
     * return ID from Paypal API call
     */
    private static final String TOKEN_ReturnIDParam = "TOKEN";
    private static final String CUSTOMER_DETAILS_ReturnIDParam = "PAYERID";
    private static final String PAYMENT_ReturnIDParam = "PAYMENTINFO_0_TRANSACTIONID";

    /**
     * Returns whether the capture option was selected, indicating that the
     * authorization and capture steps should be completed in the same call.
     * 
     * @return
     */
    protected boolean isUseCapture() {
        // True selects Sale in DoExpressCheckoutPayment, and false selects Authorization.
        return getPayment().isUseCapture();
    }

    @Override
    public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings,
            ConnectionSettings connectionSettings) throws Exception {
        PayPalPaymentProcessor processor = new PayPalPaymentProcessor();
        init(checkoutID, processor, executionMode, checkoutType, user, payment, systemSettings, connectionSettings);
        return processor;
    }

    /**
     * Populates the passed-in processor with the provided information.
     * 
     * @param processor
     * @param executionMode
     * @param checkoutType
     * @param user
     * @param payment
     * @param systemSettings
     * @param connectionSettings
     */
    protected void init(String checkoutID, PayPalPaymentProcessor processor, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment,
            SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        // Validation runs before any field is set, so a rejected payment throws before the new
        // processor is populated or returned.
        prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
        processor.setCheckoutID(checkoutID);
        processor.setUser(user);
        processor.setPayment(payment);
        processor.setSystemSettings(systemSettings);
        processor.setConnectionSettings(connectionSettings);
    }

    /**
     * Returns the PaymentProcessorType being handled by this processor.
     * 
     * @return
     */
    @Override
    public PaymentProcessorType getProcessorType() {
        return PaymentProcessorType.PAYPAL;
    }

    /**
     * Executes the user-provided payment information. This will execute one of
     * these processes depending on the specified checkout type:
     * 
     * 1. Payment-setup - Builds a PayPal request of type "SetExpressCheckout",
     * sends it to PayPal, parses the response to obtain the "Token" parameter
     * and sets it as the transaction setup ID of the response.
     * 
     * 2. Otherwise - Sends a "GetExpressCheckoutDetails" request using the
     * payment transaction ID (the token) to obtain the payer ID, then a
     * "DoExpressCheckoutPayment" request which authorizes the payment (or
     * captures it as well, if capture is selected) and sets the returned
     * transaction ID into the response.
     * 
     * See the PayPal API documentation for SetExpressCheckout,
     * GetExpressCheckoutDetails, and DoExpressCheckoutPayment for details.
     * 
     * @return
     */
    @Override
    public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
        List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
        // Only PAYMENT_SETUP runs SetExpressCheckout; every other checkout type runs the details
        // and payment requests.
        if (CheckoutType.PAYMENT_SETUP == checkoutType) {

            // perform SetExpressCheckout request
            PayPalPaymentResponse paymentResponse = new PayPalPaymentResponse(ProcessType.ACCOUNT_CREATION, getPayPalPayment().getCommentType());
            // When this returns true, the response goes back without any request being sent.
            if (handlePaymentTestFailure(paymentResponse)) {
                responses.add(paymentResponse);
                return responses;
            }
            // Validation runs after the test-failure check, so a simulated failure needs no setup
            // data. The check reads the payment's own login fields, so they must be present even
            // in test mode, where the sandbox constants are what get sent.
            validateExpressCheckoutData();

            // build API request
            String checkoutRequest = buildExpressCheckoutRequest(executionMode);

            // execute API request and get the token
            String tokenInclReturnURLAndCancelURL = executeRequest(executionMode, checkoutRequest, TOKEN_ReturnIDParam);
            // The token is stored as the setup ID, and the later authorization path reads it back
            // from the payment's transaction ID, so the caller must carry it over.
            paymentResponse.setTransactionSetupID(tokenInclReturnURLAndCancelURL);
            paymentResponse.setSuccess(true);
            responses.add(paymentResponse);

        } else {

            // perform GetExpressCheckoutDetails request
            validateAuthData();
            PayPalPaymentResponse paymentResponse = new PayPalPaymentResponse(ProcessType.AUTHORIZATION, getPayPalPayment().getCommentType());
            if (handlePaymentTestFailure(paymentResponse)) {
                responses.add(paymentResponse);
                return responses;
            }
            Address customerPayPalAddress = new Address();
            // build API request
            String detailsRequest = buildCustomerDetailsRequest(executionMode);
            // The payer ID returned here is required by the DoExpressCheckoutPayment request that
            // follows, so the details call must come first.
            String payerID = executeRequest(executionMode, detailsRequest, CUSTOMER_DETAILS_ReturnIDParam, customerPayPalAddress);

            paymentResponse.setSuccess(true);
            responses.add(paymentResponse);

            // perform DoExpressCheckoutPayment request
            paymentResponse = new PayPalPaymentResponse(ProcessType.PAYMENT, getPayPalPayment().getCommentType());
            // A simulated failure here returns two responses: the successful AUTHORIZATION entry
            // and this failed PAYMENT entry.
            if (handlePaymentTestFailure(paymentResponse)) {
                responses.add(paymentResponse);
                return responses;
            }
            String authRequest = buildAuthorizationRequest(executionMode, payerID);

            // execute API request and get the return ID
            String returnTransactionID = executeRequest(executionMode, authRequest, PAYMENT_ReturnIDParam);
            paymentResponse.setTransactionID(returnTransactionID);
            paymentResponse.setSuccess(true);
            responses.add(paymentResponse);
        }
        return responses;
    }

    /**
     * Returns the payment as a PayPalPayment.
     * 
     * @return
     */
    private PayPalPayment getPayPalPayment() {
        // This throws ClassCastException if the payment is not a PayPalPayment.
        return (PayPalPayment) getPayment();
    }

    /**
     * Verifies that the PaymentMode is for a DIRECT payment, otherwise throws
     * an Exception.
     * 
     * 
     * @param payment
     * @throws Exception
     */
    @Override
    protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment payment) throws Exception {
        super.prevalidatePayment(checkoutID, executionMode, checkoutType, payment);
        // Only DIRECT payment mode is accepted; any other type is rejected before the processor is
        // populated.
        if (PaymentMode.Type.DIRECT != payment.getPaymentMode().getType()) {
            throw new Exception("PayPal payments must be submitted with PaymentMode=" + PaymentMode.Type.DIRECT.getLabel());
        }
    }

    /**
     * Verifies that all required fields have the required values for payment
     * setup to occur, otherwise throws an exception.
     * 
     * @throws Exception
     */
    private void validateExpressCheckoutData() throws Exception {
        validateAPILoginData();
        List<String> missingRequiredFields = new ArrayList<String>();
        if (StringUtil.isEmpty(getPayPalPayment().getPaymentSetupCallbackURL())) {
            missingRequiredFields.add("Payment-setup callback URL");
        }
        if (StringUtil.isEmpty(getPayPalPayment().getCancelURL())) {
            missingRequiredFields.add("Cancellation URL");
        }
        if (!missingRequiredFields.isEmpty()) {
            throw new Exception("PayPal is missing required fields: " + StringUtil.join(", ", missingRequiredFields.toArray(new String[] {})));
        }
    }

    /**
     * Verifies that all required fields have the required values for subsequent
     * payment to occur.
     * 
     * @throws Exception
     */
    private void validateAuthData() throws Exception {
        validateAPILoginData();
        List<String> missingRequiredFields = new ArrayList<String>();
        if (StringUtil.isEmpty(getPayPalPayment().getPaymentTransactionID())) {
            missingRequiredFields.add("TransactionID (token)");
        }
        if (!missingRequiredFields.isEmpty()) {
            throw new Exception("PayPal is missing required fields: " + StringUtil.join(", ", missingRequiredFields.toArray(new String[] {})));
        }
    }

    private void validateAPILoginData() throws Exception {
        List<String> missingRequiredFields = new ArrayList<String>();
        if (StringUtil.isEmpty(getPayPalPayment().getApiURL())) {
            missingRequiredFields.add("API URL");
        }
        if (StringUtil.isEmpty(getPayPalPayment().getCompanyUserName())) {
            missingRequiredFields.add("Company username");
        }
        if (StringUtil.isEmpty(getPayPalPayment().getCompanyPassword())) {
            missingRequiredFields.add("Company password");
        }
        if (StringUtil.isEmpty(getPayPalPayment().getApiSignature())) {
            missingRequiredFields.add("API signature");
        }
        if (StringUtil.isEmpty(getPayPalPayment().getApiVersion())) {
            missingRequiredFields.add("API version");
        }
        if (!missingRequiredFields.isEmpty()) {
            throw new Exception("PayPal is missing required fields: " + StringUtil.join(", ", missingRequiredFields.toArray(new String[] {})));
        }
    }

    /**
     * Builds a PayPal SetExpressCheckout request.
     * 
     * @return
     */
    private String buildExpressCheckoutRequest(ExecutionMode executionMode) throws Exception {
        StringBuffer request = getStandardRequestParams(executionMode, "SetExpressCheckout");
        request.append("&NOSHIPPING=0");
        // URLEncoder.encode throws NullPointerException on null, so the ship-to name and every
        // shipping address field must be non-null here.
        request.append("&SHIPTONAME=" + URLEncoder.encode(getPayPalPayment().getShipToName(), "UTF-8"));
        request.append("&SHIPTOSTREET=" + URLEncoder.encode(getPayPalPayment().getShippingAddress().getStreetLineOne(), "UTF-8"));
        request.append("&SHIPTOCITY=" + URLEncoder.encode(getPayPalPayment().getShippingAddress().getCity(), "UTF-8"));
        request.append("&SHIPTOSTATE=" + URLEncoder.encode(getPayPalPayment().getShippingAddress().getState(), "UTF-8"));
        request.append("&SHIPTOZIP=" + URLEncoder.encode(getPayPalPayment().getShippingAddress().getPostalCode(), "UTF-8"));
        request.append("&SHIPTOCOUNTRYCODE=" + URLEncoder.encode(getPayPalPayment().getShippingAddress().getCountry(), "UTF-8"));
        request.append("&ALLOWNOTE=0");
        request.append("&SOLUTIONTYPE=Sole");
        // When the cart is shown, this starting value is replaced by the sum of items plus tax,
        // freight and handling, so the payment amount is used only when the cart is hidden.
        double total = getPayPalPayment().getPaymentAmount();
        if (getPayPalPayment().isShowCartInPayPalUI()) {
            // show the item list in PayPal's UI
            double subTotal = 0.0;
            List<Item> items = getPayPalPayment().getOrderItemList().getItems();
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                int number = item.getQuantity().getNumber();
                String amount = MathUtil.toStringNoDelimiters(item.getUnitPrice(), 2);
                // Line parameters are numbered from 0, giving DESC0, AMT0 and QTY0 for the first
                // item, in list order.
                request.append("&L_PAYMENTREQUEST_0_DESC" + i + "=" + URLEncoder.encode(item.getPartID().getDescription(), "UTF-8"));
                request.append("&L_PAYMENTREQUEST_0_AMT" + i + "=" + amount);
                request.append("&L_PAYMENTREQUEST_0_QTY" + i + "=" + URLEncoder.encode(String.valueOf(number), "UTF-8"));
                // The line total is built from the formatted two-decimal unit price, not the raw
                // price, so the item amount sent matches the sum of what PayPal is shown per line.
                // For example, 3 at 19.99 plus 1 at 5.00 gives 64.97.
                subTotal += MathUtil.stringToDouble(amount) * number;
            }
            total = subTotal;
            request.append("&PAYMENTREQUEST_0_ITEMAMT=" + MathUtil.toStringNoDelimiters(subTotal, 2));
            // add freight, tax and handling charges
            double tax = getPayPalPayment().getTax();
            double freight = getPayPalPayment().getFreight();
            double handling = getPayPalPayment().getHandling();
            // Tax, freight and handling of zero or less are left out of the request entirely and
            // add nothing to the total.
            if (tax > 0) {
                request.append("&PAYMENTREQUEST_0_TAXAMT=" + MathUtil.toStringNoDelimiters(tax, 2));
                // Each charge is formatted and parsed back before being added, so the sent total
                // equals the sum of the sent parts. Continuing the example, 64.97 plus tax 5.20
                // plus freight 7.50 gives 77.67.
                total += MathUtil.stringToDouble(MathUtil.toStringNoDelimiters(tax, 2));
            }
            if (freight > 0) {
                request.append("&PAYMENTREQUEST_0_SHIPPINGAMT=" + MathUtil.toStringNoDelimiters(freight, 2));
                total += MathUtil.stringToDouble(MathUtil.toStringNoDelimiters(freight, 2));
            }
            if (handling > 0) {
                request.append("&PAYMENTREQUEST_0_HANDLINGAMT=" + MathUtil.toStringNoDelimiters(handling, 2));
                total += MathUtil.stringToDouble(MathUtil.toStringNoDelimiters(handling, 2));
            }
        }
        request.append("&PAYMENTREQUEST_0_AMT=" + MathUtil.toStringNoDelimiters(total, 2));

        // add the currency, if given
        if (!StringUtil.isEmpty(getPayPalPayment().getCurrencyCode())) {
            request.append("&PAYMENTREQUEST_0_CURRENCYCODE=" + URLEncoder.encode(getPayPalPayment().getCurrencyCode(), "UTF-8"));
        }
        // Setup always declares Authorization; whether to capture as well is decided only in the
        // DoExpressCheckoutPayment request.
        request.append("&PAYMENTREQUEST_0_PAYMENTACTION=" + URLEncoder.encode("Authorization", "UTF-8"));
        request.append("&cancelURL=" + URLEncoder.encode(getPayPalPayment().getCancelURL(), "UTF-8"));
        // the notification of approval will be sent to "returnURL"
        request.append("&returnURL=" + URLEncoder.encode(getPayPalPayment().getPaymentSetupCallbackURL(), "UTF-8"));
        return request.toString();
    }

    /**
     * Builds a PayPal GetExpressCheckoutDetails request.
     * 
     * @return
     */
    private String buildCustomerDetailsRequest(ExecutionMode executionMode) throws Exception {
        StringBuffer request = getStandardRequestParams(executionMode, "GetExpressCheckoutDetails");
        String token = getPayPalPayment().getPaymentTransactionID();
        request.append("&TOKEN=" + URLEncoder.encode(token, "UTF-8"));
        return request.toString();
    }

    /**
     * Builds a PayPal DoExpressCheckoutPayment request.
     * 
     * @return
     */
    private String buildAuthorizationRequest(ExecutionMode executionMode, String payerID) throws Exception {
        StringBuffer request = getStandardRequestParams(executionMode, "DoExpressCheckoutPayment");
        String token = getPayPalPayment().getPaymentTransactionID();
        request.append("&TOKEN=" + URLEncoder.encode(token, "UTF-8"));
        request.append("&PAYERID=" + URLEncoder.encode(payerID, "UTF-8"));
        // Sale authorizes and captures in one call, and Authorization only reserves the funds.
        String action = isUseCapture() ? "Sale" : "Authorization";
        request.append("&PAYMENTREQUEST_0_PAYMENTACTION=" + URLEncoder.encode(action, "UTF-8"));
        // This always sends the payment amount, even when the setup request sent a total derived
        // from the cart. The two agree only if the payment amount equals items plus tax, freight
        // and handling.
        request.append("&PAYMENTREQUEST_0_AMT=" + MathUtil.toStringNoDelimiters(getPayPalPayment().getPaymentAmount(), 2));
        // add the currency, if given
        if (!StringUtil.isEmpty(getPayPalPayment().getCurrencyCode())) {
            request.append("&PAYMENTREQUEST_0_CURRENCYCODE=" + URLEncoder.encode(getPayPalPayment().getCurrencyCode(), "UTF-8"));
        }
        return request.toString();
    }

    /**
     * Returns a PayPal request having the parameters common to all requests.
     * 
     * @return
     */
    private StringBuffer getStandardRequestParams(ExecutionMode executionMode, String method) throws Exception {
        // Every method starts with these credentials, version and method name, and the caller
        // appends the method's own parameters after them.
        StringBuffer request = new StringBuffer();
        request.append("USER=" + URLEncoder.encode(getCompanyUserName(executionMode), "UTF-8"));
        request.append("&PWD=" + URLEncoder.encode(getCompanyPassword(executionMode), "UTF-8"));
        request.append("&SIGNATURE=" + URLEncoder.encode(getApiSignature(executionMode), "UTF-8"));
        request.append("&VERSION=" + URLEncoder.encode(getApiVersion(executionMode), "UTF-8"));
        request.append("&METHOD=" + URLEncoder.encode(method, "UTF-8"));
        return request;
    }

    /**
     * Executes the provided payment request. Returns the return value
     * associated with the ReturnID passed in. Throws Exception if:
     * 
     * 1. The response is blank. 2. The request failed - the reason for failure
     * is included in the exception. 3. The returnValue was not present in the
     * response. 4. service cannot be connected to.
     * 
     * @param request
     * @param idParam
     * @return
     */
    private String executeRequest(ExecutionMode executionMode, String request, String idParam) throws Exception {
        return executeRequest(executionMode, request, idParam, null);
    }

    /**
     * Executes the provided payment request. Returns the return value
     * associated with the ReturnID passed in. Throws Exception if:
     * 
     * 1. The response is blank. 2. The request failed - the reason for failure
     * is included in the exception. 3. The returnValue was not present in the
     * response. 4. service cannot be connected to.
     * 
     * @param request
     * @param idParam
     * @return
     */
    private String executeRequest(ExecutionMode executionMode, String request, String idParam, Address customerPayPalAddressToBePopulated) throws Exception {
        // Mock mode sends nothing and parses nothing. Every request yields "mockResponse", which
        // also becomes the payer ID, and the address is left unpopulated.
        if (ExecutionMode.MOCK == executionMode) {
            return "mockResponse";
        }

        // send the request
        String response = null;
        InputStream inputStream = null;
        try {
            // connect to the PayPal URL
            URL url = new URL(getApiURL(executionMode));
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // send the request to PayPal
            OutputStream outputStream = connection.getOutputStream();
            // No charset is given, so the platform default is used. Values passed through
            // URLEncoder are already ASCII.
            Writer requestWriter = new OutputStreamWriter(outputStream);
            requestWriter.write(request);
            requestWriter.flush();
            // The whole body must be written and the writer closed before getInputStream is
            // called, since that call reads the reply to what was sent.
            requestWriter.close();

            // get the response from PayPal
            inputStream = connection.getInputStream();
            Writer responseWriter = new StringWriter();
            char[] buffer = new char[1024];
            // use UTF-8 encoding when reading the response
            Reader responseReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int charsRead;
            while ((charsRead = responseReader.read(buffer)) != -1) {
                responseWriter.write(buffer, 0, charsRead);
            }
            response = responseWriter.toString();
        } finally {
            // make certain input stream is closed
            if (inputStream != null) {
                // A failure while closing is swallowed so it cannot replace the response or an
                // exception already in flight.
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // Parsing happens after the stream is closed, so its exceptions reach the caller directly.
        return parseResponse(response, idParam, customerPayPalAddressToBePopulated);
    }

    /**
     * Parses the PayPal response for the parameter value indicated by
     * idParam and returns that value. Throws Exception if no response is
     * returned, if the request was not successful as indicated by the ACK
     * value, or if the return value parameter is not found.
     * 
     * @param payPalResponse
     * @param idParam
     * @return
     */
    private String parseResponse(String payPalResponse, String idParam, Address customerPayPalAddressToBePopulated) throws Exception {
        // check for no result
        if (StringUtil.isEmpty(payPalResponse)) {
            String label = null;
            // A TOKEN request is labelled authorization, PAYERID is labelled customer details, and
            // any other parameter is labelled payment.
            if (StringUtil.nullEquals(TOKEN_ReturnIDParam, idParam)) {
                label = "authorization";
            } else if (StringUtil.nullEquals(CUSTOMER_DETAILS_ReturnIDParam, idParam)) {
                label = "customer details";
            } else {
                label = "payment";
            }
            throw new Exception("No " + label + " response received");
        }

        // check for error
        String msgParm = "ACK=";
        String errMsgParm = "L_LONGMESSAGE0=";
        // check response code
        int pos = payPalResponse.indexOf(msgParm);
        if (pos == -1) {
            throw new Exception("Missing " + msgParm + " parameter");
        }
        // A value runs up to the next '&', or to the end of the response when it is the last
        // parameter.
        int pos2 = payPalResponse.indexOf("&", pos);
        // the parameter may be the last one in the response
        if (pos2 == -1) {
            pos2 = payPalResponse.length();
        }
        String msg = payPalResponse.substring(pos + msgParm.length(), pos2);
        // check for non-successful requests
        if (msg.toUpperCase().indexOf("SUCCESS") == -1) {
            // get the error message
            pos = payPalResponse.indexOf(errMsgParm);
            pos2 = payPalResponse.indexOf("&", pos);
            if (pos != -1 && pos2 == -1) {
                pos2 = payPalResponse.length();
            }
            String errorMessage = URLDecoder.decode(payPalResponse.substring(pos + errMsgParm.length(), pos2), "UTF-8");
            throw new Exception(errorMessage);
        }

        // request was successful, get the return value
        pos = payPalResponse.indexOf(idParam + "=");
        if (pos == -1) {
            throw new Exception("Missing " + idParam + " parameter");
        }

        // populate the customer PayPal Address object provided, if given
        pos2 = payPalResponse.indexOf("&", pos);
        if (pos2 == -1) {
            pos2 = payPalResponse.length();
        }
        // The address is filled only once ACK shows success and the requested parameter is
        // present, so a failed call leaves it untouched.
        populateCustomerAddress(payPalResponse, customerPayPalAddressToBePopulated);

        // get the return value and return it
        return URLDecoder.decode(payPalResponse.substring(pos + (idParam + "=").length(), pos2), "UTF-8");
    }

    /**
     * Looks for the street, city, state and zip parameters in the PayPal response string and populates them into the passed-in Address object. If
     * the address is null, this does nothing.
     * 
     * @param payPalResponse
     * @param customerPayPalAddressToBePopulated
     */
    private void populateCustomerAddress(String payPalResponse, Address customerPayPalAddressToBePopulated) {
        // A null address means the caller wants no address data, as in every call through the
        // three-argument executeRequest.
        if (customerPayPalAddressToBePopulated == null) {
            return;
        }
        String street = StringUtil.getURLParameter(payPalResponse, "STREET");
        String city = StringUtil.getURLParameter(payPalResponse, "CITY");
        String state = StringUtil.getURLParameter(payPalResponse, "STATE");
        String zip = StringUtil.getURLParameter(payPalResponse, "ZIP");
        // set into the address
        customerPayPalAddressToBePopulated.setStreetLineOne(street);
        customerPayPalAddressToBePopulated.setCity(city);
        customerPayPalAddressToBePopulated.setState(state);
        customerPayPalAddressToBePopulated.setPostalCode(zip);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs the superclass check to pass and the same runtime class, because this
        // class compares no fields of its own.
        if (!super.equals(obj)) {
            return false;
        }
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        return true;
    }

    private String getApiURL(ExecutionMode executionMode) {
        // Test mode always uses the sandbox constants in place of the payment's values. Each of
        // these getters follows the same rule.
        return executionMode.isTestMode() ? payPalApiURL_sandbox : getPayPalPayment().getApiURL();
    }

    private String getCompanyPassword(ExecutionMode executionMode) {
        return executionMode.isTestMode() ? payPalPassword_sandbox : getPayPalPayment().getCompanyPassword();
    }

    private String getCompanyUserName(ExecutionMode executionMode) {
        return executionMode.isTestMode() ? payPalUsername_sandbox : getPayPalPayment().getCompanyUserName();
    }

    private String getApiSignature(ExecutionMode executionMode) {
        return executionMode.isTestMode() ? payPalSignature_sandbox : getPayPalPayment().getApiSignature();
    }

    private String getApiVersion(ExecutionMode executionMode) {
        return executionMode.isTestMode() ? payPalVersion_sandbox : getPayPalPayment().getApiVersion();
    }

}
