/*
 * Orders blog items by ID as text, ignoring case, so "a7" and "A7" are equal and "100" precedes
 * "20".
 */
package net.brinovia;

import java.util.Comparator;

public class BlogIdComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBlogItem item_a = (eclBlogItem)a;
        eclBlogItem item_b = (eclBlogItem)b;
        String name1 = item_a.getID();
        String name2 = item_b.getID();
        if (name1.equalsIgnoreCase(name2)) {
            return 0;
        } else {
            return name1.compareToIgnoreCase(name2);
        }
    }
}
