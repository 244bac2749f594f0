/*
 * Base for order-style page data that holds a line-item list and its own order-level list of
 * special lines, such as freight and tax. That special-line list is separate from the one inside
 * the line-item list. The freight and tax accessors are shorthands over the typed special-line
 * methods.
 */
package net.brinovia;

import java.io.Serializable;

public abstract class jspDataOrder extends jspData implements Serializable
{
    public void debug() {
        lineItemList.debug();
        this.specialLineList.debug();
    }

    private jspOrderLineItemList lineItemList;
    private SpecialLineItemList specialLineList;

    public jspDataOrder() {
        init();
    }

    /**
     * Replaces both lists with new empty ones, discarding any existing items and special lines.
     * The constructor calls it, and every subclass constructor calls it again, so it runs twice
     * for each new instance.
     */
    public void init() {
        super.init();
        lineItemList = new jspOrderLineItemList();
        specialLineList = new SpecialLineItemList();
    }

    public jspOrderLineItemList getLineItemList() {
        return lineItemList;
    }

    public void setLineItemList(jspOrderLineItemList value) {
        lineItemList = value;
    }

    @Deprecated
    public void addSpecialLine(SpecialLineItemType specialLineType, String value) {
        specialLineList.addSpecialLine(specialLineType, value, null);
    }

    public void addSpecialLine(SpecialLineItemType specialLineType, String value, Double numericValue) {
        specialLineList.addSpecialLine(specialLineType, value, numericValue);
    }

    public String getSpecialLine(SpecialLineItemType specialLineItemType) {
        return specialLineList.getSpecialLine(specialLineItemType);
    }

    public boolean hasSpecialLine(SpecialLineItemType specialLineItemType) {
        return specialLineList.hasSpecialLine(specialLineItemType);
    }

    public String getFreightLine() {
        return getSpecialLine(SpecialLineItemType.FREIGHT);
    }

    /**
     * Uses the deprecated overload, so no numeric value is stored with the freight text.
     */
    public void setFreightLine(String value) {
        addSpecialLine(SpecialLineItemType.FREIGHT, value);
    }

    public String getTaxLine() {
        return getSpecialLine(SpecialLineItemType.TAX);
    }

    public void setTaxLine(String value) {
        addSpecialLine(SpecialLineItemType.TAX, value);
    }
}
