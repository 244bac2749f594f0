/*
 * Wraps an eclContactShort, forwarding its description and trace flag directly. Its telephone
 * comes back as a Telephone wrapper, or null when the wrapped contact has none.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclContactShort;

public class ContactShort {
	private eclContactShort contact;

	public ContactShort(eclContactShort contact) {
		this.contact = contact;
	}
	public String getDescription() {
		 return contact.getDescription();
	}

	public Telephone getTelephone() {
		if(contact.getTelephone() == null) return null;
		return new Telephone(contact.getTelephone());
	}

	public Boolean getIsTrace() {
		return contact.isTrace();
	}
}
