/*
 * Builds product feed files from batches of part numbers. Each setProductIDs call supplies a
 * batch, and each loadProductData call turns the current batch into rows. sortProductList and
 * writeProductFiles then work on all rows kept so far. Rows, the skip count and the report text
 * are never cleared, so they accumulate across batches until items reaches config.getMaxProducts,
 * and one writer instance covers one whole run. writeProductFiles renders the same rows into each
 * configured format and records each file's URL, plus the report's URL when anything was skipped.
 */
package net.brinovia;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import net.brinovia.ProductFileWriterConfig.OutputFormat;
import net.brinovia.download.ProcessMetadata;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns batches of product IDs into product file rows (one ProductFileItem per product, columns as
 * the config defines them) and writes the rows in every output format the config asks for, to
 * <delivery dir>/<file root>.<format>. Products that miss a required column are counted as
 * skipped and listed, with the reason, in a ".rpt" report file next to the product files.
 */
public class ProductFileWriter implements Serializable {

    private final ProductFileWriterConfig config;
    private final ProcessMetadata metadata;

    /**
     * Replaced, not appended to, by setProductIDs; it starts empty, so loadProductData returns at
     * once if no batch was set.
     */
    private Vector<String> productIDs = new Vector<String>();
    /**
     * Rows kept from every batch loaded so far; its size caps further loading at
     * config.getMaxProducts.
     */
    private final List<ProductFileItem> items = new ArrayList<ProductFileItem>();
    private int skipCount = 0;
    /**
     * One line per skipped product, with the part number and reason separated by a tab and ending
     * in CRLF; the report file is built from this text.
     */
    private final StringBuilder report = new StringBuilder();
    private final List<String> outputFileAbsoluteURLs = new ArrayList<String>();

    public ProductFileWriter(ProductFileWriterConfig config, ProcessMetadata metadata) {
        this.config = config;
        this.metadata = metadata;
    }

    /**
     * The batch that the next loadProductData call reads.
     */
    public void setProductIDs(Vector<String> productIDs) {
        this.productIDs = productIDs;
    }

    /**
     * Loads the current batch from the ERP/index and keeps a row for each product that qualifies.
     * Deleted products, non-stock products (unless included), zero-priced products (when they are
     * to be skipped) and products missing a required column are skipped. Throws
     * InterruptedException when the task is cancelled, and a RuntimeException when the batch
     * cannot be loaded.
     */
    public void loadProductData() throws InterruptedException {
        // An empty batch returns before any lookup, so no eclMassProduct is built for it.
        if (productIDs.isEmpty()) {
            return;
        }
        eclMassProduct mp = new eclMassProduct();
        mp.init();
        mp.setLSI(config.getLsi());
        mp.setIncludeERPDataOverride(config.getIncludeERPDataOverride());
        mp.setCalculatePrice(true);
        mp.setCalculateAvailability(false);
        mp.setIncludeExtendedData(true);
        mp.setIncludeImageData(true);
        mp.setEntityID(config.getPriceEntityID());
        // Passes a copy of the batch, so anything the lookup does to its vector leaves productIDs
        // as it was.
        mp.getMassProductByPartNo(config.getUser(), new Vector<String>(productIDs), 0, productIDs.size(), true);
        // A failed batch lookup stops the run with the lookup's message; rows already kept from
        // earlier batches stay in items.
        if (!mp.getStatus().isSuccess()) {
            throw new RuntimeException(mp.getStatus().getMessage());
        }

        // Stops as soon as items reaches the maximum, counting rows from earlier batches; products
        // beyond that point are neither kept nor counted as skipped. Example: with a maximum of
        // 100 and 95 rows kept, at most 5 more are added from this batch.
        for (int i = 0; i < mp.getProductCount() && items.size() < config.getMaxProducts(); i++) {
            // Checked once per product, so cancellation takes effect between products rather than
            // only between batches.
            metadata.checkTaskCancelled();
            eclProduct product = mp.getProduct(i);
            String partNumber = product.getPartID().getPartNumber();
            // The checks run in this order, and the first one that matches gives the single reason
            // recorded; a deleted product with a zero price is reported only as deleted.
            if (!product.getStatus().isSuccess()) {
                skip(partNumber, product.getStatus().getMessage());
            } else if (product.getStockStatus().equalsIgnoreCase("DELETE")) {
                skip(partNumber, "deleted");
            } else if (!config.isIncludeNonStock() && product.getStockStatus().equalsIgnoreCase("NONSTOCK")) {
                skip(partNumber, "non-stock");
            } else if (config.isSkipZeroPrice() && product.getPrice().getCustomerPrice() < .0001) {
                skip(partNumber, "zero price");
            } else {
                ProductFileItem item = new ProductFileItem(product, config);
                if (item.skipItem()) {
                    // The reason is "missing required" followed directly by the item's skip
                    // message, with no separator added here.
                    skip(partNumber, "missing required" + item.getSkipMessage());
                } else {
                    items.add(item);
                }
            }
        }
    }

