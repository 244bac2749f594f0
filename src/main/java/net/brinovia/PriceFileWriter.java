/*
 * Produces a user's price list as a CSV text file and as an Excel workbook sheet, both written to
 * a per-user directory under the local root. init turns every include flag on and derives the
 * directory, the file names and the link prefix. createDefaultColumns turns the include flags into
 * an ordered PFColumns list, and the add methods append more. Both writers walk the same
 * PriceFileItem list, skip items marked skip, and place each item's values by position under the
 * column headers. I/O failures are recorded in status, and the writers also rethrow them.
 */
package net.brinovia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds the output settings (include flags, header texts, separator, sort choices), the column
 * list and the target paths; callers set these before calling a writer.
 */
public class PriceFileWriter implements Serializable {
    
    /**
     * Delegates to init, so every setting starts at its default; init catches directory and file
     * creation errors itself and records them in status instead of throwing.
     */
    public PriceFileWriter(eclUser user, XSSFWorkbook workbook) throws IOException {
        init(user, workbook); 
    }
    
    /**
     * Tells how the values of a sort column are compared; None leaves a sort level unset.
     */
    public enum SortMethod {
        StringSort, LongSort, DoubleSort, None
    }
    
    public enum SortDirection {
        Ascending, Descending, None
    }
    
    /**
     * Order matters: workbook is stored before the two header styles are created from it, and user
     * before the paths derived from its login ID. Only the CSV gets a File object here; the XLSX
     * name is just a string used when writing.
     */
    protected final void init(eclUser user, XSSFWorkbook workbook) throws IOException {
        trace = false;
        status = new eclStatus();
        this.workbook = workbook;
        this.user = user;
        this.separator = ",";
        this.includeEPN = true;
        this.includeUPC = true;
        this.includeDescription = true;
        this.includeCPN = true;
        this.includePriceLine = true;
        this.includeCustomerPrice = true;
        this.includeListPrice = true;
        this.includeFET = true;
        this.includeUOM = true;
        this.includeUOMQuantity = true;
        this.MLDesc = false;
        this.numDescriptionLines = 0;
        this.descriptionHeaders = new Vector();
        this.header1Text = "";
        this.header2Text = "";
        this.sortColumn1 = null;
        this.sortColumn2 = null;
        this.sortColumn3 = null;
        this.sortMethod1 = SortMethod.None;
        this.sortMethod2 = SortMethod.None;
        this.sortMethod3 = SortMethod.None;
        this.sortDirection1 = SortDirection.Ascending;
        this.sortDirection2 = SortDirection.Ascending;
        this.sortDirection3 = SortDirection.Ascending;
        this.header1Style = workbook.createCellStyle();
        this.header1Style.setAlignment((short) 1);
        this.header2Style = workbook.createCellStyle();
        this.header2Style.setAlignment((short) 1);
        this.PFColumns = new ArrayList<PriceFileColumn>();

        this.deliveryDir = eclSystem.getUserDownloadDir(user);
        // fileDir ends with a directory separator, so file names are appended to it directly:
        // local root, separator, download dir, separator.
        this.fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + deliveryDir + eclSystem.getDirSep();
        this.rawFileName = this.user.getLoginID().replace('@', '_').replace('.', '_') + ".csv";
        this.xlsxFileName = this.user.getLoginID().replace('@', '_').replace('.', '_')  + ".xlsx";
        this.priceFile = new File(this.fileDir + this.rawFileName);
        int maxPLLen = 0;
        int batch = 100;
        // Replaces a leading url: marker in item values; with the trailing slash, url:img/a.png
        // becomes the server name followed by /img/a.png.
        this.URLRoot = eclSystem.getServerName(user) + "/";
        try {
            // Create the pricefiles directory if it doesn't exist
            File pricefilesDir = new File(fileDir); 
            // If the directory still does not exist afterwards, createNewFile throws IOException
            // and the catch below records it in status.
            if (!pricefilesDir.exists()) {
                pricefilesDir.mkdir();
            }

            // create price file
            if (priceFile.createNewFile()) {
                // createNewFile returns false when the file already exists; that is not an error,
                // and the CSV writer overwrites the file later.
                if (isTrace()) System.out.println("New file created: " + priceFile.getName());
            }
        }
        catch(IOException e) {
            String emsg = "Exception in eclPriceFile creating dir/file for Price File; " + e.toString();
            System.out.println(emsg);
            // Construction still completes; callers learn of the failure only through getStatus.
            status.setStatus(false,emsg);
        }
    }  

