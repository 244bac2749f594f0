/*
 * Builds sitemap XML entries inside a DOM Document supplied by the caller. init takes the
 * document's root element, declares the sitemap and image namespaces on it, and fixes a change
 * frequency and a date. Each writeProductData call then appends one url element under that root,
 * using product fields inherited from ProductWriterLSI. init must run before writeProductData, and
 * both constructors make sure it does.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProductWriterXML extends ProductWriterLSI implements Serializable
{
    /**
     * The target document; _Map below is its root element, and every url entry is appended under
     * it.
     */
    Document _map;
    Element _Map;
    String changeFrequency;
    String date;

    public ProductWriterXML(eclLightSpeedIndex lsiobj, String dir, String file, String format, Document map)
    {
        super(lsiobj, dir, file, format);
        init(map);
    }

    public ProductWriterXML(eclLightSpeedIndex lsiobj, String file, String format, Document map)
    {
        super(lsiobj, file, format);
        init(map);
    }

    public void init(Document map)
    {
        _map = map;
        _Map = _map.getDocumentElement();

        // declare sitemap namespaces on the root element
        _Map.setAttribute("xmlns", "http://www.sitemaps.org/schemas/sitemap/0.9");
        _Map.setAttribute("xmlns:image", "http://www.google.com/schemas/sitemap-image/1.1");

        changeFrequency = "weekly";// use weekly as default
        // Computed once here, so every url written by this instance carries the same lastmod
        // value, built from year, month and day joined by hyphens.
        date = (eclSystem.getYear(eclSystem.getCurrentDate())
                + "-"
                + eclSystem.getMonth(eclSystem.getCurrentDate())
                + "-"
                + eclSystem.getDay(eclSystem.getCurrentDate()));
    }

    /**
     * Writes nothing; the root element comes from the document passed to init.
     */
    @Override
    public void writeHeader()
    {

    }

    /**
     * Replaces the "weekly" default for url entries written after this call.
     */
    public void setChangeFrequency(String frequency)
    {
        changeFrequency = frequency;
    }

    @Override
    public boolean writeProductData()
    {
        Element Url = eclSystem.createElement( _map, _Map, "url" );
        eclSystem.createTextElement( _map, Url, "loc", GS_link );
        // image
        if (!GS_image_link.isEmpty() && !GS_image_link.toLowerCase().contains("notavail"))
        {
            // The image block is added only when the image link is non-empty and does not contain
            // "notavail" in any letter case; title and caption are each added only when non-empty.
            Element Image = eclSystem.createElement( _map, Url, "image:image" );
            eclSystem.createTextElement( _map, Image, "image:loc", GS_image_link );

            // optional title
            if (!GS_title.isEmpty())
            {
                eclSystem.createTextElement( _map, Image, "image:title", GS_title );
            }

            // optional caption / description
            if (!GS_description.isEmpty())
            {
                eclSystem.createTextElement( _map, Image, "image:caption", GS_description );
            }
        }
        // write last modification date and change frequency
        eclSystem.createTextElement( _map, Url, "lastmod", date);
        eclSystem.createTextElement( _map, Url, "changefreq", changeFrequency);

        // Reports success unconditionally.
        return true;
    }
}
