/*
 * Orders items by description with both sides lowercased, so case is ignored: "apple" sorts before
 * "Banana". Both descriptions must be non-null.
 */
package net.brinovia.carts;

import java.util.Comparator;

import net.brinovia.eclCartItem;

public class CartItemDescriptionComparator implements Comparator<eclCartItem>
{
    @Override
    public int compare(eclCartItem first, eclCartItem second)
    {
        String str1 = first.getDescription().toLowerCase();
        String str2 = second.getDescription().toLowerCase();
        return str1.compareTo(str2);
    }
}
