/*
 * The bean holds account-access and password settings as instance fields whose starting values are
 * the AccountAccessConfig defaults. It persists them through one shared JSONPersister to a file
 * location named after this class's simple name inside saveDir. readFromJSON loads a bean from
 * that location, writeToJSON upserts the current instance there, and toString serializes through
 * the same persister. getLocation builds a new FileLocation on every call, so reassigning the
 * public saveDir redirects all later reads and writes.
 */
package net.brinovia.account;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * Implements a locatable persistence JSON Bean infrastructure to store and retrieve configuration data for the
 * purpose of managing user-account access and associated password validation.
 */
public class AccountAccessConfigBean implements JSONizable<AccountAccessConfigBean> {
    
	/**
	 * Captured once, when the class is initialized. AccountAccessConfig also builds its legacy XML
	 * path from this value, so the JSON file and the legacy file resolve under the same directory.
	 */
	public static String saveDir = eclSystem.getConfigDir(); 
	/**
	 * A single persister serves every instance and the static methods for reading, upserting and
	 * toJSON.
	 */
	private static JSONPersister jsonPersister = new JSONPersister();
	
	///////////////////////////////////////
	// JSON Bean Attributes 
	
	private PasswordCharacterPolicy passwordCharacterPolicy = AccountAccessConfig.DEFAULT_POLICY;
	/**
	 * A freshly constructed bean carries the same defaults that
	 * AccountAccessConfig.loadAccountAccessConfig falls back to when a legacy XML tag is empty or
	 * fails to parse.
	 */
	private int userPasswordMinLength = AccountAccessConfig.DEFAULT_MIN_LEN;
	private int userPasswordMaxLength = AccountAccessConfig.DEFAULT_MAX_LEN;
	/**
	 * The default of 0 equals UNLIMITED_PASSWORD_DURATION.
	 * AccountAccessConfig.passwordChangeRequired returns false for 0 before it computes any
	 * password age, so passwords never expire by age.
	 */
	private int userPasswordDurationDays = AccountAccessConfig.DEFAULT_DURATION_DAYS;
	private boolean enforceRequiredPasswordChange = AccountAccessConfig.DEFAULT_ENFORCE_PW_CHANGE;
	private boolean allowAnonymousLogin = AccountAccessConfig.DEFAULT_ALLOW_ANON_LOGIN;
	private boolean allowAccountLogin = AccountAccessConfig.DEFAULT_ALLOW_ACCT_LOGIN;
	private boolean accountCaseSensitive = AccountAccessConfig.DEFAULT_ACCOUNT_CASE_SENSITIVE;
	private boolean requestLoginEmailOnly = AccountAccessConfig.DEFAULT_REQUEST_LOGIN_EMAIL;
	private static boolean overrideUserPasswordResetEmail = AccountAccessConfig.DEFAULT_OVERRIDE_USER_PASSWORD_RESET_EMAIL;
	
	
	///////////////////////////////////////
    // Persistence Methods - JSON 
    //    These methods look for the JSON Bean on disk (named after the class) in the saveDir directory 
    
    /**
     * Reads the corresponding JSON file, named after the class, from the save directory.
	 *
     * @return the configuration JSON Bean data 
     * @throws Exception if unable to process the read operation
     */
	public static AccountAccessConfigBean readFromJSON() throws Exception {
    	// The result is cast to this class. AccountAccessConfig.configFileLoad treats a null
    	// result, or a thrown exception, as no JSON data. It then runs the legacy XML migration
    	// and writes this bean back out.
    	return (AccountAccessConfigBean)jsonPersister.read(AccountAccessConfigBean.getLocation(), AccountAccessConfigBean.class);
    }
	
    /**
     * Create or Update the corresponding JSON stream file within the save directory
	 * 
     * @throws Exception if unable to process the write operation
     */
    public void writeToJSON() throws Exception {
    	// Exceptions propagate to the caller. AccountAccessConfig.configFileSave reports them
    	// through eclSystem.alert and returns false. configFileLoad records them as a failed load
    	// with the exception message as its status.
    	jsonPersister.upsert(this, AccountAccessConfigBean.getLocation());
    }

	public static FileLocation getLocation() {
    	// The class's simple name is the file name passed to FileLocation, so renaming the class
    	// changes which file is read and written.
    	return new FileLocation(AccountAccessConfigBean.class.getSimpleName(), saveDir);
    }
	
	///////////////////////////////////////
	// JSON Bean Attribute Getters/Setters 
	
