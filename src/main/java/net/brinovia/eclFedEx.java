/*
 * Prices shipments through the FedEx rate web service and keeps its settings in a JSON-backed
 * bean. calculateFreight reloads the settings through configFileLoad, which falls back to a legacy
 * XML file and rewrites it as JSON. It then packs the order lines into bins, builds a SOAP rate
 * request in buildRequest, posts it in executeXMLRequest and parses the reply in
 * populateChargeCache. Every rate in the reply is stored in ratesCacheMap under its service code,
 * and the requested code is read back from that map. The shared eclStatus field carries success or
 * failure from the network and parsing steps to the code that runs after them.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import net.brinovia.freight.AbstractFreightCalculator;
import net.brinovia.freight.FreightCalcMethod;
import net.brinovia.freight.util.BinPackerIF;
import net.brinovia.freight.util.FreightChargeCache;
import net.brinovia.freight.util.PackableUnit;
import net.brinovia.freight.util.PackagingException;
import net.brinovia.freight.util.PackingBin;
import net.brinovia.freight.util.PackingUtil;
import net.brinovia.util.Dimensions;
import net.brinovia.util.GeoUtil;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclFedEx extends AbstractFreightCalculator
{
	//*****************************************************************************
	//* PRIVATE DATA 
	//*****************************************************************************
	private static final ModuleType [] MODULE_TYPES = new ModuleType[] {ModuleType.FREIGHT};
	
	/**
	 * Upper bound in pounds-or-kilograms units of the configured weight; calculateFreight replaces
	 * any requested bin weight limit above it, or at or near zero, with this value.
	 */
	private static final Double STD_MAX_WEIGHT = 150.0;
	/**
	 * Name of the legacy XML settings file, resolved under the local directory and the bean's save
	 * directory by loadConfigBeanAndDeleteLegacyXML.
	 */
	private static String legacyConfigFileName = "FedEx.xml";
	
	// JSON Bean
    private EclFedExBean configBean = new EclFedExBean();
    
	/**
	 * When true, requests, responses and saved configuration are echoed to standard output or the
	 * XML trace file.
	 */
	private boolean          trace;
	/**
	 * Shared result of the last load or rate call. calculateFreight reads it after calculateRates
	 * to decide whether to run the fallback request.
	 */
	private eclStatus        status;
	/**
	 * Rate cache keyed by service code, so each service keeps only its latest quote. Cleared by
	 * init and filled by populateChargeCache and calculateFreight.
	 */
	private Map<String, FreightChargeCache> ratesCacheMap;
	
	//* Pickup/Dropoff codes
	private static final String BUSINESS_SERVICE_CENTER = "BUSINESS_SERVICE_CENTER";
	private static final String DROP_BOX                = "DROP_BOX";
	private static final String REGULAR_PICKUP          = "REGULAR_PICKUP";
	private static final String REQUEST_COURIER         = "REQUEST_COURIER";
	private static final String STATION                 = "STATION";
	
	//* Package Types
	private static final String FEDEX_10KG_BOX   = "FEDEX_10KG_BOX";
	private static final String FEDEX_25KG_BOX   = "FEDEX_25KG_BOX";
	private static final String FEDEX_BOX        = "FEDEX_BOX";
	private static final String FEDEX_ENVELOPE   = "FEDEX_ENVELOPE";
	private static final String FEDEX_PAK        = "FEDEX_PAK";
	private static final String FEDEX_TUBE       = "FEDEX_TUBE";
	private static final String YOUR_PACKAGING   = "YOUR_PACKAGING";
	
	/**
	 * These four values are sent unchanged in the request's Version element and match the v13
	 * namespace prefix used throughout buildRequest.
	 */
	private static final String serviceId = "crs"; 
	private static final String major = "13";
	private static final String intermediate = "0";
	private static final String minor = "0";
	private static Vector pickUpCodes;
	private static Vector pkgTypes;
	
	/**
	 * Fills the shared lists of allowed pickup codes and package types once per class load; this
	 * class only exposes them through getPickUpCodes and getPkgTypes.
	 */
	static
	{
		pickUpCodes = new Vector();
		pickUpCodes.add(BUSINESS_SERVICE_CENTER);
		pickUpCodes.add(DROP_BOX);
		pickUpCodes.add(REGULAR_PICKUP);
		pickUpCodes.add(REQUEST_COURIER);
		pickUpCodes.add(STATION);
		pkgTypes = new Vector();
		pkgTypes.add(FEDEX_10KG_BOX);
		pkgTypes.add(FEDEX_25KG_BOX);
		pkgTypes.add(FEDEX_BOX);
		pkgTypes.add(FEDEX_ENVELOPE);
		pkgTypes.add(FEDEX_PAK);
		pkgTypes.add(FEDEX_TUBE);
		pkgTypes.add(YOUR_PACKAGING);
	}
	
	//*****************************************************************************
	//* CONSTRUCTORS 
	//*****************************************************************************
	//----------------------------------------------------------------------------
	public void debug() 
	{
	    // Both calls require the constructor to have run, since status is only created by init.
	    configBean.debug();
	    status.debug();
	}
	//----------------------------------------------------------------------------
	public eclFedEx()
	{
        // The map must exist before init runs, because init clears it.
        ratesCacheMap = new HashMap<>();
	    init();
		trace = false;
	}
	
	//----------------------------------------------------------------------------
	public void init()
	{
	    // Re-init
	    configBean.init();
	    
		// Until configFileLoad succeeds, the status reports failure, so callers reading getStatus
		// see that nothing has been loaded yet.
		status   = new eclStatus(false,"Freight data has not been loaded");
		ratesCacheMap.clear();
	}
	
	//-------------------------------------------------------------------------------------------
	protected void loadFedEx(Element freightNode)
	{
		String residentialValue;
		String negotiatedValue;
		
		// Copies each child element's text of the legacy freight node into the bean; the order of
		// these setters has no effect on the result.
		setAccessLicenseNumber(eclSystem.getTextElement(freightNode,"AccessLicenseNumber",isTrace()));
		setPassword(eclSystem.getTextElement(freightNode,"Password",isTrace()));
		setPickupCode(eclSystem.getTextElement(freightNode,"PickupCode",isTrace()));
		setShipperNumber(eclSystem.getTextElement(freightNode,"ShipperNumber",isTrace()));
		setMeterNumber(eclSystem.getTextElement(freightNode,"MeterNumber",isTrace()));
		setPkgType(eclSystem.getTextElement(freightNode,"PkgType",isTrace()));
		setPostalCode(eclSystem.getTextElement(freightNode,"PostalCode",isTrace()));
		setStateCode(eclSystem.getTextElement(freightNode,"StateCode",isTrace()));
		setCity(eclSystem.getTextElement(freightNode,"City",isTrace()));
		setStreet(eclSystem.getTextElement(freightNode,"Street",isTrace()));
		setCountryCode(eclSystem.getTextElement(freightNode,"CountryCode",isTrace()));
		setCurrencyCode(eclSystem.getTextElement(freightNode,"CurrencyCode",isTrace()));
		setWeightUnits(eclSystem.getTextElement(freightNode,"WeightUnits",isTrace()));
		setDimensionUnits(eclSystem.getTextElement(freightNode,"DimensionUnits",isTrace()));
		setServiceURL(eclSystem.getTextElement(freightNode,"ServiceURL",isTrace()));
		residentialValue = eclSystem.getTextElement(freightNode, "Residential", isTrace());
		// Only "yes" or "no", in any case, change the flag; any other text leaves the value the
		// bean already had. For example, "YES" sets true, and "maybe" leaves it unchanged.
		if (residentialValue.equalsIgnoreCase("yes")) 
		{
			setResidential(true);
		} else if (residentialValue.equalsIgnoreCase("no")) 
		{
			setResidential(false);
		}
		negotiatedValue = eclSystem.getTextElement(freightNode, "Negotiated", isTrace());
		// Same rule as Residential: only "yes" or "no", ignoring case, change the negotiated-rates
		// flag.
		if (negotiatedValue.equalsIgnoreCase("yes")) 
		{
			setNegotiatedRates(true);
		} 
		else if (negotiatedValue.equalsIgnoreCase("no")) 
		{
			setNegotiatedRates(false);
		}
		setTimezoneOffset(eclSystem.getTextElement(freightNode,"TimezoneOffset",isTrace()));
		// The XML FreightClass element feeds the default freight class, which buildRequest uses
		// only when the bean's own freight class is empty.
		setDefaultFreightClass(eclSystem.getTextElement(freightNode, "FreightClass", isTrace()));
	}
	
	//*****************************************************************************
	//* CLASS METHODS
	//*****************************************************************************
	//----------------------------------------------------------------------------
	public void configFileLoad() 
	{
		// The lock is on the class, so loads and saves from every instance are serialized and none
		// of them read the file while another writes it.
		synchronized(eclFedEx.class)
		{
			// Attempt to load bean from disk
		    EclFedExBean beanOnDisk = null;
	        try
	        {
	            // load from JSON
	            beanOnDisk = EclFedExBean.readFromJSON();
	        }
	        catch (Exception exc)
	        {
	            // A JSON read failure is logged, and then beanOnDisk stays null, so control falls
	            // through to the legacy XML path below.
	            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
	                "eclFedEx::configFileLoad Exception", 
	                "JSON file load exception while parsing input file "
	                + EclFedExBean.getLocation() + " - " + exc.getMessage(), exc);
	        }
	        
	        if (beanOnDisk != null)
	        {
	            // The disk copy replaces the whole in-memory bean, discarding values set through
	            // the setters since the last save.
	            configBean = beanOnDisk;
	            status.setStatus(true, "ok");
	        }
	        // No JSON found on disk, check for a legacy XML file instead
	        else
	        {
                try
                {
                    // If no legacy file exists, this returns without changing the bean. The
                    // current in-memory settings are then written as JSON and the status is still
                    // set to ok.
                    loadConfigBeanAndDeleteLegacyXML();                   
                    
                    // Write newly-loaded config out to JSON
                    configBean.writeToJSON();
                    
                    status.setStatus(true, "ok");
                }
                catch (Exception exc)
                {
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
                        "eclFedEx::configFileLoad Exception", 
                        "JSON file load exception while parsing input file - "
                        + exc.getMessage(), exc);
                    
                    // On failure the previous bean stays in place and only the status records the
                    // error.
                    status.setSuccess(false);
                    status.setMessage("Exception Error: unable to load eclFedEx configuration data from file.");
                }	            
	        }
		}
	}
	
    /**
     * Load FedEx configuration from legacy XML if available
     * 
     * @throws Exception
     */
    private void loadConfigBeanAndDeleteLegacyXML() throws Exception
    {
        String       filePath;
        File         f;
        DOMParser    parser;
        Document     doc;
        Element      data;
        NodeList     main;
        String       tagName;
        
        // Builds a path such as localDir, separator, the bean's save directory, separator,
        // FedEx.xml.
        filePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclFedExBean.saveDir +
                   eclSystem.getDirSep() + legacyConfigFileName;
        f = new File(filePath);
        
        // Don't bother parsing if there's no file
        if (f.isFile()) 
        {
            parser = new DOMParser();
            // Parses the file into a DOM tree using its canonical path.
            parser.parse(f.getCanonicalPath());
            doc    = parser.getDocument();
            
            if (isTrace())
            {
                eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir()+eclSystem.getDirSep()+"XMLTrace.txt",true);
            }
            
            // Looks for elements named after the FedEx calculation method's label; only the first
            // match is loaded.
            tagName = FreightCalcMethod.FEDEX_CALC_METHOD.getLabel();
            main = doc.getElementsByTagName(tagName);
            if (main.getLength() > 0)	            
            {
                data = (Element) main.item(0);
                loadFedEx(data);
            }
            else
            {
                // OK to deprecate now since we never loaded any config from the file
                FileUtil.deprecateFile(f);
                // The file has already been deprecated at this point, so a later call will not
                // find it again and will not raise this error a second time.
                throw new Exception("No valid " + tagName + " tags found in XML file " + f.getAbsolutePath());
            }
            
            // Config settings loaded successfully, now deprecate old XML config
            FileUtil.deprecateFile(f);
        }
    }
    
	//----------------------------------------------------------------------------
	public boolean configFileSave() 
	{
	    // Uses the same class-wide lock as configFileLoad, so a save never interleaves with a
	    // load.
	    synchronized(eclFedEx.class)
	    {
            try
            {
                configBean.writeToJSON();

                if (isTrace())
                {
                    System.out.println("");
                    System.out.println("Write eclFedEx JSON Data to File:");
                    System.out.println(configBean.toString());
                }

                return true;
            }
            catch (Exception exc)
            {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
                    "eclFedEx::configFileSave Exception", 
                    "eclFedEx::configFileSave - exception writing JSON to file: " 
                    + EclFedExBean.getLocation() + ", " + exc.getMessage(), exc);

                // Failure is reported only through the alert and this false return; the status
                // field is left unchanged.
                return false;
            }
	    }
	}
	
	//-------------------------------------------------------------------------------------------
	public double calculateFreight(eclSalesOrder order, eclAddress shipFrom, String serviceCode, 
	                               double maxDimension, double maxWeight) 
	                                   throws PackagingException, Exception 
	{
			// Settings are reloaded from disk on every quote, so edits saved by another instance
			// take effect on the next call.
			configFileLoad();
			
			eclAddress shipTo = order.getShippingInfo().getAddress();	
			boolean isFreight = false;
			
			// The match is by substring, ignoring case. For example, "fedex_freight_economy"
			// selects the LTL freight form of the request, while "FEDEX_GROUND" selects the parcel
			// form.
			if (serviceCode.toUpperCase().contains("FEDEX_FREIGHT_PRIORITY") 
					|| serviceCode.toUpperCase().contains("FEDEX_FREIGHT_ECONOMY")) 
			{
				isFreight = true;
			}
			
			// The list of packable units is built before the cache lookup because it is part of
			// the cache key.
			List<PackableUnit> packableUnits = PackingUtil.getPackableUnits(order.getOrderLineItems(), getBinPackerType(), serviceCode);
			
			// Example: a maxWeight of 0 or of 200 becomes 150, while 70 is kept as given.
			if (maxWeight < 0.00001 || maxWeight > STD_MAX_WEIGHT) 
			{
				maxWeight = STD_MAX_WEIGHT;
			}
			
			// A hit returns at once, with no packing and no network call.
			Double cachedValue = getCachedFreightValue
			    (ratesCacheMap, serviceCode, packableUnits, maxWeight, maxDimension, shipFrom, shipTo);
			
            if(cachedValue != null)
            {
               return cachedValue;
            }
            
			List<PackingBin> packingBins = 
			    PackingUtil.fillPackingBins(maxDimension, maxWeight, packableUnits, getBinPackerType());
			
            // Bins that fail validation are dropped; if none remain, the order cannot be shipped
            // with these limits.
            removeInvalidPackingBins(packingBins, false);
            
			if (packingBins.isEmpty()) 
			{
				// A quote of -1 means that no price is available, and it is cached so the same
				// inputs don't repack on the next call.
				double quote = -1;
				cacheFreightQuote
				    (ratesCacheMap, serviceCode, packableUnits, maxWeight, maxDimension, quote, shipFrom, shipTo);
				return quote;
			}
			
			// calculateRates stores a quote for every service in the reply, not only serviceCode.
			calculateRates(maxDimension, maxWeight, packableUnits, packingBins, shipFrom, shipTo, isFreight);
			
			if (!getStatus().isSuccess())
			{
				// Runs only when the first attempt left the status failed, and may resend the same
				// request once.
				deprecatedCalculateRates
				    (maxDimension, maxWeight, packableUnits, packingBins, shipFrom, shipTo, isFreight);
			}
			
			
			Double charge = null;
			// The requested code may be absent even after a successful reply, when the service did
			// not quote it. In that case the result is -1.
			if (ratesCacheMap.containsKey(serviceCode)) 
			{
				charge = ratesCacheMap.get(serviceCode).getCachedCharge();
			} 
			else 
			{
				charge = -1.0;
			}
			
			if (charge < 0) 
			{
				// A negative result is stored with copies of both addresses, so later changes to
				// the caller's address objects don't alter the cache entry.
				FreightChargeCache cache = new FreightChargeCache(
						packableUnits, 
						(maxWeight), 
						(maxDimension), 
						new eclAddress(shipFrom), 
						new eclAddress(shipTo), 
						charge
				);
				ratesCacheMap.put(serviceCode, cache);
			}
			
			return charge;
	}
	
	//----------------------------------------------------------------------------
	private void calculateRates(
			double maxDimension, 
			double maxWeight, 
			List<PackableUnit> packableUnits, 
			List<PackingBin> packingBins, 
			eclAddress shipFrom, 
			eclAddress shipTo, 
			boolean isFreight) 
	{
		Document request;
		Document response;
		
		// Validate destination postal code
		if (shipTo.getPostalCode().length() <= 0)
		{
			// Without a destination postal code, no request is sent and the status explains why.
			getStatus().setStatus(false, "destination postal code not specified.");
			return;
		}
		
		try
		{
		    request  = buildRequest(packingBins, shipFrom, shipTo, isFreight);
		    // On an exception, executeXMLRequest sets the failure status itself and returns null.
		    response = executeXMLRequest(request);
		    
			populateChargeCache(
					maxDimension, 
					maxWeight, 
					packableUnits, 
					shipFrom, 
					shipTo, 
					response
			);
			
			if (!getStatus().isSuccess())
			{
				// populateChargeCache has already set the status from the reply's notifications,
				// so this only logs the message the service returned.
				eclSystem.alert(LogCategory.FreightCalc, LogLevel.Error, 
						        "eclFedEx::calculateRates Error", "FedEx error:  - " + getStatus().getMessage());
			}
		}
		catch(Exception exc)
		{
			eclSystem.alert(LogCategory.FreightCalc, LogLevel.Error, "eclFedEx::calculateRates Exception",
					        "Communication problem with the FedEx server - " + exc.getMessage(), exc);
			// Any failure while building, sending or parsing is collapsed into this one status
			// message.
			status.setStatus(false, "Exception Error: communication problem with the FedEx server");
		}
	}
	
	//----------------------------------------------------------------------------
	private Document buildRequest(
			List<PackingBin> packingBins, 
			eclAddress shipFrom, 
			eclAddress shipTo, 
			boolean isFreight) 
	{
	    //* Locals
		// * generate timestamp to use for this request
	    Date   date;
	    String timeStamp;
	    String type;
	    Element GetRates;
	    Element WebAuth;
	    Element UserCred;
	    Element ClientDetail;
	    Element Version;
	    Element RequestedShipment;
	    Element Shipper;
	    Element SAddr;
	    Element Recipient;
	    Element RAddr;
	    Element Origin;
	    Element OAddr;
	    Element SCP;
	    Element PA;
	    Element RP;
	    Element FSD;
	    Element FBCA;
	    Element FSAddr;
	    Element Item;
	    Element Dimensions1;
	    Element Weight;
	    PackingBin packingBin;
	    DOMImplementation impl;
	    DocumentType docType;
	    Document request;
	    String res;
	    String sfc;
	    String fromStateCode;
	    String toStateCode;
	    String fromCountryCode;
	    String toCountryCode;
	    String countryCode;
	    int packageCount;
	    
		date = new Date();
		// Produces a local date and time in the pattern yyyy-MM-ddTHH:mm:ss. The configured
		// timezone offset is appended when the ShipTimestamp element is written.
		timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(date) 
				+ "T" + new SimpleDateFormat("HH:mm:ss").format(date);

		impl          = DOMImplementationImpl.getDOMImplementation();
		docType       = impl.createDocumentType("v13:RateRequest", null, null);
		// Creates the document with a v13-prefixed root. executeXMLRequest later cuts the
		// serialized text from that root tag onward.
		request       = impl.createDocument("http://fedex.com/ws/rate/v13", "v13:RateRequest", docType);
		
		//* RateRequestElement
		GetRates = request.getDocumentElement();
		
		//* WebAuthenticationDetail
		WebAuth  = eclSystem.createElement(request, GetRates, "v13:WebAuthenticationDetail");
		UserCred = eclSystem.createElement(request, WebAuth, "v13:UserCredential");
		// Credentials and account numbers are trimmed, because stray whitespace from the
		// configuration would otherwise be sent.
		eclSystem.createTextElement(request, UserCred, "v13:Key", getAccessLicenseNumber().trim());
		eclSystem.createTextElement(request, UserCred, "v13:Password", getPassword().trim());

		//* Client Detail
		ClientDetail = eclSystem.createElement(request, GetRates, "v13:ClientDetail");
		eclSystem.createTextElement(request, ClientDetail, "v13:AccountNumber", getShipperNumber().trim());
		eclSystem.createTextElement(request, ClientDetail, "v13:MeterNumber", getMeterNumber().trim());
		
		//* Version
		Version = eclSystem.createElement(request, GetRates, "v13:Version");
		eclSystem.createTextElement(request, Version, "v13:ServiceId", serviceId);
		eclSystem.createTextElement(request, Version, "v13:Major", major);
		eclSystem.createTextElement(request, Version, "v13:Intermediate", intermediate);
		eclSystem.createTextElement(request, Version, "v13:Minor", minor);
		
		// * v13:ReturnTransitAndCommit
		// * - element causes all commit data such as transit times and delivery date
		// * to be returned in the packaging rate quote.
		eclSystem.createTextElement(request, GetRates, "v13:ReturnTransitAndCommit", "1");
		
		//* Requested Shipment
		RequestedShipment = eclSystem.createElement(request, GetRates, "v13:RequestedShipment");
		eclSystem.createTextElement(request, RequestedShipment, "v13:ShipTimestamp", timeStamp + getTimezoneOffset());
		eclSystem.createTextElement(request, RequestedShipment, "v13:DropoffType", getPickupCode());
		eclSystem.createTextElement(request, RequestedShipment, "v13:PackagingType", getPkgType());
		
		//* Shipper
		Shipper = eclSystem.createElement(request, RequestedShipment, "v13:Shipper");
		SAddr   = eclSystem.createElement(request, Shipper, "v13:Address");
		
		// Street and city are sent for the shipper only on freight requests. Each falls back to
		// the configured value when the ship-from field is empty.
		if (isFreight)
		{
			eclSystem.createTextElement(request, SAddr, "v13:StreetLines", 
					shipFrom.getStreetLineOne().length() > 0 ? shipFrom.getStreetLineOne() : getStreet());
			eclSystem.createTextElement(request, SAddr, "v13:City", 
					shipFrom.getCity().length() > 0 ? shipFrom.getCity() : getCity());
		}
		// The state is normalized to a code; an empty result falls back to the configured state
		// code.
		fromStateCode = GeoUtil.getStateCode(shipFrom.getState());
		eclSystem.createTextElement(request, SAddr, "v13:StateOrProvinceCode", 
				!StringUtil.isEmpty(fromStateCode) ? fromStateCode : getStateCode());
		eclSystem.createTextElement(request, SAddr, "v13:PostalCode", 
				shipFrom.getPostalCode().length() > 0 ? shipFrom.getPostalCode() : getPostalCode());
		fromCountryCode = GeoUtil.getCountryCode(shipFrom.getCountry());
		// The country falls back to "US" when the lookup yields nothing.
		eclSystem.createTextElement(request, SAddr, "v13:CountryCode", !StringUtil.isEmpty(fromCountryCode) ? fromCountryCode : "US");
		eclSystem.createTextElement(request, SAddr, "v13:Residential", "0");
		
		//* v13:Recipient
		Recipient = eclSystem.createElement(request, RequestedShipment, "v13:Recipient");
		RAddr = eclSystem.createElement(request, Recipient, "v13:Address");
		eclSystem.createTextElement(request, RAddr, "v13:StreetLines", shipTo.getStreetLineOne());
		// A second StreetLines element is added only when a second line exists. The first line is
		// always sent, even when it is empty.
		if (shipTo.getStreetLineTwo().length() > 0) 
		{
			eclSystem.createTextElement(request, RAddr, "v13:StreetLines", shipTo.getStreetLineTwo());
		}
		
		if(!StringUtil.isEmpty(shipTo.getCity()))
		{
		   eclSystem.createTextElement(request, RAddr, "v13:City", shipTo.getCity());
		}
		
		toStateCode = GeoUtil.getStateCode(shipTo.getState());
		// City and state are omitted for the recipient when empty, while the postal code is always
		// sent; calculateRates has already checked that it is not empty.
		if(!StringUtil.isEmpty(toStateCode))
        {
		   eclSystem.createTextElement(request, RAddr, "v13:StateOrProvinceCode", toStateCode);
        }
		eclSystem.createTextElement(request, RAddr, "v13:PostalCode", shipTo.getPostalCode());
		toCountryCode = GeoUtil.getCountryCode(shipTo.getCountry());
		eclSystem.createTextElement(request, RAddr, "v13:CountryCode", !StringUtil.isEmpty(toCountryCode) ? toCountryCode : "US");
		
		res = "0";
		// Residential delivery is flagged only for parcel requests with the residential setting
		// on. Freight recipients are always sent as "0".
		if (isResidential() && !isFreight) 
		{
			res = "1";
		}
		eclSystem.createTextElement(request, RAddr, "v13:Residential", res);
		
		//* Origin
		if (!isFreight) 
		{
			Origin = eclSystem.createElement(request, RequestedShipment, "v13:Origin");
			OAddr = eclSystem.createElement(request, Origin, "v13:Address");
			eclSystem.createTextElement(request, OAddr, "v13:StateOrProvinceCode", GeoUtil.getStateCode(getStateCode()));
			eclSystem.createTextElement(request, OAddr, "v13:PostalCode", getPostalCode());
			countryCode = GeoUtil.getCountryCode(getCountryCode());
			eclSystem.createTextElement(request, OAddr, "v13:CountryCode", !StringUtil.isEmpty(countryCode) ? countryCode : "US");
			eclSystem.createTextElement(request, OAddr, "v13:Residential", "0");
		}
		
		//* RateRequest
		type = "LIST";
		if (isNegotiatedRates()) {
			type = "ACCOUNT";
		}
		
		//* - element is an indicator for the call to getRates to either generate multiple
		//* package or single package rates
		packageCount = packingBins.size();
		if (isFreight)
		{
			SCP = eclSystem.createElement(request, RequestedShipment, "v13:ShippingChargesPayment");
			eclSystem.createTextElement(request, SCP, "v13:PaymentType", "SENDER");
			PA = eclSystem.createElement(request, SCP, "v13:Payor");
			RP = eclSystem.createElement(request, PA, "v13:ResponsibleParty");
			eclSystem.createTextElement(request, RP, "v13:AccountNumber", getShipperNumber().trim());
			
			FSD = eclSystem.createElement(request, RequestedShipment, "v13:FreightShipmentDetail");
			eclSystem.createTextElement(request, FSD, "v13:FedExFreightAccountNumber", getShipperNumber().trim());
			FBCA = eclSystem.createElement(request, FSD, "v13:FedExFreightBillingContactAndAddress");
			FSAddr = eclSystem.createElement(request, FBCA, "v13:Address");
			
			// The billing address uses ship-from values with configured fallbacks. Here the raw
			// state text is sent, not a looked-up code, and only the literal country "USA" is
			// rewritten to "US".
			eclSystem.createTextElement(request, FSAddr, "v13:StreetLines", 
					shipFrom.getStreetLineOne().length() > 0 ? shipFrom.getStreetLineOne() : getStreet());
			eclSystem.createTextElement(request, FSAddr, "v13:City", 
					shipFrom.getCity().length() > 0 ? shipFrom.getCity() : getCity());
			eclSystem.createTextElement(request, FSAddr, "v13:StateOrProvinceCode", 
					shipFrom.getState().length() > 0 ? shipFrom.getState() : getStateCode());
			eclSystem.createTextElement(request, FSAddr, "v13:PostalCode", 
					shipFrom.getPostalCode().length() > 0 ? shipFrom.getPostalCode() : getPostalCode());
			eclSystem.createTextElement(request, FSAddr, "v13:CountryCode", 
					shipFrom.getCountry().length() > 0 ? 
							(shipFrom.getCountry().equalsIgnoreCase("USA") ? "US" : shipFrom.getCountry()) 
							: getCountryCode());
			
			eclSystem.createTextElement(request, FSD, "v13:Role", "SHIPPER");
			
			// Adds one freight line item per packing bin.
			for (Iterator iter = packingBins.iterator(); iter.hasNext();) 
			{
				packingBin = (PackingBin) iter.next();
				Item = eclSystem.createElement(request, FSD, "v13:LineItems");
				
				// The freight class is chosen in order: the bean's freight class if set, then the
				// default class, then CLASS_050. For example, an empty freight class with a
				// default of "CLASS_070" sends CLASS_070, and with both empty it sends CLASS_050.
				sfc = getDefaultFreightClass();
				if (getFreightClass().length() > 0) 
				{
					sfc = getFreightClass();
				}
				if (sfc.length() == 0) 
				{
					sfc = "CLASS_050";
				}
				
				eclSystem.createTextElement(request, Item, "v13:FreightClass", sfc);
				
				Weight = eclSystem.createElement(request, Item, "v13:Weight");
				eclSystem.createTextElement(request, Weight, "v13:Units", getWeightUnits());
				eclSystem.createTextElement(request, Weight, "v13:Value", 
						eclSystem.DoubleToString_NoGroup(packingBin.getWeight(), 2));

				// Dimensions are sent only when Dimensions reports all three measures present.
				// Each is cast to int, which truncates, so 12.9 is sent as 12.
				if (new Dimensions(packingBin.getHeight(), 
				                   packingBin.getWidth(), 
				                   packingBin.getDepth(), "").dimensionality() == 3) 
				{
					Dimensions1 = eclSystem.createElement(request, Item, "v13:Dimensions");
					eclSystem.createTextElement(request, Dimensions1, "v13:Length", 
						   String.valueOf((int) packingBin.getHeight()));
					eclSystem.createTextElement(request, Dimensions1, "v13:Width",  
						   String.valueOf((int) packingBin.getWidth()));
					eclSystem.createTextElement(request, Dimensions1, "v13:Height", 
					   String.valueOf((int) packingBin.getDepth()));
					eclSystem.createTextElement(request, Dimensions1, "v13:Units", getDimensionUnits());
				}
			}
			eclSystem.createTextElement(request, RequestedShipment, "v13:RateRequestTypes", type);
		} 
		else 
		{
			eclSystem.createTextElement(request, RequestedShipment, "v13:RateRequestTypes", type);
			// PackageCount equals the number of bins, and the loop below adds exactly that many
			// line items.
			eclSystem.createTextElement(request, RequestedShipment, "v13:PackageCount", 
				String.valueOf(packageCount));
			
		    // One line item per packing bin
		    int sequenceNumber = 0;
		    for (Iterator iter = packingBins.iterator(); iter.hasNext();) 
		    {
		        packingBin = (PackingBin) iter.next();
		        Item = eclSystem.createElement(request, RequestedShipment, "v13:RequestedPackageLineItems");
		        
		        // Sequence numbers start at 1 and rise by one per bin, so three bins are numbered
		        // 1, 2 and 3.
		        sequenceNumber ++;
		        eclSystem.createTextElement(request, Item, "v13:SequenceNumber", String.valueOf(sequenceNumber));
		        eclSystem.createTextElement(request, Item, "v13:GroupPackageCount", "1");
		        Weight = eclSystem.createElement(request, Item, "v13:Weight");
		        eclSystem.createTextElement(request, Weight, "v13:Units", getWeightUnits());
		        eclSystem.createTextElement(request, Weight, "v13:Value", 
		            eclSystem.DoubleToString_NoGroup(packingBin.getWeight(), 2));
		        
		        // A bin with any measure at or below 0.00001 is sent by weight only.
		        if( packingBin.getHeight() > 0.00001 && packingBin.getWidth() > 0.00001 
		                && packingBin.getDepth() > 0.00001) 
		        {
                    Dimensions1 = eclSystem.createElement(request, Item, "v13:Dimensions");
		            eclSystem.createTextElement(request, Dimensions1, "v13:Length", 
                            String.valueOf((int) packingBin.getDepth()));
                    eclSystem.createTextElement(request, Dimensions1, "v13:Width", 
                            String.valueOf((int) packingBin.getWidth()));
                    eclSystem.createTextElement(request, Dimensions1, "v13:Height", 
                            String.valueOf( (int) packingBin.getHeight()));
                    eclSystem.createTextElement(request, Dimensions1, "v13:Units", getDimensionUnits());
		        }
		    }
		}
		
		return request;
	}
	
	//--------------------------------------------------------------------------------------------
	private Document executeXMLRequest(Document request)
	{
	    java.lang.String             query;
	    java.lang.StringBuffer       wrapper;
	    java.io.OutputStream         byteStream;
	    java.io.PrintStream          printStream; 
	    java.io.InputStream          inputStream;
	    org.xml.sax.InputSource      source; 
	    java.net.URL                 url;
	    java.net.URLConnection       connection;
	    
	    int                          pos;
	    org.apache.xml.serialize.OutputFormat    outputFormat;
	    org.apache.xml.serialize.XMLSerializer   serializer;
	    org.apache.xerces.parsers.DOMParser      parser;
	    Document response;
	    
	    //----------------------------------------------------------------------------------------
        response     = null;
        printStream  = null;
        inputStream  = null;
	    try
	    { 
			if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES))
			{
                eclSystem.XMLWriteDoc(request, eclSystem.getLogDir()+eclSystem.getDirSep()+"XMLTrace.txt",true);
		    }
	        //* Get request reduced to 1 line and strip off xml header
	        byteStream   = new ByteArrayOutputStream();
		    outputFormat = new org.apache.xml.serialize.OutputFormat(request);
		    serializer   = new org.apache.xml.serialize.XMLSerializer(byteStream, outputFormat);
		    
            serializer.serialize(request);
            query = byteStream.toString();
        
            // Drops everything before the root tag, such as the XML declaration and doctype. If
            // the tag is not found, indexOf returns -1, substring throws, and the catch below
            // records a failure.
            pos   = query.indexOf("<v13:RateRequest>");
            query = query.substring(pos);

			//* Wrap with soap header
            wrapper = new java.lang.StringBuffer();
            // The envelope declares both the soapenv and v13 prefixes, so the v13 elements in the
            // body resolve to the rate namespace.
            wrapper.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v13=\"http://fedex.com/ws/rate/v13\">");
            wrapper.append("   <soapenv:Header/>");
            wrapper.append("   <soapenv:Body>");
            wrapper.append(query);
            wrapper.append("   </soapenv:Body>");
            wrapper.append("</soapenv:Envelope>");
            
            if (isTrace()) 
            {
                System.out.println("FedEx Request = " + wrapper.toString());
            }
            
		    url         = new java.net.URL(getServiceURL());
            connection  = url.openConnection(); 
            
            connection.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, text/plain, text/html, */*");
            connection.setRequestProperty("Content-Type", "image/gif");
            // The length is the character count of the body, which equals the byte count only for
            // single-byte text.
            connection.setRequestProperty("Content-length", Integer.toString(wrapper.length()));

            // Output must be enabled before getOutputStream is called, or the connection refuses
            // to send a body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
		    
            printStream = new java.io.PrintStream(connection.getOutputStream());
            printStream.print(wrapper.toString());
            printStream.flush();
		               
            inputStream = connection.getInputStream();
            source  = new org.xml.sax.InputSource(inputStream);
            parser  = new org.apache.xerces.parsers.DOMParser();
            try
            {
                // Turns off loading of external DTDs and entities when the response is parsed. If
                // the parser does not support these features, parsing continues with its own
                // defaults.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (java.lang.Exception exc2)
            {
                System.out.println("external DTD load setting is not available for this parser");
            }

            parser.parse(source);
            response = parser.getDocument();
            
            //* Trace the response document
			if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES))
			{
                eclSystem.XMLWriteDoc(response, eclSystem.getLogDir()+eclSystem.getDirSep()+"XMLTrace.txt",true);
		    }
 		}
		catch (java.lang.Exception exc1)
		{
            // The response stays null here, and populateChargeCache then fails on it inside
            // calculateRates' try block.
            status.setStatus(false, "Exception Error: communication problem with the FedEx server");
        }
        finally
        {
            // Closes both streams whether or not the call succeeded. A close failure is only
            // printed and does not change the status or the response.
            try
            {
                 if (printStream != null)
                 {
                     printStream.close();
                 }
                 if (inputStream != null)
                 {
                     inputStream.close();
                 }
            }
            catch (java.io.IOException exc2)
            {
                System.out.println("eclFeEex::executeXMLRequest - IOException Error: unable to close connections: " + exc2.getMessage());
            }
        }	    
		return response;
	}
	
	//----------------------------------------------------------------------------
	private void populateChargeCache(
			double maxDimension, 
			double maxWeight, 
			List<PackableUnit> packableUnits, 
			eclAddress shipFrom, 
			eclAddress shipTo, 
			Document doc) 
	{
		NodeList rates;
		boolean returnStatus;
		
		//Check notifications.
		String version = "v13:";
		// Detects whether the reply uses the v13 prefix. If only unprefixed Notifications exist,
		// the prefix becomes empty for every lookup below. If neither exists, the prefix stays
		// "v13:".
		NodeList statusList = doc.getElementsByTagName(version + "Notifications");	
		if (statusList.getLength() == 0) 
		{
			statusList = doc.getElementsByTagName("Notifications");	
			if (statusList.getLength() > 0) 
			{
				version = "";
			}
		}
		
		//Handle error messages
		if (statusList.getLength() > 0) 
		{
			int count = statusList.getLength();
			String msg = "";
			returnStatus = true;
			// Any notification with severity ERROR makes the status fail, while its messages are
			// joined with trailing spaces. For example, severities WARNING and NOTE with messages
			// "A" and "B" give true with "A B ".
			for (int i = 0; i < count; i++) 
			{
				Element statusNode = (Element)statusList.item(i);
				String sCode = eclSystem.getTextElement(statusNode, version + "Severity", isTrace());
				msg +=  eclSystem.getTextElement(statusNode, version + "Message", isTrace()) + " ";
				if (sCode.equals("ERROR")) 
				{
					returnStatus = false;
				}
			}
			status.setStatus(returnStatus, msg);
		}
		else
		{
			// A reply with no notifications is treated as a failure, although any rates it holds
			// are still cached below.
			status.setStatus(false, "Error, no response tag in XML document.");
		}
	
		//Handle site returned rates
		rates = doc.getElementsByTagName(version + "RateReplyDetails");
		if (rates.getLength() > 0) 
		{	
			int count = rates.getLength();
			for (int i = 0; i < count; i++) 
			{
				Element rateNode = (Element)rates.item(i);
				NodeList details = rateNode.getElementsByTagName(version + "ShipmentRateDetail");
				// Only the first ShipmentRateDetail and its first TotalNetCharge are read for each
				// rated service.
				Element detailsNode = (Element)details.item(0);
				NodeList totalCharges = detailsNode.getElementsByTagName(version + "TotalNetCharge");
				Element chargesNode = (Element)totalCharges.item(0);
				String chargesStr = eclSystem.getTextElement(chargesNode, version + "Amount", isTrace());
				// An Amount that can't be parsed leaves the charge at -1, which callers treat as
				// no quote.
				double charges = -1;
				try 
				{
					charges = Double.valueOf(chargesStr);
				} 
				catch (NumberFormatException e) 
				{
				}
				
				String serviceCode = eclSystem.getTextElement(rateNode, version + "ServiceType", isTrace());
				//home delivery is cached under the FEDEX_GROUND service code
				if (StringUtil.nullEquals(serviceCode, "GROUND_HOME_DELIVERY", false)) 
				{
					serviceCode = "FEDEX_GROUND";
				}
				// Ground and home delivery share one cache key, so the later of the two in the
				// reply is the one stored.
				cacheFreightQuote(ratesCacheMap, serviceCode, packableUnits, maxWeight, maxDimension, charges, shipFrom, shipTo);
			}
		} 
		else
		{
			// When no rate details are present, the reason is logged with the status already set
			// from the notifications above.
			eclSystem.alert(LogCategory.FreightCalc, LogLevel.Error, "eclFedEx",  
			        "eclFedEx::populateChargeCache - Exception Error: communication problem with the FedEx server - " 
			        + status.isSuccess() + " " + status.getMessage());
		}
	}
	
	//----------------------------------------------------------------------------
	private void deprecatedCalculateRates(
			double maxDimension, 
			double maxWeight, 
			List<PackableUnit> packableUnits, 
			List<PackingBin> packingBins, 
			eclAddress shipFrom, 
			eclAddress shipTo, 
			boolean isFreight) 
	{
		// Checks whether a freight service, priority first and then economy, has a charge in the
		// cache.
		boolean foundFreight = false;
		FreightChargeCache cache = null;
		
		cache = ratesCacheMap.get("FEDEX_FREIGHT_PRIORITY");
		if (cache == null || cache.getCachedCharge() == null) 
		{
			cache = ratesCacheMap.get("FEDEX_FREIGHT_ECONOMY");
		}
		if (cache != null) 
		{
			if (cache.getCachedCharge() != null) 
			{
				foundFreight = true;
			}
		}
		// The request is repeated only when the cache disagrees with the request type. For
		// example, a freight request with no freight charges cached is sent once more, while a
		// parcel request with no freight entries is not.
		if (isFreight != foundFreight) 
		{
			calculateRates(maxDimension, maxWeight, packableUnits, packingBins, shipFrom, shipTo, isFreight);
		}
	}
	
	//----------------------------------------------------------------------------
	public void clearRatesCache() 
	{
	}
	
	//*****************************************************************************
	//* ACCESSOR METHODS 
	//*****************************************************************************
	//----------------------------------------------------------------------------
    public String getAccessLicenseNumber() { return configBean.getAccessLicenseNumber(); }
    /**
     * Each accessor from here through the bin packer type delegates to configBean. Values set
     * through them are therefore written to JSON by configFileSave and replaced by configFileLoad.
     */
    public void   setAccessLicenseNumber(String value) { configBean.setAccessLicenseNumber(value);}
    
	//----------------------------------------------------------------------------
    public String getPassword() { return configBean.getPassword();}
    public void   setPassword(String value){ configBean.setPassword(value); }
    
	//----------------------------------------------------------------------------
    public String getPickupCode(){ return configBean.getPickupCode();}
    public void   setPickupCode(String value){ configBean.setPickupCode(value); }
    
	//----------------------------------------------------------------------------
    public String getShipperNumber(){ return configBean.getShipperNumber(); }
    public void   setShipperNumber(String value) { configBean.setShipperNumber(value); }
    
	//----------------------------------------------------------------------------
    public String getPkgType() { return configBean.getPkgType(); }
    public void   setPkgType(String value) { configBean.setPkgType(value); }
    
	//----------------------------------------------------------------------------
    public String getPostalCode() { return configBean.getPostalCode(); }
    public void   setPostalCode(String value) { configBean.setPostalCode(value); }
    
	//----------------------------------------------------------------------------
    public String getCountryCode() {return configBean.getCountryCode(); }
    public void   setCountryCode(String value) { configBean.setCountryCode(value); }
    
	//----------------------------------------------------------------------------
    public String getCurrencyCode() { return configBean.getCurrencyCode(); }
    public void   setCurrencyCode(String value) { configBean.setCurrencyCode(value); }
    
	//----------------------------------------------------------------------------
    public String getDimensionUnits() { return configBean.getDimensionUnits(); }
    public void   setDimensionUnits(String value) { configBean.setDimensionUnits(value); }
    
	//----------------------------------------------------------------------------
    public String getWeightUnits() { return configBean.getWeightUnits(); }
    public void   setWeightUnits(String value){ configBean.setWeightUnits(value); }
    
	//----------------------------------------------------------------------------
    public String getServiceURL() { return configBean.getServiceURL(); }
    public void   setServiceURL(String value) { configBean.setServiceURL(value); }
    
	//----------------------------------------------------------------------------
    public boolean isResidential() { return configBean.isResidential(); }
    public void   setResidential(boolean value) { configBean.setResidential(value); }
    
	//----------------------------------------------------------------------------
    public String getStateCode() { return configBean.getStateCode(); }
    public void   setStateCode(String stateCode) { configBean.setStateCode(stateCode); }
    
	//----------------------------------------------------------------------------
    public String getCity() { return configBean.getCity(); }
    public void   setCity(String city) { configBean.setCity(city); }
    
	//----------------------------------------------------------------------------
    public String getStreet() { return configBean.getStreet(); }
    public void   setStreet(String street) { configBean.setStreet(street); }
    
	//----------------------------------------------------------------------------
    public boolean isNegotiatedRates() { return configBean.isNegotiatedRates(); }
    public void   setNegotiatedRates(boolean negotiatedRates) { configBean.setNegotiatedRates(negotiatedRates); }
    
	//----------------------------------------------------------------------------
    public String getMeterNumber() { return configBean.getMeterNumber(); }
    public void   setMeterNumber(String meterNumber) { configBean.setMeterNumber(meterNumber); }
    
	//----------------------------------------------------------------------------
    public String getTimezoneOffset() { return configBean.getTimezoneOffset(); }
    public void   setTimezoneOffset(String timezoneOffset) { configBean.setTimezoneOffset(timezoneOffset); }
    
	//----------------------------------------------------------------------------
    public String getFreightClass() { return configBean.getFreightClass(); }
    public void   setFreightClass(String freightClass) { configBean.setFreightClass(freightClass); }
    
	//----------------------------------------------------------------------------
    public String getDefaultFreightClass() { return configBean.getDefaultFreightClass(); }
    public void   setDefaultFreightClass(String defaultFreightClass) { configBean.setDefaultFreightClass(defaultFreightClass); }
    
	//----------------------------------------------------------------------------
    public BinPackerIF.BinPackerType getBinPackerType() { return configBean.getBinPackerType(); }
    public void   setBinPackerType(BinPackerIF.BinPackerType binPackerType) { configBean.setBinPackerType(binPackerType); }
    
	//----------------------------------------------------------------------------
    @JsonIgnore public Vector getPickUpCodes() { return pickUpCodes; }
    @JsonIgnore public Vector getPkgTypes()    { return pkgTypes; }
    @JsonIgnore public eclStatus getStatus()   { return status; }
	@JsonIgnore public boolean isTrace()                     { return trace; }
	@JsonIgnore public void    setTrace(boolean value)       { trace = value; }
	//-------------------------------------------------------------------------------------- 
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
		eclFedEx other = (eclFedEx) obj;
		// Two calculators are equal exactly when their configuration beans are equal; status,
		// trace and the rate cache are not compared.
		if (!Objects.equals(configBean, other.configBean)) {
			return false;
		}
		return true;
	}
    //-------------------------------------------------------------------------------------- 
}
