/*
 * Holds one carrier account's login and sender settings and uses them to quote freight charges
 * from the carrier's SOAP estimate service. calculateFreight is the entry point: when no rates are
 * cached it calls loadRates, which reloads the XML config file, checks that every required field
 * is filled, builds a GetFullEstimate envelope, posts it over HTTP and parses the reply into
 * carrierRatesCache. A request's outcome is read back through one shared eclStatus, which each
 * step overwrites, so the last step to run decides the message a caller sees. The cache outlives
 * each call until clearRatesCache empties it. configFileLoad and configFileSave read and write the
 * same element names, through loadPurolatorConfig and createDocElement.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Iterator;
import java.util.Vector;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every call on one instance shares the rate cache and status object, so a caller reads a quote's
 * success or error text through getStatus after calculateFreight returns.
 */
public class eclPurolator implements Serializable{
	/**
	 * Passed to eclSystem.isXmlTrace so that server responses are dumped when XML tracing is on
	 * for the FREIGHT module, even if this instance's own trace flag is off.
	 */
	private static final ModuleType[] MODULE_TYPES = new ModuleType[] { ModuleType.FREIGHT };
	private boolean trace;
	/**
	 * Replaced by init and then overwritten by config loading, validation, the HTTP call, response
	 * parsing and the service lookup, in whatever order they run.
	 */
	private eclStatus status;
	private String billingAccountNumber;
	private String userID;
	private String password;
	private String senderPostalCode;
	/**
	 * Defaults to LB in init; the stored text is copied into every WeightUnit element of the
	 * request, for the total and for each piece.
	 */
	private String weightUnits;	
	/**
	 * Checked by validation as a required field, but buildRequest then overwrites it with a fixed
	 * service name, and that name is what goes out as ServiceID.
	 */
	private String packageType;	
	private String estimateURL;		
	private String configFileName;
	private String saveDir;
    private String senderStreetNum;
    private String senderStreetName;
    private String senderCity;
    private String senderProvince;
    private String senderCountry;
    private String senderCountryCode;
    private String senderAreaCode;
    private String senderPhone;
    /**
     * Kept as text because it round-trips through the XML config; buildRequest parses it as the
     * largest whole-unit weight of a single piece.
     */
    private String packageWeight;
    
    private static final String LB = "lb";
    private static final String KG = "kg";
    /**
     * The unit choices offered to callers, filled once by the constructor; init does not touch it,
     * so calling init again adds no duplicates.
     */
    private Vector weights = new Vector();
    /**
     * Null means no rates are loaded and the next calculateFreight will call the server; an empty
     * Vector means a reply was parsed but produced no estimates, and it is reused as is.
     */
    private Vector carrierRatesCache = null; 
    /**
     * Read and written only through its accessors; nothing in the rating path uses it.
     */
    private String destinationLocationType = "";
	

	
	/**
	 * Prints every setting to standard output with the password masked, then delegates to the
	 * status object, which init guarantees is non-null unless setStatus was given null.
	 */
	public void debug(){
		System.out.println("eclPurolator data:");
		System.out.println("billingAccountNumber = "+getBillingAccountNumber());
		System.out.println("userID = "+getUserID());
		System.out.println("password = ********");
		System.out.println("senderStreetNum = "+getSenderStreetNum());
		System.out.println("senderStreetName = "+getSenderStreetName());
		System.out.println("senderCity = "+getSenderCity());
		System.out.println("senderProvince = "+getSenderProvince());
		System.out.println("senderCountry = "+getSenderCountry());
		System.out.println("senderPostalCode = "+getSenderPostalCode());
		System.out.println("senderCountryCode = "+getSenderCountryCode());
		System.out.println("senderAreaCode = "+getSenderAreaCode());
		System.out.println("senderPhone = "+getSenderPhone());
		System.out.println("maxPackageWeight = "+getPackageWeight());
		System.out.println("weightUnits = "+getWeightUnits());
		System.out.println("packageType = "+getPackageType());
		System.out.println("estimateURL = "+getEstimateURL());
		System.out.println("configFileName = "+getConfigFileName());
		System.out.println("saveDir = "+getSaveDir());
		status.debug();
	}	


	public static final String BESTWAY = "BESTWAY";
	
	
	
	/**
	 * The weight units are added here rather than in init so that re-initialising a live instance
	 * keeps the list at two entries.
	 */
	public eclPurolator(){
		weights.add(LB);
		weights.add(KG);
		trace = false;
		init();
	}
	
