/*
 * Builds an Eclipse sales-order XML request from the current order and payment, sends it, and
 * turns the reply into an EclipseOrderResponse. submit drives the flow: getEclipseSubmitRequest
 * assembles the document through the add* helpers, optional XML tracing writes a copy with CVV
 * codes masked, and mock mode or a sandbox servlet outside the two allowed URLs returns a mock
 * response before anything is sent. Otherwise the document goes through EclipseTransferUtils, a
 * null reply raises an exception, and order-level response data is filled in only when the reply
 * reports success. The helpers share the user, order and settings held by the inherited
 * OrderSubmitter state.
 */
package net.brinovia.v2.internal.erp.eclipse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.internal.erp.OrderSubmitter;
import net.brinovia.v2.model.erp.ERPEntity;
import net.brinovia.v2.model.erp.ERPEntityType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.erp.eclipse.EclipseOrder;
import net.brinovia.v2.model.erp.eclipse.EclipseOrderResponse;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.item.Item;
import net.brinovia.v2.model.item.ItemPartID;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.location.ShipVia;
import net.brinovia.v2.model.location.ShippingInfo;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.order.TaxExemption;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Discount;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.ItemQuantity;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each instance carries one user, order and settings set through newSubmitter, so a submitter is
 * built per submission rather than shared.
 */
public class EclipseOrderSubmitter extends OrderSubmitter {

    private static final Logger log = LogManager.getLogger(EclipseOrderSubmitter.class);
    
    /**
     * Passed to isXmlTrace so that tracing in submit turns on only when XML tracing is enabled for
     * the ERP module.
     */
    private static final ModuleType[] MODULE_TYPES = new ModuleType[] { ModuleType.ERP };
    /**
     * In sandbox mode the configured servlet URL must match one of these two constants, or submit
     * returns a mock response instead of sending.
     */
    private static final String KENDALL_SANDBOX_ECLIPSE_URL_1 = "https://connector.sandbox.example/stage/eclipse.ecl";
    private static final String KENDALL_SANDBOX_ECLIPSE_URL_2 = "https://connector.sandbox.example/lstage/eclipse.ecl";

    /**
     * Static, so one template is shared by every instance; it is filled once in the static block
     * below and is only read afterwards.
     */
    private static CreditCard creditCardTemplate = new CreditCard();
    private static Address addressTemplate = new Address();

    static {
    	// Runs once at class load, before any submitter can call verifyRequiredFields with
    	// creditCardTemplate.
    	creditCardTemplate.setCardType("dummyvalue");
        creditCardTemplate.setCardNumber("dummyvaluexx1234");
        creditCardTemplate.setExpirationDate("dummyvalue");
        creditCardTemplate.setCardHolder("dummy", "values");

        addressTemplate.setStreetLineOne("dummyvalue");
        addressTemplate.setCity("dummyvalue");
        addressTemplate.setState("dummyvalue");
        addressTemplate.setPostalCode("dummyvalue");
    }

    /**
     * Identifies this submitter as the Eclipse implementation to the OrderSubmitter base class.
     */
    @Override
    protected ERPType getErpType() {
        return ERPType.ECLIPSE;
    }

    /**
     * Returns a new submitter instead of configuring this one, so the per-order state set here
     * never leaks between submissions.
     */
    @Override
    public OrderSubmitter newSubmitter(User user, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        EclipseOrderSubmitter submitter = new EclipseOrderSubmitter();
        submitter.setUser(user);
        submitter.setOrder(order);
        submitter.setSystemSettings(systemSettings);
        submitter.setConnectionSettings(connectionSettings);
        return submitter;
    }

