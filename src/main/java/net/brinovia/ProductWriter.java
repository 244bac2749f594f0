package net.brinovia;

import java.io.Serializable;
import java.util.List;

/**
 * Creates a strategy for exporting product data from eclProduct object.
 *
 */
public abstract class ProductWriter implements Serializable {

    private eclStatus status;
    protected final String delimiter = "\t";
    protected String outfile;
    protected String formatID;
    protected String outDir;
    /**
     * The GS_ fields hold one product's values between loading and writing. The base row and
     * header use only thirteen of them, in the same order.
     */
    public String GS_id;
    public String GS_part_number;
    public String GS_title;
    public String GS_description;
    public String GS_google_product_category;
    public String GS_product_type;
    public String GS_link;
    public String GS_image_link;
    public String GS_additional_image_link;
    public String GS_condition;
    public String GS_availability;
    public String GS_price;
    public String GS_sale_price;
    public String GS_sale_price_effective_date;
    public String GS_brand;
    public String GS_gtin;
    public String GS_mpn;
    public String GS_gender;
    public String GS_age_group;
    public String GS_color;
    public String GS_size;
    public String GS_item_group_id;
    public String GS_material;
    public String GS_pattern;
    public String GS_tax;
    public String GS_shipping;
    public String GS_shipping_weight;
    public String GS_adwords_grouping;
    public String GS_adwords_labels;
    public String GS_adwords_redirect;
    public String GS_online_only;

    protected eclUser user;

    /**
     * Utility to write object data to a line in the datafile
     *
     * @param line is the  string to write to the file
     */
    public void writeLine(String line){

        // Each call hands one finished line for outDir and outfile to logToFile.
        eclSystem.logToFile(outDir, outfile, line, true);

    }

    /**
     * Initializes the status and clears the user
     */
    protected void init(){
        // A fresh status makes getStatus non-null after construction. user stays null until
        // setUser.
        status = new eclStatus();
        user = null;
    }

    /**
     * ProductWriter constructor
     *
     * @param dir: where to store result file
     * @param file: name of result file
     * @param format: format to use when parsing
     */
    public ProductWriter(String dir, String file, String format){
        outfile = file;
        formatID = format;
        outDir = dir;
        init();
    }

    /**
     * ProductWriter constructor
     *
     * @param file: name of result file
     * @param format: format to use when parsing
     */
    public ProductWriter(String file, String format){
        outfile = file;
        formatID = format;
        // With no directory given, output goes to the admin download directory.
        outDir = eclSystem.getAdminDownloadDir();
        init();
    }
    /**
     * The base writers ignore custom headers. writeHeader always emits the fixed column names.
     */
    public void setHeaders(List<String> headers) {
    }
    public void writeHeader() {

// id: A unique ID for the item
// title: A title of the item
// description: A description of the item
// price: The price of the item
// condition: The condition of the item
// link: A URL address for the item
// availability: The availability status
// image_link: An URL address for the item image
// brand: The brand name of an item
// mpn: The Manufacturer Part Number of the item
// google_product_category: The category of the item that matches the ID published by Google
// product_type: The product type of the item
// gtin: The GTIN of the item

        String data = "id\ttitle\tdescription\tprice\tcondition\tlink\tavailability\timage_link\tbrand\tmpn\tgoogle_product_category" +
                      "\tproduct_type\tgtin";
        // This column order must match writeProductData, or values land under the wrong heading.
        writeLine(data);
    }
    /**
     * writeMassProduct calls writeProduct once per product and does not look at its result.
     */
    public abstract boolean writeProduct(eclProduct prod);
    public abstract boolean loadProductData(eclProduct prod);

