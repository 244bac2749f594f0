/*
 * Holds the shipping details for an order: entity name, mailing address, email address, ship-via,
 * instructions, freight and handling charges, delivery and sign-off times, and a list of
 * eclShipment objects. loadShippingInfo fills the object from a DOM element, and createDocElement
 * writes most of these fields under a new ShippingInformation element. Each string setter passes
 * its input through getStringValue, so a value that StringUtil.isEmpty rejects is stored as "".
 * The trace flag is handed to every eclSystem.getTextElement call made while loading.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @todo
 * review and clean up delivery/shipVia info
 */
public class eclShippingInfo implements Serializable {
    // start: private class properties
    private boolean         trace           = false;
    /**
     * Holds only eclShipment objects, because getShipment casts each element back to that type.
     * loadShippingInfo and setShipment both append to it.
     */
    private Vector          ShipmentItems   = new Vector();         // array of eclShipment objects
    private String          entityName;
    private eclAddress      address         = new eclAddress();     // Mailing Address
    private eclEmailAddress email           = new eclEmailAddress();
    private eclShipVia      shipVia         = new eclShipVia();
    private String          instructions;
    private double          freightCharge;
    private double          handlingCharge;
    private String          signedByName;
    private String          signedForTime;
    private String          deliveryDate;
    private String          estimatedDeliveryTime;
    private String          actualDeliveryTime;
    // end: private class properties

    // constructors
    public eclShippingInfo() {
        // The constructor runs init so that the string fields start as "" and the charges as 0
        // rather than null and unset.
        init();
    }

    // start: public methods
    public void init() {
        // clear properties
        ShipmentItems.clear();
        // loadShippingInfo appends shipments and never clears them, so call init before reloading
        // the same object. Otherwise a second load keeps the first set of shipments and adds the
        // new ones after them.
        entityName = "";
        address.init();
        email.init();
        instructions = "";
        freightCharge = 0.0d;
        handlingCharge = 0.0d;
        signedByName = "";
        signedForTime = "";
        deliveryDate = "";
        estimatedDeliveryTime = "";
        actualDeliveryTime = "";
    }

    public void debug() {
        System.out.println("eclShippingInfo data:");
        System.out.println("entity name = " + entityName);
        address.debug();
        email.debug();
        shipVia.debug();
        System.out.println("instructions = " + instructions);
        System.out.println("freight charge = " + freightCharge);
        System.out.println("handling charge = " + handlingCharge);
        System.out.println("signedByName = " + signedByName);
        System.out.println("signedForTime = " + signedForTime);
        System.out.println("deliveryDate = " + deliveryDate);
        System.out.println("estimatedDeliveryTime = " + estimatedDeliveryTime);
        System.out.println("actualDeliveryTime = " + actualDeliveryTime);
        // The loop stays inside 0..count-1, so getShipment's index clamping never changes an index
        // here.
        for (int i = 0; i < getShipmentCount(); i++)
            getShipment(i).debug();
    }

