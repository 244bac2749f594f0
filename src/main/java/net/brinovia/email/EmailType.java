/*
 * Maps each kind of order or payment failure email to a template file name and a plain fallback
 * message. getEmailTemplate builds the file name from the prefix and a recipient type. The email
 * utility uses the fallback message when that template has no subject or body.
 */
package net.brinovia.email;

import net.brinovia.v2.util.StringUtil;

public enum EmailType {
    ESTIMATE_TO_CUSTOMER("estimate_email_", "Estimate is attached"),
    ORDER_FAILED("order_error_email_", "Order failed"),
    INVOICE_FAILED_AFTER_PAYMENT("invoice_error_afterpayment_email_", "Invoice failed after payment"),
    ORDER_FAILED_AFTER_PAYMENT("order_error_afterpayment_email_", "Order failed after payment"),
    ORDER_FAILED_AFTER_PAYMENT_AUTH("order_error_afterpaymentauth_email_", "Order failed after payment authorization"),
    PAYMENT_AUTH_FAILED("paymentauth_error_email_", "Payment authorization failed"),
    PAYMENT_FAILED_AFTER_PAYMENT_AUTH("payment_error_afterpaymentauth_email_", "Payment failed after authorization"),
    PAYMENT_FAILED("payment_error_email_", "Payment failed");
    
    /**
     * Start of the template file name; getEmailTemplate appends the recipient type and ".htm" to
     * it.
     */
    private String emailTemplatePrefix;
    /**
     * Used as the subject, and as the start of the body, when the error template is missing either
     * part.
     */
    private String fallbackMessage;
    
    private EmailType(String emailTemplatePrefix, String fallbackMessage) {
	this.emailTemplatePrefix = emailTemplatePrefix;
	this.fallbackMessage = fallbackMessage;
    }
    
    /**
     * Only the two recipient types defined in EmailUtil pass the check, for example ORDER_FAILED
     * with "customer" gives "order_error_email_customer.htm"; any other value throws a
     * RuntimeException before a name is built.
     */
    public String getEmailTemplate(String recipientType) {
	if (!(StringUtil.nullEquals(EmailUtil.RECIPIENT_TYPE_ADMIN, recipientType) || StringUtil.nullEquals(EmailUtil.RECIPIENT_TYPE_CUSTOMER, recipientType))) {
	    // Throw an exception if the recipientType is not valid
	    throw new RuntimeException(recipientType + " is not a valid recipientType; valid types are " + EmailUtil.RECIPIENT_TYPE_ADMIN + ", " + EmailUtil.RECIPIENT_TYPE_CUSTOMER);
	}
	return emailTemplatePrefix + recipientType + ".htm";
    }
    
    public String getFallbackMessage() {
	return fallbackMessage;
    }
}
