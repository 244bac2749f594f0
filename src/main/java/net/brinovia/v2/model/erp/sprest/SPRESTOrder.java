/*
 * Extends Order with seven text fields for order, courier, contact, invoice and print details,
 * each starting as an empty string. The copy constructor runs Order's copy constructor and then
 * copies every one of the seven through its getter and setter. equals requires Order.equals to
 * pass before comparing the seven one by one.
 */
package net.brinovia.v2.model.erp.sprest;

import java.util.Objects;

import net.brinovia.v2.model.order.Order;

public class SPRESTOrder extends Order{

    /**
     * Date values are kept as raw text with no parsing, so two values that differ only in format
     * compare unequal.
     */
    private String orderDate = "";
    
    private String courierNo = "";
    
    private String orderedByContactID = "";
    
    private String orderedByExternalID = "";

    private String invoiceNumber = "";

    private String invoiceDate = "";
    
    private String printStatus = "";
    
    public SPRESTOrder() {
        // No-OP
    }
    
    public SPRESTOrder(SPRESTOrder order) {
        // Strings are immutable, so copying the references gives an order whose own fields can
        // change without affecting the source.
        super(order);
        setOrderDate(order.getOrderDate());
        setCourierNo(order.getCourierNo());
        setOrderedByContactID(order.getOrderedByContactID());
        setOrderedByExternalID(order.getOrderedByExternalID());
        setInvoiceNumber(order.getInvoiceNumber());
        setInvoiceDate(order.getInvoiceDate());
        setPrintStatus(order.getPrintStatus());
    }
    
    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getCourierNo() {
        return courierNo;
    }

    public void setCourierNo(String courierNo) {
        this.courierNo = courierNo;
    }

    public String getOrderedByContactID() {
        return orderedByContactID;
    }

    public void setOrderedByContactID(String orderedByContactID) {
        this.orderedByContactID = orderedByContactID;
    }

    public String getOrderedByExternalID() {
        return orderedByExternalID;
    }

    public void setOrderedByExternalID(String orderedByExternalID) {
        this.orderedByExternalID = orderedByExternalID;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }

    @Override
    public boolean equals(Object obj) {
        // A false from Order.equals ends the check before the identity, null and class tests run.
        if (!super.equals(obj)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match rather than instanceof keeps equality symmetric when subclasses are
        // involved.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SPRESTOrder other = (SPRESTOrder) obj;
        // Objects.equals is null-safe: two nulls match, but null and the default "" do not, since
        // the setters store null as given.
        if (!Objects.equals(this.orderDate, other.orderDate)) {
            return false;
        }
        if (!Objects.equals(this.courierNo, other.courierNo)) {
            return false;
        }
        if (!Objects.equals(this.orderedByContactID, other.orderedByContactID)) {
            return false;
        }
        if (!Objects.equals(this.orderedByExternalID, other.orderedByExternalID)) {
            return false;
        }
        if (!Objects.equals(this.invoiceNumber, other.invoiceNumber)) {
            return false;
        }
        if (!Objects.equals(this.invoiceDate, other.invoiceDate)) {
            return false;
        }
        if (!Objects.equals(this.printStatus, other.printStatus)) {
            return false;
        }
        return true;
    }

    
}
