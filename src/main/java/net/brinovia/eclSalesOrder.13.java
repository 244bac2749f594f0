package net.brinovia;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderInquiryResponse;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import org.json.JSONException;

import ponderosa.u2mv.Connection;
import ponderosa.u2mv.ConnectionPool;
import ponderosa.u2mv.Contingency;
import ponderosa.u2mv.result.HeaderDetailResult;

@SuppressWarnings("serial")
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {
	private String saveName; 
	private eclTelephone telephone;
	
	// used for PO Import
	private eclLightSpeedIndex eclLSI;
	private String exportData;
	private List<List<String>> exportTable;
	
/**
 * Builds an order from one tab-separated line, using fixed column positions. String.split drops
 * trailing empty columns, so a line that ends in empty fields is shorter than expected and
 * setValue fills those columns with "" or 0. Any exception is logged and the partly filled order
 * is returned, not thrown.
 */
public eclSalesOrder getSalesOrder(String fileln, eclUser user) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException{		
		String[] splitElements = fileln.split("\t");		
		
		eclSalesOrder order = new eclSalesOrder();
		try{ 				
				eclShippingInfo shipInfo = new eclShippingInfo();
				eclTelephone telephone = new eclTelephone();
				eclAddress address = new eclAddress();
				eclEmailAddress email = new eclEmailAddress();
				
				email = new eclEmailAddress();			
				eclOrderLineItem lineItem = new eclOrderLineItem();
				eclPartID partID = new eclPartID();
				eclQuantity qty = new eclQuantity();
				eclFreight freight = new eclFreight();
				eclBranch branch = new eclBranch();
				branch.setBranchID(user.getEntity().getBranchID());
				eclPricing price = new eclPricing();
				
				order      =  (eclSalesOrder)   setValue(order,"CustomerPO",splitElements,         String.class,0);
				order      =  (eclSalesOrder)   setValue(order,"OrderDate",splitElements,         String.class,2);
				order      =  (eclSalesOrder)   setValue(order,"PaymentDate",splitElements,         String.class,3);
																
				email      =  (eclEmailAddress) setValue(email,"Address",splitElements,       String.class,4);
				
				shipInfo      =  (eclShippingInfo)   setValue(shipInfo,"EntityName",splitElements,         String.class,5);
				telephone  =  (eclTelephone)    setValue(telephone,"Number",splitElements,       String.class,6);
				
				// Column 16 is written after column 5 to the same field, so column 16's value is
				// the one kept.
				shipInfo      =  (eclShippingInfo)   setValue(shipInfo,"EntityName",splitElements,         String.class,16);
				address      =  (eclAddress)   setValue(address,"StreetLineOne",splitElements,         String.class,17);
				address      =  (eclAddress)   setValue(address,"StreetLineTwo",splitElements,         String.class,18);
				
				address      =  (eclAddress)   setValue(address,"City",splitElements,         String.class,20);
				address      =  (eclAddress)   setValue(address,"State",splitElements,         String.class,21);
				address      =  (eclAddress)   setValue(address,"PostalCode",splitElements,         String.class,22);
				address      =  (eclAddress)   setValue(address,"Country",splitElements,         String.class,23);															
				
				shipInfo.setAddress(address);
				shipInfo.setEmailAddress(email);
				order.setShippingInfo(shipInfo);
				
				order.setTelephone(telephone);
				
				partID     =  (eclPartID)       setValue(partID,"PartNumber",splitElements,         String.class,7);
				partID     =  (eclPartID)       setValue(partID,"Description",splitElements,        String.class,8);
				
				qty        =  (eclQuantity)     setValue(qty,"Number",splitElements,       int.class,9);
				eclProduct product = new eclProduct();
				// The product lookup uses this object's LSI, so setLSI must be called before
				// getSalesOrder.
				product.setLSI(this.getLSI());
				product.setUser(user);
			    product.getProductByPartNo(user, partID.getPartNumber());
			    qty.setUOM(product.getPrice().getQuantity().getUOM());

				price      =  (eclPricing)      setValue(price,"CustomerPrice",splitElements,        double.class,11);
								
				lineItem.setQtyOrdered(qty);														
				lineItem.setPartID(partID);	
				lineItem.setManufacturer(product.getManufacturer());
				lineItem.setManufacturerPartID(product.getManufacturerPartNumber());
				// This reads column 13 directly, not through setValue, so a missing or empty
				// freight column throws and ends the parse here.
				lineItem.setFreightValue(Double.valueOf(splitElements[13]));
				lineItem.setUnitPrice(price.getCustomerPrice());
				// Extended price is quantity times unit price, for example 3 x 2.50 = 7.50.
				lineItem.setExtendedPrice(qty.getNumber() * price.getCustomerPrice());
				lineItem.loadOrderLineItemAttrs(user, product);
				
				order.setOrderLineItem(lineItem);
				
			}
		         
		catch ( Exception iEx ){

			eclSystem.logToFile(this.getLogFile(),eclSystem.getCurrentDateTimeShort() + "\t" + "problem in getting" + " sales order object :: " + iEx.toString());				
		}
		
		  return order;
		}
	
/**
 * Calls the one-argument setter named "set" + setter whose parameter type is exactly the given
 * type, and returns the same object so callers can reassign it with a cast. An index past the end
 * of the array sets "" for String and 0 for numbers. For int and double, an empty field calls no
 * setter, so the target keeps its current value. Non-numeric text throws NumberFormatException to
 * the caller. Any other type changes nothing.
 */
private static Object setValue(Object obj, String setter, String[] splitter, Class type,int index)
		throws NoSuchMethodException, InvocationTargetException,
		IllegalAccessException {

	if (type == String.class) {
		Method method = obj.getClass().getMethod("set" + setter, type);
		try {
			if (splitter[index] != null) {
				method.invoke(obj, splitter[index]);
			}
		} catch (IndexOutOfBoundsException iEx) {
			method.invoke(obj, "");
		}
	}
	if (type == int.class || type == Integer.class) {
		Method method = obj.getClass().getMethod("set" + setter,
				type == int.class ? int.class : Integer.class);
		try {
			if (splitter[index] != null && !"".equals(splitter[index])) {
				method.invoke(obj, Integer.parseInt(splitter[index]));
			}
		} catch (IndexOutOfBoundsException iEx) {
			method.invoke(obj, 0);
		}
	}
	if (type == double.class || type == Double.class) {
		Method method = obj.getClass().getMethod("set" + setter,
				type == double.class ? double.class : Double.class);
		try {
			if (splitter[index] != null && !"".equals(splitter[index])) {
				method.invoke(obj, Double.parseDouble(splitter[index]));
			}
		} catch (IndexOutOfBoundsException iEx) {
			method.invoke(obj, 0d);
		}
	}
	return obj;
}


	
	
	
	public eclLightSpeedIndex getLSI(){
		return this.eclLSI;
	}
	
	public void setLSI(eclLightSpeedIndex lsi){
		this.eclLSI = lsi;
	}
	
	public String getExportData() {
		return exportData;
	}
	
	/**
	 * Each CRLF-separated row becomes one list of fields split on '|'. The pipe is escaped because
	 * split takes a regex. For example, "a|b\r\nc" adds [a, b] and [c]. Rows are appended, so
	 * exportTable must already be set by clearExportTableData or setExportTableData.
	 */
	public void setExportData(String exportData) {
		this.exportData = exportData;
		List<String> rows = Arrays.asList(exportData.split("\r\n"));
		for (String row : rows) {
			List<String> fields = Arrays.asList(row.split("\\|"));
			
			this.exportTable.add(fields);			
		}
	}
	
	public void addExportData(String s){
		this.exportData += s;
		
		List<String> fields = Arrays.asList(s.split("\\|"));
		this.exportTable.add(fields);
	}
	
	public List<List<String>> getExportTableData() {
		return exportTable;
	}
	
	public void clearExportTableData(){
		this.exportTable = new ArrayList<List<String>> ();
	}
	
	public void setExportTableData(List<List<String>> exportData) {
		this.exportTable = exportData;
	}
	
	public void addExportTableData(List<String> row){
		
		this.exportTable.add(row);
	}

	@Override
	public int compareTo(eclSalesOrder salesOrder) {
		// Orders by customer PO using case-sensitive String ordering. Both POs must be non-null.
		return this.getCustomerPO().compareTo(salesOrder.getCustomerPO());
	}
	
	
	//========================================================================
	public void importPO(eclUser user, HttpServletRequest htreq, eclSalesOrder order){
		// Logs in only when the user is not logged in and both a login ID and a password are
		// present. A failed login sets the status and stops the import.
		if(!user.isLoggedIn() 
				&& user.getLoginID().length()>0 && user.getPassword().length()>0){

			user.eclUserLogin();			
			
			if(!user.isLoggedIn()){

				eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclSalesOrder::importPO Error", "Login Failure - " + user.getStatus().getMessage());
				
				getStatus().setStatus(false, "eclSalesOrder.importPO() Login Failure: " + user.getStatus().getMessage());

				  return;
			}
		}	

		eclSalesOrder loadOrder = new eclSalesOrder();
		try{
		// loads the user cart.
		if(user.getLoginID().length() >0 && user.getPassword().length()>0 ){
			String saveName = eclSystem.getCompanyShort() + "importPO";

			if ( !eclSystem.isAllowAnonymous(user) ){
						saveName = saveName + user.getContactID();
			}
			
			loadOrder.loadCartDefaults(user, htreq, saveName, true, "shopcart.txt", false);
			
			// loadOrder holds the same line item list as the parsed order, not a copy.
			loadOrder.setOrderLineItems(order.getOrderLineItems());

			// Freight is the sum of the per-line freight, for example 5.00 + 2.50 = 7.50. It is
			// stored on the parsed order's shipping info, which reaches loadOrder when that
			// shipping info is assigned below.
			double totalFreight = 0d;
			for (int i = 0; i < order.getOrderLineItems().size(); i++) {
				eclOrderLineItem lineItem = (eclOrderLineItem) order.getOrderLineItems().get(i);
				totalFreight += lineItem.getFreightValue();
			} 
			order.setFreight(totalFreight);																
			order.getShippingInfo().setFreightCharge(totalFreight);
			
			order.setHandling(0);
			order.getShippingInfo().setHandlingCharge(0);

			// order entry ok
			if (user.getContact().getDefaultShipTo() < user.getEntity().getShipToCount()) {
				if (user.getEntity().getShipTo(user.getContact().getDefaultShipTo()).getEntity().getCredit().isOrderEntryOK()){
					loadOrder.setShipToEntity(user.getEntity().getShipTo(user.getContact().getDefaultShipTo()));
				} else {											
					loadOrder.setShipToEntity(user.getEntity().getDefaultShipTo());
				}
			}
			
			// If the contact has a default ship via, use the matching entry from the ship via list.
			if (!user.getContact().getDefaultShipVia().equals("")){
				for (int i=0; i<order.getShipVias().getShipViaCount(); i++) {
					if (user.getContact().getDefaultShipVia().equalsIgnoreCase(loadOrder.getShipVias().getShipVia(i).getShipViaID())) {
						loadOrder.getShippingInfo().setShipVia(loadOrder.getShipVias().getShipVia(i));
						break; // end loop immediately
					}  
				}											
			}
		
		}
		else{
			getStatus().setStatus(false, "Error: missing login data in the XML purchase order document.");
			eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error: missing login data in the XML purchase order document.");
		}
	
		// finds the order info
		if (getStatus().isSuccess()) {
			
			// use the ship-to whose postal code matches the order's shipping address
			for (int i=0; i<user.getEntity().getShipToCount();i++) {
				// The loop has no break, so the last ship-to that can take orders and whose postal
				// code matches wins. It replaces the default chosen above.
				if (user.getEntity().getShipTo(i).getEntity().getCredit().isOrderEntryOK() && (user.getEntity().getShipTo(i).getEntity().getAddress().getPostalCode()).equalsIgnoreCase(order.getShippingInfo().getAddress().getPostalCode())){
					loadOrder.setShipToEntity(user.getEntity().getShipTo(i));
						
				}
			}
		}
					
		// Set the bill to entity and copy the order header data
		loadOrder.setBillToEntity(user.getEntity());
		loadOrder.setCustomerPO(order.getCustomerPO());
		loadOrder.setOrderDate(order.getOrderDate());
		loadOrder.setPaymentDate(order.getPaymentDate());
			
		// This replaces the shipping info loaded from cart defaults, including any ship via set
		// from the contact's default.
		loadOrder.setShippingInfo(order.getShippingInfo());
		
		loadOrder.setTelephone(order.getTelephone());
		loadOrder.setCreditCard(new eclCreditCard());
		loadOrder.setPayment(0d);
		loadOrder.setPaymentDate(null);
		loadOrder.setPaymentMethod(null);
		loadOrder.setPaymentType(null);				
		loadOrder.setPaymentTerms(new eclPaymentTerm());		
						
		// Line item IDs are numbered from 1 in list order. After the loop, i - 1 is the item
		// count: 3 items get IDs 1, 2 and 3, and the log shows 3.
		int i = 1;
		for(Object o : loadOrder.getOrderLineItems()){			
			eclOrderLineItem item = (eclOrderLineItem) o;			
			item.setLineItemID( String.valueOf(i++));			
		}		

		eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "there are " + (i - 1) +" No of line Items found for the customer PO ::" + order.getCustomerPO());				
		
		eclStatus savestat = new eclStatus();
		savestat.setStatus(this.getStatus().isSuccess(), this.getStatus().getMessage());					
				
		if(!savestat.isSuccess()){
			
			this.getStatus().setStatus(savestat.isSuccess(), savestat.getMessage());
		}
		
		// submit the order if all checks passed
		if (getStatus().isSuccess() && order.getLineItemCount()>0) {
			loadOrder.getOrderStatus().setCode(eclSystem.getOrderCode());
			// sets the order status description
			if(eclSystem.getOrderCode().equals("B")){
				loadOrder.getOrderStatus().setStatus("B-Bid");						}
			if(eclSystem.getOrderCode().equals("C")){
				loadOrder.getOrderStatus().setStatus("C-Ship When Complete");				}
			if(eclSystem.getOrderCode().equals("L")){
				loadOrder.getOrderStatus().setStatus("L-Ship When Available");				}
			
			
			loadOrder.getShippingInfo().setInstructions(loadOrder.getShippingInfo().getInstructions() + " **EMAIL: " + loadOrder.getShippingInfo().getEmailAddress().getAddress());	
			// An empty customer PO is replaced with "WEB ORDER".
			if(loadOrder.getCustomerPO().length()<=0){
				loadOrder.setCustomerPO(("WEB ORDER"));
			}
			if(loadOrder.getOrderedByDescription().length()<=0){
				loadOrder.setOrderedByDescription(user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());									}
			eclShipVia shipVia = new eclShipVia();
			// "UPS GROUND" is used as the ship via
			shipVia.setShipViaID("UPS GROUND");			
				
			// This also changes the contact's default ship via, not just this order's.
			user.getContact().setDefaultShipVia("UPS GROUND");
			shipVia.setShipBranchID(user.getEntity().getBranchID());
			loadOrder.getShippingInfo().setShipVia(shipVia);						
				if(loadOrder.getShippingInfo().getShipVia().getShipBranchID().length()>0){
					loadOrder.setShippingBranch(loadOrder.getShippingInfo().getShipVia().getShipBranchID());
					loadOrder.setPricingBranch(user.getEntity().getBranchID());
				}
					if(user.isTrace()){loadOrder.debug();}				
					
					loadOrder.submitSalesOrder(user);
					// Success requires both a successful status and a non-empty order ID.
					if(loadOrder.getStatus().isSuccess() && !loadOrder.getOrderID().equals("")){
						eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + " Order has been Created Successfully for the customer PO :: " +  loadOrder.getCustomerPO() + ", Order ID ::" + loadOrder.getOrderID());
						 
					}
					else{
						eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" +				
								loadOrder.getOrderID() + " " + loadOrder.getStatus().getMessage());
					}
			}
						else if(getStatus().getMessage().toUpperCase().contains("LOGINID")){
							
							eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error :: Invalid Login Information---" + user.getLoginID());
							eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::importPO Error", "Invalid Login Information - " + user.getLoginID());
						}
						else{
							eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error :: eclSalesOrder::importPO exception---" + getStatus().getMessage() +" - " + user.getLoginID());
							eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::importPO Error", getStatus().getMessage() + " - " + user.getLoginID());
						}
					}
	 catch (Exception e) {
							eclSystem.logToFile(this.getLogFile(), eclSystem.getCurrentDateTimeShort() + "\t" + "Error :: importPO exception " + e.getMessage() +" - " + user.getLoginID() + "--" + e.toString());
							eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::importPO Exception", e.getMessage() +" - " + user.getLoginID(), e);				
							
		}
}

