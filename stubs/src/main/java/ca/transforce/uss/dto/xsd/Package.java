// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// a package: its reported weight and its options.
package ca.transforce.uss.dto.xsd;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class Package {
    private JAXBElement<BigDecimal> reportedWeight;
    private final List<PackageInfoNum> packageInfoNum = new ArrayList<>();
    private final List<PackageInfoStr> packageInfoStr = new ArrayList<>();

    public JAXBElement<BigDecimal> getReportedWeight() {
        return reportedWeight;
    }

    public void setReportedWeight(JAXBElement<BigDecimal> value) {
        reportedWeight = value;
    }

    public List<PackageInfoNum> getPackageInfoNum() {
        return packageInfoNum;
    }

    public List<PackageInfoStr> getPackageInfoStr() {
        return packageInfoStr;
    }
}
