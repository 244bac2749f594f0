/*
 * Orders drill items by name using case-sensitive String.compareTo, so uppercase letters sort
 * before lowercase. Both arguments must be eclMfrDrillItem objects, or the cast throws.
 */
package net.brinovia;

import java.util.Comparator;

public class MfrDrillItemNameComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        eclMfrDrillItem item_a = (eclMfrDrillItem)a;
        eclMfrDrillItem item_b = (eclMfrDrillItem)b;
        String str1 = item_a.getName();
        String str2 = item_b.getName();
        return str1.compareTo(str2);
    }
}
