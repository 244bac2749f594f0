/*
 * Describes one column of a product data file: the source of its values, its header, display
 * format, width, requirement level and optional prefix and suffix text. Each instance creates its
 * own header and cell styles in the XSSFWorkbook passed in, so build columns against the workbook
 * that will hold the sheet. printHTML renders all of these settings as an HTML list for display.
 */
package net.brinovia;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ProductFileColumn implements Serializable
{
	public static enum Source {LSIAttribute, PartNumber, ProductURL, CPN, UPC, CatalogNumber, Description, MLDescription1, MLDescription2, MLDescription3, MLDescription4, MLDescription5, PriceLine, CustomerPrice, ListPrice, FET, UOM, UOMQuantity, GPF_id, GPF_title, GPF_description, GPF_link, GPF_image_link, GPF_availability, GPF_price, GPF_unit_pricing_measure, GPF_unit_pricing_base_measure, GPF_brand, GPF_gtin, GPF_mpn, None}

	public static enum DisplayFormat {String, Price, None} 

	/**
	 * InRequiredSet is reachable only through setInRequiredSet. The constructors and setRequired
	 * take a boolean that maps to Yes or No.
	 */
	public static enum Required {No, Yes, InRequiredSet}

	private Source source;
	/**
	 * prefixText and suffixText are empty strings when the six-argument constructor is used.
	 */
	private String field, headerText, prefixText, suffixText;
	private DisplayFormat displayFormat;
    private int width;
    /**
     * Each column gets fresh styles, so changing one column's style leaves the others untouched.
     */
    private XSSFCellStyle headerStyle,cellStyle;
	private Required required;
	
	public ProductFileColumn(XSSFWorkbook wb, Source source, String field, String headerText, DisplayFormat displayFormat, boolean required) 
    {
		init(wb, source, field, headerText, displayFormat, required, "", "");
    }

	public ProductFileColumn(XSSFWorkbook wb, Source source, String field, String headerText, DisplayFormat displayFormat, boolean required, String prefixText, String suffixText) 
    {
		init (wb, source, field, headerText, displayFormat, required, prefixText, suffixText);
    }
	
	private void init(XSSFWorkbook wb, Source source, String field, String headerText, DisplayFormat displayFormat, boolean required, String prefixText, String suffixText) 
    {
		this.source = source;
		this.field = field;
		this.displayFormat = displayFormat;
		this.headerText = headerText;
		this.prefixText = prefixText;
		this.suffixText = suffixText;
		setRequired(required);
        // Width 0 means auto-size, the same value that setAutoSize sets.
        width = 0;
        headerStyle = wb.createCellStyle();
        // Only the header is centered; cellStyle keeps a new style's default settings.
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle = wb.createCellStyle();
    }
	
	// print column configuration in HTML
	public String printHTML()
	{
		String eol = "\n";		
		StringBuilder msg = new StringBuilder("");
		
		msg.append("<ul style=\"list-style-type:none\">").append(eol);
		msg.append("<li>headerStyle = " + headerStyle.getDataFormatString() + "</li>").append(eol);
		msg.append("<li>headerText = " + headerText + "</li>").append(eol);
		msg.append("<li>cellStyle = " + cellStyle.getDataFormatString() + "</li>").append(eol);
		msg.append("<li>source = " + source + "</li>").append(eol);
		msg.append("<li>field = " + field + "</li>").append(eol);
		msg.append("<li>displayFormat = " + displayFormat + "</li>").append(eol);
		msg.append("<li>width = " + width + "</li>").append(eol);
		msg.append("<li>required = " + required + "</li>").append(eol);
		msg.append("<li>prefixText = " + prefixText + "</li>").append(eol);
		msg.append("<li>suffixText = " + suffixText + "</li>").append(eol);
		msg.append("</ul>").append(eol);

		return msg.toString();
	}
	
	public Source getSource() {
		return source;
	}
	
	public void setSource(Source source) {
		this.source = source;
	}
	
	public String getField() {
		return field;
	}
	
	public void setField(String field) {
		this.field = field;
	}

	public String getHeaderText() {
		return headerText;
	}
	
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	
	public String getPrefixText() {
		return prefixText;
	}
	
	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
	}
	
	public String getSuffixText() {
		return suffixText;
	}
	
	public void setSuffixText(String suffixText) {
		this.suffixText = suffixText;
	}
	
	/**
	 * Returns false for InRequiredSet, so callers must check isInRequiredSet separately.
	 */
	public boolean isRequired() {
		return required == Required.Yes;
	}

	public boolean isInRequiredSet() {
		return required == Required.InRequiredSet;
	}

	public void setRequired(boolean required) {
		// This overwrites InRequiredSet, so call setInRequiredSet after setRequired, never before.
		this.required = (required) ? Required.Yes : Required.No;
	}

	public void setInRequiredSet() {
		required = Required.InRequiredSet;
	}
	
	public DisplayFormat getDisplayFormat() {
		return displayFormat;
	}
	
	public void setDisplayFormat(DisplayFormat displayFormat) {
		this.displayFormat = displayFormat;
	}
	
	public int getWidth() {
		return width;
	}

    public void setWidth(int width) {
        // Clamps the width to 0..255, Excel's column width limit in characters. For example, 300
        // becomes 255, and -4 becomes 0, which means auto-size.
        this.width = Math.min(Math.max(width, 0), 255);
    }

    public void setAutoSize() {
        width = 0;
    }

	public XSSFCellStyle getHeaderStyle() {
		return headerStyle;
	}

	public XSSFCellStyle getCellStyle() {
		return cellStyle;
	}

}
