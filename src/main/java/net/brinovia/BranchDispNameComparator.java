/*
 * Orders branches by display name with case-sensitive compareTo, so "Zion" sorts before "austin".
 */
package net.brinovia;

import java.util.Comparator;

public class BranchDispNameComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBranch item_a = (eclBranch)a;
        eclBranch item_b = (eclBranch)b;
        String str1 = item_a.getDisplayName();
        String str2 = item_b.getDisplayName();

        return (str1.compareTo(str2));
    }

}
