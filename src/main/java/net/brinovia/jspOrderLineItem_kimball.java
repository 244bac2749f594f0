package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;

import net.brinovia.v2.util.StringUtil;

public class jspOrderLineItem_kimball extends jspOrderLineItem implements Serializable {

    private boolean isNonERP;
    private String lsiProdID;
    private double lsiProdPrice;
    private eclProduct lsiProduct;

    private ArrayList<String[]> availabilityDisplayList;

    private static final String standInProductID = "KE WEB ORDER ITEM";

    @Override
    public void init(eclOrderLineItem item,
            eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI, 
            String pageID, boolean presale, boolean isReturn) {

        // save the new properties
        setEclItem(item);
        this.item = item;
        this.silver = silver;
        this.user = user;
        this.eclLSI = eclLSI;
        this.pageID = pageID;

        this.presale = presale;
        this.isReturn = isReturn;

        // setup default data
        setDataSheet(item.getDataSheet()); // pass through product links
        setThumbImageURL(item.getThumbImageURL()); // pass through thumb image
        // links

        // initialize the availability display list
        availabilityDisplayList = new ArrayList<>();

        //  look at the external id field to determine if this is standin product or real product
        if (StringUtil.nullEquals(item.getPartID().getExternalID(), standInProductID)) {

            //  this is one of our standin products
            isNonERP = true;

            //  extract the real product id from the comment field
            String comment = item.getComment();
            String[] comments = comment.split(";");
            // The ID is everything after the first 8 characters of the first ';' segment, and the
            // price is everything after the first 11 characters of the second. If the first
            // segment has no "ID: ", lsiProdID keeps its prior value and lsiProdPrice stays 0.
            if ((comments.length > 0) && comments[0].contains("ID: ")) {
                lsiProdID = comments[0].substring(8);
                if ((comments.length > 1) && comments[1].contains("PRICE: ")) {
                    // Double.valueOf throws NumberFormatException when the text after the first 11
                    // characters is not a number.
                    lsiProdPrice = Double.valueOf(comments[1].substring(11));
                }
            }

            //  build a temporary product so we can get the extra data about it
            lsiProduct = new eclProduct(user, eclLSI);
            // Loads the product from LSI data only, with ERP data turned off.
            lsiProduct.setIncludeERPDataOverride(false);
            lsiProduct.getProductLSI(lsiProdID);
        }
        else {
            //  this is a real product
            isNonERP = false;
            lsiProdID = "";
        }
    }
    
    @Override
    protected void loadDescription() {

        if (isNonERP) {
            setDescription(lsiProduct.getDescription());
        }
        else {

            // do the default
            super.loadDescription();
        }

    }

    @Override
    protected void loadAvailability() {

        if (isNonERP) {
            // build the legacy display
            String availability = "";
            // Stays empty, with no spacer, when product availability is off for this user.
            if (eclSystem.isProductAvailability(user)){
                //  add the display text of the availability datum
                availability += String.valueOf(lsiProduct.getAvailDisplay());

                //  add a space
                availability += "&nbsp;";

            }
            setAvailability(availability);
        }
        else {

            //do the default

            // first load the availability
            super.loadAvailability();

        }
    }

    @Override
    public ArrayList<String[]> getAvailabilityDisplayList() {

        // return the list of line-item availabilities
        return availabilityDisplayList;
    }

    @Override
    protected void loadExtendedPrice() {

        if (isNonERP) {

            String extendedPrice = "";
            String exportExtendedPrice = "";
            // The login-for-pricing check comes before the contact's show-prices flag. In both
            // hidden cases the page shows a blank and the export gets a translated label.
            if (eclSystem.isLoginForPricing(user) && !user.isLoggedIn()) {
                extendedPrice += "&nbsp;";
                exportExtendedPrice = exportExtendedPrice + eclSystem.translate(silver.getLanguage(), "LOGIN FOR PRICING");
            }
            else if (!user.getContact().isShowPrices()) {
                extendedPrice += "&nbsp;";
                exportExtendedPrice = exportExtendedPrice + eclSystem.translate(silver.getLanguage(), "CONTRACT PRICING");
            }
            else {
                // Uses the price parsed from the comment. For example, 2.50 × 4 gives 10.00.
                double _extendedPrice = lsiProdPrice * item.getQtyOrdered().getNumber();
                extendedPrice += fontStart;
                extendedPrice += eclSystem.DoubleToDollarsLanguage(_extendedPrice, 2, silver.getLanguage());
                extendedPrice += "&nbsp;";
                extendedPrice += fontEnd;
                exportExtendedPrice += eclSystem.DoubleToStringLanguage(_extendedPrice, 2, silver.getLanguage());
            }
            setExtendedPrice(extendedPrice);
            setExportExtendedPrice(exportExtendedPrice);
        }
        else {
            //do the default
            super.loadExtendedPrice();
        }
    }

    @Override
    protected void loadURL() {

        if (isNonERP) {

            // build the standard url
            String url = "#";
            boolean productExists = true;
            if ((eclLSI != null) && eclLSI.isLSIActive()) {

                // make sure the product exists
                if (!eclLSI.isProduct(getPartNumber())) {
                    productExists = false;
                }
            }

            // Special products and parts missing from LSI keep the "#" link.
            if (!isSpecialProduct() && productExists) {
                url = "index.jsp?path=product&process=checkout&part=" + lsiProdID;
                url = eclSystem.RewriteURL(url, eclLSI);
            }

            setURL(url);
        }
        else {
            //do the default
            super.loadURL();
        }
    }
    
}
