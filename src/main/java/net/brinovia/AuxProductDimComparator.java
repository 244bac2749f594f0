/*
 * Orders auxiliary products by dimensions text with case-sensitive compareTo, character by
 * character, not numerically.
 */
package net.brinovia;

import java.util.Comparator;

public class AuxProductDimComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclAuxProduct item_a = (eclAuxProduct)a;
        eclAuxProduct item_b = (eclAuxProduct)b;
        String dOne = item_a.getDimensions();
        String dTwo = item_b.getDimensions();
        return dOne.compareTo(dTwo);
    }

}
