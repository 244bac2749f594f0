package net.brinovia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import net.brinovia.sprest.vo.AddonInfo;
import net.brinovia.sprest.vo.TrackingInfo;
import net.brinovia.util.LineItemUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One line of an order: part identity, pricing with its ordered quantity, availability by branch,
 * UOM options and comments. It is filled either from a catalog product or from a LineItem XML
 * element, and is written back with createDocElement.
 */
public class eclOrderLineItem implements Serializable
   {
	   private boolean trace = false;   // set this to true to get debug statements

	   private String lineItemID;                                        // Index of this line item relative to this order
	   private eclPartID partID;                                         // Standard part ID information
	   private eclPricing price;                                         // Standard pricing information
	   private Vector<eclAvailability> availability;                    // Set of availability objects describing the availablities of this product at each branch
	   private int qtyAvailable;                                         // Total quantity of this part number in stock 
	   private int productUOM;                                           // Product UOM index
	   private Vector<eclUOM> UOMList;                                  // Set of optional UOMs set on this product
	   private String available;                                          // Text representation of the overall availability 
	   private String stockStatus;                                       // A P21-specific stock status of this product
	   private eclQuantity qtyShipped;                                   // Quantity currently shipped (used on completed orders)
	   private String comment;                                           // Standard purchase comment associated with this line item   
	   private String serials;                                           // A list of serial numbers associated with this line item
	   private String releaseNumber;                                     // Release number associated with this line item
	   private int minSellQty;                                           // Minimum UOM quantity allowed to be sold
	   private int sellPkgQty;                                           // Minimum standard quantity of a package
	   private int minUOM;                                               // Minimum sellable quantity -- UOM index
	   private double unitWeight;                                        // Unit weight of this item
	   private double length;                                            // Length of this item
	   private double width;                                             // Width of this item
	   private double depth;                                             // Depth of this item
	   private double FETPrice;                                          // Unit FET price
	   private String customerPartNumber;                                // The customer part number computed from available data
	   private String unspsc;                                            // United Nations Standard Products and Services Code of this part number     
	   private String upc;                                               // Universal Product Code of this part number    
	   private String manufacturer;                                      // Manufacturer of this product
	   private String brand;                                             // Brand name of this product
	   private String name;                                              // Name of this product
	   private String manufacturerPartID;                                // Manufacturer part ID of this product
	   private String productNotes;                                      // Notes on this product
	   private String freightClass;                                      // Freight class of this item
	   private String branch;                                            // Allowed branch for this product and associated data
	   private boolean directShip;                                       // Do we push this order directly to the vendor?
	   private boolean priceOverride;                                    // Is there a submitted price override on this line item at this order?
	   private boolean editRestrict;                                     // Is order editing restricted?
	   private double freightValue;                                      // Freight value passed along
	   private eclOrderLineComment internalComm;                         // Stored internal comment related to this line item
	   private boolean containsHazMat;                                   // Does this product contain hazardous materials?
	   private String dataSheet;                                         // URL of the data sheet used
	   private String thumbImageURL;                                     // URL of the thumbnail image associated with this product
	   private String shipStatus;                                        // Legacy fulfillment status
	   private String productTaxCode;                                    // Tax code of this product number
	   private String orderedUOM;                                        // The currently chosen UOM
	   private double orderedUOMPrice;                                   // Price of the chosen UOM
	   private double lineItemTax;                                       // Tax amount of this line item
	   private ArrayList<String[]> availabilityDisplayList;              // Array of warehouse/branch/availability String arrays
	   private boolean isPromoProduct = false;                           // Promotional Product?
	   private String couponCode;
	   private List<AddonInfo> addonInfo;                                 // Any add-on information associated with this product
	   private List<TrackingInfo> trackingInfoList;                       // List of tracking information associated with this product/order        

	   /**
	    * Get the set of tracking information associated with this line item
	    * @return list
	    */
	   public List<TrackingInfo> getTrackingInfoList() 
	      {
	      return trackingInfoList;
	      }

	   /**
	    * Set the set of tracking information assoicated with this line item.  If not passed a value, an empty set will be created.
	    * @param trackingInfoList Set of tracking information
	    */
	   public void setTrackingInfoList(List<TrackingInfo> trackingInfoList) 
	      {
	      this.trackingInfoList = (trackingInfoList != null) ? trackingInfoList : new ArrayList<TrackingInfo>();
	      }

	   /**
	    * Get the set of add-on information associated with this product
	    * @return addonInfo
	    */
	   public List<AddonInfo> getAddonInfo() 
	      {
	      return addonInfo;
	      }

	   /**
	    * Set the set of add-on information associated with this product.  If not passed a value, an empty set will be created.
	    * @param addonInfo Set of add-on information
	    */
	   public void setAddonInfo(List<AddonInfo> addonInfo) 
	      {
	      this.addonInfo = (addonInfo != null) ? addonInfo : new ArrayList<AddonInfo>();
	      }

	   // Getters / Setters for Freight value.
	   public double getFreightValue() {
		   return freightValue;
	   }

	   public void setFreightValue(double freightValue) {
		   this.freightValue = freightValue;
	   }

	   public ArrayList<String[]> getAvailabilityDisplayList() {
		   return availabilityDisplayList;
	   }

	   public void setAvailabilityDisplayList(ArrayList<String[]> availabilityDisplayList) {
		   this.availabilityDisplayList = availabilityDisplayList;
	   }

	   /**
	    * Creates an empty order line item
	    */
	   public eclOrderLineItem()
	      {
	      trace = false;
	      initLineItem();
	      }

	   /**
	    * Create an order line item based on a given index, quantity, product, and description to use.
	    * @param index Index of this item relative to the overall order
	    * @param qty Quantity to purchase
	    * @param product Product to purchase
	    * @param useAltDes Use alternate description
	    */
	   public eclOrderLineItem(int index, int qty, eclProduct product, boolean useAltDes)
	      {
	      loadOrderLineItem(null, eclSystem.getHomeBranchID(), index, qty, 0, product, useAltDes);
	      }

	   /**
	    * Create an order line item based on a given user, line item, quantity, product, and description to use.
	    * @param user User requesting this order
	    * @param index Index of this item relative to the overall order
	    * @param qty Quantity to purchase
	    * @param product Product to purchase
	    * @param useAltDes Use alternate description
	    */
	   public eclOrderLineItem(eclUser user, int index, int qty, eclProduct product, boolean useAltDes)
	      {
	      loadOrderLineItem(user, user.getEntity().getBranchID(), index, qty, 0, product, useAltDes);
	      }

	   /**
	    * Create an order line item based on a given index, quantity, product UOM, product, and description to use.
	    * @param index Index of this item relative to the overall order
	    * @param qty Quantity to purchase
	    * @param uom Index of the UOM to purchase
	    * @param product Product to purchase
	    * @param useAltDes Use alternate description
	    */
	   public eclOrderLineItem(int index, int qty, int uom, eclProduct product, boolean useAltDes)
	      {
	      loadOrderLineItem(null, eclSystem.getHomeBranchID(), index, qty, uom, product, useAltDes);
	      }

	   /**
	    * Create an order line item based on a given user, index, quantity, product UOM, product, and description to use.
	    * @param user User requesting this order
	    * @param index Index of this item relative to the overall order
	    * @param qty Quantity to purchase
	    * @param uom Index of the UOM to purchase
	    * @param product Product to purchase
	    * @param useAltDes Use alternate description
	    */
	   public eclOrderLineItem(eclUser user, int index, int qty, int uom, eclProduct product, boolean useAltDes)
	      {
	      loadOrderLineItem(user, user.getEntity().getBranchID(), index, qty, uom, product, useAltDes);
	      }

	   public void loadOrderLineItem(int index, int qty, int uom, eclProduct product, boolean useAltDes)
	      {
	      loadOrderLineItem(null, eclSystem.getHomeBranchID(), index, qty, uom, product, useAltDes);
	      }

	   /**
	    * Return if something is considered a credit on the parent order
	    * @return credit boolean
	   */
	   public boolean isCredit()
	      {
	      // A line is a credit when its quantity is negative, or when it is a single unit with a
	      // negative extended price, such as qty 1 at -5.00.
	      return getQtyOrdered().getNumber() < 0 || (getQtyOrdered().getNumber() == 1 && getExtendedPrice() < 0);
	      }

	   /**
	    * Return if a given line item is a "special" line item related to the ordering process, such as discounts, taxing, etc.
	    * @return special boolean
	    */
	   public boolean isSpecial()
	      {
	      return isDiscountLineItem() || isTaxLineItem() || isFreightLineItem() || isHandlingLineItem();
	      }

	   /**
	    * Gets if the line item is marked as a discount coupon line.  The determination will be based on:
	    *   * has coupon attribute
	    *   * body of comment
	    * @return boolean
	    */
	   public boolean isDiscountLineItem()
	      {
	      // The comment test is case-sensitive and depends on comment being non-null; initLineItem
	      // sets it to an empty string.
	      return !StringUtil.isEmpty(getCouponCode()) ||
	             getComment().startsWith("discount coupon");
	      }

	   /**
	    * @deprecated
	    */
	   @Deprecated
	   public boolean isGuestTaxLineItem()
	      {
	      return isTaxLineItem();
	      }

	   /**
	    * Gets if the line item is marked as a tax line.  The determination will be based on:
	    *   * part number
	    * @return boolean
	    */
	   public boolean isTaxLineItem()
	      {
	      return LineItemUtil.isTaxLineItem(getPartID().getPartNumber());
	      }

	   /**
	    * Gets if the line item is marked as a specific tax line.  The determination will be based on the part number of {@link String}
	    *   * part number
	    * @return boolean
	    */
	   public boolean isTaxLineItem(String taxLineItemPartNumber)
	      {
	      return LineItemUtil.partNumberEquals(getPartID().getPartNumber(), taxLineItemPartNumber);
	      }

	   /**
	    * Gets if the line item is marked as a freight line.  The determination will be based on:
	    *   * part number
	    *   * eclSystem.isFreightAsLineItem()
	    * @return boolean
	    */
	   public boolean isFreightLineItem()
	      {
	      // Freight and handling part numbers count as special only while the system is set to
	      // carry them as line items.
	      return eclSystem.isFreightAsLineItem() && LineItemUtil.isFreightLineItem(getPartID().getPartNumber());
	      }

	   /**
	    * Gets if the line item is marked as a handling line.  The determination will be based on:
	    *   * part number
	    *   * eclSystem.isHandlingAsLineItem()
         * @return boolean
         */
	   public boolean isHandlingLineItem()
	      {
	      return eclSystem.isHandlingAsLineItem() && LineItemUtil.isHandlingLineItem(getPartID().getPartNumber());
	      }

	   /**
	    * Order matters: initLineItem discards any earlier state, and the branch must be set before
	    * loadOrderLineItemAttrs reads branch data for sellPkgQty. The pricing must be in place
	    * before its quantity and UOMs are updated, and the extended price is computed last from
	    * the final customer price. A negative uom is clamped to 0.
	    */
	   public void loadOrderLineItem(eclUser user, String branch, int index, int qty, int uom, eclProduct product, boolean useAltDes)
	      {
	      if (uom < 0) uom = 0;
	      trace = false;
	      initLineItem();
	      setLineItemID(eclSystem.IntToString(index));
	      setBranch(branch);
	      setAvailabilityDisplayList(product.getAvailabilityDisplayList(user));
	      setAvailable(product.getAvailDisplay());
	      
	      // Without availability data, qtyAvailable stays at the 0 set by initLineItem.
	      if (product.isAvailabilityData()) setQtyAvailable(product.getTotalQuantity().getNumber());
	      
 	      // Every availability record of the product is added, one per entry.
 	      for (int i = 0; i < product.getAvailabilityCount(); i++)
	         {
	         setAvailability(product.getAvailability(i));
	         }

	      setPricing(product.getPrice());
	      setProductUOMIndex(uom);
	      getPricing().updateQuantity(qty);
	      loadOrderLineItemAttrs(user, product);

	      // Uses the caller's uom index, not productUOM, which reloadUOMsBasedOnMinUOM may have
	      // raised during loadOrderLineItemAttrs, so the quantity's UOM name and UMQT come from
	      // that caller index.
	      setQuantityUOMToSelectedUOM(uom);
          
	      // Extended price is built from the qty argument, not from the quantity stored on the
	      // pricing.
	      loadExtendedPrice(qty);

	      if (isTrace())
	         {
	         System.out.println("-------------------");
	         System.out.println("added new order line item, qty=" + qty + " part=" + product.getPartID().getPartNumber());
	         debug();
	         System.out.println("-------------------");
	         }
	      }

	   /**
	    * Loads the part UOM options available for this order line item, given the product itself.
	    * @param product Product to utilize as the base for UOMs
	    */
	   public void loadUOMOptionsFromProduct(eclProduct product)
	      {
	      int i = 0;
	      int start = 0;

	      for (i = 0; i < product.getUOMCount(); i++)
	         {
	         if (eclSystem.StringToInt(product.getUOM(i).getQuantity()) == sellPkgQty) start = i;
	         // setUOM skips a UOM whose name is already present, ignoring case.
	         setUOM(product.getUOM(i));
	         }

	      setMinUOM(start);
	      reloadUOMsBasedOnMinUOM(getMinUOM());
	      }

	   /**
	    * Only ever raises the ordered UOM, and only when the minimum UOM packs more than the
	    * current UMQT. For example, with UMQT 1 and a minimum UOM "box" of 12, the quantity
	    * becomes box/12 and productUOM points at that UOM. A non-empty UOM quantity must be an
	    * integer string, or Integer.valueOf throws NumberFormatException.
	    */
	   private void reloadUOMsBasedOnMinUOM(int minUOMIndex)
	      {
	      eclUOM minUOM = getUOM(minUOMIndex);

	      if (!StringUtil.isEmpty(minUOM.getQuantity()) &&
	          Integer.valueOf(minUOM.getQuantity()) > getPricing().getQuantity().getUMQT())
	         {
	         getPricing().getQuantity().setUOM(minUOM.getName());
	         getPricing().getQuantity().setUMQT(Integer.valueOf(minUOM.getQuantity()));
	         setProductUOMIndex(minUOMIndex);
	         }
	      }

	   /**
	    * Loads a host of attributes related to a given product up into this order line item.
	    * @param user User requesting the product for cataloging purposes
	    * @param product Product to use for attribute transfers
	    */
	   public void loadOrderLineItemAttrs(eclUser user, eclProduct product)
	     {
	     // If there's an invoice description available, overlay it onto an empty or placeholder standard description
	     if (!product.getInvoiceDescription().isEmpty() && !product.getInvoiceDescription().equalsIgnoreCase("P21"))
	        {
	        if(StringUtil.isEmpty(getPartID().getDescription())
	           ||StringUtil.nullEquals(getPartID().getDescription(), "P21" , false))
	           {
	           getPartID().setDescription(product.getInvoiceDescription());
	           }
	        }
	     getPartID().setCatalogNumber(product.getPartID().getCatalogNumber());
	     getPartID().setKeywords(product.getPartID().getKeywords());

	     getPartID().setPartNumber(product.getPartID().getPartNumber());
	     getPartID().setExternalID(product.getExternalID());
	     getPartID().setUPCPrimary(product.getPartID().getUPCPrimary());

	     setUnitWeight(product.getWeight());
	     setLength(eclSystem.StringToDouble(product.getExtendedData().getLength()));
	     setWidth(eclSystem.StringToDouble(product.getExtendedData().getWidth()));
	     setDepth(eclSystem.StringToDouble(product.getExtendedData().getDepth()));
	     setFETPrice(product.getFETPrice());
	     setFreightClass(product.getClassDataValue("FREIGHT CLASS"));
	     setProductNotes(product.getProductNotes());
	     setStockStatus(product.getStockStatus());
	     setDirectShip(product.getExtendedData().isDirectShipItem());
	     setUNSPSC(product.getUNSPSC());
	     setUPC(product.getPartID().getUPCPrimary());
	     setContainsHazMat(product.isContainsHazMat());
	     setDataSheet(product.getDataSheetURL());
	     setThumbImageURL(product.getThumbImageURL(user));
	     setProductTaxCode(product.getProductTaxCode());
	     setMinSellQty(product.getMinSellQty());
	     setBrand(product.getBrand());
	     setName(product.getName());
	     
	     // Defaults to 1 unless the product has branch data, in which case the value for this
	     // line's branch is used.
	     sellPkgQty = 1;
	     
	     if (product.getExtendedData().getBranchDataCount() > 0)
	        {
	        sellPkgQty = product.getExtendedData().getBranchData(getBranch()).getSellPkgQty();
	        }
	     
	     // A user with a contact always gets the mapped number, even when it is empty, and the
	     // product's own customer part numbers are then not consulted. A non-empty result
	     // overwrites customerPartNumber; an empty one leaves it as it was.
	     String cpn = "";
	     
	     if (user != null && user.getContact() != null)
	        {
	        cpn = user.getContact().mapEPNtoCPN(product.getPartID().getPartNumber());
	        }
	     else if (product.getCustomerPartNumberCount() > 0)
	        {
	        cpn = product.getCustomerPartNumber(0);
	        }
	     
	     if (!cpn.isEmpty()) setCustomerPartNumber(cpn);
	     
	     // Runs last, because it needs sellPkgQty set above and the pricing quantity already in
	     // place.
	     loadUOMOptionsFromProduct(product);
	     }

	   /**
	    * Resets every listed field to its empty default; the branch reverts to the home branch.
	    * trackingInfoList is not created here, so getTrackingInfoList returns null until
	    * setTrackingInfoList is called.
	    */
	   public void initLineItem()
	      {
	      lineItemID = "";
	      partID = new eclPartID();
	      price = new eclPricing();
	      availability = new Vector<eclAvailability>();
	      available = "Call for Avail";
	      qtyShipped = new eclQuantity();
	      qtyAvailable = 0;
	      comment = "";
	      serials = "";
	      releaseNumber = "";
	      productUOM = 0;
	      UOMList = new Vector<eclUOM>();
	      sellPkgQty = 1;
	      minUOM = 0;
	      unitWeight = 0;
	      length = 0;
	      width = 0;
	      depth = 0;
	      FETPrice = 0;
	      customerPartNumber = "";
	      unspsc = "";
	      brand = "";
	      name = "";
	      manufacturer = "";
	      manufacturerPartID = "";
	      productNotes = "";
	      freightClass = "";
	      directShip = false;
	      priceOverride = false;
	      editRestrict = false;
	      branch = eclSystem.getHomeBranchID();
	      internalComm = new eclOrderLineComment();
	      containsHazMat = false;
	      dataSheet = "";
	      thumbImageURL = "";
	      shipStatus = "";
	      productTaxCode = "";
	      lineItemTax = 0;
	      isPromoProduct = false;
	      orderedUOM = "ea";
	      couponCode = "";
	      addonInfo = new ArrayList<AddonInfo>();
	      availabilityDisplayList = new ArrayList<String[]>();
	      }

	     public void updateQuantity(int qty)
	     {
	     getPricing().updateQuantity(qty);
	     }

	     /**
	      * uom is stored as given, but getUOM clamps it when reading, so an out-of-range index
	      * picks the first or last UOM. The quantity is re-applied so the pricing recalculates for
	      * the new UOM.
	      */
	     public void updateUOM(int uom)
	     {
	     setProductUOMIndex(uom);
	     getPricing().getQuantity().setUOM(getUOM(uom).getName());
	     getPricing().getQuantity().setUMQT(eclSystem.StringToInt(getUOM(uom).getQuantity()));
	     int qty = getPricing().getQuantity().getNumber();

	     updateQuantity(qty);
	     }

	     /**
	      * Re-applies the current quantity so the pricing recalculates with the new customer
	      * price.
	      */
	     public void updatePrice(double price)
	     {
	     getPricing().setCustomerPrice(price);
	     int qty = getPricing().getQuantity().getNumber();

	     updateQuantity(qty);
	     }

	     /**
	      * Sets the quantity UOM given the input provided.  Should normally be zero by default.
	      * @param uom UOM index to choose from
	      */
	     protected void setQuantityUOMToSelectedUOM(int uom)
	     {
	     if (!getUOMList().isEmpty())
	        {
	        getPricing().getQuantity().setUOM(getUOMList().get(uom).getName());
	        getPricing().getQuantity().setUMQT(Integer.valueOf(getUOMList().get(uom).getQuantity()));
	        }
	     else
	        {
	        eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclOrderLineItem:SetQuantityUOMToSelectedUOM:: ",
	                       "UOMList for product: " + getPartID().getPartNumber() + " is empty");
	        getPricing().getQuantity().setUOM("ea");
	        getPricing().getQuantity().setUMQT(1);
	        }
	     }

	   public void debug()
	      {
	      System.out.println("eclOrderLineItem data:");
	      System.out.println("line item ID = " + lineItemID);
	      partID.debug();
	      System.out.println("listPrice = " + getListPrice());
	      System.out.println("unitPrice = " + getUnitPrice());
	      System.out.println("extendedPrice = " + getExtendedPrice());
	      System.out.println("unit weight = " + getUnitWeight());
	      System.out.println("length = " + getLength());
	      System.out.println("width = " + getWidth());
	      System.out.println("depth = " + getDepth());
	      System.out.println("FET = " + getFETPrice());
	      System.out.println("quantity ordered:");
	      getQtyOrdered().debug();
	      System.out.println("qtyShipped:");
	      getQtyShipped().debug();
	      System.out.println("comment = " + comment);
	      System.out.println("serials = " + serials);
	      System.out.println("release number = " + releaseNumber);
	      System.out.println("product uom = " + productUOM);

	      for (int i = 0; i < getUOMCount(); i++)
	         {
	         getUOM(i).debug();
	         }

	      System.out.println("customer part number = " + customerPartNumber);
	      System.out.println("UNSPSC = " + unspsc);
	      System.out.println("UPC = " + upc);
	      System.out.println("manufacturer = " + manufacturer);
	      System.out.println("brand = " + brand);
	      System.out.println("name = " + name);
	      System.out.println("manufacturer Part ID = " + manufacturerPartID);
	      System.out.println("productNotes = " + productNotes);
	      System.out.println("freight class = " + freightClass);
	      System.out.println("direct ship = " + directShip);
	      System.out.println("price override = " + priceOverride);
	      System.out.println("edit restrict = " + editRestrict);
	      System.out.println("internalComm:");
	      internalComm.debug();
	      System.out.println("contains hazmat = " + containsHazMat);
	      System.out.println("data sheet = " + dataSheet);
	      System.out.println("thumb image URL = " + thumbImageURL);
	      System.out.println("ship status of line item =" + shipStatus);
	      System.out.println("tax code of line item =" + productTaxCode);
	      System.out.println("is promo product =" + isPromoProduct);
	      System.out.println("coupon code =" + couponCode);
	      System.out.println("line item tax =" + lineItemTax);
	      }

	   /**
	    * Equality looks only at the part number, so two lines for the same part are equal whatever
	    * their quantity, price or comments. A line with a null partID equals nothing.
	    */
	   @Override
	   public boolean equals(Object o)
	      {
	      if (!(o instanceof eclOrderLineItem)) return false;
	      
	      eclOrderLineItem line = (eclOrderLineItem)o;
	      
	      return (this.partID != null && this.partID.getPartNumber().equals(line.getPartID().getPartNumber()));
	      }
	   
	   @Override
	   public int hashCode()
	      {
	      return Objects.hash(this.partID);
	      }
	   
	   protected void loadOrderLineItem(Element listNode, boolean useAltDes)
	      {
	      loadOrderLineItem(eclSystem.getHomeBranchID(), listNode, useAltDes);
	      }
	   
	   protected void loadOrderLineItem(eclUser user, Element listNode, boolean useAltDes)
	      {
	      loadOrderLineItem(user.getEntity().getBranchID(), listNode, useAltDes);
	      }

	   protected void loadOrderLineItem(String branch, Element listNode, boolean useAltDes)
	      {
	      setLineItemID(eclSystem.getTextElement(listNode, "LineItemID",isTrace()));
	      NodeList nodes = listNode.getElementsByTagName("PartIdentifiers");

	      if (nodes.getLength() > 0)
	         {
	         partID.loadPartID((Element)nodes.item(0));
	         }

	      String altDescription = eclSystem.getTextElement(listNode, "AlternateDescription", isTrace());

	      if(!altDescription.equals("") && useAltDes)
	         {
	         this.getPartID().setDescription(altDescription);
	         }

	      double tmpListPrice = eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "ListPrice", isTrace()));
	      double tmpUnitPrice = eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "UnitPrice", isTrace()));
	      setListPrice(tmpListPrice);
	      setUnitPrice(tmpUnitPrice);
	      setExtendedPrice(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "ExtendedPrice", isTrace())));
	      nodes = listNode.getElementsByTagName("QtyOrdered");

	      if (nodes.getLength() > 0)
	         {
	         getQtyOrdered().loadQuantity((Element)nodes.item(0));
	         }

	      nodes = listNode.getElementsByTagName("QtyShipped");

	      if (nodes.getLength() > 0)
	         {
	         qtyShipped.loadQuantity((Element)nodes.item(0));
	         }

	      // XML prices are taken as per ordered UOM and turned into per-each prices here;
	      // ExtendedPrice is left as read. For example, UnitPrice 24.00 with a UMQT of 12 is
	      // stored as 2.00. This must follow the QtyOrdered load above, or the UMQT would still be
	      // the default.
	      if (getQtyOrdered().getUMQT() > 1)
	         {
	         setListPrice(tmpListPrice/getQtyOrdered().getUMQT());
	         setUnitPrice(tmpUnitPrice/getQtyOrdered().getUMQT());
	         }

	      // Go through the comments looking for the standard and internal comments
	      setComment("");
	      // Starts from the alternate description when one was applied above.
	      String description = getPartID().getDescription();
	      NodeList lic = listNode.getElementsByTagName("LineItemComment");

	      // Comments without a Type attribute are skipped. For type "1" and type "5", only the
	      // first comment of that type is kept. A type "1" comment is also cut out of the
	      // description, and any other typed comment is cut out only when it is found past the
	      // first two characters.
	      for (int i = 0; i < lic.getLength(); i++)
        		{
	         Node licNode = lic.item(i);
	         String comtype = eclSystem.getTextAttribute(licNode, "Type");
	         if(!StringUtil.isEmpty(comtype))
	            {
	            String comval = eclSystem.getTextElement((Element)licNode).replaceAll("&apos;", "'");
	            // Line breaks and runs of whitespace collapse to single spaces, so "Cut\r\n to
	            // size" becomes "Cut to size".
	            comval = comval.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\\s+", " ");

	            if (comtype.equalsIgnoreCase("1"))
	               {
	               if (getComment().isEmpty())
	                  {
	                  setComment(comval);
	                  description = eclSystem.removeSubstring(description, comval);
	                  }
	               }
	            else if (comtype.equalsIgnoreCase("5"))
	               {
	               if (getInternalComm().getComment().isEmpty())
	                  {
	                  eclOrderLineComment it = new eclOrderLineComment();
	                  it.setType(comtype);
	                  it.setComment(comval);
	                  setInternalComm(it);
	                  }
	               }
	            else if (description.indexOf(comval) > 1)
	               {
	               description = eclSystem.removeSubstring(description, comval);
	               }
	            }
	         }

	      // The stripped description replaces the loaded one only if at least two characters
	      // remain; otherwise the loaded description stays as it was.
	      description = description.trim();

	      if (description.length() > 1)
	         {
	         getPartID().setDescription(description);
	         }

	      setReleaseNumber(eclSystem.getTextElement(listNode, "ReleaseNumber", isTrace()));
	      setCustomerPartNumber(eclSystem.getTextElement(listNode, "CustomerPartNumber", isTrace()));
	      setBranch(branch);
	      String hazardous = eclSystem.getTextElement(listNode, "HazMat" , isTrace());
	      // Only "Yes", in any case, marks hazardous material; a missing or other value means
	      // false.
	      setContainsHazMat(hazardous.equalsIgnoreCase("Yes"));
	      
	      String isPromoProductStr     = eclSystem.getTextElement(listNode, "IsPromoProduct");
	      boolean isPromoProduct       = !StringUtil.isEmpty(isPromoProductStr) && isPromoProductStr.equalsIgnoreCase("Yes");
	      setIsPromoProduct(isPromoProduct);
	      }

	   /**
	    * Records the per-UOM customer price and sets extended price to qty times that price, so 3
	    * at 4.50 gives 13.50.
	    */
	   protected void loadExtendedPrice(int qty)
	      {
	      orderedUOMPrice = getPricing().getCustomerPrice();
	      double extPrice = qty*orderedUOMPrice;
	      getPricing().setExtendedPrice(extPrice);
	      }
	   
	   /**
	    * PriceOverride, HazMat and IsPromoProduct are always written as "Yes" or "No". The comment
	    * list is written only when the standard or internal comment is non-empty, and only the
	    * internal comment carries a Type attribute.
	    */
	   protected Element createDocElement(Document request, Element listNode)
	      {
	      Element LineItem = eclSystem.createElement(request, listNode, "LineItem");
	      eclSystem.createTextElement(request, LineItem, "LineItemID", getLineItemID());
	      partID.createDocElement(request, LineItem);
	      Element LineItemPrice = eclSystem.createElement(request, LineItem, "LineItemPrice");

	      if (isPriceOverride()) eclSystem.createTextElement(request, LineItemPrice, "PriceOverride", "Yes");
	      else eclSystem.createTextElement(request, LineItemPrice, "PriceOverride", "No");

	      eclSystem.createTextElement(request, LineItemPrice, "UnitPrice", eclSystem.DoubleToString(getUnitPrice()));
	      eclSystem.createTextElement(request, LineItemPrice, "ExtendedPrice", eclSystem.DoubleToString(getExtendedPrice()));
	      Element QtyOrdered = eclSystem.createElement(request, LineItem, "QtyOrdered");
	      getQtyOrdered().createDocElement(request, QtyOrdered);

	      if (!getComment().equals("") ||
	          !getInternalComm().getComment().equalsIgnoreCase("") )
	         {
	         Element clist = eclSystem.createElement(request, LineItem, "LineItemCommentList");

	         if (!getComment().equals(""))
	            {
	            eclSystem.createTextElement(request, clist, "LineItemComment", getComment());
	            }

	         if (!getInternalComm().getComment().equalsIgnoreCase(""))
	            {
	            Element internalCommentElement = eclSystem.createTextElement(request, clist, "LineItemComment", getInternalComm().getComment());
	            eclSystem.setAttributeEncoded(internalCommentElement, "Type", getInternalComm().getType());
	            }
	          }

	       if (!getReleaseNumber().equals("")) eclSystem.createTextElement(request, LineItem, "ReleaseNumber", getReleaseNumber());
	       if (!getCustomerPartNumber().equals("")) eclSystem.createTextElement(request, LineItem, "CustomerPartNumber", getCustomerPartNumber());
	       if (isContainsHazMat())	eclSystem.createTextElement(request, LineItem, "HazMat", "Yes");
	       else eclSystem.createTextElement(request, LineItem, "HazMat", "No");
	      
	       if (isPromoProduct()) eclSystem.createTextElement(request, LineItemPrice, "IsPromoProduct", "Yes");
	       else eclSystem.createTextElement(request, LineItemPrice, "IsPromoProduct", "No");

	      return LineItem;
	      }

	   /**************************************************************************************************************
	      **
	      **  Parameter Accessor Methods
	      **
	      **************************************************************************************************************/
	   public boolean isTrace()
	     {
	      return trace;
	     }

	   public void setTrace(boolean value)
	      {
	      trace = value;
	      }

	   /**
	    * Largest of the three dimensions, so 10, 4 and 12 give 12.
	    */
	   public double getMaxDimension()
	      {
	      double maxDimension = getLength();
	      if (getWidth() > maxDimension) maxDimension = getWidth();
	      if (getDepth() > maxDimension) maxDimension = getDepth();
	      return maxDimension;
	      }

	   public String getAvailable()
	      {
	      return available;
	      }

	   public void setAvailable(String value)
	      {
	      available = value;
	      }

	   public String getLineItemID()
	      {
	      return lineItemID;
	      }

	   public void setLineItemID(String value)
	      {
	      lineItemID = value;
	      }

	   public eclPartID getPartID()
	      {
	      return partID;
	      }

	   public void setPartID(eclPartID value)
	      {
	      partID = value;
	      }

	   public double getUnitWeight()
	      {
	      return unitWeight;
	      }

	   public void setUnitWeight(double value)
	      {
	      unitWeight = value;
	      }

	   public double getLength()
	      {
	      return length;
	      }

	   public void setLength(double value)
	      {
	      length = value;
	      }

	   public double getDepth()
	      {
	      return depth;
	      }

	   public void setDepth(double value)
	      {
	      depth = value;
	      }

	   public double getFETPrice()
	      {
	      return FETPrice;
	      }

	   public void setFETPrice(double value)
	      {
	      FETPrice = value;
	      }

	   public double getWidth()
	      {
	      return width;
	      }

	   public void setWidth(double value)
	      {
	      width = value;
	      }

	   public String getCustomerPartNumber()
	      {
	      return customerPartNumber;
	      }

	   public void setCustomerPartNumber(String value)
	      {
	      customerPartNumber = value;
	      }

	   public String getUNSPSC()
	      {
	      return unspsc;
	      }

	   public void setUNSPSC(String value)
	      {
	      unspsc = value;
	      }

	   public String getUPC()
	      {
	      return upc;
	      }

	   public void setUPC(String value)
	      {
	      upc = value;
	      }

	   public String getManufacturer()
	      {
	      return manufacturer;
	      }

	   public void setManufacturer(String value)
	      {
	      manufacturer = value;
	      }

	   public String getBrand()
	      {
	      return brand;
	      }

	   public void setBrand(String value)
	      {
	      brand = value;
	      }

	   public String getName()
	      {
	      return name;
	      }

	   public void setName(String value)
	      {
	      name = value;
	      }

	   public String getManufacturerPartID()
	      {
	      return manufacturerPartID;
	      }

	   public void setManufacturerPartID(String value)
	      {
	      manufacturerPartID = value;
	      }

	   public String getProductNotes()
	      {
	      return productNotes;
	      }

	   public void setProductNotes(String value)
	      {
	      productNotes = value;
	      }

	   public String getFreightClass()
	      {
	      return freightClass;
	      }

	   public void setFreightClass(String value)
	      {
	      freightClass = value;
	      }

	   public boolean isDirectShip()
	      {
	      return directShip;
	      }

	   public void setDirectShip(boolean value)
	      {
	      directShip = value;
	      }

	   public Vector<eclAvailability> getAvailability()
	      {
	      return availability;
	      }

	   public int getAvailabilityCount()
	      {
	      return availability.size();
	      }

	   /**
	    * Out-of-range indices are clamped, so index 7 with three entries returns entry 2. With no
	    * entries, a new empty eclAvailability is returned instead of null.
	    */
	   public eclAvailability getAvailability(int index)
	      {
	      if (getAvailabilityCount() <=0) return new eclAvailability();

	      if (index < 0) index = 0;
	      else if (index > getAvailabilityCount()-1) index = getAvailabilityCount()-1;

	      return (eclAvailability)availability.elementAt(index);
	      }

	   public eclAvailability getAvailability(String brID)
	      {
	      return getHomeBranchAvailability(brID);
	      }

	   /**
	    * Returns the first entry whose branch ID equals brID, which must be non-null. Failing that
	    * it returns the first entry, or a new empty eclAvailability when there are none.
	    */
	   public eclAvailability getHomeBranchAvailability(String brID)
	      {
	      for (int i = 0; i < getAvailabilityCount(); i++)
	         {
	         if (brID.equals(getAvailability(i).getBranchID()))
	            {
	            return getAvailability(i);
	            }
	         }

	      return getAvailabilityCount() > 0 ? getAvailability(0) : new eclAvailability();
	      }

	   public void setAvailability(eclAvailability value)
	      {
	      availability.addElement(value);
	      }

	   public eclPricing getPricing()
	      {
	      return price;
	      }
	   
	   /**
	    * Stores the given object itself; later quantity and price updates act on it.
	    */
	   protected void setPricing(eclPricing value)
	     {
	     price = value;
	     }

	   public void setPricingFromExternal(eclPricing value)
	     {
	     price = value;
	     }

	   public double getInvoiceUnitPrice()
	      {
	      return getPricing().getInvoicePrice();
	      }

	   public double getCartUnitPrice()
	      {
	      return getUnitPrice();
	      }
	   
	   public double getUnitPrice()
	      {
	      return getPricing().getCustomerPrice();
	      }

	   public void setUnitPrice(double value)
	      {
	      getPricing().setCustomerPrice(value);
	      }

	   public double getListPrice()
	      {
	      return getPricing().getListPrice();
	      }

	   public void setListPrice(double value)
	      {
	      getPricing().setListPrice(value);
	      }

	   public double getExtendedPrice()
	      {
	      return getPricing().getExtendedPrice();
	      }

	   public void setExtendedPrice(double value)
	      {
	      getPricing().setExtendedPrice(value);
	      }

	   public boolean isPriceOverride()
	      {
	      return priceOverride;
	      }

	   public void setPriceOverride(boolean value)
	      {
	      priceOverride = value;
	      }

	   public boolean isEditRestrict()
	      {
	      return editRestrict;
	      }

	   public void setEditRestrict(boolean value)
	      {
	      editRestrict = value;
	      }

	   /**
	    * The ordered quantity belongs to the pricing object, so replacing the pricing also
	    * replaces the quantity.
	    */
	   public eclQuantity getQtyOrdered()
	      {
	      return getPricing().getQuantity();
	      }

	   public void setQtyOrdered(eclQuantity value)
	      {
	      getPricing().setQuantity(value);
	      }

	   public String getOrderedUOM()
	     {
	     return orderedUOM;
	     }

	   public void setOrderedUOM(String value)
	     {
	     orderedUOM = value;
	     }

	   public double getOrderedUOMPrice()
	     {
	     return orderedUOMPrice;
	     }

	   public void setOrderedUOMPrice(double value)
	     {
	     orderedUOMPrice = value;
	     }

	   public int getPricePer()
	      {
	      return getPricing().getPricePer();
	      }

	   public void setPricePer(int value)
	      {
	      getPricing().setPricePer(value);
	      }

	   /**
	    * Stock is stored in base units and reported in ordered UOMs by integer division, so 25 on
	    * hand with a UMQT of 12 gives 2. A UMQT of 0 throws ArithmeticException.
	    */
	   public int getQtyAvailable()
	      {
	      return (int)(qtyAvailable/getPricing().getQuantity().getUMQT());
	      }

	   public void setQtyAvailable(int value)
	      {
	      qtyAvailable = value;
	      }

	   public eclQuantity getQtyShipped()
	      {
	      return qtyShipped;
	      }

	   public void setQtyShipped(eclQuantity value)
	      {
	      qtyShipped = value;
	      }

	   public String getComment()
	      {
	      return comment;
	      }

	   public void setComment(String value)
	      {
	      comment = value;
	      }

	   public String getSerials()
	      {
	      return serials;
	      }

	   public void setSerials(String value)
	      {
	      serials = value;
	      }

	   public String getReleaseNumber()
	      {
	      return releaseNumber;
	      }

	   public void setReleaseNumber(String value)
	      {
	      releaseNumber = value;
	      }

	   public String getStockStatus()
	      {
	      return stockStatus;
	      }

	   public void setStockStatus(String value)
	      {
	      stockStatus = value;
	      }
	   
	   /**
	    * @deprecated
	    */
	   @Deprecated
	   public boolean isUnavailableStockStatus()
	       {
           return hasLimitedStock();
	       }

	    /**
	     * True when the stock status is "delete" or "discontinued".
	     */
	    public boolean hasLimitedStock()
	       {
	       return StringUtil.nullEquals("delete", getStockStatus(), false) || 
	              StringUtil.nullEquals("discontinued", getStockStatus(), false);
	       }
	   
	   public String getBranch()
	      {
	      return branch;
	      }

	   public void setBranch(String value)
	      {
	      branch = value;
	      }

	   public eclUOM getProductUOM()
	      {
	      return getUOM(productUOM);
	      }

	   public int getProductUOMIndex()
	      {
	      return productUOM;
	      }

	   public void setProductUOMIndex(int value)
	      {
	      productUOM = value;
	      }
	   
	   public void setIsPromoProduct(boolean isPromoProduct)
	     {
	     this.isPromoProduct = isPromoProduct;
	     }
	   
	   public boolean isPromoProduct()
	     {
	     return isPromoProduct;
	     }
	   
	   public String getCouponCode()
	     {
	     return couponCode;
	     }
	   
	   public void setCouponCode(String couponCode)
	     {
	     this.couponCode = couponCode;
	     }

	   public int getUOMCount()
	      {
	      if (UOMList.size() <= 0 )
	         {
	         }

	      return UOMList.size();
	      }

	   /**
	    * Clamps the index like getAvailability, and returns a new empty eclUOM when no UOMs are
	    * loaded.
	    */
	   public eclUOM getUOM(int index)
	      {
	      if (getUOMCount() <= 0) return new eclUOM();

	      if (index < 0) index = 0;
	      else if (index > getUOMCount()-1) index = getUOMCount()-1;

	      return UOMList.elementAt(index);
	      }

	   /**
	    * The first UOM added under a name wins, and later ones with the same name are ignored,
	    * ignoring case.
	    */
	   public void setUOM(eclUOM value)
	      {
	      for (int i = 0; i < getUOMCount(); i++)
	         {
	         if (getUOM(i).getName().equalsIgnoreCase(value.getName())) return;
	         }
	      UOMList.addElement(value);
	      }

	   /**
	    * Returns a new list each call, so changing it leaves UOMList untouched.
	    */
	   public List<eclUOM> getUOMList() {
		   return Collections.list(UOMList.elements());
	   }

	   /**
	    * Indices outside the list are ignored.
	    */
	   public void removeUOM(int idx)
	      {
	      if(idx>=0 && idx<getUOMCount())
	         {
	         UOMList.removeElementAt(idx);
	         UOMList.trimToSize();
	         }
	      }

	   /**
	    * Keeps only the first UOM matching uname, ignoring case, and returns false with no change
	    * when none matches. Removal runs from the end so the indices not yet visited do not shift.
	    * The kept UOM is then at index 0, which is why updateUOM(0) follows.
	    */
	   public boolean restrictUOM(String uname)
	      {
	      int idx=-1;

	      for(int i = 0;i < getUOMCount();i++)
	         {
	         if(getUOM(i).getName().equalsIgnoreCase(uname))
	            {
	            idx=i;
	            break;
	            }
	         }

	      if(idx== -1){return false;}

	      for(int i=getUOMCount()-1;i>=0;i--)
	         {
	         if(i!=idx)
	            {
	            removeUOM(i);
	            }
	         }

	      updateUOM(0);
	      return true;
	      }

	   /**
	    * A line never combines with itself, and special lines never combine. Customer prices must
	    * match exactly under ==, and every listed field must be equal.
	    */
	   public boolean canCombine(eclOrderLineItem item) 
	      { 
	      if(item == this) { return false; }
	      
	      return (!isSpecial() && !item.isSpecial()) &&
	             StringUtil.nullEquals(getQtyOrdered().getUOM(), item.getQtyOrdered().getUOM()) &&
	             StringUtil.nullEquals(getPartID().getPartNumber(), item.getPartID().getPartNumber()) &&
	             getPricing().getCustomerPrice() == item.getPricing().getCustomerPrice() &&
	             StringUtil.nullEquals(getPricing().getPerUOM().getName(), item.getPricing().getPerUOM().getName()) &&
	             (isPriceOverride() == item.isPriceOverride()) &&
	             (isEditRestrict() == item.isEditRestrict()) &&
	             StringUtil.nullEquals(getInternalComm().getComment(), item.getInternalComm().getComment()) &&
	             StringUtil.nullEquals(getComment(), item.getComment()) &&
	             StringUtil.nullEquals(getReleaseNumber(), item.getReleaseNumber());
	      }

	   /**
	    * Retrieves the minimum sellable quantity of this product.
	    * @return minSellQty
	    */
	   public int getMinSellQty()
	     {
	     return minSellQty;
	     }

	   /**
	    * Sets the minimum sellable quantity for this product.
	    * @param minSellQty Minimum sellable quantity of this product
	    */
	   public void setMinSellQty(int minSellQty)
	     {
	     this.minSellQty = minSellQty;
	     }
	   
	   /**
	    * Retrieves the quantity of product in a saleable package      
	    * @return int
	    */
	   public int getSellPkgQty()
	      {
	      return eclSystem.isLoadExtendedData() ? sellPkgQty:1;
	      }

	   public void setSellPkgQty(int value)
	      {
	      sellPkgQty = value;
	      }

	   public int getMinUOM()
	      {
	      return minUOM;
	      }

	   public void setMinUOM(int value)
	      {
	      minUOM = value;
	      }

	   public eclOrderLineComment getInternalComm()
	      {
	      return internalComm;
	      }
	   
	   public void setInternalComm(eclOrderLineComment value)
	     {
	     internalComm = value;
	     }
	   
	   public boolean isContainsHazMat()
	     {
	     return containsHazMat;
	     }

	   protected void setContainsHazMat(boolean hazardous)
	      {
	      containsHazMat = hazardous;
	      }

	   public String getDataSheet()
	   {
	      return dataSheet;
	   }

	   public void setDataSheet(String value)
	      {
	      dataSheet = value;
	      }

	   public String getThumbImageURL()
	   {
	      return thumbImageURL;
	   }

	   public void setThumbImageURL(String value)
	   {
	      thumbImageURL = value;
	   }

	   public String getShipStatus()
	     {
	     return shipStatus;
	     }

	   public void setShipStatus(String value)
	     {
	     shipStatus = value;
	     }

	   public String getProductTaxCode()
	      {
	      return productTaxCode;
	      }

	   public void setProductTaxCode(String value)
	      {
	      productTaxCode = value;
	      }

	   public double getLineItemTax() 
	      {
	      return lineItemTax;
	      }

	   public void setLineItemTax(double lineItemTax) 
	      {
	      this.lineItemTax = lineItemTax;
	      }
	}
