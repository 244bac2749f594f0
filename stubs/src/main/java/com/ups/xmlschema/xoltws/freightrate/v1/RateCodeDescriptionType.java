// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// a code with its description.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class RateCodeDescriptionType {
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        code = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }
}
