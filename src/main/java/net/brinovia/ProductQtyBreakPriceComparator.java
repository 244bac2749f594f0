/*
 * Orders products ascending by their lowest effective price: each product's customer price,
 * lowered by any quantity-break price whose quantity is above one and whose unit of measure
 * matches the price's own unit, ignoring case.
 */
package net.brinovia;

import java.util.Comparator;

/**
 * Used in comparing products based on their  lowest price
 *
 */
public class ProductQtyBreakPriceComparator implements Comparator {

    public int compare(Object a, Object b){

        eclProduct item_a = (eclProduct) a;
        eclProduct item_b = (eclProduct) b;
        double dOne, dTwo;
        dOne = item_a.getPrice().getCustomerPrice();
        dTwo = item_b.getPrice().getCustomerPrice();
        // Example: a customer price of 10.00 per EA with breaks of 5 EA at 9.00 and 2 BX at 8.00
        // gives 9.00, because the box break uses a different unit.
        for (int i=0; i < item_a.getPrice().getQuantityBreakCount(); i++){
            eclQuantityBreak qb = item_a.getPrice().getQuantityBreak(i);
            if (qb.getQuantity().getNumber() > 1){
                if (item_a.getPrice().getQuantity().getUOM().equalsIgnoreCase(qb.getQuantity().getUOM())){

                    if (qb.getPrice() < dOne){
                        dOne = qb.getPrice();
                    }
                }
            }
        }

        for (int i=0; i < item_b.getPrice().getQuantityBreakCount(); i++){
            eclQuantityBreak qb = item_b.getPrice().getQuantityBreak(i);
            if (qb.getQuantity().getNumber() > 1){
                if (item_b.getPrice().getQuantity().getUOM().equalsIgnoreCase(qb.getQuantity().getUOM())){

                    if (qb.getPrice() < dTwo){
                        dTwo = qb.getPrice();
                    }
                }
            }
        }
        // Only the two minimums are compared, so products with equal lowest prices sort as equal.
        if (dOne < dTwo){
            return -1;
        } else if (dOne > dTwo){
            return 1;
        } else {
            return 0;
        }

    }
}
