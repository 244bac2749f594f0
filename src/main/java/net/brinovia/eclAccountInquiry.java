package net.brinovia;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import net.brinovia.external.AccountInquiry;
import net.brinovia.sprest.vo.AccountInquirySummary;
import net.brinovia.sprest.vo.AccountInquirySummaryResponse;
import net.brinovia.sprest.vo.OrderHistory;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the receivable summary and the list of eclAccountInquiryItem for one entity and as-of
 * date. It is filled from an XML request or from the REST API, chosen by
 * eclSystem.isRestAPIActive(). The outcome of the last load is kept in status, so callers must
 * check getStatus() rather than rely on the values alone.
 */
public class eclAccountInquiry implements Serializable {

    // PROPERTY VARIBALES
    private boolean trace;
    private String entityStartDate;
    private String asOfDate;
    private double future;
    private double current;
    private double thirty;
    private double sixty;
    private double ninety;
    private double onetwenty;
    private double ARTotal;
    private double ARDeposits;
    private double AROrders;
    private double MTDSales;
    private double YTDSales;
    private double sixMonthAverage;
    private int paymentDays;
    private String ARTerms;
    private double ARCreditLimit;
    private double ARCreditAvailable;
    private double ARDiscAmount;
    private double ARBalAfterDisc;
    private double lastPaymentAmount;
    private String lastPaymentDate;
    private double lastSaleAmount;
    private String lastSaleDate;
    private eclStatus status = new eclStatus();
    private String loadedAsOfDate;
    private String loadedEntID;
    private boolean filterPaidItems;
    private boolean sortItems;
    private boolean ARDiscountsExist;
    private Vector InquiryItems = new Vector();
    private String inquirySummaryData;
    private String inquiryInvoiceData;
    /**
     * Shared zero and empty-string values used when clearing the fields and when comparing text.
     */
    public static final double dubZero = 0.0;
    public static final String strEmpty = "";

    //CONSTRUCTORS
    public eclAccountInquiry() {
        initAccountInquiry();
    }

    /**
     * When the user is not logged in, the object keeps its cleared defaults and a failed status
     * with the login message, and no request is made.
     */
    public eclAccountInquiry(eclUser user, String entityID, String asOfDate, String search) {
        initAccountInquiry();
        if (!user.isLoggedIn()) {
            status.setStatus(false, "Error: you must be logged in to access this function");
        } else {
            getAccountInquiry(user, entityID, asOfDate, search);
        }
    }

    /**
     * initializes or clears the AccountInquiry
     */
    public void initAccountInquiry() {
        trace = false;
        filterPaidItems = true;
        sortItems = true;
        ARDiscountsExist = false;
        entityStartDate = strEmpty;
        loadedAsOfDate = strEmpty;
        loadedEntID = strEmpty;
        // Overloads without a date reuse this stored value, so they ask for today's date until
        // setAsOfDate changes it.
        asOfDate = eclSystem.getCurrentDate();  // today's date by default
        future = dubZero;
        current = dubZero;
        thirty = dubZero;
        sixty = dubZero;
        ninety = dubZero;
        onetwenty = dubZero;
        ARTotal = dubZero;
        ARDeposits = dubZero;
        AROrders = dubZero;
        MTDSales = dubZero;
        YTDSales = dubZero;
        sixMonthAverage = dubZero;
        paymentDays = 0;
        ARTerms = strEmpty;
        ARCreditLimit = dubZero;
        ARCreditAvailable = dubZero;
        ARDiscAmount = dubZero;
        ARBalAfterDisc = dubZero;
        lastPaymentAmount = dubZero;
        lastPaymentDate = strEmpty;
        lastSaleAmount = dubZero;
        lastSaleDate = strEmpty;
        InquiryItems.clear();
        // Starting from a failed status makes the first getAccountInquiry call always load,
        // because the cache test in getAccountInquiry needs a successful status to skip.
        status.setStatus(false, "Account Inquiry has not been performed");
        inquirySummaryData = strEmpty;
        inquiryInvoiceData = strEmpty;
    }

    /**
     * Retrieves the requested Account Inquiry history from the web server using
     * default values
     *
     * @param user eclUser containing logged in user information
     * @param entityID String containing the entity ID of the entity to look up
     * @param search String containing the search filter string
     */
    public void getAccountInquiry(eclUser user, String entityID, String search) {
        // The stored as-of date is used, which is today's date unless setAsOfDate or an earlier
        // load changed it.
        getAccountInquiry(user, entityID, getAsOfDate(), search);
    }

