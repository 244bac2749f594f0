// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// the rating call.
package com.ups.wsdl.xoltws.freightrate.v1;

import com.ups.xmlschema.xoltws.freightrate.v1.FreightRateRequest;
import com.ups.xmlschema.xoltws.freightrate.v1.FreightRateResponse;
import com.ups.xmlschema.xoltws.upss.v1.UPSSecurity;

public interface FreightRatePortType {
    FreightRateResponse processFreightRate(FreightRateRequest request, UPSSecurity security) throws RateErrorMessage;
}
