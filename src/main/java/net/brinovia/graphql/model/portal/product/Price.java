/*
 * Read-only view pairing a price basis name with its value, both read from the wrapped eclPrice on
 * each call without conversion.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclPrice;

public class Price {
    private eclPrice price;
    public Price(eclPrice price) {
        this.price = price;
    }
    public String getBasisName() {
        return this.price.getBasisName();
    }
    public Double getPriceValue() {
        return this.price.getPriceValue();
    }
    public Boolean getIsTrace() {
        return this.price.isTrace();
    }
}
