package net.brinovia;

import java.util.Comparator;

/**
 * Used in comparing products based on their quantity
 *
 */
public class ProductQtyNumberComparator implements Comparator {

    /**
     *
     * @param a product
     * @param b product
     * @return int
     */
    public int compare(Object a, Object b){

        eclProduct item_a = (eclProduct) a;
        eclProduct item_b = (eclProduct) b;

        // Ascending by price quantity number, e.g. 5 sorts before 12. Equal quantities return 0.
        int dOne = item_a.getPrice().getQuantity().getNumber();
        int dTwo = item_b.getPrice().getQuantity().getNumber();
        if (dOne < dTwo){
            return -1;
        } else if (dOne > dTwo){
            return 1;
        } else {
            return 0;
        }

    }
}
