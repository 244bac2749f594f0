/*
 * Wraps one EntitiesContact from SPRESTEntity.getContacts; it carries only the link between a
 * contact id and an entity id, and both are returned unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.EntitiesContact;

public class SPRESTEntityContact {

	private EntitiesContact contact;

	public SPRESTEntityContact(EntitiesContact contact) {
		this.contact = contact;
	}

	public String getContactId() {
		return contact.getContactId();
	}

	public String getEntityId() {
		return contact.getEntityId();
	}

}
