/*
 * Extends the dynamic product export with optional list-price and customer-price columns placed
 * after the configured fields. The superclass constructor runs first, choosing the output mode and
 * writing any opening output. init then appends the ERP price field IDs, which loadProductData
 * fills from the product's price data and which the spreadsheet output formats as prices.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.List;

/**
 * ProductWriterDynamicPriceSheet appends the list and customer price columns to the configured fields
 *
 */
public class ProductWriterDynamicPriceSheet extends ProductWriterDynamic implements Serializable {

    boolean includeListPrice;
    boolean includeCustomerPrice;

    public ProductWriterDynamicPriceSheet(eclLightSpeedIndex lsiobj,
                                          String dir,
                                          String file,
                                          String format,
                                          List<String> fields,
                                          List<String> widths,
                                          String sheetName,
                                          String transformFileName,
                                          eclLightSpeedIndexConfig lsiConfig,
                                          boolean includeListPrice,
                                          boolean includeCustomerPrice
                                          ) {
        super(lsiobj, dir, file, format, fields, widths, sheetName, transformFileName, lsiConfig);
        // Runs after the superclass has copied or built its own field list, so appending here does
        // not alter the caller's list.
        init(includeListPrice, includeCustomerPrice);

    }
    public ProductWriterDynamicPriceSheet(eclLightSpeedIndex lsiobj,
                                          String dir,
                                          String file,
                                          String format,
                                          List<String> fields,
                                          List<String> widths,
                                          String sheetName,
                                          String transformFileName,
                                          eclLightSpeedIndexConfig lsiConfig,
                                          boolean includeListPrice
    ) {
        super(lsiobj, dir, file, format, fields, widths, sheetName, transformFileName, lsiConfig);
        // This shorter form always includes the customer price column.
        init(includeListPrice, true);

    }

    /**
     * List price comes before customer price when both are added; each call appends again, so a
     * second call duplicates the price columns.
     */
    public void init(boolean includeListPrice, boolean includeCustomerPrice) {
        this.includeListPrice = includeListPrice;
        this.includeCustomerPrice = includeCustomerPrice;
        if (isIncludeListPrice()) {
            fields.add("ERP_List_Price");
        }
        if (isIncludeCustomerPrice()) {
            fields.add("ERP_Customer_Price");
        }
    }

    public boolean isIncludeListPrice() {
        return includeListPrice;
    }

    public boolean isIncludeCustomerPrice() {
        return includeCustomerPrice;
    }
}
