/*
 * Turns a failed checkout response into a log alert, an order status, an optional pair of emails
 * and a message for the customer. handleErrors first looks for a system-wide ERROR response and,
 * if one exists, uses it alone. Otherwise it records, for each process step, whether the step ran
 * and failed, picks an email type from the order in which steps succeeded and failed, and builds
 * the customer text from the same flags. Emails go out on a task submitted to ExecutionManager, so
 * handleErrors returns without waiting for them. getErrorMessage supplies session, customer and
 * payment details for the alert.
 */
package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import net.brinovia.concurrent.ExecutionManager;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.email.EmailType;
import net.brinovia.email.EmailUtil;
import net.brinovia.email.Emailer;
import net.brinovia.phrases.PhrasesUtil;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.CheckoutResponse;
import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.erp.ERPEntity;
import net.brinovia.v2.model.erp.ERPEntityType;
import net.brinovia.v2.model.erp.EntityList;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.NoopPayment;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

public class CheckoutErrorHandler {

	/**
	 * A successful response returns "" and changes nothing. Otherwise v1Order is marked
	 * unsuccessful and a sentence for display is returned. A duplicate PO gives a fixed sentence.
	 * Any other failure, for example order 12345 with the message "payment failed", gives "Your
	 * order 12345 was not submitted: payment failed. Please contact …", and the ID part is dropped
	 * when the order ID is empty.
	 */
	public static String handleErrors(final CheckoutRequest checkoutRequest,
			CheckoutResponse checkoutResponse, final eclUser user,
			final eclSalesOrder v1Order, final eclWebTemplate silver,
			String sessionID) {

		// no errors - nothing more to do
		if (checkoutResponse.isSuccess()) {
			return "";
		}

		// track each error specifically
		List<String> userErrorMessages = new ArrayList<String>(); // responses
																	// for the
																	// user

		// aggregate the error responses
		Boolean duplicatePO = false;
		// Stays null when no rule below matches, and then no email is sent.
		EmailType emailType = null;
		String userMessage = "";

		// check for system-wide errors - don't attempt any other type of specific handling
		ModelResponse systemErrorResponse = checkoutResponse
				.getResponse(ProcessType.ERROR);
		// In this branch the admin list gets the error's message while the customer text uses its
		// cause, and the email type is always ORDER_FAILED.
		if (systemErrorResponse != null) {
			userErrorMessages.add(systemErrorResponse.getMessage());
			userMessage = systemErrorResponse.getCause();
			emailType = EmailType.ORDER_FAILED;
		} else {
			// check each process response - assess if a successful step was followed by an unsuccessful step
			// java.lang.Boolean.booleanValue() throws NPE if null
			Boolean paymentAuthFailed = null, accountCreationFailed = null, accountRetrievalFailed = null, paymentFailed = null, paymentReversalFailed = null, orderFailed = null;
			// Each flag stays null if no response of that type appears, and a later response of
			// the same type overwrites an earlier one. The order flag is set only on failure, so
			// it is either null or true.
			for (ModelResponse modelResponse : checkoutResponse.getResponses()) {
				boolean failed = !modelResponse.isSuccess();
				if (ProcessType.AUTHORIZATION == modelResponse
						.getProcessType()) {
					paymentAuthFailed = failed;
				}
				if (ProcessType.ACCOUNT_CREATION == modelResponse
						.getProcessType()) {
					accountCreationFailed = failed;
				}
				if (ProcessType.ACCOUNT_RETRIEVAL == modelResponse
						.getProcessType()) {
					accountRetrievalFailed = failed;
				}
				if (ProcessType.PAYMENT == modelResponse.getProcessType()) {
					paymentFailed = failed;
				}
				if (ProcessType.PAYMENT_REVERSAL == modelResponse
						.getProcessType()) {
					paymentReversalFailed = failed;
				}
				if (ProcessType.ORDER == modelResponse.getProcessType()
						&& failed) {
					orderFailed = true;
					// When several order responses fail, duplicatePO reflects the last of them.
					duplicatePO = StringUtil.nullEquals("705",
							modelResponse.getCode()); // code 705: purchase order # already exists
				}
			}

			// determine the user message and admin notification based on individual errors
			if (paymentAuthFailed != null) {
				// Authorization, then payment, then a failed order picks
				// ORDER_FAILED_AFTER_PAYMENT. Authorization followed by a failed order with no
				// payment step picks ORDER_FAILED_AFTER_PAYMENT_AUTH.
				if (paymentAuthFailed) {
					emailType = EmailType.PAYMENT_AUTH_FAILED;
				} else if (paymentFailed != null && paymentFailed) {
					emailType = EmailType.PAYMENT_FAILED_AFTER_PAYMENT_AUTH;
				} else if (orderFailed != null && orderFailed) {
					emailType = (paymentFailed != null ? EmailType.ORDER_FAILED_AFTER_PAYMENT
							: EmailType.ORDER_FAILED_AFTER_PAYMENT_AUTH);
				}
			} else if (paymentFailed != null) {
				// With no authorization step, a successful payment followed by a failed order
				// picks the invoice variant only when the v1 order type is INVOICE.
				if (paymentFailed) {
					emailType = EmailType.PAYMENT_FAILED;
				} else if (orderFailed != null && orderFailed) {
					emailType = (OrderType.INVOICE == v1Order.getOrderType() ? EmailType.INVOICE_FAILED_AFTER_PAYMENT : EmailType.ORDER_FAILED_AFTER_PAYMENT);
				}
			} else if (orderFailed != null && orderFailed) {
				emailType = EmailType.ORDER_FAILED;
			}

			// check each process response - assess any errors
			if (paymentAuthFailed != null && paymentAuthFailed) {
				// Failures in authorization, then account creation, then account retrieval take
				// precedence in that order. The first that applies becomes the whole customer
				// message, with no payment, order or reversal text.
				userMessage = "payment authorization failed";
				userErrorMessages.add(userMessage);
			} else if (accountCreationFailed != null
					&& accountCreationFailed) {
				userMessage = "payment account creation failed";
				userErrorMessages.add(userMessage);
			} else if (accountRetrievalFailed != null
					&& accountRetrievalFailed) {
				userMessage = "payment account retrieval failed";
				userErrorMessages.add(userMessage);
			} else {
				// Any payment step that ran is reported, as either "payment failed" or "payment
				// succeeded".
				if (paymentFailed != null) {
					userMessage += "payment "
							+ (paymentFailed.booleanValue() ? "failed"
									: "succeeded");
					userErrorMessages.add(userMessage);
				}
				if (orderFailed != null && orderFailed) {
					String msg = "order failed";
					// A duplicate PO outranks the after-payment wording. For the invoice email
					// type the text stays "order failed".
					if (duplicatePO) {
						msg = "order rejected: purchase order # already exists";
					} else if (EmailType.ORDER_FAILED_AFTER_PAYMENT == emailType) {
						msg = "order failed after successful payment";
					} else if (EmailType.ORDER_FAILED_AFTER_PAYMENT_AUTH == emailType) {
						msg = "order failed after payment authorization";
					}
					// Parts are joined with "; ". A paid order that failed and was then reversed
					// reads "payment succeeded; order failed after successful payment; payment was
					// reversed".
					userMessage += (!StringUtil.isEmpty(userMessage) ? "; "
							: "") + msg;
					// The admin list gets each part on its own, while userMessage holds them
					// joined.
					userErrorMessages.add(msg);
				}
				if (paymentReversalFailed != null) {
					String msg = "payment was "
							+ (paymentReversalFailed.booleanValue() ? "NOT "
									: "") + "reversed";
					userMessage += (!StringUtil.isEmpty(userMessage) ? "; "
							: "") + msg;
					userErrorMessages.add(msg);
				} else if (paymentFailed != null && paymentFailed) {
					// Applies only when the payment failed and no reversal response exists at all.
					String msg = "payment reversal was not attempted";
					userMessage += (!StringUtil.isEmpty(userMessage) ? "; "
							: "") + msg;
					userErrorMessages.add(msg);
				}
			}
		}

		// alert and log the error
		String logErrorStr = StringUtil.join("; ", userErrorMessages.toArray(new String[0]));
		
		// The alert combines the joined admin messages, the response's error responses, a
		// millisecond timestamp and the session and customer details from getErrorMessage.
		eclSystem
				.alert(LogCategory.Checkout,
						LogLevel.Severe,
						"Checkout Failure",
						"Checkout Failure="
								+ logErrorStr
								+ " - "
								+ checkoutResponse.getErrorResponses()
								+ " t="
								+ new Date().getTime()
								+ getErrorMessage(user, sessionID, checkoutRequest));

		// update the user and send an appropriate email
		v1Order.getStatus().setSuccess(false);
		// The order status carries userMessage, which is "" when no flag produced any text.
		v1Order.getStatus().setMessage(userMessage);
		if (emailType != null) {
			// These final copies let the anonymous task read the values after handleErrors has
			// returned.
			final eclUser finalUser = user;
			final eclSalesOrder finalOrder = v1Order;
			final eclWebTemplate finalSilver = silver;
			final EmailType finalEmailType = emailType;
			ExecutionManager.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					Emailer mailer = new Emailer();
					try {
						// Both sends share one try, so an exception from the external email skips
						// the internal one. Any such exception is logged as an alert and does not
						// propagate from the task.
						EmailUtil.sendErrorEmail_external(finalUser, finalOrder,
								finalSilver, mailer, finalEmailType, checkoutRequest);
						EmailUtil.sendErrorEmail_internal(finalUser, finalOrder,
								finalSilver, mailer, finalEmailType, checkoutRequest);
					} catch (Exception exc) {
						eclSystem.alert(
								LogCategory.Checkout,
								LogLevel.Severe,
								finalEmailType.name() + " email not sent",
								finalEmailType.name()
										+ " email not sent for order #"
										+ finalOrder.getOrderID() + ", t="
										+ new Date().getTime() + ", error="
										+ exc.getMessage(), exc);
					}
					return null;
				}
			});
		}

		// set the user message
		return (duplicatePO) ? "Your order was not submitted: the purchase order # already exists."
				: "Your order "
						+ (!StringUtil.isEmpty(v1Order.getOrderID()) ? v1Order
								.getOrderID() + " " : "")
						+ "was not submitted: "
						+ userMessage
						+ ". Please contact "
						+ PhrasesUtil.getContactInfo(user) + ".";
	}

	/**
	 * Builds the detail text appended to the alert, with each line starting with CR LF. Logged-in
	 * users get customer, contact, ship-to, phone and email details; anonymous users get only
	 * session, payment and timestamp.
	 */
	private static String getErrorMessage(eclUser user, String sessionID,
			CheckoutRequest checkoutRequest) {
		// A request without a payment is read through a NoopPayment, so the payment mode and
		// amount can still be printed.
		Payment v2Payment = checkoutRequest.getPayment();
		if (v2Payment == null)
			v2Payment = new NoopPayment();

		String userErrorMessage = "";
		if (user.isLoggedIn()) {
			EntityList entityList = checkoutRequest.getOrder()
					.getEntityList();
			ERPEntity activeShipTo = entityList
					.getActiveEntity(ERPEntityType.ShipTo);
			if (activeShipTo == null) {
				activeShipTo = entityList.getActiveEntity(ERPEntityType.BillTo); // fall back to the bill-to
			}
			// Reads "N/A" when neither a ship-to nor a bill-to entity is active.
			String shipToID = (activeShipTo != null ? activeShipTo.getID()
					: "N/A");

			// Only the contact's first telephone and first email address appear.
			userErrorMessage = "\r\n Session ID - " + sessionID + ", checkoutID="
					+ checkoutRequest.getCheckoutID() + "\r\n Customer Name - "
					+ user.getEntity().getEntityName() + ", Customer ID - "
					+ user.getEntity().getEntityID() + "\r\n Contact Name - "
					+ user.getContact().getName().getFirstName() + " "
					+ user.getContact().getName().getLastName()
					+ ", Contact ID - " + user.getContact().getContactID()
					+ "\r\n Ship To ID - " + shipToID + "\r\n Phone - "
					+ user.getContact().getTelephone(0).getCode() + " - "
					+ user.getContact().getTelephone(0).getNumber()
					+ "\r\n email - "
					+ user.getContact().getEmailAddress(0).getAddress()
					+ "\r\n Payment Method - "
					+ v2Payment.getPaymentMode().getType().getLabel()
					+ "\r\n Order Total - " + v2Payment.getPaymentAmount()
					+ "\r\n TimeStamp - " + DateUtil.getCurrentDateTime();

		} else { // customer is anonymous
			userErrorMessage = "\r\n Anonymous User - Session ID - "
					+ sessionID + ", checkoutID="
					+ checkoutRequest.getCheckoutID() + "\r\n Payment Method - "
					+ v2Payment.getPaymentMode().getType().getLabel()
					+ "\r\n Order Total - " + v2Payment.getPaymentAmount()
					+ "\r\n TimeStamp - " + DateUtil.getCurrentDateTime();
		}
		return userErrorMessage;
	}
}
