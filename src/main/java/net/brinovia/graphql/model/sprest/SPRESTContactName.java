/*
 * Gives GraphQL the four name parts of a service ContactName by delegating each getter; unlike
 * Name, it has no full name.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ContactName;

public class SPRESTContactName {

	private ContactName name;

	public SPRESTContactName(ContactName name) {
		this.name = name;
	}

	public String getFirstName() {
		return name.getFirstName();
	}

	public String getMiddleName() {
		return name.getMiddleName();
	}

	public String getLastName() {
		return name.getLastName();
	}

	public String getSalutation() {
		return name.getSalutation();
	}

}
