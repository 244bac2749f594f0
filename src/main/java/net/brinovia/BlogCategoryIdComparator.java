/*
 * Orders blog items by category, then by ID, both ignoring case. IDs compare as text, so "10"
 * sorts before "9".
 */
package net.brinovia;

import java.util.Comparator;

public class BlogCategoryIdComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBlogItem item_a = (eclBlogItem)a;
        eclBlogItem item_b = (eclBlogItem)b;
        String name1 = item_a.getCategory();
        String name2 = item_b.getCategory();
        if (name1.equalsIgnoreCase(name2)) {
            String id1 = item_a.getID();
            String id2 = item_b.getID();
            if (id1.equalsIgnoreCase(id2)) {
                return 0;
            } else {
                return id1.compareToIgnoreCase(id2);
            }
        } else {
            return name1.compareToIgnoreCase(name2);
        }
    }
}
