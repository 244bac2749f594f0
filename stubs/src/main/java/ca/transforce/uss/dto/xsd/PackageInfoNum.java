// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// a named number of a package.
package ca.transforce.uss.dto.xsd;

import java.math.BigDecimal;
import javax.xml.bind.JAXBElement;

public class PackageInfoNum {
    private JAXBElement<String> name;
    private JAXBElement<BigDecimal> value;

    public void setName(JAXBElement<String> name) {
        this.name = name;
    }

    public void setValue(JAXBElement<BigDecimal> value) {
        this.value = value;
    }
}
