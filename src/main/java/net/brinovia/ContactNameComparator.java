/*
 * Orders contacts by "Last First" text with case-sensitive compareTo. For example, "Smith John"
 * sorts before "Smith Mary", and all uppercase last names sort before lowercase ones.
 */
package net.brinovia;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclContact item_a = (eclContact)a;
        eclContact item_b = (eclContact)b;
        String str1 = item_a.getName().getLastName() + " " + item_a.getName().getFirstName();
        String str2 = item_b.getName().getLastName() + " " + item_b.getName().getFirstName();
        return(str1.compareTo(str2));
    }
    
}
