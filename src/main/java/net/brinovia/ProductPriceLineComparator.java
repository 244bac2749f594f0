/*
 * Orders products by whether their price line contains a given text, tagging matches "a" and
 * non-matches "b", with an optional tie-break on description. It follows the same rules as
 * ProductKeywordComparator but reads getPriceLine.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductPriceLineComparator
        implements Comparator {
    private String priceLine;
    private boolean sortorder;
    private boolean plonly;

    public ProductPriceLineComparator() {
        priceLine = "";
        sortorder = false;
        plonly = true; // sort on priceLine only
    }

    public ProductPriceLineComparator(String priceLine, boolean plonly, boolean sortorder) {
        // priceLine will be converted to upper case
        this.priceLine = priceLine.toUpperCase();
        this.sortorder = sortorder; // true: a comes before b
        this.plonly = plonly; // false: sort on description
    }

    @Override
    public int compare(Object first, Object second) {

        eclProduct item_a = (eclProduct) first;
        eclProduct item_b = (eclProduct) second;

        String match1 = "b";
        String plList = item_a.getPriceLine();
        plList = plList.toUpperCase();
        // Uppercasing both sides makes the containment test case-insensitive; an empty priceLine
        // matches every product, so the default constructor makes all products compare equal.
        if (plList.indexOf(priceLine) >= 0) {
            match1 = "a";
        }

        String match2 = "b";
        plList = item_b.getPriceLine();
        plList = plList.toUpperCase();
        if (plList.indexOf(priceLine) >= 0) {
            match2 = "a";
        }

        String desc1 = item_a.getDescription();
        String desc2 = item_b.getDescription();

        if (plonly) // only sort on price line
        {
            // With sortorder true, "a" sorts before "b", so matching products come first; false
            // reverses this.
            if (sortorder) {
                // ascending
                return match1.compareTo(match2);
            }
            else {
                return match2.compareTo(match1);
            }
        }
        // if a doesn't match b, don't sort on desc.
        if (!match1.equalsIgnoreCase(match2)) {
            if (sortorder) {
                return match1.compareTo(match2);
            }
            else {
                return match2.compareTo(match1);
            }
        }
        else {
            // The description tie-break is case-sensitive and always ascending, whatever sortorder
            // is.
            return desc1.compareTo(desc2);
        }
    }

}
