/*
 * Orders auxiliary products by color with case-sensitive compareTo, so uppercase initials sort
 * before lowercase ones.
 */
package net.brinovia;

import java.util.Comparator;

public class AuxProductColorComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclAuxProduct item_a = (eclAuxProduct)a;
        eclAuxProduct item_b = (eclAuxProduct)b;
        String dOne = item_a.getColor();
        String dTwo = item_b.getColor();
        return dOne.compareTo(dTwo);
    }

}
