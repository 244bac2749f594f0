/*
 * Exposes a wrapped eclShipViaList: status and trace flag, every entry as a ShipVia model, and one
 * entry looked up by the "id" argument of a GraphQL field request.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclShipVia;
import net.brinovia.eclShipViaList;
import net.brinovia.graphql.model.portal.order.ShipVia;
import net.brinovia.graphql.model.portal.shared.Status;

public class ShipViaPortalConfig {
    private eclShipViaList shipVia;
    public ShipViaPortalConfig(final eclShipViaList shipVia) {
        this.shipVia = shipVia;
    }

    public Status getStatus() {
        return new Status(shipVia.getStatus());
    }

    public Boolean getIsTrace() {
        return shipVia.isTrace();
    }

    /**
     * Builds a new list by index on each call; a count of zero gives an empty list.
     */
    public List<ShipVia> getShipVias() {
        int count = shipVia.getShipViaCount();
        List<ShipVia> rValue = new ArrayList<>();
        for (int i=0; i<count; i++) {
            rValue.add(new ShipVia(shipVia.getShipVia(i)));
        }
        return rValue;
    }

    /**
     * Returns null when the lookup by the "id" argument finds nothing, so the field resolves to
     * null rather than to an empty ShipVia.
     */
    public ShipVia getShipViaById(DataFetchingEnvironment env) {
        String name = env.getArgument("id");
        eclShipVia f = shipVia.getShipVia(name);
        if (f == null) {
            return null;
        }
        return new ShipVia(f);
    }

}
