// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// a weight.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class WeightType {
    private String value;
    private UnitOfMeasurementType unitOfMeasurement;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnitOfMeasurement(UnitOfMeasurementType value) {
        unitOfMeasurement = value;
    }
}
