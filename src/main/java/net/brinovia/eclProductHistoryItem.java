/*
 * Holds one shipped-item history record for a single product in one period, as filled in by
 * eclProductHistory.erpProductHistory from the item-history response. Every string field starts
 * empty and the quantity starts at 0, so unset values read as blanks rather than null.
 */
package net.brinovia;

import java.io.Serializable;

public class eclProductHistoryItem implements Serializable {
    // =========================================================================
    // Member Variables

    // Class Specific
    private boolean trace;

    // Class Data
    private Integer periodID;

    private String productID;
    private String customerPartNumber;
    private Integer qtyShipped;
    private String uom;

    private String invoiceDate;

    private String shipToID;
    private String shipToName;
    private String shipToContact;

    // =========================================================================
    // Constructor Method(s)

    public eclProductHistoryItem(Integer periodID) {
        // periodID has no setter, so an item stays in the period it was built for.
        // getHistoryItems(productID, periodID) filters on it, with 0 for the end month and 1 for
        // the month before.
        this.periodID = periodID;
        this.trace = false;

        this.productID = "";
        this.customerPartNumber = "";
        this.qtyShipped = 0;
        this.uom = "";

        this.invoiceDate = "";

        this.shipToID = "";
        this.shipToName = "";
        this.shipToContact = "";
    }

    // =========================================================================
    // Getters and Setters + interface

    public boolean isTrace() { return this.trace; }
    public void setTrace(boolean value) { this.trace = value; }

    public Integer getPeriodID() { return this.periodID; }

    public String getProductID() { return this.productID; }
    public void setProductID(String value) { this.productID = value; }

    public String getCustomerPartNumber() { return this.customerPartNumber; }
    public void setCustomerPartNumber(String value) { this.customerPartNumber = value; }

    public String getUOM() { return this.uom; }
    public void setUOM(String value) { this.uom = value; }

    public String getInvoiceDate() { return this.invoiceDate; }
    public void setInvoiceDate(String value) { this.invoiceDate = value; }

    public String getShipToID() { return this.shipToID; }
    public void setShipToID(String value) { this.shipToID = value; }

    public String getShipToName() { return this.shipToName; }
    public void setShipToName(String value) { this.shipToName = value; }

    public String getShipToContact() { return this.shipToContact; }
    public void setShipToContact(String value) { this.shipToContact = value; }

    public Integer getQtyShipped() { return this.qtyShipped; }
    /**
     * Takes an int, so a quantity set here is never null; erpProductHistory passes 0 when the
     * source quantity is missing.
     */
    public void setQtyShipped(int value) { this.qtyShipped = value; }

} // class
