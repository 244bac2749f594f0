/*
 * Holds a remote sales representative's account settings in a bean and exposes them through
 * accessors that mostly forward to that bean. Only the trace flag lives on this object itself.
 * loadRemoteSales fills the bean from an XML element, and log appends one tab-separated line per
 * action taken for a customer user. The password is kept encrypted in the bean and decrypted on
 * read, and password-change state is reached through the tracker the bean holds. copy and equals
 * deal only with the bean, so two objects that differ only in trace compare equal.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Objects;

import net.brinovia.account.PasswordChangeTracker;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.CryptionUtil;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclRemoteSalesUser implements JSONizable<eclRemoteSalesUser>{
	private boolean trace;

	/**
	 * Every persisted setting lives here. trace is kept outside the bean, so copy, equals and the
	 * bean's own serialization never carry it.
	 */
	private EclRemoteSalesUserBean configBean = new EclRemoteSalesUserBean();

	public eclRemoteSalesUser() {
		trace = false;
		// This class sets no defaults of its own apart from trace; all other defaults come from
		// the bean's init.
		init();
	}
	
	public void init() {
		configBean.init();
	}
	
	public void debug() {
		System.out.println(" ");
		System.out.println("*** eclRemoteSales Debug ***");
		System.out.println("include IP List = " + getIncludeIPList());
		System.out.println("exclude IP List = " + getExcludeIPList());
		System.out.println("salesRepID = " + getSalesRepID());
		System.out.println("userID = " + getUserID());
		// The password and PIN are masked rather than printed, unlike every other setting in this
		// dump.
		System.out.println("password = ********");
		System.out.println("access PIN = ********");
		System.out.println("name = " + getName());
		System.out.println("phone = " + getPhone());
		System.out.println("email = " + getEmail());
		System.out.println("authStoreFronts = " + getAuthStoreFronts());
		System.out.println("superSales = " + isSuperSales());
		System.out.println("copy sales orders = " + copySalesPersonOnProxyOrderConfirmationEmails());
		System.out.println("copy all orders = " + copySalesPersonOnAllConfirmationEmails());
		System.out.println("ERP Managed = " + isERPManaged());
		System.out.println("Managed branch IDs = "+getManagedBranchIds());
		System.out.println("trace = " + trace);
		// The tracker prints its own state after the settings above.
		getPasswordChangeTracker().debug();
	}

	public void copy(eclRemoteSalesUser copy) {
		// Only the bean is taken over, through its clone, so the two objects hold separate bean
		// instances. This object's trace flag is left as it was.
		this.configBean = (EclRemoteSalesUserBean) copy.configBean.clone();
	}
	
	protected void loadRemoteSales(Element salesNode) {
		setSalesRepID(eclSystem.getTextElement(salesNode, "SalesRepID", isTrace()));
		setUserID(eclSystem.getTextElement(salesNode, "UserID", isTrace()));
		// The XML holds the password encrypted. It is decrypted here and then encrypted again by
		// setPassword, so the bean ends up holding an encrypted value.
		setPassword(eclSystem.decryptStringGlobal(eclSystem.getTextElement(salesNode, "EncryptedPassword", isTrace())));
		setAccessPIN(eclSystem.getTextElement(salesNode, "AccessPIN", isTrace()));
		setName(eclSystem.getTextElement(salesNode, "Name", isTrace()));
		setPhone(eclSystem.getTextElement(salesNode, "Phone", isTrace()));
		setEmail(eclSystem.getTextElement(salesNode, "Email", isTrace()));
		setAuthStoreFronts(eclSystem.getTextElement(salesNode, "AuthStoreFronts", isTrace()));
		// SuperSales and ERPManaged are parsed with StringUtil.isYes. The two copy flags below use
		// an exact case-insensitive match on Yes instead.
		setIsSuperSales(eclSystem.getTextElement(salesNode, "SuperSales", isTrace()));
		// Only the text Yes, in any letter case, sets the flag. Any other text, including an empty
		// string, clears it.
		setCopySalesPersonOnAllConfirmationEmails(eclSystem.getTextElement(salesNode, "CopyAllConfirmations", isTrace()).equalsIgnoreCase("Yes"));
		setCopySalesPersonOnProxyOrderConfirmationEmails(eclSystem.getTextElement(salesNode, "CopyProxyConfirmations", isTrace()).equalsIgnoreCase("Yes"));
		setIsERPManaged(eclSystem.getTextElement(salesNode, "ERPManaged", isTrace()));
		setIncludeIPList(eclSystem.getTextElement(salesNode, "IncludeIPList", isTrace()));
		setExcludeIPList(eclSystem.getTextElement(salesNode, "ExcludeIPList", isTrace()));
		// The tracker reads its own elements from the same sales node.
		getPasswordChangeTracker().loadTrackerData(salesNode);
		
		// Load list of managed branch IDs
		NodeList branchIdsList = salesNode.getElementsByTagName("ManagedBranchIDs");
		// getElementsByTagName searches all descendants, and only the first ManagedBranchIDs
		// container found is read.
		if (branchIdsList.getLength() > 0) {
			Node managedBranchIdsNode = branchIdsList.item(0);
			NodeList branchIdNodes = ((Element)managedBranchIdsNode).getElementsByTagName("ManagedBranchID");
			// The stored list is replaced only when at least one ManagedBranchID is present. For
			// example, with stored [A], an empty container leaves [A], while children B and C give
			// [B, C].
			if (branchIdNodes.getLength() > 0) {
				getManagedBranchIds().clear();				
				for (int i = 0; i < branchIdNodes.getLength(); i++) {
					Node branchIdNode = branchIdNodes.item(i);
					// Each ID is trimmed. Duplicates are kept in document order.
					getManagedBranchIds().add(branchIdNode.getTextContent().trim());					
				}
			}
		}
	}
	
	/**
	 * Without a user, the line shows login none, entity name none and an empty entity ID. A null
	 * or empty status is written as ok. The columns are time, userID, (salesRepID), as login,
	 * entity name, (entityID), remote address, session, action and status.
	 */
	public void log(eclUser user, String action, String status,
			String remoteAddr, String session) {
		String userLogin = "none";
		String entityID = "";
		String entityName = "none";
		if(user != null) {
			userLogin = user.getLoginID();
			entityID = user.getEntityID();
			entityName = user.getEntity().getEntityName();
		}
		String statusMsg = status;
		if(status == null || status.length() == 0) statusMsg = "ok";
		eclSystem.logToFile("remotesales.txt",
				eclSystem.getCurrentDateTimeShort() + "\t" +
				getUserID() + "\t" +
				"(" + getSalesRepID() + ")" + "\t" +
				"as " + userLogin + "\t" +
				entityName + "\t" +
				"(" + entityID + ")" + "\t" +
				remoteAddr + "\t" +
				session + "\t" +
				action + "\t" +
				statusMsg);
	}
	
	@JsonIgnore
	public EclRemoteSalesUserBean getConfigBean() {
		return configBean;
	}
	
	public String getSalesRepID() {
		return configBean.getSalesRepID();
	}

	public void setSalesRepID(String id) {
		configBean.setSalesRepID(id);
	}

	public String getUserID() {
		return configBean.getUserID();
	}

	public void setUserID(String login) {
		configBean.setUserID(login);
	}

	@JsonIgnore
	public String getPassword() {
		// Any decryption failure is swallowed, so the caller gets an empty string rather than an
		// exception.
		String unencryptedPassword = "";
		try {
			unencryptedPassword = CryptionUtil.decryptStringGlobal(configBean.getEncryptedPassword());
		} catch(Exception e) {}
		return unencryptedPassword;
	}

	@JsonIgnore
	public void setPassword(String password) {
		try {
			// If encryption throws, the exception is swallowed and the previously stored encrypted
			// password stays in place.
			configBean.setEncryptedPassword(CryptionUtil.encryptStringGlobal(password));
		} catch(Exception e) {}
	}	

	/**
	 * JSON ignores the plain-text accessors, so this raw encrypted form is the password value that
	 * JSON carries.
	 */
	public String getEncryptedPassword() {
		return configBean.getEncryptedPassword();
	}

	public void setEncryptedPassword(String pass) {
		configBean.setEncryptedPassword(pass);
	}	

	public String getIncludeIPList() {
		return configBean.getIncludeIPList();
	}

	public void setIncludeIPList(String includeIPList) {
		configBean.setIncludeIPList(includeIPList);
	}

	public String getExcludeIPList() {
		return configBean.getExcludeIPList();
	}

	public void setExcludeIPList(String excludeIPList) {
		configBean.setExcludeIPList(excludeIPList);
	}

	public String getAccessPIN() {
		return configBean.getAccessPIN();
	}

	public void setAccessPIN(String accessPIN) {
		configBean.setAccessPIN(accessPIN);
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public String getName() {
		return configBean.getName();
	}

	public void setName(String value) {
		configBean.setName(value);
	}
	
	public String getEmail() {
		return configBean.getEmail();
	}

	public void setEmail(String value) {
		configBean.setEmail(value);
	}
	
	public String getPhone() {
		return configBean.getPhone();
	}

	public void setPhone(String value) {
		configBean.setPhone(value);
	}
	
	@JsonIgnore
	public String getIsSuperSales() {
		// This is a Yes/No text view of the boolean, paired with setIsSuperSales, which parses
		// text back into it.
		return isSuperSales() ?  "Yes" : "No";
	}

	@JsonIgnore
	public void setIsSuperSales(String value) {
		setSuperSales(StringUtil.isYes(value));
	}

	public boolean isSuperSales() {
		return configBean.isSuperSales();
	}
	
	public void setSuperSales(boolean value) {
		configBean.setSuperSales(value);
	}
	
	public void setCopySalesPersonOnProxyOrderConfirmationEmails(boolean value) {
		configBean.setCopySalesPersonOnProxyOrderConfirmationEmails(value);
	}

	/**
	 * This is an older alias for isCopySalesPersonOnProxyOrderConfirmationEmails. JSON ignores it,
	 * so the flag is not written twice.
	 */
	@Deprecated
	@JsonIgnore
	public boolean copySalesPersonOnProxyOrderConfirmationEmails() {
		return isCopySalesPersonOnProxyOrderConfirmationEmails();
	}
	
	public boolean isCopySalesPersonOnProxyOrderConfirmationEmails() {
		return configBean.isCopySalesPersonOnProxyOrderConfirmationEmails();
	}
	
	public void setCopySalesPersonOnAllConfirmationEmails(boolean value) {
		configBean.setCopySalesPersonOnAllConfirmationEmails(value);
	}
	
	@Deprecated
	@JsonIgnore
	public boolean copySalesPersonOnAllConfirmationEmails() {
		return isCopySalesPersonOnAllConfirmationEmails();
	}
	
	public boolean isCopySalesPersonOnAllConfirmationEmails() {
		return configBean.isCopySalesPersonOnAllConfirmationEmails();
	}

	@JsonIgnore
	public String getIsERPManaged() {
		return isERPManaged() ? "Yes" : "No";
	}

	@JsonIgnore
	public void setIsERPManaged(String value) {
		setERPManaged(StringUtil.isYes(value));
	}

	/**
	 * This boolean overload behaves the same as setERPManaged and is hidden from JSON.
	 */
	@JsonIgnore
	public void setIsERPManaged(boolean value) {
		setERPManaged(value);
	}

	public boolean isERPManaged() {
		return configBean.isErpManaged();
	}
	
	public void setERPManaged(boolean value) {
		configBean.setErpManaged(value);
	}
	
	public PasswordChangeTracker getPasswordChangeTracker() {
		return configBean.getPasswordChangeTracker();
	}

	public void setPasswordChangeTracker(PasswordChangeTracker passwordChangeTracker) {
		configBean.setPasswordChangeTracker(passwordChangeTracker);
	}
	
	/**
	 * loadRemoteSales clears and adds entries through this getter rather than through the setter.
	 */
	public List<String> getManagedBranchIds() {
		return configBean.getManagedBranchIds();
	}

	public void setManagedBranchIds(List<String> managedBranchIds) {
		configBean.setManagedBranchIds(managedBranchIds);
	}
	
	public boolean isForcePasswordChange() {
		// Forced-change state is read from the password-change tracker, not stored as a separate
		// bean field.
		return getPasswordChangeTracker().isForcePasswordChange();
	}

	@JsonIgnore
	public void setForcePasswordChange(boolean forcePasswordChange) {
		getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
	}
	
	public void setForcePasswordChange(String forcePasswordChange) {
		getPasswordChangeTracker().setForcePasswordChange(forcePasswordChange);
	}

	@JsonIgnore
	public long getLastPasswordChangeEpochTime() {
		return getPasswordChangeTracker().getLastPasswordChangeEpochTime();
	}

	@JsonIgnore
	public void setLastPasswordChangeEpochTime(long lastPasswordChangeEpochTime) {
		getPasswordChangeTracker().setLastPasswordChangeEpochTime(lastPasswordChangeEpochTime);
	}
	
	@JsonIgnore
	public void setLastPasswordChangeTimeToNow() {
		getPasswordChangeTracker().setLastPasswordChangeTimeToNow();
	}

	public String getAuthStoreFronts() {
		return configBean.getAuthStoreFronts();
	}

	public void setAuthStoreFronts(String authStoreFronts) {
		configBean.setAuthStoreFronts(authStoreFronts);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		eclRemoteSalesUser other = (eclRemoteSalesUser) obj;
		// Only the bean is compared; trace is ignored.
		if (!Objects.equals(configBean, other.configBean))
			return false;
		return true;
	}	
}