    /**
     * Appends one column per enabled include flag in a fixed order (part number, CPN, price line,
     * UPC, description, your price, list price, FET, UOM, UOM quantity) and returns the total
     * column count, including columns added earlier. It does not clear first, so a second call
     * duplicates columns unless clearColumns runs before it. Only part number is marked required;
     * the three price columns get Price format, which the XLSX writer uses to apply the number
     * format.
     */
    public int createDefaultColumns() {
        PriceFileColumn column;

        // Default columns/headers order
        if (isIncludeEPN()) {
            column=this.addColumnProduct(PriceFileColumn.Source.PartNumber, "Part Number", PriceFileColumn.DisplayFormat.String, true);
            column.setAutoSize();
        }
        if (isIncludeCPN()) {
            column=this.addColumnProduct(PriceFileColumn.Source.CPN, "CPN", PriceFileColumn.DisplayFormat.String, false);
            column.setAutoSize();
        }
        if (isIncludePriceLine()) {
            column=this.addColumnProduct(PriceFileColumn.Source.PriceLine, "Price Line", PriceFileColumn.DisplayFormat.String, false);
            column.setAutoSize();
        }
        if (isIncludeUPC()) {
            column=this.addColumnProduct(PriceFileColumn.Source.UPC, "UPC", PriceFileColumn.DisplayFormat.String, false);
            column.setAutoSize();
        }
        if (isIncludeDescription()) {
            column=this.addColumnProduct(PriceFileColumn.Source.Description, "Description", PriceFileColumn.DisplayFormat.String, false);
            column.setAutoSize();
        }
        if (isIncludeCustomerPrice()) {
            column=this.addColumnProduct(PriceFileColumn.Source.CustomerPrice, "Your Price", PriceFileColumn.DisplayFormat.Price, false);
            column.setAutoSize();
        }
        if (isIncludeListPrice()) {
            column=this.addColumnProduct(PriceFileColumn.Source.ListPrice, "List Price", PriceFileColumn.DisplayFormat.Price, false);
            column.setAutoSize();
        }
        if (isIncludeFET()) {
            column=this.addColumnProduct(PriceFileColumn.Source.FET, "FET", PriceFileColumn.DisplayFormat.Price, false);
            column.setAutoSize();
        }
        if (isIncludeUOM()) {
            column=this.addColumnProduct(PriceFileColumn.Source.UOM, "UOM", PriceFileColumn.DisplayFormat.String, false);
            column.setAutoSize();
        }
        if (isIncludeUOMQuantity()) {
            column=this.addColumnProduct(PriceFileColumn.Source.UOMQuantity, "UOM Quantity", PriceFileColumn.DisplayFormat.String, false);
            column.setAutoSize();
        }

        return getNumColumns();
    }  
    
    /**
     * Empties the column list; sort columns set earlier still refer to the removed column objects.
     */
    public void clearColumns() {
        PFColumns.clear();
    }
    
