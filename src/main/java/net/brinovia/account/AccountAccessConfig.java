package net.brinovia.account;

import java.io.File;

import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This static class holds the account access configuration, persisted as JSON in the Config directory (with a one-time
 * migration from the legacy AccountAccessConfig XML file). It also contains a number of static methods which expose data
 * attributes and password validation methods.
 */
public class AccountAccessConfig {

	/**
	 * Stays false with this message until configFileLoad finishes; after that it carries that
	 * load's success flag and message.
	 */
	private static eclStatus status = new eclStatus(false, "Account Access Config data has not been loaded");
	private static Boolean trace = false;
	/**
	 * Null means no load has been tried yet. True or false records the outcome, and either one
	 * stops configFileLoad from running again until init resets it.
	 */
	private static Boolean configLoadState = null;

	public static final PasswordCharacterPolicy DEFAULT_POLICY = PasswordCharacterPolicy.Off;
	public static final int DEFAULT_MIN_LEN = 8;
	public static final int DEFAULT_MAX_LEN = 14;
	/**
	 * The duration check in passwordChangeRequired compares against this value, so 0 turns off
	 * password expiry entirely.
	 */
	public static final int UNLIMITED_PASSWORD_DURATION = 0;              //we use 0 to define a 'no limit' policy
	public static final int DEFAULT_DURATION_DAYS = 0;                    //defaults to UNLIMITED_PASSWORD_DURATION
	public static final boolean DEFAULT_ENFORCE_PW_CHANGE = false;
	public static final boolean DEFAULT_ALLOW_ANON_LOGIN = true;
	public static final boolean DEFAULT_ALLOW_ACCT_LOGIN = true;
	public static final boolean DEFAULT_ACCOUNT_CASE_SENSITIVE = true;
	public static final boolean DEFAULT_REQUEST_LOGIN_EMAIL = false;
    public static final boolean DEFAULT_OVERRIDE_USER_PASSWORD_RESET_EMAIL = false;
	
	private static AccountAccessConfigBean configBean = new AccountAccessConfigBean();
	private static String legacyConfigFileName = "AccountAccessConfig.xml";
	
    public static void init() {
        // Resetting to null makes the next configFileLoad call read from disk again, even after a
        // failed load.
        setConfigLoadState(null);
    }
    
	/**
	 * This method attempts to generate a password that is deemed valid against all current AccountAccessConfig constraints.
	 * @return String access key.
	 */
	public static String generateValidPassword() {
		
		// The plain generated ID is returned as is when it already satisfies the policy and length
		// range.
		String alphanumericStr = net.brinovia.v2.util.StringUtil.createAlphanumericID();
		/* See if what we've generated validates against policy */
		PasswordCharacterPolicy policy = AccountAccessConfig.getPasswordCharacterPolicy();
		if ( policy.validate(alphanumericStr, AccountAccessConfig.getUserPasswordMinLength(), AccountAccessConfig.getUserPasswordMaxLength())) {
			return alphanumericStr;
		}
		//For the stricter policies, prepend characters to make it more likely to be valid
		if (PasswordCharacterPolicy.Strong == policy || PasswordCharacterPolicy.Medium == policy) {
			//correct initial chars so that we can meet the minimal requirements of having a lowercase, uppercase, digit non-whitespace and symbol chars
			alphanumericStr = "Aa1-" + alphanumericStr;   
		}

		/* Enforce length constraints - pad with more generated characters or trim from the end as needed */ 
		while (alphanumericStr.length() < AccountAccessConfig.getUserPasswordMinLength()) {
			// Padding appends whole IDs, so the string can pass the max length here. The trim loop
			// below cuts it back.
			alphanumericStr = alphanumericStr + net.brinovia.v2.util.StringUtil.createAlphanumericID();
		}
		// Trimming from the end keeps the leading "Aa1-" whenever the max length is at least 4.
		// For example, a 20-character string with max 14 loses its last 6 characters. If min
		// exceeds max, this loop runs last, so the result is max characters long.
		while (alphanumericStr.length() > AccountAccessConfig.getUserPasswordMaxLength()) {
			alphanumericStr = alphanumericStr.substring(0, alphanumericStr.length() - 1);
		}

		return alphanumericStr;
	}

