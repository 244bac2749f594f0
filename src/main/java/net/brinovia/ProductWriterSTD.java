/*
 * Keeps the LSI loading and writes each accepted product as one tab-separated line of 13 values.
 * product_type comes before gtin, and there is no shipping weight column. The header comes from
 * the parent chain.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterSTD extends ProductWriterLSI implements Serializable{
    public ProductWriterSTD(eclLightSpeedIndex lsiobj, String dir, String file, String format) {
        super(lsiobj,dir,file,format);
    }

    public ProductWriterSTD(eclLightSpeedIndex lsiobj, String file, String format) {
        super(lsiobj,file,format);
    }
    @Override
    public boolean writeProductData(){
        String data;
        data=GS_part_number+"\t"+GS_title+"\t"+GS_description+"\t"+GS_price+"\t"+GS_condition;
        data=data+"\t"+GS_link+"\t"+GS_availability+"\t"+GS_image_link+"\t"+GS_brand+"\t"+GS_mpn;
        data=data+"\t"+GS_google_product_category+"\t"+GS_product_type+"\t"+GS_gtin;
        writeLine(data);
        return true;
    }
}
