/*
 * Reads a processor's setup callback parameters, where each key may carry several values, to
 * extract a transaction ID, extra query parameters or an error, and reports whether iframes are
 * supported.
 */
package net.brinovia.v2.model.payment;

import java.util.Map;

public interface PaymentSetupCallbackParser {
	public String parseTransactionID(Map<String, String[]> paramKey2Values) throws Exception;
	public Map<String, String> getExtraQueryParams(Map<String, String[]> paramKey2Values);
	public String parseError(Map<String, String[]> paramKey2Values);
	public boolean supportsIFrame();
}
