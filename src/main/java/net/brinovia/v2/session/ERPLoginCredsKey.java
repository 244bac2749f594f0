/*
 * Session key holding the API key with a username and a password, each trimmed through cleanValue.
 * It is the base for the site-user and job-management keys, and equals compares the exact class,
 * API key, type, username and password.
 */
package net.brinovia.v2.session;

import java.util.Objects;

import net.brinovia.v2.util.StringUtil;

public class ERPLoginCredsKey extends SessionCredsKey
{	
	private String username = "";
	private String password = "";
	
	public ERPLoginCredsKey(String ERPApiKey, String username, String password)
    {
    	super(ERPApiKey);
    	
    	setUsername(username);
    	setPassword(password);
    }
    
	@Override 
	public SessionCredsType getSessionCredsType() { return SessionCredsType.LoginCreds; }
	
	@Override
	protected boolean isPopulated() {
		// Populated only when both username and password are non-empty after trimming.
		return (StringUtil.hasValue(getUsername()) && StringUtil.hasValue(getPassword()));
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = cleanValue(username);
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = cleanValue(password);
	}	
	
	public String getActiveCustomer() {
		// Login keys carry no active customer, so this returns an empty string;
		// ERPSiteUserCredsKey overrides it with its stored value.
		return "";
	}

	
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 53 * hash + Objects.hashCode(this.getUsername());
		hash = 53 * hash + Objects.hashCode(this.getPassword());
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
		final ERPLoginCredsKey other = (ERPLoginCredsKey)obj;
		
		return (super.equals(obj) && StringUtil.nullEquals(this.getUsername(), other.getUsername()) && StringUtil.nullEquals(this.getPassword(), other.getPassword()));
	}

	@Override
	public String toString() {
		return super.toString() + "; username=" + getUsername() + "; password=" + getPassword();
	}
    
}
