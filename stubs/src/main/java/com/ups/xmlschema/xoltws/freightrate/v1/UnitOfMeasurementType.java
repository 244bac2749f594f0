// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// a unit, as code and description.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class UnitOfMeasurementType {
    private String code;
    private String description;

    public void setCode(String value) {
        code = value;
    }

    public void setDescription(String value) {
        description = value;
    }
}