	/**
	 * {@code true} if the specified {@code password} requires a password change based on current configuration settings and
	 * particularly upon the given {@link PasswordChangeTracker}. 
	 * 
	 * @param password user password to test
	 * @param tracker tracks recency data regarding a user's last password-change
	 * @return {@code true} if the {@code password} does not meet configured constraints, {@code false} otherwise.
	 */
	public static boolean passwordChangeRequired(String password, PasswordChangeTracker tracker) {
		
		// An empty password returns false before any policy or tracker check, so it is never
		// reported as needing a change.
		if (StringUtil.isEmpty(password)) {
			return false;
		}
		
        //if unhashed password does not meet current policy, return true.
		if (! AccountAccessConfig.getPasswordCharacterPolicy().validate(password, AccountAccessConfig.getUserPasswordMinLength(), AccountAccessConfig.getUserPasswordMaxLength())) {
			return true;
		}

		// The tracker is only read once the password is non-empty and passes the policy. A forced
		// change takes priority over the duration setting.
		if (tracker.isForcePasswordChange()) {
			return true;
		}

		//If configured past duration then we're not ok
		int passwordDurationDays = AccountAccessConfig.getUserPasswordDurationDays();  
	    if (passwordDurationDays == AccountAccessConfig.UNLIMITED_PASSWORD_DURATION) {
			return false;
		}    
		
	    // Integer division drops partial days. With a duration of 30, an age of 30.9 days counts
	    // as 30, which is not over the limit, so a change is required from day 31. The tracker
	    // time must be epoch milliseconds.
	    long passwordAgeDays = (System.currentTimeMillis() - tracker.getLastPasswordChangeEpochTime()) / (1000L * 60 * 60 * 24);   //in days
	    return (passwordAgeDays > passwordDurationDays);
		
	}


