/*
 * Holds the price data for one product and works out the price a customer pays. loadPricing reads
 * the part number, entity ID, currency, quantity, three prices and any quantity breaks from an XML
 * node, then rounds the prices and divides them by the quantity's UMQT; getListPrice and
 * getCustomerPrice multiply by UMQT again. getCustomerPrice starts from the stored price and
 * lowers it with any quantity break the ordered amount reaches. When a parent product is set, it
 * then applies a multiplier and may replace the price with a price basis, both looked up in
 * eclSystem properties and the parent's LSI product attributes. updateQuantity and setQuantity
 * store that result times the ordered number as the extended price.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implement the pricing information.
 */
public class eclPricing implements Serializable {

    private boolean trace = false;

    /**
     * Becomes true only at the end of loadPricing or through setLoaded; the copy constructor
     * carries it over from the source.
     */
    private boolean loaded;

    private String eclPartNumber;

    private String entityID;

    private String currency;

    private eclQuantity quantity;

    /**
     * After loadPricing, listPrice, customerPrice and extendedPrice hold the loaded amounts
     * divided by quantity.getUMQT().
     */
    private double listPrice;

    private double customerPrice;

    private double extendedPrice;

    /**
     * loadPricing reads this quantity to decide how to round, but it is not loaded from XML, so it
     * must be set before loadPricing for the rounding to change.
     */
    private eclUOM perUOM;

    /**
     * Holds eclQuantityBreak entries in load order. loadPricing only appends and nothing here
     * removes entries, so loading twice keeps both sets.
     */
    private Vector quantityBreakList;

    /**
     * May be null, in which case getCustomerPrice skips all multiplier and price-basis lookups.
     */
    private eclProduct parent;


    /* Methods */
    public eclPricing()    // constructor
    {
        this((eclProduct) null);
    }

    /**
     * Starts with currency US$, zero prices, an empty break list and a per-UOM quantity of "1". As
     * a result, loadPricing rounds each price on its own until setPricePer or setPerUOM changes
     * that quantity.
     */
    public eclPricing(eclProduct p)    // constructor
    {
        // Create and initialize 
        loaded = false;
        eclPartNumber = "";
        entityID = "";
        currency = "US$";

        quantity = new eclQuantity();
        listPrice = 0;
        customerPrice = 0;
        extendedPrice = 0;

        perUOM = new eclUOM();
        perUOM.setQuantity("1");    // defaults to 1

        quantityBreakList = new Vector();

        parent = p;
    }

    /**
     * quantity and perUOM get fresh copies, but quantityBreakList is the very same Vector as the
     * source's, so a break added to either instance appears in both. trace is not copied and
     * starts false.
     */
    public eclPricing(eclPricing _p) {
        loaded = _p.loaded;
        eclPartNumber = _p.getEclPartNumber();
        entityID = _p.getEntityID();
        currency = _p.getCurrency();

        quantity = new eclQuantity( _p.getQuantity());
        listPrice = _p.listPrice;
        customerPrice = _p.customerPrice;
        extendedPrice = _p.extendedPrice;

        perUOM = new eclUOM( _p.getPerUOM());
        quantityBreakList = _p.getQuantityBreakList();

        parent = _p.getParent();
    }

    /**
     * Unboxes the argument, so a null Double throws NullPointerException. The value is stored as
     * the customer price without rounding or UMQT division.
     */
    public eclPricing(Double customerPrice) {
        this((eclProduct) null);
        this.customerPrice = customerPrice;
    }

    public void debug() {
        System.out.println("eclPricing data:");
        System.out.println("loaded = " + loaded);
        System.out.println("ecl part number = " + eclPartNumber);
        System.out.println("entity ID = " + entityID);
        System.out.println("currency = " + currency);

        quantity.debug();

        System.out.println("listPrice = " + listPrice);
        System.out.println("customerPrice = " + customerPrice);
        System.out.println("extendedPrice = " + extendedPrice);

        perUOM.debug();

        for (int i = 0; i < getQuantityBreakCount(); i++) {
            getQuantityBreak(i).debug();
        }
    }

