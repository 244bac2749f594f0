/*
 * Quotes and books freight shipments for sales orders by exchanging SOAP XML messages with a
 * remote rating and booking service, using origin, credential and option settings kept in an XML
 * config file. calculateFreight reloads those settings and checks item dimensions. On first use it
 * builds a rating request, posts it through executeXMLRequest and parses the returned carrier
 * rates into a cache vector that later calls reuse until clearRatesCache empties it. Each cached
 * rate is then tagged with a service code, by exact match or by position for BESTWAY codes, and
 * the rate id, carrier name and delivery days lookups find rates only through that tag.
 * bookRequest follows a parallel path for booking, then emails and logs the result, and one shared
 * status object records the outcome of whichever step ran last.
 */
package net.brinovia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import net.brinovia.v2.config.ModuleType;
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
 *  This class handles fetching the shipping costs for an order via the
 *  FreightCenter XML Back office interface.
 *
 **/

public class eclFreightCenter implements java.io.Serializable {

    /**
     * Module list handed to eclSystem.isXmlTrace, so XML tracing of requests and responses can be
     * switched on by module configuration as well as by the trace flag.
     */
    private final static ModuleType[] MODULE_TYPES = new ModuleType[]{ModuleType.FREIGHT};
    
    /**
     * When true, parsed config files, outgoing requests and incoming responses are written to
     * XMLTrace.txt in the log directory and the full SOAP envelope is printed.
     */
    private boolean trace;
    /**
     * Outcome of the most recent load, rating, booking or email step; each step overwrites it, so
     * read it right after the call whose result is wanted.
     */
    private net.brinovia.eclStatus status;
    private String accessLicenseNumber;
    private String userID;
    private String password;
    private String commentID;
    private String originLocType;
    private String pkgType;
    /**
     * Lift-gate and limited-access options; when set, buildRequest adds the matching origin
     * accessorial codes to the rating request.
     */
    private boolean liftGate;
    private boolean limitedAccess;
    /**
     * Default freight class, sent for any line item whose own freight class is blank after
     * trimming.
     */
    private String freightClass;
    private String companyName;
    private String contactName;
    private String contactEmail;
    private String contactPhone;
    private String contactPhoneExt;
    private String street1;
    private String street2;
    private String city;
    private String state;
    private String postalCode;
    private String countryCode;
    private String weightUnits;
    private String dimUnits;
    /**
     * Endpoints for rating and booking requests, read from the config file; an empty or malformed
     * value makes executeXMLRequest fail and return null.
     */
    private String ratingURL;
    private String bookingURL;
    /**
     * Config file name, resolved under the local directory plus saveDir when loading.
     */
    private String configFileName;
    private String saveDir;
    /**
     * Gate for bookRequest; while false, booking does nothing at all.
     */
    private boolean bookShipment;
    /**
     * Pickup time of day as HH:MM; buildBookingRequest appends ":00" as the seconds, so "17:00"
     * becomes "17:00:00".
     */
    private String shipTime;

    /**
     * Prints every setting to standard output with the password replaced by asterisks when
     * non-empty, then delegates to the status object, which init always creates.
     */
    public void debug() {
        System.out.println("eclFreightCenter data:");
        System.out.println("accessLicenseNumber = " + this.getAccessLicenseNumber());
        System.out.println("userID = " + this.getUserID());
        System.out.println("password = " + (this.getPassword() == null || this.getPassword().length() == 0 ? "" : "********"));
        System.out.println("comment id = " + this.getCommentID());
        System.out.println("originLocType = " + this.getOriginLocType());
        System.out.println("liftgate = " + this.isLiftGate());
        System.out.println("limitedaccess = " + this.isLimitedAccess());
        System.out.println("freightClass = " + this.getFreightClass());
        System.out.println("pkgType = " + this.getPkgType());
        System.out.println("company = " + this.getCompanyName());
        System.out.println("name = " + this.getContactName());
        System.out.println("email = " + this.getContactEmail());
        System.out.println("phone = " + this.getContactPhone());
        System.out.println("ext = " + this.getContactPhoneExt());
        System.out.println("street1 = " + this.getStreet1());
        System.out.println("street2 = " + this.getStreet2());
        System.out.println("city = " + this.getCity());
        System.out.println("state = " + this.getState());
        System.out.println("postalCode = " + this.getPostalCode());
        System.out.println("countryCode = " + this.getCountryCode());
        System.out.println("weightUnits = " + this.getWeightUnits());
        System.out.println("dimUnits = " + this.getDimUnits());
        System.out.println("ratingURL = " + this.getRatingURL());
        System.out.println("bookingURL = " + this.getBookingURL());
        System.out.println("configFileName = " + this.getConfigFileName());
        System.out.println("saveDir = " + this.getSaveDir());
        System.out.println("bookShipment = " + this.isBookShipment());
        System.out.println("shiomentTime = " + this.getShipTime());

        status.debug();
    }

    /**
     *  Initializes the eclFreightCenter object
     */
    public eclFreightCenter() {
        // Instance field initializers run before this body even though the vectors are declared
        // near the end of the class, so both lists already exist here; the order of these adds is
        // the order callers see.
        this.locationTypes.add(RESIDENTIAL);
        this.locationTypes.add(BUSWDOCK);
        this.locationTypes.add(BUSWODOCK);
        this.locationTypes.add(TERMINAL);
        this.locationTypes.add(CONSTRUCTION);
        this.locationTypes.add(TRADESHOW);

        this.pkgTypes.add(BOXED);
        this.pkgTypes.add(CRATED);
        this.pkgTypes.add(DRUMS);
        this.pkgTypes.add(PALLET);
        this.pkgTypes.add(UNPKG);

        // init must follow the list setup; it sets every config field and a fresh status, but
        // leaves the lists, the trace flag, the rate cache and the destination location type
        // untouched.
        this.trace = false;
        this.init();
    }

    /**
     *  This creates/resets the eclFreightCenter attribute values
     */
    public void init() {
        // Every string starts empty rather than null so later trim and equals calls in the request
        // builders have a value to work on; only country, units, file name, save dir and ship time
        // get non-empty defaults.
        this.accessLicenseNumber = "";
        this.userID = "";
        this.password = "";
        this.commentID = "";
        this.originLocType = "";
        this.pkgType = "";
        this.liftGate = false;
        this.limitedAccess = false;
        this.freightClass = "";
        this.companyName = "";
        this.contactName = "";
        this.contactEmail = "";
        this.contactPhone = "";
        this.contactPhoneExt = "";
        this.street1 = "";
        this.street2 = "";
        this.city = "";
        this.state = "";
        this.postalCode = "";
        this.countryCode = "US";
        this.weightUnits = "LBS";
        this.dimUnits = "IN";
        this.ratingURL = "";
        this.bookingURL = "";
        this.configFileName = "FreightCenter.xml";
        // The save directory defaults to the system config directory; configFileLoad and
        // configFileSave both build their paths from it.
        this.saveDir = net.brinovia.eclSystem.getConfigDir();
        this.bookShipment = false;
        this.shipTime = "17:00";
        // Starts unsuccessful so that a missing config file, on which configFileLoad returns
        // without touching status, still reads as not loaded.
        this.status = new net.brinovia.eclStatus(false, "Freight data has not been loaded");
    }

