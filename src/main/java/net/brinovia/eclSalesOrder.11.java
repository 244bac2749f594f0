package net.brinovia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import net.brinovia.promotion.evaluation.CouponCodeDiscountList;
import net.brinovia.promotion.evaluation.CouponDiscount;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * A sales order with its line items, payment, shipping and tax details. The indexed list accessors
 * clamp their index and return blank objects when a list is empty. Line item IDs are kept equal to
 * the 1-based position after adds, sorts and swaps.
 */
public class eclSalesOrder implements Serializable,Comparable<eclSalesOrder>
{
	private eclPaymentTerm paymentTerms;
	private eclShippingInfo shippingInfo;
	private eclTaxExemptCode taxExemptCode;
	private String taxExemptID;
	private String taxJurisdiction;
	private eclTelephone telephone;
	private String writtenBy;
	private eclAddlDataList addlData;
	private Vector userDataList;

	public void setPaymentTerms(eclPaymentTerm p)
	{
		paymentTerms = p;
	}

	public eclShippingInfo getShippingInfo()
	{
		return shippingInfo;
	}

	public void setShippingInfo(eclShippingInfo s)
	{
		shippingInfo = s;
	}

	public eclTaxExemptCode getTaxExemptCode()
	{
		return taxExemptCode;
	}

	public void setTaxExemptCode(eclTaxExemptCode s)
	{
		taxExemptCode = s;
	}

	public String getTaxExemptID()
	{
		return taxExemptID;
	}

	public void setTaxExemptID(String value)
	{
		taxExemptID = value;
	}

	public String getTaxJurisdiction()
	{
		return taxJurisdiction;
	}

	public void setTaxJurisdiction(String value)
	{
		taxJurisdiction = value;
	}

	public eclTelephone getTelephone()
	{
		return telephone;
	}

	public void setTelephone(eclTelephone value)
	{
		telephone = value;
	}

	public String getWrittenBy()
	{
		return writtenBy;
	}

	public void setWrittenBy(String value)
	{
		writtenBy = value;
	}

	private eclCreditCard creditCard;

	private ACHInfo achInfo;

	private eclShipViaList shipvias;
	private eclFreightList freights;
	private Vector imageList;
	private List<eclOrderLineItem> lineItems;
	private Vector orderLineComments;
	private eclOrderLineItem orderLineItem; // Single line item object
	private String logFile;			// name of logfile
	private String courierNo;		// courier number
	private String externalOrderId;	// external order id
	private eclRemoteSales remsales;

	// get/set the coupon code from the discount object
	public String getCouponCode()
	{
		return getDiscount().getCouponCode();
	}

	public void setCouponCode(String value)
	{
		getDiscount().setCouponCode(value);
	}

	public eclCreditCard getCreditCard()
	{
		return creditCard;
	}

	public void setCreditCard(eclCreditCard c)
	{
		creditCard = c;
	}

	public ACHInfo getAchInfo()
	{
		return achInfo;
	}

	public void setAchInfo(ACHInfo ach)
	{
		this.achInfo = ach;
	}

	// ShipVias object stuff
	public eclShipViaList getShipVias()
	{
		return shipvias;
	}

	public void setShipVias(eclShipViaList value)
	{
		shipvias = value;
	}

	// Freight object stuff
	public eclFreightList getFreights()
	{
		return freights;
	}

	public void setFreights(eclFreightList value)
	{
		freights = value;
	}

	// get/set the branches from the user's object
	public eclBranchList getBranches()
	{
		return getOrderUser().getBranches();
	}

	public void setBranches(eclBranchList value)
	{
		getOrderUser().setBranches(value);
	}

	// functions for the userDataList vector
	public int getUserDataCount()
	{
		return userDataList.size();
	}

	public eclUserData getUserData(int index)
	{
		// An empty list yields a fresh blank object that is not stored in the list. Out-of-range
		// indexes are clamped, so with 3 entries index 7 returns entry 2 and index -1 returns
		// entry 0.
		if (getUserDataCount() <= 0)
			return new eclUserData();

		if (index < 0)
			index = 0;
		else
			if (index > getUserDataCount()-1)
				index = getUserDataCount()-1;

		return (eclUserData)(userDataList.elementAt(index));
	}

