/*
 * Orders eclPriceClass objects by name, ignoring case; arguments of any other type throw
 * ClassCastException at the casts.
 */
package net.brinovia;

import java.util.Comparator;

public class PriceClassComparator implements Comparator {
    public int compare(Object a, Object b) {
        eclPriceClass item_a = (eclPriceClass) a;
        eclPriceClass item_b = (eclPriceClass) b;



        String name1 = item_a.getName();
        String name2 = item_b.getName();

        if(name1.equalsIgnoreCase(name2)) return 0;

        return (name1.compareToIgnoreCase(name2));

    }
}
