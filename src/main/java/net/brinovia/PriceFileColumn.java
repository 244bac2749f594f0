/*
 * Describes one column of a price spreadsheet: where its value comes from, the attribute field,
 * header text, display format, width and whether it may be excluded. The constructor creates a
 * header style and a cell style in the given workbook, so each instance adds two styles to the
 * workbook it was built with and belongs to it. Callers fetch the styles to adjust and apply them;
 * nothing here writes cells.
 */
package net.brinovia;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PriceFileColumn implements Serializable {

	public enum Source {
        LSIAttribute,
        PartNumber,
        ProductURL,
        CPN,
        UPC,
        CatalogNumber,
        Description,
        MLDescription1,
        MLDescription2,
        MLDescription3,
        MLDescription4,
        MLDescription5,
        PriceLine,
        CustomerPrice,
        ListPrice,
        FET,
		UOM,
		UOMQuantity,
        None
    };
	
	public enum DisplayFormat {
		String,
		Price,
		None;
	};
	
    private Source source;                   // Where the column value comes from
    private String field;                   // If attribute
    private String headerText;              // First Row in Spreadsheet
    private DisplayFormat displayFormat;    // Expected format type for display in Spreadsheet
    private int width;                      // width of excel column, default (0) means autosize
    private XSSFCellStyle headerStyle;
    private XSSFCellStyle cellStyle;
    private boolean required;               // This field is required and can't be excluded.  False if optional.
    
	/**
	 * Width starts at 0, meaning autosize; the header style is centered while the cell style keeps
	 * the workbook defaults.
	 */
	public PriceFileColumn(XSSFWorkbook wb, Source source, String field, String headerText, DisplayFormat displayFormat, boolean required) {
		
		init(wb, source, field, headerText, displayFormat, required);
		width = 0;
		
		headerStyle = wb.createCellStyle();
		headerStyle.setAlignment(HorizontalAlignment.CENTER);

		cellStyle = wb.createCellStyle();
		
	}
	
	/**
	 * The workbook argument is not read here; only the descriptive fields are set.
	 */
	private void init(XSSFWorkbook wb, Source source, String field, String headerText, DisplayFormat displayFormat, boolean required) {

		this.source = source;
		this.field = field;
		this.displayFormat = displayFormat;
		this.headerText = headerText;
		this.required = required;
		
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



	public boolean isRequired() {
		return required;
	}



	public void setRequired(boolean required) {
		this.required = required;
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



	/**
	 * Clamps to 0..255, so setWidth(300) stores 255 and setWidth(-5) stores 0, which means
	 * autosize.
	 */
	public void setWidth(int width) {
		
		this.width = Math.min(Math.max(width, 0), 255);
	}

	public void setAutoSize() {
		this.width = 0;
	}

	public XSSFCellStyle getHeaderStyle() {
		return headerStyle;
	}



	public XSSFCellStyle getCellStyle() {
		return cellStyle;
	}


}
