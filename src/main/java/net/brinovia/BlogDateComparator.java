/*
 * Orders blog items by created date. Unequal dates return 1 when eclSystem.isLaterDate(date2,
 * date1) holds, and -1 otherwise.
 */
package net.brinovia;

import java.util.Comparator;

public class BlogDateComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBlogItem item_a = (eclBlogItem)a;
        eclBlogItem item_b = (eclBlogItem)b;
        String date1 = item_a.getCreatedDate();
        String date2 = item_b.getCreatedDate();
        // A date shorter than ten characters is reported equal to any other date, so such items
        // get no fixed position.
        if (date1.length() < 10) return 0;
        if (date2.length() < 10) return 0;
        if (date1.equals(date2)) {
            return(0);
        }
        if (eclSystem.isLaterDate(date2, date1)) {
            return(1);
        }
        return(-1);
    }
}
