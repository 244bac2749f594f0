/*
 * Read-only view of a price class that forwards each getter to the wrapped eclPriceClass. Basis,
 * discount, multiplier and fixed price are returned as stored and never combined, so no effective
 * price is computed in this class. The active, override and trace flags come back boxed as
 * Booleans.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclPriceClass;

public class PriceClass {
    private eclPriceClass pc;
    public PriceClass(eclPriceClass pc) {
        this.pc = pc;
    }
    public String getAccessList() {
        return this.pc.getAccessList();
    }
    public String getBasis() {
        return this.pc.getBasis();
    }
    public String getId() {
        return this.pc.getId();
    }
    public String getName() {
        return this.pc.getName();
    }
    public Double getDiscount() {
        return this.pc.getDiscount();
    }
    public Double getFixedPrice() {
        return this.pc.getFixedPrice();
    }
    public Double getMultiplier() {
        return this.pc.getMultiplier();
    }
    public Boolean getIsActive() {
        return this.pc.isActive();
    }
    public Boolean getIsOverride() {
        return this.pc.isOverride();
    }
    public Boolean getIsTrace() {
        return this.pc.isTrace();
    }
}
