/*
 * Data-free payment mode whose type, NOOP, does not support payment.
 */
package net.brinovia.v2.model.payment;

public class NoopPaymentMode extends PaymentMode {
	@Override
	public Type getType() {
		return Type.NOOP;
	}
}
