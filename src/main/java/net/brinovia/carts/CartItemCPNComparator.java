/*
 * Orders cart items by CPN in case-sensitive natural String order. It takes raw Objects, so both
 * must be `eclCartItem`s, and the first CPN must be non-null.
 */
package net.brinovia.carts;

import java.util.Comparator;

import net.brinovia.eclCartItem;

public class CartItemCPNComparator implements Comparator
{

    public CartItemCPNComparator()
    {
    }

    @Override
    public int compare(Object first, Object second)
    {
        eclCartItem item_a = (eclCartItem)first;
        eclCartItem item_b = (eclCartItem)second;

        String str1 = item_a.getCPN();
        String str2 = item_b.getCPN();

        return str1.compareTo(str2);
    }
}