    /// protected methods
    protected void loadPricing(Element listNode) {
        setEclPartNumber(eclSystem.getTextElement(listNode, "EclipsePartNumber",
                isTrace()));
        setEntityID(eclSystem.getTextElement(listNode, "EntityID",
                isTrace()));
        setCurrency(eclSystem.getTextElement(listNode, "Currency",
                isTrace()));

        // quantity has to be loaded here, before the divisions by getUMQT below use it.
        quantity.loadQuantity(listNode);

        setListPrice(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "ListPrice",
                isTrace())));
        setCustomerPrice(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "CustomerPrice",
                isTrace())));
        setExtendedPrice(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "ExtendedPrice",
                isTrace())));

        // round the prices; when priced per several units, round the price of that group
        int perUOMQty = eclSystem.StringToInt(getPerUOM().getQuantity());
        // Example: with a per-UOM quantity of 100 and a customer price read as 0.01234, roundPrice
        // is applied to 1.234, the price of the whole group, and the result is divided by 100
        // again.
        if (perUOMQty > 1) {
			listPrice = eclSystem.roundPrice(listPrice * perUOMQty) / perUOMQty;
			customerPrice = eclSystem.roundPrice(customerPrice * perUOMQty) / perUOMQty;
			extendedPrice =  eclSystem.roundPrice(extendedPrice * perUOMQty) / perUOMQty;
        }
        else
        {
			listPrice = eclSystem.roundPrice(listPrice);
			customerPrice = eclSystem.roundPrice(customerPrice);
			extendedPrice = eclSystem.roundPrice(extendedPrice);
        }
        
        // divide the price by the unit-of-measure quantity so we always store a per-unit price
        listPrice /= quantity.getUMQT();
        // These divisions are done in double, so a UMQT of zero gives Infinity or NaN rather than
        // an exception. Example: a box of 12 loaded at 6.00 is stored as 0.50, and getListPrice
        // returns 0.50 × 12 = 6.00.
        customerPrice /= quantity.getUMQT();
        extendedPrice /= quantity.getUMQT();

        // check -- do we have any quantity breaks
        NodeList qbreakNodes = listNode.getElementsByTagName("QuantityBreak");
        for (int k = 0; k < qbreakNodes.getLength(); k++) {
            Element qbNode = (Element) qbreakNodes.item(k);

            eclQuantityBreak qtyBreak = new eclQuantityBreak();
            qtyBreak.loadQuantityBreak(qbNode);
            setQuantityBreak(qtyBreak);
        }


        this.setLoaded(true);
    }

    /// public methods
    // Getter/setter methods
    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        this.trace = value;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean value) {
        this.loaded = value;
    }

    public String getEclPartNumber() {
        return eclPartNumber;
    }

    public void setEclPartNumber(String value) {
        this.eclPartNumber = value;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String value) {
        this.entityID = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    /**
     * Returns the list price of the associated product.
     *
     * @return The list price of the associated product.
     */
    public double getListPrice() {
        // Multiplies the stored list price by UMQT, undoing the division in loadPricing.
        return listPrice * quantity.getUMQT();
    }

    public void setListPrice(double value) {
        this.listPrice = value;
    }

    /**
     * Returns the invoice price for the associated product.
     *
     * @return The invoice price for the associated product.
     */
    public double getInvoicePrice() {
        // Returns the stored customer price unchanged, without the quantity-break, multiplier,
        // price-basis or UMQT steps that getCustomerPrice applies.
        return customerPrice;
    }

    /**
     * Returns the customer price for the associated product.
     *
     * @return The customer price for the associated product.
     */
    public double getCustomerPrice() {
        // The result is price × multiplier × UMQT. It is built in three stages: quantity breaks
        // can lower the price, then a multiplier is chosen, then a price basis can replace the
        // price.
        double price = customerPrice;

        double multiplier = 1;
        boolean found = false;

        // first check quantity breaks
        for (int i = 0; i < getQuantityBreakCount(); i++) {
            // Both sides are compared in single units, number × UMQT. Example: 3 of a UOM with
            // UMQT 12 is 36 units, so a break at 2 × 12 = 24 units qualifies. Among all qualifying
            // breaks, the lowest price below the current one wins.
            eclQuantityBreak quantityBreak = getQuantityBreak(i);

            // if the quantity reaches the break quantity, consider using the break price
            if (quantity.getNumber() * quantity.getUMQT()
                    >= quantityBreak.getQuantity().getNumber() * quantityBreak.getQuantity().getUMQT()) {
                double qbprice = quantityBreak.getPrice();

                if (qbprice < price)
                    price = qbprice;
            }
        }

        // Multiplier sources in priority order: property PriceMultiplier_<site code>, then
        // property PriceMultiplier, then, if the parent's LSI is active, the product attributes
        // PriceMultiplier_<site code>, PriceMultiplier_<entity ID>, PriceMultiplier and
        // PRICEMULTIPLIER. The first value above 0.00001 wins; zero, negative or smaller values
        // fall through to the next source.
        if (parent != null) {
            // check if user has a multiplier using the site code: PriceMultiplier_X
            if (!found && eclSystem.getProperties().getProperty("PriceMultiplier_" + parent.getUser().getSiteCode()) != null) {
                double _m = eclSystem.StringToDouble(eclSystem.getProperties().getProperty("PriceMultiplier_" + parent.getUser().getSiteCode()));
                if (_m > 0.00001) {
                    multiplier = _m;
                    found = true;
                }
            }

            // check for a general multiplier: PriceMultiplier
            if (!found && eclSystem.getProperties().getProperty("PriceMultiplier") != null) {
                double _m = eclSystem.StringToDouble(eclSystem.getProperties().getProperty("PriceMultiplier"));
                if (_m > 0.00001) {
                    multiplier = _m;
                    found = true;
                }
            }

            // this product may have an Price Multiplier we should take into account
            if (!found && parent != null && getParent().getLSI() != null && getParent().getLSI().isLSIActive()) {
                // first of all, an override for this site location
                if (!found) {
                    String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PriceMultiplier_" + parent.getUser().getSiteCode());
                    if (value.length() > 0) {
                        double _m = eclSystem.StringToDouble(value);
                        if (_m > 0.00001) {
                            multiplier = _m;
                            found = true;
                        }
                    }
                }
                // then an override for the entityID field
                if (!found) {
                    String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PriceMultiplier_" + parent.getUser().getEntityID());
                    if (value.length() > 0) {
                        double _m = eclSystem.StringToDouble(value);
                        if (_m > 0.00001) {
                            multiplier = _m;
                            found = true;
                        }
                    }
                }

                // match case
                if (!found) {
                    String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PriceMultiplier");
                    if (value.length() > 0) {
                        double _m = eclSystem.StringToDouble(value);
                        if (_m > 0.00001) {
                            multiplier = _m;
                            found = true;
                        }
                    }
                }

                // upper case key
                if (!found) {
                    String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PRICEMULTIPLIER");
                    if (value.length() > 0) {
                        double _m = eclSystem.StringToDouble(value);
                        if (_m > 0.00001) {
                            multiplier = _m;
                            found = true;
                        }
                    }
                }
            }
        }


        // check if this product has a Price Basis we should take into account
        if (parent != null && getParent().getLSI() != null && getParent().getLSI().isLSIActive()) {
            // Reset so that a multiplier found above does not stop the price-basis search, which
            // reuses the same flag.
            found = false;

            // an override for this site location
            if (!found) {
                // Price-basis sources in order: PriceBasis_<site code>, PriceBasis_<entity ID>,
                // PriceBasis, PRICEBASIS. The first value above 0.00001 replaces the price
                // outright, including any quantity-break price chosen above.
                String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PriceBasis_" + parent.getUser().getSiteCode());
                if (value.length() > 0) {
                    double _b = eclSystem.StringToDouble(value);
                    if (_b > 0.00001) {
                        price = _b;
                        found = true;
                    }
                }
            }

            // an override for the entityID field
            if (!found) {
                String entityPriceBas = "PriceBasis_" + parent.getUser().getEntityID();
                String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), entityPriceBas);
                if (value.length() > 0) {
                    double _b = eclSystem.StringToDouble(value);
                    if (_b > 0.00001) {
                        price = _b;
                        found = true;
                    }
                }
            }


            // match case
            if (!found) {
                String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PriceBasis");
                if (value.length() > 0) {
                    double _b = eclSystem.StringToDouble(value);
                    if (_b > 0.00001) {
                        price = _b;
                        found = true;
                    }
                }
            }

            // upper case key
            if (!found) {
                String value = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), "PRICEBASIS");
                if (value.length() > 0) {
                    double _b = eclSystem.StringToDouble(value);
                    if (_b > 0.00001) {
                        price = _b;
                        found = true;
                    }
                }
            }

        }


        // Example: a stored price of 2.50, a qualifying break at 2.00, a multiplier of 1.1 and
        // UMQT 12 give 2.00 × 1.1 × 12 = 26.40. If a price basis of 3.00 were found, the result
        // would be 3.00 × 1.1 × 12 = 39.60.
        return price * multiplier * quantity.getUMQT();
    }

    public void setCustomerPrice(double value) {
        this.customerPrice = value;
    }

    /**
     * Returns the extended price for the associated product.
     * Extended price is price * quantity. See getQuantity()
     *
     * @return The extended price for the associated product.
     */
    public double getExtendedPrice() {
        // Returns the stored value without UMQT scaling. After updateQuantity or setQuantity, this
        // value is getCustomerPrice() times the ordered number.
        return extendedPrice;
    }

    public void setExtendedPrice(double value) {
        this.extendedPrice = value;
    }

    public int getPricePer() {
        // Parses the per-UOM quantity text with eclSystem.StringToInt.
        return eclSystem.StringToInt(getPerUOM().getQuantity());
    }

    public void setPricePer(int value) {
        // Values of zero or less are ignored, and the previous per-UOM quantity is kept.
        if (value > 0)
            this.perUOM.setQuantity(eclSystem.IntToString(value));
    }

    public eclUOM getPerUOM() {
        return perUOM;
    }

    public void setPerUOM(eclUOM value) {
        // Copies the name and quantity into this instance's own eclUOM, so later changes to value
        // do not reach this object.
        this.perUOM.setName(value.getName());
        this.perUOM.setQuantity(value.getQuantity());
    }

    public eclQuantity getQuantity() {
        return quantity;
    }

    public void setQuantity(eclQuantity value) {
        // Copies the fields into the existing quantity object, then recomputes the extended price
        // for the new number.
        this.quantity.setNumber(value.getNumber());
        this.quantity.setUOM(value.getUOM());
        this.quantity.setUMQT(value.getUMQT());

        updateQuantity(quantity.getNumber());
    }

    public void updateQuantity(int qty) {
        // The number is set first because getCustomerPrice reads it when checking quantity breaks.
        // Example: a number of 3 and a customer price of 26.40 give an extended price of 79.20.
        quantity.setNumber(qty);

        setExtendedPrice(getCustomerPrice() * quantity.getNumber());
    }

    public int getQuantityBreakCount() {
        return quantityBreakList.size();
    }

    // quantity breaks
    public eclQuantityBreak getQuantityBreak(int index) {
        // With no breaks, a new default eclQuantityBreak is returned and not stored. Otherwise the
        // index is clamped: with 3 breaks, index 7 gives the last break and -1 gives the first.
        if (getQuantityBreakCount() <= 0)
            return new eclQuantityBreak();

        if (index < 0)
            index = 0;
        else if (index > getQuantityBreakCount() - 1)
            index = getQuantityBreakCount() - 1;

        return (eclQuantityBreak) quantityBreakList.elementAt(index);
    }

    public void setQuantityBreak(eclQuantityBreak value) {
        // Appends to the end of the list; nothing is replaced.
        quantityBreakList.addElement(value);
    }

    private Vector getQuantityBreakList() {
        return quantityBreakList;
    }


    // need to return to the parent to examine the user properties from time-to-time
    public eclProduct getParent() {
        // getCustomerPrice uses this for the user's site code and entity ID and for the product's
        // LSI attributes.
        return parent;
    }

    public void setParent(eclProduct p) {
        parent = p;
    }
}
