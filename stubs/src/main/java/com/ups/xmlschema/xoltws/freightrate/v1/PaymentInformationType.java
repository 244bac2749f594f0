// Stand-in for the generated UPS freight-rate client (a carrier service that can't be had):
// who pays.
package com.ups.xmlschema.xoltws.freightrate.v1;

public class PaymentInformationType {
    private PayerType payer;
    private RateCodeDescriptionType shipmentBillingOption;

    public void setPayer(PayerType value) {
        payer = value;
    }

    public void setShipmentBillingOption(RateCodeDescriptionType value) {
        shipmentBillingOption = value;
    }
}
