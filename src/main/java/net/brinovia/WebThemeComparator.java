package net.brinovia;

import java.util.Comparator;

/**
 * <p>Title: A WebThemeComparator class</p>
 * <p>Description: A WebTheme Object Sort By Name Opertation</p>
 */
public class WebThemeComparator implements Comparator {

/**
  * <p>Description: A compare() Method Sort By Name Opertation Of An Object</p>
  * @param Object
  * @param Object
  * @return integer
  */
    public int compare (Object o1, Object o2) {

      // Ascending by name via String.compareTo: case-sensitive, uppercase before lowercase. Names
      // must be non-null.
      eclWebTheme item_a = (eclWebTheme) o1;
      eclWebTheme item_b = (eclWebTheme) o2;

      //----------Retrieve the names
      String str1 = item_a.getName();
      String str2 = item_b.getName();

      //----------- Ascending order
      return str1.compareTo(str2);
    }  // compare
} // WebThemeComparator
