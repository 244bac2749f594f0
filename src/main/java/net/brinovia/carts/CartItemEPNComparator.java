/*
 * Orders items by part number in case-sensitive String order, so "Z" sorts before "a". The first
 * part number must be non-null.
 */
package net.brinovia.carts;

import java.util.Comparator;

import net.brinovia.eclCartItem;

public class CartItemEPNComparator implements Comparator<eclCartItem>
{
    @Override
    public int compare(eclCartItem first, eclCartItem second)
    {
        String str1 = first.getPartNumber();
        String str2 = second.getPartNumber();
        return str1.compareTo(str2);
    }
}
