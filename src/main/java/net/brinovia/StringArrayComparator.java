package net.brinovia;

import java.util.Comparator;

import net.brinovia.v2.util.StringUtil;

/**
 * this class implements a Comparator for String array objects, comparing the
 * elements of the two String arrays together in the same order. Each element
 * must match in order to be considered equal
 */
public class StringArrayComparator implements Comparator<String[]>
{
  /**
   * Comparison is case-insensitive unless the constructor turns it off.
   */
  private boolean caseInsensitive = true;

  /**
   * Ordered String sorting, case-insensitive
   */
  public StringArrayComparator()
  {}

  /**
   * String ordered sorting
   *
   * @param caseInsensitive run the comparison case-insensitive
   */
  public StringArrayComparator(final boolean caseInsensitive)
  {
    this.caseInsensitive = caseInsensitive;
  }

  /**
   * Compare two String objects assuming they are each an array of String
   * elements - ORDERED field compare. Each element within the two String array
   * object parameters will be compared to the element in the same position of
   * the other String array object parameters. Element 0 is compared to element
   * 0, element 1 compared to element 1, etc...
   */
  public int compare(final String[] strings, final String[] otherStrings)
  {
    if(strings != null && otherStrings != null)
    {
      // The joined strings are compared, not each element alone. So {"a","b"} vs {"a_","b"}
      // compares "a_|_b" with "a__|_b", and the first is greater because '|' follows '_'.
      final String stringsJoined = StringUtil.join("_|_", strings);
      final String otherStringsJoined = StringUtil.join("_|_", otherStrings);
      return caseInsensitive ? stringsJoined.compareToIgnoreCase(otherStringsJoined) : stringsJoined.compareTo(otherStringsJoined);
    }
    else if(strings == null && otherStrings == null)
    {
      return 0;
    }
    else if(strings == null)
    {
      return -1;
    }
    else
    {
      return 1;
    }
  }
}