    // Main function to create a price file as an ASCII text file
    protected void writePriceFileCSV(Vector<PriceFileItem> itemList) throws IOException {
        FileWriter jobOut = null;   
        try  
        {
            // FileWriter truncates an existing file, so each call replaces the whole CSV; it
            // encodes with the platform default charset.
            jobOut = new FileWriter(priceFile);
            writePriceFileCSVHeader(jobOut);
            // Write the data values
            StringBuilder line = new StringBuilder();
            String sep;
            
            // Each unskipped item becomes one line: its values joined by separator and ended with
            // CRLF.
            for (PriceFileItem PFI : itemList) {
                if (PFI.skip) {
                    continue;                    
                }
                // Reset per item so the first value has no leading separator; with separator ','
                // the values a, b, c give a,b,c.
                sep = "";

                for (String value : PFI.getValues()) {
                    line.append(sep);
                    sep = separator; // separator after first token
                    
                    // Add full URL starting with "url:" identifier
                    if (value.startsWith("url:")) {
                        // replaceFirst takes a regex, but url: has no special characters, and
                        // startsWith guarantees that the first match is the leading one.
                        value = value.replaceFirst("url:", this.URLRoot);
                    }
                    
                    line.append(value);
                }
                
                line.append("\r\n");
                jobOut.write(line.toString());
                // The builder is reused across items; clearing it here keeps this item's text from
                // being written again with the next line.
                line.setLength(0);
            }

            jobOut.flush();
        }  
        catch(IOException e) { 
            String emsg = "IOException in eclPriceFile.writePriceFileCSV - File I/O: " + e.toString(); 
            System.out.println(emsg);
            // The failure is recorded in status and then rethrown, so callers see it both ways;
            // the finally block still closes the writer.
            status.setStatus(false, emsg);
            throw e;
        } 
        finally { 
            // Close the File 
            try {
                // jobOut stays null if the FileWriter constructor threw, so only a writer that was
                // opened gets closed.
                if (jobOut!=null) {
                    jobOut.close();
                }
            } catch(Exception e) {
                throw e; 
            } 
        }         
    }  
    
    /**
     * Writes up to two free-text lines, each only when non-empty, then the column header line
     * built from each column's trimmed header text joined by separator. With no columns the header
     * line is just CRLF.
     */
    protected void writePriceFileCSVHeader(FileWriter jobOut) throws IOException {
        // Write Header Text Lines
        if (!header1Text.isEmpty()) {
            String hdr1 = this.header1Text + "\r\n";
            jobOut.write(hdr1);
        }
        if (!header2Text.isEmpty()) {
            String hdr2 = this.header2Text + "\r\n";
            jobOut.write(hdr2);
        }
        
        // Write Column Headers
        StringBuilder line = new StringBuilder();
        String sep = "";
        
        for (PriceFileColumn column : PFColumns) {
            line.append(sep);
            sep = separator;            
            line.append(column.getHeaderText().trim());
        }
       
        line.append("\r\n");
        jobOut.write(line.toString());
    }
     
