package net.brinovia;
import java.io.Serializable;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A sales order that builds Eclipse submit requests and reads Eclipse and SPREST responses back
 * into its own status, totals and IDs.
 */
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {

    private eclStatus status;
    private eclRemoteSales remsales;

    private double tax;

    /**
     * Builds the Eclipse submit request. isPreview switches the tag to SalesOrderSubmitPreview and
     * leaves out line comments, and isQuote adds a Request for Quote status. Optional header
     * fields are written only when non-empty.
     */
    public Document getEclipseSubmitRequest(eclUser user, boolean isPreview, boolean isQuote) {
        Document request = eclSystem.createDocument();
        Element IDMS_XML = request.getDocumentElement();
        String tagName = isPreview ? "SalesOrderSubmitPreview" : "SalesOrderSubmit";
        Element SalesOrderSubmit = eclSystem.createElement(request, IDMS_XML, tagName);

        // Logged-in users get the full security element, everyone else the anonymous one.
        if (user.isLoggedIn())
            eclSystem.addSecurityElement(request, SalesOrderSubmit, user);
        else
            eclSystem.addSecurityAnonElement(request, SalesOrderSubmit, user);
        Element SalesOrder = eclSystem.createElement(request, SalesOrderSubmit, "SalesOrder");
        Element OrderHeader = eclSystem.createElement(request, SalesOrder, "OrderHeader");

        eclSystem.createTextElement(request, OrderHeader, "EmailAddress", getShippingInfo().getEmailAddress().getAddress());

        Element BillTo = eclSystem.createElement(request, OrderHeader, "BillTo");
        eclSystem.createTextElement(request, BillTo, "EntityID", getBillToEntity().getEntityID());

        Element ShipTo = eclSystem.createElement(request, OrderHeader, "ShipTo");
        // An empty ship-to entity ID falls back to the bill-to entity, so ShipTo always carries an
        // ID.
        String _shipID = getShipToEntity().getEntityID();
        if (_shipID.isEmpty())
            _shipID = getBillToEntity().getEntityID();
        eclSystem.createTextElement(request, ShipTo, "EntityID", _shipID);

        if (isQuote) {
            eclSystem.createTextElement(request, OrderHeader, "QuoteStatus", "Request for Quote");
        }
        if (!StringUtil.isEmpty(getCustomerPO())) {
            eclSystem.createTextElement(request, OrderHeader, "CustomerPO",
                    getCustomerPO());
        }
        if (!StringUtil.isEmpty(getCustomerReleaseNumber())) {
            eclSystem.createTextElement(request, OrderHeader, "CustomerReleaseNumber",
                    getCustomerReleaseNumber());
        }
        if (!StringUtil.isEmpty(getDirectCustomerPO())) {
            eclSystem.createTextElement(request, OrderHeader, "DirectCustomerPO",
                    getDirectCustomerPO());
        }
        if (!StringUtil.isEmpty(getInsideSalesPerson())) {
            eclSystem.createTextElement(request, OrderHeader, "InsideSalesPerson",
                    getInsideSalesPerson());
        }
        if (!StringUtil.isEmpty(getInternalNotes())) {
            eclSystem.createTextElement(request, OrderHeader, "InternalNotes",
                    getInternalNotes());
        }
        if (!StringUtil.isEmpty(getSalesSource())) {
            eclSystem.createTextElement(request, OrderHeader, "SalesSource",
                    getSalesSource());
        }
        // OrderedBy is added when either the contact ID or the description is set, and only the
        // description is written into it.
        if (!StringUtil.isEmpty(getOrderedBy().getContactID()) || !StringUtil.isEmpty(getOrderedByDescription())) {
            Element OrderedBy = eclSystem.createElement(request, OrderHeader, "OrderedBy");
            eclSystem.createTextElement(request, OrderedBy, "Description",
                    getOrderedByDescription());
        }
        getOrderStatus().createDocElement(request, OrderHeader);

        if (!StringUtil.isEmpty(getOutsideSalesPerson())) {
            eclSystem.createTextElement(request, OrderHeader, "OutsideSalesPerson",
                    getOutsideSalesPerson());
        }
        if (!StringUtil.isEmpty(getPaymentTerms().getCode()))
            getPaymentTerms().createDocElement(request, OrderHeader);

        if (!StringUtil.isEmpty(getPricingBranch().getBranchID())) {
            Element PricingBranch = eclSystem.createElement(request, OrderHeader, "PricingBranch");
            eclSystem.createTextElement(request, PricingBranch, "BranchID", getPricingBranch().getBranchID());
        }
        if (!StringUtil.isEmpty(getShippingBranch().getBranchID())) {
            Element ShippingBranch = eclSystem.createElement(request, OrderHeader, "ShippingBranch");
            eclSystem.createTextElement(request, ShippingBranch, "BranchID", getShippingBranch().getBranchID());
        }
        getShippingInfo().createDocElement(request, OrderHeader);

        // RequiredDate is always sent, whatever getRequiredDate returns.
        Element ReqDate = eclSystem.createElement(request, OrderHeader, "RequiredDate");
        eclSystem.createTextElement(request, ReqDate, "Date", getRequiredDate());

        if (!StringUtil.isEmpty(getTaxExemptCode().getCode()))
            getTaxExemptCode().createDocElement(request, OrderHeader);
        if (!StringUtil.isEmpty(getTaxExemptID())) {
            eclSystem.createTextElement(request, OrderHeader, "TaxExemptID",
                    getTaxExemptID());
        }
        if (!StringUtil.isEmpty(getTaxJurisdiction())) {
            eclSystem.createTextElement(request, OrderHeader, "TaxJurisdiction",
                    getTaxJurisdiction());
        }
        if (!StringUtil.isEmpty(getTelephone().getNumber()))
            getTelephone().createDocElement(request, OrderHeader);
        if (!StringUtil.isEmpty(getWrittenBy())) {
            Element writBy = eclSystem.createElement(request, OrderHeader, "WrittenBy");
            eclSystem.createTextElement(request, writBy, "EclipseID", getWrittenBy());
        }
        if (!StringUtil.isEmpty(getCreditCard().getCardNumber()))
            getCreditCard().createDocElement(request, OrderHeader);
        if (getAddlDataCount() > 0)
            getAddlData().createDocElement(request, OrderHeader);
        if (getUserDataCount() > 0) {
            Element uList = eclSystem.createElement(request, OrderHeader, "UserDataList");
            for (int i = 0; i < getUserDataCount(); i++)
                getUserData(i).createDocElement(request, uList);
        }

        // Line comments go into the same LineItemList after the line items. With no line items no
        // list is created, so comments are not sent either.
        if (getLineItemCount() > 0) {
            Element itemList = eclSystem.createElement(request, SalesOrder, "LineItemList");

            for (int i = 0; i < getLineItemCount(); i++) {
                getLineItem(i).createDocElement(request, itemList);
            }
            // line comments are only sent with a real submit, not with a preview
            if (!isPreview) {

                for (int i=0; i<getOrderLineCommentCount(); i++) {
                    getOrderLineComment(i).createDocElement(request, itemList);
                }
            }

        }
        // The discount element is added on every request, with or without line items.
        getDiscount().createDocElement(request,SalesOrder);
        return request;
    }

    /**
     * Sets the status from a SPREST submit response. A null response, or a failure while loading
     * the header, sets a failed status, logs a cart error and stops.
     */
    private void parseSPRESTSubmitResponse(eclUser user, SalesOrderUpdateResponse salesOrderUpdateResponse){
        if (salesOrderUpdateResponse==null){
            eclSystem.alert(LogCategory.SprestComm,LogLevel.Severe,"submitSalesOrder Exception", "SalesOrderUpdateResponse is null");
            status.setStatus(false,"Exception Error: unable to load status from sales order submit");
            logCartError(getStatus().getMessage());
            return;
        }

        SalesOrderHeader salesOrder = salesOrderUpdateResponse.getSalesOrder();
        try {
            // The returned header is loaded before the success flag is checked, so fields from a
            // rejected response are still copied onto this order.
            setSalesOrder(salesOrder, user);
        } catch (Exception exc){
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "setSalesOrder Exception", exc.getMessage(),exc);
            status.setStatus(false,"Exception Error: unable to load status from sales order submit - " + exc.getMessage());
            logCartError(getStatus().getMessage());
            return;
        }


        if (salesOrderUpdateResponse.getStatus().getSuccess().equalsIgnoreCase("no")){
            status.setStatus(false,salesOrderUpdateResponse.getStatus().getMessage());
        }else{
            // Even when the success flag is not "no", an empty order ID or "0" means no order was
            // created, so it is reported as a failure.
            if (StringUtil.isEmpty(salesOrder.getOrderId())|| "0".equals(salesOrder.getOrderId())){
                status.setStatus(false, "Exception Error: unable to load status from sales order submit");
                logCartError(getStatus().getMessage());
            }else {
                status.setStatus(true, "Ok");
                logCartSuccess();
            }
        }
    }

    private void parseSPRESTSubmitForErpTaxResponse(SalesOrderUpdateResponse salesOrderUpdateResponse){
        // Only a flag that StringUtil.isYes accepts counts as success. The tax is stored both as
        // the double and as the Float cache, and a null tax leaves the cache null.
        if (salesOrderUpdateResponse!=null && StringUtil.isYes(salesOrderUpdateResponse.getStatus().getSuccess())){
            status.setStatus(true,"Ok");
            Double tax = salesOrderUpdateResponse.getSalesOrder().getTax();
            setTax(tax);
            setCachedTax(tax!=null?new Float(tax.doubleValue()):null);
        }else{
            if (salesOrderUpdateResponse==null)
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder::parseSPRESTSubmitForErpTaxResponse Error", "SalesOrderUpdateResponse is null");
            status.setStatus(false, "Exception Error: unable to load status from sales order submit for get Erp Tax");
        }

    }

    /**
     * Reads an Eclipse submit response. A real submit loads the status, order ID and ship date,
     * while a preview only reloads totals and the inside sales person.
     */
    private void parseEclipseSubmitResponse(eclUser user, Document salesOrderSubmitResponse, boolean isPreview) {
        if (salesOrderSubmitResponse == null) {
            eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclSalesOrder::parseEclipseSubmitResponse Error", "Communication problem with the Eclipse server, salesOrderSubmitResponse == null " +
                    "- customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                    " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
            if (!isPreview) logCartError(getStatus().getMessage());
            return;
        }
        // A status that has already failed stops parsing here. As with a null response, the cart
        // error is logged only on a real submit, never on a preview.
        if (!getStatus().isSuccess()) {
            if (!isPreview) logCartError(getStatus().getMessage());
            return;
        }

        NodeList SalesOrderList = salesOrderSubmitResponse.getElementsByTagName("SalesOrder");
        Element SalesOrderNode = (Element) SalesOrderList.item(0);
        if (!isPreview) {
            try {
                getStatus().loadStatus(user, salesOrderSubmitResponse);


                if (getStatus().isSuccess()) {
                    setOrderID(eclSystem.getTextElement(SalesOrderNode, "OrderID", isTrace()));

                    NodeList shipDateNode = SalesOrderNode.getElementsByTagName("ShipDate");
                    if (shipDateNode.getLength() > 0)
                        setShipDate(eclSystem.getTextElement((Element) shipDateNode.item(0), "Date", isTrace()));
                }
            } catch (Exception e) {
                eclSystem.alert(LogCategory.EclipseComm,LogLevel.Error,"eclSalesOrder::submitSalesOrder Exception", "Unable to load status from sales order submit" +
                        ", customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +
                        " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() +
                        " - " + e.getMessage(), e);
                getStatus().setStatus(false, "Exception Error: unable to load status from sales order submit");
            }
            logCartSuccess();
        } else {
            // A preview reloads the order totals from the response, which would also replace
            // freight and handling. They are saved here and put back afterwards, so the values
            // already on the order survive the preview.
            double savFreight = getFreight();
            double savHandling = getHandling();
            loadOrderTotals(SalesOrderNode);
            setFreight(savFreight);
            setHandling(savHandling);
            NodeList isalesNode = salesOrderSubmitResponse.getElementsByTagName("InsideSalesPerson");
            if (isalesNode.getLength() > 0)
                setInsideSalesPerson(eclSystem.getTextElement((Element) isalesNode.item(0), "EclipseID", isTrace()));
        }
    }




    public void logCartError(String errorMessage) {
        logCartError(null, errorMessage);
    }

    /**
     * paymentProcessor may be null, as the shorter overloads pass it.
     */
    public void logCartError(String paymentProcessor, String errorMessage) {
        logCartActivity(true, paymentProcessor, errorMessage);
    }

    public void logCartSuccess() {
        logCartSuccess(null);
    }

    public void logCartSuccess(String paymentProcessor) {
        logCartActivity(false, paymentProcessor, null);
    }

    private void logCartActivity(boolean isError, String paymentProcessor, String errorMessage) {
        String activityType;
        if (isError){
            activityType = "error";
        } else {
            activityType = "sale";
        }
        // An error with no message is logged as "Unknown error". A sale always logs an empty
        // message.
        if (StringUtil.isEmpty(errorMessage)) {
            errorMessage = (isError) ? "Unknown error" : "";
        }
        
        String remsalesLogAction = (isError)? "sales error" : "sale";
        String remsalesLogSuffix = (isError)? ("Order Submit Error: " + errorMessage) : "";

        // Nothing is logged when logging is off or there is no order user. Otherwise one activity
        // entry is written per line item, plus one remote sales entry when remsales is set, so an
        // order with no line items logs nothing.
        if (isLoggingEnabled() && (getOrderUser() != null)) {
            eclOrderLineItem lineItem;
            for (int i = 0; i < getLineItemCount(); i++) {
                lineItem = getLineItem(i);
                // When no order ID has been set, errors are logged with "NOSALE" and sales with an
                // empty order ID.
                logActivity(getOrderUser(), getOrderIP(), activityType,
                        lineItem.getQtyOrdered().getNumber(), lineItem.getQtyOrdered().getUOM(),
                        lineItem.getPartID().getPartNumber(), lineItem.getPartID().getExternalID(), lineItem.getPartID().getDescription(),
                        lineItem.getUnitPrice(), lineItem.getExtendedPrice(),
                        (!StringUtil.isEmpty(getOrderID()))? getOrderID() : ((isError)? "NOSALE" : ""),
                        errorMessage,
                        paymentProcessor);

                if (remsales!=null) {
                    remsales.log(getOrderUser(), remsalesLogAction, getStatus().getMessage() + "-" + lineItem.getQtyOrdered().getNumber() + " " + lineItem.getQtyOrdered().getUOM() + " " + lineItem.getPartID().getPartNumber() + remsalesLogSuffix, getOrderIP(), getSessionID());
                }
            }
        }
    }

}
