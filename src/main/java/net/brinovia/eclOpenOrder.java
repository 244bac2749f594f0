/*
 * Holds one customer's open order lines. It loads them in one of two ways: by sending an XML
 * OpenOrderInquiry request through eclSystem, or, when eclSystem reports the REST API active,
 * through the external SalesOrders call chosen by the view name. On the XML path the loaded date
 * range, entity and method are remembered, so a later request for the same entity and method
 * inside that range is answered by filtering the held items rather than querying again. Text
 * filtering clears that memory. Held items can be narrowed by text or by date, and given
 * sales-order details fetched in one batch. Back-order text that callers build up can be written
 * out as a CSV file plus an XLS sheet made from it with Apache POI.
 */
package net.brinovia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclOpenOrder implements Serializable {

    private boolean trace;
    /**
     * Result of the last inquiry; its success flag is one of the conditions getOpenOrders checks
     * before reusing held items.
     */
    private eclStatus status;
    /**
     * Default range for the by-date loads that take no dates; initOpenOrder sets it to one month
     * back through today.
     */
    private String startDate;
    private String endDate;
    private String lastSearch;
    /**
     * Range, entity and method that the held items were loaded for; an empty start or end means
     * nothing held may be reused.
     */
    private String loadedStart;
    private String loadedEnd;
    private String loadedEntID;
    private String loadedMethod;
    /**
     * Extra request filters, added to the XML inquiry only when non-empty; they can be set only
     * through the private setters, and initOpenOrder blanks them.
     */
    private String customerPO;
    private String catalogNumber;
    private String customerPartNumber;
    /**
     * Held eclOpenOrderItem objects; the REST path replaces this reference with the vector
     * returned by the external call instead of filling the existing one.
     */
    private Vector OpenOrderItems;
    /**
     * Back-order CSV text appended by addItemForExportFile and read by createBackOrdersExportFile;
     * unlike exportData, initOpenOrder does not clear it.
     */
    private String backOrderscvs = "";
    private String exportData = "";
    /**
     * Selects the REST query: openbids, openorders or openbos, compared without regard to case.
     */
    private String viewName = "";

    /**
     * Prints each held item, the date, filter and loaded-range fields, then the status, to
     * standard output.
     */
    public void debug() {
        System.out.println("eclOpenOrder data:");

        for(int i = 0; i < getOpenOrderItemCount(); i++)
            getOpenOrderItem(i).debug();

        System.out.println("start date = " + startDate);
        System.out.println("end date = " + endDate);
        System.out.println("loaded start date = " + loadedStart);
        System.out.println("loaded end date = " + loadedEnd);
        System.out.println("loaded entityID = " + loadedEntID);
        System.out.println("loaded method = " + loadedMethod);
        System.out.println("customer PO = " + customerPO);
        System.out.println("catalog number = " + catalogNumber);
        System.out.println("customer part number = " + customerPartNumber);

        status.debug();
    }

    public eclOpenOrder() {
        // The vector must exist before initOpenOrder runs, because that method clears it.
        OpenOrderItems = new Vector();
        initOpenOrder();
    }

    /**
     * Returns to the state before any inquiry; the unsuccessful status and empty loaded fields
     * stop the next getOpenOrders from reusing items.
     */
    public void initOpenOrder() {
        trace = false;
        loadedStart = "";
        loadedEnd = "";
        loadedEntID = "";
        loadedMethod = "";
        lastSearch = "";
        customerPO = "";
        catalogNumber = "";
        customerPartNumber = "";
        exportData = "";
        startDate = eclSystem.getDatePast1M();
        endDate = eclSystem.getCurrentDate();
        OpenOrderItems.clear();
        status = new eclStatus(false, "Open Order Inquiry has not been performed");
    }

    /**
     * Passes an empty method, so the XML request gets no date-range element, and empty dates that
     * getOpenOrders fills with defaults.
     */
    public void getOpenOrders(eclUser user, String entityID, String search) {
        getOpenOrders(user, entityID, "", "", "", search);
    }

    public void getOpenOrdersByShipDate(eclUser user, String entityID, String sDate, String eDate, String search) {
        getOpenOrders(user, entityID, "ShipDateRange", sDate, eDate, search);
    }

    public void getOpenOrdersByOrderDate(eclUser user, String entityID, String sDate, String eDate, String search) {
        getOpenOrders(user, entityID, "OrderDateRange", sDate, eDate, search);
    }

    /**
     * Uses the stored startDate and endDate instead of dates supplied by the caller.
     */
    public void getOpenOrdersByShipDate(eclUser user, String entityID, String search) {
        getOpenOrders(user, entityID, "ShipDateRange", startDate, endDate, search);
    }

    public void getOpenOrdersByOrderDate(eclUser user, String entityID, String search) {
        getOpenOrders(user, entityID, "OrderDateRange", startDate, endDate, search);
    }

    // private method used by all public load methods
    private void getOpenOrders(eclUser user, String entityID, String method, String sDate, String eDate, String search) {

        // A user who is not logged in only gets an error status; the held items and loaded range
        // are left as they were.
        if(!user.isLoggedIn()) {
            status.setStatus(false, "Error: you must be logged in to access this function");
            return;
        }

        if (!eclSystem.isRestAPIActive()) {
            try {
                // Empty dates widen the XML query to eclSystem's old date through today.
                if (sDate.length() <= 0)
                    sDate = eclSystem.getOldDate();
                if (eDate.length() <= 0)
                    eDate = eclSystem.getCurrentDate();

                // Reuse needs a prior success, a held range, the same entity and method, and a
                // requested range inside the held one as judged by isLaterDate; for example, with
                // 01/01 to 03/31 held, a request for 02/01 to 02/28 is filtered locally.
                if (status.isSuccess() && !loadedStart.equals("") && !loadedEnd.equals("")
                        && eclSystem.isLaterDate(sDate, loadedStart) && eclSystem.isLaterDate(loadedEnd, eDate)
                        && loadedEntID.equals(entityID) && method.equals(loadedMethod)) {
                    // Date narrowing runs only when the range actually shrank, and it also moves
                    // the loaded range to the narrower dates.
                    if (!sDate.equals(loadedStart) || !eDate.equals(loadedEnd))
                        narrowItems(method, sDate, eDate, OpenOrderItems);
                    // Text narrowing after reuse blanks the loaded start and end, so the next call
                    // queries again.
                    if (search.length() > 0)
                        narrowItems(search);
                } else {
                    // Clears the old items and status before the fresh inquiry, so a failed
                    // request leaves no stale data.
                    initOpenOrder();
                    Document request = eclSystem.createDocument();
                    Element IDMS_XML= request.getDocumentElement();

                    Element OpenOrders = eclSystem.createElement(request, IDMS_XML, "OpenOrderInquiry");
                    eclSystem.addSecurityElement(request, OpenOrders, user);
                    // Each optional element is added only when its value is non-empty; the method
                    // name itself becomes the range element's tag, holding StartDate and EndDate
                    // children.
                    if(!entityID.equals(""))
                        eclSystem.createTextElement(request, OpenOrders, "EntityID", entityID);
                    if(!method.equals("")) {
                        Element DateRange = eclSystem.createElement(request, OpenOrders, method);
                        Element EStartDate = eclSystem.createElement(request, DateRange, "StartDate");
                        eclSystem.createTextElement(request, EStartDate, "Date", sDate);
                        Element EEndDate = eclSystem.createElement(request, DateRange, "EndDate");
                        eclSystem.createTextElement(request, EEndDate, "Date", eDate);
                    }

                    if(!search.equals(""))
                        eclSystem.createTextElement(request, OpenOrders, "SearchString", search);
                    if(!customerPO.equals(""))
                        eclSystem.createTextElement(request, OpenOrders, "CustomerPO", getCustomerPO());
                    if(!catalogNumber.equals(""))
                        eclSystem.createTextElement(request, OpenOrders, "CatalogNumber", getCatalogNumber());
                    if(!customerPartNumber.equals(""))
                        eclSystem.createTextElement(request, OpenOrders, "CustomerPartNumber", getCustomerPartNumber());

                    // XMLSendRequest is handed the status object, and loadOpenOrders then reloads
                    // status from the response before adding items.
                    Document doc = eclSystem.XMLSendRequest(request, status, "", true);
                    loadOpenOrders(user, doc);

                    // A search narrows the result on the server, so the held items do not cover
                    // the whole range and must not be reused.
                    if (search.length() <= 0) {

                        // set loaded range
                        loadedStart = sDate;
                        loadedEnd = eDate;
                        loadedEntID = entityID;
                        loadedMethod = method;
                    } else {

                        // wipe out - must load again if search field is used
                        loadedStart = "";
                        loadedEnd = "";
                        loadedEntID = "";
                        loadedMethod = "";
                    }
                }
            } catch (Exception e) {
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "OpenOrder::getOpenOrders Exception", "Communication problem with the Eclipse data service - " + e.getMessage() + " - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() +" from: " + startDate + " to: " + endDate, e);
                status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
            }
        } else {
            // The REST path never reuses held items; every call resets and queries again.
            initOpenOrder();

            // Defaults here are twelve months back through today, and the slashes become dashes
            // when the dates are passed on.
            if (sDate.length() <= 0)
                sDate = eclSystem.getDatePastMonths(12);
            if (eDate.length() <= 0)
                eDate = eclSystem.getCurrentDate();

            // Copies the entity's ID onto the user before the external call, which is also given
            // the caller's entityID as a separate argument.
            user.setEntityID(user.getEntity().getEntityID());
            // With a view name that matches none of the three, OpenOrderItems stays the emptied
            // vector and the status is still marked successful below.
            if ("openbids".equalsIgnoreCase(getViewName())) {
                OpenOrderItems = net.brinovia.external.SalesOrders.erpOpenBids(user.getEntity().getEntityID(), sDate.replace("/", "-"), eDate.replace("/", "-"), user, search, entityID);
            } else if ("openorders".equalsIgnoreCase(getViewName())) {
                OpenOrderItems = net.brinovia.external.SalesOrders.erpOpenOrders(user.getEntity().getEntityID(), sDate.replace("/", "-"), eDate.replace("/", "-"), user, search, entityID);
            } else if ("openbos".equalsIgnoreCase(getViewName())) {
                OpenOrderItems = net.brinovia.external.SalesOrders.erpOpenBos(user.getEntity().getEntityID(), sDate.replace("/", "-"), eDate.replace("/", "-"), user, search, entityID);
            }
            // A null from the external call leaves the unsuccessful status set by initOpenOrder.
            if (OpenOrderItems != null) {
                status.setCode("0");
                status.setMessage("ok");
                status.setSuccess(true);
            }
        }
    }

    private void loadOpenOrders(eclUser user, Document doc) {
        try {
            // Items are read only when the response status is successful; each OpenOrderItem
            // element becomes one appended item, in document order.
            status.loadStatus(user, doc);
            if(status.isSuccess()) {
                NodeList orderList = doc.getElementsByTagName("OpenOrderItem");
                for(int i = 0; i < orderList.getLength(); i++) {
                    Element orderNode = (Element)orderList.item(i);
                    eclOpenOrderItem orderItem = new eclOpenOrderItem();
                    orderItem.loadOpenOrderData(orderNode);
                    OpenOrderItems.addElement(orderItem);
                }
            }
        }
        catch(Exception e) {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "AccountHistory::loadAccountHistory Exception", "Error loading account history from the Eclipse data service - " + e.getMessage() + " - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " from: " + startDate + " to: " + endDate, e);
            status.setStatus(false, "Exception Error: unable to load open order data from the Eclipse server");
        }
    }

    public void loadSalesOrderInfo(eclUser user) throws java.lang.InterruptedException {
        // load the SalesOrderList into sorted matching array with this object
       loadSalesOrderInfo(user, "");
    }
    public void loadSalesOrderInfo(eclUser user, String taskKey) throws java.lang.InterruptedException {
        // Builds three parallel vectors, one entry per held item, with the invoice numbers always
        // blank.
        Vector orderNums = new Vector();
        Vector genIds = new Vector();
        Vector invNums = new Vector(); // blank always
        eclSalesOrderList orderList = new eclSalesOrderList();

        for(int i = 0; i < getOpenOrderItemCount(); i++) {
            orderNums.addElement(getOpenOrderItem(i).getOrderID());
            genIds.addElement(getOpenOrderItem(i).getGenerationID());
            invNums.addElement("");
        }

        orderList.loadSalesOrders_SOD(user, orderNums, genIds, invNums, taskKey);

        // Pairs by position: the jth sales order from the list goes to the jth held item, so the
        // items must not change between the two loops.
        for(int j = 0; j < getOpenOrderItemCount(); j++) {
            getOpenOrderItem(j).setSalesOrder(orderList.getSalesOrder(j));
        }
    }

    public void narrowItems(String filter) { narrowItems(filter, OpenOrderItems); }

    /**
     * Walks backwards so that removing an element does not shift the indices still to be visited.
     */
    private void narrowItems(String filter, Vector olist) {
        boolean match = false;

        // if order ID or PO contains or is contained in filter the item is kept
        for(int i = olist.size()-1; i >= 0; i--) {
            match = false;
            eclOpenOrderItem item = (eclOpenOrderItem)olist.elementAt(i);

            // filter = orderID(123) search term=12345
            if(!match && item.getOrderID().length() > 0 && filter.toUpperCase().indexOf(item.getOrderID().toUpperCase()) >= 0)
                match = true;

            // filter = orderID(12345) search term=123
            if(!match && item.getOrderID().length() > 0 && item.getOrderID().toUpperCase().indexOf(filter.toUpperCase()) >= 0)
                match = true;

            // filter = PO(PO-123ABC) search term=PO-123
            if(!match && item.getCustomerPO().length() > 0 && item.getCustomerPO().toUpperCase().indexOf(filter.toUpperCase()) >= 0)
                match = true;

            // An item whose order ID and PO are both empty can never match and is always removed.
            if(!match)
                olist.removeElementAt(i);
        }
        // Blanks the loaded range, so after any text narrowing getOpenOrders fetches again.
        olist.trimToSize();
        // set start/end to blank so new data will be pulled on next request
        setLoadedStartDate("");
        setLoadedEndDate("");
    }

    public void narrowItemsByOrderDate(String sDate, String eDate) { narrowItems("OrderDateRange", sDate, eDate, OpenOrderItems); }
    public void narrowItemsByShipDate(String sDate, String eDate) { narrowItems("ShipDateRange", sDate, eDate, OpenOrderItems); }

    /**
     * Keeps an item when its ship or order date lies between sDate and eDate according to
     * isLaterDate; the ship date is used only for ShipDateRange, and any other method uses the
     * order date.
     */
    private void narrowItems(String method, String sDate, String eDate, Vector olist) {
        boolean match = false;

        // if order is within the date range, it is kept
        for(int i = olist.size()-1; i >= 0; i--) {
            match = false;
            eclOpenOrderItem item = (eclOpenOrderItem)olist.elementAt(i);

            if(!match) {
                 // Items with an empty order ID are removed whichever method is used.
                 if(item.getOrderID().length() > 0 && method.equals("ShipDateRange")) {
                     if(eclSystem.isLaterDate(item.getShipDate(), sDate) && eclSystem.isLaterDate(eDate, item.getShipDate()))
                         match = true;
                 } else if(item.getOrderID().length() > 0 && eclSystem.isLaterDate(item.getOrderDate(), sDate) && eclSystem.isLaterDate(eDate, item.getOrderDate()))
                     match = true;
            }

            if(!match)
                olist.removeElementAt(i);
        }
        olist.trimToSize();
        // The loaded range becomes the narrowed range, so a later request reaching outside it
        // triggers a new inquiry.
        setLoadedStartDate(sDate);
        setLoadedEndDate(eDate);
    }


    /**
     * Throws if the index is out of range; unlike getOpenOrderItem, it does not clamp.
     */
    public void removeItem(int index) {
        OpenOrderItems.removeElementAt(index);
        OpenOrderItems.trimToSize();
    }

    public String createBackOrdersExportFile(eclUser user) {
        String rtn = "";
        // The per-user directory name is eclSystem.HMAC_MD5 of the contact, login and entity IDs
        // joined with carets; the file name is the login ID with @ and dots replaced by
        // underscores.
        String deliveryDir = eclSystem.HMAC_MD5(user.getContactID() + "^"
                + user.getLoginID() + "^" + user.getEntityID());
        String boFileDir =  eclSystem.getLocalDir() + eclSystem.getDirSep() + "bofiles";
        String fullDir = boFileDir + eclSystem.getDirSep() + deliveryDir + eclSystem.getDirSep();
        String rawFileName = user.getLoginID().replace('@','_').replace('.','_');
        String cvsFileName =  rawFileName + ".csv";
        String xlsFileName = rawFileName + ".xls";
        File boFile = new File(fullDir + cvsFileName);
        FileWriter jobOut = null;
        FileOutputStream fileOut = null;

        try {
            // check/create directories for BO file
            File delDir = new File(boFileDir);
            // mkdir creates a single level, so the bofiles directory has to exist before the user
            // directory inside it can be made.
            if (!delDir.exists()) delDir.mkdir();
            File bofilesDir = new File(fullDir);
            if (!bofilesDir.exists()) bofilesDir.mkdir();
            if (boFile.createNewFile() && user.isTrace()) {
                System.out.println("New file created: " + boFile.getName());
            }

            // The CSV is written with the accumulated back-order text exactly as it stands.
            jobOut = new FileWriter(boFile);
            jobOut.write(getBackOrderscvs());
            jobOut.flush();

            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet("Sheet1");

            boolean newRow = false;
            int rowCount = 0;
            int beginPos = 0;
            int endPos = 0;
            int cellNum = 0;
            int rowEndPos = 0;
            String crDelimiter = "\r\n";
            String cellDelimiter = ",";
            // Splits the same text into cells at commas; when the next comma lies beyond the
            // current row's CRLF, the cell ends one character past the row end and the next cell
            // opens a new row.
            String data = getBackOrderscvs();
            endPos = data.indexOf(cellDelimiter);
            rowEndPos = data.indexOf(crDelimiter);
            String cellValue = data.substring(beginPos, endPos);
            HSSFRow row = sheet.createRow(0);
            // Each pass writes the previous cellValue, so the final one is written after the loop
            // ends.
            while(endPos >= 0 && endPos < data.length()) {
                row.createCell((short)cellNum).setCellValue(cellValue);
                cellNum++;
                if(newRow) {
                    rowCount++;
                    row = sheet.createRow((short)rowCount);
                    cellNum = 0;
                    rowEndPos = data.indexOf(crDelimiter, endPos);
                    newRow = false;
                }
                beginPos = endPos + 1;
                endPos = data.indexOf(cellDelimiter, beginPos);
                if(rowEndPos < endPos) {
                    newRow = true;
                    endPos = rowEndPos + 1;
                } else if(endPos < 0)
                    endPos = data.length();
                cellValue = data.substring(beginPos, endPos);
            }
            row.createCell((short)cellNum).setCellValue(cellValue);

            // set column widths, the width is measured in units of 1/256th of a character width
            sheet.setColumnWidth((short)0, (short)(50*40));
            sheet.setColumnWidth((short)1, (short)(50*320));
            sheet.setColumnWidth((short)2, (short)(50*64));
            sheet.setColumnWidth((short)3, (short)(50*64));
            sheet.setColumnWidth((short)4, (short)(50*64));
            sheet.setColumnWidth((short)5, (short)(50*64));

            fileOut = new FileOutputStream(fullDir + xlsFileName);
            wb.write(fileOut);
            fileOut.close();

            // The returned URL is built from the path without an extension; on any exception the
            // method returns the empty string.
            rtn = eclSystem.file2URL(fullDir + rawFileName );
        } catch(Exception e) {
            String emsg = "Exception in processBOs creating dir/file for BackOrder File; " + e.toString();
            System.out.println(emsg);
            e.printStackTrace();
        } finally {
            try {
                // Closes both streams even after a failure; errors raised while closing are
                // ignored.
                if (jobOut != null) jobOut.close();
                if (fileOut != null) fileOut.close();
            } catch (Exception e) {
            }
        }
        return rtn;
    }

    /**
     * Appends s as it is, so callers must supply their own commas and CRLF row endings for the XLS
     * split to work.
     */
    public void addItemForExportFile(String s) {
            backOrderscvs = backOrderscvs + s ;
    }

    public int getOpenOrderItemCount() { return OpenOrderItems.size(); }

    /**
     * Never throws: an empty list yields a new blank item that is not stored, and other indices
     * are clamped, so with 3 items index 7 gives item 2 and -1 gives item 0.
     */
    public eclOpenOrderItem getOpenOrderItem(int index) {
        if(getOpenOrderItemCount() <= 0)
            return new eclOpenOrderItem();

        if(index < 0) index = 0;
        else if(index > getOpenOrderItemCount()-1)
            index = getOpenOrderItemCount()-1;
        return(eclOpenOrderItem)OpenOrderItems.elementAt(index);
    }

    /**
     * Appends to the held items rather than replacing them.
     */
    public void setOpenOrderItems(Vector value) {
        OpenOrderItems.addAll(value);
    }

    public Vector getOpenOrderItems() { return OpenOrderItems; }

    /**
     * Both date setters store the value after passing it through eclSystem.formatDate.
     */
    public void setStartDate(String value) { startDate = eclSystem.formatDate(value); }

    public String getStartDate() { return startDate; }

    public void setEndDate(String value) { endDate = eclSystem.formatDate(value); }

    public String getEndDate() { return endDate; }

    public boolean isTrace() { return trace; }

    public void setTrace(boolean value) { trace = value; }

    public eclStatus getStatus() { return status; }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
    
    public void setLoadedStartDate(String value) { loadedStart = value; }

    public String getLoadedStartDate() { return loadedStart; }

    public void setLoadedEndDate(String value) { loadedEnd = value; }

    public String getLoadedEndDate() { return loadedEnd; }

    public void setLoadedEntityID(String value) { loadedEntID = value; }

    public String getLoadedEntityID() { return loadedEntID; }

    /**
     * Loaded method and the filter fields are private, so callers can only clear them through
     * initOpenOrder.
     */
    private void setLoadedMethod(String value) { loadedMethod = value; }

    private String getLoadedMethod() { return loadedMethod; }

    private void setCustomerPO(String value) { customerPO = value; }

    private String getCustomerPO() { return customerPO; }

    private void setCatalogNumber(String value) { catalogNumber = value; }

    private String getCatalogNumber() { return catalogNumber; }

    private void setCustomerPartNumber(String value) { customerPartNumber = value; }

    private String getCustomerPartNumber() { return customerPartNumber; }

    public String getBackOrderscvs() {
        return backOrderscvs;
    }

    public void setBackOrderscvs(String backOrderscvs) {
        this.backOrderscvs = backOrderscvs;
    }


    public String getExportData() {
        return exportData;
    }

    public void setExportData(String exportData) {
        this.exportData = exportData;
    }

    /**
     * Appends to the export text; initOpenOrder resets it to empty.
     */
    public void addExportData(String s) {
            exportData = exportData + s ;
    }

}
