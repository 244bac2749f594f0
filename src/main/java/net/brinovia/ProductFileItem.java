/*
 * Turns one product into a row of output strings, one per configured column, and records whether
 * the row should be skipped and which keys it sorts by. The constructor resets state through init
 * and then runs loadItem. loadItem walks the config's columns in order and asks getValue for each
 * column's text. getValue maps each column source to a product field, formatting prices through
 * getPriceDisplay and text through clean4Output. The protected sort fields are read directly by
 * ProductFileItemComparator.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;

import net.brinovia.util.StringUtil;

public class ProductFileItem implements Serializable {
    
    
    public ProductFileItem(eclProduct item, ProductFileWriterConfig config) {

        // init must run before loadItem, because loadItem appends to values and concatenates onto
        // skipMessage, and both are null until init sets them.
        init();
        loadItem(item, config);
    }
    
    /**
     * Every sort key starts at an empty string or zero. A level whose column is never matched
     * therefore still compares equal rather than holding null.
     */
    private void init() {        
        
        values = new ArrayList<>();
    
        stringSort1 = "";
        stringSort2 = "";
        stringSort3 = "";
        
        longSort1 = 0L;
        longSort2 = 0L;
        longSort3 = 0L;
        
        doubleSort1 = 0.0d;
        doubleSort2 = 0.0d;
        doubleSort3 = 0.0d;
        
        skipItem = false;
        skipMessage = "";
    }
    
    /**
     * Each call starts from an empty value, so any source not handled below yields an empty
     * string. The prefix and suffix are added only at the end, and only around non-empty text.
     */
    private String getValue(eclProduct product, ProductFileWriterConfig config, ProductFileColumn column) {
        
        product.getPartNumber();
        String value;
        String priceline = "";
        String description = "";
        double _price;
        double _listPrice;
        int umqt;
        
        value = "";
        
        switch (column.getSource()) {
            case GPF_id:
            case PartNumber:
                value = product.getExternalID();
                break;
                
            case GPF_link:
            case ProductURL:
                value = product.getCanonicalURL();
                break;

            case GPF_title:
                value = product.getSEOTitle();
                break;
            
            case GPF_image_link:
                value = product.getLargeImageURL(true).trim();
                break;
                
            case GPF_availability:
                value = "in stock";
                break;

            case GPF_brand:
                value = product.getBrand();
                break;
                
            case GPF_mpn:
                value = product.getManufacturerPartNumber();
                break;
                
            case UPC:
                value = product.getUPC();
                break;
                
            case GPF_gtin:
                value = product.getUPC().trim();
                // A GTIN shorter than 13 characters after trimming is dropped. For example, a
                // 12-digit UPC produces an empty value.
                if (value.length() < 13) value = "";
                break;
                
            case CPN:
                if (product.getCustomerPartNumberCount() > 0);
                value = product.getCustomerPartNumber(0);
                break;
                
            case CatalogNumber:
                value = product.getCatalogNumber();
                break;
                
            case Description:
                value = clean4Output(product.getDescription());
                description = value;
                break;
                
            case GPF_description:
                value = clean4Output(product.getLongDescription());
                break;
                
            case MLDescription1:
                if (product.getDescriptionLinesCount() > 0) {
                    value = clean4Output(product.getDescriptionLine(0));
                }
                description = value;
                
                break;
                
            case MLDescription2:
                if (product.getDescriptionLinesCount() > 1) {
                    value = clean4Output(product.getDescriptionLine(1));
                }
                break;
                
            case MLDescription3:
                if (product.getDescriptionLinesCount() > 2) {
                    value = clean4Output(product.getDescriptionLine(2));
                }
                break;
                
            case MLDescription4:
                if (product.getDescriptionLinesCount() > 3) {
                    value = clean4Output(product.getDescriptionLine(3));
                }
                break;
                
            case MLDescription5:
                if (product.getDescriptionLinesCount() > 4) {
                    value = clean4Output(product.getDescriptionLine(4));
                }
                break;

            case PriceLine:
                value = product.getPriceLine();
                priceline = value;
                break;

            case GPF_price:
                
            // GPF_price falls through to CustomerPrice, so both sources produce the same priced
            // text.
            case CustomerPrice:
                _price = product.getPrice().getCustomerPrice();
                umqt = product.getPrice().getQuantity().getUMQT();

                // scale the price to the price-per quantity
                if (product.getPrice().getPricePer() > 1) {
                    // The cast to double keeps the ratio from truncating under integer division.
                    // For example, price 2.50 with price-per 100 and UMQT 10 gives 2.50 * (100 /
                    // 10.0) = 25.00.
                    _price = _price * ((double) product.getPrice().getPricePer() / umqt);
                }
                
                value = getPriceDisplay(_price, product);
                break;

            case ListPrice:
                _listPrice = product.getPrice().getListPrice();
                umqt = product.getPrice().getQuantity().getUMQT();

                if (product.getPrice().getPricePer() > 1) {
                        _listPrice = _listPrice * ((double) product.getPrice().getPricePer() / umqt);
                }
                
                value = getPriceDisplay(_listPrice, product);
                break;

            case FET:
                // FET is formatted at the config's price accuracy and gets no currency code,
                // unlike the customer and list price columns, which getPriceDisplay fixes at two
                // decimals.
                value = eclSystem.DoubleToString_NoGroup(product.getFETPrice(), config.getPriceAccuracy());
                break;
                
            case UOM:
                String _uom = "";
                // Example: price-per 100, UOM name EA and UMQT 10 build "100/EA(10)". With
                // price-per 1 and UMQT 1 the result is just "EA".
                if (product.getPrice().getPricePer() > 1) {
                    _uom = eclSystem.IntToString(product.getPrice().getPricePer()) + "/";
                }
                _uom = _uom + product.getPrice().getPerUOM().getName();
                if (product.getPrice().getQuantity().getUMQT() > 1) {
                    _uom = _uom + "(" + product.getPrice().getQuantity().getUMQT() + ")";
                }
                value = _uom;
                break;

            case UOMQuantity:
                value = product.getPrice().getPerUOM().getQuantity();
                break;
                
            case LSIAttribute:
                value = product.getAttribute(column.getField());
                break;
                
        }
        
        // skip unit-price for price-per > 1
        if (product.getPrice().getPricePer() > 1) {
            switch (column.getSource()) {
                case GPF_unit_pricing_measure:
                    value = "";
                    break;
                    
                case GPF_unit_pricing_base_measure:
                    value = "";
                    break;
            }
        }
        
        // Keeping an empty value as exactly "" means loadItem's required checks still see it as
        // empty after any prefix or suffix has been configured.
        if (StringUtil.isEmpty(value)) {
            value = "";
        } else {
            value = column.getPrefixText() + value + column.getSuffixText();
        }
        
        return value;
    }

    /**
     * Returns an empty string when formatting throws or produces nothing, so a price column then
     * counts as empty for the required checks.
     */
    private String getPriceDisplay(double price, eclProduct product) {
        
        String priceDisplay;
        
        try {
            priceDisplay = eclSystem.DoubleToString_NoGroup(price, 2);

        } catch (Exception e) {
            priceDisplay = "";
        }

        if (StringUtil.isEmpty(priceDisplay)) {
            return "";
        }

        // .................................................................
        // determine currency code to display
        // E.G. 256.00 USD
        // .................................................................

        String currency = "USD";

        // The site code "province" forces CAD whatever the product's currency. Otherwise, currency
        // names starting with CAN or CAD give CAD and PESO gives MXN, and anything else stays USD.
        // For example, 256 priced in "Canadian" becomes "256.00 CAD".
        if (eclSystem.getSiteCode().equalsIgnoreCase("province")) {
            currency = "CAD";

        } else if (product.getPrice().getCurrency().toUpperCase().startsWith("CAN")) {
            currency = "CAD";

        } else if (product.getPrice().getCurrency().toUpperCase().startsWith("CAD")) {
            currency = "CAD";

        } else if (product.getPrice().getCurrency().toUpperCase().startsWith("PESO")) {
            currency = "MXN";
        }

        return priceDisplay + " " + currency;
    }
    
    private void loadItem(eclProduct product, ProductFileWriterConfig config) {
        
        String value;
        boolean emptySet;
        // This is the text a zero price formats to at the config's accuracy. A price-format column
        // whose value equals it is treated as missing.
        String zeroString = eclSystem.DoubleToString_NoGroup(0.0, config.getPriceAccuracy());

        for (ProductFileColumn column : config.getColumns()) {

            value = getValue(product, config, column);
            // A failing required column adds a tab and its header to skipMessage, and loading
            // continues so the message lists every failing column. The value is still added so
            // values stays aligned with the column order.
            if (column.isRequired() && 
                    (value.isEmpty() || 
                    (column.getDisplayFormat() == ProductFileColumn.DisplayFormat.Price && value.equals(zeroString)))) {
                skipItem = true;
                skipMessage = skipMessage + "\t" + column.getHeaderText();
            }
            values.add(value);

            // The else-if chain lets one column feed only the first sort level it matches, checked
            // primary, then secondary, then tertiary. Only the key field of the type that level's
            // sort method names is set.
            if (config.isPrimarySort() && column == config.getSortColumn1()) {
                switch (config.getSortMethod1()) {
                    case StringSort:
                        stringSort1 = value;
                        break;
                    case LongSort:
                        longSort1 = eclSystem.StringToLong(value);
                        break;
                    case DoubleSort:
                        doubleSort1 = eclSystem.StringToDouble(value);
                        break;
                }

            } else if (config.isSecondarySort() && column == config.getSortColumn2()) {
                switch (config.getSortMethod2()) {
                    case StringSort:
                        stringSort2 = value;
                        break;
                    case LongSort:
                        longSort2 = eclSystem.StringToLong(value);
                        break;
                    case DoubleSort:
                        doubleSort2 = eclSystem.StringToDouble(value);
                        break;
                }

            } else if (config.isTertiarySort() && column == config.getSortColumn3()) {
                switch (config.getSortMethod3()) {
                    case StringSort:
                        stringSort3 = value;
                        break;
                    case LongSort:
                        longSort3 = eclSystem.StringToLong(value);
                        break;
                    case DoubleSort:
                        doubleSort3 = eclSystem.StringToDouble(value);
                        break;
                }
            }
        }

        // A required set is satisfied when at least one of its columns has a non-empty value, or a
        // value other than the formatted zero for price columns. getValue is called again on the
        // set's own columns rather than reading values.
        ArrayList<ArrayList<ProductFileColumn>> requiredSets = config.getRequiredSets();
        for (ArrayList<ProductFileColumn> requiredSet : requiredSets) {
            emptySet = true;
            for (ProductFileColumn column : requiredSet) {
                value = getValue(product, config, column);
                if (column.getDisplayFormat() == ProductFileColumn.DisplayFormat.Price) {
                    if (!value.equals(zeroString)) emptySet = false;
                } else {
                    if (!value.isEmpty()) emptySet = false;
                }
            }
            if (emptySet) {
                skipItem = true;
                skipMessage = skipMessage + "\t";
                for (ProductFileColumn column : requiredSet) {
                    skipMessage = skipMessage + column.getHeaderText() + "|";
                }
                // This drops the trailing "|". For example, a failed set with headers UPC and MPN
                // appends "\tUPC|MPN" to skipMessage.
                skipMessage = skipMessage.substring(0, skipMessage.length() - 1);
            }
        }
    }

    /**
     * The list itself is returned, holding one string per configured column in config order.
     */
    public ArrayList<String> getValues() {
        return values;
    }

    /**
     * Commas become spaces so a field cannot split a CSV row, and the &quot; entity becomes a
     * literal double quote.
     */
    private static String clean4Output(String value) {
        // replace characters that cause problems when 
        // writing to a CSV file 
        String newStr = value;
        newStr = newStr.replace(',', ' ');
        newStr = newStr.replaceAll("&quot;", "\"");
        return newStr;
    }
    
    /**
     * Returns true once any required column or required set failed; getSkipMessage then holds
     * their tab-separated headers.
     */
    public boolean skipItem() {
        return skipItem;
    }
    
    public String getSkipMessage() {
        return skipMessage;
    }
    
    public boolean isTrace() {
        return trace;
    }
    
    public void setTrace(boolean value) {
        trace = value;
    }

    /**
     * Only the accessors touch this flag; nothing else in the class reads it.
     */
    private boolean trace;
    private ArrayList<String> values;
    private boolean skipItem;
    private String skipMessage;

    /**
     * These keys are protected so the comparator in the same package can read them directly.
     */
    protected String stringSort1;
    protected String stringSort2;
    protected String stringSort3;

    protected Long longSort1;
    protected Long longSort2;
    protected Long longSort3;

    protected Double doubleSort1;
    protected Double doubleSort2;
    protected Double doubleSort3;

}
