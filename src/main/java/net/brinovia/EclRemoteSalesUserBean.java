/*
 * Describes one remote sales user: IDs, an encrypted password, contact details, a storefront
 * string, IP include and exclude lists, an access PIN, four flags, managed branch IDs and a
 * PasswordChangeTracker. No constructor calls init, so on a new bean every field is null or false
 * until init or the setters run. adoptAttributesFrom merges another user into this one, clone
 * builds a copy with its own tracker, and equals compares every field. Unlike the list beans, it
 * has no read or write methods of its own.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclRemoteSalesUserBean implements JSONizable<EclRemoteSalesUserBean> {

	private String salesRepID;
	private String userID;
	private String encryptedPassword;
	private String name;
	private String phone;
	private String email;
	private String authStoreFronts;
	private boolean superSales;
	private boolean copySalesPersonOnProxyOrderConfirmationEmails;
	private boolean copySalesPersonOnAllConfirmationEmails;
	private boolean erpManaged;
	private String accessPIN;
	private String includeIPList;
	private String excludeIPList;
	/**
	 * Held by reference throughout: setManagedBranchIds, clone and adoptAttributesFrom all pass
	 * the list object itself.
	 */
	private List<String> managedBranchIds;

	/**
	 * The one default for all four flags in init.
	 */
	private static final boolean DEFAULT_BOOLEAN = false;

	private PasswordChangeTracker passwordChangeTracker;

	/**
	 * Gives every string an empty value, every flag DEFAULT_BOOLEAN, and a new tracker and
	 * branch-ID list; adoptAttributesFrom needs the branch list to be non-null, which init
	 * ensures.
	 */
	public void init() {
		includeIPList="";
		excludeIPList = "";
		salesRepID="";
		userID="";
		encryptedPassword = "";
		accessPIN="";
		name = "";
		phone = "";
		email = "";
		authStoreFronts = "";
		superSales = DEFAULT_BOOLEAN;
		copySalesPersonOnProxyOrderConfirmationEmails = DEFAULT_BOOLEAN;
		copySalesPersonOnAllConfirmationEmails = DEFAULT_BOOLEAN;
		erpManaged = DEFAULT_BOOLEAN;
		// A new tracker per call, so two initialized beans never share one.
		passwordChangeTracker = new PasswordChangeTracker();
		managedBranchIds = new ArrayList<>();
	}

	/**
	 * Fills the empty fields of this user from the given portal user, and
	 * always takes over its flags and password change tracker.
	 *
	 * @param portalUser
	 */
	public void adoptAttributesFrom(EclRemoteSalesUserBean portalUser) {

		// Each string field is copied from portalUser only when this bean's own value counts as
		// empty to StringUtil.isEmpty, so values already set here win; for example, a name of ""
		// with a portal name of "N1" becomes "N1", while an email of "a" stays "a" whatever the
		// portal holds.
		if (StringUtil.isEmpty(this.getIncludeIPList())) {
			this.setIncludeIPList(portalUser.getIncludeIPList());
		}
		if (StringUtil.isEmpty(this.getExcludeIPList())) {
			this.setExcludeIPList(portalUser.getExcludeIPList());
		}
		if (StringUtil.isEmpty(this.getSalesRepID())) {
			this.setSalesRepID(portalUser.getSalesRepID());
		}
		if (StringUtil.isEmpty(this.getUserID())) {
			this.setUserID(portalUser.getUserID());
		}
		if (StringUtil.isEmpty(this.getEncryptedPassword())) {
			this.setEncryptedPassword(portalUser.getEncryptedPassword());
		}
		if (StringUtil.isEmpty(this.getAccessPIN())) {
			this.setAccessPIN(portalUser.getAccessPIN());
		}
		if (StringUtil.isEmpty(this.getName())) {
			this.setName(portalUser.getName());
		}
		if (StringUtil.isEmpty(this.getPhone())) {
			this.setPhone(portalUser.getPhone());
		}
		if (StringUtil.isEmpty(this.getEmail())) {
			this.setEmail(portalUser.getEmail());
		}
		if (StringUtil.isEmpty(this.getAuthStoreFronts())) {
			this.setAuthStoreFronts(portalUser.getAuthStoreFronts());
		}
		// Calls isEmpty on the list, so managedBranchIds must not be null here; when adopted, both
		// beans then hold the same list object, so a later change through either shows in both.
		if (this.getManagedBranchIds().isEmpty()) {
			this.setManagedBranchIds(portalUser.getManagedBranchIds());
		}

		// basic data
		this.setSuperSales(portalUser.isSuperSales());
		this.setCopySalesPersonOnProxyOrderConfirmationEmails(
				portalUser.isCopySalesPersonOnProxyOrderConfirmationEmails());
		this.setCopySalesPersonOnAllConfirmationEmails(portalUser.isCopySalesPersonOnAllConfirmationEmails());

		// also take over the password change / lock info
		this.setPasswordChangeTracker(portalUser.getPasswordChangeTracker());
	}

	@Override
	public Object clone() {
		// Built with new and the setters rather than super.clone(); all sixteen fields are set,
		// with strings and flags simply carried over.
		EclRemoteSalesUserBean clone = new EclRemoteSalesUserBean();
		clone.setIncludeIPList(this.getIncludeIPList());
		clone.setExcludeIPList(this.getExcludeIPList());
		clone.setSalesRepID(this.getSalesRepID());
		clone.setUserID(this.getUserID());
		clone.setEncryptedPassword(this.getEncryptedPassword());
		clone.setAccessPIN(this.getAccessPIN());
		clone.setName(this.getName());
		clone.setPhone(this.getPhone());
		clone.setEmail(this.getEmail());
		clone.setAuthStoreFronts(this.getAuthStoreFronts());
		clone.setSuperSales(this.isSuperSales());
		clone.setCopySalesPersonOnProxyOrderConfirmationEmails(this.isCopySalesPersonOnProxyOrderConfirmationEmails());
		clone.setCopySalesPersonOnAllConfirmationEmails(this.isCopySalesPersonOnAllConfirmationEmails());
		clone.setErpManaged(this.isErpManaged());
		// This passes the same list, so the clone and the original share their branch IDs.
		clone.setManagedBranchIds(this.getManagedBranchIds());
		// The tracker, unlike the branch list, is a new object built from this one's through the
		// copy constructor.
		clone.setPasswordChangeTracker(new PasswordChangeTracker(this.getPasswordChangeTracker()));
		return clone;
	}

	public String getSalesRepID() {
		return salesRepID;
	}

	public void setSalesRepID(String salesRepID) {
		this.salesRepID = salesRepID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAuthStoreFronts() {
		return authStoreFronts;
	}

	public void setAuthStoreFronts(String authStoreFronts) {
		this.authStoreFronts = authStoreFronts;
	}

	public boolean isSuperSales() {
		return superSales;
	}

	public void setSuperSales(boolean superSales) {
		this.superSales = superSales;
	}

	public boolean isCopySalesPersonOnProxyOrderConfirmationEmails() {
		return copySalesPersonOnProxyOrderConfirmationEmails;
	}

	public void setCopySalesPersonOnProxyOrderConfirmationEmails(
			boolean copySalesPersonOnProxyOrderConfirmationEmails) {
		this.copySalesPersonOnProxyOrderConfirmationEmails = copySalesPersonOnProxyOrderConfirmationEmails;
	}

	public boolean isCopySalesPersonOnAllConfirmationEmails() {
		return copySalesPersonOnAllConfirmationEmails;
	}

	public void setCopySalesPersonOnAllConfirmationEmails(boolean copySalesPersonOnAllConfirmationEmails) {
		this.copySalesPersonOnAllConfirmationEmails = copySalesPersonOnAllConfirmationEmails;
	}

	public boolean isErpManaged() {
		return erpManaged;
	}

	public void setErpManaged(boolean erpManaged) {
		this.erpManaged = erpManaged;
	}

	public String getAccessPIN() {
		return accessPIN;
	}

	public void setAccessPIN(String accessPIN) {
		this.accessPIN = accessPIN;
	}

	public String getIncludeIPList() {
		return includeIPList;
	}

	public void setIncludeIPList(String includeIPList) {
		this.includeIPList = includeIPList;
	}

	public String getExcludeIPList() {
		return excludeIPList;
	}

	public void setExcludeIPList(String excludeIPList) {
		this.excludeIPList = excludeIPList;
	}

	public List<String> getManagedBranchIds() {
		return managedBranchIds;
	}

	public void setManagedBranchIds(List<String> managedBranchIds) {
		this.managedBranchIds = managedBranchIds;
	}

	public PasswordChangeTracker getPasswordChangeTracker() {
		return passwordChangeTracker;
	}

	public void setPasswordChangeTracker(PasswordChangeTracker passwordChangeTracker) {
		this.passwordChangeTracker = passwordChangeTracker;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EclRemoteSalesUserBean other = (EclRemoteSalesUserBean) obj;
		// Flags are compared first; strings use Objects.equals, where two nulls are equal; the
		// branch lists go through StringUtil.listEquals and the tracker through its own equals.
		if (superSales != other.superSales)
			return false;
		if (copySalesPersonOnProxyOrderConfirmationEmails != other.copySalesPersonOnProxyOrderConfirmationEmails)
			return false;
		if (copySalesPersonOnAllConfirmationEmails != other.copySalesPersonOnAllConfirmationEmails)
			return false;
		if (erpManaged != other.erpManaged)
			return false;
		if (!Objects.equals(salesRepID, other.salesRepID))
			return false;
		if (!Objects.equals(userID, other.userID))
			return false;
		if (!Objects.equals(encryptedPassword, other.encryptedPassword))
			return false;
		if (!Objects.equals(name, other.name))
			return false;
		if (!Objects.equals(phone, other.phone))
			return false;
		if (!Objects.equals(email, other.email))
			return false;
		if (!Objects.equals(authStoreFronts, other.authStoreFronts))
			return false;
		if (!Objects.equals(accessPIN, other.accessPIN))
			return false;
		if (!Objects.equals(includeIPList, other.includeIPList))
			return false;
		if (!Objects.equals(excludeIPList, other.excludeIPList))
			return false;
		if (!StringUtil.listEquals(managedBranchIds, other.managedBranchIds)) {
			return false;
		}
		if (!Objects.equals(passwordChangeTracker, other.passwordChangeTracker))
			return false;

		return true;
	}

}
