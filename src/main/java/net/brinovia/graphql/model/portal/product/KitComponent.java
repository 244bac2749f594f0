/*
 * Read-only view of one kit component forwarding to the wrapped eclKitComponent. Cost, unit price
 * and spoilage factor come back as Double, and quantity, UMQT and width as Integer, exactly as the
 * record returns them. No totals or conversions are computed here.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclKitComponent;

public class KitComponent {
    private eclKitComponent kit;
    public KitComponent(eclKitComponent kit) {
        this.kit = kit;
    }
    public String getComponentId() {
        return this.kit.getComponentID();
    }
    public String getComponentPart() {
        return this.kit.getComponentPart();
    }
    public String getName() {
        return this.kit.getName();
    }
    /**
     * UOM and UMQT keep the record's upper-case getter names, and their values pass through
     * unchanged.
     */
    public String getUOM() {
        return this.kit.getUOM();
    }
    public Double getMinimumCost() {
        return this.kit.getMinimumCost();
    }
    public Integer getQuantity() {
        return this.kit.getQuantity();
    }
    public Double getSpoilageFactor() {
        return this.kit.getSpoilageFactor();
    }
    public Integer getUMQT() {
        return this.kit.getUMQT();
    }
    public Double getUnitPrice() {
        return this.kit.getUnitPrice();
    }
    public Integer getWidth() {
        return this.kit.getWidth();
    }
    public Boolean getIsTrace() {
        return this.kit.isTrace();
    }
}
