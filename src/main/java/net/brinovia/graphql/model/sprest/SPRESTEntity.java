/*
 * Wraps an Entities value object and exposes it through scalar getters plus eleven collection
 * getters. Scalars are returned unchanged, several under renamed or re-cased names. Collections
 * are mapped element by element into new SPREST wrapper lists on each call, in source order. A
 * null source comes back as null and an empty source gives an empty list. Only getPricecd converts
 * a value.
 */
package net.brinovia.graphql.model.sprest;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.sprest.vo.Entities;

public class SPRESTEntity {

	/**
	 * Shared by all getters and never reassigned; a null entity makes every getter throw
	 * NullPointerException.
	 */
	private Entities entity;

	public SPRESTEntity(Entities entity) {
		this.entity = entity;
	}

	public String getBofl() {
		return entity.getBofl();
	}

	public String getBranchId() {
		return entity.getBranchId();
	}

	/**
	 * Unlike the other collections, the contact id list is returned without mapping or wrapping.
	 */
	public List<String> getContactIdList() {
		return entity.getContactIDList();
	}

	public String getCustomerType() {
		return entity.getCusttype();
	}

	public String getDefaultTaxCode() {
		return entity.getDefaultTaxCode();
	}

	public String getEmailAddress() {
		return entity.getEmailaddress();
	}

	/**
	 * Reads isSendDunningLettersbyEmail; the wrapper adds the Is prefix to its own name and
	 * returns the result as a Boolean.
	 */
	public Boolean getIsSendDunningLettersByEmail() {
		return entity.isSendDunningLettersbyEmail();
	}

	public String getEntityId() {
		return entity.getEntityId();
	}

	public String getEntityName() {
		return entity.getEntityName();
	}

	public String getFederalTaxId() {
		return entity.getFederaltaxid();
	}

	public String getInsideSalesPerson() {
		return entity.getInsideSalesperson();
	}

	public String getIonEntityIdForShipToUpdate() {
		return entity.getIonEntityIdForShipToUpdate();
	}

	/**
	 * Calls doubleValue on the value from getPricecd, which converts whatever numeric type it
	 * holds to Double. The value must be non-null, since null here throws NullPointerException. A
	 * stored 12 comes back as 12.0.
	 */
	public Double getPricecd() {
		return entity.getPricecd().doubleValue();
	}

	public Boolean getSendInvoicesByEmail() {
		return entity.getSendInvoicesbyEmail();
	}

	public Boolean getSendStatementsByEmail() {
		return entity.getSendStatementsbyEmail();
	}

	public String getShipToId() {
		return entity.getShipToID();
	}

	public Integer getSno() {
		return entity.getSno();
	}

	public String getSlsRepOut() {
		return entity.getSlsrepout();
	}

	public String getSlsRepIn() {
		return entity.getSlsrepin();
	}

	public String getTaxState() {
		return entity.getTaxState();
	}

	public String getTerms() {
		return entity.getTerms();
	}

	public List<SPRESTEntityAddress> getAddresses() {
		if (entity.getEntitiesAddress() == null) {
			return null;
		}
		return entity.getEntitiesAddress().stream().map(addr -> new SPRESTEntityAddress(addr))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityTelephone> getTelephones() {
		if (entity.getEntitiesTelephone() == null) {
			return null;
		}
		// The lambda parameter is named addr, but each element is a Telephone and is wrapped as
		// SPRESTEntityTelephone.
		return entity.getEntitiesTelephone().stream().map(addr -> new SPRESTEntityTelephone(addr))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityClassification> getClassifications() {
		if (entity.getEntitiesClassification() == null) {
			return null;
		}
		return entity.getEntitiesClassification().stream().map(cls -> new SPRESTEntityClassification(cls))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityCredit> getCredits() {
		if (entity.getEntitiesCredit() == null) {
			return null;
		}
		return entity.getEntitiesCredit().stream().map(cls -> new SPRESTEntityCredit(cls))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityContact> getContacts() {
		if (entity.getEntitiesContact() == null) {
			return null;
		}
		// Each EntitiesContact carries only a contact id and an entity id; the contact's full
		// detail is not reachable through this wrapper.
		return entity.getEntitiesContact().stream().map(contact -> new SPRESTEntityContact(contact))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityNote> getNotes() {
		if (entity.getEntitiesNote() == null) {
			return null;
		}
		return entity.getEntitiesNote().stream().map(note -> new SPRESTEntityNote(note))
				.collect(Collectors.toList());
	}

	public List<SPRESTPriceClass> getPriceClasses() {
		if (entity.getEntitiesPriceClass() == null) {
			return null;
		}
		return entity.getEntitiesPriceClass().stream().map(price -> new SPRESTPriceClass(price))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityProductCertification> getProductCertifications() {
		if (entity.getEntitiesProductCertifications() == null) {
			return null;
		}
		return entity.getEntitiesProductCertifications().stream().map(cer -> new SPRESTEntityProductCertification(cer))
				.collect(Collectors.toList());
	}

	/**
	 * Each ship-to element is a ShipToEntity wrapped as SPRESTEntityShipTo, whose own address is
	 * wrapped again as SPRESTEntityAddress when read.
	 */
	public List<SPRESTEntityShipTo> getShipTos() {
		if (entity.getEntitiesShipTo() == null) {
			return null;
		}
		return entity.getEntitiesShipTo().stream().map(shipto -> new SPRESTEntityShipTo(shipto))
				.collect(Collectors.toList());
	}

	public List<SPRESTEntityShipVia> getShipVias() {
		if (entity.getEntitiesShipvia() == null) {
			return null;
		}
		return entity.getEntitiesShipvia().stream().map(shipvia -> new SPRESTEntityShipVia(shipvia))
				.collect(Collectors.toList());
	}

	/**
	 * Reads getEntitiesTaxexemptcode; the exposed name is re-cased to TaxExemptCodes.
	 */
	public List<SPRESTEntityTaxExemptCode> getTaxExemptCodes() {
		if (entity.getEntitiesTaxexemptcode() == null) {
			return null;
		}
		return entity.getEntitiesTaxexemptcode().stream().map(code -> new SPRESTEntityTaxExemptCode(code))
				.collect(Collectors.toList());
	}

}