	public void setUserData(eclUserData value)
	{
		userDataList.addElement(value);
	}

	// functions for the imageList vector
	public int getImageCount()
	{
		return imageList.size();
	}

	public eclImageID getImage(int index)
	{
		if (getImageCount() <= 0)
			return new eclImageID();

		if (index < 0)
			index = 0;
		else
			if (index > getImageCount()-1)
				index = getImageCount()-1;

		return (eclImageID)(imageList.elementAt(index));
	}

	/**
	 * Returns the first image marked as a signature, or a new blank image that is not added to the
	 * list.
	 */
	public eclImageID getSignatureImage()
	{
		for(int i=0;i<getImageCount();i++)
		{
			if(getImage(i).isSignature())
			{
				return getImage(i);
			}
		}
		return new eclImageID();
	}

	public void setImage(eclImageID value)
	{
		imageList.addElement(value);
	}

	// functions for the addlData list
	public eclAddlDataList getAddlData()
	{
		return addlData;
	}

	public int getAddlDataCount()
	{
		return addlData.getDataCount();
	}

	public String getAddlData(int index)
	{
		return addlData.getData(index);
	}

	public void setAddlData(String name,String data)
	{
		addlData.setData(name,data);
	}

	// get/set functions for the courier number
	public String getCourierNo()
	{
		return courierNo;
	}

	public void setCourierNo(String courierNo)
	{
		this.courierNo = courierNo;
	}

	// get/set functions for the external order id
	public String getExternalOrderId()
	{
		return externalOrderId;
	}

	public void setExternalOrderId(String externalOrderId)
	{
		this.externalOrderId = externalOrderId;
	}

	// get/set functions for the log file name
	public String getLogFile()
	{
		return logFile;
	}

	public void setLogFile(String logFile)
	{
		this.logFile = logFile;
	}

	// functions for the single line item
	public eclOrderLineItem getOrderLineItem()
	{
		return orderLineItem;
	}

	public void setOrderLineItem(eclOrderLineItem orderLineItem)
	{
		this.orderLineItem = orderLineItem;
	}

	// functions for the lineItems list
	public void setOrderLineItems(List<eclOrderLineItem> lineItems)
	{
		this.lineItems = lineItems;
	}

	public int getLineItemCount()
	{
		return lineItems.size();
	}

	/**
	 * Use getOrderLineItems() instead.
	 */
	@Deprecated
	public List<eclOrderLineItem> getLineItems()
	{
		return getOrderLineItems();
	}	

	public List<eclOrderLineItem> getOrderLineItems()
	{
		return lineItems;
	}

