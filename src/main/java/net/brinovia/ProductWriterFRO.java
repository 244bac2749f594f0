/*
 * Produces a tab-separated feed whose fields come almost entirely from lsi attributes of each
 * part, replacing the inherited loading rather than extending it. The inherited writeProduct calls
 * loadProductData, which rejects items with no image or with fewer than two of gtin, mpn and
 * brand, logging a warning each time. Only accepted items reach writeProductData. writeHeader
 * names the columns in the same order.
 */
package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class ProductWriterFRO extends ProductWriterLSI implements Serializable {

    public ProductWriterFRO(eclLightSpeedIndex lsiobj, String dir, String file, String format) {
        super(lsiobj, dir, file, format);
    }

    public ProductWriterFRO(eclLightSpeedIndex lsiobj, String file, String format) {
        // This constructor passes the fixed directory _productfeed_ to the four-argument parent
        // constructor.
        super(lsiobj, "_productfeed_", file, format);
    }

    @Override
    public boolean loadProductData(eclProduct item) {
        // part number
        this.GS_part_number = item.getPartID().getPartNumber();

        // product title
        this.GS_title = lsi.getProdAttrValue(this.GS_part_number, "prod_desc");
        // The title is cut to at most 150 characters.
        final int MAXTITLE = 150;
        if(this.GS_title.length()>MAXTITLE) {
            this.GS_title=this.GS_title.substring(0, MAXTITLE);            
        }
        // product description
        final int MAXDESC = 150;
        // The catalog description is preferred. Only the prod_alt_desc fallback is truncated to
        // 150 characters, so a long catalog description passes whole.
        this.GS_description = lsi.getProdAttrValue(this.GS_part_number, "PDW_IDW2_CATALOG_DESCRIPTION");
        if(this.GS_description.isEmpty()) {
            this.GS_description = lsi.getProdAttrValue(this.GS_part_number, "prod_alt_desc");
            if(this.GS_description.length()>MAXDESC) {
                this.GS_description=this.GS_description.substring(0, MAXDESC);            
            }
        }
        
        // product link
        this.GS_link = eclSystem.getServerName(user)+"/"+eclSystem.RewriteURL("index.jsp?path=product&part="+this.GS_part_number+"&title="+eclSystem.clean4URL(item.getTitle(this.lsi)));

        // mpn
        this.GS_mpn = lsi.getProdAttrValue(this.GS_part_number, "PDW_IDW2_CATALOG_NUMBER");
        
        // brand
        this.GS_brand = lsi.getProdAttrValue(this.GS_part_number, "PDW_IDW2_BRAND_LABEL");
        
        // "in stock" : "out of stock"
        final int availability = eclSystem.StringToInt(lsi.getProdAttrValue(this.GS_part_number, "availability"));
        // Any parsed value above zero means in stock. Zero or below gives out of stock.
        this.GS_availability = (availability>0) ? "in stock" : "out of stock"; 

        // condition
        this.GS_condition = "New";

        // gtin
        this.GS_gtin = lsi.getProdAttrValue(this.GS_part_number, "PDW_IDW2_GTIN");

        // shipping weight
        this.GS_shipping_weight = lsi.getProdAttrValue(this.GS_part_number, "PDW_WEIGHT");

        // image link
        this.GS_image_link = lsi.getProdAttrValue(this.GS_part_number, "PDW_IMAGE_WEB_COMMERCE_PRODUCT_IMAGES");
        // Image sources are tried in a fixed order, each one only when all earlier ones were
        // empty.
        if(this.GS_image_link.isEmpty()) {
            this.GS_image_link = lsi.getProdAttrValue(this.GS_part_number, "PDW_FULL_IMAGE_URL");
        }
        if(this.GS_image_link.isEmpty()) {
            this.GS_image_link = lsi.getProdAttrValue(this.GS_part_number, "PDW_PICTURE_URL");
        }
        if(this.GS_image_link.isEmpty()) {
            this.GS_image_link = lsi.getProdAttrValue(this.GS_part_number, "PDW_XREF_PICTURE_URL");
        }
        if(this.GS_image_link.isEmpty()) {
            this.GS_image_link = lsi.getProdAttrValue(this.GS_part_number, "PDW_IMAGE_FULLSIZE_IMAGE");
        }
        
        // price
        this.GS_price = lsi.getProdAttrValue(this.GS_part_number, "prod_price");

        // google category
        this.GS_google_product_category = "";
        final String keyString = lsi.getProdAttrValue(this.GS_part_number, "prod_keywords");
        // The category is the text after the 7-character prefix of the first whitespace-separated
        // keyword starting with GOOGLE- in any case. For "tools google-Hardware x" it is Hardware.
        if(keyString.toUpperCase().contains("GOOGLE-")) {
            String[] keywords = keyString.split("\\s+"); //split keywords by whitespace
            for (int i = 0; i < keywords.length; i++) {
                String keyword = keywords[i];
                if(keyword.toUpperCase().startsWith("GOOGLE-")){
                    this.GS_google_product_category = keyword.substring(7);
                    break;
                }
            }
        }

        // If no image, the product won't be exported
        if(this.GS_image_link.isEmpty()) {
            // This check runs after every field is loaded, so a rejected item still leaves its
            // values in the GS_ fields.
            eclSystem.alert(LogCategory.ProdExport, LogLevel.Warn, false, "Datafeed generation",
                    "product "+this.GS_part_number+" ignored, missing image");
            return false;
        }

        // check that there's at least 2 out of these 3
        int required=3;
        if(this.GS_gtin.isEmpty()) required--;
        if(this.GS_mpn.isEmpty()) required--;
        if(this.GS_brand.isEmpty()) required--;
        if(required<2) {
            String msg = "product "+this.GS_part_number+" ignored, missing required attribute:";
            msg += "\tgtin = "+this.GS_gtin;
            msg += "\tmpn = "+this.GS_mpn;
            msg += "\tbrand = "+this.GS_brand;
            eclSystem.alert(LogCategory.ProdExport, LogLevel.Warn, false, "Datafeed generation", msg);
            return false;
        }        
        return true;
    }

    @Override
    public void writeHeader() {
        // The 13 columns must stay in the same order that writeProductData writes its values.
        String data = ""
                + "id\ttitle\tdescription\tprice\tcondition"
                + "\tlink\tavailability\timage_link\tbrand\tmpn"
                + "\tgoogle_product_category\tgtin\tshipping_weight";
        writeLine(data);
    }

    @Override
    public boolean writeProductData() {
        // The part number fills the id column.
        String data = GS_part_number+"\t"+GS_title+"\t"+GS_description+"\t"+GS_price+"\t"+GS_condition;
        data += "\t"+GS_link+"\t"+GS_availability+"\t"+GS_image_link+"\t"+GS_brand+"\t"+GS_mpn;
        data += "\t"+GS_google_product_category+"\t"+GS_gtin+"\t"+GS_shipping_weight;
        writeLine(data);

        return true;
    }
}
