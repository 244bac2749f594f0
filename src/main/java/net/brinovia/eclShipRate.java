package net.brinovia;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.brinovia.v2.config.ModuleType;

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
 *  eclShipRate handles the shipping rate quote requests and responses.
 *  It implements the UPS XML Rate Quote Interface.
 */
public class eclShipRate implements Serializable
{

    // Module Catalog info for log display groups
    private static final ModuleType[] MODULE_TYPES = new ModuleType[] {
        ModuleType.FREIGHT
    };

    /**
     * When true, getRateFromUPS prints the request and response documents and calls debug() after
     * a successful quote.
     */
    private boolean    trace = false;   // turn trace on? (show debug info on console)

    /**
     * Starts as unsuccessful in init() and is updated only by getRateFromUPS, so callers read it
     * after each quote.
     */
    private eclStatus  status;

    /**
     * The AccessKey provided by UPS to validate the username and password.
     */
    private String     accessKey = "";

    /**
     * The UseId that the server uses to validate user's accounts.
     */
    private String     userID = "";

    /**
     * The password the server uses to validate the user's account.
     */
    private String     password = "";

    /**
     * The code that identifies the type of shipping method for this shipment.
     */
    private String     serviceCode;

    /**
     * Address to Ship From/Ship To
     */
    private eclAddress shipper;
    /**
     * Only the postal code and country of each address are sent in the rate request.
     */
    private eclAddress shipFrom;
    private eclAddress shipTo;

    /**
     * The weight of the package.
     */
    private double	weight;
    /**
     * Defaults to "lb" in init() and is sent as the package weight's UnitOfMeasure code.
     */
    private String	weightUnit;

    /**
     * The code for the Packaging type.
     */
    private String	pkgType;

    /**
     * The optional percentage added to the standard quoted rate.
     */
    private double	markup;

    /**
     * The final price returned by UPS
     */
    private double	rateQuote;


    /**
     * Display the classes data for debugging purposes.
     */
    public void debug()
    {
       // display the ship rate classes data for testing
       System.out.println("eclShipRate data:");
       // The access key and password are masked here, but the user ID is printed as stored.
       System.out.println("access key = ********");
       System.out.println("userid = " + userID);
       System.out.println("password = ********");
       System.out.println("rate code = " + serviceCode);
       // debug() dereferences the three addresses and status, so a null passed to a setter makes
       // it throw.
       shipper.debug();
       shipFrom.debug();
       shipTo.debug();
       System.out.println("weight = " + weight);
       System.out.println("weight unit = " + weightUnit);
       System.out.println("pkg code = " + pkgType);
       System.out.println("markup = " + markup);
       System.out.println("rate quote = " + rateQuote);
       System.out.println("status = " + status.getMessage());
    }

    /**
     *  Creates a new instance of eclShipRate
     */
    public eclShipRate()
    {
       // All per-quote state is set in init(), which can be called again to reset an instance;
       // credentials and trace are left as they are.
       init();
    }

    /**
     * Initializes the system properties.
     */
    public void init()
    {
       serviceCode = "";
       shipper = new eclAddress();
       shipFrom = new eclAddress();
       shipTo = new eclAddress();
       weight = 0.0;
       weightUnit = "lb";
       pkgType = "";
       markup = 0.0;
       rateQuote = 0.0;

       status = new eclStatus(false, "Rate Quote Inquiry has not been performed");
    }

