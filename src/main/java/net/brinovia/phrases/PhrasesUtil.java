package net.brinovia.phrases;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.email.EmailUtil;
import net.brinovia.v2.CheckoutRequest;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * <p>
 * Utility class for our various user defined phrases.
 * </p>
 */
public class PhrasesUtil {

	/**
	 * Used for universal flags whose source object is null or whose value is empty.
	 */
	private static final String NOT_AVAILABLE = "[N/A]";

	public static final String CURRENT_DATE_FLAG = "CURRENT_DATE";
	public static final String ESTIMATE_NAME_FLAG = "ESTIMATE_NAME";
	public static final String MASKED_CREDIT_CARD_INFO_FLAG = "MASKED_CREDIT_CARD_INFO";
	public static final String ORDER_NOTES_FLAG = "ORDER_NOTES";
	public static final String PAYER_NAME_FLAG = "PAYER_NAME";
	public static final String SUBTOTAL_AMOUNT_FLAG = "SUBTOTAL_AMOUNT";
	public static final String HANDLING_AMOUNT_FLAG = "HANDLING_AMOUNT";
	public static final String PAYMENT_AMOUNT_FLAG = "PAYMENT_AMOUNT";
	public static final String RECIPIENT_EMAIL = "RECIPIENT_EMAIL";
	public static final String REMAINING_BALANCE_FLAG = "REMAINING_BALANCE";

	public static final String CHECKOUT_ID_FLAG = "CHECKOUT_ID";
	public static final String COMPANY_NAME_FLAG = "COMPANY_NAME";
	public static final String CONTACT_ID_FLAG = "CONTACT_ID";
	public static final String CONTACT_INFO_FLAG = "CONTACT_INFO";
	public static final String ORDER_ID_FLAG = "ORDER_ID";
	public static final String PAYMENT_INFO_FLAG = "PAYMENT_INFO";
	public static final String SERVER_NAME_FLAG = "SERVER_NAME";
	public static final String SITE_CODE_FLAG = "SITE_CODE";
	public static final String STATUS_MESSAGE_FLAG = "STATUS_MESSAGE";
	public static final String USER_NAME_FLAG = "USER_NAME";
	public static final String WEBMASTER_EMAIL_FLAG = "WEBMASTER_EMAIL";

	public static final List<String> PHRASE_VARIABLE_FLAGS = Arrays.asList(CHECKOUT_ID_FLAG, COMPANY_NAME_FLAG,
			CONTACT_ID_FLAG, CONTACT_INFO_FLAG, ORDER_ID_FLAG, PAYMENT_INFO_FLAG, SITE_CODE_FLAG, STATUS_MESSAGE_FLAG,
			USER_NAME_FLAG, WEBMASTER_EMAIL_FLAG);

	public static final String LINK_FLAG = "LINK";

	/**
	 * @see replaceFlags(String, eclUser, eclSalesOrder, Pair<String, String>...)
	 * @param file
	 * @param user
	 * @param order
	 * @param replacementPairs
	 * @return file contents with phrases replaced
	 * @throws Exception
	 */
	public static String replaceFlags(File file, eclUser user, eclSalesOrder order,
			Pair<String, String>... replacementPairs) throws Exception {
		String contents = FileUtil.readFile(file);
		return replaceFlags(contents, user, order, null, replacementPairs);
	}

	/**
	 * @see replaceFlags(String, eclUser, eclSalesOrder, Pair<String, String>...)
	 * @param file
	 * @param user
	 * @param order
	 * @param request
	 * @param replacementPairs
	 * @return file contents with phrases replaced
	 * @throws Exception
	 */
	public static String replaceFlags(File file, eclUser user, eclSalesOrder order, CheckoutRequest request,
			Pair<String, String>... replacementPairs) throws Exception {
		String contents = FileUtil.readFile(file);
		return replaceFlags(contents, user, order, request, replacementPairs);
	}

	/**
	 * <p>
	 * Replaces all flags with a string equivalent.
	 * </p>
	 * 
	 * <p>
	 * Note: If the key value being passed in is null or empty a "" replacement is made.
	 * </p>
	 * 
	 * @param user
	 * @param order
	 * @param replacementPairs
	 *            key value pair representing the flag to replace and its string replacement
	 * @return contents with phrases replaced
	 */
	public static String replaceFlags(String contents, eclUser user, eclSalesOrder order,
			Pair<String, String>... replacementPairs) {
		return replaceFlags(contents, user, order, null, replacementPairs);
	}

