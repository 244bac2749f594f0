/*
 * Holds the settings for the AuthNet processor: login ID, transaction key and sandbox flag. They
 * are filled from a multi-valued parameter map by setConfigurationParameters, reset to blanks by
 * init, and compared by equals on top of the superclass fields.
 */
package net.brinovia.v2.model.payment.authnet;

import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.util.StringUtil;

public class AuthNetPayment extends Payment {
		
	public static final String LOGIN_ID_PARAM_KEY = "loginID",
			TRANSACTION_KEY_PARAM_KEY = "transactionKey",
			SANDBOX_MODE_PARAM_KEY = "sandboxMode";
	
	private String apiLoginID = "";
	private String transactionKey = "";
	private boolean sandboxMode = false;
	
	@Override
	public void init() {
		// The superclass reset runs first, then these fields return to empty strings and false.
		super.init ();
		setApiLoginID ("");
		setTransactionKey ("");
		setSandboxMode (false);
	}
	
	@Override
	public PaymentProcessorType getPaymentProcessorType() {
		return PaymentProcessorType.AUTHNET;
	}
	
	@Override
	public Payment create() {
		return new AuthNetPayment();
	}
	
	@Override
	public void setConfigurationParameters(Map<String, String[]> paramKey2Values) throws Exception {
		setApiLoginID(getRequiredConfigurationParameter(LOGIN_ID_PARAM_KEY, paramKey2Values));
		setTransactionKey(getRequiredConfigurationParameter(TRANSACTION_KEY_PARAM_KEY, paramKey2Values));
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a value like
		// "yes" or "1" sets false.
		setSandboxMode(Boolean.parseBoolean(getRequiredConfigurationParameter(SANDBOX_MODE_PARAM_KEY, paramKey2Values)));
		// The same parsing applies to the superclass capture flag, read under the key
		// "useCapture".
		setUseCapture(Boolean.parseBoolean(getRequiredConfigurationParameter("useCapture", paramKey2Values)));
	}
	
	public String getApiLoginID() {
		return apiLoginID;
	}
	public void setApiLoginID(String apiLoginID) {
		this.apiLoginID = StringUtil.parse(apiLoginID);
	}
	
	public String getTransactionKey() {
		return transactionKey;
	}
	public void setTransactionKey(String transactionKey) {
		this.transactionKey = StringUtil.parse(transactionKey);
	}
	
	public boolean isSandboxMode() {
		return sandboxMode;
	}
	public void setSandboxMode(boolean sandboxMode) {
		this.sandboxMode = sandboxMode;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!super.equals(obj)) {
			return false;
		} else if(this == obj) {
			return true;
		}
		// The cast assumes super.equals has already returned false for objects of any other class.
		AuthNetPayment other = (AuthNetPayment) obj;
		if(sandboxMode != other.sandboxMode) {
			return false;
		} else if(!Objects.equals (apiLoginID, other.apiLoginID)) {
			return false;
		} else if(!Objects.equals (transactionKey, other.transactionKey)) {
			return false;
		}
		return true;
	}
}
