/*
 * Orders products by customer price, lowest first; equal prices compare as 0.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductPriceComparator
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

        double dOne = item_a.getPrice().getCustomerPrice();
        double dTwo = item_b.getPrice().getCustomerPrice();

        // Comparing the doubles directly, rather than casting their difference to int, keeps a
        // small gap such as 0.25 from being truncated to 0.
        if (dOne < dTwo) {
            return -1;
        }
        if (dOne > dTwo) {
            return 1;
        }
        return 0;
    }

}
