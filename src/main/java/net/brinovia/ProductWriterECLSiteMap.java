/*
 * Appends one sitemap url element per accepted product to a caller-supplied DOM Document instead
 * of writing text lines, reusing the GS_ fields from the inherited load. init runs in both
 * constructors and must precede any write. It keeps the document and its root, sets the namespace
 * attributes, defaults the frequency to weekly and fixes the date. productCount counts the url
 * elements added.
 */
package net.brinovia;

import java.io.Serializable;

public class ProductWriterECLSiteMap extends ProductWriterECL implements Serializable{
    org.w3c.dom.Document _map;
    org.w3c.dom.Element _Map;
    String changeFrequency;
    String date;
    int productCount;

    public ProductWriterECLSiteMap(String dir, String file, String format,org.w3c.dom.Document map) {
        super(dir, file, format);
        init(map);
    }

    public ProductWriterECLSiteMap(String file, String format,org.w3c.dom.Document map) {
        super(file, format);
        init(map);
    }  
    public void init(org.w3c.dom.Document map){
        _map=map;
        _Map=_map.getDocumentElement();
        _Map.setAttribute("xmlns","http://www.sitemaps.org/schemas/sitemap/0.9");
        _Map.setAttribute("xmlns:image","http://www.google.com/schemas/sitemap-image/1.1");
        changeFrequency="weekly";
        // The date is captured once, so every entry from this writer shares it. Its parts are
        // joined with hyphens as eclSystem returns them.
        date=eclSystem.getYear(eclSystem.getCurrentDate())+"-"+
                eclSystem.getMonth(eclSystem.getCurrentDate())+"-"+
                eclSystem.getDay(eclSystem.getCurrentDate());
        productCount=0;
    }
    @Override
    public void writeHeader(){
        //the sitemap document needs no header line
    }

    public void setChangeFrequency(String frequency){
        changeFrequency=frequency;
    }
    @Override
    public boolean writeProductData(){
        org.w3c.dom.Element Url=eclSystem.createElement(_map,_Map,"url");
        eclSystem.createTextElement(_map,Url,"loc",GS_link);
        // An image block is added only for a non-empty link that does not contain notavail in any
        // case. Title and caption are each skipped when empty.
        if(!GS_image_link.isEmpty()&&!GS_image_link.toLowerCase().contains("notavail")){
            org.w3c.dom.Element Image=eclSystem.createElement(_map,Url,"image:image");
            eclSystem.createTextElement(_map,Image,"image:loc",GS_image_link);
            if(!GS_title.isEmpty()) eclSystem.createTextElement(_map,Image,"image:title",GS_title);
            if(!GS_description.isEmpty()) eclSystem.createTextElement(_map,Image,"image:caption",GS_description);
        }
        eclSystem.createTextElement(_map,Url,"lastmod",date);
        eclSystem.createTextElement(_map,Url,"changefreq",changeFrequency);
        productCount++;
        return true;
    }
    public int getProductCount() { return productCount; }
}
