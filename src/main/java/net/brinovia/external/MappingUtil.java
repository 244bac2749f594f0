/*
 * Converts the ecl domain objects for contacts and entities into the sprest value objects sent to
 * the REST service, plus one reverse mapping that builds an eclShipTo from a ShipToEntity. The two
 * top-level mappers, for contacts and for entities, copy scalar fields directly and delegate
 * nested parts (name, address, telephones, credit, tax codes, classifications, product
 * certifications) to the smaller static helpers below. The ship-to variant reuses the entity
 * mapper and then replaces its telephone list. Every method is static and shares no state, so
 * calls can run in any order.
 */
package net.brinovia.external;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAddress;
import net.brinovia.eclClassification;
import net.brinovia.eclContact;
import net.brinovia.eclContactShort;
import net.brinovia.eclCredit;
import net.brinovia.eclEntity;
import net.brinovia.eclLogin;
import net.brinovia.eclName;
import net.brinovia.eclProductCertification;
import net.brinovia.eclShipTo;
import net.brinovia.sprest.vo.Address;
import net.brinovia.sprest.vo.Classification;
import net.brinovia.sprest.vo.Contact;
import net.brinovia.sprest.vo.ContactAddress;
import net.brinovia.sprest.vo.ContactCreditCard;
import net.brinovia.sprest.vo.ContactName;
import net.brinovia.sprest.vo.ContactTelephone;
import net.brinovia.sprest.vo.Entities;
import net.brinovia.sprest.vo.EntitiesClassification;
import net.brinovia.sprest.vo.EntitiesCredit;
import net.brinovia.sprest.vo.EntitiesCustomerType;
import net.brinovia.sprest.vo.ProductCertification;
import net.brinovia.sprest.vo.ShipToEntity;
import net.brinovia.sprest.vo.Taxexemptcode;
import net.brinovia.sprest.vo.Telephone;
import net.brinovia.sprest.vo.User;

/**
 * 
 *         This is a utility to map ecl value objects to the
 *         net.brinovia.sprest.vo REST service value objects and back.
 * 
 */
public class MappingUtil {

	/**
	 * No instance state exists; every mapper below is static and can be called without an
	 * instance.
	 */
	public MappingUtil() {
	}