    public boolean writeProductData(){

// id: A unique ID for the item
// title: A title of the item
// description: A description of the item
// price: The price of the item
// condition: The condition of the item
// link: A URL address for the item
// availability: The availability status
// image_link: An URL address for the item image
// brand: The brand name of an item
// mpn: The Manufacturer Part Number of the item
// google_product_category: The category of the item that matches the ID published by Google
// product_type: The product type of the item
// gtin: The GTIN of the item

        String data = GS_id + "\t" + GS_title + "\t" + GS_description + "\t" + GS_price + "\t" +
                            GS_condition + "\t" + GS_link + "\t" + GS_availability + "\t" +
                            GS_image_link + "\t" + GS_brand + "\t" + GS_mpn + "\t" +
                            GS_google_product_category + "\t" + GS_product_type + "\t" +
                            GS_gtin;

        // Values are joined as given. A tab inside a value adds a column, and a null GS_ field is
        // written as the text "null".
        writeLine(data);

        // Returns true whatever the write did.
        return true;
    }

    /** Takes an {@link eclMassProduct} object and loops through writing each product object to file. Requires that
     *  a ProductWriter (sub) object has been created.
     * @param products {@link eclMassProduct} object which contains the eclProduct object's that this method writes
     *                 as lines in a file.
     */
    public void writeMassProduct(eclMassProduct products){

        // The count is read once. Products are written in index order, and a false result does not
        // stop the loop.
        int product_count = products.getProductCount();
        for(int j=0; j < product_count; j++){
            eclProduct product = products.getProduct(j);
            writeProduct(product);
        }
    }

    /**
     * The base writer has nothing to close. Subclasses override this to end a document or save a
     * workbook, so callers should call it once after the last product.
     */
    public void finish() {
    }

    public void setUser(eclUser euser) {
        user = euser;
    }

    public eclUser getUser() {
        return user;
    }

    public String get_id() {
        return GS_id;
    }

    public String get_part_number() {
        return GS_part_number;
    }

    public String get_title() {
        return GS_title;
    }

    public String get_description() {
        return GS_description;
    }

    public String get_google_product_category() {
        return GS_google_product_category;
    }

    public String get_product_type() {
        return GS_product_type;
    }

    public String get_link() {
        return GS_link;
    }

    public String get_image_link() {
        return GS_image_link;
    }

    public String get_additional_image_link() {
        return GS_additional_image_link;
    }

    public String get_condition() {
        return GS_condition;
    }

    public String get_availability() {
        return GS_availability;
    }

    public String get_price() {
        return GS_price;
    }

    public String get_sale_price() {
        return GS_sale_price;
    }

    public String get_sale_price_effective_date() {
        return GS_sale_price_effective_date;
    }

    public String get_brand() {
        return GS_brand;
    }

    public String get_gtin() {
        return GS_gtin;
    }

    public String get_mpn() {
        return GS_mpn;
    }

    public String get_gender() {
        return GS_gender;
    }

    public String get_age_group() {
        return GS_age_group;
    }

    public String get_color() {
        return GS_color;
    }

    public String get_size() {
        return GS_size;
    }

    public String get_item_group_id() {
        return GS_item_group_id;
    }

    public String get_material() {
        return GS_material;
    }

    public String get_pattern() {
        return GS_pattern;
    }

    public String get_tax() {
        return GS_tax;
    }

    public String get_shipping() {
        return GS_shipping;
    }

    public String get_shipping_weight() {
        return GS_shipping_weight;
    }

    public String get_adwords_grouping() {
        return GS_adwords_grouping;
    }

    public String get_adwords_labels() {
        return GS_adwords_labels;
    }

    public String get_adwords_redirect() {
        return GS_adwords_redirect;
    }

    public String get_online_only() {
        return GS_online_only;
    }

    /**
     * eclStatus getter method. When eclStatus is false, provides access to info and error messages.
     * @return the object's eclStatus obj reference (might be null)
     */
    public eclStatus getStatus() {
        // Non-null after construction unless setStatus was given null.
        return status;
    }

    /**
     * Method to explicitly set status.
     * @param status the status object
     */
    public void setStatus(eclStatus status) {
        this.status = status;
    }
}
