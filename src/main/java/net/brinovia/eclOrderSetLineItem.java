/*
 * Plain serializable record for one line of an order set, holding order and PO identifiers, date
 * strings, product data, prices and quantities. It does no arithmetic of its own beyond two
 * setters: one derives the remaining quantity and one builds the ship-to text.
 */
package net.brinovia;

import java.io.Serializable;

public class eclOrderSetLineItem implements Serializable
{
	private boolean trace = false;
	private String orderID = "";
	private String customerPO = "";
	private String orderDate = "";
	private String shipDate = "";
	private String confirmedDeliveryDate = "";
	private String customerPartNumber = "";
	private String productId="";
	private String productDesc;;
	private String UOM;
	
	private String shipTo = "";
	
	/**
	 * Prices are stored as given; extendedPrice is never derived from unitPrice and quantity here.
	 */
	private double unitPrice;
	private double extendedPrice;
	private int qtyOrdered;
	private int qtyRemaining;
	
	public eclOrderSetLineItem() 
	{
		UOM = "";
		productDesc = "";
		unitPrice = 0;
		extendedPrice = 0;
		qtyOrdered = 0;
		qtyRemaining = 0;
	}

	public String getUOM() {
		return UOM;
	}
	
	public void setUOM(String UOM) {
		this.UOM = UOM;
	}

	public String getProductDesc() {
		return productDesc;
	}
	
	public void setProductDesc(String productDesc) {
		 this.productDesc = productDesc;
	}

	public int getQtyRemaining() {
		return qtyRemaining;
	}
	/**
	 * Remaining quantity comes from the arguments, not from the stored qtyOrdered. For example,
	 * (10, 4) gives 6, and shipping more than was ordered gives a negative value.
	 */
	public void setQtyRemaining(int qtyOrdered, int qtyShipped) {
		this.qtyRemaining = (qtyOrdered - qtyShipped);
	}
	
	public int getQtyOrdered() {
		return qtyOrdered;
	}
	public void setQtyOrdered(int qtyOrdered) {
		this.qtyOrdered = qtyOrdered;
	}

	public double getExtendedPrice() {
		return extendedPrice;
	}
	
	 public void setExtendedPrice(double extendedPrice) {
		this.extendedPrice = extendedPrice;
	}
	 
	public double getUnitPrice() {
		
		return unitPrice;
	}
	 
	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	public String getShipTo() {

		return shipTo;
	}
	
	/**
	 * City and state are joined with a bare comma, so "Dallas" and "TX" give "Dallas,TX". A null
	 * argument appears as "null".
	 */
	public void setShipTo(String city, String state) {
		
		this.shipTo = city + "," + state;
	}

	public String getProductId() {

		return productId;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public String getCustomerPartNumber() {
		return customerPartNumber;
	}

	public void setCustomerPartNumber(String customerPartNumber) {
		this.customerPartNumber = customerPartNumber;
	}

	public String getConfirmedDeliveryDate() {
		return confirmedDeliveryDate;
	}
	
	public void setConfirmedDeliveryDate(String confirmedDeliveryDate) {
		
		this.confirmedDeliveryDate = confirmedDeliveryDate;
	}

	public String getOrderDate() {
		
		return orderDate;
	}
	
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	
	public String getShipDate() {
		
		return shipDate;
	}

	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}
	
	public String getCustomerPO() {
		
		return customerPO;
	}

	public void setCustomerPO(String customerPO) {
		this.customerPO = customerPO;
	}
	
	public String getOrderID() {

		return orderID;
	}

	public void setOrderID(String orderID) {

		this.orderID = orderID;
	}
	
	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}
}
