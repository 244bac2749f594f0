/*
 * Read-only wrapper over a ContactAddress, built by SPRESTContact.getAddress; each getter returns
 * the stored field unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ContactAddress;

public class SPRESTContactAddress {

	private ContactAddress addr;

	public SPRESTContactAddress(ContactAddress addr) {
		this.addr = addr;
	}

	public Integer getSno() {
		return addr.getSno();
	}

	public String getCity() {
		return addr.getCity();
	}

	public String getContactId() {
		return addr.getContactId();
	}

	public String getCountry() {
		return addr.getCountry();
	}

	public String getPostalCode() {
		return addr.getPostalCode();
	}

	public String getState() {
		return addr.getState();
	}

	/**
	 * Exposed as StreetLine with a capital L, while the source getters are getStreetlineOne and
	 * getStreetlineTwo.
	 */
	public String getStreetLineOne() {
		return addr.getStreetlineOne();
	}

	public String getStreetLineTwo() {
		return addr.getStreetlineTwo();
	}

}
