/*
 * Presents a shipping record as a read-only view by forwarding each getter to the eclShippingInfo
 * passed to the constructor. Nothing is cached, so every call reads the record's current values.
 * Nested values are wrapped on demand: address and ship-via return null when the record has none,
 * and the shipments list is rebuilt on each call.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclShippingInfo;
import net.brinovia.graphql.model.portal.shared.Address;
import net.brinovia.graphql.model.portal.shared.Email;

public class ShippingInfo {
    /**
     * Set once by the constructor and never null-checked, so a null here makes every getter throw
     * NullPointerException.
     */
    private eclShippingInfo info;
    public ShippingInfo(eclShippingInfo info) {
        this.info = info;
    }
    public String getActualDeliveryTime() {
        return this.info.getActualDeliveryTime();
    }
    public String getDeliveryDate() {
        return this.info.getDeliveryDate();
    }
    public String getEntityName() {
        return this.info.getEntityName();
    }
    public String getEstimatedDeliveryTime() {
        return this.info.getEstimatedDeliveryTime();
    }
    public String getInstructions() {
        return this.info.getInstructions();
    }
    public String getSignedByName() {
        return this.info.getSignedByName();
    }
    public String getSignedForTime() {
        return this.info.getSignedForTime();
    }
    public Address getAddress() {
        if(this.info.getAddress() == null) {
            return null;
        }
        else {
            return new Address(this.info.getAddress());
        }
    }
    /**
     * Unlike getAddress, this wraps the e-mail value without a null check, so an Email is returned
     * even when the record holds no address value.
     */
    public Email getEmail() {
        return new Email(this.info.getEmailAddress());
    }
    public Double getFreightCharge() {
        return this.info.getFreightCharge();
    }
    public Double getHandlingCharge() {
        return this.info.getHandlingCharge();
    }
    public ShipVia getShipVia() {
        if(this.info.getShipVia() == null) {
            return null;
        }
        else {
            return new ShipVia(this.info.getShipVia());
        }
    }
    /**
     * Copies entries by index from 0 to getShipmentCount()-1 into a fresh list, so a count of 0
     * gives an empty list rather than null. For example, a count of 3 wraps shipments 0, 1 and 2
     * in that order.
     */
    public List<Shipment> getShipments() {
        int count = this.info.getShipmentCount();
        List<Shipment> rValue = new ArrayList<>();
        for(int idx = 0; idx < count; idx++) {
            rValue.add(new Shipment(this.info.getShipment(idx)));
        }
        return rValue;
    }
    public Boolean getIsTrace() {
        return this.info.isTrace();
    }
}
