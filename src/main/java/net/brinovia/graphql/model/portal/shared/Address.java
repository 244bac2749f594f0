/*
 * Passes each address field of the wrapped eclAddress through to GraphQL, reading it again on
 * every call; only the reference is stored, and a null address makes every getter throw
 * NullPointerException.
 */
package net.brinovia.graphql.model.portal.shared;

import net.brinovia.eclAddress;

/**
 * Read-only view over an eclAddress.
 */
public class Address {

    private eclAddress address;

    public Address(eclAddress address) {
        this.address = address;
    }

    public String getStreetLineOne() { return address.getStreetLineOne(); }

    public String getStreetLineTwo() { return address.getStreetLineTwo(); }

    public String getCity() { return address.getCity(); }

    public String getState() { return address.getState(); }

    public String getPostalCode() { return address.getPostalCode(); }

    public String getCountry() { return address.getCountry(); }
}
