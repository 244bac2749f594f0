/*
 * Exposes a ship via list to GraphQL: its status, its flags and every entry as a ShipVia view.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclShipViaList;
import net.brinovia.graphql.model.portal.shared.Status;

public class ShipViaList {
    private eclShipViaList list;

    public ShipViaList(eclShipViaList list) {
        this.list = list;
    }

    public Status getStatus() {
        if (this.list.getStatus() == null) {
            return null;
        }
        return new Status(this.list.getStatus());
    }

    public Boolean getIsShipViaFile() {
        return this.list.isShipViaFile();
    }

    public Boolean getIsTrace() {
        return this.list.isTrace();
    }

    /**
     * Copies all entries by index with no filtering, so inactive or excluded methods appear here,
     * unlike SalesOrder.getShipVias. A zero count gives an empty list.
     */
    public List<ShipVia> getShipVias () {
        int count = this.list.getShipViaCount();

        List<ShipVia> rValue = new ArrayList<ShipVia>();

        for(int i = 0; i < count; i++) {
            rValue.add(new ShipVia(this.list.getShipVia(i)));
        }

        return rValue;
    }
}
