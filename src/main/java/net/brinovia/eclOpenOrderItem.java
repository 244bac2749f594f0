/*
 * Holds one open order read from an XML DOM element. Plain fields are filled from child text via
 * eclSystem.getTextElement, and nested blocks are handed to the order status, shipping info and
 * discount objects. The constructor puts empty strings and fresh helper objects in place before
 * loadOpenOrderData and debug call into them. Call setTrace before loadOpenOrderData for tracing
 * to take effect. The full sales order is built on the first getSalesOrder call and cached after
 * that.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;

import net.brinovia.sprest.vo.LineItems;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class eclOpenOrderItem implements Serializable {
	/**
	 * Passed to every getTextElement lookup in loadOpenOrderData, so it only matters if set before
	 * loading.
	 */
	private boolean trace = false;
	private String orderID = "";
	private String generationID = ""; 
	private String printStatus = "";
	private String webShipVia = "";
	private String description = "";
	private String customerPO = "";

	/**
	 * loadOpenOrderData never fills this field; it changes only through setJobName.
	 */
	private String jobName = "";
	
	private String customerReleaseNumber;
	
	private String branchID;
	private String branchName; 
	
	private String orderDate;
	private String shipDate;
	private String completeDate;

	private String shipToEntityName;
	private String shipToEntityID; 
	private eclShippingInfo shippingInfo;
	private eclOrderStatus orderStatus;
	/**
	 * Stays null until getSalesOrder builds it or setSalesOrder supplies one.
	 */
	private eclSalesOrder salesOrder; 
	private eclDiscount discount;
	private double amount;

	private String orderedByDescription;

	
	/**
	 * Not set by the constructor, so this stays null until setLineItems is called.
	 */
	private ArrayList<LineItems> lineItems;

	
	public ArrayList<LineItems> getLineItems() {
		return lineItems;
	}
	
	public void setLineItems(ArrayList<LineItems> lineItems) {
		this.lineItems = lineItems;
	}
	
	/**
	 * Calls debug on orderStatus, shippingInfo and discount. The constructor makes these non-null,
	 * but a null passed to their setters would make this throw.
	 */
	public void debug() {
		System.out.println("eclOpenOrderItem data:");
		System.out.println("orderID = " + orderID);
		System.out.println("generationID = " + generationID);
		System.out.println("printStatus = " + printStatus);
		System.out.println("webShipVia = " + webShipVia);
		System.out.println("description = " + description);
		System.out.println("customer P.O. = " + customerPO);
		System.out.println("job name = " + jobName);
		System.out.println("customer Release Number = " + customerReleaseNumber);
		System.out.println("branchID = " + branchID);
		System.out.println("branchName = " + branchName);

		orderStatus.debug();
		System.out.println("order date = " + orderDate);
		System.out.println("ship date = " + shipDate);
		System.out.println("complete date = " + completeDate);
		
		System.out.println("ship to entity name = " + shipToEntityName);
		System.out.println("ship to entity ID = " + shipToEntityID);
		
		shippingInfo.debug();
		discount.debug();
		System.out.println("amount = " + amount);
		System.out.println("ordered by description = " + orderedByDescription);
	}
	
	/**
	 * Every String field except those with initialisers starts as "", so getters and the isEmpty
	 * check in loadOpenOrderData never see null after construction.
	 */
	public eclOpenOrderItem() {
		customerReleaseNumber = "";
		
		branchID = "";
		branchName = "";
		orderStatus = new eclOrderStatus();
		orderDate = "";
		shipDate = "";
		completeDate = "";
		shipToEntityName = "";
		shipToEntityID = "";
		shippingInfo = new eclShippingInfo();
		discount = new eclDiscount();
		amount = 0.0;
		
		salesOrder = null;
		
		orderedByDescription = "";
	}
	
	/**
	 * getElementsByTagName searches all descendants, not just direct children. Each block below
	 * therefore takes the first match in document order, even when it sits deeper in the tree.
	 */
	protected void loadOpenOrderData(Element listNode) {
		setOrderID(eclSystem.getTextElement(listNode,"OrderID",isTrace()));
		setGenerationID(eclSystem.getTextElement(listNode,"GenerationID",isTrace()));
		setPrintStatus(eclSystem.getTextElement(listNode,"PrintStatus",isTrace()));
		
		setWebShipVia(eclSystem.getTextElement(listNode,"WebShipVia",isTrace()));
		setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
		// The status object reads its own values from the same order element.
		orderStatus.loadOrderStatus(listNode);
		
		setCustomerPO(eclSystem.getTextElement(listNode, "CustomerPO", isTrace()));
		
		// This is a first attempt. If it leaves the value empty, the end of the method retries via
		// the Description child of OrderedBy.
		setOrderedByDescription(eclSystem.getTextElement(listNode,"OrderedBy",isTrace()));
		setCustomerReleaseNumber(eclSystem.getTextElement(listNode,"CustomerReleaseNumber",isTrace()));
		setBranchID(eclSystem.getTextElement(listNode,"BranchID",isTrace()));
		setBranchName(eclSystem.getTextElement(listNode,"BranchName",isTrace()));
		
		// Each date sits in a wrapper element that has a Date child. If the wrapper is absent, the
		// field keeps its prior value, which is "" after construction.
		NodeList orderdates = listNode.getElementsByTagName("OrderDate");
		if (orderdates.getLength() > 0) {
			Element orderdate = (Element) orderdates.item(0);
			setOrderDate(eclSystem.getTextElement(orderdate, "Date", isTrace()));
		}
		NodeList shipdates = listNode.getElementsByTagName("ShipDate");
		if (shipdates.getLength() > 0) {
			Element shipdate = (Element) shipdates.item(0);
			setShipDate(eclSystem.getTextElement(shipdate, "Date", isTrace()));
		}
		NodeList completedates = listNode.getElementsByTagName("CompleteDate");
		if (completedates.getLength() > 0) {
			Element completedate = (Element) completedates.item(0);
			setCompleteDate(eclSystem.getTextElement(completedate, "Date", isTrace()));
		}
		
		NodeList shipto = listNode.getElementsByTagName("ShipTo");
		if (shipto.getLength() > 0) {
			Element shipentity = (Element) shipto.item(0);
			setShipToEntityName(eclSystem.getTextElement(shipentity, "EntityName", isTrace()));
			setShipToEntityID(eclSystem.getTextElement(shipentity, "EntityID", isTrace()));
		}
		// Shipping and discount load into the objects made by the constructor, so a missing block
		// leaves their defaults in place.
		NodeList shippingNode = listNode.getElementsByTagName("ShippingInformation");
		if (shippingNode.getLength() > 0) {
			shippingInfo.loadShippingInfo((Element) shippingNode.item(0));
		}
		NodeList discNode = listNode.getElementsByTagName("Discount");
		if (discNode.getLength() > 0) {
			discount.loadDiscount((Element) discNode.item(0));
		}
		
		// With exactly one Amount element its text is used. With two or more, the second one in
		// document order is used; for example, Amount elements "5.00" then "120.50" give 120.50.
		// With none, amount stays 0.0. The element's first child must be a Text node, or the cast
		// fails.
		NodeList amountList = listNode.getElementsByTagName("Amount");
		if (amountList.getLength() == 1) {
			setAmount(eclSystem.StringToDouble(((Text) (amountList.item(0)).getFirstChild()).getNodeValue()));
		} else if (amountList.getLength() > 1) {
			setAmount(eclSystem.StringToDouble(((Text) (amountList.item(1)).getFirstChild()).getNodeValue()));
		}
		
		// Runs only when the direct OrderedBy lookup left the value empty.
		if (getOrderedByDescription().isEmpty()) {
			NodeList orderedByNode = listNode.getElementsByTagName("OrderedBy");
			if (orderedByNode.getLength() >0) {
				setOrderedByDescription(eclSystem.getTextElement((Element)orderedByNode.item(0), "Description", isTrace()));
			}
		}
	}
		
			
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean value) {
		this.trace = value;
	}

	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String value) {
		this.orderID = value;
	}

	public String getGenerationID() {
		return generationID;
	}
	public void setGenerationID(String value) {
		this.generationID = value;
	}

	public String getPrintStatus() {
		return printStatus;
	}
	public void setPrintStatus(String value) {
		this.printStatus = value;
	}

	public String getWebShipVia() {
		return webShipVia;
	}
	public void setWebShipVia(String value) {
		this.webShipVia = value;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
	}

	public String getCustomerPO() {
		return customerPO;
	}
	public void setCustomerPO(String value) {
		this.customerPO = value;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String value) {
		this.jobName = value;
	}

	public String getCustomerReleaseNumber() {
		return customerReleaseNumber;
	}

	public void setCustomerReleaseNumber(String customerReleaseNumber) {
		this.customerReleaseNumber = customerReleaseNumber;
	}

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String value) {
		this.branchID = value;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String value) {
		this.branchName = value; 
	}

	public eclOrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(eclOrderStatus c) {
		orderStatus = c;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String value) {
		this.orderDate = value;
	}

	public String getShipDate() {
		return shipDate;
	}

	public void setShipDate(String value) {
		this.shipDate = value;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public String getShipToEntityName() {
		return shipToEntityName;
	}

	public void setShipToEntityName(String value) {
		this.shipToEntityName = value;
	}

	public String getShipToEntityID() {
		return shipToEntityID;
	}

	public void setShipToEntityID(String value) {
		this.shipToEntityID = value; 
	}

	public eclShippingInfo getShippingInfo() {
		return shippingInfo;
	}

	public void setShippingInfo(eclShippingInfo c) {
		shippingInfo = c; 
	}

	public eclDiscount getDiscount() {
		return discount;
	}

	public void setDiscount(eclDiscount value) {
		this.discount = value;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double value) {
		this.amount = value;
	}

	/**
	 * Built once, from the user passed on the first call. Later calls return the cached object and
	 * ignore their user argument. A generation ID that is blank after trimming, such as "  ", is
	 * passed as null.
	 */
	public eclSalesOrder getSalesOrder(eclUser user) {
		if (salesOrder == null) {
			if (getGenerationID().trim().equals(""))
				salesOrder = new eclSalesOrder(user,getOrderID(),null,null);
			else
				salesOrder = new eclSalesOrder(user,getOrderID(),getGenerationID(),null);
			return salesOrder;
		} else {
			return salesOrder; 
		}
	}

	/**
	 * Setting null here makes the next getSalesOrder call build a new order.
	 */
	public void setSalesOrder(eclSalesOrder value) {
		this.salesOrder = value;
	}

	public String getOrderedByDescription() {
		return orderedByDescription;
	}

	public void setOrderedByDescription(String orderedByDescription) {
		this.orderedByDescription = orderedByDescription;
	}
}
