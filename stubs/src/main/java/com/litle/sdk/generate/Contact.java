// Stand-in for the Litle Online payment SDK (a billing service; no SDK is served):
// a billing address.
package com.litle.sdk.generate;

public class Contact {
    private String name;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private CountryTypeEnum country;
    private String zip;

    public void setName(String value) {
        name = value;
    }

    public void setAddressLine1(String value) {
        addressLine1 = value;
    }

    public void setAddressLine2(String value) {
        addressLine2 = value;
    }

    public void setCity(String value) {
        city = value;
    }

    public void setState(String value) {
        state = value;
    }

    public void setCountry(CountryTypeEnum value) {
        country = value;
    }

    public void setZip(String value) {
        zip = value;
    }
}
