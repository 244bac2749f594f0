/*
 * Adapts an eclContact for GraphQL resolution. Most getters forward one wrapped field unchanged.
 * Others wrap nested objects (address, telephones, emails, saved carts, product groups, quotes,
 * credit cards, status, name, login) in their own model classes. Many flags appear twice: once as
 * a String getter and once as a getIs Boolean getter, each calling a different wrapped method.
 * Methods taking a DataFetchingEnvironment read a named query argument and pass it to a lookup or
 * test on the wrapped contact. Lists are rebuilt on every call, and single nested objects come
 * back null when the wrapped value is null, except the address.
 */
package net.brinovia.graphql.model.portal.user;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclContact;
import net.brinovia.eclSavedCart;
import net.brinovia.graphql.model.portal.order.SavedCart;
import net.brinovia.graphql.model.portal.shared.Address;
import net.brinovia.graphql.model.portal.shared.Email;
import net.brinovia.graphql.model.portal.shared.Status;

public class Contact {
	/**
	 * The only state. Every getter delegates to it on each call rather than caching, so this
	 * wrapper keeps no copy of its own.
	 */
	private eclContact eclContact;

	public Contact(eclContact eclContact) {
		this.eclContact = eclContact;
	}

	public String getContactId() {
		return eclContact.getContactID();
	}

	public String getExternalId() {
		return eclContact.getExternalID();
	}

	/**
	 * Returns a primitive boolean, unlike the boxed Boolean flags below, so this property is never
	 * null.
	 */
	public boolean getIsNewContact() {
		return eclContact.isNewContact();
	}

	/**
	 * String form of the setting. getIsAbandonedCartEmail gives the Boolean form from the wrapped
	 * isAbandonedCartEmail, and the same String/Boolean pairing repeats for most settings below.
	 */
	public String getAbandonedCartEmail() {
		return eclContact.getAbandonedCartEmail();
	}

	public String getAccountManagement() {
		return eclContact.getAccountManagement();
	}

	public String getAllowAccess() {
		return eclContact.getAllowAccess();
	}

	public String getAllowEditShipInfo() {
		return eclContact.getAllowEditShipInfo();
	}

	public String getAllowOrder() {
		return eclContact.getAllowOrder();
	}

	public String getBidApproval() {
		return eclContact.getBidApproval();
	}

	public String getBillTrustOK() {
		return eclContact.getBillTrustOK();
	}

	public String getBuyLineInclude() {
		return eclContact.getBuyLineInclude();
	}

	public String getBuyLineRestrict() {
		return eclContact.getBuyLineRestrict();
	}

	public String getBuyersGuide() {
		return eclContact.getBuyersGuide();
	}

	public String getCPNDataSource() {
		return eclContact.getCPNDataSource();
	}

	public String getCatalog() {
		return eclContact.getCatalog();
	}

	public Double getCreditLimit() {
		return eclContact.getCreditLimit();
	}

	public String getCreditDecisionMaker() {
		return eclContact.getCreditDecisionMaker();
	}

	public String getCurrentCartName() {
		return eclContact.getCurrentCartName();
	}

	public String getCurrentWishName() {
		return eclContact.getCurrentWishName();
	}

	public String getDefaultPaymentType() {
		return eclContact.getDefaultPaymentType();
	}

	public String getDefaultProductSort() {
		return eclContact.getDefaultProductSort();
	}

	/**
	 * The property defaultShipToIndex reads the wrapped getDefaultShipTo and passes the Integer
	 * through unchanged.
	 */
	public Integer getDefaultShipToIndex() {
		return eclContact.getDefaultShipTo();
	}

	public String getDefaultShipVia() {
		return eclContact.getDefaultShipVia();
	}

	public String getDefaultShippingInstructions() {
		return eclContact.getDefaultShippingInstructions();
	}

	public String getDisabled() {
		return eclContact.getDisabled();
	}

	/**
	 * Forwards the wrapped list of disabled ship-to IDs as returned. getIsShipToIdEnabled tests a
	 * single ID instead.
	 */
	public List<String> getDisabledShipTos() {
		return eclContact.getDisabledShipToIds();
	}

	public String getDoNotEditShipInfo() {
		return eclContact.getDoNotEditShipInfo();
	}

	public String getEditProfile() {
		return eclContact.getEditProfile();
	}

	public String getEnableJobManagementLogin() {
		return eclContact.getEnableJobManagementLogin();
	}

	public String getEntityId() {
		return eclContact.getEntityID();
	}

	public String getFax() {
		return eclContact.getFax();
	}

	public String getGridView() {
		return eclContact.getGridView();
	}

