// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// the rate of one service, as a shipment with its service type and charges.
package ca.transforce.uss.dto.xsd;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class GetRatesResult {
    private final JAXBElement<Shipment> shipment;

    public GetRatesResult(Shipment shipment) {
        this.shipment = new JAXBElement<>(new QName("shipment"), Shipment.class, shipment);
    }

    public JAXBElement<Shipment> getShipment() {
        return shipment;
    }
}