    /**
     * getElementsByTagName searches every descendant in document order. Address and ShipVia take
     * the first match found anywhere below listNode, and every Shipment element at any depth
     * becomes a shipment.
     */
    protected void loadShippingInfo(Element listNode) {
        // map private class property to shippingList xml node
        setEntityName(eclSystem.getTextElement(listNode, "EntityName", isTrace()));
        setInstructions(eclSystem.getTextElement(listNode, "Instructions", isTrace()));
        // load address
        NodeList addlist = listNode.getElementsByTagName("Address");
        // When no Address element exists, address is not touched and keeps whatever it held before
        // the call. The ShipVia branch below works the same way.
        if (addlist.getLength() > 0) {
            address.loadAddress((Element) addlist.item(0));
        }
        // load shipvia
        NodeList shiplist = listNode.getElementsByTagName("ShipVia");
        if (shiplist.getLength() > 0) {
            shipVia.loadShipVia((Element) shiplist.item(0));
        }
        // load infos
        setSignedByName(eclSystem.getTextElement(listNode, "SignedByName", isTrace()));
        setSignedForTime(eclSystem.getTextElement(listNode, "SignedForTime", isTrace()));
        setDeliveryDate(eclSystem.getTextElement(listNode, "DeliveryDate", isTrace()));
        setEstimatedDeliveryTime(eclSystem.getTextElement(listNode, "EstimatedDeliveryTime", isTrace()));
        setActualDeliveryTime(eclSystem.getTextElement(listNode, "ActualDeliveryTime", isTrace()));
        // load items
        NodeList shipmentList = listNode.getElementsByTagName("Shipment");
        // Each Shipment element becomes a new eclShipment appended after any existing ones. For
        // example, two elements on an object that already holds one shipment give a count of 3.
        for (int i = 0; i < shipmentList.getLength(); i++) {
            Element shipNode = (Element) shipmentList.item(i);
            // create and add shipment to collection of shipments
            eclShipment shipItem = new eclShipment();
            shipItem.loadShipment(shipNode);
            ShipmentItems.addElement(shipItem);
        }
        // Charges are read as text and converted with eclSystem.StringToDouble. createDocElement
        // writes them back through eclSystem.DoubleToString_NoGroup.
        setFreightCharge(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "FreightCharge", isTrace())));
        setHandlingCharge(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "HandlingCharge", isTrace())));
    }

    /**
     * Creates the ShippingInformation element through eclSystem.createElement and fills it in a
     * fixed child order. Shipments and the email address are not written to it.
     */
    protected Element createDocElement(Document request, Element listNode) {
        Element mainElement = eclSystem.createElement(request, listNode, "ShippingInformation");
        eclSystem.createTextElement(request, mainElement, "EntityName", getEntityName());
        eclSystem.createTextElement(request, mainElement, "Instructions", getInstructions());
        getAddress().createDocElement(request, mainElement);
        getShipVia().createDocElement(request, mainElement);
        eclSystem.createTextElement(request, mainElement, "SignedByName", getSignedByName());
        eclSystem.createTextElement(request, mainElement, "SignedForTime", getSignedForTime());
        eclSystem.createTextElement(request, mainElement, "DeliveryDate", getDeliveryDate());
        eclSystem.createTextElement(request, mainElement, "EstimatedDeliveryTime", getEstimatedDeliveryTime());
        eclSystem.createTextElement(request, mainElement, "ActualDeliveryTime", getActualDeliveryTime());
        eclSystem.createTextElement(request, mainElement, "FreightCharge", eclSystem.DoubleToString_NoGroup(getFreightCharge(), 3));
        eclSystem.createTextElement(request, mainElement, "HandlingCharge", eclSystem.DoubleToString_NoGroup(getHandlingCharge(), 3));
        return mainElement;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String value) {
        // Every string setter goes through getStringValue, so these getters return "" instead of
        // null when the input was empty.
        entityName = getStringValue(value);
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String value) {
        instructions = getStringValue(value);
    }

    public int getShipmentCount() {
        return ShipmentItems.size();
    }

    /**
     * Out-of-range indexes are clamped rather than rejected. With 3 shipments, -1 gives item 0 and
     * 7 gives item 2. With none, a fresh eclShipment is returned that is not stored, so changes
     * made to it are not kept.
     */
    public eclShipment getShipment(int index) {
        if (getShipmentCount() <= 0)
            return new eclShipment();
        if (index < 0)
            index = 0;
        else if (index > getShipmentCount() - 1)
            index = getShipmentCount() - 1;
        return (eclShipment) ShipmentItems.elementAt(index);
    }

    public void setShipment(eclShipment shipment) {
        // Despite its name, this setter appends; it neither replaces nor checks for duplicates.
        // Adding the same object twice raises the count by 2.
        ShipmentItems.addElement(shipment);
    }

    public eclAddress getAddress() {
        return address;
    }

    public void setAddress(eclAddress value) {
        // The reference is stored as given, with no copy. init, debug and createDocElement call
        // methods on address, and setEmailAddress and setShipVia store their values the same way.
        address = value;
    }

    public eclEmailAddress getEmailAddress() {
        return email;
    }

    public void setEmailAddress(eclEmailAddress value) {
        email = value;
    }

    public eclShipVia getShipVia() {
        return shipVia;
    }

    public void setShipVia(eclShipVia value) {
        shipVia = value;
    }

    public String getSignedByName() {
        return signedByName;
    }

    public void setSignedByName(String value) {
        signedByName = getStringValue(value);
    }

    public String getSignedForTime() {
        return signedForTime;
    }

    public void setSignedForTime(String value) {
        signedForTime = getStringValue(value);
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String value) {
        deliveryDate = getStringValue(value);
    }

    public String getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(String value) {
        estimatedDeliveryTime = getStringValue(value);
    }

    public String getActualDeliveryTime() {
        return actualDeliveryTime;
    }

    public void setActualDeliveryTime(String value) {
        actualDeliveryTime = getStringValue(value);
    }

    public double getFreightCharge() {
        return freightCharge;
    }

    public void setFreightCharge(double value) {
        freightCharge = value;
    }

    public double getHandlingCharge() {
        return handlingCharge;
    }

    public void setHandlingCharge(double value) {
        handlingCharge = value;
    }
    // end: public methods

    // start: private methods
    private String getStringValue(String value) {
        // Maps whatever StringUtil.isEmpty treats as empty to "", which keeps null out of the
        // string fields.
        return !StringUtil.isEmpty(value) ? value : "";
    }
    // end: private methods

    // start: getter/setter trace
    public boolean isTrace() {
        // loadShippingInfo reads this flag for each text lookup, so set it before loading for it
        // to take effect.
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }
    // end: getter/setter trace
}
