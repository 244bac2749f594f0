/*
 * Turns a portal order into a SPREST sales-order header and sends it to the ERP, either as a real
 * submission or as a preview that asks the ERP for tax. submit picks the path. Each path builds a
 * new SalesOrderHeader by resolving the ship-to entity first, then filling the shared header
 * fields from the order's line items, bill-to, shipping info and shipping branch. The real
 * submission also maps the order status and adds order comments and optional credit-card data.
 * Both paths either call CallRESTAPI or, when external calls are not allowed, wrap the header in a
 * locally built response, which submit turns into an SPRESTOrderResponse.
 */
package net.brinovia.v2.internal.erp.sprest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.brinovia.sprest.vo.Address;
import net.brinovia.sprest.vo.BillToEntity;
import net.brinovia.sprest.vo.LineItems;
import net.brinovia.sprest.vo.OrderLineComment;
import net.brinovia.sprest.vo.SPRestRequest;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderUpdateRequest;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.sprest.vo.ShipToEntity;
import net.brinovia.sprest.vo.ShippingBranch;
import net.brinovia.sprest.vo.ShippingInformation;
import net.brinovia.sprest.vo.Status;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.erp.OrderSubmitter;
import net.brinovia.v2.model.erp.ERPEntity;
import net.brinovia.v2.model.erp.ERPEntityType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.erp.EntityList;
import net.brinovia.v2.model.erp.sprest.SPRESTOrder;
import net.brinovia.v2.model.erp.sprest.SPRESTOrderResponse;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.item.Item;
import net.brinovia.v2.model.item.ItemType;
import net.brinovia.v2.model.location.Branch;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.payment.CreditCard;
import net.brinovia.v2.model.payment.CreditCardPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.status.OrderStatus;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.model.util.CheckoutRules;
import net.brinovia.v2.util.StringUtil;

/**
 * Each instance serves one order: newSubmitter creates a configured copy, and every builder below
 * reads user, order and settings through the inherited getters, casting the order to SPRESTOrder.
 */
public class SPRESTOrderSubmitter extends OrderSubmitter {
	/**
	 * Comment type whose first matching comment receives the payment transaction note in
	 * buildOrderLineComments.
	 */
	public static final String DEFAULT_COMMENT_TYPE = "1";
	/**
	 * Template passed to verifyRequiredFields for every credit-card payment in erpSubmitOrder;
	 * each instance gets its own copy from the initializer below.
	 */
	protected CreditCard creditCardTemplate = new CreditCard();

	{
		// Placeholder values so the required-field check passes for these fields
		creditCardTemplate.setCardHolder("dummy", "values");
		creditCardTemplate.setExpirationDate("dummyvalue");
	}

	@Override
	protected ERPType getErpType() {
		return ERPType.SPREST;
	}

	@Override
	public OrderSubmitter newSubmitter(User user, Order order, SystemSettings systemSettings,
			ConnectionSettings connSettings) throws Exception {
		// Validation runs before any instance is made, so an order that fails it throws and no
		// submitter is returned; the new object, not this one, carries the user, order and
		// settings.
		prevalidateOrder(order);
		SPRESTOrderSubmitter eco = new SPRESTOrderSubmitter();
		eco.setUser(user);
		eco.setOrder(order);
		eco.setSystemSettings(systemSettings);
		eco.setConnectionSettings(connSettings);
		return eco;
	}

	/**
	 * The payment mode is cast to CreditCardPaymentMode without a check, so callers must pass
	 * credit-card payments only; erpSubmitOrder checks the CREDITCARD type first. An exception
	 * from verifyRequiredFields propagates and stops the submission before any ERP call.
	 */
	protected CreditCard verifyCreditCardFields(Payment payment) throws Exception {
		CreditCard portalCreditCard = ((CreditCardPaymentMode) payment.getPaymentMode()).getCreditCard();
		portalCreditCard.verifyRequiredFields(creditCardTemplate);
		return portalCreditCard;
	}