    // Main function to create a price file as an Excel XSSF sheet object
    protected void writePriceFileXLSX(Vector<PriceFileItem> itemList, int priceAccuracy) throws IOException {
        // Builds one sheet in the shared workbook, then writes the entire workbook to fileDir +
        // xlsxFileName.
        FileOutputStream fileOut=null;

        try {
            // Sheet names must be unique within a POI workbook, so calling this twice on the same
            // workbook fails here.
            XSSFSheet sheet = workbook.createSheet("Sheet1");
            // rowCnt is the number of header rows written, which is also the index of the first
            // data row.
            int rowCnt = writePriceFileXLSXHeader(sheet);

            // Freeze the header rows
            if (rowCnt>0) {
                // Freezes every row above rowCnt, for example 4 rows when both header texts are
                // set, so the column headers stay visible while scrolling.
                sheet.createFreezePane(0, rowCnt);
            }

            // Apply Column Formatting
            XSSFDataFormat dataFormat = workbook.createDataFormat();
            // One 0 is added per digit of priceAccuracy: accuracy 2 gives ######0.00, 3 gives
            // ######0.000, and 0 leaves ######0. with a bare point.
            String priceFormat = "######0.";
            for (int ii=0; ii<priceAccuracy; ii++) {
                priceFormat += "0";
            }
            // getFormat returns the workbook's index for this pattern, registering the pattern if
            // it is new.
            short priceFormatIndex = dataFormat.getFormat(priceFormat);

            int colIndex = 0;
            for (PriceFileColumn column : PFColumns) {
                // Set the default column style with the proper data format
                if (column.getDisplayFormat() == PriceFileColumn.DisplayFormat.Price) {
                    // This changes the column's own style object, the same one that getCellStyle
                    // hands to the column default below.
                    column.getCellStyle().setDataFormat(priceFormatIndex);
                }
                // Default column styles apply to cells that have no style of their own; colIndex
                // follows PFColumns order, matching the header cells.
                sheet.setDefaultColumnStyle(colIndex, column.getCellStyle());
                colIndex++;
            }
        
            XSSFCreationHelper helper = workbook.getCreationHelper();
            int rowNum = 0;

            // Write the data values
            for (PriceFileItem PFI : itemList) {
                if (PFI.skip) {
                    continue;                    
                }
                // rowCnt keeps counting from the header rows, so the first item lands just below
                // the column headers and skipped items leave no gap.
                XSSFRow row = sheet.createRow(rowCnt++);
                int cellIndex = 0;
                // Cells are filled by value position, so an item with more values than columns
                // produces cells past the last header.
                for (String value : PFI.getValues()) {
                    // Add full URL starting with "url:" identifier
                    if (value.startsWith("url:")) {
                        value = value.replaceFirst("url:", this.URLRoot);

                        // The cell text and the link address both get the expanded URL.
                        XSSFHyperlink hyperlink = helper.createHyperlink(XSSFHyperlink.LINK_URL);
                        hyperlink.setAddress(value);
                        XSSFCell cell = row.createCell((short) cellIndex);
                        cell.setCellValue(value);                   
                        cell.setHyperlink(hyperlink);
                    } else {
                        // Values are stored as text cells, whatever the column's display format.
                        row.createCell((short) cellIndex).setCellValue(value);
                    }
                    cellIndex++;
                }
            }
        
            // Size columns according to provided width settings, otherwise autosize
            colIndex = 0;
            for (PriceFileColumn column : PFColumns) {
              // Width 0 means autosize; this runs after the data rows exist so autoSizeColumn can
              // measure them. A width of 20 gives 20 * 256 = 5120 units.
              if (column.getWidth()==0) {
                sheet.autoSizeColumn(colIndex);
              } else {
                // column width is in units of 1/256 of a character
                sheet.setColumnWidth((short)colIndex, 256*column.getWidth());
              }
              ++colIndex;
            }

            // Write out the workbook
            fileOut = new FileOutputStream(fileDir + xlsxFileName);
            // Writes the whole workbook, including any sheets the caller added to it earlier.
            workbook.write(fileOut);
        }  
        catch(IOException e) { 
            String emsg = "IOException in eclPriceFile.writePriceFileXSSF - File I/O: " + e.toString(); 
            System.out.println(emsg);
            status.setStatus(false, emsg);
            throw e;
        } 
        finally { 
            // Close the File 
            try {
                // fileOut stays null when the failure came before the stream was opened, so only
                // an opened stream is closed.
                if (fileOut!=null) {
                    fileOut.close();
                }
            } catch(IOException e) {
                throw e;
            }
        }                  
    }
    
    /**
     * Lays out header rows from row 0 and returns the next free row index. With both header texts
     * set: row 0 holds header1, row 1 header2, row 2 is blank and row 3 holds the column headers,
     * returning 4; with neither set, the column headers go to row 0 and it returns 1.
     */
    protected int writePriceFileXLSXHeader(XSSFSheet sheet) {
        boolean hdrUsed = false;
        int rowCnt = 0;
    
        // Write Header Text Lines and style
        if (!header1Text.isEmpty()) {
            XSSFRow hrow = sheet.createRow(rowCnt++);
            XSSFCell cellf = hrow.createCell(0);
            cellf.setCellStyle(this.getHeader1Style());
            cellf.setCellValue(header1Text);
            // The merge runs from column 0 to the last column in PFColumns, so the text spans the
            // table; columns must be added before writing.
            sheet.addMergedRegion(new CellRangeAddress(rowCnt-1, rowCnt-1, 0, PFColumns.size()-1));
            hdrUsed = true;
        }
        if (!header2Text.isEmpty()) {
            XSSFRow hrow = sheet.createRow(rowCnt++);
            XSSFCell cellf = hrow.createCell(0);
            cellf.setCellStyle(this.getHeader2Style());
            cellf.setCellValue(header2Text);
            sheet.addMergedRegion(new CellRangeAddress(rowCnt-1, rowCnt-1, 0, PFColumns.size()-1));
            hdrUsed = true;
        }
        // The blank row is added only when some header text was written.
        if (hdrUsed) {
            // Blank separator row below the header text
            sheet.createRow(rowCnt++);
            sheet.addMergedRegion(new CellRangeAddress(rowCnt-1, rowCnt-1, 0, PFColumns.size()-1));
        }
        
        // Write Column Headers
        XSSFRow hrow = sheet.createRow(rowCnt++);

        int colIndex = 0;
        for (PriceFileColumn column : PFColumns) {
          if (column.getWidth()>0) {
            // Explicit widths are applied here; the data writer applies them again and autosizes
            // the remaining columns after the rows are filled.
            sheet.setColumnWidth((short)colIndex, 256*column.getWidth());
          }
          XSSFCell cellf = hrow.createCell((short) colIndex);
          cellf.setCellStyle(column.getHeaderStyle());
          cellf.setCellValue(column.getHeaderText().trim());
          colIndex++;                
        }

        return rowCnt;
    }
    
