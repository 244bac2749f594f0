/*
 * Exports products as rows of configured fields to a tab-separated text file, an XML document or
 * an Excel workbook, with the output mode fixed at construction. The constructor picks the field
 * list and the mode and writes any opening output. writeHeader then emits one header row, and for
 * each product loadProductData fills prodData with one value per field, in field order, before
 * writeProductData renders that row. Text and XML lines are appended to the output file as they
 * are written, while workbook rows build up in memory until finish saves them; finish also closes
 * the XML root element.
 */
package net.brinovia;

import com.google.common.xml.XmlEscapers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes the configured product fields to a text, XML or spreadsheet file
 *
 */
public class ProductWriterDynamic extends ProductWriterLSI implements Serializable {

    /**
     * Chosen once by the constructor; every write step and finish branches on it.
     */
    protected OutputMode outputMode;
    /**
     * Field IDs in column order; prodData, the XML element names and the spreadsheet price styling
     * are all indexed by this list.
     */
    protected List<String> fields;
    /**
     * The current row: either header texts or one product's values, rebuilt by writeHeader and by
     * each loadProductData call.
     */
    protected List<String> prodData;
    protected List<String> headers;
    /**
     * Zero formatted at the configured price precision, cached so getPriceDisplay can spot zero
     * prices by string comparison.
     */
    protected String zeroPrice;
    protected eclLightSpeedIndexConfig lsiConfig;
    protected XSSFWorkbook workbook;
    protected XSSFSheet sheet;
    protected XSSFCellStyle priceStyle;
    protected List<String> columnWidths;
    /**
     * Index of the next sheet row to create; the header, when written first, takes row 0.
     */
    protected int rownum;

    protected enum OutputMode {
        TXT, XML, XSSF
    }
    public ProductWriterDynamic(eclLightSpeedIndex lsiobj, String dir, String file, String format, List<String> fields,
                                List<String> widths, String sheetName, String transformFileName,
                                eclLightSpeedIndexConfig lsiConfig) {
        super(lsiobj, dir, file, format);
        this.lsiConfig = lsiConfig;
        user = null;
        formatID = format;
        outDir = dir;
        zeroPrice = eclSystem.DoubleToString_NoGroup(0.0, eclSystem.getPricePrecision());
        headers = null;
        // A null or empty field list falls back to the configuration's mandatory fields; a given
        // list is copied, so later additions do not touch the caller's list.
        if (fields == null || fields.isEmpty()) {
            setDefaultFields();
        } else {
            this.fields = new ArrayList<>(fields);
        }
        // A transform file name takes precedence over the extension; the .xls and .xlsx check
        // ignores case, and both extensions produce an XSSF workbook.
        if (transformFileName != null && !transformFileName.isEmpty()) {
            this.outputMode = OutputMode.XML;
        } else if (file.toLowerCase().endsWith(".xls") || file.toLowerCase().endsWith(".xlsx")) {
            this.outputMode = OutputMode.XSSF;
        } else {
            this.outputMode = OutputMode.TXT;
        }

        switch (outputMode) {
            case TXT:
                initTXT();
                break;
            case XML:
                initXML();
                break;
            case XSSF:
                initXSSF(widths, sheetName);
                break;
        }
    }

    /**
     * Reads the field IDs from the configuration held by the inherited lsi index, not from the
     * lsiConfig argument that getAttr uses.
     */
    protected void setDefaultFields() {
        fields = new ArrayList<>();
        Iterator itr = lsi.getConfiguration().getMandatoryFields().iterator();
        while (itr.hasNext()) {
            eclLightSpeedIndexSchemaField field = (eclLightSpeedIndexSchemaField) itr.next();
            fields.add(field.getFieldId());
        }
    }

    protected void initTXT() {
    }

    protected void initXML() {
        // Opens the root element immediately, so finishXML must run later to close it.
        String data = "<?xml version=\"1.0\"?><docs>";
        writeLine(data);
    }

    protected void initXSSF(List<String> widths, String sheetName) {
        workbook = new XSSFWorkbook();
        sheet = workbook.createSheet(sheetName);
        rownum = 0;
        if (widths != null && !widths.isEmpty()) {
            for (int col=0; col<widths.size(); col++) {
                // Each entry sets the width of the column at its position, in POI units of 1/256
                // of a character; columns past the end of the list keep the sheet default.
                int width = eclSystem.StringToInt(widths.get(col));
                sheet.setColumnWidth(col, width);
            }
        }
        priceStyle = workbook.createCellStyle();
        XSSFDataFormat dataFormat = workbook.createDataFormat();
        // one decimal place per digit of the configured price precision
        String format = "######0.";
        for (int ii = 0; ii < eclSystem.getPricePrecision(); ii++) {
            format = format + "0";
        }
        // For a precision of 2 the loop builds ######0.00; this style is applied only to the two
        // ERP price columns.
        priceStyle.setDataFormat(dataFormat.getFormat(format));
    }

    protected String getPriceDisplay(double price) {
        String display = eclSystem.DoubleToString_NoGroup(price, eclSystem.getPricePrecision());
        // Example: at precision 2 a price of 0.0 formats to 0.00, which equals zeroPrice, so it is
        // shown as an empty string and zero prices leave blank cells.
        if (display.equals(zeroPrice)) {
            display = "";
        }
        return display;
    }

