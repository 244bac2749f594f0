/*
 * Connects CINX XML traffic with Eclipse ordering and product data in two flows. importPO takes a
 * posted purchase order and logs its embedded login in through loginData. It then fills an
 * eclSalesOrder from the header, ship-to, bill-to, payment, ship-via, contact and ItemOut data,
 * submits it, and answers with a CinxErpIntegration document carrying a status and order ID.
 * receiveProductRequest parses a product request into the products map keyed by part number. It
 * then either starts a thread whose run method prices the parts in batches and posts the reply to
 * the request's PostUrl, or saves the request to the admin directory for processQueuedRequests.
 * Both flows share the instance fields and one eclStatus object, and init resets them, so each new
 * parse discards the previous request's data.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** eclCINX object,  This object handles the orderCinx entry for all cinx users.  
*/
public class eclCINX  implements Runnable
{
    /**
     * When true, parsed and generated XML documents are printed and importPO dumps this object;
     * init does not touch it, so it carries over from one request to the next.
     */
    private boolean trace = false;
    /**
     * Subdirectory of eclSystem.getLocalDir() that receives queued product requests and copies of
     * purchase orders, and from which processQueuedRequests reads every .xml file; init leaves it
     * unchanged.
     */
    private String adminDir = "cinx"; 
    //directory where admin files are stored
    //login data
    private String bomId;
    /**
     * Largest Items count that receiveProductRequest runs at once on its own thread; larger
     * requests are saved to disk instead. It comes from ProcessingParameters/BatchLimit, and a 0
     * there is replaced by 1000.
     */
    private int batchLimit;
    /**
     * Login ID and password read from the request's Login element; they are copied onto an eclUser
     * before every Eclipse login this class makes.
     */
    private String loginId;
    private String pwd;
    /**
     * Value of the Items count attribute, not the number of Item elements found;
     * receiveProductRequest compares it with batchLimit to choose between immediate and queued
     * processing.
     */
    private int prodCount;
    /**
     * Maps EclipsePartNumber to ProductInfo: parseDocument fills it, retrieveProductData adds the
     * Eclipse values and processProductRequest writes one Item per entry. Being keyed by part
     * number, a repeated part keeps only its last Item.
     */
    private HashMap products;
    /**
     * Parsed request last accepted for immediate processing; init clears it to null.
     */
    private Document productRequest;
    /**
     * Single status object written by almost every step, so its content reflects whichever step
     * ran last; callers read it right after the step whose outcome they need.
     */
    private eclStatus status;
    /**
     * Thread created by receiveProductRequest to run this object; destroy stops it.
     */
    private Thread processRequestThread;
    /**
     * User handed to the background thread by receiveProductRequest; retrieveProductData logs it
     * in again with loginId and pwd.
     */
    private eclUser user;
    //default from PO data:
    private String postURL; //post URL for response
    /**
     * Read from ProcessingParameters/EclipseBatchSize, with 0 replaced by 100; retrieveProductData
     * sends parts to Eclipse in groups of this many.
     */
    private int batchSize; //batch size for Eclipse data retrieval
    /**
     * Name of the first ShipTo in the purchase order, also used as the order's shipping entity
     * name.
     */
    private String shipToName;
    /**
     * addressID attribute of the first Address under ShipTo; the next field holds the same for
     * BillTo, and init clears both.
     */
    private String shipToAddressID;
    private String billToAddressID;
    /**
     * Checked by importPO before each SupplierPartID is passed to mapCPNtoEPN; init puts it back
     * to true.
     */
    private boolean customerPartNumbers; //true = Eclipse to Customer mapping is used

    /** eclCINX Constructor accepts no arguments
    * to create
    */
    public eclCINX() {
        // Gives the fields the same defaults each new request starts from, including a failing
        // status until something is loaded.
        init();
    }
    
    /**
     * Resets request state: empty strings, batch limit 1000, batch size 100, a new empty products
     * map and a failing status saying nothing is loaded. loginData and parseDocument call it
     * first, so each parse starts clean; trace and adminDir keep their values.
     */
    public void init()
    {
        bomId = "";
        batchLimit = 1000;
        loginId = "";
        pwd = "";
        prodCount = 0;
        productRequest = null;
        products = new HashMap();
        postURL = "";
        batchSize = 100;
        status = new eclStatus(false, "eclCINX has not been loaded.");
        shipToName = "";
        shipToAddressID = "";
        billToAddressID = "";
        customerPartNumbers = true;
    }
    
