/*
 * Turns an order, its line items and the billing card details into a JSON fraud-check request and
 * posts it to a configured service URL. Configuration comes from request parameters (updateFrom),
 * an XML node (loadConfig) or another instance (copyFrom, clone), and createDocElement writes it
 * back out. build assembles the request into the two event fields. send must follow a successful
 * build on the same instance: it rewrites the order ID, serializes event_sigObj and posts it with
 * Basic authentication unless test mode is on. Failures in build and send are reported through
 * eclSystem.alert rather than thrown.
 */
package net.brinovia.fraudprotection;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import net.brinovia.PaymentMethod;
import net.brinovia.PaymentMethodConfig;
import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.config.ModuleType;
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignifydFraudProtector extends AbstractFraudProtector<SignifydFraudProtector>
{
	/**
	 * Parameter name that updateFrom reads for the service URL.
	 */
	public static final String SERVICEURL_FIELDNAME = "serviceURL";
	
	/**
	 * Endpoint for the POST in send; build returns false while it is empty.
	 */
	private String serviceURL = "";
	
	/**
	 * Top-level request assembled by build; it holds event_purchase by reference, so later edits
	 * to the purchase show up in what send serializes.
	 */
	private JSONObject event_sigObj;
	/**
	 * Purchase section kept in its own field so send can replace its orderId without rebuilding.
	 */
	private JSONObject event_purchase;
	
	
	
	// Access Methods
	public void setServiceURL (String str) { this.serviceURL = str; };
	public String getServiceURL () { return this.serviceURL; };
	
	
	
	// Methods
	/* (non-Javadoc)
	 * @see net.brinovia.fraudprotection.AbstractFraudProtector#getProvider()
	 */
	@Override
	public FraudProtectProvider getProvider() { return FraudProtectProvider.Signifyd; }
	

	/* (non-Javadoc)
	 * @see net.brinovia.fraudprotection.AbstractFraudProtector#updateFrom(java.util.Map)
	 */
	@Override
	public void updateFrom(Map<String, String[]> parameterMap) throws Exception
	{
		// Errors are gathered rather than thrown at once, so a superclass failure and a missing
		// serviceURL are reported together in one exception at the end.
		Exception excep_composite = null;
		try { super.updateFrom(parameterMap); }
		catch (Exception exc) { excep_composite = exc; }

		// ServiceURL
		String paramval = StringUtil.getParamValue(SERVICEURL_FIELDNAME, parameterMap);
		// An empty parameter leaves the current serviceURL unchanged.
		if (StringUtil.isEmpty(paramval)) { excep_composite = appendError(excep_composite, "serviceURL is required"); }
		else { setServiceURL(paramval); }

		// Finish
		if (excep_composite != null) { throw excep_composite; }
	}

	/* (non-Javadoc)
	 * @see net.brinovia.fraudprotection.AbstractFraudProtector#copyFrom(net.brinovia.fraudprotection.AbstractFraudProtector)
	 */
	@Override
	public void copyFrom(SignifydFraudProtector other)
	{
		super.copyFrom(other);
		// Only configuration is copied; the built event objects are not, so a copy must run build
		// before send.
		setServiceURL(other.getServiceURL());
	}

	/* (non-Javadoc)
	 * @see net.brinovia.fraudprotection.AbstractFraudProtector#clone()
	 */
	@Override
	public SignifydFraudProtector clone()
	{
		SignifydFraudProtector clone = new SignifydFraudProtector();
		// The clone starts empty and takes its settings through copyFrom, so any field added to
		// copyFrom reaches clone too.
		clone.copyFrom(this);
		return clone;
	}

	/* (non-Javadoc)
	 * @see net.brinovia.fraudprotection.AbstractFraudProtector#loadConfig(org.w3c.dom.Element, boolean)
	 */
	@Override
	public void loadConfig(Element node, boolean isTrace)
	{
		super.loadConfig(node, isTrace);
		// Reads the same ServiceURL element name that createDocElement writes, so saved config
		// loads back.
		setServiceURL(eclSystem.getTextElement(node, "ServiceURL", isTrace));
	}

	/* (non-Javadoc)
	 * @see net.brinovia.fraudprotection.AbstractFraudProtector#createDocElement(org.w3c.dom.Document, org.w3c.dom.Element)
	 */
	@Override
	public void createDocElement(Document request, Element listNode)
	{
		// The superclass creates the provider element under listNode, and the URL is added as its
		// child.
		Element elmt = super.createFraudProtectElement(request, listNode);
		eclSystem.createTextElement(request, elmt, "ServiceURL", getServiceURL());
	}
	
	/**
	 * Provider-specific build implementation.
	 * This method attempts to build the provider-specific representation of the data, which will be used when send is called.
	 * 
	 * @param eclLSI
	 * @param user
	 * @param order
	 * @param transactionID
	 * @param ipAddress
	 * @param orderSession
	 * @param cc_addr1
	 * @param cc_addr2
	 * @param cc_city
	 * @param cc_state
	 * @param cc_country
	 * @param cc_zip
	 * @param lastFour
	 * @param cc_holder
	 * @param cc_expMonth
	 * @param cc_expYear
	 * @param isExpressUser
	 * @return 'true' if the build was successful, otherwise 'false'.
	 */
	@Override
	public boolean build(eclLightSpeedIndex eclLSI, eclUser user, eclSalesOrder order, String transactionID, String ipAddress, String orderSession, String cc_addr1, String cc_addr2, String cc_city, String cc_state, String cc_country, String cc_zip, String lastFour, String cc_holder, String cc_expMonth, String cc_expYear, boolean isExpressUser)
	{
		// Can we attempt to build the fraud protection object?
		if (!fraudProtectionEnabled(isExpressUser)) { return false; }
		
		// Get BIN Number
		String binNumber = "";
		// A number of 8 or fewer characters leaves the BIN empty. Longer ones send their first
		// six digits, the BIN.
		if (order.getCreditCard().getCardNumber().length() > 8) { binNumber = order.getCreditCard().getCardNumber().substring(0, 6); }
		
		// See if we are ready to attempt to build the object
		if (order.getPaymentMethod().equalsIgnoreCase("quote") || StringUtil.isEmpty(this.getApiKey()) || StringUtil.isEmpty(this.serviceURL)) {
		    // Quote orders, a missing API key or a missing URL end the build with false before any
		    // event field is touched, so an earlier request on this instance stays in place.
		    return false;
		}
		
		// Stays false if anything below throws; by then event_purchase may already be replaced
		// while event_sigObj still holds any earlier request.
		boolean built = false;
		try
		{
			// Build products
			String _id = "";
			String _name = "";
			String _itemUrl = "";
			String _fullName = "";
			Boolean Itemisdigital = false;
			String _itemWeight = "";
			JSONArray prodArray = new JSONArray();

			

			// One product entry per line item, in order-line order.
			for (int i = 0; i < order.getLineItemCount(); i++) {
				eclOrderLineItem item = order.getLineItem(i);

				_id = item.getPartID().getPartNumber();
				// Double quotes in descriptions become &quot;, so 3/4" is sent as 3/4&quot;.
				_name = item.getPartID().getDescription().replaceAll("\"", "&quot;");
				// Product links point at the product page for the part number, passed through
				// RewriteURL with the index.
				_itemUrl = eclSystem.RewriteURL("index.jsp?path=product&part=" + order.getLineItem(i).getPartID().getPartNumber(), eclLSI);
				int _itemQTY = item.getQtyOrdered().getNumber();
				// The extended price is formatted to two decimals without grouping and then handed
				// to StringToInt, so itemPrice goes out as an int.
				int _itemPrice  = eclSystem.StringToInt(eclSystem.DoubleToString_NoGroup(item.getExtendedPrice(), 2));
				_itemWeight = Double.toString(item.getUnitWeight());
				
				// Lines with a negative ordered quantity are left out; zero-quantity lines are
				// kept.
				if (_itemQTY >=0 ) {
					JSONObject prods = new JSONObject();
					prods.put("itemId", _id);
					prods.put("itemName", _name);
					prods.put("itemUrl", _itemUrl);
					prods.put("itemQuantity", _itemQTY);

					prods.put("itemPrice", _itemPrice);
					prods.put("itemWeight", _itemWeight);
					// Every product is marked not digital.
					prods.put("itemIsDigital", Itemisdigital);
					prodArray.put(prods);
				}
			}

			// Build purchase
			this.event_purchase = new JSONObject();
			event_purchase.put("products", prodArray);
			// Every request goes out with channel WEB.
			String orderChannel = "WEB";

			event_purchase.put("browserIpAddress", ipAddress);

			event_purchase.put("orderId", order.getOrderID());
    		// The caller's transaction ID is sent as given; for ANET orders it may be replaced
    		// below.
    		event_purchase.put("transactionId", transactionID);
    		PaymentMethod ccMethod = PaymentMethodConfig.getPaymentMethodByProvider("AuthNetCC");
            PaymentMethod achMethod = PaymentMethodConfig.getPaymentMethodByProvider("AuthNetECheck");
            // The ANET fallback needs either the card or the e-check method active for this user,
            // plus the system-wide switch on.
            boolean authNetIsActive = ccMethod.isActive(user) || achMethod.isActive(user);
    		if (authNetIsActive && eclSystem.isEnableAuthorizeNet()) {
                // When an ANET order comes with an empty transaction ID, the one stored on the
                // order is used instead, overwriting the key set above.
                if (order.getPaymentMethod().equalsIgnoreCase("ANET") && transactionID.isEmpty()) { event_purchase.put("transactionId", order.getPaymentTransactionId()); }
            }
    		String currency = "";
    		// Orders without a currency code are sent in USD.
    		if (order.getCurrency().length() <= 0) {
    		currency  = "USD";
    		} else {currency = order.getCurrency();}
    		
			event_purchase.put("currency", currency);
			event_purchase.put("orderChannel",orderChannel);
			event_purchase.put("totalPrice", order.getTotal());
			event_purchase.put("orderSessionId", orderSession);
			
			String paymentGateway = "";
			String paymentMethod = "";
			// Branch order decides the gateway. With the element flag on, any method other than
			// ANET and the two other named methods takes the first label, while those three fall
			// through to their own branches. ANET without an active method, or any unmatched
			// method with the flag off, yields Unknown with an empty paymentMethod.
			if (eclSystem.isUseElement() && (!order.getPaymentMethod().equalsIgnoreCase("ANET")) && (!order.getPaymentMethod().equalsIgnoreCase("PayPal")) && (!order.getPaymentMethod().equalsIgnoreCase("Elavon"))) {
				paymentGateway = "Vantiv";
				paymentMethod = "credit_card";
			} else if (authNetIsActive && order.getPaymentMethod().equalsIgnoreCase("ANET")) {
				paymentGateway = "ANET";
				paymentMethod = "credit_card";
			} else if (order.getPaymentMethod().equalsIgnoreCase("PayPal")) {
				paymentGateway = "PayPal";
				paymentMethod = "PayPal";
			} else if (order.getPaymentMethod().equalsIgnoreCase("Elavon")) {
			    paymentGateway = "Elavon";
			    paymentMethod = "Elavon";
			} else {
			    paymentGateway = "Unknown";
			}
			event_purchase.put("paymentGateway", paymentGateway); 
			event_purchase.put("paymentMethod", paymentMethod);

			Date date = new Date();

			// The Z pattern writes a numeric offset such as -0500 in the server's default time
			// zone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			String dateAsISOString = df.format(date);
			event_purchase.put("createdAt", dateAsISOString);

			// Only USA is shortened to US; other values pass through unchanged, and this one value
			// is used for both the billing and the delivery address.
			String countryCode = order.getShippingInfo().getAddress().getCountry();
			if (countryCode.equalsIgnoreCase("USA")) {
			    countryCode = "US";
			}

			// Build card
			JSONObject billingAddress = new JSONObject();

			// Billing Address
			billingAddress.put("streetAddress", cc_addr1);
			billingAddress.put("unit", cc_addr2);
			billingAddress.put("city", cc_city);
			billingAddress.put("provinceCode", cc_state);
			billingAddress.put("postalCode", cc_zip);
			billingAddress.put("countryCode", countryCode);

			JSONObject Card = new JSONObject();
			Card.put("billingAddress", billingAddress);
			// Empty when the card number is 8 characters or fewer.
			Card.put("BIN", binNumber);
			Card.put("last4", lastFour);
			Card.put("cardHolderName", cc_holder);
			Card.put("expiryMonth", cc_expMonth);
			Card.put("expiryYear", cc_expYear);
			
			// Build shipper
			JSONObject deliveryAddress = new JSONObject();
			deliveryAddress.put("streetAddress", order.getShippingInfo().getAddress().getStreetLineOne());
			deliveryAddress.put("unit", order.getShippingInfo().getAddress().getStreetLineTwo());
			deliveryAddress.put("city", order.getShippingInfo().getAddress().getCity());
			deliveryAddress.put("provinceCode", order.getShippingInfo().getAddress().getState());
			deliveryAddress.put("postalCode", order.getShippingInfo().getAddress().getPostalCode());
			deliveryAddress.put("countryCode", countryCode);

			JSONObject recipient = new JSONObject();
			recipient.put("deliveryAddress", deliveryAddress);

			// Recipient name is the ship-to name up to the first dash
			if (!order.getShippingInfo().getEntityName().isEmpty()) {
				// For example, "Acme Supply - East" gives "Acme Supply " with its trailing space,
				// and a name starting with a dash gives an empty string.
				String orderShipToName = order.getShippingInfo().getEntityName();
				int dashIndex = orderShipToName.indexOf("-");
				if (dashIndex >= 0) {
					_fullName = orderShipToName.substring(0, dashIndex);
				} else {
					_fullName = orderShipToName;
				}
			} else {
				_fullName = "Anonymous";
			}

			recipient.put("fullName", _fullName);
			recipient.put("confirmationEmail", order.getShippingInfo().getEmailAddress().getAddress());
			recipient.put("confirmationPhone", order.getTelephone().getNumber());

			// Express users get an empty account object, which is still sent.
			JSONObject userAccount = new JSONObject();
	         if (!isExpressUser) {
	             userAccount.put("username", user.getContact().getLogin().getLoginID());
	             userAccount.put("email", user.getContact().getEmailAddress(0).getAddress());
	             userAccount.put("phone", user.getContact().getTelephone(0).getNumber());
	             userAccount.put("accountNumber", user.getEntity().getEntityID());
	         }
			
			JSONObject shipments = new JSONObject();
			Double shippingCost = 0.0;
			// Handling charge wins over freight. Handling 5.0 with freight 12.0 sends "5.0",
			// handling 0 with freight 12.5 sends "12.5", and neither positive sends "0.0"; the
			// price goes out as a string.
			if (order.getShippingInfo().getHandlingCharge() > 0.0) {
			    shippingCost = order.getShippingInfo().getHandlingCharge();
			} else if (order.getShippingInfo().getFreightCharge() > 0.0) {
			    shippingCost = order.getShippingInfo().getFreightCharge();
			} else {
			    shippingCost = 0.0;
			}
			shipments.put("shippingPrice", shippingCost.toString());
			
			// USPS is checked before UPS because a description containing USPS also contains UPS;
			// anything unmatched becomes CUSTOM.
			if (order.getShipViaWebDescription().toUpperCase().contains("FEDEX")) {
				shipments.put("shipper","FEDEX");
			}  else if (order.getShipViaWebDescription().toUpperCase().contains("USPS")) {
				shipments.put("shipper","USPS");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("UPS")) {
				shipments.put("shipper","UPS");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("PICKUP") || order.getShipViaWebDescription().toUpperCase().contains("WILLCALL") || order.getShipViaWebDescription().toUpperCase().contains("WILL-CALL")) {
				shipments.put("shipper","PICKUP");
			} else {
				shipments.put("shipper","CUSTOM");
			}
			
			
			// First match wins in this order, so "Free Ground" becomes GROUND and "Two Day
			// Express" becomes EXPRESS; TWO_DAY needs both words somewhere in the description.
			if (order.getShipViaWebDescription().toUpperCase().contains("EXPRESS")) {
				shipments.put("shippingMethod","EXPRESS");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("FIRST")) {
				shipments.put("shippingMethod","FIRST_CLASS");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("GROUND")) {
				shipments.put("shippingMethod","GROUND");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("FREIGHT")) {
				shipments.put("shippingMethod","FREIGHT");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("FREE")) {
				shipments.put("shippingMethod","FREE");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("OVERNIGHT")) {
				shipments.put("shippingMethod","OVERNIGHT");
			} else if ((order.getShipViaWebDescription().toUpperCase().contains("PRIORITY"))) {
				shipments.put("shippingMethod","PRIORITY");
			} else if ((order.getShipViaWebDescription().toUpperCase().contains("TWO")) && (order.getShipViaWebDescription().toUpperCase().contains("DAY"))) {
				shipments.put("shippingMethod","TWO_DAY");
			} else if ((order.getShipViaWebDescription().toUpperCase().contains("INTERNATIONAL"))) {
				shipments.put("shippingMethod","INTERNATIONAL");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("STANDARD")) {
				shipments.put("shippingMethod","STANDARD");
			} else if (order.getShipViaWebDescription().toUpperCase().contains("PICKUP") || order.getShipViaWebDescription().toUpperCase().contains("WILL CALL") || order.getShipViaWebDescription().toUpperCase().contains("WILL-CALL")) {
				shipments.put("shippingMethod","PICKUP");
			} else {
				shipments.put("shippingMethod","CUSTOM");
			}
			
			
			// The previous request is replaced only here, after every section has been built.
			this.event_sigObj = new JSONObject();
			this.event_sigObj.put("purchase", this.event_purchase);
			this.event_sigObj.put("shipments", shipments);
			this.event_sigObj.put("recipient", recipient);
			this.event_sigObj.put("card", Card);
			this.event_sigObj.put("userAccount", userAccount);

			// Reached only when every section was built without an exception.
			built = true;
		}
		catch (Exception exc) { eclSystem.alert(LogCategory.Payment, LogLevel.Error, "SignifydFraudProtector.build", "Error building fraud protect object", exc); }
		return built;
	}
		

	/**
	 * This method starts the fraud protection process.
	 * 
	 * @param submittedOrderId
	 */
	@Override
	public void send(String submittedOrderId, boolean isExpressUser)
	{
		// Can we attempt to send the request?
		if (!fraudProtectionEnabled(isExpressUser)) { return; }
		
		try
		{
		    // Replaces the order ID from build with the submitted one, and because event_sigObj
		    // holds this same object, the change goes into the payload serialized next. Without a
		    // prior build this throws, and the catch reports it.
		    this.event_purchase.put("orderId", submittedOrderId);
		    // A new client is created on every call.
		    HttpClient httpClient = new DefaultHttpClient();
			HttpResponse sigResponse;
	        StringEntity payload = new StringEntity(this.event_sigObj.toString());

			String responseString = null;


			// Test mode skips the HTTP call entirely, so responseString stays null for the log.
			if (!isTestMode()) {
				HttpPost httpPost = new HttpPost(getServiceURL());
				// The whole API key is Base64-encoded as the Basic credential; a key abc yields
				// "Basic YWJj".
				String encoded = Base64.getEncoder().encodeToString(getApiKey().getBytes(StandardCharsets.UTF_8));
				String basicAuth = "Basic " + encoded;
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.addHeader("Authorization", basicAuth);
				httpPost.setEntity(payload);
				sigResponse = httpClient.execute(httpPost);
				HttpEntity resentity = sigResponse.getEntity();
				// The body is read as UTF-8 text whatever the response status, and it is used only
				// for logging.
				responseString = EntityUtils.toString(resentity, "UTF-8");

			}		
		
			// Logging
			if (isTestMode() || TempConfigRecord.isXMLTrace(ModuleType.PAYMENT_PROCESSING)) {log(getProvider(), payload.toString(), responseString);}
		}
		catch (Exception exc) { eclSystem.alert(LogCategory.Payment, LogLevel.Error, "SignifydFraudProtector.send", "Error sending fraud protect call", exc); }
	}
}