    /**
     *  Loads the FreightCenter properties from an XML element
     */
    protected void loadFreightCenter(Element freightNode) {
        // Reads each setting by tag name from the given element; the tag names match those written
        // by createDocElement, so a saved file loads back into the same fields.
        this.setAccessLicenseNumber(net.brinovia.eclSystem.getTextElement(freightNode, "AccessLicenseNumber", this.isTrace()));
        this.setUserID(net.brinovia.eclSystem.getTextElement(freightNode, "UserID", this.isTrace()));
        this.setPassword(net.brinovia.eclSystem.getTextElement(freightNode, "Password", this.isTrace()));
        this.setCommentID(net.brinovia.eclSystem.getTextElement(freightNode, "EclipseCommentTypeID", this.isTrace()));
        this.setOriginLocType(net.brinovia.eclSystem.getTextElement(freightNode, "OriginLocType", this.isTrace()));
        this.setPkgType(net.brinovia.eclSystem.getTextElement(freightNode, "PkgType", this.isTrace()));
        // The boolean options are only ever switched on here: any text other than true, ignoring
        // case, leaves the current value as it is, so a previous true survives a reload until init
        // runs.
        if (net.brinovia.eclSystem.getTextElement(freightNode, "LiftGate", this.isTrace()).equalsIgnoreCase("true")) this.setLiftGate(true);
        if (net.brinovia.eclSystem.getTextElement(freightNode, "LimitedAccess", this.isTrace()).equalsIgnoreCase("true")) this.setLimitedAccess(true);
        this.setFreightClass(net.brinovia.eclSystem.getTextElement(freightNode, "FreightClass", this.isTrace()));
        this.setCompanyName(net.brinovia.eclSystem.getTextElement(freightNode, "Company", this.isTrace()));
        this.setContactName(net.brinovia.eclSystem.getTextElement(freightNode, "ContactName", this.isTrace()));
        this.setContactEmail(net.brinovia.eclSystem.getTextElement(freightNode, "ContactEmail", this.isTrace()));
        this.setContactPhone(net.brinovia.eclSystem.getTextElement(freightNode, "ContactPhone", this.isTrace()));
        this.setContactPhoneExt(net.brinovia.eclSystem.getTextElement(freightNode, "ContactPhoneExt", this.isTrace()));
        this.setStreet1(net.brinovia.eclSystem.getTextElement(freightNode, "Street1", this.isTrace()));
        this.setStreet2(net.brinovia.eclSystem.getTextElement(freightNode, "Street2", this.isTrace()));
        this.setCity(net.brinovia.eclSystem.getTextElement(freightNode, "City", this.isTrace()));
        this.setState(net.brinovia.eclSystem.getTextElement(freightNode, "State", this.isTrace()));
        this.setPostalCode(net.brinovia.eclSystem.getTextElement(freightNode, "PostalCode", this.isTrace()));
        // These three fields take whatever text getTextElement returns, which can replace the
        // defaults set by init; buildBookingRequest later falls back to US only when the country
        // is blank.
        this.setCountryCode(net.brinovia.eclSystem.getTextElement(freightNode, "CountryCode", this.isTrace()));
        this.setWeightUnits(net.brinovia.eclSystem.getTextElement(freightNode, "WeightUnits", this.isTrace()));
        this.setDimUnits(net.brinovia.eclSystem.getTextElement(freightNode, "DimUnits", this.isTrace()));
        this.setRatingURL(net.brinovia.eclSystem.getTextElement(freightNode, "RatingURL", this.isTrace()));

        // BookShipment follows the same only-switch-on rule as the other flags.
        if (net.brinovia.eclSystem.getTextElement(freightNode, "BookShipment", this.isTrace()).equalsIgnoreCase("true")) this.setBookShipment(true);
        this.setShipTime(net.brinovia.eclSystem.getTextElement(freightNode, "ShipTime", this.isTrace()));
        this.setBookingURL(net.brinovia.eclSystem.getTextElement(freightNode, "BookingURL", this.isTrace()));
    }

    /**
     * Save eclFreightCenter object to XML.
     *
     * @param request
     * @param listNode - node for current request type
     * @return
     */
    protected Element createDocElement(Document request, Element listNode) {
        // Adds a FreightCenter child under the supplied node with one text element per setting,
        // booleans written as literal true or false, in the tag layout loadFreightCenter reads
        // back.
        Element frt = net.brinovia.eclSystem.createElement(request, listNode, "FreightCenter");
        net.brinovia.eclSystem.createTextElement(request, frt, "AccessLicenseNumber", this.getAccessLicenseNumber());
        net.brinovia.eclSystem.createTextElement(request, frt, "UserID", this.getUserID());
        net.brinovia.eclSystem.createTextElement(request, frt, "Password", this.getPassword());
        net.brinovia.eclSystem.createTextElement(request, frt, "EclipseCommentTypeID", this.getCommentID());
        net.brinovia.eclSystem.createTextElement(request, frt, "OriginLocType", this.getOriginLocType());
        net.brinovia.eclSystem.createTextElement(request, frt, "PkgType", this.getPkgType());
        Element lgp = null;
        if (this.isLiftGate()) lgp = net.brinovia.eclSystem.createTextElement(request, frt, "LiftGate", "true");
        else lgp = net.brinovia.eclSystem.createTextElement(request, frt, "LiftGate", "false");
        Element lap = null;
        if (this.isLimitedAccess()) lap = net.brinovia.eclSystem.createTextElement(request, frt, "LimitedAccess", "true");
        else lap = net.brinovia.eclSystem.createTextElement(request, frt, "LimitedAccess", "false");
        net.brinovia.eclSystem.createTextElement(request, frt, "FreightClass", this.getFreightClass());
        net.brinovia.eclSystem.createTextElement(request, frt, "Company", this.getCompanyName());
        net.brinovia.eclSystem.createTextElement(request, frt, "ContactName", this.getContactName());
        net.brinovia.eclSystem.createTextElement(request, frt, "ContactEmail", this.getContactEmail());
        net.brinovia.eclSystem.createTextElement(request, frt, "ContactPhone", this.getContactPhone());
        net.brinovia.eclSystem.createTextElement(request, frt, "ContactPhoneExt", this.getContactPhoneExt());
        net.brinovia.eclSystem.createTextElement(request, frt, "Street1", this.getStreet1());
        net.brinovia.eclSystem.createTextElement(request, frt, "Street2", this.getStreet2());
        net.brinovia.eclSystem.createTextElement(request, frt, "City", this.getCity());
        net.brinovia.eclSystem.createTextElement(request, frt, "State", this.getState());
        net.brinovia.eclSystem.createTextElement(request, frt, "PostalCode", this.getPostalCode());
        net.brinovia.eclSystem.createTextElement(request, frt, "CountryCode", this.getCountryCode());
        net.brinovia.eclSystem.createTextElement(request, frt, "WeightUnits", this.getWeightUnits());
        net.brinovia.eclSystem.createTextElement(request, frt, "DimUnits", this.getDimUnits());
        net.brinovia.eclSystem.createTextElement(request, frt, "RatingURL", this.getRatingURL());
        Element bsp = null;
        if (this.isBookShipment()) bsp = net.brinovia.eclSystem.createTextElement(request, frt, "BookShipment", "true");
        else bsp = net.brinovia.eclSystem.createTextElement(request, frt, "BookShipment", "false");
        net.brinovia.eclSystem.createTextElement(request, frt, "ShipTime", this.getShipTime());
        net.brinovia.eclSystem.createTextElement(request, frt, "BookingURL", this.getBookingURL());

        // The element is returned for callers that want to add more content, though it is already
        // attached to listNode.
        return frt;
    }

