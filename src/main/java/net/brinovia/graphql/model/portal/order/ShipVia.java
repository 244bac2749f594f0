/*
 * Exposes one shipping method to GraphQL by forwarding to the wrapped eclShipVia, and wraps its
 * freight in a Freight view when present.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclShipVia;

public class ShipVia {
    private eclShipVia shipVia;

    public ShipVia(eclShipVia shipVia) {
        this.shipVia = shipVia;
    }

    public String getAccessList() {
        return this.shipVia.getAccessList();
    }

    public String getShipBranchId () {
        return this.shipVia.getShipBranchID();
    }

    public String getShipViaDescription() {
        return this.shipVia.getShipViaDescription();
    }

    public String getShipViaId() {
        return this.shipVia.getShipViaID();
    }

    /**
     * Forwards getDisplayShipVia under an is-prefixed field name.
     */
    public Boolean getIsDisplayShipVia() {
        return this.shipVia.getDisplayShipVia();
    }

    public Freight getFreight() {
        if (this.shipVia.getFreight() == null) {
            return null;
        }
        return new Freight(this.shipVia.getFreight());
    }

    /**
     * Calls the no-argument isActive, unlike SalesOrder.getShipVias, which asks isActive with the
     * user and order when filtering methods.
     */
    public Boolean getIsActive() {
        return this.shipVia.isActive();
    }

    public Boolean getIsShipAccountReqd() {
        return this.shipVia.isShipAccountReqd();
    }

    public Boolean getIsTrace() {
        return this.shipVia.isTrace();
    }
}
