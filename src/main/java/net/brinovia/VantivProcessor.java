package net.brinovia;

import com.litle.sdk.LitleOnline;
import com.litle.sdk.generate.Authorization;
import com.litle.sdk.generate.AuthorizationResponse;
import com.litle.sdk.generate.Capture;
import com.litle.sdk.generate.CaptureResponse;
import com.litle.sdk.generate.CardType;
import com.litle.sdk.generate.Contact;
import com.litle.sdk.generate.CountryTypeEnum;
import com.litle.sdk.generate.MethodOfPaymentTypeEnum;
import com.litle.sdk.generate.OrderSourceType;
import com.litle.sdk.generate.RegisterTokenResponse;
import com.litle.sdk.generate.Sale;
import com.litle.sdk.generate.SaleResponse;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import net.brinovia.v2.util.StringUtil;

/**
 * Builds Litle Online sale, authorization and capture requests from sales orders and reduces each
 * response to a status string or flag.
 */
public class VantivProcessor implements Serializable {

    /**
     * Static, so all instances share one set of properties and each new instance overwrites them.
     */
    private static Properties props = new Properties();
    private static final DateFormat df = new SimpleDateFormat("MMyy");
    private eclVantiv vantiv = new eclVantiv();
    private static final String FAILURE = "There was a problem with your transaction";
    
    /**
     * Load the Vantiv configuration and set up the Litle Online properties.
     */
    public VantivProcessor() {
        // Make sure we load the Vantiv configuration
        vantiv.configFileLoad();
        // init reads the account id and API URL from vantiv, so the configuration file must be
        // loaded first.
        init();
    }

    /**
     * Just push the values from eclVantiv into the properties object.
     */
    public void init() {
        props.setProperty("merchantId", vantiv.getAccountId());
        props.setProperty("url", vantiv.getApiURL());

        props.setProperty("username", "");
        props.setProperty("password", "");
    }