	public PasswordCharacterPolicy getPasswordCharacterPolicy() {
		return passwordCharacterPolicy;
	}
	public void setPasswordCharacterPolicy(PasswordCharacterPolicy passwordCharacterPolicy) {
		this.passwordCharacterPolicy = passwordCharacterPolicy;
	}
	public int getUserPasswordMinLength() {
		return userPasswordMinLength;
	}
	public void setUserPasswordMinLength(int userPasswordMinLength) {
		this.userPasswordMinLength = userPasswordMinLength;
	}
	public int getUserPasswordMaxLength() {
		return userPasswordMaxLength;
	}
	public void setUserPasswordMaxLength(int userPasswordMaxLength) {
		this.userPasswordMaxLength = userPasswordMaxLength;
	}
	public int getUserPasswordDurationDays() {
		return userPasswordDurationDays;
	}
	public void setUserPasswordDurationDays(int userPasswordDurationDays) {
		this.userPasswordDurationDays = userPasswordDurationDays;
	}
	public boolean isEnforceRequiredPasswordChange() {
		return enforceRequiredPasswordChange;
	}
    public void setEnforceRequiredPasswordChange(boolean enforceRequiredPasswordChange) {
		this.enforceRequiredPasswordChange = enforceRequiredPasswordChange;
	}
    public boolean isAllowAnonymousLogin() {
        return allowAnonymousLogin;
    }
    public void setAllowAnonymousLogin(boolean allowAnonymousLogin) {
        this.allowAnonymousLogin = allowAnonymousLogin;
    }
    public boolean isAllowAccountLogin() {
        return allowAccountLogin;
    }
    public void setAllowAccountLogin(boolean allowAccountLogin) {
        this.allowAccountLogin = allowAccountLogin;
    }
    public boolean isAccountCaseSensitive() {
        return accountCaseSensitive;
    }
    public void setAccountCaseSensitive(boolean accountCaseSensitive) {
        this.accountCaseSensitive = accountCaseSensitive;
    }
    public boolean isRequestLoginEmailOnly() {
        return requestLoginEmailOnly;
    }
    public void setRequestLoginEmailOnly(boolean requestLoginEmailOnly) {
        this.requestLoginEmailOnly = requestLoginEmailOnly;
    }
    public boolean isOverrideUserPasswordResetEmail() {
    	return overrideUserPasswordResetEmail;
    }
    public void setOverrideUserPasswordResetEmail(boolean overrideUserPasswordResetEmail) {
    	AccountAccessConfigBean.overrideUserPasswordResetEmail = overrideUserPasswordResetEmail;
    }
    
    /** @return A JSON-formatted {@code String} representation of the object's attributes. Never {@code null}.
     */
    @Override
    public String toString() {
    	try { 
    		// Used by AccountAccessConfig.configFileSave for trace output. Catching here means a
    		// serialization failure yields a message instead of an exception.
    		return jsonPersister.toJSON(this);
    	} catch (Exception exc) {
    		// The error text replaces the JSON, so callers get a non-null string even when
    		// serialization fails.
    		return "AccountAccessConfigBean.toString() ERROR: " + exc.getMessage();
    	}
    }

	@Override
    public boolean equals(Object obj) {
        // The method checks identity, then null, then the exact runtime class, then compares each
        // field and stops at the first difference.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The check uses getClass instead of instanceof, so an instance of a subclass never equals
        // a plain AccountAccessConfigBean, and vice versa.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccountAccessConfigBean other = (AccountAccessConfigBean) obj;

    	if (this.userPasswordMinLength != other.userPasswordMinLength) {
    		return false;
    	}
    	if (this.userPasswordMaxLength != other.userPasswordMaxLength) {
    		return false;
    	}
    	if (this.userPasswordDurationDays != other.userPasswordDurationDays) {
    		return false;
    	}
    	if (this.enforceRequiredPasswordChange != other.enforceRequiredPasswordChange) {
    		return false;
    	}
    	if (this.allowAnonymousLogin != other.allowAnonymousLogin) {
    		return false;
    	}
    	if (this.allowAccountLogin != other.allowAccountLogin) {
    		return false;
    	}
    	if (this.accountCaseSensitive != other.accountCaseSensitive) {
    		return false;
    	}
    	if (this.requestLoginEmailOnly != other.requestLoginEmailOnly) {
            return false;
        }
    	// The policies are compared with ==, matching how
    	// AccountAccessConfig.generateValidPassword compares policies.
    	if (this.passwordCharacterPolicy != other.passwordCharacterPolicy) {
    		return false;
    	}
    	if (AccountAccessConfigBean.overrideUserPasswordResetEmail != AccountAccessConfigBean.overrideUserPasswordResetEmail) {
        	return false;
        }
    	
        return true;
    }
    
}
