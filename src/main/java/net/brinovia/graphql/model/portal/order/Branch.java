/*
 * Presents a branch record as read-only getters over the wrapped object. Nested addresses and the
 * default ship via are wrapped in their model types only when present, so a missing one comes back
 * as null rather than a wrapper around nothing. The ship via list is rebuilt from indexed lookups
 * on each call.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclBranch;
import net.brinovia.graphql.model.portal.shared.Address;

public class Branch {

    private eclBranch branch;

    public Branch(eclBranch branch) {
        this.branch = branch;
    }

    public String getAccessList() {
        return branch.getAccessList();
    }

    public String getBranchId() {
        return branch.getBranchID();
    }

    public String getBranchName() {
        return branch.getBranchName();
    }

    public String getBranchInfoURL() {
        return branch.getBranchInfoURL();
    }

    public String getBranchWebsiteId() {
        return branch.getBranchWebsiteID();
    }

    public Address getBranchAddress() {
        // Each address getter reads the source twice, once to test for null and once to wrap it,
        // so it relies on the value staying the same between the two reads.
        if (branch.getBranchAddress() == null) {
            return null;
        }
        return new Address(branch.getBranchAddress());
    }

    /**
     * Returns only the identifier as a string; getDefaultShipVia below returns the wrapped object.
     */
    public String getDefaultShipViaId() {
        return branch.getDefaultShipViaID();
    }

    public ShipVia getDefaultShipVia() {
        if (branch.getDefaultShipVia() == null) {
            return null;
        }
        return new ShipVia(branch.getDefaultShipVia());
    }

    public String getDeliveryBranch() {
        return branch.getDeliveryBranch();
    }

    public String getDescription() {
        return branch.getDescription();
    }

    public String getDisplayName() {
        return branch.getDisplayName();
    }

    public String getEmailAddress() {
        return branch.getEmailAddress();
    }

    public String getImage() {
        return branch.getImage();
    }

    public String getLogo() {
        return branch.getLogo();
    }

    public String getLsiSearchProfile() {
        return branch.getLsiSearchProfile();
    }

    public String getSearchFilter() {
        return branch.getSearchFilter();
    }

    public List<String> getShipVias() {
        // Collects ship via entries as plain strings by index from 0 to count minus 1. With a
        // count of 2 the list holds entries 0 and 1, and a zero count gives an empty list.
        int count = branch.getShipViaCount();
        List<String> rValue = new ArrayList<>();
        for(int x = 0; x < count; x++) {
            rValue.add(branch.getShipVia(x));
        }
        return rValue;
    }

    public String getTelephone() {
        return branch.getTelephone();
    }

    public String getZipCodes() {
        return branch.getZipCodes();
    }

    public Address getAddress() {
        if (branch.getAddress() == null) {
            return null;
        }
        return new Address(branch.getAddress());
    }

    public Address getRemitAddress() {
        if (branch.getRemitAddress() == null) {
            return null;
        }
        return new Address(branch.getRemitAddress());
    }

    public Boolean getIsActive() {
        return branch.isActive();
    }

    public Boolean getIsDelivery() {
        return branch.isDelivery();
    }

    public Boolean getIsTrace() {
        return branch.isTrace();
    }

    public Boolean getIsWillCall() {
        return branch.isWillCall();
    }

}
