package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Objects;

import net.brinovia.freight.FreightCalcMethod;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds the USPS settings in a JSON-backed bean, plus a trace flag, the last status and a rate
 * cache. validateAddress updates and returns the same status object each time, and rate calls
 * update it too, so a later call changes what an earlier caller holds.
 */
public class eclUSPS implements Serializable {
    
    // logging options
    private final static ModuleType[] MODULE_TYPES = { ModuleType.FREIGHT };  
    
    //static legacy config file details
   private static String legacyConfigFileName = "USPS.xml";
    
    
    // config bean and property details
    private EclUSPSBean configBean = new EclUSPSBean();
    
    // miscellaneous properties
    private boolean trace;
    private eclStatus status;
    /**
     * Maps a service code to a Double rate. Null means nothing has been cached since the last
     * clear.
     */
    private HashMap ratesCache;
    /**
     * True once clearRatesCache has run; only then does calculateFreight consult the cache.
     */
    private boolean cacheCleared;
    
    public void debug() {
        this.configBean.debug();
        status.debug();
    }

    /**
     * USPS constructor
     */
    public eclUSPS() {
        // init runs before trace is set, so any trace checks during init see the field default,
        // false.
        init();
        this.trace = false;
    }

    /**
     * Initializes a USPS instance.
     */
    public void init() {
        configBean.init();
        this.status = new eclStatus(false, "USPS data has not been loaded");
        // Construction and every re-init start with no cache and cacheCleared true.
        clearRatesCache();
    }

  /**
   * Each value goes through this class's setters, so ZipOrigination is cut to its five-digit part
   * and an empty AddressValidation turns validation on.
   */
  protected void loadUSPS(Element FreightNode) {
    setUserID(eclSystem.getTextElement(FreightNode, "UserID", isTrace()));
    setPassword(eclSystem.getTextElement(FreightNode, "Password", isTrace()));
    setPackageID(eclSystem.getTextElement(FreightNode, "PackageID", isTrace()));
    setZipOrigination(eclSystem.getTextElement(FreightNode, "ZipOrigination", isTrace()));
    setContainer(eclSystem.getTextElement(FreightNode, "Container", isTrace()));
    setSize(eclSystem.getTextElement(FreightNode, "Size", isTrace()));
    setCountryCode(eclSystem.getTextElement(FreightNode, "CountryCode", isTrace()));
    setCurrencyCode(eclSystem.getTextElement(FreightNode, "CurrencyCode", isTrace()));
    setServiceURL(eclSystem.getTextElement(FreightNode, "ServiceURL", isTrace()));
    setAddressValidation(eclSystem.getTextElement(FreightNode, "AddressValidation", isTrace()));
  }

    /**
     * Loads the USPS information from the configuration file.
     *
     * @param none
     * @return void
     */
    public void configFileLoad() {
        // This locks on the class, shared with configFileSave, so loads and saves through these
        // methods do not overlap across instances.
        synchronized ( eclUSPS.class ) {
            // try to load the bean from file, which will be null if the file does not exist or cannot
            // be parsed.
            EclUSPSBean beanOnDisk = null;
            try {
                beanOnDisk = EclUSPSBean.readFromJSON();
            }
            catch ( Exception exc ) {
                eclSystem.alert( LogCategory.SysConfig, 
                                 LogLevel.Severe, 
                                 true, 
                                 "eclUSPS::configFileLoad Exception", 
                                 "eclUSPS::configFileLoad - eclUSPS JSON file load exception while parsing input file " + EclUSPSBean.getLocation() + " - " + exc.getMessage(),
                                 exc );
            }
            // The JSON file wins whenever it reads. The legacy XML is consulted only when the JSON
            // is absent or unreadable.
            if ( beanOnDisk != null ) {
                // the bean stored on disk was good, so make it the current working bean
                configBean = beanOnDisk;
                status.setStatus(true, "ok");
            }
            else {
                try {
                    // we could not load the bean from json on disk, so try loading from the
                    // legacy xml file of the same name.  if we success in doing so, we will
                    // save the newly created bean in its JSON file format.
                    loadConfigBeanAndDeleteLegacyXML();
                    // If no legacy file exists, the migration step does nothing. The current bean,
                    // holding the init defaults on a fresh instance, is then written to JSON and
                    // status becomes ok.
                    configBean.writeToJSON();
                    status.setStatus(true, "ok");
                }
                catch ( Exception exc ) {
                    eclSystem.alert( LogCategory.SysConfig, 
                                     LogLevel.Severe, 
                                     true, 
                                     "eclUSPS::configFileLoad Exception", 
                                     "eclUSPS::configFileLoad - eclUSPS JSON file load exception while parsing input file - " + exc.getMessage(),
                                     exc );
                    // Status stays false, and the bean already in memory stays in use.
                    status.setSuccess(false);
                    status.setMessage("Exception Error: unable to load eclUPS configuration data from file.");
                }
            }
        }
    }
    
