/*
 * Concrete jspDataOrder adding just a labelled header line to debug output; construction calls
 * init a second time.
 */
package net.brinovia;

import java.io.Serializable;

public class jspDataOrderDetails extends jspDataOrder implements Serializable
{
    public void debug() {
        System.out.println("jspDataOrderDetails data:");
        super.debug();
    }

    public jspDataOrderDetails() {
        init();
    }

    public void init() {
        super.init();
    }
}
