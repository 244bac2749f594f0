// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// a rating request: the account and the shipment.
package ca.transforce.uss.rating.ws.xsd;

import ca.transforce.uss.dto.xsd.Shipment;
import javax.xml.bind.JAXBElement;

public class GetRatesRq {
    private JAXBElement<String> userId;
    private JAXBElement<String> password;
    private JAXBElement<Shipment> shipment;

    public void setUserId(JAXBElement<String> value) {
        userId = value;
    }

    public void setPassword(JAXBElement<String> value) {
        password = value;
    }

    public JAXBElement<Shipment> getShipment() {
        return shipment;
    }

    public void setShipment(JAXBElement<Shipment> value) {
        shipment = value;
    }
}
