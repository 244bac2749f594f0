package net.brinovia;

import java.io.Serializable;

/**
 * ProductWriterCOD - writes the ECL product data with the shipping weight column
 *
 */
public class ProductWriterCOD extends ProductWriterECL implements Serializable {

     public ProductWriterCOD(String dir, String file, String format){
         super(dir, file, format);
     }
     public ProductWriterCOD(String file, String format){
         super(file, format);
     }
    
     /**
      * Same layout as the base header, but shipping_weight replaces google_product_category and
      * product_type. That gives twelve columns.
      */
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
 // shipping_weight: The shipping weight of the item
 // gtin: The GTIN of the item

         String data = "id\ttitle\tdescription\tprice\tcondition\tlink\tavailability\timage_link\tbrand\tmpn\tshipping_weight\tgtin";
         // Must stay in step with writeProductData below, column for column.
         writeLine(data);
     }
     /**
      * Writes GS_shipping_weight where the base row writes category and product type. A GS_ field
      * left null prints as "null".
      */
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
 // shipping_weight: The shipping weight of the item
 // gtin: The GTIN of the item
 
         String data = GS_id + "\t" + GS_title + "\t" + GS_description + "\t" + GS_price + "\t" +
                             GS_condition + "\t" + GS_link + "\t" + GS_availability + "\t" +
                             GS_image_link + "\t" + GS_brand + "\t" + GS_mpn + "\t" +
                             GS_shipping_weight + "\t" + GS_gtin;
 
         writeLine(data);

         return true;
     } 
}
