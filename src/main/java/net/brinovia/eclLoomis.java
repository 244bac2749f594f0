/*
 * Holds one carrier account's settings in an EclLoomisBean and gets freight quotes for them from a
 * SOAP rating service. configFileLoad reads the bean from JSON. When no JSON bean comes back, it
 * imports a legacy XML file through loadLoomis and then writes the JSON, and configFileSave writes
 * the bean back. calculateFreight works out a package count and calls buildCache with service type
 * "ALL" when no cache exists or the stored count differs. buildCache sends one GetRatesRq built
 * from the addresses, the configured flags, the shipping date and per-package sizes and weights,
 * then maps each returned service type to its TOTAL_CHARGE. File loads and saves lock on the class
 * object, so instances in one JVM never touch the config file at the same time.
 */
package net.brinovia;

import ca.transforce.uss.dto.xsd.GetRatesResult;
import ca.transforce.uss.dto.xsd.PackageInfoNum;
import ca.transforce.uss.dto.xsd.PackageInfoStr;
import ca.transforce.uss.dto.xsd.Shipment;
import ca.transforce.uss.dto.xsd.ShipmentInfoNum;
import ca.transforce.uss.dto.xsd.ShipmentInfoStr;
import ca.transforce.uss.rating.ws.USSRatingService;
import ca.transforce.uss.rating.ws.xsd.GetRatesRq;
import ca.transforce.uss.rating.ws.xsd.GetRatesRs;
import ca.transforce.uss.rating.ws.xsd.IsResidentialRq;
import ca.transforce.uss.rating.ws.xsd.IsResidentialRs;
import ca.transforce.uss.rating.ws.xsd.ObjectFactory;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ups.wsdl.xoltws.freightrate.v1.FreightRateService;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.JAXBElement;

