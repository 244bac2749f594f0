/*
 * Orders products by stock status, then by description, which is ascending unless the constructor
 * flag reverses it.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductStockStatusComparator implements Comparator {

    private boolean reverseDescrSortOrder;

    public ProductStockStatusComparator() {
        reverseDescrSortOrder = false;
    }

    public ProductStockStatusComparator(boolean reverseSort) {
        reverseDescrSortOrder = reverseSort;
    }

    public int compare(Object a, Object b) {
        eclProduct item_a = (eclProduct) a;
        eclProduct item_b = (eclProduct) b;
        String str1 = item_a.getStockStatus();
        String str2 = item_b.getStockStatus();
        String desc1 = item_a.getDescription();
        String desc2 = item_b.getDescription();

        // Statuses that are equal when case is ignored fall through to the description; otherwise
        // the case-sensitive status order decides.
        if (!str1.equalsIgnoreCase(str2)){
            return str1.compareTo(str2);
        } else {
            // The flag affects only this tie-break and never the status order.
            if (reverseDescrSortOrder){
                return desc2.compareTo(desc1);
            } else {
                return desc1.compareTo(desc2);
            }
        }
    }
}
