/*
 * Read-only adapter whose getters pass straight through to the wrapped eclLogin, with no other
 * state, so a null source fails on the first call.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclLogin;

public class Login {

	private eclLogin eclLogin;

	public Login(eclLogin eclLogin) {
		this.eclLogin = eclLogin;
	}

	public String getLoginId() {

		return eclLogin.getLoginID();
	}

	public String getPassword() {
		return eclLogin.getPassword();
	}

	public String getSalesPIN() {
		return eclLogin.getSalesPIN();
	}

	public String getUserType() {
		return eclLogin.getUserType();
	}

}
