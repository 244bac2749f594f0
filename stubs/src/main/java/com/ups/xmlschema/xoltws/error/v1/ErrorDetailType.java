// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// one error of a fault, with its code and description.
package com.ups.xmlschema.xoltws.error.v1;

public class ErrorDetailType {
    private final PrimaryErrorCode primaryErrorCode;

    public ErrorDetailType(String code, String description) {
        primaryErrorCode = new PrimaryErrorCode(code, description);
    }

    public PrimaryErrorCode getPrimaryErrorCode() {
        return primaryErrorCode;
    }

    public static class PrimaryErrorCode {
        private final String code;
        private final String description;

        PrimaryErrorCode(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
