/*
 * Converts between the application's ecl order model and the sprest REST value objects, in both
 * directions. The get methods call CallRESTAPI, cast the wrapped payload to the expected response
 * type, and turn any exception into an eclSystem alert and a null result. The erp list builders
 * call those getters, drop entries whose ship-to does not match, and flatten each remaining entry
 * into an eclOpenOrderItem, using "" and 0.0 for missing values; the Vector they return is never
 * null. The two submit paths start from initializeSalesOrderHeader and fill a SalesOrderHeader
 * through shared private helpers. They then either send it or, in order test mode, store it in
 * TestCache, where getSalesOrder finds it again under the same order id.
 */
package net.brinovia.external;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.brinovia.eclAddress;
import net.brinovia.eclBranch;
import net.brinovia.eclDiscount;
import net.brinovia.eclEntity;
import net.brinovia.eclOpenOrderItem;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclOrderStatus;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclShippingInfo;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.BillToEntity;
import net.brinovia.sprest.vo.CreditCard;
import net.brinovia.sprest.vo.LineItems;
import net.brinovia.sprest.vo.OpenBids;
import net.brinovia.sprest.vo.OpenBidsResponse;
import net.brinovia.sprest.vo.OpenOrders;
import net.brinovia.sprest.vo.OpenOrdersResponse;
import net.brinovia.sprest.vo.OrderHistoryResponse;
import net.brinovia.sprest.vo.OrderLineComment;
import net.brinovia.sprest.vo.SPRestRequest;
import net.brinovia.sprest.vo.SPRestResponse;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.sprest.vo.SalesOrderInquiryResponse;
import net.brinovia.sprest.vo.SalesOrderUpdateRequest;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.sprest.vo.ShipToEntity;
import net.brinovia.sprest.vo.ShippingBranch;
import net.brinovia.sprest.vo.ShippingInformation;
import net.brinovia.sprest.vo.Status;
import net.brinovia.test.TestCache;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.jetbrains.annotations.NotNull;

public class SalesOrders
{
   static Map<String, Object> json = null;
   eclSalesOrder salesOrder = null;
   
   public SalesOrders(eclSalesOrder salesOrder){
      this.salesOrder = salesOrder;
   }
   
    
   /**
    * Delegates to CallRESTAPI.getOpenBids and casts the payload from getSprestResponse to
    * OpenBidsResponse. Any exception is reported through eclSystem.alert at Error level under
    * SprestComm and leaves the result null. That includes a ClassCastException when the payload
    * has another type, or a NullPointerException if the call itself yields null. Callers must
    * null-check the result, as erpOpenBids does.
    */
   public static OpenBidsResponse getOpenBids(String entityID, String startDate,String endDate, eclUser user, String searchStr)
   {
      OpenBidsResponse openBidsResponse = null;
      try{
      openBidsResponse =  (OpenBidsResponse)CallRESTAPI.getOpenBids(entityID, startDate,endDate, user, searchStr).getSprestResponse();
      
      }catch(Exception ex){
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getOpenBids Exception", "Error thrown while fetching open bids - " + ex.getMessage(), ex);
      }
      return openBidsResponse; 
    }
   
   /**
    * Uses the same wrap, cast and null-on-failure pattern as getOpenBids. Both erpOpenOrders and
    * erpOpenBos read their data from this method, so a change to its arguments or its error
    * handling affects both of those lists.
    */
   public static OpenOrdersResponse getOpenOrders(String entityID, String startDate,String endDate, eclUser user, String search)
   {
       OpenOrdersResponse openOrdersResponse = null;
      try{
      openOrdersResponse =  (OpenOrdersResponse)CallRESTAPI.getOpenOrders(entityID, startDate,endDate, user, search).getSprestResponse();
      }catch(Exception ex){
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getOpenOrders Exception", "Error thrown while fetching open orders - " + ex.getMessage(), ex);
      } 
      return openOrdersResponse; 
    }
   
   /**
    * This five-argument form returns null after an Error alert when the call or the cast fails.
    * The six-argument overload further down takes an invoice and calls a different CallRESTAPI
    * method, so the argument count decides which endpoint is used, not the method name.
    */
   public static OrderHistoryResponse getOrderHistory(String entityID, String startDate,String endDate, eclUser user, String search)
   {
       OrderHistoryResponse orderHistoryResponse = null;
      try{
      orderHistoryResponse =  (OrderHistoryResponse)CallRESTAPI.getOrderHistory(entityID, startDate,endDate, user, search).getSprestResponse();
      }catch(Exception ex){
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getOrderHistory Exception", "Error thrown while fetching order history - " + ex.getMessage(), ex);
      } 
      return orderHistoryResponse; 
    }
   

   /**
    * Differs from the five-argument getOrderHistory only in passing shipToID on to the
    * six-argument CallRESTAPI.getOrderHistory. The cast to OrderHistoryResponse and the
    * null-on-failure handling are the same.
    */
   public static OrderHistoryResponse getOrderHistoryByShipTo(String entityID, String startDate,String endDate, eclUser user, String search, String shipToID)
   {
       OrderHistoryResponse orderHistoryResponse = null;
      try{
      orderHistoryResponse =  (OrderHistoryResponse)CallRESTAPI.getOrderHistory(entityID, startDate,endDate, user, search, shipToID).getSprestResponse();
      }catch(Exception ex){
          eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getOrderHistoryByShipTo Exception", "Error thrown while fetching order history by shipto - " + ex.getMessage(), ex);
      } 
      return orderHistoryResponse; 
    }
   
   
   
   /**
    * Item history comes back in the same OrderHistoryResponse type as order history. Any exception
    * during the call or the cast gives null after an Error alert.
    */
   public static OrderHistoryResponse getItemHistory(String entityID, String startDate,String endDate, eclUser user, String search)
   {
       OrderHistoryResponse orderHistoryResponse = null;
      try{
          orderHistoryResponse =  (OrderHistoryResponse)CallRESTAPI.getItemHistory(entityID, startDate,endDate, user, search).getSprestResponse();
      }catch(Exception ex){
    	  eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getItemHistory Exception", "Error thrown while fetching item history - " + ex.getMessage(), ex);
      }
      return orderHistoryResponse; 
    }
   
    /**
     * Takes no search text, unlike getOpenOrders, but casts to the same OpenOrdersResponse type.
     * It returns null on any failure.
     */
    public static OpenOrdersResponse getOpenOrderItems(String entityID, String startDate,String endDate, eclUser user)
   {
       OpenOrdersResponse openOrdersResponse = null;
      try{
      openOrdersResponse =  (OpenOrdersResponse)CallRESTAPI.getOpenOrderItems(entityID, startDate,endDate, user).getSprestResponse();
      }catch(Exception ex){
    	  eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getOpenOrderItems Exception", "Error thrown while fetching open order items - " + ex.getMessage(), ex);
      } 
      return openOrdersResponse; 
    }
    
    /**
     * Looks up a sales order in two stages. In order test mode it first asks TestCache for a
     * header stored under orderID by one of the submit methods; if one is found, it wraps it in a
     * locally built response with success set to "Yes". CallRESTAPI.getSalesOrder runs only when
     * no cached header was found or test mode is off. A failure there yields null after an Error
     * alert.
     */
    public static SalesOrderInquiryResponse getSalesOrder(String orderID, String generationID, String sessionId, String viewName, eclUser user) 
    {
        SalesOrderInquiryResponse salesOrderInquiryResponse = null;
        
        // TEST MODE Support...
        if (eclSystem.isOrderTestMode())
        {
            SalesOrderHeader testOrder = null;
            
            // If a test order was previously "submitted", then return it now...
            try{ testOrder = (SalesOrderHeader)TestCache.getTestOrder(orderID);}catch(ClassCastException e){}

            if (testOrder != null)
            {
                // Builds the same response shape the REST call returns, with status and sales
                // order set, so callers read a cached test order the same way; only the message
                // text marks it as a test order.
                Status testStatus = new Status();
                testStatus.setSuccess("Yes");
                testStatus.setMessage("Returning TestMode order for orderID=" + orderID);
                salesOrderInquiryResponse = new SalesOrderInquiryResponse();
                salesOrderInquiryResponse.setStatus(testStatus);
                salesOrderInquiryResponse.setSalesOrder(testOrder);
            }
        }
        
        // Reached in normal mode, and in test mode when nothing usable was cached. This null check
        // is what keeps a cached test order from being replaced by a live fetch.
        if (salesOrderInquiryResponse == null)
        {
            try{
                salesOrderInquiryResponse = (SalesOrderInquiryResponse)CallRESTAPI.getSalesOrder(orderID, generationID, sessionId, viewName, user).getSprestResponse();
            }catch(Exception ex)
            {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getSalesOrder Exception", "Error thrown while fetching sales order details - " + ex.getMessage(), ex);
            }
        }
        return salesOrderInquiryResponse; 
    }