	@Override
	protected OrderResponse submit(String checkoutID, ExecutionMode executionMode, Payment payment) throws Exception {
		SPRESTOrderResponse orderResponse = new SPRESTOrderResponse();
		orderResponse.setErpType(getOrder().getErpType());

		// Mock mode returns here through populateMockResponse, so no header is built and nothing
		// below runs.
		if(ExecutionMode.MOCK == executionMode)
			return populateMockResponse(orderResponse); 
		
		// Appended to the ERP message so the response identifies the login, session and bill-to
		// involved.
		String logSuffix = "for userID=" + getUser().getLoginID()
				+ ", sessionID=" + getUser().getSessionID() + ", billTo="
				+ getUser().getBillToID();

		SalesOrderUpdateResponse salesOrderUpdateResponse;
		// Real orders go through the full submission with payment; previews take the tax path,
		// which ignores the payment.
		if (!getOrder().isPreview()) {
			salesOrderUpdateResponse = erpSubmitOrder(executionMode, payment);
			
		} else {
			// An ERP type without preview support is reported as a success with an explanatory
			// message and no ERP call.
			if (!getOrder().getErpType().supportsOrderPreview()) {
				orderResponse.setSuccess(true);
				orderResponse.setMessage("ERPType=" + getOrder().getErpType().name()
						+ " does not support order preview");
				return orderResponse;
			}
			salesOrderUpdateResponse = erpSubmitOrderForErpTax(executionMode);
		} 
		//is there a response?
		if (salesOrderUpdateResponse == null) {
			// A null response means no reply came back; the bill-to part is added only when
			// present, e.g. "...; user=u1: billTo=B100, ".
			String responseMessage = "Communication problem with the SPREST server; user="
					+ getUser().getLoginID();
			if (!StringUtil.isEmpty(getUser().getBillToID())) {
				responseMessage += ": billTo=" + getUser().getBillToID()
						+ ", ";
			}
			orderResponse.addMessage(responseMessage);
			orderResponse.setSuccess(false);
		} else {
			orderResponse.setOrderID(salesOrderUpdateResponse.getSalesOrder().getOrderId());
			// Success comes from the status text through StringUtil.isYes; the local response
			// erpSubmitOrder builds when external calls are skipped sets "Yes", so a skipped call
			// counts as a success.
			boolean success = ExecutionMode.MOCK != executionMode ? StringUtil.isYes(salesOrderUpdateResponse.getStatus().getSuccess()) : true;
			orderResponse.setSuccess(success);
			String responseMessage =
					ExecutionMode.MOCK != executionMode ? salesOrderUpdateResponse.getStatus().getMessage() : "Test response registered";
			orderResponse.addMessage(responseMessage + " " + logSuffix);
			// Tax returned by the ERP becomes the tax preview only on a successful response with a
			// non-null tax value.
			if (orderResponse.isSuccess()) {
				Double tax = salesOrderUpdateResponse.getSalesOrder().getTax();
				if (tax != null) {
					orderResponse.setTaxPreview(tax);
				}
			}
		}
		return orderResponse;
	}

	
	/**
	 * Uses the active ShipTo entity, or the active BillTo entity when no ShipTo is active, and
	 * always returns true.
	 */
	protected boolean _setShipToEntityId(SalesOrderHeader salesOrder) {
		SPRESTOrder order = (SPRESTOrder) getOrder();
		EntityList elist = order.getEntityList();
		ERPEntity activeShippingEntity = elist.getActiveEntity(ERPEntityType.ShipTo);
		if (activeShippingEntity == null) {
			activeShippingEntity = elist.getActiveEntity(ERPEntityType.BillTo);
		}
		salesOrder.setShipToEntityId(activeShippingEntity.getID());
		
		// buildShipTo copies the entity and its address into the header; it leaves the header
		// unchanged when the entity id is empty.
		buildShipTo(salesOrder, activeShippingEntity);
		
		// Associate and AES clients send no ship-to entity id
		if(StringUtil.nullEquals(getUser().getClientApiKey(), "Associate", false)
	    	|| StringUtil.nullEquals(getUser().getClientApiKey(), "AES", false)) {
			salesOrder.setShipToEntityId("");
		}
		return true;
	}
	
	/**
	 * Pricing hook that subclasses can override; buildLineItems calls it through this for every
	 * item.
	 */
	protected void _setPriceAndQuantity(Item item, LineItems SPRESTLineItems) {
		standardSetPriceAndQuantity(item, SPRESTLineItems);
	}
	
