/*
 * Wraps an account history record together with the user it was loaded for. Its getters read the
 * wrapped record on every call and keep no copies. getItems turns each indexed history entry into
 * an AccountHistoryItem that carries the same user, so item-level lookups such as a sales order
 * run on that user's behalf.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAccountHistory;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.model.portal.user.User;

public class AccountHistory {

    private eclAccountHistory history;
    private User user;

    public AccountHistory(User user, eclAccountHistory history) {
        this.history = history;
        this.user = user;
    }

    public String getEndDate() {
        return history.getEndDate();
    }

    public String getStartDate() {
        return history.getStartDate();
    }

    public String getExportData() {
        return history.getExportData();
    }

    public String getLoadedEndDate() {
        return history.getLoadedEndDate();
    }

    public String getLoadedEntityId() {
        return history.getLoadedEntityID();
    }

    public String getLoadedStartDate() {
        return history.getLoadedStartDate();
    }

    public Status getStatus() {
        return new Status(history.getStatus());
    }

    public List<AccountHistoryItem> getItems() {
        // Entries are fetched by position from 0 to count minus 1, so a count of 3 yields entries
        // 0, 1 and 2 in that order. A count of zero gives an empty list, never null.
        int count = history.getHistoryItemCount();
        List<AccountHistoryItem> rValue = new ArrayList<>();
        for(int x = 0; x < count; x++) {
            rValue.add(new AccountHistoryItem(user, history.getHistoryItem(x)));
        }
        return rValue;
    }

}
