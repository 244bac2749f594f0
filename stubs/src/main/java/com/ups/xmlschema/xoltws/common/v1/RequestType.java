// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// the request options.
package com.ups.xmlschema.xoltws.common.v1;

import java.util.ArrayList;
import java.util.List;

public class RequestType {
    private final List<String> requestOption = new ArrayList<>();

    public List<String> getRequestOption() {
        return requestOption;
    }
}
