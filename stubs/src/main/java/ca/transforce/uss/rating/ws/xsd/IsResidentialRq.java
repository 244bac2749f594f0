// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// the residential check of a consignee.
package ca.transforce.uss.rating.ws.xsd;

import javax.xml.bind.JAXBElement;

public class IsResidentialRq {
    private JAXBElement<String> consigneeName;
    private JAXBElement<String> postalCode;

    public void setConsigneeName(JAXBElement<String> value) {
        consigneeName = value;
    }

    public void setPostalCode(JAXBElement<String> value) {
        postalCode = value;
    }
}
