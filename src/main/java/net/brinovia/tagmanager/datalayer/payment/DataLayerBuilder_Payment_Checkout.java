/*
 * Emits the checkout-step call for the payment page, taking the step number from the PaymentInfo
 * constant of CheckoutStep rather than from a page variable.
 */
package net.brinovia.tagmanager.datalayer.payment;

import net.brinovia.tagmanager.datalayer.CheckoutStep;
import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

public class DataLayerBuilder_Payment_Checkout extends DataLayerBuilder {

	@Override
	protected String buildDataLayerInternal() {
		final StringBuilder sb = new StringBuilder();
		sb.append("universalAnalytics_checkout(").append(CheckoutStep.PaymentInfo.getStepNumber()).append(", '', []);\n");
		return sb.toString();
	}
}
