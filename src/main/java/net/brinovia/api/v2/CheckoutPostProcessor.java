package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.EmailBean;
import net.brinovia.account.AccountAccessConfig;
import net.brinovia.eclCreditCard;
import net.brinovia.eclFreight;
import net.brinovia.eclOpenOrder;
import net.brinovia.eclRemoteSales;
import net.brinovia.eclRemoteSalesList;
import net.brinovia.eclRemoteSalesUser;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSavedCart;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.email.EmailUtil;
import net.brinovia.fraudprotection.AbstractFraudProtector;
import net.brinovia.tax.registration.OrderTaxRegister;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Static steps run after an order is submitted: reset the v1 order and cart, write card data back
 * to the v1 model, and send the confirmation and pay-online emails.
 */
public class CheckoutPostProcessor {
	private final static String CONNECTION_ERROR = "Warning: Unable to send email receipt due to a connection problem with the email server.";
	
	/**
	 * Updates models with checkout request information after an order submission.
	 * Note, some may be redundant between v1 and v2 order.
	 * 
	 * @param order
	 * @param user
	 * @param freight
	 * @param openOrders
	 * @param openBids
	 * @param fraudProtector
	 * @param orderID
	 * @param request
	 * @param forCheckout
	 */
	public static void postprocess(eclSalesOrder order, 
			eclUser user,
			eclFreight freight, 
			eclOpenOrder openOrders, 
			eclOpenOrder openBids, 
			AbstractFraudProtector fraudProtector,
			String orderID,
			HttpServletRequest request,
			boolean forCheckout) {
		
		// The ID is set before freight booking and tax registration, which both receive this
		// order.
		order.setOrderID(orderID);
		
		// save shiptoID when order cleared, and sets taxportal fields
		String shipToID = order.getShipToEntity().getEntityID();
		
		// book the shipping charges - fuel surcharge
		freight.bookShipping(order);
		
		// register this order with tax portal
		new OrderTaxRegister().registerTaxTransaction(order, user);
		
		// now refresh the order history status modules if necessary!
		openOrders.initOpenOrder();
		openBids.initOpenOrder();
		
		// reset order object
		order.clearActiveCart();
		// This resets the order, so the ship-to ID read above is the only way to restore the
		// ship-to address afterwards.
		order.newSalesOrder();
		
		// reload the defaults again!!
		String saveName = eclSystem.getCompanyShort(user.getSiteCode()) + "cart";
		// Anonymous-login users share one save name per company, such as "XYcart". Other users get
		// their contact ID appended, such as "XYcart42".
		if (!AccountAccessConfig.allowAnonymousLogin(user)) {
			saveName += user.getContactID();
		}
		order.loadCartDefaults(user, request, saveName, true, "shopcart.txt", false); // NLS: no const 
		
		// When not for checkout, the payment is the epay total plus handling, for example "100.00"
		// + 5.5 = 105.5. Both are read before the totals below are zeroed.
		if (forCheckout == false) { // clear order totals
			
			String payOnlineAmount = order.getEpayTotalAmt();
			double handling = order.getHandlingCharge();
			double submittedPayAmtDouble = eclSystem.StringToDouble(payOnlineAmount) + handling;
			order.setPayment(submittedPayAmtDouble);
			order.setSubTotal(0d);
			order.getOrderLineItems().clear();
			order.setTax(0d);
			order.setHandling(0d);
			order.setFreight(0d);
		}
		
		// restore shipping address
		order.setShipToEntity(user.getEntity().getShipTo(shipToID));
		
		// If a saved cart was used, delete it.
		String currentCartName = user.getContact().getCurrentCartName();
		// The "default" cart is never deleted. The names of deleted carts are passed on so the
		// saved cart file drops them as well.
		if (!StringUtil.isEmpty(currentCartName)
			&& !StringUtil.nullEquals(user.getContact().getCurrentCartName(), "default", false)) {
			List<String> deletedCartNames = user.getContact().deleteSavedCart(user.getContact().getCurrentCartName());
			user.getContact().mergeXMLAndSave(new FileLocation(user.getEntityID() + "-cart", FileSettings.getAdminDir()), deletedCartNames.toArray(new String[0]));
		}
		
		// put into credit hold and send alert email to the store admin
		if (fraudProtector != null) {
			// The fraud protector is optional; without one, no hold or alert is raised.
			fraudProtector.send(orderID, order.isExpressUser());
		}
	}
	
