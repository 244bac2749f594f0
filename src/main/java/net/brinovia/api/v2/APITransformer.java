/*
 * Builds one CheckoutRequest from a user, a sales order and payment options, together with
 * site-wide settings read from eclSystem and TempConfigRecord. toCheckoutRequest checks the
 * payment rules first and throws before any payment is built if the processor, ERP type and
 * payment mode clash. It then builds the payment, the order, the user credentials, the system
 * settings and the connection settings, and bundles them under a new checkout ID.
 */
package net.brinovia.api.v2;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.NoopPayment;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.model.util.CheckoutRules;
import net.brinovia.v2.util.StringUtil;

public class APITransformer {

	// attributes not always passed from Eclipse
	private PaymentProcessorType paymentProcessorType;
	/**
	 * Defaults to "", so a transformer made with the three-argument constructor passes an empty
	 * transaction ID to the payment factory.
	 */
	private String paymentTransactionID = "";
	/**
	 * When false, a credit-card payment counts as a saved card, which the saved-card rule in
	 * toCheckoutRequest may reject.
	 */
	boolean newCreditCard = false;

	// attributes determined internally or added
	private boolean isUseCapture = true;

	// attributes passed from Eclipse
	private eclUser user;
	private eclSalesOrder salesOrder;

	/**
	 * Leaves the transaction ID at "" and newCreditCard at false.
	 */
	public APITransformer(eclUser user, eclSalesOrder salesOrder,
			PaymentProcessorType paymentProcessorType) {
		this.user = user;
		this.salesOrder = salesOrder;
		this.paymentProcessorType = paymentProcessorType;
	}

	public APITransformer(ExecutionMode executionMode, eclUser user,
			eclSalesOrder salesOrder, CheckoutType checkoutType,
			PaymentProcessorType paymentProcessorType,
			PaymentMode.Type paymentModeType, String paymentTransactionID,
			boolean newCreditCard) {
		this(user, salesOrder, paymentProcessorType);
		this.paymentTransactionID = paymentTransactionID;
		this.newCreditCard = newCreditCard;
	}