	public String getGroupModification() {
		return eclContact.getGroupModification();
	}

	public String getHideAccountInquiry() {
		return eclContact.getHideAccountInquiry();
	}

	public String getHideOrderHistory() {
		return eclContact.getHideOrderHistory();
	}

	/**
	 * The property superUser is the String from the wrapped getIsSuperuser, while getIsSuperUser
	 * gives the Boolean from isIsSuperuser.
	 */
	public String getSuperUser() {
		return eclContact.getIsSuperuser();
	}

	public String getKeywordInclude() {
		return eclContact.getKeywordInclude();
	}

	public String getKeywordRestrict() {
		return eclContact.getKeywordRestrict();
	}

	public String getMultiAccountOwnerLoginId() {
		return eclContact.getMultiAccountOwnerLoginID();
	}

	public String getMultiAccountOwnerPassword() {
		return eclContact.getMultiAccountOwnerPassword();
	}

	public String getOrderConfirmation() {
		return eclContact.getOrderConfirmation();
	}

	public String getOrderSummary() {
		return eclContact.getOrderSummary();
	}

	public String getPreventBidModification() {
		return eclContact.getPreventBidModification();
	}

	public String getPriceLineInclude() {
		return eclContact.getPriceLineInclude();
	}

	public String getPriceLineRestrict() {
		return eclContact.getPriceLineRestrict();
	}

	public String getProductGroupDataSource() {
		return eclContact.getProductGroupDataSource();
	}

	public Double getPriceMarkUpBase() {
		return eclContact.getPriceMarkUpBase();
	}

	public Integer getProductsPerPage() {
		return eclContact.getProductsPerPage();
	}

	public String getShowAccounting() {
		return eclContact.getShowAccounting();
	}

	public String getShowAvailability() {
		return eclContact.getShowAvailability();
	}

	public String getShowImages() {
		return eclContact.getShowImages();
	}

	public String getShowMoneySaverAlert() {
		return eclContact.getShowMoneySaverAlert();
	}

	public String getShowNonStocks() {
		return eclContact.getShowNonStocks();
	}

	public String getShowPriceMarkUp() {
		return eclContact.getShowPriceMarkUp();
	}

	public String getShowPrices() {
		return eclContact.getShowPrices();
	}

	public String getShowZeroAvailItems() {
		return eclContact.getShowZeroAvailItems();
	}

	public String getTitle() {
		return eclContact.getTitle();
	}

	public String getUPSCollectAcctNum() {
		return eclContact.getUPSCollectAcctNum();
	}

	public String getWebAddress() {
		return eclContact.getWebAddress();
	}

	public Integer getQuickpadLines() {
		return eclContact.getQuickpadLines();
	}


	/**
	 * Reads the same wrapped flag as getIsForcePasswordChange, so isForcedPassword and
	 * isForcePasswordChange come from one source.
	 */
	public Boolean getIsForcedPassword() {
		return eclContact.isForcePasswordChange();
	}

	public Boolean getIsAbandonedCartEmail() {
		return eclContact.isAbandonedCartEmail();
	}

	public Boolean getIsAccountManagement() {
		return eclContact.isAccountManagement();
	}

	public Boolean getIsAllowAccess() {
		return eclContact.isAllowAccess();
	}

	public Boolean getIsAllowEditShipInfo() {
		return eclContact.isAllowEditShipInfo();
	}

	public Boolean getIsAllowOrder() {
		return eclContact.isAllowOrder();
	}

	public Boolean getIsBidApproval() {
		return eclContact.isBidApproval();
	}

	public Boolean getIsBillTrustOk() {
		return eclContact.isBillTrustOK();
	}

	public Boolean getIsCreditDecisionMaker() {
		return eclContact.isCreditDecisionMaker();
	}

	/**
	 * Reads the classification argument and asks the wrapped contact to test it. When the argument
	 * is absent, getArgument yields null and that null is passed on as is.
	 */
	public Boolean getIsClassificationItem(DataFetchingEnvironment env) {
		String classification = env.getArgument("classification");
		return eclContact.isClassificationItem(classification);
	}

	public Boolean getIsDisabled() {
		return eclContact.isDisabled();
	}

	public Boolean getIsDoNotEditShipInfo() {
		return eclContact.isDoNotEditShipInfo();
	}

	public Boolean getIsEditProfile() {
		return eclContact.isEditProfile();
	}
	public Boolean getIsGridView() {
		return eclContact.isGridView();
	}

	public Boolean getIsHideAccountInquiry() {
		return eclContact.isHideAccountInquiry();
	}