	/**
	 * Updates V1 model with checkout request and post-processing response.
	 * 
	 * @param checkoutRequest
	 * @param paymentResponse
	 * @param order
	 * @param user
	 * @param isExpressOrder
	 */
	public static void postprocessCreditCard(CheckoutRequest checkoutRequest, PaymentResponse paymentResponse, eclSalesOrder order, eclUser user, boolean isExpressOrder) {
		Payment payment = checkoutRequest.getPayment();
		PaymentMode paymentMode = payment.getPaymentMode();
		// Non-card payments leave the v1 model untouched. The cast below relies on this check.
		if (PaymentMode.Type.CREDITCARD != paymentMode.getType()) {
			return;
		}
		// Card details are copied back only for a new card the buyer asked to save, and never for
		// express orders or express users.
		if (((CreditCardPaymentMode)paymentMode).isNewCreditCard() 
				&& order.isSaveCC()
				&& !isExpressOrder 
				&& !order.isExpressUser()) {
			// Changes made canonically to v1 model; v2 model should not need to know about changes made by v1 payment controllers.
			
			eclCreditCard v1CreditCard = order.getCreditCard();
			
			// primary write of updatedCreditCard to v1 creditcard model
			CreditCard updatedV2CreditCard = paymentResponse.getCreditCard();
			TransformUtil.updateCreditCard(v1CreditCard, updatedV2CreditCard);
			return;
		}
	}
		
	/**
	 * Sends the order confirmation emails without any post-process actions.
	 */
	public static String postprocessSendCheckoutEmails(CheckoutRequest checkoutRequest, eclSalesOrder order, eclUser user, eclUser remsalesMasterUser, eclRemoteSales remoteSales, EmailBean mailer, String emailSubject, 
			String orderMailJSP, String orderID, String language, String confirmationType, String portalServerName, String genKey) {
		// An empty action list means no approval cart is looked up.
		List<String> postProcessActions = new ArrayList<String>();
		return postprocessSendCheckoutEmails(checkoutRequest, order, user, remsalesMasterUser, remoteSales, mailer, emailSubject, 
				orderMailJSP, orderID, language, confirmationType, portalServerName, genKey, postProcessActions);
	}
	