	public boolean hasTaxLineItem()
	{
		for (eclOrderLineItem lineItem : getOrderLineItems())
		{
			if (lineItem.isTaxLineItem())
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasLineItemSalesTax()
	{
		for (eclOrderLineItem lineItem : getOrderLineItems())
		{
			// Only tax above 0.001 counts, so a line whose tax is zero or a tiny float remainder
			// does not mark the order as taxed.
			if (lineItem.getLineItemTax() > 0.001)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return The number of line items that are special.
	 */
	public int getSpecialLineItemCount()
	{
		return countItems(true);
	}

	/**
	 * 
	 * @return The number of line items that are not special.
	 */
	public int getNonSpecialLineItemCount()
	{
		return countItems(false);
	}

	/**
	 * Counts items whose special flag equals the argument. Every item falls in exactly one of the
	 * two counts, so they sum to getLineItemCount().
	 */
	private int countItems(boolean special)
	{
		int itemCount = 0;
		for (eclOrderLineItem lineItem : lineItems)
		{
			if (special == lineItem.isSpecial())
			{
				itemCount++;
			}
		}
		return itemCount;
	}

	// Returns the line item at index, clamped to the valid range
	public eclOrderLineItem getLineItem(int index)
	{
		// An empty list returns a new, unstored line item. Other indexes are clamped into range,
		// as in getUserData.
		if (getLineItemCount() <= 0)
		return new eclOrderLineItem();

		if (index < 0) index = 0;
		else if (index > getLineItemCount()-1)
		index = getLineItemCount()-1;

		return lineItems.get(index);
	}

	public void setLineItem(eclOrderLineItem value)
	{
		// Every append renumbers the whole list so line IDs are always the 1-based position as a
		// string, whatever ID the new item was created with.
		lineItems.add(value);

		// fix numbering
		for(int i=0;i<getLineItemCount();i++)
		getLineItem(i).setLineItemID(eclSystem.IntToString(i+1));
	}

	public void deleteLineItem(int index)
	{
		// The item's details are read before removal because the activity log needs them
		// afterwards. Activity is logged only when logging is enabled and the order has a user.
		eclOrderLineItem lineItem = getLineItem(index);
		String _pnum  = lineItem.getPartID().getPartNumber();
		String _plain = lineItem.getPartID().getExternalID();
		int    _qty   = lineItem.getQtyOrdered().getNumber();
		String _uom   = lineItem.getQtyOrdered().getUOM();
		double _pr    = lineItem.getUnitPrice();
		double _ex    = lineItem.getExtendedPrice();
		String _pdesc = lineItem.getPartID().getDescription();
		// This uses the raw index, whereas getLineItem above clamps it.
		lineItems.remove(index);
		// Fix numbering.
		for(int i=0; i<getLineItemCount(); i++)
		{
			eclOrderLineItem thisLineItem = getLineItem(i);
			if (!thisLineItem.getLineItemID().equals
					(eclSystem.IntToString(i)))
			{
				thisLineItem.setLineItemID(eclSystem.IntToString(i+1));
			}
		}

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "remove",
					_qty, _uom, _pnum, _plain, _pdesc, _pr, _ex, "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), getStatus().getMessage()+"-remove from cart",_qty+" "+ _uom +" "+ _pnum, getOrderIP(), getSessionID());
		}
	}

	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, eclProduct product, String comment)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		// The new line's ID is the next 1-based position. setLineItem renumbers anyway.
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, product, isAltDescription());
		line.setComment(comment);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			// The prices are read back from the newly added last line, since they are computed
			// when the line is built rather than taken from the product.
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(0).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	}

	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, eclProduct product)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, product, isAltDescription());
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(0).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	}

	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, int uom, eclProduct product)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, uom, product, isAltDescription());
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(0).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	}

	/**
	 * Unlike the other overloads, this one returns the line it added so the caller can adjust it
	 * further.
	 */
	public eclOrderLineItem addLineItem(int qty, int uom, eclProduct product, String comment) {
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, uom, product, isAltDescription());
		line.setComment(comment);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(uom).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
		return line;
	}
	
	// function to handle the addLineItem calls from the application
	public void addLineItem(int qty, int uom, eclProduct product,
			String comment, boolean useAltDes)
	{
		// Make sure we have a live LSI in the product
		product.setLSI(getLSI());
		product.setUser(getOrderUser());
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(),
				getLineItemCount()+1, qty, uom, product, useAltDes);
		line.setComment(comment);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "add",
					qty, product.getUOM(uom).getName(),
					product.getPartID().getPartNumber(),
					product.getPartID().getExternalID(),
					product.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "add to cart", getStatus().getMessage()+ "-"+qty+" "+product.getUOM(0).getName()+" "+product.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}
	
	}

	public boolean removeTaxLineItem() {
		return removeTaxLineItem(SalesTaxConfig.getTaxLineItemPartNumber());
	}

	public boolean removeTaxLineItem(String taxLineItemPartNumber) {
		// An empty part number removes nothing and reports false.
		if(StringUtil.isEmpty(taxLineItemPartNumber)) {
			return false;
		}
		// A tax line may carry the part number in plain or encrypted form, so both are matched.
		// Only the first match is removed.
		String encryptedTaxLineItemPartNumber = eclSystem.encryptProductID(taxLineItemPartNumber);
		Integer index = null;
		for(int i = 0; i < getLineItemCount(); i++) {
			eclOrderLineItem lineItem = getLineItem(i);
			if (lineItem.isTaxLineItem(taxLineItemPartNumber) || lineItem.isTaxLineItem(encryptedTaxLineItemPartNumber)) {
				index = i;
				break;
			}
		}
		boolean removed = false;
		if (index != null) {
			deleteLineItem(index);
			removed = true;
		}
		return removed;
	}

	/**
	 * Adds a line item for the calculated sales tax, replacing an existing
	 * line item of the same tax product.
	 * @param taxProduct The sales tax product.
	 * @param commentSuffix Appended to the line item comment, or null.
	 * @param tax The sales tax amount.
	 */
	public void addTaxLineItem(eclProduct taxProduct, String commentSuffix, Float tax) {
		Integer preexistingIndex = null;
		for (int i = 0; i < getLineItemCount(); i++) {
			eclOrderLineItem item = getLineItem(i);
			if (item.getPartID().getPartNumber().equals(taxProduct.getPartID().getPartNumber())) {
				preexistingIndex = i;
				break;
			}
		}
		if (preexistingIndex != null) {
			// The existing line for the same tax part is removed before the new line's number is
			// taken from the count, so the new line is numbered after the remaining items.
			deleteLineItem(preexistingIndex);
		}
		
		int qty = 1;
		int uom = 0;
		int umqt = 1;
		String comment = "Estimated Tax";
		if (StringUtil.isEmpty(commentSuffix) == false) {
			comment += ": " + commentSuffix;
		}
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(), 
				getLineItemCount() + 1, qty, uom, taxProduct, isAltDescription());
		line.setComment(comment);
		// The tax amount becomes a fixed customer price for a single unit. A null tax throws
		// NullPointerException when it is unboxed.
		line.getPricing().setCustomerPrice(tax.floatValue());
		line.setPriceOverride(true);
		line.getPricing().getQuantity().setUMQT(umqt);
		line.updateQuantity(qty);
		setLineItem(line);

		// log activity
		if (isLoggingEnabled() == true && getOrderUser() != null) {
			logActivity(getOrderUser(), getOrderIP(), "tax",
					qty, taxProduct.getUOM(0).getName(),
					taxProduct.getPartID().getPartNumber(),
					taxProduct.getPartID().getExternalID(),
					taxProduct.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null) {
				remsales.log(getOrderUser(), "tax", getStatus().getMessage() + " 1 " + taxProduct.getUOM(0).getName() + " " + taxProduct.getPartID().getPartNumber(), getOrderIP(), getSessionID());
			}
		}
	}

	public void addDiscountLineItem(eclProduct discountProduct, String commentSuffix, CouponCodeDiscountList discountList)
	{
		// A quantity of -1 with the positive total discount as the customer price makes the line
		// reduce the order total.
		int qty = -1;
		int uom = 0;
		int umqt = 1;
		String comment = commentSuffix;

		// The prefix is added only when missing, so a suffix that already carries it is not
		// doubled. An empty or null suffix is left as it is.
		if (StringUtil.isEmpty(comment) == false && comment.startsWith("discount coupon: ") == false)
		{
			comment = "discount coupon: " + comment;
		}

		String couponCode = discountList.getCouponCode();
		double price = discountList.getTotalDiscount();
		List<CouponDiscount> couponDiscounts = discountList.getCouponDiscounts();
		// The distinct coupon user messages become the line item description.
		List<String> userMessages = new ArrayList<String>();
		for (CouponDiscount couponDiscount : couponDiscounts)
		{
			String msg = couponDiscount.getCoupon().getUserMsg();
			if (StringUtil.isEmpty(msg) == false && userMessages.contains(msg) == false)
			{
				userMessages.add(msg);
			}
		}
		eclOrderLineItem line = new eclOrderLineItem(getOrderUser(), 
				getLineItemCount() + 1, qty, uom, discountProduct, isAltDescription());
		line.setComment(comment);
		line.getPricing().setCustomerPrice(price);
		line.setPriceOverride(true);
		line.getPricing().getQuantity().setUMQT(umqt);
		line.updateQuantity(qty);
		line.setCouponCode(couponCode);
		line.setPriceOverride(true);

		if (userMessages.isEmpty() == false)
		{
			// Distinct, non-empty coupon messages replace the part description in first-seen
			// order. Messages "A", "B", "A" give "A\n<br/>B".
			line.getPartID().setDescription(StringUtils.join(userMessages, "\n<br/>"));
		}
		
		setLineItem(line);

		// log activity
		if(isLoggingEnabled() == true && getOrderUser() != null)
		{
			logActivity(getOrderUser(), getOrderIP(), "coupon",
					qty, discountProduct.getUOM(uom).getName(),
					discountProduct.getPartID().getPartNumber(),
					discountProduct.getPartID().getExternalID(),
					discountProduct.getPartID().getDescription(),
					getLineItem(getLineItemCount()-1).getUnitPrice(),
					getLineItem(getLineItemCount()-1).getExtendedPrice(), "NOSALE");
			if (remsales != null)
				remsales.log(getOrderUser(), "coupon", getStatus().getMessage()+ "-"+qty+" "+discountProduct.getUOM(0).getName()+" "+discountProduct.getPartID().getPartNumber(), getOrderIP(), getSessionID());
		}

	}

	// function that sorts the line item list: item i moves to index sortidx[i]
	public void sortLineItems(Vector sortidx)
	{
		Vector _copy = new Vector();

		for(int i=0;i<getLineItemCount();i++)
		_copy.addElement(getLineItem(i));
		// Only as many items are moved as both the index vector and the list have; items past the
		// end of a shorter sortidx stay where they were unless overwritten.
		for(int i=0;i<sortidx.size() && i<=getLineItemCount()-1;i++)
		{
			// Item i moves to the position named by sortidx[i], so the entries must be numeric
			// strings, each a distinct index below the item count. For items A,B,C and sortidx
			// "2","0","1" the result is B,C,A. Writing from the copy keeps the overwrites from
			// losing items still to be placed.
			lineItems.set(eclSystem.StringToInt((String)sortidx.elementAt(i)),
					(eclOrderLineItem)_copy.elementAt(i));
		}

		// renumber the lineitem list to match
		for(int i=0;i<getLineItemCount();i++)
		if (!getLineItem(i).getLineItemID().equals(eclSystem.IntToString(i+1)))
		getLineItem(i).setLineItemID(eclSystem.IntToString(i+1));
	}

	/**
	 * Swaps two line items and renumbers the list.
	 * 
	 * @param idx1
	 * @param idx2
	 */
	public void swapLineItems(int idx1,int idx2)
	{
		// The first item is held aside before its slot is overwritten. The list is then renumbered
		// so IDs match the new positions.
		eclOrderLineItem _oli = getLineItem(idx1);

		lineItems.set(idx1, getLineItem(idx2));
		lineItems.set(idx2, _oli);

		// renumber the lineitem list
		for(int i=0;i<getLineItemCount();i++)
		if (!getLineItem(i).getLineItemID().equals(eclSystem.IntToString(i+1)))
		getLineItem(i).setLineItemID(eclSystem.IntToString(i+1));
	}

	/**
	 * Get the number of OrderLineComments
	 * @return eclOrderLineComment count
	 */
	public int getOrderLineCommentCount()
	{
		return orderLineComments.size();
	}

	/**
	 * Remove an element from the vector
	 * @param index
	 */
	public void removeOrderLineCommentByIndex(int index)
	{
		// Unlike the getter, this does not clamp, so an out-of-range index throws
		// ArrayIndexOutOfBoundsException. trimToSize then shrinks the capacity to the new size.
		orderLineComments.removeElementAt(index);
		orderLineComments.trimToSize();
	}

	/**
	 * Get the eclOrderLineComment from the vector
	 * @param index
	 * @return eclOrderLineComment
	 */
	public eclOrderLineComment getOrderLineComment(int index)
	{
		// Same clamping as getUserData: empty gives a new unstored comment, and bad indexes are
		// pulled into range.
		if (getOrderLineCommentCount() <= 0)
		{
			return new eclOrderLineComment();
		}

		if (index < 0) index = 0;
		else if (index > getOrderLineCommentCount()-1) index = getOrderLineCommentCount()-1;

		return (eclOrderLineComment)(orderLineComments.elementAt(index));
	}

	/**
	 * Put object into the vector
	 * @param value
	 */
	public void setOrderLineComment(eclOrderLineComment value)
	{
		orderLineComments.addElement(value);
	}

	/**
	 * Clear the vector
	 */
	private void clearOrderLineComments()
	{
		orderLineComments.clear();
	}

	/**
	 * Parse order notes data to determine handling amt from notes.
	 *
	 * @param orderNotes
	 * @return handling amt
	 */
	public static double parseHandlingFromNotes(String orderNotes)
	{
		double handlingAmt = 0;
		String flagUsed = "Handling charge";

		int index = orderNotes.indexOf(flagUsed);
		// The flag may be split across a line break in the notes, so the newline form is tried
		// when the spaced form is absent.
		if (!orderNotes.contains(flagUsed))
		{
			flagUsed = "Handling\ncharge";
			index = orderNotes.indexOf(flagUsed);
		}
		if (index > -1)
		{
			// The amount is the trimmed text after the flag, up to the first colon. "Handling
			// charge 5.00: paid" yields "5.00", so 5.0. If neither flag is present, the result is
			// 0.
			String handlingAmtStr = orderNotes.substring(index+flagUsed.length()).trim();
			index = handlingAmtStr.indexOf(":");
			if (index > -1)
			{
				handlingAmtStr = handlingAmtStr.substring(0, index);
			}
			handlingAmt = eclSystem.StringToDouble(handlingAmtStr);
		}

		return handlingAmt;
	}

	/**
	 * Parse order notes data to determine total amount without handling charges from notes.
	 *
	 * @param orderNotes
	 * @return total amount
	 */
	public static double parseTotalAmountNoHandlingFromNotes(
			String orderNotes)
	{
		return parseTotalAmountNoHandlingFromNotes(orderNotes, null, null);
	}

	/**
	 * Parse order notes data to determine total amount without handling charges from notes.
	 *
	 * The invoices and amounts found in the notes are added to the given
	 * vectors when they are not null.
	 *
	 * @param orderNotes
	 * @return total amount
	 */
	public static double parseTotalAmountNoHandlingFromNotes(
			String orderNotes,
			Vector invoices,
			Vector amounts)
	{
		double totalAmtNoHandling = 0;

		Vector lineitems = eclSystem.splitString(orderNotes, '/');
		for(int i = 0; i < lineitems.size(); i++)
		{
			String data = (String)lineitems.elementAt(i);
			// If the INVOICE tag is missing, then the string is either invalid or at the beginning.
			int iIndx = data.indexOf("INV:");

			if (iIndx >= 0)
			{
				// Test for valid data on passed in tag
				int cIndx = data.indexOf(',');
				if (cIndx > 0)
				{
					if (invoices != null)
					{
						invoices.addElement(data.substring(iIndx + 4, cIndx));
					}
					// If the AMOUNT tag is missing then we have bad data
					// so assume an amount of zero for this tag
					int aIndx = data.indexOf("AMOUNT:");
					if (aIndx >= 0)
					{
						data = data.substring(aIndx);
						// If there is data past "AMOUNT:" we will use this in the calc, otherwise use zero
						if (data.length() > 7)
						{
							String amount = data.substring(7);
							if (amounts != null)
							{
								amounts.addElement(amount);
							}

							totalAmtNoHandling += eclSystem.StringToDouble(amount);
						}
						else
						{
							// An empty amount after the tag is recorded as "0.0" to keep the
							// pairing but adds nothing to the total.
							if (amounts != null)
							{
								amounts.addElement("0.0");
							}
						}
					}
					else
					{
						if (amounts != null)
						{
							amounts.addElement("0.0");
						}
					}
				}
			}
		}

		return totalAmtNoHandling;
	}

}
