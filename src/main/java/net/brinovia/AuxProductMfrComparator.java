/*
 * Orders auxiliary products by manufacturer, then by manufacturer part number.
 */
package net.brinovia;

import java.util.Comparator;

public class AuxProductMfrComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclAuxProduct item_a = (eclAuxProduct)a;
        eclAuxProduct item_b = (eclAuxProduct)b;
        String dOne = item_a.getManufacturer();
        String dTwo = item_b.getManufacturer();
        // Names equal ignoring case go to the part-number tie-break. Unequal names compare
        // case-sensitively, so "acme" sorts after "Zeta".
        if (dOne.toUpperCase().equals(dTwo.toUpperCase())) {
            // manufacturer is same so use part number
            String s1 = item_a.getMfrPartNumber();
            String s2 = item_b.getMfrPartNumber();
            return s1.compareTo(s2);
        }
        return dOne.compareTo(dTwo);
    }

}
