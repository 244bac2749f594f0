/*
 * Orders products by last order date, earliest first, and uses eclSystem.isLaterDate to decide
 * which of two different dates is later.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductLastOrderDateComparator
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

        String date1 = item_a.getLastOrderDate();
        String date2 = item_b.getLastOrderDate();
        // If either date is shorter than 10 characters, the pair compares as equal and isLaterDate
        // is not called.
        if (date1.length() < 10 || date2.length() < 10) {
            return 0;
        }
        if (date1.equals(date2)) {
            return 0;
        }
        if (eclSystem.isLaterDate(date1, date2)) {
            return 1;
        }
        else {
            return -1;
        }
    }

}
