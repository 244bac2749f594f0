/*
 * Reuses the ECL loading and writing unchanged. The header and product-data overrides only
 * delegate to the parent, so the output matches ProductWriterECL.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterFEI extends ProductWriterECL implements Serializable{
    public ProductWriterFEI(String dir,String file,String format){
        super(dir,file,format);
    }
    public ProductWriterFEI(String file,String format){
        super(file,format);
    }
    @Override
    public void writeHeader(){
        super.writeHeader();
    }
    @Override
    public boolean writeProductData(){
        return super.writeProductData();
    }
}