    /**
     * Retrieves the requested Account Inquiry history from the web server using
     * default values but has the ability to refresh the data every time it is
     * called
     *
     * @param user eclUser containing logged in user information
     * @param entityID String containing the entity ID of the entity to look up
     * @param search String containing the search filter string
     */
    public void getAccountInquiry(eclUser user, String entityID, String search, boolean refresh) {
        getAccountInquiry(user, entityID, getAsOfDate(), search, refresh);
    }

    /**
     * Retrieves the requested Account Inquiry history from the web server
     *
     * @param user eclUser containing logged in user information
     * @param entityID String containing the entity ID of the entity to look up
     * @param asOfDate String containing the date that the inquiry is for
     * @param search String containing the search filter string
     */
    public void getAccountInquiry(eclUser user, String entityID, String asOfDate, String search) {
        // Uses the cache, so a repeated call with the same entity and date returns the data
        // already loaded.
        getAccountInquiry(user, entityID, asOfDate, search, false);
    }

    /**
     * Copies the REST summary into the fields, turning each null number into zero. ARTerms is
     * copied as is and may be null. A null account throws a NullPointerException.
     */
    public void setDefaultParameters(AccountInquirySummary account) {
        setARCreditLimit(account.getArCreditLimit() != null ? account.getArCreditLimit() : 0.00);
        setLastPaymentAmount(account.getLastPaymentAmount() != null ? account.getLastPaymentAmount() : 0.00);
        setARTerms((account.getArTerms()));
        setARCreditAvailable(account.getArCreditAvail() != null ? account.getArCreditAvail() : 0.00);
        setPaymentDays(account.getPaymentDays() != null ? account.getPaymentDays() : 0);
        setYTDSales(account.getYtdSales() != null ? account.getYtdSales() : 0.00);
        setMTDSales(account.getMtdSales() != null ? account.getMtdSales() : 0.00);
        setFuture(account.getFuture() != null ? account.getFuture() : 0.00);
        setCurrent(account.getCurrent() != null ? account.getCurrent() : 0.00);
        setThirty(account.getThirty() != null ? account.getThirty() : 0.00);
        setSixty(account.getSixty() != null ? account.getSixty() : 0.00);
        setNinety(account.getNinety() != null ? account.getNinety() : 0.00);
        setOneTwenty(account.getOneTwenty() != null ? account.getOneTwenty() : 0.00);
        setARTotal(account.getArTotal() != null ? account.getArTotal() : 0.00);
        setLastSaleAmount(account.getLastSaleAmount() != null ? account.getLastSaleAmount() : 0.00);
        setSixMonthAverage(account.getSixMonthAverage() != null ? account.getSixMonthAverage() : 0.00);
    }

    /**
     * Retrieves the requested Account Inquiry history from the web server
     *
     * @param user eclUser containing logged in user information
     * @param entityID String containing the entity ID of the entity to look up
     * @param asOfDate String containing the date that the inquiry is for
     * @param search String containing the search filter string
     * @param refresh boolean value of true to force reloading the data
     */
    public void getAccountInquiry(eclUser user, String entityID, String asOfDate, String search, boolean refresh) {
        // No ship-to value is passed, so the REST request is made with a null shipTo.
        getAccountInquiry(user, entityID, asOfDate, search, refresh, null);
    }