    public boolean loadProductData(eclProduct item){
        String partId = item.getPartID().getPartNumber();
        // A new list on each call, so no values carry over from the previous product; its size and
        // order match fields.
        prodData = new ArrayList<>();
        for (String field : fields) {
            // Only these four names are read from the product's price data; every other field is
            // looked up in the index by part number.
            switch (field) {
                case "ERP_List_Price":
                    prodData.add(getPriceDisplay(item.getPrice().getListPrice()));
                    break;
                case "ERP_Customer_Price":
                    prodData.add(getPriceDisplay(item.getPrice().getCustomerPrice()));
                    break;
                case "ERP_UOM_QTY":
                    prodData.add(item.getPrice().getPerUOM().getQuantity());
                    break;
                case "ERP_UOM":
                    prodData.add(item.getPrice().getPerUOM().getName());
                    break;
                default:
                    prodData.add(getAttr(partId, field));
                    break;
            }
        }
        return true;
    }

    /**
     * Looks the field up by its own name first. Only when that gives null or empty does it try the
     * index ID of a mandatory field whose ID matches ignoring case, and then, if the value is
     * still empty, one from the additional fields. The result can still be null or empty.
     */
    protected String getAttr(String partId, String field){
        String attr = lsi.getProdAttrValue(partId, field);
        if (attr == null || attr.isEmpty()) {
            Iterator itr = lsiConfig.getMandatoryFields().iterator();
            while (itr.hasNext()) {
                eclLightSpeedIndexSchemaField tempField = (eclLightSpeedIndexSchemaField) itr.next();
                if (tempField.getFieldId().equalsIgnoreCase(field)) {
                    // Only the first matching field is used.
                    attr = lsi.getProdAttrValue(partId, tempField.getLsiId());
                    break;
                }
            }
            if (attr != null && !attr.isEmpty()) {
                return attr;
            }
            itr = lsiConfig.getAdditionalFields().iterator();
            while (itr.hasNext()) {
                eclLightSpeedIndexSchemaField tempField = (eclLightSpeedIndexSchemaField) itr.next();
                if (tempField.getFieldId().equalsIgnoreCase(field)) {
                    attr = lsi.getProdAttrValue(partId, tempField.getLsiId());
                    break;
                }
            }
        }
        return attr;

    }

    @Override
    public void setHeaders(List<String> headers) {
        // The list is copied, so later changes to the caller's list have no effect; call this
        // before writeHeader to replace the field IDs as header text.
        this.headers = new ArrayList<>(headers);
    }

    @Override
    public void writeHeader() {
        prodData = new ArrayList<>();
        if (headers != null && !headers.isEmpty()) {
            for (String header : headers) {
                prodData.add(header);
            }
        } else {
            for (String field : fields) {
                prodData.add(field);
            }
        }

        // XML mode has no case here, so XML output gets no header element.
        switch (outputMode) {
            case TXT:
                writeProductDataTXT();
                break;
            case XSSF:
                writeProductDataXSSF();
                break;
        }
    }

    @Override
    public boolean writeProductData(){

        // Renders whatever prodData holds, so loadProductData must run first for each product.
        switch (outputMode) {
            case TXT:
                writeProductDataTXT();
                break;
            case XML:
                writeProductDataXML();
                break;
            case XSSF:
                writeProductDataXSSF();
                break;
        }
        return true;
    }

    private boolean writeProductDataTXT(){
        StringBuilder data = new StringBuilder();
        boolean start = true;
        for (String attr : prodData) {
            if (start) {
                start = false;
            } else {
                data.append("\t");
            }
            // Values are joined with tabs without escaping, and a null value is written as the
            // text null.
            data.append(attr);
        }
        writeLine(data.toString());
        return true;
    }

    private boolean writeProductDataXML(){
        StringBuilder data = new StringBuilder();
        int i = 0;
        data.append("<doc>");
        for (String content : prodData) {
            // Relies on prodData lining up with fields: each value becomes an element named after
            // the field at the same index, with the name and the content escaped separately.
            String attribute = XmlEscapers.xmlAttributeEscaper().escape(fields.get(i));
            content = XmlEscapers.xmlContentEscaper().escape(content);
            data.append("<").append(attribute).append(">");
            data.append(content);
            data.append("</").append(attribute).append(">");
            i += 1;
        }
        data.append("</doc>");
        writeLine(data.toString());
        return true;
    }

    private boolean writeProductDataXSSF(){
        int col;
        String val, field;
        XSSFCell cell;
        XSSFRow hrow = sheet.createRow(rownum);
        for (col=0; col<prodData.size(); col++) {
            cell = hrow.createCell(col);
            field = fields.get(col);
            // Styling is chosen by field ID, so a header row written with custom headers still
            // gets the price style in those columns; cells hold string values either way.
            if (field.equals("ERP_List_Price") || field.equals("ERP_Customer_Price")) {
                cell.setCellStyle(priceStyle);
            }
            val = prodData.get(col);
            cell.setCellValue(val);
        }
        // Advancing the row index puts each call on a new row; rows stay in memory until
        // serializeXSSF.
        rownum += 1;
        return true;
    }

    @Override
    public void finish() {
        // Text output needs no closing step because every line was appended when it was written.
        switch (outputMode) {
            case XML:
                finishXML();
                break;
            case XSSF:
                serializeXSSF();
                break;
            default:
                break;
        }
    }

    public void finishXML(){
        String data = "</docs>";
        writeLine(data);
    }

    public void serializeXSSF(){
        try {
            // The whole workbook is written in one pass, to the output directory joined with the
            // file name.
            FileOutputStream fileOut = new FileOutputStream(outDir + eclSystem.getDirSep() + outfile);
            workbook.write(fileOut);
            fileOut.close();
        } catch (IOException e) {
            System.out.println("IOException in ProductWriteDynamic.serializeXSSF() - workbook.write() " + e.toString());
            // Failure is reported through the status object rather than thrown, so callers should
            // check getStatus after finish.
            getStatus().setStatus(false, "Unable to create file " + outfile);
        }
    }
}
