// Stand-in for the generated TransForce USS rating client (a carrier service that can't be had):
// makes the elements of a shipment and its packages.
package ca.transforce.uss.dto.xsd;

import java.math.BigDecimal;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * Each element here gets a bare QName with no namespace and no declaring class as scope, so
 * shipment and package info share the same "name" and "value" elements; an xjc-generated factory
 * instead builds them with the schema's namespace and marks each local element's scope with the
 * class that declares it.
 */
public class ObjectFactory {

    private static JAXBElement<String> text(String name, String value) {
        return new JAXBElement<>(new QName(name), String.class, value);
    }

    private static JAXBElement<BigDecimal> number(String name, BigDecimal value) {
        return new JAXBElement<>(new QName(name), BigDecimal.class, value);
    }

    public JAXBElement<String> createShipmentDeliveryAddressLine1(String value) {
        return text("deliveryAddressLine1", value);
    }

    public JAXBElement<String> createShipmentDeliveryCity(String value) {
        return text("deliveryCity", value);
    }

    public JAXBElement<String> createShipmentDeliveryCountry(String value) {
        return text("deliveryCountry", value);
    }

    public JAXBElement<String> createShipmentDeliveryName(String value) {
        return text("deliveryName", value);
    }

    public JAXBElement<String> createShipmentDeliveryPostalCode(String value) {
        return text("deliveryPostalCode", value);
    }

    public JAXBElement<String> createShipmentDeliveryProvince(String value) {
        return text("deliveryProvince", value);
    }

    public JAXBElement<String> createShipmentDimensionUnit(String value) {
        return text("dimensionUnit", value);
    }

    public JAXBElement<String> createShipmentPickupAddressLine1(String value) {
        return text("pickupAddressLine1", value);
    }

    public JAXBElement<String> createShipmentPickupCity(String value) {
        return text("pickupCity", value);
    }

    public JAXBElement<String> createShipmentPickupName(String value) {
        return text("pickupName", value);
    }

    public JAXBElement<String> createShipmentPickupPostalCode(String value) {
        return text("pickupPostalCode", value);
    }

    public JAXBElement<String> createShipmentPickupProvince(String value) {
        return text("pickupProvince", value);
    }

    public JAXBElement<String> createShipmentReportedWeightUnit(String value) {
        return text("reportedWeightUnit", value);
    }

    public JAXBElement<String> createShipmentServiceType(String value) {
        return text("serviceType", value);
    }

    public JAXBElement<String> createShipmentShipperNum(String value) {
        return text("shipperNum", value);
    }

    public JAXBElement<String> createShipmentShippingDate(String value) {
        return text("shippingDate", value);
    }

    public JAXBElement<String> createShipmentInfoStrName(String value) {
        return text("name", value);
    }

    public JAXBElement<String> createShipmentInfoStrValue(String value) {
        return text("value", value);
    }

    public JAXBElement<String> createShipmentInfoNumName(String value) {
        return text("name", value);
    }

    public JAXBElement<BigDecimal> createShipmentInfoNumValue(BigDecimal value) {
        return number("value", value);
    }

    public JAXBElement<String> createPackageInfoStrName(String value) {
        return text("name", value);
    }

    public JAXBElement<String> createPackageInfoStrValue(String value) {
        return text("value", value);
    }

    public JAXBElement<String> createPackageInfoNumName(String value) {
        return text("name", value);
    }

    public JAXBElement<BigDecimal> createPackageInfoNumValue(BigDecimal value) {
        return number("value", value);
    }

    public JAXBElement<BigDecimal> createPackageReportedWeight(BigDecimal value) {
        return number("reportedWeight", value);
    }
}
