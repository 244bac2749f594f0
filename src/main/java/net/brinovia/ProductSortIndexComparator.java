package net.brinovia;

import java.util.Comparator;

/**
 * Used in sorting products using their sort index  (Ascending)
 *
 */
public class ProductSortIndexComparator implements Comparator {

    /**
     *
     * @param a product
     * @param b product
     * @return int
     */
    public int compare(Object a, Object b){
        eclProduct item_a = (eclProduct) a;
        eclProduct item_b = (eclProduct) b;
        // Ascending by sort index. Equal indexes return 0, so a stable sort such as
        // Collections.sort keeps their input order.
        if (item_a.getSortIndex() < item_b.getSortIndex()){
            return -1;
        } else if (item_a.getSortIndex() > item_b.getSortIndex()){
            return 1;
        } else {
            return 0;
        }
    }
}