    /**
     *  This loads the Freight Center credentials from an XML configuration file.
     *  @param fname
     */
    public void configFileLoad(String fname) {
        // Stores the name first so the no-argument overload, and every later reload, uses it.
        this.setConfigFileName(fname);
        configFileLoad();
    }

    public void configFileLoad() {
        try {
            // The path is local dir, separator, save dir, separator, file name; if it does not
            // name a regular file the method returns without changing any field or the status,
            // keeping whatever was loaded before.
            File f = new File(net.brinovia.eclSystem.getLocalDir() + net.brinovia.eclSystem.getDirSep() + this.getSaveDir() + net.brinovia.eclSystem.getDirSep() + this.getConfigFileName());
            if (!f.isFile()) {
                return;
            }
            DOMParser parser = new DOMParser();
            // A parse or read error lands in the catch below, which marks the status failed but
            // keeps the previously loaded values.
            parser.parse(f.getCanonicalPath());
            Document doc = parser.getDocument();
            if (this.isTrace()) {
                net.brinovia.eclSystem.XMLWriteDoc(doc, net.brinovia.eclSystem.getLogDir() + net.brinovia.eclSystem.getDirSep() + "XMLTrace.txt", true);
            }
            //get main elements
            NodeList main = doc.getElementsByTagName("FreightCenter");
            // Only the first FreightCenter element anywhere in the document is used; any further
            // ones are ignored.
            if (main.getLength() > 0) {
                Element fcData = (Element) main.item(0);
                this.loadFreightCenter(fcData);
                // A successful load resets status to ok, which is why calculateFreight and
                // bookRequest each begin from a fresh status.
                this.status.setStatus(true, "ok");
            } else {
                status.setSuccess(false);
                status.setMessage("Exception Error: no valid FreightCenter tags found in XML input file");
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclFreightCenter::configFileLoad - FreightCenter File load error: " + net.brinovia.eclSystem.getLocalDir() + net.brinovia.eclSystem.getDirSep() + this.getSaveDir() + net.brinovia.eclSystem.getDirSep() + this.getConfigFileName());
            status.setSuccess(false);
            status.setMessage("Exception Error: unable to parse the FreightCenter data from file");
        }
    }

    /**
     * This saves the FreightCenter credentials to an XML configuration file.
     *
     * @param fname
     */
    public void configFileSave(String fname) {
        this.setConfigFileName(fname);
        this.configFileSave();
    }

    /**
     * Returns true only when XMLWriteDoc reports success; any exception while building or writing
     * yields false with the error printed.
     */
    public boolean configFileSave() {
        boolean ok = false;
        try {
            // The settings element goes directly under the root of a new document from
            // createDocumentSPXML.
            Document request = net.brinovia.eclSystem.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            createDocElement(request, SP_XML);
            if (this.isTrace()) {
                System.out.println("");
                System.out.println("Write FreightCenter XML Data to File:");
                net.brinovia.eclSystem.XMLWriteDoc(request, net.brinovia.eclSystem.getLogDir() + net.brinovia.eclSystem.getDirSep() + "XMLTrace.txt", true);
            }

            //make sure directory exists
            String fileDir = net.brinovia.eclSystem.getLocalDir() + net.brinovia.eclSystem.getDirSep() + this.getSaveDir();
            File XMLFileDir = new File(fileDir);
            // Creates the save directory when it is absent, one level only, as File.mkdir does;
            // the write result alone decides the return value.
            if (!XMLFileDir.exists()) {
                XMLFileDir.mkdir();
            }
            //write to file
            ok = net.brinovia.eclSystem.XMLWriteDoc(request, this.getSaveDir() + net.brinovia.eclSystem.getDirSep() + this.getConfigFileName());
            if (!ok) System.out.println("eclFreightCenter::configFileSave - Error writing XML to file: " + this.getConfigFileName());
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclFreightCenter::configFileSave - Exception Error: Error writing XML to file: " + this.getConfigFileName());
            System.out.println("eclFreightCenter::configFileSave - Error writing XML to file: " + this.getConfigFileName());
        }
        return ok;
    }

    /**
     *  This caches each address rate's carrier name and the total shipping charge.
     */
    private Vector carrierRatesCache = null;

    /**
     * Dropping the cache makes the next calculateFreight post a fresh rating request. The cache is
     * not tied to any order, so it must be cleared whenever the order lines or destination change,
     * or the old rates and the service codes tagged on them are reused.
     */
    public void clearRatesCache() {
        carrierRatesCache = null;
    }

    /**
     *  Calculates the freight charge of an order for the given service code.
     */
    public double calculateFreight(net.brinovia.eclSalesOrder order, String serviceCode) {

        //if items have no dimensions, return error
        for (int i = 0; i < order.getLineItemCount(); i++) {
            // Returns the total charge of the cached rate chosen for serviceCode, or -1 with a
            // failed status. Every line item must have non-zero length, width and depth before any
            // network call is made; an order with no lines passes this check.
            net.brinovia.eclOrderLineItem itm = order.getLineItem(i);
            if (itm.getLength() == 0 || itm.getWidth() == 0 || itm.getDepth() == 0) {
                this.status.setStatus(false, "Not all items specify their dimensions");
                return -1;
            }
        }

        // Settings are reloaded on every call so edits to the config file take effect; a
        // successful load also resets status to ok.
        try {
            //load settings
            this.configFileLoad();

            //only execute if the response hasn't been cached
            if (this.carrierRatesCache == null) {
                // Only the first call after the cache is cleared contacts the service; loadRates
                // leaves the cache null when the request fails or the response holds no rates,
                // which sends the next check to the -1 return.
                loadRates(order);
            }
            //return from cache
            if (this.carrierRatesCache == null) {
                return -1;
            } else if (serviceCode.indexOf(BESTWAY) < 0) {
                //handle normal types
                Iterator itr = this.carrierRatesCache.iterator();
                while (itr.hasNext()) {
                    CarrierRate rate = (CarrierRate) itr.next();
                    // A normal service code takes the first cached rate with the same service
                    // code, ignoring case, that has no code tagged yet. Tagging eclipseCarrierCode
                    // lets getRateId, getCarrierName and getDeliveryDays find it, and a second
                    // call with the same code skips it and takes the next match or fails.
                    if (rate.getServiceCode().equalsIgnoreCase(serviceCode) && StringUtil.isEmpty(rate.getEclipseCarrierCode())) {
                        rate.setEclipseCarrierCode(serviceCode);
                        return rate.getTotalCharge();
                    }
                }
            } else {
                //handle BESTWAY types
                int loc = serviceCode.indexOf("_");
                // BESTWAY codes select by position in response order: the number after the first
                // underscore, minus one, is the index. For example BESTWAY_2 gives loc 7, text 2
                // and index 1, so the second cached rate is used.
                int bestCount = net.brinovia.eclSystem.StringToInt(serviceCode.substring(loc + 1)) - 1;
                // An index at or beyond the cache size falls through to the failure status, and a
                // number of 0 or less gives a negative index whose get throws into the catch with
                // the same -1 result. This path tags the rate even when another code already
                // tagged it, replacing that tag.
                if (this.carrierRatesCache.size() > bestCount) {
                    CarrierRate rate = (CarrierRate) this.carrierRatesCache.get(bestCount);
                    rate.setEclipseCarrierCode(serviceCode);
                    return rate.getTotalCharge();
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup is reported through the alert system rather than
            // printed, then falls through to the failure return.
            net.brinovia.eclSystem.alert(LogCategory.FreightCalc, LogLevel.Error, "eclFreightCenter::calculateFreight Error", "eclFreightCenter.calculateFreight error: " + e.getMessage());
        }

        // Reached for every failure after the dimension check, so this message replaces any
        // earlier status text, including a communication error recorded by loadRates.
        this.status.setStatus(false, "Unable to find matching carrier for ServiceCode " + serviceCode);
        return -1;
    }

    /**
     * Does nothing unless booking is enabled. Otherwise it reloads settings, sends a booking
     * request for the rate id already stored on the order's freight record, then emails and logs
     * the shipment id, which is empty when the response held none.
     */
    public void bookRequest(net.brinovia.eclSalesOrder order) {
        if (this.isBookShipment()) {
            try {
                //load settings
                this.configFileLoad();

                //get the book response
                Document request = buildBookingRequest(order);
                // A null response from a failed exchange makes parseBookingResponse throw into the
                // catch, so in that case no email or log entry is produced.
                Document response = executeXMLRequest(request, this.getBookingURL(), "BOOK");
                String id = parseBookingResponse(response);
                // The email goes out and the log line is written even when booking was rejected,
                // with an empty id marking the failure.
                sendStatusEmail(id, order);
                logBookingStatus(id, order);
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
                System.out.println("eclFreightCenter::calculateFreight - Exception Error: communication problem with the FreightCenter server");
                this.status.setStatus(false, "Exception Error: communication problem with the FreightCenter server");
            }
        }
    }

    /**
     * Adds rate details to the order as a line comment.
     *
     * @param order
     */
    public void updateShippingInfo(net.brinovia.eclSalesOrder order) {
        // Settings are reloaded so the comment type id comes from the current config file.
        this.configFileLoad();
        // The text comes from values already stored on the order's freight record, not from the
        // rate cache, so those must be set before this is called.
        String msg = "FreightCenter Rate ID = " + order.getShippingInfo().getShipVia().getFreight().getFCrateID() +
                ", Carrier Name = " + order.getShippingInfo().getShipVia().getFreight().getFCcarrierName() +
                ", Delivery Days = " + net.brinovia.eclSystem.IntToString(order.getShippingInfo().getShipVia().getFreight().getFCdeliveryDays()) +
                ", Total Charge = " + net.brinovia.eclSystem.DoubleToString(order.getShippingInfo().getShipVia().getFreight().getEstimate());
        net.brinovia.eclOrderLineComment comment = new net.brinovia.eclOrderLineComment();
        comment.setComment(msg);
        comment.setType(this.getCommentID());
        order.setOrderLineComment(comment);
    }

    private String getDefaultLocationType() {
        // Used whenever no destination location type has been set.
        return BUSWDOCK;
    }

    /**
     * Loads rates against the FreightCenter site.
     *
     * @param order
     */
    private void loadRates(net.brinovia.eclSalesOrder order) {
        // Any exception from building, sending or parsing is printed and recorded as a
        // communication failure; the cache stays as it was, which when called from
        // calculateFreight means null.
        try {
            //get the rating request and execute
            Document request = buildRequest(order);
            Document response = executeXMLRequest(request, this.getRatingURL(), "GET");
            // Fills carrierRatesCache and the status from the response document.
            parseRatingResponse(response);
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.out.println("eclFreightCenter::calculateFreight - Exception Error: communication problem with the FreightCenter server");
            this.status.setStatus(false, "Exception Error: communication problem with the FreightCenter server");
        }
    }

    /**
     * Builds a request for GetRates.
     *
     * @param order
     * @return XML document for GetRates request.
     */
    private Document buildRequest(net.brinovia.eclSalesOrder order) {
        // Builds a namespaced GetRates document holding credentials, origin postal code and type,
        // the destination postal code from the order's shipping address and the destination
        // location type, then one item per order line and optional accessorials.
        DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
        // The DocumentType name contains v01:GetRates but never the text "<v01:GetRate" with its
        // angle bracket, so executeXMLRequest can cut the serialized text at the real root tag.
        DocumentType docType = impl.createDocumentType("v01:GetRates", null, null);
        Document request = impl.createDocument("http://freightcenter.com/API/v01/", "v01:GetRates", docType);
        Element GetRates = request.getDocumentElement();
        Element RateRequest  = net.brinovia.eclSystem.createElement(request, GetRates, "v01:request");
        // Config values are trimmed before sending; init keeps them non-null until a loader or
        // setter replaces them.
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:LicenseKey", this.getAccessLicenseNumber().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:Username", this.getUserID().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:Password", this.getPassword().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:OriginPostalCode", this.getPostalCode().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:OriginLocationType", this.getOriginLocType().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:DestinationPostalCode", order.getShippingInfo().getAddress().getPostalCode().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:DestinationLocationType", this.getDestinationLocationType().trim());

        //add order line items
        Element Items  = net.brinovia.eclSystem.createElement(request, RateRequest, "v01:Items");
        boolean isHazmat = false;
        for (int i = 0; i < order.getLineItemCount(); i++) {
            net.brinovia.eclOrderLineItem itm = order.getLineItem(i);
            // One item element per order line, in line order.
            Element Item  = net.brinovia.eclSystem.createElement(request, Items, "v01:RatesRequest_Item");
            net.brinovia.eclSystem.createTextElement(request, Item, "v01:Description", itm.getPartID().getDescription().trim());
            net.brinovia.eclSystem.createTextElement(request, Item, "v01:PackagingCode", this.getPkgType().trim());
            // Quantity is the ordered count only; the getUMQT factor is applied to the weight
            // below, not here.
            net.brinovia.eclSystem.createTextElement(request, Item, "v01:Quantity", net.brinovia.eclSystem.IntToString(itm.getQtyOrdered().getNumber()));
            // Dimensions are sent only when all three are positive, and the item's depth is sent
            // as the height.
            if (itm.getLength() > 0 && itm.getWidth() > 0 && itm.getDepth() > 0) {
                Element Dimensions  = net.brinovia.eclSystem.createElement(request, Item, "v01:Dimensions");
                net.brinovia.eclSystem.createTextElement(request, Dimensions, "v01:Length", net.brinovia.eclSystem.DoubleToString(itm.getLength()));
                net.brinovia.eclSystem.createTextElement(request, Dimensions, "v01:Width", net.brinovia.eclSystem.DoubleToString(itm.getWidth()));
                net.brinovia.eclSystem.createTextElement(request, Dimensions, "v01:Height", net.brinovia.eclSystem.DoubleToString(itm.getDepth()));
                net.brinovia.eclSystem.createTextElement(request, Dimensions, "v01:UnitOfMeasure", this.getDimUnits().trim());
            }
            // An item's own freight class wins when non-blank after trimming; otherwise the
            // configured default is sent.
            net.brinovia.eclSystem.createTextElement(request, Item, "v01:FreightClass", ((itm.getFreightClass().trim().length() > 0) ? itm.getFreightClass().trim() : this.getFreightClass().trim()));
            Element Weight  = net.brinovia.eclSystem.createElement(request, Item, "v01:Weight");
            // Weight is the ordered number times the getUMQT factor times the unit weight,
            // formatted with Double.toString; for example 3 ordered with a factor of 2 at 10.5
            // each gives 63.0.
            net.brinovia.eclSystem.createTextElement(request, Weight, "v01:WeightAmt", Double.toString(itm.getQtyOrdered().getNumber() * itm.getQtyOrdered().getUMQT() * itm.getUnitWeight()));
            net.brinovia.eclSystem.createTextElement(request, Weight, "v01:UnitOfMeasure", this.getWeightUnits().trim());
            // Any line whose product notes contain HAZMAT in any letter case flags the whole
            // shipment for the hazmat accessorial.
            if (itm.getProductNotes().toUpperCase().indexOf("HAZMAT") >= 0) isHazmat = true;
        }

        //add the accessorials if in use
        if (this.isLiftGate() || this.isLimitedAccess() || isHazmat) {
            Element Accessorials = net.brinovia.eclSystem.createElement(request, RateRequest, "v01:Accessorials");
            if (this.isLiftGate()) {
                Element Accessorial1 = net.brinovia.eclSystem.createElement(request, Accessorials, "v01:Accessorial");
                net.brinovia.eclSystem.createTextElement(request, Accessorial1, "v01:AccessorialCode", ORIGIN_LIFT_GATE);
            }
            if (this.isLimitedAccess()) {
                Element Accessorial2 = net.brinovia.eclSystem.createElement(request, Accessorials, "v01:Accessorial");
                net.brinovia.eclSystem.createTextElement(request, Accessorial2, "v01:AccessorialCode", ORIGIN_LIMITED_PU);
            }
            if (isHazmat) {
                Element Accessorial3 = net.brinovia.eclSystem.createElement(request, Accessorials, "v01:Accessorial");
                net.brinovia.eclSystem.createTextElement(request, Accessorial3, "v01:AccessorialCode", ORIGIN_HAZMAT);
            }
        }

        return request;
    }

    /**
     * Process the GetRates response, saving and storing the results.
     */
    private void parseRatingResponse(Document doc) {
        // Every TransactionResponse adds its Message plus a space to the status text, and any
        // whose Type is exactly ERROR makes the status a failure; for example messages A and B,
        // with B an ERROR, give failure with the text "A B ".
        NodeList statusList = doc.getElementsByTagName("TransactionResponse");
        if (statusList.getLength() > 0) {
            int count = statusList.getLength();
            String msg = "";
            boolean returnStatus = true;
            for (int i = 0; i < count; i++) {
                Element statusNode = (Element) statusList.item(i);
                String sCode = net.brinovia.eclSystem.getTextElement(statusNode, "Type", this.isTrace());
                msg += net.brinovia.eclSystem.getTextElement(statusNode, "Message", this.isTrace()) + " ";
                if (sCode.equals("ERROR")) returnStatus = false;
            }
            this.status.setStatus(returnStatus, msg);
        } else {
            // Without any TransactionResponse the status fails, yet the rates below are still
            // parsed.
            this.status.setStatus(false, "Error, no response tag in XML document.");
        }

        // Rates are cached whenever any are present, regardless of the status set above.
        NodeList cRates = doc.getElementsByTagName("RatesResponse_CarrierRate");
        if (cRates.getLength() > 0) {
            //reset the rates cache
            this.carrierRatesCache = new Vector();
            int count = cRates.getLength();
            // Cache order follows document order, which is what BESTWAY positions index into.
            for (int i = 0; i < count; i++) {
                Element rateNode = (Element) cRates.item(i);
                CarrierRate rate = new CarrierRate();
                rate.setRateId(net.brinovia.eclSystem.getTextElement(rateNode, "RateId", this.isTrace()));
                rate.setCarrierName(net.brinovia.eclSystem.getTextElement(rateNode, "CarrierName", this.isTrace()));
                rate.setCarrierCode(net.brinovia.eclSystem.getTextElement(rateNode, "CarrierCode", this.isTrace()));
                rate.setMode(net.brinovia.eclSystem.getTextElement(rateNode, "Mode", this.isTrace()));
                rate.setServiceDays(net.brinovia.eclSystem.getTextElement(rateNode, "ServiceDays", this.isTrace()));
                rate.setServiceName(net.brinovia.eclSystem.getTextElement(rateNode, "ServiceName", this.isTrace()));
                rate.setServiceCode(net.brinovia.eclSystem.getTextElement(rateNode, "ServiceCode", this.isTrace()));
                // The setter turns the TotalCharge text into a double through StringToDouble.
                rate.setTotalCharge(net.brinovia.eclSystem.getTextElement(rateNode, "TotalCharge", this.isTrace()));

                // getElementsByTagName searches all descendants of the rate node, so detail
                // elements are found at any depth within it.
                NodeList cDetails = rateNode.getElementsByTagName("RatesResponse_ChargeDetails");
                if (cDetails.getLength() > 0) {
                    rate.setChargeDetails(new ArrayList());
                    int dcount = cDetails.getLength();
                    for (int di = 0; di < dcount; di++) {
                        Element detailNode = (Element) cDetails.item(di);
                        // Created through this because ChargeDetail and AccessorialCharge are
                        // non-static inner classes.
                        ChargeDetail detail = this.new ChargeDetail();
                        detail.setBaseCharge(net.brinovia.eclSystem.getTextElement(detailNode, "BaseCharge", this.isTrace()));
                        //parse accessorial charges
                        NodeList accessorials = detailNode.getElementsByTagName("RatesResponse_AccessorialCharge");
                        if (accessorials.getLength() > 0) {
                            detail.setAccessorialCharges(new ArrayList());
                            int acount = accessorials.getLength();
                            for (int ai = 0; ai < acount; ai++) {
                                Element accessNode = (Element) accessorials.item(ai);
                                AccessorialCharge aCharge = this.new AccessorialCharge();
                                aCharge.setName(net.brinovia.eclSystem.getTextElement(accessNode, "Description", this.isTrace()));
                                aCharge.setChargeAmount(net.brinovia.eclSystem.getTextElement(accessNode, "Charge", this.isTrace()));
                                detail.getAccessorialCharges().add(aCharge);
                            }
                        }
                        rate.getChargeDetails().add(detail);
                    }
                }
                this.carrierRatesCache.add(rate);
            }
        } else {
            // When no rates come back the cache keeps its prior value, and the status is forced to
            // failure after the current message is printed.
            System.out.println("eclFreightCenter::calculateFreight - Exception Error: communication problem with the FreightCenter server");
            System.out.println(this.status.isSuccess() + " " + this.status.getMessage());
            this.getStatus().setSuccess(false);
        }
    }

    /**
     * Creates a booking request document.
     *
     * @param order
     * @return XML document for booking.
     */
    public Document buildBookingRequest(net.brinovia.eclSalesOrder order) {
        // Builds a BookRate document naming the chosen rate id, a pickup date and time, the origin
        // from config and the destination from the order's shipping address and the order user's
        // contact.
        eclContact user = order.getOrderUser().getContact();
        DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
        DocumentType docType = impl.createDocumentType("v01:BookingRequest", null, null);
        Document request = impl.createDocument("http://freightcenter.com/API/v01/", "v01:BookRate", docType);
        Element BookRate = request.getDocumentElement();

        Element RateRequest = net.brinovia.eclSystem.createElement(request, BookRate, "v01:request");
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:LicenseKey", this.getAccessLicenseNumber().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:Username", this.getUserID().trim());
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "v01:Password", this.getPassword().trim());

        // The rate id comes from the order's freight record, which must already hold the id of the
        // rate chosen during rating.
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "RateId", order.getShippingInfo().getShipVia().getFreight().getFCrateID());
        // Pickup defaults to the day after today unless the order carries a ship date.
        String shipDate = net.brinovia.eclSystem.addDaysToDate(net.brinovia.eclSystem.getCurrentDate(), 1);
        if (order.getShipDate().length() > 0) shipDate = order.getShipDate();
        // The date must be a two-digit month, one separator, a two-digit day, one separator and a
        // four-digit year; the slices turn MM/DD/YYYY into YYYY-MM-DD and join the ship time,
        // giving YYYY-MM-DDT17:00:00 with the default. A shorter string throws
        // StringIndexOutOfBoundsException, which bookRequest catches.
        String month = shipDate.substring(0, 2);
        String day = shipDate.substring(3, 5);
        String year = shipDate.substring(6, 10);
        String pickupDateTime = year + "-" + month + "-" + day + "T" + this.getShipTime() + ":00";
        net.brinovia.eclSystem.createTextElement(request, RateRequest, "PickupDate", pickupDateTime);

        // The contact name is split at its first space after trimming: "Alpha Beta Gamma" gives
        // first name Alpha and last name "Beta Gamma", while a single word gives an empty last
        // name.
        int pos = this.getContactName().trim().indexOf(" ");
        String first = pos >= 0 ? this.getContactName().trim().substring(0, pos) : this.getContactName().trim();
        String last = pos >= 0 ? this.getContactName().trim().substring(pos + 1) : "";

        Element Origin = net.brinovia.eclSystem.createElement(request, RateRequest, "Origin");
        net.brinovia.eclSystem.createTextElement(request, Origin, "Company", this.getCompanyName().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "FirstName", first.trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "v01:LastName", last.trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "EmailAddress", this.getContactEmail().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "Phone", this.getContactPhone().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "PhoneExt", this.getContactPhoneExt().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "StreetAddress", this.getStreet1().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "AptORSuite", this.getStreet2().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "City", this.getCity().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "State", this.getState().trim());
        net.brinovia.eclSystem.createTextElement(request, Origin, "v01:PostalCode", this.getPostalCode().trim());
        // A blank origin country falls back to US.
        String oCountry = this.getCountryCode().trim().equals("") ? "US" : this.getCountryCode().trim();
        net.brinovia.eclSystem.createTextElement(request, Origin, "Country", oCountry);

        Element Destination = net.brinovia.eclSystem.createElement(request, RateRequest, "Destination");
        net.brinovia.eclSystem.createTextElement(request, Destination, "FirstName", user.getName().getFirstName().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "LastName", user.getName().getLastName().trim());
        // Destination email and phone come from the first entry of each list on the order user's
        // contact.
        net.brinovia.eclSystem.createTextElement(request, Destination, "EmailAddress", user.getEmailAddress(0).getAddress().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "Phone", user.getTelephone(0).getNumber().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "StreetAddress", order.getShippingInfo().getAddress().getStreetLineOne().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "AptORSuite", order.getShippingInfo().getAddress().getStreetLineTwo().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "City", order.getShippingInfo().getAddress().getCity().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "State", order.getShippingInfo().getAddress().getState().trim());
        net.brinovia.eclSystem.createTextElement(request, Destination, "v01:PostalCode", order.getShippingInfo().getAddress().getPostalCode().trim());
        // A null or blank destination country also falls back to US.
        String dCountry = (order.getShippingInfo().getAddress().getCountry() == null || order.getShippingInfo().getAddress().getCountry().trim().equals("")) ? "US" : order.getShippingInfo().getAddress().getCountry().trim();
        net.brinovia.eclSystem.createTextElement(request, Destination, "Country", dCountry);
        // The order's shipping instructions are passed as location comments.
        net.brinovia.eclSystem.createTextElement(request, Destination, "LocationComments", order.getShippingInfo().getInstructions().trim());

        return request;
    }

