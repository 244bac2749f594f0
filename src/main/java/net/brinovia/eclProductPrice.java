/*
 * Holds a product's pricing for one unit of measure: effective date, UOM name, UOM quantity and a
 * list of eclPrice entries. loadXMLData reads these from a response node, and createDocElement
 * writes them back as a ProductPrice element with an optional EffectiveDate and a PriceList
 * wrapper. The copy constructor shares the source's price Vector, so a price added through either
 * object appears in both.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclProductPrice
     implements Serializable {

    private boolean trace = false;
    private String effectiveDate;
    private String pricingUOMName;
    private String pricingUOMQuantity;
    private Vector priceList;

    public eclProductPrice() {

        effectiveDate = "";
        pricingUOMName = "";
        // The quantity is kept as text, defaulting to "1", and is written out unchanged.
        pricingUOMQuantity = "1";
        priceList = new Vector();
    }

    public eclProductPrice(eclProductPrice _p) {

        effectiveDate = _p.getEffectiveDate();
        pricingUOMName = _p.getPricingUOMName();
        pricingUOMQuantity = _p.getPricingUOMQuantity();
        priceList = _p.getPriceList();
    }

    public void debug() {

        System.out.println("eclPricing data:");
        System.out.println("effective Date = " + effectiveDate);
        System.out.println("pricing UOM name = " + pricingUOMName);
        System.out.println("pricing UOM quantity = " + pricingUOMQuantity);

        for (int i = 0; i < getPriceCount(); i++) {
            getPrice(i).debug();
        }
    }

    /**
     * priceList is not cleared first, so a second call, or a call on an object that already has
     * prices, appends more entries. getElementsByTagName searches all descendants, so Price
     * elements at any depth below listNode are collected.
     */
    protected void loadXMLData(Element listNode) {

        setEffectiveDate(eclSystem.getTextElement(listNode, "EffectiveDate", isTrace()));
        setPricingUOMName(eclSystem.getTextElement(listNode, "PricingUnitOfMeasure", isTrace()));
        setPricingUOMQuantity(eclSystem.getTextElement(listNode, "PricingUoMQuantity", isTrace()));

        NodeList priceNodes = listNode.getElementsByTagName("Price");
        for (int i = 0; i < priceNodes.getLength(); i++) {
            Element pNode = (Element) priceNodes.item(i);
            eclPrice _price = new eclPrice();
            _price.loadXMLData(pNode);
            setPrice(_price);
        }
    }

    protected Element createDocElement(Document request, Element listNode) {
        Element PP = eclSystem.createElement(request, listNode, "ProductPrice");

        // add an Effective Date, only if there is one
        if (!getEffectiveDate().equals("")) {
            // A fresh object's empty date leaves EffectiveDate out of the output entirely.
            Element ec = eclSystem.createTextElement(request, PP, "EffectiveDate", getEffectiveDate());
        }

        // add an UOM and the UOMQty (required elements)
        Element ec = eclSystem.createTextElement(request, PP, "PricingUnitOfMeasure", getPricingUOMName());
        // Unlike the date, UOM name and quantity are always written, even when empty.
        ec = eclSystem.createTextElement(request, PP, "PricingUoMQuantity", getPricingUOMQuantity());

        // add a PriceList section for each Price for this UOM
        if (getPriceCount() > 0) {
            // The PriceList wrapper is omitted when there are no prices, rather than written
            // empty.
            Element pList = eclSystem.createElement(request, PP, "PriceList");
            for (int i = 0; i < getPriceCount(); i++) {
                getPrice(i).createDocElement(request, pList);
            }
        }
        return PP;
    }
// Basic interface call for server software trace and/or user interaction debugging

    public boolean isTrace() {

        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getEffectiveDate() {

        return effectiveDate;
    }

    public void setEffectiveDate(String value) {
        effectiveDate = value;
    }

    public String getPricingUOMName() {

        return pricingUOMName;
    }

    public void setPricingUOMName(String value) {
        pricingUOMName = value;
    }

    public String getPricingUOMQuantity() {

        return pricingUOMQuantity;
    }

    public void setPricingUOMQuantity(String value) {
        pricingUOMQuantity = value;
    }

    public int getPriceCount() {

        return priceList.size();
    }

    /**
     * Clamps instead of throwing. With 2 prices, index 5 returns the second and index -1 returns
     * the first; an empty list yields a new eclPrice that is not added to the list.
     */
    public eclPrice getPrice(int index) {

        if (getPriceCount() <= 0) {
            return new eclPrice();
        }

        if (index < 0) {
            index = 0;
        } else if (index > getPriceCount() - 1) {
            index = getPriceCount() - 1;
        }
        return ((eclPrice) priceList.elementAt(index));
    }

    /**
     * Appends to the list rather than replacing an entry.
     */
    public void setPrice(eclPrice value) {

        priceList.addElement(value);
    }

    private Vector getPriceList() {
        return priceList;
    }
}