	/**
	 * Sets every text setting to an empty string so that the length checks in validateRequestData
	 * have a non-null value to test; it does not clear carrierRatesCache.
	 */
	public void init(){
		billingAccountNumber = "";
		userID = "";
		password = "";
		senderStreetNum = "";
		senderStreetName = "";
		senderCity = "";
		senderProvince = "";
		senderCountry = "";
		senderPostalCode = "";
		senderCountryCode = "";
		senderAreaCode = "";
		senderPhone = "";
		weightUnits = LB;
		packageType = ""; //default
		packageWeight = "";
		estimateURL = "";
		// Default file name; the full path is later built as localDir, saveDir and this name
		// joined with the system directory separator.
		configFileName = "Purolator.xml";
		saveDir = eclSystem.getConfigDir();
		// Starts as a failure so that a quote attempted before any config is loaded reports why.
		status = new eclStatus(false, "Purolator data has not been loaded");
	}
	
	
	/**
	 * Reads one child element per setting; the element names match those written by
	 * createDocElement one for one, so a saved file reloads into the same fields.
	 */
	protected void loadPurolatorConfig(Element adminNode){
		setBillingAccountNumber(eclSystem.getTextElement(adminNode, "BillingAccountNumber", isTrace()));
		setUserID(eclSystem.getTextElement(adminNode, "UserID", isTrace()));
		setPassword(eclSystem.getTextElement(adminNode, "Password", isTrace()));
		setSenderStreetNum(eclSystem.getTextElement(adminNode, "SenderStreetNumber", isTrace()));
		setSenderStreetName(eclSystem.getTextElement(adminNode, "SenderStreetName", isTrace()));
		setSenderCity(eclSystem.getTextElement(adminNode, "SenderCity", isTrace()));
		setSenderProvince(eclSystem.getTextElement(adminNode, "SenderProvince", isTrace()));
		setSenderCountry(eclSystem.getTextElement(adminNode, "SenderCountry", isTrace()));
		setSenderPostalCode(eclSystem.getTextElement(adminNode, "SenderPostalCode", isTrace()));
		setSenderCountryCode(eclSystem.getTextElement(adminNode, "SenderCountryCode", isTrace()));
		setSenderAreaCode(eclSystem.getTextElement(adminNode, "SenderAreaCode", isTrace()));
		setSenderPhone(eclSystem.getTextElement(adminNode, "SenderPhone", isTrace()));
		setWeightUnits(eclSystem.getTextElement(adminNode, "WeightUnits", isTrace()));
		setPackageType(eclSystem.getTextElement(adminNode, "PackageType", isTrace()));
		setPackageWeight(eclSystem.getTextElement(adminNode, "PackageWeight", isTrace()));
		setEstimateURL(eclSystem.getTextElement(adminNode, "EstimateURL", isTrace()));
	}
	
	/**
	 * Appends a single child element holding all settings under listNode and returns it; the
	 * password is written as stored.
	 */
	protected Element createDocElement(Document request, Element listNode){
		Element frt = eclSystem.createElement(request, listNode, "Purolator");
		eclSystem.createTextElement(request, frt,"BillingAccountNumber", getBillingAccountNumber());
		eclSystem.createTextElement(request, frt,"UserID", getUserID());
		eclSystem.createTextElement(request, frt,"Password", getPassword());
		eclSystem.createTextElement(request, frt,"SenderStreetNumber", getSenderStreetNum());
		eclSystem.createTextElement(request, frt,"SenderStreetName", getSenderStreetName());
		eclSystem.createTextElement(request, frt,"SenderCity", getSenderCity());
		eclSystem.createTextElement(request, frt,"SenderProvince", getSenderProvince());
		eclSystem.createTextElement(request, frt,"SenderCountry", getSenderCountry());
		eclSystem.createTextElement(request, frt,"SenderPostalCode", getSenderPostalCode());
		eclSystem.createTextElement(request, frt,"SenderCountryCode", getSenderCountryCode());
		eclSystem.createTextElement(request, frt,"SenderAreaCode", getSenderAreaCode());
		eclSystem.createTextElement(request, frt,"SenderPhone", getSenderPhone());
		eclSystem.createTextElement(request, frt,"WeightUnits", getWeightUnits());
		eclSystem.createTextElement(request, frt,"PackageType", getPackageType());
		eclSystem.createTextElement(request, frt,"PackageWeight", getPackageWeight());
		eclSystem.createTextElement(request, frt,"EstimateURL", getEstimateURL());
		return frt;
	}
	
	/**
	 * The new file name stays in the field, so the configFileLoad call made inside every loadRates
	 * reads this same file.
	 */
	public void configFileLoad(String fname){
		setConfigFileName(fname);
		configFileLoad();
	}
	
