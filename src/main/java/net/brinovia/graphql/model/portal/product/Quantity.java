/*
 * Read-only view of an eclQuantity that gives its unit of measure, number, UMQT value and trace
 * flag, each read from the wrapped record on every call.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclQuantity;

public class Quantity {

    private eclQuantity quantity;

    public Quantity(eclQuantity quantity){
        this.quantity = quantity;
    }

    public String getUOM() { return quantity.getUOM(); }

    public Integer getNumber() { return quantity.getNumber(); }

    public Integer getUMQT() { return quantity.getUMQT(); }

    public Boolean getIsTrace() { return quantity.isTrace(); }
}
