/*
 * Cuts the line-item description at marker phrases so the text after them is hidden. Font tags
 * keep the parent's behaviour.
 */
package net.brinovia;

import java.io.Serializable;

public class jspOrderLineItem_steiner extends jspOrderLineItem implements Serializable {

    @Override
    protected void loadFontTags() {
        // do the default with standard font tags
        super.loadFontTags();

    }

    @Override
    protected void loadDescription() {

        //  remove internal or web-visible comments
        String pdes = item.getPartID().getDescription();
        // Each cut only shortens the text, so the result ends at the earliest marker present. For
        // example, "Bolt Contract Comment x" becomes "Bolt " and keeps its trailing space.
        if (pdes.contains("*** INTERNAL COMMENT ***")) {
            pdes = pdes.substring(0, pdes.indexOf("*** INTERNAL COMMENT ***"));
        }
        if (pdes.contains("Contract Comment")) {
            pdes = pdes.substring(0, pdes.indexOf("Contract Comment"));
        }
        if (pdes.contains("**EDI COMMENT**")) {
            pdes = pdes.substring(0, pdes.indexOf("**EDI COMMENT**"));
        }

        setDescription(pdes);
    }

}
