/*
 * Collects the settings for writing product files: the columns to write and their order, groups of
 * required columns, up to three sort levels, the requested output formats, price and stock
 * filters, and spreadsheet header text and styles. The constructor sets every field through init,
 * where the price precision, the price entity and the ERP-data flag come from the user and the
 * system, and two header cell styles are created in the given workbook. The addColumn methods
 * append columns to one ordered list, and addRequiredSet groups columns that are marked as
 * belonging together. Output paths are built from the normalised delivery directory, the file root
 * and a suffix. printHTML renders the whole configuration as an HTML list.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.brinovia.ProductFileColumn.DisplayFormat;
import net.brinovia.ProductFileColumn.Source;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ProductFileWriterConfig
        implements Serializable {
    public enum OutputFormat {

        CSV, TSV, TXT, XLSX, XLS, XML, JSON
    }

    /**
     * How a sort level compares its column's values; None turns a level off, and the set*Sort
     * methods ignore a call that passes it.
     */
    public enum SortMethod {

        StringSort, LongSort, DoubleSort, None;
    }

    public enum SortDirection {

        Ascending, Descending, None;
    }

    public void debug() {
        System.out.println("ProductFileConfig:");
    }

    private boolean trace; // when true write lots of messages to std out
    private eclUser user;
    private eclLightSpeedIndex lsi;
    /**
     * Defaults to 100 in init; this class only stores and reports it.
     */
    private int batchSize;
    /**
     * Defaults to 1000000 * 10, which is 10,000,000.
     */
    private int maxProducts;
    private boolean MLDesc; // when true include Multi-Lingual descriptions 1-5
    /**
     * Incremented on every addColumnMLDesc call, including calls past the fifth that return null.
     */
    private int numDescriptionLines; // the number of MLDesc desc lines the pfw was asked to use
    /**
     * Filled one entry per setDescriptionHeader call and read with clamped indexes by
     * getDescriptionHeader.
     */
    private ArrayList<String> descriptionHeaders;
    private String header1Text; // optional first header line on spreadsheet
    private String header2Text; // optional second header line on spreadsheet

    /**
     * Boxed, so the setter can store null; init sets it to the negation of
     * eclSystem.isAnonPriceFromLSI(user).
     */
    private Boolean includeERPDataOverride;
    private String priceEntityID; // the entityID to apply to price records
    private boolean includeNonStock;
    private boolean skipZeroPrice; // whether to skip items where price is zero
    private int priceAccuracy; // the number of decimal places to display

    /**
     * Three sort levels, each made of a column, a method and a direction; a level is active only
     * when its column is non-null and its method is not None.
     */
    private ProductFileColumn sortColumn1;
    private ProductFileColumn sortColumn2;
    private ProductFileColumn sortColumn3;
    private SortMethod sortMethod1;
    private SortMethod sortMethod2;
    private SortMethod sortMethod3;
    private SortDirection sortDirection1;
    private SortDirection sortDirection2;
    private SortDirection sortDirection3;

    /**
     * A HashSet, so adding a format twice keeps one entry, and iteration order does not follow
     * insertion order.
     */
    private Set<OutputFormat> outputFormats; // the formats requested by consumer

    private String deliveryDir; // the full delivery dir in user's packet dir
    private String fileRoot; // e.g. "products-" to result in files like "products-20150707.csv"
    /**
     * Every ProductFileColumn built here and both header styles are created against this workbook.
     */
    private XSSFWorkbook workbook;
    private XSSFCellStyle header1Style;
    private XSSFCellStyle header2Style;
    /**
     * Columns in output order; getColumns returns this list itself, so changes made by a caller
     * alter this config.
     */
    ArrayList<ProductFileColumn> PFColumns;
    /**
     * Each entry is the list the caller passed to addRequiredSet, not a copy.
     */
    ArrayList<ArrayList<ProductFileColumn>> requiredSets;

    /**
     * All setup happens in init, which dereferences the workbook, the user and the delivery root,
     * so none of them may be null.
     */
    public ProductFileWriterConfig(String delRootDir, String fileRoot, eclUser user, eclLightSpeedIndex lsi,
                                   XSSFWorkbook workbook) {
        init(delRootDir, fileRoot, user, lsi, workbook);
    }

    public ProductFileWriterConfig(ProductFileWriterConfig pfc) {
        copy(pfc);
    }

    private void init(String deliveryRoot, String fileRoot, eclUser user, eclLightSpeedIndex lsi,
                      XSSFWorkbook workbook) {
        this.user = user;
        this.lsi = lsi;
        this.workbook = workbook;
        trace = false;
        // ERP data defaults to on unless the system reports that anonymous prices come from the
        // LSI for this user.
        includeERPDataOverride = !eclSystem.isAnonPriceFromLSI(user);
        includeNonStock = true;
        skipZeroPrice = true;
        // Decimal places default to the system-wide price precision until setPriceAccuracy
        // replaces them.
        priceAccuracy = eclSystem.getPricePrecision();
        // Price records default to the user's own entity until setPriceEntityID replaces it.
        priceEntityID = user.getEntityID();
        MLDesc = false;
        numDescriptionLines = 0;
        descriptionHeaders = new ArrayList<String>();
        batchSize = 100;
        maxProducts = 1000000 * 10;
        header1Text = "";
        header2Text = "";
        sortColumn1 = null;
        sortColumn2 = null;
        sortColumn3 = null;
        sortMethod1 = SortMethod.None;
        sortMethod2 = SortMethod.None;
        sortMethod3 = SortMethod.None;
        // Directions default to Ascending, but no level is active until a set*Sort call supplies a
        // column and a method other than None.
        sortDirection1 = SortDirection.Ascending;
        sortDirection2 = SortDirection.Ascending;
        sortDirection3 = SortDirection.Ascending;
        // Both header styles are created in, and belong to, the workbook passed in.
        header1Style = workbook.createCellStyle();
        header1Style.setAlignment((short) 1);
        header2Style = workbook.createCellStyle();
        header2Style.setAlignment((short) 1);

        // setDeliveryDir normalises the root by collapsing doubled slashes and adding a trailing
        // one.
        setDeliveryDir(deliveryRoot);
        setFileRoot(fileRoot);
        outputFormats = new HashSet();
        PFColumns = new ArrayList<ProductFileColumn>();
        requiredSets = new ArrayList<ArrayList<ProductFileColumn>>();
    }

    public final void copy(ProductFileWriterConfig pfc) {

    }

    /**
     * Builds one outer unordered list: an item for each scalar setting, then a numbered Columns
     * list that uses each column's own printHTML, then each required set with its size and its
     * columns, then the output formats. Each of the three collections is replaced by a "none
     * defined" message when it is empty.
     */
    public String printHTML() {
        String eol = "\n";
        long timenow = new Date().getTime();
        StringBuilder msg = new StringBuilder("");

        msg.append("<h3>ProductFileWriter configuration</h3>").append(eol);
        msg.append("<ul style=\"list-style-type:none\">").append(eol);
        msg.append("<li>includeERPData = " + includeERPDataOverride + "</li>").append(eol);
        msg.append("<li>includeNonStock = " + includeNonStock + "</li>").append(eol);
        msg.append("<li>skipZeroPrice = " + skipZeroPrice + "</li>").append(eol);
        msg.append("<li>priceAccuracy = " + priceAccuracy + "</li>").append(eol);
        msg.append("<li>priceEntityID = " + priceEntityID + "</li>").append(eol);
        msg.append("<li>MLDesc = " + MLDesc + "</li>").append(eol);
        msg.append("<li>numDescriptionLines = " + numDescriptionLines + "</li>").append(eol);
        msg.append("<li>descriptionHeaders = " + descriptionHeaders + "</li>").append(eol);
        msg.append("<li>batchSize = " + batchSize + "</li>").append(eol);
        msg.append("<li>maxProducts = " + maxProducts + "</li>").append(eol);
        msg.append("<li>header1Text = " + header1Text + "</li>").append(eol);
        msg.append("<li>header2Text = " + header2Text + "</li>").append(eol);
        msg.append("<li>sortColumn1 = " + sortColumn1 + "</li>").append(eol);
        msg.append("<li>sortColumn2 = " + sortColumn2 + "</li>").append(eol);
        msg.append("<li>sortColumn3 = " + sortColumn3 + "</li>").append(eol);
        msg.append("<li>sortMethod1 = " + sortMethod1 + "</li>").append(eol);
        msg.append("<li>sortMethod2 = " + sortMethod2 + "</li>").append(eol);
        msg.append("<li>sortMethod3 = " + sortMethod3 + "</li>").append(eol);
        msg.append("<li>sortDirection1 = " + sortDirection1 + "</li>").append(eol);
        msg.append("<li>sortDirection2 = " + sortDirection2 + "</li>").append(eol);
        msg.append("<li>sortDirection3 = " + sortDirection3 + "</li>").append(eol);
        msg.append("<li>deliveryDir = " + deliveryDir + "</li>").append(eol);
        msg.append("<li>fileRoot = " + fileRoot + "</li>").append(eol);

        if (!PFColumns.isEmpty()) {
            msg.append("<li>").append(eol);
            msg.append("<h3>Columns</h3>").append(eol);
            msg.append("<ul style='list-style-type:decimal'>").append(eol);

            for (ProductFileColumn column : PFColumns) {
                msg.append("<li>").append(eol);
                msg.append(column.printHTML()).append(eol);
                msg.append("</li>").append(eol);
            }

            msg.append("</ul>").append(eol);
            msg.append("</li>").append(eol);

        } else {
            msg.append("<li>").append(eol);
            msg.append("<h3>No columns defined</h3>").append(eol);
            msg.append("</li>").append(eol);
        }

        if (!requiredSets.isEmpty()) {
            msg.append("<li><h3>Required Column Sets</h3>").append(eol);
            msg.append(" <ul style='list-style-type:none'>").append(eol);
            for (ArrayList<ProductFileColumn> requiredSet : requiredSets) {
                msg.append("<li>Set containing " + requiredSet.size() + " columns").append(eol);
                msg.append(" <ul style='list-style-type:decimal'>").append(eol);
                for (ProductFileColumn column : requiredSet) {
                    // Members of a required set are listed by header text and source only, not in
                    // full column detail.
                    msg.append("<li>" + column.getHeaderText() + ": " + column.getSource()).append("</li>").append(eol);
                }
                msg.append("</ul>").append(eol);
                msg.append("</li>").append(eol);
            }
            msg.append("</ul>").append(eol);
            msg.append("</li>").append(eol);

        } else {
            msg.append("<li>No required column sets defined</li>").append(eol);
        }

        if (!outputFormats.isEmpty()) {
            msg.append("<li><h3>Output Formats</h3>").append(eol);
            msg.append(" <ul style='list-style-type:none'>").append(eol);
            // Formats appear in HashSet iteration order, not the order they were added.
            for (OutputFormat format : getOutputFormats()) {
                msg.append("<li>Output file format = " + format.toString() + "</li>").append(eol);
            }
            msg.append("</ul>").append(eol);
            msg.append("</li>").append(eol);

        } else {
            // An empty format set produces a warning heading that no product files will be
            // created.
            msg.append("<h1>No output formats defined, no product files will be created</h1>").append(eol);
        }

        msg.append("</ul>").append(eol);
        return msg.toString();
    }