    /**
     * Builds the request document and submits it to eclipse and parses the
     * response
     * @param checkoutID the checkout id to be used
     * @param executionMode if execution mode is {@link ExecutionMode#MOCK} then
     * it only traces the request document and populates the mock Eclipse response
     * @param payment current payment
     * @return an instance of {@link EclipseOrderResponse}
     * @throws Exception if something goes wrong while building the request
     * document, sending the request document to eclipse, or
     * parsing the eclipse response
     */
    @Override
    protected OrderResponse submit(String checkoutID, ExecutionMode executionMode, Payment payment) throws Exception {
        // The response type is set from the order before any early return, so mock and sandbox
        // responses carry it too.
        EclipseOrderResponse submissionResponse = new EclipseOrderResponse();
        submissionResponse.setErpType(getOrder().getErpType());

        // The cast assumes the order handed to newSubmitter is an EclipseOrder;
        // getEclipseSubmitRequest relies on the same cast.
        EclipseOrder order = (EclipseOrder) getOrder();

        // The request is built before the mode checks, so mock and sandbox responses can still
        // return it through setRequestDocument.
        Document request = this.getEclipseSubmitRequest(payment);
        // Trace output gets a timestamp line, a JSON stack trace, then the request with CVV codes
        // replaced, appended to XMLTrace.txt in the log directory.
        if (getSystemSettings().isXmlTrace(MODULE_TYPES)) {
            eclSystem.logToFile("XMLTrace.txt", "ERP Request - " + DateUtil.getCurrentLogDateTimeMsShort());
            try {
                // A JSONException while writing the stack line is ignored, so the request document
                // below is still traced.
                eclSystem.logToFile("XMLTrace.txt", "    StackTrace: " + new ViewJSON().put("Stack", new JSONArray(LogUtil.getStackTraceList("")))
                        .toString());
            } catch (JSONException e) {}
            // maskForTrace works on a deep copy, so the request that is actually sent keeps its
            // real CVVCode values.
            eclSystem.XMLWriteDoc(maskForTrace(request), eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }

        // Mock mode never contacts Eclipse; the caller gets the mock response plus the request
        // document that would have been sent.
        if (ExecutionMode.MOCK == executionMode) {
            submissionResponse = (EclipseOrderResponse) populateMockResponse(submissionResponse);
            submissionResponse.setRequestDocument(request);
            return submissionResponse;
        }
        
        // Sandbox mode sends only when the servlet URL matches one of the two sandbox constants;
        // any other URL, null included, is answered with a mock response and an explanatory
        // message.
        if (ExecutionMode.SANDBOX == executionMode) {
	    	String sandboxURL = getConnectionSettings().getEclServlet();
	    	if (!StringUtil.nullEquals(KENDALL_SANDBOX_ECLIPSE_URL_1, sandboxURL, false) 
	    			&& !StringUtil.nullEquals(KENDALL_SANDBOX_ECLIPSE_URL_2, sandboxURL, false) ) { 
	        	submissionResponse = (EclipseOrderResponse) populateMockResponse(submissionResponse);
	        	submissionResponse.setRequestDocument(request);
	        	submissionResponse.addMessage(sandboxURL + " is not an Eclipse sandbox URL; returning"); 
	        	return submissionResponse;
	        }
        }
        // Logs the masked request through the class logger in addition to the file trace above.
        if (getSystemSettings().isXmlTrace(MODULE_TYPES)) {
            LogUtil.info(EclipseOrderSubmitter.class, log, checkoutID, XMLUtil.prettify(maskForTrace(request)));
        }
        // This is the only point where the request leaves the process; every earlier return skips
        // it.
        Document responseDoc = EclipseTransferUtils.sendEclipseXMLRequest(checkoutID, request, getSystemSettings(), getConnectionSettings());
        // A null reply is turned into an exception that names the login, session and bill-to IDs
        // so the failed submission can be matched to a user.
        if (responseDoc == null) {
            throw new Exception("Order-submission response is null for userID=" + getUser().getLoginID() + ", sessionID=" + getUser().getSessionID()
                    + ", billTo=" + getUser().getBillToID());
        }
        // The raw response document is appended to the same trace file as the request, without any
        // masking.
        if (getSystemSettings().isXmlTrace(MODULE_TYPES)) {
            eclSystem.logToFile("XMLTrace.txt", "ERP Response - " + DateUtil.getCurrentLogDateTimeMsShort());
            try {
                eclSystem.logToFile("XMLTrace.txt", "    StackTrace: " + new ViewJSON().put("Stack", new JSONArray(LogUtil.getStackTraceList("")))
                        .toString());
            } catch (JSONException e) {}
            eclSystem.XMLWriteDoc(responseDoc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }

        if (getSystemSettings().isXmlTrace(MODULE_TYPES)) {
            eclSystem.logToFile("XMLTrace.txt", "ERP Response - " + DateUtil.getCurrentLogDateTimeMsShort());
            try {
                eclSystem.logToFile("XMLTrace.txt", "    StackTrace: " + new ViewJSON().put("Stack", new JSONArray(LogUtil.getStackTraceList("")))
                        .toString());
            } catch (JSONException e) {}
            eclSystem.XMLWriteDoc(responseDoc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
        }

        // General response fields are always filled from the reply; order-specific data is added
        // only if that step marks the response successful.
        EclipseTransferUtils.populateEclipseResponse(responseDoc, submissionResponse);
        if (submissionResponse.isSuccess()) {
            EclipseTransferUtils.populateEclipseOrderResponse(order, getUser(), submissionResponse);
        }
        // After parsing, the response document held by submissionResponse is logged in prettified
        // form.
        if (getSystemSettings().isXmlTrace(MODULE_TYPES)) {
            LogUtil.info(EclipseOrderSubmitter.class, log, checkoutID, XMLUtil.prettify(submissionResponse.getResponseDocument()));
        }
        return submissionResponse;
    }

    // Copy of the request with the card security code blanked out, for trace output
    private static Document maskForTrace(Document request) {
        // cloneNode(true) copies the whole tree, so editing the copy leaves the outgoing request
        // unchanged.
        Document copy = (Document) request.cloneNode(true);
        // Every CVVCode element in the document is masked, wherever it appears; a request with
        // none is returned as a plain copy.
        NodeList cvvElements = copy.getElementsByTagName("CVVCode");
        for (int i = 0; i < cvvElements.getLength(); i++) {
            cvvElements.item(i).setTextContent("***");
        }
        return copy;
    }

    /**
     * Builds the full request tree: root element, Security, SalesOrder with OrderHeader, then
     * optional line items, and the shipping, discount, tax-exemption and additional-data blocks.
     */
    private Document getEclipseSubmitRequest(Payment payment) throws Exception {
        EclipseOrder order = (EclipseOrder) getOrder();
        ERPEntity billToEntity = order.getEntityList().getActiveEntity(ERPEntityType.BillTo);
        ERPEntity shipToEntity = order.getEntityList().getActiveEntity(ERPEntityType.ShipTo);

        Document request = XMLUtil.createDocument();
        Element IDMS_XML = request.getDocumentElement();
        String tagName;
        // Preview orders use the SalesOrderSubmitPreview root tag and skip the order-line comments
        // further down; every other element is built the same way.
        if (order.isPreview()) {
            tagName = "SalesOrderSubmitPreview";
        } else {
            tagName = "SalesOrderSubmit";
        }
        // The security element is added first under the submit element, ahead of SalesOrder.
        Element SalesOrderSubmit = XMLUtil.createElement(request, IDMS_XML, tagName);
        EclipseTransferUtils.addSecurityElement(request, SalesOrderSubmit, getUser(), getSystemSettings());
        Element SalesOrder = XMLUtil.createElement(request, SalesOrderSubmit, "SalesOrder");
        Element OrderHeader = XMLUtil.createElement(request, SalesOrder, "OrderHeader");

        XMLUtil.createTextElement(request, OrderHeader, "EmailAddress", order.getShippingInfo().getEmailAddress());

        // Each user-defined field becomes a Dictionary element whose text is the value and whose
        // name attribute is the key, set through setAttributeEncoded.
        if (order.getUserDefinedFields().size() > 0) {
            Element UserDefinedData = XMLUtil.createElement(request, OrderHeader, "UserDefinedData");
            for (Map.Entry<String, String> userField : order.getUserDefinedFields().entrySet()) {
                Element Dictionary = XMLUtil.createTextElement(request, UserDefinedData, "Dictionary", userField.getValue());
                eclSystem.setAttributeEncoded(Dictionary, "name", userField.getKey());
            }
        }

        // add bill and ship to
        Element BillTo = XMLUtil.createElement(request, OrderHeader, "BillTo");
        XMLUtil.createTextElement(request, BillTo, "EntityID", billToEntity.getID());

        Element ShipTo = XMLUtil.createElement(request, OrderHeader, "ShipTo");
        // When no active ship-to entity exists, the bill-to ID is reused, so the ShipTo element
        // always carries an EntityID.
        String shipToID;
        if (shipToEntity != null) {
            shipToID = shipToEntity.getID();
        } else {
            shipToID = billToEntity.getID();
        }
        XMLUtil.createTextElement(request, ShipTo, "EntityID", shipToID);

        if (!StringUtil.isEmpty(order.getCustomerPO())) {
            XMLUtil.createTextElement(request, OrderHeader, "CustomerPO", order.getCustomerPO());
        }
        if (!StringUtil.isEmpty(order.getCustomerReleaseNumber())) {
            XMLUtil.createTextElement(request, OrderHeader, "CustomerReleaseNumber", order.getCustomerReleaseNumber());
        }
        if (!StringUtil.isEmpty(order.getInternalNotes())) {
            XMLUtil.createTextElement(request, OrderHeader, "InternalNotes", order.getInternalNotes());
        }
        if (!StringUtil.isEmpty(order.getOrderedByDescription())) {
            Element OrderedBy = XMLUtil.createElement(request, OrderHeader, "OrderedBy");
            XMLUtil.createTextElement(request, OrderedBy, "Description", order.getOrderedByDescription());
        }

        // OrderStatus and RequiredDate are written for every order; most other header fields are
        // added only when their value is not empty.
        Element OrderStatus = XMLUtil.createTextElement(request, OrderHeader, "OrderStatus", order.getOrderStatus().getStatus());
        if (!StringUtil.isEmpty(order.getOrderStatus().getCode())) {
            OrderStatus.setAttribute("Code", order.getOrderStatus().getCode());
        }

        if (!StringUtil.isEmpty(order.getOutsideSalesPerson())) {
            XMLUtil.createTextElement(request, OrderHeader, "OutsideSalesPerson", order.getOutsideSalesPerson());
        }
        if (!StringUtil.isEmpty(order.getPricingBranchID())) {
            Element PricingBranch = XMLUtil.createElement(request, OrderHeader, "PricingBranch");
            XMLUtil.createTextElement(request, PricingBranch, "BranchID", order.getPricingBranchID());
        }
        // Only the branch ID is taken from the shipping branch, and the ShippingBranch wrapper is
        // omitted when that ID is empty.
        String shippingBranchID = order.getShippingBranch().getBranchID();
        if (!StringUtil.isEmpty(shippingBranchID)) {
            Element ShippingBranch = XMLUtil.createElement(request, OrderHeader, "ShippingBranch");
            XMLUtil.createTextElement(request, ShippingBranch, "BranchID", shippingBranchID);
        }
        Element ReqDate = XMLUtil.createElement(request, OrderHeader, "RequiredDate");
        XMLUtil.createTextElement(request, ReqDate, "Date", order.getRequiredDate());
        if (!StringUtil.isEmpty(order.getTelephoneNumber())) {
            Element Telephone = XMLUtil.createElement(request, OrderHeader, "Telephone");
            XMLUtil.createTextElement(request, Telephone, "Number", order.getTelephoneNumber());
        }

        if (!StringUtil.isEmpty(order.getTaxJurisdiction())) {
            XMLUtil.createTextElement(request, OrderHeader, "TaxJurisdiction", order.getTaxJurisdiction());
        }
        if (!StringUtil.isEmpty(order.getWrittenBy())) {
            Element writBy = XMLUtil.createElement(request, OrderHeader, "WrittenBy");
            XMLUtil.createTextElement(request, writBy, "EclipseID", order.getWrittenBy());
        }

        if (!StringUtil.isEmpty(order.getCode())) {
            Element Code = XMLUtil.createElement(request, OrderHeader, "PaymentTerms");
            XMLUtil.createTextElement(request, Code, "Code", order.getCode());
        }

        // Adds nothing unless the payment is a credit-card payment; see addEclipseCreditCard for
        // the other conditions.
        this.addEclipseCreditCard(payment, request, OrderHeader);

        // LineItemList is created only when the order has items, so an empty order sends no
        // order-line comments either, even a transaction-ID note.
        if (!order.getItemList().getItems().isEmpty()) {
            Element itemListElement = XMLUtil.createElement(request, SalesOrder, "LineItemList");
            for (Item item : order.getItemList().getItems()) {
                this.addEclipseItem(item, request, itemListElement);
            }
            // For a non-preview order with a non-empty transaction-ID note, the note is added as
            // one more comment and written with the order-line comments.
            if (!order.isPreview()) {
                List<Comment> orderLineComments = order.getOrderLineComments();
                String txIDNote = getTransactionIDNote(payment);
                if (!StringUtil.isEmpty(txIDNote)) {
                    orderLineComments.add(new Comment(order.getOrderID(), "1", txIDNote));
                }
                // Each order-line comment gets its own OrderLineComment element, with a LineItemID
                // only when the comment has an item ID, followed by its single-entry comment list.
                for (Comment orderLineComment : orderLineComments) {
                    Element orderLineCommentElement = XMLUtil.createElement(request, itemListElement, "OrderLineComment");
                    if (!StringUtil.isEmpty(orderLineComment.getItemID())) {
                        XMLUtil.createTextElement(request, orderLineCommentElement, "LineItemID", orderLineComment.getItemID());
                    }
                    this.addEclipseCommentList(request, orderLineCommentElement, orderLineComment);
                }
            }
        }

        // These blocks are appended after the fields above, so ShippingInformation, TaxExemptCode
        // and AddlDataList come late in OrderHeader, while Discount follows LineItemList under
        // SalesOrder.
        this.addEclipseShippingInfo(request, OrderHeader);
        this.addDiscountInfo(request, SalesOrder);
        this.addEclipseTaxExemption(order.getTaxExemption(), request, OrderHeader);
        this.addEclipseAdditionalData(order.getAdditionalData(), request, OrderHeader);

        if (!StringUtil.isEmpty(order.getDirectCustomerPO())) {
            XMLUtil.createTextElement(request, OrderHeader, "DirectCustomerPO", order.getDirectCustomerPO());
        }
        if (!StringUtil.isEmpty(order.getInsideSalesPerson())) {
            XMLUtil.createTextElement(request, OrderHeader, "InsideSalesPerson", order.getInsideSalesPerson());
        }
        if (!StringUtil.isEmpty(order.getSalesSource())) {
            XMLUtil.createTextElement(request, OrderHeader, "SalesSource", order.getSalesSource());
        }
        if (!StringUtil.isEmpty(order.getTaxExemptID())) {
            XMLUtil.createTextElement(request, OrderHeader, "TaxExemptID", order.getTaxExemptID());
        }
        return request;
    }

    /**
     * Always writes a Discount element under SalesOrder, empty values included, with ROE discount,
     * a CashDiscount group and the coupon code.
     */
    private void addDiscountInfo(Document request, Element parentElement) {
        Discount discount = ((EclipseOrder) getOrder()).getDiscount();
        Element mainElement = XMLUtil.createElement(request, parentElement, "Discount");
        XMLUtil.createTextElement(request, mainElement, "ROEDiscount", discount.getROEDiscount());

        Element nextElement = XMLUtil.createElement(request, mainElement, "CashDiscount");
        // The amount goes through MathUtil.toStringNoDelimiters with 2 decimals, while the
        // percentage uses Double.toString, so a percentage of 2 is sent as "2.0".
        XMLUtil.createTextElement(request, nextElement, "Amount", MathUtil.toStringNoDelimiters(discount.getCashDiscountAmount(), 2));
        XMLUtil.createTextElement(request, nextElement, "Percentage", new Double(discount.getCashDiscountPercentage()).toString());
        XMLUtil.createTextElement(request, nextElement, "Date", discount.getCashDiscountDate());

        XMLUtil.createTextElement(request, mainElement, "CouponCode", discount.getCouponCode());
    }

    /**
     * Every shipping field is written even when empty; the address and ship-via blocks are
     * appended last, in that order.
     */
    private void addEclipseShippingInfo(Document request, Element parentElement) {
        ShippingInfo shippingInfo = getOrder().getShippingInfo();
        Element mainElement = XMLUtil.createElement(request, parentElement, "ShippingInformation");
        XMLUtil.createTextElement(request, mainElement, "EntityName", shippingInfo.getEntityName());
        XMLUtil.createTextElement(request, mainElement, "Instructions", shippingInfo.getInstructions());
        XMLUtil.createTextElement(request, mainElement, "SignedByName", shippingInfo.getSignedByName());
        XMLUtil.createTextElement(request, mainElement, "SignedForTime", shippingInfo.getSignedForTime());
        XMLUtil.createTextElement(request, mainElement, "DeliveryDate", shippingInfo.getDeliveryDate());
        XMLUtil.createTextElement(request, mainElement, "EstimatedDeliveryTime", shippingInfo.getEstimatedDeliveryTime());
        XMLUtil.createTextElement(request, mainElement, "ActualDeliveryTime", shippingInfo.getActualDeliveryTime());
        // Freight and handling are formatted with 3 decimals, unlike the 2 used for the
        // cash-discount amount.
        XMLUtil.createTextElement(request, mainElement, "FreightCharge", MathUtil.toStringNoDelimiters(shippingInfo.getFreightCharge(), 3));
        XMLUtil.createTextElement(request, mainElement, "HandlingCharge", MathUtil.toStringNoDelimiters(shippingInfo.getHandlingCharge(), 3));
        EclipseTransferUtils.addEclipseAddress(shippingInfo.getAddress(), request, mainElement);
        this.addEclipseShipVia(shippingInfo.getShipVia(), request, mainElement);
    }

    private void addEclipseShipVia(ShipVia shipVia, Document request, Element parentElement) {
        Element mainElement = XMLUtil.createElement(request, parentElement, "ShipVia");
        // When isSendEclipseEmptyID is set, ShipViaID is still written, but with empty text rather
        // than the stored ID.
        XMLUtil.createTextElement(request, mainElement, "ShipViaID", shipVia.isSendEclipseEmptyID() ? "" : shipVia.getShipViaID());

        XMLUtil.createTextElement(request, mainElement, "Description", shipVia.getShipViaDescription());
        XMLUtil.createTextElement(request, mainElement, "WebDescription", shipVia.getShipViaWebDescription());
        XMLUtil.createTextElement(request, mainElement, "ShipBranchID", shipVia.getShipBranchID());
    }

    private void addEclipseTaxExemption(TaxExemption taxExemption, Document request, Element parentElement) {
        // Without an exemption code the whole TaxExemptCode block is left out, even if city, state
        // or number are set.
        if (StringUtil.isEmpty(taxExemption.getCode())) {
            return;
        }
        Element mainElement = XMLUtil.createElement(request, parentElement, "TaxExemptCode");
        XMLUtil.createTextElement(request, mainElement, "Code", taxExemption.getCode());
        // City takes precedence over county: a city of "Springfield" suppresses County, and County
        // is written only when City is empty.
        if (!StringUtil.isEmpty(taxExemption.getCity())) {
        	XMLUtil.createTextElement(request, mainElement, "City", taxExemption.getCity());
        } 
        else if (!StringUtil.isEmpty(taxExemption.getCounty())) {
        	XMLUtil.createTextElement(request, mainElement, "County", taxExemption.getCounty());
        }
        // State is written whenever the block exists, even if empty; the exemption number and
        // expiration date are optional.
        XMLUtil.createTextElement(request, mainElement, "State", taxExemption.getState());
        if (!StringUtil.isEmpty(taxExemption.getExemptionNumber())) {
            XMLUtil.createTextElement(request, mainElement, "ExemptionNumber", taxExemption.getExemptionNumber());
        }
        if (!StringUtil.isEmpty(taxExemption.getExpirationDate())) {
            Element ExpirationDate = XMLUtil.createElement(request, mainElement, "ExpirationDate");
            XMLUtil.createTextElement(request, ExpirationDate, "Date", taxExemption.getExpirationDate());
        }
    }

    /**
     * An empty map adds nothing; otherwise each entry becomes an AddlData element with the key in
     * its DataID attribute.
     */
    private void addEclipseAdditionalData(Map<String, String> additionalData, Document request, Element parentElement) {
        if (additionalData.isEmpty()) {
            return;
        }
        Element mainElement = XMLUtil.createElement(request, parentElement, "AddlDataList");
        // Elements follow the iteration order of the supplied map.
        for (String key : additionalData.keySet()) {
            Element e1 = XMLUtil.createTextElement(request, mainElement, "AddlData", additionalData.get(key));
            e1.setAttribute("DataID", key);
        }
    }

    /**
     * Writes one LineItem: ID, part identifiers, price block, ordered quantity, optional comments,
     * release and customer part numbers, and the HazMat flag.
     */
    private void addEclipseItem(Item item, Document request, Element itemListElement) {
        Element lineItemElement = XMLUtil.createElement(request, itemListElement, "LineItem");
        XMLUtil.createTextElement(request, lineItemElement, "LineItemID", item.getLineItemID());
        this.addEclipsePartID(item.getPartID(), request, lineItemElement);

        Element priceElement = XMLUtil.createElement(request, lineItemElement, "LineItemPrice");
        XMLUtil.createTextElement(request, priceElement, "PriceOverride", item.isPriceOverride() ? "Yes" : "No");
        XMLUtil.createTextElement(request, priceElement, "UnitPrice", new Double(item.getUnitPrice()).toString());
        XMLUtil.createTextElement(request, priceElement, "ExtendedPrice", new Double(item.getExtendedPrice()).toString());

        Element QtyOrdered = XMLUtil.createElement(request, lineItemElement, "QtyOrdered");
        this.addEclipseItemQuantity(item.getQuantity(), request, QtyOrdered);

        // The regular comment comes before the internal one, and empty texts are dropped; if both
        // are empty the array is empty and no comment list is written.
        List<Comment> comments = new ArrayList<Comment>();
        if (!StringUtil.isEmpty(item.getComment().getText())) {
            comments.add(item.getComment());
        }
        if (!StringUtil.isEmpty(item.getInternalComm().getText())) {
            comments.add(item.getInternalComm());
        }
        this.addEclipseCommentList(request, lineItemElement, comments.toArray(new Comment[0]));

        if (!StringUtil.isEmpty(item.getReleaseNumber())) {
            XMLUtil.createTextElement(request, lineItemElement, "ReleaseNumber", item.getReleaseNumber());
        }
        if (!StringUtil.isEmpty(item.getCustomerPartNumber())) {
            XMLUtil.createTextElement(request, lineItemElement, "CustomerPartNumber", item.getCustomerPartNumber());
        }
        // HazMat is always present, as "Yes" or "No".
        if (item.isContainsHazMat()) {
        	XMLUtil.createTextElement(request, lineItemElement, "HazMat", "Yes");
        } 
        else {
        	XMLUtil.createTextElement(request, lineItemElement, "HazMat", "No");
        }
        // IsPromoProduct is appended to LineItemPrice, not to LineItem, so it follows
        // ExtendedPrice there.
        XMLUtil.createTextElement(request, priceElement, "IsPromoProduct", item.isPromoProduct() ? "Yes" : "No");
    }

    /**
     * Always adds a PartIdentifiers element; each identifier inside it appears only when that
     * value is not empty.
     */
    private void addEclipsePartID(ItemPartID partID, Document request, Element lineItemElement) {
        Element partIDElement = XMLUtil.createElement(request, lineItemElement, "PartIdentifiers");
        if (!StringUtil.isEmpty(partID.getPartNumber())) {
            XMLUtil.createTextElement(request, partIDElement, "EclipsePartNumber", partID.getPartNumber());
        }
        if (!StringUtil.isEmpty(partID.getUPCPrimary())) {
            XMLUtil.createElement(request, partIDElement, "UPCList");
            Element upcElement = XMLUtil.createTextElement(request, partIDElement, "UPC", partID.getUPCPrimary());
            upcElement.setAttribute("PrimaryUPC", "Yes");
            // Alternate UPCs are written only when a primary UPC exists, each marked
            // PrimaryUPC="No" after the primary marked "Yes".
            for (String upcAlt : partID.getUPCAltList()) {
                Element altUpcElement = XMLUtil.createTextElement(request, partIDElement, "UPC", upcAlt);
                altUpcElement.setAttribute("PrimaryUPC", "No");
            }
        }
        if (!StringUtil.isEmpty(partID.getCatalogNumber())) {
            XMLUtil.createTextElement(request, partIDElement, "CatalogNumber", partID.getCatalogNumber());
        }
        if (!StringUtil.isEmpty(partID.getKeywords())) {
            XMLUtil.createTextElement(request, partIDElement, "ProductKeywords", partID.getKeywords());
        }
        if (!StringUtil.isEmpty(partID.getDescription())) {
            XMLUtil.createTextElement(request, partIDElement, "Description", partID.getDescription());
        }
    }

    /**
     * The count becomes the Quantity text, with UOM and UMQT as optional attributes.
     */
    private void addEclipseItemQuantity(ItemQuantity quantity, Document request, Element qtyOrderedElement) {
        Element qtyElement = XMLUtil.createTextElement(request, qtyOrderedElement, "Quantity", 
        		new Integer(quantity.getNumber()).toString());

        if (!StringUtil.isEmpty(quantity.getUOM())) {
            qtyElement.setAttribute("UOM", quantity.getUOM());
        }
        // UMQT is written only when positive: 12 becomes UMQT="12", while 0 or a negative value
        // omits the attribute.
        if (quantity.getUMQT() > 0) {
            qtyElement.setAttribute("UMQT", new Integer(quantity.getUMQT()).toString());
        }
    }

    /**
     * Varargs accept a single Comment from the order-line path or an array from addEclipseItem;
     * both produce one LineItemCommentList.
     */
    private void addEclipseCommentList(Document request, Element parentElement, Comment... comments) {
        // A null or empty list returns before the wrapper is created, so no empty
        // LineItemCommentList is written.
        if (comments == null || comments.length == 0) {
            return;
        }
        Element clist = XMLUtil.createElement(request, parentElement, "LineItemCommentList");
        for (Comment comment : comments) {
            Element commentElmt = XMLUtil.createTextElement(request, clist, "LineItemComment", comment.getText());
            if (!StringUtil.isEmpty(comment.getType())) {
                commentElmt.setAttribute("Type", comment.getType());
            }
        }
    }

    /**
     * Adds card data only for a credit-card payment mode; a null payment or any other mode leaves
     * the header without a CreditCard element.
     */
    private void addEclipseCreditCard(Payment payment, Document request, Element parentElement) throws Exception {
        if (payment == null) {
            return;
        }
        PaymentMode paymentMode = payment.getPaymentMode();
        // The cast below is reached only for the CREDITCARD type, which is taken to mean the mode
        // is a CreditCardPaymentMode.
        if (PaymentMode.Type.CREDITCARD != paymentMode.getType()) {
            return;
        }
        // From here the CreditCard element exists, so a later early return leaves it holding just
        // the payment account ID, or empty.
        CreditCard creditCard = ((CreditCardPaymentMode) paymentMode).getCreditCard();
        
        Element creditCardElement = XMLUtil.createElement(request, parentElement, "CreditCard");
        
        if (!StringUtil.isEmpty(creditCard.getPaymentAccountID())) {
            XMLUtil.createTextElement(request, creditCardElement, "ElementPaymentAccountId", creditCard.getPaymentAccountID());
        }
        
        // Without a card number only the payment account ID, if any, is sent.
        if (StringUtil.isEmpty(creditCard.getCardNumber())) {
        	return;
        }
        
        // card details are only sent for Worldpay (Litle) payments
        if (PaymentProcessorType.WORLDPAY_LITLE != payment.getPaymentProcessorType()) {
        	return;
        }        

        // Runs before any card detail is written, so a failure thrown here leaves the request
        // without card details and ends the build.
        creditCard.verifyRequiredFields(creditCardTemplate);
        // The number is written only in the form returned by StringUtil.maskCardNumber.
        String ccNumber = StringUtil.maskCardNumber(creditCard.getCardNumber());
        XMLUtil.createTextElement(request, creditCardElement, "CreditCardNumber", ccNumber);
        XMLUtil.createTextElement(request, creditCardElement, "CreditCardType", creditCard.getCardType());
        Element expiryElement = XMLUtil.createElement(request, creditCardElement, "ExpirationDate");
        // The Date value comes from getExpirationDateLastDayOfMonth rather than from the stored
        // expiration string directly.
        XMLUtil.createTextElement(request, expiryElement, "Date", getExpirationDateLastDayOfMonth(creditCard));
        XMLUtil.createTextElement(request, creditCardElement, "CardHolder", creditCard.getCardHolder());
        XMLUtil.createTextElement(request, creditCardElement, "StreetAddress", creditCard.getAddress().getStreetAddress());
        XMLUtil.createTextElement(request, creditCardElement, "City", creditCard.getAddress().getCity());
        XMLUtil.createTextElement(request, creditCardElement, "State", creditCard.getAddress().getState());
        XMLUtil.createTextElement(request, creditCardElement, "PostalCode", creditCard.getAddress().getPostalCode());
        // CVV and auth type are optional; the CVVCode element written here is the one maskForTrace
        // blanks in trace output.
        if (!StringUtil.isEmpty(creditCard.getCvv())) {
            XMLUtil.createTextElement(request, creditCardElement, "CVVCode", creditCard.getCvv());
        }
        if (!StringUtil.isEmpty(creditCard.getAuthType())) {
            XMLUtil.createTextElement(request, creditCardElement, "AuthType", creditCard.getAuthType());
        }
    }

}