    /**
     * Loads config bean data from the legacy xml file on disk into the current
     * bean, then deprecates the legacy file.
     * 
     * @throws Exception 
     */
    private void loadConfigBeanAndDeleteLegacyXML() throws Exception { 
        String filePath = eclSystem.getLocalDir() + 
                          eclSystem.getDirSep() + 
                          EclUSPSBean.saveDir + 
                          eclSystem.getDirSep() + 
                          legacyConfigFileName;
        File f = new File( filePath );
        // A missing path or a directory is skipped without error.
        if ( f.isFile() ) {
            DOMParser parser = new DOMParser();
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();
            if (isTrace()) {
              eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
            }
            String tagName = FreightCalcMethod.USPS_CALC_METHOD.getLabel();
            NodeList main = doc.getElementsByTagName(tagName);
            if ( main.getLength() <= 0 ) {
                // The file is deprecated even when it has no usable tag, so a bad legacy file is
                // not retried on the next load.
                FileUtil.deprecateFile(f);
                throw new Exception("No valid " + tagName + " tags found in XML file " + f.getAbsolutePath() );
            }
            // Only the first matching element is read.
            Element uspsData = (Element)main.item(0);
            loadUSPS( uspsData );
            // The file is deprecated only after its values were loaded; a parse error above leaves
            // it in place.
            FileUtil.deprecateFile(f);
        }        
    }

    /**
     * Allows the USPS data to be saved in configuration file.
     *
     * @param none
     * @return true on success, false on failure
     */
    public boolean configFileSave() {
        synchronized ( eclUSPS.class ) {
            try {
                configBean.writeToJSON();
                if ( isTrace() ) {
                    System.out.println("");
                    System.out.println("Write eclUSPS JSON Data to File:");
                    System.out.println(configBean.toString());
                }
                return true;
            }
            catch ( Exception exc ) {
                eclSystem.alert( LogCategory.SysConfig, 
                                 LogLevel.Severe, 
                                 true, 
                                 "eclUSPS::configFileSave Exception",
                                 "eclUSPS::configFileSave - exception writing JSON to file: " + EclUSPSBean.getLocation() + ", " + exc.getMessage(),
                                 exc );
                return false;
            }            
        }
    }
    
    /**
     * Calculates the freight based on the location of the specified
     * address.
     *
     * @param shipto instance of an object of type eclAddress
     * @param serviceCode code string that represents the shipping type
     * @param weight weight double value of the shipping order
     * @param length length double value of the shipping order
     * @param width width double value of the shipping order
     * @param depth depth double value of the shipping order
     * @return amount of freight calculated
     */
    public double calculateFreight(eclAddress shipto,
                                   String serviceCode,
                                   double weight,
                                   double length,
                                   double width,
                                   double depth) {
        double rtn = -1;

        // With cacheCleared false, every call goes straight to the server and the cache is never
        // read. clearRatesCache, which the constructor reaches through init, sets it true.
        if (!cacheCleared)
          return calculateRates(shipto, weight, length, width, depth, serviceCode);
        else {
          if (this.ratesCache == null) {
            // This is the first lookup after a clear. The fetched value is discarded here and read
            // back from the map that calculateRates filled on success.
            calculateRates(shipto, weight, length, width, depth, serviceCode);
          }

          // no rates could be fetched
          if (this.ratesCache == null) {
            return -1.0D;
          }

          // Cached rates are keyed by service code alone, so a hit returns the stored rate
          // whatever address, weight or dimensions are passed in. Call clearRatesCache to force a
          // new quote.
          Double rate = (Double)this.ratesCache.get(serviceCode);
          if (rate == null) {
            return calculateRates(shipto, weight, length, width, depth, serviceCode);
          }
          else if (rate != null) {
            rtn = rate.doubleValue();
          }
          return rtn;
        }
    }
    
