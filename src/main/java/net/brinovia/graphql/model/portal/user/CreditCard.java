/*
 * Exposes an eclCreditCard's holder, number, expiry, billing address and payment-provider
 * identifiers as bean properties. Each getter forwards one call to the wrapped card and returns
 * the String unchanged. No parsing, formatting or null handling happens here, so every value
 * reflects the wrapped card at the time of the call.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclCreditCard;

public class CreditCard {
	/**
	 * The only state. A null card makes every getter throw NullPointerException.
	 */
	private eclCreditCard card;

	public CreditCard(eclCreditCard card) {
		this.card = card;
	}
	public String getAuthType() {
		return card.getAuthType();
	}

	/**
	 * The property cvc reads the wrapped getCVVCode.
	 */
	public String getCvc() {
		return card.getCVVCode();
	}

	public String getCardHolder() {
		return card.getCardHolder();
	}
	public String getCardHolderFirstName() {
		return card.getCardHolderFirstName();
	}
	public String getCardHolderLastName() {
		return card.getCardHolderLastName();
	}
	public String getCardNumber() {
		return card.getCardNumber();
	}
	public String getCardType() {
		return card.getCardType();
	}
	public String getCity() {
		return card.getCity();
	}
	public String getCountry() {
		return card.getCountry();
	}
	public String getDescription() {
		return card.getDescription();
	}
	public String getDeviceId() {
		return card.getDeviceId();
	}
	public String getElavonCreditCardToken() {
		return card.getElavonCreditCardToken();
	}
	/**
	 * The property names end in Id while the wrapped methods end in ID. The value passes through
	 * unchanged.
	 */
	public String getElementPaymentAccountId() {
		return card.getElementPaymentAccountID();
	}
	public String getElementSetupId() {
		return card.getElementSetupID();
	}
	/**
	 * The full expiration date and its month and year are each forwarded separately, with no check
	 * that they agree.
	 */
	public String getExpirationDate() {
		return card.getExpirationDate();
	}
	public String getExpirationMonth() {
		return card.getExpirationMonth();
	}
	public String getExpirationYear() {
		return card.getExpirationYear();
	}
	public String getEmailAddress() {
		return card.getEmailAddress();
	}
	public String getLastFourCardNumbers() {
		return card.getLastFourCardNumbers();
	}
	public String getPaymentAccountId() {
		return card.getPaymentAccountID();
	}
	public String getPostalCode() {
		return card.getPostalCode();
	}
	public String getStreetAddress() {
		return card.getStreetAddress();
	}
	public String getStreetAddress2() {
		return card.getStreetAddress2();
	}
	public String getState() {
		return card.getState();
	}
	public String getStorage() {
		return card.getStorage();
	}
}
