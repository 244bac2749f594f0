/*
 * Exposes one eclQuantityBreak: the price passes through, and its quantity is wrapped as a
 * Quantity, or left null when the break has none.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclQuantityBreak;

public class QuantityBreak {

    private eclQuantityBreak qBreak;

    public QuantityBreak(eclQuantityBreak qBreak){
        this.qBreak = qBreak;
    }

    public Double getPrice() { return qBreak.getPrice(); }

    public Quantity getNumber() {
        if (qBreak.getQuantity() == null) return null;
        return new Quantity(qBreak.getQuantity());
    }

    public Boolean getIsTrace() { return qBreak.isTrace(); }
}
