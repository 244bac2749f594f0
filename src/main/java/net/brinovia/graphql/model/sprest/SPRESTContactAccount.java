/*
 * Wraps one ContactAccount from SPRESTContact.getAccountManagers and returns its Sno, account id
 * and contact id unchanged.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.ContactAccount;

public class SPRESTContactAccount {

	private ContactAccount ca;

	public SPRESTContactAccount(ContactAccount ca) {
		this.ca = ca;
	}

	public Integer getSno() {
		return ca.getSno();
	}

	public String getAccountId() {
		return ca.getAccountId();
	}

	public String getContactId() {
		return ca.getContactId();
	}

}