	/**
	 * Builds a REST Contact from an ecl contact, including its name, address, login, telephones,
	 * classifications and credit cards. The contact, its name, address and login are dereferenced
	 * without null checks, so all must be non-null.
	 */
	public static Contact mapEclContactToContact(eclContact eContact) {
		Contact contact = new Contact();

		// A null, empty or "0" ID is treated as not yet stored and sent as "New". For example, "0"
		// becomes "New", while "1042" is kept as is.
		if (eContact.getContactID() != null && !"".equals(eContact.getContactID()) && !"0".equals(eContact.getContactID()))
			contact.setContactId(eContact.getContactID());
		else
			contact.setContactId("New");

		// The entity ID follows the same rule, so a contact whose entity has not been saved yet
		// also carries "New".
		if (eContact.getEntityID() != null && !"".equals(eContact.getEntityID()) && !"0".equals(eContact.getEntityID()))
			contact.setEntityId(eContact.getEntityID());
		else
			contact.setEntityId("New");

		contact.setName(MappingUtil.mapEclNameToVO(eContact.getName()));

		List<Classification> classifications = new ArrayList<Classification>(eContact.getClassificationCount());

		for (int i = 0; i < eContact.getClassificationCount(); i++) {
			// Each classification item is a "name=value" string split on "=". For example,
			// "Region=West" gives name Region and value West. "Region" alone leaves the value
			// unset, and "a=b=c" keeps only "b" as the value.
			String[] eClassification = eContact.getClassificationItem(i).split("=");
			Classification classification = new Classification();
			classification.setClassficationName(eClassification[0]);

			if (eClassification.length > 1)
				classification.setClassificationValue(eClassification[1]);

			classifications.add(classification);
		}

		contact.setClassification(classifications);
		// The boolean flag becomes the text "true" or "false".
		contact.setUseEntityAddress(String.valueOf(eContact.isUseEntityAddress()));
		contact.setAddress(MappingUtil.mapEclAddressToVO(eContact.getAddress()));
		contact.setTelephone(MappingUtil.mapEclTelephoneToVO(eContact));
		contact.setTitle(eContact.getTitle());
		// Only the address at index 0 is copied; any further email addresses are not carried over.
		contact.setEmailAddress(eContact.getEmailAddress(0).getAddress());
		contact.setSuperUser(eContact.getIsSuperuser());
		contact.setLogin(MappingUtil.mapEclLoginToVO(eContact.getLogin()));
		// The disabled flag is always sent as "No", whatever the source contact holds.
		contact.setDisabled("No");
		contact.setDefaultShipTo(String.valueOf(eContact.getDefaultShipTo()));
		contact.setDefaultShipVia(eContact.getDefaultShipVia());
		contact.setShowPrices(eContact.getShowPrices());
		contact.setShowAvailability(eContact.getShowAvailability());
		contact.setAllowOrder(eContact.getAllowOrder());
		contact.setShowAccounting(eContact.getShowAccounting());
		contact.setEditProfile(eContact.getEditProfile());
		contact.setAccountManagement(eContact.getAccountManagement());
		contact.setGroupModification(eContact.getGroupModification());
		contact.setOrderConfirmation(eContact.getOrderConfirmation());
		contact.setOrderSummary(eContact.getOrderSummary());
		contact.setShowNonStocks(eContact.getShowNonStocks());
		contact.setShowzeroavailItems(eContact.getShowZeroAvailItems());
		contact.setDefaultShippingInstructions(eContact.getDefaultShippingInstructions());
		contact.setDoNotEditShipInfo(eContact.getDoNotEditShipInfo());
		contact.setKeywordRestrict(eContact.getKeywordRestrict());
		contact.setBuylineRestrict(eContact.getBuyLineRestrict());
		contact.setPricelineRestrict(eContact.getPriceLineRestrict());
		contact.setKeywordInclude(eContact.getKeywordInclude());
		contact.setBuylineInclude(eContact.getBuyLineInclude());
		contact.setPricelineInclude(eContact.getPriceLineInclude());
		contact.setDefaultPaymentType(eContact.getDefaultPaymentType());
		contact.setShowMoneySaverAlert(eContact.getShowMoneySaverAlert());
		contact.setHideOrderHistory(eContact.getHideOrderHistory());
		contact.setHideAccountInquiry(eContact.getHideAccountInquiry());
		contact.setBidApproval(eContact.getBidApproval());
		contact.setCreditDecisionMaker(eContact.getCreditDecisionMaker());
		contact.setCreditLimit(eContact.getCreditLimit());
		contact.setAllowOrder(eContact.getAllowOrder());
		contact.setExternalId(eContact.getExternalID());
		// Cards get the raw contact ID from the source rather than the "New" substitute used for
		// the contact itself. A contact without an ID therefore yields cards whose ID is null,
		// empty or "0".
		List<ContactCreditCard> cards = new ArrayList<ContactCreditCard>(eContact.getCreditCardCount());

		for (int i = 0; i < eContact.getCreditCardCount(); i++) {
			ContactCreditCard card = new ContactCreditCard();
			card.setContactId(eContact.getContactID());
			card.setCardHolder(eContact.getCreditCard(i).getCardHolder());
			card.setCardHolderFirstName(eContact.getCreditCard(i).getCardHolderFirstName());
			card.setCardHolderLastName(eContact.getCreditCard(i).getCardHolderLastName());
			card.setAuthType(eContact.getCreditCard(i).getAuthType());
			card.setCardType(eContact.getCreditCard(i).getCardType());
			card.setCardNumber(eContact.getCreditCard(i).getCardNumber());
			card.setExpirationDate(eContact.getCreditCard(i).getExpirationDate());
			card.setExpirationMonth(eContact.getCreditCard(i).getExpirationMonth());
			card.setExpirationYear(eContact.getCreditCard(i).getExpirationYear());
			card.setStreetAddress(eContact.getCreditCard(i).getStreetAddress());
			card.setStreetAddress2(eContact.getCreditCard(i).getStreetAddress2());
			card.setCity(eContact.getCreditCard(i).getCity());
			card.setState(eContact.getCreditCard(i).getState());
			card.setPostalCode(eContact.getCreditCard(i).getPostalCode());
			card.setCountry(eContact.getCreditCard(i).getCountry());
			card.setPaymentAccountId(eContact.getCreditCard(i).getPaymentAccountID());
			cards.add(card);
		}

		contact.setCreditCardList(cards);
		return contact;
	}

