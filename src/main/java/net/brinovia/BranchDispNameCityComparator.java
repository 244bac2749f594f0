/*
 * Orders branches by display name, then by address city. The boolean constructor reverses only the
 * city order; the name order stays ascending either way.
 */
package net.brinovia;

import java.util.Comparator;

public class BranchDispNameCityComparator implements Comparator {
    private boolean reverseCitySortOrder;
    
    public BranchDispNameCityComparator() {
        reverseCitySortOrder = false;
    }
    
    public BranchDispNameCityComparator(boolean reverseSort) {
        reverseCitySortOrder = reverseSort;
    }
    
    public int compare(Object a, Object b) {
        eclBranch item_a = (eclBranch)a;
        eclBranch item_b = (eclBranch)b;
        String str1 = item_a.getDisplayName();
        String str2 = item_b.getDisplayName();
        String city1 = item_a.getAddress().getCity();
        String city2 = item_b.getAddress().getCity();

        // Sort by name, then by city
        if(!str1.equalsIgnoreCase(str2)) {
            return(str1.compareTo(str2));
        } else {
            if(reverseCitySortOrder) {
                return(city2.compareTo(city1));
            } else {
                return(city1.compareTo(city2));
            }
        }
    }
}