    /**
     * Validates the shipment address information.
     *
     * @param inputAddress object instance of type eclAddress
     * @return status instance that is a success or not
     */
    public eclStatus validateAddress(eclAddress inputAddress) {
      // Only US, USA or an empty country, compared ignoring case, is checked with the service. Any
      // other country is reported valid without a request.
      if ((!inputAddress.getCountry().equalsIgnoreCase("US")) &&
          (!inputAddress.getCountry().equalsIgnoreCase("USA")) &&
          (!inputAddress.getCountry().equalsIgnoreCase("")) ) {
        this.status.setSuccess(true);
        this.status.setMessage("International address.");
        return status;
      }

      String uspsUrl = getServiceURL() + "?API=Verify&XML=";
      String uspsParams = "<AddressValidateRequest USERID=\"" + getUserID() + "\">";
      uspsParams = uspsParams + "<IncludeOptionalElements>false</IncludeOptionalElements><ReturnCarrierRoute>true</ReturnCarrierRoute><Address ID=\"0\">";

      String address1;
      String address2;
      // With a single street line, that line goes into Address2, which carries the primary street
      // in this request, and Address1 stays empty.
      if (inputAddress.getStreetLineTwo().length() == 0) {
        address1 = "";
        address2 = inputAddress.getStreetLineOne();
      } else {
        address1 = inputAddress.getStreetLineOne();
        address2 = inputAddress.getStreetLineTwo();
      }
      String city = inputAddress.getCity();
      String state = inputAddress.getState();

      PostalCode postalCode = new PostalCode(inputAddress.getPostalCode());

      // Street, city and state are escaped because they are placed as element text.
      uspsParams = uspsParams + "<FirmName></FirmName><Address1>" + escapeXml(address1) + "</Address1><Address2>" + escapeXml(address2) + "</Address2><City>" + escapeXml(city) + "</City><State>" + escapeXml(state) + "</State><Zip5>" + postalCode.getUSAZip5() + "</Zip5><Zip4>" + postalCode.getUSAZip4() + "</Zip4></Address></AddressValidateRequest>";
      try
      {
        String urlStr = getServiceURL() + "?API=Verify&XML=";
        URL u = new URL(urlStr);
        URLConnection connection = u.openConnection();

        String query = uspsParams;
        if ((isTrace()) || (eclSystem.isXmlTrace(null, MODULE_TYPES))) {
          System.out.println("USPS Request = " + urlStr + query);
        }
        connection = u.openConnection();

        connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, text/plain, text/html, */*");
        connection.setRequestProperty("Content-Type", "image/gif");
        connection.setRequestProperty("Content-length", Integer.toString(query.length()));

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);

        PrintStream ps = new PrintStream(connection.getOutputStream());
        ps.print(urlStr + query);
        ps.flush();

        InputStream in = connection.getInputStream();
        InputSource source = new InputSource(in);

        DOMParser parser = new DOMParser();
        // do not resolve external entities in the server response
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.parse(source);

        Document doc = parser.getDocument();

        if ((isTrace()) || (eclSystem.isXmlTrace(null, MODULE_TYPES))) {
          eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }

        // An Error element anywhere in the reply fails validation. Only the first one's
        // Description is reported, with a generic message when it is empty.
        NodeList errors = doc.getElementsByTagName("Error");
        if (errors.getLength() > 0) {
          this.status.setSuccess(false);
          Element errorNode = (Element)errors.item(0);
          String descr = eclSystem.getTextElement(errorNode, "Description", isTrace());
          if (descr.length() > 0)
            this.status.setMessage("USPS Address Validation - " + descr);
          else
            this.status.setMessage("USPS Address Validation error.");
          return this.status;
        }
        // A reply with neither an Error nor an Address inside AddressValidateResponse falls
        // through to "Address valid.".
        NodeList responseNodes = doc.getElementsByTagName("AddressValidateResponse");
        if (responseNodes.getLength() > 0) {
          Element responseNode = (Element)responseNodes.item(0);
          NodeList addressNodes = responseNode.getElementsByTagName("Address");
          if (addressNodes.getLength() > 0) {
            Element addressNode = (Element)addressNodes.item(0);
            String cleanseAction = "";
            city = eclSystem.getTextElement(addressNode, "City", isTrace());
            // City and state are compared ignoring case. Each mismatch appends one sentence, and
            // any mismatch fails the check.
            if (!city.equalsIgnoreCase(inputAddress.getCity())) {
              cleanseAction = cleanseAction + "City " + inputAddress.getCity() + " should be " + city + ".";
            }
            state = eclSystem.getTextElement(addressNode, "State", isTrace());
            if (!state.equalsIgnoreCase(inputAddress.getState())) {
              cleanseAction = cleanseAction + "State " + inputAddress.getState() + " should be " + state + ".";
            }
            String zip5Response = eclSystem.getTextElement(addressNode, "Zip5", isTrace());
            String zip4Response = eclSystem.getTextElement(addressNode, "Zip4", isTrace());
            // ZIPs are compared only when the input is a US 5- or 9-digit code; for a 5-digit
            // input the returned Zip4 is ignored. address2 holds the primary street line here.
            if ((postalCode.isUSAZip5()) && (!zip5Response.equalsIgnoreCase(postalCode.getUSAZip5())))
              cleanseAction = cleanseAction + "Postal Code " + inputAddress.getPostalCode() + " should be " + zip5Response + " for " + address2 + ", " + city + ", " + state + ".";
            else if ((postalCode.isUSAZip9()) && ((!zip5Response.equalsIgnoreCase(postalCode.getUSAZip5())) || (!zip4Response.equalsIgnoreCase(postalCode.getUSAZip4())))) {
              cleanseAction = cleanseAction + "Postal Code " + inputAddress.getPostalCode() + " should be " + zip5Response + "-" + zip4Response + " for " + address2 + ", " + city + ", " + state + ".";
            }
            if (cleanseAction.length() > 0) {
              this.status.setSuccess(false);
              this.status.setMessage("Address invalid.  " + cleanseAction);
              return this.status;
            }
          }
        }
        this.status.setSuccess(true);
        this.status.setMessage("Address valid.");
        return this.status;
      }
      catch (Exception e)
      {
        // Errors are logged at Warn and end in the failure status set just below.
        eclSystem.alert( LogCategory.FreightCalc, 
                         LogLevel.Warn, 
                         "eclUSPS::validateAddress Exception", 
                         "Unable to parse USPS address data from api call",
                         e );
      }

      this.status.setSuccess(false);
      this.status.setMessage("USPS unable to validate address.");
      return this.status;
    }

    // escapes text for use as XML element content
    private static String escapeXml(String value) {
      // Null passes through unchanged. The & is replaced first so the entities added by later
      // replacements are not escaped again; "a<b & c" becomes "a&lt;b &amp; c".
      if (value == null) {
        return null;
      }
      return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                  .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private double calculateRates(eclAddress shipto, double weight,
                                  double length, double width, double depth, String serviceCode)
    {
      Document request = null;
      Document response = null;
      InputStream in = null;
      PrintStream ps = null;

      // The origin must be exactly five characters. setZipOrigination stores only the five-digit
      // part that PostalCode returns, so a value it cannot split fails here with -1.0.
      if (getZipOrigination().length() != 5) {
        getStatus().setStatus(false, "origination postal code not valid.");
        return -1.0D;
      }

      PostalCode zipDestination = new PostalCode(shipto.getPostalCode());
      // Destinations that PostalCode does not accept as a US code are refused before any request
      // is built.
      if (!zipDestination.isUSA()) {
        getStatus().setStatus(false, "destination postal code not valid.");
        return -1.0D;
      }

      // Weights at or below 0.001 are sent as 1.0; for example, 0 or -2.5 both become 1.0.
      if (weight <= 0.001D)
      {
        weight = 1.0D;
      }

      try
      {
        DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();

        DocumentType docType = impl.createDocumentType("RateV4Request", 
                                                                                 null, null);

        request = impl.createDocument(null, "RateV4Request", docType);
        Element Rates = request.getDocumentElement();
        Rates.setAttribute("PASSWORD", getPassword());
        Rates.setAttribute("USERID", getUserID());

        Element packageElmt = eclSystem.createElement(request, Rates, "Package");
        packageElmt.setAttribute("ID", getPackageID());
        // A null or empty code is sent as PRIORITY MAIL EXPRESS but cached under the code passed
        // in. "FIRST CLASS" also needs FirstClassMailType, which is set to PARCEL here.
        if (serviceCode != null && serviceCode.length() > 0) {
          if (serviceCode.equals("FIRST CLASS")) {
            eclSystem.createTextElement(request, packageElmt, "Service", serviceCode);
            eclSystem.createTextElement(request, packageElmt, "FirstClassMailType", "PARCEL");
          } else {
            eclSystem.createTextElement(request, packageElmt, "Service", serviceCode);
          }
        } else
          eclSystem.createTextElement(request, packageElmt, "Service", "PRIORITY MAIL EXPRESS");

        eclSystem.createTextElement(request, packageElmt, "ZipOrigination", getZipOrigination());
        eclSystem.createTextElement(request, packageElmt, "ZipDestination", zipDestination.getUSAZip5());

        eclSystem.createTextElement(request, packageElmt, "Pounds", Double.toString(weight));
        eclSystem.createTextElement(request, packageElmt, "Ounces", "0");
        // An empty container falls back to VARIABLE, and an empty size falls back to REGULAR.
        if (getContainer().length() > 0) {
          eclSystem.createTextElement(request, packageElmt, "Container", getContainer());
        }
        else eclSystem.createTextElement(request, packageElmt, "Container", "VARIABLE");
        if (getSize().length() > 0) {
          eclSystem.createTextElement(request, packageElmt, "Size", getSize());
        }
        else eclSystem.createTextElement(request, packageElmt, "Size", "REGULAR");
        eclSystem.createTextElement(request, packageElmt, "Width", Double.toString(width));
        eclSystem.createTextElement(request, packageElmt, "Length", Double.toString(length));
        eclSystem.createTextElement(request, packageElmt, "Height", Double.toString(depth));

        if ((isTrace()) || (eclSystem.isXmlTrace(null, MODULE_TYPES))) {
          eclSystem.XMLWriteDoc(request, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }
        // This check runs after the request is built and traced, so a missing URL still leaves the
        // request in the trace file. Nothing is sent and -1.0 is returned.
        if (getServiceURL().length() <= 0) {
          eclSystem.alert( LogCategory.SysConfig, 
                           LogLevel.Warn, 
                           "eclUSPS::calculateFreight Exception",
                           "USPS Service URL has not been configured." );
          return -1.0D;
        }

        String urlStr = getServiceURL() + "?API=RateV4&XML=";
        URL u = new URL(urlStr);
        URLConnection connection = u.openConnection();
        
        if ( !eclSystem.isXMLValid(request)) {
            this.status.setStatus(false, "Error: Invalid USPS-XML request format detected, processing stopped.");
            eclSystem.XMLWriteDoc(request, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }       
               
        
        OutputStream ba = new ByteArrayOutputStream();
        OutputFormat f = new OutputFormat(request);
        XMLSerializer s = new XMLSerializer(ba, f);
        s.serialize(request);
        String query = ba.toString();
        
        // The serializer output starts with an XML declaration and a DOCTYPE for RateV4Request, so
        // the query is cut to begin at the root element. If that tag were absent, indexOf gives
        // -1, substring throws, and the catch below returns -1.0.
        int pos = query.indexOf("<RateV4Request");
        query = query.substring(pos);

        if ((isTrace()) || (eclSystem.isXmlTrace(null, MODULE_TYPES))) {
          System.out.println("USPS Request = " + urlStr + query);
        }

        connection = u.openConnection();

        connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, text/plain, text/html, */*");
        connection.setRequestProperty("Content-Type", "image/gif");
        connection.setRequestProperty("Content-length", Integer.toString(query.length()));

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);

        ps = new PrintStream(connection.getOutputStream());
        ps.print(urlStr + query);
        ps.flush();

        in = connection.getInputStream();
        InputSource source = new InputSource(in);

        DOMParser parser = new DOMParser();
        // do not resolve external entities in the server response
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.parse(source);

        Document doc = parser.getDocument();

        if ((isTrace()) || (eclSystem.isXmlTrace(null, MODULE_TYPES))) {
          eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }
        // Success needs a non-empty Rate value under the first RateV4Response; a reply without
        // that element takes the failure branch.
        NodeList statusList = doc.getElementsByTagName("RateV4Response");
        if (statusList.getLength() > 0) {
          Element statusNode = (Element)statusList.item(0);
          String sCode = eclSystem.getTextElement(statusNode, "Rate", isTrace());

          if (sCode.length() > 0) {
            this.status.setStatus(true, "Success");
          } else {
            this.status.setStatus(false, "Failure");
          }
        } else {
          this.status.setStatus(false, "Error, no RateV4Response tag in XML document.");
        }
        // -1.0 is the failure result on every path of this method, paired with a false status.
        double quote = -1.0D;
        if (this.status.isSuccess())
        {
          // Each successful response replaces the whole map, so the cache holds only the code from
          // the most recent fetch. A miss for another code triggers a new fetch that drops the
          // earlier entry.
          this.ratesCache = new HashMap();

          NodeList quotes = doc.getElementsByTagName("RateV4Response");
          if (quotes.getLength() > 0) {
            // Every RateV4Response found is stored under the same service code. With several, the
            // first Package rate of the last one is kept and returned.
            for (int i = 0; i < quotes.getLength(); i++) {
              Element propNode = (Element)quotes.item(i);
              NodeList all = propNode.getElementsByTagName("Package");
              if (all.getLength() > 0) {
                Element totalNode = (Element)all.item(0);
                String total = eclSystem.getTextElement(totalNode, "Rate", isTrace());

                eclSystem.alert( LogCategory.FreightCalc, 
                                 LogLevel.Debug,
                                 "eclUSPS::calculateFreight :: Rate fetched from USPS is " + total, 
                                 "Success" );

                  quote = eclSystem.StringToDouble(total);
                  this.ratesCache.put(serviceCode, new Double(quote));
              } else {
                System.out.println("Error retrieving the rates from usps");
              }
            }
          }

        }
        else
        {
          eclSystem.alert( LogCategory.FreightCalc, 
                           LogLevel.Warn, 
                           "eclUSPS::calculateFreight Error", 
                           "Communication problem with the USPS server" );
          quote = -1.0D;
        }

        in.close();

        return quote;
      }
      catch (Exception e) {
        // Any exception while building, sending or parsing ends here. Status is set false and -1.0
        // is returned below.
        eclSystem.alert( LogCategory.FreightCalc, 
                         LogLevel.Warn, 
                         "eclUSPS::calculateFreight Exception", 
                         "Communication problem with the USPS server - " + e.getMessage(),
                         e );
        this.status.setStatus(false, "Exception Error: communication problem with the USPS server");
      }

