/*
 * Orders marketing campaigns by start date using the shared date helper, so later dates sort after
 * earlier ones. Any start date shorter than ten characters sorts before the other campaign.
 */
package net.brinovia;

import java.util.Comparator;

public class MarketingCampaignStartDateComparator implements Comparator<eclMarketingCampaign> {
    @Override
    public int compare(eclMarketingCampaign a, eclMarketingCampaign b) {
        eclMarketingCampaign item_a = a;
        eclMarketingCampaign item_b = b;
        String date1 = item_a.getDateStart();
        String date2 = item_b.getDateStart();

        // The length check runs before the helper is called. For example, an empty start date has
        // length 0 and returns -1 here.
        if (date1.length() < 10) { return -1; }
        if (date2.length() < 10) { return 1; }

        if (date1.equals(date2) == true) {
            return 0;
        }
        if (eclSystem.isLaterDate(date1,date2)) {
            return 1;
        } else {
            return -1;
        }
    }
}
