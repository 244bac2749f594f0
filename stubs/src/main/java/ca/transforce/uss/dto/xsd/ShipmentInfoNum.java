// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// a named number of a shipment.
package ca.transforce.uss.dto.xsd;

import java.math.BigDecimal;
import javax.xml.bind.JAXBElement;

public class ShipmentInfoNum {
    private JAXBElement<String> name;
    private JAXBElement<BigDecimal> value;

    public JAXBElement<String> getName() {
        return name;
    }

    public void setName(JAXBElement<String> name) {
        this.name = name;
    }

    public JAXBElement<BigDecimal> getValue() {
        return value;
    }

    public void setValue(JAXBElement<BigDecimal> value) {
        this.value = value;
    }
}