	/**
	 * Sends the order confirmation emails to the customer, the store and the sales reps.
	 * Returns a warning message, or an empty string.
	 */
	public static String postprocessSendCheckoutEmails(CheckoutRequest checkoutRequest, eclSalesOrder order, eclUser user, eclUser remsalesMasterUser, eclRemoteSales remoteSales, EmailBean mailer, String emailSubject, 
			String orderMailJSP, String orderID, String language, String confirmationType, String portalServerName, String genKey, List<String> postProcessActions) {
		// This stays empty unless the customer confirmation fails. Sales rep failures are only
		// logged, never returned.
		String emailError = "";
		
		// first from email
		String to = "";
		// Builds a comma-separated list of the contact's addresses. An address is skipped if the
		// list built so far already contains it, ignoring case.
		for (int i = 0; i < user.getContact().getEmailAddressListCount(); i++) {
			if (i == 0) {
				to = user.getContact().getEmailAddress(0).getAddress();
			}else {
				String tstTo = to.toUpperCase();
				String tstAddr = user.getContact().getEmailAddress(i).getAddress().toUpperCase();
				if (tstTo.indexOf(tstAddr) < 0) {
					to = to + "," + user.getContact().getEmailAddress(i).getAddress();
				}
			}
		}
		
		// check if it is express user!
		String emailAddress = checkoutRequest.getOrder().getShippingInfo().getEmailAddress();
		// Express users, and contacts with no address, get only the shipping email, which replaces
		// the list. Otherwise the shipping email is appended unless already present.
		if (!StringUtil.isEmpty(to) && !order.isExpressUser()) {
			if (!StringUtil.containsIgnoreCase(to, emailAddress)) {
				to = to + "," + emailAddress;
			}
		} else {
			to = emailAddress;
		}
		
		// customer group might have a specific order notification email
		String orderNotificationEmail = eclSystem.getOrderNotificationEmail(user); 
		if (!StringUtil.isEmpty(orderNotificationEmail)) {
			to = StringUtil.isEmpty(to)?orderNotificationEmail:to + "," + orderNotificationEmail;
		}
		
		String email = eclSystem.getReceiptEmail(user); // get the fromEmail
		String bcc = eclSystem.getEmailCC(user);
		
		// check if it was order was waiting approval!
		String approvalCartname = "";
		String approvalRequiredLookup = "approvalrequired=";
		// Actions look like "approvalrequired=Q3". The cart name is the text after the
		// 17-character prefix ("Q3"), and the first match wins.
		for (String postProcessAction : postProcessActions) {
			if (StringUtil.containsIgnoreCase(postProcessAction, approvalRequiredLookup)) {
				approvalCartname = postProcessAction.substring(approvalRequiredLookup.length());
				break;
			}
		}
		if (approvalCartname.length() > 0) {
			// make sure that pending orders are loaded!
			if (user.getEntity().getPendingOrderCount() == 0) {
				String type2 = "pending";
				String xmlName = user.getBillToID() + "-" + type2;
				
				user.getEntity().loadPendingOrdersFromXML(FileSettings.getAdminDir(), xmlName, type2);
			}
			
			// send to the order by email too
			eclSavedCart cart = user.getEntity().getPendingOrder(approvalCartname);
			if (!StringUtil.isEmpty(cart.getOrderByEmail()) && 
				!StringUtil.containsIgnoreCase(to, cart.getOrderByEmail())) {
				to = to + "," + cart.getOrderByEmail();
			}
			
			//remove it from entity
			user.getEntity().deletePendingOrder(approvalCartname);
			user.getEntity().deletePendingOrdersFromXML(new FileLocation(user.getBillToID() + "-pending", FileSettings.getAdminDir()), approvalCartname);

		}
		
		// These query parameters go to the mail page. t is the current time in epoch milliseconds.
		String parameter = "orderid=" + orderID + "&authkey=" + genKey 
			+ "&st=" + order.getShipToEntity().getEntityID() + "&t=" 
			+ (new java.util.Date()).getTime()+"&refid="+user.getSiteCode()+"&lg="+language
			+"&expressuser="+order.isExpressUser()
			+"&confirmtype="+confirmationType
			+"&ordernotes="+order.getOrderNotes(); 			
		
		// See if the preferences indicate we should send emailToBuyer
		// as well...
		if (eclSystem.isEmailAcknowledgement()) 
		{
			boolean sent = false;
			// If the contact has no recipients or declined confirmations, the store CC address
			// becomes the sole recipient. If it is also empty, nothing is sent, sent stays false,
			// and the connection warning is returned.
			if(!StringUtil.isEmpty(to) && user.getContact().isOrderConfirmation()){
			   
				// if this is not blank, and this contact wants confirmations to
                // their personal email, send to both personal email and global
                // email
				sent = mailer.sendURL(user.getTomcatID(), user, portalServerName, to, email, emailSubject, 
					bcc, "/"+orderMailJSP, parameter);
			}
			else {
				 // if this is blank and global email not blank send to global
                 // email
				if(!StringUtil.isEmpty(bcc)){
					sent = mailer.sendURL(user.getTomcatID(), user, portalServerName, bcc, email, emailSubject, 
							null, "/"+orderMailJSP, parameter);
				}
			}
			
			if (!sent) {
				emailError = CONNECTION_ERROR;
			}
		} // END: if email acknowledgement enabled
		
		// now to check if remote sales is set
		if (user.getWebPage("remsales").isActive()) { // NLS: no const
			// The sales file is loaded only if the last load did not succeed. If it still fails,
			// no rep is copied.
			if (!eclRemoteSalesList.getStatus().isSuccess()) {
				eclRemoteSalesList.salesFileLoad();
			}
			
			if (eclRemoteSalesList.getStatus().isSuccess()) {
				List<eclRemoteSalesUser> salesreps = eclRemoteSalesList.getRemoteSalesUserListFor(user, remsalesMasterUser);
				for (eclRemoteSalesUser salesrep : salesreps) {
					// && binds before ||. All-confirmation reps are copied when no remote sales
					// user is logged in, and proxy-confirmation reps are copied when one is.
					if (
						// remote sales user NOT active
						!remoteSales.isLoggedIn() && 
						// and remote sales configuration is "all confirmations"
						salesrep.copySalesPersonOnAllConfirmationEmails()
						||
						// or remote sales user IS active
						remoteSales.isLoggedIn() &&
						// and remote sales configuration is "proxy order confirmations"
						salesrep.copySalesPersonOnProxyOrderConfirmationEmails()) 
					{
						boolean sent = false;
						String warningSuffix = "";
						String salesrepEmail = salesrep.getEmail();
						if (salesrepEmail != null && salesrepEmail.length() > 0) {
							sent = mailer.sendURL(user.getTomcatID(), user, portalServerName, salesrepEmail, email, 
								emailSubject, null, "/"+orderMailJSP, parameter);
							if(!sent) {
								warningSuffix = "connection issue.";
							}
						} else {
							warningSuffix = "missing email address.";
						}
						
						// Rep failures go to the remote sales log with the order's IP and session.
						if (!StringUtil.isEmpty(warningSuffix)) {
							remoteSales.log(user, 
								"Email Failure", 
								"Warning: unable to send sales rep order confirmation email due to a " + warningSuffix, 
								order.getOrderIP(), 
								order.getSessionID());
						}
					}
				}
			}
		}// END: if remote sales exists
		
		return emailError;
	}
	