	/**
	 * Builds a REST Entities object from an ecl entity. The single address and the single credit
	 * record are each wrapped in a one-element list. The telephone and price-class lists are
	 * passed on exactly as the customer returns them.
	 */
	public static Entities mapEclEntityToEntity(eclEntity customer) {
		Entities entity = new Entities();

		// Same rule as for contacts: a null, empty or "0" entity ID becomes "New".
		if (customer.getEntityID() != null && !"".equals(customer.getEntityID()) && !"0".equals(customer.getEntityID()))
			entity.setEntityId(customer.getEntityID());
		else
			entity.setEntityId("New");

		entity.setEntityName(customer.getEntityName());
		entity.setEntitiesAddress(MappingUtil.mapEclAddressToVOAddressList(customer.getAddress()));
		entity.setEntitiesTelephone(customer.getTelephoneList());
		// Only the first email address of the entity is mapped.
		entity.setEmailaddress(customer.getEmailAddress(0).getAddress());
		entity.setEntitiesCredit(MappingUtil.mapEclCreditToVOCredit(customer.getCredit()));
		entity.setEntitiesPriceClass(customer.getPriceClassList());
		entity.setEntitiesProductCertifications(mapEclProductCertificationListToVOProductCertificationList(customer.getProductCertificationList()));
		entity.setFederaltaxid(customer.getFederalTaxID());
		entity.setTerms(customer.getTerms());
		entity.setBranchId(customer.getBranchID());
		entity.setInsideSalesperson(customer.getInsideSalesperson());

		// When there are no tax-exempt codes, the setter is not called at all, so the field keeps
		// whatever default Entities starts with rather than getting an empty list.
		if (customer.getTaxExemptCodeCount() >= 1) {
			entity.setEntitiesTaxexemptcode(MappingUtil.mapEclTaxExemptCodeToVOTaxExemptCode(customer));
		}

		List<EntitiesClassification> classifications = new ArrayList<EntitiesClassification>(customer.getClassificationCount());

		for (int i = 0; i < customer.getClassificationCount(); i++) {
			EntitiesClassification classification = MappingUtil.mapEclClassificationToEntitiesClassification(customer.getClassification(i));

			classifications.add(classification);
		}

		entity.setEntitiesClassification(classifications);
		List<EntitiesCustomerType> customerTypes = new ArrayList<EntitiesCustomerType>(customer.getCustomerTypeCount());

		for (int i = 0; i < customer.getCustomerTypeCount(); i++) {
			EntitiesCustomerType entitiesCustomerType = new EntitiesCustomerType();
			entitiesCustomerType.setType(customer.getCustomerType(i));
			customerTypes.add(entitiesCustomerType);
		}

		entity.setEntitiesCustomerType(customerTypes);
		return entity;
	}

	/**
	 * Maps the entity as usual, then overwrites its telephone list with numbers drawn from the
	 * entity's contact-short records. Those telephones are what the ship-to form carries.
	 */
	public static Entities mapEclToShipToEntity(eclEntity customer) {
		Entities entity = mapEclEntityToEntity(customer);
		entity.setEntitiesTelephone(MappingUtil.mapEclCStoTelephone(customer));
		return entity;
	}

	/**
	 * Copies the four name parts one to one; a null name fails on the first getter.
	 */
	public static ContactName mapEclNameToVO(eclName name) {
		ContactName cName = new ContactName();
		cName.setFirstName(name.getFirstName());
		cName.setMiddleName(name.getMiddleName());
		cName.setLastName(name.getLastName());
		cName.setSalutation(name.getSalutation());
		return cName;
	}

