/*
 * Builds sitemap entries whose product link also carries a title slug and whose image link gets
 * its host text rewritten.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterECLSiteMapBRS extends ProductWriterECLSiteMap implements Serializable{
    public ProductWriterECLSiteMapBRS(String dir, String file, String format,org.w3c.dom.Document map) {
        super(dir, file, format,map);
    }
    public ProductWriterECLSiteMapBRS(String file, String format,org.w3c.dom.Document map) {
        super(file, format,map);
    }
    @Override
    public boolean loadProductData(eclProduct item) {
        // Items the parent load skips (failed, deleted or purged) get no sitemap entry.
        if (!super.loadProductData(item)) return false;
        // The slug uses the item title unless either heading class value is non-empty. In that
        // case both headings are joined with a space. The result is lower-cased and passed through
        // clean4URL.
        String header=item.getTitle();
        if(item.getClassDataValue("WOE.PRODUCT.HEADING").length()>0||item.getClassDataValue("WOE.PRODUCT.HEADING2").length()>0){
            header=item.getClassDataValue("WOE.PRODUCT.HEADING")+" "+item.getClassDataValue("WOE.PRODUCT.HEADING2");
        }
        String _url="index.jsp?path=product&part="+item.getPartID().getPartNumber()+"&title="+eclSystem.clean4URL(header.toLowerCase());
        
        _url=eclSystem.RewriteURL(_url);
        GS_link=eclSystem.getServerName(user)+"/"+_url;
        
        // The order matters: the host text is swapped first, and then the plain http form of the
        // new host becomes https.
        GS_image_link=GS_image_link.replaceAll("legacyshop","storefront");
        GS_image_link = GS_image_link.replace("http://www.storefront.example", "https://www.storefront.example");
        return true;
    }
}