      return -1.0D;
    }
    
    @JsonIgnore  
    public eclStatus getStatus() {
        return this.status;
    }
    
    @JsonIgnore 
    public boolean isTrace() {
        return this.trace;
    }
    
    @JsonIgnore 
    public void setTrace(boolean value) {
        this.trace = value;
    }
    
    @JsonIgnore 
    public HashMap getRatesCache() {
      return this.ratesCache;
    }
    
    @JsonIgnore 
    public void setRatesCache(HashMap ratesCaches) {
      this.ratesCache = ratesCaches;
    }
    
    /**
     * This leaves cacheCleared true, so the next calculateFreight fetches again and then uses the
     * cache.
     */
    public void clearRatesCache() {
      this.ratesCache = null;
      this.cacheCleared = true;
    }
    
    /**
     * Returns the user id of the shipment.
     *
     * @param none
     * @return String object for the shipment user id
     */
    public String getUserID() {
        return configBean.getUserID();
    }

    /**
     * Sets the shipment user id information.
     *
     * @param value String object for the shipment user id
     * @return void
     */
    public void setUserID(String value) {
        configBean.setUserID(value);
    }
    
    /**
     * Returns the password of the shipment.
     *
     * @param none
     * @return String object for the shipment password
     */
    public String getPassword() {
        return configBean.getPassword();
    }

    /**
     * Sets the password for the shipment.
     *
     * @param value String object for the shipment password
     * @return void
     */
    public void setPassword(String value) {
        configBean.setPassword(value);
    }
    
    /**
     * Returns the zip code for the origination of the shipment.
     *
     * @param none
     * @return String object for the zip code
     */
    public String getZipOrigination() {
        return configBean.getZipOrigination();
    }

    /**
     * Sets the zip code for the origination of the shipment.
     *
     * @param value String object for the zip code
     * @return void
     */
    public void setZipOrigination(String value) {
        // Only the five-digit part from PostalCode is stored, which is the value calculateRates
        // checks for length five.
        configBean.setZipOrigination( new PostalCode(value).getUSAZip5());
    }
    
    /**
     * Returns the package id for the shipment.
     *
     * @param none
     * @return String object with the shipment package id
     */
    public String getPackageID() {
        return configBean.getPackageID();
    }

    /**
     * Sets the package id for the shipment.
     *
     * @param value String object with the shipment package id
     * @return void
     */
    public void setPackageID(String value) {
        configBean.setPackageID(value);
    }
    
    /**
     * Returns the country code for the shipment.
     *
     * @param none
     * @return String object with the country code
     */
    public String getCountryCode() {
        return configBean.getCountryCode();
    }

    /**
     * Sets the country code for the shipment.
     *
     * @param value String object with the country code
     * @return void
     */
    public void setCountryCode(String value) {
        configBean.setCountryCode(value);
    }
    
    /**
     * Returns the currency code for the shipment.
     *
     * @param none
     * @return String object with the currency code
     */
    public String getCurrencyCode() {
        return configBean.getCurrencyCode();
    }

    /**
     * Sets the currency code for the shipment.
     *
     * @param value String object with the currency code
     * @return void
     */
    public void setCurrencyCode(String value) {
        configBean.setCurrencyCode(value);
    }
    
    /**
     * Returns the service url of the shipment.
     *
     * @param none
     * @return String object for the service url
     */
    public String getServiceURL() {
        return configBean.getServiceURL();
    }

    /**
     * Sets the service url for the shipment.
     *
     * @param value String object with the service url
     * @return void
     */
    public void setServiceURL(String value) {
        configBean.setServiceURL(value);
    }
    
    /**
     * Returns the container information for the shipment.
     *
     * @param none
     * @return String object with the container information
     */
    public String getContainer() {
        return configBean.getContainer();
    }

    /**
     * Sets the container information for the shipment.
     *
     * @param value String object with the container information
     * @return void
     */
    public void setContainer(String value) {
        configBean.setContainer(value);
    }

    /**
     * Returns the size information for the shipment.
     *
     * @param none
     * @return String object with the size information
     */
    public String getSize() {
        return configBean.getSize();
    }

    /**
     * Sets the size information for the shipment.
     *
     * @param value String object with the size information
     * @return void
     */
    public void setSize(String value) {
        configBean.setSize(value);
    }

    public void setAddressValidation(boolean value) {
        configBean.setAddressValidation( value );
    }
    
    public void setAddressValidation(String value) {
        // A missing or empty value turns validation on; otherwise StringUtil.isYes decides.
        if ( StringUtil.isEmpty(value)) {
            setAddressValidation(true);
        }
        else {
            setAddressValidation( StringUtil.isYes(value));
        }
    }

    public boolean isAddressValidation() {
        return configBean.isAddressValidation();
    }

    public String getAddressValidation() {
        return (isAddressValidation()?"Yes":"No");
    }

    /**
     * Equality looks only at the config bean; trace, status and cached rates are ignored.
     */
    @Override
    public boolean equals (Object obj ) {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( this.getClass() != obj.getClass() ) return false;
        eclUSPS other = (eclUSPS)obj;
        if ( !Objects.equals(this.configBean, other.configBean)) return false;
        return true;
    } 

    
}