	/**
	 * Sends payment verification to the configured payment email. Returns a warning text, an
	 * exception message, or an empty string on success.
	 */
	public static String postprocessSendPayOnlineEmails(CheckoutRequest checkoutRequest, eclSalesOrder order, eclUser user, eclWebTemplate silver, String language, EmailBean mailer,
			double totalDueNoHandling) {
		
		String to = eclSystem.getPaymentEmail(user);
		if (StringUtil.isEmpty(to)) {
			return "Warning: No Payment Email recipient defined to receive payment verification.";
		}
		
		String orderNotes = order.getOrderNotes();
		String name = "N/A";
		String creditCardInfo = "";
		PaymentMode paymentMode = checkoutRequest.getPayment().getPaymentMode();
		if (PaymentMode.Type.ACH == paymentMode.getType()) {
			name = order.getAchInfo().getFirstName() + " " + order.getAchInfo().getLastName();
		} else if (PaymentMode.Type.CREDITCARD == paymentMode.getType()) {
			name = order.getCreditCard().getCardHolder();
			String maskedCardNumber = order.getCreditCard().getMaskedCardNumber();
			if (!StringUtil.isEmpty(maskedCardNumber)) {
				String ccType = order.getCreditCard().getCardType();
				creditCardInfo = "Payment Method    : " + (!StringUtil.isEmpty(ccType)?ccType:PaymentMode.Type.CREDITCARD.getLabel()) + " " + order.getCreditCard().getMaskedCardNumber() + "<br>\n";
			}
		}
		
		// Handling and the amount already paid are parsed from the order notes and rounded to
		// cents.
		double roundedHandling = MathUtil.roundToCents(eclSalesOrder.parseHandlingFromNotes(orderNotes));
		double roundedTotalPaidNoHandling = MathUtil.roundToCents(eclSalesOrder.parseTotalAmountNoHandlingFromNotes(orderNotes));
		double submittedPayAmt = checkoutRequest.getPayment().getPaymentAmount();
		// For example, 105.50 submitted with 5.50 handling gives a subtotal of 100.00. Subtotal
		// and handling show "N/A" unless handling is above zero.
		double submittedPayAmtNoHandling = submittedPayAmt - roundedHandling;
		String subtotal = "N/A";
		String handling = "N/A";
		if (roundedHandling > 0.0d) {
			subtotal = StringUtil.formatPayAmount(submittedPayAmtNoHandling);
			handling = StringUtil.formatPayAmount(roundedHandling);
		}
		
		// Each key is a placeholder replaced in the pay-online email template. The remaining
		// balance is the total due minus the amount paid, for example 250.00 - 100.00 = 150.00.
		Pair<String, String>[] replacementPairs = new Pair[] {
			Pair.of("CURRENT_DATE", eclSystem.getCurrentDate()),
			Pair.of("PAYER_NAME", name),
			Pair.of("SUBTOTAL_AMOUNT", subtotal),
			Pair.of("HANDLING_AMOUNT", handling),
			Pair.of("PAYMENT_AMOUNT", StringUtil.formatPayAmount(submittedPayAmt)),
			Pair.of("MASKED_CREDIT_CARD_INFO", creditCardInfo),
			Pair.of("REMAINING_BALANCE", StringUtil.formatPayAmount(totalDueNoHandling - roundedTotalPaidNoHandling)),
			Pair.of("ORDER_NOTES", orderNotes),
		};
			
		String emailError = "";
		try {
			if(!EmailUtil.sendEmail(user, order, silver, mailer, "payonline_email_customer.htm", // filename for template
					eclSystem.getEmailCC(user), null, new String[] { to }, checkoutRequest, replacementPairs)) {
				emailError = CONNECTION_ERROR;
			}
		} catch (Exception exc) {
			// getMessage() may return null, so the caller can receive null here.
			emailError = exc.getMessage();
		}
		
		return emailError;
	}
}
