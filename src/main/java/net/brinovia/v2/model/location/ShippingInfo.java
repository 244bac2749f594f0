/*
 * Holds the delivery details of one shipment: recipient name, instructions, address, email,
 * carrier choice, signature and delivery times, and freight and handling charges. The no-arg
 * constructor puts an empty string in every String field and creates a new Address and ShipVia, so
 * a fresh instance has no nulls until a setter passes one. Setters store the references they are
 * given, so an Address or ShipVia passed in is still shared with the caller. equals compares all
 * twelve fields by value.
 */
package net.brinovia.v2.model.location;

import java.util.Objects;

public class ShippingInfo {

	private String entityName;
	private String instructions;
	
	private Address address;
	private String emailAddress;
	
	private ShipVia shipVia;
	
	private String signedByName;
	/**
	 * These time and date values are plain strings; nothing here parses them or checks their
	 * format.
	 */
	private String signedForTime;
	private String deliveryDate;
	private String estimatedDeliveryTime;
	private String actualDeliveryTime;
	
	/**
	 * Charges are doubles that are stored as given, with no rounding or range check, and they
	 * default to 0.
	 */
	private double freightCharge;
	private double handlingCharge;
	
	/**
	 * Nested objects are built here so that callers can chain calls such as getAddress() on a new
	 * instance without a null check.
	 */
	public ShippingInfo() {
		this.address = new Address();
		this.emailAddress = "";
		this.freightCharge = 0;
		this.handlingCharge = 0;
		this.entityName="";
		this.instructions = "";
		this.signedByName = "";
		this.signedForTime = "";
		this.deliveryDate = "";
		this.estimatedDeliveryTime = "";
		this.actualDeliveryTime = "";
		this.shipVia = new ShipVia();
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * The reference is stored as given, and null is accepted; equals still works in that case
	 * because it compares with Objects.equals.
	 */
	public void setAddress(Address address) {
		this.address = address;
	}
	
	public String getEmailAddress() {
		return emailAddress;
	}
	
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public ShipVia getShipVia() {
		return shipVia;
	}

	/**
	 * ShipVia is replaced by reference, so later changes the caller makes to the passed object
	 * show up here.
	 */
	public void setShipVia(ShipVia shipVia) {
		this.shipVia = shipVia;
	}

	public String getSignedByName() {
		return signedByName;
	}

	public void setSignedByName(String signedByName) {
		this.signedByName = signedByName;
	}

	public String getSignedForTime() {
		return signedForTime;
	}

	public void setSignedForTime(String signedForTime) {
		this.signedForTime = signedForTime;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getEstimatedDeliveryTime() {
		return estimatedDeliveryTime;
	}

	public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
		this.estimatedDeliveryTime = estimatedDeliveryTime;
	}

	public String getActualDeliveryTime() {
		return actualDeliveryTime;
	}

	public void setActualDeliveryTime(String actualDeliveryTime) {
		this.actualDeliveryTime = actualDeliveryTime;
	}
	
	public double getFreightCharge() {
		return freightCharge;
	}
	
	public void setFreightCharge(double freightCharge) {
		this.freightCharge = freightCharge;
	}
	
	public double getHandlingCharge() {
		return handlingCharge;
	}
	
	public void setHandlingCharge(double handlingCharge) {
		this.handlingCharge = handlingCharge;
	}

	/**
	 * equals is not limited to subclasses: the getClass test means a subclass instance never
	 * equals a plain ShippingInfo, even when every field matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ShippingInfo other = (ShippingInfo) obj;
		// Comparing the bit patterns makes NaN equal to NaN, while 0.0 and -0.0 count as different
		// charges.
		if (Double.doubleToLongBits(freightCharge) != Double.doubleToLongBits(other.freightCharge))
			return false;
		if (Double.doubleToLongBits(handlingCharge) != Double.doubleToLongBits(other.handlingCharge))
			return false;
		if (!Objects.equals(emailAddress, other.emailAddress))
			return false;
		if (!Objects.equals(entityName, other.entityName))
			return false;
		if (!Objects.equals(instructions, other.instructions))
			return false;
		if (!Objects.equals(signedByName, other.signedByName))
			return false;
		if (!Objects.equals(signedForTime, other.signedForTime))
			return false;
		if (!Objects.equals(deliveryDate, other.deliveryDate))
			return false;
		if (!Objects.equals(estimatedDeliveryTime, other.estimatedDeliveryTime))
			return false;
		if (!Objects.equals(actualDeliveryTime, other.actualDeliveryTime))
			return false;
		// Address and ShipVia are compared through their own equals, so they match by value, not
		// by reference.
		if (!Objects.equals(address, other.address))
			return false;
		if (!Objects.equals(shipVia, other.shipVia))
			return false;
		return true;
	}
	
}
