// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// an amount of money.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class CommodityValueType {
    private String currencyCode;
    private String monetaryValue;

    public void setCurrencyCode(String value) {
        currencyCode = value;
    }

    public String getMonetaryValue() {
        return monetaryValue;
    }

    public void setMonetaryValue(String value) {
        monetaryValue = value;
    }
}