/**
 * Modifies an existing order: in U2Mv by locking it, updating its header, and unlocking it,
 * or through the REST API by submitting it and reloading it.
 * 
 * @param user The user object making the call
 */
public void modifySalesOrder(eclUser user) {

	// When the REST API is active, the change goes through it. Otherwise U2Mv is used, and it must
	// be active.
	if (!eclSystem.isRestAPIActive()) {
		
		String message = "";
		eclSalesOrder salesOrder = this;
		String sessionID = user.getSessionID();
		
		if (!eclSystem.isU2MvActive()) {
			
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "modifySalesOrder: U2Mv System is not active", "eclSalesOrder::modifySalesOrder: U2Mv System is not active, transaction failed.");
			getStatus().setStatus(false, "Error: U2Mv System is not active, unable to modify sales order.");
			
			return;
		}
		
		HeaderDetailResult order;
		Connection conn = ConnectionPool.getConnection();
		
		try {
			// The order is locked under the user's session. The same session ID is passed to
			// unLockOrder.
			order = lockOrder(conn, salesOrder.getOrderID(), user);
		
			if (isTrace()) 
				System.out.println("Updating order ...");
		
			order = updateHeader(conn, order, user, salesOrder);
			
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);
	
			getStatus().setStatus(true, "Ok");
	
		} catch (Contingency c) {

			eclSystem.U2MvLogException(c);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Modify Order Contingency Error", "Ponderosa U2Mv Modify Order Error: " + c.getFullMessage());
			getStatus().setStatus(false, "Modify Order Contingency Error: " + c.getFullMessage());
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);
			
			conn.close();			
			
		} catch (Exception e) {
			
			eclSystem.U2MvLogException(e);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Modify Order Error", "Ponderosa U2Mv Modify Order Error: " + e.getMessage(), e);
			getStatus().setStatus(false, "Modify Order Error: " + e.getMessage());
		}
	}
	else {
		try {			
			
			//-- Step 1: submit the order
			SalesOrderUpdateResponse response = SalesOrders.erpSubmitOrder(this, user);			
			SalesOrderHeader salesOrder = response.getSalesOrder();
			
			//-- Step 2. get the sales order object
			SalesOrderInquiryResponse responseObj = SalesOrders.getSalesOrder(salesOrder.getOrderId(), String.valueOf(salesOrder.getGenerationId()), user.getSessionID(), getViewName(), user);
			//-- Step 3. populate this order from the returned sales order
			salesOrder = responseObj.getSalesOrder();
			
			// Repopulates this object from the order as the API returns it after the update.
			setSalesOrder(salesOrder, user);
			getStatus().setStatus(true, "Ok");
		
		} catch(Exception ex) {
			 
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder::modifySalesOrder Exception", "Error - " + ex.getMessage(),ex);
			getStatus().setStatus(false, "Modify Order Error: " + ex.getMessage());
		}
	}	
}
	
	
/**
 * Deletes an order: in U2Mv by locking it, updating it with status B and a comment line, and unlocking it,
 * or through the REST API.
 * 
 * @param user The user object making the call
 */
