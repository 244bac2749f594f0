/*
 * Concrete jspDataOrder that prefixes the inherited debug output with its class name; its
 * constructor runs init again.
 */
package net.brinovia;

import java.io.Serializable;

public class jspDataOrderInvoice extends jspDataOrder implements Serializable
{
    public void debug() {
        System.out.println("jspDataOrderInvoice data:");
        super.debug();
    }

    public jspDataOrderInvoice() {
        init();
    }

    public void init() {
        super.init();
    }
}
