// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// the payer.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class PayerType {
    private String attentionName;
    private String name;
    private String shipperNumber;
    private AddressType address;

    public void setAttentionName(String value) {
        attentionName = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setShipperNumber(String value) {
        shipperNumber = value;
    }

    public void setAddress(AddressType value) {
        address = value;
    }
}