   /**
    * Turns the open-bids response into a Vector of eclOpenOrderItem, one per bid that passes the
    * ship-to filter. Missing text fields become "" and missing numbers become 0.0. A null response
    * or a null bid list gives an empty Vector. An exception partway through is alerted, and the
    * items added before it are still returned.
    */
   public static Vector erpOpenBids(String entityID, String startDate, String endDate, eclUser user, String searchStr, String shipToId)
   {
       // Created before the try so that it can be returned in every case, including after an
       // exception.
       Vector openBids = new Vector();
       try {
           OpenBidsResponse response = getOpenBids(entityID, startDate, endDate, user, searchStr);
            // A null response here means getOpenBids has already alerted a failure; both null
            // cases leave the Vector empty.
            if(response != null && response.getOpenBids() != null)
            {
                List<OpenBids> openBidsList = response.getOpenBids();
                
                Iterator iterator = openBidsList.iterator();
                OpenBids bid;
                while (iterator.hasNext())
                {
                        bid = (OpenBids)iterator.next();
                        // A bid with no ship-to is always skipped. Otherwise it is kept when its
                        // ship-to entity id equals shipToId ignoring case, or when shipToId itself
                        // equals entityID; the second case keeps every bid that has a ship-to.
                        // With entityID "100", shipToId "100" keeps bids for ship-tos "100" and
                        // "205", while shipToId "205" keeps only the "205" bid. shipToId must be
                        // non-null because equalsIgnoreCase is called on it.
                        if(bid.getShipTo() == null || (!shipToId.equalsIgnoreCase(bid.getShipTo().getEntityId()) && (!shipToId.equalsIgnoreCase(entityID)))){
                                continue;
                        }
                        eclOpenOrderItem openBid = new eclOpenOrderItem();
                        // Each text field is copied with a null-to-"" default, so the item's
                        // fields set here never hold null.
                        openBid.setOrderID(bid.getOrderId() != null ? bid.getOrderId() : "");
                        // The generation id stays empty except for the two ERP system names
                        // compared below. For those, the numeric generation id is passed through
                        // eclSystem.DoubleToString_NoGroup with 0 as its second argument.
                        openBid.setGenerationID("");
                        if(eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE") || eclSystem.getErpSystem().equalsIgnoreCase("Infor ION"))
                            openBid.setGenerationID(bid.getGenerationId() != null ? eclSystem.DoubleToString_NoGroup(bid.getGenerationId().doubleValue(),0) : "");
                        openBid.setCustomerPO(bid.getCustomerPo() != null ? bid.getCustomerPo() : "");
                        openBid.setJobName(bid.getJobName() != null ? bid.getJobName() : "");
                        eclOrderStatus status = new eclOrderStatus();
                        status.setCode(bid.getStatusCode() != null ? bid.getStatusCode() : "");
                        status.setStatus(bid.getStatusText() != null ? bid.getStatusText() : "");
                        openBid.setOrderStatus(status);
                        openBid.setOrderDate(bid.getOrderDate() != null ? bid.getOrderDate() : "");
                        // Each item gets its own eclSalesOrder that carries dates, description,
                        // currency and totals. Its shipping branch is a new eclBranch with nothing
                        // copied from the bid.
                        eclBranch shipBranch = new eclBranch();
                        eclSalesOrder order = new eclSalesOrder();
                        order.setShippingBranch(shipBranch);
                        order.setShipDate(bid.getShipDate() != null ? bid.getShipDate() : "");
                        order.setDueDate(bid.getInvoiceDueDate() != null ? bid.getInvoiceDueDate() : "");
                        order.setOrderedByDescription(bid.getDescription() != null ? bid.getDescription() : "");
                        // The shipping info is attached even when the bid has none, and then keeps
                        // whatever a new eclShippingInfo holds. When present, every address and
                        // contact field defaults to "" if null.
                        eclShippingInfo shipInfo = new eclShippingInfo();
                        if(bid.getShippingInformation() != null)
                        {
                                shipInfo.getAddress().setStreetLineOne(bid.getShippingInformation().getStreetLineOne() != null ? bid.getShippingInformation().getStreetLineOne() : "");
                                shipInfo.getAddress().setStreetLineTwo(bid.getShippingInformation().getStreetLineTwo() != null ? bid.getShippingInformation().getStreetLineTwo() : "");
                                shipInfo.getAddress().setCity(bid.getShippingInformation().getCity() != null ? bid.getShippingInformation().getCity() : "");
                                shipInfo.getAddress().setCountry(bid.getShippingInformation().getCountry() != null ? bid.getShippingInformation().getCountry() : "");
                                shipInfo.getAddress().setPostalCode(bid.getShippingInformation().getPostalCode() != null ? bid.getShippingInformation().getPostalCode() : "");
                                shipInfo.getAddress().setState(bid.getShippingInformation().getState() != null ? bid.getShippingInformation().getState() : "");
                                shipInfo.setEntityName(bid.getShippingInformation().getEntityName() != null ? bid.getShippingInformation().getEntityName() : "");
                                shipInfo.setSignedByName(bid.getShippingInformation().getSignedByName() != null ? bid.getShippingInformation().getSignedByName() : "");
                                shipInfo.setInstructions(bid.getShippingInformation().getInstructions() != null ? bid.getShippingInformation().getInstructions() : "");
                        }
                        openBid.setShippingInfo(shipInfo);
                        eclEntity shipTo = new eclEntity();
                        // Always true here, because the filter above drops bids with no ship-to.
                        // The item's ship-to id and name are copied with "" defaults.
                        if(bid.getShipTo() != null)
                        {
                            openBid.setShipToEntityID(bid.getShipTo().getEntityId() != null ? bid.getShipTo().getEntityId() : "");
                            openBid.setShipToEntityName(bid.getShipTo().getEntityName() != null ? bid.getShipTo().getEntityName() : "");
                            shipTo.setEntityID(bid.getShipTo().getEntityId() != null ? bid.getShipTo().getEntityId() : "");
                            shipTo.setEntityName(bid.getShipTo().getEntityName() != null ? bid.getShipTo().getEntityName() : "");
                            eclAddress address = new eclAddress();
                            if(bid.getShipTo().getAddress() != null)
                            {
                                    address.setCity(bid.getShipTo().getAddress().getCity() != null ? bid.getShipTo().getAddress().getCity() : "");
                                    address.setState(bid.getShipTo().getAddress().getState() != null ? bid.getShipTo().getAddress().getState() : "");
                                    address.setCountry(bid.getShipTo().getAddress().getCountry() != null ? bid.getShipTo().getAddress().getCountry() : "");
                                    address.setPostalCode(bid.getShipTo().getAddress().getPostalCode() != null ? bid.getShipTo().getAddress().getPostalCode() : "");
                                    address.setStreetLineOne(bid.getShipTo().getAddress().getStreetLineOne() != null ? bid.getShipTo().getAddress().getStreetLineOne() : "");
                                    address.setStreetLineTwo(bid.getShipTo().getAddress().getStreetLineTwo() != null ? bid.getShipTo().getAddress().getStreetLineTwo() : "");
                            }
                            shipTo.setAddress(address);
                        }
                        // A missing discount amount or percentage becomes 0.0 and a missing date
                        // becomes "", so a bid with no cash discount still carries a complete
                        // eclDiscount.
                        eclDiscount discount = new eclDiscount();
                        discount.setCashDiscountAmount(bid.getDiscountAmount() != null ? bid.getDiscountAmount().doubleValue() : 0.0);
                        discount.setCashDiscountDate(bid.getDiscountDate()!= null ? bid.getDiscountDate() : "");
                        discount.setCashDiscountPercentage(bid.getPercentage() != null ? bid.getPercentage().doubleValue() : 0.0);
                        openBid.setDiscount(discount);
                        // The ship date goes both onto the item and onto its nested sales order,
                        // from the same bid value.
                        openBid.setShipDate(bid.getShipDate() != null ? bid.getShipDate() : "");
                        openBid.setOrderStatus(status);
                        order.setCurrency(bid.getCurrency() != null ? bid.getCurrency() : "");
                        order.setSubTotal(bid.getSubTotal()!= null ? bid.getSubTotal().doubleValue() : 0.0);
                        // The total is stored twice: as text from toString on the nested order,
                        // and as a double on the item. A missing total gives "" and 0.0
                        // respectively.
                        order.setTotalFromExternal(bid.getTotal() != null ? bid.getTotal().toString() : "");
                        openBid.setAmount(bid.getTotal() != null ? bid.getTotal().doubleValue() : 0.0);
                        openBid.setSalesOrder(order);
                        openBids.add(openBid);
                }
            }
       } catch (Exception ex) {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::erpOpenBids Exception", "Error - " + ex.getMessage(), ex);
       }
       return openBids;
   }
   
   /**
    * Applies the same mapping and ship-to filter as erpOpenBids to the open-orders response from
    * getOpenOrders. It returns an empty Vector, not null, when there is nothing to return or an
    * exception occurs. Unlike erpOpenBos, it attaches no line items to the item and no ship-to
    * entity to the nested sales order.
    */
   public static Vector erpOpenOrders(String entityID, String startDate, String endDate, eclUser user, String search, String shipToId)
   {
       Vector openOrders = new Vector();
       try
       {
           // Returns null only after getOpenOrders has already raised its own alert, which leaves
           // the Vector empty.
           OpenOrdersResponse response = getOpenOrders(entityID, startDate, endDate, user, search);
            if(response != null && response.getOpenOrders() != null)
            {
                List<OpenOrders> openOrdersList = response.getOpenOrders();
                Iterator iterator = openOrdersList.iterator();
                // The loop has no update clause. Each pass assigns orders from iterator.next()
                // before using it.
                for(OpenOrders orders = null; iterator.hasNext();)
                {
                    orders = (OpenOrders)iterator.next();
                    // Keeps an order when its ship-to id matches shipToId ignoring case, or when
                    // shipToId equals entityID. Orders without a ship-to are dropped in both
                    // cases, and shipToId must be non-null.
                    if(orders.getShipTo() == null || (!shipToId.equalsIgnoreCase(orders.getShipTo().getEntityId()) && (!shipToId.equalsIgnoreCase(entityID))))
                        continue;
                    eclOpenOrderItem openOrder = new eclOpenOrderItem();
                    openOrder.setOrderID(orders.getOrderId() != null ? orders.getOrderId() : "");
                    openOrder.setGenerationID("");
                    // For the two compared ERP system names the numeric generation id is formatted
                    // through DoubleToString_NoGroup with 0 as its second argument. Otherwise it
                    // stays "".
                    if(eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE") || eclSystem.getErpSystem().equalsIgnoreCase("Infor ION"))
                            openOrder.setGenerationID(orders.getGenerationId() != null ? eclSystem.DoubleToString_NoGroup(orders.getGenerationId().doubleValue(),0) : "");
                    openOrder.setCustomerPO(orders.getCustomerPo() != null ? orders.getCustomerPo() : "");
                    openOrder.setJobName(orders.getJobName() != null ? orders.getJobName() : "");
                    eclOrderStatus orderStatus = new eclOrderStatus();
                    orderStatus.setCode(orders.getStatusCode() != null ? orders.getStatusCode() : "");
                    orderStatus.setStatus(orders.getStatusText() != null ? orders.getStatusText() : "");
                    openOrder.setOrderStatus(orderStatus);
                    openOrder.setOrderDate(orders.getOrderDate() != null ? orders.getOrderDate() : "");
                    // The nested order gets an empty new branch plus the ship date, invoice due
                    // date and description, with "" defaults.
                    eclBranch shipBranch = new eclBranch();
                    eclSalesOrder order = new eclSalesOrder();
                    order.setShippingBranch(shipBranch);
                    order.setShipDate(orders.getShipDate() != null ? orders.getShipDate() : "");
                    order.setDueDate(orders.getInvoiceDueDate() != null ? orders.getInvoiceDueDate() : "");
                    order.setOrderedByDescription(orders.getDescription() != null ? orders.getDescription() : "");
                    eclShippingInfo shipInfo = new eclShippingInfo();
                    // Without shipping information the item keeps the defaults of a new
                    // eclShippingInfo; otherwise each field is copied with a "" default.
                    if(orders.getShippingInformation() != null)
                    {
                                    shipInfo.getAddress().setStreetLineOne(orders.getShippingInformation().getStreetLineOne() != null ? orders.getShippingInformation().getStreetLineOne() : "");
                                    shipInfo.getAddress().setStreetLineTwo(orders.getShippingInformation().getStreetLineTwo() != null ? orders.getShippingInformation().getStreetLineTwo() : "");
                                    shipInfo.getAddress().setCity(orders.getShippingInformation().getCity() != null ? orders.getShippingInformation().getCity() : "");
                                    shipInfo.getAddress().setCountry(orders.getShippingInformation().getCountry() != null ? orders.getShippingInformation().getCountry() : "");
                                    shipInfo.getAddress().setPostalCode(orders.getShippingInformation().getPostalCode() != null ? orders.getShippingInformation().getPostalCode() : "");
                                    shipInfo.getAddress().setState(orders.getShippingInformation().getState() != null ? orders.getShippingInformation().getState() : "");
                                    shipInfo.setEntityName(orders.getShippingInformation().getEntityName() != null ? orders.getShippingInformation().getEntityName() : "");
                                    shipInfo.setSignedByName(orders.getShippingInformation().getSignedByName() != null ? orders.getShippingInformation().getSignedByName() : "");
                                    shipInfo.setInstructions(orders.getShippingInformation().getInstructions() != null ? orders.getShippingInformation().getInstructions() : "");
                    }
                    openOrder.setShippingInfo(shipInfo);
                    eclEntity shipTo = new eclEntity();
                    // Guaranteed non-null by the filter; the item's ship-to id and name are copied
                    // with "" defaults.
                    if(orders.getShipTo() != null)
                    {
                            openOrder.setShipToEntityID(orders.getShipTo().getEntityId() != null ? orders.getShipTo().getEntityId() : "");
                            openOrder.setShipToEntityName(orders.getShipTo().getEntityName() != null ? orders.getShipTo().getEntityName() : "");
                            shipTo.setEntityID(orders.getShipTo().getEntityId() != null ? orders.getShipTo().getEntityId() : "");
                            shipTo.setEntityName(orders.getShipTo().getEntityName() != null ? orders.getShipTo().getEntityName() : "");
                            eclAddress address = new eclAddress();
                            if(orders.getShipTo().getAddress() != null)
                            {
                                    address.setCity(orders.getShipTo().getAddress().getCity() != null ? orders.getShipTo().getAddress().getCity() : "");
                                    address.setState(orders.getShipTo().getAddress().getState() != null ? orders.getShipTo().getAddress().getState() : "");
                                    address.setCountry(orders.getShipTo().getAddress().getCountry() != null ? orders.getShipTo().getAddress().getCountry() : "");
                                    address.setPostalCode(orders.getShipTo().getAddress().getPostalCode() != null ? orders.getShipTo().getAddress().getPostalCode() : "");
                                    address.setStreetLineOne(orders.getShipTo().getAddress().getStreetLineOne() != null ? orders.getShipTo().getAddress().getStreetLineOne() : "");
                                    address.setStreetLineTwo(orders.getShipTo().getAddress().getStreetLineTwo() != null ? orders.getShipTo().getAddress().getStreetLineTwo() : "");
                            }
                            shipTo.setAddress(address);
                    }
                    // Missing discount values become 0.0 and a missing date becomes "", so the
                    // item always carries an eclDiscount.
                    eclDiscount discount = new eclDiscount();
                    discount.setCashDiscountAmount(orders.getDiscountAmount() != null ? orders.getDiscountAmount().doubleValue() : 0.0);
                    discount.setCashDiscountDate(orders.getDiscountDate() != null ? orders.getDiscountDate() : "");
                    discount.setCashDiscountPercentage(orders.getPercentage() != null ? orders.getPercentage().doubleValue() : 0.0);
                    openOrder.setDiscount(discount);
                    openOrder.setShipDate(orders.getShipDate() != null ? orders.getShipDate() : "");
                    order.setCurrency(orders.getCurrency() != null ? orders.getCurrency() : "");
                    order.setSubTotal(orders.getSubTotal() != null ? orders.getSubTotal().doubleValue() : 0.0);
                    // A missing total gives "" on the nested order and 0.0 as the item amount;
                    // otherwise the text form comes from toString and the amount from doubleValue.
                    order.setTotalFromExternal(orders.getTotal() != null ? orders.getTotal().toString() : "");
                    openOrder.setAmount(orders.getTotal() != null ? orders.getTotal().doubleValue() : 0.0);
                    openOrder.setSalesOrder(order);
                    openOrders.add(openOrder);
                }

            }
       } catch (Exception ex)
       {
           eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::erpOpenOrders Exception", "Error - " + ex.getMessage());
       }
       return openOrders;
   }

   /**
    * Builds items from the same open-orders response as erpOpenOrders, but with a stricter filter
    * and more detail per item. The list from getLines is attached to each item, and the ship-to
    * entity with its address is set on the nested sales order. The result is an empty Vector when
    * the response or its list is null; if an exception ends the loop early, the items already
    * added are kept.
    */
   public static Vector erpOpenBos(String entityID, String startDate, String endDate, eclUser user, String search, String shipToId)
   {
       Vector openOrders = new Vector();
       try
       {
           // Uses the same call and arguments as erpOpenOrders; only the filtering and the fields
           // that are set differ.
           OpenOrdersResponse response = getOpenOrders(entityID, startDate, endDate, user, search);
           if(response != null && response.getOpenOrders() != null)
            {
                 List<OpenOrders> openOrdersList = response.getOpenOrders();
                Iterator iterator = openOrdersList.iterator();
                OpenOrders orders;
                for(;iterator.hasNext();)
                {
                        orders = (OpenOrders)iterator.next();
                        // Keeps only orders whose ship-to id equals shipToId ignoring case. There
                        // is no entityID fallback as in erpOpenOrders, so passing the account's
                        // own id returns only orders whose ship-to is that id. Orders without a
                        // ship-to are skipped.
                        if(orders.getShipTo() == null || !shipToId.equalsIgnoreCase(orders.getShipTo().getEntityId())){
                                continue; 
                        }
                        eclOpenOrderItem openOrder = new eclOpenOrderItem();
                        // The response's LineItems objects go onto the item as they are, without
                        // mapping to the ecl model. A null from getLines is handed on too.
                        ArrayList<LineItems> lineItems = orders.getLines();
                        openOrder.setLineItems(lineItems);
                        openOrder.setOrderID(orders.getOrderId() != null ? orders.getOrderId() : "");
                        openOrder.setGenerationID("");
                        if(eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE") || eclSystem.getErpSystem().equalsIgnoreCase("Infor ION"))
                            openOrder.setGenerationID(orders.getGenerationId() != null ? eclSystem.DoubleToString_NoGroup(orders.getGenerationId().doubleValue(),0) : "");
                        openOrder.setCustomerPO(orders.getCustomerPo() != null ? orders.getCustomerPo() : "");
                        openOrder.setJobName(orders.getJobName() != null ? orders.getJobName() : "");
                        // These write into the status object the new item already holds. The
                        // item's status is replaced by a new object further down.
                        openOrder.getOrderStatus().setCode(orders.getStatusCode() != null ? orders.getStatusCode() : "");
                        openOrder.getOrderStatus().setStatus(orders.getStatusText() != null ? orders.getStatusText() : "");
                        openOrder.setOrderDate(orders.getOrderDate() != null ? orders.getOrderDate() : "");
                        eclBranch shipBranch = new eclBranch();
                        eclSalesOrder order = new eclSalesOrder();
                        order.setShippingBranch(shipBranch);
                        order.setShipDate(orders.getShipDate() != null ? orders.getShipDate() : "");
                        order.setDueDate(orders.getInvoiceDueDate() != null ? orders.getInvoiceDueDate() : "");
                        order.setOrderedByDescription(orders.getDescription() != null ? orders.getDescription() : "");
                        eclShippingInfo shipInfo = new eclShippingInfo();
                        if(orders.getShippingInformation() != null)
                        {
                                shipInfo.getAddress().setStreetLineOne(orders.getShippingInformation().getStreetLineOne() != null ? orders.getShippingInformation().getStreetLineOne() : "");
                                shipInfo.getAddress().setStreetLineTwo(orders.getShippingInformation().getStreetLineTwo() != null ? orders.getShippingInformation().getStreetLineTwo() : "");
                                shipInfo.getAddress().setCity(orders.getShippingInformation().getCity() != null ? orders.getShippingInformation().getCity() : "");
                                shipInfo.getAddress().setCountry(orders.getShippingInformation().getCountry() != null ? orders.getShippingInformation().getCountry() : "");
                                shipInfo.getAddress().setPostalCode(orders.getShippingInformation().getPostalCode() != null ? orders.getShippingInformation().getPostalCode() : "");
                                shipInfo.getAddress().setState(orders.getShippingInformation().getState() != null ? orders.getShippingInformation().getState() : "");
                                shipInfo.setEntityName(orders.getShippingInformation().getEntityName() != null ? orders.getShippingInformation().getEntityName() : "");
                                shipInfo.setSignedByName(orders.getShippingInformation().getSignedByName() != null ? orders.getShippingInformation().getSignedByName() : "");
                                shipInfo.setInstructions(orders.getShippingInformation().getInstructions() != null ? orders.getShippingInformation().getInstructions() : "");
                        }
                        openOrder.setShippingInfo(shipInfo);
                        eclEntity shipTo = new eclEntity();
                        // Non-null here because of the filter, so the shipTo entity always
                        // receives an id, a name and an address, with each missing field set to
                        // "".
                        if(orders.getShipTo() != null)
                        {
                                openOrder.setShipToEntityID(orders.getShipTo().getEntityId() != null ? orders.getShipTo().getEntityId() : "");
                                openOrder.setShipToEntityName(orders.getShipTo().getEntityName() != null ? orders.getShipTo().getEntityName() : "");
                                shipTo.setEntityID(orders.getShipTo().getEntityId() != null ? orders.getShipTo().getEntityId() : "");
                                shipTo.setEntityName(orders.getShipTo().getEntityName() != null ? orders.getShipTo().getEntityName() : "");
                                eclAddress address = new eclAddress();
                                if(orders.getShipTo().getAddress() != null)
                                {
                                	address.setCity(orders.getShipTo().getAddress().getCity() != null ? orders.getShipTo().getAddress().getCity() : "");
                                    address.setState(orders.getShipTo().getAddress().getState() != null ? orders.getShipTo().getAddress().getState() : "");
                                    address.setCountry(orders.getShipTo().getAddress().getCountry() != null ? orders.getShipTo().getAddress().getCountry() : "");
                                    address.setPostalCode(orders.getShipTo().getAddress().getPostalCode() != null ? orders.getShipTo().getAddress().getPostalCode() : "");
                                    address.setStreetLineOne(orders.getShipTo().getAddress().getStreetLineOne() != null ? orders.getShipTo().getAddress().getStreetLineOne() : "");
                                    address.setStreetLineTwo(orders.getShipTo().getAddress().getStreetLineTwo() != null ? orders.getShipTo().getAddress().getStreetLineTwo() : "");
                                }
                                shipTo.setAddress(address);
                        }
                        // Of the three list builders, only this one sets the ship-to entity on the
                        // nested sales order.
                        order.setShipToEntity(shipTo);
                        eclDiscount discount = new eclDiscount();
                        discount.setCashDiscountAmount(orders.getDiscountAmount() != null ? orders.getDiscountAmount().doubleValue() : 0.0);
                        discount.setCashDiscountDate(orders.getDiscountDate() != null ? orders.getDiscountDate() : "");
                        discount.setCashDiscountPercentage(orders.getPercentage() != null ? orders.getPercentage().doubleValue() : 0.0);
                        openOrder.setDiscount(discount);
                        openOrder.setShipDate(orders.getShipDate() != null ? orders.getShipDate() : "");
                        // Replaces the status filled above with a new eclOrderStatus whose code
                        // and status both come from the status code. So the final item here holds
                        // no status text from the response.
                        eclOrderStatus status = new eclOrderStatus();
                        status.setCode(orders.getStatusCode() != null ? orders.getStatusCode() : "");	
                        status.setStatus(orders.getStatusCode() != null ? orders.getStatusCode() : "");
                        openOrder.setOrderStatus(status);
                        order.setCurrency(orders.getCurrency() != null ? orders.getCurrency() : "");
                        order.setSubTotal(orders.getSubTotal() != null ? orders.getSubTotal().doubleValue() : 0.0);
                        order.setTotalFromExternal(orders.getTotal() != null ? orders.getTotal().toString() : "");
                        // A missing total yields "" on the nested order and 0.0 as the item
                        // amount.
                        openOrder.setAmount(orders.getTotal() != null ? orders.getTotal().doubleValue() : 0.0);
                        openOrder.setSalesOrder(order);
                        openOrders.add(openOrder);	
                }
            }
       } catch (Exception ex)
       {
           eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::erpOpenOrders Exception", "Error - " + ex.getMessage(), ex);
       }
       return openOrders;
   }
    
    /**
     * Convenience form that forwards to the three-argument method with captured set to null.
     */
    public static SalesOrderUpdateResponse erpSubmitOrder(eclSalesOrder order, eclUser user) {
        return erpSubmitOrder(order, user, null);
    }

    /**
     * Converts an eclSalesOrder into a SalesOrderHeader and submits it. The header starts from
     * initializeSalesOrderHeader and then receives mapped status, header fields, shipping branch
     * and info, line items, the first comment, bill-to, ship-to, a transaction id and the credit
     * card. In order test mode the header is cached in TestCache and null is returned with no REST
     * call. Otherwise the submitSalesOrder response is logged at Info and returned. Any exception
     * gives a Severe alert and null.
     */
    public static SalesOrderUpdateResponse erpSubmitOrder(eclSalesOrder order, eclUser user, Boolean captured)
    {
        try
        {
                String SessionID = null;
                if(order.getSessionID() != null && !order.getSessionID().equalsIgnoreCase("") && !order.getSessionID().equalsIgnoreCase("0") && !order.getSessionID().startsWith("c"))
                        SessionID = order.getSessionID();
                else	
                        SessionID = user.getSessionID();

                // Must run first: it creates the header and sets the order id, generation id,
                // ship-to id, PO, job name and a default status, which the mapping below may
                // overwrite. It also writes "" into a null ship-to entity id on the caller's
                // order.
                SalesOrderHeader salesOrder = initializeSalesOrderHeader(order, user);
                // The default status from initializeSalesOrderHeader survives only when the order
                // has no status object, a null code, or an empty code.
                if (order.getOrderStatus() != null && order.getOrderStatus().getCode() != null && !order.getOrderStatus().getCode().equalsIgnoreCase("")) {
                    // Map statusCode to Sprest code.
                    String statusCode = order.getOrderStatus().getCode();
                    // Maps known status words to single-letter codes ignoring case. For example,
                    // "shipped" becomes "S" and "Quote" becomes "B". Any other code, such as one
                    // that is already a letter, is sent unchanged.
                    switch (statusCode.toUpperCase()) // Convert to upper case to ensure case insensitive compare
                    {
                        case "INVOICED":
                            salesOrder.setStatusCode("I");
                            break;
                        case "PAID":
                            salesOrder.setStatusCode("C");
                            break;
                        case "CANCELLED":
                            salesOrder.setStatusCode("X");
                            break;
                        case "QUOTE":
                            salesOrder.setStatusCode("B");
                            break;
                        case "IN-PROCESS":
                            salesOrder.setStatusCode("P");
                            break;
                        case "SHIPPED":
                            salesOrder.setStatusCode("S");
                            break;
                        case "SUBMITTED":
                            salesOrder.setStatusCode("O");
                            break;
                        default:
                            salesOrder.setStatusCode(statusCode);
                            break;
                    }
                    // The order-status field keeps the original unmapped text, so the header
                    // carries both the letter and the word it came from.
                    salesOrder.setOrderStatus(statusCode);
                }
                // Invoice number defaults to "", while most other fields copied here are passed
                // through as the order holds them, null included.
                salesOrder.setInvoiceNumber(order.getInvoiceNumber() != null ? order.getInvoiceNumber() : "");
                salesOrder.setExternalOrderId(order.getExternalOrderId());
                salesOrder.setOrderDate(order.getOrderDate());
                salesOrder.setInvoiceDate(order.getInvoiceDate());
                salesOrder.setOrderedBy(order.getOrderedByDescription());
                // These chained getters need non-null objects on the order: the telephone, credit
                // card, shipping info, ship via and email address. A null throws, and the whole
                // submission returns null through the catch below.
                salesOrder.setTelephoneNumber(order.getTelephone().getNumber());
                salesOrder.setReleaseNumber(order.getCustomerReleaseNumber());
                salesOrder.setCourierNo(order.getCourierNo());
                // Payment type is the credit card type when that is non-empty, otherwise the
                // order's payment type. For example, card type "CARD" wins over payment type
                // "TERMS", while an empty card type leaves "TERMS".
                salesOrder.setPaymentType(!StringUtil.isEmpty(order.getCreditCard().getCardType()) ? order.getCreditCard().getCardType() : order.getPaymentType());

                populateShippingBranchData(order, salesOrder);
                // The external ship-via id becomes shipViaId here, while populateShipInfo always
                // takes shippingId from the internal ship-via id. erpSubmitOrderForErpTax passes
                // the internal id for both.
                populateShipInfo(order, salesOrder, order.getShippingInfo().getShipVia().getExternalShipViaID());

                salesOrder.setSalesSource(order.getWrittenBy());
                salesOrder.setInternalNotes(order.getInternalNotes());
                // The invoice due date comes from the order's due date here, whereas the tax
                // submission takes it from the required date.
                salesOrder.setInvoiceDueDate(order.getDueDate());
                salesOrder.setEmailAddress(order.getShippingInfo().getEmailAddress().getAddress());
                salesOrder.setTax(order.getTax());
                salesOrder.setHandling(order.getHandling());
                salesOrder.setFreight(order.getFreight());
                salesOrder.setShipDate(order.getShipDate());
                salesOrder.setRequiredDate(order.getRequiredDate());
                // The default tax code is read from the user's entity, not from the order.
                salesOrder.setDefaultTaxCode(user.getEntity().getDefaultTaxCode());


                eclDiscount discount = new eclDiscount();
                discount.setCashDiscountAmount(order.getDiscount().getCashDiscountAmount());
                discount.setCashDiscountPercentage(order.getDiscount().getCashDiscountPercentage());

                List<LineItems> lineItems = new ArrayList<LineItems>(); 
                int i = 0;
                // Builds one LineItems per order line in list order. Each line id must parse as an
                // int; a non-numeric id throws NumberFormatException and sends the submission into
                // the catch below.
                for(; i < order.getOrderLineItems().size(); i++) {
                    eclOrderLineItem item = (eclOrderLineItem)order.getOrderLineItems().get(i);
                    LineItems lineItem = new LineItems();
                    lineItem.setProductId(item.getPartID().getPartNumber());
                    lineItem.setUpcCode(item.getPartID().getUPCPrimary());
                    lineItem.setLineItemId(Integer.parseInt(item.getLineItemID()));
                    lineItem.setProdDesc(item.getPartID().getDescription());

                    // Price-per scaling applies only when the ERP system matches the first
                    // compared name and the API key matches either of the two listed values. Every
                    // other combination takes the plain pricing branch.
                    if((eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE")) && ((eclSystem.getApiKey().equalsIgnoreCase("Mathes")) || (eclSystem.getApiKey().equalsIgnoreCase("Richards")))) {
                        double basePrice;
                        // A cart price counts as set only above 0.0000001, so a zero or negative
                        // cart price falls back to the invoice unit price.
                        if(item.getCartUnitPrice() > .0000001) {
                            basePrice = item.getCartUnitPrice();
                        } else {
                            basePrice = item.getInvoiceUnitPrice();
                        }
                        // For prices quoted per block of units, the base price is divided by the
                        // ordered unit-of-measure quantity and multiplied by the price-per count.
                        // For example, base 50.0, UMQT 10 and price per 100 give 50.0 / 10 * 100 =
                        // 500.0. The list price is scaled the same way. The arithmetic is double,
                        // so a UMQT of zero yields an infinite or NaN price, not an exception.
                        if(item.getPricePer()>1) {
                            lineItem.setUnitPrice(basePrice/item.getQtyOrdered().getUMQT()*item.getPricePer());
                            lineItem.setListPrice(item.getListPrice()/item.getQtyOrdered().getUMQT()*item.getPricePer());
                        } else {
                            // With a price per of 1 or less, the base and list prices are sent
                            // unchanged.
                            lineItem.setUnitPrice(basePrice);
                            lineItem.setListPrice(item.getListPrice());
                        }
                        lineItem.getQuantity().setUom(item.getQtyOrdered().getUOM());
                        lineItem.getQuantity().setUmqt(item.getQtyOrdered().getUMQT());
                    } else {
                        // Fall back to the invoice price when no positive cart price is set.
                        if(item.getCartUnitPrice() > .0000001) {
                            // This branch sets no list price, and below it sets the quantity
                            // object's number to 1; the ordered count travels separately in
                            // qtyOrdered.
                            lineItem.setUnitPrice(item.getCartUnitPrice());
                        } else {
                            lineItem.setUnitPrice(item.getInvoiceUnitPrice());
                        }		
                        lineItem.getQuantity().setUom(item.getQtyOrdered().getUOM());
                        lineItem.getQuantity().setUmqt(item.getQtyOrdered().getUMQT());
                        lineItem.getQuantity().setNumber(1);
                    }
                    lineItem.setQtyOrdered(item.getQtyOrdered().getNumber());
                    lineItem.setQtyShipped(item.getQtyShipped().getNumber()); 
                    // Extended price uses the unit price just stored on lineItem, so in the
                    // price-per branch it is the scaled value. For example, 500.0 per unit with 3
                    // ordered gives 1500.0.
                    lineItem.setExtendedPrice(lineItem.getUnitPrice() * item.getQtyOrdered().getNumber());   
                    lineItem.setComment(item.getComment()); 

                    lineItems.add(lineItem);
                }
                // Only the order's comment at index 0 is sent; see buildComments.
                List<OrderLineComment> comments = buildComments(order);
                salesOrder.setOrderLineComments(comments);
                salesOrder.setOrderLineItems(lineItems);
                // Currency, subtotal and total are taken from the order as already computed, not
                // summed from the line items built above. The payment amount is set equal to the
                // order total.
                salesOrder.setCurrency(order.getCurrency());
                salesOrder.setSubTotal(order.getSubTotal());
                salesOrder.setTotal(order.getTotal());
                salesOrder.setPaymentAmount(order.getTotal());
                // The bill-to id is taken from the order, while buildBillTo fills the bill-to
                // entity from the user's entity.
                salesOrder.setBillToEntityId(order.getBillToEntity().getEntityID());
                BillToEntity billTo = buildBillTo(user);
                salesOrder.setBillToEntity(billTo);
                salesOrder.setContactId(order.getOrderedBy().getContactID());
                salesOrder.setExternalId(order.getOrderedBy().getExternalID());
                // Pricing and shipping branch ids come straight from the order; the shipping
                // branch object itself was copied earlier by populateShippingBranchData.
                salesOrder.setPricingBranchId(order.getPricingBranch().getBranchID());
                salesOrder.setShippingBranchId(order.getShippingBranch().getBranchID());
                // These three fields default to "" when the order leaves them null.
                salesOrder.setOutsideSalesPerson(order.getOutsideSalesPerson() != null ? order.getOutsideSalesPerson() : "");
                salesOrder.setTaxJurisdiction(order.getTaxJurisdiction() != null ? order.getTaxJurisdiction() : "");
                salesOrder.setPrintStatus(order.getPrintStatus() != null ? order.getPrintStatus() : "");
                ShipToEntity shipTo = buildShipTo(order);
                salesOrder.setShipToEntity(shipTo);

                // Prefer order's transaction id; Use the order's authnet transaction id if necessary.
                String transactionID = order.getPaymentTransactionId();
                // When both the payment transaction id and the fallback id are empty, the header
                // gets "" rather than null.
                if(StringUtil.isEmpty(transactionID)) {
                    transactionID = order.getAuthnetTxId();
                    if(StringUtil.isEmpty(transactionID)) {
                        transactionID = "";
                    }
                }
                salesOrder.setPaymentTransactionId(transactionID);	

                // Build and set the credit card.
                CreditCard creditCard = buildCreditCard(order);
                salesOrder.setCreditCard(creditCard);

                // TEST MODE Support...
                if (eclSystem.isOrderTestMode(user, null))
                {
                    // Cache this order for later retrieval.
                    TestCache.setTestOrder(salesOrder.getOrderId(), salesOrder);
                    // The test-mode return is the same null as the failure path, so callers cannot
                    // tell a cached test submission from an error by the result alone.
                    // getSalesOrder later serves the cached header for the same order id.
                    return null;
                }
                else
                {
                    // The payload is cast to SalesOrderUpdateResponse twice: once to log its
                    // status at Info level and once to return it. A null payload or status throws
                    // in the log line and ends in the catch.
                    SPRestResponse SprestResponse = CallRESTAPI.submitSalesOrder(salesOrder, user);
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Info, " ", ((SalesOrderUpdateResponse)SprestResponse.getSprestResponse()).getStatus().toString());
                    return (SalesOrderUpdateResponse)SprestResponse.getSprestResponse();
                }
        } catch(Exception ex) {
            // Any failure while building or sending, including casts, number parsing and null
            // nested objects, is logged at Severe and returns null.
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Severe, "SalesOrders::erpSubmitOrder Exception", "Unknown error thrown while submitting sales order - " + ex.getMessage(), ex);			
            return null;
        }

    }
    
    // Multi-Branch
    private static void populateShippingBranchData(eclSalesOrder order, SalesOrderHeader salesOrder){
        // Copies the order's shipping branch id, name and address fields onto a new ShippingBranch
        // and sets it on the header. The order must have a shipping branch with an address, or the
        // NullPointerException reaches the caller's catch.
        eclBranch shipBranch = order.getShippingBranch();
        ShippingBranch shipBr = new ShippingBranch();
        shipBr.setBranchId(shipBranch.getBranchID());
        shipBr.setBranchName(shipBranch.getBranchName());
        shipBr.getAddress().setCity(shipBranch.getAddress().getCity());
        shipBr.getAddress().setState(shipBranch.getAddress().getState());
        shipBr.getAddress().setCountry(shipBranch.getAddress().getCountry());
        shipBr.getAddress().setPostalCode(shipBranch.getAddress().getPostalCode());
        shipBr.getAddress().setStreetLineOne(shipBranch.getAddress().getStreetLineOne());
        shipBr.getAddress().setStreetLineTwo(shipBranch.getAddress().getStreetLineTwo());
        salesOrder.setShippingBranch(shipBr);
    }

    /**
     * Returns a one-element list holding the type and text of the order's first line comment,
     * tagged with the order id; later comments are not included. The order must provide a comment
     * at index 0.
     */
    @NotNull
    private static List<OrderLineComment> buildComments(eclSalesOrder order) {
        // Includes the initial order line comment at index 0.
        OrderLineComment orderComment = new OrderLineComment();
        orderComment.setOrderId(order.getOrderID());
        orderComment.setComment(order.getOrderLineComment(0).getComment());
        orderComment.setType(order.getOrderLineComment(0).getType());
        List<OrderLineComment> comments = new ArrayList<OrderLineComment>();
        comments.add(orderComment);
        return comments;
    }

    /**
     * Fills the bill-to entity from the user's own entity and its address, not from the order. The
     * user must have an entity with an address.
     */
    @NotNull
    private static BillToEntity buildBillTo(eclUser user) {
        BillToEntity billTo = new BillToEntity();
        billTo.setEntityId(user.getEntity().getEntityID());
        billTo.setEntityName(user.getEntity().getEntityName());
        billTo.getAddress().setStreetLineOne(user.getEntity().getAddress().getStreetLineOne());
        billTo.getAddress().setStreetLineTwo(user.getEntity().getAddress().getStreetLineTwo());
        billTo.getAddress().setCity(user.getEntity().getAddress().getCity());
        billTo.getAddress().setState(user.getEntity().getAddress().getState());
        billTo.getAddress().setCountry(user.getEntity().getAddress().getCountry());
        billTo.getAddress().setPostalCode(user.getEntity().getAddress().getPostalCode());
        return billTo;
    }

    /**
     * Copies the id, name and address of the order's ship-to entity. It runs after
     * initializeSalesOrderHeader has replaced a null ship-to id with "", so the id copied here is
     * not null. A null ship-to entity throws here and ends the submission in the catch.
     */
    @NotNull
    private static ShipToEntity buildShipTo(eclSalesOrder order) {
        ShipToEntity shipTo = new ShipToEntity();
        shipTo.setEntityId(order.getShipToEntity().getEntityID());
        shipTo.setEntityName(order.getShipToEntity().getEntityName());
        shipTo.getAddress().setStreetLineOne(order.getShipToEntity().getAddress().getStreetLineOne());
        shipTo.getAddress().setStreetLineTwo(order.getShipToEntity().getAddress().getStreetLineTwo());
        shipTo.getAddress().setCity(order.getShipToEntity().getAddress().getCity());
        shipTo.getAddress().setState(order.getShipToEntity().getAddress().getState());
        shipTo.getAddress().setCountry(order.getShipToEntity().getAddress().getCountry());
        shipTo.getAddress().setPostalCode(order.getShipToEntity().getAddress().getPostalCode());
        return shipTo;
    }

    /**
     * Copies the card type, holder names, expiry, auth type, billing address, card number, payment
     * account id and order id into a new CreditCard. Its transaction id comes from
     * getPaymentTransactionId alone, independent of the fallback erpSubmitOrder applies to the
     * header's transaction id.
     */
    @NotNull
    private static CreditCard buildCreditCard(eclSalesOrder order) {
        CreditCard creditCard = new CreditCard();
        creditCard.setCreditCardType(order.getCreditCard().getCardType());
        creditCard.setCardHolder(order.getCreditCard().getCardHolder());
        creditCard.setFirstName(order.getCreditCard().getCardHolderFirstName());
        creditCard.setLastName(order.getCreditCard().getCardHolderLastName());
        creditCard.setOrderId(order.getOrderID());
        creditCard.setExpirationDate(order.getCreditCard().getExpirationDate());
        creditCard.setAuthType(order.getCreditCard().getAuthType());
        creditCard.setPostalCode(order.getCreditCard().getPostalCode());
        creditCard.setStreetAddress(order.getCreditCard().getStreetAddress());
        creditCard.setStreetAddress2(order.getCreditCard().getStreetAddress2());
        creditCard.setCity(order.getCreditCard().getCity());
        creditCard.setState(order.getCreditCard().getState());
        creditCard.setCreditCardNumber(order.getCreditCard().getCardNumber());
        creditCard.setPaymentAccountId(order.getCreditCard().getElementPaymentAccountID());
        creditCard.setAuthNetTxId(order.getPaymentTransactionId());
        return creditCard;
    }

   /**
    * A reduced submission sent through CallRESTAPI.submitSalesOrderForErpTax. It shares
    * initializeSalesOrderHeader, populateShippingBranchData, populateShipInfo and buildBillTo with
    * erpSubmitOrder. It copies the status code unmapped, uses the internal ship-via id, sends no
    * comments or ship-to entity, and always sends an empty transaction id and an empty CreditCard.
    * Test-mode caching and the null-on-failure result work as in erpSubmitOrder, but failures are
    * logged at Error.
    */
   public static SalesOrderUpdateResponse erpSubmitOrderForErpTax(eclSalesOrder order, eclUser user)
   {
            try
            {
                    SalesOrderHeader salesOrderHeader = initializeSalesOrderHeader(order, user);
                    // There is no empty check or letter mapping here: any non-null code, including
                    // "" or a word such as "SHIPPED", replaces the default from
                    // initializeSalesOrderHeader as it is.
                    if (order.getOrderStatus() != null && order.getOrderStatus().getCode() != null)
                    {
                        String statusCode = order.getOrderStatus().getCode();
                        salesOrderHeader.setStatusCode(statusCode);
                    }
                    // Fields are copied unconditionally. The invoice number, external order id,
                    // invoice date and default tax code that erpSubmitOrder sets have no
                    // counterpart in this path.
                    salesOrderHeader.setOrderDate(order.getOrderDate());
                    salesOrderHeader.setOrderedBy(order.getOrderedByDescription());
                    salesOrderHeader.setTelephoneNumber(order.getTelephone().getNumber());
                    salesOrderHeader.setReleaseNumber(order.getCustomerReleaseNumber());
                    salesOrderHeader.setPaymentType(!StringUtil.isEmpty(order.getCreditCard().getCardType()) ? order.getCreditCard().getCardType() : order.getPaymentType());
                    salesOrderHeader.setCourierNo(order.getCourierNo());

                    populateShippingBranchData(order, salesOrderHeader);

                    // The internal ship-via id is passed, so shipViaId and shippingId in the
                    // shipping information hold the same value.
                    populateShipInfo(order, salesOrderHeader, order.getShippingInfo().getShipVia().getShipViaID());

                    salesOrderHeader.setSalesSource(order.getWrittenBy());
                    salesOrderHeader.setInternalNotes(order.getInternalNotes());
                    // The invoice due date is taken from the order's required date here, not from
                    // its due date as in erpSubmitOrder.
                    salesOrderHeader.setInvoiceDueDate(order.getRequiredDate());
                    salesOrderHeader.setEmailAddress(order.getShippingInfo().getEmailAddress().getAddress());
                    salesOrderHeader.setTax(order.getTax());
                    salesOrderHeader.setHandling(order.getHandling());
                    salesOrderHeader.setFreight(order.getFreight());
                    salesOrderHeader.setShipDate(order.getShipDate());
                    salesOrderHeader.setOrderDate(order.getOrderDate());

                    eclDiscount discount = new eclDiscount();
                    discount.setCashDiscountAmount(order.getDiscount().getCashDiscountAmount());
                    discount.setCashDiscountPercentage(order.getDiscount().getCashDiscountPercentage());

                    List<LineItems> lineItems = new ArrayList<LineItems>(); 
                    int i = 0;
                    for(; i < order.getOrderLineItems().size(); i++) {
                            eclOrderLineItem item = (eclOrderLineItem)order.getOrderLineItems().get(i);
                            LineItems lineItem = new LineItems();
                            lineItem.setProductId(item.getPartID().getPartNumber());
                            lineItem.setUpcCode(item.getPartID().getUPCPrimary());
                            // As in erpSubmitOrder, a line id that does not parse as an int aborts
                            // the whole submission into the catch.
                            lineItem.setLineItemId(Integer.parseInt(item.getLineItemID()));
                            lineItem.setProdDesc(item.getPartID().getDescription());

                            // Price-per scaling here depends only on the ERP system name, with no
                            // API key check, so it applies to more orders than the matching branch
                            // in erpSubmitOrder.
                            if((eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE"))) //SXE
                            {
                                    double basePrice = 0.0;
                                    // Cart prices at or below 0.0000001 fall back to the invoice
                                    // unit price.
                                    if(item.getCartUnitPrice()>.0000001)
                                            basePrice = item.getCartUnitPrice();
                                    else
                                            basePrice = item.getInvoiceUnitPrice();
                                    // Same scaling as erpSubmitOrder: base 50.0, UMQT 10 and price
                                    // per 100 give a unit price of 500.0, and the list price is
                                    // scaled alike.
                                    if(item.getPricePer()>1) {
                                            lineItem.setUnitPrice(basePrice/item.getQtyOrdered().getUMQT()*item.getPricePer());
                                            lineItem.setListPrice(item.getListPrice()/item.getQtyOrdered().getUMQT()*item.getPricePer());
                                    } else {
                                            lineItem.setUnitPrice(basePrice);
                                            lineItem.setListPrice(item.getListPrice());
                                    }
                                    lineItem.getQuantity().setUom(item.getQtyOrdered().getUOM());
                                    lineItem.getQuantity().setUmqt(item.getQtyOrdered().getUMQT());
                            } else { // Everything else
                                    // Everything else sends the cart or invoice unit price
                                    // unscaled with no list price, and sets the quantity number to
                                    // 1.
                                    if(item.getCartUnitPrice()>.0000001)
                                            lineItem.setUnitPrice(item.getCartUnitPrice());
                                    else	
                                            lineItem.setUnitPrice(item.getInvoiceUnitPrice());		
                                    lineItem.getQuantity().setUom(item.getQtyOrdered().getUOM());
                                    lineItem.getQuantity().setUmqt(item.getQtyOrdered().getUMQT());
                                    lineItem.getQuantity().setNumber(1);
                            }
                            lineItem.setQtyOrdered(item.getQtyOrdered().getNumber());
                            lineItem.setQtyShipped(item.getQtyShipped().getNumber()); 
                            // Uses the unit price just stored, so with a scaled price of 500.0 and
                            // 3 ordered the extended price is 1500.0.
                            lineItem.setExtendedPrice(lineItem.getUnitPrice() * item.getQtyOrdered().getNumber());   
                            lineItem.setComment(item.getComment()); 

                            lineItems.add(lineItem);
                    }
                    // Unlike erpSubmitOrder, no order-level comments or ship-to entity are set on
                    // this header.
                    salesOrderHeader.setOrderLineItems(lineItems);
                    salesOrderHeader.setCurrency(order.getCurrency());
                    salesOrderHeader.setSubTotal(order.getSubTotal());
                    // The totals come from the order, not from the line items; the payment amount
                    // equals the order total.
                    salesOrderHeader.setTotal(order.getTotal());
                    salesOrderHeader.setPaymentAmount(order.getTotal());
                    salesOrderHeader.setBillToEntityId(order.getBillToEntity().getEntityID());
                    BillToEntity billTo = buildBillTo(user);
                    salesOrderHeader.setBillToEntity(billTo);
                    salesOrderHeader.setContactId(order.getOrderedBy().getContactID());
                    salesOrderHeader.setExternalId(order.getOrderedBy().getExternalID());
                    salesOrderHeader.setPricingBranchId(order.getPricingBranch().getBranchID());
                    salesOrderHeader.setShippingBranchId(order.getShippingBranch().getBranchID());
                    
                    // transaction id is unknown until after the order has been submitted
                    salesOrderHeader.setPaymentTransactionId("");
                    // create a new CreditCard
                    salesOrderHeader.setCreditCard(new CreditCard());

                    // TEST MODE Support...
                    if (eclSystem.isOrderTestMode(user, null))
                    {
                        // Cache this order for later retrieval.
                        TestCache.setTestOrder(salesOrderHeader.getOrderId(), salesOrderHeader);
                        return null;
                    }
                    else
                    {
                        SalesOrderUpdateRequest salesOrderUpdateRequest = new SalesOrderUpdateRequest();
                        salesOrderUpdateRequest.setSalesOrderHeader(salesOrderHeader);
                        SPRestRequest restRequestObj = new SPRestRequest();
                        restRequestObj.setSprestRequest(salesOrderUpdateRequest);

                        // The header itself is passed to submitSalesOrderForErpTax. The logged
                        // status is read from the cast payload, so a null payload ends in the
                        // catch and a null result.
                        SPRestResponse SprestResponse = CallRESTAPI.submitSalesOrderForErpTax(salesOrderHeader, user);
                        eclSystem.alert(LogCategory.SprestComm, LogLevel.Info, "SalesOrders::erpSubmitOrderForErpTax", ((SalesOrderUpdateResponse)SprestResponse.getSprestResponse()).getStatus().toString());
                        return (SalesOrderUpdateResponse)SprestResponse.getSprestResponse();
                    }
            } catch(Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::erpSubmitOrderForErpTax Exception", "Unknown error thrown while submitting sales order - " + ex.getMessage(), ex);			
                return null;
            }
    }

    /**
     * Copies the order's shipping address, entity name, signer and instructions into a new
     * ShippingInformation on the header. shipViaId takes the caller's chosen id, while shippingId
     * is always the order's internal ship-via id, so the two differ only when the caller passes
     * the external id. The order's shipping info, its address and its ship via must be non-null.
     */
    private static void populateShipInfo(eclSalesOrder order, SalesOrderHeader salesOrder, String shipViaID) {
        ShippingInformation shipInfo = new ShippingInformation();
        shipInfo.setStreetLineOne(order.getShippingInfo().getAddress().getStreetLineOne());
        shipInfo.setStreetLineTwo(order.getShippingInfo().getAddress().getStreetLineTwo());
        shipInfo.setCity(order.getShippingInfo().getAddress().getCity());
        shipInfo.setCountry(order.getShippingInfo().getAddress().getCountry());
        shipInfo.setShipViaId(shipViaID);
        shipInfo.setShippingId(order.getShippingInfo().getShipVia().getShipViaID());
        shipInfo.setPostalCode(order.getShippingInfo().getAddress().getPostalCode());
        shipInfo.setState(order.getShippingInfo().getAddress().getState());
        shipInfo.setEntityName(order.getShippingInfo().getEntityName());
        shipInfo.setSignedByName(order.getShippingInfo().getSignedByName());
        shipInfo.setInstructions(order.getShippingInfo().getInstructions());
        salesOrder.setShippingInformation(shipInfo);
    }

    /**
     * Creates the header that both submit paths start from. Every header gets generation id 1.0.
     * The default status is "B" with text "B-Bid" when the payment method equals "quote" ignoring
     * case, and "O" with text "Order" otherwise. When the order has a ship-to entity, its id is
     * copied and then handed to the client-specific step.
     */
    private static SalesOrderHeader initializeSalesOrderHeader(eclSalesOrder order, eclUser user)
    {
        SalesOrderHeader salesOrder = new SalesOrderHeader();
        // An empty order id leaves the header's order id unset, while a null id fails the check
        // and is copied as null.
        if(!"".equals(order.getOrderID())) {
                salesOrder.setOrderId(order.getOrderID());
        }
        salesOrder.setGenerationId(1.0);
        if(order.getShipToEntity()!=null){
            // Writes back into the caller's order, so later reads of that id, including
            // buildShipTo, see "" instead of null.
            if(order.getShipToEntity().getEntityID()==null){
                order.getShipToEntity().setEntityID("");
            }
            salesOrder.setShipToEntityId(order.getShipToEntity().getEntityID());
            // Create and update SalesOrderHeader entity based on Client ID...
            SalesOrderClientModifications clientMods = new SalesOrderClientModifications();
            clientMods.updateShipToEntityID(order, user, salesOrder);
        }
        salesOrder.setCustomerPo(order.getCustomerPO());
        salesOrder.setJobName(order.getJobName());
        // Putting the literal first makes a null payment method take the order branch instead of
        // throwing.
        if ("quote".equalsIgnoreCase(order.getPaymentMethod())) {
            salesOrder.setStatusCode("B");
            salesOrder.setStatusText("B-Bid");
        } else {
            salesOrder.setStatusCode("O");
            salesOrder.setStatusText("Order");
        }
        return salesOrder;
    }

    
    /**
     * Although it shares the getOrderHistory name, this six-argument overload calls
     * CallRESTAPI.getInvoicePayables with the invoice argument. A call with six strings therefore
     * lands here, not on the ship-to history variant.
     */
    public static OrderHistoryResponse getOrderHistory(String entityID, String startDate,String endDate, eclUser user, String search, String invoice)
    {
            OrderHistoryResponse orderHistoryResponse = null;
            try{
            orderHistoryResponse =  (OrderHistoryResponse)CallRESTAPI.getInvoicePayables(entityID, startDate,endDate, user, invoice).getSprestResponse();
            }catch(Exception ex){
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getOrderHistory Exception", "Error thrown while fetching order history details - " + ex.getMessage(), ex);
            } 
            return orderHistoryResponse; 
     }
    
    
    /**
     * Drops the session id and delegates to the four-argument form, which has no session id
     * parameter.
     */
    @Deprecated // Use without deprecated sessionID
    public static SalesOrderInquiryResponse getSalesOrderList(String startDate, String endDate, String viewName, String deprecatedSessionID, eclUser user) {
        return getSalesOrderList(startDate, endDate, viewName, user);
    }
    
    /**
     * Fetches sales orders for a date range and view through CallRESTAPI.getSalesOrderList. Like
     * the other fetchers, it returns null after an Error alert on any failure, including a payload
     * of another type.
     */
    public static SalesOrderInquiryResponse getSalesOrderList(String startDate, String endDate, String viewName, eclUser user) {
        SalesOrderInquiryResponse salesOrderInquiryResponse = null;
        try{
            salesOrderInquiryResponse = (SalesOrderInquiryResponse)CallRESTAPI.getSalesOrderList(startDate, endDate, viewName, user).getSprestResponse();
        }catch(Exception ex){
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SalesOrders::getSalesOrderList Exception", "Error thrown while fetching sales order list - " + ex.getMessage(), ex);
        } 
        return salesOrderInquiryResponse; 
    }
}