	// Falls back to the invoice price when the unit price is zero
	protected void standardSetPriceAndQuantity(Item item, LineItems SPRESTLineItems) {
		// The 1e-07 threshold treats zero or tiny prices as unset: unit 0.0 with invoice 12.5
		// gives 12.5, while unit 3.0 stays 3.0. The chosen price is also the base of extendedPrice
		// in buildLineItems.
		SPRESTLineItems.setUnitPrice(item.getUnitPrice() > 1e-07 ? item.getUnitPrice() : item.getInvoicePrice());
		SPRESTLineItems.getQuantity().setUom(item.getQuantity().getUOM());
		SPRESTLineItems.getQuantity().setUmqt(item.getQuantity().getUMQT());
		// The quantity number on the line is fixed at 1 here; the ordered count goes to qtyOrdered
		// in buildLineItems.
		SPRESTLineItems.getQuantity().setNumber(1);
	}

	/**
	 * Appends one OrderLineComment per order comment, in order, into the caller's list and returns
	 * that same list; the transaction note is added at most once.
	 */
	protected List<OrderLineComment> buildOrderLineComments(SPRESTOrder order, Payment payment, List<OrderLineComment> orderLineComments) {
		String txIDNote = getTransactionIDNote(payment);

		boolean texIDNoteAlreadyAdded = false;
		for (Comment v2Comment : order.getOrderLineComments()) {
			OrderLineComment olComment = new OrderLineComment();
			olComment.setOrderId(order.getOrderID());
			olComment.setComment(v2Comment.getText());
			olComment.setType(v2Comment.getType());
			
			// append the transaction id note to the first comment of the default type
			if (!texIDNoteAlreadyAdded && DEFAULT_COMMENT_TYPE.equals(v2Comment.getType()) && !StringUtil.isEmpty(txIDNote)) {
					olComment.setComment(olComment.getComment() + ": " + txIDNote);
					texIDNoteAlreadyAdded = true;
			} 
			
			
			orderLineComments.add(olComment);
		}
		
		return orderLineComments;
	}
	