	public Boolean getIsHideOrderHistory() {
		return eclContact.isHideOrderHistory();
	}

	public Boolean getIsEnableJobManagementLogin() {
		return eclContact.isEnableJobManagementLogin();
	}

	public Boolean getIsForcePasswordChange() {
		return eclContact.isForcePasswordChange();
	}

	public Boolean getIsGroupModification() {
		return eclContact.isGroupModification();
	}

	public Boolean getIsSuperUser() {
		return eclContact.isIsSuperuser();
	}

	public Boolean getIsOrderConfirmation() {
		return eclContact.isOrderConfirmation();
	}

	public Boolean getIsOrderSummary() {
		return eclContact.isOrderSummary();
	}

	public Boolean getIsPrefsLoaded() {
		return eclContact.isPrefsLoaded();
	}

	public Boolean getIsPreventBidModification() {
		return eclContact.isPreventBidModification();
	}

	public Boolean getIsShowAccounting() {
		return eclContact.isShowAccounting();
	}

	public Boolean getIsShowAvailability() {
		return eclContact.isShowAvailability();
	}

	public Boolean getIsShowImages() {
		return eclContact.isShowImages();
	}

	public Boolean getIsShowMoneySaverAlert() {
		return eclContact.isShowMoneySaverAlert();
	}

	public Boolean getIsShowNonStocks() {
		return eclContact.isShowNonStocks();
	}

	public Boolean getIsShowPriceMarkUp() {
		return eclContact.isShowPriceMarkUp();
	}

	public Boolean getIsShowPrices() {
		return eclContact.isShowPrices();
	}

	public Boolean getIsShowZeroAvailItems() {
		return eclContact.isShowZeroAvailItems();
	}
	/**
	 * The argument name is spelled shiptoId, so the query must use exactly that key. An absent
	 * argument reaches isShipToIdEnabled as null.
	 */
	public Boolean getIsShipToIdEnabled(DataFetchingEnvironment env) {
		String shiptoId = env.getArgument("shiptoId");
		return eclContact.isShipToIdEnabled(shiptoId);
	}

	public Boolean getIsUseEntityAddress() {
		return eclContact.isUseEntityAddress();
	}


	public Boolean getIsTrace() {
		return eclContact.isTrace();
	}


	/**
	 * True only when the owner login ID is non-null and has at least one character. A null or
	 * zero-length ID gives false.
	 */
	public Boolean isMultiAccountProxyUser() {
		return eclContact.getMultiAccountOwnerLoginID() != null && eclContact.getMultiAccountOwnerLoginID().length() > 0;
	}

	public Boolean isQualifyingAccountManager(DataFetchingEnvironment env) {
		// The contact whose ID matches this argument is excluded by the first check below.
		String contactId = env.getArgument("contactId");
		Double creditLimit = env.getArgument("creditLimit");
		// A missing creditLimit argument becomes 0.0, so only a contact with a positive wrapped
		// credit limit can pass the final check.
		if(creditLimit == null){
			creditLimit = 0.0;
		}
		// Checks run in order and the first failure returns false: the contact named by the
		// argument, then disabled contacts, then contacts not marked as credit decision makers,
		// then the limit test.
		if(eclContact.getContactID().equals(contactId)) return false;
		if(eclContact.isDisabled()) return false;
		if(!eclContact.isCreditDecisionMaker()) return false;
		// The limit must be strictly greater. With a threshold of 500.0, a wrapped limit of 500.0
		// returns false and 500.01 returns true.
		if(eclContact.getCreditLimit() <= creditLimit) return false;

		return true;
	}




	/**
	 * Wraps without a null check, unlike getStatus, getName and getLogin, so Address receives
	 * whatever the wrapped contact returns.
	 */
	public Address getAddress() {
		return new Address(this.eclContact.getAddress());
	}

	public List<Telephone> getTelephones() {
		List<Telephone> list = new ArrayList<>();
		// Loops by index from 0 up to the telephone count, re-reading the count on each pass. A
		// count of zero gives an empty list, never null.
		for(int i=0; i < eclContact.getTelephoneListCount(); i++){
			list.add(new Telephone(eclContact.getTelephone(i)));
		}
		return list;
	}


