// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// the destination.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class ShipToType {
    private AddressType address;

    public AddressType getAddress() {
        return address;
    }

    public void setAddress(AddressType value) {
        address = value;
    }
}
