/*
 * Wraps one Telephone from SPRESTEntity.getTelephones. Unlike SPRESTContactTelephone, it has no
 * Sno and links to an entity id rather than a contact id.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.Telephone;

public class SPRESTEntityTelephone {

	private Telephone tel;

	public SPRESTEntityTelephone(Telephone tel) {
		this.tel = tel;
	}

	public String getNumber() {
		return tel.getTelephoneNumber();
	}

	public String getEntityId() {
		return tel.getEntityId();
	}

	public String getDescription() {
		return tel.getDescription();
	}

}
