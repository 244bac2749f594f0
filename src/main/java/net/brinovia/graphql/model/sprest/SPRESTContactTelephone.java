/*
 * Wraps one ContactTelephone from SPRESTContact.getTelephones and exposes its Sno, contact id and
 * description unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ContactTelephone;

public class SPRESTContactTelephone {

	private ContactTelephone tel;

	public SPRESTContactTelephone(ContactTelephone tel) {
		this.tel = tel;
	}

	public Integer getSno() {
		return tel.getSno();
	}

	/**
	 * Exposed as number, but read from getTelephoneNumber.
	 */
	public String getNumber() {
		return tel.getTelephoneNumber();
	}

	public String getContactId() {
		return tel.getContactId();
	}

	public String getDescription() {
		return tel.getDescription();
	}

}
