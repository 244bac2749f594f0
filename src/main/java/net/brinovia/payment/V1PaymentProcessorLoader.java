/*
 * Reloads one legacy payment processor's configuration on demand by picking the processor for the
 * given type and forcing a fresh load. Authorize.net reuses its shared instance, while each other
 * listed type gets a new object. Unlisted types and null do nothing.
 */
package net.brinovia.payment;

import net.brinovia.ElavonProcessor;
import net.brinovia.WorldpayExpressProcessor;
import net.brinovia.eclOpenPay;
import net.brinovia.eclPayPal;
import net.brinovia.eclPaySimple;
import net.brinovia.eclTotalTransACH;
import net.brinovia.eclVantiv;
import net.brinovia.v2.model.payment.PaymentProcessorType;

/**
 * Supports on-demand reloading of V1 payment processor configurations.
 */
public class V1PaymentProcessorLoader {
	/**
	 * Reloads the configuration settings for the given payment processor type.
	 * @param type the payment processor type whose configuration should be reloaded
	 */
	public static void reloadConfig(PaymentProcessorType type) {
		if(type == null) {
			return;
		}
		AbstractV1PaymentProcessor processor = null;

		// Types are compared by identity, which holds for enum constants.
		if(PaymentProcessorType.AUTHNET == type) {
			processor = AuthNetConfiguration.getInstance();
		} else if(PaymentProcessorType.ELAVON == type) {
			processor = new ElavonProcessor();
		} else if(PaymentProcessorType.OPENPAY == type) {
			processor = new eclOpenPay();
		} else if(PaymentProcessorType.PAYPAL == type) {
			processor = new eclPayPal();
		} else if(PaymentProcessorType.PAYSIMPLE == type) {
			processor = new eclPaySimple();
		} else if(PaymentProcessorType.TOTAL_TRANSACT == type) {
			processor = new eclTotalTransACH();
		} else if(PaymentProcessorType.WORLDPAY_EXPRESS == type) {
			processor = new WorldpayExpressProcessor();
		} else if(PaymentProcessorType.WORLDPAY_LITLE == type) {
			processor = new eclVantiv();
		}

		if(processor != null) {
			// Clearing the state lets configFileLoad pass its already-loaded check, which would
			// otherwise return early for the shared Authorize.net instance.
			processor.setConfigLoadState(null);
			processor.configFileLoad();
		}
	}
}