	private SalesOrderUpdateResponse erpSubmitOrder(ExecutionMode executionMode, Payment payment) throws Exception {

		SPRESTOrder order = (SPRESTOrder) getOrder();
	    
		// Create salesOrderHeader
		SalesOrderHeader salesOrderHeader = new SalesOrderHeader();
		// Ship-to fields are set first, then the fields shared with the preview path.
		_setShipToEntityId(salesOrderHeader);
		populateSalesOrderHeader(executionMode, salesOrderHeader, payment);
		
		// map the order status name to the SPREST status code
		if(!StringUtil.isEmpty(order.getOrderStatus().getCode())) {
			String sprestOrderStatus = order.getOrderStatus().getCode();
			// Upper-casing makes the match case-insensitive: "Paid" gives status code "C" while
			// orderStatus keeps "Paid"; an unknown code such as "Z" passes through unchanged as
			// the status code.
			switch (sprestOrderStatus.toUpperCase()) {
				case "INVOICED":
					salesOrderHeader.setStatusCode("I");
					break;
				case "PAID":
					salesOrderHeader.setStatusCode("C");
					break;
				case "CANCELLED":
					salesOrderHeader.setStatusCode("X");
					break;
				case "QUOTE":
					salesOrderHeader.setStatusCode("B");
					break;
				case "IN-PROCESS":
					salesOrderHeader.setStatusCode("P");
					break;
				case "SHIPPED":
					salesOrderHeader.setStatusCode("S");
					break;
				case "SUBMITTED":
					salesOrderHeader.setStatusCode("O");
					break;
				default:
					salesOrderHeader.setStatusCode(sprestOrderStatus);
			}
			salesOrderHeader.setOrderStatus(sprestOrderStatus);
		}

		salesOrderHeader.setRequiredDate(order.getRequiredDate());
		// The default tax code comes from the active bill-to entity, even when a separate ship-to
		// entity was used above.
		salesOrderHeader.setDefaultTaxCode(order.getEntityList().getActiveEntity(ERPEntityType.BillTo).getDefaultTaxCode());
		
		salesOrderHeader.setExternalOrderId(order.getExternalOrderId());
		salesOrderHeader.setInvoiceDate(order.getInvoiceDate());
		// These four optional strings are sent as "" instead of null; the dates and external order
		// id pass through as they are.
		salesOrderHeader.setInvoiceNumber(order.getInvoiceNumber() != null ? order.getInvoiceNumber() : "");
		salesOrderHeader.setOutsideSalesPerson(
				order.getOutsideSalesPerson() != null ? order.getOutsideSalesPerson() : "");
		salesOrderHeader.setPrintStatus(order.getPrintStatus() != null ? order.getPrintStatus() : "");
		salesOrderHeader.setTaxJurisdiction(order.getTaxJurisdiction() != null ? order.getTaxJurisdiction() : "");

		List<OrderLineComment> orderLineComments = new ArrayList<>();
		// The list is filled in place, so the header gets the same list object that
		// buildOrderLineComments populated.
		buildOrderLineComments(order, payment, orderLineComments);
		salesOrderHeader.setOrderLineComments(orderLineComments);
		
		// Without a payment, neither a transaction id nor a card block is set on the header.
		if(payment != null) {
			salesOrderHeader.setPaymentTransactionId(payment.getPaymentTransactionID());
			
			// The card block is attached before verification, so it stays on the header with only
			// the order id set when CheckoutRules excludes card data.
			if(PaymentMode.Type.CREDITCARD == payment.getPaymentMode().getType()) {
				net.brinovia.sprest.vo.CreditCard creditCard = new net.brinovia.sprest.vo.CreditCard();
				salesOrderHeader.setCreditCard(creditCard);
				creditCard.setOrderId(order.getOrderID());
		
				CreditCard portalCreditCard = verifyCreditCardFields(payment);
				// CheckoutRules decides from the processor type, ERP type and capture flag whether
				// card details travel with the order.
				if(CheckoutRules.includeCreditCardDataInOrder(payment.getPaymentProcessorType(), getOrder().getErpType(), payment.isUseCapture()))	{
					creditCard.setCreditCardType(portalCreditCard.getCardType());
					// The card number is masked before it is placed in the header, and the
					// expiration is converted by the inherited getExpirationDateLastDayOfMonth.
					creditCard.setCreditCardNumber(StringUtil.maskCardNumber(portalCreditCard.getCardNumber()));
					creditCard.setCardHolder(portalCreditCard.getCardHolder());
					creditCard.setFirstName(portalCreditCard.getCardHolderFirstName());
					creditCard.setLastName(portalCreditCard.getCardHolderLastName());
					creditCard.setExpirationDate(getExpirationDateLastDayOfMonth(portalCreditCard));
					creditCard.setAuthType(portalCreditCard.getAuthType());
					creditCard.setPostalCode(portalCreditCard.getAddress().getPostalCode());
					creditCard.setStreetAddress(portalCreditCard.getAddress().getStreetLineOne());
					creditCard.setStreetAddress2(portalCreditCard.getAddress().getStreetLineTwo());
					creditCard.setCity(portalCreditCard.getAddress().getCity());
					creditCard.setState(portalCreditCard.getAddress().getState());
					creditCard.setPaymentAccountId(portalCreditCard.getPaymentAccountID());
					// The payment transaction id is sent twice: as the header's transaction id and
					// here as the card's transaction id.
					creditCard.setAuthNetTxId(payment.getPaymentTransactionID());
				}
			}			
		}
		
		SalesOrderUpdateResponse salesOrderUpdateResponse = null;
		
		// When external calls are not allowed for this mode and site, nothing goes over the
		// network; the header is wrapped in a local response with success "Yes" and a message
		// naming the mode and site code.
		if(!StringUtil.supportsExternalCalls(executionMode, getSystemSettings())) {
			salesOrderUpdateResponse = new SalesOrderUpdateResponse();
			salesOrderUpdateResponse.setSalesOrderHeader(salesOrderHeader);
			
			Status status = new Status();
			status.setSuccess("Yes");
			status.setMessage("External SPREST call skipped in executionMode=" + executionMode.name()
								+ " and sitecode=" + getSystemSettings().getSiteCode() + "; no data retrieved");
			salesOrderUpdateResponse.setStatus(status);
		} else {
			SPRestResponse spRestResponse = CallRESTAPI.submitSalesOrder(salesOrderHeader,
					getUser(), getSystemSettings(), getConnectionSettings());
			// The cast through Object compiles whatever type getSprestResponse declares; a
			// different runtime type throws ClassCastException here.
			salesOrderUpdateResponse = (SalesOrderUpdateResponse) (Object) spRestResponse
					.getSprestResponse();
		}
		
		return salesOrderUpdateResponse;
	}
	
