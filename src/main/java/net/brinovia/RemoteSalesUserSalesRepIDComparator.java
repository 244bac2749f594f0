/*
 * Orders remote sales users by sales rep ID without regard to case, so "ab1" and "AB1" compare as
 * equal.
 */
package net.brinovia;

import java.util.Comparator;

public class RemoteSalesUserSalesRepIDComparator implements Comparator<eclRemoteSalesUser> {
    @Override
    public int compare(eclRemoteSalesUser a, eclRemoteSalesUser b) {
        return a.getSalesRepID().compareToIgnoreCase(b.getSalesRepID());
    }
}
