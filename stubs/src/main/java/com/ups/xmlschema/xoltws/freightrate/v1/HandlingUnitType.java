// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// a handling unit.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class HandlingUnitType {
    private String quantity;
    private RateCodeDescriptionType type;

    public void setQuantity(String value) {
        quantity = value;
    }

    public void setType(RateCodeDescriptionType value) {
        type = value;
    }
}
