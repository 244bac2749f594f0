/*
 * Holds UPS connection and shipping settings: account credentials, shipper address codes, package
 * and unit codes, service URLs, three flags, and a separate set of freight service credentials.
 * Like the list beans, it is persisted as one JSON file named after the class in the config
 * directory, through a shared static persister. The constructor runs init, which leaves most
 * strings empty but gives pickup, country, COD funds, currency, weight and dimension codes
 * non-empty defaults. debug prints every field but routes the license number, both passwords and
 * the freight API key through mask. equals compares all 22 instance fields.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * UPS connection details.
 *
 */
public class EclUPSBean  implements JSONizable<EclUPSBean> 
{
    /**
     * Public and not final; read from the config directory when the class loads and used by
     * getLocation on each call.
     */
    public static String saveDir = eclSystem.getConfigDir();
    /**
     * Shared by readFromJSON, writeToJSON and toString across all instances.
     */
    private static JSONPersister jsonPersister = new JSONPersister();

	//-----------------------------------------------------------------
    private String accessLicenseNumber;
    private String userID;
    private String password;
    private String pickupCode;
    private String shipperNumber;
    private String pkgType;
    private String postalCode;
    private String stateCode;
    private String countryCode;
    private String serviceURL;
    private boolean residential;
    private boolean insurance;
    private String CODFundsCode;
    private String currencyCode;
    private String weightUnits;
    private String dimensionUnits;
    private boolean negotiatedRates;
    private String freightServiceURL;
    private String freightApiKey;
    private String freightServiceUsername;
    private String freightServicePassword;
    private String freightServiceAccountNumber;
	//-----------------------------------------------------------------
    public static EclUPSBean readFromJSON() throws Exception
    {
        // Builds a new instance from the file at getLocation(); failures propagate as Exception.
        return jsonPersister.read(getLocation(), EclUPSBean.class);     
    }
	//-----------------------------------------------------------------
	public void writeToJSON() throws Exception
	{		
		// Writes this bean through the upsert call to the same location readFromJSON reads from.
		jsonPersister.upsert( this, getLocation());
	}
	//-----------------------------------------------------------------
	public static FileLocation getLocation(){
		// A new FileLocation from the simple name "EclUPSBean" and the current saveDir.
		return new FileLocation(EclUPSBean.class.getSimpleName(), EclUPSBean.saveDir);
	}
	//-----------------------------------------------------------------
	// hides a secret value in debug output, showing only whether it is set
	private static String mask(String value)
	{
		// Null and "" come back unchanged, so debug prints "null" or nothing for an unset value;
		// any other value, such as "abc" or a forty-character key, becomes the same eight
		// asterisks, so its length is not shown.
		return (value == null || value.isEmpty()) ? value : "********";
	}
	//-----------------------------------------------------------------
	public void debug()
	{
		System.out.println("eclUPS data:");
		// Masked, as are the password, freight API key and freight password; the other fields
		// print as stored.
		System.out.println("accessLicenseNumber = "+mask(this.getAccessLicenseNumber()));
		System.out.println("userID = "+this.getUserID());
		System.out.println("password = "+mask(this.getPassword()));
		System.out.println("pickupCode = "+this.getPickupCode());
		System.out.println("shipperNumber = "+this.getShipperNumber());
		System.out.println("pkgType = "+this.getPkgType());
		System.out.println("postalCode = "+this.getPostalCode());
		System.out.println("stateCode = "+this.getStateCode());
		System.out.println("countryCode = "+this.getCountryCode());
		System.out.println("serviceURL = "+this.getServiceURL());
		// Prints the shared static directory, not a per-instance value.
		System.out.println("saveDir = "+EclUPSBean.saveDir);
		
		// These lines read the fields directly rather than through getters; the values printed are
		// the same.
		System.out.println("residential = "+residential);
		System.out.println("insurance = "+insurance);
		System.out.println("CODFundsCode = "+CODFundsCode);
		System.out.println("currencyCode = "+currencyCode);
		System.out.println("weightUnits = "+weightUnits);
		System.out.println("dimensionUnits = "+dimensionUnits);
		System.out.println("negotiatedRates = "+negotiatedRates);
		System.out.println("freightServiceURL = "+freightServiceURL);
		System.out.println("freightApiKey = "+mask(freightApiKey));			
		System.out.println("freightServiceUsername = "+freightServiceUsername);
		System.out.println("freightServicePassword = "+mask(freightServicePassword));
		System.out.println("freightServiceAccountNumber = "+freightServiceAccountNumber);		
	}
	//-----------------------------------------------------------------
    public EclUPSBean()
    {
        // init must run here because the field declarations have no initializers; without it every
        // string would start null and every flag false.
        init();
    }
	//-----------------------------------------------------------------
    public void init()
    {
        // Credential, address and URL fields default to "", not null.
        accessLicenseNumber = "";
        userID = "";
        password = "";
        // Non-empty defaults are set only for pickupCode, countryCode, CODFundsCode, currencyCode,
        // weightUnits and dimensionUnits.
        pickupCode = "01";
        shipperNumber = "";
        pkgType = "";
        postalCode = "";
        stateCode = "";
        countryCode = "US";
        CODFundsCode = "8";
        currencyCode = "USD";
        weightUnits = "LBS";
        dimensionUnits = "IN";
        serviceURL = "";
        // All three flags default to false.
        residential = false;
        insurance = false;
        negotiatedRates = false;
        freightServiceURL = "";
    	freightApiKey = "";
    	freightServiceUsername = "";
    	freightServicePassword = "";
    	freightServiceAccountNumber = "";  
    }
	//-----------------------------------------------------------------
    public String getAccessLicenseNumber() {
        return accessLicenseNumber;
    }
    public void setAccessLicenseNumber(String accessLicenseNumber) {
        this.accessLicenseNumber = accessLicenseNumber;
    }
    public String getUserID() {
        return userID;
    }
    public void setUserID(String userID) {
        this.userID = userID;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        // Setters store values as given with no checks; a null here is later printed as-is by mask
        // and compared safely by Objects.equals.
        this.password = password;
    }
    public String getPickupCode() {
        return pickupCode;
    }
    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }
    public String getShipperNumber() {
        return shipperNumber;
    }
    public void setShipperNumber(String shipperNumber) {
        this.shipperNumber = shipperNumber;
    }
    public String getPkgType() {
        return pkgType;
    }
    public void setPkgType(String pkgType) {
        this.pkgType = pkgType;
    }
    public String getPostalCode() {
        return postalCode;
    }
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
    public String getStateCode() {
        return stateCode;
    }
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getServiceURL() {
        return serviceURL;
    }
    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }
    public boolean isResidential() {
        return residential;
    }
    public void setResidential(boolean residential) {
        this.residential = residential;
    }
    public boolean isInsurance() {
        return insurance;
    }
    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }
    public String getCODFundsCode() {
        return CODFundsCode;
    }
    public void setCODFundsCode(String CODFundsCode) {
        this.CODFundsCode = CODFundsCode;
    }
    public String getCurrencyCode() {
        return currencyCode;
    }
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
    public String getWeightUnits() {
        return weightUnits;
    }
    public void setWeightUnits(String weightUnits) {
        this.weightUnits = weightUnits;
    }
    public String getDimensionUnits() {
        return dimensionUnits;
    }
    public void setDimensionUnits(String dimensionUnits) {
        this.dimensionUnits = dimensionUnits;
    }
    public boolean isNegotiatedRates() {
		return negotiatedRates;
	}
	public void setNegotiatedRates(boolean negotiatedRates) {
		this.negotiatedRates = negotiatedRates;
	}
	public String getFreightServiceURL() {
		return freightServiceURL;
	}
	public void setFreightServiceURL(String freightServiceURL) {
		this.freightServiceURL = freightServiceURL;
	}
	public String getFreightApiKey() {
		return freightApiKey;
	}
	public void setFreightApiKey(String freightApiKey) {
		this.freightApiKey = freightApiKey;
	}
	public String getFreightServiceUsername() {
		return freightServiceUsername;
	}
	public void setFreightServiceUsername(String freightServiceUsername) {
		this.freightServiceUsername = freightServiceUsername;
	}
	public String getFreightServicePassword() {
		return freightServicePassword;
	}
	public void setFreightServicePassword(String freightServicePassword) {
		this.freightServicePassword = freightServicePassword;
	}
	public String getFreightServiceAccountNumber() {
		return freightServiceAccountNumber;
	}
	public void setFreightServiceAccountNumber(String freightServiceAccountNumber) {
		this.freightServiceAccountNumber = freightServiceAccountNumber;
	}
	//-----------------------------------------------------------------
	@Override
	public String toString()
	{
		try {
			// Serialization errors are caught and returned as an error string instead of
			// propagating.
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclUPSBean.toString() ERROR: "+exc.getMessage();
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
		EclUPSBean other = (EclUPSBean) obj;
		// Booleans are compared first; the strings follow with Objects.equals, which treats two
		// nulls as equal and a null against "" as different.
		if (residential != other.residential)
			return false;
		if (insurance != other.insurance)
			return false;
		if (negotiatedRates != other.negotiatedRates)
			return false;
		if (!Objects.equals(accessLicenseNumber, other.accessLicenseNumber))
			return false;
		if (!Objects.equals(userID, other.userID))
			return false;
		if (!Objects.equals(password, other.password))
			return false;
		if (!Objects.equals(pickupCode, other.pickupCode))
			return false;
		if (!Objects.equals(shipperNumber, other.shipperNumber))
			return false;
		if (!Objects.equals(pkgType, other.pkgType))
			return false;
		if (!Objects.equals(postalCode, other.postalCode))
			return false;
		if (!Objects.equals(stateCode, other.stateCode))
			return false;
		if (!Objects.equals(countryCode, other.countryCode))
			return false;
		if (!Objects.equals(serviceURL, other.serviceURL))
			return false;
		if (!Objects.equals(CODFundsCode, other.CODFundsCode))
			return false;
		if (!Objects.equals(currencyCode, other.currencyCode))
			return false;
		if (!Objects.equals(weightUnits, other.weightUnits))
			return false;
		if (!Objects.equals(dimensionUnits, other.dimensionUnits))
			return false;
		if (!Objects.equals(freightServiceURL, other.freightServiceURL))
			return false;
		if (!Objects.equals(freightApiKey, other.freightApiKey))
			return false;
		if (!Objects.equals(freightServiceUsername, other.freightServiceUsername))
			return false;
		if (!Objects.equals(freightServicePassword, other.freightServicePassword))
			return false;
		if (!Objects.equals(freightServiceAccountNumber, other.freightServiceAccountNumber))
			return false;
		return true;
	}    
	//-----------------------------------------------------------------
}
