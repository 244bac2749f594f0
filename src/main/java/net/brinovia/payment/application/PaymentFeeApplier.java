package net.brinovia.payment.application;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.payapplication.AbstractFeeApplier;

/**
 * Exposes functionality around adding Payment Fee to an ecl sales order.
 */
public class PaymentFeeApplier extends AbstractFeeApplier {

	/**
	 * Applies the payment fee to the sales order as a handling charge.
	 * 
	 * @param eclOrder
	 * @param eclUser
	 * @param paymentFee
	 * @return whether or not the fee was applied
	 */
	public boolean applyPaymentFee(eclSalesOrder eclOrder, eclUser eclUser, Double paymentFee) {
		// Delegates with replace set to false.
		return applyPaymentFee(eclOrder, eclUser, paymentFee, false);
	}

	/**
	 * Applies the payment fee to the sales order as a handling charge.
	 * 
	 * @param eclOrder
	 * @param eclUser
	 * @param paymentFee
	 * @param replace
	 *            passed on to addHandlingChargeToOrder
	 * @return whether or not the fee was applied
	 */
	public boolean applyPaymentFee(eclSalesOrder eclOrder, eclUser eclUser, Double paymentFee, boolean replace) {
		// Ensure we should be processing payment fee
		if ((paymentFee == null) || !(paymentFee > 0.0) || !(eclOrder.getSubTotal(false) > 0.0)) {
			// Null, zero, negative or NaN fees apply nothing, and so does an order whose subtotal
			// is not above zero; the negated comparisons also reject NaN.
			return false;
		}

		// The result is whatever the base class reports.
		return super.addHandlingChargeToOrder(eclOrder, eclUser, paymentFee, replace);
	}

}
