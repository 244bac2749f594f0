package net.brinovia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import net.brinovia.sprest.vo.LineItems;
import net.brinovia.sprest.vo.OrderLineComment;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import ponderosa.u2mv.Connection;
import ponderosa.u2mv.Contingency;
import ponderosa.u2mv.result.HeaderDetailResult;
import ponderosa.u2mv.result.RowResult;

/**
 * Class for Displaying and Sending Orders
 */
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder>
{
	private List<eclOrderLineItem> lineItems;

	private boolean containsBid;
	private String courierNo;
	/**
	 * Instance lock used only by loadShopCartData.
	 */
	private final Object syncLock = new Object();


/**
 * UnLock the Ponderosa Order.
 * return any message.
**/
private String unLockOrder( Connection conn, String orderNo, String sessionID )
{
	// Empty string means the unlock succeeded or there was no lock to release; otherwise it holds
	// the contingency message. Contingencies are never rethrown.
	String message = "";

	Map<String, Object> request = new HashMap<String, Object>();
	request.put( "Order_No", orderNo );
	request.put( "Session_ID", sessionID );

	try
	{
		conn.sendRequest("UNLOCK_ORDER", request);
	}
	catch( Contingency c )
	{
		// NO_LOCK means the order was already unlocked, so it is neither logged nor alerted and is
		// not an error.
		if ( ! c.getCode().equals( "NO_LOCK" ) )
		{
			eclSystem.U2MvLogException( c );
			eclSystem.alert( LogCategory.EclipseComm, LogLevel.Warn,
							 "U2Mv Modify Order Contingency Warning",
							 "Ponderosa U2Mv Modify Order Warning unable to Unlock Order: " + c.getFullMessage() );

			message = c.getFullMessage();
		}
	}
	return message;
}


/**
 * Update Order via U2Mv.
 *
 * @param conn the U2Mv Connection
 * @param order the original locked ponderosa order
 * @param user the current User
 * @param salesOrder the sales order to populate from.
 * @return the updated order.
**/
HeaderDetailResult updateHeader( Connection conn, HeaderDetailResult order, eclUser user, eclSalesOrder salesOrder )
	throws Contingency
{
	Map<String, Object> header = new HashMap<String, Object>();
	List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();


	// header information
	header.put( "Order_No", order.getHeaderString( "Order_No" ) );
	// A missing Generation is sent as 0.
	header.put( "Generation", order.getHeaderInt( "Generation", 0 ) );
	header.put( "Session_ID", user.getSessionID() );

	// LinkedHashMap keeps the address keys in insertion order. Address is a two-element list:
	// street line one, then street line two.
	Map<String, Object> shipAddress = new LinkedHashMap<String, Object>();
	shipAddress.put( "Name", salesOrder.getShippingInfo().getEntityName() );
	shipAddress.put( "Address", Arrays.asList( 	salesOrder.getShippingInfo().getAddress().getStreetLineOne(),
												salesOrder.getShippingInfo().getAddress().getStreetLineTwo() ) );
	shipAddress.put( "City", salesOrder.getShippingInfo().getAddress().getCity() );
	shipAddress.put( "State", salesOrder.getShippingInfo().getAddress().getState() );
	shipAddress.put( "Zip", salesOrder.getShippingInfo().getAddress().getPostalCode() );
	shipAddress.put( "Country", salesOrder.getShippingInfo().getAddress().getCountry() );
	header.put( "Shipping_Address", shipAddress );
	header.put( "Shipping_Instr", salesOrder.getShippingInfo().getInstructions() );
	header.put( "Customer_PO", salesOrder.getCustomerPO() );
	header.put( "Release_No", salesOrder.getCustomerReleaseNumber() );
	header.put( "Order_Status", salesOrder.getOrderStatus().getCode() );
	header.put( "Ship_Date", salesOrder.getShipDate() );
	header.put( "Ship_Via", salesOrder.getShippingInfo().getShipVia().getShipViaID() );


	// detail information.
	int j = 0;
	List<eclOrderLineItem> lineItems = salesOrder.getOrderLineItems();
	// Ordered merge of the locked server rows against the local line items. Each server row is
	// compared with the local item at cursor j: on a matching ID (case ignored) the row is updated
	// and j advances, otherwise the server row is sent as a delete and j stays. Example: server
	// A,B,C and local A,C give update A, delete B, update C. Local items never matched to a row
	// are not sent.
	for (int i = 0; i < order.totalRows(); i++ )
	{
		RowResult row = order.getRowResult( i );
		eclOrderLineItem lineItem;

		// Once the local items run out, a blank item stands in, so every remaining server row goes
		// down the delete branch.
		if ( j < lineItems.size() )
			lineItem = lineItems.get( j );
		else
			lineItem = new eclOrderLineItem();

		Map<String, Object> line = new HashMap<String, Object>();

		String lineID = (String)row.getValue( "Line_Item_ID" );
		if ( lineID.equalsIgnoreCase( lineItem.getLineItemID() ) )
		{
			// Line Item ID is the same, so just update it.
			line.put( "Line_Item_ID", lineItem.getLineItemID() );
			line.put( "Item_Code", "P" );
			line.put( "Product_ID", lineItem.getPartID().getPartNumber() );
			line.put( "Order_Qty", lineItem.getQtyOrdered().getNumber() );
			line.put( "Sell_Unit", lineItem.getQtyOrdered().getUOM() );
			j++;
			detail.add( line );
		}
		else
		{
			// the Line Item numbers are not the same, so delete it.
			String key = String.valueOf( i + 1 );

			line.put( "Line_Item_ID", lineID );
			line.put( "Delete", true );
			detail.add( line );
		}
	}

	// Return Header without Unlocking the order.
	header.put( "Retain_Lock", true );

	return conn.submitHeaderDetail("UPDATE_ORDER", header, detail );
}




/**
 * populate the orderItem from the sales order and the current user.
 *
 * @param salesOrder - the sales order represents a view order
 * @param user - current logged in user.
**/

public void setSalesOrder(SalesOrderHeader salesOrder, eclUser user) throws Exception
{

	this.setOrderUser( user );

	if(salesOrder.getOrderId()!=null)
	{
		this.setOrderID( salesOrder.getOrderId() );
	}
	if(salesOrder.getGenerationId()!=null)
	{
		this.setGenerationID( eclSystem.DoubleToString_NoGroup(salesOrder.getGenerationId(),0 ) );
	}
	if(salesOrder.getInvoiceNumber()!=null)
	{
		this.setInvoiceNumber( salesOrder.getInvoiceNumber() );
	}
	if(salesOrder.getExternalOrderId() != null)
	{
		this.setExternalOrderId(salesOrder.getExternalOrderId());
	}
	if (salesOrder.getInvoiceNoList() != null){
		this.setInvoiceNumList(salesOrder.getInvoiceNoList());
	}

	if (salesOrder.getOrderTypeName() != null){
		this.setP21OrderTypeName(salesOrder.getOrderTypeName());
	}
	eclEntity billTo = new eclEntity();
	billTo.setEntityID(salesOrder.getBillToEntity().getEntityId());
	billTo.setEntityName(salesOrder.getBillToEntity().getEntityName());
	eclAddress address = new eclAddress();
	address.setCity(salesOrder.getBillToEntity().getAddress().getCity());
	address.setCountry(salesOrder.getBillToEntity().getAddress().getCountry());
	address.setState(salesOrder.getBillToEntity().getAddress().getState());
	address.setPostalCode(salesOrder.getBillToEntity().getAddress().getPostalCode());
	address.setStreetLineOne(salesOrder.getBillToEntity().getAddress().getStreetLineOne());
	address.setStreetLineTwo(salesOrder.getBillToEntity().getAddress().getStreetLineTwo());
	billTo.setAddress(address);
	this.setBillToEntity(billTo);
	this.getTelephone().setNumber(salesOrder.getTelephoneNumber());
	this.getOrderedBy().setContactID(salesOrder.getContactId());
	this.getOrderedBy().setExternalID(salesOrder.getExternalId());
	// Uses the order's ship-to entity ID, or the user's own entity ID when that is empty.
	this.setShipToEntity(user.getEntity().getShipTo(!StringUtil.isEmpty(salesOrder.getShipToEntityId()) ? salesOrder.getShipToEntityId(): user.getEntityID()));
	this.setCourierNo(!StringUtil.isEmpty(salesOrder.getCourierNo()) ? salesOrder.getCourierNo() : "");
	this.setOrderID(salesOrder.getOrderId());
	this.setJobName(salesOrder.getJobName());
	this.setGenerationID(eclSystem.DoubleToString_NoGroup(salesOrder.getGenerationId(), 0));
	this.setCustomerPO(salesOrder.getCustomerPo());
	this.setTax(salesOrder.getTax());
	// A null freight is stored as 0.00.
	this.setFreight((salesOrder.getFreight() != null) ? salesOrder.getFreight() : 0.00);
	this.setHandling(salesOrder.getHandling());
	this.setInternalNotes(salesOrder.getInternalNotes());
	this.setWrittenBy(salesOrder.getSalesSource());
	this.getPaymentTerms().setDescription(salesOrder.getPaymentDesc());
	
	eclOrderStatus orderStatus = new eclOrderStatus();
	orderStatus.setCode(salesOrder.getStatusCode());
	orderStatus.setStatus(salesOrder.getStatusText());
	this.setOrderStatus(orderStatus);
	this.setOrderDate(!StringUtil.isEmpty(salesOrder.getOrderDate()) ? salesOrder.getOrderDate(): "");
	this.setCustomerReleaseNumber(!StringUtil.isEmpty(salesOrder.getReleaseNumber()) ? salesOrder.getReleaseNumber(): "");
	this.setInvoiceDate(!StringUtil.isEmpty(salesOrder.getInvoiceDate()) ? salesOrder.getInvoiceDate(): "");

	this.setOrderedByDescription(!StringUtil.isEmpty(salesOrder.getOrderedBy()) ? salesOrder.getOrderedBy():"");

	eclBranch branch = new eclBranch();

	// An empty branch ID leaves a blank branch rather than a lookup by ID. The same applies to the
	// pricing branch.
	if(!StringUtil.isEmpty(salesOrder.getShippingBranchId()))
	{
		this.setShippingBranch(salesOrder.getShippingBranchId());
	}
	else
	{
		this.setShippingBranch(new eclBranch());
	}

	if(!StringUtil.isEmpty(salesOrder.getPricingBranchId()))
	{
		this.setPricingBranch(salesOrder.getPricingBranchId());
	}
	else
	{
		this.setPricingBranch(new eclBranch());
	}

	this.setShipDate(!StringUtil.isEmpty(salesOrder.getShipDate()) ? salesOrder.getShipDate():"");
	this.setDueDate(!StringUtil.isEmpty(salesOrder.getInvoiceDueDate()) ? salesOrder.getInvoiceDueDate():"");
	this.setRequiredDate(!StringUtil.isEmpty(salesOrder.getRequiredDate()) ? salesOrder.getRequiredDate():"");

	eclShippingInfo shipInfo = new eclShippingInfo();
	// Overwritten below by the shipping information's entity name when that information is
	// present.
	shipInfo.setEntityName(!StringUtil.isEmpty(salesOrder.getShipToEntity().getEntityName())? salesOrder.getShipToEntity().getEntityName(): "");
	// set ShippingAddress
	if (salesOrder.getShippingInformation()!=null){
	shipInfo.getAddress().setStreetLineOne(!StringUtil.isEmpty(salesOrder.getShippingInformation().getStreetLineOne())? salesOrder.getShippingInformation().getStreetLineOne():"");
	shipInfo.getAddress().setStreetLineTwo(!StringUtil.isEmpty(salesOrder.getShippingInformation().getStreetLineTwo())? salesOrder.getShippingInformation().getStreetLineTwo():"");
	shipInfo.getAddress().setCity(!StringUtil.isEmpty(salesOrder.getShippingInformation().getCity())? salesOrder.getShippingInformation().getCity():"");
	shipInfo.getAddress().setCountry(!StringUtil.isEmpty(salesOrder.getShippingInformation().getCountry())? salesOrder.getShippingInformation().getCountry():"");
	shipInfo.getAddress().setPostalCode(!StringUtil.isEmpty(salesOrder.getShippingInformation().getPostalCode())? salesOrder.getShippingInformation().getPostalCode():"");
	shipInfo.getAddress().setState(!StringUtil.isEmpty(salesOrder.getShippingInformation().getState())? salesOrder.getShippingInformation().getState():"");
	//set Shipping info
	shipInfo.setEntityName(!StringUtil.isEmpty(salesOrder.getShippingInformation().getEntityName())? salesOrder.getShippingInformation().getEntityName():"");
	shipInfo.setSignedByName(!StringUtil.isEmpty(salesOrder.getShippingInformation().getSignedByName())? salesOrder.getShippingInformation().getSignedByName():"");
	shipInfo.setInstructions(!StringUtil.isEmpty(salesOrder.getShippingInformation().getInstructions())? salesOrder.getShippingInformation().getInstructions():"");
	shipInfo.getEmailAddress().setAddress(!StringUtil.isEmpty(salesOrder.getEmailAddress()) ? salesOrder.getEmailAddress(): "");
// For the ERP system compared here, the courier number may hold several tracking IDs separated by
// whitespace. A shipment is built per token, all with the same ship-via courier; "A1 B2" gives
// shipments A1 and B2. Other systems keep the whole string as one shipment ID.
if ((eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE")) && (!StringUtil.isEmpty(salesOrder.getCourierNo()))
			 )
			 {

				String courierNoString = salesOrder.getCourierNo();
				String [] shipViaStrings = courierNoString.split("\\s+");
				for(String courierNo : shipViaStrings)
				{
					eclShipment shipment = new eclShipment();
					shipment.setCourier(!StringUtil.isEmpty(salesOrder.getShippingInformation().getShipViaId()) ? salesOrder.getShippingInformation().getShipViaId(): "");
					shipment.setShippingID(courierNo);
					shipInfo.setShipment(shipment);
				}

			 }
			 else if(!StringUtil.isEmpty(salesOrder.getCourierNo())) {
				 eclShipment shipment = new eclShipment();
				 shipment.setCourier(!StringUtil.isEmpty(salesOrder.getShippingInformation().getShipViaId()) ? salesOrder.getShippingInformation().getShipViaId(): "");
				 shipment.setShippingID(!StringUtil.isEmpty(salesOrder.getCourierNo()) ? salesOrder.getCourierNo(): "");
				 shipInfo.setShipment(shipment);
			 }
	}
	this.setShippingInfo(shipInfo);


	eclDiscount diss = new eclDiscount();
	diss.setCashDiscountAmount(salesOrder.getDiscountAmount());
	diss.setCashDiscountPercentage(salesOrder.getPercentage());
	this.setDiscount(diss);

	eclShipVia shipVia = new eclShipVia();
	if (salesOrder.getShippingInformation()!=null)
	{
		shipVia.setShipViaID(salesOrder.getShippingInformation().getShipViaId());
	}
	shipInfo.setShipVia(shipVia);
	// For the one API key compared here, the outside salesperson is always blank.
	if(eclSystem.getApiKey(user).equalsIgnoreCase("STIHL"))
	{
		this.setOutsideSalesPerson("");
	}
	else
	{
	 	this.setOutsideSalesPerson(salesOrder.getOutsideSalesPerson());
	}
	eclPaymentTerm payTerm = new eclPaymentTerm();
	payTerm.setDescription(salesOrder.getPaymentDesc());
	this.setPaymentTerms(payTerm);
	// Cleared first so that calling this again rebuilds the line items rather than appending to
	// them.
	this.getOrderLineItems().clear();


		for(int i =0 ;i<salesOrder.getOrderLineItems().size();i++)
		{
			LineItems item = salesOrder.getOrderLineItems().get(i);
			eclOrderLineItem lineItem = new eclOrderLineItem();
			
			eclPartID partID = new eclPartID();
			partID.setPartNumber(item.getProductId());
			eclAvailability availability = new eclAvailability();
			availability.setAvailDisplay(item.getAvailable());
			lineItem.setAvailability(availability);
			partID.setUPCPrimary(item.getUpcCode());
			partID.setDescription(item.getProdDesc());
			lineItem.setPartID(partID);
			lineItem.setManufacturer(item.getManufacturer());
			lineItem.setManufacturerPartID(item.getManufacturerPartNumber());
			lineItem.setLineItemID(item.getLineItemId().toString());
			
			lineItem.setComment(!StringUtil.isEmpty(item.getComment())? item.getComment():"") ;
			lineItem.setSerials(!StringUtil.isEmpty(item.getSerials()) ? item.getSerials(): "");
			lineItem.setUNSPSC(!StringUtil.isEmpty(item.getUNSPSC()) ? item.getUNSPSC(): "");
			lineItem.setAddonInfo(item.getAddonInfo());
			lineItem.setTrackingInfoList(item.getTrackingInfo());
			eclQuantity qtyOrdered = new eclQuantity();
			qtyOrdered.setNumber(item.getQtyOrdered());
			// The unit of measure comes from the quantity when that is non-empty, and from the
			// item-level value otherwise. The same rule applies to the shipped quantity and the
			// UOM below.
			if(!"".equals(item.getQuantity().getUom()))
				qtyOrdered.setUOM(item.getQuantity().getUom());
			 else
				qtyOrdered.setUOM(item.getUom());
			qtyOrdered.setUMQT(item.getQuantity().getUmqt());
			// A unit multiplier of zero or less becomes 1, for example 0 -> 1.
			if(qtyOrdered.getUMQT()<=0)
			{
				qtyOrdered.setUMQT(1);
			}
			lineItem.setQtyOrdered(qtyOrdered);

			eclQuantity qtyShipped = new eclQuantity();
			qtyShipped.setNumber(item.getQtyShipped());
			
			if(!"".equals(item.getQuantity().getUom()))
				 qtyShipped.setUOM(item.getQuantity().getUom());
			 else
				qtyShipped.setUOM(item.getUom());
			qtyShipped.setUMQT(item.getQuantity().getUmqt());
			if(qtyShipped.getUMQT()<=0)
			{
				qtyShipped.setUMQT(1);
			}
			lineItem.setQtyShipped(qtyShipped);
			
			if ((eclSystem.getErpSystem().equalsIgnoreCase("Standalone") || (eclSystem.getErpSystem().equalsIgnoreCase("Covestone"))) && (getOrderStatus().getCode().equalsIgnoreCase("S") || getOrderStatus().getCode().equalsIgnoreCase("I") || getOrderStatus().getCode().equalsIgnoreCase("C")))
			 {
				lineItem.setQtyShipped(qtyOrdered);
			 }

			// Ship status uses the raw item counts, not the quantity replaced above. Ordered 5 and
			// shipped 5 gives "shipped", 5 and 2 gives "partial", and 5 and 0 leaves the status
			// unset. Both null counts as equal.
			if( Objects.equals(item.getQtyOrdered(), item.getQtyShipped()) )
				{
					lineItem.setShipStatus("shipped");
				}
					else
					{
						if(item.getQtyShipped().intValue()!=0)
						{
							lineItem.setShipStatus("partial");
						}
					}


			lineItem.setUnitPrice(item.getUnitPrice());
			lineItem.setListPrice(item.getListPrice());
			lineItem.setExtendedPrice(item.getExtendedPrice());
			
			eclUOM uom = new eclUOM();
			// The display unit always has quantity "1", whichever source supplies its name.
			if (item.getQuantity().getUom().isEmpty()){
				uom.setName(item.getUom());
				uom.setDisplayName(item.getUom());
				uom.setQuantity("1");
			} else {
				
				uom.setName(item.getQuantity().getUom());
				uom.setDisplayName(item.getQuantity().getUom());
				uom.setQuantity("1");
			}
			lineItem.setUOM(uom);
			// The customer part number is mapped from the ERP part number through the user's
			// contact.
			lineItem.setCustomerPartNumber(user.getContact().mapEPNtoCPN(partID.getPartNumber()));
			
			this.getOrderLineItems().add(lineItem);
		}
	this.setCurrency(salesOrder.getCurrency());
	this.setSubTotal(salesOrder.getSubTotal());
	this.setFederalExciseTax(salesOrder.getFederalExciseTax());
	this.setHandling(salesOrder.getHandling());

	// Comments are rebuilt from scratch. Entries with an empty type are dropped.
	this.clearOrderLineComments();
	for (OrderLineComment olc : salesOrder.getOrderLineComments()){
		if (!"".equals(olc.getType())){
			eclOrderLineComment eolc = new eclOrderLineComment();
			eolc.setComment(olc.getComment());
			eolc.setType(olc.getType());
			this.setOrderLineComment(eolc);
		}
	}
	// load product attributes for the line items.
	eclMassProduct items = new eclMassProduct( user, this.getLSI() );
	items.setLSI( this.getLSI() );
	Vector part_numbers = new Vector();

	// Lines with an empty part number are left out of the lookup.
	for( int ii = 0; ii < this.getLineItemCount(); ii++ )
		{
			if( !("".equals(this.getLineItem( ii ).getPartID().getPartNumber())))
			{
				part_numbers.addElement( this.getLineItem( ii ).getPartID().getPartNumber() );
			}
		}
	items.setCalculateAvailability(false);
	items.setCalculatePrice(false);
	items.getMassProductByPartNo(user, part_numbers, 0, this.getLineItemCount());

	// Attributes are loaded only when the whole lookup succeeds, and then only for each product
	// that succeeded. Lines without a successful lookup keep what they had.
	if( items.getStatus().isSuccess() )
	{
		for( int jj = 0; jj < this.getLineItemCount(); jj++ )
		{
			if( items.getProduct( jj ).getStatus().isSuccess() )
			{
				this.getLineItem( jj ).loadOrderLineItemAttrs( user, items.getProduct( jj ) );
			}
		}
	}
}
/**
 * True when any line carries hazardous material; false for an order with no lines.
 */
public boolean isContainsHazMat()
{
	for( int i = 0; i < this.getLineItemCount(); i++ )
		{
			if( this.getLineItem( i ).isContainsHazMat() )
			{
				return true;
			}
		}
	return false;
}
/**
 * The last argument is true only when the subtotal is negative.
 */
public jspOrderLineItemList loadDisplayLineItemList( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI, String pageID, boolean presale )
{
	return( JSPOrderLineItemFactory.createViewLineItemList( this.lineItems, silver, user, eclLSI, pageID, presale, this.getSubTotal()<0 ) );
}
public jspDataShopCart loadShopCartData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	// Serializes building the shopping cart page on this order, so two requests on the same order
	// do not build it concurrently.
	synchronized( syncLock )
	{
		jspDataShopCart pageData = new jspDataShopCart();

		jspOrderLineItemList viewItemList = this.loadDisplayLineItemList( silver, user, eclLSI, "shopcart", true );
		pageData.setLineItemList( viewItemList );
		// Every special line type is copied from the built list onto the page data.
		for( SpecialLineItemType specialType : SpecialLineItemType.getSpecialTypes() )
			pageData.addSpecialLine( specialType, viewItemList.getSpecialLine( specialType ) );
		return( pageData );
	}
}
public jspDataOrderConfirm loadOrderConfirmData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI, boolean isOrderSummary )
{
	jspDataOrderConfirm pageData = new jspDataOrderConfirm();

	jspOrderLineItemList viewItemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderconfirm", isOrderSummary );
	pageData.setLineItemList( viewItemList );
	for( SpecialLineItemType specialType : SpecialLineItemType.getSpecialTypes() )
		pageData.addSpecialLine( specialType, viewItemList.getSpecialLine( specialType ) );
	return( pageData );
}
public jspDataOrderEmail loadOrderEmailData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	jspDataOrderEmail pageData = new jspDataOrderEmail();
	jspOrderLineItemList itemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderemail", false );
	pageData.setLineItemList( itemList );
	return( pageData );
}
public jspDataOrderDetails loadOrderDetailsData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	jspDataOrderDetails pageData = new jspDataOrderDetails();
	jspOrderLineItemList itemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderdetails", false );
	pageData.setLineItemList( itemList );
	return( pageData );
}
public jspDataOrderInvoice loadOrderInvoiceData( eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI )
{
	jspDataOrderInvoice pageData = new jspDataOrderInvoice();
	jspOrderLineItemList itemList = this.loadDisplayLineItemList( silver, user, eclLSI, "orderinvoice", false );
	pageData.setLineItemList( itemList );
	return( pageData );
}
public void setContainsBid(boolean val) {
	this.containsBid = val;
}
public boolean containsBid(){
	return this.containsBid;
}
/**
 * True only when a line has both a price override and edit restriction. A line with just one of
 * them does not count, and an order with no lines gives false.
 */
public boolean containsPriceOverride() {
	int idx = 0;
	// Check to see if there is any price overrides.
	for( int k = 0; k < this.getLineItemCount(); k++ )
	{
		if( this.getLineItem( k ).isPriceOverride() &&
			this.getLineItem( k ).isEditRestrict()
		)
		{
			return true;
		}
	}
		return false;
}


}