	/**
	 * Reads the config file and copies the first matching element into the fields; any parse or
	 * I/O exception is caught and recorded in status instead of propagating.
	 */
	public void configFileLoad(){
		try {
			File f = new File(eclSystem.getLocalDir()+eclSystem.getDirSep()+getSaveDir()+eclSystem.getDirSep()+getConfigFileName());
			// A missing file returns silently, leaving the current fields and status unchanged, so
			// values set through the setters survive only while no file exists.
			if (!f.isFile()) return;
	    	DOMParser parser = new DOMParser();
	    	parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();     
			if (isTrace()) eclSystem.XMLPrintDoc(doc);
			// Only the first matching element is used; any further ones in the file are ignored.
			NodeList main = doc.getElementsByTagName("Purolator");
			if (main.getLength() > 0){
				Element fcData = (Element)main.item(0);
				loadPurolatorConfig(fcData);
				status.setStatus(true, "ok");
			} else {
				status.setSuccess(false);
				status.setMessage("Exception Error: no valid Purolator tags found in XML input file");
			}
		} catch (Exception e){
			System.out.println(e);
			System.out.println("eclPurolator::configFileLoad - Purolator File load error: "+eclSystem.getLocalDir()+eclSystem.getDirSep()+getSaveDir()+eclSystem.getDirSep()+getConfigFileName());
			status.setSuccess(false);
			status.setMessage("Exception Error: unable to parse the Purolator configuration data from file");		
		}
	}
	
	/**
	 * Discards the success flag returned by the no-argument save.
	 */
	public void configFileSave(String fname){
		setConfigFileName(fname);
		configFileSave();	
	}
	
	/**
	 * Builds a fresh SP_XML document holding only this object's element and writes it out,
	 * returning false both when the writer reports failure and when an exception is thrown.
	 */
	public boolean configFileSave(){
		try {
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			createDocElement(request, SP_XML);
			if (isTrace()){
				System.out.println("");
				System.out.println("Write Purolator XML Data to File:");
				eclSystem.XMLPrintDoc(request);
			}
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + getSaveDir();
			File XMLFileDir = new File(fileDir);
			// mkdir creates only the last directory level, so saveDir's parent must already exist
			// under the local directory.
			if(!XMLFileDir.exists()) XMLFileDir.mkdir();
			boolean ok = eclSystem.XMLWriteDoc(request, getSaveDir() + eclSystem.getDirSep() + getConfigFileName());
			if (!ok) System.out.println("eclPurolator::configFileSave - Error writing XML to file: "+getConfigFileName());
			return ok;
		}
		catch (Exception e){
			System.out.println(e);
			System.out.println("eclPurolator::configFileSave - Exception Error: Error writing XML to file: "+getConfigFileName());
			System.out.println("eclPurolator::configFileSave - Error writing XML to file: "+getConfigFileName());
			return false;
		}
	}
	
	/**
	 * Must be called before quoting a different destination or weight, because calculateFreight
	 * reuses any non-null cache and ignores its address and weight arguments while one exists.
	 */
	public void clearRatesCache(){
		carrierRatesCache = null;
	}
	
