/*
 * Wraps a Contact value object and exposes its fields through getters, most of which return the
 * stored value unchanged. Nested parts (name, login, address) and collections (account managers,
 * telephones, classifications, credit cards) are wrapped on each call in the matching SPREST
 * types, so callers only see wrapper types. A null nested part or collection comes back as null
 * rather than an empty object or list. The wrapper holds no state beyond the one reference.
 */
package net.brinovia.graphql.model.sprest;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.sprest.vo.Contact;

public class SPRESTContact {

	/**
	 * Set once by the constructor and read by every getter; it is not null-checked, so a wrapper
	 * built around null throws NullPointerException from any getter.
	 */
	private Contact contact;

	public SPRESTContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * Builds a new SPRESTContactName around the contact's name on every call, so two calls give
	 * two distinct wrappers over the same name.
	 */
	public SPRESTContactName getName() {
		if (contact.getName() == null) {
			return null;
		}
		return new SPRESTContactName(contact.getName());
	}

	/**
	 * The login is a User and is exposed as SPRESTUser; a null login gives null.
	 */
	public SPRESTUser getLogin() {
		if (contact.getLogin() == null) {
			return null;
		}
		return new SPRESTUser(contact.getLogin());
	}

	public SPRESTContactAddress getAddress() {
		if (contact.getAddress() == null) {
			return null;
		}
		return new SPRESTContactAddress(contact.getAddress());
	}

	public String getContactId() {
		return contact.getContactId();
	}

	public String getEntityId() {
		return contact.getEntityId();
	}

	public String getExternalId() {
		return contact.getExternalId();
	}

	public String getUseEntityAddress() {
		return contact.getUseEntityAddress();
	}

	public String getTitle() {
		return contact.getTitle();
	}

	public String getEmailAddress() {
		return contact.getEmailAddress();
	}

	public String getSuperUser() {
		return contact.getSuperUser();
	}

	public String getDisabled() {
		return contact.getDisabled();
	}

	public String getDefaultShipTo() {
		return contact.getDefaultShipTo();
	}

	public String getDefaultShipVia() {
		return contact.getDefaultShipVia();
	}

	public String getShowPrices() {
		return contact.getShowPrices();
	}

	public String getShowAvailability() {
		return contact.getShowAvailability();
	}

	public String getAllowOrder() {
		return contact.getAllowOrder();
	}

	public String getShowAccounting() {
		return contact.getShowAccounting();
	}

	public String getEditProfile() {
		return contact.getEditProfile();
	}

	public String getAccountManagement() {
		return contact.getAccountManagement();
	}

	public String getGroupModification() {
		return contact.getGroupModification();
	}

	public String getOrderConfirmation() {
		return contact.getOrderConfirmation();
	}

	public String getShowNonStocks() {
		return contact.getShowNonStocks();
	}

	/**
	 * The exposed name is cased differently from the source getter getShowzeroavailItems, so the
	 * two must be kept in step by hand if either changes.
	 */
	public String getShowZeroAvailItems() {
		return contact.getShowzeroavailItems();
	}

	public String getDefaultShippingInstructions() {
		return contact.getDefaultShippingInstructions();
	}

	public String getDoNotEditShipInfo() {
		return contact.getDoNotEditShipInfo();
	}

	public String getKeywordRestrict() {
		return contact.getKeywordRestrict();
	}

	public String getKeywordInclude() {
		return contact.getKeywordInclude();
	}

	public String getBuylineInclude() {
		return contact.getBuylineInclude();
	}

	public String getBuylineRestrict() {
		return contact.getBuylineRestrict();
	}

	public String getPricelineInclude() {
		return contact.getPricelineInclude();
	}

	public String getPricelineRestrict() {
		return contact.getPricelineRestrict();
	}

	public String getDefaultPaymentType() {
		return contact.getDefaultPaymentType();
	}

	/**
	 * Reads getShowMoneySaverAlert even though it is exposed as getShowMoneySaveAlert.
	 */
	public String getShowMoneySaveAlert() {
		return contact.getShowMoneySaverAlert();
	}

	public String getHideOrderHistory() {
		return contact.getHideOrderHistory();
	}

	public String getHideAccountInquiry() {
		return contact.getHideAccountInquiry();
	}

	public String getBidApproval() {
		return contact.getBidApproval();
	}

	public String getCreditDecisionMaker() {
		return contact.getCreditDecisionMaker();
	}

	/**
	 * The only non-String scalar here; the Double is returned as given, null included.
	 */
	public Double getCreditLimit() {
		return contact.getCreditLimit();
	}

	/**
	 * The plural name sits over the singular source getter getAccountManager. Each element becomes
	 * a new SPRESTContactAccount in source order. An empty source gives an empty list and a null
	 * source gives null. For a source with two account entries, the result is a fresh list of two
	 * wrappers.
	 */
	public List<SPRESTContactAccount> getAccountManagers() {
		if (contact.getAccountManager() == null) {
			return null;
		}
		return contact.getAccountManager().stream().map(ca -> new SPRESTContactAccount(ca))
				.collect(Collectors.toList());
	}

	public List<SPRESTContactTelephone> getTelephones() {
		if (contact.getTelephone() == null) {
			return null;
		}
		return contact.getTelephone().stream().map(tel -> new SPRESTContactTelephone(tel))
				.collect(Collectors.toList());
	}

	public List<SPRESTContactClassification> getClassifications() {
		if (contact.getClassification() == null) {
			return null;
		}
		return contact.getClassification().stream().map(cls -> new SPRESTContactClassification(cls))
				.collect(Collectors.toList());
	}

	public List<SPRESTContactCreditCard> getCreditCards() {
		if (contact.getCreditCardList() == null) {
			return null;
		}
		// Reads getCreditCardList, unlike the other collection getters, whose source names drop
		// the List suffix.
		return contact.getCreditCardList().stream().map(card -> new SPRESTContactCreditCard(card))
				.collect(Collectors.toList());
	}

}
