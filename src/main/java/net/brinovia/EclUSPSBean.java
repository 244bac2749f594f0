/*
 * Holds the USPS connection settings and saves or loads them as one JSON file under the config
 * directory. Reads and writes share one static JSONPersister and the FileLocation that getLocation
 * builds from the class's simple name and saveDir. readFromJSON is static and returns the bean
 * found at that location, while writeToJSON upserts the current instance to the same place.
 * init(), which the constructor calls, gives every String "" and turns address validation on.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * USPS connection details.
 *
 */
public class EclUSPSBean implements JSONizable<EclUSPSBean>
{
    /**
     * Read once when the class loads. getLocation uses the current value, so reassigning it
     * redirects later reads and writes.
     */
    public static String saveDir = eclSystem.getConfigDir();
    /**
     * Static and shared by every instance, so readFromJSON, writeToJSON and toString all go
     * through the same persister object.
     */
    private static JSONPersister jsonPersister = new JSONPersister();

	//-----------------------------------------------------------------
    private String userID;
    private String password;
    private String packageID;
    private String zipOrigination;
    private String countryCode;
    private String currencyCode;
    private String serviceURL;
    private String container;
    private String size;
    private boolean addressValidation;
	//-----------------------------------------------------------------
    public static EclUSPSBean readFromJSON() throws Exception
    {
        // Whatever JSONPersister.read throws propagates to the caller; no default bean is returned
        // here on failure.
        return jsonPersister.read(getLocation(), EclUSPSBean.class);
    }
	//-----------------------------------------------------------------
	public void writeToJSON() throws Exception
	{
		// Any exception from the persister propagates to the caller.
		jsonPersister.upsert( this, getLocation());
	}
	//-----------------------------------------------------------------
	public static FileLocation getLocation(){
		// The file name part is the simple class name, "EclUSPSBean", so renaming the class would
		// point reads and writes at a different file.
		return new FileLocation(EclUSPSBean.class.getSimpleName(), EclUSPSBean.saveDir);
	}
	//-----------------------------------------------------------------
	public void debug()
	{
		System.out.println("eclUSPS data:");
		System.out.println("userID = "+this.getUserID());
		// the password is only shown as set or not
		System.out.println("password = "+((password == null || password.isEmpty()) ? password : "********"));
		System.out.println("packageID = "+this.getPackageID());
		System.out.println("zipOrigination = "+this.getZipOrigination());
		System.out.println("countryCode = "+this.getCountryCode());
		System.out.println("currencyCode = "+this.getCurrencyCode());
		System.out.println("serviceURL = "+this.getServiceURL());
		System.out.println("container = "+this.getContainer());
		System.out.println("size = "+this.getSize());
		System.out.println("addressValidation = "+addressValidation);
		// saveDir is static, so this line shows the directory shared by all instances, not a
		// per-bean value.
		System.out.println("saveDir = "+EclUSPSBean.saveDir);
	}
	//-----------------------------------------------------------------
    public EclUSPSBean()
    {
        // Sets the defaults, so a bean built with new has no null fields.
        init();
    }
	//-----------------------------------------------------------------
    public void init()
    {
        // Strings start empty, never null. Address validation starts on, as an empty
        // AddressValidation setting means on.
        userID = "";
        password = "";
        packageID = "";
        zipOrigination = "";
        countryCode = "";
        currencyCode = "";
        serviceURL = "";
        container = "";
        size = "";
        addressValidation = true;
    }
	//-----------------------------------------------------------------
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPackageID() { return packageID; }
    public void setPackageID(String packageID) { this.packageID = packageID; }
    public String getZipOrigination() { return zipOrigination; }
    public void setZipOrigination(String zipOrigination) { this.zipOrigination = zipOrigination; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
    public String getServiceURL() { return serviceURL; }
    public void setServiceURL(String serviceURL) { this.serviceURL = serviceURL; }
    public String getContainer() { return container; }
    public void setContainer(String container) { this.container = container; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public boolean isAddressValidation() { return addressValidation; }
    public void setAddressValidation(boolean addressValidation) { this.addressValidation = addressValidation; }
	//-----------------------------------------------------------------
	@Override
	public String toString()
	{
		try {
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			// Serialisation errors are returned as text naming this class instead of being thrown.
			return "EclUSPSBean.toString() ERROR: "+exc.getMessage();
		}
	}
	//-----------------------------------------------------------------
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EclUSPSBean other = (EclUSPSBean) obj;
		// All ten instance fields take part, the password included; the static saveDir does not.
		return addressValidation == other.addressValidation
			&& Objects.equals(userID, other.userID)
			&& Objects.equals(password, other.password)
			&& Objects.equals(packageID, other.packageID)
			&& Objects.equals(zipOrigination, other.zipOrigination)
			&& Objects.equals(countryCode, other.countryCode)
			&& Objects.equals(currencyCode, other.currencyCode)
			&& Objects.equals(serviceURL, other.serviceURL)
			&& Objects.equals(container, other.container)
			&& Objects.equals(size, other.size);
	}
	//-----------------------------------------------------------------
}