	/**
	 * Writes the contents of the configBean to disk using JSON for serialization.
	 * @return boolean indicating success (true) or failure (false)
	 */
	public static boolean configFileSave() {
		
		// This is the same class lock that configFileLoad takes, so a save cannot interleave with
		// a load or a bean swap.
		synchronized (AccountAccessConfig.class) {
			try {
				configBean.writeToJSON();
				if (isTrace()) {
					System.out.println("");
					System.out.println("Write AccountAccessConfig JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;
			} catch (Exception exc) {
	            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "AccountAccessConfig::configFileSave exception ", "Exception writing JSON to file: " + AccountAccessConfigBean.getLocation() + ", " + exc.getMessage(), exc);
				return false;
			}
		}
	}

	/**
	 * Loads the configuration from the JSON file, falling back to the legacy XML file if no JSON data is available.
	 */
	public static void configFileLoad() {
		//short-circuit the synchronization cost
		if (! isConfigLoadRequired()) {
			// The unlocked check skips the lock once any load attempt has finished.
			return;
		}
		
		synchronized (AccountAccessConfig.class) { 
			// This is checked again under the lock because another thread may have completed the
			// load while this one waited.
			if (! isConfigLoadRequired()) {
				return;
			}
			
			AccountAccessConfigBean beanOnDisk = null;
			try {
				// A read exception is logged and then handled like missing JSON, which sends the
				// load down the legacy XML path.
				beanOnDisk = AccountAccessConfigBean.readFromJSON();
			} catch (Exception exc) {
	            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "AccountAccessConfig::configFileLoad Exception", "AccountAccessConfig::configFileLoad - AccountAccessConfig JSON file load exception while parsing input file " + AccountAccessConfigBean.getLocation() + " - " + exc.getMessage(), exc);
			}
			
			boolean success = true;
			String msg = "ok";
			// When there is no JSON bean, the current bean is written out as JSON. If no legacy
			// XML exists, that bean holds only the defaults, and the next load finds this JSON
			// instead.
			if (beanOnDisk != null) {
				//read data from the JSON on disk
				configBean = beanOnDisk;
			} else {		
				try {
					//load data from legacy XML and then write out in JSON representation
					loadConfigBeanAndDeleteLegacyXML();
					configBean.writeToJSON();
				} catch (Exception exc) {
		            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "AccountAccessConfig::configFileLoad Exception", "AccountAccessConfig::configFileLoad - AccountAccessConfig JSON file load exception while parsing input file - " + exc.getMessage(), exc);
		            success = false;
		            msg = exc.getMessage();
				}
			}

			// A failed load is also recorded as a completed state, so no retry happens until init
			// is called.
			setConfigLoadState(success);
			status.setStatus(success, msg);
		}
	}

	
    private static void loadConfigBeanAndDeleteLegacyXML() throws Exception {
		// The legacy XML is read from the same saveDir as the JSON file, under the local
		// directory.
		String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + AccountAccessConfigBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
		File f = new File(configFilePath);
		// A missing legacy file is not an error; the bean keeps its current values.
		if (f.isFile()) {
			DOMParser parser = new DOMParser();
			//do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();
			if (isTrace()) {
				eclSystem.XMLPrintDoc(doc);
			}
			NodeList main = doc.getElementsByTagName("AccountAccessConfig");
			// A file without the root tag is still deprecated, so the migration is not attempted
			// again on the next load.
			if (main.getLength() <= 0) {
				FileUtil.deprecateFile(f);
				throw new Exception("No valid AccountAccessConfig tags found in XML file " + configFilePath);
			}
			// Only the first AccountAccessConfig element is read; any later ones are ignored.
			loadAccountAccessConfig((Element) main.item(0));
			// The file is deprecated only after a successful parse and load. If parse throws, the
			// file stays in place.
			FileUtil.deprecateFile(f);
		}
    }
    

	/**
	 * This method is a helper method which assists in the loading and parsing of XML content after we've parsed the file into Java DOM.
	 * 
	 * @param accountAccessConfigNode XML node representing our top-level configuration.
	 */
	protected static void loadAccountAccessConfig(Element accountAccessConfigNode) {
		
		//1) Get the 'Password Character Requirements'.
	    String passwordCharPolicyStr = eclSystem.getTextElement(accountAccessConfigNode, "PasswordCharacterPolicy", false);  
		// A null policy from the lookup, for example when the element is missing, falls back to
		// DEFAULT_POLICY.
		PasswordCharacterPolicy policy = PasswordCharacterPolicy.getPolicy(passwordCharPolicyStr);
		if (policy == null) {
			policy = DEFAULT_POLICY;
		}
		setPasswordCharacterPolicy(policy);

		//2) Get the MinimumUserPasswordLength.
	    String userPasswordMinLengthStr = eclSystem.getTextElement(accountAccessConfigNode, "UserPasswordMinLength", false);  
		// Min and max are each parsed on their own and never checked against each other.
		int minLen = parseIntegerString(userPasswordMinLengthStr, "UserPasswordMinLength", DEFAULT_MIN_LEN);
		setUserPasswordMinLength(minLen);

		//3) Get the MaximumUserPasswordLength.
	    String userPasswordMaxLengthStr = eclSystem.getTextElement(accountAccessConfigNode, "UserPasswordMaxLength", false);  
		int maxLen = parseIntegerString(userPasswordMaxLengthStr, "UserPasswordMaxLength", DEFAULT_MAX_LEN);
		setUserPasswordMaxLength(maxLen);

		//4) Get the MaximumPasswordDuration.
	    String userPasswordDurationDaysStr = eclSystem.getTextElement(accountAccessConfigNode, "UserPasswordDurationDays", false);  
		int maxDur = parseIntegerString(userPasswordDurationDaysStr, "UserPasswordDurationDays", DEFAULT_DURATION_DAYS); 
		setUserPasswordDurationDays(maxDur);

		//5) Get the Enforce required password change flag
	    String enforceRequiredPasswordChangeStr = eclSystem.getTextElement(accountAccessConfigNode, "EnforceRequiredPasswordChange", false);
	    // Any text other than "true" parses as false, even for flags whose default is true. For
	    // example, "yes" gives false.
	    boolean enforceRequiredPasswordChange = parseBooleanString(enforceRequiredPasswordChangeStr, DEFAULT_ENFORCE_PW_CHANGE);
        setEnforceRequiredPasswordChange(enforceRequiredPasswordChange);

        //6) Get the Allow Anonymous Login flag
        String allowAnonymousLoginStr = eclSystem.getTextElement(accountAccessConfigNode, "AllowAnonymousLogin", false);
        boolean allowAnonymousLogin = parseBooleanString(allowAnonymousLoginStr, DEFAULT_ALLOW_ANON_LOGIN);
        setAllowAnonymousLogin(allowAnonymousLogin);

        //7) Get the Allow Account Login flag
        String allowAccountLoginStr = eclSystem.getTextElement(accountAccessConfigNode, "AllowAccountLogin", false);
        boolean allowAccountLogin = parseBooleanString(allowAccountLoginStr, DEFAULT_ALLOW_ACCT_LOGIN);
        setAllowAccountLogin(allowAccountLogin);

        //8) Get the Account Case sensitive flag
        String accountCaseSensitiveStr = eclSystem.getTextElement(accountAccessConfigNode, "AccountCaseSensitive", false);
        boolean accountCaseSensitive = parseBooleanString(accountCaseSensitiveStr, DEFAULT_ACCOUNT_CASE_SENSITIVE);
        setAccountCaseSensitive(accountCaseSensitive);

        //9) Get the Request Login Email Only flag
        String requestLoginEmailOnlyStr = eclSystem.getTextElement(accountAccessConfigNode, "RequestLoginEmailOnly", false);
        boolean requestLoginEmailOnly = parseBooleanString(requestLoginEmailOnlyStr, DEFAULT_REQUEST_LOGIN_EMAIL);
        setRequestLoginEmailOnly(requestLoginEmailOnly);

        //10) Get the OverrideUserPasswordResetEmail flag
        String overrideUserPasswordResetEmailStr = eclSystem.getTextElement(accountAccessConfigNode, "OverrideUserPasswordResetEmail", false);
        boolean overrideUserPasswordResetEmail = parseBooleanString(overrideUserPasswordResetEmailStr, DEFAULT_OVERRIDE_USER_PASSWORD_RESET_EMAIL);
        setUserPasswordResetOverrideEmail(overrideUserPasswordResetEmail);
	}
	

	public static eclStatus getStatus() {
		return status;
	}
	public static void setStatus(eclStatus status) {
		AccountAccessConfig.status = status;
	}

	public static Boolean isTrace() {
		return trace;
	}
	public static void setTrace(Boolean trace) {
		AccountAccessConfig.trace = trace;
	}
	
	// Get the 'PasswordCharacterPolicy'.
	public static PasswordCharacterPolicy getPasswordCharacterPolicy() {
		return configBean.getPasswordCharacterPolicy();
	}
	public static void setPasswordCharacterPolicy(
			PasswordCharacterPolicy passwordCharacterPolicy) {
		configBean.setPasswordCharacterPolicy(passwordCharacterPolicy);
	}
    public static String getPasswordRegex() {
        return AccountAccessConfig.getPasswordCharacterPolicy().getRegex();
    }
    public static String getPasswordRule() {
        return AccountAccessConfig.getPasswordCharacterPolicy().getRule();
    }

	// Get the MinimumUserPasswordLength.
    public static int getUserPasswordMinLength() {
        return configBean.getUserPasswordMinLength();
    }
	public static void setUserPasswordMinLength(Integer userPasswordMinLength) {
		configBean.setUserPasswordMinLength(userPasswordMinLength);
	}

	// Get the MaximumUserPasswordLength.
    public static int getUserPasswordMaxLength() {
        return configBean.getUserPasswordMaxLength();
    }
	public static void setUserPasswordMaxLength(Integer userPasswordMaxLength) {
		configBean.setUserPasswordMaxLength(userPasswordMaxLength);
	}
	
	// Get the UserPasswordDurationDays.
    public static int getUserPasswordDurationDays() {
        return configBean.getUserPasswordDurationDays();
    }
    public static void setUserPasswordDurationDays(int userPasswordDurationDays) {
        configBean.setUserPasswordDurationDays(userPasswordDurationDays);
    }

    // Get the Enforce required password change flag
    public static boolean getEnforceRequiredPasswordChange() {
        return configBean.isEnforceRequiredPasswordChange();
    }
    public static void setEnforceRequiredPasswordChange(boolean enforceRequiredPasswordChange) {
        configBean.setEnforceRequiredPasswordChange(enforceRequiredPasswordChange);
    }

	// Get the Allow Anonymous Login flag - system-wide
    public static boolean allowAnonymousLogin() {
        return configBean.isAllowAnonymousLogin();
    }
    // Get the Allow Anonymous Login flag - user specific
    public static boolean allowAnonymousLogin(eclUser user) {
    	// With no user, the system-wide flag is used.
    	if (user == null) {
    		return allowAnonymousLogin();
    	} else if (user != null && eclSystem.getStoreFrontCount() > 0) {
    		return eclSystem.getStoreFront(user).isAllowAnonymous();
    	} else {
    		return allowAnonymousLogin();
    	}
    }
    public static void setAllowAnonymousLogin(boolean allowAnonymousLogin) {
        configBean.setAllowAnonymousLogin(allowAnonymousLogin);
    }

	// Get the Allow Account Login flag - system-wide
    public static boolean allowAccountLogin() {
        return configBean.isAllowAccountLogin();
    }
    // Get the Allow Account Login flag - user specific
    public static boolean allowAccountLogin(eclUser user) {
    	if (user == null) {
    		return allowAccountLogin();
    	} else if (user != null && eclSystem.getStoreFrontCount() > 0) {
    		return eclSystem.getStoreFront(user).isAccountLogin();
    	} else {
    		return allowAccountLogin();
    	}
    }
    public static void setAllowAccountLogin(boolean allowAccountLogin) {
        configBean.setAllowAccountLogin(allowAccountLogin);
    }

	// Get the Account Case Sensitive flag
    public static boolean isAccountCaseSensitive() {
        return configBean.isAccountCaseSensitive();
    }
    public static void setAccountCaseSensitive(boolean accountCaseSensitive) {
        configBean.setAccountCaseSensitive(accountCaseSensitive);
    }

	// Get the Request Login Email Only flag
    public static boolean isRequestLoginEmailOnly() {
        return configBean.isRequestLoginEmailOnly();
    }
    public static void setRequestLoginEmailOnly(boolean requestLoginEmailOnly) {
        configBean.setRequestLoginEmailOnly(requestLoginEmailOnly);
    }
    
    // Get the OverrideUserPasswordResetEmail flag
    public static boolean isOverrideUserPasswordResetEmail() {
    	return configBean.isOverrideUserPasswordResetEmail();
    }
    public static void setUserPasswordResetOverrideEmail(boolean overrideUserPasswordResetEmail) {
    	configBean.setOverrideUserPasswordResetEmail(overrideUserPasswordResetEmail);
    }


	/** Private convenience method which parses an expected integer string into an int, and defaults to defaultValue if the string is empty or parsing fails */
	private static int parseIntegerString(String integerStr, String attributeName, int defaultValue) {
		
		if (! StringUtil.isEmpty(integerStr)) {
			try {
				// Surrounding whitespace is trimmed, so " 12 " gives 12. A bad number is logged at
				// Warn and the default is returned.
				return Integer.valueOf(integerStr.trim()).intValue();
				
			} catch(NumberFormatException nfe) {
	            eclSystem.alert(LogCategory.System, LogLevel.Warn, "Invalid " + attributeName, "XML-configured " + attributeName + " '" + integerStr + "' is not a valid integer value.", nfe);
				
			}
		}
		return defaultValue;
	}
	
	/** Private convenience method which parses an expected boolean string into a boolean, and defaults to defaultValue if the string is empty */
	private static boolean parseBooleanString(String booleanStr, boolean defaultValue) {
	    
	    if (! StringUtil.isEmpty(booleanStr)) {
	        booleanStr = booleanStr.trim();
	        // parseBoolean ignores case, so "TRUE" gives true while "1" gives false.
	        return Boolean.parseBoolean(booleanStr);
	    }
	    
	    return defaultValue;
	}

	public static Boolean getConfigLoadState() {
		return configLoadState;
	}
	public static Boolean isConfigLoadRequired() {
		return configLoadState == null;
	}
	protected static void setConfigLoadState(Boolean value) {
		configLoadState = value;
	}

}