	/**
	 * A failed payment rule throws a plain Exception naming the clashing settings. The order comes
	 * from the factory chosen by the company short name, or is an empty Order when the checkout
	 * type excludes orders. isPreview is passed to both the payment factory and the order factory.
	 */
	public CheckoutRequest toCheckoutRequest(CheckoutType checkoutType,
			ExecutionMode executionMode, ERPType erpType, OrderType orderType,
			PaymentMode.Type paymentModeType, boolean isPreview)
			throws Exception {

		// set up the payment request
		Payment v2Payment = new NoopPayment();
		// A payment is built only when the checkout type includes payment and the order type
		// requires one; otherwise the request carries a NoopPayment.
		if (checkoutType.includesPayment() && orderType.requiresPayment()) {
			// edge case: this combination requires CAPTURE but capture is not in use
			if (!isUseCapture
					&& CheckoutRules.requiresCapture(this.paymentProcessorType,
							erpType, paymentModeType)) {
				throw new Exception("PaymentProcessorType="
						+ this.paymentProcessorType.name()
						+ " must CAPTURE " + paymentModeType.name()
						+ " payments when using ERPType=" + erpType.name());
			}

			// edge case: this combination does not allow payments with saved credit cards
			if (!newCreditCard && PaymentMode.Type.CREDITCARD == paymentModeType && 
					!CheckoutRules.canPayWithSavedCreditCard(this.paymentProcessorType, erpType, isUseCapture)) {
				// With newCreditCard false and mode CREDITCARD the card counts as saved, and
				// CheckoutRules decides from the processor, the ERP type and the capture flag
				// whether that is allowed.
				throw new Exception("Saved credit cards cannot be applied when using PaymentProcessorType="
						+ this.paymentProcessorType.name()
						+ " with ERPType=" + erpType.name() + " and capture=="
						+ isUseCapture);
			}

			// Runs only after both rule checks pass, so the factory never receives a refused
			// combination.
			v2Payment = PaymentFactory
					.instance()
					.get(user, salesOrder, this.paymentProcessorType,
							paymentModeType, this.paymentTransactionID,
							this.newCreditCard, isPreview);
		}

		// set up the order request
		Order v2Order = checkoutType.includesOrder() ? OrderFactoryBuilder
				.getOrderFactory(eclSystem.getCompanyShort()).get(salesOrder,
						erpType, orderType, isPreview) : new Order();

		// set up the user request
		User v2User = new User();
		// Anonymous sessions log in with the anonymous user and password that eclSystem returns
		// for this user, not with the user's own login.
		v2User.setLoginID(!user.isLoggedInAnon() ? user.getLoginID()
				: eclSystem.getAnonUser(user));
		v2User.setPassword(!user.isLoggedInAnon() ? user.getPassword()
				: eclSystem.getAnonPass(user));
		// The session, contact, entity, bill-to and site code are copied whether or not the login
		// is anonymous.
		v2User.setSessionID(user.getSessionID());
		v2User.setContactID(user.getContactID());
		v2User.setEntityID(user.getEntityID());
		v2User.setBillToID(user.getBillToID());
		v2User.setSiteCode(user.getSiteCode());
		v2User.setClientApiKey(eclSystem.getApiKey(user));

		// set up the system settings
		SystemSettings systemSettings = new SystemSettings();
		systemSettings.setConsoleLogging(eclSystem.isConsoleLogging());
		systemSettings.setLocalDir(eclSystem.getLocalDir());
		systemSettings.setLogDir(eclSystem.getLogDir());
		systemSettings.setXmlTiming(eclSystem.isXmlTiming());
		systemSettings.setXmlTrace(TempConfigRecord.isXMLTraceActive());
		systemSettings.setXmlTraceModuleTypes(TempConfigRecord
				.getModuleTypes());
		systemSettings.setSiteCode(eclSystem.getSiteCode());
		systemSettings.setCharacterEncoding(eclSystem.getCharacterEncoding());
		systemSettings.setPaymentTestFailureType(eclSystem
				.getPaymentTestFailureType(user, null));
		systemSettings.setOrderTestFailureMode(eclSystem.isOrderTestFailureMode(
				user, null));
		systemSettings.setServerName(eclSystem.getServerName(user, true));
		systemSettings.setIsUnlock(eclSystem.isUnLock());
		systemSettings.setUseEclipseSessionID(eclSystem.isUseSessionID());
		// These lower-case strings, including the space in "diners club", are the keys under which
		// the site's card type codes are stored.
		systemSettings.setCreditCardType2Code("visa", eclSystem.getVisaCode());
		systemSettings.setCreditCardType2Code("mastercard",
				eclSystem.getMasterCardCode());
		systemSettings.setCreditCardType2Code("amex",
				eclSystem.getAmericanExpressCode());
		systemSettings.setCreditCardType2Code("discover",
				eclSystem.getDiscoverCode());
		systemSettings.setCreditCardType2Code("diners club",
				eclSystem.getDinersClubCode());

		// set up the connection settings
		ConnectionSettings connectionSettings = new ConnectionSettings();
		// Copies the site's endpoints, proxy and credentials, including the same anonymous pair
		// used for anonymous logins above.
		connectionSettings.setEclServlet(eclSystem.getEclServlet());
		connectionSettings.setErpEndPointURL(eclSystem.getERPEndPointURL());
		connectionSettings.setNetworkPass(eclSystem.getNetworkPass());
		connectionSettings.setNetworkUser(eclSystem.getNetworkUser());
		connectionSettings.setProxyHost(eclSystem.getProxyHost());
		connectionSettings.setProxyPort(eclSystem.getProxyPort());
		connectionSettings.setSiteUser(eclSystem.getSiteUser());
		connectionSettings.setSitePass(eclSystem.getSitePass());
		connectionSettings.setAnonUser(eclSystem.getAnonUser(user));
		connectionSettings.setAnonPass(eclSystem.getAnonPass(user));

		// assemble the complete request
		String checkoutID = user.getSessionID() + ":" + StringUtil.createID();
		// The checkout ID is the session ID, a colon and a new ID from StringUtil.createID. A
		// session ID of "s1" therefore gives "s1:" followed by that ID, which ties each request
		// back to its session.
		return new CheckoutRequest(checkoutID, checkoutType, executionMode, v2User, v2Payment, v2Order,
				systemSettings, connectionSettings);
	}
}
