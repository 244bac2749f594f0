package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import net.brinovia.api.v2.PaymentFactory;
import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.paypal.PayPalPayment;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class manages the processing of a payment transaction using the PayPal payment gateway.
 * It also manages the storage and retrieval of the authentication settings needed to process a payment
 * transaction using PayPal.
 */
public class eclPayPal extends AbstractV1PaymentProcessor {

    /**
     * The ModuleType(s) for which this class works
     */
    private static final ModuleType[] MODULE_TYPES = new ModuleType[]{
            ModuleType.PAYMENT_PROCESSING,
    };

    /****************************************************************************************************
     * These attributes will be stored in the payment configuration file.
     ****************************************************************************************************/
    private PayPalPayment configBean = new PayPalPayment();

    /**
     * The billing address returned by PayPal in the customer details response.
     */
    private static eclAddress billAddr;

    private boolean trace;
    private eclStatus status;

    /**
     * Prints the current settings to standard output, with the password and signature shown as
     * asterisks. It relies on status having been set, as init() does.
     */
    public void debug() {
        System.out.println("PayPal data:");

        System.out.println("apiURL = " + getApiURL());
        System.out.println("userName = " + getUserName());
        System.out.println("password = *****");
        System.out.println("signature = *****");
        System.out.println("version = " + getVersion());
        System.out.println("payPalURL = " + getPayPalURL());
        System.out.println("showCart = " + isShowCart());
        System.out.println("commentType = " + getCommentType());
        System.out.println("currencyCode = " + getCurrencyCode());
        System.out.println("billAddr = " + billAddr);
        System.out.println("configFile = " + PaymentFactory.instance().getPaymentConfigFileLocation(PaymentProcessorType.PAYPAL));
        System.out.println("trace = " + trace);
        status.debug();
    }

    /**
     * Constructor for the eclPayPal class.
     */
    public eclPayPal() {
        // init() must run before the load so that configBean holds defaults when no configuration
        // file exists or loading fails.
        init();

        // Load the PayPal data from the configuration file
        configFileLoad();
    }

    /**
     * Initialize the attributes of this class.
     */
    @Override
    public void init() {
        super.init();

        // billAddr is static, so this assignment replaces the address seen by every instance and
        // by getBillingAddress(). Constructing any new eclPayPal discards a billing address read
        // earlier by another instance.
        billAddr = new eclAddress();
        trace = false;

        // Status starts as failed until a load or a call succeeds.
        status = new eclStatus(false, "PayPal data has not been loaded");

        // Initialize the attributes to their default values.
        configBean.init();
    }

    /**
     * Load the configuration file for the eclPayPal class.
     */
    @Override
    public void configFileLoad() {
        // The shared status is passed so the loader can record its own outcome. A null result
        // keeps the current bean, including any values set through the setters.
        PayPalPayment loadedBean = (PayPalPayment) configFileLoad(PaymentProcessorType.PAYPAL, status);
        if (loadedBean != null) {
            // Use this loaded version of my config data
            this.configBean = loadedBean;
        }
    }

