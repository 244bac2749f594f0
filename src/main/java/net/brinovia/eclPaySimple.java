/*
 * Places PaySimple payments for a sales order, either from a bank (ACH) account or from a credit
 * card, by calling the PaySimple REST API. A payment takes three calls in order: doPaymentACH or
 * doPaymentCC creates a customer, then an ACH or card account linked to that customer, then a
 * payment on that account. Each call goes through sendToPaySimple, which signs and posts the JSON,
 * and then parsePaySimpleResponse, which reads the returned id. The shared transactionStatus field
 * carries the outcome of the latest step, and the caller checks it before going on. Connection
 * settings live in configBean, filled by configFileLoad or from the legacy XML files.
 */
package net.brinovia;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.brinovia.payment.AbstractV1PaymentProcessor;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.paysimple.PaySimplePayment;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.xerces.parsers.DOMParser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclPaySimple extends AbstractV1PaymentProcessor
{
    /**
     * Passed to eclSystem.isXmlTrace so that request and response tracing can also be switched on
     * system-wide for the payment-processing module, not only through the instance trace flag.
     */
    private static final ModuleType[] MODULE_TYPES = new ModuleType[]{ModuleType.PAYMENT_PROCESSING};
    private boolean trace;
    /**
     * Outcome of loading the configuration. init sets it to failure, and it is handed to the
     * inherited loader in configFileLoad; while it reports failure, checkConfiguration rejects
     * every API call.
     */
    private eclStatus status;
    /**
     * Outcome of the most recent API step. Each step sets it, and each caller tests it instead of
     * trusting the returned id alone, because a failed step returns 0.
     */
    private eclStatus transactionStatus;
    /**
     * Holds either "ACH" or "CC"; newCustomer uses it to decide whether names and addresses come
     * from the ACH info or from the credit card.
     */
    private String paymentType;
    /**
     * Holds the API URL, API key and user id; the getters and setters at the end of the class
     * delegate to it, and configFileLoad swaps in a loaded bean.
     */
    private PaySimplePayment configBean = new PaySimplePayment();

    // hmac algorithm used to sign the authorization header
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    /**
     * Card expiry format of two-digit month and four-digit year, so a date in March 2027 is sent
     * as "03/2027".
     */
    private static final DateFormat df = new SimpleDateFormat("MM/yyyy");

    /**
     * init runs before configFileLoad so that the loaded bean is not reset to defaults afterwards.
     */
    public eclPaySimple()
    {
       init();
       configFileLoad();
    }

    /**
     * The payment type is set before the config load; an unrecognised value leaves the default
     * "ACH" in place.
     */
    public eclPaySimple (String pay_type)
    {
       init();
       setPaymentType(pay_type);
       configFileLoad();
    }

   /**
    * Restores every default: trace off, configuration marked as not loaded, transaction status Ok,
    * type ACH, and an emptied configBean.
    */
   @Override
   public void init ()
   {
        super.init();

        trace = false;
        status = new eclStatus(false, "PaySimple config data has not been loaded");
        transactionStatus = new eclStatus(true, "Ok");
        paymentType = "ACH";
        configBean.init();
    }

    public String getPaymentType ()
    {
        return paymentType;
    }

    /**
     * Matching ignores case: "ach" gives ACH, and "cc" or "creditcard" gives CC. Any other value
     * leaves the current type unchanged.
     */
    public void setPaymentType (String value)
    {
        if (value.equalsIgnoreCase("ACH"))
            paymentType = "ACH";
        else if (value.equalsIgnoreCase("CC") || value.equalsIgnoreCase("CREDITCARD"))
            paymentType = "CC";
    }

    /**
     * Guard run at the start of each API method and each top-level payment call. It returns false
     * when the config load failed or when any of the key, URL or user id is empty. It copies
     * status into transactionStatus so the caller can read the reason.
     */
    public boolean checkConfiguration ()
    {
        if (!status.isSuccess()) {
            transactionStatus = status;
            return false;
        }

        if (getApiKey().isEmpty() || getApiURL().isEmpty() || getUserId().isEmpty()) {
            status.setStatus(false, "Error: critical administration values missing from the configuration.");
            transactionStatus = status;
            return false;
        }

        return true;
    }

    // returns an http authorization header comprised of: {UserID, TimeStamp, MAC}
    // uses the timestamp & the api key to generate a signature (MAC) using the HmacSHA256 algorithm
    private String getPaySimpleAuthorization()
    {
        String accessId = getUserId();
        String secret = getApiKey();
        // The same ISO-8601 timestamp text, with offset, is both signed and sent in the header, so
        // the server can recompute the signature from the header values.
        String now = OffsetDateTime.now().toString();
        String signature = "";

        try {

            // The API key's bytes, in the platform default charset, are the HMAC key, and the
            // timestamp is the signed message.
            SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(), HMAC_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(now.getBytes());
            byte[] hexBytes = Base64.getEncoder().encode(rawHmac);

            // base64 encoded signature
            signature = new String(hexBytes, "UTF-8");
        }
        catch(Exception e) {
            // On failure the signature stays empty, and the header is still returned with an empty
            // signature value.
            eclSystem.alert(LogCategory.Payment, LogLevel.Error,"eclPaySimpleCreditCard generate authorization string failure", "eclPaySimpleCreditCard generate authorization key failure, " + e.getMessage());
        }

        // return authorization header
        return "PSSERVER accessid=" + accessId + "; timestamp=" + now + "; signature=" + signature;
    }

    // PaySimple api call to create a new customer
    // returns PaySimple customer ID on success; otherwise returns zero
    private int newCustomer (eclSalesOrder order)
    {
        if (!checkConfiguration())
            return 0;

        String endpoint = "/customer";
        JSONObject newcustomer = new JSONObject();
        JSONObject billaddr = new JSONObject();
        JSONObject shipaddr = new JSONObject();

        try
        {
            // Reduces the phone number to 10 digits. For example, "1 (555) 123-4567 x89" gives the
            // digits 1555123456789; the leading 1 is dropped, giving 555123456789, and that is cut
            // to 5551234567.
            String phone = order.getTelephone().getNumberDigitsOnly();
            if (phone.startsWith("1") && phone.length() > 10)
              phone = phone.substring(1);
            if (phone.length() > 10)
              phone = phone.substring(0, 10);      // keep only base 10 digits, no extension

            // Every other payment type takes the credit-card branch, so the card fields are used
            // whenever the type is not ACH.
            if (getPaymentType().equalsIgnoreCase("ACH"))
            {
               billaddr.put("StreetAddress1", order.getAchInfo().getBillingAddress().getStreetLineOne());
               billaddr.put("StreetAddress2", order.getAchInfo().getBillingAddress().getStreetLineTwo());
               billaddr.put("City", order.getAchInfo().getBillingAddress().getCity());
               billaddr.put("State", order.getAchInfo().getBillingAddress().getState());
               billaddr.put("StateCode", order.getAchInfo().getBillingAddress().getState());
               billaddr.put("ZipCode", order.getAchInfo().getBillingAddress().getPostalCode());
               billaddr.put("Country", order.getAchInfo().getBillingAddress().getCountry());
               newcustomer.put("BillingAddress", billaddr);

               // When the account is saved, the shipping address is declared the same as billing
               // and none is sent; otherwise the order's shipping address is sent separately.
               if (order.getAchInfo().isSaveAccount())
                 newcustomer.put("ShippingSameAsBilling", true);
               else
               {
                 newcustomer.put("ShippingSameAsBilling", false);
                 shipaddr.put("StreetAddress1", order.getShippingInfo().getAddress().getStreetLineOne());
                 shipaddr.put("StreetAddress2", order.getShippingInfo().getAddress().getStreetLineTwo());
                 shipaddr.put("City", order.getShippingInfo().getAddress().getCity());
                 shipaddr.put("State", order.getShippingInfo().getAddress().getState());
                 shipaddr.put("StateCode", order.getShippingInfo().getAddress().getState());
                 shipaddr.put("ZipCode", order.getShippingInfo().getAddress().getPostalCode());
                 shipaddr.put("Country", order.getShippingInfo().getAddress().getCountry());
                 newcustomer.put("ShippingAddress", shipaddr);
               }

               newcustomer.put("Company", order.getAchInfo().getBusinessName());

               // The customer account key joins the order user's entity id and contact id. For
               // example, entity 42 and contact 7 give "C42~U7", or "C42~U7~X" when the account is
               // not saved.
               if (order.getAchInfo().isSaveAccount())
                  newcustomer.put("CustomerAccount", "C" + order.getOrderUser().getEntityID() + "~U" + order.getOrderUser().getContact().getContactID());
               else
                  newcustomer.put("CustomerAccount", "C" + order.getOrderUser().getEntityID() + "~U" + order.getOrderUser().getContact().getContactID() + "~X");     // "~X" marks an account that is not saved

               newcustomer.put("FirstName", order.getAchInfo().getFirstName());
               newcustomer.put("LastName", order.getAchInfo().getLastName());
               newcustomer.put("Email", order.getAchInfo().getEmailAddress());
               newcustomer.put("Phone", phone);
            }
            else
            {
               billaddr.put("StreetAddress1", order.getCreditCard().getStreetAddress());
               billaddr.put("StreetAddress2", order.getCreditCard().getStreetAddress2());
               billaddr.put("City", order.getCreditCard().getCity());
               billaddr.put("State", order.getCreditCard().getState());
               billaddr.put("StateCode", order.getCreditCard().getState());
               billaddr.put("ZipCode", order.getCreditCard().getPostalCode());
               billaddr.put("Country", order.getCreditCard().getCountry());
               newcustomer.put("BillingAddress", billaddr);

               // Same shipping rule as the ACH branch, keyed on the card's save flag.
               if (order.getCreditCard().isSaveCard())
                 newcustomer.put("ShippingSameAsBilling", true);
               else
               {
                 shipaddr.put("StreetAddress1", order.getShippingInfo().getAddress().getStreetLineOne());
                 shipaddr.put("StreetAddress2", order.getShippingInfo().getAddress().getStreetLineTwo());
                 shipaddr.put("City", order.getShippingInfo().getAddress().getCity());
                 shipaddr.put("State", order.getShippingInfo().getAddress().getState());
                 shipaddr.put("StateCode", order.getShippingInfo().getAddress().getState());
                 shipaddr.put("ZipCode", order.getShippingInfo().getAddress().getPostalCode());
                 shipaddr.put("Country", order.getShippingInfo().getAddress().getCountry());
                 newcustomer.put("ShippingAddress", shipaddr);
               }

               // The company name comes from the bill-to entity here, whereas the ACH branch uses
               // the business name on the ACH info.
               newcustomer.put("Company", order.getBillToEntity().getEntityName());

               if (order.getCreditCard().isSaveCard())
                  newcustomer.put("CustomerAccount", "C" + order.getOrderUser().getEntityID() + "~U" + order.getOrderUser().getContact().getContactID());
               else
                  newcustomer.put("CustomerAccount", "C" + order.getOrderUser().getEntityID() + "~U" + order.getOrderUser().getContact().getContactID() + "~X");     // "~X" marks an account that is not saved

               newcustomer.put("FirstName", order.getCreditCard().getCardHolderFirstName());
               newcustomer.put("LastName", order.getCreditCard().getCardHolderLastName());
               newcustomer.put("Email", order.getCreditCard().getEmailAddress());
               newcustomer.put("Phone", phone);
            }

            int customerId = 0;     // initialize variable
            // A failed send is checked first so that an empty response is never parsed.
            String paysimpleResponse = sendToPaySimple(endpoint, newcustomer);
            if (!transactionStatus.isSuccess()) {
               return 0;
            }
            customerId = parsePaySimpleResponse(paysimpleResponse, "Id");
            // parsePaySimpleResponse sets transactionStatus from the response's Meta status, so
            // that status, not the parsed value, decides whether the id is returned.
            if (transactionStatus.isSuccess())
                 return customerId;
            else
                 return 0;
        }
        catch(Exception e)
        {
           // Any exception while building the request, such as a missing order part, is logged and
           // recorded as a failure, so callers see a 0 id and a false status.
           eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating PaySimple customer", "Error: creating PaySimple customer, " + e.getMessage());
           transactionStatus.setStatus(false, "Error: creating PaySimple customer, " + e.getMessage());
           return 0;
        }
    }

    // PaySimple api call to create a new credit card
    private int newCreditCard (int customerId, eclCreditCard card)
    {
        // The customerId passed in is the PaySimple id from newCustomer.
        if (!checkConfiguration())
           return 0;

        String endpoint = "/account/creditcard";
        JSONObject newcc = new JSONObject();

        try
        {
           // Reformats the expiry through the legacy lenient Date.parse; for example, "03/15/2027"
           // becomes "03/2027". An empty expiry is sent unchanged, and an unparsable one throws,
           // which the catch below records as a failure.
           String expirationDate = card.getExpirationDate();
           if(!StringUtil.isEmpty(expirationDate))
             expirationDate=df.format(Date.parse(expirationDate));

           newcc.put("CreditCardNumber", card.getCardNumber());
           newcc.put("ExpirationDate", expirationDate);
           newcc.put("Issuer", card.getCardType());
           newcc.put("BillingZipCode", card.getPostalCode());
           // Links the card to the customer created just before and makes it that customer's
           // default account.
           newcc.put("CustomerId", customerId);
           newcc.put("IsDefault", true);

           int accountId = 0;     // initialize variable
           String paysimpleResponse = sendToPaySimple(endpoint, newcc);
           if (!transactionStatus.isSuccess()) {
              return 0;
           }
           accountId = parsePaySimpleResponse(paysimpleResponse, "Id");
           if (transactionStatus.isSuccess())
                 return accountId;
           else
                 return 0;
        }
        catch(Exception e)
        {
           eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating PaySimple credit card", "Error: creating PaySimple credit card, " + e.getMessage());
           transactionStatus.setStatus(false, "Error: creating PaySimple credit card, " + e.getMessage());
           return 0;
        }
    }

    // PaySimple api call to create a new ACH (checking) account
    private int newAccountACH (int customerId, ACHInfo ach)
    {
        if (!checkConfiguration())
           return 0;

        String endpoint = "/account/ach";
        JSONObject newach = new JSONObject();

        try
        {
           // The account is always sent as a checking account with validation turned off, and it
           // is the customer's default.
           newach.put("IsCheckingAccount", true);
           newach.put("RoutingNumber", ach.getRoutingNumber());
           newach.put("AccountNumber", ach.getAccountNumber());
           newach.put("BankName", ach.getBankName());
           newach.put("CustomerId", customerId);
           newach.put("IsDefault", true);
           newach.put("RequiresValidation", false);
           newach.put("Email", ach.getEmailAddress());

           int accountId = 0;     // initialize variable
           String paysimpleResponse = sendToPaySimple(endpoint, newach);
           if (!transactionStatus.isSuccess()) {
              return 0;
           }
           accountId = parsePaySimpleResponse(paysimpleResponse, "Id");
           if (transactionStatus.isSuccess())
                 return accountId;
           else
                 return 0;
        }
        catch(Exception e)
        {
           eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: creating PaySimple ACH account", "Error: creating PaySimple ACH account, " + e.getMessage());
           transactionStatus.setStatus(false, "Error: creating PaySimple ACH account, " + e.getMessage());
           return 0;
        }
    }

    // PaySimple api call to post a payment from an ACH account
    private int newPaymentACH (int accountId, double amount, String email)
    {
       if (!checkConfiguration())
          return 0;

       String endpoint = "/payment";
       JSONObject newpay = new JSONObject();

       try
       {
          // The payment is charged to the ACH account id returned by newAccountACH; the amount
          // goes out as a JSON number.
          newpay.put("AccountId", accountId);
          newpay.put("Amount", amount);
          newpay.put("Email", email);

          int paymentId = 0;     // initialize variable
          String paysimpleResponse = sendToPaySimple(endpoint, newpay);
          if (!transactionStatus.isSuccess()) {
              return 0;
          }
          paymentId = parsePaySimpleResponse(paysimpleResponse, "Id");
          if (transactionStatus.isSuccess())
                 return paymentId;
          else
                 return 0;
       }
       catch(Exception e)
       {
          eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: posting PaySimple ACH payment", "Error: posting PaySimple ACH payment, " + e.getMessage());
          transactionStatus.setStatus(false, "Error: posting PaySimple ACH payment, " + e.getMessage());
          return 0;
       }
    }

    // PaySimple api call to post a payment from a credit card
    private int newPaymentCC (int accountId, String cvv, double amount)
    {
       if (!checkConfiguration())
          return 0;

       String endpoint = "/payment";
       JSONObject newpay = new JSONObject();

       try
       {
          newpay.put("AccountId", accountId);
          // The CVV is sent with the payment request, not with the card account created in
          // newCreditCard.
          newpay.put("CVV", cvv);
          newpay.put("Amount", amount);

          int paymentId = 0;     // initialize variable
          String paysimpleResponse = sendToPaySimple(endpoint, newpay);
          if (!transactionStatus.isSuccess()) {
              return 0;
          }
          paymentId = parsePaySimpleResponse(paysimpleResponse, "Id");
          if (transactionStatus.isSuccess())
                 return paymentId;
          else
                 return 0;
       }
       catch(Exception e)
       {
          eclSystem.alert(LogCategory.Payment, LogLevel.Error, "Error: posting PaySimple CC payment", "Error: posting PaySimple CC payment, " + e.getMessage());
          transactionStatus.setStatus(false, "Error: posting PaySimple CC payment, " + e.getMessage());
          return 0;
       }
    }

    // top level call for when ACH is selected
       public String doPaymentACH (eclSalesOrder order)
       {
          // Returns the transaction id on success and "0" on any failure; the reason is then in
          // transactionStatus. Each step's status is checked before the next, so no account is
          // created for a failed customer and no payment is posted to a failed account.
          if (!checkConfiguration())
             return "0";

          // create a new paysimple customer (new paysimple customer per new order)
          int customerId = newCustomer(order);
          if (!transactionStatus.isSuccess())
             return "0";

          // create paysimple ACH account
          int accountId = newAccountACH(customerId, order.getAchInfo());
          if (!transactionStatus.isSuccess())
             return "0";

          // post a payment for transaction amount
          double epay = eclSystem.StringToDouble(order.getEpayTotalAmt());
          double payment = order.getTotal();                               // default to order total
          if(epay>payment)                                                 // if ePay charge is greater than order total
             payment = epay;                                                  // use the ePay charge

          int paymentId = newPaymentACH(accountId, payment, order.getAchInfo().getEmailAddress());
          if (!transactionStatus.isSuccess())
             return "0";
          else
          {
            // The transaction id is "T" plus the PaySimple payment id; for example, 12345 gives
            // "T12345". It is stored on the order and returned.
            String transactionID = "T" + eclSystem.IntToString(paymentId);
            order.setPaymentTransactionId(transactionID);

            return transactionID;
          }
       }

       // top level call for when credit card is selected
       public String doPaymentCC (eclSalesOrder order)
       {
          // Same three-step sequence and "0" failure result as doPaymentACH, using the credit card
          // and its CVV.
          if (!checkConfiguration())
             return "0";

          // create a new paysimple customer
          int customerId = newCustomer(order);
          if (!transactionStatus.isSuccess())
             return "0";

          // create paysimple credit card account
          int accountId = newCreditCard(customerId, order.getCreditCard());
          if (!transactionStatus.isSuccess())
             return "0";

          // post a payment for transaction amount
          double epay = eclSystem.StringToDouble(order.getEpayTotalAmt());
          double payment = order.getTotal();                               // default to order total
          if(epay>payment)                                                 // if ePay charge is greater than order total
             payment = epay;                                                  // use the ePay charge

          int paymentId = newPaymentCC(accountId, order.getCreditCard().getCVVCode(), payment);
          if (!transactionStatus.isSuccess())
             return "0";
          else
          {
            String transactionID = "T" + eclSystem.IntToString(paymentId);
            order.setPaymentTransactionId(transactionID);

            return transactionID;
          }
       }

    // copy of the request with card and account data masked, for the trace log
    private static String maskForTrace (JSONObject requestbody)
    {
        // Works on a copy, parsed from the request's JSON text, so the request that is actually
        // sent keeps the real values. If the copy fails, the trace line gets an empty body.
        try {
            JSONObject masked = new JSONObject(requestbody.toString());
            for (String field : new String[]{"CreditCardNumber", "CVV", "AccountNumber"}) {
                if (masked.has(field))
                    masked.put(field, "****");
            }
            return masked.toString();
        }
        catch(Exception e) {
            return "";
        }
    }

    // sends the json api call to the PaySimple payments server (builds http request)
    private String sendToPaySimple (String endpoint, JSONObject requestbody)
    {
        String responseString;

        // Tracing is on when either the instance flag or the system XML trace for this module is
        // set; card and account numbers and the CVV are masked in the logged request.
        if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
            eclSystem.logToFile("XMLTrace.txt", "PaySimple API URL: " + getApiURL() + endpoint);
            eclSystem.logToFile("XMLTrace.txt", "PaySimple Request - " + maskForTrace(requestbody));
        }

        try {

            // build http request based on endpoint and request body
            HttpClient httpClient = new DefaultHttpClient();
            StringEntity payload = new StringEntity(requestbody.toString());
            String serviceURL = getApiURL() + endpoint;
            HttpPost httpPost = new HttpPost(serviceURL);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.addHeader("Authorization", getPaySimpleAuthorization());
            httpPost.setEntity(payload);

            // get paySimple response
            HttpResponse spResponse = httpClient.execute(httpPost);
            HttpEntity resentity = spResponse.getEntity();
            responseString = EntityUtils.toString(resentity, "UTF-8");

            // The response is logged exactly as received.
            if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
                eclSystem.logToFile("XMLTrace.txt", "PaySimple Response - " + responseString);
            }

            // An empty body is treated as rejected credentials. Any non-empty body sets Ok here,
            // even an error reply, because parsePaySimpleResponse decides the real outcome from
            // the Meta block.
            if (responseString.isEmpty()) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "PaySimpleProcessor::sendToPaySimple Error", "UserId and/or ApiKey may be invalid");
                transactionStatus.setStatus(false, "PaySimple Processor send request exception, UserId and/or ApiKey may be invalid");
            }
            else {
                transactionStatus.setStatus(true, "Ok");
            }
        }
        catch(Exception e) {
            eclSystem.alert(LogCategory.Payment, LogLevel.Error,"PaySimpleProcessor::sendToPaySimple Exception","PaySimple Processor send request exception - " + e.getMessage(), e);
            transactionStatus.setStatus(false, "PaySimple Processor send request exception " + e.getMessage());
            return "";
        }

        return responseString;
    }

    /**
     * Reads Meta.HttpStatus and Meta.HttpStatusCode. A code from 200 to 204 stores the status text
     * as success and returns Response[key] as an int. Any other code stores the first error
     * message and returns 0; for example, 400 with the message "Invalid card" gives "PaySimple
     * transaction error, Invalid card". Malformed JSON or missing keys land in the catch and also
     * return 0.
     */
    public int parsePaySimpleResponse(String result, String key)
    {
        // parse PaySimple json data to get the meta data (status), error message (server), and returned value
         try {
           JSONObject parse = new JSONObject(result);
           JSONObject meta = parse.getJSONObject("Meta");
           String status = meta.getString("HttpStatus");
           int code = meta.getInt("HttpStatusCode");

           if (code >= 200 && code <= 204)    // 200 thru 204 indicates success
           {
              transactionStatus.setStatus(true, status);
              JSONObject resp = parse.getJSONObject("Response");
              return resp.getInt(key);
           }
           else   // failure
           {
              JSONObject errors = meta.getJSONObject("Errors");
              if (errors != null)
              {
                 JSONArray errmsg = errors.getJSONArray("ErrorMessages");
                 JSONObject error = (JSONObject)errmsg.get(0);
                 String message = error.getString("Message");
                 transactionStatus.setStatus(false, "PaySimple transaction error, " + message);
              }
              else
                 transactionStatus.setStatus(false, "PaySimple transaction error, unspecified.");

              return 0;
           }
        }
        catch (Exception e) {

            eclSystem.alert(LogCategory.Payment,LogLevel.Error,"PaySimpleProcessor::parsePaySimpleResponse Exception","PaySimple Processor parse response exception " + e.getMessage(), e);
            transactionStatus.setStatus(false, "PaySimple Processor parse response exception " + e.getMessage());
            return 0;
        }

    }

   /**
    * The inherited loader reports through status; configBean is replaced only when a bean comes
    * back, otherwise the defaults from init remain.
    */
   @Override
   public void configFileLoad ()
   {
        PaySimplePayment loadedBean = (PaySimplePayment) configFileLoad(PaymentProcessorType.PAYSIMPLE, status);
        if (loadedBean != null)
           configBean = loadedBean;
   }

   @Override
   protected Payment loadLegacyConfigXML (List<File> filesToDeprecate)
      throws Exception
   {
      // Builds the legacy config path from the local directory and the config directory, with a
      // separator after each.
      String configFilePathPrefix = eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir() + eclSystem.getDirSep();
      File ccConfigFile  = new File(configFilePathPrefix + "PaySimpleCC.xml");
      File achConfigFile = new File(configFilePathPrefix + "PaySimpleACH.xml");

      // Both legacy files are added to the deprecation list whether or not they exist or are read.
      filesToDeprecate.add(ccConfigFile);
      filesToDeprecate.add(achConfigFile);

      // The CC file is tried first; the ACH file is read only when the CC file is missing or has
      // no PaySimple element. Either file fills configBean through the setters, and configBean is
      // returned as it stands even if neither file loaded.
      if(!loadConfigFileXML(ccConfigFile))
      {
         loadConfigFileXML(achConfigFile);
      }

      return configBean;
   }

   /**
    * Returns false when the path is not a regular file or has no PaySimple element; parse errors
    * propagate to the caller. Only the first PaySimple element is read.
    */
   public boolean loadConfigFileXML(File xmlConfigFile)
      throws Exception
   {
      if(!xmlConfigFile.isFile())
      {
         return false;
      }

      Document    doc;
      DOMParser   parser = new DOMParser();

      parser.parse(xmlConfigFile.getCanonicalPath());

      doc = parser.getDocument();

      if (isTrace())
         eclSystem.XMLPrintDoc(doc);

      NodeList main = doc.getElementsByTagName("PaySimple");
      if(main.getLength()>0)
      {
         loadPaySimple((Element) main.item(0));
         return true;
      }
      else
      {
         return false;
      }
   }

   public boolean configFileSave () {
      // Saves the current configBean through the inherited saver, passing the trace flag.
      return configFileSave(configBean, isTrace());
   }

    /**
     * Copies the ApiURL, ApiKey and UserId child elements into configBean through the setters.
     */
    protected void loadPaySimple (Element node)
    {
      setApiURL (eclSystem.getTextElement(node, "ApiURL", isTrace()));
      setApiKey (eclSystem.getTextElement(node, "ApiKey", isTrace()));
      setUserId (eclSystem.getTextElement(node, "UserId", isTrace()));
    }

    public boolean isTrace ()
    {
        return trace;
    }

    public void setTrace (boolean value)
    {
        trace = value;
    }

    @Deprecated
    public String getCurrencyCode ()
    {
      // only USD is supported
      return "USD";
    }

    @Deprecated
    public void setCurrencyCode (String value)
    {
      // only USD is supported, value is ignored
    }

    public eclStatus getStatus () {
        return status;
    }

    public void setStatus (eclStatus value) {
        status = value;
    }

    public eclStatus getTransactionStatus ()
    {
        return transactionStatus;
    }

    public void setTransactionStatus (eclStatus value)
    {
        transactionStatus = value;
    }

    /**
     * These accessors read and write configBean directly, so values set here are the ones
     * configFileSave writes.
     */
    public String getApiURL() {
      return configBean.getApiURL();
    }

    public void setApiURL(String value) {
      configBean.setApiURL(value);
    }

    public String getApiKey() {
      return configBean.getApiKey();
    }

    public void setApiKey(String value) {
      configBean.setApiKey(value);
    }

    public String getUserId() {
      return configBean.getUserID();
    }

    public void setUserId(String value) {
      configBean.setUserID(value);
    }

}