import net.brinovia.freight.FreightCalcMethod;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.MathUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclLoomis implements Serializable {

	/**
	 * Legacy XML file name, looked for under the local dir, inside EclLoomisBean.saveDir.
	 */
	private static String legacyConfigFileName = "Loomis.xml";
	
	/**
	 * Every persisted setting lives here: the public getters and setters just delegate to it,
	 * configFileLoad replaces it whole, and equals compares only this field.
	 */
	private EclLoomisBean configBean = new EclLoomisBean();
	
	/**
	 * When true, getTextElement gets the flag, the parsed legacy document is written to
	 * XMLTrace.txt in the log dir, and saved JSON is echoed to standard output.
	 */
	private boolean trace = false;
	/**
	 * Starts unsuccessful with a "not loaded" message from init. configFileLoad sets it, and
	 * calculateFreight sets it to ok only when the requested service code is found.
	 */
	private eclStatus status;
	/**
	 * Maps a service type string to a Double total charge, or to -1.0 when a result had no
	 * TOTAL_CHARGE entry. Null means no quote has been requested since init or clearRatesCache.
	 */
	private HashMap ratesCache;
	/**
	 * Compared with the package count in calculateFreight to decide whether to call buildCache;
	 * init and clearRatesCache reset it to 0.
	 */
	private int ratesCachePkgCount;
	static FreightRateService service;

	public void debug()
	{
		configBean.debug();
		status.debug();		
	} 
	
	/**
	 * Calling init here makes status non-null before debug, configFileLoad or calculateFreight use
	 * it.
	 */
	public eclLoomis()
	{
		init();
	}

	/**
	 * Resets the bean through its own init, marks the data as not loaded and drops any cached
	 * rates. It does not read the disk, so configFileLoad must follow before settings are real.
	 */
	public void init()
	{
		configBean.init();
		status = new eclStatus(false, "Freight data has not been loaded");
		ratesCache = null;	
		ratesCachePkgCount = 0;
	}
	
	/**
	 * Copies child text elements of the legacy XML node into the bean. Each setter stores the
	 * value as given, except setPostalCode, which strips spaces.
	 */
	protected void loadLoomis(Element freightNode) {
		setUserID(eclSystem.getTextElement(freightNode, "UserID", isTrace()));
		setPassword(eclSystem.getTextElement(freightNode, "Password", isTrace()));
		setPickupName(eclSystem.getTextElement(freightNode, "PickupName", isTrace()));
		setShipperNumber(eclSystem.getTextElement(freightNode, "ShipperNumber", isTrace()));
		setPostalCode(eclSystem.getTextElement(freightNode, "PostalCode", isTrace()));
		setStateCode(eclSystem.getTextElement(freightNode, "StateCode", isTrace()));
		setCountryCode(eclSystem.getTextElement(freightNode, "CountryCode", isTrace()));
		setCurrencyCode(eclSystem.getTextElement(freightNode, "CurrencyCode", isTrace()));
		setWeightUnits(eclSystem.getTextElement(freightNode, "WeightUnits", isTrace()));
		setDimensionUnits(eclSystem.getTextElement(freightNode, "DimensionUnits", isTrace()));
		setServiceURL(eclSystem.getTextElement(freightNode, "ServiceURL", isTrace()));
		String fragileText = eclSystem.getTextElement(freightNode, "Fragile", isTrace());
		// Flags accept only "yes" or "no" in any case, so "YES" sets true, while an empty or other
		// value leaves the flag as it was.
		if (fragileText.equalsIgnoreCase("yes")) {
			setFragile(true);
		} else if (fragileText.equalsIgnoreCase("no")) {
			setFragile(false);
		}
		String nsrText = eclSystem.getTextElement(freightNode, "Nsr", isTrace());
		if (nsrText.equalsIgnoreCase("yes")) {
			setNsr(true);
		} else if (nsrText.equalsIgnoreCase("no")) {
			setNsr(false);
		}		
		String rcText = eclSystem.getTextElement(freightNode, "Rc", isTrace());
		if (rcText.equalsIgnoreCase("yes")) {
			setRc(true);
		} else if (rcText.equalsIgnoreCase("no")) {
			setRc(false);
		}				
		String chainOfSigText = eclSystem.getTextElement(freightNode, "ChainOfSig", isTrace());
		if (chainOfSigText.equalsIgnoreCase("yes")) {
			setChainOfSig(true);
		} else if (chainOfSigText.equalsIgnoreCase("no")) {
			setChainOfSig(false);
		}			
	}

	public void configFileLoad() {	
		// Locking on the class serializes this with configFileSave across all instances, since
		// they share one file location.
		synchronized(eclLoomis.class) {
			// Try to load JSON data from file
			EclLoomisBean beanOnDisk = null;
			try {
				// A parse failure is alerted but not rethrown. beanOnDisk then stays null, so
				// control falls through to the legacy XML path below.
				beanOnDisk = EclLoomisBean.readFromJSON();
			} catch (Exception exc) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, 
						"eclLoomis::configFileLoad Exception",
						"eclLoomis::configFileLoad - eclLoomis JSON file load exception while parsing input file "
								+ EclLoomisBean.getLocation() + " - " + exc.getMessage(), exc);
			}
			if (beanOnDisk != null) {
				// Replaces the whole bean, so anything set through the setters before this call is
				// discarded.
				configBean = beanOnDisk;
				status.setStatus(true, "ok");
			} else {
				// No JSON data: load the legacy XML file if present,
				// then write out the JSON file
				try {
					// If no legacy file exists, this does nothing and the current bean, usually
					// the defaults from init, is written to JSON and reported as ok.
					loadConfigBeanAndDeleteLegacyXML();
					configBean.writeToJSON();
					status.setStatus(true, "ok");
				} catch (Exception exc) {
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, 
							"eclLoomis::configFileLoad Exception",
							"eclLoomis::configFileLoad - eclLoomis JSON file load exception while parsing input file - " 
									+ exc.getMessage(), exc);
					// The bean stays as it was, so later rating runs with whatever settings it
					// held.
					status.setSuccess(false);
					status.setMessage("Exception Error: unable to load eclLoomis configuration data from file.");
				}
			}
		}
	}

	private void loadConfigBeanAndDeleteLegacyXML() throws Exception {
		// Path is local dir, separator, bean save dir, separator, file name. Nothing happens
		// unless it names a regular file.
		String filePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclLoomisBean.saveDir + 
				eclSystem.getDirSep() + legacyConfigFileName;
		File f = new File(filePath);
		if (f.isFile()) {
			DOMParser parser = new DOMParser();
			parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();
			if (isTrace()) {
				eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
			}
			// The element looked for is the label of the calculation method, and only the first
			// match is read.
			String tagName = FreightCalcMethod.LOOMIS_CALC_METHOD.getLabel();
			NodeList mainNodes = doc.getElementsByTagName(tagName);
			if (mainNodes.getLength() <= 0) {
				// The file goes to FileUtil.deprecateFile even when it has no matching element,
				// before the exception reaches configFileLoad, so it is not parsed on a later
				// load.
				FileUtil.deprecateFile(f);
				throw new Exception("No valid " + tagName + " tags found in XML file " + f.getAbsolutePath());
			}
			Element loomisData = (Element)mainNodes.item(0); 
			loadLoomis(loomisData);
			// Runs only after loadLoomis returns. If loadLoomis throws, the file stays in place.
			FileUtil.deprecateFile(f);
		}
	}
	
	/**
	 * Returns true after a successful write and false after alerting on any exception; it uses the
	 * same class lock as configFileLoad.
	 */
	public boolean configFileSave() {
		synchronized(eclLoomis.class) {
			try {
				configBean.writeToJSON();
				if (isTrace()) {
					System.out.println("");
					System.out.println("Write eclLoomis JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;
			} 
			catch (Exception exc) {			
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, 
						"eclLoomis::configFileSave Exception",
						"eclLoomis::configFileSave - exception writing JSON to file: "
								+ EclLoomisBean.getLocation() + ", " + exc.getMessage(), exc);
				return false;
			}
		}
	}

	/**
	 * Builds the request with the consignee name and the postal code with spaces removed ("A1B
	 * 2C3" becomes "A1B2C3"). It sends the request to the service's SOAP 1.1 endpoint and returns
	 * the raw response.
	 */
	@JsonIgnore
	public IsResidentialRs getIsResidential(ca.transforce.uss.rating.ws.xsd.ObjectFactory fact, USSRatingService service, String coName, String postCd) {
		IsResidentialRq rq = fact.createIsResidentialRq();
		JAXBElement<String> cn = fact.createIsResidentialRqConsigneeName(coName);
		JAXBElement<String> pc = fact.createIsResidentialRqPostalCode(postCd.replaceAll(" ", ""));
		rq.setConsigneeName(cn);
		rq.setPostalCode(pc);
		IsResidentialRs res = service.getUSSRatingServiceHttpsSoap11Endpoint().isResidential(rq);	
		return res;
	}	
	
	/**
	 * Returns the cached total charge for carrierCode, or -1.0 when the code is absent from the
	 * cache. A hit on a result with no TOTAL_CHARGE also returns -1.0.
	 */
	public double calculateFreight(eclAddress shipto, eclAddress shipfrom, String carrierCode, double weight,
			double maxWeight, double length, double width, double depth, String coName, double value, String shipdate) {
		Double rate = new Double(-1.0);
		
		// Check to see if the rates have been calculated earlier
		// If so, look up service's rate. Return -1 if service not found.
		int packageCount = 1;
		// The maxWeight guard keeps a zero or negative limit from dividing. For example, weight 55
		// with max 20 gives ceil(2.75) = 3 packages.
		if (maxWeight > .00001 && weight > maxWeight) {
			packageCount = (int)Math.ceil(weight / maxWeight);
		}
		if (ratesCache == null || ratesCachePkgCount != packageCount) {
			// Passes "ALL" rather than carrierCode so one call fills the cache for every service
			// type the service returns.
			buildCache(shipto, shipfrom, "ALL", weight, maxWeight, length, width, depth, coName, value, shipdate);
		}
		if (ratesCache == null) {
			return -1.0;
		}
		if (ratesCache.containsKey(carrierCode)) {
			rate = (Double) ratesCache.get(carrierCode);
			// Status changes only on a hit, so a miss leaves the previous status in place.
			status.setStatus(true, "ok");
		}
		return rate;
	}

	public void buildCache(eclAddress shipto, eclAddress shipfrom, String carrierCode, double weight,
			double maxWeight, double length, double width, double depth, String coName, double value, String shipdate) {
		// A fresh map is made before any remote call, so an exception further on never leaves the
		// rates from an earlier build in the cache.
		ratesCache = new HashMap<>();
		URL url = null;
		try {
			url = new URL(getServiceURL());
		} catch (MalformedURLException ex) {
			// Only alerted: url stays null and is still handed to the service constructor.
			eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclLoomis::MalformedURL Exception", ex.getMessage(), ex);
		}
		USSRatingService service = new USSRatingService(url);
		ca.transforce.uss.rating.ws.xsd.ObjectFactory fact = new ca.transforce.uss.rating.ws.xsd.ObjectFactory();
		getIsResidential(fact, service, coName, shipto.getPostalCode().replaceAll(" ", ""));
		GetRatesRq rateRq = fact.createGetRatesRq();
		JAXBElement<String> rateUID = fact.createGetRatesRqUserId(getUserID());
		JAXBElement<String> ratePW = fact.createGetRatesRqPassword(getPassword());
		
		ca.transforce.uss.dto.xsd.ObjectFactory dto = new ca.transforce.uss.dto.xsd.ObjectFactory();
		
		rateRq.setUserId(rateUID);
		rateRq.setPassword(ratePW);

		Shipment sh = new Shipment();
		
		// The delivery side uses the shipto address and the coName argument, with spaces stripped
		// from the postal code.
		JAXBElement<String> ad1 = dto.createShipmentDeliveryAddressLine1(shipto.getStreetLineOne());
		JAXBElement<String> dc = dto.createShipmentDeliveryCity(shipto.getCity());
		JAXBElement<String> dco = dto.createShipmentDeliveryCountry(shipto.getCountry());
		JAXBElement<String> compname = dto.createShipmentDeliveryName(coName);
		
		JAXBElement<String> postcode = dto.createShipmentDeliveryPostalCode(shipto.getPostalCode().replaceAll(" ", ""));
		JAXBElement<String> province = dto.createShipmentDeliveryProvince(shipto.getState());
		JAXBElement<String> du = dto.createShipmentDimensionUnit(getDimensionUnits());
		
		// Delivery is always flagged residential here.
		Boolean delRes = new Boolean(true);
		sh.setDeliveryResidential(delRes);
		sh.setDeliveryAddressLine1(ad1);
		sh.setDeliveryCity(dc);
		sh.setDeliveryCountry(dco);
		sh.setDeliveryName(compname);
		sh.setDeliveryPostalCode(postcode);
		sh.setDeliveryProvince(province);
		sh.setDimensionUnit(du);	
		
		// The pickup address comes from shipfrom, and only the pickup name comes from
		// configuration.
		JAXBElement<String> pa1 = dto.createShipmentPickupAddressLine1(shipfrom.getStreetLineOne());
		JAXBElement<String> pc1 = dto.createShipmentPickupCity(shipfrom.getCity());
		JAXBElement<String> pname = dto.createShipmentPickupName(getPickupName());
		JAXBElement<String> ppc = dto.createShipmentPickupPostalCode(shipfrom.getPostalCode().replaceAll(" ", ""));
		JAXBElement<String> ppv = dto.createShipmentPickupProvince(shipfrom.getState());
		
		sh.setPickupAddressLine1(pa1);
		sh.setPickupCity(pc1);
		sh.setPickupName(pname);
		sh.setPickupPostalCode(ppc);
		sh.setPickupProvince(ppv);
		
		JAXBElement<String> prwu = dto.createShipmentReportedWeightUnit(getWeightUnits());
		sh.setReportedWeightUnit(prwu);
		// Set to the carrierCode argument, which calculateFreight passes as "ALL".
		JAXBElement<String> pst = dto.createShipmentServiceType(carrierCode);
		sh.setServiceType(pst);
		
		// always list all shipment info attributes available				
		List<ShipmentInfoStr> sis = sh.getShipmentInfoStr();		
		ShipmentInfoStr si = new ShipmentInfoStr();
		
		// fragile
		si = new ShipmentInfoStr();
		JAXBElement<String> siname1 = dto.createShipmentInfoStrName("fragile");
		si.setName(siname1);
		JAXBElement<String> sivalue1 = dto.createShipmentInfoStrValue("FALSE");
		if (this.isFragile()) {
			sivalue1 = dto.createShipmentInfoStrValue("TRUE");
		} else {
			sivalue1 = dto.createShipmentInfoStrValue("FALSE");			
		}
		si.setValue(sivalue1);
		sis.add(si);		
								
		// nsr
		si = new ShipmentInfoStr();
		siname1 = dto.createShipmentInfoStrName("nsr");
		si.setName(siname1);
		if (this.isNsr()) {
			sivalue1 = dto.createShipmentInfoStrValue("TRUE");
		} else {
			sivalue1 = dto.createShipmentInfoStrValue("FALSE");			
		}
		si.setValue(sivalue1);
		sis.add(si);
								
		// rc
		si = new ShipmentInfoStr();
		siname1 = dto.createShipmentInfoStrName("rc");
		si.setName(siname1);
		if (this.isRc()) {
			sivalue1 = dto.createShipmentInfoStrValue("TRUE");
		} else {
			sivalue1 = dto.createShipmentInfoStrValue("FALSE");			
		}
		si.setValue(sivalue1);
		sis.add(si);
								
		// chainOfSig
		si = new ShipmentInfoStr();
		siname1 = dto.createShipmentInfoStrName("chain_of_sig");
		si.setName(siname1);
		if (this.isChainOfSig()) {
			sivalue1 = dto.createShipmentInfoStrValue("TRUE");
		} else {
			sivalue1 = dto.createShipmentInfoStrValue("FALSE");			
		}
		si.setValue(sivalue1);
		sis.add(si);
								
		// Saturday delivery
		si = new ShipmentInfoStr();
		siname1 = dto.createShipmentInfoStrName("sat_delivery");
		si.setName(siname1);
		sivalue1 = dto.createShipmentInfoStrValue("FALSE");
		si.setValue(sivalue1);
		sis.add(si);
		
		// dangerous goods
		si = new ShipmentInfoStr();
		siname1 = dto.createShipmentInfoStrName("dangerous_goods");
		si.setName(siname1);
		sivalue1 = dto.createShipmentInfoStrValue("FALSE");
		si.setValue(sivalue1);
		sis.add(si);
		
		ShipmentInfoNum sin = new ShipmentInfoNum();
		JAXBElement<String> sinname = dto.createShipmentInfoNumName("declared_value");
		sin.setName(sinname);
		// new BigDecimal(double) keeps the double's exact binary value, so 0.1 becomes
		// 0.1000000000000000055511151231257827021181583404541015625.
		JAXBElement<BigDecimal> sinvalue = dto.createShipmentInfoNumValue(new BigDecimal(value));		
		sin.setValue(sinvalue);
	
		JAXBElement<String> shipperNum = dto.createShipmentShipperNum(getShipperNumber());
		sh.setShipperNum(shipperNum);

		// Only the length is checked. Otherwise the date comes from getRequiredDate(1), and its
		// pieces from index 6 onward, 0 to 2 and 3 to 5 are joined, so a value shaped MM/DD/YYYY
		// becomes YYYYMMDD.
		if (shipdate.length() != 8) {
			String reqDate = eclSystem.getRequiredDate(1);
			shipdate = reqDate.substring(6) + reqDate.substring(0, 2) + reqDate.substring(3, 5);
		}		
		JAXBElement<String> shdate = dto.createShipmentShippingDate(shipdate);
		sh.setShippingDate(shdate);
		
		// This count comes from MathUtil.containersRequired, not from the ceiling computed in
		// calculateFreight.
		int packageCount = MathUtil.containersRequired(weight, maxWeight);
		for (int i=0; i<packageCount; i++) {
			ca.transforce.uss.dto.xsd.Package pkg = new ca.transforce.uss.dto.xsd.Package();
			// With several packages, all but the last weigh maxWeight and the last gets the
			// remainder. For example, 55 with max 20 gives 20, 20 and 15, and 60 gives a remainder
			// of 0, which is replaced by 20.
			double packageWeight = weight;
			if (packageCount > 1) {
				if (i == packageCount-1) {
					packageWeight = weight % maxWeight;
					if (packageWeight == 0.0) {
						packageWeight = maxWeight;
					}
				} else {
					packageWeight = maxWeight;
				}
			}
			List<PackageInfoNum> pin = pkg.getPackageInfoNum();
			
			// Every package repeats the same length, width and depth, and depth is sent under the
			// name HEIGHT.
			PackageInfoNum lengthInfo = new PackageInfoNum();
			JAXBElement<String> lengthName = dto.createPackageInfoNumName("LENGTH");
			BigDecimal bdLen = new BigDecimal(length);
			JAXBElement<BigDecimal> lengthValue = dto.createPackageInfoNumValue(bdLen);
			lengthInfo.setName(lengthName);
			lengthInfo.setValue(lengthValue);
			pin.add(lengthInfo);
			
			PackageInfoNum widthInfo = new PackageInfoNum();
			JAXBElement<String> widthName = dto.createPackageInfoNumName("WIDTH");
			BigDecimal bdWidth = new BigDecimal(width);
			JAXBElement<BigDecimal> widthValue = dto.createPackageInfoNumValue(bdWidth);
			widthInfo.setName(widthName);
			widthInfo.setValue(widthValue);
			pin.add(widthInfo);
			
			PackageInfoNum heightInfo = new PackageInfoNum();
			JAXBElement<String> heightName = dto.createPackageInfoNumName("HEIGHT");
			BigDecimal bdHeight = new BigDecimal(depth);
			JAXBElement<BigDecimal> heightValue = dto.createPackageInfoNumValue(bdHeight);
			heightInfo.setName(heightName);
			heightInfo.setValue(heightValue);
			pin.add(heightInfo);
			
			BigDecimal bdWeight = new BigDecimal(packageWeight);
			JAXBElement<BigDecimal> prw = dto.createPackageReportedWeight(bdWeight);
			pkg.setReportedWeight(prw);
			
			
			List<PackageInfoStr> pins = pkg.getPackageInfoStr();
			PackageInfoStr nonStdInfo = new PackageInfoStr();
			// NON_STANDARD and SPECIAL_HANDLING are always sent as "FALSE" for every package.
			JAXBElement<String> nonStdName = dto.createPackageInfoStrName("NON_STANDARD");
			JAXBElement<String> nonStdValue = dto.createPackageInfoStrValue("FALSE");
			nonStdInfo.setName(nonStdName);
			nonStdInfo.setValue(nonStdValue);
			pins.add(nonStdInfo);
			
			PackageInfoStr specialInfo = new PackageInfoStr();
			JAXBElement<String> specialName = dto.createPackageInfoStrName("SPECIAL_HANDLING");
			JAXBElement<String> specialValue = dto.createPackageInfoStrValue("FALSE");
			specialInfo.setName(specialName);
			specialInfo.setValue(specialValue);
			pins.add(specialInfo);
			
			List<ca.transforce.uss.dto.xsd.Package> packages = sh.getPackages();
			packages.add(pkg);
		}
		JAXBElement<Shipment> shipment = fact.createGetRatesRqShipment(sh);
		rateRq.setShipment(shipment);
		
		// One remote call rates the whole shipment, and its result list fills the cache.
		GetRatesRs rates = service.getUSSRatingServiceHttpsSoap11Endpoint().getRates(rateRq);

		JAXBElement<String> ratesErr = rates.getError();
		String errRates = ratesErr.getValue();
		
		// A nil error element means success. Any other value is logged, and the cache stays empty.
		if (ratesErr.isNil()) {
			List<GetRatesResult> listRates = rates.getGetRatesResult();
			JAXBElement<BigDecimal> rate = null;
			for (int i = 0; i < listRates.size(); i++) {
				double rateval = -1.0;
				GetRatesResult rateRes = listRates.get(i);
				JAXBElement<Shipment> rsShipment = rateRes.getShipment();
				Shipment ship = rsShipment.getValue();
				JAXBElement<String> servname = ship.getServiceType();
				String servtype = servname.getValue();
		
				// Parse TOTAL_CHARGE
				List<ShipmentInfoNum> listInfoNum = ship.getShipmentInfoNum();
				ShipmentInfoNum infoNum = new ShipmentInfoNum();
				rateval = -1.0;
				// If a result has several TOTAL_CHARGE entries, the last one wins, and with none,
				// rateval stays -1.0.
				for (int j = 0; j < listInfoNum.size(); j++) {
					infoNum = listInfoNum.get(j);
					JAXBElement<String> ratename = infoNum.getName();
	
					if (ratename.getValue().equalsIgnoreCase("TOTAL_CHARGE")) {
						rate = infoNum.getValue();
						rateval = rate.getValue().doubleValue();
					}
				}
				// A service type returned twice keeps only its later charge.
				getRatesCache().put(servtype, new Double(rateval));
			}			
		} else {
			// Appends a line to a file in the log dir: the short current timestamp, a tab, then
			// the service's error text.
			eclSystem.logToFile(eclSystem.getLogDir(), "Chris-debug.txt", eclSystem.getCurrentDateTimeShort() + "\t" + ratesErr.getValue());
		}
	}

	@JsonIgnore
	public HashMap getRatesCache() {
		return ratesCache;
	}

	@JsonIgnore
	public void setRatesCache(HashMap ratesCaches) {
		ratesCache = ratesCaches;
	}

	/**
	 * Forces the next calculateFreight call to rebuild the cache.
	 */
	public void clearRatesCache() {
		ratesCache = null;
		ratesCachePkgCount = 0;
	}
	
	@JsonIgnore
	public eclStatus getStatus() {
		return status;
	}

	@JsonIgnore
	public boolean isTrace() {
		return trace;
	}

	@JsonIgnore
	public void setTrace(boolean value) {
		trace = value;
	}

	/**
	 * Accessors from here on read and write the bean only. Changes reach disk only through
	 * configFileSave.
	 */
	public String getUserID() {
		return configBean.getUserID();
	}

	public void setUserID(String value) {
		configBean.setUserID(value);
	}

	public String getPassword() {
		return configBean.getPassword();
	}

	public void setPassword(String value) {
		configBean.setPassword(value);
	}

	public String getPickupName() {
		return configBean.getPickupName();
	}

	public void setPickupName(String value) {
		configBean.setPickupName(value);
	}

	public String getShipperNumber() {
		return configBean.getShipperNumber();
	}

	public void setShipperNumber(String value) {
		configBean.setShipperNumber(value);
	}

	public String getPostalCode() {
		return configBean.getPostalCode();
	}

	public void setPostalCode(String value) {
		// Stored without spaces, so "A1B 2C3" becomes "A1B2C3". A null value would throw here.
		value = value.replaceAll(" ", "");
		configBean.setPostalCode(value);
	}

	public String getCountryCode() {
		return configBean.getCountryCode();
	}

	public void setCountryCode(String value) {
		configBean.setCountryCode(value);
	}

	public String getCurrencyCode() {
		return configBean.getCurrencyCode();
	}

	public void setCurrencyCode(String value) {
		configBean.setCurrencyCode(value);
	}

	public String getDimensionUnits() {
		return configBean.getDimensionUnits();
	}

	public void setDimensionUnits(String value) {
		configBean.setDimensionUnits(value);
	}

	public String getWeightUnits() {
		return configBean.getWeightUnits();
	}

	public void setWeightUnits(String value) {
		configBean.setWeightUnits(value);
	}

	public String getServiceURL() {
		return configBean.getServiceURL();
	}

	public void setServiceURL(String value) {
		configBean.setServiceURL(value);
	}

	public String getStateCode() {
		return configBean.getStateCode();
	}

	public void setStateCode(String stateCode) {
		configBean.setStateCode(stateCode);
	}

	public boolean isFragile() {
		return configBean.isFragile();
	}

	public void setFragile(boolean fragile) {
		configBean.setFragile(fragile);
	}

	public boolean isNsr() {
		return configBean.isNsr();
	}

	public void setNsr(boolean nsr) {
		configBean.setNsr(nsr);
	}

	public boolean isRc() {
		return configBean.isRc();
	}

	public void setRc(boolean rc) {
		configBean.setRc(rc);
	}

	public boolean isChainOfSig() {
		return configBean.isChainOfSig();
	}

	public void setChainOfSig(boolean chainOfSig) {
		configBean.setChainOfSig(chainOfSig);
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
		eclLoomis other = (eclLoomis) obj;
		if (!Objects.equals(this.configBean, other.configBean)) {
			return false;
		}
		return true;
	}
}