    /**
     * Reads the older XML format into the current configBean through the setters and returns that
     * same bean. When the file is absent, the bean is returned unchanged.
     */
    @Override
    protected Payment loadLegacyConfigXML(List<File> filesToDeprecate) throws Exception {
        // Using "Overlay.xml" for backwards compatibility
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep()
                + eclSystem.getConfigDir() + eclSystem.getDirSep()
                + "Overlay.xml";
        File f = new File(configFilePath);
        if (f.isFile()) {
            // Add the file to our list in case we successfully import it
            filesToDeprecate.add(f);

            DOMParser parser = new DOMParser();
            // External entities are switched off, so parsing the legacy file cannot pull in
            // content from other files or URLs.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();
            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }

            // Only the first PayPal element is read. A document without one leaves every value as
            // it was.
            NodeList main = doc.getElementsByTagName("PayPal");
            if (main.getLength() > 0) {
                Element node = (Element) main.item(0);

                // Load all of the values from the XML
                setApiURL(eclSystem.getTextElement(node, "ApiURL", isTrace()));
                setUserName(eclSystem.getTextElement(node, "UserName", isTrace()));
                setPassword(eclSystem.getTextElement(node, "Password", isTrace()));
                setSignature(eclSystem.getTextElement(node, "Signature", isTrace()));
                setVersion(eclSystem.getTextElement(node, "Version", isTrace()));
                // Any ShowCart text other than "true", in any letter case, turns the cart off.
                setShowCart(eclSystem.getTextElement(node, "ShowCart", isTrace()).equalsIgnoreCase("true"));
                setPayPalURL(eclSystem.getTextElement(node, "PayPalURL", isTrace()));
                setCommentType(eclSystem.getTextElement(node, "CommentType", isTrace()));
                setCurrencyCode(eclSystem.getTextElement(node, "CurrencyCode", isTrace()));
            }
        }
        return configBean;
    }

    /**
     * Save the configuration file for the eclPayPal class.
     *
     * @return true, if successful
     */
    public boolean configFileSave() {
        // Saves the current bean, including values set through the setters since the last load.
        return configFileSave(configBean, isTrace());
    }

    /**
     * This method makes the call to set the PayPal express checkout.
     *
     * @param order     the eclSalesOrder
     * @param returnURL the return url
     * @param cancelURL the cancel url
     * @param misc      Miscellaneous
     * @return the Express Check Out Token
     */
    public String setExpressCheckout(eclSalesOrder order, String returnURL, String cancelURL, String misc) {
        String rtn = "";

        // Reloading before each call picks up configuration saved since construction. When the
        // load returns a bean, values set through the setters but never saved are replaced.
        configFileLoad();

        try {
            // First, validate that the login data has been populated.
            if (validateExpressCheckoutData(order.getTotal(), returnURL, cancelURL)) {

                // Returns the token on success. On any failure the result is "" and status holds
                // the reason. Validation uses order.getTotal(), but the amount actually sent is
                // recomputed from the line items by the builder.
                rtn = parseSetExpressCheckoutResponse(executeRequest(buildSetExpressCheckoutRequest(order, returnURL, cancelURL, misc)));

            }
        } catch (Exception e) {
            // Any exception ends up here, including a null argument or a malformed response. It
            // overwrites status with this general message.
            System.out.println(e);
            e.printStackTrace();
            System.out.println("eclPayPal::setExpressCheckout - Exception Error: communication problem with the PayPal server");
            status.setStatus(false, "Exception Error: communication problem with the PayPal server");
        }

        return rtn;
    }

    /**
     * This method makes the call to get the customer details.
     *
     * @param token the token
     * @return true if cusomer details was successfully found.
     */
    public Boolean getCustomerDetails(String token) {
        boolean rtn = false;

        configFileLoad();

        try {
            // First, validate that the login data has been populated.
            if (validateDetailsData(token)) {
                // True only when the response ACK contains SUCCESS. As a side effect, the billing
                // address is read into the shared billAddr.
                rtn = parseCustomerDetailsResponse(executeRequest(buildCustomerDetailsRequest(token)));
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.out.println("eclPayPal::getCustomerDetails - Exception Error: communication problem with the PayPal server");
            status.setStatus(false, "Exception Error: communication problem with the PayPal server");
        }

        return rtn;
    }

    /**
     * This method makes the call to get authorize a payment.
     *
     * @param token   the token
     * @param payerId the payer id
     * @param amount  the amount
     * @return the transaction id
     */
    public String authorizeOrder(String token, String payerId, double amount) {
        // Defaults to the Authorization action with no extra parameters.
        return authorizeOrder(token, payerId, amount, false, "");
    }

    /**
     * This method makes the call to get authorize a payment.
     *
     * @param token     the token
     * @param payerId   the payer id
     * @param amount    the amount
     * @param isSale    true to use the Sale payment action, otherwise Authorization
     * @return the transaction id
     */
    public String authorizeOrder(String token, String payerId, double amount, boolean isSale) {
        return authorizeOrder(token, payerId, amount, isSale, "");
    }

    /**
     * This method makes the call to get authorize a payment.
     *
     * @param token     the token
     * @param payerId   the payer id
     * @param amount    the amount
     * @param isSale    true to use the Sale payment action, otherwise Authorization
     * @param misc      miscellaneous input value
     * @return the transaction id
     */
    public String authorizeOrder(String token, String payerId, double amount, boolean isSale, String misc) {
        // Returns the transaction ID on success, otherwise "", with status holding the reason.
        String rtn = "";

        configFileLoad();

        try {
            // First, validate that the login data has been populated.
            if (validateAuthData(token, payerId)) {
                rtn = parseAuthorizationResponse(executeRequest(buildAuthorizationRequest(token, payerId, amount, isSale, misc)));
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.out.println("eclPayPal::getCustomerDetails - Exception Error: communication problem with the PayPal server");
            status.setStatus(false, "Exception Error: communication problem with the PayPal server");
        }

        return rtn;
    }

    /**
     * Validate the login data needed to process a PayPal payment transaction.
     *
     * @return true, if the data is valid, otherwise false
     */
    private boolean validateAPILoginData() {
        // Every missing field is collected instead of stopping at the first, so status lists them
        // all, joined by "; ". With the URL and version missing, the message is "PayPal API URL is
        // not populated ; PayPal API Version is not populated ".
        boolean valid = true;
        String msg = "";

        if (StringUtil.isEmpty(getApiURL())) {
            msg = "PayPal API URL is not populated ";
        }

        if (StringUtil.isEmpty(getUserName())) {
            if (msg.length() > 0) {
                msg += "; ";
            }
            msg += "PayPal API Username is not populated ";
        }

        if (StringUtil.isEmpty(getPassword())) {
            if (msg.length() > 0) {
                msg += "; ";
            }
            msg += "PayPal API Password is not populated ";
        }

        if (StringUtil.isEmpty(getSignature())) {
            if (msg.length() > 0) {
                msg += "; ";
            }
            msg += "PayPal API Signature is not populated ";
        }

        if (StringUtil.isEmpty(getVersion())) {
            if (msg.length() > 0) {
                msg += "; ";
            }
            msg += "PayPal API Version is not populated ";
        }

        if (msg.length() > 0) {
            status.setStatus(false, msg);
            valid = false;
        }

        return valid;
    }

    /**
     * Validate the data needed to process a PayPal payment transaction.
     *
     * @param amount    the amount of the transaction
     * @param returnURL the return URL
     * @param cancelURL the cancel URL
     * @return true, if successful
     */
    private boolean validateExpressCheckoutData(double amount, String returnURL, String cancelURL) {
        // Login data is checked first. If it fails, its message stays in status and the checks
        // below are skipped.
        boolean valid = false;
        String msg = "";

        // First, validate that the login data has been populated.
        if (validateAPILoginData()) {

            // returnURL and cancelURL must be non-null. A null throws, and the caller's catch
            // reports it as a communication problem.
            if (returnURL.length() == 0) {
                if (msg.length() > 0) {
                    msg += "; ";
                }
                msg += "PayPal API returnURL is not populated ";
            }

            if (cancelURL.length() == 0) {
                if (msg.length() > 0) {
                    msg += "; ";
                }
                msg += "PayPal API cnacelURL is not populated ";
            }

            // Zero and negative amounts are rejected.
            if (amount <= 0) {
                if (msg.length() > 0) {
                    msg += "; ";
                }
                msg += "PayPal Credit Card Amount is not populated ";
            }

            if (msg.length() > 0) {
                status.setStatus(false, msg);
                valid = false;
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Validate the data needed to get the details of a PayPal payment transaction.
     *
     * @param token the token
     * @return true, if successful
     */
    private boolean validateDetailsData(String token) {
        boolean valid = false;
        String msg = "";

        // First, validate that the login data has been populated.
        if (validateAPILoginData()) {

            // token must be non-null. A null throws, and the caller's catch reports it as a
            // communication problem.
            if (token.length() == 0) {
                if (msg.length() > 0) {
                    msg += "; ";
                }
                msg += "PayPal API token is not populated ";
            }

            if (msg.length() > 0) {
                status.setStatus(false, msg);
                valid = false;
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Validate the data needed to authorize a PayPal payment transaction.
     *
     * @param token   the token
     * @param payerId the payer id
     * @return true, if successful
     */
    private boolean validateAuthData(String token, String payerId) {
        boolean valid = false;
        String msg = "";

        // First, validate that the login data has been populated.
        if (validateAPILoginData()) {

            // token and payerId must be non-null. Both are checked so that status can name each
            // missing value.
            if (token.length() == 0) {
                if (msg.length() > 0) {
                    msg += "; ";
                }
                msg += "PayPal API token is not populated ";
            }

            if (payerId.length() == 0) {
                if (msg.length() > 0) {
                    msg += "; ";
                }
                msg += "PayPal API payerId is not populated ";
            }

            if (msg.length() > 0) {
                status.setStatus(false, msg);
                valid = false;
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Replaces the password and signature values of a request so that it can be logged.
     *
     * @param request the request
     * @return the request with masked credentials
     */
    private static String maskCredentials(String request) {
        // Each key must start the string or follow "&", so only whole PWD and SIGNATURE parameters
        // are masked; $1 puts the separator back. For "USER=a&PWD=x&SIGNATURE=y" the result is
        // "USER=a&PWD=*****&SIGNATURE=*****". Values end at the next "&", and URL-encoded values
        // contain no raw "&".
        return request.replaceAll("(^|&)PWD=[^&]*", "$1PWD=*****")
                .replaceAll("(^|&)SIGNATURE=[^&]*", "$1SIGNATURE=*****");
    }

    /**
     * Constructs the SetExpressCheckout request.
     *
     * @param order     the eclSalesOrder
     * @param returnURL the return URL
     * @param cancelURL the cancel URL
     * @param misc      Miscellaneous
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private String buildSetExpressCheckoutRequest(eclSalesOrder order, String returnURL, String cancelURL, String misc)
        throws UnsupportedEncodingException {

        // Every value goes through URLEncoder, so "&" or "=" inside a value cannot split the
        // parameters.
        StringBuffer rtn = new StringBuffer();

        rtn.append("USER=" + URLEncoder.encode(getUserName(), "UTF-8"));
        rtn.append("&PWD=" + URLEncoder.encode(getPassword(), "UTF-8"));
        rtn.append("&SIGNATURE=" + URLEncoder.encode(getSignature(), "UTF-8"));
        rtn.append("&VERSION=" + URLEncoder.encode(getVersion(), "UTF-8"));
        rtn.append("&METHOD=" + URLEncoder.encode("SetExpressCheckout", "UTF-8"));

        // Pass the shipping information along to PayPal.
        rtn.append("&NOSHIPPING=1");
        // Every shipping field must be non-null, because URLEncoder.encode throws on null.
        rtn.append("&SHIPTONAME=" + URLEncoder.encode(order.getShippingInfo().getEntityName(), "UTF-8"));
        rtn.append("&SHIPTOSTREET=" + URLEncoder.encode(order.getShippingInfo().getAddress().getStreetLineOne(), "UTF-8"));
        rtn.append("&SHIPTOCITY=" + URLEncoder.encode(order.getShippingInfo().getAddress().getCity(), "UTF-8"));
        rtn.append("&SHIPTOSTATE=" + URLEncoder.encode(order.getShippingInfo().getAddress().getState(), "UTF-8"));
        rtn.append("&SHIPTOZIP=" + URLEncoder.encode(order.getShippingInfo().getAddress().getPostalCode(), "UTF-8"));
        rtn.append("&SHIPTOCOUNTRYCODE=" + URLEncoder.encode(order.getShippingInfo().getAddress().getCountry(), "UTF-8"));

        rtn.append("&ALLOWNOTE=0");
        rtn.append("&SOLUTIONTYPE=Sole");

        // Freight, handling and tax start from the order's own fields. A matching line item
        // replaces the value rather than adding to it, and when there are several such lines the
        // last one wins.
        double subTotal = 0.0;
        double freight = order.getFreight();
        double handling = order.getHandling();
        double tax = order.getTax();
        // Counts only regular items, so the L_ parameter indices run 0, 1, 2 with no gaps where
        // special lines were skipped.
        int nonspecialItemIndex = 0;

        // itemAmount uses the unit price rounded to two decimals, the same price sent per line.
        // For a unit price of 3.333 with quantity 3, this gives 3.33 * 3 = 9.99, where rounding
        // after the multiply would give 10.00. As a result, ITEMAMT matches the sum of AMT times
        // QTY.
        for (int i = 0; i < order.getLineItemCount(); i++) {
            eclOrderLineItem item = order.getLineItem(i);

            // Round the unit price to two decimals before multiplying by the quantity.
            double itemAmount = eclSystem.StringToDouble(eclSystem.DoubleToString_NoGroup(item.getUnitPrice(), 2))
                    * item.getQtyOrdered().getNumber();

            if (item.isFreightLineItem()) {
                freight = itemAmount;

            } else if (item.isHandlingLineItem()) {
                handling = itemAmount;

            } else if (item.isTaxLineItem()) {
                tax = itemAmount;

            } else {
                // subTotal is not rounded as it accumulates. It is formatted to two decimals only
                // when sent.
                subTotal += itemAmount;
                if (isShowCart()) {
                    rtn.append("&L_PAYMENTREQUEST_0_DESC" + nonspecialItemIndex + "=" + URLEncoder.encode(item.getPartID().getDescription(), "UTF-8"));
                    rtn.append("&L_PAYMENTREQUEST_0_AMT" + nonspecialItemIndex + "=" + eclSystem.DoubleToString_NoGroup(item.getUnitPrice(), 2));
                    rtn.append("&L_PAYMENTREQUEST_0_QTY" + nonspecialItemIndex + "=" + URLEncoder.encode(String.valueOf(item.getQtyOrdered().getNumber()), "UTF-8"));
                    nonspecialItemIndex += 1;
                }
            }
        }

        if (isShowCart()) {
            // ITEMAMT is sent only together with the line items, since it is the sum of the lines
            // just sent.
            rtn.append("&PAYMENTREQUEST_0_ITEMAMT=" + eclSystem.DoubleToString_NoGroup(subTotal, 2));
        }

        // Adding back in the informatiojn on freight, tax, and handling.
        double total = subTotal;

        // Each extra is rounded to two decimals before it is added, so AMT equals the sum of the
        // parts sent. For example, tax 0.456 is sent as 0.46 and 0.46 is added. Zero or negative
        // amounts are left out of both the request and the total.
        if (tax > 0) {
            String taxStr = eclSystem.DoubleToString_NoGroup(tax, 2);
            total += eclSystem.StringToDouble(taxStr);
            if (isShowCart()) {
                rtn.append("&PAYMENTREQUEST_0_TAXAMT=" + taxStr);
            }
        }

        if (freight > 0) {
            String freightStr = eclSystem.DoubleToString_NoGroup(freight, 2);
            total += eclSystem.StringToDouble(freightStr);
            if (isShowCart()) {
                rtn.append("&PAYMENTREQUEST_0_SHIPPINGAMT=" + freightStr);
            }
        }

        if (handling > 0) {
            String handlingStr = eclSystem.DoubleToString_NoGroup(handling, 2);
            total += eclSystem.StringToDouble(handlingStr);
            if (isShowCart()) {
                rtn.append("&PAYMENTREQUEST_0_HANDLINGAMT=" + handlingStr);
            }
        }

        // AMT is always sent, whether or not the cart is shown. It is the item subtotal plus the
        // positive rounded extras: items 9.99, tax 0.46 and freight 5.00 give 15.45.
        rtn.append("&PAYMENTREQUEST_0_AMT=" + eclSystem.DoubleToString_NoGroup(total, 2));

        // The currency parameter is omitted when no currency code is configured.
        if (!StringUtil.isEmpty(getCurrencyCode())) {
            rtn.append("&PAYMENTREQUEST_0_CURRENCYCODE=" + URLEncoder.encode(getCurrencyCode(), "UTF-8"));
        }

        // The setup request always uses Authorization. The choice of Sale is made later, in
        // buildAuthorizationRequest.
        rtn.append("&PAYMENTREQUEST_0_PAYMENTACTION=" + URLEncoder.encode("Authorization", "UTF-8"));

        rtn.append("&cancelURL=" + URLEncoder.encode(cancelURL, "UTF-8"));
        rtn.append("&returnURL=" + URLEncoder.encode(returnURL, "UTF-8"));

        // misc is appended exactly as given. It must start with "&" and carry values that are
        // already URL-encoded.
        if (misc.length() > 0) {
            rtn.append(misc);
        }

        // Credentials are masked before anything is printed or logged.
        if (isTrace()) {
            System.out.println("PayPal SetExpressCheckout Request = " + maskCredentials(rtn.toString()));
        }
        if (eclSystem.isXmlTrace(null, MODULE_TYPES)) {
            eclSystem.logToFile("XMLTrace.txt", "PayPal SetExpressCheckout Request = " + maskCredentials(rtn.toString()), true);
        }

        return rtn.toString();
    }

    /**
     * Execute the PayPal request and return their response.
     *
     * @param request the request
     * @return the string
     */
    private String executeRequest(String request) {
        // Returns "" when the connection or any I/O step fails, and never returns null. The
        // parsers then report a missing ACK instead of throwing.
        String response = "";
        OutputStream outStream = null;
        InputStream inStream = null;

        try {
            URL url = new URL(getApiURL());
            URLConnection connection = url.openConnection();

            if (isTrace()) {
                System.out.println("PayPal URL = " + connection.getURL());
            }

            // setDoOutput must come before getOutputStream. For HTTP URLs it also makes
            // URLConnection send the body as a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            outStream = connection.getOutputStream();
            // With no charset given, OutputStreamWriter uses the platform default. The URL-encoded
            // parameters are plain ASCII, but misc is written exactly as passed.
            Writer requestWriter = new OutputStreamWriter(outStream);
            requestWriter.write(request);
            requestWriter.flush();
            // Closing the writer also closes outStream. The request must be fully written before
            // the input stream is requested, because that request is what sends it.
            requestWriter.close();

            // Get the response
            inStream = connection.getInputStream();

            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            // The response is always decoded as UTF-8, whatever the server declares.
            Reader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

            response = writer.toString();

            if (eclSystem.isXmlTrace(null, MODULE_TYPES)) {
                eclSystem.logToFile("XMLTrace.txt", "PayPal Response = " + response, true);
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.out.println("Paypal - Exception Error: communication problem with the Paypal server");
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException ioe) {
                System.out.println("Paypal - IOException Error: unable to close connections: " + ioe.getMessage());
            }
        }

        return response;
    }

    /**
     * Parses the setExpressCheckout response.
     *
     * @param response the response
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private String parseSetExpressCheckoutResponse(String response)
        throws UnsupportedEncodingException {
        String rtn = "";
        String msgParm = "ACK=";
        String errMsgParm = "L_LONGMESSAGE0=";
        String tokenParm = "TOKEN=";
        int pos;
        int pos2;

        if (response != null) {
            pos = response.indexOf(msgParm);
            if (pos == -1) {
                status.setStatus(false, "Missing ACK parameter");
                return rtn;
            } else {
                // Each value runs from after its key up to the next "&". If ACK is the last pair,
                // there is no "&" after it and substring throws. The caller's catch then records
                // the communication-problem message in status.
                pos2 = response.indexOf("&", pos);
                String msg = response.substring(pos + msgParm.length(), pos2);
                if (isTrace()) {
                    System.out.println("PayPal SetExpressCheckout Response " + msgParm + " parm = " + msg);
                }

                // This is a contains test on the upper-cased ACK, so both Success and
                // SuccessWithWarning count as success. Every other value takes the failure branch.
                if (msg.toUpperCase().indexOf("SUCCESS") == -1) {
                    // Only the first long message, L_LONGMESSAGE0, is reported, after
                    // URL-decoding.
                    pos = response.indexOf(errMsgParm);
                    pos2 = response.indexOf("&", pos);
                    String errMsg = URLDecoder.decode(response.substring(pos + errMsgParm.length(), pos2), "UTF-8");
                    status.setStatus(false, errMsg);
                    return rtn;
                } else {
                    pos = response.indexOf(tokenParm);
                    if (pos == -1) {
                        status.setStatus(false, "Missing " + tokenParm + " parameter");
                        return rtn;
                    } else {
                        pos2 = response.indexOf("&", pos);
                        // The token is URL-decoded here. getFullPayPalURL encodes it again for the
                        // redirect.
                        rtn = URLDecoder.decode(response.substring(pos + tokenParm.length(), pos2), "UTF-8");
                        status.setStatus(true, "Success");
                    }
                }
            }
        } else {
            status.setStatus(false, "Response is null.");
        }

        return rtn;
    }

    /**
     * Builds the request to get the customer details.
     *
     * @param token the token
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private String buildCustomerDetailsRequest(String token)
        throws UnsupportedEncodingException {

        StringBuffer rtn = new StringBuffer();

        rtn.append("USER=" + URLEncoder.encode(getUserName(), "UTF-8"));
        rtn.append("&PWD=" + URLEncoder.encode(getPassword(), "UTF-8"));
        rtn.append("&SIGNATURE=" + URLEncoder.encode(getSignature(), "UTF-8"));
        rtn.append("&VERSION=" + URLEncoder.encode(getVersion(), "UTF-8"));
        rtn.append("&METHOD=" + URLEncoder.encode("GetExpressCheckoutDetails", "UTF-8"));
        rtn.append("&TOKEN=" + URLEncoder.encode(token, "UTF-8"));

        if (isTrace()) {
            System.out.println("PayPal GetExpressCheckoutDetails Request = " + maskCredentials(rtn.toString()));
        }

        // This debug alert is always raised, with credentials masked.
        eclSystem.alert(LogCategory.Payment, LogLevel.Debug, "eclPayPay.buildCustomerDetailsRequest()",
            "PayPal GetExpressCheckoutDetails Request = " + maskCredentials(rtn.toString()));

        return rtn.toString();
    }

    /**
     * Parse the customer details response and populate the billing address.
     *
     * @param response the response
     * @return true, if customer details were found otherwise false
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private Boolean parseCustomerDetailsResponse(String response)
        throws UnsupportedEncodingException {
        String msgParm = "ACK=";
        String errMsgParm = "L_LONGMESSAGE0=";
        String tokenParm = "TOKEN=";
        int pos;
        int pos2;
        String billStreet = "";
        String billCity = "";
        String billState = "";
        String billZip = "";
        String billAddrConfirm = "";

        if (response != null) {
            // The address fields are read and stored before ACK is checked. Even a failed response
            // therefore overwrites the shared billing address with whatever values it carries.
            billStreet = eclSystem.getURLParameter(response, "STREET=");
            billCity = eclSystem.getURLParameter(response, "CITY=");
            billState = eclSystem.getURLParameter(response, "STATE=");
            billZip = eclSystem.getURLParameter(response, "ZIP=");
            billAddrConfirm = eclSystem.getURLParameter(response, "ADDRESSSTATUS=");

            // Load the Billing Address from the response
            billAddr.setStreetLineOne(billStreet);
            billAddr.setCity(billCity);
            billAddr.setState(billState);
            billAddr.setPostalCode(billZip);

            pos = response.indexOf(msgParm);
            if (pos == -1) {
                status.setStatus(false, "Missing " + msgParm + " parameter");
                return false;
            } else {
                pos2 = response.indexOf("&", pos);
                String msg = response.substring(pos + msgParm.length(), pos2);
                eclSystem.alert(LogCategory.Payment, LogLevel.Debug, "eclPayPay.parseCustomerDetailsResponse()",
                    "PayPal GetCustomerDetails Response = " + response
                        + "PayPal GetCustomerDetails Response ACK parm = " + msg);

                // The same contains test applies here, so SuccessWithWarning also returns true.
                if (msg.toUpperCase().indexOf("SUCCESS") == -1) {
                    pos = response.indexOf(errMsgParm);
                    pos2 = response.indexOf("&", pos);
                    String errMsg = URLDecoder.decode(response.substring(pos + errMsgParm.length(), pos2), "UTF-8");
                    status.setStatus(false, errMsg);
                    return false;
                } else {
                    status.setStatus(true, "Success");
                    return true;
                }
            }
        } else {
            status.setStatus(false, "Response is null.");
            eclSystem.alert(LogCategory.Payment, LogLevel.Error, "eclPayPay.parseCustomerDetailsResponse()",
                "PayPal GetCustomerDetails Response = " + response);
            return false;
        }
    }

    /**
     * Constructs the string needed for the DoExpressCheckout request.
     *
     * @param token     the token
     * @param payerId   the payer id
     * @param amount    the amount
     * @param isSale    true to use the Sale payment action, otherwise Authorization
     * @param miscInput miscellaneous input value
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private String buildAuthorizationRequest(String token, String payerId, double amount, boolean isSale, String miscInput)
        throws UnsupportedEncodingException {

        StringBuffer rtn = new StringBuffer();

        rtn.append("USER=" + URLEncoder.encode(getUserName(), "UTF-8"));
        rtn.append("&PWD=" + URLEncoder.encode(getPassword(), "UTF-8"));
        rtn.append("&SIGNATURE=" + URLEncoder.encode(getSignature(), "UTF-8"));
        rtn.append("&VERSION=" + URLEncoder.encode(getVersion(), "UTF-8"));
        rtn.append("&METHOD=" + URLEncoder.encode("DoExpressCheckoutPayment", "UTF-8"));
        rtn.append("&TOKEN=" + URLEncoder.encode(token, "UTF-8"));
        rtn.append("&PAYERID=" + URLEncoder.encode(payerId, "UTF-8"));
        // isSale selects the Sale action; otherwise Authorization is used, matching the setup
        // request.
        String sale_auth = (isSale) ? "Sale" : "Authorization";
        rtn.append("&PAYMENTREQUEST_0_PAYMENTACTION=" + URLEncoder.encode(sale_auth, "UTF-8"));
        rtn.append("&PAYMENTREQUEST_0_AMT=" + eclSystem.DoubleToString_NoGroup(amount, 2));
        if (!StringUtil.isEmpty(getCurrencyCode())) {
            rtn.append("&PAYMENTREQUEST_0_CURRENCYCODE=" + URLEncoder.encode(getCurrencyCode(), "UTF-8"));
        }

        // miscInput is appended exactly as given, so it must start with "&" and carry values that
        // are already encoded.
        if (miscInput.length() > 0) {
            rtn.append(miscInput);
        }

        if (isTrace()) {
            System.out.println("PayPal DoExpressCheckoutPayment Request = " + maskCredentials(rtn.toString()));
        }

        if (eclSystem.isXmlTrace(null, MODULE_TYPES)) {
            eclSystem.logToFile("XMLTrace.txt", "PayPal DoExpressCheckoutPayment Request = " + maskCredentials(rtn.toString()), true);
        }
        return rtn.toString();
    }

    /**
     * Parses the authorization response.
     *
     * @param response the response
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private String parseAuthorizationResponse(String response)
        throws UnsupportedEncodingException {
        String rtn = "";
        String msgParm = "ACK=";
        String errMsgParm = "L_LONGMESSAGE0=";
        // In this method tokenParm holds the transaction ID key, so the returned value is the
        // decoded transaction ID.
        String tokenParm = "PAYMENTINFO_0_TRANSACTIONID=";
        int pos;
        int pos2;

        if (response != null) {
            pos = response.indexOf(msgParm);
            if (pos == -1) {
                status.setStatus(false, "Missing " + msgParm + " parameter");
                return rtn;
            } else {
                pos2 = response.indexOf("&", pos);
                String msg = response.substring(pos + msgParm.length(), pos2);
                if (isTrace()) {
                    System.out.println("PayPal DoExpressCheckoutPayment Response ACK parm = " + msg);
                }

                if (msg.toUpperCase().indexOf("SUCCESS") == -1) {
                    pos = response.indexOf(errMsgParm);
                    pos2 = response.indexOf("&", pos);
                    String errMsg = URLDecoder.decode(response.substring(pos + errMsgParm.length(), pos2), "UTF-8");
                    status.setStatus(false, errMsg);
                    return rtn;
                } else {
                    pos = response.indexOf(tokenParm);
                    if (pos == -1) {
                        status.setStatus(false, "Missing " + tokenParm + " parameter");
                        return rtn;
                    } else {
                        pos2 = response.indexOf("&", pos);
                        rtn = URLDecoder.decode(response.substring(pos + tokenParm.length(), pos2), "UTF-8");
                        status.setStatus(true, "Success");
                    }
                }
            }
        } else {
            status.setStatus(false, "Response is null.");
        }

        return rtn;
    }

    /**
     * Gets the PayPal web site.
     *
     * @param token the token
     * @return the full web site
     */
    public String getFullPayPalURL(String token) {
        // Returns "" and sets a failed status when no PayPal URL is configured.
        String rtn = "";

        if (getPayPalURL().length() > 0) {
            try {
                // The path is appended directly, so the configured URL needs no trailing slash.
                // UTF-8 is always supported, so the empty catch leaves rtn as "" only in theory.
                rtn = getPayPalURL() + "/webscr?cmd=_express-checkout&token=" + URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            status.setStatus(false, "Missing PayPal URL.");
        }

        return rtn;
    }

    /**
     * Gets the current status.
     *
     * @return the status
     */
    public eclStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(eclStatus status) {
        // Later calls write their results into the object passed here.
        this.status = status;
    }

    /**
     * Checks if we're tracing.
     *
     * @return true, if we're tracing
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * Sets the trace flag.
     *
     * @param trace the new trace flag
     */
    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    /**
     * Gets the API URL.
     *
     * @return the API URL
     */
    public String getApiURL() {
        return configBean.getApiURL();
    }

    /**
     * Sets the API URL.
     *
     * @param apiURL the new API URL
     */
    public void setApiURL(String apiURL) {
        configBean.setApiURL(apiURL);
    }

    /**
     * Gets the password.
     *
     * @return the password
     */
    public String getPassword() {
        return configBean.getCompanyPassword();
    }

    /**
     * Sets the password.
     *
     * @param password the new password
     */
    public void setPassword(String password) {
        configBean.setCompanyPassword(password);
    }

    /**
     * Gets the signature.
     *
     * @return the signature
     */
    public String getSignature() {
        return configBean.getApiSignature();
    }

    /**
     * Sets the signature.
     *
     * @param signature the new signature
     */
    public void setSignature(String signature) {
        configBean.setApiSignature(signature);
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public String getUserName() {
        return configBean.getCompanyUserName();
    }

    /**
     * Sets the user name.
     *
     * @param userName the new user name
     */
    public void setUserName(String userName) {
        configBean.setCompanyUserName(userName);
    }

    /**
     * Gets the API version.
     *
     * @return the version
     */
    public String getVersion() {
        return configBean.getApiVersion();
    }

    /**
     * Sets the API version.
     *
     * @param version the new version
     */
    public void setVersion(String version) {
        configBean.setApiVersion(version);
    }

    /**
     * Gets the PayPal web site.
     *
     * @return the  PayPal web site
     */
    public String getPayPalURL() {
        return configBean.getPayPalURL();
    }

    /**
     * Sets the PayPal web site.
     *
     * @param payPalURL the new PayPal web site
     */
    public void setPayPalURL(String payPalURL) {
        configBean.setPayPalURL(payPalURL);
    }

    /**
     * Checks if we're showing the shopping cart in the PayPal UI.
     *
     * @return true, if we're showing the shopping cart
     */
    public boolean isShowCart() {
        return configBean.isShowCartInPayPalUI();
    }

    /**
     * Sets the shopping cart flag.
     *
     * @param showCart the new shopping cart flag
     */
    public void setShowCart(boolean showCart) {
        configBean.setShowCartInPayPalUI(showCart);
    }

    /**
     * Gets the comment type.
     *
     * @return the comment type
     */
    public String getCommentType() {
        return configBean.getCommentType();
    }

    /**
     * Sets the comment type.
     *
     * @param commentType the new comment type
     */
    public void setCommentType(String commentType) {
        configBean.setCommentType(commentType);
    }

    /**
     * Gets the currency code.
     *
     * @return the currency code
     */
    public String getCurrencyCode() {
        return configBean.getCurrencyCode();
    }

    /**
     * Sets the currency code.
     *
     * @param currencyCode the new currency code
     */
    public void setCurrencyCode(String currencyCode) {
        configBean.setCurrencyCode(currencyCode);
    }

    /**
     * Gets the billing address.
     *
     * @return the billing address
     */
    public static eclAddress getBillingAddress() {
        // Holds the address from the latest customer-details response of any instance, or the
        // empty address created by the latest init().
        return billAddr;
    }

    /**
     * Sets the billing address.
     *
     * @param addr the new billing address
     */
    public static void setBillingAddress(eclAddress addr) {
        // Later customer-details responses write into the object passed here, and the next init()
        // replaces it.
        billAddr = addr;
    }

}