// =============================================================================
// Google Product Feed Specification defaults
// =============================================================================
    public int setGoogleProductFeedDefaults() {
        // Appends TSV output and twelve Google feed columns, all marked required, without clearing
        // anything first. It returns the total column count, so a fresh config returns 12, and a
        // second call on the same config returns 24 and leaves two required sets.
        addOutputFormat(OutputFormat.TSV);
        addColumn(Source.GPF_id, "id", DisplayFormat.String, true);
        addColumn(Source.GPF_title, "title", DisplayFormat.String, true);
        addColumn(Source.GPF_description, "description", DisplayFormat.String, true);
        addColumn(Source.GPF_link, "link", DisplayFormat.String, true);
        addColumn(Source.GPF_image_link, "image_link", DisplayFormat.String, true);
        addColumn(Source.GPF_availability, "availability", DisplayFormat.String, true);
        addColumn(Source.GPF_price, "price", DisplayFormat.String, true);
        // Only the two unit-pricing columns use Price format; every other column here, including
        // price, uses String.
        addColumn(Source.GPF_unit_pricing_measure, "unit_pricing_measure", DisplayFormat.Price, true);
        addColumn(Source.GPF_unit_pricing_base_measure, "unit_pricing_base_measure", DisplayFormat.Price, true);
        addColumn(Source.GPF_brand, "brand", DisplayFormat.String, true);

        // gtin and mpn are appended to the column list like the others, and the returned
        // references are also gathered into one set that addRequiredSet marks.
        ArrayList<ProductFileColumn> requiredSet = new ArrayList<ProductFileColumn>();
        requiredSet.add(addColumn(Source.GPF_gtin, "gtin", DisplayFormat.String, true));
        requiredSet.add(addColumn(Source.GPF_mpn, "mpn", DisplayFormat.String, true));
        addRequiredSet(requiredSet);

        return getNumColumns();
    }

    public eclUser getUser() {
        return user;
    }

    public eclLightSpeedIndex getLsi() {
        return lsi;
    }

    public void setDeliveryDir(String value) {
        // replaceAll treats "//" as a regex, and these characters have no special meaning. It
        // replaces non-overlapping pairs from left to right, so "a//b" becomes "a/b" but "a///b"
        // becomes "a//b". A null value throws NullPointerException.
        value = value.replaceAll("//", "/");

        // Ensures the trailing slash that the path builders rely on when they append the file
        // root, e.g. "serverFiles/u/deliveries" becomes "serverFiles/u/deliveries/".
        if (!value.endsWith("/")) {
            value += "/";
        }
        deliveryDir = value;
    }

    /**
     * Relative path to user's delivery dir, e.g.
     * "serverFiles/username/deliveries/"
     */
    public String getDeliveryDir() {
        return deliveryDir;
    }

    /**
     * Disk absolute path to user's delivery dir, e.g.
     * "C:/data/serverFiles/username/deliveries/"
     */
    public String getFileDir() {
        // Because deliveryDir always ends in "/", the file root can be appended straight after
        // this result.
        return eclSystem.getLocalDir() + eclSystem.getDirSep() + getDeliveryDir();
    }

    /**
     * value is filename without any path or extension, e.g. "xxxxx-20151102",
     * no leading slashes
     */
    public void setFileRoot(String value) {
        // Stored unchanged; the path methods concatenate it directly after the delivery directory.
        fileRoot = value;
    }

    public String getFileRoot() {
        return fileRoot;
    }

    /**
     * File path relative to user's data dir, e.g.
     * ".../deliveries/xxxxx-20151102.xxxx" no leading slashes, file extension is
     * prepended with a "." if needed.
     */
    public String getFilePathRelative(String suffix) {
        // "csv" and ".csv" give the same result: with deliveryDir "deliveries/" and root
        // "products", both yield "deliveries/products.csv". An empty suffix becomes a lone ".",
        // and a null suffix throws.
        if (!suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        return getDeliveryDir() + getFileRoot() + suffix;
    }

    /**
     * File path absolute on the disk, e.g.
     * "C:/data/serverFiles/username/deliveries/xxxxx-20151102.xxxx"
     */
    public String getFilePathAbsolute(String suffix) {
        // Same suffix handling as getFilePathRelative, but the result starts with getFileDir
        // instead of the relative delivery directory.
        if (!suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        return getFileDir() + getFileRoot() + suffix;
    }

    public String getFileURLRelative(String suffix) {
        // Only backslashes are rewritten, so a relative path that contains Windows separators
        // becomes a forward-slash URL path.
        return getFilePathRelative(suffix).replace('\\', '/');
    }

    public String getFileURLAbsolute(String suffix) {
        // Passes the relative path, not the absolute one, to eclSystem.file2URL together with the
        // user.
        return eclSystem.file2URL(user, getFilePathRelative(suffix));
    }

    public boolean isMLDesc() {
        return MLDesc;
    }

    public int getNumDescriptionLines() {
        return numDescriptionLines;
    }

    private ArrayList<String> getDescriptionHeaderList() {
        return descriptionHeaders;
    }

    /**
     * appends value to the description headers list
     */
    public void setDescriptionHeader(String value) {
        // Each call appends, so headers keep the order in which they were set, and duplicates are
        // kept.
        descriptionHeaders.add(value);
        return;
    }

    /**
     * the size of the descriptionHeaderList
     */
    public int getDescriptionHeadersCount() {
        return descriptionHeaders.size();
    }

    /**
     * index is clamped to the range 0 to descriptionHeadersList.size()-1
     */
    public String getDescriptionHeader(int index) {
        // With an empty list, every index returns an empty string.
        if (getDescriptionHeadersCount() <= 0) {
            return "";
        }
        // Out-of-range indexes are clamped rather than rejected: with three headers, -2 reads
        // index 0 and 7 reads index 2.
        if (index < 0) {
            index = 0;
        } else if (index > getDescriptionHeadersCount() - 1) {
            index = getDescriptionHeadersCount() - 1;
        }

        return descriptionHeaders.get(index);
    }

    public String getHeader1Text() {
        return header1Text;
    }

    public void setHeader1Text(String value) {
        header1Text = value;
    }

    public String getHeader2Text() {
        return header2Text;
    }

    public void setHeader2Text(String value) {
        header2Text = value;
    }

    public void clearColumns() {
        PFColumns.clear();
    }

    public int getNumColumns() {
        return PFColumns.size();
    }

    public ArrayList<ProductFileColumn> getColumns() {
        return PFColumns;
    }

    public ProductFileColumn getColumn(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= PFColumns.size()) {
            return null;
        }
        return PFColumns.get(index);
    }

    /**
     * will add and return pfccol
     */
    public ProductFileColumn addColumn(ProductFileColumn pfccol) {
        // Appends the caller's object itself, so later changes to that object show up in this
        // config.
        PFColumns.add(pfccol);
        return pfccol;
    }

    /**
     * will create, add, and return a new object
     */
    public ProductFileColumn addColumn(Source source, String headertext, DisplayFormat displayformat, boolean required) {
        // Delegates with empty prefix and suffix text.
        return addColumn(source, headertext, displayformat, required, "", "");
    }

    public ProductFileColumn addColumn(Source source, String headertext, DisplayFormat displayformat, boolean required,
            String prefixText, String suffixText) {

        // Non-LSI columns pass an empty string where addColumnLSI passes lsicol.
        ProductFileColumn pfccol = new ProductFileColumn(workbook, source, "", headertext, displayformat, required,
                prefixText, suffixText);
        PFColumns.add(pfccol);

        return pfccol;
    }

    public ProductFileColumn addColumnLSI(String lsicol, String headertext, DisplayFormat displayformat,
            boolean required) {
        return addColumnLSI(lsicol, headertext, displayformat, required, "", "");
    }

    public ProductFileColumn addColumnLSI(String lsicol, String headertext, DisplayFormat displayformat,
            boolean required, String prefixText, String suffixText) {

        // The source is always LSIAttribute, and lsicol goes into the slot where addColumn passes
        // an empty string.
        ProductFileColumn pfccol = new ProductFileColumn(workbook, Source.LSIAttribute, lsicol, headertext,
                displayformat, required, prefixText, suffixText);
        PFColumns.add(pfccol);

        return pfccol;
    }

    public ProductFileColumn addColumnMLDesc(String headertext, boolean required) {
        // Sets the multi-lingual flag even when this call then returns null.
        MLDesc = true;

        ProductFileColumn.Source source;

        // The counter is incremented before the switch, so the first call maps to MLDescription1
        // and the fifth to MLDescription5. A sixth call raises the count to 6 and returns null,
        // and every later call does the same.
        switch (++numDescriptionLines) {
            case 1:
                source = Source.MLDescription1;
                break;
            case 2:
                source = Source.MLDescription2;
                break;
            case 3:
                source = Source.MLDescription3;
                break;
            case 4:
                source = Source.MLDescription4;
                break;
            case 5:
                source = Source.MLDescription5;
                break;
            default:
                return null;
        }

        // The column uses String format and is handed back to the caller; this method does not
        // append it to PFColumns.
        ProductFileColumn pfccol = new ProductFileColumn(workbook, source, "", headertext, DisplayFormat.String,
                required);

        return pfccol;
    }

    public void addRequiredSet(ArrayList<ProductFileColumn> requiredset) {
        // Marks each member before storing the list; an empty list is still stored as a set with
        // zero columns.
        for (ProductFileColumn column : requiredset) {
            column.setInRequiredSet();
        }
        requiredSets.add(requiredset);
    }

    public ArrayList<ArrayList<ProductFileColumn>> getRequiredSets() {
        return requiredSets;
    }

    /**
     * set the Column which determines the Primary sort sequence
     *
     * @param column the Column which defines the primary sort sequence
     * @param method String, long, double, none
     * @param direction asc or desc
     */
    public void setPrimarySort(ProductFileColumn column, SortMethod method, SortDirection direction) {
        // A None method is ignored entirely, so it cannot clear a level that is already set: the
        // previous column, method and direction stay in place.
        if (method == SortMethod.None) {
            return;
        }
        sortColumn1 = column;
        sortMethod1 = method;
        sortDirection1 = direction;
    }

    /**
     * set the Column which determines the Secondary sort sequence
     *
     * @param column the Column which defines the secondary sort sequence
     * @param method String, long, double, none
     * @param direction asc or desc
     */
    public void setSecondarySort(ProductFileColumn column, SortMethod method, SortDirection direction) {
        // Same rule as the primary level: None leaves the secondary settings unchanged.
        if (method == SortMethod.None) {
            return;
        }
        sortColumn2 = column;
        sortMethod2 = method;
        sortDirection2 = direction;
    }

    /**
     * set the Column which determines the Tertiary sort sequence
     *
     * @param column the Column which defines the tertiary sort sequence
     * @param method String, long, double, none
     * @param direction asc or desc
     */
    public void setTertiarySort(ProductFileColumn column, SortMethod method, SortDirection direction) {
        // Same rule again: None leaves the tertiary settings unchanged.
        if (method == SortMethod.None) {
            return;
        }
        sortColumn3 = column;
        sortMethod3 = method;
        sortDirection3 = direction;
    }

    public boolean isPrimarySort() {
        // A method other than None with a null column still reads as inactive, and so does the
        // reverse.
        return sortColumn1 != null && sortMethod1 != SortMethod.None;
    }

    public boolean isSecondarySort() {
        return sortColumn2 != null && sortMethod2 != SortMethod.None;
    }

    public boolean isTertiarySort() {
        return sortColumn3 != null && sortMethod3 != SortMethod.None;
    }

    public ProductFileColumn getSortColumn1() {
        return sortColumn1;
    }

    public ProductFileColumn getSortColumn2() {
        return sortColumn2;
    }

    public ProductFileColumn getSortColumn3() {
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

    public XSSFWorkbook getWorkbook() {
        return workbook;
    }

    public XSSFCellStyle getHeader1Style() {
        return header1Style;
    }

    public XSSFCellStyle getHeader2Style() {
        return header2Style;
    }

    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    public void setPriceAccuracy(int value) {
        priceAccuracy = value;
    }

    /**
     * Returns null if null was passed to setIncludeERPDataOverride.
     */
    public Boolean getIncludeERPDataOverride() {
        return includeERPDataOverride;
    }

    public void setIncludeERPDataOverride(Boolean b) {
        includeERPDataOverride = b;
    }

    @Deprecated
    public void setIncludeERPData(boolean b) {
        // The primitive is boxed before it is forwarded, so this path never stores null.
        setIncludeERPDataOverride(b);
    }

    public String getPriceEntityID() {
        return priceEntityID;
    }

    public void setPriceEntityID(String value) {
        priceEntityID = value;
    }

    /**
     * Returns the set itself, so additions made through it are seen by printHTML and
     * containsOutputFormat.
     */
    public Set<OutputFormat> getOutputFormats() {
        return outputFormats;
    }

    public void addOutputFormat(OutputFormat format) {
        outputFormats.add(format);
    }

    public int getOutputFormatsCount() {
        return outputFormats.size();
    }

    public boolean containsOutputFormat(OutputFormat format) {
        return outputFormats.contains(format);
    }

    /**
     * Stored without a range check.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setMaxProducts(int maxProducts) {
        this.maxProducts = maxProducts;
    }

    public int getMaxProducts() {
        return maxProducts;
    }

    public boolean isSkipZeroPrice() {
        return skipZeroPrice;
    }

    public void setSkipZeroPrice(boolean value) {
        skipZeroPrice = value;
    }

    public boolean isIncludeNonStock() {
        return includeNonStock;
    }

    public void setIncludeNonStock(boolean value) {
        includeNonStock = value;
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }
}
