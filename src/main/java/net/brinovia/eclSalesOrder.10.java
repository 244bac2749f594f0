package net.brinovia;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder>{

	/**
	 * Returns false both when the contact has no active account managers (no approval is needed
	 * and nothing is saved) and when building or saving the pending cart fails. Callers can't tell
	 * the two apart from the result alone.
	 */
	public boolean submitSalesOrderForApproval(eclUser user, String xmlName, String newCartName, String orgCartName){
		boolean success = true;
		boolean saveRequired = false;
		String _type = "pending";
		user.getEntity().loadPendingOrdersFromXML(eclSystem.getAdminDir(), xmlName, _type);
		String _orderedBy = user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName();
		String _reqApprove = "Requested";
		// An earlier type "1" comment ending in "for Approval." or starting with "OMS:" means this
		// order was already submitted once. The new audit line then says "Approved" and keeps the
		// original ordered-by description instead of the current user's name.
		if (getOrderLineCommentCount() > 0){
			for (int i = 0; i < getOrderLineCommentCount(); i++){
				eclOrderLineComment comment = getOrderLineComment(i);
				if (comment.getType().equals("1") && (comment.getComment().contains("for Approval.") || comment.getComment().startsWith("OMS:"))){
					_orderedBy = getOrderedByDescription();
					_reqApprove = "Approved";
					break;
				}
			}
		}
		// Get the list of active managers if there are any
		user.getContact().syncAccountManagerList(user, false);
		Vector<eclContact> managers = user.getContact().getActiveAccountManagerList();
		if (managers.isEmpty()){ // don't need approval
			return false;
		}else{ // put together a list of manager names
			String managerNames = "";
			for (eclContact mgr : managers){
				// Joins manager names with ", ", e.g. three managers give "First Last, First Last,
				// First Last".
				managerNames +=  ((managerNames.length() > 0) ? ", " : "") + mgr.getName().getFirstName() + " " + mgr.getName().getLastName();
			}
			// Append the authorization information to the comments
			if (managerNames.length() > 0){
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");
				java.util.Date date = new java.util.Date();
				sdf.setTimeZone(DateUtil.getActiveTimeZone());
				String nowPretty = sdf.format(date);
				eclOrderLineComment comment = new eclOrderLineComment();				
				comment.setType("1");
				comment.setComment("OMS: " + nowPretty + ": " + _reqApprove + " by " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + ". Submitted to " + managerNames + " for Approval.");
				// This comment is added before the audit string below is built, so it is always
				// the last entry in the cart's order notes.
				setOrderLineComment(comment);			 
			}
			try
			{
				// try to grab original cart so we can get the order by email/name 
				// to save it to the new cart so that on approval the approved message is sent out
				// to all recipients
				eclSavedCart orgCart = new eclSavedCart();
				if(orgCartName.length() >0 ){
					orgCart = user.getEntity().getPendingOrder(orgCartName);
				}
				
				// Set all shopcart info into a saved cart object.
				eclSavedCart scart = new eclSavedCart();
				// The cart is stored under the URL-encoded name, so any later lookup or delete by
				// this name must use the same encoding.
				newCartName = eclSystem.URLEncode(newCartName);
				scart.setName(newCartName);
				scart.setType(_type);
				scart.setEntityID(user.getEntityID());
				scart.setDate(eclSystem.getCurrentDate());


				// by default create the order by email for the current user
				String orderByEmail = orgCart.getOrderByEmail();

				if (getOrderedBy().getEmailAddressListCount() > 0) {
					String orderEmail = getOrderedBy().getEmailAddress(0).getAddress();
					if ( !( orderEmail.isEmpty() ) ) {
						if (!orderByEmail.toLowerCase().contains(orderEmail.toLowerCase()))
						{
							if (!orderByEmail.isEmpty()) {
								orderByEmail = orderByEmail + ",";
							}
							orderByEmail = orderByEmail + orderEmail;
						}
					}
				}

				// add current user email, if not already included 
				String contactEmail = user.getContact().getEmailAddress(0).getAddress();
				if ( !( contactEmail.isEmpty() ) ) {
					if (!orderByEmail.toLowerCase().contains(contactEmail.toLowerCase()))
					{
						if (!orderByEmail.isEmpty()) {
							orderByEmail = orderByEmail + ",";
						}
						orderByEmail = orderByEmail + contactEmail;
					}
				}
				scart.setOrderByEmail(orderByEmail);
				scart.setOrderByName(_orderedBy);

				String authAuditStr = "";
				if (getOrderLineCommentCount() > 0){
					for (int i = 0; i < getOrderLineCommentCount(); i++){
						eclOrderLineComment comment = getOrderLineComment(i);
						if (comment.getType().equals("1") && (comment.getComment().contains("for Approval.") || comment.getComment().startsWith("OMS:"))){
							// Every approval comment on the order is joined with ";", so repeated
							// submissions build up a full trail in the order notes.
							authAuditStr += ((authAuditStr.length() > 0) ? ";" : "") + comment.getComment();
						}
					}
				}
				scart.loadSavedCart(this, "", true);
				scart.setOrderNotes(authAuditStr);
				scart.setShipVia(getShippingInfo().getShipVia().getShipViaID());

				user.getEntity().addPendingOrder(scart);
				// Set only after the cart is in the in-memory list. An exception before this point
				// leaves the pending-orders file unwritten.
				saveRequired = true;

				// if an original cart was specified, then delete it from the list of pending orders 
				// and store the ordered-by name from it to keep the order's sorting the same
				if(!StringUtil.isEmpty(orgCartName)) {
					String orderByName = orgCart.getOrderByName();
					if (!StringUtil.isEmpty(orderByName)) {
						scart.setOrderByName(orderByName); // keep customer's original order name
					}
					// The original cart is removed only after the new one has been added, so an
					// exception above leaves the original still pending.
					user.getEntity().deletePendingOrder(orgCartName);
				}
			}
			catch (Exception ex)
			{
				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::submitSalesOrderForApproval Exception", "saved cart name " + newCartName + " " + ex.getMessage(), ex);
				ex.printStackTrace();
				success = false;
			}				
		}

		// The file is rewritten even if an exception happened after the cart was added. This keeps
		// the file in step with the in-memory list.
		if(saveRequired)
		{
			// Update list of pending orders
			if (!user.getEntity().savePendingOrdersToXML(eclSystem.getAdminDir(), xmlName))
			{
				// Sets the order status that getApprovalRedirectURL checks before it clears the
				// order.
				status.setStatus(false, "Unable to save pending order to file " + xmlName);
				eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "eclSalesOrder::submitSalesOrderForApproval()", "Unable to save pending order information to XML database file: " + eclSystem.getAdminDir() + " " + xmlName
						+ " customer: " + user.getEntityID() + " " + user.getEntity().getEntityName()
						+ " contact: " + user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
						);
				success = false;
			}
		}
		return success;
	}
	/**
	 * Returns null when the order needs no approval. Otherwise it returns the approval page, with
	 * cart parameters only when a cart was created.
	 */
	public String getApprovalRedirectURL(HttpServletRequest httpreq, eclUser user){
		// check if this sales order actually requires approval
		String redirectURL = null;
		if(requiresApproval()){
			// fill in default values and automatically send orders to approval list
			redirectURL = "index.jsp?path=orderapproval";
			String approvalCartname = "";
			if (getOrderLineCommentCount() > 0){
				for (int i = 0; i < getOrderLineCommentCount(); i++){
					int found = getOrderLineComment(i).getComment().indexOf("approvalrequired=");
					if (found > -1){
						// Skips the first 17 characters, the length of "approvalrequired=". For
						// example, "approvalrequired=cart7" gives "cart7". This assumes the marker
						// starts the comment.
						approvalCartname = getOrderLineComment(i).getComment().substring("approvalrequired".length() + 1);
						break;
					}
				}
			}
			// do approval save task - save to a new approval cart
			String newCartname = submitSalesOrderForApproval(user, approvalCartname);
			// An empty name means no approval cart was created. The order is then left as is and
			// the URL gets no cart parameters.
			if(!newCartname.isEmpty()){

				// get the shiptoID to make sure it carries over
				String _sid = getShipToEntity().getEntityID();

				// Debug/Log approval Entity info
				String msg = "\n" +
						"user.getEntityID() = " + user.getEntityID() + "\n" + 
						"user.getBillToID() = " + user.getBillToID() + "\n" + 
						"user.getEntity().getEntityID() = " + user.getEntity().getEntityID() + "\n" + 
						"user.getEntity().getBillToID() = " + user.getEntity().getBillToID() + "\n" +
						"user.getContact().getEntityID() = " + user.getContact().getEntityID() + "\n" +
						"ShipTo Count = " + user.getEntity().getShipToCount() + "\n";
				for (int ii = 0; ii < user.getEntity().getShipToCount(); ii++){
					eclShipTo st = user.getEntity().getShipTo(ii);
					msg += "   ShipTo " + ii + ": Entity ID = " + st.getEntity().getEntityID() + ", BillTo ID = " + st.getEntity().getBillToID() + "\n";
				}
				msg += "\n";
				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Debug, "Order Approval Configuration", msg);

				// capture the order summary before the sales order is reset below
				String orderTotal = eclSystem.DoubleToDollars(getTotal(), 2);
				String totalItems = eclSystem.IntToString(getLineItemCount());
				String poNumber = getCustomerPO();

				if(getStatus().isSuccess())	{
					// delete sourcecartname
					if(approvalCartname.length() > 0){
						// Loads the pending list from disk first if it is empty. Otherwise the
						// delete and save below would write an empty list over the file.
						if (user.getEntity().getPendingOrderCount() == 0){
							String _type = "pending";
							String xmlName = user.getBillToID() + "-" + _type;
							user.getEntity().loadPendingOrdersFromXML(FileSettings.getAdminDir(), xmlName, _type);
						}
						user.getEntity().deletePendingOrder(approvalCartname);

						// save changes
						user.getEntity().savePendingOrdersToXML(FileSettings.getAdminDir(), user.getBillToID() + "-pending");
					}

					// reset salesorder object so it doesn't have left over info
					newSalesOrder();
					// Anonymous-capable sites share one "<company>cart" save name. Other sites add
					// the contact ID so each contact has its own cart.
					String saveName = eclSystem.getCompanyShort(user.getSiteCode())+"cart";

					if (!eclSystem.isAllowAnonymous(user)) {
						saveName += user.getContactID();
					}

					loadCartDefaults(user, httpreq, saveName, true, "shopcart.txt", false);
					// set Entities to new sales order
					setShipToEntity(user.getEntity().getShipTo(_sid));
				}

				redirectURL += "&cartname=" + newCartname;
				redirectURL += "&ordertotal=" + orderTotal;
				redirectURL += "&totalitem=" +  totalItems;
				redirectURL += "&ponumber=" + poNumber;
				redirectURL += "&processcart=true";
			}
		}
		return redirectURL;
	}
	////////////////////////////////////////////////////////
	//
	//  This is the interface to the eclSalesOrder class.
	//
	////////////////////////////////////////////////////////
	public eclStatus getStatus() {
		return status;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String value) {
		orderID=value;
	}
	public String getSaveName() {
		return saveName;
	}
	public void setSaveName(String value) {
		saveName = value;
	}
	public String getGenerationID() {
		return generationID;
	}
	public void setGenerationID(String value) {
		generationID = value;
	}
	public OrderType getOrderType() {
		return orderType;
	}
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	public String getP21OrderTypeName() {
		return p21OrderTypeName;
	}
	public void setP21OrderTypeName(String p21OrderTypeName) {
		this.p21OrderTypeName = p21OrderTypeName;
	}
	
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	public void setInvoiceNumber(String value) {
		invoiceNumber = value;
	}
	public void setPricingBranch(String branchID){
		setPricingBranch(eclBranchList.getBranch(branchID));
	}
	public eclBranch getPricingBranch(){return pricingBranch;}
	public void setPricingBranch (eclBranch value){ pricingBranch = value;}
	/**
	 * The delivery branch is used only when the current ship via allows it, the branch names one,
	 * and that branch is active. In every other case the given branch is kept.
	 */
	public void setShippingBranch(String branchID, boolean useDeliveryBranchIfAvailable){
		if (useDeliveryBranchIfAvailable){
			eclBranch deliveryBranch = getDeliveryBranchIfApplicable(branchID);
			if (deliveryBranch != null){
				branchID = deliveryBranch.getBranchID();
			}
		}
		setShippingBranch(branchID);	
	}
	public void setShippingBranch(String branchID){
		setShippingBranch(eclBranchList.getBranch(branchID));
	}
	public void setShippingBranch(eclBranch branch, boolean useDeliveryBranchIfAvailable){
		if (useDeliveryBranchIfAvailable){
			eclBranch deliveryBranch = getDeliveryBranchIfApplicable(branch);
			if (deliveryBranch != null){
				branch = deliveryBranch;
			}
		}
		setShippingBranch(branch);
	}

	public eclBranch getDeliveryBranchIfApplicable(String origBranchID){
		eclBranch origBranch = eclBranchList.getBranch(origBranchID);
		return getDeliveryBranchIfApplicable(origBranch);
	}
	/**
	 * origBranch must not be null. A non-empty delivery branch ID must resolve to a branch.
	 */
	public eclBranch getDeliveryBranchIfApplicable(eclBranch origBranch){
		if(!getShippingInfo().getShipVia().isUseDeliveryBranch())
		{
			return null;
		}
		String deliveryBranchID = origBranch.getDeliveryBranch();
		if (StringUtil.isEmpty(deliveryBranchID)){
			return null;
		}
		eclBranch deliveryBranch = eclBranchList.getBranch(deliveryBranchID);
		return (deliveryBranch.isActive() ? deliveryBranch : null);
	}
	public void setShippingBranch(eclBranch value){ shippingBranch = value;}
	public eclBranch getShippingBranch(){return shippingBranch;}
	public eclEntity getBillToEntity() {
		return billToEntity;
	}
	public void setBillToEntity(eclEntity value) {
		billToEntity = value;
	}
	public eclEntity getShipToEntity() {
		return shipToEntity;
	}
	/**
	 * The order user is set first so that setShipToEntity also records the ship-to ID on that
	 * user. If no ship-to matches stID, nothing changes.
	 */
	public void setShipToById(eclUser user, String stID){
		setOrderUser(user);
		for (int i = 0; i < user.getEntity().getShipToCount(); i++){
			if (user.getEntity().getShipTo(i).getEntityID().equals(stID)){
				setShipToEntity(user.getEntity().getShipTo(i));
				user.setShipToID(stID);
				break;
			}
		}		
	}
	public void setShipToEntity(eclShipTo value) {
		// shipToEntity must be assigned before the private overload runs, because that overload
		// reads its email, ship vias and default ship via.
		shipToEntity = value.getEntity();
		getShippingInfo().setEntityName(value.getEntity().getEntityName());
		setShipToEntity(new eclAddress(value.getAddress()));
		if (getOrderUser() != null){
			getOrderUser().setShipToID(shipToEntity.getEntityID());
		}
		//RestAPI branch is tracked at the shipto level so need to set branch info when different shipto is selected
		//for WebConnect, pricing/shipping branch determined by billto and session variable respectively 
		if (eclSystem.isRestAPIActive() && !value.getEntity().getBranchID().isEmpty()){
			// Pricing and shipping branch follow the ship-to only under the REST API and only when
			// the ship-to has a branch. Otherwise the current branches stay.
			setPricingBranch(value.getEntity().getBranchID());
			setShippingBranch(value.getEntity().getBranchID());		
		}		
	}
	public void setShipToEntity(eclEntity value) {
		shipToEntity = value;
		getShippingInfo().setEntityName(value.getEntityName());
		setShipToEntity(new eclAddress(value.getAddress()));
		if (getOrderUser() != null){
			getOrderUser().setShipToID(shipToEntity.getEntityID());
		}
		//RestAPI branch is tracked at the shipto level so need to set branch info when different shipto is selected
		//for WebConnect, pricing/shipping branch determined by billto and session variable respectively 
		if (eclSystem.isRestAPIActive() && !value.getBranchID().isEmpty()){
			setPricingBranch(value.getBranchID());
			setShippingBranch(value.getBranchID());		
		}
	}
	/**
	 * Ship via precedence works like this. The pay-online configured method comes first, otherwise
	 * the ship-to default is used. A matching contact default overrides either one. If the result
	 * is inactive, the first active ship via is used.
	 */
	private void setShipToEntity(eclAddress ship_add) {
		getShippingInfo().setAddress(ship_add);
		if (shipToEntity.getEmailAddressCount() <= 0)
			getShippingInfo().getEmailAddress().setAddress("");
		else
			getShippingInfo().getEmailAddress().setAddress(shipToEntity.getEmailAddress(0).getAddress());

		// load all shipVias from SHIPVIA.TXT and set any shipVias eligible for Free Shipping
		getShipVias().init();
		getShipVias().loadShipViaFile();
		getFreights().freightFileLoad();
		if (getFreights().getStatus().isSuccess())
			getShipVias().loadShipViaFreight(getFreights());

		// enable allowed shipping methods from SHIPTO.XML on the shipViaList object
		// which is at the customer level (former behavior)
		// only turn shipVia methods on but let SHIPVIA.TXT control display, not SHIPTO.XML
		for (int i=0; i < shipToEntity.getShipViaIDCount(); i++) {
			for (int j=0; j < getShipVias().getShipViaCount(); j++) {
				String id = shipToEntity.getShipViaID(i);
				// Only the first ship via whose ID matches is turned on.
				if (getShipVias().getShipVia(j).getShipViaID().equalsIgnoreCase(id)) {
					getShipVias().getShipVia(j).setDisplayShipVia(true);
					break;
				}
			}
		}

		// get default ShipVia
		eclShipVia foundShipVia = null;
		// check for pay online default shipping method from escaled.conf first
		if (isPayOnlineOrder() && !StringUtils.isEmpty(eclSystem.getPayOnlineShippingMethod())){
			foundShipVia = findShipViaById(eclSystem.getPayOnlineShippingMethod(), getShipVias());
		// otherwise use shipTo default shipping method (not at the contact level)	
		} else if (!StringUtil.isEmpty(shipToEntity.getDefaultShipVia())){
			foundShipVia = findShipViaById(shipToEntity.getDefaultShipVia(), getShipVias());
		}
		// if a default shipping method is found, set it on the order
		if (foundShipVia != null){
			getShippingInfo().setShipVia(foundShipVia);
		}
		// check if user has a different default shipVia, if so replace the default shipping method with it
		if (getOrderUser() != null && !getOrderUser().getContact().getDefaultShipVia().equals("")){
			// The loop has no break, so if several ship vias match, the last one wins.
			for (int i = 0; i < getShipVias().getShipViaCount(); i++){
				if (getOrderUser().getContact().getDefaultShipVia().equalsIgnoreCase(getShipVias().getShipVia(i).getShipViaID())){
					getShippingInfo().setShipVia(getShipVias().getShipVia(i));
				}
			}
		}

		// if still nothing, set to first active choice
		if (!getShippingInfo().getShipVia().isActive()){
			for (int i = 0; i < getShipVias().getShipViaCount(); i++){
				if (getShipVias().getShipVia(i).isActive()){
					getShippingInfo().setShipVia(getShipVias().getShipVia(i));
					break;
				}
			}
		}	
	}

	/**
	 * Any exception, for example no order user, counts as not a pay-online order.
	 */
	private boolean isPayOnlineOrder() {
		try {
			return StringUtil.nullEquals(getOrderUser().getCurrentPageId(), "payonline", false) 
					|| StringUtil.nullEquals(getOrderUser().getCurrentPageId(), "payaccount", false);
		} catch (Exception e) {
			return false;
		}
	}
	public String getShipViaWebDescription(){
		String shipViaDesc = getShippingInfo().getShipVia().getShipViaID();
		// Falls back to the ship via ID when the web description is empty. The ship via must be
		// found in the list.
		eclShipVia sva = getShipVias().getShipVia(getShippingInfo().getShipVia().getShipViaID());
		if(!sva.getShipViaWebDescription().isEmpty()){
			shipViaDesc = sva.getShipViaWebDescription();
		}
		return shipViaDesc;
	}
	/**
	 * Returns the coupon of the first discount line, or null if there is none.
	 */
	public String getLineItemCouponCode() {
		for (eclOrderLineItem lineItem : lineItems) {
			if (lineItem.isDiscountLineItem()) {
				return lineItem.getCouponCode();
			}
		}
		return null;
	}
	public String findCouponCode() {
		String couponCode = getCouponCode();
		if (StringUtil.isEmpty(couponCode)) {
			couponCode = getLineItemCouponCode();
		}

		// An order-level coupon wins over a line coupon. An empty result becomes null.
		return (!StringUtil.isEmpty(couponCode)) ? couponCode : null;
	}
	public boolean isShipComplete() {
		return shipComplete;
	}
	public void setShipComplete(boolean value) {
		shipComplete = value;
	}
	public boolean isBlindShip() {
		return blindShip;
	}
	public void setBlindShip(boolean value) {
		blindShip = value;
	}

	/**
	 * Returns true as soon as any line is not a price override, and false for an order with no
	 * lines.
	 */
	public boolean hasBidPricing() {
		for (int i=0; i<getLineItemCount(); i++) {
			if (!getLineItem(i).isPriceOverride()) {
				return true;
			}
		}
		return false;
	}
	public boolean isAddShipTo() {
		return addShipTo;
	}
	public void setAddShipTo(boolean value) {
		addShipTo = value;
	}
	public boolean isExpressUser() {
		return expressUser;
	}
	public void setExpressUser(boolean value) {
		expressUser = value;
	}
	public boolean isSaveCC() {
		return saveCC;
	}
	public void setSaveCC(boolean value) {
		saveCC = value;
	}
	public String getCustomerPO() {
		return customerPO;
	}
	public void setCustomerPO(String value) {
		customerPO = value;
	}

	public void createDefaultCustomerPO(){
		// Gives "WEB" followed by the digits of a generated long ID.
		String ts = Long.toString(StringUtil.createLongID());
		setCustomerPO("WEB" + ts);
	}
	public String getPrintStatus() {
		return printStatus;
	}
	public void setPrintStatus(String value) {
		printStatus = value;
	}
	public String getPrintStyle() {
		return printStyle;
	}
	public void setPrintStyle(String value) {
		printStyle = value;
	}
	public String getCustomerReleaseNumber() {
		return customerReleaseNumber;
	}
	public void setCustomerReleaseNumber(String value) {
		customerReleaseNumber = value;
	}
	public String getDirectCustomerPO() {
		return directCustomerPO;
	}
	public void setDirectCustomerPO(String value) {
		directCustomerPO = value;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String value) {
		jobName = value;
	}
	public String getInsideSalesPerson() {
		// Null becomes "", unlike most getters here, which return the field as stored.
		if (insideSalesPerson != null) return insideSalesPerson;
		else return "";
	}
	public void setInsideSalesPerson(String value) {
		insideSalesPerson = value;
	}
	public String getOutsideSalesPerson() {
		if (outsideSalesPerson != null) return outsideSalesPerson;
		else return "";
	}
	public void setOutsideSalesPerson(String value) {
		outsideSalesPerson = value;
	}
	public String getInternalNotes() {
		return internalNotes;
	}
	public void setInternalNotes(String value) {
		internalNotes = value;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String value) {
		orderDate = value;
	}
	public String getInvoiceDate() {
		return invoiceDate;
	}
	public void setInvoiceDate(String value) {
		invoiceDate = value;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String value) {
		currency = value;
	}

	public String getRequiredDate() {
		return requiredDate;
	}

	public void setRequiredDate(String value) {
		requiredDate = value;
	}

	public String getShipDate() {
		return shipDate;
	}

	public void setShipDate(String value) {
		shipDate = value;
	}

	public String getBidExpireDate() {
		return bidExpireDate;
	}

	public void setBidExpireDate(String value) {
		bidExpireDate = value;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public String getOrderedByDescription(){
		return orderedByDescription;
	}
	public void setOrderedByDescription(String value){
		orderedByDescription = value;
	}
	public eclContact getOrderedBy(){
		// Never returns null. An empty contact is created on first access, which
		// submitSalesOrderForApproval relies on when it reads email addresses.
		if(orderedBy == null){
			orderedBy = new eclContact();
		}
		return orderedBy;
	}
	public void setOrderedBy(eclContact c){
		orderedBy = c;
	}
	public eclOrderStatus getOrderStatus(){
		return orderStatus;
	}
	public void setOrderStatus(eclOrderStatus c){
		orderStatus = c;
	}
	public eclPaymentTerm getPaymentTerms(){
		return paymentTerms;
	}
	
	private eclStatus status;
	
	private String orderID;
	private String saveName;
	
	private eclBranch pricingBranch;
	private eclBranch shippingBranch;
	
	private eclEntity billToEntity;
	private eclEntity shipToEntity;
	
	private String customerPO;

	private String printStatus;
	private String printStyle;
	private String customerReleaseNumber;
	private String directCustomerPO;
	
	private String generationID;
	
	private String insideSalesPerson;
	private String internalNotes;
	
	private String invoiceNumber;
	private String invoiceDate;

	
	private String orderDate;
	private String orderedByDescription;
	private eclContact orderedBy;
	private eclOrderStatus orderStatus;
	
	private String outsideSalesPerson;
	private String currency;
	private eclPaymentTerm paymentTerms;
	private String requiredDate;
	private String shipDate;
	private String bidExpireDate;

	private boolean shipComplete;
	private boolean blindShip;
	private boolean addShipTo;
	private boolean expressUser;
	private boolean saveCC;
	private String completeDate;
	private String jobName;
	private List<eclOrderLineItem> lineItems;
	
	private OrderType orderType = OrderType.ORDER;
	private String p21OrderTypeName; // Set from P21
}
