/*
 * Compares two String arguments by natural String order; other types fail the cast.
 */
package net.brinovia;

import java.util.Comparator;

public class UPCComparator implements Comparator{
   public int compare(Object o1, Object o2) {
      String s1 = (String)o1;
      String s2 = (String)o2;

      return s1.compareTo(s2);
   }//compare
}//UPCComparator
