/*
 * Read-only adapter over an eclRemoteSalesUser in which every getter delegates to the wrapped
 * object and converts nothing, so values and nulls reach the GraphQL response as the source
 * returns them.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclRemoteSalesUser;

public class RemoteSalesUser {

	private eclRemoteSalesUser rUser;

	public RemoteSalesUser(eclRemoteSalesUser rUser) {

		this.rUser = rUser;
	}

	public String getAccessPIN() {
		return rUser.getAccessPIN();
	}

	public String getAuthStoreFronts() {
		return rUser.getAuthStoreFronts();
	}

	public String getEmail() {
		return rUser.getEmail();
	}

	public String getExcludeIPList() {
		return rUser.getExcludeIPList();
	}

	public String getIncludeIPList() {
		return rUser.getIncludeIPList();
	}

	/**
	 * This getter reads the source's string-valued getIsERPManaged, while getIsERPManaged below
	 * reads the separate isERPManaged method, so the two are independent reads and this class does
	 * not keep them consistent. The same split applies to getSuperSales and getIsSuperSales.
	 */
	public String getERPManaged() {
		return rUser.getIsERPManaged();
	}

	public String getSuperSales() {
		return rUser.getIsSuperSales();
	}

	public String getName() {
		return rUser.getName();
	}

	public String getPassword() {
		return rUser.getPassword();
	}

	public String getPhone() {
		return rUser.getPhone();
	}

	public String getSalesRepId() {
		return rUser.getSalesRepID();
	}

	public String getUserId() {
		return rUser.getUserID();
	}

	public Boolean getIsERPManaged() {
		return rUser.isERPManaged();
	}

	public Boolean getIsForcePasswordChange() {
		return rUser.isForcePasswordChange();
	}

	public Boolean getIsSuperSales() {
		return rUser.isSuperSales();
	}

	public Boolean getIsTrace() {
		return rUser.isTrace();
	}

}
