/*
 * Adapts one eclEntity into a GraphQL-facing object whose getters a data fetcher can call, holding
 * the source as its only state. Scalar getters pass values straight through, while nested values
 * are wrapped in portal or SPREST model types on every call, so repeated calls build new wrapper
 * instances. Collections are read in three ways: a raw Vector, a List cast and streamed, or a
 * count followed by indexed lookups. Count-based getters return null when the count is zero, but
 * list-based getters return null only when the source list is null and an empty list when it is
 * empty.
 */
package net.brinovia.graphql.model.portal.user;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.brinovia.eclEntity;
import net.brinovia.eclProductCertification;
import net.brinovia.eclShipTo;
import net.brinovia.eclTaxExemptCode;
import net.brinovia.graphql.model.portal.order.SavedCart;
import net.brinovia.graphql.model.portal.order.TaxExemptCode;
import net.brinovia.graphql.model.portal.product.ProductCertification;
import net.brinovia.graphql.model.portal.shared.Address;
import net.brinovia.graphql.model.portal.shared.Email;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.model.sprest.SPRESTEntityTelephone;
import net.brinovia.graphql.model.sprest.SPRESTPriceClass;
import net.brinovia.sprest.vo.PriceClass;

public class Entity {

	/**
	 * Set once in the constructor and read by every getter, so constructing with null makes the
	 * first getter call throw NullPointerException.
	 */
	private eclEntity entity;

	public Entity(eclEntity eclEntity) {

		this.entity = eclEntity;
	}

	public String getARPassword() {
		return entity.getARPassword();
	}

	public String getBillToId() {
		return entity.getBillToID();
	}

	public String getBranchName() {
		return entity.getBranchName();
	}

	public String getCustSelectCode() {
		return entity.getCustSelectCode();
	}

	public String getDefaultShipVia() {
		return entity.getDefaultShipVia();
	}

	public String getDefaultTaxCode() {
		return entity.getDefaultTaxCode();
	}

	/**
	 * The null check keeps the field null in the response instead of wrapping a null source, and
	 * getDefaultShipTo is called twice, once for the test and once for the wrapper.
	 */
	public ShipTo getDefaultShipTo() {
		if (this.entity.getDefaultShipTo() == null) {

			return null;
		}

		return new ShipTo(this.entity.getDefaultShipTo());
	}

	public String getEntityId() {
		return entity.getEntityID();
	}

	public String getEntityName() {
		return entity.getEntityName();
	}

	public Integer getECommerceCount() {
		return entity.getECommerceCount();
	}

	public String getFederalTaxId() {
		return entity.getFederalTaxID();
	}
	
	public String getInsideSalesperson() {
		return entity.getInsideSalesperson();
	}

	/**
	 * The value of the GraphQL field argument named "type" is passed unchanged to isCustomerType,
	 * with no validation or default applied here.
	 */
	public boolean getIsCustomerType(DataFetchingEnvironment env) {
		String type = env.getArgument("type");

		return entity.isCustomerType(type);
	}
	
	public boolean getIsHideAccountInquiry() {
		return entity.isHideAccountInquiry();
	}
	
	public boolean getIsHideOrderHistory() {
		return entity.isHideOrderHistory();
	}
	
	public boolean getIsHideZeroPrice() {
		return entity.isHideZeroPrice();
	}
	
	public boolean getIsNewEntity() {
		return entity.isNewEntity();
	}
	
	public boolean getIsPORequired() {
		return entity.isPORequired();
	}
	
	public boolean getIsPartialShipTo() {
		return entity.isPartialShipTo();
	}
	
	public boolean getIsReleaseRequired() {
		return entity.isReleaseRequired();
	}
	
	public boolean getIsShipToSameAsBillTo() {
		return entity.isShipToSameAsBillTo();
	}
	
	public boolean getIsTrace() {
		return entity.isTrace();
	}
	
	public String getKeywords() {
		return entity.getKeywords();
	}
	
	public String getLoginMessage() {
		return entity.getLoginMessage();
	}
	
	public Contact getNewContact() {
		if (entity.getNewContact() == null) return null;
		
		return new Contact(entity.getNewContact());
	}
	
	public String getOutsideSalesperson() {
		return entity.getOutsideSalesperson();
	}
	
	public String getReleaseNumber() {
		return entity.getReleaseNumber();
	}
	
	public String getRemoteDiscount() {
		return entity.getRemoteDiscount();
	}
	
	/**
	 * Status is built even when the source status is null, unlike the Address, Credit and ShipTo
	 * getters, which return null for a missing value.
	 */
	public Status getStatus() {
		
		return new Status(entity.getStatus());
	}
	
	public String getTerms() {
		return entity.getTerms();
	}
	
	/**
	 * The raw Vector gives untyped elements, so each one is cast to eclShipTo inside forEach, and
	 * a non-ShipTo element throws ClassCastException partway through. An empty Vector yields an
	 * empty list, not null, and source order is kept.
	 */
	public List<ShipTo> getAllShipTos(){
		if (entity.getAllShipTo() == null) return null;
		
		Vector active = entity.getAllShipTo();
		
		List<ShipTo> rValue = new ArrayList<>();
		
		active.forEach((shipto) -> rValue.add(new ShipTo((eclShipTo) shipto)));
		
		return rValue;
	}
	
