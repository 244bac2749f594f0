package net.brinovia;

import java.util.Comparator;

public class WebPageComparator  implements Comparator {

    public int compare(Object o1, Object o2) {

      eclWebPage item_a = (eclWebPage) o1;
      eclWebPage item_b = (eclWebPage) o2;

      // Sorts by pageID ascending, then by numeric indexID descending, so index 9 precedes index 5
      // for the same page.
      String str1 = item_a.getPageID();
      String str2 = item_b.getPageID();

      // pageIDs must be non-null; equal IDs fall through to the index comparison.
      if (str1.equals(str2)) {

        // -- We want to order by descending IndexId to enact our 'later indexId
        // -- equates to higher indexes in sort' - strategy.
        long ix1 = eclSystem.StringToLong(item_a.getIndexID());
        long ix2 = eclSystem.StringToLong(item_b.getIndexID());

        if (ix1 < ix2) { // Natural Sort IndexID DESC
          return 1;
        } else if (ix1 > ix2) { // Natural Sort IndexID DESC
          return -1;
        } else {
          return 0;
        }

      } else {

        // -- We do this here instead of in the above IndexId comparison
        // -- because we need to ensure the 'consecutive similarly IDd entities are
        // -- (sub)ordered by highest to lowest indexId values.
        return str1.compareTo(str2); // Natural Sort PageID ASC

      }

    }

}
