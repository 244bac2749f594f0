package net.brinovia;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.ItemHistory;
import net.brinovia.sprest.vo.OrderHistoryResponse;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * Collects shipped-item history per product over a run of monthly periods. Entries are keyed by
 * product ID, and each carries a period index in which 0 is the latest month.
 */
public class eclProductHistory implements Serializable {
    // =========================================================================
    // Member Variables

    // Class Specific
    private boolean trace;
    private eclStatus status;

    private eclUser user;
    private String entityID;
    private String searchStr;

    private String startDate;
    private String endDate;
    private int numPeriods;

    /**
     * ArrayListMultimap keeps duplicates and insertion order per key, so several invoices of one
     * product in one period stay as separate entries.
     */
    private Multimap<String, eclProductHistoryItem> HistoryItems;

    private String exportData;

    // =========================================================================
    // Constructor Method(s)

    public eclProductHistory() {
        this.status = new eclStatus();
        this.exportData = "";
        this.HistoryItems = ArrayListMultimap.create();
    }

    // =========================================================================
    // Public Method(s)

    // Initializer Methods

    public void initProductHistory(eclUser user, String entityID, String search) {
        // Resets all results before a new inquiry. Status stays false until a fetch succeeds.
        this.trace = false;
        this.exportData = "";
        this.HistoryItems.clear();

        this.startDate = "";
        this.endDate = "";
        this.numPeriods = 0;

        this.user = user;
        this.entityID = entityID;
        this.searchStr = search;

        this.status.setStatus(false, "Product History Inquiry has not been performed");
    }

    // Get the item history by each month going back from a given 'end' date
    public void getProductHistoryByMonth(int endYear, int endMonth, int count) {
        String startDate = "";
        String endDate = "";

        // Walks back one month per period. With endMonth 2 and count 3, periods 0, 1 and 2 cover
        // months 2, 1 and 12 of the previous year.
        for (int period = 0; period < count; ++period) {
            // Adjust year if the month falls before January
            int year = endYear;
            int month = endMonth - period;
            // A loop rather than a single check, so counts above 12 work. With endMonth 2 and
            // period 14, month goes -12, then 0, then 12, two years back.
            while (month < 1) {
                --year;
                month += 12;
            }

            // Determine the start and end dates for this period
            startDate = DateUtil.getSPRestDate(year, month, 1);

            // Calculate the last day of month
            endDate = DateUtil.getSPRestDate(year, month, DateUtil.getLastDayOfMonthInt(month, year));

            // Get the item history for the given period
            getProductHistory(startDate, endDate, period);

            // Set the formal ending date for the form (the first month chosen)
            if (period == 0) {
                // endDate is the last day of the latest month and startDate the first day of the
                // earliest one. With count 0, both stay empty.
                this.endDate = endDate;
            }
        }

        // Set the overall start date to the start of the earliest month
        this.startDate = startDate;
        this.numPeriods = count;
    }

    // Get the product history data by calling the appropriate server
    void getProductHistory(String startDate, String endDate, Integer periodID) {
        // Each period overwrites the status, so after a run it reflects only the last period
        // fetched.
        if (eclSystem.isRestAPIActive()) {
            getProductHistoryFromERP(startDate, endDate, periodID);
        } else {
            getProductHistoryEclipse(startDate, endDate, periodID);
        }
    }

    // Get the product history data from SPREST
    private void getProductHistoryFromERP(String startDate, String endDate, Integer periodID) {
        boolean success = erpProductHistory(this.entityID, this.user, this.searchStr,
                startDate, endDate, periodID, this.HistoryItems);

        if (success) {
            this.status.setStatus(true, "Ok");
        } else {
            this.status.setStatus(false,
                    "Error retrieving product history data from external system.");
        }

    }

    /**
     * Returns false only when an exception occurs. A null response or a null item list returns
     * true with nothing added.
     */
    public static boolean erpProductHistory(String entityID, eclUser user, String searchStr,
                                            String startDate, String endDate, Integer period,
                                            Multimap<String, eclProductHistoryItem> historyItems)
    {

        try {
            OrderHistoryResponse response = SalesOrders.getItemHistory(entityID, startDate, endDate, user, searchStr);
            if (response != null && response.getItemHistory() != null) {
                List<ItemHistory> itemHistoryList = response.getItemHistory();

                for (ItemHistory item : itemHistoryList) {
                    if (item == null) {
                        continue;
                    }
                    // Entries without an item ID are skipped. Other null fields become "" or 0, so
                    // stored items hold no nulls from the response.
                    String productID = (item.getItemId() != null) ? item.getItemId() : "";
                    if (productID.isEmpty()) {
                        continue;
                    }
                    // Create a new eclProductHistoryItem object
                    eclProductHistoryItem historyItem = new eclProductHistoryItem(period);
                    historyItem.setProductID(productID);
                    historyItem.setCustomerPartNumber((item.getCustomerPartNumber() != null)
                            ? item.getCustomerPartNumber() : "");
                    historyItem.setUOM((item.getUom() != null) ? item.getUom() : "");
                    historyItem.setQtyShipped((item.getQtyShipped() != null) ?
                            item.getQtyShipped().intValue() : 0);
                    historyItem.setInvoiceDate((item.getInvoiceDate() != null) ? item.getInvoiceDate() : "");
                    historyItem.setShipToID((item.getShipToId() != null) ? item.getShipToId() : "");
                    historyItem.setShipToName((item.getShip2Name() != null) ? item.getShip2Name() : "");
                    historyItem.setShipToContact((item.getShip2Contact() != null) ? item.getShip2Contact() : "");

                    // Add it to the map
                    historyItems.put(productID, historyItem);
                }
            }
        } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,
                    "eclProductHistory::erpProductHistory Exception",
                    "Error - " + ex.getMessage(), ex);

