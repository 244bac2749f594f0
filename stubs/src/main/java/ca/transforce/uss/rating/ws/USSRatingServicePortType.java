// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// rates a shipment from a plain table by service, total package weight and the distance between
// the pickup and delivery postal codes, plus a residential surcharge.
package ca.transforce.uss.rating.ws;

import ca.transforce.uss.dto.xsd.GetRatesResult;
import ca.transforce.uss.dto.xsd.ObjectFactory;
import ca.transforce.uss.dto.xsd.Package;
import ca.transforce.uss.dto.xsd.Shipment;
import ca.transforce.uss.dto.xsd.ShipmentInfoNum;
import ca.transforce.uss.rating.ws.xsd.GetRatesRq;
import ca.transforce.uss.rating.ws.xsd.GetRatesRs;
import ca.transforce.uss.rating.ws.xsd.IsResidentialRq;
import ca.transforce.uss.rating.ws.xsd.IsResidentialRs;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javax.xml.bind.JAXBElement;

public class USSRatingServicePortType {

    private static final String[] SERVICES = {"GROUND", "EXPRESS", "OVERNIGHT"};
    /** Per service, the charge of a shipment. */
    private static final double[] BASE = {12.00, 18.00, 28.00};
    /** Per service, the charge per lb by zone: same first three postal characters, same first letter, farther. */
    private static final double[][] PER_LB = {{0.35, 0.55, 0.85}, {0.60, 0.95, 1.40}, {0.90, 1.40, 2.10}};
    private static final double RESIDENTIAL = 4.50;

    /** The caller reads nothing from the answer. */
    public IsResidentialRs isResidential(IsResidentialRq request) {
        return new IsResidentialRs();
    }

    /** The service type ALL (or none) rates every service; a weight unit starting with K is kg. */
    public GetRatesRs getRates(GetRatesRq request) {
        Shipment shipment = request.getShipment() == null ? null : request.getShipment().getValue();
        if (shipment == null || shipment.getPackages().isEmpty()) {
            return new GetRatesRs("The shipment has no package");
        }
        String from = text(shipment.getPickupPostalCode()).toUpperCase();
        String to = text(shipment.getDeliveryPostalCode()).toUpperCase();
        if (from.length() < 3 || to.length() < 3) {
            return new GetRatesRs("Missing pickup or delivery postal code");
        }
        int zone = from.substring(0, 3).equals(to.substring(0, 3)) ? 0 : from.charAt(0) == to.charAt(0) ? 1 : 2;
        double weight = 0;
        for (Package pkg : shipment.getPackages()) {
            weight += pkg.getReportedWeight() == null ? 0 : pkg.getReportedWeight().getValue().doubleValue();
        }
        if (text(shipment.getReportedWeightUnit()).toUpperCase().startsWith("K")) {
            weight *= 2.20462;
        }
        String service = text(shipment.getServiceType());
        boolean residential = Boolean.TRUE.equals(shipment.getDeliveryResidential());
        ObjectFactory dto = new ObjectFactory();
        GetRatesRs response = new GetRatesRs(null);
        for (int i = 0; i < SERVICES.length; i++) {
            if (!service.isEmpty() && !service.equalsIgnoreCase("ALL") && !service.equalsIgnoreCase(SERVICES[i])) {
                continue;
            }
            double charge = BASE[i] + PER_LB[i][zone] * weight + (residential ? RESIDENTIAL : 0);
            Shipment rated = new Shipment();
            rated.setServiceType(dto.createShipmentServiceType(SERVICES[i]));
            ShipmentInfoNum total = new ShipmentInfoNum();
            total.setName(dto.createShipmentInfoNumName("TOTAL_CHARGE"));
            total.setValue(dto.createShipmentInfoNumValue(BigDecimal.valueOf(charge).setScale(2, RoundingMode.HALF_UP)));
            rated.getShipmentInfoNum().add(total);
            response.getGetRatesResult().add(new GetRatesResult(rated));
        }
        return response;
    }

    private static String text(JAXBElement<String> element) {
        return element == null || element.getValue() == null ? "" : element.getValue().trim();
    }
}
