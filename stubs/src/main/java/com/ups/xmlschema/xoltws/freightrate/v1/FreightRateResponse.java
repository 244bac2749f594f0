// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// a freight-rate response: its status, the total charge and the alternate rates.
package com.ups.xmlschema.xoltws.freightrate.v1;

import java.util.ArrayList;
import java.util.List;

public class FreightRateResponse {
    private final Response response = new Response();
    private final CommodityValueType totalShipmentCharge = new CommodityValueType();
    private final List<AlternateRates> alternateRatesResponse = new ArrayList<>();

    public Response getResponse() {
        return response;
    }

    public CommodityValueType getTotalShipmentCharge() {
        return totalShipmentCharge;
    }

    /** The stand-in's table gives no alternate rates. */
    public List<AlternateRates> getAlternateRatesResponse() {
        return alternateRatesResponse;
    }

    public static class Response {
        private final RateCodeDescriptionType responseStatus = new RateCodeDescriptionType();

        public RateCodeDescriptionType getResponseStatus() {
            return responseStatus;
        }
    }

    public static class AlternateRates {
        private final List<Rate> rate = new ArrayList<>();

        public List<Rate> getRate() {
            return rate;
        }
    }

    public static class Rate {
        private RateCodeDescriptionType type;
        private Factor factor;

        public RateCodeDescriptionType getType() {
            return type;
        }

        public Factor getFactor() {
            return factor;
        }
    }

    public static class Factor {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
