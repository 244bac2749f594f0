/*
 * Read-only GraphQL view of a shipment's tracking details; every getter forwards to the wrapped
 * eclShipment with no conversion.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclShipment;

public class Shipment {
    private eclShipment shipment;

    public Shipment(eclShipment shipment) {
        this.shipment = shipment;
    }

    /**
     * Dates and times come as separate strings and are passed through unparsed, so their format is
     * whatever the wrapped shipment holds.
     */
    public String getActualDeliveryDate() {
        return this.shipment.getActualDeliveryDate();
    }

    public String getActualDeliveryTime() {
        return this.shipment.getActualDeliveryTime();
    }

    public String getCourier() {
        return this.shipment.getCourier();
    }

    public String getEstimatedDeliveryDate() {
        return this.shipment.getEstimatedDeliveryDate();
    }

    public String getEstimatedDeliveryTime() {
        return this.shipment.getEstimatedDeliveryTime();
    }

    /**
     * Maps the wrapped getShippingID to the shippingId field.
     */
    public String getShippingId() {
        return this.shipment.getShippingID();
    }

    public String getSignedByName() {
        return this.shipment.getSignedByName();
    }

    public String getSignedForTime() {
        return this.shipment.getSignedForTime();
    }

    public Boolean getIsTrace() {
        return this.shipment.isTrace();
    }
}