    public void finish() {
    }
    
    // Getters and Setters
    public String getDeliveryDir() {
        return deliveryDir;
    }

    /**
     * Does not rebuild fileDir or priceFile; those were fixed in init.
     */
    public void setDeliveryDir(String value) {
        this.deliveryDir = value;
    }

    public String getFileDir() {
        return fileDir;
    }

    /**
     * Changes where the XLSX is written, but the CSV still goes to the File created in init.
     */
    public void setFileDir(String value) {
        this.fileDir = value;
    }

    public String getRawFileName() {
        return rawFileName;
    }

    /**
     * The CSV writer uses priceFile, which keeps the name given in init.
     */
    public void setRawFileName(String value) {
        this.rawFileName = value;
    }

    public String getXLSXFileName() {
        return xlsxFileName;
    }

    public void setXLSXFileName(String value) {
        this.xlsxFileName = value;
    }

    public boolean isIncludeUPC() {
        return includeUPC;
    }

    public void setIncludeUPC(boolean value) {
        this.includeUPC = value;
    }

    public boolean isIncludeDescription() {
        return includeDescription;
    }

    public void setIncludeDescription(boolean value) {
        this.includeDescription = value;
    }

    public boolean isIncludeEPN() {
        return includeEPN;
    }

    public void setIncludeEPN(boolean value) {
        this.includeEPN = value;
    }

    public boolean isIncludeCPN() {
        return includeCPN;
    }

    public void setIncludeCPN(boolean value) {
        this.includeCPN = value;
    }

    /**
     * init does not set this flag, so it stays false until set, and createDefaultColumns does not
     * read it.
     */
    public boolean isIncludeCatalogNumber() {
        return includeCatalogNumber;
    }

    public void setIncludeCatalogNumber(boolean value) {
        this.includeCatalogNumber = value;
    }

    public boolean isIncludeFET() {
        return includeFET;
    }

    public void setIncludeFET(boolean value) {
        this.includeFET = value;
    }

    public boolean isIncludeUOM() {
        return includeUOM;
    }

    public void setIncludeUOM(boolean value) {
        this.includeUOM = value;
    }

    public boolean isIncludeUOMQuantity() {
        return includeUOMQuantity;
    }

    public void setIncludeUOMQuantity(boolean value) {
        this.includeUOMQuantity = value;
    }

    public boolean isIncludePriceLine() {
        return includePriceLine;
    }

    public void setIncludePriceLine(boolean value) {
        this.includePriceLine = value;
    }

    public boolean isIncludeCustomerPrice() {
        return includeCustomerPrice;
    }

    public void setIncludeCustomerPrice(boolean value) {
        this.includeCustomerPrice = value;
    }

    public boolean isIncludeListPrice() {
        return includeListPrice;
    }

    public void setIncludeListPrice(boolean value) {
        this.includeListPrice = value;
    }

    public boolean isMLDesc() {
        return MLDesc;
    }

    public int getNumDescriptionLines() {
        return numDescriptionLines;
    }

    private Vector getDescriptionHeaderList() {
        return descriptionHeaders;
    }

    /**
     * Appends instead of replacing; each call adds one more header, duplicates included.
     */
    public void setDescriptionHeader(String value) {
        descriptionHeaders.addElement(value);
    }

    public int getDescriptionHeadersCount() {
        return descriptionHeaders.size();
    }

