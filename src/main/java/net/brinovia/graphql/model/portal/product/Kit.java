/*
 * Read-only view of a kit record that turns its indexed accessors into lists. Each list getter
 * reads a count, then copies entries 0 through count-1 into a new ArrayList, so a count of 0 gives
 * an empty list.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclKit;

public class Kit {
    private eclKit kit;
    public Kit(eclKit kit) {
        this.kit = kit;
    }
    public List<String> getComponentParts() {
        int count = this.kit.getComponentPartCount();
        List<String> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(this.kit.getComponentPart(idx));
        }
        return rValue;
    }
    /**
     * Fills the list from the record's getContainedByCount and getContainedBy entries, not from
     * its component parts.
     */
    public List<String> getContains() {
        int count = this.kit.getContainedByCount();
        List<String> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(this.kit.getContainedBy(idx));
        }
        return rValue;
    }
    public Boolean getIsTrace() {
        return this.kit.isTrace();
    }
}