    public void getAccountInquiry(eclUser user, String entityID, String asOfDate, String search, boolean refresh, String shipTo) {
        // This login check runs before either data source is tried, so a logged-out user never
        // reaches the cache or the server.
        if (!user.isLoggedIn()) {
            status.setStatus(false, "Error: you must be logged in to access this function");
            return;
        }
        if (!eclSystem.isRestAPIActive()) {
            try {
                // Data is reloaded only when the last load failed, the date or entity differs from
                // the last successful load, or refresh is true. Otherwise the call keeps the
                // cached summary and items and sends nothing.
                if (!status.isSuccess() || !loadedAsOfDate.equals(asOfDate) || !loadedEntID.equals(entityID) || refresh) {
                    // Clearing must come before setAsOfDate because initAccountInquiry resets the
                    // as-of date to today. It also empties loadedAsOfDate and loadedEntID, so a
                    // load that throws part way leaves nothing that matches the cache test on the
                    // next call.
                    initAccountInquiry();
                    setAsOfDate(asOfDate);
                    Document request = eclSystem.createDocument();
                    Element IDMS_XML = request.getDocumentElement();
                    Element accountInquiryNode = eclSystem.createElement(request, IDMS_XML, "AccountInquiry");
                    eclSystem.addSecurityElement(request, accountInquiryNode, user);
                    // Empty entity ID and search strings are left out of the request. A null in
                    // either throws on equals and ends in the catch with a communication error
                    // status.
                    if (!entityID.equals(strEmpty)) {
                        eclSystem.createTextElement(request, accountInquiryNode, "EntityID", entityID);
                    }
                    Element asOfDateElement = eclSystem.createElement(request, accountInquiryNode, "AsOfDate");
                    eclSystem.createTextElement(request, asOfDateElement, "Date", asOfDate);
                    if (!search.equals(strEmpty)) {
                        eclSystem.createTextElement(request, accountInquiryNode, "SearchString", search);
                    }
                    // The response status is written into status by XMLSendRequest and then read
                    // again by loadAccountInquiry.
                    Document doc = eclSystem.XMLSendRequest(request, status, strEmpty, true);
                    loadAccountInquiry(user, doc);
                    // The cache keys are recorded only after loadAccountInquiry returns. They hold
                    // the raw arguments, not the formatted as-of date that setAsOfDate stores.
                    loadedAsOfDate = asOfDate;
                    loadedEntID = entityID;
                    // Sorting runs only on a fresh load. Items returned from the cache keep
                    // whatever order they had, including any narrowing or removals made since.
                    if (isSortItems()) {
                        sortInquiryItems();
                    }
                }
            } catch (Exception e) {
                // Any exception during building, sending or loading ends here, and the failed
                // status makes the next call reload.
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "AccountInquiry::getAccountInquiry Exception", "Communication problem with the Eclipse server - " + e.getMessage() + " - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " Date: " + asOfDate, e);
                status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
            }
        } else {
            try {
                // Before the REST call, the user's entity ID is set from its entity. The lookup
                // uses that entity's ID and the stored as-of date with every '/' turned into '-'.
                user.setEntityID(user.getEntity().getEntityID());
                AccountInquirySummaryResponse response = AccountInquiry.getAccountInquirySummary(user.getEntity().getEntityID(), getAsOfDate().replace("/", "-"), user, shipTo);
                AccountInquirySummary account = response.getAccountInquiry();
                setARCreditLimit(account.getArCreditLimit() != null ? account.getArCreditLimit() : 0.00);
                setLastPaymentAmount(account.getLastPaymentAmount() != null ? account.getLastPaymentAmount() : 0.00);
                setARTerms(account.getArTerms());
                setARCreditAvailable(account.getArCreditAvail() != null ? account.getArCreditAvail() : 0.00);
                setPaymentDays(account.getPaymentDays() != null ? account.getPaymentDays() : 0);
                setYTDSales(account.getYtdSales() != null ? account.getYtdSales() : 0.00);
                setMTDSales(account.getMtdSales() != null ? account.getMtdSales() : 0.00);
                setFuture(account.getFuture() != null ? account.getFuture() : 0.00);
                setCurrent(account.getCurrent() != null ? account.getCurrent() : 0.00);
                setThirty(account.getThirty() != null ? account.getThirty() : 0.00);
                setSixty(account.getSixty() != null ? account.getSixty() : 0.00);
                setNinety(account.getNinety() != null ? account.getNinety() : 0.00);
                setOneTwenty(account.getOneTwenty() != null ? account.getOneTwenty() : 0.00);
                setARTotal(account.getArTotal() != null ? account.getArTotal() : 0.00);
                setLastSaleAmount(account.getLastSaleAmount() != null ? account.getLastSaleAmount() : 0.00);
                setSixMonthAverage(account.getSixMonthAverage() != null ? account.getSixMonthAverage() : 0.00);
                List<OrderHistory> orderHistoryList = account.getOrderHistory();
                // A new Vector replaces the list instead of clearing it, so a list reference
                // obtained earlier keeps the old items.
                InquiryItems = new Vector();
                setDefaultParameters(account);
                for (OrderHistory orders : orderHistoryList) {
                    eclAccountInquiryItem inquiryItem = new eclAccountInquiryItem();
                    inquiryItem.setTransactionDate(orders.getInvoiceDate() != null ? orders.getInvoiceDate() : strEmpty);
                    inquiryItem.setPaymentAmount(orders.getPaymentAmount() != null ? orders.getPaymentAmount() : 0.00);
                    inquiryItem.setTransactionAmount(orders.getTotal());
                    inquiryItem.setCustomerPO(orders.getCustomerPo() != null ? orders.getCustomerPo() : strEmpty);
                    if (eclSystem.getApiKey(user).equals("Ximple")) {
                        inquiryItem.setAccountRegisterID(orders.getAccountRegisterID());
                        inquiryItem.setCustomerPO(orders.getCustomerPo());
                        inquiryItem.setAge(orders.getAge());
                        // For this API key the balance arrives as text. A null or non-numeric
                        // value throws here, so the whole load ends in the catch with a failed
                        // status.
                        inquiryItem.setBalance(Double.parseDouble(orders.getBalance()));
                    } else {
                        // The register ID is the invoice number when it is non-null, not "0" and
                        // not empty. Otherwise it is the order id. For example, an invoice number
                        // of "0" with order id "S100" gives "S100".
                        inquiryItem.setAccountRegisterID(orders.getInvoiceNumber() != null ? (!orders.getInvoiceNumber().equals("0") && !orders.getInvoiceNumber().isEmpty() ? orders.getInvoiceNumber() : orders.getOrderId()) : orders.getOrderId());
                        Double total = 0.00, paidAmount = 0.00;
                        if (orders.getTotal() != null) {
                            total = orders.getTotal();
                        }
                        if (orders.getPaymentAmount() != null) {
                            paidAmount = orders.getPaymentAmount();
                        }
                        // Missing totals or payments count as zero. For example, total 150.00 with
                        // paid 40.00 gives a balance of 110.00, and a null total with paid 40.00
                        // gives -40.00.
                        Double BalanceDue = total - paidAmount;
                        inquiryItem.setBalance(BalanceDue);
                        inquiryItem.setBranchID(orders.getOrderId());
                        inquiryItem.setAge(orders.getAge());
                    }
                    InquiryItems.add(inquiryItem);
                }

                // Success is reported only after every order has been converted. Any exception,
                // including a null order history list, leaves status false with the exception
                // message.
                status.setStatus(true, "Ok");
            } catch (Exception ex) {
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "ERP AccountInquiry Exception", "Error - " + ex.getMessage(), ex);
                status.setStatus(false, "ERP AccountInquiry Exception Error - " + ex.getMessage());
            }
        }
    }

    /**
     * Loads the data to be displayed into the object and takes the
     * AccountInquiry web response document as a parameter
     *
     * @param user eclUser containing logged in user information
     * @param doc Document containing the web server response
     */
    private void loadAccountInquiry(eclUser user, Document doc) {
        try {
            // The response status is loaded first, and nothing is parsed unless it reports
            // success. A failure response therefore leaves the cleared defaults in place.
            status.loadStatus(user, doc);
            if (status.isSuccess()) {
                NodeList summaryNodes = doc.getElementsByTagName("AccountInquirySummary");
                // The summary block, start date, last payment and last sale are each optional. An
                // absent element leaves the cleared default for its fields.
                if (summaryNodes.getLength() > 0) {
                    Element SummaryNode = (Element) summaryNodes.item(0);
                    NodeList sdateNodes = SummaryNode.getElementsByTagName("EntityStartDate");
                    if (sdateNodes.getLength() > 0) {
                        Element startNode = (Element) sdateNodes.item(0);
                        setEntityStartDate(eclSystem.getTextElement(startNode, "Date", isTrace()));
                    }
                    setFuture(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "Future", isTrace())));
                    setCurrent(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "Current", isTrace())));
                    setThirty(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "Thirty", isTrace())));
                    setSixty(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "Sixty", isTrace())));
                    setNinety(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "Ninety", isTrace())));
                    setOneTwenty(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "OneTwenty", isTrace())));
                    setARTotal(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "ARTotal", isTrace())));
                    setARDeposits(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "ARDeposits", isTrace())));
                    setAROrders(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "AROrders", isTrace())));
                    setMTDSales(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "MTDSales", isTrace())));
                    setYTDSales(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "YTDSales", isTrace())));
                    setSixMonthAverage(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "SixMonthAverage", isTrace())));
                    setPaymentDays(eclSystem.StringToInt(eclSystem.getTextElement(SummaryNode, "PaymentDays", isTrace())));
                    setARTerms(eclSystem.getTextElement(SummaryNode, "ARTerms", isTrace()));
                    setARCreditLimit(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "ARCreditLimit", isTrace())));
                    setARCreditAvailable(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "ARCreditAvail", isTrace())));
                    // Discounts are taken only when both the discount amount and the balance after
                    // discount are non-empty. Otherwise ARDiscountsExist stays false from
                    // initAccountInquiry and both values stay zero.
                    if (!eclSystem.getTextElement(SummaryNode, "ARDiscAmount", isTrace()).isEmpty() && !eclSystem.getTextElement(SummaryNode, "ARBalAfterDisc", isTrace()).isEmpty()) {
                        ARDiscountsExist = true;
                        setARDiscAmount(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "ARDiscAmount", isTrace())));
                        setARBalAfterDisc(eclSystem.StringToDouble(eclSystem.getTextElement(SummaryNode, "ARBalAfterDisc", isTrace())));
                    }
                    NodeList lpaymentNodes = SummaryNode.getElementsByTagName("LastPayment");
                    if (lpaymentNodes.getLength() > 0) {
                        setLastPaymentAmount(eclSystem.StringToDouble(eclSystem.getTextElement((Element) lpaymentNodes.item(0), "Amount", isTrace())));
                        setLastPaymentDate(eclSystem.getTextElement((Element) lpaymentNodes.item(0), "Date", isTrace()));
                    }
                    NodeList lsaleNodes = SummaryNode.getElementsByTagName("LastSale");
                    if (lsaleNodes.getLength() > 0) {
                        setLastSaleAmount(eclSystem.StringToDouble(eclSystem.getTextElement((Element) lsaleNodes.item(0), "Amount", isTrace())));
                        setLastSaleDate(eclSystem.getTextElement((Element) lsaleNodes.item(0), "Date", isTrace()));
                    }
                }
                NodeList inquiryList = doc.getElementsByTagName("AccountInquiryItem");
                for (int i = 0; i < inquiryList.getLength(); i++) {
                    Element inquiryNode = (Element) inquiryList.item(i);
                    eclAccountInquiryItem inquiryItem = new eclAccountInquiryItem();
                    inquiryItem.loadInquiryData(inquiryNode);
                    if (isFilterPaidItems()) {
                        // With filtering on, an item counts as paid and is dropped when its
                        // balance lies within plus or minus 0.001. For example, a balance of
                        // 0.0004 is dropped, while 0.002 or -0.01 is kept.
                        if (inquiryItem.getBalance() < -0.001 || inquiryItem.getBalance() > 0.001) {
                            InquiryItems.addElement(inquiryItem);
                        }
                    } else {
                        InquiryItems.addElement(inquiryItem);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure marks the load as failed even though some fields may already be set.
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "AccountInquiry::loadAccountInquiry Exception", "Error loading account history from the Eclipse server - " + e.getMessage() + " - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " Date: " + asOfDate, e);
            status.setStatus(false, "Exception Error: error loading account inquiry data from the Eclipse server");
        }
    }

    /**
     * Sorts the Account Inquiry Items in the InquiryItems Vector
     */
    public void sortInquiryItems() {
        // Sorts InquiryItems in place using the order defined by AcctInqComparator.
        Comparator comp = new AcctInqComparator();
        QuickSort.sort(InquiryItems, comp);
    }

    /**
     * Removes the Item from InquiryItems at the index
     *
     * @param idx int containing the index to be removed
     */
    public void removeInquiryItem(int idx) {
        // Out-of-range indexes are ignored without error.
        if (idx >= 0 && idx < getInquiryItemCount()) {
            InquiryItems.removeElementAt(idx);
            // Trimming releases the spare capacity left behind after the removal.
            InquiryItems.trimToSize();
        }
    }

    /**
     * Narrows the InquiryItems by removing non matching lines
     *
     * @param filter String containing the filter string to match
     */
    public void narrowItems(String filter) {
        // This narrows the stored InquiryItems in place. Removed items come back only after a
        // reload.
        narrowItems(filter, InquiryItems);
    }

    /**
     * Narrows the InquiryItems by removing non matching lines
     *
     * @param filter String containing the filter string to match
     * @param olist Vector containing the list of eclAccountInquiryItem to be
     * narrowed
     */
    private void narrowItems(String filter, Vector olist) {
        boolean match = false;
        // The loop walks backwards so that removing element i never shifts an element that has not
        // been visited yet.
        for (int i = olist.size() - 1; i >= 0; i--) {
            match = false;
            eclAccountInquiryItem item = (eclAccountInquiryItem) olist.elementAt(i);
            // An item is kept if any one of three tests matches, all case-insensitive. The filter
            // may contain the register ID, the register ID may contain the filter, or the customer
            // PO may contain the filter. For example, filter "ab12-3" keeps register ID "AB12". An
            // empty filter keeps every item whose register ID or PO is non-empty and drops items
            // where both are empty.
            if (!match && item.getAccountRegisterID().length() > 0) {
                if (filter.toUpperCase().indexOf(item.getAccountRegisterID().toUpperCase()) >= 0) {
                    match = true;
                }
            }
            if (!match && item.getAccountRegisterID().length() > 0) {
                if (item.getAccountRegisterID().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
                    match = true;
                }
            }
            if (!match && item.getCustomerPO().length() > 0) {
                if (item.getCustomerPO().toUpperCase().indexOf(filter.toUpperCase()) >= 0) {
                    match = true;
                }
            }
            if (!match) {
                olist.removeElementAt(i);
            }
        }
        // Trimming releases the capacity freed by the removals.
        olist.trimToSize();
    }

    //SETTERS
    /**
     * Sets the EntityStartDate
     *
     * @param value String containing the EntityStartDate
     */
    public void setEntityStartDate(String value) {
        entityStartDate = value;
    }

    /**
     * Sets the AsOfDate
     *
     * @param value String containing the AsOfDate
     */
    public void setAsOfDate(String value) {
        // The value is stored after eclSystem.formatDate, so getAsOfDate returns the formatted
        // form rather than the argument.
        asOfDate = eclSystem.formatDate(value);
    }

    /**
     * Sets the Future value
     *
     * @param value double containing the Future value
     */
    public void setFuture(double value) {
        future = value;
    }

    /**
     * Sets the Current value
     *
     * @param value double containing the Current value
     */
    public void setCurrent(double value) {
        current = value;
    }

    /**
     * Sets the Thirty value
     *
     * @param value double containing the Thirty value
     */
    public void setThirty(double value) {
        thirty = value;
    }

    /**
     * Sets the Sixty value
     *
     * @param value double containing the Sixty value
     */
    public void setSixty(double value) {
        sixty = value;
    }

    /**
     * Sets the Ninety value
     *
     * @param value double containing the Ninety value
     */
    public void setNinety(double value) {
        ninety = value;
    }

    /**
     * Sets the OneTwenty value
     *
     * @param value double containing the OneTwenty value
     */
    public void setOneTwenty(double value) {
        onetwenty = value;
    }

    /**
     * Sets the ARTotal value
     *
     * @param value double containing the ARTotal value
     */
    public void setARTotal(double value) {
        ARTotal = value;
    }

    /**
     * Sets the ARDeposits value
     *
     * @param value double containing the ARDeposits value
     */
    public void setARDeposits(double value) {
        ARDeposits = value;
    }

    /**
     * Sets the AROrders value
     *
     * @param value double containing the AROrders value
     */
    public void setAROrders(double value) {
        AROrders = value;
    }

    /**
     * Sets the MTDSales value
     *
     * @param value double containing the MTDSales value
     */
    public void setMTDSales(double value) {
        MTDSales = value;
    }

    /**
     * Sets the YTDSales value
     *
     * @param value double containing the YTDSales value
     */
    public void setYTDSales(double value) {
        YTDSales = value;
    }

    /**
     * Sets the SixMonthAverage value
     *
     * @param value double containing the SixMonthAverage value
     */
    public void setSixMonthAverage(double value) {
        sixMonthAverage = value;
    }

    /**
     * Sets the PaymentDays value
     *
     * @param value int containing the PaymentDays value
     */
    public void setPaymentDays(int value) {
        paymentDays = value;
    }

    /**
     * Sets the ARTerms String value
     *
     * @param value String containing the ARTerms String value
     */
    public void setARTerms(String value) {
        ARTerms = value;
    }

    /**
     * Sets the ARCreditLimit value
     *
     * @param value double containing the ARCreditLimit value
     */
    public void setARCreditLimit(double value) {
        ARCreditLimit = value;
    }

    /**
     * Sets the ARCreditAvailable value
     *
     * @param value double containing the ARCreditAvailable value
     */
    public void setARCreditAvailable(double value) {
        ARCreditAvailable = value;
    }

    /**
     * Sets the ARDiscAmount value
     *
     * @param value double containing the ARDiscAmount value
     */
    public void setARDiscAmount(double value) {
        ARDiscAmount = value;
    }

    /**
     * Sets the ARBalAfterDisc value
     *
     * @param value double containing the ARBalAfterDisc value
     */
    public void setARBalAfterDisc(double value) {
        ARBalAfterDisc = value;
    }

    /**
     * Sets the LastPaymentAmount value
     *
     * @param value double containing the LastPaymentAmount value
     */
    public void setLastPaymentAmount(double value) {
        lastPaymentAmount = value;
    }

    /**
     * Sets the LastPaymentDate String value
     *
     * @param value String containing the LastPaymentDate String value
     */
    public void setLastPaymentDate(String value) {
        lastPaymentDate = value;
    }

    /**
     * Sets the LastSaleAmount value
     *
     * @param value double containing the LastSaleAmount value
     */
    public void setLastSaleAmount(double value) {
        lastSaleAmount = value;
    }

    /**
     * Sets the LastSaleDate String value
     *
     * @param value String containing the LastSaleDate String value
     */
    public void setLastSaleDate(String value) {
        lastSaleDate = value;
    }

    /**
     * Sets the FilterPaidItems boolean value
     *
     * @param value boolean containing the FilterPaidItems boolean value
     */
    public void setFilterPaidItems(boolean value) {
        filterPaidItems = value;
    }

    /**
     * Sets the SortItems boolean value
     *
     * @param value boolean containing the SortItems boolean value
     */
    public void setSortItems(boolean value) {
        sortItems = value;
    }

    /**
     * Sets the ARDiscountsExist boolean value
     *
     * @param value boolean containing the ARDiscountsExist boolean value
     */
    public void setARDiscountsExist(boolean value) {
        ARDiscountsExist = value;
    }

    /**
     * Sets the trace boolean value
     *
     * @param value boolean containing the trace boolean value
     */
    public void setTrace(boolean value) {
        trace = value;
    }

    //GETTERS
    /**
     * Gets the EntityStartDate String value
     *
     * @return String containing the EntityStartDate value
     */
    public String getEntityStartDate() {
        return entityStartDate;
    }

    /**
     * Gets the AsOfDate String value
     *
     * @return String containing the AsOfDate value
     */
    public String getAsOfDate() {
        return asOfDate;
    }

    /**
     * Gets the Future value
     *
     * @return double containing the Future value
     */
    public double getFuture() {
        return future;
    }

    /**
     * Gets the Current value
     *
     * @return double containing the Current value
     */
    public double getCurrent() {
        return current;
    }

    /**
     * Gets the Thirty value
     *
     * @return double containing the Thirty value
     */
    public double getThirty() {
        return thirty;
    }

    /**
     * Gets the Sixty value
     *
     * @return double containing the Sixty value
     */
    public double getSixty() {
        return sixty;
    }

    /**
     * Gets the Ninety value
     *
     * @return double containing the Ninety value
     */
    public double getNinety() {
        return ninety;
    }

    /**
     * Gets the OneTwenty value
     *
     * @return double containing the OneTwenty value
     */
    public double getOneTwenty() {
        return onetwenty;
    }

    /**
     * Gets the ARTotal value
     *
     * @return double containing the ARTotal value
     */
    public double getARTotal() {
        return ARTotal;
    }

    /**
     * Gets the ARDeposits value
     *
     * @return double containing the ARDeposits value
     */
    public double getARDeposits() {
        return ARDeposits;
    }

    /**
     * Gets the AROrders value
     *
     * @return double containing the AROrders value
     */
    public double getAROrders() {
        return AROrders;
    }

    /**
     * Gets the MTDSales value
     *
     * @return double containing the MTDSales value
     */
    public double getMTDSales() {
        return MTDSales;
    }

    /**
     * Gets the YTDSales value
     *
     * @return double containing the YTDSales value
     */
    public double getYTDSales() {
        return YTDSales;
    }

    /**
     * Gets the SixMonthAverage value
     *
     * @return double containing the SixMonthAverage value
     */
    public double getSixMonthAverage() {
        return sixMonthAverage;
    }

    /**
     * Gets the PaymentDays value
     *
     * @return int containing the PaymentDays value
     */
    public int getPaymentDays() {
        return paymentDays;
    }

    /**
     * Gets the ARTerms String value
     *
     * @return String containing the ARTerms value
     */
    public String getARTerms() {
        return ARTerms;
    }

    /**
     * Gets the ARCreditLimit value
     *
     * @return double containing the ARCreditLimit value
     */
    public double getARCreditLimit() {
        return ARCreditLimit;
    }

    /**
     * Gets the ARCreditAvailable value
     *
     * @return double containing the ARCreditAvailable value
     */
    public double getARCreditAvailable() {
        return ARCreditAvailable;
    }

    /**
     * Gets the ARDiscAmount value
     *
     * @return double containing the ARDiscAmount value
     */
    public double getARDiscAmount() {
        return ARDiscAmount;
    }

    /**
     * Gets the ARBalAfterDisc value
     *
     * @return double containing the ARBalAfterDisc value
     */
    public double getARBalAfterDisc() {
        return ARBalAfterDisc;
    }

    /**
     * Gets the LastPaymentAmount value
     *
     * @return double containing the LastPaymentAmount value
     */
    public double getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    /**
     * Gets the LastPaymentDate String value
     *
     * @return String containing the LastPaymentDate value
     */
    public String getLastPaymentDate() {
        return lastPaymentDate;
    }

    /**
     * Gets the LastSaleAmount value
     *
     * @return double containing the LastSaleAmount value
     */
    public double getLastSaleAmount() {
        return lastSaleAmount;
    }

    /**
     * Gets the LastSaleDate String value
     *
     * @return String containing the LastSaleDate value
     */
    public String getLastSaleDate() {
        return lastSaleDate;
    }

    /**
     * Gets the number of account inquiry items in the InquiryItems Vector
     *
     * @return int containing the number of account inquiry items
     */
    public int getInquiryItemCount() {
        return InquiryItems.size();
    }

    /**
     * Returns the eclAccountInquiryItem at index from the InquiryItems, with
     * the index clamped to the valid range
     *
     * @param index int containing the index of the eclAccountInquiryItem
     * @return eclAccountInquiryItem at index
     */
    public eclAccountInquiryItem getInquiryItem(int index) {
        // An empty list returns a new blank item that is not added to InquiryItems.
        if (getInquiryItemCount() <= 0) {
            return new eclAccountInquiryItem();
        } else {
            // Out-of-range indexes are clamped rather than rejected. For example, with 3 items,
            // index 7 returns item 2 and index -1 returns item 0.
            if (index < 0) {
                index = 0;
            } else if (index > getInquiryItemCount() - 1) {
                index = getInquiryItemCount() - 1;
            }
            return (eclAccountInquiryItem) InquiryItems.elementAt(index);
        }
    }

    /**
     * Gets the FilterPaidItems boolean value
     *
     * @return boolean containing the FilterPaidItems value
     */
    public boolean isFilterPaidItems() {
        return filterPaidItems;
    }

    /**
     * Gets the SortItems boolean value
     *
     * @return boolean containing the SortItems value
     */
    public boolean isSortItems() {
        return sortItems;
    }

    /**
     * Gets the ARDiscountsExist boolean value
     *
     * @return boolean containing the ARDiscountsExist value
     */
    public boolean isARDiscountsExist() {
        return ARDiscountsExist;
    }

    /**
     * Gets the trace boolean value
     *
     * @return boolean containing the trace value
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * Gets the eclStatus
     *
     * @return eclStatus containing the status value
     */
    public eclStatus getStatus() {
        return status;
    }

    public String getInquiryInvoiceData() {
        return inquiryInvoiceData;
    }

    public void setInquiryInvoiceData(String inquiryInvoiceData) {
        this.inquiryInvoiceData = inquiryInvoiceData;
    }

    /**
     * Appends to the current text. initAccountInquiry resets it to empty, and after
     * setInquiryInvoiceData(null) Java string concatenation starts the result with "null".
     */
    public void addInquiryInvoiceData(String s) {
        inquiryInvoiceData += s;
    }

    public String getInquirySummaryData() {
        return inquirySummaryData;
    }

    public void setInquirySummaryData(String inquirySummaryData) {
        this.inquirySummaryData = inquirySummaryData;
    }

    /**
     * Appends to the current text. initAccountInquiry resets it to empty, and after
     * setInquirySummaryData(null) Java string concatenation starts the result with "null".
     */
    public void addInquirySummaryData(String s) {
        inquirySummaryData += s;
    }

}
