/*
 * Read-only view of product availability that forwards each getter to the wrapped eclAvailability.
 * The three quantity getters wrap the record's display, more and now quantities in new Quantity
 * objects on each call, and return null instead of wrapping when the record holds none. The other
 * getters pass values through unchanged.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclAvailability;

public class Availability {
    private eclAvailability ava;
    public Availability(eclAvailability ava) {
        this.ava = ava;
    }
    public String getAvailDisplay() {
        return this.ava.getAvailDisplay();
    }
    /**
     * Exposes the record's getBranchID under the camel-cased name getBranchId and passes the value
     * through unchanged.
     */
    public String getBranchId() {
        return this.ava.getBranchID();
    }
    public String getBranchName() {
        return this.ava.getBranchName();
    }
    public String getEarliestStockDate() {
        return this.ava.getEarliestStockDate();
    }
    public String getMoreDate() {
        return this.ava.getMoreDate();
    }
    public String getPlentyDate() {
        return this.ava.getPlentyDate();
    }
    public String getStock() {
        return this.ava.getStock();
    }
    /**
     * Calls the record's getter twice, once to test and once to wrap, so the result relies on that
     * getter returning the same value both times.
     */
    public Quantity getDisplayQuantity() {
        if(this.ava.getDisplayQuantity() == null) {
            return null;
        }
        else {
            return new Quantity(this.ava.getDisplayQuantity());
        }
    }
    public Quantity getMoreQuantity() {
        if(this.ava.getMoreQuantity() == null) {
            return null;
        }
        else {
            return new Quantity(this.ava.getMoreQuantity());
        }
    }
    public Quantity getNowQuantity() {
        if(this.ava.getNowQuantity() == null) {
            return null;
        }
        else {
            return new Quantity(this.ava.getNowQuantity());
        }
    }
    public Integer getSellPkgQty() {
        return this.ava.getSellPkgQty();
    }
    public Boolean getIsDropShip() {
        return this.ava.isDropShip();
    }
    public Boolean getIsTrace() {
        return this.ava.isTrace();
    }
}
