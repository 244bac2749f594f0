/*
 * Enumerates the payment processors, each with a display label, an optional callback parser for a
 * setup step, and the payment mode types it accepts. A processor needs payment setup exactly when
 * it has a parser, and iframe support also depends on that parser's own answer. Mode checks treat
 * an empty mode list as accepting every mode.
 */
package net.brinovia.v2.model.payment;

import java.util.Arrays;

import net.brinovia.v2.model.payment.cenpos.CenPOSPayment;
import net.brinovia.v2.model.payment.paypal.PayPalPayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayExpressPayment;
import net.brinovia.v2.model.payment.worldpay.WorldpayLitlePayment;

public enum PaymentProcessorType {

	AUTHNET("AuthNet", PaymentMode.Type.ACH, PaymentMode.Type.CREDITCARD, PaymentMode.Type.BILL_TO_ACCOUNT),
	BILLTRUST("BillTrust"),
	CENPOS("CenPOS", CenPOSPayment.CALLBACK_PARSER, PaymentMode.Type.CREDITCARD, PaymentMode.Type.ACH),
	EASYPAY("EasyPay"),
	ELAVON("Elavon", PaymentMode.Type.CREDITCARD, PaymentMode.Type.BILL_TO_ACCOUNT),
	/**
	 * NOOP has an empty label, no parser and no modes, so it needs no setup and supports every
	 * mode type.
	 */
	NOOP(""),
	OPENPAY("OpenPay", PaymentMode.Type.CREDITCARD, PaymentMode.Type.BILL_TO_ACCOUNT),
	PAYSIMPLE("PaySimple", PaymentMode.Type.ACH, PaymentMode.Type.CREDITCARD, PaymentMode.Type.BILL_TO_ACCOUNT),
	TOTAL_TRANSACT("TotalTransact", PaymentMode.Type.ACH, PaymentMode.Type.BILL_TO_ACCOUNT),
	PAYPAL("PayPal", PayPalPayment.CALLBACK_PARSER, PaymentMode.Type.DIRECT, PaymentMode.Type.BILL_TO_ACCOUNT),
	WORLDPAY_LITLE("Worldpay Litle", WorldpayLitlePayment.CALLBACK_PARSER, PaymentMode.Type.CREDITCARD, PaymentMode.Type.BILL_TO_ACCOUNT),
	WORLDPAY_EXPRESS("WorldPay Express", WorldpayExpressPayment.CALLBACK_PARSER, PaymentMode.Type.CREDITCARD, PaymentMode.Type.BILL_TO_ACCOUNT)
	;
	
	private String label = "";
	private PaymentSetupCallbackParser callbackParser = null;
	private PaymentMode.Type[] supportedPaymentModes = new PaymentMode.Type[0];
	
	/**
	 * Constants without a parser come through here; a call with no modes yields an empty array,
	 * which supports() reads as no restriction.
	 */
	private PaymentProcessorType(String label, PaymentMode.Type ...supportedPaymentModes) {
		this(label, null, supportedPaymentModes);
	}
	
	private PaymentProcessorType(String label,
			PaymentSetupCallbackParser callbackParser, PaymentMode.Type ...supportedPaymentModes) {
		this.label = label;
		this.callbackParser = callbackParser;
		this.supportedPaymentModes = supportedPaymentModes;
	}

	public String getLabel() {
		return label;
	}
	
	public boolean requiresPaymentSetup() {
		return getPaymentSetupCallbackParser() != null;
	}
	
	public boolean supportsIFrame() {
		// The null check comes first, so processors without a parser return false instead of
		// dereferencing null.
		return requiresPaymentSetup() && getPaymentSetupCallbackParser().supportsIFrame();
	}
	
	public PaymentSetupCallbackParser getPaymentSetupCallbackParser() {
		return callbackParser;
	}
	
	public boolean supports(PaymentMode.Type paymentModeType) {
		// Example: BILLTRUST lists no modes and accepts anything, while TOTAL_TRANSACT lists ACH
		// and BILL_TO_ACCOUNT, so asking about CREDITCARD gives false.
		if(supportedPaymentModes.length == 0) {
			return true;
		} else {
			return Arrays.asList(supportedPaymentModes).contains(paymentModeType);
		}
	}
}