    /*
     *  getRateFromUPS() executes a Rate Request to UPS for a Commercial Package between the
     *                  Ship From and Ship To locations.
     *
     *  parameters: rc - Service (Rate) Code
     *              tz - Address of the Ship To location
     *              wt - Weight of the shipment
     *  output:   Rate amount from UPS
     *
     *  Messages: "Exception Error: communication problem with the UPS server"
     */
  public double getRateFromUPS(String rc, eclAddress tz, double wt)
  {
     // The arguments are stored in the fields first, so they stay on the object even when the
     // request fails.
     setServiceCode(rc);
     setShipTo(tz);
     setWeight(wt);

     DOMImplementation impl;
     DocumentType docType1, docType2;
     Document request1, request2, doc;
     Element AccessRequest, Request, RateRequest, Shipment, Shipper, Add1, Shipto,
        Add2, Shipfrm, Add3, Service, Pkg, PkgType, PkgWeight, PkgWeightUnit,
        PickType, TRef;
     InputStream in;
     OutputStream out;
     URL u;
     URLConnection uc;
     HttpURLConnection connection;
     NodeList rNodes;

     // create DOM document
     try
     {
        impl = DOMImplementationImpl.getDOMImplementation();
        // The access credentials and the rating request are built as two separate XML documents.
        docType1 = impl.createDocumentType("AccessRequest", null, null);
        request1 = impl.createDocument(null, "AccessRequest", docType1);
        AccessRequest = request1.getDocumentElement();

        // build the XML object within the document
        eclSystem.createTextElement(request1, AccessRequest, "AccessLicenseNumber", getAccessKey());
        eclSystem.createTextElement(request1, AccessRequest, "UserId", getUserID());
        eclSystem.createTextElement(request1, AccessRequest, "Password", getPassword());

        docType2 = impl.createDocumentType("RatingServiceSelectionRequest", null, null);
        request2 = impl.createDocument(null, "RatingServiceSelectionRequest", docType2);
        RateRequest = request2.getDocumentElement();

        // build the XML objects within the document

        Request = eclSystem.createElement(request2, RateRequest, "Request");
        TRef = eclSystem.createElement(request2, Request, "TransactionReference");
        eclSystem.createTextElement(request2, TRef, "CustomerContext", "Bare Bones Rate Request");
        eclSystem.createTextElement(request2, TRef, "XpciVersion", "1.0");

        eclSystem.createTextElement(request2, Request, "RequestAction", "Rate");
        eclSystem.createTextElement(request2, Request, "RequestOption", "Rate");
        PickType = eclSystem.createElement(request2, RateRequest, "PickupType");
        eclSystem.createTextElement(request2, PickType, "Code", "01");

        Shipment = eclSystem.createElement(request2, RateRequest, "Shipment");
        Shipper = eclSystem.createElement(request2, Shipment, "Shipper");
        Add1 = eclSystem.createElement(request2, Shipper, "Address");
        eclSystem.createTextElement(request2, Add1, "PostalCode", shipper.getPostalCode());
        eclSystem.createTextElement(request2, Add1, "CountryCode", shipper.getCountry());

        Shipto = eclSystem.createElement(request2, Shipment, "ShipTo");
        Add2 = eclSystem.createElement(request2, Shipto, "Address");
        eclSystem.createTextElement(request2, Add2, "PostalCode", shipTo.getPostalCode());
        eclSystem.createTextElement(request2, Add2, "CountryCode", shipTo.getCountry());

        Shipfrm = eclSystem.createElement(request2, Shipment, "ShipFrom");
        Add3 = eclSystem.createElement(request2, Shipfrm, "Address");
        eclSystem.createTextElement(request2, Add3, "PostalCode", shipFrom.getPostalCode());
        eclSystem.createTextElement(request2, Add3, "CountryCode", shipFrom.getCountry());

        Service = eclSystem.createElement(request2, Shipment, "Service");
        eclSystem.createTextElement(request2, Service, "Code", getServiceCode());

        Pkg = eclSystem.createElement(request2, Shipment, "Package");
        PkgType = eclSystem.createElement(request2, Pkg, "PackagingType");
        eclSystem.createTextElement(request2, PkgType, "Code", getPkgType());

        PkgWeight = eclSystem.createElement(request2, Pkg, "PackageWeight");
        // Weight is formatted to two decimal places, so 12.5 is sent as a value with two decimals.
        eclSystem.createTextElement(request2, PkgWeight, "Weight", eclSystem.DoubleToString_NoGroup(getWeight(), 2));
        PkgWeightUnit = eclSystem.createElement(request2, PkgWeight, "UnitOfMeasure");
        eclSystem.createTextElement(request2, PkgWeightUnit, "Code", getWeightUnit());
     }
     catch (Exception e)
     {
        // A failure while building the request reports the same communication message as a network
        // failure. The 0.0 return means callers must check getStatus() to tell a failure from a
        // zero rate.
        System.out.println(e);
        System.out.println("eclShipRate::XMLSendRequest - Exception Error: communication problem with the UPS server");
        status.setSuccess(false);
        status.setMessage("Exception Error: communication problem with the UPS server");
        return(0.0);
     }

     try
     {
        u = new URL("https://www.ups.com/ups.app/xml/Rate");
        uc = u.openConnection();
        connection = (HttpURLConnection) uc;
        connection.setRequestProperty ("Accept","text/xml, */*");
        connection.setRequestProperty ("Content-Type","text/xml");
        connection.setRequestProperty ("Cache-Control", "no-cache");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");

        // The request headers and POST method are set before this call, because it opens the
        // connection.
        out = connection.getOutputStream();

        // serialize document to output stream for transmission via URL connection
        // access request

        OutputFormat fmt1 = new OutputFormat(request1);
        // Both documents go in one POST body: the AccessRequest first, then the rating request.
        XMLSerializer serializer1 = new XMLSerializer(out, fmt1);
        serializer1.serialize(request1);
        // rate request

        OutputFormat fmt2 = new OutputFormat(request2);
        XMLSerializer serializer2 = new XMLSerializer(out, fmt2);
        serializer2.serialize(request2);

        out.flush();
        out.close();

        // (debugging) print the request documents
        if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES))
        {
            eclSystem.XMLPrintDoc(request1);
            eclSystem.XMLPrintDoc(request2);
        }