	/**
	 * Wraps a single address in a new list of exactly one element, the shape the Entities address
	 * field expects.
	 */
	public static List<Address> mapEclAddressToVOAddressList(eclAddress address) {
		List<Address> addList = new ArrayList<Address>();
		Address addr = new Address();
		addr.setStreetLineOne(address.getStreetLineOne());
		addr.setStreetLineTwo(address.getStreetLineTwo());
		addr.setCity(address.getCity());
		addr.setState(address.getState());
		addr.setPostalCode(address.getPostalCode());
		addr.setCountry(address.getCountry());
		addList.add(addr);
		return addList;
	}

	/**
	 * Same six fields as the list variant, returned as a bare Address for callers that need a
	 * single value.
	 */
	public static Address mapEclAddressToVOAddress(eclAddress address) {
		Address addr = new Address();
		addr.setStreetLineOne(address.getStreetLineOne());
		addr.setStreetLineTwo(address.getStreetLineTwo());
		addr.setCity(address.getCity());
		addr.setState(address.getState());
		addr.setPostalCode(address.getPostalCode());
		addr.setCountry(address.getCountry());
		return addr;
	}

	/**
	 * Each telephone number is the source's code and number joined with + and no separator. The
	 * description is copied alongside.
	 */
	public static List<Telephone> mapEclTelephoneToVOTelephone(eclContact contact) {
		List<Telephone> telephoneList = new ArrayList<Telephone>();

		for (int i = 0; i < contact.getTelephoneListCount(); i++) {
			Telephone ctelephone = new Telephone();
			ctelephone.setTelephoneNumber(contact.getTelephone(i).getCode() + contact.getTelephone(i).getNumber());
			ctelephone.setDescription(contact.getTelephone(i).getDescription());
			telephoneList.add(ctelephone);
		}

		return telephoneList;
	}

	/**
	 * The credit limit and available credit are turned into text with String.valueOf. The record
	 * is returned as a one-element list.
	 */
	public static List<EntitiesCredit> mapEclCreditToVOCredit(eclCredit cred) {
		List<EntitiesCredit> creditList = new ArrayList<EntitiesCredit>();
		EntitiesCredit eCredit = new EntitiesCredit();
		eCredit.setCreditlimit(String.valueOf(cred.getCreditLimit()));
		eCredit.setCreditavailable(String.valueOf(cred.getCreditAvailable()));
		eCredit.setOrderentryok(cred.getOrderEntryOK());
		eCredit.setDescription(cred.getDescription());
		creditList.add(eCredit);
		return creditList;
	}

	/**
	 * The input list must be non-null. An empty list gives an empty result, and the source order
	 * is kept.
	 */
	public static List<ProductCertification> mapEclProductCertificationListToVOProductCertificationList(List<eclProductCertification> list) {
		List<ProductCertification> productCertificationList = new ArrayList<ProductCertification>();

		for (eclProductCertification ecert : list) {
			ProductCertification productCertification = new ProductCertification();
			productCertification.setProductCertificationName(ecert.getName());
			productCertification.setProductCertificationField(ecert.getField());
			productCertification.setProductCertificationValue(ecert.getValue());
			productCertificationList.add(productCertification);
		}

		return productCertificationList;
	}

	/**
	 * Called only when at least one code exists. Each code is stamped with the customer's raw
	 * entity ID, not the "New" substitute.
	 */
	public static List<Taxexemptcode> mapEclTaxExemptCodeToVOTaxExemptCode(eclEntity customer) {
		List<Taxexemptcode> result = new ArrayList<Taxexemptcode>();

		for (int i = 0; i < customer.getTaxExemptCodeCount(); i++) {
			Taxexemptcode code = new Taxexemptcode();
			code.setCode(customer.getTaxExemptCode(i).getCode());
			code.setEntityId(customer.getEntityID());
			code.setCity(customer.getTaxExemptCode(i).getCity());
			code.setState(customer.getTaxExemptCode(i).getState());
			code.setExemptionnumber(customer.getTaxExemptCode(i).getExemptionNumber());
			code.setExpirationdate(customer.getTaxExemptCode(i).getExpirationDate());
			result.add(code);
		}

		return result;
	}

