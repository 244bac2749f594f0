package net.brinovia;

import java.util.Comparator;

/**
 * Used in sorting product reviews by create date
 *
 */
public class ProductReviewDateComparator implements Comparator {

    /**
     *
     * @param a review
     * @param b review
     * @return int
     */
    public int compare(Object a, Object b){

        eclProductReview item_a = (eclProductReview) a;
        eclProductReview item_b = (eclProductReview) b;

        String date1 = item_a.getCreatedDate();
        String date2 = item_b.getCreatedDate();
        // A date shorter than ten characters ties with everything, so such reviews get no defined
        // place.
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
