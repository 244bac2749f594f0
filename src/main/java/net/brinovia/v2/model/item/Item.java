/*
 * Holds the data for one order line: part identity, shipped quantity, dimensions, flags, four
 * prices, a quantity object, two comments and an item type. The constructor fills every field with
 * a blank or zero default, so the getters return non-null values until a setter replaces them. The
 * setters store values as given, with no checks and no derived values. equals compares every
 * field, and toString prints them all in one line.
 */
package net.brinovia.v2.model.item;

import java.util.Objects;

import net.brinovia.v2.util.ItemQuantity;

/**
 * Class representing data required for an Item to be added to an Order.
 *
 */
public class Item {
	private String lineItemID;
	/**
	 * Each new Item gets its own ItemPartID. getPartID returns that same object, so edits made
	 * through it change this item and its equality.
	 */
	private ItemPartID partID;
	private int qtyShipped;
	private String releaseNumber;
	private double unitWeight;
	private double length;
	private double width;
	private double depth;
	private String customerPartNumber;
	private boolean priceOverride;
	private double freightValue;
	private boolean containsHazMat;
	private boolean promoProduct;
	
	/**
	 * The four price fields are independent. Nothing in this class computes extendedPrice or
	 * invoicePrice from unitPrice and quantity; a caller must set each one.
	 */
	private double unitPrice;
	private double listPrice;
	private double extendedPrice;
	private double invoicePrice;
	
	/**
	 * This is a separate object from the int qtyShipped, and the two are never kept in step here.
	 */
	private ItemQuantity quantity;
	
	private Comment comment;
	/**
	 * This second Comment object is compared and printed in the same way as comment.
	 */
	private Comment internalComm;
	
	private ItemType itemType;
		
	public double getFreightValue() {
		return freightValue;
	}

	/**
	 * Negative values are stored as given; there is no range check.
	 */
	public void setFreightValue(double freightValue) {
		this.freightValue = freightValue;
	}

	/**
	 * Constructor
	 */
	public Item() {
		// Blank strings and zeros are the defaults, so a freshly built item equals any other
		// freshly built item only if the nested default objects compare equal too.
		lineItemID = "";
		partID = new ItemPartID();
		qtyShipped = 0;
		releaseNumber = "";
		unitWeight = 0.00;
		length = 0.00;
		width = 0.00;
		depth = 0.00;
		customerPartNumber = "";
		priceOverride = false;
		freightValue = 0.00;
		containsHazMat = false;
		promoProduct = false;
		
		unitPrice = 0.00;
		listPrice = 0.00;
		extendedPrice = 0.00;
		invoicePrice = 0.00;
		
		quantity = new ItemQuantity();
		
		comment = new Comment();
		internalComm = new Comment();
		
		// Items are PRODUCT by default until setItemType is called.
		itemType = ItemType.PRODUCT;
	}

	public String getLineItemID() {
		return lineItemID;
	}
	public void setLineItemID(String lineItemID) {
		this.lineItemID = lineItemID;
	}
	public ItemPartID getPartID() {
		return partID;
	}
	public void setPartID(ItemPartID partID) {
		// The reference is stored as given, even null. equals tolerates null here, but toString
		// then prints "null" for the part.
		this.partID = partID;
	}

