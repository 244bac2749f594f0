package net.brinovia.v2.model.payment;

/**
 * A payment that needs no processor, e.g. an order preview or a checkout without payment.
 */
public class NoopPayment extends Payment {
	@Override
	public PaymentProcessorType getPaymentProcessorType() {
		return PaymentProcessorType.NOOP;
	}

	@Override
	public Payment create() {
		return new NoopPayment();
	}
}
