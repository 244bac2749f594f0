/*
 * Holds a list of eclShipTo records together with two counts and an eclStatus, all set by callers.
 * The counts are stored on their own, and nothing here ties them to the list's size.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.util.StringUtil;

/**
 *  eclShipToList represents a list of the available ShipTos
 *
 */

public class eclShipToList {
    private List<eclShipTo> shipTos = new ArrayList<eclShipTo>();
    private int totalShipTos=0;
    private int totalShipTosAfterFilter;
    private eclStatus status = new eclStatus();

    /**
     * Returns the live list, not a copy, so changes made by callers alter this object.
     */
    public List<eclShipTo> getShipTos() {
        return shipTos;
    }

    /**
     * Gets a users shipTo object using the entityId
     *
     * @param entityID entity id to match against
     * @return eclShipTo object or null if not found
     */
    public eclShipTo getShipToByEntityID(String entityID) {
        // Scans in list order and returns the first ship-to whose entity ID matches, or null when
        // none does or the list is empty.
        for (eclShipTo shipTo : shipTos) {
            if(StringUtil.nullEquals(shipTo.getEntityID(), entityID)) {
                return shipTo;
            }
        }

        return null;
    }

    /**
     * The given list is kept as is, so later addShipTo and clearShipTos calls act on it directly.
     */
    public void setShipTos(List<eclShipTo> shipTos) {
        this.shipTos = shipTos;
    }

    public void addShipTo(eclShipTo shipTo) {
        getShipTos().add(shipTo);
    }

    public void clearShipTos() {
        getShipTos().clear();
    }

    public int getTotalShipTos() {
        return totalShipTos;
    }

    public void setTotalShipTos(int totalShipTos) {
        this.totalShipTos = totalShipTos;
    }

    public int getTotalShipTosAfterFilter() {
        return totalShipTosAfterFilter;
    }

    public void setTotalShipTosAfterFilter(int totalShipTosAfterFilter) {
        this.totalShipTosAfterFilter = totalShipTosAfterFilter;
    }

    public eclStatus getStatus() {
        return status;
    }

    public void setStatus(eclStatus status) {
        this.status = status;
    }
}
