// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had): its
// port rates a shipment in-process, from a plain table, by weight, freight class, and the distance
// between the first digits of the origin and destination ZIP codes; nothing is sent to the endpoint.
package com.ups.wsdl.xoltws.freightrate.v1;

import com.ups.xmlschema.xoltws.freightrate.v1.AddressType;
import com.ups.xmlschema.xoltws.freightrate.v1.CommodityType;
import com.ups.xmlschema.xoltws.freightrate.v1.FreightRateRequest;
import com.ups.xmlschema.xoltws.freightrate.v1.FreightRateResponse;
import com.ups.xmlschema.xoltws.upss.v1.UPSSecurity;
import java.util.HashMap;
import java.util.Map;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;

public class FreightRateService {

    /** Dollars per 100 lb of class 100 freight, by zone: 0 to 9, the difference of the first ZIP digits. */
    private static final double[] PER_CWT = {24.00, 27.50, 31.00, 34.50, 38.00, 41.50, 45.00, 48.50, 52.00, 55.50};
    /** The least charge of a shipment. */
    private static final double MINIMUM = 125.00;

    public FreightRatePortType getFreightRatePort() {
        return new Port();
    }

    private static class Port implements FreightRatePortType, BindingProvider {
        private final Map<String, Object> requestContext = new HashMap<>();

        /** Each commodity is charged its weight in lb / 100 x the zone's rate x its class / 100. */
        public FreightRateResponse processFreightRate(FreightRateRequest request, UPSSecurity security) throws RateErrorMessage {
            int zone = Math.abs(zipDigit(request.getShipFrom().getAddress()) - zipDigit(request.getShipTo().getAddress()));
            if (request.getCommodity().isEmpty()) {
                throw new RateErrorMessage("NO_COMMODITY", "The shipment has no commodity");
            }
            double charge = 0;
            for (CommodityType commodity : request.getCommodity()) {
                double weight = number(commodity.getWeight() == null ? null : commodity.getWeight().getValue(), "weight");
                double freightClass = number(commodity.getFreightClass(), "freight class");
                if (weight <= 0 || freightClass < 50 || freightClass > 500) {
                    throw new RateErrorMessage("INVALID_COMMODITY", "Weight must be above 0 and the freight class from 50 to 500");
                }
                charge += weight / 100 * PER_CWT[zone] * freightClass / 100;
            }
            FreightRateResponse response = new FreightRateResponse();
            response.getResponse().getResponseStatus().setCode("1");
            response.getResponse().getResponseStatus().setDescription("Success");
            response.getTotalShipmentCharge().setCurrencyCode("USD");
            response.getTotalShipmentCharge().setMonetaryValue(String.format("%.2f", Math.max(charge, MINIMUM)));
            return response;
        }

        private static int zipDigit(AddressType address) throws RateErrorMessage {
            String zip = address == null ? null : address.getPostalCode();
            if (zip == null || zip.isEmpty() || !Character.isDigit(zip.charAt(0))) {
                throw new RateErrorMessage("INVALID_POSTAL_CODE", "Missing or invalid ZIP code: " + zip);
            }
            return zip.charAt(0) - '0';
        }

        private static double number(String value, String name) throws RateErrorMessage {
            try {
                return Double.parseDouble(value);
            } catch (NullPointerException | NumberFormatException e) {
                throw new RateErrorMessage("INVALID_COMMODITY", "Missing or invalid " + name + ": " + value);
            }
        }

        public Map<String, Object> getRequestContext() {
            return requestContext;
        }

        public Map<String, Object> getResponseContext() {
            return new HashMap<>();
        }

        public Binding getBinding() {
            return null;
        }

        public EndpointReference getEndpointReference() {
            return null;
        }

        public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
            return null;
        }
    }
}
