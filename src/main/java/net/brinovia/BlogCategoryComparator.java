/*
 * Orders blog items by category, ignoring case. Categories such as "News" and "news" compare as
 * equal, returning 0.
 */
package net.brinovia;

import java.util.Comparator;

public class BlogCategoryComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBlogItem item_a = (eclBlogItem)a;
        eclBlogItem item_b = (eclBlogItem)b;
        String name1 = item_a.getCategory();
        String name2 = item_b.getCategory();
        if (name1.equalsIgnoreCase(name2)) {
            return 0;
        } else {
            return name1.compareToIgnoreCase(name2);
        }
    }
}