	/**
	 * Copies the entity id, name and six address fields; a null entity or an empty id leaves the
	 * header's ship-to entity unset.
	 */
	private void buildShipTo(SalesOrderHeader salesOrderHeader, ERPEntity activeShippingEntity) {
		SPRESTOrder order = (SPRESTOrder) getOrder();
		if(activeShippingEntity == null || StringUtil.isEmpty(activeShippingEntity.getID())) {
			return;
		}
		ShipToEntity shipToEntity = new ShipToEntity();
		shipToEntity.setEntityId(activeShippingEntity.getID());
		shipToEntity.setEntityName(activeShippingEntity.getName());
		Address address = new Address();
		address.setStreetLineOne(activeShippingEntity.getAddress().getStreetLineOne());
		address.setStreetLineTwo(activeShippingEntity.getAddress().getStreetLineTwo());
		address.setCity(activeShippingEntity.getAddress().getCity());
		address.setState(activeShippingEntity.getAddress().getState());
		address.setPostalCode(activeShippingEntity.getAddress().getPostalCode());
		address.setCountry(activeShippingEntity.getAddress().getCountry());
		shipToEntity.setAddress(address);
		salesOrderHeader.setShipToEntity(shipToEntity);	
	}

	/**
	 * Preview path: no status mapping, comments or card data are sent; the transaction id is ""
	 * and the card object is empty. When external calls are not allowed, the local response
	 * carries only the header.
	 */
	private SalesOrderUpdateResponse erpSubmitOrderForErpTax(ExecutionMode executionMode) throws Exception {

		// Create salesOrderHeader
		SalesOrderHeader salesOrderHeader = new SalesOrderHeader();
		
		_setShipToEntityId(salesOrderHeader);
		
		populateSalesOrderHeader(executionMode, salesOrderHeader);
		
		salesOrderHeader.setPaymentTransactionId("");
		
		salesOrderHeader.setCreditCard(new net.brinovia.sprest.vo.CreditCard());

		SalesOrderUpdateResponse salesOrderUpdateResponse;
		
		if(!StringUtil.supportsExternalCalls(executionMode, getSystemSettings())) {
			salesOrderUpdateResponse = new SalesOrderUpdateResponse();
			salesOrderUpdateResponse.setSalesOrderHeader(salesOrderHeader);
		} else {
			SalesOrderUpdateRequest salesOrderUpdateRequest = new SalesOrderUpdateRequest();
			salesOrderUpdateRequest.setSalesOrderHeader(salesOrderHeader);
	
			// Create SPREST request
			SPRestRequest spRestRequest = new SPRestRequest();
			spRestRequest.setSprestRequest(salesOrderUpdateRequest);
	
			SPRestResponse spRestResponse = CallRESTAPI.submitSalesOrderForErpTax(salesOrderHeader, getUser(), getSystemSettings(), getConnectionSettings());
			salesOrderUpdateResponse = (SalesOrderUpdateResponse) (Object) spRestResponse.getSprestResponse();
		}

		return salesOrderUpdateResponse;
	}

	private void populateSalesOrderHeader(ExecutionMode executionMode, SalesOrderHeader salesOrderheader) {
		// Null payment means the payment amount is left unset on the header.
		populateSalesOrderHeader(executionMode, salesOrderheader, null);
	}
	
