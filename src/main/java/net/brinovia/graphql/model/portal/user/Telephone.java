/*
 * Read-only adapter over an eclTelephone in which each getter delegates directly to the wrapped
 * object.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclTelephone;

public class Telephone {

	private eclTelephone tel;

	public Telephone(eclTelephone tel) {

		this.tel = tel;
	}

	public String getNumber() {
		return tel.getNumber();
	}

	public String getCode() {
		return tel.getCode();
	}

	public String getDescription() {
		return tel.getDescription();
	}
}
