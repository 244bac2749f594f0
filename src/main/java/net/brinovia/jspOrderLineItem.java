/*
 * Converts one eclOrderLineItem into the strings an order page shows and exports: part and
 * customer numbers, an HTML note, availability, quantities, and per-unit and extended prices. A
 * caller creates the object, calls init with the item and page context, and then calls load. load
 * reads the item and that context, so init must come first. load fills fields through the load
 * helpers in a fixed order, because later helpers read values set earlier: the part number, the
 * special-product flag and the font tags. Freight and handling lines are not filled this way; load
 * records them in a special-line list and returns false.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.presenter.PricePerPresenter;
import net.brinovia.util.StringUtil;

public class jspOrderLineItem implements Serializable {
    private boolean _trace = false;
    private boolean _specialProduct = false;
    /**
     * Holds the freight or handling entry that load records for such lines; getSpecialLineType
     * looks only at the first type this list reports.
     */
    private SpecialLineItemList specialLineList = new SpecialLineItemList(true);
    private String _description = "";
    private String _URL = "";
    private String _note;
    private String _availability;
    /**
     * Position in the item's UOM list whose name equals the ordered UOM; stays 0 when no name
     * matches.
     */
    private int _UOMIndex;
    private jspQuantity _qtyOrdered;
    private jspQuantity _qtyShipped;
    private String _perPrice;
    private String _extendedPrice;
    private String _customerPrice;
    private eclOrderLineItem _eclItem;
    private String _exportPerPrice;
    private String _exportUOM;
    private String _exportExtendedPrice;

    private String _dataSheet;
    private String _thumbImageURL;
    /**
     * Starts as "ea" in init and is replaced in load by the pricing quantity's UOM; setOrderedUOM
     * also writes it through to the item.
     */
    private String orderedUOM;
    /**
     * Customer price from the item's pricing, copied in load; setOrderedUOMPrice keeps this and
     * the item in step.
     */
    private double orderedUOMPrice;;
    private String _unspsc;
    private String _name;
    private String _brand;

    private String _partNumber;
    private String _customerPartNumber;
    private String _comment = "";
    private String _serials = "";

    protected eclOrderLineItem item;
    /**
     * HTML wrapped around displayed prices: a red font tag on mobile devices and empty strings
     * otherwise. These are null until loadFontTags runs, or until loadPerPrice runs on a mobile
     * device.
     */
    protected String fontStart;
    protected String fontEnd;
    protected String pageID;
    protected eclWebTemplate silver;
    protected eclUser user;
    protected eclLightSpeedIndex eclLSI;
    protected boolean presale;
    protected boolean isReturn;
    /**
     * An empty list after init; load replaces it with the list the item returns.
     */
    private ArrayList<String[]> availabilityDisplayList;

    void debug() {
        System.out.println("isSpecialProduct = " + (isSpecialProduct() ? "yes" : "no"));
        this.specialLineList.debug();
        System.out.println("desc = " + getDescription());
        System.out.println("url = " + getURL());
        System.out.println("comment = " + getComment());
        System.out.println("customerPartNumber = " + getCustomerPartNumber());
        System.out.println("note = " + getNote());
        System.out.println("availability = " + getAvailability());
        System.out.println("partNumber = " + getPartNumber());
        System.out.println("UOM Index = " + getUOMIndex());
        System.out.println("qtyOrdered = " + getQtyOrdered().getDisplay());
        System.out.println("qtyShipped = " + getQtyShipped().getDisplay());
        System.out.println("perPrice = " + getPerPrice());
        System.out.println("extendedPrice = " + getExtendedPrice());
        System.out.println("customerPrice = " + getCustomerPrice());
        System.out.println("data sheet URL = " + getDataSheet());
        System.out.println("thumb image URL = " + getThumbImageURL());
        System.out.println("UNSPSC = " + getUNSPSC());
        System.out.println("name = " + getName());
        System.out.println("brand = " + getBrand());
    }

    /**
     * Sets most string fields to empty and both quantities to blank jspQuantity objects, so most
     * getters return empty values before load. The export fields, orderedUOM and the wrapped item
     * stay null until init or load sets them.
     */
    public jspOrderLineItem() {
        _customerPartNumber = "";
        _note = "";
        _availability = "";
        _partNumber = "";
        _UOMIndex = 0;
        _qtyOrdered = new jspQuantity();
        _qtyShipped = new jspQuantity();
        _perPrice = "";
        _extendedPrice = "";
        _customerPrice = "";

        _dataSheet = "";
        _thumbImageURL = "";
        _unspsc = "";
        _name = "";
        _brand = "";
    }

    /**
     * Stores the item and page context that the load helpers read; _eclItem and item both point to
     * the same object. item must be non-null because its data sheet and thumbnail are read here;
     * load reads them again later.
     */
    public void init(eclOrderLineItem item, eclWebTemplate silver, eclUser user,
            eclLightSpeedIndex eclLSI, String pageID, boolean presale, boolean isReturn) {
        setEclItem(item);
        this.item = item;
        this.silver = silver;
        this.user = user;
        this.eclLSI = eclLSI;
        this.pageID = pageID;
        this.presale = presale;
        this.isReturn = isReturn;
        this.orderedUOM = "ea";
        setDataSheet(item.getDataSheet());
        setThumbImageURL(item.getThumbImageURL());


        this.availabilityDisplayList = new ArrayList<String[]>();
    }

    public boolean load() {
        // A freight line keeps only its extended price, stored both as dollar text with 2 decimals
        // and as the raw number; returning false skips every product field below.
        if (this.item.isFreightLineItem()) {
            setSpecialLine(SpecialLineItemType.FREIGHT, eclSystem.DoubleToDollars_EN(this.item.getExtendedPrice(), 2),
                    item.getExtendedPrice());

            return false;
        }

        // Handling lines are recorded the same way, under the HANDLING type.
        if (this.item.isHandlingLineItem()) {
            setSpecialLine(SpecialLineItemType.HANDLING, eclSystem.DoubleToDollars_EN(this.item.getExtendedPrice(), 2),
                    item.getExtendedPrice());

            return false;
        }

        // These four values must be set before loadURL and loadNote, which read them through the
        // getters. The trim calls require the item to return non-null strings.
        setPartNumber(this.item.getPartID().getPartNumber());
        setCustomerPartNumber(this.item.getCustomerPartNumber().trim());
        setComment(this.item.getComment().trim());
        setSerials(this.item.getSerials().trim());

        // Finds the UOM list index whose name matches the ordered quantity's UOM exactly, with
        // case counted. For example, a list [ea, bx, cs] with ordered "bx" gives 1, and an
        // unmatched name leaves 0.
        int uomIndx = 0;

        // get the uom index
        for (int j = 0; j < this.item.getUOMCount(); j++) {
            if (this.item.getUOM(j).getName().equals(this.item.getQtyOrdered().getUOM())) {
                uomIndx = j;

                break;
            }
        }

        setUOMIndex(uomIndx);

        if (isReturn)
        {
            // Returns are never special; otherwise a special or promotional item is. The flag must
            // be set before loadURL, loadAvailability and both jspQuantity constructions, because
            // they read it.
            setSpecialProduct(false);
        }
        else if (this.item.isSpecial() || this.item.isPromoProduct()) {
            setSpecialProduct(true);
        }
        else {
            setSpecialProduct(false);
        }

        // loadFontTags runs before the price helpers because loadExtendedPrice wraps its text in
        // fontStart and fontEnd.
        loadFontTags();
        loadDescription();
        loadURL();
        loadNote();
        loadAvailability();
        setQtyOrdered(new jspQuantity(this.item.getQtyOrdered(), this.silver, isSpecialProduct()));

        // On presale pages the shipped quantity stays blank instead of taking the item's value.
        if (this.presale) {
            setQtyShipped(new jspQuantity()); // blank for presale
        }
        else {
            setQtyShipped(new jspQuantity(this.item.getQtyShipped(), this.silver, isSpecialProduct()));
        }

        // The ordered UOM and its price come from the pricing quantity, not from the line's
        // ordered quantity.
        this.orderedUOM = this.item.getPricing().getQuantity().getUOM();
        this.orderedUOMPrice = this.item.getPricing().getCustomerPrice();

        loadPerPrice();
        loadExtendedPrice();
        setCustomerPrice("");

        setDataSheet(this.item.getDataSheet());
        setThumbImageURL(this.item.getThumbImageURL());
        setUNSPSC(this.item.getUNSPSC());
        setBrand(this.item.getBrand());
        setName(this.item.getName());

        setAvailabilityDisplayList(this.item.getAvailabilityDisplayList());
        return true;
    }

    /**
     * Searches the item's UOM list for an exact, case-sensitive name. When nothing matches it
     * returns a new empty eclUOM rather than null, so callers can use the result directly. It
     * needs init to have set the item.
     */
    protected eclUOM getUOMByName(String name) {
        List<eclUOM> uomList = getEclItem().getUOMList();

        for (eclUOM uom : uomList) {
            if (uom.getName().equals(name)) {
                return uom;
            }
        }

        // uom not found, return an empty uom
        return new eclUOM();
    }

    protected void loadFontTags() {
        if (this.silver.isMobileDevice()) {
            this.fontStart = "<font color=\"#d1151d\">";
            this.fontEnd = "</font>";
        }
        else {
            this.fontStart = "";
            this.fontEnd = "";
        }
    }

    protected void loadDescription() {
        String pdes = this.item.getPartID().getDescription();
        setDescription(pdes);
    }

    /**
     * Builds the product link, or leaves "#" when the line is special or when an active eclLSI
     * does not list the part number. When eclLSI is null or inactive, every non-special line gets
     * a link. The link is passed through RewriteURL together with the same eclLSI.
     */
    protected void loadURL() {
        String url = "#";
        boolean productExists = true;

        if ((this.eclLSI != null) && this.eclLSI.isLSIActive()) {
            // see if the part is a known product
            if (!this.eclLSI.isProduct(getPartNumber())) {
                productExists = false;
            }
        }

        if (!isSpecialProduct() && productExists) {
            url = "index.jsp?path=product&process=checkout&part=" + this.item.getPartID().getPartNumber();
            url = eclSystem.RewriteURL(url, this.eclLSI);
        }

        setURL(url);
    }

    /**
     * Builds the HTML note from up to three italic lines: the item comment, the serial numbers on
     * the orderinvoice page, and the customer part number on presale pages. The text is
     * HTML-escaped, and the labels are translated into the template's language.
     */
    protected void loadNote() {
        String note = "";

        if (!getComment().isEmpty()) {
            // The condition reduces to "not the shopcart page, or order-comment display is off".
            // So on shopcart with that display turned on, the comment is left out of the note.
            // pageID is compared ignoring case and must be non-null.
            if (this.pageID.equalsIgnoreCase("shopcart") && !eclSystem.isDisplayOrderComments()
                    || !this.pageID.equalsIgnoreCase("shopcart")) {
                note += "<br><i>";
                note += eclSystem.translate(this.silver.getLanguage(), "Note");
                note += ":&nbsp;";
                note += escapeHtml(getComment().trim());
                note += "</i>";
            }

        }

        if (this.pageID.equalsIgnoreCase("orderinvoice")) {

            // This is an assignment, not an append. On orderinvoice a non-empty serial list
            // replaces any comment note built above; for example, comment "Rush" with serials "A1"
            // leaves only the Serial # line.
            if (!StringUtil.isEmpty(getSerials()))

                note = "<br><i>"
                        + eclSystem.translate(this.silver.getLanguage(), "Serial #")
                        + ":&nbsp;"
                        + escapeHtml(getSerials().trim())
                        + "</i>";
        }

        // Appended after the serial step, so the customer part number survives the replacement
        // above.
        if (this.presale && !getCustomerPartNumber().isEmpty()) {
            note += "<br><i>";
            note += eclSystem.translate(this.silver.getLanguage(), "Your Part #");
            note += ":&nbsp;";
            note += escapeHtml(getCustomerPartNumber().trim());
            note += "</i>";
        }

        // trim removes only outer whitespace; the leading <br> markup stays.
        note = note.trim();
        setNote(note);
    }

    /**
     * Escapes the five HTML-special characters; value must not be null. Example: a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String value) {
        StringBuilder sb = new StringBuilder(value.length());

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Gives one of three outcomes. A special product shows just &nbsp;. Otherwise, if product
     * availability is on for the user, it shows the item's availability text followed by &nbsp;.
     * In any other case the result is an empty string.
     */
    protected void loadAvailability() {
        String availability = "";

        if (isSpecialProduct()) {
            availability += "&nbsp;";
        }
        else if (eclSystem.isProductAvailability(this.user)) {
            availability += this.item.getAvailable();
            availability += "&nbsp;";
        }

        setAvailability(availability);
    }

    /**
     * Gets the pricing text from PricePerPresenter, using the item's pricing, the user, the page
     * and the item's special flag. Only the display string is wrapped in font tags; the export
     * price and UOM are stored plain. On non-mobile devices fontStart and fontEnd come from
     * loadFontTags, so that method must run first.
     */
    protected void loadPerPrice() {
        if (this.silver.isMobileDevice()) {
            this.fontStart = "<font color=\"#d1151d\">";
            this.fontEnd = "</font>";
        }

        PricePerPresenter pricePresenter = new PricePerPresenter(this.item.getPricing(), this.user, this.pageID,
                this.item.isSpecial());

        setPerPrice(this.fontStart + pricePresenter.getPricingDisplay() + this.fontEnd);
        setExportPerPrice(pricePresenter.getExportDisplay());
        setExportUOM(pricePresenter.getPerPriceUOM());
    }

    /**
     * Checks three cases in order, and the first one that holds decides both the display value and
     * the export value.
     */
    protected void loadExtendedPrice() {
        String extendedPrice = "";
        String exportExtendedPrice = "";

        // A user who must log in to see prices gets a blank display cell and a translated LOGIN
        // FOR PRICING export value.
        if (eclSystem.isLoginForPricing(this.user) && !this.user.isLoggedIn()) {
            extendedPrice += "&nbsp;";
            exportExtendedPrice += eclSystem.translate(this.silver.getLanguage(), "LOGIN FOR PRICING");
        }
        else if (!this.user.getContact().isShowPrices())
        {
            // A contact whose prices are hidden gets the same blank display and a translated
            // CONTRACT PRICING export value.
            extendedPrice += "&nbsp;";
            exportExtendedPrice += eclSystem.translate(this.silver.getLanguage(), "CONTRACT PRICING");
        }
        else {
            extendedPrice += this.fontStart;

            // The display text is the extended price formatted by DoubleToDollarsLanguage with 2
            // decimals, wrapped in the font tags and followed by &nbsp;.
            extendedPrice += eclSystem.DoubleToDollarsLanguage(
                    this.item.getExtendedPrice(),
                    2,
                    this.silver.getLanguage());

            extendedPrice += "&nbsp;";
            extendedPrice += this.fontEnd;

            // The export value uses DoubleToStringLanguage at 2 decimals and carries no markup.
            exportExtendedPrice += eclSystem.DoubleToStringLanguage(
                    this.item.getExtendedPrice(),
                    2,
                    this.silver.getLanguage());
        }

        setExtendedPrice(extendedPrice);
        setExportExtendedPrice(exportExtendedPrice);
    }

    public void setTrace(boolean value) {
        _trace = value;
    }

    public boolean isTrace() {
        return _trace;
    }

    public void setSpecialProduct(boolean value) {
        _specialProduct = value;
    }

    public boolean isSpecialProduct() {
        return _specialProduct;
    }

    public void setDescription(String value) {
        _description = value;
    }

    public String getDescription() {
        return _description;
    }

    public void setURL(String value) {
        _URL = value;
    }

    public String getURL() {
        return _URL;
    }

    public void setComment(String value) {
        _comment = value;
    }

    public String getComment() {
        return _comment;
    }

    public String getSerials() {
        return _serials;
    }

    public void setSerials(String value) {
        _serials = value;
    }

    public void setCustomerPartNumber(String value) {
        _customerPartNumber = value;
    }

    public String getCustomerPartNumber() {
        return _customerPartNumber;
    }

    public void setNote(String value) {
        _note = value;
    }

    public String getNote() {
        return _note;
    }

    public void setAvailability(String value) {
        _availability = value;
    }

    public String getAvailability() {
        return _availability;
    }

    public void setUOMIndex(int value) {
        _UOMIndex = value;
    }

    public int getUOMIndex() {
        return _UOMIndex;
    }

    public void setQtyOrdered(jspQuantity value) {
        _qtyOrdered = value;
    }

    public jspQuantity getQtyOrdered() {
        return _qtyOrdered;
    }

    public void setQtyShipped(jspQuantity value) {
        _qtyShipped = value;
    }

    public jspQuantity getQtyShipped() {
        return _qtyShipped;
    }

    public void setPartNumber(String value) {
        _partNumber = value;
    }

    public String getPartNumber() {
        return _partNumber;
    }

    public void setPerPrice(String value) {
        _perPrice = value;
    }

    public String getPerPrice() {
        return _perPrice;
    }

    /**
     * Formats the pricing's invoice price at the system price precision, then appends " / " and
     * the ordered quantity's UOM. For example, 12.5 at precision 2 with UOM ea gives a price
     * followed by " / ea". It needs init to have set item and silver.
     */
    public String getInvoicePrice() {
        return eclSystem.DoubleToStringLanguage(
                item.getPricing().getInvoicePrice(),
                eclSystem.getPricePrecision(),
                silver.getLanguage()) + " / " + getQtyOrdered().getUOM();
    }

    public void setExtendedPrice(String value) {
        _extendedPrice = value;
    }

    public String getExtendedPrice() {
        return _extendedPrice;
    }

    public void setCustomerPrice(String value) {
        _customerPrice = value;
    }

    public String getCustomerPrice() {
        return _customerPrice;
    }

    public void setEclItem(eclOrderLineItem value) {
        _eclItem = value;
    }

    public eclOrderLineItem getEclItem() {
        return _eclItem;
    }

    public void setExportPerPrice(String value) {
        _exportPerPrice = value;
    }

    public String getExportPerPrice() {
        return _exportPerPrice;
    }

    public void setExportUOM(String value) {
        _exportUOM = value;
    }

    public String getExportUOM() {
        return _exportUOM;
    }

    public void setExportExtendedPrice(String value) {
        _exportExtendedPrice = value;
    }

    public String getExportExtendedPrice() {
        return _exportExtendedPrice;
    }

    public void setDataSheet(String value) {
        _dataSheet = value;
    }

    public String getDataSheet() {
        return _dataSheet;
    }

    public void setThumbImageURL(String value) {
        _thumbImageURL = value;
    }

    public String getThumbImageURL() {
        return _thumbImageURL;
    }

    public void setUNSPSC(String value) {
        _unspsc = value;
    }

    public String getUNSPSC() {
        return _unspsc;
    }

    public void setBrand(String value) {
        _brand = value;
    }

    public String getBrand() {
        return _brand;
    }

    public void setName(String value) {
        _name = value;
    }

    public String getName() {
        return _name;
    }

    /**
     * This deprecated form passes null as the numeric value.
     */
    @Deprecated
    public void setSpecialLine(SpecialLineItemType specialLineType, String value) {
        setSpecialLine(specialLineType, value, null);
    }

    public void setSpecialLine(SpecialLineItemType specialLineType, String value, Double numericValue) {
        specialLineList.addSpecialLine(specialLineType, value, numericValue);
    }

    /**
     * True once any special line has been recorded, whatever its type.
     */
    public boolean isSpecialLine() {
        return specialLineList.size() > 0;
    }

    public SpecialLineItemType getSpecialLineType() {
        List<SpecialLineItemType> types = specialLineList.getTypes();

        // The first type the list reports decides the line's kind; with no entries the line is
        // NOT_SPECIAL.
        return !types.isEmpty()
                ? types.get(0)
                : SpecialLineItemType.NOT_SPECIAL;
    }

    /**
     * Returns the text stored under the type chosen by getSpecialLineType.
     */
    public String getSpecialLine() {
        return specialLineList.getSpecialLine(getSpecialLineType());
    }

    public Double getSpecialLineValue() {
        return specialLineList.getSpecialLineValue(getSpecialLineType());
    }

    /**
     * Goes through the deprecated setter, so no numeric value is kept.
     */
    public void setFreightLine(String value) {
        setSpecialLine(SpecialLineItemType.FREIGHT, value);
    }

    public String getFreightLine() {
        // Returns "" unless FREIGHT is the first recorded type, even if a freight entry appears
        // later in the list.
        return isFreightLine() ? getSpecialLine() : "";
    }

    public boolean isFreightLine() {
        return getSpecialLineType() == SpecialLineItemType.FREIGHT;
    }

    public void setTaxLine(String value) {
        setSpecialLine(SpecialLineItemType.TAX, value);
    }

    public String getTaxLine() {
        // Follows the same first-type rule as getFreightLine, but for TAX.
        return isTaxLine() ? getSpecialLine() : "";
    }

    public boolean isTaxLine() {
        return getSpecialLineType() == SpecialLineItemType.TAX;
    }

    public String getOrderedUOM() {
        return orderedUOM;
    }

    /**
     * Writes to the wrapped item first and then to the local copy, keeping the two equal; init
     * must have set the item.
     */
    public void setOrderedUOM(String value) {
        this.item.setOrderedUOM(value);
        this.orderedUOM = value;
    }

    public double getOrderedUOMPrice() {
        return this.orderedUOMPrice;
    }

    /**
     * Mirrors setOrderedUOM: the price is written both to the item and to the local field.
     */
    public void setOrderedUOMPrice(double value) {
        this.item.setOrderedUOMPrice(value);
        this.orderedUOMPrice = value;
    }

    public ArrayList<String[]> getAvailabilityDisplayList() {
        return this.availabilityDisplayList;
    }

    public void setAvailabilityDisplayList(ArrayList<String[]> value) {
        this.availabilityDisplayList = value;
    }

}
