package net.brinovia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.persistence.PersisterType;
import net.brinovia.v2.util.StringUtil;

/**
 * Sales order information
 */
 
public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder>
{
    ////    DATA MEMBERS    ////

    /** Order user object */
    private eclUser oUser;
    
    /** The order status */
    private eclOrderStatus orderStatus;

    private double tax;
    
    /** Whether the order's attachments have been loaded */
    private Boolean attachmentsLoaded;
    
    private List<String> invoiceNumList = new ArrayList<String>();
    
    private TaxCache taxCache;
    
    /** Accessor: Get true if this order requires approval, false otherwise */
    public boolean requiresApproval()
    {
        // With no user attached, no approval is ever required.
        if (oUser == null) return false;
        
        //  Express users don't require their orders to be approved
        if (isExpressUser()) return false;

        //  Approval page inactive or no assigned acct managers - no approval needed
        if (!oUser.getWebPage("orderapproval").isActive()) return false;
        // With no active account manager there is no one to approve, so approval is skipped.
        if (oUser.getContact().getActiveAccountManagerList().size() == 0) return false;

        //  User is not allowed to place orders
        if (!oUser.isAllowOrder())
        {
            // Once the checks above pass, a user barred from ordering always needs approval,
            // whatever the amount.
            return true;
        }

        //  User is allowed to place orders; compare their order subtotal vs. their credit limit
        return oUser.getContact().getCreditLimit() < getSubTotal();
    }
    
    /** 
    * Accessor: Get true if the order (might have) has multiple subTotal items.
    * The assumption here is invoices are generated from orders where multiple
    * subTotal items can exist.
    * */
    public boolean hasMultipleSubtotalItems()
    {
        // Thresholds treat rounding residue as zero. Freight and handling count only when they are
        // not already shown as line items.
        return ( (getFederalExciseTax()> 0.00001)
         || (getTax() > 0.0001) || ( !eclSystem.isFreightAsLineItem() && (getFreight()> 0.0001) )
         || ( !eclSystem.isHandlingAsLineItem() && (getHandling()> 0.0001) )
         || (getDiscount().getCashDiscountAmount()> 0.0001) && (getDiscount().getCashDiscountDate().length() > 0)
         && (eclSystem.isLaterDate(eclSystem.getCurrentDate(), getDiscount().getCashDiscountDate()) ));
    }

    /**
     * Log activity to system log
     */
    private void logActivity(eclUser user, String ipAddress, String activityType, int qty, String uom, String prodId, String plainId, String desc, double unitPrice, double extPrice, String activityResult)
    {
        // The error message and payment processor are passed as null.
        logActivity(user, ipAddress, activityType, qty, uom, prodId, plainId, desc, unitPrice, extPrice, activityResult, null, null);
    }
    
    /**
     * Log activity to system log, with error message and payment processor
     */
    private void logActivity(eclUser user, String ipAddress, String activityType, int qty, String uom, String prodId, String plainId, String desc, double unitPrice, double extPrice, String activityResult, String errorMessage, String paymentProcessor)
    {
        // This builds one tab-separated record whose field order is the column layout. Adding,
        // removing or moving a field shifts every later column.
        StringBuilder msg = new StringBuilder();

        // The log format version is always the first field.
        msg.append("1.0").append("\t");                                                                 // Log version
        msg.append(eclSystem.getCurrentDateTimeShort()).append("\t");                                    // Timestamp
        msg.append(user.getEntityID()).append("\t");                                                     // Entity ID
        msg.append(user.getEntity().getEntityName().toUpperCase()).append("\t");                         // Company name
        msg.append(ipAddress).append("\t");                                                             // IP address
        msg.append(activityType).append("\t");                                                          // Activity type
        msg.append(qty).append("\t");                                                                   // Quantity
        msg.append(uom).append("\t");                                                                   // UOM
        msg.append(prodId).append("\t");                                                                // Product ID
        msg.append(eclSystem.DoubleToString(unitPrice,2)).append("\t");                                 // Unit price
        msg.append(eclSystem.DoubleToString(extPrice, 2)).append("\t");                                 // Ext price
        msg.append(getLineItemCount()).append("\t");                                                    // Line item count
        msg.append(eclSystem.DoubleToString(getSubTotal(),2)).append("\t");                             // Subtotal
        msg.append(activityResult).append("\t");                                                        // Activity result
        msg.append(getSessionID()).append("\t");                                                        // Session ID
        msg.append(plainId).append("\t");                                                               // Plain ID

        // Uppercasing first lets one pattern remove the quote entity in any case, and everything
        // outside A-Z, 0-9, space and underscore is dropped, so tabs in the description can't
        // split the record. For example, "Widget &quot;A&quot; 3/4" becomes "WIDGET A 34".
        String cleanDesc = desc.toUpperCase().replaceAll("&QUOT;", "").replaceAll("[^A-Z0-9 _]+", "").trim();  // Prod desc
        // Long descriptions are cut to 150 characters after cleanup.
        if (cleanDesc.length() > 150) cleanDesc = cleanDesc.substring(0,150);
        msg.append(cleanDesc).append("\t");

        msg.append(getCouponCode()).append("\t");                                                          // Coupon code

        if (activityType.equalsIgnoreCase("sale"))
        {
            // Quotes are written as BID in this log.
            String orderStatus = getOrderType().name();
            //  Log file only shows "BID" for bid vs. quote
            if (OrderType.QUOTE == getOrderType())
                orderStatus = "BID";

            // A "bid only" or "quote only" note, in any case, in the first line comment or in the
            // internal notes also logs the sale as BID.
            if (getOrderLineComment(0).getComment().toLowerCase().contains("bid only") || getOrderLineComment(0).getComment().toLowerCase().contains("quote only"))
               orderStatus = "BID";
            if (getInternalNotes().toLowerCase().contains("bid only") || getInternalNotes().toLowerCase().contains("quote only"))
               orderStatus = "BID";
            msg.append(orderStatus).append("\t");                                                             // Sale type
            msg.append(getPaymentMethod()).append("\t");
        }
        else
        {
            // Non-sale activity writes CART plus an empty payment field, so the column count
            // matches the sale branch.
            msg.append("CART").append("\t");                                                                  // Sale type
            msg.append("\t");
        } // end if

        // With no branch ID, both the branch ID and branch name fields read "undefined".
        if (!StringUtil.isEmpty(user.getEntity().getBranchID()))
        {
            msg.append(user.getEntity().getBranchID().toUpperCase()).append("\t");                                                   // Branch ID

            String displayName = eclBranchList.getBranchDisplayName(user.getEntity().getBranchID());
            msg.append(!StringUtil.isEmpty(displayName) ? displayName : "undefined");                                                // Branch name, if any
        }
        else
        {
            msg.append("undefined").append("\t");                                                                   // No Branch ID
            msg.append("undefined");                                                                                // No Branch name
        } // end if

        eclSystem.appendStoreFrontToLogMessage(user, msg);
        // The branch name is written with no tab of its own, so this tab closes that field after
        // the store-front text is appended.
        msg.append("\t");

        //  Sales person
        String salesPerson = user.getEntity().getOutsideSalesperson();
        // The outside salesperson is preferred, with the inside salesperson as fallback. The
        // empty-string default keeps the literal "null" out of the record.
        if (StringUtil.isEmpty(salesPerson)) salesPerson = user.getEntity().getInsideSalesperson();
        if (StringUtil.isEmpty(salesPerson)) salesPerson = "";
        msg.append(salesPerson).append("\t");

        // This is the last field, so it has no trailing tab.
        msg.append(System.currentTimeMillis());                                                         // Millisecond time

        // Only the shopcart.txt log receives the error message and payment processor. Other log
        // files get the record alone.
        if (StringUtil.nullEquals(getLogFileName(), "shopcart.txt"))
        {
            //  Separate function for 'shopcart.txt'
            eclSystem.logShopCartEvent(user, msg.toString(), errorMessage, paymentProcessor);
        }
        else
            eclSystem.logToFile(getLogFileName(), msg.toString());
    }

    /** Get cartPersisterType based on user and/or order */
    public PersisterType getActiveCartPersisterType(boolean expressUser)
    {
        //  if order contains a priceoverride, set to none
        if (containsPriceOverride())
            return PersisterType.None;

        // Guest, anonymous and express sessions take the guest cookie before any punchout check.
        // OCI and Ariba apply only to fully logged-in users.
        if (!getOrderUser().isLoggedIn() || getOrderUser().isLoggedInAnon() || expressUser)
            return PersisterType.GuestCookie;
        else
        {
            //  Attempt to support OCI
            if (getOrderUser().isOCI_active())
            {
                    // An active OCI session takes precedence over Ariba.
                    return PersisterType.PunchoutCookie;
            }

            // ********************************************************************************************
            // * Dont let Ariba users mess with their cart unless we are going through the Ariba process. *
            // ********************************************************************************************

            //  Attempt to support Ariba
            if(getOrderUser().isAriba_active())
            {
                //  Dont touch/disturb their cart
                if(StringUtil.nullEquals(getOrderUser().getAriba().getOperationMode(), "inspect",false))
                    return PersisterType.None;

                //  Interact with their cart
                return PersisterType.PunchoutCookie;
            }

            //  anything else supported implicitly
            return PersisterType.GenericStandard;
        }
    }
    
    /**
     * Determines if tax should be recalculated based off of state that can change based on order.
     */
    public boolean recalculateTax(boolean userIsLoggedIn) {
    	// An order with no positive subtotal is never recalculated, whatever the cache says.
    	return taxCache.recalculateTax(userIsLoggedIn) && getSubTotal() > 0.0001;
    }
    
    public void updateTaxCacheState(boolean userIsLoggedIn) {
    	taxCache.updateState(userIsLoggedIn);
    }
    
    /**
     * This stays null until a value is stored with setCachedTax.
     */
    public Float getCachedTax() {
    	return taxCache.getCalculatedTax();
    }
    
    public void setCachedTax(Float tax) {
    	taxCache.setCalculatedTax(tax);
    }
    
    public List<String> getInvoiceNumList(){
        // This returns the live list, so changes by the caller change this order.
        return this.invoiceNumList;
    }
    
    public void setInvoiceNumList( List<String> theInvoiceNumList ){
        // This stores the caller's list itself, so the list is shared afterwards.
        this.invoiceNumList = theInvoiceNumList;
    }
    
    /**
     * The field starts null, so callers must check before unboxing.
     */
    public Boolean areAttachmentsLoaded() {
    	return attachmentsLoaded;
    }
    
    /**
     * Class intended to cache state that might affect tax calculation.
     */
    private class TaxCache {
    	/** Private Members */
    	private String shippingBranchID;
    	private Double subTotal;
    	private Double freightCharge;
    	private eclAddress shippingInfoAddress;
    	private eclAddress shipToAddress;
    	private String taxJarAPIKey;
    	private String taxLineItemPartNumber;
    	private Boolean userWasLoggedIn;
    	private Boolean useTaxAPIAsEstimator;
    	private Boolean useTaxAPIAsEstimatorForGuest;
    	private Float calculatedTax;
    	
    	/** Constructor */
    	public TaxCache() {
    		// Subtotal and freight start at 0.0 and every other snapshot field starts null. Any
    		// non-null current value therefore reports a change on the first check.
    		subTotal = 0.0;
    		freightCharge = 0.0;
    		calculatedTax = null;
    	}
    	
    	/** 
    	 * Indicates whether state has changed that might require tax recalculation. 
    	 */
    	public boolean recalculateTax(Boolean userIsLoggedIn) {
    		// Each flag compares live order or config state with the snapshot taken by
    		// updateState. Any single difference asks for recalculation.
    		boolean shippingBranchChanged = !StringUtil.nullEquals(getShippingBranch().getBranchID(), shippingBranchID);
    		boolean shippingInfoAddressChanged = !StringUtil.nullEquals(getShippingInfo().getAddress(), shippingInfoAddress);
    		boolean shipToAddressChanged = !StringUtil.nullEquals(getShipToEntity().getAddress(), shipToAddress);
    		boolean taxJarAPIKeyChanged = !StringUtil.nullEquals(SalesTaxConfig.getTaxJarApiKey(), taxJarAPIKey);
    		boolean taxLineItemPartNumberChanged = !StringUtil.nullEquals(SalesTaxConfig.getTaxLineItemPartNumber(), taxLineItemPartNumber);
    		boolean useTaxAPIAsEstimatorForGuestChanged = !StringUtil.nullEquals(SalesTaxConfig.isTaxAPIAsEstimatorForGuest(), useTaxAPIAsEstimatorForGuest);
    		boolean taxAPIAsEstimatorChanged = !StringUtil.nullEquals(SalesTaxConfig.isTaxAPIAsEstimator(), useTaxAPIAsEstimator);
    		boolean userStateChanged = !StringUtil.nullEquals(userIsLoggedIn,userWasLoggedIn);
    		// This must use the same getSubTotal form as updateState, or the snapshot and the
    		// current value would never match.
    		boolean subTotalChanged = subTotal != getSubTotal(true, SalesTaxConfig.getTaxLineItemPartNumber());
    		boolean freightChargeChanged = freightCharge != getShippingInfo().getFreightCharge();
    		
    		return  shippingBranchChanged ||
    				shippingInfoAddressChanged ||
    				shipToAddressChanged ||
    				taxJarAPIKeyChanged || 
    				taxLineItemPartNumberChanged ||
    				useTaxAPIAsEstimatorForGuestChanged ||
    				taxAPIAsEstimatorChanged ||
    				userStateChanged ||
    				subTotalChanged ||
    				freightChargeChanged;
    	}
    	
    	/**
    	 * Updates local state with current state.
    	 */
    	public void updateState(Boolean userIsLoggedIn) {
    		setShippingBranchID(getShippingBranch().getBranchID());
    		setShippingInfoAddress(getShippingInfo().getAddress());
    		setShipToAddress(getShipToEntity().getAddress());
    		setTaxJarAPIKey(SalesTaxConfig.getTaxJarApiKey());
    		setTaxLineItemPartNumber(SalesTaxConfig.getTaxLineItemPartNumber());
    		setUseTaxAPIAsEstimatorForGuest(SalesTaxConfig.isTaxAPIAsEstimatorForGuest());
    		setUseTaxAPIAsEstimator(SalesTaxConfig.isTaxAPIAsEstimator());
    		setUserWasLoggedIn(userIsLoggedIn);
    		// The same call form as in recalculateTax keeps the two subtotals comparable.
    		setSubTotal(getSubTotal(true, SalesTaxConfig.getTaxLineItemPartNumber()));
    		setFreightCharge(getShippingInfo().getFreightCharge());
    	}
    	
    	/** Setters */
    	public void setShippingBranchID(String shippingBranchID) {
    		this.shippingBranchID = shippingBranchID;
    	}
    	
    	public void setSubTotal(Double subtotal) {
    		this.subTotal = subtotal;
    	}
    	
    	public void setFreightCharge(Double freightCharge) {
    		this.freightCharge = freightCharge;
    	}
    	
    	public void setShippingInfoAddress(eclAddress shippingInfoAddress) {
    		// This keeps its own eclAddress instance rather than the order's, so a later change to
    		// the order's address is seen as a difference.
    		this.shippingInfoAddress = new eclAddress(shippingInfoAddress);
    	}
    	
    	public void setShipToAddress(eclAddress shipToAddress) {
    		this.shipToAddress = new eclAddress(shipToAddress);
    	}
    	
    	public void setTaxJarAPIKey(String taxJarAPIKey) {
    		this.taxJarAPIKey = taxJarAPIKey;
    	}

    	public void setTaxLineItemPartNumber(String taxLineItemPartNumber) {
    		this.taxLineItemPartNumber = taxLineItemPartNumber;
    	}
    	
    	public void setUseTaxAPIAsEstimatorForGuest(Boolean useTaxAPIAsEstimatorForGuest) {
    		this.useTaxAPIAsEstimatorForGuest = useTaxAPIAsEstimatorForGuest;
    	}
    	
    	public void setUserWasLoggedIn(Boolean userIsLoggedIn) {
    		this.userWasLoggedIn = userIsLoggedIn;
    	}
    	
    	public void setUseTaxAPIAsEstimator(Boolean useTaxAPIAsEstimator) {
    		this.useTaxAPIAsEstimator = useTaxAPIAsEstimator;
    	}
    	
    	/** Getter and Setter for Calculated Tax */
    	public void setCalculatedTax(Float tax) {
    		this.calculatedTax = tax;
    	}
    	
    	public Float getCalculatedTax() { return this.calculatedTax; }
    }
    
    /**
     * Generates a relevant error message. Utility function to centralize formatting.
     */
    private String generateErrorMessage(eclUser user, String baseMsg) {
        return generateErrorMessage(user, baseMsg, null);
    }
    
    /**
     * Only non-empty values are appended, each as "; Key=value". For example, "Save failed" with
     * order ID 42 gives "Save failed; OrderID=42". The entity and contact are null-checked, but
     * the user itself must not be null.
     */
    private String generateErrorMessage(eclUser user, String baseMsg, String errMsg) {
        StringBuilder msg = new StringBuilder(baseMsg);
        
        if (StringUtil.hasValue(errMsg)) { msg.append("; message='").append(errMsg).append("'"); }
        if (StringUtil.hasValue(getViewName())) { msg.append("; ViewName=").append(getViewName()); }
        if (StringUtil.hasValue(getOrderID())) { msg.append("; OrderID=").append(getOrderID()); }
        if (StringUtil.hasValue(getGenerationID())) { msg.append("; GenerationID=").append(getGenerationID()); }
        if (StringUtil.hasValue(getInvoiceNumber())) { msg.append("; InvoiceNumber=").append(getInvoiceNumber()); }
        if (StringUtil.hasValue(user.getEntityID())) { msg.append("; EntityID=").append(user.getEntityID()); }
        if (StringUtil.hasValue(user.getContactID())) { msg.append("; ContactID=").append(user.getContactID()); }
        if (user.getEntity() != null && StringUtil.hasValue(user.getEntity().getEntityName())) { msg.append("; EntityName=").append(user.getEntity().getEntityName()); }
        if (user.getContact() != null && user.getContact().getName() != null && StringUtil.hasValue(user.getContact().getName().getFirstName())) { msg.append("; FirstName=").append(user.getContact().getName().getFirstName()); }
        if (user.getContact() != null && user.getContact().getName() != null && StringUtil.hasValue(user.getContact().getName().getLastName())) { msg.append("; LastName=").append(user.getContact().getName().getLastName()); }
        // The session ID comes from getTomcatID.
        if (StringUtil.hasValue(user.getTomcatID())) { msg.append("; SessionID=").append(user.getTomcatID()); }       
        
        return msg.toString();
    }
    
    /**
     * Class intended to cache Quantity of an Order Line Item, per part number and UOM.
     */
    private class QuantityTracker {
    	/**
    	 * The outer key is the part number, and the inner map goes from UOM to quantity.
    	 */
    	public HashMap<String, HashMap<String, Integer>> quantities;
    	
    	public QuantityTracker() {
    		quantities = new HashMap<String, HashMap<String, Integer>>();
    	}
    	
    	/** Adds Quantity and UOM for a single OrderLineItem */
    	public void addQuantity(eclOrderLineItem item){
    		String partno = item.getPartID().getPartNumber();
    		HashMap<String,Integer> uomToQuantity = quantities.get(partno);
    		if( uomToQuantity == null ){
    			uomToQuantity = new HashMap<String, Integer>();
    			quantities.put(partno, uomToQuantity);
    		}
    		// A later item with the same part and UOM replaces the stored quantity rather than
    		// adding to it.
    		uomToQuantity.put(item.getQtyOrdered().getUOM(), item.getQtyOrdered().getNumber());
    	}
    	
    	/** Get Quantity; 1 if none is known */
    	public Integer getQuantity( String partno, String uom ){
    		HashMap<String,Integer> uomToQuantity = quantities.get(partno);
    		if( uomToQuantity == null ) return 1;
    		Integer qty = uomToQuantity.get(uom);
    		// A missing or zero quantity yields 1, so callers never receive 0 or null.
    		if( qty == null || qty == 0 ) return 1;
    		return qty;
    	}
    }
}
