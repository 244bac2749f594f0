/*
 * Credit-card payment mode: wraps one CreditCard plus flags marking the card as new (true by
 * default) and asking for it to be saved (false by default). Equality requires the same mode type
 * through PaymentMode.equals, then an equal card and equal flags.
 */
package net.brinovia.v2.model.payment;

import java.util.Objects;

public class CreditCardPaymentMode extends PaymentMode {
	private CreditCard creditCard = new CreditCard();
	private boolean newCreditCard = true;
	private boolean saveCreditCard = false;
	
	public CreditCardPaymentMode() {}
	
	/**
	 * Replaces the default empty card with the given one, stored by reference.
	 */
	public CreditCardPaymentMode(final CreditCard creditCard) {
		this();
		setCreditCard(creditCard);
	}
	
	@Override
	public Type getType() {
		return Type.CREDITCARD;
	}

	public CreditCard getCreditCard() {
		return creditCard;
	}

	public void setCreditCard(CreditCard creditCard) {
		this.creditCard = creditCard;
	}

	public boolean isNewCreditCard() {
		return newCreditCard;
	}

	public void setNewCreditCard(boolean newCreditCard) {
		this.newCreditCard = newCreditCard;
	}

	public boolean isSaveCreditCard() {
		return saveCreditCard;
	}

	public void setSaveCreditCard(boolean saveCreditCard) {
		this.saveCreditCard = saveCreditCard;
	}

	@Override
	public boolean equals(final Object obj) {
		// PaymentMode.equals rejects null and other mode types, so a false there ends the check
		// before the cast below.
		if (!super.equals(obj)) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CreditCardPaymentMode other = (CreditCardPaymentMode) obj;
		if (!Objects.equals(creditCard, other.creditCard)) {
			return false;
		}
		if (newCreditCard != other.newCreditCard) {
			return false;
		}
		if (saveCreditCard != other.saveCreditCard) {
			return false;
		}
		return true;
	}
}
