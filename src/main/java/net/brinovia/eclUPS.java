/*
 * Prices freight shipments with UPS in two ways: an XML request posted over a plain URL connection
 * (calculateFreight, calculateRates, calculateSingleRate) and a JAX-WS Ground Freight SOAP call
 * (calculateFreightRate). Settings live in an EclUPSBean, which configFileLoad fills from the JSON
 * file or, if there is none, from the legacy XML file; it then writes the JSON. The newer
 * calculateFreight path splits weight into packable units, asks UPS for every service at once and
 * caches each quote by service code, so later calls with the same shipment configuration need no
 * network trip. Each request sets the shared eclStatus that callers read afterwards.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ups.wsdl.xoltws.freightrate.v1.FreightRatePortType;
import com.ups.wsdl.xoltws.freightrate.v1.FreightRateService;
import com.ups.wsdl.xoltws.freightrate.v1.RateErrorMessage;
import com.ups.xmlschema.xoltws.common.v1.RequestType;
import com.ups.xmlschema.xoltws.error.v1.ErrorDetailType;
import com.ups.xmlschema.xoltws.freightrate.v1.AddressType;
import com.ups.xmlschema.xoltws.freightrate.v1.CommodityType;
import com.ups.xmlschema.xoltws.freightrate.v1.CommodityValueType;
import com.ups.xmlschema.xoltws.freightrate.v1.FreightRateRequest;
import com.ups.xmlschema.xoltws.freightrate.v1.FreightRateResponse;
import com.ups.xmlschema.xoltws.freightrate.v1.HandlingUnitType;
import com.ups.xmlschema.xoltws.freightrate.v1.PayerType;
import com.ups.xmlschema.xoltws.freightrate.v1.PaymentInformationType;
import com.ups.xmlschema.xoltws.freightrate.v1.RateCodeDescriptionType;
import com.ups.xmlschema.xoltws.freightrate.v1.ShipFromType;
import com.ups.xmlschema.xoltws.freightrate.v1.ShipToType;
import com.ups.xmlschema.xoltws.freightrate.v1.UnitOfMeasurementType;
import com.ups.xmlschema.xoltws.freightrate.v1.WeightType;
import com.ups.xmlschema.xoltws.upss.v1.UPSSecurity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.ws.BindingProvider;

import net.brinovia.freight.AbstractFreightCalculator;
import net.brinovia.freight.FreightCalcMethod;
import net.brinovia.freight.util.FreightChargeCache;
import net.brinovia.freight.util.PackableUnit;
import net.brinovia.freight.util.PackingUtil;
import net.brinovia.util.Dimensions;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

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
 * Extends AbstractFreightCalculator, which supplies getCachedFreightValue and cacheFreightQuote.
 * Those two work on ratesCacheMap. All configuration is read and written through configBean, so
 * the accessors below hold no state of their own.
 */
public class eclUPS extends AbstractFreightCalculator implements Serializable {

    /**
     * Passed to eclSystem.isXmlTrace so that XML tracing for the freight module also turns on
     * request and response dumps, even when this instance's own trace flag is off.
     */
    static private final ModuleType[] MODULE_TYPES = {ModuleType.FREIGHT};
    /**
     * Name of the legacy XML settings file. The file is looked for in the bean's save directory
     * under the local directory, and is only read when no JSON settings can be loaded.
     */
    static private String legacyConfigFileName = "UPS.xml";

    /**
     * Holds every UPS setting. equals compares only this field, and configFileLoad replaces it
     * with the bean read from disk.
     */
    private EclUPSBean configBean = new EclUPSBean();

    /**
     * Turns on extra console output and XML dumps to XMLTrace.txt in the log directory. The
     * constructor sets it false after init, and init does not touch it.
     */
    private boolean trace;
    /**
     * Result of the last load or rate request: success flag plus message. It is overwritten by
     * each request, so read it right after the call that matters.
     */
    private eclStatus status;

    /**
     * Quotes keyed by UPS service code, as the lookup in calculateRates shows. It is cleared in
     * init and whenever a cache lookup misses, so it only holds quotes for the most recent
     * shipment configuration.
     */
    private Map<String, FreightChargeCache> ratesCacheMap = new HashMap<>();

    // for backwards compatibility, use old version unless a call to clearRatesCache(). Then use new version.
    private boolean usingOldVersion = true;

    /**
     * A static field, so one service object is shared by all instances and replaced on every
     * calculateFreightRate call.
     */
    static FreightRateService service;

    /**
     * Delegates to the bean and the status. status must be non-null, which the constructor
     * guarantees by calling init.
     */
    public void debug() {
        configBean.debug();
        status.debug();
    }

    /**
     * init must run first so that status exists before any load, save or rate call touches it.
     */
    public eclUPS() {
        init();
        this.trace = false;
    } // constructor

    /**
     * Resets the configuration to the bean's defaults and the status to "not loaded", and drops
     * all cached quotes. It does not reset usingOldVersion or trace, so an instance switched to
     * the cached path stays on it.
     */
    public void init() {
        configBean.init();
        status = new eclStatus(false, "Freight data has not been loaded");
        ratesCacheMap.clear();
    } // Initialize

    /**
     * Copies each child element of the legacy XML block into the bean, one setter per tag. It is
     * only called from loadConfigBeanAndDeleteLegacyXML.
     */
    protected void loadUPS(Element freightNode) {
        String display;

        display = eclSystem.getTextElement(freightNode, "AccessLicenseNumber", isTrace());
        setAccessLicenseNumber(display);
        display = eclSystem.getTextElement(freightNode, "UserID", isTrace());
        setUserID(display);
        display = eclSystem.getTextElement(freightNode, "Password", isTrace());
        setPassword(display);
        display = eclSystem.getTextElement(freightNode, "PickupCode", isTrace());
        setPickupCode(display);
        display = eclSystem.getTextElement(freightNode, "ShipperNumber", isTrace());
        setShipperNumber(display);
        display = eclSystem.getTextElement(freightNode, "PkgType", isTrace());
        setPkgType(display);
        display = eclSystem.getTextElement(freightNode, "PostalCode", isTrace());
        setPostalCode(display);
        display = eclSystem.getTextElement(freightNode, "StateCode", isTrace());
        setStateCode(display);
        display = eclSystem.getTextElement(freightNode, "CountryCode", isTrace());
        setCountryCode(display);
        display = eclSystem.getTextElement(freightNode, "CODFundsCode", isTrace());
        setCODFundsCode(display);
        display = eclSystem.getTextElement(freightNode, "CurrencyCode", isTrace());
        setCurrencyCode(display);
        display = eclSystem.getTextElement(freightNode, "WeightUnits", isTrace());
        setWeightUnits(display);
        display = eclSystem.getTextElement(freightNode, "DimensionUnits", isTrace());
        setDimensionUnits(display);
        display = eclSystem.getTextElement(freightNode, "ServiceURL", isTrace());
        setServiceURL(display);
        display = eclSystem.getTextElement(freightNode, "FreightServiceURL", isTrace());
        setFreightServiceURL(display);
        display = eclSystem.getTextElement(freightNode, "FreightApiKey", isTrace());
        setFreightApiKey(display);
        display = eclSystem.getTextElement(freightNode, "FreightServiceUsername", isTrace());
        setFreightServiceUsername(display);
        display = eclSystem.getTextElement(freightNode, "FreightServicePassword", isTrace());
        setFreightServicePassword(display);
        display = eclSystem.getTextElement(freightNode, "FreightServiceAccountNumber", isTrace());
        setFreightServiceAccountNumber(display);
        display = eclSystem.getTextElement(freightNode, "Residential", isTrace());
        // These three flags accept "yes" or "no" in any letter case. Any other text, such as
        // "true", leaves the bean's current value unchanged rather than setting false.
        if (display.equalsIgnoreCase("yes")) {
            setResidential(true);
        } else if (display.equalsIgnoreCase("no")) {
            setResidential(false);
        }
        display = eclSystem.getTextElement(freightNode, "Insurance", isTrace());
        if (display.equalsIgnoreCase("yes")) {
            setInsurance(true);
        } else if (display.equalsIgnoreCase("no")) {
            setInsurance(false);
        }
        display = eclSystem.getTextElement(freightNode, "Negotiated", isTrace());
        if (display.equalsIgnoreCase("yes")) {
            setNegotiatedRates(true);
        } else if (display.equalsIgnoreCase("no")) {
            setNegotiatedRates(false);
        }

    } // LoadUPS