	public List<Contact> getAccountManagers() {
		// Returns null rather than an empty list when the wrapped list is null. Otherwise each
		// entry becomes a new Contact in a fresh list per call.
		if(eclContact.getAccountManagerList() == null) return null;
		return eclContact.getAccountManagerList().stream().map(contact -> new Contact((contact))).collect(Collectors.toList());
	}
	public List<Contact> getActiveAccountManagerList() {
		// Same null handling and wrapping as getAccountManagers, applied to the active account
		// managers.
		if(eclContact.getActiveAccountManagerList() == null) return null;
		return eclContact.getActiveAccountManagerList().stream().map(contact -> new Contact((contact))).collect(Collectors.toList());
	}
	/**
	 * Returns the wrapped classification strings as received, with no wrapping here.
	 */
	public List<String> getClassifications() {
		return eclContact.getClassificationList();
	}
	public List<Email> getEmails() {
			// The count is read once before the loop, and each index is wrapped in an Email. Zero
			// addresses give an empty list.
			int count = eclContact.getEmailAddressListCount();
			List<Email> emails = new ArrayList<Email>();
			for(int i = 0; i<count; i++){
				emails.add(new Email(eclContact.getEmailAddress(i)));
			}
		return emails;
	}



	/**
	 *
	 *
	 * SavedCart interface
	 *
	 *
	 */
	public SavedCart getCPNData() {
		// Null when the contact has no CPN data. Otherwise the data is wrapped in SavedCart, the
		// same wrapper used for saved carts, product groups and quotes.
		if(eclContact.getCPNData() == null) return null;
		return new SavedCart(eclContact.getCPNData());
	}

	public List<SavedCart> getSavedCarts() {
		// Builds a new list of every saved cart by index up to the count read once. No saved carts
		// gives an empty list.
		int count = eclContact.getSavedCartCount();
		List<SavedCart> carts = new ArrayList<SavedCart>();
		for(int i = 0; i<count; i++){
			carts.add(new SavedCart(eclContact.getSavedCart(i)));
		}
		return carts;
	}

	public SavedCart getSavedCartByName(DataFetchingEnvironment env){
		String name = env.getArgument("name");
		// A missing name returns null without a lookup, and a name with no match also returns
		// null, so the two cases look the same to callers.
		if(name == null) return null;
		eclSavedCart savedCart = eclContact.getSavedCart(name);
		if(savedCart == null) return null;

		return new SavedCart(savedCart);
	}

	public List<SavedCart> getProductGroups() {
		// Same index-and-wrap loop as getSavedCarts, applied to product groups, which are also
		// exposed as SavedCart.
		int count = eclContact.getProductGroupCount();
		List<SavedCart> carts = new ArrayList<SavedCart>();
		for(int i = 0; i<count; i++){
			carts.add(new SavedCart(eclContact.getProductGroup(i)));
		}
		return carts;
	}

	public SavedCart getProductGroupByName(DataFetchingEnvironment env){
		// Same null handling as getSavedCartByName, but the name is looked up among product
		// groups.
		String name = env.getArgument("name");
		if(name == null) return null;
		eclSavedCart savedCart = eclContact.getProductGroup(name);
		if(savedCart == null) return null;

		return new SavedCart(savedCart);
	}

	public List<SavedCart> getSavedQuote() {
		// Returns every saved quote, built the same way as getSavedCarts.
		int count = eclContact.getSavedQuoteCount();
		List<SavedCart> carts = new ArrayList<SavedCart>();
		for(int i = 0; i<count; i++){
			carts.add(new SavedCart(eclContact.getSavedQuote(i)));
		}
		return carts;
	}

	public SavedCart getSavedQuoteByName(DataFetchingEnvironment env){
		// Looks the name up among saved quotes, with the same null returns as the other by-name
		// lookups.
		String name = env.getArgument("name");
		if(name == null) return null;
		eclSavedCart savedCart = eclContact.getSavedQuote(name);
		if(savedCart == null) return null;

		return new SavedCart(savedCart);
	}


	public List<CreditCard> getCreditCards() {
		// Each stored card becomes a CreditCard wrapper in index order. Zero cards give an empty
		// list.
		int count = eclContact.getCreditCardCount();
		List<CreditCard> creditCards = new ArrayList<CreditCard>();
		for(int i = 0; i<count; i++){
			creditCards.add(new CreditCard(eclContact.getCreditCard(i)));
		}
		return creditCards;
	}

	public Status getStatus() {
		// Status, name and login each return null when the wrapped object is null and wrap it
		// otherwise. The wrapped getter is called twice: once for the check and once for the
		// wrapper.
		if(eclContact.getStatus() == null) return null;
		return new Status(this.eclContact.getStatus());
	}

	public Name getName() {
		if(this.eclContact.getName() == null) return null;
		return new Name(this.eclContact.getName());
	}
	public Login getLogin() {
		if(this.eclContact.getLogin() == null) return null;
		return new Login(this.eclContact.getLogin());
	}
}
