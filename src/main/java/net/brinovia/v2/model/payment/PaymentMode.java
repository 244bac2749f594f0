/*
 * Abstract base for how a payment is made, with each subclass reporting one Type. Jackson picks
 * the subclass from a "type" property whose names equal the Type constant names, and visible =
 * true keeps that property available to normal deserialization. Two modes are equal when their
 * types match.
 */
package net.brinovia.v2.model.payment;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
@JsonSubTypes({
    @JsonSubTypes.Type(value = ACHPaymentMode.class, name = "ACH"),
    @JsonSubTypes.Type(value = BillToAccountPaymentMode.class, name = "BILL_TO_ACCOUNT"),
    @JsonSubTypes.Type(value = CreditCardPaymentMode.class, name = "CREDITCARD"),
    @JsonSubTypes.Type(value = DirectPaymentMode.class, name = "DIRECT"),
    @JsonSubTypes.Type(value = NoopPaymentMode.class, name = "NOOP")
})
public abstract class PaymentMode {
	public enum Type {
		/**
		 * The label is display text; ACH, CREDITCARD and DIRECT support payment, while
		 * BILL_TO_ACCOUNT and NOOP do not.
		 */
		ACH("ACH", true),
		BILL_TO_ACCOUNT("Bill to account", false),
		CREDITCARD("Credit card", true),
		DIRECT("Direct", true),
		NOOP("Noop", false);

		private String label = "";
		// When true, this payment mode supports payment
		private boolean supportsPayment = true;
		
		private Type(final String label, final boolean supportsPayment) {
			this.label = label;
			this.supportsPayment = supportsPayment;
		}
		
		public boolean supportsPayment() {
			return this.supportsPayment;
		}
		
		public String getLabel() {
			return this.label;
		}
	}
	
	public abstract Type getType();
	
	@Override
	public boolean equals(final Object o) {
		// instanceof is false for null, so null needs no separate check.
		if (!(o instanceof PaymentMode)) {
			return false;
		} else {
			// Payment modes are equal when their types match
			return getType() == ((PaymentMode) o).getType();
		}
	}
}
