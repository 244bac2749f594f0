/*
 * Concrete jspDataOrder that only prints a class-name header before the inherited debug output;
 * its constructor reruns init.
 */
package net.brinovia;

import java.io.Serializable;

public class jspDataOrderConfirm extends jspDataOrder implements Serializable
{
    public void debug() {
        System.out.println("jspDataOrderConfirm data:");
        super.debug();
    }

    public jspDataOrderConfirm() {
        init();
    }

    public void init() {
        super.init();
    }
}