    /**
     * Processes the BookingRequest response, saving and returning results.
     *
     * @param doc
     * @return
     */
    private String parseBookingResponse(Document doc) {
        // Returns the ShipmentId text from the first BookRateResult, or an empty string when there
        // is none; the status is built from TransactionResponse elements exactly as in
        // parseRatingResponse.
        String ret = "";
        NodeList statusList = doc.getElementsByTagName("TransactionResponse");
        if (statusList.getLength() > 0) {
            int count = statusList.getLength();
            String msg = "";
            boolean returnStatus = true;
            for (int i = 0; i < count; i++) {
                Element statusNode = (Element) statusList.item(i);
                String sCode = net.brinovia.eclSystem.getTextElement(statusNode, "Type", this.isTrace());
                msg += net.brinovia.eclSystem.getTextElement(statusNode, "Message", this.isTrace()) + " ";
                if (sCode.equals("ERROR")) returnStatus = false;
            }
            this.status.setStatus(returnStatus, msg);
        } else {
            this.status.setStatus(false, "Error, no response tag in Booking XML document.");
        }
        NodeList resList = doc.getElementsByTagName("BookRateResult");
        if (resList.getLength() > 0) {
            Element resNode = (Element) resList.item(0);
            ret = net.brinovia.eclSystem.getTextElement(resNode, "ShipmentId", this.isTrace());
        } else {
            // With no result element the printed status is the only record here, and the empty
            // return tells sendStatusEmail to report a failure.
            System.out.println("eclFreightCenter::calculateFreight - Exception Error: communication problem with the FreightCenter server");
            System.out.println(this.status.isSuccess() + " " + this.status.getMessage());
        }
        return ret;
    }

