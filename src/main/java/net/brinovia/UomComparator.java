/*
 * Sorts unit-of-measure objects by quantity in ascending order.
 */
package net.brinovia;

import java.util.Comparator;

public class UomComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        
      eclUOM item_a = (eclUOM) o1;
      eclUOM item_b = (eclUOM) o2;
      // Quantities are stored as strings and parsed to ints here. Equal parsed values compare as
      // 0.
      int qt1 = eclSystem.StringToInt(item_a.getQuantity());
      int qt2 = eclSystem.StringToInt(item_b.getQuantity());

      if (qt1 < qt2) { // Natural Sort Quantity ASC
          return -1;
      } else if (qt1 > qt2) { // Natural Sort Quantity ASC
          return 1;
      } else {
          return 0;
      }

    }

}
