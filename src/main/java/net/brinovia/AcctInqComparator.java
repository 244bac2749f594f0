/*
 * Orders account inquiry items by transaction date, oldest first. Each date is cut at fixed
 * positions as MM/DD/YYYY, and the pieces are turned into numbers through eclSystem.StringToInt.
 * Year, then month, then day decide the order. Items on the same day fall back to the string order
 * of their account register IDs.
 */
package net.brinovia;

import java.util.Comparator;

public class AcctInqComparator implements Comparator {

    public int compare(Object a, Object b) {
        eclAccountInquiryItem item_a = (eclAccountInquiryItem)a;
        eclAccountInquiryItem item_b = (eclAccountInquiryItem)b;
        String dOne = item_a.getTransactionDate();
        String dTwo = item_b.getTransactionDate();
        String  monthStr1,
                dayStr1,
                yearStr1,
                monthStr2,
                dayStr2,
                yearStr2;

        // system stores date text as MM/DD/YYYY

        monthStr1 = dOne.substring(0, 2);
        // For "03/15/2021", positions 0-2, 3-5 and 6-10 give "03", "15" and "2021"; a date shorter
        // than ten characters makes substring throw.
        dayStr1 = dOne.substring(3, 5);
        yearStr1 = dOne.substring(6, 10);

        monthStr2 = dTwo.substring(0, 2);
        dayStr2 = dTwo.substring(3, 5);
        yearStr2 = dTwo.substring(6, 10);

        int m1 = eclSystem.StringToInt(monthStr1);
        int d1 = eclSystem.StringToInt(dayStr1);
        int y1 = eclSystem.StringToInt(yearStr1);
        int m2 = eclSystem.StringToInt(monthStr2);
        int d2 = eclSystem.StringToInt(dayStr2);
        int y2 = eclSystem.StringToInt(yearStr2);
        // Only the y1 == y2, m1 == m2, d1 == d2 path leaves this at 0; every other path sets it to
        // -1 or 1.
        int test1 = 0;

        // year counts most
        if (y1<y2) {
            test1 = -1;
        }
        if (y1>y2) {
            test1 = 1;
        }
        if (y1 == y2) {
            if (m1<m2) {
                test1 = -1;
            }
            if (m1>m2) {
                test1 = 1;
            }
            if (m1 == m2) {
                if (d1<d2) {
                    test1 = -1;
                }
                if (d1>d2) {
                    test1 = 1;
                }
                if (d1 == d2) {
                    test1 = 0;  // same day
                }
            }
        }
        // Register IDs compare as text, so on 01/05/2020 the IDs "120" and "45" give "120" first,
        // because '1' sorts before '4'.
        if (test1 == 0) {
            // same date so use register ID instead
            String str2_a = item_a.getAccountRegisterID();
            String str2_b = item_b.getAccountRegisterID();
            return str2_a.compareTo(str2_b);
        }
        return test1;
    }

}
