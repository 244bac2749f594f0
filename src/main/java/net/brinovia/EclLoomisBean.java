/*
 * Holds one set of shipping-account settings (login, pickup name, shipper number, address codes,
 * service URL, currency and unit codes, and four flags) and stores them as a single JSON file in
 * the configuration directory. The constructor runs init, so a new bean starts from fixed defaults
 * instead of nulls. readFromJSON and writeToJSON both go through getLocation and the one shared
 * JSONPersister, so they address the same file, whose name is the class's simple name. toString
 * renders the same JSON, and equals compares every field.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class EclLoomisBean implements JSONizable<EclLoomisBean>{
	
	/**
	 * Taken from eclSystem.getConfigDir() once, when the class loads; it is public and not final,
	 * and getLocation reads it on every call, so assigning it redirects all later reads and
	 * writes.
	 */
	public static String saveDir = eclSystem.getConfigDir();	
	/**
	 * Shared by every instance for reading, writing and toString.
	 */
	private static JSONPersister jsonPersister = new JSONPersister();	
	
	/**
	 * Any exception from the persister is passed on to the caller rather than replaced by a
	 * default bean.
	 */
	public static EclLoomisBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclLoomisBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation() {
		// The file name is the simple class name, EclLoomisBean, so renaming the class changes
		// which file is read and written.
		return new FileLocation(EclLoomisBean.class.getSimpleName(), saveDir);
	}
		
	public void debug() {
		System.out.println("eclLoomis data:");
		System.out.println("userID = " +this.getUserID());
		// never print the password itself
		System.out.println("password = " +(this.getPassword() == null || this.getPassword().isEmpty() ? "" : "********"));
		System.out.println("pickupName = " +this.getPickupName());
		System.out.println("shipperNumber = " +this.getShipperNumber());
		System.out.println("postalCode = " +this.getPostalCode());
		System.out.println("stateCode = " +this.getStateCode());
		System.out.println("countryCode = " +this.getCountryCode());
		System.out.println("serviceURL = " +this.getServiceURL());
		System.out.println("currencyCode = " +this.getCurrencyCode());
		System.out.println("weightUnits = " +this.getWeightUnits());
		System.out.println("dimensionUnits = " +this.getDimensionUnits());
		System.out.println("fragile = " +this.isFragile());
		System.out.println("nsr = " +this.isNsr());
		System.out.println("rc = " +this.isRc());	
		System.out.println("chainOfSig = " +this.isChainOfSig());					
	}

	//*************************************************************
	//    instance data
	//*************************************************************  
	
	private String userID;
	private String password;
	private String pickupName;
	private String shipperNumber;
	private String postalCode;
	private String stateCode;
	private String countryCode;
	private String serviceURL;
	private String currencyCode;
	private String weightUnits;
	private String dimensionUnits;
	private boolean fragile;
	private boolean nsr;
	private boolean rc;
	private boolean chainOfSig;

	/**
	 * Calling init here means every string starts non-null and every flag false.
	 */
	public EclLoomisBean() {
		init();
	}
	
	/**
	 * Resets every field, so calling it on a used bean restores the defaults: country "CA",
	 * currency "CAD", unit codes "L" and "I", the fixed pickup name, all other strings empty and
	 * all four flags false.
	 */
	public void init() {
		userID = "";
		password = "";
		pickupName = "LOOMIS EXPRESS";
		shipperNumber = "";
		postalCode = "";
		stateCode = "";
		countryCode = "CA";
		currencyCode = "CAD";
		weightUnits = "L";
		dimensionUnits = "I";
		serviceURL = "";
		fragile = false;
		nsr = false;
		rc = false;
		chainOfSig = false;	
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

	public void setPassword( String password ) {
		this.password = password;
	}

	public String getPickupName() {
		return pickupName;
	}

	public void setPickupName( String pickupName ) {
		this.pickupName = pickupName;
	}
	
	public String getShipperNumber() {
		return shipperNumber;
	}

	public void setShipperNumber( String shipperNumber ) {
		this.shipperNumber = shipperNumber;
	}
	
	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode( String postalCode ) {
		this.postalCode = postalCode;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode( String stateCode ) {
		this.stateCode = stateCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode( String countryCode ) {
		this.countryCode = countryCode;
	}
	
	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL( String serviceURL ) {
		this.serviceURL = serviceURL;
	}
	
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode( String currencyCode ) {
		this.currencyCode = currencyCode;		
	}
	
	public String getWeightUnits() {
		return weightUnits;
	}

	public void setWeightUnits( String weightUnits ) {
		this.weightUnits = weightUnits;		
	}
	
	
	public String getDimensionUnits() {
		return dimensionUnits;
	}

	public void setDimensionUnits( String dimensionUnits ) {
		this.dimensionUnits = dimensionUnits;		
	}
	
	public boolean isFragile() {
		return fragile;
	}

	public void setFragile( boolean fragile ) {
		this.fragile = fragile;		
	}
	
	public boolean isNsr() {
		return nsr;
	}

	public void setNsr( boolean nsr ) {
		this.nsr = nsr;		
	}	
	
	public boolean isRc() {
		return rc;
	}

	public void setRc( boolean rc ) {
		this.rc = rc;		
	}	
	
	public boolean isChainOfSig() {
		return chainOfSig;
	}

	public void setChainOfSig( boolean chainOfSig ) {
		this.chainOfSig = chainOfSig;		
	}	
	
	@Override
	public String toString() {
		// Returns the persister's JSON for this bean; if that fails it returns an error text with
		// the exception message instead of throwing, so printing or logging a bean never raises.
		try {
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclLoomisBean.toString() ERROR: " + exc.getMessage();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so an instance of a subclass is never equal to
		// an EclLoomisBean.
		if (getClass() != obj.getClass())
			return false;
		EclLoomisBean other = (EclLoomisBean) obj;
		// The four flags are compared first as plain booleans; then all eleven strings go through
		// Objects.equals, which treats two nulls as equal and a null and an empty string as
		// different.
		if (fragile != other.fragile)
			return false;
		if (nsr != other.nsr)
			return false;
		if (rc != other.rc)
			return false;
		if (chainOfSig != other.chainOfSig)
			return false;

		if (!Objects.equals(userID, other.userID)) 
			return false;
		if (!Objects.equals(password, other.password)) 
			return false;
		if (!Objects.equals(pickupName, other.pickupName)) 
			return false;
		if (!Objects.equals(shipperNumber, other.shipperNumber)) 
			return false;
		if (!Objects.equals(postalCode, other.postalCode)) 
			return false;
		if (!Objects.equals(stateCode, other.stateCode)) 
			return false;
		if (!Objects.equals(countryCode, other.countryCode)) 
			return false;
		if (!Objects.equals(serviceURL, other.serviceURL)) 
			return false;
		if (!Objects.equals(currencyCode, other.currencyCode)) 
			return false;			
		if (!Objects.equals(weightUnits, other.weightUnits)) 
			return false;
		if (!Objects.equals(dimensionUnits, other.dimensionUnits)) 
			return false;
		
		return true;
	}


	
	
}
