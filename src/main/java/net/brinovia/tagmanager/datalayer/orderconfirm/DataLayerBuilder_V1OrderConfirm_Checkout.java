/*
 * Emits the script line that reports a checkout step on the order-confirm page, taking the step
 * number from a page variable instead of from Java.
 */
package net.brinovia.tagmanager.datalayer.orderconfirm;

import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

public class DataLayerBuilder_V1OrderConfirm_Checkout extends DataLayerBuilder {
	
	public static final String CHECKOUT_STEP_JS_VAR = "checkoutStep";


	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		
			// The call refers to the page variable named by CHECKOUT_STEP_JS_VAR by name, so the
			// page must define that variable before this script runs; the empty string and empty
			// array are passed as the other two arguments.
			sb.append("universalAnalytics_checkout(").append(CHECKOUT_STEP_JS_VAR).append(", '', []);\n");
		return sb.toString();
	}
}
