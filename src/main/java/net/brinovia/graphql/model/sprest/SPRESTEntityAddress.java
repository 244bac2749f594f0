/*
 * Gives GraphQL read access to a service Address with one getter per field, telephone included,
 * each reading the wrapped object when called; a null address makes every getter throw
 * NullPointerException.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.Address;

public class SPRESTEntityAddress {

	private Address addr;

	public SPRESTEntityAddress(Address addr) {
		this.addr = addr;
	}

	public String getStreetLineOne() {
		return addr.getStreetLineOne();
	}

	public String getStreetLineTwo() {
		return addr.getStreetLineTwo();
	}

	public String getCity() {
		return addr.getCity();
	}

	public String getState() {
		return addr.getState();
	}

	public String getPostalCode() {
		return addr.getPostalCode();
	}

	public String getCountry() {
		return addr.getCountry();
	}

	public String getTelephone() {
		return addr.getTelephone();
	}

}
