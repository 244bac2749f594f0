/*
 * Concrete jspDataOrder adding only a header line to debug output; the constructor repeats init
 * after the inherited one.
 */
package net.brinovia;

import java.io.Serializable;

public class jspDataShopCart extends jspDataOrder implements Serializable
{
    public void debug() {
        System.out.println("jspDataShopCart data:");
        super.debug();
    }

    public jspDataShopCart() {
        init();
    }

    public void init() {
        super.init();
    }
}
