/*
 * Hides password values in JSON text before it is logged. A quick substring check skips text
 * without a password key; otherwise the regex finds the first password or passwordHash pair and
 * overwrites its value with asterisks. Any failure is logged and the input is returned untouched.
 */
package net.brinovia.external;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.DateUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for API log mask passwords
 *
 *
 */
public class MaskUtil {
	final static String CHECK_PASSWORD = "\"password\"";
	final static String CHECK_PASSWORD_HASH = "\"passwordHash\"";
	/**
	 * Two alternatives: a "password" key with spaces around the colon, or a "passwordHash" key
	 * with none. This matches the spacing of pretty-printed and compact JSON respectively.
	 */
	final static String REGEX_PASSWORD_PATTERN = "(\"+password\"+ : \"+([a-z]|[A-Z]|[0-9]|_|@|.|/#&+-)+\"+|\"+passwordHash\"+:\"+([a-z]|[A-Z]|[0-9]|_|@|.|/#&+-)+\"+)";
	final static Pattern PATTERN_PASSWORD = Pattern.compile(REGEX_PASSWORD_PATTERN, Pattern.CASE_INSENSITIVE);

	public static String mask(String sourceStr) {
		try {
			// This pre-check is exact and case-sensitive on the quoted key, while the pattern
			// ignores case. Text only passes on to the regex when one of the lowercase quoted keys
			// appears.
			if (!(sourceStr.contains(CHECK_PASSWORD) || sourceStr.contains(CHECK_PASSWORD_HASH))) {
				return sourceStr;
			}
			
			StringBuilder buffer = new StringBuilder(sourceStr);
			Matcher passwordMatcher = PATTERN_PASSWORD.matcher(sourceStr);
			// find() is called once, so only the first matching pair in the text is masked.
			boolean found = passwordMatcher.find();
			if (found) {
				int startIndex = passwordMatcher.start();
				int endIndex = passwordMatcher.end();
				
				String strMatch = sourceStr.substring(startIndex, endIndex);
				int matchStartIndex = strMatch.indexOf(":");
				matchStartIndex += 2; //advance by 2 char since length returned match = ": xxx..."
				
				int matchEndIndex = strMatch.indexOf("\",\"");
				
				// When no "," follows the value inside the match, the value is taken to end at the
				// match's last quote.
				if (matchEndIndex == -1) { //ie. last char
					matchEndIndex = strMatch.lastIndexOf("\"");
					matchStartIndex++; //advance by 1 char
				}
				
				int matchLength = matchEndIndex - matchStartIndex;
				String maskStr = StringUtils.repeat("*", matchLength-1);
				
				buffer.replace(startIndex+matchStartIndex, startIndex+matchStartIndex+matchLength, maskStr);
			}
			
			return buffer.toString();
		} catch (Exception e) {
			eclSystem.logToFile("system.txt", DateUtil.getCurrentDateTimeShort() + "\tError occured on MaskUtil : " + e.getMessage());
			
			return sourceStr;
		}
	}
}
