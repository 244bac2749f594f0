package net.brinovia;

import java.util.Comparator;

/**
 * <p>Title: A WebPageGroupComparator class</p>
 * <p>Description: A Class Sort By Name Opertation Object</p>
 */
public class WebPageGroupComparator implements Comparator {

/**
  * <p>Description: A compare() Method Sort By Name Opertation Of An Object</p>
  * @param Object
  * @param Object
  * @return integer
  */

    public int compare (Object o1, Object o2) {

      // Ascending by name using String.compareTo, which is case-sensitive, so uppercase sorts
      // before lowercase. Names must be non-null.
      eclWebPageGroup item_a = (eclWebPageGroup) o1;
      eclWebPageGroup item_b = (eclWebPageGroup) o2;

      //----------Retrieve the names//
      String str1 = item_a.getName();
      String str2 = item_b.getName();

      //----------- Ascending order//
      return str1.compareTo(str2);

    } // compare

} // WebPageGroupComparator