    /**
     * Given an XML request document, execute request and store response in XML
     * document.
     *
     * @param request
     * @param urlString
     * @return response
     */
    private Document executeXMLRequest(Document request, String urlString, String requestType) {
        // Returns the parsed response document, or null after any failure, which callers then hit
        // inside their own try blocks; the streams opened here are closed in the finally block
        // however it ends.
        Document response = null;
        PrintStream ps = null;
        InputStream in = null;
        try {
            if (this.isTrace() || net.brinovia.eclSystem.isXmlTrace(null, MODULE_TYPES)) {
                net.brinovia.eclSystem.XMLWriteDoc(request, net.brinovia.eclSystem.getLogDir() + net.brinovia.eclSystem.getDirSep() + "XMLTrace.txt", true);
            }
            OutputStream ba = new ByteArrayOutputStream();
            // The request is serialized to text first so it can be embedded in a hand-built SOAP
            // envelope.
            OutputFormat f = new OutputFormat(request);
            XMLSerializer s = new XMLSerializer(ba, f);
            s.serialize(request);

            // Cuts the serialized text at the root start tag, dropping any XML declaration and
            // DOCTYPE in front of it; "<v01:GetRate" is a prefix of "<v01:GetRates". If the tag is
            // missing, indexOf gives -1 and substring throws, ending in the catch with a null
            // result.
            String header = "<v01:GetRate";
            if (requestType.equalsIgnoreCase("BOOK")) header = "<v01:BookRate";
            String query = ba.toString();
            int pos = query.indexOf(header);
            query = query.substring(pos);

            StringBuffer wrapper = new StringBuffer();
            // The envelope declares both the soapenv and v01 prefixes, so the prefixed element
            // names in the body resolve.
            wrapper.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:v01=\"http://freightcenter.com/API/v01/\">");
            wrapper.append("   <soapenv:Header/>");
            wrapper.append("   <soapenv:Body>");
            wrapper.append(query);
            wrapper.append("   </soapenv:Body>");
            wrapper.append("</soapenv:Envelope>");
            if (this.isTrace()) System.out.println("full request = " + wrapper);

            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Length", Integer.toString(wrapper.length()));
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            // The SOAPAction header must name the operation in the body: GetRates for rating,
            // BookRate for booking.
            String action = "GetRates";
            if (requestType.equalsIgnoreCase("BOOK")) action = "BookRate";
            connection.setRequestProperty("SOAPAction", "http://freightcenter.com/API/v01/" + action);
            connection.setRequestProperty("User-Agent", "Jakarta Commons-HttpClient/3.1");

            //submit the query
            ps = new PrintStream(connection.getOutputStream());
            ps.print(wrapper);
            ps.flush();

            //get the returning response
            in = connection.getInputStream();
            InputSource source = new InputSource(in);
            DOMParser parser = new DOMParser();
            try {
                // External DTD loading and external entities are switched off before the reply is
                // parsed; if the parser rejects a feature it is only reported and parsing goes
                // ahead.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
                System.out.println("external DTD load setting is not available for this parser");
            }
            try {
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                System.out.println("external entity settings are not available for this parser");
            }
            parser.parse(source);
            response = parser.getDocument();
            if (this.isTrace() || net.brinovia.eclSystem.isXmlTrace(null, MODULE_TYPES)) {
                net.brinovia.eclSystem.XMLWriteDoc(response, net.brinovia.eclSystem.getLogDir() + net.brinovia.eclSystem.getDirSep() + "XMLTrace.txt", true);
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.out.println("eclFreightCenter::calculateFreight - Exception Error: communication problem with the FreightCenter server");
            this.status.setStatus(false, "Exception Error: communication problem with the FreightCenter server");
        } finally {
            try {
                // Each stream is closed only if it was opened; a close failure is printed but does
                // not change the returned document.
                if (ps != null) ps.close();
                if (in != null) in.close();
            } catch (IOException ioe) {
                System.out.println("eclFreightCenter::calculateFreight - IOException Error: unable to close connections: " + ioe.getMessage());
            }
        }
        return response;
    }