    /**
     * Counts the product and appends one report line, for example "AB-1\tzero price\r\n".
     */
    private void skip(String partNumber, String reason) {
        skipCount++;
        report.append(partNumber).append('\t').append(reason).append("\r\n");
    }

    public int getItemCount() {
        return items.size();
    }

    public int getSkipCount() {
        return skipCount;
    }

    /**
     * Orders the rows by the config's sort columns; without a primary sort the load order stays.
     */
    @SuppressWarnings("unchecked")
    public void sortProductList() {
        if (config.isPrimarySort()) {
            Collections.sort(items, new ProductFileItemComparator(config));
        }
    }

    /**
     * Writes one file per output format, and the report when products were skipped. Each written
     * file's URL is added to getOutputFileAbsoluteURLs.
     */
    public void writeProductFiles() throws IOException {
        // Creates the delivery directory and any missing parents before any file is opened.
        new File(config.getFileDir()).mkdirs();
        for (OutputFormat format : config.getOutputFormats()) {
            // The enum name in lower case is the file extension, so XLSX becomes "xlsx"; the same
            // suffix selects both the path written and the URL recorded below.
            String suffix = format.name().toLowerCase();
            switch (format) {
                case CSV:
                    writeDelimited(suffix, ",");
                    break;
                // TSV and TXT both produce tab-separated text and differ only in extension.
                case TSV:
                case TXT:
                    writeDelimited(suffix, "\t");
                    break;
                case XLSX:
                    // XLSX writes into the config's own workbook and applies its cell styles; XLS
                    // uses a fresh HSSF workbook without styles.
                    writeWorkbook(config.getWorkbook(), suffix, true);
                    break;
                case XLS:
                    writeWorkbook(new HSSFWorkbook(), suffix, false);
                    break;
                case XML:
                    writeXML(suffix);
                    break;
                case JSON:
                    writeJSON(suffix);
                    break;
            }
            // The URL is added only after the format's file is written, so a format that throws
            // adds no URL for itself.
            outputFileAbsoluteURLs.add(config.getFileURLAbsolute(suffix));
        }
        // The report is written only when something was skipped, and it holds the skips of every
        // batch loaded.
        if (skipCount > 0) {
            try (FileWriter out = new FileWriter(config.getFilePathAbsolute("rpt"))) {
                out.write("Skipped products\r\n");
                out.write(report.toString());
            }
            outputFileAbsoluteURLs.add(config.getFileURLAbsolute("rpt"));
        }
    }

    /**
     * Values are joined with the separator as they stand; no quoting or escaping is added here.
     */
    private void writeDelimited(String suffix, String separator) throws IOException {
        try (FileWriter out = new FileWriter(config.getFilePathAbsolute(suffix))) {
            // Each non-empty header text gets its own line before the column headers; an empty
            // text produces no line.
            if (!config.getHeader1Text().isEmpty()) {
                out.write(config.getHeader1Text() + "\r\n");
            }
            if (!config.getHeader2Text().isEmpty()) {
                out.write(config.getHeader2Text() + "\r\n");
            }
            List<String> headers = new ArrayList<String>();
            for (ProductFileColumn column : config.getColumns()) {
                headers.add(column.getHeaderText().trim());
            }
            out.write(String.join(separator, headers) + "\r\n");
            for (ProductFileItem item : items) {
                out.write(String.join(separator, item.getValues()) + "\r\n");
            }
        }
    }

