/*
 * Orders marketing campaigns alphabetically by name, ignoring case, so names that differ only in
 * case compare as equal (0). A null name throws when compared.
 */
package net.brinovia;

import java.util.Comparator;

//========================================================================
//                    Sort for marketing objects
//========================================================================
public class MarketingCampaignNameComparator implements Comparator<eclMarketingCampaign> {
    @Override
    public int compare(eclMarketingCampaign a, eclMarketingCampaign b) {
        eclMarketingCampaign item_a = a;
        eclMarketingCampaign item_b = b;
        String name1 = item_a.getName();
        String name2 = item_b.getName();
        if (name1.equalsIgnoreCase(name2) == true) {
            return 0;
        }
        return name1.compareToIgnoreCase(name2);
    }
}
