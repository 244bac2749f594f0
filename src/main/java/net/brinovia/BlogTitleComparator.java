/*
 * Orders blog items by title, ignoring case, so "Spring Sale" and "spring sale" compare equal and
 * return 0.
 */
package net.brinovia;

import java.util.Comparator;

public class BlogTitleComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBlogItem item_a = (eclBlogItem)a;
        eclBlogItem item_b = (eclBlogItem)b;
        String name1 = item_a.getTitle();
        String name2 = item_b.getTitle();
        if (name1.equalsIgnoreCase(name2)) {
            return 0;
        } else {
            return name1.compareToIgnoreCase(name2);
        }
    }
}
