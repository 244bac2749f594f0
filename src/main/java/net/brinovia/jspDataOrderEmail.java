/*
 * Concrete jspDataOrder whose only addition is a class-name line ahead of the inherited debug
 * dump; init runs twice.
 */
package net.brinovia;

import java.io.Serializable;

public class jspDataOrderEmail extends jspDataOrder implements Serializable
{
    public void debug() {
        System.out.println("jspDataOrderEmail data:");
        super.debug();
    }

    public jspDataOrderEmail() {
        init();
    }

    public void init() {
        super.init();
    }
}
