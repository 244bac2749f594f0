// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// one commodity of the shipment.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class CommodityType {
    private String numberOfPieces;
    private String freightClass;
    private RateCodeDescriptionType packagingType;
    private WeightType weight;
    private CommodityValueType commodityValue;
    private String description;

    public void setNumberOfPieces(String value) {
        numberOfPieces = value;
    }

    public String getFreightClass() {
        return freightClass;
    }

    public void setFreightClass(String value) {
        freightClass = value;
    }

    public void setPackagingType(RateCodeDescriptionType value) {
        packagingType = value;
    }

    public WeightType getWeight() {
        return weight;
    }

    public void setWeight(WeightType value) {
        weight = value;
    }

    public void setCommodityValue(CommodityValueType value) {
        commodityValue = value;
    }

    public void setDescription(String value) {
        description = value;
    }
}