    /**
     * Sends the booking status by e-mail to the configured contact.
     *
     * @param id
     * @param order
     */
    private void sendStatusEmail(String id, net.brinovia.eclSalesOrder order) {
        // Sends an HTML summary to the configured contact from the system receipt address. A
        // non-empty id gives a subject such as "FreightCenter Booking ID 123"; an empty one gives
        // a failure subject and a body quoting the current status message.
        String to = this.getContactEmail();
        String from = net.brinovia.eclSystem.getReceiptEmail();
        String subject = "FreightCenter Booking";
        String bcc = "";
        StringBuffer message = new StringBuffer();
        message.append("<html><body bgcolor=\"white\">\n");
        if (id.length() > 0) {
            subject += " ID " + id;
            message.append("<p>The following booking has been placed with FreightCenter: <br><br>\n");
            message.append("Booking ID\t\t: " + id + "<br>\n");
        } else {
            subject += " Failure";
            message.append("<p>Unable to successfully book this order for shipping with FreightCenter: <br><br>\n");
            message.append("Error\t\t: " + this.getStatus().getMessage() + "<br><br>\n");
        }
        message.append("Order ID\t\t: " + order.getOrderID() + "<br>\n");
        message.append("Shipping Date\t: " + order.getShipDate() + "<br>\n");
        message.append("Shipping Charge\t: " + net.brinovia.eclSystem.DoubleToString(order.getShippingInfo().getShipVia().getFreight().getEstimate()) + "<br>\n");
        message.append("Carrier\t\t: " + order.getShippingInfo().getShipVia().getFreight().getFCcarrierName() + "<br>\n");
        message.append("</p>\n</body></html>\n");
        net.brinovia.EmailBean mail = new net.brinovia.EmailBean();
        // A send failure overwrites the status, replacing any booking result stored there.
        if (!mail.sendMail(order.getOrderUser(), to, from, subject, bcc, message.toString())) {
            this.status.setStatus(false, "Unable to send status email.");
        }
    }