	/**
	 * Returns the total charge of the cached estimate whose service ID matches serviceCode
	 * ignoring case, or -1.0 when nothing matches. For example, if the cache holds an estimate
	 * with ID "ExpressX" and total 24.75, a request for "expressx" returns 24.75.
	 */
	public double calculateFreight(eclAddress shipto, double weight, String serviceCode){

		try {
			if (carrierRatesCache == null){
				loadRates(shipto, weight);
			}
			// loadRates leaves the cache null when validation fails or the HTTP call yields no
			// document; returning here keeps the status message that step set.
			if (carrierRatesCache == null) return -1.0;
			Iterator itr = carrierRatesCache.iterator();
			while (itr.hasNext()){
				CarrierRate rate = (CarrierRate)itr.next(); 
				if (rate.getServiceID().equalsIgnoreCase(serviceCode)){
					status.setStatus(true, "Success");
					return rate.getTotalCharge();
				}
			}
		
		}catch (Exception e){
			eclSystem.alert(LogCategory.FreightCalc, LogLevel.Error, "eclPurolator::calculateFreight Error", "eclPurolator.calculateFreight error: "+e.getMessage());
		}	
		// Reached when no estimate matches or an exception occurred. An error reply leaves an
		// empty cache rather than null, so its server error text is replaced by this message.
		status.setStatus(false, "Unable to find matching carrier for ServiceCode "+serviceCode);
		return -1.0;
	}
	
	
	/**
	 * Reloads the config file before every server call, so when the file exists its values replace
	 * anything set in memory through the setters since the last load.
	 */
	private void loadRates(eclAddress shipto, double weight){
		configFileLoad();
		try {
			//Validate required fields are available for processing the request		 
			if (validateRequestData(shipto, weight)){
				//Execute the request with the Purolator server
				String request = buildRequest(shipto, weight);
				// Returns null on any communication failure, and parseRatingResponse then leaves
				// the cache null, so the next calculateFreight tries the server again.
				org.w3c.dom.Document response = executeXMLRequest(request);				
				//Generate caches of rates
				parseRatingResponse(response);
			}					
		}catch (Exception e){
			System.out.println(e);
			e.printStackTrace();
			System.out.println("eclPurolator::loadRates - Exception Error: communication problem with the Purolator server");
			status.setStatus(false, "Exception Error: communication problem with the Purolator server");
		}
	}

	
	/**
	 * Gathers every missing value into one message joined by "; " rather than stopping at the
	 * first. With only the user ID and password empty the message is "User ID is not populated ;
	 * Password is not populated " and the method returns false.
	 */
	private boolean validateRequestData(eclAddress shipto, double weight){
		boolean valid = true;
		String msg = "";
		if (getBillingAccountNumber().length() == 0) msg = "Billing Account Number is not populated ";
		if (getUserID().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "User ID is not populated ";
		}
		if (getPassword().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Password is not populated ";
		}

		if (getSenderStreetNum().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Street Number is not populated ";
		}
		if (getSenderStreetName().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Street Name is not populated ";
		}
		if (getSenderCity().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender City is not populated ";
		}
		if (getSenderProvince().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Province is not populated ";
		}
		if (getSenderCountry().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Country is not populated ";
		}
		if (getSenderPostalCode().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Postal Code is not populated ";
		}
		if (getSenderCountryCode().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Country Code is not populated ";
		}
		if (getSenderAreaCode().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Area Code is not populated ";
		}
		if (getSenderPhone().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Sender Phone is not populated ";
		}
		if (getWeightUnits().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Weight Units is not populated ";
		}
		if (getPackageWeight().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Package Weight is not populated ";
		}
		if (getPackageType().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Package Type is not populated ";
		}
		if (getEstimateURL().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Estimate URL is not populated ";
		}
		
		// The ship-to street line is not checked here even though buildRequest splits it into
		// number and name.
		if (shipto.getCity().length() == 0){			
			if (msg.length() > 0) msg += "; ";
			msg += "Shipping City is not populated ";
		}
		if (shipto.getState().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Shipping State/Province is not populated ";
		}
		if (shipto.getCountry().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Shipping Country is not populated ";
		}
		if (shipto.getPostalCode().length() == 0){
			if (msg.length() > 0) msg += "; ";
			msg += "Shipping Postal Code is not populated ";
		}
		// Zero or negative totals are rejected here; buildRequest rounds positive totals up to
		// whole units.
		if (weight <= 0.0){
			if (msg.length() > 0) msg += "; ";
			msg += "Total Weight of "+weight+" is invalid ";
		}
		if (msg.length() > 0){
			status.setStatus(false, msg);
			valid = false;
		}
		return valid;
	}
	
	
	/**
	 * Splits the first ship-to street line at its first space, so "123 Main St" gives street
	 * number "123" and street name "Main St".
	 */
	private String buildRequest(eclAddress shipto, double weight){	
		// This assignment also changes the stored setting, so a later configFileSave writes this
		// value instead of the one loaded from the file.
		packageType = "PurolatorExpress";
		int pos = shipto.getStreetLineOne().indexOf(" ");
		String streetNum = shipto.getStreetLineOne().substring(0,pos);
		String streetName = shipto.getStreetLineOne().substring(pos+1);
		// Rounds up to whole weight units, so 12.2 becomes 13; the floor of 1 keeps the value at
		// least 1.
		int totalWeight = (int) Math.ceil(weight);
		if (totalWeight < 1) totalWeight = 1;
		if (isTrace()) System.out.println("Purolator total weight = "+totalWeight);
		int maxPackageWeight = 0;
		int totalPackages = 0;
		StringBuffer piecesInfo = new StringBuffer();
		piecesInfo.append("                <v1:PiecesInformation>");
		piecesInfo.append("                <!--Zero or more repetitions:--> ");
		try {
			// A missing or non-numeric config value falls back to 40 units per piece.
			maxPackageWeight = Integer.parseInt(getPackageWeight());
		}catch (NumberFormatException e){
			maxPackageWeight = 40; //Default
		}
		// Splits the total into pieces no heavier than the maximum. With total 95 and maximum 40
		// the loop emits 40, 40 and 15 and counts 3 pieces; with total 80 it emits 40 and 40,
		// because a remainder equal to the maximum still gets a full piece and leaves zero.
		if (totalWeight <= maxPackageWeight){
			//Only need one piece section
			totalPackages = 1;
			piecesInfo.append("                    <v1:Piece>");
			piecesInfo.append("                        <v1:Weight>");
			piecesInfo.append("                            <v1:Value>"+totalWeight+"</v1:Value>");
			piecesInfo.append("                            <v1:WeightUnit>"+xmlEscape(getWeightUnits())+"</v1:WeightUnit>");
			piecesInfo.append("                        </v1:Weight>");
			piecesInfo.append("                    </v1:Piece>");
		} else {
			int pWeight = totalWeight;
			while (pWeight > 0){
				totalPackages++;
				int pieceWeight = 0;
				if (pWeight < maxPackageWeight){
					pieceWeight = pWeight;
				}else{
					pieceWeight = maxPackageWeight;
				}
				// Subtracting the full maximum even for a light last piece drives pWeight to zero
				// or below, which ends the loop.
				pWeight = pWeight - maxPackageWeight;
				piecesInfo.append("                    <v1:Piece>");
				piecesInfo.append("                        <v1:Weight>");
				piecesInfo.append("                            <v1:Value>"+pieceWeight+"</v1:Value>");
				piecesInfo.append("                            <v1:WeightUnit>"+xmlEscape(getWeightUnits())+"</v1:WeightUnit>");
				piecesInfo.append("                        </v1:Weight>");
				piecesInfo.append("                    </v1:Piece>");		
			}			
		}
		piecesInfo.append("                </v1:PiecesInformation>");

		StringBuffer rtn = new StringBuffer();
		// The envelope declares the SOAP envelope namespace and the v1 datatypes namespace that
		// every element below uses; the header's version, language, group and reference values are
		// fixed.
		rtn.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v1=\"http://purolator.com/pws/datatypes/v1\">");
		rtn.append("   <soapenv:Header>");
		rtn.append("      <v1:RequestContext>");
		rtn.append("       <v1:Version>1.0</v1:Version>");
		rtn.append("         <v1:Language>en</v1:Language>");
		rtn.append("         <v1:GroupID>111</v1:GroupID>");
		rtn.append("         <v1:RequestReference>UserRef</v1:RequestReference>");
		rtn.append("      </v1:RequestContext>");
		rtn.append("   </soapenv:Header>");
		rtn.append("   <soapenv:Body>");
		rtn.append("      <v1:GetFullEstimateRequest>");
		rtn.append("        <v1:Shipment>");
		rtn.append("            <v1:SenderInformation>");
		rtn.append("                <v1:Address>");
		// Every value taken from config or the address passes through xmlEscape so characters such
		// as & or < cannot break the envelope's markup.
		rtn.append("                    <v1:Name>"+xmlEscape(eclSystem.getCompanyName())+"</v1:Name>");
		rtn.append("                    <v1:StreetNumber>"+xmlEscape(getSenderStreetNum())+"</v1:StreetNumber>");
		rtn.append("                    <v1:StreetName>"+xmlEscape(getSenderStreetName())+"</v1:StreetName>");
		rtn.append("                    <v1:City>"+xmlEscape(getSenderCity())+"</v1:City>");
		rtn.append("                    <v1:Province>"+xmlEscape(getSenderProvince())+"</v1:Province>");
		rtn.append("                    <v1:Country>"+xmlEscape(getSenderCountry())+"</v1:Country>");
		rtn.append("                    <v1:PostalCode>"+xmlEscape(getSenderPostalCode())+"</v1:PostalCode>");
		rtn.append("                    <v1:PhoneNumber>");
		rtn.append("                        <v1:CountryCode>"+xmlEscape(getSenderCountryCode())+"</v1:CountryCode>");
		rtn.append("                        <v1:AreaCode>"+xmlEscape(getSenderAreaCode())+"</v1:AreaCode>");
		rtn.append("                        <v1:Phone>"+xmlEscape(getSenderPhone())+"</v1:Phone>");
		rtn.append("                    </v1:PhoneNumber>");
		rtn.append("                </v1:Address>");
		rtn.append("            </v1:SenderInformation>");
		// The receiver gets a fixed name and reuses the sender's phone fields, since the ship-to
		// address supplies no phone number here.
		rtn.append("            <v1:ReceiverInformation>");
		rtn.append("                <v1:Address>");
		rtn.append("                    <v1:Name>Receiver Name</v1:Name>");
		rtn.append("                    <v1:StreetNumber>"+xmlEscape(streetNum)+"</v1:StreetNumber>");
		rtn.append("                    <v1:StreetName>"+xmlEscape(streetName)+"</v1:StreetName>");
		rtn.append("                    <v1:City>"+xmlEscape(shipto.getCity())+"</v1:City>");
		rtn.append("                    <v1:Province>"+xmlEscape(shipto.getState())+"</v1:Province>");
		rtn.append("                    <v1:Country>"+xmlEscape(shipto.getCountry())+"</v1:Country>");
		rtn.append("                    <v1:PostalCode>"+xmlEscape(shipto.getPostalCode())+"</v1:PostalCode>");
		rtn.append("                    <v1:PhoneNumber>");
		rtn.append("                        <v1:CountryCode>"+xmlEscape(getSenderCountryCode())+"</v1:CountryCode>");
		rtn.append("                        <v1:AreaCode>"+xmlEscape(getSenderAreaCode())+"</v1:AreaCode>");
		rtn.append("                        <v1:Phone>"+xmlEscape(getSenderPhone())+"</v1:Phone>");
		rtn.append("                    </v1:PhoneNumber>");
		rtn.append("                </v1:Address>");
		rtn.append("            </v1:ReceiverInformation>");	
		rtn.append("            <v1:PackageInformation>");
		rtn.append("                <v1:ServiceID>"+xmlEscape(getPackageType())+"</v1:ServiceID>"); 
		rtn.append("                <v1:TotalWeight>");
		rtn.append("                    <v1:Value>"+totalWeight+"</v1:Value>");
		rtn.append("                    <v1:WeightUnit>"+xmlEscape(getWeightUnits())+"</v1:WeightUnit>");
		rtn.append("                </v1:TotalWeight>");
	    // Equals the number of Piece elements appended above, because both come from the same
	    // loop.
	    rtn.append("                <v1:TotalPieces>"+totalPackages+"</v1:TotalPieces>");		
		rtn.append("                <!--Optional:-->");
		rtn.append(piecesInfo.toString());
		rtn.append("                 <v1:OptionsInformation>");
		rtn.append("                    <v1:Options>");
		rtn.append("                        <v1:OptionIDValuePair>");	
		rtn.append("                            <v1:ID>OriginSignatureNotRequired</v1:ID>");
		rtn.append("                            <v1:Value>true</v1:Value>");		
		rtn.append("                        </v1:OptionIDValuePair>");
		rtn.append("                    </v1:Options>");
		rtn.append("                </v1:OptionsInformation>");
		rtn.append("            </v1:PackageInformation>");
		rtn.append("            <v1:PaymentInformation>");
		rtn.append("                <v1:PaymentType>Sender</v1:PaymentType>");
		rtn.append("                <v1:RegisteredAccountNumber>"+xmlEscape(getBillingAccountNumber())+"</v1:RegisteredAccountNumber>");
		rtn.append("            </v1:PaymentInformation>");
		rtn.append("            <v1:PickupInformation>"); 
		rtn.append("                <v1:PickupType>DropOff</v1:PickupType>");
		rtn.append("            </v1:PickupInformation>");
		rtn.append("        </v1:Shipment>");
		// Asks for estimates on alternative services as well, so the cache can hold several
		// service IDs for calculateFreight to pick from.
		rtn.append("        <v1:ShowAlternativeServicesIndicator>true</v1:ShowAlternativeServicesIndicator>");
		rtn.append("      </v1:GetFullEstimateRequest>");
		rtn.append("   </soapenv:Body>");
		rtn.append("</soapenv:Envelope>");
		