public void deleteSalesOrder(eclUser user) {
	
	if (!eclSystem.isRestAPIActive()) {
	
		String message = "";
		eclSalesOrder salesOrder = this;
		String sessionID = user.getSessionID();
		
		if (!eclSystem.isU2MvActive()) {
			
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder::deleteSalesOrder error", "U2Mv System is not active, transaction failed.");
			getStatus().setStatus(false, "Error: U2Mv System is not active, unable to delete sales order.");
			return;
		}
		
		HeaderDetailResult order;
		Connection conn = ConnectionPool.getConnection();
		
		try {
			order = lockOrder(conn, salesOrder.getOrderID(), user);
			
			Map<String,Object> header = new HashMap<String, Object>(); // header fields
			List <Map<String,Object>> detail = new ArrayList<Map<String,Object>>(); // line items in the detail
			Map<String,Object> line = null;
			
			if (isTrace())
				System.out.println("Deleting order ...");
			
			header.put("Order_No", order.getHeaderString("Order_No"));
			// The generation comes from the lock result and defaults to 0 when absent.
			header.put("Generation", order.getHeaderInt("Generation",0));
			header.put("Session_ID", user.getSessionID());
			// The delete is sent as an update that sets order status B.
			header.put("Order_Status", "B");
			// The status is set to Ok before the update is sent. A failure overwrites it in the
			// catch blocks.
			getStatus().setStatus(true, "Ok");
			
			// The lock is kept through the update, so the unlock call that follows is what
			// releases it.
			header.put("Retain_Lock", true); // keep the lock
			// comment line
			line = new HashMap<String, Object>();
			line.put("Item_Code", "C");
			// Uses the first order line comment as the description of the added comment line. This
			// needs at least one comment line on the order.
			line.put("Description", getOrderLineComment(0).getComment());
			detail.add(line);
			
			order = conn.submitHeaderDetail("UPDATE_ORDER", header, detail);					
			
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);	
	
			getStatus().setStatus(true, "Ok");
	
		} catch (Contingency c) {
			eclSystem.U2MvLogException(c);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Delete Order Contingency Error", "Ponderosa U2Mv Delete Order Error: " + c.getFullMessage());
			getStatus().setStatus(false, "Delete Order Contingency Error: " + c.getFullMessage());
			unLockOrder(conn, salesOrder.getOrderID(), sessionID);
			conn.close();			
			
		} catch (Exception e) {
			eclSystem.U2MvLogException(e);
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "U2Mv Delete Order Error", "Ponderosa U2Mv Delete Order Error: " + e.getMessage(), e);
			getStatus().setStatus(false, "Delete Order Error: " + e.getMessage());
		}
	}
	else {
		try {
			//-- Send the delete request
			CallRESTAPI.deleteSalesOrder(this.getOrderID(), user);
			
			getStatus().setStatus(true, "Ok");						
	        
		}
		catch(IOException ex){
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder:deleteSalesOrder Exception", "Error while connecting to the API - " + ex.getMessage(),ex);		
			getStatus().setStatus(false, "Delete Order Error: " + ex.getMessage());
		}
		catch(JSONException ex) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder:deleteSalesOrder Exception", "Error while parsing the JSON object - " + ex.getMessage(),ex);		
			getStatus().setStatus(false, "Delete Order Error: " + ex.getMessage());			
		} catch(Exception ex) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "eclSalesOrder:deleteSalesOrder Exception", "Error - " + ex.getMessage(),ex);		
			getStatus().setStatus(false, "Delete Order Error: " + ex.getMessage());
		}
	}
}

	/**
	 * Helper function for: deleteSalesOrder, modifySalesOrder
	* Issues a header detail request to lock a sales order
	* 
	* @param conn The database connection
	* @param orderNo The order number
	* @param user The user object making the request
	* @return The header detail result
	* @throws Contingency
	*/
	HeaderDetailResult lockOrder(Connection conn, String orderNo, eclUser user) throws Contingency {
		// The lock request carries only the order number and the user's session ID.
		Map <String,Object> request = new HashMap<String, Object>(); // header request 
		
		request.put("Order_No", orderNo);
		request.put("Session_ID", user.getSessionID());
		
		return conn.requestHeaderDetail("LOCK_ORDER", request);		
	}
}
