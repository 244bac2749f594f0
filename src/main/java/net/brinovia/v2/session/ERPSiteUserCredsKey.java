/*
 * Login key extended with an active customer, so the same user under different customers gives
 * different keys. Its equals first runs the ERPLoginCredsKey check, which already compares
 * username and password. It then also requires the active customers to match.
 */
package net.brinovia.v2.session;

import java.util.Objects;

import net.brinovia.v2.util.StringUtil;

public class ERPSiteUserCredsKey extends ERPLoginCredsKey 
{
	
	private String activeCustomer = "";
		
	public ERPSiteUserCredsKey(String ERPApiKey, String username, String password, String activeCustomer)
	{
		super(ERPApiKey, username, password);
		
		// Empty input becomes "" here, and cleanValue then trims any real value.
		setActiveCustomer((StringUtil.hasValue(activeCustomer)) ? activeCustomer : "");
	}
	
	@Override 
	public SessionCredsType getSessionCredsType() { return SessionCredsType.SiteUserCreds; }
	
	@Override
	protected boolean isPopulated() {
		// Unlike a plain login key, a site-user key is complete only when an active customer is
		// also set.
		return (StringUtil.hasValue(getUsername()) && StringUtil.hasValue(getPassword()) && StringUtil.hasValue(getActiveCustomer()));
	}	

	@Override
	public String getActiveCustomer() {
		return activeCustomer;
	}
	public void setActiveCustomer(String activeCustomer) {
		this.activeCustomer = cleanValue(activeCustomer);
	}
	
			
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 53 * hash + Objects.hashCode(this.getUsername());
		hash = 53 * hash + Objects.hashCode(this.getPassword());
		hash = 53 * hash + Objects.hashCode(this.getActiveCustomer());
		// super.hashCode adds the API key, along with the username and password a second time.
		hash = 53 * hash + super.hashCode();
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ERPSiteUserCredsKey other = (ERPSiteUserCredsKey) obj;
		
		return (super.equals(obj) 
				&& StringUtil.nullEquals(this.getUsername(), other.getUsername()) && StringUtil.nullEquals(this.getPassword(), other.getPassword()) && StringUtil.nullEquals(this.getActiveCustomer(), other.getActiveCustomer()));
	}

	@Override
	public String toString() {
		return super.toString() + "; username=" + getUsername() + "; password=" + getPassword() + "; activeCustomer=" + getActiveCustomer();
	}
    
}
