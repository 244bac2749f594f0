/*
 * Holds account credentials (license number, password, shipper and meter numbers), a pickup code,
 * a package type, an address, a service URL, currency and unit settings, two freight classes and a
 * bin-packer choice. It persists them as JSON through one static JSONPersister. A new bean takes
 * its defaults from init(), readFromJSON() loads a saved bean from getLocation(), and
 * writeToJSON() upserts this instance at that same location, so a load, edit and save cycle stays
 * on one file name. debug() prints every setting with the password masked, toString() returns the
 * JSON form or an error text, and equals() compares every field, the password included.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.freight.util.BinPackerIF;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class EclFedExBean implements JSONizable<EclFedExBean>  {
	
  /**
   * Not final and read by getLocation() on each call, so reassigning it moves every later read and
   * write to the new directory.
   */
  public static String saveDir = eclSystem.getConfigDir();
  /**
   * One persister is shared by every instance and by the static readFromJSON().
   */
  private static JSONPersister jsonPersister = new JSONPersister();

  // instance member variables
	
	private String accessLicenseNumber;
	private String password;
	private String pickupCode;
	private String shipperNumber;
	private String meterNumber;
	private String pkgType;
	private String postalCode;
	private String street;
	private String city;
	private String stateCode;
	private String countryCode;
	private String serviceURL;
  private boolean residential;
  private String currencyCode;
  private String weightUnits;
  private String dimensionUnits;
  private boolean negotiatedRates;
  private String timezoneOffset;
  private String defaultFreightClass;
  private String freightClass;
  /**
   * Set here and again in init(); the constructor runs init(), so both paths start with
   * ThreeDBinPacker.
   */
  private BinPackerIF.BinPackerType binPackerType = BinPackerIF.BinPackerType.ThreeDBinPacker;

  // constructor methods

	public EclFedExBean() {
		// All defaults live in init(), so a freshly built bean and a reset bean match under
		// equals().
		init();
	}
	
  public static EclFedExBean readFromJSON() throws Exception {
    // Static, so it returns a separately loaded instance rather than filling this one; the cast
    // expects the persister to return the class passed as its second argument.
    return (EclFedExBean)jsonPersister.read(getLocation(), EclFedExBean.class);
  }

  public void writeToJSON() throws Exception {
    // Uses the same getLocation() as readFromJSON(), so a bean written here is the one read back,
    // as long as saveDir has not changed in between.
    jsonPersister.upsert(this, getLocation());
  }

  public static FileLocation getLocation() {
    // Builds a new FileLocation on every call from the simple class name "EclFedExBean" and the
    // current value of saveDir.
    return new FileLocation(EclFedExBean.class.getSimpleName(), saveDir);
  }

	// utility methods
	
	public void debug() {
		System.out.println("eclFedEx data:");
		System.out.println("accessLicenseNumber = "+this.getAccessLicenseNumber());
		// the password itself is never printed
		System.out.println("password = "+(this.getPassword() == null || this.getPassword().isEmpty() ? "" : "********"));
		System.out.println("pickupCode = "+this.getPickupCode());
		System.out.println("shipperNumber = "+this.getShipperNumber());
		System.out.println("meterNumber = "+this.getMeterNumber());
		System.out.println("pkgType = "+this.getPkgType());
		System.out.println("postalCode = "+this.getPostalCode());
		System.out.println("stateCode = "+this.getStateCode());
		System.out.println("city = "+this.getCity());
		System.out.println("street = "+this.getStreet());
		System.out.println("countryCode = "+this.getCountryCode());
		System.out.println("serviceURL = "+this.getServiceURL());
		// Prints the location that reads and writes use, not a stored field.
		System.out.println("configFileName = "+getLocation());
		System.out.println("saveDir = "+saveDir);
    System.out.println("residential = "+this.isResidential());
    System.out.println("currencyCode = "+this.getCurrencyCode());
    System.out.println("weightUnits = "+this.getWeightUnits());
    System.out.println("dimensionUnits = "+this.getDimensionUnits());
    System.out.println("negotiatedRates = "+this.isNegotiatedRates());
    System.out.println("timezoneOffset  = "+this.getTimezoneOffset());
    System.out.println("defaultFreightClass  = "+this.getDefaultFreightClass());
    System.out.println("freightClass  = "+this.getFreightClass());
    // name() needs a non-null binPackerType; after setBinPackerType(null) this line throws
    // NullPointerException before the remaining output.
    System.out.println("binPackerType  = "+this.getBinPackerType().name());
	}

  // access methods

  public void init() {
    // The identity fields, address, service URL, timezone and freightClass start empty. The others
    // take fixed defaults: REGULAR_PICKUP, YOUR_PACKAGING, US, USD, LB, IN, CLASS_050, both flags
    // false and the 3D bin packer.
    accessLicenseNumber = "";
    password = "";
    pickupCode = "REGULAR_PICKUP";
    shipperNumber = "";
    meterNumber = "";
    pkgType = "YOUR_PACKAGING";
    postalCode = "";
    stateCode = "";
    city = "";
    street = "";
    // Country and currency default as a matching pair, US with USD; changing one setting later
    // does not adjust the other.
    this.countryCode = "US";
    this.currencyCode = "USD";
    this.weightUnits = "LB";
    this.dimensionUnits = "IN";
    serviceURL = "";
    residential = false;
    negotiatedRates = false;
    timezoneOffset = "";
    defaultFreightClass = "CLASS_050";
    freightClass = "";
    this.binPackerType = BinPackerIF.BinPackerType.ThreeDBinPacker;
  }

  public String getAccessLicenseNumber() {
    return accessLicenseNumber;
  }

  public void setAccessLicenseNumber(String accessLicenseNumber) {
    this.accessLicenseNumber = accessLicenseNumber;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    // Stored as given; only debug() masks it, while equals() compares it like any other field.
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

  public String getMeterNumber() {
    return meterNumber;
  }

  public void setMeterNumber(String meterNumber) {
    this.meterNumber = meterNumber;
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

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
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

  public String getTimezoneOffset() {
    return timezoneOffset;
  }

  public void setTimezoneOffset(String timezoneOffset) {
    this.timezoneOffset = timezoneOffset;
  }

  public String getDefaultFreightClass() {
    return defaultFreightClass;
  }

  public void setDefaultFreightClass(String defaultFreightClass) { this.defaultFreightClass = defaultFreightClass;
  }

  public String getFreightClass() {
    return freightClass;
  }

  public void setFreightClass(String freightClass) { this.freightClass = freightClass; }

  public BinPackerIF.BinPackerType getBinPackerType() {
    return binPackerType;
  }

  public void setBinPackerType(BinPackerIF.BinPackerType binPackerType) {
    this.binPackerType = binPackerType;
  }

  @Override
  public String toString() {
    // A failure inside the persister is caught and returned as error text, so printing the bean
    // never throws from this method.
    try {
      return jsonPersister.toJSON(this);
    } catch (Exception exc) {
      return ("EclFedExBean.toString() ERROR: " + exc.getMessage());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the exact same class, so an instance of a subclass is never equal to an instance of
    // this class.
    if (getClass() != obj.getClass())
      return false;
    EclFedExBean other = (EclFedExBean) obj;
    // The two booleans are compared first; each string then goes through Objects.equals, under
    // which two nulls match but null and "" do not.
    if (this.residential != other.residential)
      return false;
    if (this.negotiatedRates != other.negotiatedRates)
      return false;
    if (!Objects.equals(this.accessLicenseNumber, other.accessLicenseNumber))
      return false;
    if (!Objects.equals(this.password, other.password))
      return false;
    if (!Objects.equals(this.pickupCode, other.pickupCode))
      return false;
    if (!Objects.equals(this.shipperNumber, other.shipperNumber))
      return false;
    if (!Objects.equals(this.meterNumber, other.meterNumber))
      return false;
    if (!Objects.equals(this.pkgType, other.pkgType))
      return false;
    if (!Objects.equals(this.postalCode, other.postalCode))
      return false;
    if (!Objects.equals(this.street, other.street))
      return false;
    if (!Objects.equals(this.city, other.city))
      return false;
    if (!Objects.equals(this.stateCode, other.stateCode))
      return false;
    if (!Objects.equals(this.countryCode, other.countryCode))
      return false;
    if (!Objects.equals(this.serviceURL, other.serviceURL))
      return false;
    if (!Objects.equals(this.currencyCode, other.currencyCode))
      return false;
    if (!Objects.equals(this.weightUnits, other.weightUnits))
      return false;
    if (!Objects.equals(this.dimensionUnits, other.dimensionUnits))
      return false;
    if (!Objects.equals(this.timezoneOffset, other.timezoneOffset))
      return false;
    if (!Objects.equals(this.defaultFreightClass, other.defaultFreightClass))
      return false;
    if (!Objects.equals(this.freightClass, other.freightClass))
      return false;
    // Compares the enum constants by name, which gives the same answer as comparing the constants;
    // both sides must be non-null or name() throws.
    if (!Objects.equals(this.binPackerType.name(), other.binPackerType.name()))
      return false;
    return true;
  }
}
