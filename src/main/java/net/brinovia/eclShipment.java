/*
 * Holds the tracking details of one shipment as plain strings: the shipping ID, the courier, who
 * signed and when, and the estimated and actual delivery date and time. loadShipment fills every
 * field from the child elements of a Shipment XML node, and createDocElement writes them back as a
 * Shipment element under a given parent. The fields are never parsed or checked, so dates and
 * times keep whatever format the XML carries.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclShipment implements Serializable {

  /**
   * When true, loadShipment passes trace on to each text read; the flag is not written to the XML.
   */
  private boolean trace = false;

  /**
   * Every field starts as an empty string, so an object that was never loaded prints blanks and
   * writes empty elements until a setter stores something else.
   */
  private String shippingID = "";
  private String courier = ""; // the name of the courier entity performing the shipment
  private String signedByName = ""; // the human name of the recipient
  private String signedForTime = ""; // when the recipient signed for the shipment
  private String estimatedDeliveryDate = ""; // when the courier thinks it will be delivered
  private String estimatedDeliveryTime = ""; // when during the day the package is due
  private String actualDeliveryTime = ""; // time the shipment was delivered
  private String actualDeliveryDate = ""; // date the shipment was delivered

  public void debug() {
    System.out.println("eclShipment data:");
    System.out.println("shippingID = " + shippingID);
    System.out.println("courier = " + courier);
    System.out.println("signedByName = " + signedByName);
    System.out.println("signedForTime = " + signedForTime);
    System.out.println("estimatedDeliveryDate = " + estimatedDeliveryDate);
    System.out.println("estimatedDeliveryTime = " + estimatedDeliveryTime);
    System.out.println("actualDeliveryTime = " + actualDeliveryTime);
    System.out.println("actualDeliveryDate = " + actualDeliveryDate);
  }
  // data loader methods

  protected void loadShipment(Element listNode) {
    // Each field is read by its element name and replaces the current value, even when the read
    // returns nothing useful, so a load overwrites everything set before.
    setShippingID(eclSystem.getTextElement(listNode, "ShippingID", isTrace()));
    setCourier(eclSystem.getTextElement(listNode, "Courier", isTrace()));
    setSignedByName(eclSystem.getTextElement(listNode, "SignedByName", isTrace()));
    setSignedForTime(eclSystem.getTextElement(listNode, "SignedForTime", isTrace()));
    setEstimatedDeliveryDate(eclSystem.getTextElement(listNode, "EstimatedDeliveryDate", isTrace()));
    setEstimatedDeliveryTime(eclSystem.getTextElement(listNode, "EstimatedDeliveryTime", isTrace()));
    setActualDeliveryTime(eclSystem.getTextElement(listNode, "ActualDeliveryTime", isTrace()));
    setActualDeliveryDate(eclSystem.getTextElement(listNode, "ActualDeliveryDate", isTrace()));
  }

  protected Element createDocElement(Document request, Element listNode) {
    // Adds one Shipment child under listNode with all eight fields. The actual delivery date is
    // written before the actual delivery time, which is the reverse of the order used in the
    // fields and in loadShipment.
    Element mainElement = eclSystem.createElement(request, listNode, "Shipment");
    eclSystem.createTextElement(request, mainElement, "ShippingID", getShippingID());
    eclSystem.createTextElement(request, mainElement, "Courier", getCourier());
    eclSystem.createTextElement(request, mainElement, "SignedByName", getSignedByName());
    eclSystem.createTextElement(request, mainElement, "SignedForTime", getSignedForTime());
    eclSystem.createTextElement(request, mainElement, "EstimatedDeliveryDate", getEstimatedDeliveryDate());
    eclSystem.createTextElement(request, mainElement, "EstimatedDeliveryTime", getEstimatedDeliveryTime());
    eclSystem.createTextElement(request, mainElement, "ActualDeliveryDate", getActualDeliveryDate());
    eclSystem.createTextElement(request, mainElement, "ActualDeliveryTime", getActualDeliveryTime());
    return mainElement;
  }

  // property methods
  public boolean isTrace() {
    return trace;
  }

  public void setTrace(boolean value) {
    trace = value;
  }

  public String getShippingID() {
    return shippingID;
  }

  public void setShippingID(String value) {
    shippingID = value;
  }

  public String getCourier() {
    return courier;
  }

  public void setCourier(String value) {
    courier = value;
  }

  public String getSignedByName() {
    return signedByName;
  }

  public void setSignedByName(String value) {
    signedByName = value;
  }

  public String getSignedForTime() {
    return signedForTime;
  }

  public void setSignedForTime(String value) {
    signedForTime = value;
  }

  public String getEstimatedDeliveryDate() {
    return estimatedDeliveryDate;
  }

  public void setEstimatedDeliveryDate(String value) {
    estimatedDeliveryDate = value;
  }

  public String getEstimatedDeliveryTime() {
    return estimatedDeliveryTime;
  }

  public void setEstimatedDeliveryTime(String value) {
    estimatedDeliveryTime = value;
  }

  public String getActualDeliveryTime() {
    return actualDeliveryTime;
  }

  public void setActualDeliveryTime(String value) {
    actualDeliveryTime = value;
  }

  public String getActualDeliveryDate() {
    return actualDeliveryDate;
  }

  public void setActualDeliveryDate(String value) {
    actualDeliveryDate = value;
  }
}
