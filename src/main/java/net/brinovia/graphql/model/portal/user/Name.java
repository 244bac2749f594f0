/*
 * Gives GraphQL a contact's name parts and full name by calling the wrapped eclName on every
 * getter; a null name makes each getter throw NullPointerException.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclName;

/**
 * Read-only view over a contact's eclName.
 */
public class Name {

	private eclName name;

	public Name(eclName name) {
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

	public String getFullName() {
		return name.getFullName();
	}
}
