/*
 * Sends HTML emails built from per-language template files in the web template's content folder.
 * getEmailContent reads a template and splits out the EMAIL_SUBJECT line as the subject, with
 * every other line forming the body. PhrasesUtil.replaceFlags then fills placeholders in both
 * parts before the Emailer sends them. The general sendEmail throws when the subject or body is
 * missing. The error-email paths instead fall back to the EmailType message and send to
 * customer-side or staff-side address lists. Those lists are collapsed to unique entries joined by
 * semicolons.
 */
package net.brinovia.email;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.i18n.TranslationsManager;
import net.brinovia.phrases.PhrasesUtil;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.tuple.Pair;

public class EmailUtil {
    
    /**
     * The two recipient types also form the suffix of error template names, so they must match the
     * check in EmailType.getEmailTemplate.
     */
    public static final String RECIPIENT_TYPE_ADMIN = "admin";
    public static final String RECIPIENT_TYPE_CUSTOMER = "customer";
    public static final String SITE_ERRORS_EMAIL_ADDRESS = "siteerrors@mail.example";
    /**
     * Marker at the start of a template line that holds the subject after its first "=".
     */
    public static final String EMAIL_SUBJECT = "EMAIL_SUBJECT";
    
    
    /**
     * This overload and the next two pass null for whichever of fromEmail and checkoutRequest they
     * omit, so all four end in the same method.
     */
    public static boolean sendEmail(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, String emailTemplateName, String bcc, String replyTo, String[] recipientEmails, Pair<String, String>... replacementPairs) throws Exception {
        return sendEmail(user, order, silver, emailer, emailTemplateName, bcc, replyTo, recipientEmails, null, null, replacementPairs);
    }
    
    public static boolean sendEmail(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, String emailTemplateName, String bcc, String replyTo, String[] recipientEmails, String fromEmail, Pair<String, String>... replacementPairs) throws Exception {
        return sendEmail(user, order, silver, emailer, emailTemplateName, bcc, replyTo, recipientEmails, fromEmail, null, replacementPairs);
    }
    
    public static boolean sendEmail(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, String emailTemplateName, String bcc, String replyTo, String[] recipientEmails, CheckoutRequest checkoutRequest, Pair<String, String>... replacementPairs) throws Exception {
        return sendEmail(user, order, silver, emailer, emailTemplateName, bcc, replyTo, recipientEmails, null, checkoutRequest, replacementPairs);
    }
    
    /**
     * The subject is checked before flag replacement and the body after it, so a template without
     * a subject line throws even when its body exists. The result is whatever the Emailer reports.
     */
    public static boolean sendEmail(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, String emailTemplateName, String bcc, String replyTo, String[] recipientEmails, String fromEmail, CheckoutRequest checkoutRequest, Pair<String, String>... replacementPairs) throws Exception {
        String[] emailContent = getEmailContent(emailTemplateName, silver);
        String subject = emailContent[0];
        String body = emailContent[1];
        
        // if the subject is null/empty, throw an error
        if (StringUtil.isEmpty(subject)) {
            throw new Exception("No " + EMAIL_SUBJECT + " found in " + emailTemplateName);
        }
        
        // The same replacement pairs and checkout request feed both subject and body, so one
        // placeholder resolves the same way in each.
        subject = PhrasesUtil.replaceFlags(subject, user, order, checkoutRequest, replacementPairs);
        
        if (StringUtil.isEmpty(body)) {
            throw new Exception(StringUtil.isEmpty(subject) ? "Email template " + emailTemplateName + " not found" : "No body found in " + emailTemplateName);
        }
        body = PhrasesUtil.replaceFlags(body, user, order, checkoutRequest, replacementPairs);
        
        // An empty or null fromEmail means the user's receipt address is the sender.
        String senderEmail = StringUtil.isEmpty(fromEmail) ? eclSystem.getReceiptEmail(user) : fromEmail;
        return emailer.sendMail(user, getRecipientsString(recipientEmails), senderEmail, subject, bcc, body, replyTo);
    }
    
    public static String sendErrorEmail_external(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, EmailType emailType) throws Exception {
        return sendErrorEmail_external(user, order, silver, emailer, emailType, null);
    }
    
