package net.brinovia.v2.model.payment.paysimple;

import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.PaymentResponse;

/**
 * Response of a PaySimple payment: the transaction ID is "T" followed by PaySimple's payment ID.
 */
public class PaySimplePaymentResponse extends PaymentResponse {

	public PaySimplePaymentResponse() {}

	public PaySimplePaymentResponse(ProcessType processType) {
		super(processType);
	}
}
