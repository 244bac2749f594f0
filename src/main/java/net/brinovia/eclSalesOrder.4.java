package net.brinovia;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.external.SalesOrders;
import net.brinovia.sprest.vo.SalesOrderUpdateResponse;
import net.brinovia.test.TestCache;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;
import org.w3c.dom.Document;

/**
 * Sales order with header fields, line items, pricing refresh, ERP submission and cart persistence
 * in a cookie. Concurrent refreshCart and submitSalesOrder calls on one instance are serialised on
 * syncLock.
 */
public class eclSalesOrder
    implements Serializable, Comparable<eclSalesOrder>
{

    private boolean trace;
    private eclStatus status;
    private String orderID;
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
    private String orderDate;
    private String orderedByDescription;
    private eclContact orderedBy;
    private String outsideSalesPerson;
    private String currency;
    private eclPaymentTerm paymentTerms;
    private String requiredDate;
    private String shipDate;
    private eclShippingInfo shippingInfo;
    private eclTaxExemptCode taxExemptCode;
    private String taxExemptID;
    private String taxJurisdiction;
    private eclTelephone telephone;
    private String writtenBy;
    private eclAddlDataList addlData;
    private eclCreditCard creditCard;
    private String completeDate;
    private List<List<String>> exportTable;
    private String jobName;
    private eclDiscount discount;
    private eclRemoteSales remsales;

    private OrderType orderType = OrderType.ORDER;
    private String p21OrderTypeName;
    /**
     * Final, so every synchronized block in this instance locks on the same object for the life of
     * the order.
     */
    private final Object syncLock = new Object();

    // tracks the ordered quantity per part number and unit of measure
    private class QuantityTracker
    {
        /**
         * Maps part number to unit of measure to ordered quantity. In refreshCart only the first
         * line per part number is added, so each part holds a single unit of measure there.
         */
        public HashMap<String, HashMap<String, Integer>> quantities = new HashMap<>();

        public QuantityTracker()
        {
        }

        /**
         * A later item with the same part and unit of measure overwrites the stored quantity
         * rather than adding to it.
         */
        public void addQuantity(eclOrderLineItem item)
        {
            String partno = item.getPartID().getPartNumber();
            HashMap<String, Integer> uomToQuantity = quantities.get(partno);
            if (uomToQuantity == null)
            {
                uomToQuantity = new HashMap<>();
                quantities.put(partno, uomToQuantity);
            }
            uomToQuantity.put(item.getQtyOrdered().getUOM(), item.getQtyOrdered().getNumber());
        }

        // returns 1 when no non-zero quantity is known for the part and UOM
        public Integer getQuantity(String partno, String uom)
        {
            HashMap<String, Integer> uomToQuantity = quantities.get(partno);
            if (uomToQuantity == null)
                return 1;
            Integer qty = uomToQuantity.get(uom);
            // Zero is treated like a missing entry, so callers never get a quantity of 0 from
            // here.
            if (qty != null && qty.intValue() != 0)
                return qty;
            return 1;
        }
    }


	public void restoreSavedCart(eclUser user, HttpServletRequest req, eclSavedCart scart)
    {
        restoreSavedCart(user, req, scart, true, true, true);
    }

	public void deleteCart(HttpServletRequest req, HttpServletResponse res)
    {
		deleteCart(req, res, null);
    }
    
	/**
	 * Every line is logged as NOSALE before newSalesOrder() is called. Remote sales logging is
	 * only attempted when remsales is set.
	 */
	public void deleteCart(HttpServletRequest req, HttpServletResponse res, eclUser user)
    {
		String cookieName;
		if(isLoggingEnabled() && getOrderUser() != null)
			for(int i = 0; i < getLineItemCount(); i++)
			{
				logActivity(getOrderUser(), getOrderIP(), "delete cart", getLineItem(i).getQtyOrdered().getNumber(), getLineItem(i).getQtyOrdered().getUOM(), getLineItem(i).getPartID().getPartNumber(), getLineItem(i).getPartID().getExternalID(), getLineItem(i).getPartID().getDescription(), getLineItem(i).getUnitPrice(), getLineItem(i).getExtendedPrice(), "NOSALE");
				if(remsales != null)
					remsales.log(getOrderUser(), "delete cart", getStatus().getMessage() + "-" + getLineItem(i).getQtyOrdered().getNumber() + "\t" + getLineItem(i).getQtyOrdered().getUOM() + "\t" + getLineItem(i).getPartID().getPartNumber(), getOrderIP(), getSessionID());
			}

		newSalesOrder();
		// Without a save name no cookie is touched.
		if(getSaveName() == null)
			return;
		Cookie cookies[] = req.getCookies();
		if(cookies != null)
        {
            for(int i = 0; i < cookies.length; i++)
            {
                if(getSaveName().equalsIgnoreCase(cookies[i].getName()))
                {
                    // The request copy is changed so later reads in this request see "deleted".
                    // The response cookie with max age 0 makes the browser drop it. Names match
                    // case-insensitively, and only the first match is handled.
                    cookies[i].setValue("deleted");
                    cookieName = getSaveName();
                    Cookie c = new Cookie(cookieName, "deleted");
                    c.setMaxAge(0);
                    res.addCookie(c);
                    return;
                }
            }

        }
    }

	public void saveCart(eclUser user, HttpServletRequest req, HttpServletResponse res)
    {
		// Built outside the try so the catch block can include it in the alert.
		String orderdata = getSaveCartURL(user);
        try
        {
            String cookieName;
            if(getSaveName() == null)
            {
                // getSaveName() is null on this path, so the message shows "null" as the cookie
                // name.
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder:saveCart Error", "saveCart called before loadCartDefaults! Want to save cookie: " + getSaveName() + " = " + URLEncoder.encode(orderdata, "UTF-8"));
                return;
            }
            if(user.isTrace())
                System.out.println("saving cookie: " + getSaveName() + " = " + URLEncoder.encode(orderdata, "UTF-8"));
            Cookie cookies[] = req.getCookies();
            if(cookies != null)
            {
                for(int i = 0; i < cookies.length; i++)
                {
                    if(!getSaveName().equalsIgnoreCase(cookies[i].getName()))
                        continue;
                    // Keeps the request's copy of the cookie in step with the value sent back, for
                    // code that reads cookies later in this request.
                    cookies[i].setValue(URLEncoder.encode(orderdata, "UTF-8"));
                    break;
                }

            }
            cookieName = getSaveName();
            // The value is URL-encoded because the query string holds '?', '&', '=' and spaces.
            Cookie c = new Cookie(cookieName, URLEncoder.encode(orderdata, "UTF-8"));
            // 15552000 seconds is 180 days (15552000 / 86400).
            c.setMaxAge(15552000);
            res.addCookie(c);
        }
        catch(UnsupportedEncodingException uee)
        {
            eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::saveCart Exception", "Exception encoding cookie: " + orderdata + " - " + uee.getMessage(), uee);
            uee.printStackTrace();
        }
    }

	public String getSaveCartURL(eclUser user)
    {
         return getSaveCartURL(user, false);
    }

	public String getSaveCartURL(eclUser user, boolean includeBidItems)
    {
        int i, j;

		int shipto = 0;
		if(user.isLoggedIn())
			for(i = 0; i < user.getEntity().getShipToCount(); i++)
			{
				if(!user.getEntity().getShipTo(i).getEntityID().equals(getShipToEntity().getEntityID()))
					continue;
				shipto = i;
				break;
			}

		int shipmethod = 0;
		if(user.isLoggedIn())
			for(j = 0; j < getShipVias().getShipViaCount(); j++)
			{
				if(!getShipVias().getShipVia(j).getShipViaID().equals(getShippingInfo().getShipVia().getShipViaID()))
					continue;
				shipmethod = j;
				break;
			}

        // remove the auto-generated bid note from the "ship instructions" so that it is not included in the returned
        // URL.
        String instructions = getShippingInfo().getInstructions().trim();
        // The " | " form is tried first so the separator is cut along with the note. The bare term
        // covers a note at the start of the instructions. The bid term is upper-cased for the
        // search.
        int bidNoteIdx = instructions.indexOf(" | " + eclSystem.getBidTerm().toUpperCase());
        if (bidNoteIdx < 0)
        {
            bidNoteIdx = instructions.indexOf(eclSystem.getBidTerm().toUpperCase());
        }
        // lastIndexOf makes the final " APPROVED" end the cut.
        int approvedIdx = instructions.lastIndexOf(" APPROVED");
        // only remove the bid note if it has been correctly marked as approved
        if (bidNoteIdx > -1 && approvedIdx > -1 && approvedIdx > bidNoteIdx)
        {
            // 9 is the length of " APPROVED" (a space plus 8 letters), so the cut ends just after
            // the word. With bid term "BID" and instructions "DOCK 2 | BID 7 APPROVED", the cut
            // runs from " | " to the end.
            String bidNote = instructions.substring(bidNoteIdx, approvedIdx + 9);
            instructions = eclSystem.removeSubstring(instructions, bidNote);
        }

        // These values are not URL-encoded, so '+' and '&' are swapped for '^' and '~' to stop
        // them being read as a space and a parameter separator. This requires an order line
        // comment at index 0.
        String orderdata = "?ponumber=" + getCustomerPO().replace('+', '^').replace('&','~') + "&ordernotes=" + getOrderLineComment(0).getComment().replace('\n', ' ').replace('\r', ' ').replace('+', '^').replace('&','~') + "&shipinst=" + instructions.replace('+', '^').replace('&','~');
		// idx counts only the lines written, so parameter suffixes run 0..n-1 with no gaps even
		// when lines are skipped.
		int idx = 0;
		for(int k = 0; k < getLineItemCount(); k++)
		{
			eclOrderLineItem lineItem = getLineItem(k);
			if(!includeBidItems)
			{
				// Outside bid mode, a line that is both price-overridden and edit-restricted is
				// left out. A line with only one of the two flags is kept.
				if(!lineItem.isPriceOverride() || !lineItem.isEditRestrict())
				{
                    // Discount, tax and promo lines are never written, in either mode.
                    if (!lineItem.isDiscountLineItem() && !lineItem.isTaxLineItem() && (!lineItem.isPromoProduct()))
                    {
                        orderdata = orderdata + "&addqty" + idx + "=" + lineItem.getQtyOrdered().getNumber() + "&addpnum" + idx + "=" + lineItem.getPartID().getPartNumber();
                        // A unit-of-measure index of 0 is not written.
                        if (lineItem.getProductUOMIndex() > 0 )
                            orderdata = orderdata + "&adduom" + idx + "=" + lineItem.getProductUOMIndex();

                        if(lineItem.getComment().length() > 0)
                            orderdata = orderdata + "&addcom" + idx + "=" + lineItem.getComment().replace('+', '^').replace('&','~');
                        if(lineItem.getPartID().getDescription().length() > 0)
                            orderdata = orderdata + "&adddesc" + idx + "=" + eclSystem.URLEncode(lineItem.getPartID().getDescription());

                        if (includeBidItems && (lineItem.isEditRestrict() || lineItem.isPriceOverride()))
                        {
                            orderdata = orderdata + "&addbiditem" + idx + "=" + "true";
                            orderdata = orderdata + "&addprice" + idx + "=" + lineItem.getPricing().getCustomerPrice();
                        }
                        else
                        {
                            orderdata = orderdata + "&addbiditem" + idx + "=" + "false";
                        }
                        idx++;
                    }                   
				}
			} else if(!lineItem.isDiscountLineItem() && !lineItem.isTaxLineItem() && !lineItem.isPromoProduct())
			{

				orderdata = orderdata + "&addqty" + idx + "=" + lineItem.getQtyOrdered().getNumber() + "&addpnum" + idx + "=" + lineItem.getPartID().getPartNumber();
				if(lineItem.getProductUOMIndex() > 0 )
					orderdata = orderdata + "&adduom" + idx + "=" + lineItem.getProductUOMIndex();
				if(lineItem.getComment().length() > 0)
					orderdata = orderdata + "&addcom" + idx + "=" + lineItem.getComment().replace('+', '^').replace('&','~');
				if(lineItem.getPartID().getDescription().length() > 0)
					orderdata = orderdata + "&adddesc" + idx + "=" + eclSystem.URLEncode(lineItem.getPartID().getDescription());
				// In bid mode, a bid line also carries its customer price so that price can be
				// restored with the line.
				if(includeBidItems && (lineItem.isEditRestrict() || lineItem.isPriceOverride()))
				{
					orderdata = orderdata + "&addbiditem" + idx + "=" + "true";
					orderdata = orderdata + "&addprice" + idx + "=" + lineItem.getPricing().getCustomerPrice();
				} else
				{
                    orderdata = orderdata + "&addbiditem" + idx + "=" + "false";
				}
                idx++;
			}
		}

		// An order with no written lines returns an empty string, dropping the PO, notes and
		// instructions as well.
		if(idx > 0)
        {
            orderdata = orderdata + "&numaddbox=" + idx;
            // Line breaks from comments are flattened to spaces so the cookie value stays on one
            // line.
            orderdata = orderdata.replaceAll("\\r\\n|\\r|\\n", " ");
        }
		else
			orderdata = "";
		return orderdata;
    }

    public void refreshCart(eclUser user) {
        // An empty pricing entity ID is passed through to the product lookup.
        refreshCart(user, "");
    }

    public void refreshCart(eclUser user, String pricingEntityID)
    {
        refreshCart(user, pricingEntityID, false);
    }

    public void refreshCart(eclUser user, String pricingEntityID, boolean includeExtendedData)
    {
        QuantityTracker qtyTracker;
        Vector<String> partNos;

        synchronized(syncLock)
        {
            partNos = new Vector<>();
            qtyTracker = new QuantityTracker();

            ArrayList<eclOrderLineItem> lineItemList = new ArrayList<>();
            eclOrderLineItem lineItem;
            String partNo;
            for (int i = 0; i < getLineItemCount(); i++)
            {
                lineItem = getLineItem(i);
                partNo = lineItem.getPartID().getPartNumber();

                // Special and price-overridden lines keep their current prices. When a part number
                // repeats, only its first line is refreshed.
                if (!lineItem.isSpecial() && !lineItem.isPriceOverride() && !partNos.contains(partNo))
                {
                    lineItemList.add(lineItem);
                    partNos.addElement(partNo);
                    qtyTracker.addQuantity(lineItem);
                }
            }

            // if there are items to refresh, get the product information
            if (partNos.size() >= 1)
            {
                // The product lookup is skipped entirely when no line qualifies.
                eclMassProduct items = new eclMassProduct(user, getLSI());
                items.setIncludeExtendedData(includeExtendedData);
                items.setEntityID(pricingEntityID);
                items.setCalculatePrice(true);
                items.setLSI(getLSI());

                if (eclSystem.isIncludePDWData())
                {
                    items.setIncludeRichContent(true);
                    items.setIncludeCatalogSearch(true);
                }
                else
                {
                    items.setIncludeRichContent(false);
                    items.setIncludeCatalogSearch(false);
                }

                // All part numbers are fetched in one call, covering the range 0 to size.
                items.getMassProductByPartNo(user, partNos,0, partNos.size(), true);
                if (items.getStatus().isSuccess())
                {
                    net.brinovia.eclProduct thisProduct;

                    // Keyed by part number. If a part number repeats, the last product returned
                    // wins.
                    Map<String, eclProduct> productMap = new HashMap<>();
                    for (eclProduct product : items.getProducts())
                    {
                        productMap.put(product.getPartNumber(), product);
                    }

                    eclQuantity saveQty;
                    for (eclOrderLineItem item : lineItemList)
                    {
                        partNo = item.getPartID().getPartNumber();
                        thisProduct = productMap.get(partNo);

                        // A line whose product is missing or failed keeps its existing pricing.
                        if ((thisProduct != null) && thisProduct.getStatus().isSuccess())
                        {
                            if (includeExtendedData)
                            {
                                item.loadOrderLineItemAttrs(user, thisProduct);
                            }

                            // The ordered quantity is saved before the pricing object is replaced
                            // and set back afterwards.
                            saveQty = item.getPricing().getQuantity();
                            item.setPricing(thisProduct.getPrice());

                            item.getPricing().setQuantity(saveQty);


                            // map the quantity
                            Integer qty = qtyTracker.getQuantity(partNo, saveQty.getUOM());

                            updateQuantity(item, qty.intValue());
                        }
                    }
                }
            }
        }
    }

    /*
     * If there is more than one line item that can be combined, combines them into one line item.
     */
    public void combineMatchingItems() {
        // An explicit iterator is used for the outer loop so the matched outer line can be removed
        // while iterating.
        Iterator<eclOrderLineItem> outerIter = getOrderLineItems().iterator();
        while (outerIter.hasNext()) {
            eclOrderLineItem outerItem = outerIter.next();
            for (eclOrderLineItem innerItem : getOrderLineItems()) {
                if (outerItem.canCombine(innerItem)) {
                    // increment inner items qty and price
                    int qty = outerItem.getQtyOrdered().getNumber() + innerItem.getQtyOrdered().getNumber();
                    innerItem.getQtyOrdered().setNumber(qty);
                    innerItem.getPricing().updateQuantity(qty);

                    // delete outer item
                    outerIter.remove();
                    // The outer line is gone after removal, so its search stops here.
                    break;
                }
            }
        }
    }

	/**
	 * Prints to standard output. Status, both branches, both entities, payment terms, shipping
	 * info, tax exempt code, telephone, additional data, discount, credit card and the export
	 * table must be non-null. Of the dereferenced fields, only orderedBy is checked.
	 */
	public void debug()
    {
        System.out.println("******************************************");
        int i, k, n;
        System.out.println("eclSalesOrder Debug:");
        System.out.println("trace = " + trace);
        status.debug();
        System.out.println("order ID = " + orderID);
        System.out.println("pricing branch: " + pricingBranch.getBranchName() + " ID: " + pricingBranch.getBranchID());
        System.out.println("shipping branch: " + shippingBranch.getBranchName() + " ID: " + shippingBranch.getBranchID());
        System.out.println("bill to entity: " + billToEntity.getEntityID());
        System.out.println("ship to entity: " + shipToEntity.getEntityID());
        System.out.println("customer P.O. = " + customerPO);
        System.out.println("job name = " + jobName);
        System.out.println("print status = " + printStatus);
        System.out.println("print style = " + printStyle);
        System.out.println("customer release number = " + customerReleaseNumber);
        System.out.println("direct customer PO = " + directCustomerPO);
        System.out.println("generation ID = " + generationID);
        System.out.println("orderType = " + orderType.name());
        System.out.println("p21OrderTypeName = " + p21OrderTypeName);
        System.out.println("inside sales person = " + insideSalesPerson);
        System.out.println("internal notes = " + internalNotes);
        System.out.println("invoice number = " + invoiceNumber);
        System.out.println("order date = " + orderDate);
        System.out.println("ordered by description = " + orderedByDescription);
        if(orderedBy != null)
            System.out.println("ordered by contact: " + orderedBy.getContactID());
        System.out.println("order status: " + getOrderStatus().getCode() + " " + getOrderStatus().getStatus());
        System.out.println("outside sales person = " + outsideSalesPerson);
        System.out.println("currency = " + currency);
        paymentTerms.debug();
        System.out.println("required date = " + requiredDate);
        System.out.println("ship date = " + shipDate);
        shippingInfo.debug();
        System.out.println("add ship = " + isAddShipTo());
        System.out.println("express user = " + isExpressUser());
        System.out.println("save credit card data = " + isSaveCC());
        System.out.println("sales source = " + getSalesSource());
        taxExemptCode.debug();
        System.out.println("tax exempt ID = " + taxExemptID);
        System.out.println("tax jurisdiction = " + taxJurisdiction);
        telephone.debug();
        System.out.println("written by = " + writtenBy);
        System.out.println("complete date = " + completeDate);
        addlData.debug();
        System.out.println("..............................");
        System.out.println("Order Line Items:");
        System.out.println("..............................");
        for(n = 0; n < getLineItemCount(); n++)
            getLineItem(n).debug();

        for(int l = 0; l < getOrderLineCommentCount(); l++)
            getOrderLineComment(l).debug();

		System.out.println("..............................");
        System.out.println("sub total = " + getSubTotal());
        System.out.println("tax = " + getTax());
        System.out.println("federal excise tax = " + getFederalExciseTax());
        System.out.println("freight = " + getFreight());
        System.out.println("handling = " + getHandling());
        System.out.println("payment = " + getPayment());
        System.out.println("payment date = " + getPaymentDate());
        discount.debug();
        System.out.println("total = " + getTotal());
        System.out.println("balance due = " + getBalanceDue());
        System.out.println("due date = " + getDueDate());
        System.out.println("payment method = " + getPaymentMethod());
        System.out.println("payment type = " + getPaymentType());
        creditCard.debug();
        System.out.println("user data list:");
        for(k = 0; k < getUserDataCount(); k++)
            getUserData(k).debug();

        System.out.println("images (signature) list:");
        for(i = 0; i < getImageCount(); i++)
            getImage(i).debug();
        System.out.println("save name = " + getSaveName());
        System.out.println("export data = " + getExportData());
        System.out.println("export table data = ");
        for(List<String> row : exportTable){
            for(String field: row){
               System.out.print("\t"+field);
            }
            System.out.println("");
        }
        System.out.println("******************************************");
    }

	public boolean submitPreviewSalesOrder(eclUser user)
    {
        // Preview is only run for an ERP type that reports preview support. Otherwise false is
        // returned and nothing is submitted.
        ERPType erpType = ERPType.getErpType(eclSystem.getErpSystem());
        if (erpType != null && erpType.supportsOrderPreview()) {
            // Saved before the preview so it can be restored if the preview leaves the coupon code
            // empty.
            String savedCouponCode = getCouponCode();
            // tag as preview order
            submitSalesOrder(user, true, false);
            // restore the saved coupon code if the preview left it empty
            if (StringUtil.isEmpty(getCouponCode())){
                setCouponCode(savedCouponCode);
            }
            // reset the subtotal after the preview
            setSubTotal(0.0);
		    // Returns true whenever a preview was attempted, whatever the order status says.
		    return true;
        }else {
            // Preview orders not supported
	        return false;
	    }
    }

	public boolean isPaymentDelayed()
    {
        // Payment is delayed exactly when the order status code equals the configured bid code.
        return isBidOrQuote();
    }

	public boolean isBidOrQuote()
    {
        return StringUtil.nullEquals(eclSystem.getBidCode(), getOrderStatus().getCode(), false);
    }

	public void submitSalesOrder(eclUser user)
    {
		submitSalesOrder(user, false, false);
    }

	public void submitSalesOrder(eclUser user, boolean isPreview, boolean isQuote)
    {
        submitSalesOrder(user, isPreview, isQuote, null);
    }

	/**
	 * captured is only passed to the REST non-preview submission. The shorter overloads pass null.
	 */
	public void submitSalesOrder(eclUser user, boolean isPreview, boolean isQuote, Boolean captured)
    {
        synchronized(syncLock)
        {
            // In test mode the order ID is fixed per entity, so repeated test submits overwrite
            // the same test cache entry.
            boolean isOrderTestMode = eclSystem.isOrderTestMode(user, null);
            if (isOrderTestMode) {
                // override orderID as orderID is used as key for Test Cache
                orderID = "S" + user.getEntityID() + "_TEST";
            }

            // Failure mode returns before any submission, leaving the status false with a message.
            if (eclSystem.isOrderTestFailureMode(user, null)) {
                getStatus().setSuccess(false);
                getStatus().setMessage("OrderTestFailureMode active: Failing order #" + getOrderID());
                eclSystem.alert(LogCategory.SalesOrder, LogLevel.Error, "eclSalesOrder::submitSalesOrder Error", "TestFailureMode: Expected failure -" + getStatus().getMessage());
                return;
            }

            // if the RESTAPI Integration is enabled do not run the legacy order submission code
            if (!eclSystem.isRestAPIActive()) {
                Document request = null;
                Document salesOrderSubmitResponse = null;

                // if the user isn't logged in and isn't already logged in as the anonymous user, log in as the anonymous user
                if(!login(user))
                    return;

                // In test mode the request is only cached and never sent, so
                // salesOrderSubmitResponse stays null.
                request = getEclipseSubmitRequest(user, isPreview, isQuote);
                if (isOrderTestMode) {
                    // store in test cache instead of send to ERP
                    TestCache.setTestOrder(orderID, request);
                    if (TempConfigRecord.isXMLTrace(ModuleType.ERP)) {
                        eclSystem.logToFile("XMLTrace.txt", StringUtil.domDocumentToString(request));
                    }
                } else {
                    salesOrderSubmitResponse = eclSystem.XMLSendRequest(request, getStatus(), "", false);
                    parseEclipseSubmitResponse(user, salesOrderSubmitResponse, isPreview);
                }

                // Only non-preview failures raise an alert. The request and response XML are
                // appended when present.
                if (!isPreview && !getStatus().isSuccess()) {
                    String error = "submitSalesOrder for User=" + user.getLoginID()
                            + ", isPreview=" + isPreview
                            + ", isQuote=" + isQuote
                            + ", isRestAPIActive=" + eclSystem.isRestAPIActive()
                            + " failed: " + getStatus().getMessages();
                    if (request != null) {
                        error += "\nXML Request:\n" + XMLUtil.prettify(request);
                    }
                    if (salesOrderSubmitResponse != null) {
                        error += "\nXML Response:\n" + XMLUtil.prettify(salesOrderSubmitResponse);
                    }
                    eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclSalesOrder.submitSalesOrder() failure", error);
                }
            } else {
                // REST API order submission
                if (isPreview) {
                    // Previews go through the ERP tax submission. In test mode neither REST
                    // response is parsed, so the status is left unchanged.
                    SalesOrderUpdateResponse response = SalesOrders.erpSubmitOrderForErpTax(this, user);
                    if (!isOrderTestMode) {
                        parseSPRESTSubmitForErpTaxResponse(response);
                    }
                } else {
                    SalesOrderUpdateResponse response = SalesOrders.erpSubmitOrder(this, user, captured);
                    if (!isOrderTestMode) {
                        parseSPRESTSubmitResponse(user, response);
                    }
                }
            }
        }
    }

    /**
     * Returns false and sets a failed status when the anonymous login does not succeed. A user who
     * is already logged in, or already logged in anonymously, passes unchanged.
     */
    private boolean login(eclUser user)
    {
        // if the user isn't logged in and isn't already logged in as the anonymous user, log in as the anonymous user
        if(!user.isLoggedIn() && !user.isLoggedInAnon()){
			user.eclAnonUserLogin();
            // After a successful anonymous login, the ship-to is replaced with the anonymous
            // entity's default ship-to.
            boolean userOK = user.isLoggedInAnon();
            if (!userOK)
            {
                eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclSalesOrder.login Error", "SalesOrderSubmit Anonymous Account Login Failure: " + user.getStatus().getMessage());
                getStatus().setStatus(false, "SalesOrderSubmit Anonymous Account Login Failure: " + user.getStatus().getMessage());
                return false;
            }

            // set the ship to to the user's anonymous info
            setShipToEntity(user.getEntity().getDefaultShipTo());
        } else if(!user.isLoggedIn() && !user.isLoggedInAnon()){
            eclSystem.alert(LogCategory.Login, LogLevel.Error, "SalesOrderSubmit Invalid Access", "SalesOrderSubmit Invalid Access, called without valid user login");
            getStatus().setStatus(false, "SalesOrderSubmit Invalid Access, called without valid user login");
            return false;
        }

        return true;
    }

}
