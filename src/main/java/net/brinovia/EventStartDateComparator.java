/*
 * Orders events by start date text: equal strings tie, and otherwise eclSystem.isLaterDate
 * decides, placing the later date after the earlier one.
 */
package net.brinovia;

import java.util.Comparator;

public class EventStartDateComparator implements Comparator<eclEvent> {
    @Override
    public int compare(eclEvent a, eclEvent b) {
        String date1 = a.getDateStart();
        String date2 = b.getDateStart();
        // Start dates shorter than 10 characters sort first.
        if (date1.length() < 10) { return -1; }
        if (date2.length() < 10) { return 1; }
        if (date1.equals(date2)) {
            return 0;
        }
        return eclSystem.isLaterDate(date1, date2) ? 1 : -1;
    }
}
