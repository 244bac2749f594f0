// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// a freight-rate request.
package com.ups.xmlschema.xoltws.freightrate.v1;

import com.ups.xmlschema.xoltws.common.v1.RequestType;
import java.util.ArrayList;
import java.util.List;

public class FreightRateRequest {
    private RequestType request;
    private RateCodeDescriptionType alternateRateOptions;
    private ShipFromType shipFrom;
    private ShipToType shipTo;
    private PaymentInformationType paymentInformation;
    private RateCodeDescriptionType service;
    private final List<CommodityType> commodity = new ArrayList<>();
    private HandlingUnitType handlingUnitOne;

    public void setRequest(RequestType value) {
        request = value;
    }

    public void setAlternateRateOptions(RateCodeDescriptionType value) {
        alternateRateOptions = value;
    }

    public ShipFromType getShipFrom() {
        return shipFrom;
    }

    public void setShipFrom(ShipFromType value) {
        shipFrom = value;
    }

    public ShipToType getShipTo() {
        return shipTo;
    }

    public void setShipTo(ShipToType value) {
        shipTo = value;
    }

    public void setPaymentInformation(PaymentInformationType value) {
        paymentInformation = value;
    }

    public void setService(RateCodeDescriptionType value) {
        service = value;
    }

    public List<CommodityType> getCommodity() {
        return commodity;
    }

    public void setHandlingUnitOne(HandlingUnitType value) {
        handlingUnitOne = value;
    }
}
