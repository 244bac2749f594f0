/*
 * Orders branches by branch name with case-sensitive compareTo, so uppercase initials sort first.
 */
package net.brinovia;

import java.util.Comparator;

public class BranchNameComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclBranch item_a = (eclBranch)a;
        eclBranch item_b = (eclBranch)b;
        String str1 = item_a.getBranchName();
        String str2 = item_b.getBranchName();

        return (str1.compareTo(str2));
    }

}