	public List<ShipTo> getActiveShipTos(){
		if (entity.getActiveShipTos() == null) return null;
	
		// The List cast is unchecked, so it only confirms the object is a List, and a wrong
		// element type fails later with ClassCastException inside the map lambda.
		Stream<eclShipTo> aStream = ((List<eclShipTo>)entity.getActiveShipTos()).stream();

		return aStream.map(shipto -> (new ShipTo(shipto))).collect(Collectors.toList());
	
	}
	
	/**
	 * Indices run from 0 to count minus 1, so a count of 3 reads getShipTo(0), getShipTo(1) and
	 * getShipTo(2). Zero returns null, while a negative count skips the loop and returns an empty
	 * list. The same pattern is used for classifications, customer types, contacts, credit cards,
	 * emails, notes, pending orders and user data.
	 */
	public List<ShipTo> getShipTos(){
		int count = entity.getShipToCount();
		if (count == 0) return null;
		
		List<ShipTo> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new ShipTo(entity.getShipTo(i)));
		}
		
		return rValues;
	}
	
	public List<Classification> getClassifications(){
		int count = entity.getClassificationCount();
		if (count == 0) return null;
		
		List<Classification> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new Classification(entity.getClassification(i)));
		}
		
		return rValues;
	}

	public List<ProductCertification> getProductCertifications() {
		if (entity.getProductCertificationList() == null) return null;
		
		Stream<eclProductCertification> aStream = ((List<eclProductCertification>)entity.getProductCertificationList()).stream();

		return aStream.map(certification -> (new ProductCertification(certification))).collect(Collectors.toList());
	}
	
	public Address getAddress() {
		if (this.entity.getAddress() == null) return null;
		
		return new Address(this.entity.getAddress());
	}
	
	public Address getAlternativeAddress() {
		if (this.entity.getAlternateAddress() == null) return null;
		
		return new Address(this.entity.getAlternateAddress());
	}
	
	public List<String> getCustomerTypes(){
		int count = entity.getCustomerTypeCount();
		
		if (count == 0) return null;
		
		List<String> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(entity.getCustomerType(i));
		}
		
		return rValues;
	}
	
	public List<String> getContacts(){
		int count = entity.getContactCount();
		
		if (count == 0) return null;
		
		List<String> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			// Contacts are returned as the raw strings from getContact(i), not wrapped in a model
			// type, unlike the ContactShort getter below.
			rValues.add(entity.getContact(i));
		}
		
		return rValues;
	}
	
	public List<CreditCard> getCreditCards(){
		int count = entity.getCreditCardCount();
		
		if (count == 0) return null;
		
		List<CreditCard> rValues = new ArrayList<CreditCard>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new CreditCard(entity.getCreditCard(i)));
		}
		
		return rValues;
	}	
	
	public Credit getCredit() {
		if (this.entity.getCredit() == null) return null;
		
		return new Credit(this.entity.getCredit());
	}
	
	public List<ContactShort> getContactShots(){
		int count = entity.getContactShortCount();
		
		if (count == 0) return null;
		
		List<ContactShort> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new ContactShort(entity.getContactShort(i)));
		}
		
		return rValues;
	}
	
	public Double getCustomerPoints() {
		return entity.getCustomerPoints();
	}
	
	public List<Email> getEmails(){
		int count = entity.getEmailAddressCount();
		
		if (count == 0) return null;
		
		List<Email> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new Email(entity.getEmailAddress(i)));
		}
		
		return rValues;
	}
	
	public List<Note> getNotes(){
		int count = entity.getEntityNoteCount();
		
		if (count == 0) return null;
		
		List<Note> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new Note(entity.getEntityNote(i)));
		}
		
		return rValues;
	}
	
	public List<SavedCart> getPendingOrders(){
		int count = entity.getPendingOrderCount();
		
		if (count == 0) return null;
		
		List<SavedCart> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new SavedCart(entity.getPendingOrder(i)));
		}
		
		return rValues;
	}
	
	/**
	 * Each PriceClass value object is wrapped in an SPRESTPriceClass, and the list follows the
	 * stream order of the source list.
	 */
	public List<SPRESTPriceClass> getPriceClasses(){
		if (entity.getPriceClassList() == null) return null;
		
		Stream<PriceClass> aStream = ((List<PriceClass>)entity.getPriceClassList()).stream();
		
		return aStream.map(price -> (new SPRESTPriceClass(price))).collect(Collectors.toList());
	}	

	public List<TaxExemptCode> getTaxExemptCodes(){
		if (entity.getTaxExemptCodeList() == null) return null;
	
		Stream<eclTaxExemptCode> aStream = ((List<eclTaxExemptCode>)entity.getTaxExemptCodeList()).stream();
	
		return aStream.map(tax -> (new TaxExemptCode(tax))).collect(Collectors.toList());
	}
	
	public List<SPRESTEntityTelephone> getTelephones(){
		if (entity.getTelephoneList() == null) return null;
	
		// The telephone list is streamed without a cast, unlike the other list getters, and each
		// element is wrapped in an SPRESTEntityTelephone.
		return entity.getTelephoneList().stream().map(tel -> (new SPRESTEntityTelephone(tel))).collect(Collectors.toList());
	}
	
	public List<UserData> getUserData(){
		int count = entity.getUserDataCount();
		
		if (count == 0) return null;
		
		List<UserData> rValues = new ArrayList<>();
		
		for (int i = 0; i < count; i++) {
			rValues.add(new UserData(entity.getUserData(i)));
		}
		
		return rValues;
	}
}