            // Items added before the exception stay in the map.
            return false;
        }

        return true;
    }

    // Get the product history data from the Eclipse server
    private void getProductHistoryEclipse(String startDate, String endDate, Integer periodID) {
        // No support at this time
        this.status.setStatus(false, "Item History not supported for Eclipse ERP");
    }

    // Show the values of the object for debugging
    public void debug() {
        // Prints only periods 0 to numPeriods-1, so it matches the last getProductHistoryByMonth
        // run.
        if (getHistoryItemCount() <= 0) {
            System.out.println("No items found. " + getStatus().getMessage());

        } else {
            // Dump all of the items
            for (String productID : getProductIDs()) {
                int prodTotal = 0;

                System.out.println("ProductID: " + productID);

                for (int period = 0; period < this.numPeriods; ++period) {
                    System.out.println("\tPeriodID: " + period);

                    ArrayList<eclProductHistoryItem> itemList = getHistoryItems(productID, period);
                    int periodTotal = 0;
                    for (eclProductHistoryItem i : itemList) {
                        periodTotal += i.getQtyShipped();

                        System.out.println("\t\tProductID: " + i.getProductID());
                        System.out.println("\t\t\tPeriodID: " + i.getPeriodID());
                        System.out.println("\t\t\tCustomerPartNumber: " + i.getCustomerPartNumber());
                        System.out.println("\t\t\tUOM: " + i.getUOM());
                        System.out.println("\t\t\tInvoiceDate: " + i.getInvoiceDate());
                        System.out.println("\t\t\tShipToID: " + i.getShipToID());
                        System.out.println("\t\t\tShipToName: " + i.getShipToName());
                        System.out.println("\t\t\tShipToContact: " + i.getShipToContact());
                        System.out.println("\t\t\tQtyShipped: " + i.getQtyShipped());
                    }

                    System.out.println("\t\tPeriod " + period + " quantity is " + periodTotal);

                    prodTotal += periodTotal;
                }

                System.out.println(
                        "\tProduct " + productID + " total quantity is " + prodTotal);
            }
        }
    }

    // Returns the set of Product IDs that have historical data
    public Set<String> getProductIDs() {
        // keys() repeats a product once per entry; the set removes duplicates and has no defined
        // order.
        Set<String> productIDs = new HashSet<>();

        for (String product : HistoryItems.keys()) {
            productIDs.add(product);
        }
        return productIDs;
    }

    // Removes all history items for a given product
    public void removeHistoryItems(String productID) {
        HistoryItems.removeAll(productID);
    }

    // Returns the number of total history items
    public int getHistoryItemCount() {
        return HistoryItems.size();
    }

    // Returns the number of history items for a given product
    public int getHistoryItemCount(String productID) {
        // Multimap.get returns an empty collection for an unknown product, so this gives 0 rather
        // than failing.
        return HistoryItems.get(productID).size();
    }

    // Returns an array list of product history items for a given product
    public ArrayList<eclProductHistoryItem> getHistoryItems(String productID) {
        // Initialize the list
        ArrayList<eclProductHistoryItem> itemList = new ArrayList<>();

        // Collect the items for the specified product
        itemList.addAll(HistoryItems.get(productID));

        // Return the list
        return itemList;
    }

    // Returns an array list of product history items for a given product and period
    public ArrayList<eclProductHistoryItem> getHistoryItems(String productID, int periodID) {
        // Initialize the list
        ArrayList<eclProductHistoryItem> itemList = new ArrayList<>();

        // Collect the items for the specified product and period
        Collection<eclProductHistoryItem> items = HistoryItems.get(productID);
        for (eclProductHistoryItem i : items) {
            // getPeriodID is unboxed for this comparison, so an item built with a null period ID
            // throws NullPointerException here.
            if (i.getPeriodID() == periodID) {
                itemList.add(i);
            }
        }

        // Return the list
        return itemList;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }


    // =========================================================================
    // Getters and Setters + interface

    public boolean isTrace() { return this.trace; }
    public void setTrace(boolean value) { this.trace = value; }

    public eclStatus getStatus() { return this.status; }

    public String getExportData() { return this.exportData; }
    public void setExportData(String value) { this.exportData = value; }
    /**
     * Appends to the existing text; setExportData("") clears it.
     */
    public void addExportData(String value) { this.exportData += value; }

} // class