        in = connection.getInputStream();
        InputSource source = new InputSource(in);

        // establish an XML parser for the URL response

        DOMParser parser = new DOMParser();

        // specify that we don't want the parser to load the external DTD or resolve external entities

        try
        {
           // These features stop the parser from fetching an external DTD or external entities
           // named in the response.
           parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
           parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
           parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
           // If the parser lacks a feature, the failure is only logged and parsing goes on with
           // the parser's defaults.
           System.out.println("external DTD load setting is not available for this parser");
        }

        // use the xerces parser to read the response from the UPS server

        parser.parse(source);
        doc = parser.getDocument();

        // (debugging) print the document to verify received object
        if (isTrace() || eclSystem.isXmlTrace(null, MODULE_TYPES))
        {
            eclSystem.XMLPrintDoc(doc);
        }

        // Save the response code and description
        rNodes = doc.getElementsByTagName("Response");
        // With no Response element, status keeps its previous value and the method goes on to read
        // TotalCharges.
        if (rNodes.getLength() > 0)
        {
           Element response = (Element) rNodes.item(0);
           // Only the status code "1" counts as success; any other code stores the description and
           // returns 0.0.
           if (eclSystem.getTextElement(response, "ResponseStatusCode").equals("1"))
           {
              status.setSuccess(true);
           }
           else  status.setSuccess(false);
           status.setMessage(eclSystem.getTextElement(response, "ResponseStatusDescription"));
           if (!status.isSuccess()) return(0.0);
        }

        // Get the total charges from the response
        rNodes = doc.getElementsByTagName("TotalCharges");
        // With no TotalCharges, rateQuote keeps its prior value and the markup is applied to that
        // value. Markup is a fraction: a markup of 0.15 turns 20.00 into 23.00.
        if (rNodes.getLength() > 0)
        {
           setRateQuote(eclSystem.StringToDouble(eclSystem.getTextElement((Element) rNodes.item(0), "MonetaryValue")));
        }
        // Add markup option to total charges
        setRateQuote(getRateQuote() * (1.00 + getMarkup()));
        in.close();
        connection.disconnect();

        // display the ship rate classes data for testing
        if (isTrace()) debug();
        // Returns the quote with markup applied; the same value stays in rateQuote.
        return(getRateQuote());
     }
     catch (Exception e)
     {
        // Any connection, serialization or parse error ends here with 0.0 and the communication
        // message.
        System.out.println(e);
        System.out.println("eclShipRate::XMLSendRequest - Exception Error: communication problem with the UPS server");
        status.setSuccess(false);
        status.setMessage("Exception Error: communication problem with the UPS server");
        return(0.0);
     }
  }

  public String getAccessKey()
  {
     return accessKey;
  }

  public void setAccessKey(String value)
  {
     accessKey = value;
  }

  public String getUserID()
  {
     return userID;
  }

  public void setUserID(String value)
  {
     userID = value;
  }

  public String getPassword()
  {
     return password;
  }

  public void setPassword(String value)
  {
     password = value;
  }

  public String getServiceCode()
  {
     return serviceCode;
  }

  public void setServiceCode(String value)
  {
     serviceCode = value;
  }

  public eclAddress getShipper()
  {
     return shipper;
  }

  public void setShipper(eclAddress value)
  {
     shipper = value;
  }

  public eclAddress getShipFrom()
  {
     return shipFrom;
  }

  public void setShipFrom(eclAddress value)
  {
     shipFrom = value;
  }

  public eclAddress getShipTo()
  {
     return shipTo;
  }

  public void setShipTo(eclAddress value)
  {
     shipTo = value;
  }

  public double getWeight()
  {
     return weight;
  }

  public void setWeight(double value)
  {
     weight = value;
  }

  public String getWeightUnit()
  {
     return weightUnit;
  }

  public void setWeightUnit(String value)
  {
     weightUnit = value;
  }

  public String getPkgType()
  {
     return pkgType;
  }

  public void setPkgType(String value)
  {
     pkgType = value;
  }

  public double getMarkup()
  {
     return markup;
  }

  public void setMarkup(double value)
  {
     markup = value;
  }

  public double getRateQuote()
  {
     return rateQuote;
  }

  public void setRateQuote(double value)
  {
     rateQuote = value;
  }

  public boolean isTrace()
  {
     return trace;
  }

  public void setTrace(boolean value)
  {
     trace = value;
  }

  public eclStatus getStatus()
  {
      return(status);
   }
}