    /**
     * Logs the booking status to file.
     *
     * @param id
     * @param order
     */
    private void logBookingStatus(String id, net.brinovia.eclSalesOrder order) {
        // Appends one tab-separated line to freightcenter.txt: the word booking, login id, entity
        // id, shipment id, carrier name, estimate, order id and a short timestamp.
        eclContact user = order.getOrderUser().getContact();
        net.brinovia.eclSystem.logToFile("freightcenter.txt", "booking\t" + user.getLogin().getLoginID() + "\t" + user.getEntityID() + "\t" + id + "\t" + order.getShippingInfo().getShipVia().getFreight().getFCcarrierName() + "\t" + order.getShippingInfo().getShipVia().getFreight().getEstimate() + "\t" + order.getOrderID() + "\t" + net.brinovia.eclSystem.getCurrentDateTimeShort());
    }

    /**
     * Return the number of days for expected delivery.
     *
     * @param serviceCode
     * @return
     */
    public int getDeliveryDays(String serviceCode) {
        // Finds the rate that calculateFreight tagged with serviceCode and parses its service
        // days; an untagged code returns 0. The cache must be non-null, so call only after rating.
        Iterator itr = this.carrierRatesCache.iterator();
        while (itr.hasNext()) {
            CarrierRate rate = (CarrierRate) itr.next();
            if (rate.getEclipseCarrierCode().equalsIgnoreCase(serviceCode)) {
                return net.brinovia.eclSystem.StringToInt(rate.getServiceDays());
            }
        }
        return 0;
    }

    public String getRateId(String serviceCode) {
        // Same lookup by tag, returning the rate id, or an empty string when no rate carries the
        // code.
        Iterator itr = this.carrierRatesCache.iterator();
        while (itr.hasNext()) {
            CarrierRate rate = (CarrierRate) itr.next();
            if (rate.getEclipseCarrierCode().equalsIgnoreCase(serviceCode)) {
                return rate.getRateId();
            }
        }
        return "";
    }

