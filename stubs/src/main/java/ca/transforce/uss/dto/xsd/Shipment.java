// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// a shipment: its addresses, units, service, options and packages.
package ca.transforce.uss.dto.xsd;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

/**
 * Only deliveryResidential, the two postal codes, the weight unit, the service type and the three
 * lists can be read back here; the other properties have setters alone, whereas a class generated
 * by xjc gives every property both a getter and a setter.
 */
public class Shipment {
    private Boolean deliveryResidential;
    private JAXBElement<String> deliveryAddressLine1;
    private JAXBElement<String> deliveryCity;
    private JAXBElement<String> deliveryCountry;
    private JAXBElement<String> deliveryName;
    private JAXBElement<String> deliveryPostalCode;
    private JAXBElement<String> deliveryProvince;
    private JAXBElement<String> dimensionUnit;
    private JAXBElement<String> pickupAddressLine1;
    private JAXBElement<String> pickupCity;
    private JAXBElement<String> pickupName;
    private JAXBElement<String> pickupPostalCode;
    private JAXBElement<String> pickupProvince;
    private JAXBElement<String> reportedWeightUnit;
    private JAXBElement<String> serviceType;
    private JAXBElement<String> shipperNum;
    private JAXBElement<String> shippingDate;
    private final List<ShipmentInfoStr> shipmentInfoStr = new ArrayList<>();
    private final List<ShipmentInfoNum> shipmentInfoNum = new ArrayList<>();
    private final List<Package> packages = new ArrayList<>();

    public Boolean getDeliveryResidential() {
        return deliveryResidential;
    }

    public void setDeliveryResidential(Boolean value) {
        deliveryResidential = value;
    }

    public void setDeliveryAddressLine1(JAXBElement<String> value) {
        deliveryAddressLine1 = value;
    }

    public void setDeliveryCity(JAXBElement<String> value) {
        deliveryCity = value;
    }

    public void setDeliveryCountry(JAXBElement<String> value) {
        deliveryCountry = value;
    }

    public void setDeliveryName(JAXBElement<String> value) {
        deliveryName = value;
    }

    public JAXBElement<String> getDeliveryPostalCode() {
        return deliveryPostalCode;
    }

    public void setDeliveryPostalCode(JAXBElement<String> value) {
        deliveryPostalCode = value;
    }

    public void setDeliveryProvince(JAXBElement<String> value) {
        deliveryProvince = value;
    }

    public void setDimensionUnit(JAXBElement<String> value) {
        dimensionUnit = value;
    }

    public void setPickupAddressLine1(JAXBElement<String> value) {
        pickupAddressLine1 = value;
    }

    public void setPickupCity(JAXBElement<String> value) {
        pickupCity = value;
    }

    public void setPickupName(JAXBElement<String> value) {
        pickupName = value;
    }

    public JAXBElement<String> getPickupPostalCode() {
        return pickupPostalCode;
    }

    public void setPickupPostalCode(JAXBElement<String> value) {
        pickupPostalCode = value;
    }

    public void setPickupProvince(JAXBElement<String> value) {
        pickupProvince = value;
    }

    public JAXBElement<String> getReportedWeightUnit() {
        return reportedWeightUnit;
    }

    public void setReportedWeightUnit(JAXBElement<String> value) {
        reportedWeightUnit = value;
    }

    public JAXBElement<String> getServiceType() {
        return serviceType;
    }

    public void setServiceType(JAXBElement<String> value) {
        serviceType = value;
    }

    public void setShipperNum(JAXBElement<String> value) {
        shipperNum = value;
    }

    public void setShippingDate(JAXBElement<String> value) {
        shippingDate = value;
    }

    public List<ShipmentInfoStr> getShipmentInfoStr() {
        return shipmentInfoStr;
    }

    public List<ShipmentInfoNum> getShipmentInfoNum() {
        return shipmentInfoNum;
    }

    public List<Package> getPackages() {
        return packages;
    }
}