	/**
	 * <p>
	 * Replaces all flags with a string equivalent.
	 * </p>
	 * 
	 * <p>
	 * Note: If the key value being passed in is null or empty a "" replacement is made.
	 * </p>
	 * 
	 * @param user
	 * @param order
	 * @param request
	 * @param replacementPairs
	 *            key value pair representing the flag to replace and its string replacement
	 * @return contents with phrases replaced
	 */
	public static String replaceFlags(String contents, eclUser user, eclSalesOrder order, CheckoutRequest request,
			Pair<String, String>... replacementPairs) {
		// Custom Flags
		if (replacementPairs != null) {
			// Custom pairs are replaced before the universal flags. A pair keyed by a universal
			// flag name therefore takes precedence, and any universal flag text inside a custom
			// value is replaced afterwards.
			for (Pair<String, String> pair : replacementPairs) {
				// Each pair must be non-null. Calling getLeft on a null element throws.
				String flag = pair.getLeft();
				String flagVar = pair.getRight();
				// Empty or null custom values become "", never NOT_AVAILABLE.
				if (StringUtil.isEmpty(flagVar)) {
					flagVar = "";
				}
				contents = StringUtil.replaceFlag(contents, flag, flagVar);
			}
		}

		/*
		 * Universal Phrase Flags
		 */
		contents = StringUtil.replaceFlag(contents, COMPANY_NAME_FLAG, eclSystem.getCompanyName(user));
		// Company name and contact info are looked up even when user is null; the other universal
		// flags fall back to NOT_AVAILABLE.
		contents = StringUtil.replaceFlag(contents, CONTACT_ID_FLAG,
				(user != null && !StringUtil.isEmpty(user.getContactID())) ? user.getContactID() : NOT_AVAILABLE);
		// This is the support email, followed by " (phone)" when a phone number is found.
		contents = StringUtil.replaceFlag(contents, CONTACT_INFO_FLAG, getContactInfo(user));
		contents = StringUtil.replaceFlag(contents, ORDER_ID_FLAG,
				(order != null && !StringUtil.isEmpty(order.getOrderID())) ? order.getOrderID() : NOT_AVAILABLE);
		contents = StringUtil.replaceFlag(contents, CHECKOUT_ID_FLAG,
				request != null && !StringUtil.isEmpty(request.getCheckoutID()) ? request.getCheckoutID()
						: NOT_AVAILABLE);
		// Type "Credit" and method "Visa" give "Credit Visa". A type alone leaves a trailing
		// space, and neither gives NOT_AVAILABLE.
		String paymentInfo = "";
		if (order != null) {
			if (!StringUtil.isEmpty(order.getPaymentType())) {
				paymentInfo = order.getPaymentType() + " ";
			}
			if (!StringUtil.isEmpty(order.getPaymentMethod())) {
				paymentInfo += order.getPaymentMethod();
			}
		}

		contents = StringUtil.replaceFlag(contents, PAYMENT_INFO_FLAG,
				!StringUtil.isEmpty(paymentInfo) ? paymentInfo : NOT_AVAILABLE);
		contents = StringUtil.replaceFlag(contents, SERVER_NAME_FLAG,
				user != null ? eclSystem.getServerName(user, true) : NOT_AVAILABLE);
		contents = StringUtil.replaceFlag(contents, SITE_CODE_FLAG,
				user != null && !StringUtil.isEmpty(user.getSiteCode()) ? user.getSiteCode() : NOT_AVAILABLE);
		// A non-null order must have a non-null status.
		contents = StringUtil.replaceFlag(contents, STATUS_MESSAGE_FLAG,
				order != null ? order.getStatus().getMessage() : NOT_AVAILABLE);
		// A non-null user must have a non-null contact and name.
		contents = StringUtil.replaceFlag(contents, USER_NAME_FLAG,
				user != null ? user.getContact().getName().getFullName() : NOT_AVAILABLE);
		contents = StringUtil.replaceFlag(contents, WEBMASTER_EMAIL_FLAG,
				user != null ? eclSystem.getWebEmail(user) : NOT_AVAILABLE);

		return contents;
	}

	/**
	 * The user's support phone is tried first, then the system-wide one. Without either, only the
	 * email is returned.
	 */
	public static String getContactInfo(eclUser user) {
		String phone = eclSystem.getSupportPhone(user);
		if (StringUtil.isEmpty(phone)) {
			phone = eclSystem.getSupportPhone();
		}

		String email = EmailUtil.getSupportEmailAddress(user);
		if (!StringUtil.isEmpty(phone)) {
			email += " (" + phone + ")";
		}

		return email;
	}
}