    // Clamps the index to the valid range
    public String getDescriptionHeader(int index) {
        // With three headers, index -2 returns the first and index 7 the last; with none it
        // returns an empty string.
        if (getDescriptionHeadersCount()<=0) {
            return "";
        }
        if (index<0) {
            index=0;
        } else if (index>getDescriptionHeadersCount()-1) {
            index=getDescriptionHeadersCount()-1;
        }
        return (String) descriptionHeaders.elementAt(index);
    }

    public String getHeader1Text() {
        return header1Text;
    }

    public void setHeader1Text(String value) {
        this.header1Text = value;
    }

    public String getHeader2Text() {
        return header2Text;
    }

    public void setHeader2Text(String value) {
        this.header2Text = value;
    }

    public String getSeparator() {
        return separator;
    }

    /**
     * Used between values and between header texts in the CSV only; the XLSX writer does not read
     * it.
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public int getNumColumns() {
        return PFColumns.size(); 
    }

    /**
     * Returns the live list, so changes made by callers alter the columns that both writers emit.
     */
    public ArrayList<PriceFileColumn> getColumns() {
        return PFColumns;
    }
    
    // Returns null when the index is out of range
    public PriceFileColumn getColumn(int ii) {
        if ((ii>=0) && (ii<PFColumns.size())) {
            return PFColumns.get(ii);
        }
        return null;
    }
    
    /**
     * Appends the given column as it is; the order of adds is the column order in both outputs.
     */
    public PriceFileColumn addColumn(PriceFileColumn column) {
        PFColumns.add(column);
        return column;
    }
    
    /**
     * Unlike addColumnProduct, this passes a field name together with any source.
     */
    private PriceFileColumn addColumn(PriceFileColumn.Source source, String field, String header, PriceFileColumn.DisplayFormat displayFormat, boolean required) {
        PriceFileColumn column = new PriceFileColumn(this.workbook, source, field, header, displayFormat, required);
        PFColumns.add(column);
        return column;
    }
    
    public PriceFileColumn addColumnLSI(String field, String header, PriceFileColumn.DisplayFormat displayFormat, boolean required) {
        PriceFileColumn column = new PriceFileColumn(this.workbook, PriceFileColumn.Source.LSIAttribute, field, header, displayFormat, required);
        PFColumns.add(column);
        return column;
    }
    
    public PriceFileColumn addColumnProduct(PriceFileColumn.Source source, String header, PriceFileColumn.DisplayFormat displayFormat, boolean required) {
        // Product columns pass an empty field name, unlike addColumnLSI.
        PriceFileColumn column = new PriceFileColumn(this.workbook, source, "", header, displayFormat, required);
        PFColumns.add(column);
        return column;
    }
    
    // Additional Description columns (1...last)
    public PriceFileColumn addColumnMLDesc(String header, boolean required) {
        // MLDesc is set even when this call returns null.
        this.MLDesc = true;
        PriceFileColumn.Source source;
        
        // Pre-increment, so the first call uses MLDescription1. A sixth call returns null, yet
        // numDescriptionLines still rises to 6 and keeps rising on later calls.
        switch (++numDescriptionLines) {
            case 1:
                source = PriceFileColumn.Source.MLDescription1;
                break;
            case 2:
                source = PriceFileColumn.Source.MLDescription2;
                break;
            case 3:
                source = PriceFileColumn.Source.MLDescription3;
                break;
            case 4:
                source = PriceFileColumn.Source.MLDescription4;
                break;
            case 5:
                source = PriceFileColumn.Source.MLDescription5;
                break;
            default:
                // at most five description lines
                return null;
        }
        
        // The column is built on the workbook but is not appended to PFColumns;
        // addColumn(PriceFileColumn) is what puts a column in the list.
        PriceFileColumn column = new PriceFileColumn(this.workbook, source, "", header, PriceFileColumn.DisplayFormat.String, required);
        return column;
    }
    
    /**
     * A None method leaves the earlier primary setting unchanged, column included; a null column
     * is stored and makes isPrimarySort false.
     */
    public void setPrimarySort(PriceFileColumn column, SortMethod method, SortDirection direction) {
        if (method == SortMethod.None) {
            return;
        }
        sortColumn1 = column;
        sortMethod1 = method;
        sortDirection1 = direction;
    }

