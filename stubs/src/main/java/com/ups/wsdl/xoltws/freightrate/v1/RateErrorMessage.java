// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// the fault of a rating call, with its error.
package com.ups.wsdl.xoltws.freightrate.v1;

import com.ups.xmlschema.xoltws.error.v1.ErrorDetailType;
import java.util.ArrayList;
import java.util.List;

public class RateErrorMessage extends Exception {
    private final FaultInfo faultInfo = new FaultInfo();

    public RateErrorMessage(String code, String description) {
        super(description);
        faultInfo.errorDetail.add(new ErrorDetailType(code, description));
    }

    public FaultInfo getFaultInfo() {
        return faultInfo;
    }

    public static class FaultInfo {
        private final List<ErrorDetailType> errorDetail = new ArrayList<>();

        public List<ErrorDetailType> getErrorDetail() {
            return errorDetail;
        }
    }
}
