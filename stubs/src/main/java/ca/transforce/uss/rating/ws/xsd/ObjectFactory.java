// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// makes the requests and their elements.
package ca.transforce.uss.rating.ws.xsd;

import ca.transforce.uss.dto.xsd.Shipment;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * Elements here get a bare name and global scope; a JAXB-generated factory passes the owning type
 * as declared scope.
 */
public class ObjectFactory {

    public IsResidentialRq createIsResidentialRq() {
        return new IsResidentialRq();
    }

    public JAXBElement<String> createIsResidentialRqConsigneeName(String value) {
        return new JAXBElement<>(new QName("consigneeName"), String.class, value);
    }

    public JAXBElement<String> createIsResidentialRqPostalCode(String value) {
        return new JAXBElement<>(new QName("postalCode"), String.class, value);
    }

    public GetRatesRq createGetRatesRq() {
        return new GetRatesRq();
    }

    public JAXBElement<String> createGetRatesRqUserId(String value) {
        return new JAXBElement<>(new QName("userId"), String.class, value);
    }

    public JAXBElement<String> createGetRatesRqPassword(String value) {
        return new JAXBElement<>(new QName("password"), String.class, value);
    }

    public JAXBElement<Shipment> createGetRatesRqShipment(Shipment value) {
        return new JAXBElement<>(new QName("shipment"), Shipment.class, value);
    }
}
