/*
 * Orders products by part number with case-sensitive String.compareTo, which compares character
 * codes, so "A10" sorts before "A9" and uppercase letters sort before lowercase.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductPartNumberComparator
        implements Comparator {
    /**
     * @param first,
     *            an eclProduct
     * @param second,
     *            an eclProduct
     * @return int
     */
    @Override
    public int compare(Object first, Object second) {

        eclProduct item_a = (eclProduct) first;
        eclProduct item_b = (eclProduct) second;

        String str1 = item_a.getPartID().getPartNumber();
        String str2 = item_b.getPartID().getPartNumber();
        return str1.compareTo(str2);
    }

}