	/**
	 * Same six address fields as mapEclAddressToVOAddress, but written into the contact-specific
	 * ContactAddress type with its own setter names.
	 */
	public static ContactAddress mapEclAddressToVO(eclAddress address) {
		ContactAddress caddress = new ContactAddress();
		caddress.setStreetlineOne(address.getStreetLineOne());
		caddress.setStreetlineTwo(address.getStreetLineTwo());
		caddress.setCity(address.getCity());
		caddress.setState(address.getState());
		caddress.setPostalCode(address.getPostalCode());
		caddress.setCountry(address.getCountry());
		return caddress;
	}

	/**
	 * Like mapEclTelephoneToVOTelephone, but each entry also records the contact's raw ID so the
	 * telephone can be tied to its contact.
	 */
	public static List<ContactTelephone> mapEclTelephoneToVO(eclContact contact) {
		List<ContactTelephone> telephoneList = new ArrayList<ContactTelephone>();

		for (int i = 0; i < contact.getTelephoneListCount(); i++) {
			ContactTelephone ctelephone = new ContactTelephone();
			ctelephone.setContactId(contact.getContactID());
			ctelephone.setTelephoneNumber(contact.getTelephone(i).getCode() + contact.getTelephone(i).getNumber());
			ctelephone.setDescription(contact.getTelephone(i).getDescription());
			telephoneList.add(ctelephone);
		}

		return telephoneList;
	}

	/**
	 * Only the number of each contact-short telephone is copied; its code and description are not.
	 * Each contact short must have a non-null telephone.
	 */
	public static List<Telephone> mapEclCStoTelephone(eclEntity customer) {
		List<Telephone> telephoneList = new ArrayList<Telephone>();

		for (int i = 0; i < customer.getContactShortCount(); i++) {
			Telephone telephone = new Telephone();
			eclContactShort cShortItem = customer.getContactShort(i);
			telephone.setTelephoneNumber(cShortItem.getTelephone().getNumber());
			telephoneList.add(telephone);
		}

		return telephoneList;
	}

	/**
	 * The login's password value is stored in the passwordHash field unchanged; this method does
	 * no hashing of its own.
	 */
	public static User mapEclLoginToVO(eclLogin login) {
		User cuser = new User();
		cuser.setUserName(login.getLoginID());
		cuser.setPasswordHash(login.getPassword());
		return cuser;
	}

	/**
	 * Reverse mapping: builds a new eclEntity holding only the ship-to's ID, name and six address
	 * fields. The entity is then wrapped in an eclShipTo.
	 */
	public static eclShipTo createShipTo(ShipToEntity shipTo) {
		eclShipTo eclshipto = new eclShipTo();

		eclEntity entity = new eclEntity();
		eclAddress addr = new eclAddress();
		entity.setEntityID(shipTo.getEntityId());
		entity.setEntityName(shipTo.getEntityName());
		addr.setStreetLineOne(shipTo.getAddress().getStreetLineOne());
		addr.setStreetLineTwo(shipTo.getAddress().getStreetLineTwo());
		addr.setCity(shipTo.getAddress().getCity());
		addr.setState(shipTo.getAddress().getState());
		addr.setPostalCode(shipTo.getAddress().getPostalCode());
		addr.setCountry(shipTo.getAddress().getCountry());
		entity.setAddress(addr);
		// Marks the new ship-to's credit as open for order entry. This depends on a freshly built
		// eclEntity already exposing a credit object.
		entity.getCredit().setOrderEntryOK("Yes");
		eclshipto.setEntity(entity);

		return eclshipto;
	}

	/**
	 * Copies name and value one to one; used for each classification in mapEclEntityToEntity.
	 */
	public static EntitiesClassification mapEclClassificationToEntitiesClassification(eclClassification eClassification) {
		EntitiesClassification classification = new EntitiesClassification();
		classification.setClassificationName(eClassification.getName());
		classification.setClassificationValue(eClassification.getValue());
		return classification;
	}
}
