// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// an address.
package com.ups.xmlschema.xoltws.freightrate.v1;

import java.util.ArrayList;
import java.util.List;

public class AddressType {
    private final List<String> addressLine = new ArrayList<>();
    private String city;
    private String stateProvinceCode;
    private String postalCode;
    private String countryCode;

    public List<String> getAddressLine() {
        return addressLine;
    }

    public void setCity(String value) {
        city = value;
    }

    public void setStateProvinceCode(String value) {
        stateProvinceCode = value;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String value) {
        postalCode = value;
    }

    public void setCountryCode(String value) {
        countryCode = value;
    }
}
