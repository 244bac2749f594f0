/*
 * Loads a customer's order and account history into a vector of history items, either from an
 * external REST sales-order service (each order mapped field by field) or from an XML
 * AccountHistoryInquiry request whose AccountHistoryItem elements are parsed. The XML path
 * remembers the date range and entity it last loaded, and a later request for the same entity that
 * fits inside that range is served by narrowing the held items in place instead of sending again.
 * A shared status object records the outcome of each step, and callers read items through the
 * count and index accessors afterwards. The narrowing methods remove items from that same shared
 * vector.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.OrderHistory;
import net.brinovia.sprest.vo.OrderHistoryResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclAccountHistory
		implements Serializable
{
	private boolean trace;
	private eclStatus status;
	private String startDate;
	private String endDate;
	/**
	 * With loadedEnd, the range currently held in HistoryItems on the XML path; an empty value
	 * means nothing reusable is held, which forces a new request.
	 */
	private String loadedStart;
	private String loadedEnd;
	/**
	 * Entity whose history is held; a request for a different entity cannot reuse the held items.
	 */
	private String loadedEntID;
	/**
	 * Holds eclAccountHistoryItem objects. The REST path replaces the whole vector, and sets it to
	 * null when the lookup fails.
	 */
	private Vector HistoryItems;
	/**
	 * Text built up through addExportData; reset to empty by initAccountHistory.
	 */
	private String exportData="";

	/**
	 * Defaults the stored range to one month back through the current date, for use by the
	 * three-argument getAccountHistory.
	 */
	public eclAccountHistory()
	{
		startDate=eclSystem.getDatePast1M();
		endDate=eclSystem.getCurrentDate();
		HistoryItems = new Vector();
		status = new eclStatus();
		initAccountHistory();
	}

	/**
	 * The date arguments go straight to the XML-path overload and are not stored in the startDate
	 * and endDate fields. When the REST API is active that overload does nothing, so status keeps
	 * its "not performed" message.
	 */
	public eclAccountHistory(eclUser user, String entityID, String startDate, String endDate, String search)
	{
		HistoryItems = new Vector();
		status = new eclStatus();
		initAccountHistory();
		if (!user.isLoggedIn())
		{
			status.setStatus(false,"Error: you must be logged in to access this function");
			return;
		}
		getAccountHistory(user,entityID,startDate,endDate,search);
	}

	/**
	 * Setting status to failed and clearing the loaded markers guarantees that the next XML-path
	 * call rebuilds the request instead of reusing items.
	 */
	public void initAccountHistory()
	{
		trace = false;
		loadedStart = "";
		loadedEnd = "";
		loadedEntID = "";
		exportData="";
		HistoryItems.clear();
		status.setStatus(false,"Account History Inquiry has not been performed");
	}

	/**
	 * Uses the stored start and end dates and routes to the REST or XML path depending on which is
	 * active.
	 */
	public void getAccountHistory(eclUser user, String entityID, String search)
	{
		if (eclSystem.isRestAPIActive())
		{
			// Copies the entity's own ID onto the user before the REST call.
			user.setEntityID(user.getEntity().getEntityID());
			getAccountHistoryFromERP(user, entityID, getStartDate(), getEndDate(),  search);
		}
		else
			getAccountHistory(user, entityID, getStartDate(), getEndDate(), search);
	}

	/**
	 * Each slash in the dates becomes a hyphen before the dates are sent. A null result from
	 * erpOrderHistory is the failure signal; an empty vector still counts as success.
	 */
	public void getAccountHistoryFromERP (eclUser user, String entityID, String startDate, String endDate, String searchStr)
	{
		user.setEntityID(user.getEntity().getEntityID());
		// The account is the user's entity, while the entityID argument is passed through as the
		// ship-to to filter on.
		HistoryItems=erpOrderHistory(user.getEntity().getEntityID(), startDate.replace("/","-"),endDate.replace("/", "-"),user,searchStr,entityID);
		if (HistoryItems!=null)
			status.setStatus(true,"Ok");
		else
			status.setStatus(false,"Error retrieving account history data from external system.");
		
	}
	
	/**
	 * Returns an empty vector when the response or its order list is null, and null on any
	 * exception. An order is kept when its ship-to ID matches shipToID case-insensitively, or when
	 * shipToID equals the account's entityID, in which case every order that has a ship-to is
	 * kept. Orders with no ship-to are always dropped.
	 */
	public static Vector erpOrderHistory (String entityID, String startDate, String endDate, eclUser user, String searchStr, String shipToID)
	{
		Vector orderHistory= new Vector();
		try
		{
			OrderHistoryResponse response = SalesOrders.getOrderHistoryByShipTo(entityID,startDate,endDate,user,searchStr,shipToID);
			if (response!=null)
			{
				if (response.getOrderHistory()!=null)
				{
					List<OrderHistory> orderHistoryList = response.getOrderHistory();
					for (OrderHistory orders : orderHistoryList)
					{
						if (orders.getShipTo()!=null)
						{
							// keep orders for the requested ship-to, or all of them when the ship-to is the account itself
							if ((shipToID.equalsIgnoreCase(orders.getShipTo().getEntityId())) || (shipToID.equalsIgnoreCase(entityID)))
							{
					            eclAccountHistoryItem historyItem = new eclAccountHistoryItem();
	
					            historyItem.setOrderID((orders.getOrderId() != null) ? orders.getOrderId() : "");
					            historyItem.setGenerationID((orders.getGenerationId() != null) ? eclSystem.DoubleToString_NoGroup(orders.getGenerationId().doubleValue(), 0) : "");
					            historyItem.setCustomerPO ((orders.getCustomerPo() !=null)? orders.getCustomerPo() : "");
					            historyItem.setJobName((orders.getJobName()!=null)? orders.getJobName() : "");
					            historyItem.setInvoiceNumber((orders.getInvoiceNumber()!=null)? orders.getInvoiceNumber():"");
					            eclOrderStatus status = new eclOrderStatus();
					            status.setCode((orders.getStatusCode()!=null)?orders.getStatusCode() : "" );
					            status.setStatus((orders.getStatusText()!=null)?orders.getStatusText() : "");
					            historyItem.setOrderStatus(status);
					            historyItem.setOrderDate((orders.getOrderDate()!=null)?orders.getOrderDate() : "");
					            // The post date is filled from the order date because
					            // narrowItemsByDateRange filters on the post date.
					            historyItem.setPostDate((orders.getOrderDate()!=null)?orders.getOrderDate() : "");
					            // Joins order ID and generation with a dot, e.g. order "S100" with
					            // generation "2" gives "S100.2". A missing part becomes empty, so
					            // an order with neither gives ".".
					            historyItem.setAccountRegisterID(((orders.getOrderId() != null) ? orders.getOrderId() : "") + "." + ((orders.getGenerationId() != null) ? eclSystem.DoubleToString_NoGroup(orders.getGenerationId().doubleValue(), 0) : ""));
					            eclBranch branch = new eclBranch();
					            eclSalesOrder order = new eclSalesOrder();
					            order.setShipDate((orders.getShipDate()!=null)?orders.getShipDate(): "");
					            order.setDueDate((orders.getInvoiceDueDate()!=null)?orders.getInvoiceDueDate(): "");
					            order.setOrderedByDescription((orders.getDescription()!=null)? orders.getDescription() : "");
					            eclShippingInfo shipInfo = new eclShippingInfo();
					            // Without shipping information the item still receives an empty
					            // eclShippingInfo rather than null.
					            if (orders.getShippingInformation()!=null)
					            {
					                shipInfo.getAddress().setStreetLineOne((orders.getShippingInformation().getStreetLineOne()!=null)? orders.getShippingInformation().getStreetLineOne():"");
					                shipInfo.getAddress().setStreetLineTwo((orders.getShippingInformation().getStreetLineTwo()!=null)?orders.getShippingInformation().getStreetLineTwo() : "");
					                shipInfo.getAddress().setCity((orders.getShippingInformation().getCity() != null) ? orders.getShippingInformation().getCity() : "");
					                shipInfo.getAddress().setCountry((orders.getShippingInformation().getCountry() !=null)?orders.getShippingInformation().getCountry() : "");
					                shipInfo.getAddress().setPostalCode((orders.getShippingInformation().getPostalCode()!=null)?orders.getShippingInformation().getPostalCode():"");
					                shipInfo.getAddress().setState((orders.getShippingInformation().getState()!=null)? orders.getShippingInformation().getState() : "");
					                shipInfo.setEntityName(orders.getShippingInformation().getEntityName()!=null? orders.getShippingInformation().getEntityName() : "");
					                shipInfo.setSignedByName(orders.getShippingInformation().getSignedByName()!=null? orders.getShippingInformation().getSignedByName() : "");
					                shipInfo.setInstructions(orders.getShippingInformation().getInstructions()!=null ? orders.getShippingInformation().getInstructions() : "");
					            }
					            historyItem.setShippingInfo(shipInfo);
					            eclEntity shipTo = new eclEntity();
					            eclAddress address = new eclAddress();
					            if (orders.getShipTo()!=null)
					            {
					                historyItem.setShipToID ((orders.getShipTo().getEntityId()!=null)?orders.getShipTo().getEntityId():"");
					                shipTo.setEntityID((orders.getShipTo().getEntityId()!=null)?orders.getShipTo().getEntityId():"");
					                shipTo.setEntityName((orders.getShipTo().getEntityName()!=null)?orders.getShipTo().getEntityName():"");
					                if (orders.getShipTo().getAddress()!=null)
					                {
					                    address.setCity((orders.getShipTo().getAddress().getCity()!=null)? orders.getShipTo().getAddress().getCity():"");
					                    address.setState((orders.getShipTo().getAddress().getState()!=null)?orders.getShipTo().getAddress().getState():"");
					                    address.setCountry((orders.getShipTo().getAddress().getCountry()!=null)?orders.getShipTo().getAddress().getCountry():"");
					                    address.setPostalCode((orders.getShipTo().getAddress().getPostalCode()!=null)?orders.getShipTo().getAddress().getPostalCode():"");
					                    address.setStreetLineOne((orders.getShipTo().getAddress().getStreetLineOne()!=null)? orders.getShipTo().getAddress().getStreetLineOne():"");
					                    address.setStreetLineTwo((orders.getShipTo().getAddress().getStreetLineTwo()!=null)?orders.getShipTo().getAddress().getStreetLineTwo():"");
	
					                    shipTo.setAddress(address);
					                }
					            }
					            eclDiscount discount = new eclDiscount();
					            // Missing numeric amounts default to 0.0 and missing text fields
					            // to empty strings, so item getters never return null from this
					            // path.
					            discount.setCashDiscountAmount( (orders.getDiscountAmount()!=null?orders.getDiscountAmount().doubleValue():0.0));
					            discount.setCashDiscountDate((orders.getDiscountDate()!=null)?orders.getDiscountDate():"");
					            discount.setCashDiscountPercentage(orders.getPercentage()!=null?orders.getPercentage().doubleValue():0.0);
					            historyItem.setDiscount(discount);
					            historyItem.setShipDate((orders.getShipDate()!=null)?orders.getShipDate(): "");
					            order.setCurrency((orders.getCurrency()!=null)?orders.getCurrency(): "");
					            order.setSubTotal(orders.getSubTotal()!=null?orders.getSubTotal().doubleValue(): 0.0);
					            // The total is stored twice: as text on the sales order (empty
					            // when absent) and as a double amount on the item (0.0 when
					            // absent).
					            order.setTotalFromExternal(orders.getTotal()!=null?orders.getTotal().toString(): "");
					            historyItem.setAmount((orders.getTotal()!=null)?orders.getTotal().doubleValue():0.0);
					            historyItem.setSalesOrder(order);
					            orderHistory.add(historyItem);
							}
						}
					}
				}
			}
			return orderHistory;
		}
		catch (Exception exc)
		{
			// Logs the exception; returning null makes getAccountHistoryFromERP report a failure
			// status.
			eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "erpOrderHistory Exception","Error - "+exc.getMessage(),exc);
			return null;
		}
	}
	
	/**
	 * XML path only; when the REST API is active the call returns without touching items or
	 * status.
	 */
	public void getAccountHistory(eclUser user, String entityID, String startDate, String endDate, String search)
	{
		if (!eclSystem.isRestAPIActive())
		{
			if (!user.isLoggedIn())
			{
				status.setStatus(false,"Error: you must be logged in to access this function");
				return;
			}

			try
			{
				// Refetches unless the last load succeeded, a range is recorded, the requested
				// range lies inside the loaded one as judged by isLaterDate, and the entity is the
				// same. Example: days 1–31 loaded for entity A, then days 10–20 requested for A,
				// gives local narrowing; the same range for entity B gives a new request.
				if (!status.isSuccess() || loadedStart.equals("") || loadedEnd.equals("") ||
						!eclSystem.isLaterDate(startDate,loadedStart) || !eclSystem.isLaterDate(loadedEnd,endDate) ||
						!loadedEntID.equals(entityID))
				{
					// Clears old items first, so a failed request leaves an empty list rather than
					// stale data.
					initAccountHistory();

					Document request = eclSystem.createDocument();
					Element IDMS_XML = request.getDocumentElement();

					Element AccountInquiry = eclSystem.createElement(request, IDMS_XML, "AccountHistoryInquiry");
					eclSystem.addSecurityElement(request, AccountInquiry, user);

					// The EntityID element is omitted for an empty ID, and likewise SearchString
					// for an empty search.
					if (!entityID.equals(""))
						eclSystem.createTextElement(request, AccountInquiry, "EntityID", entityID);

					Element DateRange = eclSystem.createElement(request, AccountInquiry, "PostDateRange");
					Element StartDate = eclSystem.createElement(request, DateRange, "StartDate");
					eclSystem.createTextElement(request, StartDate, "Date",startDate);
					Element EndDate = eclSystem.createElement(request, DateRange, "EndDate");
					eclSystem.createTextElement(request, EndDate, "Date",endDate);

					if (!search.equals(""))
						eclSystem.createTextElement(request, AccountInquiry, "SearchString",search);

					// The send step receives the status object, so communication failures are
					// recorded there before the reply is parsed.
					Document doc = eclSystem.XMLSendRequest(request, status, "", true);
					loadAccountHistory(user,doc);

					// A search-filtered reply is not the full range, so recording it as loaded
					// would let later unfiltered requests reuse a partial list; the markers are
					// cleared instead.
					if (search.length()<=0)
					{
						loadedStart = startDate;
						loadedEnd = endDate;
						loadedEntID = entityID;
					}
					else
					{
						loadedStart = "";
						loadedEnd = "";
						loadedEntID = "";
					}
				}
				else
				{
					// Date narrowing runs only when the range differs, and it records the narrower
					// range as the new loaded range.
					if (!startDate.equals(loadedStart) || !endDate.equals(loadedEnd))
					{
						narrowItemsByDateRange(startDate,endDate);
					}

					// narrowItems also clears the loaded dates, so the call after a local search
					// always refetches.
					if (search.length()>0)
					{
						narrowItems(search);
					}
				}
			}
			catch (Exception e)
			{
				// Logs customer and range details and marks the status failed; any items already
				// loaded remain in the vector.
				eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "AccountHistory::getAccountHistory Exception","Communication problem with the Eclipse server - " + e.getMessage() + " - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " from: " + startDate + " to: " + endDate,e);
				status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
			}
		}
	}

	/**
	 * status.loadStatus reads the reply's status first. Items are appended only on success, taking
	 * every AccountHistoryItem element anywhere in the document in document order.
	 */
	private void loadAccountHistory(eclUser user, Document doc)
	{
		try
		{
			status.loadStatus(user,doc);
			if (status.isSuccess())
			{
				NodeList list = doc.getElementsByTagName("AccountHistoryItem");
				for (int i=0; i<list.getLength(); i++)
				{
					Element node = (Element)list.item(i);
					eclAccountHistoryItem item = new eclAccountHistoryItem();
					item.loadHistoryData(node);
					HistoryItems.addElement(item);
				}
			}
		}
		catch (Exception e)
		{
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "AccountHistory::loadAccountHistory Exception","Error loading account history from the Eclipse server - " + e.getMessage() + " - Customer: " + user.getEntityID() + " " + user.getEntity().getEntityName() + " from: " + startDate + " to: " + endDate,e);
			status.setStatus(false,"Exception Error: error loading account history data from the Eclipse server");
		}
	}

	public void narrowItems(String filter)
	{
		narrowItems(filter, HistoryItems);
	}

	/**
	 * Walks backwards so removing an element does not shift the indices still to be visited. The
	 * comparison ignores case. An empty filter keeps any item whose order ID, PO or release number
	 * is non-empty (indexOf of "" is 0) and removes items where all three are empty.
	 */
	private void narrowItems(String filter, Vector olist)
	{
		boolean match = false;

		for (int i=olist.size()-1; i>=0; i--)
		{
			match=false;
			eclAccountHistoryItem item = (eclAccountHistoryItem) olist.elementAt(i);

			// Lets a filter like "REF 12345" match order "12345" when the user pastes a longer
			// string.
			if (!match && item.getOrderID().length()>0 && filter.toUpperCase().indexOf(item.getOrderID().toUpperCase())>=0)
				match=true;  //search String contains the OrderID

			if (!match && item.getOrderID().length()>0 && item.getOrderID().toUpperCase().indexOf(filter.toUpperCase())>=0)
				match=true;  //OrderID contains the search string

			if (!match && item.getCustomerPO().length()>0 && item.getCustomerPO().toUpperCase().indexOf(filter.toUpperCase())>=0)
				match=true;  //CustomerPO contains the search string

			if (!match && item.getCustomerReleaseNumber().length()>0 && item.getCustomerReleaseNumber().toUpperCase().indexOf(filter.toUpperCase())>=0)
				match=true;

			if (!match)
				olist.removeElementAt(i);
		}

		olist.trimToSize();

		// The list no longer matches a full range, so the loaded range is cleared and the next
		// request goes back to the source.
		setLoadedStartDate("");
		setLoadedEndDate("");
	}

	public void narrowItemsByDateRange(String sDate, String eDate)
	{
		narrowItemsByDateRange(sDate, eDate, HistoryItems);
	}

	/**
	 * Keeps only items with a non-empty order ID whose post date falls between sDate and eDate as
	 * judged by isLaterDate. The new bounds become the loaded range, so later reuse must fit
	 * inside this narrower window.
	 */
	private void narrowItemsByDateRange(String sDate, String eDate, Vector olist)
	{
		boolean match = false;

		for (int i=olist.size()-1; i>=0; i--)
		{
			match=false;
			eclAccountHistoryItem item = (eclAccountHistoryItem) olist.elementAt(i);

			if (!match && item.getOrderID().length()>0 && eclSystem.isLaterDate(item.getPostDate(),sDate) && eclSystem.isLaterDate(eDate,item.getPostDate()))
				match=true;

			if (!match)
				olist.removeElementAt(i);
		}

		olist.trimToSize();

		setLoadedStartDate(sDate);
		setLoadedEndDate(eDate);
	}

	public void narrowItemsByPrintStatus(Vector pslist, boolean keep)
	{
		narrowItemsByPrintStatus(pslist, HistoryItems, keep);
	}

	/**
	 * With keep true, an item stays only if its upper-cased print status contains some entry of
	 * pslist. With keep false, such matches are removed and everything else stays. An empty print
	 * status starts as match = !keep, so it is removed when keeping and kept when excluding.
	 */
	private void narrowItemsByPrintStatus(Vector pslist, Vector olist, boolean keep)
	{
		boolean match = false;
		boolean found;

		for (int i=olist.size()-1; i>=0; i--)
		{
			match=!keep;
			eclAccountHistoryItem item = (eclAccountHistoryItem) olist.elementAt(i);
			String printStatus = item.getPrintStatus();
			if (printStatus.length()>0)
			{
				found=false;
				for (int j=0; j<pslist.size(); j++)
				{
					// found stops comparing once one entry has matched, so later entries cannot
					// change the outcome.
					if (!found)
					{
						String pstatus = (String) pslist.elementAt(j);
						if (printStatus.toUpperCase().indexOf(pstatus)>=0) //match the printStatus to an element of the list pslist
						{
							match = keep;
							found = true;
						}
					}
				}
			}

			if (!match)
				olist.removeElementAt(i);
		}

		olist.trimToSize();
	}

	public int getHistoryItemCount()
	{
		return HistoryItems.size();
	}

	/**
	 * Never fails on a bad index: an empty list gives a new blank item, and other indexes are
	 * clamped, e.g. -3 becomes 0 and 10 with 4 items becomes 3.
	 */
	public eclAccountHistoryItem getHistoryItem(int index)
	{
		if (getHistoryItemCount()<=0)
			return new eclAccountHistoryItem();

		if (index<0)
			index=0;
		else if (index>getHistoryItemCount()-1)
			index=getHistoryItemCount()-1;

		return (eclAccountHistoryItem) HistoryItems.elementAt(index);
	}

	/**
	 * Out-of-range indexes are ignored without error.
	 */
	public void removeHistoryItem (int idx)
	{
		if (idx>=0 && idx<getHistoryItemCount())
		{
			HistoryItems.removeElementAt(idx);
			HistoryItems.trimToSize();
		}
	}

	/**
	 * The value is normalised through eclSystem.formatDate before being stored; the same applies
	 * to setEndDate.
	 */
	public void setStartDate(String value)
	{
		startDate = eclSystem.formatDate(value);
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setEndDate(String value)
	{
		endDate = eclSystem.formatDate(value);
	}

	public String getEndDate()
	{
		return endDate;
	}

	public boolean isTrace()
	{
		return trace;
	}

	public void setTrace(boolean value)
	{
		trace = value;
	}

	public eclStatus getStatus()
	{
		return status;
	}

	/**
	 * Changing the loaded markers directly alters whether the next XML-path call reuses the held
	 * items.
	 */
	public void setLoadedStartDate(String value)
	{
		loadedStart = value;
	}

	public String getLoadedStartDate()
	{
		return loadedStart;
	}

	public void setLoadedEndDate(String value)
	{
		loadedEnd = value;
	}

	public String getLoadedEndDate()
	{
		return loadedEnd;
	}

	public void setLoadedEntityID(String value)
	{
		loadedEntID = value;
	}

	public String getLoadedEntityID()
	{
		return loadedEntID;
	}

	/**
	 * Returns the live vector itself, so caller edits change this object's items.
	 */
	public Vector getHistoryItems() {
		return HistoryItems;
	}

	public void setHistoryItems(Vector historyItems) {
		HistoryItems.add(historyItems);
	}

	public String getExportData() {
		return exportData;
	}

	public void setExportData(String exportData) {
		this.exportData = exportData;
	}

	/**
	 * Appends to the existing export text; setExportData replaces it.
	 */
	public void addExportData(String s)
	{
		this.exportData+=s;
	}

}
