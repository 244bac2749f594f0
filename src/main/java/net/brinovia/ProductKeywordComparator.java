/*
 * Orders products by whether their part keywords contain a keyword, with an optional tie-break on
 * description. Each product is tagged "a" on a match and "b" otherwise, and the tags are compared
 * in the direction that sortorder selects.
 */
package net.brinovia;

import java.util.Comparator;

public class ProductKeywordComparator
        implements Comparator {
    private String keyword;
    private boolean sortorder;
    private boolean keyonly;

    public ProductKeywordComparator() {
        keyword = "";
        sortorder = false;
        keyonly = true;
    }

    public ProductKeywordComparator(String keyword, boolean keyonly, boolean sortorder) {
        // Uppercasing the keyword here and each keyword list in compare makes the match
        // case-insensitive; a null keyword throws.
        this.keyword = keyword.toUpperCase();
        this.sortorder = sortorder;
        this.keyonly = keyonly;
    }

    @Override
    public int compare(Object first, Object second) {
        eclProduct item_a = (eclProduct) first;
        eclProduct item_b = (eclProduct) second;

        String match1 = "b";
        String kwdlist = item_a.getPartID().getKeywords().toUpperCase();
        // An empty keyword is found at index 0 of any string, so every product matches; with the
        // default constructor, all products then compare equal.
        if (kwdlist.indexOf(keyword) >= 0) {
            match1 = "a";
        }

        String match2 = "b";
        kwdlist = item_b.getPartID().getKeywords().toUpperCase();
        if (kwdlist.indexOf(keyword) >= 0) {
            match2 = "a";
        }

        String desc1 = item_a.getDescription();
        String desc2 = item_b.getDescription();

        if (keyonly) //only sort on keywords
        {
            // Ascending puts matching products first ("a" before "b"); descending puts them last.
            if (sortorder) //ascending
            {
                return match1.compareTo(match2);
            }
            else {
                return match2.compareTo(match1);
            }
        }

        if (!match1.equalsIgnoreCase(match2)) {
            if (sortorder) {
                return match1.compareTo(match2);
            }
            else {
                return match2.compareTo(match1);
            }
        }
        else {
            // Ties fall back to a case-sensitive description comparison, which stays ascending
            // whatever sortorder is.
            return desc1.compareTo(desc2);
        }
    }
}
