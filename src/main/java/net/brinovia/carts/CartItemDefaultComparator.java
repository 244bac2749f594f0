package net.brinovia.carts;

import java.util.Comparator;

import net.brinovia.eclCartItem;

/**
 * The default order is the order the items were added to the cart in (their load order).
 */
public class CartItemDefaultComparator implements Comparator<eclCartItem>
{
    @Override
    public int compare(eclCartItem first, eclCartItem second)
    {
        return Integer.compare(first.getLoadOrder(), second.getLoadOrder());
    }
}
