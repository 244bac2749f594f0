package net.brinovia.v2.model.payment;

/**
 * Payment mode of type DIRECT: the shopper pays on the processor's own page (e.g. PayPal).
 */
public class DirectPaymentMode extends PaymentMode {
	@Override
	public Type getType() {
		return Type.DIRECT;
	}
}
