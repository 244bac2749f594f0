/*
 * Wraps an eclAdminUser so its fields can be read through bean-style getters, each of which
 * forwards one call to the wrapped user and returns the result unchanged. No state besides the
 * wrapped user is kept.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclAdminUser;

public class AdminUser {
	/**
	 * The only state. Every getter reads from it on each call, so constructing with null makes
	 * every getter throw NullPointerException.
	 */
	private eclAdminUser user;

	public AdminUser(eclAdminUser user) {
		this.user = user;
	}

	public String getEmail() {
		return user.getEmail();
	}
	public String getIndexId() {
		return user.getIndexID();
	}
	public String getName() {
		return user.getName();
	}
	public String getPassword() {
		return user.getPassword();
	}
	public String getPhone() {
		return user.getPhone();
	}
	public String getUserId() {
		return user.getUserID();
	}

	public Long getLastPasswordChangeEpochTime() {
		return user.getLastPasswordChangeEpochTime();
	}

	/**
	 * The getIs prefix turns each role flag into a bean property named isX, for example
	 * isContentAdmin, while the wrapped user's isX methods supply the value.
	 */
	public Boolean getIsContentAdmin() {
		return user.isContentAdmin();
	}
	public Boolean getIsCustomerAdmin() {
		return user.isCustomerAdmin();
	}
	public Boolean getIsDiagnosticsAdmin() {
		return user.isDiagnosticsAdmin();
	}
	public Boolean getIsForcePasswordChange() {
		return user.isForcePasswordChange();
	}
	public Boolean getIsOrderAdmin() {
		return user.isOrderAdmin();
	}
	public Boolean getIsProductAdmin() {
		return user.isProductAdmin();
	}
	/**
	 * The property is isSaleAdmin, but its value comes from the wrapped isSalesAdmin.
	 */
	public Boolean getIsSaleAdmin() {
		return user.isSalesAdmin();
	}
	public Boolean getIsSuperAdmin() {
		return user.isSuperAdmin();
	}
	public Boolean getIsSystemAdmin() {
		return user.isSystemAdmin();
	}
	public Boolean getIsTheMasterAdmin() {
		return user.isTheMasterAdmin();
	}

	public Boolean getIsTrace() {
		return user.isTrace();
	}
}
