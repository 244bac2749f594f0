/*
 * Orders cart items by price, lowest first; Double.compare puts NaN after every number and -0.0
 * before 0.0.
 */
package net.brinovia.carts;

import java.util.Comparator;

import net.brinovia.eclCartItem;

public class CartItemPriceComparator implements Comparator<eclCartItem>
{
    @Override
    public int compare(eclCartItem first, eclCartItem second)
    {
        return Double.compare(first.getPrice(), second.getPrice());
    }
}
