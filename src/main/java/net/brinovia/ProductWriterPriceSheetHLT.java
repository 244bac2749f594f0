/*
 * Writes a fixed header row for the dynamic price sheet when the output mode is TXT or XSSF. Other
 * modes write nothing.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductWriterPriceSheetHLT extends ProductWriterDynamicPriceSheet implements Serializable {

    public ProductWriterPriceSheetHLT(eclLightSpeedIndex lsiobj, String dir, String file, String format, List<String> fields, List<String> widths, String sheetName, String transformFileName, eclLightSpeedIndexConfig lsiConfig, boolean includeListPrice) {
        super(lsiobj, dir, file, format, fields, widths, sheetName, transformFileName, lsiConfig, includeListPrice);
    }

    @Override
    public void writeHeader() {
        switch(outputMode) {
            case TXT:
            case XSSF:
                // The header reuses the row path: a fresh prodData list holds the column titles
                // and is written by writeProductData like a product row. List Price is placed
                // between UPC and Customer Price only when isIncludeListPrice is true.
                prodData = new ArrayList<>();
                prodData.add("Product ID");
                prodData.add("Product Code");
                prodData.add("SKU");
                prodData.add("Select Code");
                prodData.add("Commodity Code");
                prodData.add("Inner");
                prodData.add("Master");
                prodData.add("UPC");
                if (isIncludeListPrice())
                    prodData.add("List Price");
                prodData.add("Customer Price");
                writeProductData();
                break;
            default:
                break;
        }
    }

}
