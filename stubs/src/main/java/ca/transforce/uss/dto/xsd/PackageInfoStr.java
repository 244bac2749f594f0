// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// a named text option of a package.
package ca.transforce.uss.dto.xsd;

import javax.xml.bind.JAXBElement;

public class PackageInfoStr {
    private JAXBElement<String> name;
    private JAXBElement<String> value;

    public void setName(JAXBElement<String> name) {
        this.name = name;
    }

    public void setValue(JAXBElement<String> value) {
        this.value = value;
    }
}
