/*
 * Holds one account history entry (an order or invoice record) read from an XML DOM element. Plain
 * text fields start as empty strings, and the nested shipping, status, discount and ship-via
 * objects are created up front. loadHistoryData copies child element text into the fields through
 * eclSystem.getTextElement and hands nested blocks to those objects' own load methods, so they
 * must be non-null when it runs. getWebStatus turns the status code and amount into a display
 * label. getSalesOrder builds a sales order from the order, generation and invoice IDs on first
 * use and caches it.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class eclAccountHistoryItem implements Serializable
{
	/**
	 * Label that getWebStatus returns for an "I" status with a positive amount; it is public so
	 * callers can compare against it.
	 */
	public static final String INVOICED_STATUS_LABEL = "Invoiced";
	public static final String ACKNOWLEDGED_STATUS_LABEL = "Acknowledged";
	
	/**
	 * Passed to every eclSystem.getTextElement call in loadHistoryData, so set it before loading.
	 */
	private boolean trace = false;
	private String accountRegisterID = "";
	private String orderID = "";
	private String generationID = "";
	private String invoiceNumber = "";
	private String customerPO = "";
	private String jobName = "";
	/**
	 * Fields declared from here on get their defaults in the constructor rather than inline.
	 */
	private String printStatus;
	private String customerReleaseNumber;
	private String description;
	private String webShipVia;
	private String branchID;
	private String orderDate;
	private String postDate;
	private String shipDate;
	private eclShippingInfo shippingInfo;
	private String age;
	private double amount;
	private double balance;
	private eclOrderStatus orderStatus;
	private eclDiscount discount;
	/**
	 * Stays null until getSalesOrder builds it or setSalesOrder supplies one.
	 */
	private eclSalesOrder salesOrder;
	private String orderedByDescription;
	private String shipToID;
	private eclShipVia shipVia;
	
	
	/**
	 * Creates the nested objects so that loadHistoryData can call their load methods and getters
	 * return non-null values before any load.
	 */
	public eclAccountHistoryItem()
	{
		this.printStatus = "";
		this.webShipVia = "";
		this.customerReleaseNumber = "";
		this.description = "";
		this.branchID = "";
		this.orderDate = "";
		this.postDate = "";
		this.shipDate = "";
		this.shippingInfo = new eclShippingInfo();
		this.age = "";
		this.amount = 0;
		this.balance = 0;
		this.orderStatus = new eclOrderStatus();
		this.discount = new eclDiscount();
		this.salesOrder = null;
		this.orderedByDescription = "";
		this.shipToID = "";
		this.shipVia = new eclShipVia();
	}
	
	

	/**
	 * Optional blocks that are absent leave their fields at the previous values.
	 * getElementsByTagName searches all descendants in document order, not just direct children,
	 * so each lookup takes the first match anywhere below listNode.
	 */
	protected void loadHistoryData (Element listNode)
	{
		Element hE;
		
		setAccountRegisterID (eclSystem.getTextElement (listNode, "AccountRegisterID", isTrace() ));
		setOrderID (eclSystem.getTextElement (listNode, "OrderID", isTrace() ));
		setGenerationID (eclSystem.getTextElement (listNode, "GenerationID", isTrace() ));
		setInvoiceNumber (eclSystem.getTextElement (listNode, "InvoiceNumber", isTrace() ));
		setCustomerPO (eclSystem.getTextElement (listNode, "CustomerPO", isTrace() ));
	
		setPrintStatus (eclSystem.getTextElement (listNode, "PrintStatus", isTrace() ));
		setWebShipVia (eclSystem.getTextElement (listNode, "WebShipVia", isTrace() ));
		setCustomerReleaseNumber (eclSystem.getTextElement (listNode, "CustomerReleaseNumber", isTrace() ));
		setDescription (eclSystem.getTextElement (listNode, "Description", isTrace() ));
		setBranchID (eclSystem.getTextElement (listNode, "BranchID", isTrace() ));

		// OrderDate
		NodeList orderdates = listNode.getElementsByTagName("OrderDate");
		// Each date sits in a Date child of its wrapper element; only the first wrapper found is
		// read.
		if (orderdates.getLength() > 0)
		{
			hE = (Element)orderdates.item(0);
			setOrderDate (eclSystem.getTextElement (hE, "Date", isTrace() ));
		}

		// Post Date
		NodeList postdates = listNode.getElementsByTagName("PostDate");
		if (postdates.getLength() > 0)
		{
			hE = (Element)postdates.item(0);
			setPostDate (eclSystem.getTextElement (hE, "Date", isTrace() ));
		}

		// Ship Date
		NodeList shipdates = listNode.getElementsByTagName("ShipDate");
		if (shipdates.getLength() > 0)
		{
			hE = (Element)shipdates.item(0);
			setShipDate (eclSystem.getTextElement (hE, "Date", isTrace() ));
		}
		
		setAge (eclSystem.getTextElement (listNode, "Age", isTrace() ));

		// Shipping Info
		NodeList shippingNode = listNode.getElementsByTagName("ShippingInformation");
		if (shippingNode.getLength() > 0)
	      {
	         shippingInfo.loadShippingInfo ((Element)shippingNode.item(0));
	         
	      }
		
		// Discount
		NodeList discNode = listNode.getElementsByTagName("Discount");
		if (discNode.getLength() > 0)
	      {
	         discount.loadDiscount((Element)discNode.item(0));
	      }
		
		// There can be two Amount tags in the history item. We don't
		//  know which one might be listed first
		NodeList amountList = listNode.getElementsByTagName("Amount");
		// With one Amount element its value is used; with two or more, the second in document
		// order (index 1) wins, so with three the third is ignored. With none, amount keeps its
		// earlier value. An empty Amount element makes getFirstChild return null and the cast
		// throws.
		if (amountList.getLength() == 1)
		{
			setAmount (eclSystem.StringToDouble(((Text) amountList.item(0).getFirstChild()).getNodeValue()));
		}
		else if (amountList.getLength() > 1)
		{
			setAmount (eclSystem.StringToDouble(((Text) amountList.item(1).getFirstChild()).getNodeValue()));
		}
		
		// Balance is always parsed, whether or not the element is present.
		setBalance (eclSystem.StringToDouble(eclSystem.getTextElement (listNode, "Balance", isTrace() )));
		
		// Get OrderedByDescription as an element
		this.setOrderedByDescription(eclSystem.getTextElement(listNode, "OrderedBy", isTrace()));
		
		// Falls back when OrderedBy gave no text: it reads the Description child of the first
		// OrderedBy element instead.
		if (getOrderedByDescription().isEmpty())
		{
			// If no description, try as a node
			NodeList orderedByNode =
					listNode.getElementsByTagName("OrderedBy");
			if (orderedByNode
					.getLength() > 0)
			{
				this.setOrderedByDescription(eclSystem.getTextElement((Element) orderedByNode
						.			item(0), "Description",
						isTrace()));
			}
		}
		
		// Get the ShipViaID and description
		
		NodeList shipViaNode = listNode.getElementsByTagName("ShipVia");
		// The ID and the description both come from the first ShipVia element and are written into
		// the existing shipVia object rather than a new one.
		if (shipViaNode.getLength() > 0)
		{
			String shipViaID = eclSystem.getTextElement((Element)shipViaNode.item(0), "ShipViaID", isTrace());
			String shipViaDesc = eclSystem.getTextElement((Element)shipViaNode.item(0), "Description", isTrace());
			this.getShipVia().setShipViaID(shipViaID);
			this.getShipVia().setShipViaDescription(shipViaDesc);
		}
		// Order Status
		orderStatus.loadOrderStatus(listNode);
	}
	
	
	
	
	
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean value) {
		this.trace = value;
	}

	public String getAccountRegisterID() {
		return accountRegisterID;
	}

	public void setAccountRegisterID(String value) {
		this.accountRegisterID = value;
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

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String value) {
		this.invoiceNumber = value;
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

	public String getCustomerReleaseNumber() {
		return customerReleaseNumber;
	}

	public void setCustomerReleaseNumber(String value) {
		this.customerReleaseNumber = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String value) {
		this.branchID = value;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String value) {
		this.orderDate = value;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String value) {
		this.postDate = value;
	}

	public String getShipDate() {
		return shipDate;
	}

	public void setShipDate(String value) {
		this.shipDate = value;
	}

	public eclShippingInfo getShippingInfo() {
		return shippingInfo;
	}

	/**
	 * A null here makes loadHistoryData throw whenever a ShippingInformation element is present.
	 */
	public void setShippingInfo(eclShippingInfo value) {
		this.shippingInfo = value;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String value) {
		this.age = value;
	}

	public eclDiscount getDiscount() {
		return discount;
	}

	/**
	 * A null here makes loadHistoryData throw whenever a Discount element is present.
	 */
	public void setDiscount(eclDiscount value) {
		this.discount = value;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double value) {
		this.amount = value;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double value) {
		this.balance = value;
	}

	public eclOrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(eclOrderStatus value) {
		this.orderStatus = value;
	}
	
	// Maps the order status code and amount to a status label for the web
	public String getWebStatus()
	{
		// The code is trimmed and compared case-insensitively, and the checks run in order. For "i
		// " with amount 25.00 the result is Invoiced, and with amount 0 it is Completed. With
		// amount exactly 0.001 neither "I" branch matches, so it falls through to "In-Process". A
		// blank code gives an empty string, and any other code, such as "O", gives "In-Process".
		if (getOrderStatus().getCode().trim().equalsIgnoreCase("B"))
		{
			return "Open Bid";
		}
		else if (getOrderStatus().getCode().trim().equalsIgnoreCase("I") && getAmount() > 0.001)
		{
			return INVOICED_STATUS_LABEL;
		}
		else if (getOrderStatus().getCode().trim().equalsIgnoreCase("I") && getAmount() < 0.001)
		{
			return "Completed";
		}
		else if (getOrderStatus().getCode().trim().equalsIgnoreCase("X"))
		{
			return "Cancelled";
		}
		else if (getOrderStatus().getCode().trim().length() <= 0)
		{
			return "";
		}
		return "In-Process";
	}
	
	/**
	 * Only the first call's user is used; later calls return the cached order whatever user they
	 * pass. Calling setSalesOrder(null) makes the next call build a fresh one.
	 */
	public eclSalesOrder getSalesOrder(eclUser user)
	{
		if (salesOrder == null)
		{
			eclSalesOrder s = new eclSalesOrder(user,
					getOrderID(), getGenerationID(), getInvoiceNumber());
			salesOrder = s;
			return salesOrder;
		}
		return salesOrder;
	}
	
	public void setSalesOrder(eclSalesOrder value)
	{
		this.salesOrder = value;
	}





	public String getOrderedByDescription() {
		return orderedByDescription;
	}






	public void setOrderedByDescription(String orderedByDescription) {
		this.orderedByDescription = orderedByDescription;
	}






	public String getShipToID() {
		return shipToID;
	}






	public void setShipToID(String shipToID) {
		this.shipToID = shipToID;
	}


	


	public eclShipVia getShipVia() {
		return shipVia;
	}


	/**
	 * A null here makes loadHistoryData throw whenever a ShipVia element is present.
	 */
	public void setShipVia(eclShipVia shipVia) {
		this.shipVia = shipVia;
	}
	
}