    /**
     * Create a new Sale object to sell a customer's item purchase
     * and return a status message.
     * @param order the sales order to charge
     * @return String status
     */
    public String doCapture(eclSalesOrder order) {

        String result = "";

        //first create a sale transaction type to sell...
        Sale sale = new Sale();

        sale.setReportGroup("group");

        // Litle takes the amount in cents: 12.99 is sent as 1299.
        sale.setAmount(Math.round(order.getBalanceDue() * 100));
        sale.setOrderSource(OrderSourceType.ECOMMERCE);

        //tag the transaction with the ERP order
        sale.setOrderId(order.getOrderID());
        // The invoice number becomes the transaction id, while the order id tags the order.
        sale.setId(order.getInvoiceNumber());

        CardType card = new CardType();
        card.setNumber(order.getCreditCard().getCardNumber());
        // Formatted outside the try, so an unparseable expiration date throws to the caller before
        // any request.
        String expirationDate = formatExpirationDate(order.getCreditCard().getExpirationDate());
        card.setExpDate(expirationDate);
        card.setCardValidationNum(order.getCreditCard().getCVVCode());
        sale.setCard(card);

        SaleResponse response = null;

        // The card type is mapped inside the try: an empty or unknown type throws, no sale is
        // sent, and the result is FAILURE.
        try {
            //set the card type
            card.setType(getCardTypeEnum(order.getCreditCard().getCardType()));

            //create a Vantiv instance
            LitleOnline litle = new LitleOnline(props);

            //do the sale
            response = litle.sale(sale);

            System.out.println("Message: " + response.getMessage());
            System.out.println("Vantiv eCommerce Transaction ID: " +
                               response.getLitleTxnId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //process-customize message response.
        if (response == null) {
            // A null response means the request failed or was never sent.
            result = FAILURE;
        } else if (response.getMessage().equalsIgnoreCase("Approved")) {
            // Only a message equal to "Approved", ignoring case, counts as approval; any other
            // message is returned with its transaction id.
            result = "Approved with Transaction ID: " + response.getLitleTxnId();
        } else {
            result =
                    response.getMessage() + ": Transaction ID: " + response.getLitleTxnId();
        }

        return result;

    }
    
    /**
     * Create a new Authorization object to preauth a customer's item purchase
     * and return a status message.
     * The litle transaction id is stored in the sales order, should a
     * capture of the auth be needed at a later time.
     * 
     * @param order the sales order to authorize
     * @return String status
     */
    public String doAuthorize(eclSalesOrder order) {

        String result = "";

        //first create an authorization transaction type to sell...
        Authorization auth = new Authorization();

        //tag the transaction with the SalesOrder ERP order
        auth.setOrderId( order.getOrderID() );
        // The order id also serves as the transaction id; the amount is in cents as in doCapture.
        auth.setId(order.getOrderID());

        auth.setAmount( Math.round( order.getBalanceDue() * 100 ) );

        auth.setOrderSource(OrderSourceType.ECOMMERCE);

        auth.setReportGroup("secondphase");
        
        Contact billToAddress = new Contact();
        billToAddress.setName( order.getCreditCard().getCardHolder() );
        billToAddress.setAddressLine1( order.getCreditCard().getStreetAddress() );
        billToAddress.setAddressLine2( order.getCreditCard().getStreetAddress2() );
        billToAddress.setCity( order.getCreditCard().getCity() );
        billToAddress.setState( order.getCreditCard().getState() );
        // The country is always US, whatever the card address holds.
        billToAddress.setCountry( CountryTypeEnum.US );
        billToAddress.setZip( order.getCreditCard().getPostalCode() );
        auth.setBillToAddress( billToAddress );
        
        
        // Formatted outside the try, so an unparseable expiration date throws to the caller.
        String expirationDate = formatExpirationDate( order.getCreditCard().getExpirationDate() );
        
        CardType card = new CardType();
        card.setNumber( order.getCreditCard().getCardNumber() );
        card.setExpDate( expirationDate );
        card.setCardValidationNum( order.getCreditCard().getCVVCode() );
        
        auth.setCard( card );
        
        AuthorizationResponse response = null;

        // Same card-type rule as doCapture: an unknown type means no request and a FAILURE result.
        try {
            //set the card type
            card.setType(getCardTypeEnum(order.getCreditCard().getCardType()));

            //create a Vantiv instance
            LitleOnline litle = new LitleOnline(props);

            //do the authorization
            response = litle.authorize( auth );

            System.out.println( "Response: " + response.getResponse() );
            System.out.println( "Message: " + response.getMessage() );
            // The id below is stored whenever a response returns, declined ones included, and
            // never after an exception.
            System.out.println( "Litle Transaction ID: " + response.getLitleTxnId() );
            
            //Set the Vantiv transaction id into the sales order
            order.setVantivTxId( String.valueOf(response.getLitleTxnId()) );
            
        } catch (Exception ex) {
            
            System.out.println( "There was a problem with the Litle authorization for order ID: " + order.getOrderID() );
            ex.printStackTrace();
            
        }

        //process-customize message response.
        if (response == null) {
            
            result = FAILURE;
            
        } else if ( response.getMessage().equalsIgnoreCase("Approved") ) {
            
            System.out.println( "Auth Tx Approved with Transaction ID of " + response.getLitleTxnId() );
            result = "Auth Approved with Transaction ID: " + response.getLitleTxnId();
            
        } else {
            
            System.out.println( "Auth Tx Error of: " + response.getMessage() + ": Transaction ID: " + response.getLitleTxnId() );
            result = response.getMessage() + ": Transaction ID: " + response.getLitleTxnId();
            
        }

        return result;

    }
    
    /**
     * Capture a previous authorization by its Litle transaction id.
     * @param txId Litle transaction id of the authorization.
     * @param invoiceNum invoice number used as the capture id.
     * @return bool response of capture result from Litle.
     */
    public boolean doAuthCapture( String txId, String invoiceNum ) {

        boolean result = false;

        //create a Vantiv instance
        LitleOnline litle = new LitleOnline(props);

        Capture capture = new Capture();
        capture.setId( invoiceNum );
        // Long.valueOf runs outside the try, so a null or non-numeric txId throws
        // NumberFormatException to the caller.
        capture.setLitleTxnId( Long.valueOf( txId ) );
        capture.setReportGroup("secondphase");

        CaptureResponse captureResponse = null;
        
        try {

            captureResponse = litle.capture(capture);
            System.out.println("Auth Capture Response: " + captureResponse.getResponse());
            System.out.println("Auth Capture Message: " + captureResponse.getMessage());
            System.out.println("Auth Capture Litle Transaction ID: " +
                               captureResponse.getLitleTxnId());

        } catch (Exception ex) {
            System.out.println( "Capture Auth failed for invoice number: " + invoiceNum );
            result = false;
        }

        // Either "Transaction Received" or "Approved", ignoring case, counts as success; anything
        // else, or an exception, returns false.
        if ( captureResponse != null
                && ( captureResponse.getMessage().equalsIgnoreCase("Transaction Received")
                || captureResponse.getMessage().equalsIgnoreCase("Approved") ) ) {

            System.out.println( "Auth Capture Approved with Transaction ID: " +
                                captureResponse.getLitleTxnId() );
            result = true;
            
        }

        return result;
        
    }

    public eclVantiv getVantivConfig() {
        return vantiv;
    }

    /**
     * 
     * @todo implement this...
     * 
     * <p>NOTES:<br>
     * <a href="../../order_processing_pci/list_cards_vantiv.jsp">list_cards_vantiv.jsp</a>,
     * <a href="../../include/datamanager/eclWebCheckout.java">eclWebCheckout.java</a>,
     * <a href="../../include/datamanager/eclArrayCheckout.java">eclArrayCheckout.java</a>
     * <br></p>
     * @param card
     * @return boolean.
     */
    public boolean saveCard(eclCreditCard card) {
        boolean result = false;
        RegisterTokenResponse response = new RegisterTokenResponse();

        return result;
    }
    
    /**
     * Maps a card type name or code to the Litle payment enum. Prefix tests ignore case, so
     * "american express" and "AMEX" both give AX. Empty or unmatched values throw.
     */
    private MethodOfPaymentTypeEnum getCardTypeEnum(String cardType) throws Exception {
        if (StringUtil.isEmpty(cardType)) {
            throw new Exception("MethodOfPaymentTypeEnum cannot be derived from empty cardType value");
        } else if (StringUtil.nullEquals("Visa", cardType, false) || StringUtil.nullEquals(eclSystem.visaCode, cardType, false)) {
            return MethodOfPaymentTypeEnum.VI;
        } else if (StringUtil.nullEquals("MasterCard", cardType, false) || cardType.toUpperCase().startsWith("MASTER") || StringUtil.nullEquals(eclSystem.masterCardCode, cardType, false)) {
            return MethodOfPaymentTypeEnum.MC;
        } else if (cardType.toUpperCase().startsWith("AMEX") || cardType.toUpperCase().startsWith("AMERICAN") || StringUtil.nullEquals(eclSystem.americanExpressCode, cardType, false)) {
            return MethodOfPaymentTypeEnum.AX;
        } else if (cardType.toUpperCase().startsWith("DISCOVER") || StringUtil.nullEquals(eclSystem.discoverCode, cardType, false)) {
            return MethodOfPaymentTypeEnum.DI;
        } else if (cardType.toUpperCase().startsWith("DINER") || StringUtil.nullEquals(eclSystem.dinersClubCode, cardType, false)) {
            return MethodOfPaymentTypeEnum.DC;
        } else {
            throw new Exception("cardType=" + cardType + " is not a valid MethodOfPaymentTypeEnum; valid values are: "
                                + Arrays.asList(MethodOfPaymentTypeEnum.values()));
        }
    } // getCardTypeEnum
    
    /**
     * Formats as two-digit month then two-digit year. Date.parse reads the text in local time and
     * throws IllegalArgumentException on text it cannot parse.
     */
    protected String formatExpirationDate(String expirationDate) {
        if (StringUtil.isEmpty(expirationDate)) return "";
        return df.format(Date.parse(expirationDate));
    }
}
