/*
 * Holds the four V2 settings with their defaults and persists them as one JSON record through a
 * shared static persister. Reads and writes both resolve the same location from the class's simple
 * name and saveDir, so V2Configuration can replace its single instance with the result of
 * readFromJSON and save it back with writeToJSON. toString renders the same JSON, and equals
 * compares all four settings.
 */
package net.brinovia.api.v2;

import net.brinovia.eclSystem;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Holds the V2 configuration values, persisted in JSON format.
 */
public class V2ConfigurationBean implements JSONizable<V2ConfigurationBean> {
	public static final String XML_NAME = "V2Config.xml";
	public static final boolean DEFAULT_ALLOW_GUEST_CHECKOUT = false;
	public static final boolean DEFAULT_CUSTOMER_PO_REQUIRED = false;
	public static final ExecutionMode DEFAULT_EXECUTION_MODE = ExecutionMode.STANDARD;
	/**
	 * Read once when the class loads, but getLocation reads it on every call, so changing it moves
	 * both reads and writes; V2Configuration also builds the legacy XML path from it.
	 */
	public static String saveDir = eclSystem.getConfigDir();
	
	private static JSONPersister jsonPersister = new JSONPersister();
	
	/*
	 * Member variables
	 */
	private String version = V2Configuration.versions.get(0);
	private boolean allowGuestCheckout = DEFAULT_ALLOW_GUEST_CHECKOUT;	
	private boolean customerPORequired = DEFAULT_CUSTOMER_PO_REQUIRED; // Global control for requiring a customer PO# for all orders	
	private ExecutionMode defaultExecutionMode = DEFAULT_EXECUTION_MODE; // Defaults to STANDARD
	
	/**
	 * Loads the record from JSON.
	 */
	public static V2ConfigurationBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), V2ConfigurationBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	/**
	 * @return the file location where this instance is (or will be) persisted in JSON format
	 */
	public static FileLocation getLocation(){
		// The file name comes from the class's simple name, so renaming the class changes which
		// file is read.
		return new FileLocation(V2ConfigurationBean.class.getSimpleName(), saveDir);
	}

	
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isAllowGuestCheckout() {
		return allowGuestCheckout;
	}

	public void setAllowGuestCheckout(boolean allowGuestCheckout) {
		this.allowGuestCheckout = allowGuestCheckout;
	}

	public boolean isCustomerPORequired() {
		return customerPORequired;
	}

	public void setCustomerPORequired(boolean customerPORequired) {
		this.customerPORequired = customerPORequired;
	}

	public ExecutionMode getDefaultExecutionMode() {
		return defaultExecutionMode;
	}

	public void setDefaultExecutionMode(ExecutionMode defaultExecutionMode) {
		this.defaultExecutionMode = defaultExecutionMode;
	}

	@Override
	public String toString() {
		try {
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			// Never throws, so logging a bean cannot fail even when serialization does.
			return "V2ConfigurationBean.toString() ERROR: " + exc.getMessage();
		}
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
		
		V2ConfigurationBean other = (V2ConfigurationBean) obj;
		if (allowGuestCheckout != other.allowGuestCheckout) {
			return false;
		}
		if (customerPORequired != other.customerPORequired) {
			return false;
		}
		if (!StringUtil.nullEquals(version, other.version, false))  {
			return false;
		}
		// Enum constants are single instances, so identity comparison is enough.
		if (defaultExecutionMode != other.defaultExecutionMode) {
			return false;
		}
		
		return true;
	}
	
}
