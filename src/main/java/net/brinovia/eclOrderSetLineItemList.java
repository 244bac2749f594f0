/*
 * Fetches open order lines for one entity and flattens them into eclOrderSetLineItem objects, one
 * per order line that has a product ID. A caller first runs initOrderSetLineItemList to set the
 * user and entity ID, then calls a getOrderSetLineItemList overload. The three-argument overload
 * uses the REST path when eclSystem reports it active, and otherwise the Eclipse path, which
 * always fails. Each fetch writes its outcome to the shared eclStatus, so after a null return
 * getStatus() explains why.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.LineItems;
import net.brinovia.sprest.vo.OpenOrders;
import net.brinovia.sprest.vo.OpenOrdersResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class eclOrderSetLineItemList implements Serializable 
{
	private boolean trace;
	private eclStatus status;
	private eclUser user;
	/**
	 * Passed with the user to SalesOrders.getOpenOrderItems; both stay null until
	 * initOrderSetLineItemList runs.
	 */
	private String entityID;
	/**
	 * Default range set by initOrderSetLineItemList and exposed through getters; fetches use their
	 * own date arguments, not these fields.
	 */
	private String startDate;
	private String endDate;
	private String exportData;
		
	public eclOrderSetLineItemList()
	{
		//Create the status object
		this.exportData="";
		// Created once and never replaced, so an eclStatus obtained from getStatus() reflects
		// every later init and fetch.
		this.status=new eclStatus();
	}
	
	public void initOrderSetLineItemList(eclUser user,String entityID)
	{
		this.trace=false;
		this.exportData="";
		this.startDate=eclSystem.getDatePastMonths(12);
		this.endDate=eclSystem.getCurrentDate();
		this.user=user;
		this.entityID=entityID;
		// Status stays false until a fetch succeeds, so reading it before any fetch reports that
		// no inquiry has run.
		this.status.setStatus(false,"Open Order Item List Inquiry has not been performed");
	}
	
	// Returns the order set line items for the specified order ID
	public List<eclOrderSetLineItem> getOrderSetLineItemListFromOrderID(String orderId)
	{
		// Empty dates make the REST path fall back to the last 12 months, so only orders in that
		// window can match orderId.
		return this.getOrderSetLineItemList("","",orderId);       
	}
	
	// Returns the open order set line items for the specified date range
	public List<eclOrderSetLineItem> getOrderSetLineItemList(String startDate,String endDate)
	{
		return this.getOrderSetLineItemList(startDate, endDate,"");
	}
	
	public List<eclOrderSetLineItem> getOrderSetLineItemList(String startDate,String endDate, String orderID)
	{
		// Only the REST path receives the order ID filter; the Eclipse path ignores it and returns
		// null.
		if(eclSystem.isRestAPIActive())
		{
			return this.getOrderSetLineItemListFromERP(startDate, endDate,orderID);
		}
		else
		{
			return this.getOrderSetLineItemListFromEclipse(startDate, endDate);
		}
	}
	
	private List<eclOrderSetLineItem> getOrderSetLineItemListFromERP(String startDate,String endDate, String orderID)
	{				
		// Empty strings mean no bound was given; for example getOrderSetLineItemList("", "")
		// searches from 12 months ago through the current date.
		if(startDate.length()<=0) {startDate=eclSystem.getDatePastMonths(12);}
		if(endDate.length()<=0) {endDate=eclSystem.getCurrentDate();}
		
		List<eclOrderSetLineItem> orderSetLineItemList = new ArrayList<eclOrderSetLineItem>();
		String productID="";
		eclOrderSetLineItem orderSetLineItem;
		
		try 
		{
			// The whole date range is requested in one call; order ID filtering happens afterward,
			// per returned order.
			OpenOrdersResponse response=SalesOrders.getOpenOrderItems(this.entityID, startDate, endDate,this.user);
			
			// If the response is null or if the data returned is null
			if(response==null || response.getOpenOrders()==null)
			{
				// Leave orderSetLineItemList empty
			}
			else
			{
				// Get the order data returned
				List<OpenOrders> erpOrderSetLineItemList = response.getOpenOrders();
				
				// For each order returned...
				for (OpenOrders erpOrderSetLineItem : erpOrderSetLineItemList)
				{
					//If specified orderID != current order ID, continue...
					if(orderID.length()>0)
					{
						// Comparison ignores case, so an orderId of "ab12" matches an ERP order ID
						// of "AB12".
						if(!orderID.equalsIgnoreCase(erpOrderSetLineItem.getOrderId()))
						{
							continue;
						}
					}
					//If the erp data is null for this object, continue
					if(erpOrderSetLineItem==null) {continue;}
					
					// This is the top level object.  Process the child object now - the lines
					for(LineItems orderSetLineItemDetail : erpOrderSetLineItem.getLines())
					{
						// Get the product ID for this line
						productID=orderSetLineItemDetail.getProductId()!=null ? orderSetLineItemDetail.getProductId() : "";					
						
						// If the productID is not empty, add this line to the list
						if(!productID.isEmpty())
						{
							// Create a new order
							orderSetLineItem = new eclOrderSetLineItem();
							
							// Set the values at the line level
							orderSetLineItem.setProductId(productID);
							orderSetLineItem.setProductDesc(orderSetLineItemDetail.getProdDesc());
							orderSetLineItem.setCustomerPartNumber(orderSetLineItemDetail.getCpn());
							orderSetLineItem.setUOM(orderSetLineItemDetail.getUom());
							orderSetLineItem.setExtendedPrice(orderSetLineItemDetail.getExtendedPrice());
							orderSetLineItem.setUnitPrice(orderSetLineItemDetail.getUnitPrice());
							orderSetLineItem.setQtyOrdered(orderSetLineItemDetail.getQtyOrdered());
							orderSetLineItem.setConfirmedDeliveryDate(orderSetLineItemDetail.getConfirmedDeliveryDate());
							// Remaining quantity is worked out inside eclOrderSetLineItem from the
							// line's ordered and shipped quantities.
							orderSetLineItem.setQtyRemaining(orderSetLineItemDetail.getQtyOrdered(),orderSetLineItemDetail.getQtyShipped());
							// Header fields from the parent order are copied onto each line, so
							// lines of one order repeat its PO, dates and order ID.
							orderSetLineItem.setCustomerPO(erpOrderSetLineItem.getCustomerPo());
							orderSetLineItem.setOrderDate(erpOrderSetLineItem.getOrderDate());
							orderSetLineItem.setShipDate(erpOrderSetLineItem.getShipDate());
							orderSetLineItem.setOrderID(erpOrderSetLineItem.getOrderId());
							// Ship-to stays unset when the order has no shipping information;
							// otherwise it is built from city and state.
							if(erpOrderSetLineItem.getShippingInformation()!=null)
							{
								orderSetLineItem.setShipTo(erpOrderSetLineItem.getShippingInformation().getCity(),erpOrderSetLineItem.getShippingInformation().getState());
							}
							orderSetLineItemList.add(orderSetLineItem);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure discards lines already collected: the alert is logged, status is set
			// false and null is returned instead of a partial list.
			eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclOrderSetLineItemList Exception", "Error - "+ex.getMessage(), ex);
			this.status.setStatus(false,"Error retrieving OrderSetLineItem List data from external system.");
			return null;
		}
		// Also reached when the response or its order list is null, giving an empty list with
		// status true.
		this.status.setStatus(true,"Ok");
		return orderSetLineItemList;
	}
	
	private List<eclOrderSetLineItem> getOrderSetLineItemListFromEclipse(String startDate,String endDate)
	{
		// Not supported for the Eclipse system
		this.status.setStatus(false,"Order Set Line Item List is not supported for Eclipse ERP");
		// Callers must check for null, since this path never returns a list.
		return null;
	}
	
	// dump to the screen for debugging purposes
	public void debug(List<eclOrderSetLineItem> ordersetLineItemList)
	{
		
		// An empty list prints the last status message, which tells a failed fetch apart from one
		// that found nothing.
		if(ordersetLineItemList.size()<=0)
		{
			System.out.println("No Order Set Line Item list found. "+this.getStatus().getMessage());
		}
		else
		{
			for (eclOrderSetLineItem orderSetLineItem : ordersetLineItemList) 
			{						
				System.out.println("\t\tCustomerPO: "+orderSetLineItem.getCustomerPO());
				System.out.println("\t\t\tOrderID: "+orderSetLineItem.getOrderID());
				System.out.println("\t\t\tCustomerPartNumber: "+orderSetLineItem.getCustomerPartNumber());					
				System.out.println("\t\t\tProductID: "+orderSetLineItem.getProductId());
				System.out.println("\t\t\tProductDesc: "+orderSetLineItem.getProductDesc());
				System.out.println("\t\t\tOrderDate: "+orderSetLineItem.getOrderDate());
				System.out.println("\t\t\tShipToName: "+orderSetLineItem.getShipTo());
				System.out.println("\t\t\tUnitPrice: "+orderSetLineItem.getUnitPrice());
				System.out.println("\t\t\tExtendedPrice: "+orderSetLineItem.getExtendedPrice());
				System.out.println("\t\t\tUOM: "+orderSetLineItem.getUOM());
				System.out.println("\t\t\tQtyOrdered: "+orderSetLineItem.getQtyOrdered());
				System.out.println("\t\t\tQtyRemaining: "+orderSetLineItem.getQtyRemaining());
				System.out.println("\t\t\tConfirmedDeliveryDate: "+orderSetLineItem.getConfirmedDeliveryDate());
				System.out.println("\t\t\tShipDate: "+orderSetLineItem.getShipDate());						
			}
		}		
	}
	
	public String getStartDate()
	{
		return this.startDate;
	}
	
	public String getEndDate()
	{
		return this.endDate;
	}
	
	public boolean isTrace()
	{
		return this.trace;
	}
	
	public void setTrace(boolean value)
	{
		this.trace=value;
	}
	
	public eclStatus getStatus()
	{
		return this.status;
	}
	
	public String getExportData()
	{
		return this.exportData;
	}
	
	public void setExportData(String value)
	{
		this.exportData=value;
	}
	
	public void addExportData(String value)
	{
		// Appends to the text kept since construction, the last init, or the last setExportData
		// call.
		this.exportData+=value;
	}	
}