		return rtn.toString();	
	}
	
	/**
	 * Replaces the five XML special characters with entity references, so "A&B <x>" becomes
	 * "A&amp;B &lt;x&gt;"; a null input returns null, which string concatenation turns into the
	 * text "null".
	 */
	private static String xmlEscape(String value){
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Replaces the cache with an empty Vector as soon as a document arrives, then either records
	 * server errors or turns each estimate into a CarrierRate.
	 */
	private void parseRatingResponse(org.w3c.dom.Document doc){
		if (doc != null){
			carrierRatesCache = new Vector();
			// Error elements anywhere in the reply mark the whole request as failed; each adds
			// "Code: Description", plus "; AdditionalInformation" when present, to the status
			// message, and no estimates are cached.
			NodeList statusList = doc.getElementsByTagName("Error");
			if (statusList.getLength() > 0){
				int count = statusList.getLength();
				String msg = "";
				boolean returnStatus = true;
				for (int i=0; i<count; i++){	
					org.w3c.dom.Element statusNode = (Element)statusList.item(i);
					msg += eclSystem.getTextElement(statusNode, "Code", isTrace())+": "+eclSystem.getTextElement(statusNode, "Description", isTrace());
					String addInfo = eclSystem.getTextElement(statusNode, "AdditionalInformation", isTrace());
					if (addInfo != null && addInfo.length() > 0){
						msg += "; "+addInfo;
					}
					returnStatus = false;
				}
				status.setStatus(returnStatus, msg);
				
				
			}else {	
				//successfully processed the request
				NodeList cRates = doc.getElementsByTagName("ShipmentEstimate");
				if (cRates.getLength() > 0){
					int count = cRates.getLength();
					for (int i=0; i<count; i++){	
						org.w3c.dom.Element rateNode = (Element)cRates.item(i);					
						CarrierRate rate = new CarrierRate();
						rate.setServiceID(eclSystem.getTextElement(rateNode, "ServiceID", isTrace()));
						// getElementsByTagName searches all descendants of this estimate node, so
						// surcharges at any depth inside it are summed.
						NodeList sCharges = (NodeList)rateNode.getElementsByTagName("Surcharge");
						double totalSurcharges = 0.00;
						for (int j=0; j<sCharges.getLength(); j++){
							Element sNode = (Element)sCharges.item(j);
							totalSurcharges += (double)eclSystem.StringToDouble(eclSystem.getTextElement(sNode, "Amount", isTrace())); 
						}
						rate.setTotalCharge(eclSystem.getTextElement(rateNode, "BasePrice", isTrace()), totalSurcharges);
						carrierRatesCache.add(rate);
					}
				} else {
					// A reply with neither errors nor estimates leaves an empty cache and does not
					// change status; the existing status is only printed.
					System.out.println("eclPurolator::parseRatingResponse - Exception Error: communication problem with the Purolator server");										
					System.out.println(status.isSuccess()+" "+status.getMessage());
				}
			}
		}
		if (isTrace() && carrierRatesCache != null){
			for (int i=0; i<carrierRatesCache.size(); i++){
				CarrierRate rate = (CarrierRate)carrierRatesCache.get(i);
				System.out.println("Rate = "+rate.getServiceID()+": "+rate.getTotalCharge());
			}
		}
	}
	
	
	/**
	 * Posts the envelope with a Basic Authorization header built from base64 of "userID:password",
	 * parses the reply into a DOM document and returns it, or returns null after recording a
	 * status message when any exception occurs.
	 */
	private org.w3c.dom.Document executeXMLRequest(String request){ 
		if (isTrace()) System.out.println("Request = "+request);
		org.w3c.dom.Document response = null;
		try {
			String userInfo = getUserID()+":"+getPassword();
	        // getBytes uses the platform default charset, so non-ASCII credentials are encoded
	        // according to the running JVM's settings.
	        byte[] userInfoBytes = userInfo.getBytes();
	        String authInfo = "Basic " + Base64.getEncoder().encodeToString(userInfoBytes);			
			URL u = new URL(getEstimateURL());
			URLConnection uc = u.openConnection();
			HttpURLConnection connection = (HttpURLConnection) uc;
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			// The SOAPAction header names the GetFullEstimate operation, matching the request
			// element in the body.
			connection.setRequestProperty("SOAPAction", "http://purolator.com/pws/service/v1/GetFullEstimate");
			connection.setRequestProperty("User-Agent", "Jakarta Commons-HttpClient/3.1");
			connection.setRequestProperty("Authorization", authInfo);
			OutputStream out = connection.getOutputStream();
			Writer wout = new OutputStreamWriter(out);
			wout.write(request);
			wout.flush();
			wout.close();
			// HttpURLConnection throws IOException here when the server answers with an HTTP error
			// code, so a SOAP fault sent with such a code reaches the IOException branch and
			// yields null instead of a parsed error document.
			InputStream in = connection.getInputStream();  
			InputSource source = new InputSource(in); 
			DOMParser parser = new DOMParser();					
	        // Turning off external DTD loading stops the parser from fetching a DTD referenced by
	        // the response.
	        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);				
	        // Do not resolve external entities from the server response
	        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.parse(source);
            response = parser.getDocument(); 
			// Dumped when either system-wide tracing or freight-module XML tracing is on,
			// independent of this instance's trace flag.
			if (eclSystem.isSysTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
				eclSystem.XMLPrintDoc(response);
			}

            // The stream is closed and the connection released only on this success path; the
            // catch blocks below do neither.
            in.close();
            connection.disconnect();				
		}catch (IOException e){
			e.printStackTrace();
			System.out.println("eclPurolator::executeXMLRequest - IOException Error: communication problem with the Purolator server: "+e.getMessage());
			status.setStatus(false, "Exception Error: IO communication problem with the Purolator server");
		}catch (Exception x){
			x.printStackTrace();
			System.out.println("eclPurolator::executeXMLRequest - Exception Error: overall communication problem with the Purolator server: "+x.getMessage());
			status.setStatus(false, "Exception Error: communication problem with the Purolator server");
		}	
		
		return response;
	}
	

	/**
	 * Returns the cached service ID that matches serviceCode ignoring case, in the cache's own
	 * casing, or an empty string; the cache must already be filled by calculateFreight or
	 * setCarrierRatesCache.
	 */
	public String getServiceID(String serviceCode){
		Iterator itr = carrierRatesCache.iterator();
		while (itr.hasNext()){
			CarrierRate rate = (CarrierRate)itr.next(); 
			if (rate.getServiceID().equalsIgnoreCase(serviceCode)){
				return rate.getServiceID();
			}
		}
		return "";
	}
	
	
	public String getBillingAccountNumber() {
		return billingAccountNumber;
	}
	public void setBillingAccountNumber(String billingAccountNumber) {
		this.billingAccountNumber = billingAccountNumber;
	}
	/**
	 * Returns the live Vector itself, so changes made by the caller alter what calculateFreight
	 * reads.
	 */
	public Vector getCarrierRatesCache() {
		return carrierRatesCache;
	}
	/**
	 * A non-null value makes calculateFreight skip the server and price from these entries until
	 * clearRatesCache is called.
	 */
	public void setCarrierRatesCache(Vector carrierRatesCache) {
		this.carrierRatesCache = carrierRatesCache;
	}
	public String getConfigFileName() {
		return configFileName;
	}
	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}
	public String getDestinationLocationType() {
		return destinationLocationType;
	}
	public void setDestinationLocationType(String destinationLocationType) {
		this.destinationLocationType = destinationLocationType;
	}

	public String getEstimateURL() {
		return estimateURL;
	}
	public void setEstimateURL(String estimateURL) {
		this.estimateURL = estimateURL;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPackageType() {
		return packageType;
	}
	/**
	 * buildRequest replaces whatever is set here before the request is sent.
	 */
	public void setPackageType(String pkgType) {
		this.packageType = pkgType;
	}

	public Vector getWeights() {
		return weights;
	}
	public void setWeights(Vector weights) {
		this.weights = weights;
	}
	public String getSaveDir() {
		return saveDir;
	}
	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}
	public String getSenderPostalCode() {
		return senderPostalCode;
	}
	public void setSenderPostalCode(String senderPostalCode) {
		this.senderPostalCode = senderPostalCode;
	}
	public eclStatus getStatus() {
		return status;
	}
	/**
	 * Replacing the status object also replaces the one that debug prints and that every later
	 * step writes to.
	 */
	public void setStatus(eclStatus status) {
		this.status = status;
	}
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean trace) {
		this.trace = trace;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getWeightUnits() {
		return weightUnits;
	}
	public void setWeightUnits(String weightUnits) {
		this.weightUnits = weightUnits;
	}

	public String getSenderAreaCode() {
		return senderAreaCode;
	}

	public void setSenderAreaCode(String senderAreaCode) {
		this.senderAreaCode = senderAreaCode;
	}

	public String getSenderCity() {
		return senderCity;
	}

	public void setSenderCity(String senderCity) {
		this.senderCity = senderCity;
	}

	public String getSenderCountry() {
		return senderCountry;
	}

	public void setSenderCountry(String senderCountry) {
		this.senderCountry = senderCountry;
	}

	public String getSenderCountryCode() {
		return senderCountryCode;
	}

	public void setSenderCountryCode(String senderCountryCode) {
		this.senderCountryCode = senderCountryCode;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getSenderProvince() {
		return senderProvince;
	}

	public void setSenderProvince(String senderProvince) {
		this.senderProvince = senderProvince;
	}

	public String getSenderStreetName() {
		return senderStreetName;
	}

	public void setSenderStreetName(String senderStreetName) {
		this.senderStreetName = senderStreetName;
	}

	public String getSenderStreetNum() {
		return senderStreetNum;
	}

	public void setSenderStreetNum(String senderStreetNum) {
		this.senderStreetNum = senderStreetNum;
	}

	public String getPackageWeight() {
		return packageWeight;
	}

	public void setPackageWeight(String packageWeight) {
		this.packageWeight = packageWeight;
	}	

	
	
	/**
	 * One estimate from the server: its service ID and the total of its base price and surcharges.
	 * As a non-static inner class, each instance holds a reference to its enclosing object.
	 */
	public class CarrierRate implements Serializable {
		private String serviceID = "";	
		private double totalCharge = 0.00;
		
		
		public String getServiceID() {
			return serviceID;
		}
		public void setServiceID(String serviceId) {
			this.serviceID = serviceId;
		}
		public double getTotalCharge() {
			return totalCharge;
		}

		/**
		 * Takes the base price as text straight from the reply and adds the already summed
		 * surcharges, so callers see one combined total.
		 */
		public void setTotalCharge(String totalCharge, double surcharges) {
			this.totalCharge = (double)eclSystem.StringToDouble(totalCharge) + surcharges;
		}
		
	}
	
}
