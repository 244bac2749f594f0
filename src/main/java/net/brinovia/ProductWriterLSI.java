/*
 * Extends the ECL loading with values from the eclLightSpeedIndex held in lsi. loadProductData
 * runs the parent load and stops if it rejects the item. It then derives a header and description
 * from the item description, applies rich-content and lsi overrides, and overwrites the link,
 * title, description, mpn and brand. Subclasses use lsi through the same field.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterLSI extends ProductWriterECL implements Serializable{
    eclLightSpeedIndex lsi;
    public ProductWriterLSI(eclLightSpeedIndex lsiobj, String dir, String file, String format) {
        super(dir, file, format);
        lsi=lsiobj;
    }
    public ProductWriterLSI(eclLightSpeedIndex lsiobj, String file, String format) {
        super(file, format);
        lsi=lsiobj;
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
        if(!super.loadProductData(item)) return false;
        String mpn,mfr,value0,value1,value2,value3,value4;
        // An empty Catalog_Number is later derived from the description.
        mpn=lsi.getProdAttrValue(item.getPartID().getPartNumber(), "Catalog_Number");
        mfr=lsi.getProdAttrValue(item.getPartID().getPartNumber(), "Brand_Name");
        // The item's own description is changed here. Two passes collapse runs of up to four
        // spaces into one.
        item.setDescription(item.getDescription().trim().replaceAll("  ", " ").replaceAll("  ", " "));
        //set up MPN
        String pdesc=item.getDescription();
        String header="";
        //find first space
        int indx=item.getDescription().trim().indexOf(" ");
        // When the first word contains a hyphen, the description is what follows the first space.
        // For "AB-X100 Drill kit" with brand AB and no catalog number, mpn is X100, the header is
        // "AB X100" and the description is "Drill kit". Without a brand, mpn and header are the
        // first word.
        if(indx>=0){
            if(item.getDescription().trim().substring(0, indx).contains("-")){
                if(mfr.length()>0&&item.getDescription().length()>indx){
                    //try to set up title with Manufacturer and secondary MPN
                    int idd=item.getDescription().trim().indexOf("-");
                    if(mpn==null||mpn.equalsIgnoreCase("")) {
                        mpn=item.getDescription().trim().substring(idd+1, indx);
                        if(mpn.substring(0,1).equals("-")) mpn=mpn.substring(1);
                    }
                    header=mfr+" "+mpn;
                    pdesc=item.getDescription().trim().substring(indx+1);
                }else{
                    if(mpn==null||mpn.equalsIgnoreCase("")) mpn=item.getDescription().trim().substring(0, indx);
                    header=mpn;
                    pdesc=item.getDescription().trim().substring(indx+1);
                }
            }else{
                //find next space
                int indx2=item.getDescription().indexOf(" ",indx+1);
                // Otherwise the split is at the second space. With a brand, the second word is the
                // mpn; without one, the first two words are. The description starts after the
                // second space.
                if(indx2>0){
                    if(mfr.length()>0&&item.getDescription().length()>indx2){
                        //try to set up title with Manufacturer and secondary MPN
                        int idd=item.getDescription().trim().indexOf(" ");
                        if(mpn==null||mpn.equalsIgnoreCase("")) {
                            mpn=item.getDescription().trim().substring(idd+1, indx2);
                            if(mpn.substring(0,1).equals("-")) mpn=mpn.substring(1);
                        }
                        header=mfr+" "+mpn;
                        pdesc=item.getDescription().trim().substring(indx2+1);
                    }else{
                        if(mpn==null||mpn.equalsIgnoreCase("")) mpn=item.getDescription().trim().substring(0, indx2);
                        header=mpn;
                        pdesc=item.getDescription().trim().substring(indx2+1);
                    }
                }
            }
        }
        // With no header yet, the first 10 characters become the header and the rest becomes the
        // description, or the whole text becomes the header when it is shorter.
        if(header.length()<=0){
            if(item.getDescription().trim().length()>10){
                header=item.getDescription().trim().substring(0,10);
                pdesc=item.getDescription().trim().substring(10);
            }else{
                header=item.getDescription().trim();
                pdesc="";
            }
        }
        //check for special Product Maker values
        value0=item.getRichContentDataValue("SESCO TITLE");
        // A non-empty rich-content title replaces the derived header.
        if(value0.length()>0) header=value0;
        //check if use alternative product description
        if(item.getAltDescription().length()>0&&eclSystem.isUseAltDescription()){
            pdesc=item.getAltDescription();
        }
        //check product description overrides
        value1=item.getRichContentDataValue("FULL DESCRIPTION");
        // Each non-empty source replaces the previous one, so the last non-empty source in this
        // order wins.
        if (value1.length()>0) pdesc=value1;
        value2=lsi.getProdAttrValue(item.getPartID().getPartNumber(), "Long_Description");
        if(value2.length()>0) pdesc=value2;
        value3=item.getRichContentDataValue("CATALOG DESCRIPTION");
        if(value3.length()>0) pdesc=value3;
        value4=item.getRichContentDataValue("SESCO TECH DESCRIPTION");
        if(value4.length()>0) pdesc=value4;
        //check for duplicate title word at the beginning of the description
        indx=pdesc.trim().indexOf(" ");
        String fword="";
        // If the description's first word appears anywhere in the header, it is cut off and the
        // leading space is kept. Header "AB X100" and description "X100 cordless" give "
        // cordless".
        if(indx>0){
            fword=pdesc.substring(0, indx); 
            if(header.indexOf(fword)>=0&&pdesc.length()>indx){
                //remove it
                pdesc=pdesc.substring(indx);
            }
        }
        //add rewrite to link
        String _url="index.jsp?path=product&part="+item.getPartID().getPartNumber();

        // The rewrite receives lsi here, and this link replaces the one the parent load set.
        _url=eclSystem.RewriteURL(_url,lsi);
       
        GS_link=eclSystem.getServerName(user)+"/"+_url;
        
        GS_title=header;
        GS_description=pdesc;
        GS_mpn=mpn;
        GS_brand=mfr;

        return true;
    }
    @Override
    public boolean writeProductData(){
        return super.writeProductData();
    }
}