    /**
     * Prefers the JSON file. Falls back to the legacy XML only when reading JSON throws or returns
     * null, and then saves the result as JSON so the next load takes the JSON path.
     */
    public void configFileLoad() {
        // Locks on the class, not the instance, because every instance reads and writes the same
        // files. configFileSave takes the same lock.
        synchronized (eclUPS.class) {
            EclUPSBean beanOnDisk = null;
            try {
                // A read exception is reported but not rethrown. beanOnDisk stays null, so control
                // falls through to the legacy XML branch below.
                beanOnDisk = EclUPSBean.readFromJSON();
            } catch (Exception exc) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclUPS::configFileLoad Exception", "eclUPS::configFileLoad - eclUPS JSON file load exception while parsing input file " + EclUPSBean.getLocation() + " - " + exc.getMessage(), exc);
            }

            // The bean from disk replaces the current one wholesale, so values set earlier through
            // setters on this instance are lost.
            if (beanOnDisk != null) {
                configBean = beanOnDisk;
                status.setStatus(true, "ok");
            }
            // No JSON? Try to parse the XML and write JSON file
            else {
                // If no legacy XML file exists, the helper returns without error. The current
                // bean, defaults after init, is then written as JSON and status is still set to
                // ok.
                try {
                    loadConfigBeanAndDeleteLegacyXML();

                    // Written only after the XML values are loaded. A failure in either step skips
                    // this and leaves status false.
                    configBean.writeToJSON();

                    status.setStatus(true, "ok");
                } catch (Exception exc) {
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclUPS::configFileLoad Exception", "eclUPS::configFileLoad - eclUPS JSON file load exception while parsing input file - " + exc.getMessage(), exc);
                    status.setSuccess(false);
                    status.setMessage("Exception Error: unable to load eclUPS configuration data from file.");
                }
            }
        }
    } // ConfigFileLoad


    /**
     * Reads the legacy XML file if it exists and loads the first element named by the UPS calc
     * method label. The file is passed to FileUtil.deprecateFile whether or not that element is
     * found.
     */
    private void loadConfigBeanAndDeleteLegacyXML() throws Exception {
        // Builds localDir/saveDir/UPS.xml using the system separator between parts.
        String filePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclUPSBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
        File f = new File(filePath);
        // A missing file, or a path that is a directory, makes this method do nothing, which
        // configFileLoad treats as success.
        if (f.isFile()) {
            // need to read the file
            DOMParser parser = new DOMParser(); // Apache DOM Parser
            parser.parse(f.getCanonicalPath());
            Document doc = (Document) parser.getDocument();

            if (isTrace()) {
                eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
            } // trace

            // The legacy file is searched by the calc method's label, not a fixed tag, so changing
            // that label changes which XML element is read.
            String tagName = FreightCalcMethod.UPS_CALC_METHOD.getLabel();
            NodeList main = doc.getElementsByTagName(tagName);
            // Only the first matching element is used. Later ones with the same tag are ignored.
            if (main.getLength() > 0) { // old data exists in file already...
                Element upsData = (Element) main.item(0);
                loadUPS(upsData);
                // Deprecated only after loadUPS returns. If loading throws, the file is left in
                // place.
                FileUtil.deprecateFile(f);
            } // main.length
            else {
                // The file is deprecated before the exception is thrown, so a file without the
                // expected tag is not read again on the next load.
                FileUtil.deprecateFile(f);
                throw new Exception("No valid " + tagName + " tags found in XML file " + f.getAbsolutePath());
            }
        }
    }


    /**
     * Returns false instead of throwing on a write failure, after raising a severe alert that
     * names the JSON location.
     */
    public boolean configFileSave() {
        synchronized (eclUPS.class) {
            try {
                // Always writes JSON. There is no path back to the legacy XML format.
                configBean.writeToJSON();

                if (isTrace()) {
                    System.out.println("");
                    System.out.println("Write eclUPS JSON Data to File:");
                    System.out.println(configBean.toString());
                }  // trace

                return true;
            } // try
            catch (Exception exc) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclUPS::configFileSave Exception", "eclUPS::configFileSave - exception writing JSON to file: " + EclUPSBean.getLocation() + ", " + exc.getMessage(), exc);
                return false;
            }
        }
    }

    // old version, no length / maxWeight params
    public double calculateFreight(eclAddress shipto, eclAddress shipfrom, String serviceCode, double amount, double weight, boolean oversized, boolean _cod) throws Exception {
        // Passes zero for length, width and depth. In calculateSingleRate all three must exceed
        // 0.001 before a Dimensions element is sent, so no dimensions go out in that case.
        return calculateFreight(shipto, shipfrom, serviceCode, amount, weight, 0.0, 0.0, 0.0, oversized, _cod);
    } // calculateFreight

    // old version, no maxWeight param
    public double calculateFreight(eclAddress shipto, eclAddress shipfrom, String serviceCode, double amount, double weight, double length,
            double width, double depth, boolean oversized, boolean _cod) throws Exception {
        // Uses weight as maxWeight, so the packing step and the single-rate split both see one
        // package of the full weight.
        return calculateFreight(shipto, shipfrom, serviceCode, amount, weight, weight, length, width, depth, oversized, _cod);
    }

    /**
     * SOAP Ground Freight quote for an order. The serviceCode, amount, dimension, oversized and
     * COD arguments are not read, and the request is built from the order and shipfrom. Returns
     * the total shipment charge, or an alternate rate when the total is not positive. If the call
     * fails, it returns 0 plus whatever the response handling had assigned.
     */
    public double calculateFreightRate(eclSalesOrder order, eclAddress shipfrom, String serviceCode, double amount, int weight, double lengthUnused,
            double widthUnused, double depthUnused, boolean oversized, boolean _cod) {

        // Weight is an int here, so zero or negative becomes 1. The request later sends it as a
        // double string, for example 40 becomes "40.0".
        if (weight <= 0) {
            weight = 1;
        }

        // initiate freight request
        double result = 0;
        // A new service and port are built on every call, and the endpoint is replaced by the
        // configured freight URL before the request is sent.
        service = new FreightRateService();
        FreightRatePortType freightRatePortType = service.getFreightRatePort();
        BindingProvider bp = (BindingProvider) freightRatePortType;
        // Overrides the address bound in the generated service, so FreightServiceURL decides where
        // the request goes.
        bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, getFreightServiceURL());
        try {
            // Request body and security header are built fresh per call from the order and the
            // freight service credentials.
            FreightRateResponse freightRateResponse = freightRatePortType.processFreightRate(populateGroundFreightRateRequest(shipfrom, order, weight),
                    populateUPSSecurity());
            freightRateResponse.getResponse().getResponseStatus().getCode();
            freightRateResponse.getResponse().getResponseStatus().getDescription();
            // MonetaryValue is a string in the response and is parsed with Double.valueOf.
            // Non-numeric text throws and ends up in the catch below.
            result = Double.valueOf(freightRateResponse.getTotalShipmentCharge().getMonetaryValue());

            // For a total of zero or less, only the first alternate-rates entry is scanned. Every
            // rate whose type code equals AFTR_DSCNT, ignoring case, overwrites result with its
            // factor value, so the last match wins.
            if (result <= 0) {
                String alternateRateCode = "";
                String alternateRateValue = "";
                // Reads the first AlternateRatesResponse element. The request asks for alternate
                // rates through AlternateRateOptions code "3".
                int rateSize = freightRateResponse.getAlternateRatesResponse().get(0).getRate().size();
                for (int i = 0; i < rateSize; i++) {
                    alternateRateCode = freightRateResponse.getAlternateRatesResponse().get(0).getRate().get(i).getType().getCode();
                    if (alternateRateCode.equalsIgnoreCase("AFTR_DSCNT")) {
                        alternateRateValue = freightRateResponse.getAlternateRatesResponse().get(0).getRate().get(i).getFactor().getValue();
                        result = Double.valueOf(alternateRateValue);
                    }
                }

            }

        } catch (Exception e) {
            String statusCode;
            String description;
            // A UPS fault carries structured details. The code and description come from the first
            // ErrorDetail's PrimaryErrorCode.
            if (e instanceof RateErrorMessage) {
                RateErrorMessage rateErrMsg = (RateErrorMessage) e;
                List<ErrorDetailType> errorDetail = rateErrMsg.getFaultInfo().getErrorDetail();
                ErrorDetailType errorDetailType = errorDetail.get(0);
                statusCode = errorDetailType.getPrimaryErrorCode().getCode();
                description = errorDetailType.getPrimaryErrorCode().getDescription();
            } else {
                // Any other exception, such as a parse or network error, is reported by its
                // message and its toString.
                statusCode = e.getMessage();
                description = e.toString();
            }
            String error = "Freight calculation error: code=" + statusCode;
            eclSystem.alert(LogCategory.FreightCalc, LogLevel.Error, error, error + " - " + description);

        }

        // Errors are only logged; the caller cannot tell a failed call from a real zero charge,
        // because status is not updated here.
        return result;
    }

    /**
     * Builds the SOAP security header from the freight settings. The API key goes in as the access
     * license number, together with the freight username and password. These are separate from
     * AccessLicenseNumber, UserID and Password, which are used only by the XML requests.
     */
    private UPSSecurity populateUPSSecurity() {
        UPSSecurity upss = new UPSSecurity();
        UPSSecurity.ServiceAccessToken upsSvcToken = new UPSSecurity.ServiceAccessToken();
        upsSvcToken.setAccessLicenseNumber(getFreightApiKey());
        upss.setServiceAccessToken(upsSvcToken);
        UPSSecurity.UsernameToken upsSecUsrnameToken = new UPSSecurity.UsernameToken();
        upsSecUsrnameToken.setUsername(this.getFreightServiceUsername());
        upsSecUsrnameToken.setPassword(this.getFreightServicePassword());
        upss.setUsernameToken(upsSecUsrnameToken);
        return upss;
    }

    /**
     * Builds the Ground Freight request. Each address field comes from the ship-to entity or
     * ship-from argument first, then from the order's shipping info or shipping branch, and for
     * line one and city, finally from fixed text. Country is always "US", and the commodity and
     * handling unit values are fixed except piece count, weight and value.
     */
    private FreightRateRequest populateGroundFreightRateRequest(eclAddress shipfrom, eclSalesOrder order, double weight) {

        // Uses the ship-to entity's street when it is non-empty, otherwise the shipping-info
        // street. The fixed text below is used when both give nothing.
        String shipToAddressLineOne = order.getShipToEntity().getAddress().getStreetLineOne().isEmpty() ? order.getShippingInfo().getAddress().getStreetLineOne() : order.getShipToEntity().getAddress().getStreetLineOne();
        if (shipToAddressLineOne == null || shipToAddressLineOne.isEmpty()) {
            shipToAddressLineOne = "123 Main St.";
        }
        // Same two-source choice for the city, with a fixed city when both are empty.
        String shipToAddressCity = order.getShipToEntity().getAddress().getCity().isEmpty() ? order.getShippingInfo().getAddress().getCity() : order.getShipToEntity().getAddress().getCity();
        if (shipToAddressCity == null || shipToAddressCity.isEmpty()) {
            shipToAddressCity = "Gotham";
        }
        // State and postal code for ship-to get no further fallback, so an empty value from both
        // sources is sent empty.
        String shipToState = order.getShipToEntity().getAddress().getState().isEmpty() ? order.getShippingInfo().getAddress().getState() : order.getShipToEntity().getAddress().getState();
        String shipToPostalCode = order.getShipToEntity().getAddress().getPostalCode().isEmpty() ? order.getShippingInfo().getAddress().getPostalCode() : order.getShipToEntity().getAddress().getPostalCode();

        // Ship-from falls back to the order's shipping branch address when the passed address has
        // an empty street.
        String shipFromAddressLineOne = shipfrom.getStreetLineOne().isEmpty() ? order.getShippingBranch().getAddress().getStreetLineOne() : shipfrom.getStreetLineOne();
        if (shipFromAddressLineOne == null || shipFromAddressLineOne.isEmpty()) {
            shipFromAddressLineOne = "123 Main St.";
        }
        String shipFromCity = shipfrom.getCity().isEmpty() ? order.getShippingBranch().getAddress().getCity() : shipfrom.getCity();
        if (shipFromCity == null || shipFromCity.isEmpty()) {
            shipFromCity = "Gotham";
        }
        // An empty ship-from state or postal code is later replaced by the configured StateCode or
        // PostalCode, for both the ship-from and payer addresses.
        String shipFromState = shipfrom.getState().isEmpty() ? order.getShippingBranch().getAddress().getState() : shipfrom.getState();
        String shipFromPostalCode = shipfrom.getPostalCode().isEmpty() ? order.getShippingBranch().getAddress().getPostalCode() : shipfrom.getPostalCode();

        // define a Freight Rate Request Object
        FreightRateRequest freightRateRequest = new FreightRateRequest();

        // Create an RequestType object
        // This basically defines the type of request. “Shop” for shop rates
        // “Rate” for a specific shipper’s rate.
        RequestType request = new RequestType();
        // RequestOption "1" is sent as it stands.
        List<String> requestOption = request.getRequestOption();
        requestOption.add("1");
        freightRateRequest.setRequest(request);

        // This is used to define alternate rates
        RateCodeDescriptionType code = new RateCodeDescriptionType();
        // Asking for alternate rates is what lets calculateFreightRate read AlternateRatesResponse
        // when the total charge is not positive.
        code.setCode("3");
        freightRateRequest.setAlternateRateOptions(code);

        // populate ShipFrom
        ShipFromType shipFrom = new ShipFromType();
        AddressType shipFromAddress = new AddressType();
        List<String> shipFromAddressLines = shipFromAddress.getAddressLine();
        shipFromAddressLines.add(shipFromAddressLineOne);
        shipFromAddress.setCity(shipFromCity);
        // Example: shipfrom state "" and branch state "" with configured StateCode "OH" sends
        // "OH". A non-empty shipfrom state is sent unchanged.
        shipFromAddress.setStateProvinceCode(shipFromState.isEmpty() ? this.getStateCode() : shipFromState);
        shipFromAddress.setPostalCode(shipFromPostalCode.isEmpty() ? this.getPostalCode() : shipFromPostalCode);
        shipFromAddress.setCountryCode("US");
        shipFrom.setAddress(shipFromAddress);
        freightRateRequest.setShipFrom(shipFrom);

        //Populate Ship To
        ShipToType shipTo = new ShipToType();
        AddressType shipToAddress = new AddressType();
        List<String> shipToAddressLines = shipToAddress.getAddressLine();
        shipToAddressLines.add(shipToAddressLineOne);
        shipToAddress.setCity(shipToAddressCity);
        shipToAddress.setStateProvinceCode(shipToState);
        shipToAddress.setPostalCode(shipToPostalCode);
        shipToAddress.setCountryCode("US");
        shipTo.setAddress(shipToAddress);
        freightRateRequest.setShipTo(shipTo);

        //populate payment information
        PaymentInformationType paymentInfo = new PaymentInformationType();
        PayerType payer = new PayerType();
        payer.setAttentionName("Mr. XYZ");
        payer.setName("XYZ Associates");
        // The payer's shipper number is the freight account number, not ShipperNumber, which only
        // the XML requests use.
        payer.setShipperNumber(getFreightServiceAccountNumber());
        AddressType payerAddress = new AddressType();
        List<String> payerAddressLines = payerAddress.getAddressLine();
        payerAddressLines.add(shipFromCity);
        payerAddress.setCity(shipFromCity);
        payerAddress.setStateProvinceCode(shipFromState.isEmpty() ? this.getStateCode() : shipFromState);
        payerAddress.setPostalCode(shipFromPostalCode.isEmpty() ? this.getPostalCode() : shipFromPostalCode);
        payerAddress.setCountryCode("US");
        payer.setAddress(payerAddress);
        paymentInfo.setPayer(payer);
        RateCodeDescriptionType shipBillOption = new RateCodeDescriptionType();
        // The billing option is sent as code "10" with description "PREPAID".
        shipBillOption.setCode("10");
        shipBillOption.setDescription("PREPAID");
        paymentInfo.setShipmentBillingOption(shipBillOption);
        freightRateRequest.setPaymentInformation(paymentInfo);

        // Method used to find the rates for (Ground Freight Pricing)
        RateCodeDescriptionType service = new RateCodeDescriptionType();
        // Service code "309" with the description "UPS Ground Freight" picks the priced service.
        // The local variable hides the static field of the same name inside this method.
        service.setCode("309");
        service.setDescription("UPS Ground Freight");
        freightRateRequest.setService(service);

        //populate commodity
        CommodityType commodity = new CommodityType();
        // Piece count is the number of the order's non-special line items, sent as a decimal
        // string.
        commodity.setNumberOfPieces(String.valueOf(order.getNonSpecialLineItemCount()));
        commodity.setFreightClass("100");
        RateCodeDescriptionType packagingType = new RateCodeDescriptionType();
        packagingType.setCode("BAG");
        packagingType.setDescription("BAG");
        commodity.setPackagingType(packagingType);

        WeightType weightType = new WeightType();
        // String.valueOf on a double, so an int weight of 25 arrives as "25.0", with units fixed
        // as lbs.
        weightType.setValue(String.valueOf(weight));
        UnitOfMeasurementType unitOfMeasurement = new UnitOfMeasurementType();
        unitOfMeasurement.setCode("lbs");
        unitOfMeasurement.setDescription("pounds");
        weightType.setUnitOfMeasurement(unitOfMeasurement);
        commodity.setWeight(weightType);

        CommodityValueType commodityValue = new CommodityValueType();
        commodityValue.setCurrencyCode("USD");
        // The declared commodity value is the order subtotal in USD, sent through String.valueOf.
        commodityValue.setMonetaryValue(String.valueOf(order.getSubTotal()));
        commodity.setCommodityValue(commodityValue);

        commodity.setDescription("FREIGHT");
        List<CommodityType> commodityList = freightRateRequest.getCommodity();
        commodityList.add(commodity);

        // One handling unit of type SKD (SKID) is always declared, whatever the piece count.
        HandlingUnitType handlingUnit = new HandlingUnitType();
        handlingUnit.setQuantity("1");
        RateCodeDescriptionType handlingUnitType = new RateCodeDescriptionType();
        handlingUnitType.setCode("SKD");
        handlingUnitType.setDescription("SKID");
        handlingUnit.setType(handlingUnitType);

        freightRateRequest.setHandlingUnitOne(handlingUnit);
        return freightRateRequest;
    }

    // new version
    public double calculateFreight(eclAddress shipto, eclAddress shipfrom, String serviceCode, double amount, double weight, double maxWeight, 
				   double length, double width, double depth, boolean oversized, boolean _cod) throws Exception {

        // Until clearRatesCache is called, every call goes straight to a single-service request
        // with no packing and no caching.
        if (usingOldVersion) {
            return calculateSingleRate(shipto, shipfrom, serviceCode, amount, weight, maxWeight, length, width, depth, oversized, _cod);
        }
      
      // A weight of 0.0001 or less becomes 1 so the packing step never gets a zero or negative
      // weight.
      if (weight <= 0.0001) {
        weight = 1;
      }
      
      // maxWeight never ends below weight. For example, weight 30 with maxWeight 0 gives maxWeight
      // 30, meaning one unit.
      if (maxWeight < weight) {
        maxWeight = weight;
      }
 
      // Splits the total weight into units no heavier than maxWeight. These units are both the
      // cache key and the Package list in the shop request.
      List<PackableUnit> packableUnits = PackingUtil.getWeightBasedPackableUnits(weight, maxWeight, length, width, depth, getUserID());
      
      // set the maxDimension, the biggest of L, W, and H
      double maxDimension = length;
      // maxDimension is the largest of the three sides. For example, 12, 20 and 8 give 20, which
      // takes part in the cache key.
      if (width > maxDimension) {
        maxDimension = width;
      }
      if (depth > maxDimension) {
        maxDimension = depth;
      }      

        // See if we have a cached value for this service code and configuration
      Double cachedValue = getCachedFreightValue(ratesCacheMap, serviceCode, packableUnits, maxWeight, maxDimension, shipfrom, shipto);
        // A hit returns a quote stored by an earlier shop request under the same arguments, which
        // can include a cached -1 from a failed call.
        if (cachedValue != null) {
          return cachedValue;
        }
        // On a miss, all cached quotes are dropped before asking UPS. The map then only holds
        // quotes for this configuration, including other service codes from the same shop
        // response.
        ratesCacheMap.clear();

      // length, width and depth are passed on only for the single-rate fallback. The shop request
      // takes its dimensions from the packable units.
      return calculateRates(shipto, shipfrom, serviceCode, packableUnits, amount, weight, maxWeight, maxDimension, length, width, depth, oversized, _cod);
    } // calculateFreight

    /**
     * Sends one Shop request covering all services and caches each service's quote. Returns the
     * requested service's quote, or falls back to a single-rate request when UPS did not quote
     * that service. Returns -1 for a missing destination postal code, no units, no URL, an error
     * response or an exception.
     */
    private double calculateRates(eclAddress shipto, eclAddress shipfrom, String requestedServiceCode, List<PackableUnit> packableUnits, double amount, double weight, double maxWeight, double maxDimension, double length, double width, double depth, boolean oversized, boolean _cod) throws Exception {

        // Checked before anything is built. This returns -1 without caching, so the next call with
        // the same input tries again.
        if (shipto.getPostalCode().length() <= 0) {
            getStatus().setStatus(false, "destination postal code not specified.");
            return -1;
        } // found a missing postal code

      // No units means nothing to ship. The -1 is cached so repeated calls with the same
      // configuration skip the network.
      if (packableUnits.isEmpty()) {
        double quote = -1.0;
        cacheFreightQuote(ratesCacheMap, requestedServiceCode, packableUnits, maxWeight, maxDimension, quote, shipfrom, shipto);
        return quote;
      }
      
        try {
            // create XML document to send to the UPS Rating Server
          DOMImplementation impl1 = DOMImplementationImpl.getDOMImplementation();
          // The first document carries only the XML access credentials (license number, user ID,
          // password). It is sent ahead of the rating document in the same request body.
          DocumentType docType1 = impl1.createDocumentType("AccessRequest", null, null);
          Document request1 = impl1.createDocument(null, "AccessRequest", docType1);
          Element Access = request1.getDocumentElement();
          Access.setAttribute("xml:lang", "en-US");
          Element Ele = eclSystem.createTextElement(request1, Access, "AccessLicenseNumber", getAccessLicenseNumber());
          Ele = eclSystem.createTextElement(request1, Access, "UserId", getUserID());
          Ele = eclSystem.createTextElement(request1, Access, "Password", getPassword());

          DOMImplementation impl2 = DOMImplementationImpl.getDOMImplementation();
          DocumentType docType2 = impl2.createDocumentType("RatingServiceSelectionRequest", null, null);
          Document request2 = impl1.createDocument(null, "RatingServiceSelectionRequest", docType2);
          Element Rates = request2.getDocumentElement();
          Rates.setAttribute("xml:lang", "en-US");
          Element Req = eclSystem.createElement(request2, Rates, "Request");
          Element TR = eclSystem.createElement(request2, Req, "TransactionReference");
          Ele = eclSystem.createTextElement(request2, TR, "CustomerContext", "Rating and Service");
          Ele = eclSystem.createTextElement(request2, TR, "XpciVersion", "1.0001");
          Ele = eclSystem.createTextElement(request2, Req, "RequestAction", "Rate");
          // RequestOption "Shop" with no Service element asks for every service. That is why the
          // response is read as a list of RatedShipment elements below.
          Ele = eclSystem.createTextElement(request2, Req, "RequestOption", "Shop");
          
      // pickup information      
          Element PUT = eclSystem.createElement(request2, Rates, "PickupType");
          // Pickup type code comes straight from configuration.
          Ele = eclSystem.createTextElement(request2, PUT, "Code", getPickupCode());

      // shipment information 
          Element SHP = eclSystem.createElement(request2, Rates, "Shipment");

        // shipper address
          Element SHPR = eclSystem.createElement(request2, SHP, "Shipper");
          Element SHPR_ADD = eclSystem.createElement(request2, SHPR, "Address");
          Ele = eclSystem.createTextElement(request2, SHPR_ADD, "PostalCode", getPostalCode());
          Ele = eclSystem.createTextElement(request2, SHPR_ADD, "StateProvinceCode", this.getStateCode());
          Ele = eclSystem.createTextElement(request2, SHPR_ADD, "CountryCode", getCountryCode());
          Ele = eclSystem.createTextElement(request2, SHPR, "ShipperNumber", getShipperNumber());

        // ship to address
          Element SHPT = eclSystem.createElement(request2, SHP, "ShipTo");
          // The shipper address is always the configured one, while the ship-to address below
          // comes from the caller.
          Element SHPT_ADD = eclSystem.createElement(request2, SHPT, "Address");
          // Empty ship-to values are filled from configuration by calling setters on the caller's
          // address object, so the change remains visible after this method returns.
          if (shipto.getPostalCode().length() <= 0) {
              shipto.setPostalCode(getPostalCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPT_ADD, "PostalCode", shipto.getPostalCode());

          if (shipto.getState().length() <= 0) {
              shipto.setState(getStateCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPT_ADD, "StateProvinceCode", shipto.getState());

          // Empty, "US" or "USA" in any case becomes "US". Any other value, for example "CA", is
          // sent as given.
          String scc = shipto.getCountry();
          if (scc.length() == 0 || scc.equalsIgnoreCase("US") || scc.equalsIgnoreCase("USA")) {
              scc = "US";
          }
          Ele = eclSystem.createTextElement(request2, SHPT_ADD, "CountryCode", scc);

          // The residential flag applies to every destination, as it comes from configuration and
          // not from the address.
          if (isResidential()) {
              Ele = eclSystem.createTextElement(request2, SHPT_ADD, "ResidentialAddressIndicator", "True");
          }

        // shipper from address      
          Element SHPF = eclSystem.createElement(request2, SHP, "ShipFrom");
          Element SHPF_ADD = eclSystem.createElement(request2, SHPF, "Address");
          // As with ship-to, defaults are written back into the caller's shipfrom object before
          // the values are sent.
          if (shipfrom.getPostalCode().length() <= 0) {
              shipfrom.setPostalCode(getPostalCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPF_ADD, "PostalCode", shipfrom.getPostalCode());

          if (shipfrom.getState().length() <= 0) {
              shipfrom.setState(getStateCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPF_ADD, "StateProvinceCode", shipfrom.getState());

          // The configured country code is stored first, then normalized the same way as the
          // ship-to country.
          if (shipfrom.getCountry().length() <= 0) {
              shipfrom.setCountry(getCountryCode());
          }
          String sfc = shipfrom.getCountry();
          if (sfc.length() == 0 || sfc.equalsIgnoreCase("US") || sfc.equalsIgnoreCase("USA")) {
              sfc = "US";
          }
          Ele = eclSystem.createTextElement(request2, SHPF_ADD, "CountryCode", sfc);

        // add a <Package> section for each UPS compatible box
        for (PackableUnit packableUnit : packableUnits) {
          // pull the dimensions from the bins and use them so we get better rates
          Element PKG = eclSystem.createElement(request2, SHP, "Package");

          // Packaging code and weight units are the same for every unit. Only the weight and
          // dimensions vary per package.
          Element PKG_TYPE = eclSystem.createElement(request2, PKG, "PackagingType");
          Ele = eclSystem.createTextElement(request2, PKG_TYPE, "Code", getPkgType());

          Element PKG_WGT = eclSystem.createElement(request2, PKG, "PackageWeight");
          Element WGTUOM = eclSystem.createElement(request2, PKG_WGT, "UnitOfMeasurement");
          Ele = eclSystem.createTextElement(request2, WGTUOM, "Code", getWeightUnits());
          // The unit's own weight is sent, not the total, so a 120 lb shipment packed as 50, 50
          // and 20 sends three weights.
          Ele = eclSystem.createTextElement(request2, PKG_WGT, "Weight", eclSystem.DoubleToString(packableUnit.getWeight()));

          Dimensions dimensions = packableUnit.getDimensions();
          // Dimensions are sent only when the unit has all three. The unit's depth is sent as
          // Length, its width as Width and its height as Height.
          if (dimensions.dimensionality() == 3) {
              Element PKG_DIM = eclSystem.createElement(request2, PKG, "Dimensions");
              Element DIMUOM = eclSystem.createElement(request2, PKG_DIM, "UnitOfMeasurement");
              Ele = eclSystem.createTextElement(request2, DIMUOM, "Code", getDimensionUnits());
            // Each dimension goes through DoubleToString with 0 as the second argument.
            Ele = eclSystem.createTextElement(request2, PKG_DIM, "Length", eclSystem.DoubleToString(dimensions.getDepth(), 0));
            Ele = eclSystem.createTextElement(request2, PKG_DIM, "Width", eclSystem.DoubleToString(dimensions.getWidth(), 0));
            Ele = eclSystem.createTextElement(request2, PKG_DIM, "Height", eclSystem.DoubleToString(dimensions.getHeight(), 0));
          }

              if (oversized) {
                  Ele = eclSystem.createTextElement(request2, PKG, "OversizePackage", "1");
              }

              // The options element is added only when COD or insurance applies. It can hold both
              // a COD block and an insured value.
              if (isInsurance() || _cod) {
                  Element PKG_SRV = eclSystem.createElement(request2, PKG, "PackageServiceOptions");

                  if (_cod) {
                      Element PKG_COD = eclSystem.createElement(request2, PKG_SRV, "COD");
                      Ele = eclSystem.createTextElement(request2, PKG_COD, "CODFundsCode", getCODFundsCode());
                      Ele = eclSystem.createTextElement(request2, PKG_COD, "CODCode", "3");
                      Element PKG_COD_AMT = eclSystem.createElement(request2, PKG_COD, "CODAmount");
                      Ele = eclSystem.createTextElement(request2, PKG_COD_AMT, "CurrencyCode", getCurrencyCode());
                      // The whole amount is declared on each package, so three packages with
                      // amount 250 each carry 250.00.
                      Ele = eclSystem.createTextElement(request2, PKG_COD_AMT, "MonetaryValue", eclSystem.DoubleToString_NoGroup(amount, 2));
                  } // cod package

                  if (isInsurance()) {
                      Element PKG_INS_AMT = eclSystem.createElement(request2, PKG_SRV, "InsuredValue");
                      Ele = eclSystem.createTextElement(request2, PKG_INS_AMT, "CurrencyCode", getCurrencyCode());
                      Ele = eclSystem.createTextElement(request2, PKG_INS_AMT, "MonetaryValue", eclSystem.DoubleToString_NoGroup(amount, 2));
                  } // insurance

              }
        } // loop to create package for each UPS compatible box 
        
      // this basically states that there are no special shipment service options requirements
          Ele = eclSystem.createTextElement(request2, SHP, "ShipmentServiceOptions", "");
      // use negotiated rates?
          if (isNegotiatedRates()) {
              // With negotiated rates on, an empty NegotiatedRatesIndicator is added.
              Element RI = eclSystem.createElement(request2, SHP, "RateInformation");
              Ele = eclSystem.createTextElement(request2, RI, "NegotiatedRatesIndicator", "");
          } // negotiated

          // Both request documents, credentials included, are appended to XMLTrace.txt when this
          // instance's trace flag or the module's XML trace is on.
          if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
              eclSystem.XMLWriteDoc(request1, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
              eclSystem.XMLWriteDoc(request2, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
          }

          // Checked after the documents are built but before any connection is opened. This
          // returns -1 and caches nothing.
          if (getServiceURL().length() <= 0) {
              eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, "eclUPS::calculateFreight Exception", "UPS Service URL has not been configured.");
              return -1;
          } // no url

          // open URL connection and get response
          URL u = new URL(getServiceURL());

          // The connection is set up for writing a body and reading a reply, with caching off and
          // an XML content type.
          URLConnection connection = u.openConnection();

          connection.setRequestProperty("Accept", "text/xml, */*");
          connection.setRequestProperty("Content-Type", "text/xml");
          connection.setRequestProperty("Cache-Control", "no-cache");
          connection.setDoOutput(true);
          connection.setDoInput(true);
          connection.setUseCaches(false);

          if (!eclSystem.isXMLValid(request1)) {
              status.setStatus(false, "Error: Invalid UPS-XML request format detected, processing stopped.");
              eclSystem.XMLWriteDoc(request1, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
          } // not valid XML format

          // create stream to server
          OutputStream out = connection.getOutputStream();
          // The access document and the rating document are serialized one after the other onto
          // the same output stream, access first. Closing the stream ends the request body.
          OutputFormat fmt1 = new OutputFormat(request1);
          XMLSerializer serializer = new XMLSerializer(out, fmt1);
          serializer.serialize(request1);

          OutputFormat fmt2 = new OutputFormat(request2);
          XMLSerializer serializer2 = new XMLSerializer(out, fmt2);
          serializer2.serialize(request2);
          out.flush();
          out.close();

          // read the response
          InputStream in = connection.getInputStream();
          // The response stream is parsed straight into a DOM, so the whole reply is held in
          // memory.
          InputSource source = new InputSource(in);
          DOMParser parser = new DOMParser(); // Apache DOM Parser
          // The three features are set in one try. If the parser rejects one, the ones after it
          // are not set, and parsing goes on with the parser's defaults for those.
          try {
              parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); // use provided dtd in Response instead
              // do not resolve external entities from the response
              parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
              parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          } // try
          catch (Exception exc) {
              System.out.println("external DTD load setting is not available for this parser");
          } // catch

          // A malformed reply throws here and is handled by the outer catch, which caches -1.
          parser.parse(source);
          Document doc = (Document) parser.getDocument();

          if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
              eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
          } // trace

          // verify response status
          NodeList statusList = doc.getElementsByTagName("Response");
          // Only the first Response element is read. A status code of "1" is success, and any
          // other code stores ErrorDescription as the status message.
          if (statusList.getLength() > 0) {
              Element statusNode = (Element) statusList.item(0);
              String sCode = eclSystem.getTextElement(statusNode, "ResponseStatusCode", isTrace());
              if (sCode.equals("1")) {
                  status.setStatus(true, eclSystem.getTextElement(statusNode, "ResponseStatusDescription", isTrace()));
              } else {
                  status.setStatus(false, eclSystem.getTextElement(statusNode, "ErrorDescription", isTrace()));
              }
          } // response
          else {
              status.setStatus(false, "Error, no response tag in XML document.");
          } // no response tag

        // Stays null unless set below. With the success flag on, it is assigned either the cached
        // quote or the single-rate result.
        Double quote = null;
          if (status.isSuccess()) {
            // In a Shop reply each RatedShipment holds one service and its price. Entries without
            // a Service element are skipped.
            NodeList ratedShip = doc.getElementsByTagName("RatedShipment");
            if (ratedShip.getLength() > 0) {
              for(int i = 0; i < ratedShip.getLength(); i++) {
                Element rateNode = (Element) ratedShip.item(i);
                NodeList serviceList = rateNode.getElementsByTagName("Service");
                if (serviceList.getLength() != 0) {
                 Element serviceNode = (Element) serviceList.item(0);
                  String thisServiceCode = eclSystem.getTextElement(serviceNode, "Code", isTrace());
                  Double thisServiceCodeQuote = null;
                
                // GrandTotal is preferred. Only when a RatedShipment has none is its first
                // TotalCharges used, and entries with neither give no quote and are not cached.
                NodeList grandList = rateNode.getElementsByTagName("GrandTotal");
              if (grandList.getLength() > 0) {
                  Element totalNode = (Element) grandList.item(0);
                  String total = eclSystem.getTextElement(totalNode, "MonetaryValue", isTrace());
                  thisServiceCodeQuote = eclSystem.StringToDouble(total);
                } // found tag   
                else {
                  // getElementsByTagName searches all descendants, so the first TotalCharges in
                  // document order inside this RatedShipment is the one taken.
                  NodeList totalList = rateNode.getElementsByTagName("TotalCharges");
                  if (totalList.getLength() > 0) {
                    Element totalNode = (Element) totalList.item(0);
                    String total = eclSystem.getTextElement(totalNode, "MonetaryValue", isTrace());
                    thisServiceCodeQuote = eclSystem.StringToDouble(total);
                  }
                }
                
                // Every quoted service is cached under its own code, not only the requested one,
                // so a later call for another service with the same configuration is a cache hit.
                if (thisServiceCodeQuote != null) {
                  cacheFreightQuote(ratesCacheMap, thisServiceCode, packableUnits, maxWeight, maxDimension, thisServiceCodeQuote, shipfrom, shipto);
                }
                }
              }
            }

              // The requested code must match a service code as UPS returned it, because that is
              // the map key used above.
              FreightChargeCache cache = this.ratesCacheMap.get(requestedServiceCode);
              if (cache != null && cache.hasCachedCharge()) {
                quote = cache.getCachedCharge();
              }
              // no quote for the requested service, so try a single rate for it
              else {
                // When UPS did not quote the requested service, a Rate request for that service
                // alone is tried. That fallback splits weight by maxWeight only and its result is
                // not cached.
                quote = calculateSingleRate(shipto, shipfrom, requestedServiceCode, amount, weight, maxWeight, length, width, depth, oversized, _cod);
              }
        } // success     
          else {
            // A non-success response returns -1 without caching it, unlike the exception path
            // below.
            eclSystem.alert(LogCategory.FreightCalc, LogLevel.Warn, "eclUPS::calculateFreight Error", "Communication problem with the UPS server: " + status.getMessage());
          quote = -1.0;
          } // failed response ok

      // The input stream is closed only on this path. Return statements before it, and exceptions,
      // do not reach this line.
      in.close();

	      return quote;        

        } // main try block
        catch (Exception e) {
            // Any failure in building, sending or parsing lands here. The -1 is cached for this
            // configuration, so identical calls get -1 from the cache until a different
            // configuration clears the map.
            eclSystem.alert(LogCategory.FreightCalc, LogLevel.Warn, "eclUPS::calculateFreight Exception", "Communication problem with the UPS server - " + e.getMessage(), e);
            status.setStatus(false, "Exception Error: communication problem with the UPS server");
        double quote = -1.0;
        cacheFreightQuote(ratesCacheMap, requestedServiceCode, packableUnits, maxWeight, maxDimension, quote, shipfrom, shipto);
        return quote;
        } // catch exception
    } // calculateRates

  // rate request for a single service code; packages are split by maxWeight only. Used as a fallback.
  private double calculateSingleRate(eclAddress shipto, eclAddress shipfrom, String serviceCode, double amount, double weight, double maxWeight, double length,
          double width, double depth, boolean oversized, boolean _cod) {

      // Weights of 0.001 or less become 1. The threshold differs from the 0.0001 used in
      // calculateFreight.
      if (weight <= 0.001) {
          weight = 1;
      }
      // Builds the same access and rating documents as calculateRates, but with RequestOption
      // "Rate" and a Service element naming one service code. Packages come from splitting weight
      // by maxWeight, not from packable units.
      try {
          // create XML document to send to the UPS Rating Server
          DOMImplementation impl1 = DOMImplementationImpl.getDOMImplementation();
          DocumentType docType1 = impl1.createDocumentType("AccessRequest", null, null);
          Document request1 = impl1.createDocument(null, "AccessRequest", docType1);
          Element Access = request1.getDocumentElement();
          Access.setAttribute("xml:lang", "en-US");
          Element Ele = eclSystem.createTextElement(request1, Access, "AccessLicenseNumber", getAccessLicenseNumber());
          Ele = eclSystem.createTextElement(request1, Access, "UserId", getUserID());
          Ele = eclSystem.createTextElement(request1, Access, "Password", getPassword());

          DOMImplementation impl2 = DOMImplementationImpl.getDOMImplementation();
          DocumentType docType2 = impl2.createDocumentType("RatingServiceSelectionRequest", null, null);
          Document request2 = impl1.createDocument(null, "RatingServiceSelectionRequest", docType2);
          Element Rates = request2.getDocumentElement();
          Rates.setAttribute("xml:lang", "en-US");
          Element Req = eclSystem.createElement(request2, Rates, "Request");
          Element TR = eclSystem.createElement(request2, Req, "TransactionReference");
          Ele = eclSystem.createTextElement(request2, TR, "CustomerContext", "Rating and Service");
          Ele = eclSystem.createTextElement(request2, TR, "XpciVersion", "1.0001");
          Ele = eclSystem.createTextElement(request2, Req, "RequestAction", "Rate");
          // "Rate" together with the Service element below asks for one service's price only, so
          // the response is read for a single total.
          Ele = eclSystem.createTextElement(request2, Req, "RequestOption", "Rate");

          Element PUT = eclSystem.createElement(request2, Rates, "PickupType");
          Ele = eclSystem.createTextElement(request2, PUT, "Code", getPickupCode());

          Element SHP = eclSystem.createElement(request2, Rates, "Shipment");

          Element SHPR = eclSystem.createElement(request2, SHP, "Shipper");
          Element SHPR_ADD = eclSystem.createElement(request2, SHPR, "Address");
          Ele = eclSystem.createTextElement(request2, SHPR_ADD, "PostalCode", getPostalCode());
          Ele = eclSystem.createTextElement(request2, SHPR_ADD, "StateProvinceCode", this.getStateCode());
          Ele = eclSystem.createTextElement(request2, SHPR_ADD, "CountryCode", getCountryCode());
          Ele = eclSystem.createTextElement(request2, SHPR, "ShipperNumber", getShipperNumber());

          Element SHPT = eclSystem.createElement(request2, SHP, "ShipTo");
          Element SHPT_ADD = eclSystem.createElement(request2, SHPT, "Address");
          if (shipto.getPostalCode().length() <= 0) {
              shipto.setPostalCode(getPostalCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPT_ADD, "PostalCode", shipto.getPostalCode());

          if (shipto.getState().length() <= 0) {
              shipto.setState(getStateCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPT_ADD, "StateProvinceCode", shipto.getState());

          String scc = shipto.getCountry();
          if (scc.length() == 0 || scc.equalsIgnoreCase("US") || scc.equalsIgnoreCase("USA")) {
              scc = "US";
          }
          Ele = eclSystem.createTextElement(request2, SHPT_ADD, "CountryCode", scc);

          if (isResidential()) {
              Ele = eclSystem.createTextElement(request2, SHPT_ADD, "ResidentialAddressIndicator", "True");
          }

          Element SHPF = eclSystem.createElement(request2, SHP, "ShipFrom");
          Element SHPF_ADD = eclSystem.createElement(request2, SHPF, "Address");
          if (shipfrom.getPostalCode().length() <= 0) {
              shipfrom.setPostalCode(getPostalCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPF_ADD, "PostalCode", shipfrom.getPostalCode());

          if (shipfrom.getState().length() <= 0) {
              shipfrom.setState(getStateCode());
          }
          Ele = eclSystem.createTextElement(request2, SHPF_ADD, "StateProvinceCode", shipfrom.getState());

          if (shipfrom.getCountry().length() <= 0) {
              shipfrom.setCountry(getCountryCode());
          }
          String sfc = shipfrom.getCountry();
          if (sfc.length() == 0 || sfc.equalsIgnoreCase("US") || sfc.equalsIgnoreCase("USA")) {
              sfc = "US";
          }
          Ele = eclSystem.createTextElement(request2, SHPF_ADD, "CountryCode", sfc);

          Element SRV = eclSystem.createElement(request2, SHP, "Service");
          // serviceCode is sent exactly as given.
          Ele = eclSystem.createTextElement(request2, SRV, "Code", serviceCode);

          // One package unless maxWeight is set and exceeded. For example, weight 120 with
          // maxWeight 50 gives ceil(2.4) = 3 packages.
          int packageCount = 1;
          if (maxWeight > 0.00001 && weight > maxWeight) {
              packageCount = (int) Math.ceil(weight / maxWeight);
          }
          
          // All packages but the last weigh maxWeight, and the last takes the remainder. For 120
          // and 50 that gives 50, 50 and 20.
          for (int i = 0; i < packageCount; i++) {
              double packageWeight = weight;
              if (packageCount > 1) {
                  if (i == (packageCount - 1)) {
                      // A zero remainder means an exact split. For example, 100 with maxWeight 50
                      // gives 100 % 50 = 0, so the last package weighs 50 instead of 0.
                      packageWeight = weight % maxWeight;
                      if (packageWeight == 0.0) {
                          packageWeight = maxWeight;
                      }
                  } else {
                      packageWeight = maxWeight;
                  }
              }
              Element PKG = eclSystem.createElement(request2, SHP, "Package");

              Element PKG_TYPE = eclSystem.createElement(request2, PKG, "PackagingType");
              Ele = eclSystem.createTextElement(request2, PKG_TYPE, "Code", getPkgType());

              Element PKG_WGT = eclSystem.createElement(request2, PKG, "PackageWeight");
              Element WGTUOM = eclSystem.createElement(request2, PKG_WGT, "UnitOfMeasurement");
              Ele = eclSystem.createTextElement(request2, WGTUOM, "Code", getWeightUnits());
              Ele = eclSystem.createTextElement(request2, PKG_WGT, "Weight", eclSystem.DoubleToString(packageWeight));

              // All three sides must exceed 0.001, and every package then gets the same
              // dimensions, whatever its weight.
              if ((length > 0.001) && (width > 0.001) && (depth > 0.001)) {
                  Element PKG_DIM = eclSystem.createElement(request2, PKG, "Dimensions");
                  Element DIMUOM = eclSystem.createElement(request2, PKG_DIM, "UnitOfMeasurement");
                  Ele = eclSystem.createTextElement(request2, DIMUOM, "Code", getDimensionUnits());
                  Ele = eclSystem.createTextElement(request2, PKG_DIM, "Length", eclSystem.DoubleToString(length, 0));
                  Ele = eclSystem.createTextElement(request2, PKG_DIM, "Width", eclSystem.DoubleToString(width, 0));
                  Ele = eclSystem.createTextElement(request2, PKG_DIM, "Height", eclSystem.DoubleToString(depth, 0));
              }

              if (oversized) {
                  Ele = eclSystem.createTextElement(request2, PKG, "OversizePackage", "1");
              }

              // Same service options as in calculateRates. COD and insured value each declare the
              // full amount on every package.
              if (isInsurance() || _cod) {
                  Element PKG_SRV = eclSystem.createElement(request2, PKG, "PackageServiceOptions");

                  if (_cod) {
                      Element PKG_COD = eclSystem.createElement(request2, PKG_SRV, "COD");
                      Ele = eclSystem.createTextElement(request2, PKG_COD, "CODFundsCode", getCODFundsCode());
                      Ele = eclSystem.createTextElement(request2, PKG_COD, "CODCode", "3");
                      Element PKG_COD_AMT = eclSystem.createElement(request2, PKG_COD, "CODAmount");
                      Ele = eclSystem.createTextElement(request2, PKG_COD_AMT, "CurrencyCode", getCurrencyCode());
                      Ele = eclSystem.createTextElement(request2, PKG_COD_AMT, "MonetaryValue", eclSystem.DoubleToString_NoGroup(amount, 2));
                  } // cod package

                  if (isInsurance()) {
                      Element PKG_INS_AMT = eclSystem.createElement(request2, PKG_SRV, "InsuredValue");
                      Ele = eclSystem.createTextElement(request2, PKG_INS_AMT, "CurrencyCode", getCurrencyCode());
                      Ele = eclSystem.createTextElement(request2, PKG_INS_AMT, "MonetaryValue", eclSystem.DoubleToString_NoGroup(amount, 2));
                  } // insurance

              }
          }

          // An empty ShipmentServiceOptions element is always sent. NegotiatedRatesIndicator
          // follows only when negotiated rates are on.
          Ele = eclSystem.createTextElement(request2, SHP, "ShipmentServiceOptions", "");

          if (isNegotiatedRates()) {
              Element RI = eclSystem.createElement(request2, SHP, "RateInformation");
              Ele = eclSystem.createTextElement(request2, RI, "NegotiatedRatesIndicator", "");
          } // negotiated

          if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
              eclSystem.XMLWriteDoc(request1, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
              eclSystem.XMLWriteDoc(request2, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
          }

          if (getServiceURL().length() <= 0) {
              eclSystem.alert(LogCategory.SysConfig, LogLevel.Warn, "eclUPS::calculateFreight Exception", "UPS Service URL has not been configured.");
              return -1;
          } // no url

          // open URL connection and get response
          URL u = new URL(getServiceURL());
          URLConnection connection = u.openConnection();

          connection.setRequestProperty("Accept", "text/xml, */*");
          connection.setRequestProperty("Content-Type", "text/xml");
          connection.setRequestProperty("Cache-Control", "no-cache");
          connection.setDoOutput(true);
          connection.setDoInput(true);
          connection.setUseCaches(false);

          if (!eclSystem.isXMLValid(request1)) {
              status.setStatus(false, "Error: Invalid UPS-XML request format detected, processing stopped.");
              eclSystem.XMLWriteDoc(request1, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
          } // not valid XML format

          // create stream to server
          OutputStream out = connection.getOutputStream();
          // As in calculateRates, the access document is written first and the rating document
          // second, on one stream.
          OutputFormat fmt1 = new OutputFormat(request1);
          XMLSerializer serializer = new XMLSerializer(out, fmt1);
          serializer.serialize(request1);

          OutputFormat fmt2 = new OutputFormat(request2);
          XMLSerializer serializer2 = new XMLSerializer(out, fmt2);
          serializer2.serialize(request2);
          out.flush();
          out.close();

          // read the response
          InputStream in = connection.getInputStream();
          InputSource source = new InputSource(in);
          DOMParser parser = new DOMParser(); // Apache DOM Parser
          // Same parser settings as in calculateRates. A rejected feature skips the ones after it.
          try {
              parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); // use provided dtd in Response instead
              // do not resolve external entities from the response
              parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
              parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          } // try
          catch (Exception exc) {
              System.out.println("external DTD load setting is not available for this parser");
          } // catch

          parser.parse(source);
          Document doc = (Document) parser.getDocument();

          if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES)) {
              eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
          } // trace

          // verify response status
          NodeList statusList = doc.getElementsByTagName("Response");
          // Success again means a ResponseStatusCode of "1" in the first Response element.
          if (statusList.getLength() > 0) {
              Element statusNode = (Element) statusList.item(0);
              String sCode = eclSystem.getTextElement(statusNode, "ResponseStatusCode", isTrace());
              if (sCode.equals("1")) {
                  status.setStatus(true, eclSystem.getTextElement(statusNode, "ResponseStatusDescription", isTrace()));
              } else {
                  status.setStatus(false, eclSystem.getTextElement(statusNode, "ErrorDescription", isTrace()));
              }
          } // response
          else {
              status.setStatus(false, "Error, no response tag in XML document.");
          } // no response tag

          // The quote stays -1 if the reply is successful but has no TotalCharges element.
          double quote = -1;
          if (status.isSuccess()) {
              // Takes the first TotalCharges anywhere in the reply. This path does not look at
              // GrandTotal.
              NodeList totalList = doc.getElementsByTagName("TotalCharges");
              if (totalList.getLength() > 0) {
                  Element totalNode = (Element) totalList.item(0);
                  String total = eclSystem.getTextElement(totalNode, "MonetaryValue", isTrace());
                  quote = eclSystem.StringToDouble(total);
              } // found tag   
          } // success     
          else {
              // The alert includes the service code, since this path is also the fallback for one
              // service that the Shop reply did not quote.
              eclSystem.alert(LogCategory.FreightCalc, LogLevel.Warn, "eclUPS::calculateFreightSR Error", "Communication problem with the UPS server: Service Code = " + serviceCode + ", UPS Msg = " + status.getMessage());
              quote = -1;
          } // failed response ok

          in.close();

          // Nothing is cached here. Callers of calculateFreight on the old-version path get a new
          // network request every time.
          return quote;
      } // main try block
      catch (Exception e) {
          // Any exception gives -1 and a failed status. Unlike calculateRates, no quote is cached.
          eclSystem.alert(LogCategory.FreightCalc, LogLevel.Warn, "eclUPS::calculateFreight Exception", "Communication problem with the UPS server - " + e.getMessage(), e);
          status.setStatus(false, "Exception Error: communication problem with the UPS server");
          return -1;
      } // catch exception
  } // calculateSingleRate

    /**
     * Only switches calculateFreight to the packing and caching path. It leaves the map's contents
     * alone, and the map is cleared on the next cache miss or init.
     */
    public void clearRatesCache() {
        this.usingOldVersion = false;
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
     * Each accessor from here on reads or writes the matching value in configBean. Setting a value
     * after configFileLoad changes only memory until configFileSave writes the bean.
     */
    public String getAccessLicenseNumber() {
        return configBean.getAccessLicenseNumber();
    }

    public void setAccessLicenseNumber(String value) {
        configBean.setAccessLicenseNumber(value);
    }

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

    public String getPickupCode() {
        return configBean.getPickupCode();
    }

    public void setPickupCode(String value) {
        configBean.setPickupCode(value);
    }

    public String getShipperNumber() {
        return configBean.getShipperNumber();
    }

    public void setShipperNumber(String value) {
        configBean.setShipperNumber(value);
    }

    public String getPkgType() {
        return configBean.getPkgType();
    }

    public void setPkgType(String value) {
        configBean.setPkgType(value);
    }

    public String getPostalCode() {
        return configBean.getPostalCode();
    }

    public void setPostalCode(String value) {
        configBean.setPostalCode(value);
    }

    public String getCountryCode() {
        return configBean.getCountryCode();
    }

    public void setCountryCode(String value) {
        configBean.setCountryCode(value);
    }

    public String getCODFundsCode() {
        return configBean.getCODFundsCode();
    }

    public void setCODFundsCode(String value) {
        configBean.setCODFundsCode(value);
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

    public boolean isResidential() {
        return configBean.isResidential();
    }

    public void setResidential(boolean value) {
        configBean.setResidential(value);
    }

    public boolean isInsurance() {
        return configBean.isInsurance();
    }

    public void setInsurance(boolean value) {
        configBean.setInsurance(value);
    }

    public String getStateCode() {
        return configBean.getStateCode();
    }

    public void setStateCode(String stateCode) {
        configBean.setStateCode(stateCode);
    }

    public boolean isNegotiatedRates() {
        return configBean.isNegotiatedRates();
    }

    public void setNegotiatedRates(boolean negotiatedRates) {
        configBean.setNegotiatedRates(negotiatedRates);
    }

    public String getFreightServiceURL() {
        return configBean.getFreightServiceURL();
    }

    public void setFreightServiceURL(String url) {
        configBean.setFreightServiceURL(url);
    }

    public String getFreightApiKey() {
        return configBean.getFreightApiKey();
    }

    public void setFreightApiKey(String key) {
        configBean.setFreightApiKey(key);
    }

    public String getFreightServiceUsername() {
        return configBean.getFreightServiceUsername();
    }

    public void setFreightServiceUsername(String username) {
        configBean.setFreightServiceUsername(username);
    }

    public String getFreightServicePassword() {
        return configBean.getFreightServicePassword();
    }

    public void setFreightServicePassword(String password) {
        configBean.setFreightServicePassword(password);
    }

    public String getFreightServiceAccountNumber() {
        return configBean.getFreightServiceAccountNumber();
    }

    public void setFreightServiceAccountNumber(String accNum) {
        configBean.setFreightServiceAccountNumber(accNum);
    }

    /**
     * Two instances are equal when their config beans are equal. Status, trace flag, cached quotes
     * and version flag are not compared.
     */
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
        final eclUPS other = (eclUPS) obj;
        // Objects.equals handles a null bean on either side and otherwise uses EclUPSBean.equals.
        if (!Objects.equals(this.configBean, other.configBean)) {
            return false;
        }
        return true;
    }


} // eclUPS class
