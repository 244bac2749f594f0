/*
 * Read-only pricing view forwarding to the wrapped eclPricing. Prices pass through as Doubles, and
 * the parent product and per-unit measure are wrapped on demand or returned as null. Quantity
 * breaks are copied into a new list on each call.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclPricing;

public class Pricing {
    private eclPricing pricing;
    public Pricing(eclPricing pricing) {
        this.pricing = pricing;
    }
    /**
     * Unlike the parent and per-UOM getters, this wraps the quantity without a null check, so a
     * Quantity is returned even when the record has none.
     */
    public Quantity getQuantity() {
        return new Quantity(this.pricing.getQuantity());
    }
    public String getCurrency() {
        return this.pricing.getCurrency();
    }
    public String getEclPartNumber() {
        return this.pricing.getEclPartNumber();
    }
    public String getEntityId() {
        return this.pricing.getEntityID();
    }
    public Double getCustomerPrice() {
        return this.pricing.getCustomerPrice();
    }
    public Double getExtendedPrice() {
        return this.pricing.getExtendedPrice();
    }
    public Double getInvoicePrice() {
        return this.pricing.getInvoicePrice();
    }
    public Double getListPrice() {
        return this.pricing.getListPrice();
    }
    /**
     * Wraps the parent record in a new Product on each call, so repeated calls return distinct
     * objects for the same parent.
     */
    public Product getParent() {
        if(this.pricing.getParent() == null) {
            return null;
        }
        else {
            return new Product(this.pricing.getParent());
        }
    }
    public UOM getPerUOM() {
        if(this.pricing.getPerUOM() == null) {
            return null;
        }
        else {
            return new UOM(this.pricing.getPerUOM());
        }
    }
    public Integer getPricePer() {
        return this.pricing.getPricePer();
    }
    /**
     * Copies breaks 0 to count-1 in index order into a fresh list, and a count of 0 gives an empty
     * list.
     */
    public List<QuantityBreak> getQuantityBreaks() {
        int count = this.pricing.getQuantityBreakCount();
        List<QuantityBreak> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(new QuantityBreak(this.pricing.getQuantityBreak(idx)));
        }
        return rValue;
    }
}