    /**
     * Mails the customer template to the user's first contact address and the payment address,
     * copying the system CC address. It returns the rendered subject plus a contact phrase
     * translated into the web template's language, for display to the user. "Please contact ..."
     * is the default when no translation exists.
     */
    public static String sendErrorEmail_external(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, EmailType emailType, CheckoutRequest checkoutRequest) throws Exception {
        String userEmail = user.getContact().getEmailAddress(0).getAddress();
        String paymentEmail = getPaymentEmailAddress(user);
        String bcc = eclSystem.getEmailCC(user);
        String[] subjectAndBody = retrieveErrorSubjectAndBody(emailType, user, order, silver, true, checkoutRequest);
        emailer.sendMail(user, getRecipientsString(userEmail, paymentEmail), eclSystem.getReceiptEmail(user), subjectAndBody[0], bcc, subjectAndBody[1]);
        String uiAlert = subjectAndBody[0] + ". " + TranslationsManager.getInstance().translate(new Locale(silver.getLanguage()), "contact.phrase", getFallbackContactMessage(user), user, order);
        return uiAlert;
    }
    
    public static void sendErrorEmail_internal(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, EmailType emailType) throws Exception {
        sendErrorEmail_internal(user, order, silver, emailer, emailType, null);
    }
    
    /**
     * Mails the admin template to the sales, support, order notification and webmaster addresses
     * plus the fixed site errors address, with no BCC. Duplicates among them are sent once.
     */
    public static void sendErrorEmail_internal(eclUser user, eclSalesOrder order, eclWebTemplate silver, Emailer emailer, EmailType emailType, CheckoutRequest checkoutRequest) throws Exception {
        String[] subjectAndBody = retrieveErrorSubjectAndBody(emailType, user, order, silver, false, checkoutRequest);
        String salesEmail = getSalesEmailAddress(user);
        String supportEmail = getSupportEmailAddress(user);
        String orderNotificationEmail = getOrderNotificationEmailAddress(user);
        String webMasterEmail = getWebmasterEmailAddress(user);
        emailer.sendMail(user, getRecipientsString(salesEmail, supportEmail, orderNotificationEmail, webMasterEmail, SITE_ERRORS_EMAIL_ADDRESS), eclSystem.getReceiptEmail(user), subjectAndBody[0], null, subjectAndBody[1]);
    }
    
    /**
     * This and the four address getters below try the user-scoped setting first and fall back to
     * the system-wide one only when it is empty. The result can still be empty if both are unset.
     */
    public static String getPaymentEmailAddress(eclUser user) {
        String paymentEmail = eclSystem.getPaymentEmail(user);
        if (StringUtil.isEmpty(paymentEmail)) {
            paymentEmail = eclSystem.getPaymentEmail();
        }
        return paymentEmail;
    }
    
    public static String getSalesEmailAddress(eclUser user) {
        String emailAddress = eclSystem.getSalesEmail(user);
        if (StringUtil.isEmpty(emailAddress)) {
            emailAddress = eclSystem.getSalesEmail();
        }
        return emailAddress;
    }
    
    public static String getSupportEmailAddress(eclUser user) {
        String emailAddress = eclSystem.getSupportEmail(user);
        if (StringUtil.isEmpty(emailAddress)) {
            emailAddress = eclSystem.getSupportEmail();
        }
        return emailAddress;
    }
    
    public static String getOrderNotificationEmailAddress(eclUser user) {
        String emailAddress = eclSystem.getOrderNotificationEmail(user);
        if (StringUtil.isEmpty(emailAddress)) {
            emailAddress = eclSystem.getOrderNotificationEmail();
        }
        return emailAddress;
    }
    
    public static String getWebmasterEmailAddress(eclUser user) {
        String emailAddress = eclSystem.getWebEmail(user);
        if (StringUtil.isEmpty(emailAddress)) {
            emailAddress = eclSystem.getWebEmail();
        }
        return emailAddress;
    }
    
    /**
     * The HashSet removes duplicates but does not keep argument order, so ("a", "b", "a") yields
     * "a;b" or "b;a".
     */
    private static String getRecipientsString(String... recipients) {
        return StringUtil.join(";", new HashSet<String>(Arrays.asList(recipients)));
    }
    
