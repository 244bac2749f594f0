/*
 * Writes a 22-column tab-separated feed from lsi attributes keyed by the item's part number,
 * replacing the parent loading entirely. loadProductData always returns true, so every product
 * passed to writeProduct produces a line. writeHeader and writeProductData list the columns in the
 * same order.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterVIC extends ProductWriterLSI implements Serializable{
    public ProductWriterVIC(eclLightSpeedIndex lsiobj, String dir, String file, String format) {
        super(lsiobj,dir,file,format);
    }

    public ProductWriterVIC(eclLightSpeedIndex lsiobj, String file, String format) {
        super(lsiobj,file,format);
    }
    @Override
    public boolean loadProductData(eclProduct item){
       String partId=item.getPartID().getPartNumber();

       // The id column holds MFG_PART_NUMBER, while lookups and the link use the item's own part
       // number. Title and description both read PROD_DESC.
       GS_part_number=lsi.getProdAttrValue(partId, "MFG_PART_NUMBER");
       GS_title=lsi.getProdAttrValue(partId, "PROD_DESC");
       GS_description=lsi.getProdAttrValue(partId, "PROD_DESC");
       GS_google_product_category=lsi.getProdAttrValue(partId, "GOOGLE_CATEGORY");
       GS_product_type=lsi.getProdAttrValue(partId, "PC_WEB_CATEGORY");
       
       GS_link=eclSystem.getServerName(user)+"/"+
               eclSystem.RewriteURL("index.jsp?path=product&part="+partId+"&title="+eclSystem.clean4URL(item.getTitle(lsi)));
       
       GS_image_link=lsi.getProdAttrValue(partId, "SM_PRODUCT_IMAGE");
       GS_condition= "New";
       GS_availability=lsi.getProdAttrValue(partId, "STOCK_STATUS");
       // Only STOCK in any case becomes In Stock. Other status values are written as stored.
       if(GS_availability.equalsIgnoreCase("STOCK")) GS_availability="In Stock";
       // USD is appended even when PROD_PRICE is empty.
       GS_price=lsi.getProdAttrValue(partId, "PROD_PRICE")+" USD";
       // Sale price, effective date, item group, gender, age group and shipping are always written
       // as empty columns.
       GS_sale_price="";
       GS_sale_price_effective_date="";
       GS_gtin=lsi.getProdAttrValue(partId, "UPC");
       GS_brand=lsi.getProdAttrValue(partId, "BUY_LINE");
       GS_mpn=lsi.getProdAttrValue(partId, "SM_MANUFACTURER_PART_NUMBER");
       GS_item_group_id="";
       GS_gender="";
       GS_age_group="";
       GS_color=lsi.getProdAttrValue(partId, "SM_COLOR");
       GS_size=lsi.getProdAttrValue(partId, "SM_SIZE");
       GS_shipping="";
       GS_shipping_weight=lsi.getProdAttrValue(partId, "SM_SHIPPING_WEIGHT");
       return true;
    }
    @Override
    public void writeHeader(){
        String data="id\ttitle\tdescription\tlink\tcondition";
        data=data+"\tprice\tavailability\timage link\tgtin\tmpn\tbrand\tgoogle product category";
        data=data+"\tshipping weight\tproduct type\tsale price\tsale price effective date\titem group id\tgender\tage group\tcolor\tsize\tshipping";
        writeLine(data);
    }
    @Override
    public boolean writeProductData(){
        String data=GS_part_number+"\t"+GS_title+"\t"+GS_description+"\t"+GS_link+"\t"+GS_condition;
        data=data+"\t"+GS_price+"\t"+GS_availability+"\t"+GS_image_link+"\t"+GS_gtin+"\t"+GS_mpn;
        data=data+"\t"+GS_brand+"\t"+GS_google_product_category+"\t"+GS_shipping_weight+"\t"+GS_product_type;
        data=data+"\t"+GS_sale_price+"\t"+GS_sale_price_effective_date+"\t"+GS_item_group_id+"\t"+GS_gender;
        data=data+"\t"+GS_age_group+"\t"+GS_color+"\t"+GS_size+"\t"+GS_shipping;
        writeLine(data);
        return true;
    }
}
