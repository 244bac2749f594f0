package net.brinovia;

import java.io.Serializable;

public class jspOrderLineItem_kendall extends jspOrderLineItem implements Serializable {

    @Override
    protected void loadDescription() {

        // copy the description
        String pdes = item.getPartID().getDescription();

        // find the tilda tags
        int substart = pdes.indexOf('~');
        // Removes every ~...~ span. For example, "A~x~B~y~" becomes "AB". An unpaired '~' is kept,
        // so "A~x~B~" becomes "AB~".
        int subend = pdes.indexOf('~', substart + 1);

        // remove all substrings of the description that are delimited by tilda
        while ((substart != -1) && (subend != -1) && (substart < subend)) {
            pdes = pdes.substring(0, substart) + pdes.substring(subend + 1);
            // Searches again from the start, because removing a span shifts the positions of the
            // rest.
            substart = pdes.indexOf('~');
            subend = pdes.indexOf('~', substart + 1);
        }
        pdes = pdes.trim();

        setDescription(pdes);
        
    }

 }