	private void populateSalesOrderHeader(ExecutionMode executionMode, SalesOrderHeader salesOrderheader, Payment payment) {
		SPRESTOrder order = (SPRESTOrder) getOrder();
		
		// An empty order id is left unset rather than sent.
		if (!StringUtil.isEmpty(order.getOrderID())) {
			salesOrderheader.setOrderId(order.getOrderID());
		}
		
		salesOrderheader.setGenerationId(1.0);
		// Sets default status fields; erpSubmitOrder may replace them afterwards for real
		// submissions.
		setSalesOrderStatus(salesOrderheader);
		salesOrderheader.setContactId(order.getOrderedByContactID());
		salesOrderheader.setCourierNo(order.getCourierNo());
		salesOrderheader.setCurrency(order.getCurrency());
		salesOrderheader.setCustomerPo(order.getCustomerPO());
		salesOrderheader.setJobName(order.getJobName());
		salesOrderheader.setEmailAddress(order.getShippingInfo().getEmailAddress());
		
		salesOrderheader.setExternalId(order.getOrderedByExternalID());
		salesOrderheader.setFreight(order.getFreight());
		salesOrderheader.setHandling(order.getHandling());

		salesOrderheader.setInvoiceDueDate(order.getDueDate());
		salesOrderheader.setInternalNotes(order.getInternalNotes());
		salesOrderheader.setOrderDate(order.getOrderDate());
		salesOrderheader.setOrderedBy(order.getOrderedByDescription());
		
		// Payment type is the order type's label, not a value taken from the payment.
		salesOrderheader.setPaymentType(order.getOrderType().getLabel());
		salesOrderheader.setPricingBranchId(order.getPricingBranchID());
		salesOrderheader.setReleaseNumber(order.getCustomerReleaseNumber());
		salesOrderheader
				.setSalesSource(order.getWrittenBy());
		salesOrderheader.setShippingBranchId(order.getShippingBranch().getBranchID());
		salesOrderheader.setTelephoneNumber(order.getTelephoneNumber());
		salesOrderheader.setTotal(order.getTotal());
		salesOrderheader.setSubTotal(order.getSubTotal());
		
		if(payment != null) {
			salesOrderheader.setPaymentAmount(payment.getPaymentAmount());
		}
		
		ShippingInformation shipInfo = buildShippingInfo(executionMode, order);
		salesOrderheader.setShippingInformation(shipInfo);
		ShippingBranch shipBr = buildShippingBranch(order);
		salesOrderheader.setShippingBranch(shipBr);
		
		BillToEntity baseBillToEntity = buildBillTo(order);
		// The bill-to id goes both on the header and inside the nested bill-to entity.
		salesOrderheader.setBillToEntityId(baseBillToEntity.getEntityId());
		salesOrderheader.setBillToEntity(baseBillToEntity);
		
		List<LineItems> lineItemsList = new ArrayList<LineItems>();
		// buildLineItems fills the list and returns the distinct item types, used below for the
		// tax decision: with any TAX item an order tax of 8.0 is sent as 0.0, otherwise as 8.0.
		Set<ItemType> itemTypes = buildLineItems(order, lineItemsList);
		salesOrderheader.setOrderLineItems(lineItemsList);
		// tax is carried by a TAX line item when one is present
		salesOrderheader.setTax(itemTypes.contains(ItemType.TAX) ? 0D : order.getTax());
		salesOrderheader.setShipDate(order.getShipDate());
	}

	/**
	 * Copies the branch id, name and six address fields into the Address object that
	 * ShippingBranch already holds.
	 */
	private ShippingBranch buildShippingBranch(SPRESTOrder order) {
		Branch orderShipBranch = order.getShippingBranch();
		ShippingBranch shipBr = new ShippingBranch();
		shipBr.setBranchId(orderShipBranch.getBranchID());
		shipBr.setBranchName(orderShipBranch.getBranchName());
		shipBr.getAddress().setCity(orderShipBranch.getAddress().getCity());
		shipBr.getAddress().setState(orderShipBranch.getAddress().getState());
		shipBr.getAddress().setCountry(orderShipBranch.getAddress().getCountry());
		shipBr.getAddress().setPostalCode(orderShipBranch.getAddress().getPostalCode());
		shipBr.getAddress().setStreetLineOne(orderShipBranch.getAddress().getStreetLineOne());
		shipBr.getAddress().setStreetLineTwo(orderShipBranch.getAddress().getStreetLineTwo());
		return shipBr;
	}

	/**
	 * The external ship-via id goes to shipViaId; shippingId is "Test" in test mode and the
	 * internal ship-via id otherwise.
	 */
	private ShippingInformation buildShippingInfo(ExecutionMode executionMode, SPRESTOrder order) {
		ShippingInformation shipInfo = new ShippingInformation();
		shipInfo.setStreetLineOne(order.getShippingInfo().getAddress().getStreetLineOne());
		shipInfo.setStreetLineTwo(order.getShippingInfo().getAddress().getStreetLineTwo());
		shipInfo.setCity(order.getShippingInfo().getAddress().getCity());
		shipInfo.setCountry(order.getShippingInfo().getAddress().getCountry());
		shipInfo.setShipViaId(order.getShippingInfo().getShipVia().getExternalShipViaID());
		shipInfo.setShippingId(
				executionMode.isTestMode() ? "Test" : order.getShippingInfo().getShipVia().getShipViaID());
		shipInfo.setPostalCode(order.getShippingInfo().getAddress().getPostalCode());
		shipInfo.setState(order.getShippingInfo().getAddress().getState());
		shipInfo.setEntityName(order.getShippingInfo().getEntityName());
		shipInfo.setSignedByName(order.getShippingInfo().getSignedByName());
		shipInfo.setInstructions(order.getShippingInfo().getInstructions());
		return shipInfo;
	}

