// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// the rates, one per service, or an error (nil when there is none).
package ca.transforce.uss.rating.ws.xsd;

import ca.transforce.uss.dto.xsd.GetRatesResult;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class GetRatesRs {
    private final JAXBElement<String> error;
    private final List<GetRatesResult> getRatesResult = new ArrayList<>();

    public GetRatesRs(String error) {
        this.error = new JAXBElement<>(new QName("error"), String.class, error);
        this.error.setNil(error == null);
    }

    public JAXBElement<String> getError() {
        return error;
    }

    public List<GetRatesResult> getGetRatesResult() {
        return getRatesResult;
    }
}