    /**
     * Turns one posted purchase order into an Eclipse sales order and returns the
     * CinxErpIntegration reply. The XML comes from xmldata when non-empty, otherwise from the
     * request body; loginData reads the login from it first, then it is parsed again here for
     * order data. Both the normal and the exception paths return a reply whose Status holds either
     * Message, Code and OrderId elements or code and text attributes.
     */
    public Document importPO(eclUser user, String xmldata, HttpServletRequest htreq, eclSalesOrder order, HttpServletResponse htres)
    {
        try
        {
            // loginData resets this object, reads ProcessingParameters and Login and logs the user
            // in; the returned user carries that login ID and password for the credential check
            // below.
            user = this.loginData(user, xmldata, htreq);
            // The reply skeleton is built first so that later steps, such as an unmatched ship
            // via, can add elements under Status.
            Document resp = eclSystem.createDocumentCinxErpIntegration();
            Element rdoc = resp.getDocumentElement();
            Element response = eclSystem.createElement(resp, rdoc, "Response");
            eclSystem.createTextElement(resp, response, "BomId", getBomId());
            Element stat = eclSystem.createElement(resp, response, "Status");

            //get the content of the post
            InputSource source;
            if (xmldata != null && xmldata.length() > 0)
            {   //passing in xmlDoc 
                StringReader sr = new StringReader(xmldata);
                source = new InputSource(sr);           
            }
            else 
            {   //getting content from the request
                InputStream in = htreq.getInputStream();
                source = new InputSource(in);
            }
            //parse the post data
            DOMParser parser = new DOMParser();
            try {
                // Turns off loading of external DTDs and resolving of external general and
                // parameter entities; if the parser rejects a feature a message is printed and
                // parsing still goes ahead.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                System.out.println("external DTD load setting is not available for this parser");
            }
            parser.parse(source);
            Document doc = parser.getDocument();
            if (isTrace()) {
                eclSystem.XMLPrintDoc(doc);
            }
            
            if (isTrace())
                debug();
                        
            // Both credentials must be non-empty, otherwise the status becomes a failure and no
            // order is prepared. The login runs again here and its result replaces the status left
            // by loginData.
            if (user.getLoginID().length() > 0 && user.getPassword().length() > 0) {
                //verify login ID and password
                user.eclUserLogin();
                getStatus().setStatus(user.getStatus().isSuccess(), user.getStatus().getMessage());
                
                // A fresh sales order is started, then cart defaults are loaded under a save name
                // of the company short name plus importPO, with the contact ID added unless
                // anonymous use is allowed for this user.
                order.newSalesOrder();
                String saveName = eclSystem.getCompanyShort() + "importPO";
                if (!eclSystem.isAllowAnonymous(user))
                    saveName += user.getContactID();
                order.loadCartDefaults(user, htreq, saveName, true, "shopcart.txt", false);
            } else
                getStatus().setStatus(false, "Error: missing login data in the XML purchase order document.");
                  
            // Header, address, payment and item handling run only after a successful login; the
            // copy of the document is saved further down either way.
            if (getStatus().isSuccess()) {
                //process the request document for line items and ship to information
                NodeList rdata = doc.getElementsByTagName("OrderRequest");
                // Header data is read only when an OrderRequest exists; the ItemOut lines further
                // down are searched in the whole document regardless.
                if (rdata.getLength() > 0) {
                    //get the OrderRequestHeader
                    String _orderDate ="", _orderID="", _orderType="";
                    // purchaseID is preferred as the customer PO and orderID is used only when
                    // purchaseID is absent or empty; orderDate and type come from the same first
                    // OrderRequestHeader.
                    NodeList oh = doc.getElementsByTagName("OrderRequestHeader");
                    if (oh.getLength() > 0) {
                        //processOrderRequestHeader
                        Node ohNode = oh.item(0);
                        if (ohNode.hasAttributes())
                        {
                            NamedNodeMap xmlAttrs = ohNode.getAttributes();
                            Node xmlAttr = xmlAttrs.getNamedItem("orderDate");
                            if (xmlAttr != null) 
                                _orderDate = xmlAttr.getNodeValue();
                            xmlAttr = xmlAttrs.getNamedItem("purchaseID");
                            if (xmlAttr != null)
                                _orderID = xmlAttr.getNodeValue();
                            if (_orderID.length() <= 0)
                            {   //try the orderID attr instead
                                xmlAttr = xmlAttrs.getNamedItem("orderID");
                                if (xmlAttr != null)
                                    _orderID = xmlAttr.getNodeValue();
                            }
                            xmlAttr = xmlAttrs.getNamedItem("type");
                            if (xmlAttr != null)
                                _orderType = xmlAttr.getNodeValue();
                        }
                       
                    }
                    // Set even when empty; a blank PO is turned into WEB ORDER just before
                    // submission.
                    order.setCustomerPO(_orderID);
                    //load the shipto entity
                    NodeList st = ((Element)rdata.item(0)).getElementsByTagName("ShipTo");
                    if (st.getLength() > 0) {
                        order.getShippingInfo().setEntityName(eclSystem.getTextElement((Element)st.item(0), "Name"));
                        setShipToName(eclSystem.getTextElement((Element)st.item(0), "Name"));
                        order.setOrderedByDescription(eclSystem.getTextElement((Element)st.item(0), "DeliverTo"));
                        
                        NodeList shipaddline = ((Element)st.item(0)).getElementsByTagName("Address");
                        //set the ship to address ID
                        if (shipaddline.getLength() > 0) {
                            Node shNode = shipaddline.item(0);
                            if (shNode.hasAttributes()) {                            
                                NamedNodeMap xmlAttrs = shNode.getAttributes();
                                Node xmlAttr = xmlAttrs.getNamedItem("addressID");
                                if (xmlAttr != null)
                                    setShipToAddressID(xmlAttr.getNodeValue());
                            }
                        }
                        
                        // When Street1 exists, street line two is cleared first so a value from
                        // the cart defaults does not remain; Street2, if present, then fills it.
                        NodeList street1line = ((Element)st.item(0)).getElementsByTagName("Street1");
                        if (street1line.getLength() > 0) {
                            order.getShippingInfo().getAddress().setStreetLineOne(eclSystem.getTextElement(street1line.item(0)));
                            order.getShippingInfo().getAddress().setStreetLineTwo("");
                        }
                        NodeList street2line = ((Element)st.item(0)).getElementsByTagName("Street2");
                        if (street2line.getLength() > 0)
                            order.getShippingInfo().getAddress().setStreetLineTwo(eclSystem.getTextElement(street2line.item(0)));
                        order.getShippingInfo().getAddress().setCity(eclSystem.getTextElement((Element)st.item(0), "City"));
                        order.getShippingInfo().getAddress().setState(eclSystem.getTextElement((Element)st.item(0), "State"));
                        String zip = eclSystem.getTextElement((Element)st.item(0), "PostalCode");
                        // A 9-character postal code gets a hyphen after the fifth character, so
                        // 123456789 becomes 12345-6789; any other length is kept as given.
                        if (zip.length() == 9)
                            zip = zip.substring(0, 5) + "-" + zip.substring(5, 9);
                        order.getShippingInfo().getAddress().setPostalCode(zip);
                        order.getShippingInfo().getAddress().setCountry(eclSystem.getTextElement((Element)st.item(0), "Country"));
                        order.getShippingInfo().getEmailAddress().setAddress(eclSystem.getTextElement((Element)st.item(0), "Email"));
                        NodeList ph = ((Element)st.item(0)).getElementsByTagName("Phone");
                        if (ph.getLength() > 0) {
                            // A non-empty area code is joined to the number with a hyphen, so
                            // AreaOrCityCode 312 and Number 5550100 give 312-5550100; with no area
                            // code the number stands alone.
                            String area = eclSystem.getTextElement((Element)ph.item(0), "AreaOrCityCode");
                            if (area.length() > 0)
                                area += "-";
                            order.getTelephone().setNumber(area + eclSystem.getTextElement((Element)ph.item(0), "Number"));
                        }
                        //match zip code to an order entry ship to if available.
                        for (int i=0; i < user.getEntity().getShipToCount(); i++) {
                            if (user.getEntity().getShipTo(i).getEntity().getCredit().isOrderEntryOK()) {
                                if (user.getEntity().getShipTo(i).getEntity().getAddress().getPostalCode().equalsIgnoreCase(order.getShippingInfo().getAddress().getPostalCode()))
                                    order.setShipToEntity(user.getEntity().getShipTo(i));
                            }
                        }                                                
                    }  //shipto
                    
                    //save billto name and address information
                    String billname = "";
                    String billstreet1 = "";
                    String billstreet2 = "";
                    String billcity = "";
                    String billstate = "";
                    String billcountry = "";
                    String billzip = "";
                    String billemail = "";
                    String billphone = "";
                    String billfax = "";
                    
                    // Only the first BillTo is read. Its addressID goes to billToAddressID, and
                    // its street, city, state and postal code are later copied to the credit card
                    // in the payment step.
                    NodeList bt = ((Element)rdata.item(0)).getElementsByTagName("BillTo");
                    if (bt.getLength() > 0) {
                        billname = eclSystem.getTextElement((Element)bt.item(0), "Name");
                        
                        NodeList billaddline = ((Element)bt.item(0)).getElementsByTagName("Address");
                        //set the bill to address ID
                        if (billaddline.getLength() > 0) {
                            Node shNode = billaddline.item(0);
                            if (shNode.hasAttributes()) {                            
                                NamedNodeMap xmlAttrs = shNode.getAttributes();
                                Node xmlAttr = xmlAttrs.getNamedItem("addressID");
                                if (xmlAttr != null)
                                    setBillToAddressID(xmlAttr.getNodeValue());
                            }
                        }
                        
                        // Bill-to uses repeated Street elements rather than Street1 and Street2:
                        // the first becomes billstreet1, the second billstreet2, and any further
                        // ones are ignored.
                        NodeList streetline = ((Element)bt.item(0)).getElementsByTagName("Street");
                        if (streetline.getLength() > 0)
                            billstreet1 = eclSystem.getTextElement(streetline.item(0));
                        if (streetline.getLength() > 1)
                            billstreet2 = eclSystem.getTextElement(streetline.item(1));
                        billcity = eclSystem.getTextElement((Element)bt.item(0), "City");
                        billstate = eclSystem.getTextElement((Element)bt.item(0), "State");
                        billzip = eclSystem.getTextElement((Element)bt.item(0), "PostalCode");
                        // Same 9-character hyphenation as the ship-to postal code.
                        if (billzip.length() == 9)
                            billzip = billzip.substring(0, 5) + "-" + billzip.substring(5, 9);
                        billcountry = eclSystem.getTextElement((Element)bt.item(0), "Country");
                        billemail = eclSystem.getTextElement((Element)bt.item(0), "Email");
                        NodeList ph = ((Element)bt.item(0)).getElementsByTagName("Phone");
                        if (ph.getLength() > 0) 
                        {
                            String area = eclSystem.getTextElement((Element)ph.item(0), "AreaOrCityCode");
                            if (area.length() > 0)
                                area += "-";
                            billphone = area + eclSystem.getTextElement((Element)ph.item(0), "Number"); 
                        }                                               
                    } //billto
                    
                    //Process the payment information
                    NodeList pay = ((Element)rdata.item(0)).getElementsByTagName("Payment");
                    // eclSystem.isUseElement() picks the branch: when false the PCard fills the
                    // order's credit card, when true it is only written into an order line
                    // comment. In both branches PCard is searched in the whole document, not only
                    // under Payment, and nothing is done without a Payment element.
                    if (pay.getLength()>0 && (eclSystem.isUseElement() == false))
                    {
                        //get pCard payment:
                        //expiration, customer account number and payto PCard name                        
                        String _expDate="", _cardNum="", _cardName="";
                        NodeList pc = doc.getElementsByTagName("PCard");
                        if (pc.getLength() > 0)
                        {
                            Node pcNode = pc.item(0);
                            if (pcNode.hasAttributes())
                            {
                                NamedNodeMap xmlAttrs = pcNode.getAttributes();
                                Node xmlAttr = xmlAttrs.getNamedItem("expiration");
                                if (xmlAttr != null)
                                    _expDate = xmlAttr.getNodeValue();
                                xmlAttr = xmlAttrs.getNamedItem("number");
                                if (xmlAttr != null)
                                    _cardNum = xmlAttr.getNodeValue();
                                xmlAttr = xmlAttrs.getNamedItem("name");
                                if (xmlAttr != null)
                                    _cardName = xmlAttr.getNodeValue();
                            }
                            //set payment info as data is available
                            eclCreditCard card = order.getCreditCard();
                            // Card type is set to VI for every PCard.
                            card.setCardType("VI"); //default to visa for pcard
                            card.setCardNumber(_cardNum);
                            // CVV stays blank because a PCard element gives none. The expiration
                            // is then reordered from yyyy-mm-dd into mm/dd/yyyy using characters
                            // 5-6, 8-9 and 0-3; a value shorter than 10 characters is passed
                            // through unchanged.
                            card.setCVVCode(""); //not available
                            //format of date is yyyy-mm-dd
                            if (_expDate.length() >= 10)
                                card.setExpirationDate(_expDate.substring(5,7) + "/" + _expDate.substring(8,10) + "/" + _expDate.substring(0,4));
                            else
                                card.setExpirationDate(_expDate);
                            card.setCardHolder(_cardName);
                            // The two bill-to street lines are joined with a space, so without a
                            // second line the address ends with a trailing space.
                            card.setStreetAddress(billstreet1 + " " + billstreet2);
                            card.setCity(billcity);
                            card.setState(billstate);
                            card.setPostalCode(billzip);
                            card.setAuthType(eclSystem.getCCAuthType());
                            order.setCustomerPO(_orderID);                            
                        }
                        
                    } //payment 
                    else if (pay.getLength() > 0 && eclSystem.isUseElement())
                    {
                        //record the pCard payment as an order line comment
                        //expiration, customer account number and payto PCard name                        
                        String _expDate="", _cardNum="", _cardName="";
                        NodeList pc = doc.getElementsByTagName("PCard");
                        if (pc.getLength() > 0)
                        {
                            Node pcNode = pc.item(0);
                            if (pcNode.hasAttributes())
                            {
                                NamedNodeMap xmlAttrs = pcNode.getAttributes();
                                Node xmlAttr = xmlAttrs.getNamedItem("expiration");
                                if (xmlAttr != null)
                                    _expDate = xmlAttr.getNodeValue();
                                xmlAttr = xmlAttrs.getNamedItem("number");
                                if (xmlAttr != null)
                                    _cardNum = xmlAttr.getNodeValue();
                                xmlAttr = xmlAttrs.getNamedItem("name");
                                if (xmlAttr != null)
                                    _cardName = xmlAttr.getNodeValue();
                            }
                            // A comment is written only when the card name is non-empty. If the
                            // order already has comments the first one is overwritten with item ID
                            // 0, type 1 and the payment text; otherwise a new comment with those
                            // values is added.
                            if (!_cardName.equals(""))
                            {
                                eclOrderLineComment comment;
                                String comstr = "*** Payment by PCard: " + _cardName + " / " + _cardNum + " / " + _expDate + " ***" ;
                                if (order.getOrderLineCommentCount() >= 1)
                                {
                                    order.getOrderLineComment(0).setItemID("0");
                                    order.getOrderLineComment(0).setType("1");
                                    order.getOrderLineComment(0).setComment(comstr);
                                }
                                else
                                {
                                    comment = new eclOrderLineComment();
                                    comment.setItemID("0");
                                    comment.setType("1");
                                    comment.setComment(comstr);
                                    order.setOrderLineComment(comment);
                                }
                            }
                        }
                        
                    } //payment as order line comment
                    
                    //Search for the ShipViaID in the order's ship vias, or the contact's default ship via
                    boolean found = false;
                    // A non-empty ShipVia id is matched case-insensitively against the order's
                    // ship vias; the contact's default ship via is tried only when there is no id.
                    // An id that matches nothing therefore does not fall back to the default.
                    NodeList sv = ((Element)rdata.item(0)).getElementsByTagName("ShipVia");
                    //Search for ShipViaID in the id
                    String shipViaID =  eclSystem.getTextElement((Element)sv.item(0), "id");
                    if (sv.getLength()>0 && shipViaID.length() > 0)
                    {   //search for an exact match
                        for (int i=0; i < order.getShipVias().getShipViaCount(); i++)
                        {
                            if (shipViaID.equalsIgnoreCase(order.getShipVias().getShipVia(i).getShipViaID()))
                            {
                                order.getShippingInfo().setShipVia(order.getShipVias().getShipVia(i));
                                found = true; //shipviaID found
                                break;
                            }
                        }
                    }    
                    else if  (!user.getContact().getDefaultShipVia().equals("") )
                    {   //search for an exact match
                        for (int i=0; i < order.getShipVias().getShipViaCount(); i++)
                        {
                            if (user.getContact().getDefaultShipVia().equalsIgnoreCase(order.getShipVias().getShipVia(i).getShipViaID()))
                            {
                                order.getShippingInfo().setShipVia(order.getShipVias().getShipVia(i));
                                found = true; //shipviaID found
                                break;
                            }
                        }
                    }//checking shipviaid
                                        
                    //report the ship via that was not found
                    if (found == false)
                    {
                        // When nothing matched, the reply names the id from the document, or the
                        // contact's default when the document gave none; that default may itself
                        // be empty.
                        if (shipViaID.length() > 0)
                            eclSystem.createTextElement(resp, stat, "InvalidShipViaID", shipViaID);
                        else
                            eclSystem.createTextElement(resp, stat, "InvalidShipViaID", user.getContact().getDefaultShipVia());
                    }    
                    
                    //save contact info on creating the sales order                
                    NodeList ct = ((Element)rdata.item(0)).getElementsByTagName("Contact");
                    // The whole Contact Name goes into the first name and the last name is
                    // cleared; Email and the phone fill the contact's first email and telephone.
                    // Unlike ShipTo, AreaOrCityCode and Number are read directly under Contact.
                    if (ct.getLength() > 0) {
                        user.getContact().getName().setFirstName(eclSystem.getTextElement((Element)ct.item(0), "Name"));
                        user.getContact().getName().setLastName("");
                        user.getContact().getEmailAddress(0).setAddress(eclSystem.getTextElement((Element)ct.item(0), "Email"));
                        String area = eclSystem.getTextElement((Element)ct.item(0), "AreaOrCityCode");
                        if (area.length() > 0)
                            area += "-";
                        user.getContact().getTelephone(0).setNumber(area + eclSystem.getTextElement((Element)ct.item(0), "Number"));                        
                    }
                    
                    //save the comments
                    order.getShippingInfo().setInstructions(eclSystem.getTextElement((Element)rdata.item(0), "Comments"));
                    
                } //orderrequest
                
                //process the request document for the line items  
                NodeList idata = doc.getElementsByTagName("ItemOut");
                // Each ItemOut in the document becomes one indexed group of add parameters in a
                // query-style string for restoreCart; two items give
                // &numaddbox=2&addpnum0=P1&addqty0=5&adduom0=EA&addlnum0=1&addpnum1=... and so on.
                int numitems = idata.getLength();
                String cartItemURL = "&numaddbox=" + numitems;                 
                for (int i=0; i < numitems; i++)
                {
                    //items are processed in this loop
                    String _qty="", _line="";
                    //reset quantity from attributes First
                    Node itNode = idata.item(i);
                    if (itNode.hasAttributes())
                    {   //get the qty
                        NamedNodeMap xmlAttrs = itNode.getAttributes();
                        // Quantity and line number come from ItemOut attributes, a quantity of
                        // 1,200 being passed on as 1200; a missing attribute leaves an empty
                        // string in the parameters.
                        Node xmlAttr = xmlAttrs.getNamedItem("quantity");
                        if (xmlAttr != null)
                        {
                            _qty = xmlAttr.getNodeValue();
                            //strip thousands separators
                            _qty = _qty.replaceAll(",","");
                        }    
                        Node xmlAttr2 = xmlAttrs.getNamedItem("lineNumber");
                        if (xmlAttr2 != null)
                        {
                            _line = xmlAttr2.getNodeValue();
                        }    
                    } //get qty from the attribute
                    
                    // Part number and unit of measure come from the SupplierPartID and
                    // UnitOfMeasure child elements.
                    String _pnum = eclSystem.getTextElement((Element)idata.item(i), "SupplierPartID"); 
                    String _desc = eclSystem.getTextElement((Element)idata.item(i), "Description");
                    String _uom = eclSystem.getTextElement((Element)idata.item(i), "UnitOfMeasure");
                    
                    //reset the part numbers if Customer's part numbers need to be mapped
                    if (isCustomerPartNumbers()) {
                        // When the contact maps this customer part number to an Eclipse part
                        // number, that number replaces it; an empty mapping keeps the number from
                        // the document.
                        String epn = user.getContact().mapCPNtoEPN(_pnum);
                        if (epn.length() > 0)
                            _pnum = epn;
                    }
                        
                    cartItemURL += "&" + "addpnum" + i + "=" + _pnum + 
                                        "&" + "addqty" + i + "=" + _qty +
                                        "&" + "adduom" + i + "=" + _uom +
                                        "&" + "addlnum" + i + "=" + _line; 
                                        
                }
                //load the ItemOut contents into the cart                    
                if (numitems > 0)
                {
                    // The cart is restored only when at least one item was found, passing
                    // eclSystem's product availability and extended data settings.
                    order.restoreCart(user, htreq, cartItemURL, true, eclSystem.isProductAvailability(), eclSystem.isLoadExtendedData(), true);
                }
            } //PO request processing                      
            // saveDocToXML sets the shared status to ok after writing, so a failure recorded
            // earlier is copied here and put back afterwards. The parsed order is saved under the
            // current time in milliseconds plus -PO.xml whether or not processing succeeded.
            eclStatus savestat = new eclStatus();
            savestat.setStatus(getStatus().isSuccess(), getStatus().getMessage());
            String filename = (new Date()).getTime() + "-PO.xml";
            saveDocToXML(doc, getAdminDir(), filename);
            if (!savestat.isSuccess())
                getStatus().setStatus(savestat.isSuccess(), savestat.getMessage());
            
            //process the sales order here:
            if (getStatus().isSuccess() && order.getLineItemCount() > 0)
            {
                // The order code from eclSystem goes onto the order status; codes B, C and L also
                // get a descriptive status text, while any other code keeps the text already
                // loaded.
                order.getOrderStatus().setCode(eclSystem.getOrderCode());
                if (eclSystem.getOrderCode().equals("B"))
                    order.getOrderStatus().setStatus("B-Bid");
                if (eclSystem.getOrderCode().equals("C"))
                    order.getOrderStatus().setStatus("C-Ship When Complete");
                if (eclSystem.getOrderCode().equals("L"))
                    order.getOrderStatus().setStatus("L-Ship When Available");
                // The ship-to email is appended to the instructions after the Comments text as '
                // **EMAIL: ' plus the address, even when the address is empty.
                order.getShippingInfo().setInstructions(order.getShippingInfo().getInstructions() + " **EMAIL: " + order.getShippingInfo().getEmailAddress().getAddress());                                
                // A blank customer PO becomes WEB ORDER, and a blank ordered-by description
                // becomes the contact's first and last name.
                if (order.getCustomerPO().length() <= 0)
                    order.setCustomerPO("WEB ORDER");
                if (order.getOrderedByDescription().length() <= 0)
                    order.setOrderedByDescription(user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
                // When the chosen ship via names a shipping branch, that branch ships the order
                // and the user's entity branch is set as the pricing branch.
                if (order.getShippingInfo().getShipVia().getShipBranchID().length() > 0) {
                    order.getShippingBranch().setBranchID(order.getShippingInfo().getShipVia().getShipBranchID());
                    order.getPricingBranch().setBranchID(user.getEntity().getBranchID());
                }
                if (user.isTrace())
                    order.debug();  
                // In test mode the order is printed and the reply says Test Order with empty Code
                // and OrderId; submitSalesOrder is not called.
                if (eclSystem.isOrderTestMode(user, null)) {
                    order.debug();
                    eclSystem.createTextElement(resp, stat, "Message", "Test Order");
                    eclSystem.createTextElement(resp, stat, "Code", "");
                    eclSystem.createTextElement(resp, stat, "OrderId", "");  
                    return resp;
                } else {
                    //submit the sales order to Eclipse including credit card, email and so on
                    order.submitSalesOrder(user);
                }
                // Success needs both a successful order status and a non-empty order ID; otherwise
                // the order's own message and code are returned with whatever order ID it holds.
                if (order.getStatus().isSuccess() && !order.getOrderID().equals("")) {
                    eclSystem.createTextElement(resp, stat, "Message", "Successfully Created Order");
                    eclSystem.createTextElement(resp, stat, "Code", "200");
                    eclSystem.createTextElement(resp, stat, "OrderId", order.getOrderID());  
                    //return the xml result back to the client
                    if (isTrace()) {
                        eclSystem.XMLPrintDoc(resp);
                    }
                    return resp;
                } else {
                    eclSystem.createTextElement(resp, stat, "Message", order.getStatus().getMessage());
                    eclSystem.createTextElement(resp, stat, "Code", order.getStatus().getCode());
                    eclSystem.createTextElement(resp, stat, "OrderId", order.getOrderID());                
                    if (isTrace()) {
                        eclSystem.XMLPrintDoc(resp);
                    }
                    return resp;
                }                                
            } else {
                //sales order processing failed
                if (getStatus().getMessage().toUpperCase().indexOf("LOGINID") >= 0)
                {   //invalid loginID password error
                    stat.setAttribute("code","401");
                    stat.setAttribute("text","Invalid Login Information");
                    eclSystem.alert(LogLevel.Error, "eclCINX XML::importPO Error", "Invalid Login Information - " + user.getLoginID()); 
                }
                else
                {
                    // A failed status with no line items gives 'Missing OrderLineItems' plus the
                    // status message; a failed status with line items keeps 'Unknown Error'; a
                    // successful status here means no line items were added, and its message is
                    // used as it is.
                    String errMessage = "Unknown Error";
                    if (getStatus().isSuccess() == false) {
						if (order.getLineItemCount() <= 0)
							errMessage = "Missing OrderLineItems " + getStatus().getMessage();
					} else 
						errMessage = getStatus().getMessage(); 

                    stat.setAttribute("code","500");
                    stat.setAttribute("text", errMessage);
                    eclSystem.alert(LogLevel.Error, "eclCINX XML::importPO Error", errMessage + " - " + user.getLoginID()); 
                }
                if (isTrace())
                    eclSystem.XMLPrintDoc(resp);
                return resp;               
            }          
        } catch (Exception e) {
            //process the exception here
            eclSystem.alert(LogLevel.Error, "eclCINX XML::importPO Exception", e.getMessage() + " - " + user.getLoginID(), e); 
            //build the document to return as a message 
            Document resp = eclSystem.createDocumentCinxErpIntegration();
            Element cdoc = resp.getDocumentElement();
            Element response = eclSystem.createElement(resp, cdoc, "Response");
            Element stat = eclSystem.createElement(resp, response, "Status");
            // Any exception yields a new reply with code 500 and the exception message, plus empty
            // OrderRequestResponse, StartPage and URL elements; no BomId is written on this path.
            stat.setAttribute("code","500");
            stat.setAttribute("text", "System Error - " + e.getMessage());
            Element setup = eclSystem.createElement(resp, response, "OrderRequestResponse");
            Element start = eclSystem.createElement(resp, setup, "StartPage");
            Element url = eclSystem.createElement(resp, start, "URL");
            if (isTrace())
                eclSystem.XMLPrintDoc(resp);
                
            return resp;
        }       
    } //importPO
    
    /**
     * Resets this object, parses the XML from xmldata or the request body and reads
     * ProcessingParameters and Login. When both login ID and password are present they are copied
     * onto currentUser and a login runs; the outcome is reported through getStatus() as Success,
     * an invalid-login message, 'Missing login info.' or an exception message. The same
     * currentUser object is returned on every path.
     */
    public eclUser loginData(eclUser currentUser, String xmldata, HttpServletRequest htreq) {
        try
        {
            init();
            String validation = "";
            // No file is passed, so parseRequest reads the string or the request stream.
            Document doc = parseRequest(xmldata, htreq, null);
            if (doc != null) {
                //retrieve the login elements first
                parseLoginDocument(doc, validation);
            } else
                getStatus().setStatus(false, "Document not loaded. ");
            if (validation.length() > 0)
                getStatus().setStatus(false, "Request is missing the following and will not be processed: " + validation);
            else
                getStatus().setStatus(true, "ok");                        
            if (!getStatus().isSuccess())
                return currentUser;
                
            int whenProcess = 200; //default to OK status code            
            if (loginId.length() > 0 && pwd.length() > 0) {
                //verify login ID and password
                currentUser.setLoginID(loginId);
                currentUser.setPassword(pwd);
                currentUser.eclUserLogin();
                if (currentUser.getStatus().isSuccess()) {
                    getStatus().setStatus(true, "Success");    
                } else
                    getStatus().setStatus(false, "Invalid login info: loginId = " + loginId);    
            } else 
                getStatus().setStatus(false, "Missing login info.");        

        } catch (Exception e) {
            getStatus().setStatus(false, e.getMessage());
        }
        //return the current user object
        return currentUser;
        
    }
    
    /** This method will debug the data in this object
    * debug
    * @return void   
    */
    public void debug() {
        // The password is printed as asterisks; products follow the HashMap's iteration order,
        // which has no defined sequence.
        System.out.println("eclCINX data:");
        System.out.println("adminDir = " + getAdminDir());        
        System.out.println("bomId = " + getBomId());
        System.out.println("batchLimit = " + getBatchLimit());
        System.out.println("batchSizet = " + getBatchSize());
        System.out.println("loginId = " + getLoginId());
        System.out.println("pwd = ********");
        System.out.println("prodCount = " + getProdCount());
        System.out.println("productRequest = " + getProductRequest());
        System.out.println("postURL = " + getPostURL());
        System.out.println("user = " + getUser());
        System.out.println("shipToName = " + getShipToName());
        System.out.println("shipToAddressID = " + getShipToAddressID());
        System.out.println("billToAddressID = " + getBillToAddressID());
        System.out.println("customer part numbers = " + customerPartNumbers);
        Collection prodList = products.values();
        Iterator itr = prodList.iterator();
        while (itr.hasNext()) {
            ProductInfo prod = (ProductInfo)itr.next();
            prod.debug();
        }        
        status.debug();    
    }
    
    /** This run method executes the processing of a product request
    * run
    * @return void   
    */
    public void run() {
        //process the product request
        processProductRequest("");
    }
    
    /** This destroy method stops the thread.
    * destroy
    * @return void   
    */
    public void destroy() {
        // processRequestThread is assigned only by receiveProductRequest when it runs a request at
        // once.
        processRequestThread.stop();
    }
    
    /** receiveProductRequest This method receives a CinX request 
      * retrieve the product data, and response.
    * receiveProductRequest - receive product request from cinx and respond with product data
    * @param xmldata  - the string of xml, if any
    * @param htreq - the servlet request
    * @return int - 200 ok, 201 processed in background, 401 invalid request or login, 406 exception
    */
    public int receiveProductRequest(eclUser currentUser, String xmldata, HttpServletRequest htreq) {
        // Returns 401 when parsing finds the request invalid or the login is missing or fails, 200
        // after starting a background thread, 201 after saving the request to disk, and 406 on any
        // exception. The login is only verified here and logged out at once; the thread logs in
        // again through retrieveProductData.
        int rtn = 0;
        try {
            Document doc = parseRequest(xmldata, htreq, null);
            // parseDocument resets this object and fills products and the login fields from the
            // request.
            parseDocument(doc);
            
            //determine the response code based on success of process
            //401 = BAD REQUEST OR LOGIN, 
            //200 = OK, 
            //201 = PROCESS IN BACKGROUND, 
            //406 = EXCEPTION
            if (!getStatus().isSuccess())
                return 401; //request failed validation
                
            int whenProcess = 200; //default to OK status code            
            if (loginId.length() > 0 && pwd.length() > 0) {
                //verify login ID and password
                currentUser.setLoginID(loginId);
                currentUser.setPassword(pwd);
                currentUser.eclUserLogin();
                if (currentUser.getStatus().isSuccess()) {
                    // After logout the Items count picks the path: with the default limit of 1000,
                    // a count of 800 is processed now on a minimum-priority thread and returns
                    // 200, while 1500 is saved as the current time in milliseconds plus -CINX.xml
                    // and returns 201.
                    currentUser.eclUserLogout();
                    //Verify the batch doesn't exceed max and determine correct response type
                    if (batchLimit >= prodCount) {
                        //process results and respond now                    
                        productRequest = doc;
                        user = currentUser;
                        processRequestThread = new Thread(this);
                        processRequestThread.setPriority(Thread.MIN_PRIORITY);
                        processRequestThread.start();
                    } else {
                        //process in background
                        whenProcess = 201;
                        //add to the queue and process later 
                        String filename = (new Date()).getTime() + "-" + "CINX.xml";
                        // Saved files are picked up later by processQueuedRequests, which handles
                        // each one through parseFile.
                        saveDocToXML(doc, getAdminDir(), filename);
                    }
                    getStatus().setStatus(true, "Success");  
                    rtn = whenProcess;
                            
                } else {
                    getStatus().setStatus(false, "Invalid login info: loginId = " + loginId);  
                    rtn =  401;
                }  
            } else {
                getStatus().setStatus(false, "Missing login info.");
                rtn = 401;
            }     
            
        } catch (Exception e) {
            getStatus().setStatus(false, e.getMessage());
            rtn = 406;
        }
        return rtn;
    }
    
    /** processQueuedRequests proccesses all requests in the cinx system directory
    * processQueuedRequests
    * @return void   
    */
    public void processQueuedRequests() {
        // Writes start and end lines to a log named cinx_queued_process_ plus the yy_MM_dd_HH_mm
        // time. Each regular file in the admin directory whose name ends in .xml in any case is
        // parsed and, when valid, priced and posted through parseFile; the file is then deleted
        // whatever the outcome, and a failed delete is logged and recorded in the status.
        long start = System.currentTimeMillis();
        String logFileName = "cinx_queued_process_";
        DateFormat dateFormat = new SimpleDateFormat("yy_MM_dd_HH_mm");
        Date date = new Date();	
        logFileName += dateFormat.format(date) + ".txt";
        File logFile = new File(eclSystem.getLogDir() + eclSystem.getDirSep() + logFileName); 
        if (!logFile.exists())
            logFile.mkdir();        
        //log starting file processing in the log directory
        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
            "\t" + "Starting CINX queued request processing.");
            
        // If the admin path is not a directory nothing is processed and the closing log line
        // reports 0 files.
        File dir = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + getAdminDir());
        int fileCount = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles gives no defined order, so queued requests are handled in whatever order
            // the file system returns them.
            for (int i=0; i < files.length; i++) {
                File file = files[i];                
                if (file.isFile()) {
                    String fileName = file.getName();
                    if (fileName.toLowerCase().endsWith(".xml")) {
                        fileCount++;
                        //log starting file processing 
                        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
                            "\t" + "Processing request: " + fileName);
                            
                        parseFile(file, logFileName);
                        
                        //log completed file processing 
                        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
                            "\t" + "Completed request: " + fileName);
                            
                        try {                            
                            // A file that cannot be deleted stays in the directory and is read
                            // again by the next run.
                            if (!file.delete()) {
                                getStatus().setStatus(false, "Failed to delete " + fileName);
                                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "ERROR" +
                                    "\t" + "Unable to delete file: " + fileName);
                            }
                        } catch (java.lang.SecurityException e) {
                            getStatus().setStatus(false, "Unable to delete " + fileName + " " + e.getMessage());
                            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "ERROR" +
                                "\t" + "Unable to delete file: " + fileName + ", " + e.getMessage());    
                        }
                        
                    } //xml file
                } //file
            } //for each file    
        } //directory 
        
        //log completed file processing in the log directory
        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
            "\t" + "Completed CINX queued request processing.  " + fileCount + " files processed.");
    }
    
    /**
     * Parses one queued file into this object and, when parseDocument reports success, runs
     * processProductRequest with the same log file; returns false after logging the status message
     * or exception when the request cannot be used.
     */
    private boolean parseFile(File file, String logFileName) {
        try {
            Document doc = parseRequest(null, null, file);
            parseDocument(doc);
            if (!getStatus().isSuccess()) {
                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "Error" +
                    "\t" + getStatus().getMessage());
                return false;    
            } else {
                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
                    "\t" + "File has been read.");
                processProductRequest(logFileName);                    
                return true;    
            }                
        } catch (Exception e) {
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "ERROR" +
                "\t" + "Error processing file: " + file.getName() + ", " + e.getMessage());
            return false;
        }
    }

    /** This method processes a CinX product data request, and fires an http post to CinX
    * processProductRequest - process the product request and respond
    * @return void
    */
    private void processProductRequest(String lfName) {
        // Prices the products in the map and posts the reply to postURL. Without a log name one is
        // made from cinx_process_, the yy_MM_dd_HH_mm time and .txt. Response holds BomId and a
        // Status with Message and Code 200, 401 or 406; on success an Items element with one Item
        // per product is added beside Response under the root.
        String logFileName = lfName;
        if (lfName.length() == 0) {
            logFileName = "cinx_process_";
            DateFormat dateFormat = new SimpleDateFormat("yy_MM_dd_HH_mm");
            Date date = new Date();	
            logFileName += dateFormat.format(date) + ".txt";
            File dir = new File(eclSystem.getLogDir() + eclSystem.getDirSep() + logFileName); 
            if (!dir.exists())
                dir.mkdir();
        }
        
        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
            "\t" + "Starting CINX request processing.");
            
        // The reply document is made before the try so that the catch block can still write an
        // error reply into it.
        DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
        DocumentType docType = impl.createDocumentType("CinxErpIntegration", null, null);
        Document resp = impl.createDocument(null, "CinxErpIntegration", docType);
        try
        {
            // retrieveProductData reports through the shared status, which decides between Code
            // 200 with items and Code 401.
            retrieveProductData(user);
            String type = "ERROR";
            if (getStatus().isSuccess())
                type = "INFO";
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + type +
                "\t" + "Completed Eclipse retrieval: " + getStatus().getMessage());    
            
            Element rdoc = resp.getDocumentElement();
            Element response = eclSystem.createElement(resp, rdoc, "Response");
            eclSystem.createTextElement(resp, response, "BomId", getBomId());
            Element stat = eclSystem.createElement(resp, response, "Status");
            eclSystem.createTextElement(resp, stat, "Message", getStatus().getMessage());
            if (getStatus().isSuccess()) {
                //write the message of success
                eclSystem.createTextElement(resp, stat, "Code", "200");
                //write each product into the xml objects
                Element items = eclSystem.createElement(resp, rdoc, "Items");
                // Items are written in the HashMap's iteration order, not in request order.
                Collection prodList = products.values();
                Iterator itr = prodList.iterator();
                while (itr.hasNext()) {
                    ProductInfo prod = (ProductInfo)itr.next();
                    Element item = eclSystem.createElement(resp, items, "Item");
                    eclSystem.createTextElement(resp, item, "EclipsePartNumber", prod.id);
                    eclSystem.createTextElement(resp, item, "Quantity", eclSystem.IntToString(prod.qty));
                    eclSystem.createTextElement(resp, item, "UOM", prod.uom);
                    eclSystem.createTextElement(resp, item, "BuyLine", prod.buyLine);
                    eclSystem.createTextElement(resp, item, "PriceLine", prod.priceLine);
                    eclSystem.createTextElement(resp, item, "Status", prod.status); 
                    eclSystem.createTextElement(resp, item, "SellPackageQty", eclSystem.IntToString(prod.sellPkgQty));
                    // Prices are written with six decimals and no grouping separators, quantities
                    // as plain integers.
                    eclSystem.createTextElement(resp, item, "Price", eclSystem.DoubleToString_NoGroup(prod.price, 6)); 
                    eclSystem.createTextElement(resp, item, "DiscountPrice", eclSystem.DoubleToString_NoGroup(prod.discountPrice, 6));
                    eclSystem.createTextElement(resp, item, "BuyPrice", eclSystem.DoubleToString_NoGroup(prod.buyPrice, 6));
                    eclSystem.createTextElement(resp, item, "Cost", eclSystem.DoubleToString_NoGroup(prod.cost, 6));                      
                }
            } else {
                //write the message of failure
                eclSystem.createTextElement(resp, stat, "Code", "401");
            }
        } catch (Exception e) {
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "ERROR" +
                "\t" + "Response creation Exception: " + e.getMessage());    
            //write the exception message
            Element rdoc = resp.getDocumentElement();
            Element response = eclSystem.createElement(resp, rdoc, "Response");
            eclSystem.createTextElement(resp, response, "BomId", getBomId());
            Element stat = eclSystem.createElement(resp, response, "Status");
            eclSystem.createTextElement(resp, stat, "Message", "System Exception: " + e.getMessage());
            eclSystem.createTextElement(resp, stat, "Code", "406");
            if (isTrace())
                eclSystem.XMLPrintDoc(resp);
        }        
        
        // The reply is serialized with a default identity Transformer and posted; a failed send or
        // an exception is logged and leaves a failed status, but the method returns normally
        // either way.
        try {
            //post the xml stream to CinX
            DOMSource domSource = new DOMSource(resp);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            if (!sendResponse(writer.toString())) {
                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "ERROR" +
                    "\t" + getStatus().getMessage());
            } else {
                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
                    "\t" + "Successfully sent product data to CINX.");
            }
            if (isTrace()) {
                eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
                    "\t" + "Response: " + writer.toString());
            }
        } catch (Exception ex) {
            String msg = "Exception posting product data: " + ex.getMessage();
            getStatus().setStatus(false, msg);
            eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "ERROR" +
                "\t" + msg);
        }
        
        //log completed product request processing
        eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\t" + "INFO" +
            "\t" + "Completed CINX request processing.");    
    }
    
    /**
     * Parses a file when f is non-null, otherwise xmldata when non-empty, otherwise the request
     * body, and sets the status to ok after a successful parse. When f is given but is not a
     * regular file, null is returned and the status is left as it was; a file that fails to parse
     * sets a failing status and the exception is rethrown.
     */
    private Document parseRequest(String xmldata, HttpServletRequest htreq, File f) throws Exception {
        Document doc = null;
        
        //get the content of the post
        if (f != null) {
            try
            {
                if (f.isFile()) {
                    //use the Apache DOMParser to parse the file
                    DOMParser parser = new DOMParser();
                    try {
                        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception e) {
                        System.out.println("external entity setting is not available for this parser");
                    }
                    // Xerces reads the file through its canonical path.
                    parser.parse(f.getCanonicalPath());
                    doc = parser.getDocument();
                    getStatus().setStatus(true, "ok");    
                }                                
            }
            catch (Exception e) {
                getStatus().setSuccess(false);
                getStatus().setMessage("Exception Error: unable to load product request from file.");
                throw e;    
            }
        } else {
            //get the content of the post
            InputSource source;
            if (xmldata != null && xmldata.length() > 0)
            {   //passing in xmlDoc 
                StringReader sr = new StringReader(xmldata);
                source = new InputSource(sr);           
            }
            else 
            {   //getting content from the request
                InputStream in = htreq.getInputStream();
                source = new InputSource(in);
            }
            //parse the post data
            DOMParser parser = new DOMParser();
            try {
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                System.out.println("external DTD load setting is not available for this parser");
            }
            parser.parse(source);
            doc = parser.getDocument();
            getStatus().setStatus(true, "ok");
        }
        if (isTrace()) {
            eclSystem.XMLPrintDoc(doc);
        }
        return doc;
    }
    
    /**
     * Resets this object, reads processing parameters and login, then builds products from every
     * Item element. An Item lacking an EclipsePartNumber, a non-zero Quantity or a UOM is left out
     * and named in the validation text, such as 'UOM for item number 0, Qty for item number 2',
     * with zero-based indexes.
     */
    private void parseDocument(Document doc) {
        init();
        String validation = "";
        if (doc != null) {
            //retrieve the login elements first
            parseLoginDocument(doc, validation);
            //retrieve the items for the product request            
            NodeList items = doc.getElementsByTagName("Items");
            if (items.getLength() > 0) {                
                //Set the prod Count from the items Count attribute
                Node xmlNode = items.item(0);
                if (xmlNode.hasAttributes()) 
                {
                    NamedNodeMap xmlAttrs = xmlNode.getAttributes();
                    Node xmlAttr = xmlAttrs.getNamedItem("count");
                    if (xmlAttr != null)
                    {    
                        // prodCount comes from the count attribute, not from the number of Item
                        // elements; a missing or zero count adds Item Count to the validation
                        // text.
                        prodCount = eclSystem.StringToInt(xmlAttr.getNodeValue());
                    }
                }
                if (prodCount == 0)
                    validation += (validation.length() > 0 ? ", " : "") + "Item Count";
                    
                // Item elements are searched in the whole document, not only inside the first
                // Items element.
                NodeList itemList = doc.getElementsByTagName("Item");
                for (int i=0; i < itemList.getLength(); i++)
                {   //process each item line and add to the reponse list
                    Element el = (Element)itemList.item(i);
                    ProductInfo info = new ProductInfo();
                    info.id = eclSystem.getTextElement(el, "EclipsePartNumber");
                    // A Quantity that StringToInt turns into 0 makes the item invalid.
                    info.qty = eclSystem.StringToInt(eclSystem.getTextElement(el, "Quantity"));
                    info.uom = eclSystem.getTextElement(el, "UOM");
                    String itemVal = "";
                    if (info.id.length() == 0)
                        itemVal = "EclipePartNumber";
                    if (info.qty == 0)
                        itemVal += (itemVal.length() > 0 ? ", " : "") + "Qty";
                    if (info.uom.length() == 0)
                        itemVal += (itemVal.length() > 0 ? ", " : "") + "UOM";
                    // Valid items are keyed by part number, so a later Item with the same
                    // EclipsePartNumber replaces an earlier one.
                    if (itemVal.length() > 0) {
                        if (validation.length() > 0)
                            validation += ", ";    
                        validation += itemVal + " for item number " + i;
                    } else 
                        products.put(info.id, info);
                }                                                                 
            } else {
                if (validation.length() > 0)
                    validation = "Following fields also not populated: " + validation;
                getStatus().setStatus(false, "Request is missing Items and will not be processed. " + validation);
            }
        } else
            getStatus().setStatus(false, "Document not loaded. ");
        // The final status follows the validation text alone: any entry gives a failing status
        // that lists them, none gives ok.
        if (validation.length() > 0)
            getStatus().setStatus(false, "Request is missing the following and will not be processed: " + validation);
        else
            getStatus().setStatus(true, "ok");
    }
    
    /**
     * Reads BatchLimit, BomId, PostUrl and EclipseBatchSize from the first ProcessingParameters,
     * and LoginID and Password from the first Login, into the fields. Zero limits become the
     * defaults 1000 and 100. Missing values are collected into the validation parameter, for
     * example 'BomId, Password'.
     */
    private void parseLoginDocument(Document doc, String validation) {
        NodeList processingParms = doc.getElementsByTagName("ProcessingParameters");
        if (processingParms.getLength() > 0) {
            // Without a ProcessingParameters element these four fields keep the values set by
            // init.
            batchLimit = eclSystem.StringToInt(eclSystem.getTextElement((Element)processingParms.item(0), "BatchLimit"));
            bomId = eclSystem.getTextElement((Element)processingParms.item(0), "BomId");
            postURL = eclSystem.getTextElement((Element)processingParms.item(0), "PostUrl");
            batchSize = eclSystem.StringToInt(eclSystem.getTextElement((Element)processingParms.item(0), "EclipseBatchSize"));
        }
        NodeList login = doc.getElementsByTagName("Login");
        if (login.getLength() > 0) {
            loginId = eclSystem.getTextElement((Element)login.item(0), "LoginID");
            pwd = eclSystem.getTextElement((Element)login.item(0), "Password");
        }  
        //Verfiy xml document info is valid
        if (batchLimit == 0)
            batchLimit = 1000;
        if (bomId.length() == 0)
            validation = "BomId";
        if (postURL.length() == 0)
            validation += (validation.length() > 0 ? ", " : "") + "PostUrl";
        if (batchSize == 0)
            batchSize = 100;
        if (loginId.length() == 0)
            validation += (validation.length() > 0 ? ", " : "") + "LoginID";
        if (pwd.length() == 0)
            validation += (validation.length() > 0 ? ", " : "") + "Password";                
    }
            
    /**
     * Creates the subdirectory under eclSystem.getLocalDir() when missing and writes the document
     * through eclSystem.XMLWriteDoc using the relative path subDir plus the file name. On success
     * it sets the shared status to ok, which callers have to allow for; on failure or an exception
     * it raises an error alert and returns false.
     */
    private boolean saveDocToXML(Document doc, String subDir, String extFile)
    {
        try {
            String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
            File XMLFileDir = new File(fileDir);
            if (!XMLFileDir.exists())
                XMLFileDir.mkdir();
            boolean ok = eclSystem.XMLWriteDoc(doc, subDir + eclSystem.getDirSep() + extFile);
            if (!ok) {
                eclSystem.alert(LogLevel.Error, "eclCINX::saveDocToXML Exception", "Error writing XML to file: " +  subDir + eclSystem.getDirSep() + extFile); 
            } else {
                status.setStatus(true, "ok");
            }
            return ok;
        } catch (Exception e) {
            eclSystem.alert(LogLevel.Error, "eclCINX::saveDocToXML Exception", "Error writing XML to file: " +  subDir + eclSystem.getDirSep() + extFile + " - " + e.getMessage(), e); 
        }   
        return false;
    }
    
    /** This method will retrieve the Eclipse product data
    */
    private void retrieveProductData(eclUser user) {
        //login to eclipse to access their data
        if (user == null)
            user = new eclUser(eclSystem.getSiteCode());
        // Logs in with the request's loginId and pwd, creating a user for the site code when none
        // is given, then asks eclMassProduct for the parts in groups of batchSize. Price, cost,
        // buy and price lines, stock status and the branch sell package quantity are copied into
        // each ProductInfo. Logout runs at the end on every path that does not throw.
        user.setLoginID(loginId);
        user.setPassword(pwd);
        user.eclUserLogin();
        if (user.getStatus().isSuccess()) {
            // Sell package quantities are read for the user's entity branch, or for the home
            // branch when the entity has none.
            String branchId = user.getEntity().getBranchID();
            if (branchId.length() == 0)
                branchId = eclSystem.getHomeBranchID();
            
            //set the product data into the product hash keys
            int k=0;
            Vector batchParts = new Vector();
            boolean retrieveError = false;
            eclMassProduct eclMP = new eclMassProduct(user, null);
            Collection prodList = products.values();
            Iterator itr = prodList.iterator();
            while (itr.hasNext()) {
                ProductInfo prodInfo = (ProductInfo)itr.next();
                // With batchSize 100 the first 99 parts only fill the vector; the 100th is added,
                // the batch of 100 is sent, and k and the vector restart. Leftover parts are sent
                // by the call after the loop, which gets an empty vector when the count is an
                // exact multiple; with batchSize 1 every part is sent by itself.
                if (k < batchSize-1) {            
                    batchParts.add(prodInfo.id);
                    k++;
                } else {
                    batchParts.add(prodInfo.id);
                    // Once a batch has failed, later batches are no longer requested.
                    if (!retrieveError) {
                        eclMP.init();
                        eclMP.setCalculatePrice(true);
                        eclMP.getMassProductByPartNo(user, batchParts, 0, batchParts.size(), false);
                    }
                    if (!retrieveError && eclMP.getStatus().isSuccess()) {
                        for (int l=0; l < eclMP.getProductCount(); l++) {
                            eclProduct eclP = eclMP.getProduct(l);
                            if (eclP.getStatus().isSuccess()) {
                                // Results are matched back through the returned part number, which
                                // must equal a key in products.
                                ProductInfo info = (ProductInfo)products.get(eclP.getPartID().getPartNumber());
                                info.price = eclP.getPrice().getCustomerPrice();
                                info.buyPrice = eclP.getCostOfGoods().getCost();
                                info.buyLine = eclP.getBuyLine();
                                info.priceLine = eclP.getPriceLine();
                                info.status = eclP.getStockStatus();
                                info.sellPkgQty = eclP.getExtendedData().getBranchData(branchId).getSellPkgQty(); 
                                info.cost = eclP.getCost(); 
                                int maxBreak=0;
                                if (eclP.getPrice().getQuantityBreakCount() > 0) {
                                    //find the next price break
                                    for (int i=0; i < eclP.getPrice().getQuantityBreakCount(); i++) {
                                        eclQuantityBreak qBreak = eclP.getPrice().getQuantityBreak(i);
                                        // discountPrice takes the price of the largest quantity
                                        // break strictly below the requested quantity: with breaks
                                        // of 10 at 9.00 and 50 at 8.00, a quantity of 60 gives
                                        // 8.00, 50 gives 9.00, and 10 or less leaves it at 0. With
                                        // no breaks at all it equals the customer price.
                                        if (info.qty > qBreak.getQuantity().getNumber() && qBreak.getQuantity().getNumber() > maxBreak) {
                                            info.discountPrice = qBreak.getPrice();
                                            maxBreak = qBreak.getQuantity().getNumber();
                                        }
                                    }
                                } else {
                                    info.discountPrice = eclP.getPrice().getCustomerPrice();
                                }
                            }    
                        }
                    } else {
						// Status codes 554 and 541 leave retrieveError unset, so the batch's
						// missing parts are only marked and later batches still run; any other
						// failure stops further requests and fails the status.
						if (eclMP.getStatus().getCode().equals("554") || eclMP.getStatus().getCode().equals("541")) {
							//codes 554 and 541 do not fail the whole request
						} else {
							retrieveError = true;
							getStatus().setStatus(false, "Exception retreiving product data: " + eclMP.getStatus().getMessage());
						}
                    }
                    //mark parts that were not returned as not found
					if (batchParts.size() > eclMP.getProductCount()) {
						for (int i=0; i < batchParts.size(); i++) {
							String partId = (String)batchParts.get(i);
							boolean found = false;
							for (int j=0; j < eclMP.getProductCount(); j++) {
								eclProduct eclP = eclMP.getProduct(j);
								if (partId.equals(eclP.getPartID().getPartNumber())) {
									found = true;
									break;
								}
							}    
							if (!found) {
								ProductInfo info = (ProductInfo)products.get(partId);
								info.status = "NOT FOUND";    
							}
						} //not found part number
					} 
                    k=0;
                    batchParts = new Vector(); 
                }
            }  
            // The remaining parts are requested with the same pricing setup as the full batches.
            if (!retrieveError) {
                eclMP.init();
                eclMP.setCalculatePrice(true);
                eclMP.getMassProductByPartNo(user, batchParts, 0, batchParts.size(), false);
             }
            if (!retrieveError && eclMP.getStatus().isSuccess()) {
                for (int l=0; l < eclMP.getProductCount(); l++) {
                    eclProduct eclP = eclMP.getProduct(l);
                    if (eclP.getStatus().isSuccess()) {
                        ProductInfo info = (ProductInfo)products.get(eclP.getPartID().getPartNumber());
                        info.price = eclP.getPrice().getCustomerPrice();
                        info.buyPrice = eclP.getCostOfGoods().getCost();
                        info.buyLine = eclP.getBuyLine();
                        info.priceLine = eclP.getPriceLine();
                        info.status = eclP.getStockStatus();
                        info.sellPkgQty = eclP.getExtendedData().getBranchData(branchId).getSellPkgQty(); 
                        info.cost = eclP.getCost();
                        int maxBreak=0;
                        if (eclP.getPrice().getQuantityBreakCount() > 0) {
                            //find the next price break
                            for (int i=0; i < eclP.getPrice().getQuantityBreakCount(); i++) {
                                eclQuantityBreak qBreak = eclP.getPrice().getQuantityBreak(i);
                                if (info.qty > qBreak.getQuantity().getNumber() && qBreak.getQuantity().getNumber() > maxBreak) {
                                    info.discountPrice = qBreak.getPrice();
                                    maxBreak = qBreak.getQuantity().getNumber();
                                }
                            }
                        } else {
                            info.discountPrice = eclP.getPrice().getCustomerPrice();
                        }
                    }    
                }
            } else {
				if (eclMP.getStatus().getCode().equals("554") || eclMP.getStatus().getCode().equals("541")) {
					//codes 554 and 541 do not fail the whole request
				} else {
					retrieveError = true;
					getStatus().setStatus(false, "Exception retreiving product data: " + eclMP.getStatus().getMessage());
				}
            }
            //handle a package of last remaining parts
            if (!retrieveError) {
          
                //mark parts that were not returned as not found
				if (batchParts.size() > eclMP.getProductCount()) {
					for (int i=0; i < batchParts.size(); i++) {
						String partId = (String)batchParts.get(i);
						boolean found = false;
						for (int j=0; j < eclMP.getProductCount(); j++) {
							eclProduct eclP = eclMP.getProduct(j);
							if (partId.equals(eclP.getPartID().getPartNumber())) {
								found = true;
								break;
							}
						}    
						if (!found) {
							ProductInfo info = (ProductInfo)products.get(partId);
							info.status = "NOT FOUND";    
						}
					} //not found part number
				} 
				// The success message is set only when no batch set retrieveError.
				getStatus().setStatus(true, "Successfully retrieved product data.");
            }
        } else {
            // A failed Eclipse login leaves every product with its request values and empty
            // Eclipse fields.
            getStatus().setStatus(false, "Error: invalid login info: loginId = " + loginId);    
        }
        user.eclUserLogout();
    }
    
    /** POST xml data to the url
    * @param xml
    * @return true if CINX answered with status 200
    */
    private boolean sendResponse(String xml) {
        PrintStream ps = null;
        try       
        {            
            // Posts the XML as text/xml to postURL with output and input enabled and caching off.
            // Only HTTP 200 returns true; another code stores the server's response message in the
            // status, and any exception, including a malformed or empty URL, stores a
            // communication error. The PrintStream is closed in the finally block on every path.
            URL u = new URL(postURL);            
            URLConnection uc = u.openConnection();            
            HttpURLConnection connection = (HttpURLConnection) uc;            
            connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, text/plain, text/html, */*");
            connection.setRequestProperty("Content-Type", "text/xml");            
            connection.setRequestProperty("Content-length", Integer.toString(xml.length()));            
            connection.setDoOutput(true);            
            connection.setDoInput(true);           
            connection.setUseCaches(false);            
            ps = new PrintStream(connection.getOutputStream());            
            ps.print(xml);            
            ps.flush();   
            // getResponseCode completes the request and waits for the server's answer.
            int resp = connection.getResponseCode();
            if (resp == 200) {
                return true;
            }
            getStatus().setStatus(false, "Error from CINX: " + connection.getResponseMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("eclCINX::sendResponse - Exception Error: communication problem with the CINX server");
            getStatus().setStatus(false, "Exception Error: communication problem with the CINX server");
            return false;
        }
        finally
        {
            if (ps != null) {
                ps.close();
            }
        }
        return false;
    
    } 
    
    private void pipe(Reader reader, Writer writer) throws IOException            
    {                
        // Copies the reader into the writer in chunks of up to 1024 characters until read returns
        // -1, then flushes; neither stream is closed here.
        char[] buf = new char[1024];                
        int read = 0;                
        while ((read = reader.read(buf)) >= 0) {                        
            writer.write(buf, 0, read);                
        }                
        writer.flush();                   
    }        
 
    /** parses an xml response from the stream
    * @param in
    * @return the parsed document
    */
    public Document readResponse(InputStream in) throws org.xml.sax.SAXException, IOException {
        // Parses an XML stream with external DTD loading and external entities turned off,
        // silently ignoring a parser that refuses a feature. Parse errors propagate as
        // SAXException or IOException, and the document is printed when this object's trace or the
        // system XML trace is on.
        Document rtn = null;
        
        //get the content of the response
        InputSource source; 
        source = new InputSource(in);
        //parse the response data
        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        }
        parser.parse(source);
        rtn = parser.getDocument();
        if (isTrace() || eclSystem.isXmlTrace())
            eclSystem.XMLPrintDoc(rtn);
            
        return rtn;
    }
    
    public String getAdminDir() {
        // Relative to eclSystem.getLocalDir(); queued requests and purchase order copies both go
        // here.
        return adminDir;
    }
    
    public void setAdminDir(String adminDir) {
        this.adminDir = adminDir;
    }
    
    public String getBomId() {
        return bomId;
    }
    
    public void setBomId(String bomId) {
        this.bomId = bomId;
    }
    
    public int getBatchLimit() {
        return batchLimit;
    }
    
    /**
     * parseLoginDocument overwrites this from each request and init resets it, so a value set here
     * lasts only until the next parse.
     */
    public void setBatchLimit(int batchLimit) {
        this.batchLimit = batchLimit;
    }
    
    public String getLoginId() {
        return loginId;
    }
    
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    
    public int getProdCount() {
        return prodCount;
    }

    public void setProdCount(int prodCount) {
        this.prodCount = prodCount;
    }
    
    /**
     * Returns the live map, not a copy; changes made through it are seen by retrieveProductData
     * and processProductRequest.
     */
    public HashMap getProducts() {
        return products;
    }
    
    /**
     * Values must be ProductInfo objects keyed by part number, since the processing methods cast
     * and look them up that way.
     */
    public void setProducts(HashMap products) {
        this.products = products;
    }
    
    public Document getProductRequest() {
        return productRequest;
    }
    
    public void setProductRequest(Document request) {
        this.productRequest = request;
    }
    
    /**
     * The same object is updated by each step, so its content describes the latest one.
     */
    public eclStatus getStatus() {
        return status;
    }
    
    /**
     * init creates a new status, so a status set here is replaced at the next loginData or
     * parseDocument call.
     */
    public void setStatus(eclStatus status) {
        this.status = status;
    }
    
    /**
     * Destination of the reply posted by processProductRequest; it is filled from PostUrl on each
     * parse.
     */
    public String getPostURL() {
        return postURL;
    }

    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }
    
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
    
    public eclUser getUser() {
        return user;
    }

    /**
     * run reaches this user through processProductRequest; receiveProductRequest sets it before
     * starting the thread.
     */
    public void setUser(eclUser user) {
        this.user = user;
    }
    
    public String getShipToName() {
        return shipToName;
    }
    
    public void setShipToName(String value) {
        this.shipToName = value;
    }
    
    public String getShipToAddressID() {
        return shipToAddressID;
    }
    
    public void setShipToAddressID(String value) {
        this.shipToAddressID = value;
    }
    
    public String getBillToAddressID() {
        return billToAddressID;
    }
    
    public void setBillToAddressID(String value) {
        this.billToAddressID = value;
    }
    
    public boolean isCustomerPartNumbers() {
        return customerPartNumbers;
    }

    /**
     * init puts this back to true, and importPO runs init through loginData, so a false value set
     * before importPO does not reach its item mapping.
     */
    public void setCustomerPartNumbers(boolean value) {
        this.customerPartNumbers = value;
    }
    
    public boolean isTrace() {
        return trace;
    }
    
    public void setTrace(boolean value) {
        this.trace = value;
    }
    
    /**
     * One requested part: id, uom and qty come from the request, and the rest is filled by
     * retrieveProductData; fields never filled keep their zero or empty defaults and are written
     * out that way.
     */
    private class ProductInfo {
        public String id = "";
        public String uom = "";
        public int qty = 0;
        public double price = 0;
        /**
         * Stays 0 when quantity breaks exist but none lies below qty.
         */
        public double discountPrice = 0;
        public double buyPrice = 0;
        public int sellPkgQty = 0;
        public String buyLine = "";
        public String priceLine = "";
        /**
         * Eclipse stock status, or NOT FOUND when the part was missing from its batch result.
         */
        public String status = "";
        public double cost = 0.0;
        
        /**
         * Prints every field to standard output, one per line.
         */
        public void debug() {
            System.out.println("Product data:");
            System.out.println("id = " + id);
            System.out.println("uom = " + uom);
            System.out.println("qty = " + qty);
            System.out.println("price = " + price);
            System.out.println("discountPrice = " + discountPrice);
            System.out.println("buyPrice = " + buyPrice);
            System.out.println("sellPkgQty = " + sellPkgQty);
            System.out.println("buyLine = " + buyLine);
            System.out.println("priceLine = " + priceLine);
            System.out.println("status = " + status);
            System.out.println("cost = " + cost);
        }
    }
}