	/**
	 * Builds the bill-to from the active BillTo entity, filling the Address object that
	 * BillToEntity already holds.
	 */
	private BillToEntity buildBillTo(SPRESTOrder order) {
		ERPEntity billToEntity = order.getEntityList().getActiveEntity(ERPEntityType.BillTo);
		BillToEntity billTo = new BillToEntity();
		billTo.setEntityId(billToEntity.getID());
		billTo.setEntityName(billToEntity.getName());
		billTo.getAddress().setStreetLineOne(billToEntity.getAddress().getStreetLineOne());
		billTo.getAddress().setStreetLineTwo(billToEntity.getAddress().getStreetLineTwo());
		billTo.getAddress().setCity(billToEntity.getAddress().getCity());
		billTo.getAddress().setState(billToEntity.getAddress().getState());
		billTo.getAddress().setCountry(billToEntity.getAddress().getCountry());
		billTo.getAddress().setPostalCode(billToEntity.getAddress().getPostalCode());
		return billTo;
	}

	/**
	 * One LineItems per order item, in item-list order, appended to the caller's list.
	 */
	private Set<ItemType> buildLineItems(SPRESTOrder order, List<LineItems> lineItemsList) {
		Set<ItemType> itemTypes = new HashSet<>();
		for (Item item : order.getItemList().getItems()) {
			LineItems lineItems = new LineItems();
			lineItems.setProductId(item.getPartID().getPartNumber());
			lineItems.setUpcCode(item.getPartID().getUPCPrimary());
			// The line item id must be a decimal integer string; anything else throws
			// NumberFormatException and stops the header build.
			lineItems.setLineItemId(Integer.parseInt(item.getLineItemID())); 
			lineItems.setProdDesc(item.getPartID().getDescription());
			this._setPriceAndQuantity(item, lineItems);
			
			lineItems.setQtyOrdered(item.getQuantity().getNumber());
			lineItems.setQtyShipped(item.getQtyShipped()); 
			// Extended price uses the price chosen by _setPriceAndQuantity times the ordered
			// count: 2.5 × 4 gives 10.0.
			lineItems.setExtendedPrice(lineItems.getUnitPrice() * item.getQuantity().getNumber());
			lineItems.setComment(item.getComment().getText());
			lineItemsList.add(lineItems);
			itemTypes.add(item.getItemType());
		}
		return itemTypes;
	}

	/**
	 * Status text is "B-Bid" for quotes and "Order" otherwise. A non-empty status overrides the
	 * code: code "PAID" with status "Open" gives statusCode "Open" and orderStatus "PAID". Code
	 * "PAID" with no status gives statusCode "PAID" and orderStatus "O" (or "B" for a quote). With
	 * both empty, a non-quote gets "O" for both fields.
	 */
	private void setSalesOrderStatus(SalesOrderHeader salesOrder) {
		OrderStatus orderStatus = getOrder().getOrderStatus();
		boolean isQuote = OrderType.QUOTE == getOrder().getOrderType();
		salesOrder.setStatusText(isQuote ? "B-Bid" : "Order");
		if(!StringUtil.isEmpty(orderStatus.getCode())) {
			salesOrder.setStatusCode(orderStatus.getCode());
		} else {
			salesOrder.setStatusCode(isQuote ? "B" : "O");
		}
		if(!StringUtil.isEmpty(orderStatus.getStatus())) {
			salesOrder.setStatusCode(orderStatus.getStatus());
			salesOrder.setOrderStatus(orderStatus.getCode());
		} else {
			salesOrder.setOrderStatus(isQuote ? "B" : "O");
		}		
	}

	private String parsePaymentType(Payment payment) {
		if(payment == null) {
			return "";
		}
		String paymentType = payment.getV1PaymentType();
		
		if(PaymentMode.Type.CREDITCARD == payment.getPaymentMode().getType()) {
			paymentType = ((CreditCardPaymentMode) payment.getPaymentMode()).getCreditCard().getCardType(); 
		}
		if(StringUtil.isEmpty(paymentType)) {
			paymentType = OrderType.QUOTE == getOrder().getOrderType() ? getOrder().getOrderType().getLabel() : payment.getPaymentMode().getType().getLabel();
		}
		return paymentType;
	}
}
