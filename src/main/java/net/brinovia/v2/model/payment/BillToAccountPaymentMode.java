package net.brinovia.v2.model.payment;

/**
 * Payment mode of type BILL_TO_ACCOUNT: the order is charged to the customer's account, so no
 * payment is taken.
 */
public class BillToAccountPaymentMode extends PaymentMode {
	@Override
	public Type getType() {
		return Type.BILL_TO_ACCOUNT;
	}
}
