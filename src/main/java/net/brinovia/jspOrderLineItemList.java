/*
 * Holds the jspOrderLineItem objects of one order in a Vector, together with a separate list of
 * order-level special lines such as freight, tax and handling. Lookups by index or part number
 * never return null; they fall back to a clamped index or to a new blank line item. Clearing the
 * items leaves the special lines in place.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class jspOrderLineItemList implements Serializable {
    private boolean trace;
    /**
     * Raw Vector; each element is cast to jspOrderLineItem when read, so only that type may be
     * added.
     */
    private Vector lineItemList;
    private SpecialLineItemList specialLineList;

    public void debug() {
        System.out.println("jspOrderLineItemList data:");

        for (int i = 0; i < getLineItemCount(); i++) {
            System.out.println("Line Item #" + (i + 1));
            getLineItem(i).debug();
        }

        this.specialLineList.debug();
    }

    private void init() {
        trace = false;
        lineItemList = new Vector();
        specialLineList = new SpecialLineItemList();
    }

    public jspOrderLineItemList() {
        init();
    }

    public void clearList() {
        lineItemList.clear();
    }

    public int getLineItemCount() {
        return (lineItemList.size());
    }

    /**
     * Clamps the index instead of throwing. With 4 items, index -3 gives item 0 and index 10 gives
     * item 3; an empty list yields a new blank item that is not stored.
     */
    public jspOrderLineItem getLineItem(int index) {
        if (getLineItemCount() <= 0) {
            return new jspOrderLineItem();
        }

        if (index < 0) {
            index = 0;
        }
        else if (index > (getLineItemCount() - 1)) {
            index = getLineItemCount() - 1;
        }

        return ((jspOrderLineItem) lineItemList.elementAt(index));
    }

    /**
     * Returns the first item whose part number matches, ignoring case. An empty part number or no
     * match returns a new blank item, which is not added to the list.
     */
    public jspOrderLineItem getLineItem(String partNumber) {
        if (partNumber.length() > 0) {
            for (int i = 0; i < getLineItemCount(); i++) {
                if (getLineItem(i).getPartNumber().equalsIgnoreCase(partNumber)) {
                    return getLineItem(i);
                }
            }
        }

        return new jspOrderLineItem();
    }

    public void addLineItem(jspOrderLineItem value) {
        lineItemList.addElement(value);
    }

    public void removeLineItem(String partNumber) {
        // Walks backwards so that removing index i does not shift the lower indices still to be
        // checked; every matching item is removed, not just the first.
        for (int i = getLineItemCount() - 1; i >= 0; i--) {
            if (getLineItem(i).getPartNumber().equalsIgnoreCase(partNumber)) {
                lineItemList.removeElementAt(i);
            }
        }

        lineItemList.trimToSize();
    }

    public void removeLineItem(int index) {
        // Unlike getLineItem, this does not clamp: an index outside 0 to count-1 makes Vector
        // throw ArrayIndexOutOfBoundsException.
        lineItemList.removeElementAt(index);
        lineItemList.trimToSize();
    }

    public Vector getLineItemList() {
        return lineItemList;
    }

    public void setLineItemList(Vector value) {
        lineItemList = value;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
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
    
    public Double getSpecialLineValue(SpecialLineItemType specialLineItemType) {
        return specialLineList.getSpecialLineValue(specialLineItemType);
    }

    public boolean hasSpecialLine(SpecialLineItemType specialLineItemType) {
        return specialLineList.hasSpecialLine(specialLineItemType);
    }

    /**
     * The freight, tax and handling setters all use the deprecated overload, so they store no
     * numeric value.
     */
    public void setFreightLine(String value) {
        addSpecialLine(SpecialLineItemType.FREIGHT, value);
    }

    public String getFreightLine() {
        return getSpecialLine(SpecialLineItemType.FREIGHT);
    }

    /**
     * Tests whether an entry of this type is present at all, unlike jspOrderLineItem, which looks
     * only at its first special type.
     */
    public boolean isFreightLine() {
        return hasSpecialLine(SpecialLineItemType.FREIGHT);
    }

    public void setTaxLine(String value) {
        addSpecialLine(SpecialLineItemType.TAX, value);
    }

    public String getTaxLine() {
        return getSpecialLine(SpecialLineItemType.TAX);
    }

    public boolean isTaxLine() {
        return hasSpecialLine(SpecialLineItemType.TAX);
    }

    public void setHandlingLine(String value) {
        addSpecialLine(SpecialLineItemType.HANDLING, value);
    }

    public String getHandlingLine() {
        return getSpecialLine(SpecialLineItemType.HANDLING);
    }

    public boolean isHandlingLine() {
        return hasSpecialLine(SpecialLineItemType.HANDLING);
    }
}