	public double getUnitWeight() {
		return unitWeight;
	}
	public void setUnitWeight(double unitWeight) {
		this.unitWeight = unitWeight;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public double getDepth() {
		return depth;
	}
	public void setDepth(double depth) {
		this.depth = depth;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public String getCustomerPartNumber() {
		return customerPartNumber;
	}
	public void setCustomerPartNumber(String customerPartNumber) {
		this.customerPartNumber = customerPartNumber;
	}
	public boolean isPriceOverride() {
		return priceOverride;
	}
	public void setPriceOverride(boolean priceOverride) {
		this.priceOverride = priceOverride;
	}
	public int getQtyShipped() {
		return qtyShipped;
	}
	public void setQtyShipped(int qtyShipped) {
		this.qtyShipped = qtyShipped;
	}
	public String getReleaseNumber() {
		return releaseNumber;
	}
	public void setReleaseNumber(String releaseNumber) {
		this.releaseNumber = releaseNumber;
	}

	public Comment getComment() {
		return comment;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public Comment getInternalComm() {
		return internalComm;
	}
	public void setInternalComm(Comment internalComm) {
		this.internalComm = internalComm;
	}
	
	public boolean isContainsHazMat() {
		return containsHazMat;
	}
	public void setContainsHazMat(boolean containsHazMat) {
		this.containsHazMat = containsHazMat;
	}
	public ItemType getItemType() {
		return itemType;
	}
	public void setItemType(ItemType itemType) {
		// A null type is allowed; equals then matches only another item whose type is also null.
		this.itemType = itemType;
	}

	/*
	 * Product Pricing methods
	 */
	/**
	 * @return the unitPrice
	 */
	public double getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @param unitPrice the unitPrice to set
	 */
	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * @return the listPrice
	 */
	public double getListPrice() {
		return listPrice;
	}

	/**
	 * @param listPrice the listPrice to set
	 */
	public void setListPrice(double listPrice) {
		this.listPrice = listPrice;
	}

	/**
	 * @return the invoicePrice
	 */
	public double getInvoicePrice() {
		return invoicePrice;
	}

	/**
	 * @param invoicePrice the invoicePrice to set
	 */
	public void setInvoicePrice(double invoicePrice) {
		this.invoicePrice = invoicePrice;
	}
	/**
	 * @return the quantity
	 */
	public ItemQuantity getQuantity() {
		return quantity;
	}
	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(ItemQuantity quantity) {
		// The caller's object is shared, not copied, so later changes to it show up in this item.
		this.quantity = quantity;
	}

	public double getExtendedPrice() {
		return extendedPrice;
	}

	public void setExtendedPrice(double extendedPrice) {
		this.extendedPrice = extendedPrice;
	}

	public boolean isPromoProduct() {
		return promoProduct;
	}

	public void setPromoProduct(boolean promoProduct) {
		this.promoProduct = promoProduct;
	}

	@Override
	public String toString() {
		// partID is printed through ItemPartID, which declares no toString. Its output is
		// therefore the default Object form (class name and hash), not its field values.
		return "Item{" + "lineItemID=" + lineItemID + ", partID=" + partID + ", qtyShipped=" + qtyShipped + ", releaseNumber=" + releaseNumber + ", unitWeight=" + unitWeight + ", length=" + length + ", width=" + width + ", depth=" + depth + ", customerPartNumber=" + customerPartNumber + ", priceOverride=" + priceOverride + ", freightValue=" + freightValue + ", containsHazMat=" + containsHazMat + ", promoProduct=" + promoProduct + ", unitPrice=" + unitPrice + ", listPrice=" + listPrice + ", extendedPrice=" + extendedPrice + ", invoicePrice=" + invoicePrice + ", quantity=" + quantity + ", comment=" + comment + ", internalComm=" + internalComm + ", itemType=" + itemType + '}';
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class is compared, so an instance of a subclass of Item is never equal to a
		// plain Item.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Item other = (Item) obj;
		if (this.qtyShipped != other.qtyShipped) {
			return false;
		}
		// Doubles are compared by bit pattern. So two NaN weights count as equal, while 0.0 and
		// -0.0 count as unequal even though 0.0 == -0.0 is true.
		if (Double.doubleToLongBits(this.unitWeight) != Double.doubleToLongBits(other.unitWeight)) {
			return false;
		}
		if (Double.doubleToLongBits(this.length) != Double.doubleToLongBits(other.length)) {
			return false;
		}
		if (Double.doubleToLongBits(this.width) != Double.doubleToLongBits(other.width)) {
			return false;
		}
		if (Double.doubleToLongBits(this.depth) != Double.doubleToLongBits(other.depth)) {
			return false;
		}
		if (this.priceOverride != other.priceOverride) {
			return false;
		}
		if (Double.doubleToLongBits(this.freightValue) != Double.doubleToLongBits(other.freightValue)) {
			return false;
		}
		if (this.containsHazMat != other.containsHazMat) {
			return false;
		}
		if (this.promoProduct != other.promoProduct) {
			return false;
		}
		if (Double.doubleToLongBits(this.unitPrice) != Double.doubleToLongBits(other.unitPrice)) {
			return false;
		}
		if (Double.doubleToLongBits(this.listPrice) != Double.doubleToLongBits(other.listPrice)) {
			return false;
		}
		if (Double.doubleToLongBits(this.extendedPrice) != Double.doubleToLongBits(other.extendedPrice)) {
			return false;
		}
		if (Double.doubleToLongBits(this.invoicePrice) != Double.doubleToLongBits(other.invoicePrice)) {
			return false;
		}
		// Objects.equals treats two nulls as equal. A null lineItemID and a blank "" lineItemID
		// are still unequal.
		if (!Objects.equals(this.lineItemID, other.lineItemID)) {
			return false;
		}
		if (!Objects.equals(this.releaseNumber, other.releaseNumber)) {
			return false;
		}
		if (!Objects.equals(this.customerPartNumber, other.customerPartNumber)) {
			return false;
		}
		// This delegates to ItemPartID.equals, which compares all eight of its fields. Its
		// alternate-UPC list is compared in order, so ["a","b"] and ["b","a"] differ.
		if (!Objects.equals(this.partID, other.partID)) {
			return false;
		}
		if (!Objects.equals(this.quantity, other.quantity)) {
			return false;
		}
		if (!Objects.equals(this.comment, other.comment)) {
			return false;
		}
		if (!Objects.equals(this.internalComm, other.internalComm)) {
			return false;
		}
		// The type is compared by reference with != rather than through equals.
		if (this.itemType != other.itemType) {
			return false;
		}
		// The result is true only when every one of the checks above has passed.
		return true;
	}
}
