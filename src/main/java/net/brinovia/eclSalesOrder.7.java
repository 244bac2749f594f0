package net.brinovia;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderInquiryResponse;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * This object represents a sales order.
 * <p>
 *   Order details are loaded from the ERP, either through an Eclipse XML call
 *   or through the REST API.
 * </p>
 */
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {

  /** status of the last operation on this sales order */
  private eclStatus status;
  /** holds the list of line items */
  private List<eclOrderLineItem> lineItems;
  /** holds the list of line comments */
  private Vector orderLineComments;

  /**
   * Guards the already-loaded check and the reload in getSalesOrder, so two threads do not load
   * into this object at once.
   */
  private final Object syncLock = new Object();

  /**
   * This method retrieves the details for a sales order based upon the order
   * number and invoice number.
   *
   * @param user holds information about the eclUser and his/her session
   * @param orderID sales OrderID
   * @param generationID sales GenerationID
   * @param invNum invoice number
   * @param includeAvailability if true the eclSalesOrder will call erp for availability
   */
  public void getSalesOrder(eclUser user, String orderID, String generationID,
                            String invNum, boolean includeAvailability) {
    getSalesOrder(user, orderID, generationID, invNum, includeAvailability, false);
  }

  /**
   * Retrieves the sales order and, if requested, the availability and pricing
   * of its line items. Nothing is done if this order and generation are already loaded.
   */
  public void getSalesOrder(eclUser user, String orderID, String generationID,
                            String invNum, boolean includeAvailability,
                            boolean includePerPrice) {
    synchronized (syncLock){
      // A second call for the same order and generation returns at once, so asking again with
      // other availability or price flags changes nothing.
      if(StringUtil.nullEquals(orderID, this.getOrderID()) &&
              StringUtil.nullEquals(generationID, this.getGenerationID())){
        return;
      }
      getSalesOrder(user, orderID, generationID, invNum);
      if((includeAvailability || includePerPrice) && getStatus().isSuccess()){
        // Replaces the line items with the list merged from all generations before the product
        // lookup. Under the REST API it does nothing and the loaded items stay.
        setSalesOrderGeneration(user, orderID);
        eclMassProduct items = new eclMassProduct(user, getLSI());
        items.setLSI(getLSI());
        Vector part_numbers= new Vector();
        for(int i=0; i<getLineItemCount(); i++){
          eclOrderLineItem lineItem= getLineItem(i);
          // Lines with an empty part number are left out of the request.
          if(!"".equals(lineItem.getPartID().getPartNumber())){
            part_numbers.addElement(lineItem.getPartID().getPartNumber());
          }
        }
        
        if(includeAvailability){
          items.setCalculateAvailability(true);
        } else {
          items.setCalculateAvailability(false);
        }
        
        if(includePerPrice){
          items.setCalculatePrice(true);
          items.setIncludeExtendedData(eclSystem.isLoadExtendedData());
        } else {
          items.setCalculatePrice(false);
          items.setIncludeExtendedData(false);
        }
        items.setIncludeXRefData(true);
        items.setIncludeImageData(true);
        items.getMassProductByPartNo(user, part_numbers, 0, this.getLineItemCount());
        if(items.getStatus().isSuccess()){
          for(int j=0; j<getLineItemCount(); j++){
            // Products that failed leave their line as the ERP returned it.
            if(items.getProduct(j).getStatus().isSuccess()){
              getLineItem(j).loadOrderLineItemAttrs(user, items.getProduct(j));
              if(items.getProduct(j).isAvailabilityData()){
                //only use this if we have detailed avail data (not just the summary)
                getLineItem(j).setQtyAvailable(items.getProduct(j).getTotalQuantity().getNumber());
              }
              // A line already marked "In Stock" by the generation load keeps that label.
              if(!getLineItem(j).getAvailable().equalsIgnoreCase("In Stock")){
                getLineItem(j).setAvailable(items.getProduct(j).getAvailDisplay());
              }
              for(int i=0; i<items.getProduct(j).getAvailabilityCount(); i++){
                getLineItem(j).setAvailability( items.getProduct(j).getAvailability(i));
              }
              for(int jj=0; jj<items.getProduct(j).getUOMCount(); jj++){
                getLineItem(j).setUOM( items.getProduct(j).getUOM(jj));
              }
              // Only the first customer part number is used.
              if(items.getProduct(j).getCustomerPartNumberCount() > 0){
                getLineItem(j).setCustomerPartNumber(items.getProduct(j).getCustomerPartNumber(0));
              }
              // The per-unit price is copied for every product that succeeded, even when pricing
              // was not requested.
              getLineItem(j).getPricing().setPerUOM(items.getProduct(j).getPrice().getPerUOM());
            }
          }
        } else {
          // The product lookup failing is only logged; the order status stays successful.
          eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::getSalesOrder", generateErrorMessage(user, "Error retrieving product data from ERP", items.getStatus().getMessage()));
        }
      }
    }
  }

  /** 
   * This method retrieves the details for a sales order based upon the order
   * number and invoice number.
   * <p>
   *   The order is requested through an Eclipse XML call, or through the REST API
   *   when it is active. If any error occurs, the object's status is set accordingly.
   * </p>
   *
   * @param user holds information about the eclUser and his/her session
   * @param orderID sales OrderID
   * @param generationID sales GenerationID
   * @param invNum invoice number
   */
  public void getSalesOrder(eclUser user, String orderID, String generationID, String invNum) {
    // The ERP type can be null; the invoice number replaces the order ID only when it is set and
    // not "0", and that replaced value is then used as the order ID in both paths.
    ERPType erpType = ERPType.getErpType(eclSystem.getErpSystem());
    // some ERPs look the order up by its invoice number
    if (erpType != null && erpType.isSearchByInvNum() && !StringUtil.isEmpty(invNum)
            && !StringUtil.nullEquals(invNum, "0")) {
      orderID = invNum;
    }
    if(!eclSystem.isRestAPIActive()){
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        setOrderUser(user);

        // if null is passed in, keep the IDs already set on this object
        if (orderID != null) {
          setOrderID(orderID);
        }
        if (generationID != null) {
          setGenerationID(generationID);
        }
        if (invNum != null) {
          setInvoiceNumber(invNum);
        }

        Document request = eclSystem.createDocument();
        /* Root Element */
        Element IDMS_XML = request.getDocumentElement();

        /* Sales Order Name & Values */
        Element SalesOrderInquiry = eclSystem.createElement(request, IDMS_XML, "SalesOrderInquiry");
        if (user.isLoggedIn()) {
          eclSystem.addSecurityElement(request, SalesOrderInquiry, user);
        } else {
          eclSystem.addSecurityAnonElement(request, SalesOrderInquiry, user);
        }
        eclSystem.createTextElement(request, SalesOrderInquiry, "OrderID", getOrderID());
        if (!getGenerationID().equals("")) {
          eclSystem.createTextElement(request, SalesOrderInquiry, "GenerationID", getGenerationID());
        }
        if (!getInvoiceNumber().equals("")) {
          eclSystem.createTextElement(request, SalesOrderInquiry, "InvoiceNumber", getInvoiceNumber());
        }

        // The call writes its result into this.status, which the following checks read.
        doc = eclSystem.XMLSendRequest(request, this.status, "", true);
        boolean isOrderTestMode = eclSystem.isOrderTestMode(user, null);
        // In order test mode the response is parsed even when the call reported failure.
        if (doc != null && (status.isSuccess() || isOrderTestMode)) {
          loadSalesOrderData(user, doc);
          if (isOrderTestMode) {
            // The ERP leaves some fields out of a test order; this fills them in and marks the
            // status successful.
            setMissingEclipseTestFields(orderID, doc);
          }
        } else {
          String errMsg= generateErrorMessage(user, "Error in eclSystem::XMLSendRequest() while retrieving sales order from ERP", status.getMessage());
          eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::getSalesOrder", errMsg);
          status.setStatus(false,errMsg);
        }
      } catch (Exception ex) {
        String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", ex.getMessage());
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::getSalesOrder", errMsg, ex);
        status.setStatus(false,errMsg);
      }
    } else {
      SalesOrderInquiryResponse response = null;
      // The REST call needs a session, so an anonymous login is tried first; if that fails the
      // status is set to failed and nothing is requested.
      if (!user.isLoggedIn() && !user.isLoggedInAnon()) {
        user.eclAnonUserLogin(user.getTomcatID());
        if (!user.isLoggedInAnon()) {
          String errMsg = generateErrorMessage(user, "Could not log in with anonymous user credentials to access sales order");
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclEntity::getSalesOrder", errMsg);
          status.setStatus(false,errMsg);
          return;
        }
      }
      try {
        response = SalesOrders.getSalesOrder(orderID, generationID, user.getSessionID(),
                "".equals(getViewName()) ? "test" : getViewName(), user);
        if (StringUtil.isYes(response.getStatus().getSuccess())) {
          SalesOrderHeader salesOrder = response.getSalesOrder();
          setSalesOrder(salesOrder, user);
          status.setStatus(true, "Retrieved orderID=" + orderID + ", generationID=" + generationID);
        } else {
          String errMsg = generateErrorMessage(user, "Error while retrieving sales order from ERP", response.getStatus().getMessage());
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrder:getSalesOrder", errMsg);
          status.setStatus(false,errMsg);
        }
      } catch (Exception ex) {
        String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", ex.getMessage());
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrder:getSalesOrder", errMsg, ex);
        status.setStatus(false,errMsg);
      }
    }
  }

  private void setMissingEclipseTestFields(String orderID, Document doc) {
    // fill in the values a test order comes back without
    setOrderID(orderID);
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    Calendar ocal = Calendar.getInstance();
    setOrderDate(sdf.format(ocal.getTime()));
    
    Calendar scal = Calendar.getInstance();
    // Ship date is today plus 7 days; Calendar rolls over month and year ends.
    scal.add(Calendar.DATE, 7);
    setShipDate(sdf.format(scal.getTime()));
    setFreight(this.getShippingInfo().getFreightCharge());
    setHandling(this.getShippingInfo().getHandlingCharge());
    // Forces success so callers treat the test order as loaded.
    status.setSuccess(true);
    status.setMessage("Test Order");

  }

  /** 
   * This method retrieves the details for a sales order based upon the order
   * number generation.
   * <p>
   *   All generations of the order are requested through an Eclipse XML call.
   *   If any error occurs, the object's status is set accordingly.
   * </p>
   *
   * @param user holds information about the eclUser and his/her session
   * @param orderID sales OrderID
   */
  public void setSalesOrderGeneration(eclUser user, String orderID) {
    // Under the REST API this does nothing and the status is left as it was.
    if(!eclSystem.isRestAPIActive()){
      try {
        Document doc;
        setOrderUser(user);

        if (orderID != null) { // if null is passed in, keep the ID already set on this object
          setOrderID(orderID);
        }

        Document request = eclSystem.createDocument();
        /* Root Element */
        Element IDMS_XML = request.getDocumentElement();

        /* Sales Order Name & Values */
        Element SalesOrderInquiry = eclSystem.createElement(request, IDMS_XML, "SalesOrderInquiry");
        if (user.isLoggedIn()) {
          eclSystem.addSecurityElement(request, SalesOrderInquiry, user);
        } else {
          eclSystem.addSecurityAnonElement(request, SalesOrderInquiry, user);
        }
        eclSystem.createTextElement(request, SalesOrderInquiry, "OrderID", getOrderID());
        eclSystem.createTextElement(request, SalesOrderInquiry, "IncludeAllGenerations", "Yes");

        doc = eclSystem.XMLSendRequest(request, this.status, "", true);
        if(status.isSuccess()){
          loadSalesGenerationData(user, doc);
        } else {
          String errMsg= generateErrorMessage(user, "Error in eclSystem::XMLSendRequest() while retrieving sales order from ERP", status.getMessage());
          eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder:setSalesOrderGeneration", errMsg);
          status.setStatus(false,errMsg);
        }
      } catch (Exception e) {
        String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", e.getMessage());
        eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder:setSalesOrderGeneration", errMsg, e);
        status.setStatus(false,errMsg);
      }
    }

  }

  private void loadSalesGenerationData(eclUser user, Document doc) {

    try {
      // Reloads the status from the response, replacing what the send call set.
      status.loadStatus(user, doc);
      if (status.isSuccess()) {

        NodeList SalesOrderList = doc.getElementsByTagName("SalesOrder");
        // Only the first SalesOrder element is read; if it is missing the resulting exception is
        // caught below and set as the status.
        Element SalesOrderNode = (Element) SalesOrderList.item(0);
        loadSalesGenerationData(SalesOrderNode);
      }
    } catch (Exception e) {
      String errMsg = generateErrorMessage(user, "Exception while retrieving sales order from ERP", e.getMessage());
      eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder:loadSalesGenerationData", errMsg, e);
      status.setStatus(false,errMsg);
    }
  }

  /** 
   * Load the generation values from an XML node
   * @param SalesOrderNode the SalesOrder element of the ERP response
   */
  protected void loadSalesGenerationData(Element SalesOrderNode) {
    // Only the first OrderGenerations element is read; when it is missing this throws, and direct
    // callers must catch that.
    NodeList OrderGenerations = SalesOrderNode.getElementsByTagName("OrderGenerations");
    NodeList GenerationsNode = ((Element) OrderGenerations.item(0)).getElementsByTagName("OrderGeneration");

    // The list is rebuilt from all generations; lines that are neither fully nor partly shipped
    // are not added back.
    lineItems.clear(); // clear the list of items

    // quantity shipped so far, keyed by part number and quantity ordered
    Map<String,Integer> shippedMap= new HashMap<String,Integer>();
    NodeList itemNodes= null;
    // get the Sales Order Header Attributes
    for(int i=0; i< GenerationsNode.getLength(); i++) {
      String _requiredDate= "";
      String _orderDate= "";
      String _shipDate= "";
      String _orderStatus= "";
      NodeList OrderGeneration = ((Element) OrderGenerations.item(0)).getElementsByTagName("OrderGeneration");
      Element GenerationNode = (Element) OrderGeneration.item(i);
      NodeList OrderHeader = GenerationNode.getElementsByTagName("OrderHeader");
      Element HeaderNode = (Element) OrderHeader.item(0);

      NodeList orderDateNode= HeaderNode.getElementsByTagName("OrderDate");
      if(orderDateNode.getLength()>0){
        _orderDate= eclSystem.getTextElement((Element)orderDateNode.item(0),"Date",isTrace());
      }

      NodeList orderStatusNode= HeaderNode.getElementsByTagName("OrderStatus");
      if(orderStatusNode.getLength()>0){
       Element statNode= (Element) orderStatusNode.item(0);
       if(statNode.hasAttributes()){
         NamedNodeMap statAttrs= statNode.getAttributes();
         Node codeAttr= statAttrs.getNamedItem("Code");
         if(codeAttr!=null){
          _orderStatus= codeAttr.getNodeValue();
         }
       }
      }

      NodeList reqDateNode= HeaderNode.getElementsByTagName("RequiredDate");
      if(reqDateNode.getLength()>0){
        _requiredDate= eclSystem.getTextElement((Element)reqDateNode.item(0),"Date",isTrace());
      }

      NodeList shipDateNode= HeaderNode.getElementsByTagName("ShipDate");
      if(shipDateNode.getLength()>0){
        _shipDate= eclSystem.getTextElement((Element)shipDateNode.item(0),"Date",isTrace());
      }

      NodeList itemList;
      //Get the SalesOrder Line items
      itemList = GenerationNode.getElementsByTagName("LineItemList");
      if (itemList.getLength() > 0) {

        itemNodes = ((Element) itemList.item(0)).getElementsByTagName("LineItem");

        for (int j = 0; j < itemNodes.getLength(); j++) {

          eclOrderLineItem line = new eclOrderLineItem();

          line.loadOrderLineItem((Element) itemNodes.item(j),isAltDescription());
          int _qtyShipped=line.getQtyShipped().getNumber();
          // The key joins part number and quantity ordered, so part "ABC" ordered 12 gives
          // "ABC12"; the same part ordered in another quantity is tracked separately.
          String productKey= line.getPartID().getPartNumber()+line.getQtyOrdered().getNumber();
          if(shippedMap.get(productKey)==null){
            shippedMap.put(productKey,0);
          }
          // Shipped quantity is added up only from generations whose status code is "I", and only
          // for lines not fully shipped within that generation.
          if(_qtyShipped != line.getQtyOrdered().getNumber() &&_orderStatus.equalsIgnoreCase("I")){
            shippedMap.put(productKey,_qtyShipped+shippedMap.get(productKey));
          }

        }
        for (int j = 0; j < itemNodes.getLength(); j++) {

          eclOrderLineItem line = new eclOrderLineItem();

          line.loadOrderLineItem((Element) itemNodes.item(j),isAltDescription());
          // This checks the order status already held by this object, not the status of the
          // generation.
          if(_shipDate.equalsIgnoreCase(_requiredDate) && line.getQtyOrdered().getNumber()==line.getQtyShipped().getNumber() && !this.getOrderStatus().getCode().equalsIgnoreCase("B")){
            line.setAvailable("In Stock");
          }
          String productKey= line.getPartID().getPartNumber()+line.getQtyOrdered().getNumber();
          eclQuantity qtyShipped=line.getQtyShipped();
          if(line.getQtyShipped().getNumber()!=line.getQtyOrdered().getNumber()){
            // The first pass put every key of this generation into the map, so this lookup is
            // never null; the line's shipped quantity becomes the total across generations, in the
            // ordered unit.
            qtyShipped.setNumber(shippedMap.get(productKey).intValue());
            qtyShipped.setUOM(line.getQtyOrdered().getUOM());
            line.setQtyShipped(qtyShipped);
          }
          // Only lines whose shipped quantity, after the total above, equals the ordered quantity
          // are added here.
          if(line.getQtyShipped().getNumber()==line.getQtyOrdered().getNumber()){
            lineItems.add(line);
            if(line.getQtyOrdered().getNumber()>0){
              line.updateQuantity(line.getQtyOrdered().getNumber());
           }
          }
          // Marked "shipped" only in generations with status "I".
          if(_orderStatus.equalsIgnoreCase("I") && (line.getQtyOrdered().getNumber()==line.getQtyShipped().getNumber() && !this.getOrderStatus().getCode().equalsIgnoreCase("B"))){
          line.setShipStatus("shipped");
          }
        }

        NodeList commentNodes = ((Element) itemList.item(0)).getElementsByTagName("OrderLineComment");
        // Comments are cleared only when this generation has some, so the last generation with
        // comments wins.
        if (commentNodes.getLength() > 0) {
          orderLineComments.clear();
        }
        for (int j = 0; j < commentNodes.getLength(); j++) {

          eclOrderLineComment comment = new eclOrderLineComment();

          comment.loadOrderLineComment((Element) commentNodes.item(j));
          orderLineComments.addElement(comment);
        }

      }
    }
    // add the partially shipped items of the last generation
    if(itemNodes!=null){
      for (int j = 0; j < itemNodes.getLength(); j++) {

        eclOrderLineItem line = new eclOrderLineItem();
        line.loadOrderLineItem((Element) itemNodes.item(j),isAltDescription());

        String productKey= line.getPartID().getPartNumber()+line.getQtyOrdered().getNumber();

        // The map holds Integer values, so comparing with an int unboxes and compares numbers, not
        // references.
        if(shippedMap.get(productKey)!=line.getQtyOrdered().getNumber()&&shippedMap.get(productKey)>0){
          if (!lineItems.contains(line)){
            lineItems.add(line);
            line.setShipStatus("partial");
          }
          // The quantity is updated even when an equal item is already in the list and this line
          // is not added.
          line.updateQuantity(line.getQtyOrdered().getNumber());
        }

      }
    }
   loadOrderTotals(SalesOrderNode);
   // fall back to the ship date when no due date is given
     if(getDueDate().length()<=0){
     this.setDueDate(getShipDate());
   }
   
   // Payment method and type are cleared after every generation load.
   this.setPaymentMethod("");
   this.setPaymentType("");
}

  /**
   * This method loads the details for a sales order from a parsed Eclipse
   *  DOM xml doc
   *  
   * <p>
   *   The SalesOrder element of the document is used to fill the attributes of this object.
   * </p>
   * 
   * @param user holds information about the eclUser and his/her session
   * @param doc full parsed dom xml document of the Eclipse response
   */
  private void loadSalesOrderData(eclUser user, Document doc) {

    try {
      status.loadStatus(user, doc);
      // As in getSalesOrder, test mode parses the order even when the status reports failure.
      if (status.isSuccess() || eclSystem.isOrderTestMode(user, null)) {

        NodeList SalesOrderList = doc.getElementsByTagName("SalesOrder");
        Element SalesOrderNode = (Element) SalesOrderList.item(0);
        loadSalesOrderData(SalesOrderNode);
      }
    } catch (Exception e) {
      String errMsg = generateErrorMessage(user, "Exception while parsing ERP sales order data", e.getMessage());
      eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::loadSalesOrderData", errMsg, e);
      status.setStatus(false,errMsg);

    }
  }

}
