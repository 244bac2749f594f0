package net.brinovia.v2.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.brinovia.eclSystem;
import net.brinovia.ssl.OpenSSLEncrypter;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.config.ModuleType;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

/**
 * Static string helpers: null-safe tests and comparisons, yes/no flags, IDs, formatting, and the
 * license-key encryption of auth keys and Cloud LSI product IDs. Kept public and non-final, since
 * the deprecated net.brinovia.util.StringUtil extends it.
 */
public class StringUtil {

	public static final Pattern TWO_LETTER_ISO_PATTERN = Pattern.compile("[A-Za-z]{2}");
	/** "12345", "12345-6789" or "12345 6789". */
	public static final Pattern US_POSTAL_CODE_PATTERN = Pattern.compile("\\d{5}(?:[-\\s]?\\d{4})?");

	/** Part numbers that Cloud LSI hands out in encrypted form start with this prefix. */
	private static final String CLOUD_LSI_ENCRYPTED_PREFIX = "CLENC";
	private static final String AES_CIPHER = "aes-256-cbc";
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w-_\\.+]*[\\w-_\\.]\\@([a-zA-Z0-9-]+\\.)+[\\w]{2,}$");
	private static final AtomicLong LAST_ID = new AtomicLong();
	private static final SecureRandom RANDOM = new SecureRandom();

	//---- Tests and comparisons ----//

	/** Null, "" and blank text are empty. */
	public static boolean isEmpty(String s) {
		return StringUtils.isBlank(s);
	}

	public static boolean hasValue(String s) {
		return !isEmpty(s);
	}

	/** The form string setters store: trimmed, with null as "". */
	public static String parse(String s) {
		return StringUtils.trimToEmpty(s);
	}

	/** Two nulls are equal. */
	public static boolean nullEquals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** Callers pass false to compare ignoring case, e.g. nullEquals(method, "keyword", false). */
	public static boolean nullEquals(String a, String b, boolean caseSensitive) {
		return caseSensitive ? Objects.equals(a, b) : StringUtils.equalsIgnoreCase(a, b);
	}

	public static boolean listEquals(List<?> a, List<?> b) {
		return Objects.equals(a, b);
	}

	public static boolean mapEquals(Map<?, ?> a, Map<?, ?> b) {
		return Objects.equals(a, b);
	}

	/** "Yes", "Y" and "true" in any case, surrounding blanks ignored. */
	public static boolean isYes(String s) {
		return StringUtils.equalsAnyIgnoreCase(StringUtils.trim(s), "yes", "y", "true");
	}

	/** "No", "N" and "false" in any case, surrounding blanks ignored. */
	public static boolean isNo(String s) {
		return StringUtils.equalsAnyIgnoreCase(StringUtils.trim(s), "no", "n", "false");
	}

	/** Null counts as false. */
	public static String toYesOrNo(Boolean b) {
		return Boolean.TRUE.equals(b) ? "Yes" : "No";
	}

	/** True when searchStr occurs in str, ignoring case. */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		return StringUtils.containsIgnoreCase(str, searchStr);
	}

	/** True when an item of the collection equals s, ignoring case. */
	public static boolean containsIgnoreCase(Collection<String> items, String s) {
		return items != null && items.stream().anyMatch(item -> StringUtils.equalsIgnoreCase(item, s));
	}

	/** True when any of the items occurs in s, ignoring case. */
	public static boolean containsListItemIgnoreCase(String s, Collection<String> items) {
		return items != null && items.stream().anyMatch(item -> StringUtils.containsIgnoreCase(s, item));
	}

	/** True when s contains a match of pattern, in which '*' stands for any run of characters. */
	public static boolean containsWildcard(String s, String pattern) {
		if (s == null || pattern == null) return false;
		String regex = Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
		return Pattern.compile(regex, Pattern.DOTALL).matcher(s).find();
	}

	public static boolean startsWith(String s, String prefix) {
		return StringUtils.startsWith(s, prefix);
	}

	public static boolean endsWith(String s, String suffix) {
		return StringUtils.endsWith(s, suffix);
	}

	public static boolean endsWithIgnoreCase(String s, String suffix) {
		return StringUtils.endsWithIgnoreCase(s, suffix);
	}

	/** Digits only, e.g. "0042". Null and "" are not numeric. */
	public static boolean isNumeric(String s) {
		return StringUtils.isNumeric(s);
	}

	public static boolean arrayHasValueAt(String[] array, int index) {
		return array != null && index >= 0 && index < array.length && hasValue(array[index]);
	}

	public static boolean isValidEmailAddress(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/** Ten to fifteen digits, written with digits, blanks, dots, dashes, brackets or a leading +. */
	public static boolean isValidPhoneNumber(String phone) {
		int digits = StringUtils.length(stripNonDigits(phone));
		return digits >= 10 && digits <= 15 && phone.trim().matches("\\+?[0-9 ().-]+");
	}

	/** Matches when moduleTypes is empty, when either side holds ALL, or when the two share a type. */
	public static boolean moduleTypesMatch(List<ModuleType> activeTypes, ModuleType... moduleTypes) {
		if (moduleTypes == null || moduleTypes.length == 0) return true;
		if (activeTypes == null) return false;
		return activeTypes.contains(ModuleType.ALL)
				|| Arrays.stream(moduleTypes).anyMatch(type -> type == ModuleType.ALL || activeTypes.contains(type));
	}

	/** Only MOCK keeps the ERP from being called. */
	public static boolean supportsExternalCalls(ExecutionMode executionMode, SystemSettings systemSettings) {
		return executionMode != ExecutionMode.MOCK;
	}

	/**
	 * The x-sp-theme header of the mobile app wins; otherwise the User-Agent tells tablets and
	 * phones from other browsers.
	 */
	public static AppSource getAppSource(String theme, String userAgent) {
		if (AppSource.MOBILE_APP.getHeaderTheme().equalsIgnoreCase(StringUtils.trim(theme))) {
			return AppSource.MOBILE_APP;
		}
		String ua = StringUtils.defaultString(userAgent).toLowerCase(Locale.ROOT);
		if (ua.contains("ipad") || ua.contains("tablet") || (ua.contains("android") && !ua.contains("mobile"))) {
			return AppSource.TABLET_BROWSER;
		}
		if (ua.contains("mobi") || ua.contains("iphone") || ua.contains("ipod") || ua.contains("android")) {
			return AppSource.MOBILE_BROWSER;
		}
		return AppSource.BROWSER;
	}

	//---- Conversions ----//

	public static String trim(String s) {
		return StringUtils.trim(s);
	}

	public static String trimToUpperCase(String s) {
		return s != null ? s.trim().toUpperCase() : null;
	}

	public static String toString(int i) {
		return Integer.toString(i);
	}

	/** Null items are written as "". */
	public static String join(String separator, String[] items) {
		return StringUtils.join(items, separator);
	}

	public static String join(String separator, Iterable<?> items) {
		return StringUtils.join(items, separator);
	}

	/** Replaces every "${flag}" in contents; a null value gives "". */
	public static String replaceFlag(String contents, String flag, String value) {
		return contents != null ? contents.replace("${" + flag + "}", StringUtils.defaultString(value)) : null;
	}

	/** The first value of the request parameter, or null when it is absent. */
	public static String getParamValue(String key, Map<String, String[]> params) {
		String[] values = params != null ? params.get(key) : null;
		return values != null && values.length > 0 ? values[0] : null;
	}

	/** The decoded value of name (a trailing "=" aside) in a "[?]NAME=value&..." string, or "" when it is absent. */
	public static String getURLParameter(String query, String name) {
		if (query == null) return "";
		name = StringUtils.removeEnd(name, "=");
		for (String pair : query.substring(query.startsWith("?") ? 1 : 0).split("&")) {
			if (pair.startsWith(name + "=")) {
				try {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	public static String stripNonDigits(String s) {
		return StringUtils.getDigits(s);
	}

	/** Leading and trailing double quotes are removed, e.g. "\"abc\"" gives "abc". */
	public static String stripDoubleQuotes(String s) {
		return StringUtils.strip(s, "\"");
	}

	/** Characters other than letters, digits, '_' and '-' become '_'. */
	public static String cleanFileName(String fileName) {
		return fileName != null ? fileName.replaceAll("[^A-Za-z0-9_\\-]", "_") : null;
	}

	/** The text after the last blank, e.g. "SAVE10 copy 2" gives "2". */
	public static String getSuffix(String s) {
		return s != null ? s.substring(s.lastIndexOf(' ') + 1) : "";
	}

	public static String appendCopySuffix(String s) {
		return StringUtils.defaultString(s) + " copy";
	}

	/** "$1234.50": dollars and cents, no grouping. */
	public static String formatPayAmount(double amount) {
		return "$" + String.format(Locale.US, "%.2f", amount);
	}

	/** "$12.00" with "EA" gives "$12.00/EA". Without a unit the price is returned as is. */
	public static String buildPriceDisplay(String price, String uom) {
		return isEmpty(uom) ? price : price + "/" + uom.trim();
	}

	/** All but the last four characters become 'X'. */
	public static String maskCardNumber(String cardNumber) {
		if (cardNumber == null || cardNumber.length() <= 4) return cardNumber;
		return StringUtils.repeat('X', cardNumber.length() - 4) + cardNumber.substring(cardNumber.length() - 4);
	}

	/** Ten-digit numbers (or eleven with a leading 1) are written 555-555-1234; others are trimmed. */
	public static String formatPhoneNumber(String phone) {
		String digits = stripNonDigits(phone);
		if (digits != null && digits.length() == 11 && digits.startsWith("1")) digits = digits.substring(1);
		if (digits != null && digits.length() == 10) {
			return digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-" + digits.substring(6);
		}
		return StringUtils.trim(phone);
	}

	public static String unescapeHtml(String s) {
		return StringEscapeUtils.unescapeHtml4(s);
	}

	public static String domDocumentToString(Document doc) {
		return XMLUtil.prettify(doc);
	}

	/** The throwable and its first depth frames. */
	public static String getStackTrace(Throwable t, int depth) {
		return t + Arrays.stream(t.getStackTrace()).limit(depth).map(frame -> "\n\tat " + frame).collect(Collectors.joining());
	}

	/** The caller's first depth frames. */
	public static String getStackTrace(int depth) {
		return Arrays.stream(Thread.currentThread().getStackTrace()).skip(2).limit(depth).map(frame -> "\tat " + frame).collect(Collectors.joining("\n"));
	}

	//---- IDs ----//

	/** The current time in ms, raised past the last ID handed out, so IDs are unique in the JVM. */
	public static long createLongID() {
		return LAST_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
	}

	public static String createID() {
		return Long.toString(createLongID());
	}

	/** createLongID is atomic, so no lock on mutex is needed. */
	public static String createID(Object mutex) {
		return createID();
	}

	public static int createIntegerID() {
		return (int) (createLongID() % Integer.MAX_VALUE);
	}

	/** Eight random letters and digits. */
	public static String createAlphanumericID() {
		return RandomStringUtils.random(8, 0, 0, true, true, null, RANDOM);
	}

	//---- License-key encryption ----//

	/** Packs "time:first:second:ERP", the form eclLogin.loadFromAuthKey reads, encrypted with key. */
	public static String createEncryptedAuthKey(String key, String first, String second) {
		String encrypted = new OpenSSLEncrypter(key).encrypt(DateUtil.getCurrentMs() + ":" + first + ":" + second + ":ERP");
		return encrypted != null ? encrypted.replaceAll("\\s", "") : null;
	}

	/** The parts of an auth key encrypted with key, or none when it does not decrypt. */
	public static String[] unpackEncryptedAuthKey(String key, String authKey) {
		String decrypted = isEmpty(authKey) ? null : new OpenSSLEncrypter(key).decrypt(authKey);
		return decrypted != null ? decrypted.split(":") : new String[0];
	}

	public static boolean isCloudLSIEncrypted(String productID) {
		return StringUtils.startsWith(productID, CLOUD_LSI_ENCRYPTED_PREFIX);
	}

	/** Unsalted, so the same ID always gives the same text and encrypted IDs can be compared. */
	public static String encryptProductID(String productID) {
		String encrypted = new OpenSSLEncrypter().encrypt(productID, AES_CIPHER, eclSystem.getLicenseKey(), true, false);
		return encrypted != null ? CLOUD_LSI_ENCRYPTED_PREFIX + encrypted.replaceAll("\\s", "") : productID;
	}

	/** Plain IDs come back unchanged; an encrypted ID that does not decrypt gives "". */
	public static String decryptProductID(String productID) {
		if (!isCloudLSIEncrypted(productID)) return productID;
		String decrypted = new OpenSSLEncrypter().decrypt(productID.substring(CLOUD_LSI_ENCRYPTED_PREFIX.length()), AES_CIPHER, eclSystem.getLicenseKey());
		return decrypted != null ? decrypted : "";
	}
}