    /**
     * Header text rows (merged across the columns) and the column header row come first and are
     * frozen. The config's cell styles belong to its XSSF workbook, so they are used only there.
     */
    private void writeWorkbook(Workbook workbook, String suffix, boolean styled) throws IOException {
        List<ProductFileColumn> columns = config.getColumns();
        Sheet sheet = workbook.createSheet("Products");
        int rowCnt = 0;
        String[] headerTexts = {config.getHeader1Text(), config.getHeader2Text()};
        // Index 0 is header 1 and index 1 is header 2; rowCnt advances only for non-empty texts,
        // so if only header 2 is set it lands on row 0.
        for (int h = 0; h < headerTexts.length; h++) {
            if (!headerTexts[h].isEmpty()) {
                Cell cell = sheet.createRow(rowCnt).createCell(0);
                cell.setCellValue(headerTexts[h]);
                if (styled) {
                    cell.setCellStyle(h == 0 ? config.getHeader1Style() : config.getHeader2Style());
                }
                // A single-column sheet needs no merge; otherwise the text spans columns 0 to
                // size-1 of its row, for example 0 to 4 for five columns.
                if (columns.size() > 1) {
                    sheet.addMergedRegion(new CellRangeAddress(rowCnt, rowCnt, 0, columns.size() - 1));
                }
                rowCnt++;
            }
        }
        Row headerRow = sheet.createRow(rowCnt++);
        for (int c = 0; c < columns.size(); c++) {
            Cell cell = headerRow.createCell(c);
            cell.setCellValue(columns.get(c).getHeaderText().trim());
            if (styled) {
                cell.setCellStyle(columns.get(c).getHeaderStyle());
            }
        }
        // Freezes every row above rowCnt, which now counts the header texts plus the column header
        // row; with both header texts that is 3 rows.
        sheet.createFreezePane(0, rowCnt);
        for (ProductFileItem item : items) {
            Row row = sheet.createRow(rowCnt++);
            // Cells follow the item's value count, which may differ from the column count; values
            // beyond the last column get no style.
            for (int c = 0; c < item.getValues().size(); c++) {
                Cell cell = row.createCell(c);
                cell.setCellValue(item.getValues().get(c));
                if (styled && c < columns.size()) {
                    cell.setCellStyle(columns.get(c).getCellStyle());
                }
            }
        }
        // A width of 0 means autosize; other widths count characters (1/256 units).
        for (int c = 0; c < columns.size(); c++) {
            // Autosizing measures the cells already in the column, which is why widths are set
            // only after all rows are filled.
            if (columns.get(c).getWidth() == 0) {
                sheet.autoSizeColumn(c);
            } else {
                // Example: a configured width of 12 gives 3072 units.
                sheet.setColumnWidth(c, 256 * columns.get(c).getWidth());
            }
        }
        try (FileOutputStream out = new FileOutputStream(config.getFilePathAbsolute(suffix))) {
            workbook.write(out);
        }
    }

    private void writeXML(String suffix) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Products");
            doc.appendChild(root);
            for (ProductFileItem item : items) {
                Element product = eclSystem.createElement(doc, root, "Product");
                // Stops at the smaller of the item's value count and the configured column count,
                // so every field written has a column header to use as its name.
                for (int c = 0; c < item.getValues().size() && c < config.getNumColumns(); c++) {
                    Element field = eclSystem.createTextElement(doc, product, "Field", item.getValues().get(c));
                    field.setAttribute("name", config.getColumn(c).getHeaderText().trim());
                }
            }
            // XMLWriteDoc takes the relative path and signals failure by returning false, which is
            // turned into an IOException here.
            if (!eclSystem.XMLWriteDoc(doc, config.getFilePathRelative(suffix))) {
                throw new IOException("Error writing XML to file: " + config.getFilePathRelative(suffix));
            }
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            // Wrapped so that callers only have to handle IOException.
            throw new IOException(e);
        }
    }

    private void writeJSON(String suffix) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (ProductFileItem item : items) {
            // LinkedHashMap keeps the column order in each JSON object; two columns with the same
            // trimmed header collapse into one key, and the later value wins.
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int c = 0; c < item.getValues().size() && c < config.getNumColumns(); c++) {
                row.put(config.getColumn(c).getHeaderText().trim(), item.getValues().get(c));
            }
            rows.add(row);
        }
        // Jackson writes an array with one object per row, for example
        // [{"SKU":"AB-1","Price":"9.99"}].
        new ObjectMapper().writeValue(new File(config.getFilePathAbsolute(suffix)), rows);
    }

    /**
     * Returns the live list, so a caller holding it sees each URL as it is added.
     */
    public List<String> getOutputFileAbsoluteURLs() {
        return outputFileAbsoluteURLs;
    }

}