    /**
     * Same rule as setPrimarySort, for the second sort level.
     */
    public void setSecondarySort(PriceFileColumn column, SortMethod method, SortDirection direction) {
        if (method == SortMethod.None) {
            return;
        }
        sortColumn2 = column;
        sortMethod2 = method;
        sortDirection2 = direction;
    }

    public void setTertiarySort(PriceFileColumn column, SortMethod method, SortDirection direction) {
        if (method == SortMethod.None) {
            return;
        }
        sortColumn3 = column;
        sortMethod3 = method;
        sortDirection3 = direction;
    }
    
    /**
     * True only when a column and a method other than None are both set; the direction defaults to
     * Ascending from init.
     */
    public boolean isPrimarySort() {
        return ((sortColumn1!=null) && (sortMethod1!=SortMethod.None));
    }
    
    public boolean isSecondarySort() {
        return ((sortColumn2!=null) && (sortMethod2!=SortMethod.None));
    }
    
    public boolean isTertiarySort() {
        return ((sortColumn3!=null) && (sortMethod3!=SortMethod.None));
    }
    
    public PriceFileColumn getSortColumn1() {
        return sortColumn1;
    }
    
    public PriceFileColumn getSortColumn2() {
        return sortColumn2;
    }
    
    public PriceFileColumn getSortColumn3() {
        return sortColumn3;
    }
    
    public SortMethod getSortMethod1() {
        return sortMethod1;
    }
    
    public SortMethod getSortMethod2() {
        return sortMethod2;
    }
    
    public SortMethod getSortMethod3() {
        return sortMethod3;
    }

    public SortDirection getSortDirection1() {
        return sortDirection1;
    }
    
    public SortDirection getSortDirection2() {
        return sortDirection2;
    }
    
    public SortDirection getSortDirection3() {
        return sortDirection3;
    }
    
    public XSSFCellStyle getHeader1Style() {
        return header1Style;
    }

    public XSSFCellStyle getHeader2Style() {
        return header2Style;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean t) {
        trace = t;
    }
 
    public eclStatus getStatus() {
        return status;
    }

    /**
     * Replaces the status object that init created, so later failures are recorded in the new one.
     */
    public void setStatus(eclStatus value) {
        this.status = value;
    }
  
    /**
     * Created in init and set to failed by init or either writer on an I/O error.
     */
    private eclStatus status;
    private boolean trace;
    protected eclUser user;
    
    private boolean includeUPC;
    private boolean includeDescription;
    private boolean includeEPN;
    private boolean includeCPN;
    private boolean includeCatalogNumber;
    private boolean includeFET;
    private boolean includeUOM;
    private boolean includeUOMQuantity;
    private boolean includePriceLine;
    private boolean includeCustomerPrice;
    private boolean includeListPrice;
    private boolean MLDesc;
    private int numDescriptionLines;
    private Vector descriptionHeaders;
    private String separator;
    private String header1Text;
    private String header2Text;
    
    private PriceFileColumn sortColumn1;
    private PriceFileColumn sortColumn2;
    private PriceFileColumn sortColumn3;
    // What type of sort to perform - used when comparing values
    private SortMethod sortMethod1;
    private SortMethod sortMethod2;
    private SortMethod sortMethod3;
    // Sort the specified column ascending/descending 
    private SortDirection sortDirection1;
    private SortDirection sortDirection2;
    private SortDirection sortDirection3;
    
    private String deliveryDir;
    private String fileDir;
    private String rawFileName;
    private String xlsxFileName;
    /**
     * Fixed in init from fileDir + rawFileName; the CSV writer always writes here.
     */
    private File priceFile;    
    /**
     * Shared with the caller; the header styles and the column styles are created in it, and the
     * XLSX writer adds its sheet to it.
     */
    private XSSFWorkbook workbook;

    private XSSFCellStyle header1Style;
    private XSSFCellStyle header2Style;
    private String URLRoot;
    
    /**
     * Package-private, so code in the same package can change it directly as well as through the
     * add methods.
     */
    ArrayList<PriceFileColumn> PFColumns; // Columns in the Price File
}
