/*
 * Read-only view of a part identity record that forwards each getter to the wrapped eclPartID.
 * Single values such as the part, catalog and UPC numbers pass through as strings, and the
 * alternate UPCs are collected into a list.
 */
package net.brinovia.graphql.model.portal.product;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclPartID;

public class PartId {
    private eclPartID part;
    public PartId(eclPartID part) {
        this.part = part;
    }
    public String getCatalogNumber() {
        return this.part.getCatalogNumber();
    }
    public String getDescription() {
        return this.part.getDescription();
    }
    public String getExternalId() {
        return this.part.getExternalID();
    }
    public String getKeywords() {
        return this.part.getKeywords();
    }
    public String getPartNumber() {
        return this.part.getPartNumber();
    }
    public String getUPC() {
        return this.part.getUPC();
    }
    public String getUPCPrimary() {
        return this.part.getUPCPrimary();
    }
    /**
     * Reads the alternate UPC count and copies entries 0 to count-1 into a new list on each call.
     * For a count of 2 the list holds both alternates in index order, and a count of 0 yields an
     * empty list.
     */
    public List<String> getUPCs() {
        int count = this.part.getUPCAltListCount();
        List<String> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(this.part.getUPCAltList(idx));
        }
        return rValue;
    }
    public Boolean getIsTrace() {
        return this.part.isTrace();
    }
}
