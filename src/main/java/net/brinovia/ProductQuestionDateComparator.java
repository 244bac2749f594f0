package net.brinovia;

import java.util.Comparator;

/**
 * Used in sorting product Questions by create date
 *
 */
public class ProductQuestionDateComparator implements Comparator {

    /**
     *
     * @param a question
     * @param b question
     * @return int
     */
    public int compare(Object a, Object b){

        eclProductQuestion item_a = (eclProductQuestion) a;
        eclProductQuestion item_b = (eclProductQuestion) b;

        String date1 = item_a.getCreatedDate();
        String date2 = item_b.getCreatedDate();
        // A date shorter than ten characters ties with everything, so such questions get no
        // defined place.
        if ((date1.length() < 10) || (date2.length() < 10)){
            return 0;
        }
        if (date1.equals(date2)){
            return 0;
        } else if (eclSystem.isLaterDate(date2, date1)){
            return 1;
        } else {
            return -1;
        }
    }
}