    private static String[] retrieveErrorSubjectAndBody(EmailType emailType, eclUser user, eclSalesOrder order, eclWebTemplate silver, boolean external) throws Exception {
        return retrieveErrorSubjectAndBody(emailType, user, order, silver, external, null);
    }
    
    /**
     * The external flag picks the customer or admin template. For example PAYMENT_FAILED for staff
     * reads "payment_error_email_admin.htm". A missing subject becomes "Payment failed", and a
     * missing body becomes that text plus a line break and the contact message. No replacement
     * pairs are applied, only the flags PhrasesUtil derives from user, order and checkout request.
     */
    private static String[] retrieveErrorSubjectAndBody(EmailType emailType, eclUser user, eclSalesOrder order, eclWebTemplate silver, boolean external, CheckoutRequest checkoutRequest) throws Exception {
        String recipientType = external ? RECIPIENT_TYPE_CUSTOMER : RECIPIENT_TYPE_ADMIN;
        String templateFileName = emailType.getEmailTemplate(recipientType);
        String fallbackMessage = emailType.getFallbackMessage();
        String[] emailContent = getEmailContent(templateFileName, silver);
        String subject = emailContent[0];
        String body = emailContent[1];
        
        if (StringUtil.isEmpty(subject)) {
            subject = fallbackMessage;
        }
        if (StringUtil.isEmpty(body)) {
            body = fallbackMessage + "<br/>" + getFallbackContactMessage(user);
        }
        
        subject = PhrasesUtil.replaceFlags(subject, user, order, checkoutRequest, (Pair<String, String>[]) null);
        body = PhrasesUtil.replaceFlags(body, user, order, checkoutRequest, (Pair<String, String>[]) null);
        
        return new String[] { subject, body };
    }
    
    /**
     * A missing or unreadable file raises an IOException. It is reported as a severe email alert
     * and rethrown wrapped in a plain Exception, so callers never get empty content for a missing
     * template.
     */
    private static String[] getEmailContent(String templateFileName, eclWebTemplate silver) throws Exception {
        boolean useBuildPath = eclSystem.doWebPathToBuildPath(FileSettings.getLocalDir());
        String subject = "";
        String body = "";
        try {
            File emailTemplateFile = FileUtil.getContentFile(silver.getContentFolder(), templateFileName, silver.getLanguage(), "", useBuildPath);
            // loading the email contents to a String so that the relevant info can be extracted
            body = FileUtil.readFile(emailTemplateFile);
            
            // This portion of the code takes the string with email contents, looks for the line with the subject headline,
            // and then removes that line from the email body before storing the variables into the 2 Strings. The result of this
            // will have a String with the subject (not displayed on body of the message),
            // a String with the body of the message (not containing the subject line so that it isn't displayed in the email)
            StringBuffer messageBuf = new StringBuffer();
            // Splitting on an optional carriage return before each newline drops Windows line
            // endings. Rejoining with "\n" leaves the body with Unix endings and a trailing
            // newline.
            for (String line : body.split("\\r?\\n")) {
                if (line.trim().startsWith(EmailUtil.EMAIL_SUBJECT)) {
                    // Only the text between the first and second "=" is kept and it is not
                    // trimmed, so "EMAIL_SUBJECT=Total=5" gives "Total" and "EMAIL_SUBJECT= Hi"
                    // gives " Hi".
                    String[] parts = line.split("=");
                    // A marker line without "=" is still removed from the body but sets no
                    // subject. When several lines set one, the last wins.
                    if (parts.length > 1) {
                        subject = parts[1];
                    }
                } else {
                    messageBuf.append(line).append("\n");
                }
            }
            body = messageBuf.toString();
        } catch(IOException ioe) {
            String msg = "Failed to load file " + templateFileName;
            eclSystem.alert(LogCategory.Email, LogLevel.Severe, msg, msg + ": " + ioe.getMessage(), ioe);
            throw new Exception(msg, ioe);
        }
        return new String[] { subject, body };
    }
    
    private static String getFallbackContactMessage(eclUser user) {
        return "Please contact " + PhrasesUtil.getContactInfo(user);
    }
}