    public String getCarrierName(String serviceCode) {
        Iterator itr = this.carrierRatesCache.iterator();
        while (itr.hasNext()) {
            CarrierRate rate = (CarrierRate) itr.next();
            if (rate.getEclipseCarrierCode().equalsIgnoreCase(serviceCode)) {
                // The service name is appended when it differs from the carrier name ignoring
                // case: carrier X with service Y gives "X: Y", while equal names give the carrier
                // name alone.
                String name = rate.getCarrierName();
                if (!rate.getCarrierName().equalsIgnoreCase(rate.getServiceName())) {
                    name += ": " + rate.getServiceName();
                }
                return name;
            }
        }
        return "";
    }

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
        this.password = password;
    }

    public String getOriginLocType() {
        return originLocType;
    }

    public void setOriginLocType(String originLocType) {
        this.originLocType = originLocType;
    }

    public String getPkgType() {
        return pkgType;
    }

    public void setPkgType(String pkgType) {
        this.pkgType = pkgType;
    }

    public String getFreightClass() {
        return freightClass;
    }

    public void setFreightClass(String freightClass) {
        this.freightClass = freightClass;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getWeightUnits() {
        return weightUnits;
    }

    public void setWeightUnits(String weightUnits) {
        this.weightUnits = weightUnits;
    }

    public String getDimUnits() {
        return dimUnits;
    }

    public void setDimUnits(String dimUnits) {
        this.dimUnits = dimUnits;
    }

    public String getRatingURL() {
        return ratingURL;
    }

    public void setRatingURL(String ratingURL) {
        this.ratingURL = ratingURL;
    }

    public String getBookingURL() {
        return bookingURL;
    }

    public void setBookingURL(String bookingURL) {
        this.bookingURL = bookingURL;
    }

    public String getConfigFileName() {
        return configFileName;
    }

    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public net.brinovia.eclStatus getStatus() {
        return status;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    /**
     * Returns the live vector filled by the constructor, not a copy, so changes made by a caller
     * alter this instance's list.
     */
    public Vector getLocationTypes() {
        return locationTypes;
    }

    public Vector getPackagingTypes() {
        return pkgTypes;
    }

    /**
     * Returns the live cache, whose elements are CarrierRate instances in response order; null
     * means no rates are loaded.
     */
    public Vector getCarrierRatesCache() {
        return carrierRatesCache;
    }

    /**
     * An injected vector must hold only CarrierRate objects, because calculateFreight and the
     * lookups cast each element.
     */
    public void setCarrierRatesCache(Vector carrierRatesCache) {
        this.carrierRatesCache = carrierRatesCache;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactPhoneExt() {
        return contactPhoneExt;
    }

    public void setContactPhoneExt(String contactPhoneExt) {
        this.contactPhoneExt = contactPhoneExt;
    }

    public boolean isLiftGate() {
        return liftGate;
    }

    public void setLiftGate(boolean liftGate) {
        this.liftGate = liftGate;
    }

    public boolean isLimitedAccess() {
        return limitedAccess;
    }

    public void setLimitedAccess(boolean limitedAccess) {
        this.limitedAccess = limitedAccess;
    }

    public Vector getPkgTypes() {
        return pkgTypes;
    }

    /**
     * Replacing this vector also changes what getPackagingTypes returns, since both read the same
     * field.
     */
    public void setPkgTypes(Vector pkgTypes) {
        this.pkgTypes = pkgTypes;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    /**
     * The supported location types.
     */
    private Vector locationTypes = new Vector();

    /**
     * Location type names listed by getLocationTypes; BUSWDOCK also serves as the default
     * destination type.
     */
    private static final String RESIDENTIAL = "Residential";
    private static final String BUSWDOCK = "BusinessWithDockOrForklift";
    private static final String BUSWODOCK = "BusinessWithoutDockOrForklift";
    private static final String TERMINAL = "Terminal";
    private static final String CONSTRUCTION = "ConstructionSite";
    private static final String TRADESHOW = "ConventionCenterOrTradeshow";

    /**
     * The supported packaging types.
     */
    private Vector pkgTypes = new Vector();
    /**
     * Packaging names listed by getPackagingTypes; the configured pkgType is sent unchanged for
     * every item.
     */
    private static final String BOXED = "Boxed";
    private static final String CRATED = "Crated";
    private static final String DRUMS = "DrumsOrBarrels";
    private static final String PALLET = "Palletized";
    private static final String UNPKG = "UnPackaged";

    /**
     * Accessorial codes placed in rating requests for the lift-gate, limited-access and hazmat
     * cases.
     */
    private static final String ORIGIN_LIFT_GATE = "ORIGIN_LIFT_GATE";
    private static final String ORIGIN_LIMITED_PU = "ORIGIN_LIMITED_PU";
    private static final String ORIGIN_HAZMAT = "ORIGIN_HAZMAT";

    /**
     * Lazily replaces a null or empty value with the business-with-dock default and stores it, so
     * the field is not blank after the first read.
     */
    public String getDestinationLocationType() {
        if (this.destinationLocationType == null || this.destinationLocationType.length() == 0)
            this.destinationLocationType = this.getDefaultLocationType();
        return destinationLocationType;
    }

    public void setDestinationLocationType(String destinationLocationType) {
        this.destinationLocationType = destinationLocationType;
    }

    /**
     * Kept outside init, so a reset does not clear a type set by a caller.
     */
    private String destinationLocationType = "";

    public boolean isBookShipment() {
        return bookShipment;
    }

    public void setBookShipment(boolean bookShipment) {
        this.bookShipment = bookShipment;
    }

    public String getShipTime() {
        return shipTime;
    }

    public void setShipTime(String shipTime) {
        this.shipTime = shipTime;
    }

    /**
     * One named accessorial charge parsed from a rate's charge details.
     */
    public class AccessorialCharge implements java.io.Serializable {
        private String name;
        private double chargeAmount;

        public double getChargeAmount() {
            return chargeAmount;
        }

        /**
         * The charge arrives as text and is stored as its StringToDouble value.
         */
        public void setChargeAmount(String chargeAmount) {
            this.chargeAmount = net.brinovia.eclSystem.StringToDouble(chargeAmount);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Base charge plus accessorial charges for one charge-detail entry of a rate.
     */
    public class ChargeDetail implements java.io.Serializable {
        private double baseCharge;
        /**
         * Stays null when the detail had no accessorial charge elements, so callers must check
         * before iterating.
         */
        private java.util.ArrayList accessorialCharges;

        public java.util.ArrayList getAccessorialCharges() {
            return accessorialCharges;
        }

        public void setAccessorialCharges(java.util.ArrayList accessorialCharges) {
            this.accessorialCharges = accessorialCharges;
        }

        public double getBaseCharge() {
            return baseCharge;
        }

        /**
         * Stored as the StringToDouble value of the response text.
         */
        public void setBaseCharge(String baseCharge) {
            this.baseCharge = net.brinovia.eclSystem.StringToDouble(baseCharge);
        }
    }

    /**
     * One carrier quote from the rating response, plus the service code later tagged onto it by
     * calculateFreight.
     */
    public class CarrierRate implements java.io.Serializable {
        /**
         * Empty means no service code has been tagged yet; calculateFreight fills it in, and the
         * lookup methods match on it ignoring case.
         */
        private String eclipseCarrierCode = "";
        private String rateId = "";
        private String carrierName = "";
        private String carrierCode = "";
        private String mode = "";
        private String serviceDays = "";
        private String serviceName = "";
        private String serviceCode = "";
        private double totalCharge = 0;
        /**
         * Null unless the response listed charge details for this rate.
         */
        private java.util.ArrayList chargeDetails;

        public String getEclipseCarrierCode() {
            return eclipseCarrierCode;
        }

        public void setEclipseCarrierCode(String eclipseCarrierCode) {
            this.eclipseCarrierCode = eclipseCarrierCode;
        }

        public String getCarrierCode() {
            return carrierCode;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public String getCarrierName() {
            return carrierName;
        }

        public void setCarrierName(String carrierName) {
            this.carrierName = carrierName;
        }

        public java.util.ArrayList getChargeDetails() {
            return chargeDetails;
        }

        public void setChargeDetails(java.util.ArrayList chargeDetails) {
            this.chargeDetails = chargeDetails;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getRateId() {
            return rateId;
        }

        public void setRateId(String rateId) {
            this.rateId = rateId;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getServiceDays() {
            return serviceDays;
        }

        public void setServiceDays(String serviceDays) {
            this.serviceDays = serviceDays;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public double getTotalCharge() {
            return totalCharge;
        }

        /**
         * Parsed from the response text; this is the value calculateFreight returns as the freight
         * charge.
         */
        public void setTotalCharge(String totalCharge) {
            this.totalCharge = net.brinovia.eclSystem.StringToDouble(totalCharge);
        }
    }

    /**
     * Service codes containing this text are resolved by position in the rate cache rather than by
     * matching service codes.
     */
    public final static String BESTWAY = "BESTWAY";
}
