/*
 * Wraps one ContactCreditCard from SPRESTContact.getCreditCards and returns each field exactly as
 * stored, with no conversion or parsing; every getter returns a String.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ContactCreditCard;

public class SPRESTContactCreditCard {

	private ContactCreditCard card;

	public SPRESTContactCreditCard(ContactCreditCard card) {
		this.card = card;
	}

	public String getAuthType() {
		return card.getAuthType();
	}

	public String getCardHolder() {
		return card.getCardHolder();
	}

	/**
	 * The holder name comes three ways (full, first and last), each read separately from the card;
	 * nothing here derives one from the others.
	 */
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

	public String getContactId() {
		return card.getContactId();
	}

	/**
	 * Expiration is likewise exposed as one date string and as separate month and year strings,
	 * each read independently from the card.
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

	public String getPaymentAccountId() {
		return card.getPaymentAccountId();
	}

	public String getStreetAddress() {
		return card.getStreetAddress();
	}

	public String getStreetAddress2() {
		return card.getStreetAddress2();
	}

	public String getCity() {
		return card.getCity();
	}

	public String getCountry() {
		return card.getCountry();
	}

	public String getPostalCode() {
		return card.getPostalCode();
	}

	public String getState() {
		return card.getState();
	}

}
