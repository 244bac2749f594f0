/*
 * Collects sales orders for a user into one shared list. It either sends SalesOrderInquiry XML
 * documents to the ERP through eclSystem or, in loadSalesOrders_SOD when the REST API is active,
 * fetches each order through the external SalesOrders service. The XML paths group up to 500
 * inquiries in a document, send it, and turn each SalesOrderInquiryResponse into an eclSalesOrder;
 * the _SOD path also loads product attributes for line items and reports progress to an eclTask
 * keyed by taskKey. The status field records the latest outcome, and no load clears the list. The
 * _SOD and external paths hand each order the current LSI, so setLSI must come before those loads.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderInquiryResponse;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclSalesOrderList implements Serializable {

    private boolean trace;
    private eclStatus status;
    /**
     * Raw Vector of eclSalesOrder objects; loads and setSalesOrders append to it, and only init
     * empties it.
     */
    private Vector salesOrders;
    private String exportData = "";
    private String viewName = "";
    /**
     * Given to each order created by the _SOD and external loads and by setSalesOrder; it is null
     * until setLSI is called.
     */
    private eclLightSpeedIndex eclLSI = null;

    /**
     * The vector has to exist before init runs, because init clears it.
     */
    public eclSalesOrderList() {
        trace = false;
        salesOrders = new Vector();

        init();
    }

    /**
     * Loads at once, so the caller reads the result through getStatus right after construction.
     */
    public eclSalesOrderList(eclUser user, Vector orderNums, Vector genIds,
            Vector invNums) {
        trace = false;
        salesOrders = new Vector();

        init();
        loadSalesOrders(user, orderNums, genIds, invNums);
    }

    /**
     * Empties the order list and resets status to a failure stating that no inquiry has run. That
     * message stays if a load never sends a request, for example when orderNums is empty.
     */
    public void init() {
        salesOrders.clear();
        status = new eclStatus(false, "Sales Order Inquiry has not been performed");
    }

    public void debug() {

        System.out.println("eclSalesOrderList data:");
        for (int i = 0; i < getSalesOrderCount(); i++) {
            getSalesOrder(i).debug();
        }
        status.debug();
    }

    public void loadSalesOrders(eclUser user, Vector orderNums, Vector genIds,
            Vector invNums) {

        // Generation-ID filtering is on by default.
        loadSalesOrders(user, orderNums, genIds, invNums, true);

    }

    public void loadSalesOrders(eclUser user, Vector orderNums, Vector genIds,
            Vector invNums, boolean genfilter) {

        // When eclSystem allows anonymous access the login check is skipped; otherwise a
        // logged-out user gets a failure status and nothing is loaded.
        if (!eclSystem.isAllowAnonymous(user)) {
            if (!user.isLoggedIn()) {
                status.setSuccess(false);
                status.setMessage("Error: you must be logged in to access this function");
                return;
            }
        }

        try {
            // Batch size: each XML document carries at most this many inquiries.
            int maxCount = 500;
            int cnt = 0;

            Document request = null;
            Element IDMS_XML = null;

            Element SalesOrderInquiry;

            for (int i = 0; i < orderNums.size(); i++) {
                cnt++;
                // cnt counts inquiries in the current batch, and the first one of a batch starts a
                // fresh document.
                if (cnt == 1) {
                    request = eclSystem.createDocument();
                    IDMS_XML = request.getDocumentElement();
                }
                SalesOrderInquiry = eclSystem.createElement(request, IDMS_XML,
                        "SalesOrderInquiry");

                // Each inquiry carries its own security element for the user.
                eclSystem.addSecurityElement(request, SalesOrderInquiry, user);

                eclSystem.createTextElement(request, SalesOrderInquiry,
                        "OrderID", (String) orderNums.elementAt(i));

                // genIds and invNums are optional and are matched to orderNums by position. An
                // entry is sent only if the vector has one at index i and it is not "". For
                // example, with genIds of size 2, orders at index 2 and later go without a
                // GenerationID.
                if (genIds != null && genIds.size() >= i + 1
                        && !((String) genIds.elementAt(i)).equals("")) {
                    eclSystem.createTextElement(request, SalesOrderInquiry,
                            "GenerationID", (String) genIds.elementAt(i));
                }

                if (invNums != null && invNums.size() >= i + 1
                        && !((String) invNums.elementAt(i)).equals("")) {
                    eclSystem.createTextElement(request, SalesOrderInquiry,
                            "InvoiceNumber", (String) invNums.elementAt(i));
                }

                // Sends when the batch is full or at the last order, so 1200 order numbers go out
                // as documents of 500, 500 and 200 inquiries.
                if (cnt == maxCount || i + 1 == orderNums.size()) {
                    cnt = 0;
                    Document doc = eclSystem.XMLSendRequest(request, status, "",
                            true);

                    NodeList SalesOrderList = doc.getElementsByTagName("SalesOrderInquiryResponse");

                    eclSalesOrder sorder;
                    Element SalesOrderNode;
                    for (int j = 0; j < SalesOrderList.getLength(); j++) {
                        sorder = new eclSalesOrder();

                        SalesOrderNode = (Element) SalesOrderList.item(j);
                        // Each response node carries its own status, which is loaded before the
                        // data. Order data is read only on success, but the order is kept either
                        // way.
                        sorder.getStatus().loadStatus(user, SalesOrderNode);

                        if (sorder.getStatus().isSuccess()) {
                            sorder.loadSalesOrderData(SalesOrderNode);
                        }

                        // With genfilter set, an order is added only if no order already in the
                        // list has the same generation ID, ignoring case. That includes orders
                        // from this batch, an earlier batch or an earlier call.
                        if (genfilter) {
                            // skip orders whose generation ID is already in the list
                            boolean found = false;

                            eclSalesOrder temp;
                            for (int k = 0; k < salesOrders.size(); k++) {
                                temp = (eclSalesOrder) salesOrders.get(k);

                                if (temp.getGenerationID().equalsIgnoreCase(
                                        sorder.getGenerationID())) {
                                    found = true;
                                }

                            }

                            if (!found) {
                                salesOrders.addElement(sorder);
                            }

                        } else {
                            salesOrders.addElement(sorder);
                        }

                    }

                }

            }

        } catch (Exception ex) {
            // An exception ends the whole load. Orders already parsed stay in the list, the
            // remaining batches are not sent, and status is set to a failure.
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error,
                    "eclSalesOrderList::loadSalesOrders Expection",
                    "Exception while retrieving sales orders: sessionID="
                    + user.getSessionID(), ex);
            status.setStatus(false,
                    "An error occurred while retrieving sales orders from ERP");
        }

    }

    public eclLightSpeedIndex getLSI() {
        return eclLSI;
    }

    public void setLSI(eclLightSpeedIndex lsi) {
        eclLSI = lsi;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public int getSalesOrderCount() {
        return salesOrders.size();
    }

    /**
     * Clamps the index into range instead of failing: with 3 orders, index 7 returns the order at
     * 2 and -1 returns the order at 0. On an empty list it returns a new eclSalesOrder that is not
     * added to the list.
     */
    public eclSalesOrder getSalesOrder(int index) {
        if (getSalesOrderCount() <= 0) {
            return new eclSalesOrder();
        }
        if (index < 0) {
            index = 0;
        } else if (index > getSalesOrderCount() - 1) {
            index = getSalesOrderCount() - 1;
        }
        return (eclSalesOrder) salesOrders.elementAt(index);
    }

    /**
     * Appends one order to the list rather than replacing it.
     */
    public void setSalesOrders(eclSalesOrder salesOrder) {
        salesOrders.add(salesOrder);
    }

    public eclStatus getStatus() {
        return status;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getExportData() {
        return exportData;
    }

    public void setExportData(String exportData) {
        this.exportData = exportData;
    }

    public void addExportData(String s) {
        // Appends s to the export text built so far.
        this.exportData += s;
    }

    public void loadSalesOrders_SOD(eclUser user, Vector orderNums, Vector genIds, Vector invNums)
            throws InterruptedException {
        // Runs with "" as the task key for every progress call.
        loadSalesOrders_SOD(user, orderNums, genIds, invNums, "");
    }

    public void loadSalesOrders_SOD(eclUser user, Vector orderNums, Vector genIds, Vector invNums,
            String taskKey) throws InterruptedException {

        if (!eclSystem.isAllowAnonymous(user)) {
            if (!user.isLoggedIn()) {
                status.setSuccess(false);
                status.setMessage("Error: you must be logged in to access this function");
                return;
            }
        }

        // With the REST API active, orders are fetched one at a time from the external service
        // under the "invoice" view, and the XML batching below is not used.
        if (eclSystem.isRestAPIActive()) {
            loadSalesOrdersFromExternalSystem(user, orderNums, genIds, invNums, "invoice", taskKey);
        } else {
            // The progress total is the number of order numbers. cnt restarts after each batch, so
            // progress and status text show the position within the current batch; the 501st order
            // reports 1.
            eclTask.setProgressTotal(taskKey, orderNums.size());
            int maxCount = 500;
            int cnt = 0;

            Document request = null;
            Element IDMS_XML = null;
            Document doc;
            Element SalesOrderInquiry;
            Element SalesOrderNode;
            NodeList SalesOrderList;
            eclSalesOrder sorder;
            eclMassProduct items;

            String errMsg;

            int i = 0;
            try {
                for (; i < orderNums.size(); i++) {
                    cnt++;

                    eclTask.checkCancel(taskKey);
                    eclTask.setProgress(taskKey, cnt);
                    eclTask.setStatus(taskKey, "Retrieving order " + cnt + " of " + orderNums.size());

                    if (cnt == 1) {
                        request = eclSystem.createDocument();
                        IDMS_XML = request.getDocumentElement();
                    }
                    SalesOrderInquiry = eclSystem.createElement(request, IDMS_XML, "SalesOrderInquiry");

                    eclSystem.addSecurityElement(request, SalesOrderInquiry, user);

                    eclSystem.createTextElement(request, SalesOrderInquiry, "OrderID", (String) orderNums.elementAt(i));

                    if (genIds != null && genIds.size() >= i + 1 && !((String) genIds.elementAt(i)).equals("")) {
                        eclSystem.createTextElement(request, SalesOrderInquiry, "GenerationID", (String) genIds.elementAt(i));
                    }

                    if (invNums != null && invNums.size() >= i + 1 && !((String) invNums.elementAt(i)).equals("")) {
                        eclSystem.createTextElement(request, SalesOrderInquiry, "InvoiceNumber", (String) invNums.elementAt(i));
                    }

                    if (cnt == maxCount || i + 1 == orderNums.size()) {
                        cnt = 0;
                        doc = eclSystem.XMLSendRequest(request, status, "", true);

                        SalesOrderList = doc.getElementsByTagName("SalesOrderInquiryResponse");

                        for (int j = 0; j < SalesOrderList.getLength(); j++) {
                            sorder = new eclSalesOrder();
                            // Each order gets the list's LSI before loading, and the product
                            // lookup below reuses it.
                            sorder.setLSI(getLSI());

                            SalesOrderNode = (Element) SalesOrderList.item(j);
                            sorder.getStatus().loadStatus(user, SalesOrderNode);
                            if (sorder.getStatus().isSuccess()) {
                                sorder.loadSalesOrderData(SalesOrderNode);
                                // For a successful order, fetches product data for its non-empty
                                // part numbers with price and availability calculation turned off.
                                // Product jj is then applied to line item jj by position.
                                items = new eclMassProduct(user, sorder.getLSI());
                                items.setLSI(sorder.getLSI());

                                Vector part_numbers = new Vector();
                                for (int ii = 0; ii < sorder.getLineItemCount(); ii++) {
                                    if (!"".equals(sorder.getLineItem(ii).getPartID().getPartNumber())) {
                                        part_numbers.addElement(sorder.getLineItem(ii).getPartID().getPartNumber());
                                    }
                                }
                                items.setCalculateAvailability(false);
                                items.setCalculatePrice(false);

                                items.getMassProductByPartNo(user, part_numbers, 0, sorder.getLineItemCount());

                                // When the product lookup fails, the failure is logged and the
                                // order is still added, but its line items get no product
                                // attributes.
                                if (items.getStatus().isSuccess()) {
                                    for (int jj = 0; jj < sorder.getLineItemCount(); jj++) {
                                        sorder.getLineItem(jj).loadOrderLineItemAttrs(user, items.getProduct(jj));
                                    }
                                } else {
                                    eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrderList::loadSalesOrders_SOD",
                                            generateErrorMessage(user, "Error retrieving product data from ERP", items.getStatus().getMessage(),
                                                    null, sorder.getOrderID(), sorder.getGenerationID(), sorder.getInvoiceNumber()));
                                }
                                salesOrders.addElement(sorder);
                            } else {
                                // An order whose own status failed is logged with its IDs and left
                                // out of the list.
                                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrderList::loadSalesOrders_SOD",
                                        generateErrorMessage(user, "Error retrieving sales order data from ERP", sorder.getStatus().getMessage(),
                                                null, sorder.getOrderID(), sorder.getGenerationID(), sorder.getInvoiceNumber()));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception abandons the remaining orders and sets a failure status. Execution
                // then falls through, and progress is still marked complete.
                errMsg = generateErrorMessage(user, "Exception while retrieving sales order and product data from ERP", null,
                        null, null, null, null);
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error,
                        "eclSalesOrderList::loadSalesOrders_SOD", errMsg, ex);
                status.setStatus(false, errMsg);
            }

            // mark the task progress as complete
            eclTask.setProgress(taskKey, orderNums.size());
        }
    }

    /**
     * Loads the given orders one by one through the external sales order service
     * and adds them to this list.
     */
    private void loadSalesOrdersFromExternalSystem(eclUser user, Vector orderIDs, Vector generationIDs,
            Vector invNums, String viewName, String taskKey) throws InterruptedException {

        // make sure we have the user's entityID set.
        user.setEntityID(user.getEntity().getEntityID());

        // Declared outside the loop so the catch block can log the IDs of the order being fetched.
        String orderID = "";
        String generationID = "";

        eclTask.setProgressTotal(taskKey, orderIDs.size());

        int cnt = 0;

        for (int i = 0; i < orderIDs.size(); i++) {
            cnt++;

            eclTask.checkCancel(taskKey);
            eclTask.setProgress(taskKey, cnt);
            eclTask.setStatus(taskKey, "Retrieving order " + cnt + " of " + orderIDs.size());

            SalesOrderInquiryResponse response;

            try {

                // look the order up by invoice number when the ERP supports it
                ERPType erpType = ERPType.getErpType(eclSystem.getErpSystem());
                // When the ERP type allows searching by invoice number and this order's invoice
                // number is neither empty nor "0", that number is sent in place of the order ID.
                if (erpType != null && erpType.isSearchByInvNum()
                        && !StringUtil.isEmpty((String) invNums.get(i)) && !StringUtil.nullEquals((String) invNums.get(i), "0")) {

                    orderID = (String) invNums.get(i);
                    // A generation ID is read only when generationIDs has at least as many entries
                    // as orderIDs.
                    if (generationIDs.size() >= orderIDs.size()) {
                        generationID = (String) generationIDs.get(i);
                    }
                } else {

                    orderID = (String) orderIDs.get(i);
                    if (generationIDs.size() >= orderIDs.size()) {
                        generationID = (String) generationIDs.get(i);
                    }
                }

                // Each order is fetched inside its own try, so a lookup that fails or throws is
                // logged and the loop moves on to the next order.
                response = SalesOrders.getSalesOrder(orderID, generationID, user.getSessionID(), viewName, user);
                if (StringUtil.isYes(response.getStatus().getSuccess())) {
                    SalesOrderHeader salesOrder = response.getSalesOrder();
                    salesOrders.add(setSalesOrder(salesOrder, user));
                } else {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                            "eclSalesOrderList::loadSalesOrdersFromExternalSystem",
                            generateErrorMessage(user, "Error retrieving sales order data from ERP", response.getStatus().getMessage(),
                                    viewName, orderID, generationID, null));
                }

            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                        "eclSalesOrderList::loadSalesOrdersFromExternalSystem expection",
                        generateErrorMessage(user, "Exception retrieving sales order data from ERP", ex.getMessage(),
                                viewName, orderID, generationID, null), ex);
            }
        }

        // The final status is a failure only when orders were requested and the list is still
        // empty. If any order is in the list, whether added by this call or earlier, status is
        // "Ok" even when some lookups failed.
        if (!orderIDs.isEmpty() && salesOrders.size() <= 0) {
            String errMsg = generateErrorMessage(user, "Error retrieving sales order data from ERP", null, null,
                    null, null, null);
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "eclSalesOrderList::loadSalesOrdersFromExternalSystem", errMsg);
            status.setStatus(false, errMsg);
        } else {
            status.setStatus(true, "Ok");
        }

        // Leaves progress at the full count, whatever failed.
        eclTask.setProgress(taskKey, orderIDs.size());
    }

    /**
     * Fetches one order by ID and generation ID under the "invoice" view and returns it in a new
     * Vector holding zero or one order. The shared list is not changed, and status is updated only
     * on failure.
     */
    public Vector erpOrderHistory(eclUser user, String orderID, String generationID) {
        Vector orderHistory = new Vector();
        SalesOrderInquiryResponse response;
        try {
            response = SalesOrders.getSalesOrder(orderID, generationID, user.getSessionID(), "invoice", user);
            if (StringUtil.isYes(response.getStatus().getSuccess())) {
                SalesOrderHeader order = response.getSalesOrder();
                orderHistory.add(setSalesOrder(order, user));
            } else {
                String errMsg = generateErrorMessage(user, "Error retrieving sales order data from ERP",
                        response.getStatus().getMessage(), null, orderID, generationID, null);
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                        "eclSalesOrderList::erpOrderHistory", errMsg);
                status.setStatus(false, errMsg);
            }
        } catch (Exception ex) {
            String errMsg = generateErrorMessage(user, "Error retrieving sales order data from ERP", ex.getMessage(), null,
                    orderID, generationID, null);
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "eclSalesOrderList::erpOrderHistory", errMsg, ex);
            status.setStatus(false, errMsg);
        }
        return orderHistory;
    }

    /**
     * Returns the ERP's header list for the date range and view. It returns null when the user is
     * not logged in, when the response is null, or when the call throws. Unlike the loads, this
     * method does not check for anonymous access, and a logged-out user leaves status unchanged.
     */
    public List<SalesOrderHeader> getErpSalesOrderList(eclUser user,
            String startDate, String endDate, String viewName) {
        List<SalesOrderHeader> orderList = null;
        SalesOrderInquiryResponse response;
        if (!user.isLoggedIn()) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error",
                    "Error, user not logged in");
            return null;
        }
        try {
            response = SalesOrders.getSalesOrderList(startDate, endDate, viewName, user);
            if (response != null) {
                orderList = response.getSalesOrderHeaderList();

            } else {
                String errMsg = generateErrorMessage(user, "Error while retrieving sales order list: startDate="
                        + startDate + "; endDate=" + endDate, null, viewName, null, null, null);
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                        "eclSalesOrderList::getErpSalesOrderList", errMsg);
                status.setStatus(false, errMsg);
            }
        } catch (Exception ex) {
            String errMsg = generateErrorMessage(user, "Exception while retrieving sales order list: startDate="
                    + startDate + "; endDate=" + endDate, ex.getMessage(), viewName, null, null, null);
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "eclSalesOrderList::getErpSalesOrderList", errMsg, ex);
            status.setStatus(false, errMsg);
        }
        return orderList;
    }

    /**
     * Builds a new eclSalesOrder from an external header and gives it this list's LSI; the order
     * is not added to the list, so the caller decides that. Errors from the conversion propagate.
     */
    public eclSalesOrder setSalesOrder(SalesOrderHeader salesOrder,
            eclUser user) throws Exception {
        eclSalesOrder order = new eclSalesOrder();

        order.setLSI(getLSI());
        order.setSalesOrder(salesOrder, user);
        return order;
    }

    /**
     * Starts from baseMsg and appends a "; Name=value" part for each given detail and each user
     * field that has a value, skipping the rest. For example, base "Error" with orderID "1001" and
     * generationID "2" and nothing else set gives "Error; OrderID=1001; GenerationID=2".
     */
    private String generateErrorMessage(eclUser user, String baseMsg,
            String errMsg, String viewName, String orderID, String generationID,
            String invoiceNumber) {

        StringBuilder msg = new StringBuilder(baseMsg);
        if (StringUtil.hasValue(errMsg)) {
            msg.append("; message='").append(errMsg).append("'");
        }
        if (StringUtil.hasValue(viewName)) {
            msg.append("; ViewName=").append(viewName);
        }
        if (StringUtil.hasValue(orderID)) {
            msg.append("; OrderID=").append(orderID);
        }
        if (StringUtil.hasValue(generationID)) {
            msg.append("; GenerationID=").append(generationID);
        }
        if (StringUtil.hasValue(invoiceNumber)) {
            msg.append("; InvoiceNumber=").append(invoiceNumber);
        }
        if (StringUtil.hasValue(user.getEntityID())) {
            msg.append("; EntityID=").append(user.getEntityID());
        }
        if (StringUtil.hasValue(user.getContactID())) {
            msg.append("; ContactID=").append(user.getContactID());
        }
        if (StringUtil.hasValue(user.getEntity().getEntityName())) {
            msg.append("; EntityName=").append(user.getEntity().getEntityName());
        }
        if (StringUtil.hasValue(user.getContact().getName().getFirstName())) {
            msg.append("; FirstName=").append(user.getContact().getName().getFirstName());
        }
        if (StringUtil.hasValue(user.getContact().getName().getLastName())) {
            msg.append("; LastName=").append(user.getContact().getName().getLastName());
        }
        // The SessionID shown in the message is the user's Tomcat ID, not the session ID that is
        // sent to the ERP.
        if (StringUtil.hasValue(user.getTomcatID())) {
            msg.append("; SessionID=").append(user.getTomcatID());
        }
        return msg.toString();
    }
}
