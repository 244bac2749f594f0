/*
 * Turns an eclProduct into the inherited GS_ feed fields and then writes them through the parent
 * writer. writeProduct calls loadProductData first and calls writeProductData only when loading
 * returns true, so a rejected item writes nothing. loadProductData fills the shared GS_ fields
 * from the item, the eclSystem helpers and the inherited user. Subclasses override either step and
 * read the same fields.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterECL extends ProductWriter implements Serializable{
    public ProductWriterECL(String dir,String file,String format){
        super(dir,file,format);
    }
    public ProductWriterECL(String file,String format){
        super(file,format);
    }
    @Override
    public void writeHeader(){
        super.writeHeader();
    }
    @Override
    public boolean writeProduct(eclProduct item){
        if(loadProductData(item)) return writeProductData();
        else return false;
    }
    @Override
    public boolean loadProductData(eclProduct item){
        String _url;
        // Failed items, and items whose stock status is Delete or Purge in any case, are rejected
        // before any GS_ field is assigned, so the fields keep the previous item's values.
        if(!item.getStatus().isSuccess()) return false;
        if(item.getStockStatus().equalsIgnoreCase("Delete")) return false;
        if(item.getStockStatus().equalsIgnoreCase("Purge")) return false;
        // The primary UPC serves as both id and gtin.
        GS_id=item.getPartID().getUPCPrimary();
        GS_gtin=GS_id;
        GS_part_number=item.getPartID().getPartNumber();
        
        //add rewrite to link
        _url="index.jsp?path=product&part="+item.getPartID().getPartNumber();
        
        // The relative product path is rewritten first, then prefixed with the user's server name
        // and a slash.
        _url=eclSystem.RewriteURL(_url);
        GS_link=eclSystem.getServerName(user)+"/"+_url;
        
        GS_condition="New";
        GS_title=item.getDescription();
        GS_description=item.getAltDescription();
        if(GS_description.length()<=0){
            GS_description=GS_title;
        }
        //check stock status
        GS_availability="In Stock";
        // The default is In Stock. NonStock gives Available For Order, Stock with a total quantity
        // of zero or less gives Out Of Stock, and any other status stays In Stock.
        if(item.getStockStatus().equalsIgnoreCase("NonStock")) GS_availability="Available For Order";
        if(item.getStockStatus().equalsIgnoreCase("Stock")&&item.getTotalQuantity().getNumber()<=0) GS_availability="Out Of Stock";
        //get image link
        GS_image_link=item.getProductImageURL(user,true);
        // With no image URL, the server name plus the not-found image path is used. A URL starting
        // with "image" is treated as relative and gets the server name and a slash in front.
        if(GS_image_link.length()<=0) GS_image_link=eclSystem.getServerName()+eclSystem.getNotFoundImage(user);
        if(GS_image_link.indexOf("image")==0){
            GS_image_link=eclSystem.getServerName()+"/"+GS_image_link;
        }
        GS_google_product_category="";
        GS_product_type="";
        GS_brand=eclSystem.getCompanyName();
        GS_mpn="";
        //parse first capitalized words of the product title as a test MPN
        String localpn="";
        //find first space
        int indx=item.getDescription().indexOf(" ");
        // localpn runs up to the second word break, stepping over runs of spaces. For "AB  X100
        // Drill", indx goes from 2 to 3 past the doubled space, indx2 becomes 8 and localpn is "AB
        // X100".
        if(indx>=0){
            //find next space
            int indx2=item.getDescription().indexOf(" ",indx+1);
            if(indx2>=0){
                //check for blanc spaces
                while(item.getDescription().substring(indx+1, indx2+1).equals(" ")&&indx2+1<item.getDescription().length()){
                    indx=indx2;
                    indx2=item.getDescription().indexOf(" ",indx+1);
                    if(indx2<0) break;
                }
                if(indx2>0) localpn=item.getDescription().substring(0, indx2);
            }
        }
        // Without a second word break, localpn is the first 10 characters, or the whole
        // description if it is shorter.
        if(localpn.length()<=0){
            if(item.getDescription().length()>10){
               localpn=item.getDescription().substring(0,10);
            }else localpn=item.getDescription();
        }
        // Text before the first space becomes the brand, and the rest, untrimmed, becomes the mpn:
        // "AB  X100" gives brand "AB" and mpn "  X100". With no space, or a leading space, the
        // company name and the empty mpn stay.
        int pos1=localpn.indexOf(" ");
        if(pos1>0) GS_brand=localpn.substring(0,pos1).trim();
        if(localpn.length()>pos1+1 && pos1>0) GS_mpn=localpn.substring(pos1);
        //check for XREF values
        for(int j=0;j<item.getXRefDataCount();j++){
            if(item.getXRefData(j).getDescription().equalsIgnoreCase("Google_Category")) GS_google_product_category=item.getXRefData(j).getURL();
            if(item.getXRefData(j).getDescription().equalsIgnoreCase("Google_Type")) GS_product_type=item.getXRefData(j).getURL();
            if(item.getXRefData(j).getDescription().equalsIgnoreCase("Google_Brand")) GS_brand=item.getXRefData(j).getURL();
        }
        // Weight has two decimals, no grouping and its unit appended. Price is the customer price
        // formatted as dollars.
        GS_shipping_weight=eclSystem.DoubleToString_NoGroup(item.getWeight(),2)+" "+item.getWeightUnit();
        GS_price=eclSystem.DoubleToDollars(item.getPrice().getCustomerPrice(),2);
        return true;
    }
    @Override
        public boolean writeProductData(){
            return super.writeProductData();
        }
}
