/*
 * Holds the settings of one coupon as plain fields, with text defaults so that no String field is
 * null after construction or init(). The product lists are created once at declaration and emptied
 * in place by init(), so the no-argument constructor relies on those initializers having run
 * first. The two setLegacyAccessList methods turn older include or exclude access text into the
 * tree form kept in accessList. toString serialises the bean with JSONPersister, and equals
 * compares every field, including list contents in order.
 */
package net.brinovia;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Vector;

import net.brinovia.filter.AccessFilter;
import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Settings for one coupon. Every String field starts as "" rather than null, numbers as 0 and
 * flags as false, and init() sets the same values again. A field added here also needs a line in
 * init(), the copy constructor, debug() and equals().
 */
public class EclCouponBean implements JSONizable<EclCouponBean> {

  /**
   * Set to "" by init(); assignNewCouponId replaces it, while the copy constructor gives the copy
   * the same id as its source.
   */
  private String couponId;
  private String couponCode;
  private String couponEclipseId;
  private String description;
  private String type;                  // "product" or "order"
  private String billTo;
  private String shipTo;
  /**
   * The two discounts are stored as doubles, while maxOrderDiscount and minOrderAmount below are
   * kept as text; equals compares these doubles with Double.compare.
   */
  private double discountPercent;
  private double discountAmount;
  private String discountPartNumber;
  private String maxOrderDiscount;
  private String minOrderAmount;
  /**
   * Both dates are plain text that this class never parses, so their format is whatever the setter
   * receives.
   */
  private String expireDate;
  private String startDate;
  private String applyTo;
  private String mustOrder;
  private int maxQtyPer;
  private int numOfUses;
  private String prodsRequired;         // "ALL" or any one
  private String productSelectionType;
  private String merchGroupName;
  private String excludeMerchGroupName;
  private String promoDesc;
  private String eclipseDesc;
  private String userMsg;
  private String userWarning;
  /**
   * setAccessList stores any text unchanged, whereas setLegacyAccessList converts legacy forms
   * before storing them.
   */
  private String accessList;            // AccessFilterTree JSON
  private boolean global;
  private boolean canUseAgain;
  /**
   * Created here rather than in init(), because init() calls clear() on the existing lists and the
   * constructor calls init() only after these initializers have run.
   */
  private Vector<String> requiredProducts = new Vector<String>();
  private Vector<String> requiredProductsDescs = new Vector<String>();
  /**
   * This list and requiredProductsDescs have no setter, so callers change them only through the
   * live list that their getters return.
   */
  private LinkedList<String> promoProducts = new LinkedList<String>();

  /**
   * Runs init() so that every String starts as "" and the lists start empty.
   */
  public EclCouponBean() {
    init();
  }

  /**
   * Copies field by field; the product lists are copied into new lists.
   */
  public EclCouponBean(EclCouponBean other) {
    // A null other throws NullPointerException here. String fields are shared with the source,
    // which is harmless because String is immutable; only the three lists get new storage.
    this.couponId = other.couponId;
    this.couponCode = other.couponCode;
    this.couponEclipseId = other.couponEclipseId;
    this.description = other.description;
    this.type = other.type;
    this.billTo = other.billTo;
    this.shipTo = other.shipTo;
    this.discountPercent = other.discountPercent;
    this.discountAmount = other.discountAmount;
    this.discountPartNumber = other.discountPartNumber;
    this.maxOrderDiscount = other.maxOrderDiscount;
    this.minOrderAmount = other.minOrderAmount;
    this.expireDate = other.expireDate;
    this.startDate = other.startDate;
    this.applyTo = other.applyTo;
    this.mustOrder = other.mustOrder;
    this.maxQtyPer = other.maxQtyPer;
    this.numOfUses = other.numOfUses;
    this.prodsRequired = other.prodsRequired;
    this.productSelectionType = other.productSelectionType;
    this.merchGroupName = other.merchGroupName;
    this.excludeMerchGroupName = other.excludeMerchGroupName;
    this.promoDesc = other.promoDesc;
    this.eclipseDesc = other.eclipseDesc;
    this.userMsg = other.userMsg;
    this.userWarning = other.userWarning;
    this.accessList = other.accessList;
    this.global = other.global;
    this.canUseAgain = other.canUseAgain;
    // The new lists hold the same element references in the same order, so adding to or removing
    // from the copy's lists leaves the source's lists unchanged.
    this.requiredProducts = new Vector<String>(other.requiredProducts);
    this.requiredProductsDescs = new Vector<String>(other.requiredProductsDescs);
    this.promoProducts = new LinkedList<String>(other.promoProducts);
  }

  /**
   * Resets the bean in place. The lists are emptied rather than replaced, so a list obtained
   * earlier from a getter, or one handed to setRequiredProducts, is emptied too.
   */
  public void init() {
    couponId = "";
    couponCode = "";
    couponEclipseId = "";
    description = "";
    type = "";
    billTo = "";
    shipTo = "";
    discountPercent = 0.0;
    discountAmount = 0.0;
    discountPartNumber = "";
    maxOrderDiscount = "";
    minOrderAmount = "";
    expireDate = "";
    startDate = "";
    applyTo = "";
    mustOrder = "";
    maxQtyPer = 0;
    numOfUses = 0;
    prodsRequired = "";
    productSelectionType = "";
    merchGroupName = "";
    excludeMerchGroupName = "";
    promoDesc = "";
    eclipseDesc = "";
    userMsg = "";
    userWarning = "";
    accessList = "";
    global = false;
    canUseAgain = false;
    requiredProducts.clear();
    requiredProductsDescs.clear();
    promoProducts.clear();
  }

  /**
   * The id is the current time in milliseconds, unique in this process (StringUtil.createID).
   */
  public void assignNewCouponId() {
    // Overwrites any existing id; call it on a bean made with the copy constructor so that it
    // stops sharing its source's id.
    couponId = StringUtil.createID();
  }

  /**
   * Converts the oldest access form, for example access "Exclude", type "STATE" and value "OH,KY",
   * into the access list. An empty type or value means open to everyone.
   */
  public void setLegacyAccessList(String access, String accessType, String accessValue) {
    // When either part is missing, the access list is cleared rather than left with its previous
    // value.
    if (StringUtil.isEmpty(accessType) || StringUtil.isEmpty(accessValue)) {
      accessList = "";
      return;
    }
    // Only the word exclude, in any letter case and trimmed of surrounding spaces, gives an
    // exclude list; null, empty or any other word gives an include list. For example, access null,
    // type " STATE " and value "OH,KY" become "STATE=OH,KY" with include true.
    setLegacyAccessList(accessType.trim() + "=" + accessValue.trim(), !"exclude".equalsIgnoreCase(access == null ? "" : access.trim()));
  }

  /**
   * Stores a legacy include or exclude list, such as "STATE=OH,KY" or "INCLUDE:STATE=OH,KY", as
   * AccessFilterTree JSON. A list that is already JSON, or empty, is kept as it is.
   */
  public void setLegacyAccessList(String legacyList, boolean include) {
    // Text that begins with a brace after trimming is taken to be JSON already and is stored
    // untrimmed; null is stored as "" so that the field stays non-null.
    if (StringUtil.isEmpty(legacyList) || legacyList.trim().startsWith("{")) {
      accessList = (legacyList == null) ? "" : legacyList;
      return;
    }
    // The trimmed text is what gets converted; its upper-cased copy serves only the flag test, so
    // the converted text keeps its original letter case.
    String list = legacyList.trim();
    String upper = list.toUpperCase();
    if (!upper.startsWith(AccessFilter.INCLUDE_FLAG) && !upper.startsWith(AccessFilter.EXCLUDE_FLAG)) {
      // The include argument is consulted only here, when the text carries no flag of its own; a
      // flag already in the text wins over the argument.
      list = (include ? AccessFilter.INCLUDE_FLAG : AccessFilter.EXCLUDE_FLAG) + list;
    }
    // fromJSON receives the flagged legacy text, and the tree's toString output is what ends up in
    // accessList.
    accessList = AccessFilterTree.fromJSON(list).toString();
  }

  /*
   * Debugging purposes only
   */
  public void debug() {
    // Prints one name = value line per field to standard output; the lists print through their own
    // toString, as bracketed, comma-separated elements.
    System.out.println("couponId = " + couponId);
    System.out.println("couponCode = " + couponCode);
    System.out.println("couponEclipseId = " + couponEclipseId);
    System.out.println("description = " + description);
    System.out.println("type = " + type);
    System.out.println("global = " + global);
    System.out.println("billTo = " + billTo);
    System.out.println("shipTo = " + shipTo);
    System.out.println("discountPercent = " + discountPercent);
    System.out.println("discountAmount = " + discountAmount);
    System.out.println("discountPartNumber = " + discountPartNumber);
    System.out.println("maxOrderDiscount = " + maxOrderDiscount);
    System.out.println("minOrderAmount = " + minOrderAmount);
    System.out.println("canUseAgain = " + canUseAgain);
    System.out.println("startDate = " + startDate);
    System.out.println("expireDate = " + expireDate);
    System.out.println("applyTo = " + applyTo);
    System.out.println("mustOrder = " + mustOrder);
    System.out.println("maxQtyPer = " + maxQtyPer);
    System.out.println("numOfUses = " + numOfUses);
    System.out.println("prodsRequired = " + prodsRequired);
    System.out.println("productSelectionType = " + productSelectionType);
    System.out.println("merchGroupName = " + merchGroupName);
    System.out.println("excludeMerchGroupName = " + excludeMerchGroupName);
    System.out.println("promoDesc = " + promoDesc);
    System.out.println("eclipseDesc = " + eclipseDesc);
    System.out.println("userMsg = " + userMsg);
    System.out.println("userWarning = " + userWarning);
    System.out.println("accessList = " + accessList);
    System.out.println("requiredProducts = " + requiredProducts);
    System.out.println("requiredProductsDescs = " + requiredProductsDescs);
    System.out.println("promoProducts = " + promoProducts);
  }

  public String getCouponId() { return couponId; }
  public void setCouponId(String couponId) { this.couponId = couponId; }
  public String getCouponCode() { return couponCode; }
  public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
  public String getCouponEclipseId() { return couponEclipseId; }
  public void setCouponEclipseId(String couponEclipseId) { this.couponEclipseId = couponEclipseId; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public String getBillTo() { return billTo; }
  public void setBillTo(String billTo) { this.billTo = billTo; }
  public String getShipTo() { return shipTo; }
  public void setShipTo(String shipTo) { this.shipTo = shipTo; }
  public double getDiscountPercent() { return discountPercent; }
  public void setDiscountPercent(double discountPercent) { this.discountPercent = discountPercent; }
  public double getDiscountAmount() { return discountAmount; }
  public void setDiscountAmount(double discountAmount) { this.discountAmount = discountAmount; }
  public String getDiscountPartNumber() { return discountPartNumber; }
  public void setDiscountPartNumber(String discountPartNumber) { this.discountPartNumber = discountPartNumber; }
  public String getMaxOrderDiscount() { return maxOrderDiscount; }
  public void setMaxOrderDiscount(String maxOrderDiscount) { this.maxOrderDiscount = maxOrderDiscount; }
  public String getMinOrderAmount() { return minOrderAmount; }
  public void setMinOrderAmount(String minOrderAmount) { this.minOrderAmount = minOrderAmount; }
  public String getExpireDate() { return expireDate; }
  public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
  public String getStartDate() { return startDate; }
  public void setStartDate(String startDate) { this.startDate = startDate; }
  public String getApplyTo() { return applyTo; }
  public void setApplyTo(String applyTo) { this.applyTo = applyTo; }
  public String getMustOrder() { return mustOrder; }
  public void setMustOrder(String mustOrder) { this.mustOrder = mustOrder; }
  public int getMaxQtyPer() { return maxQtyPer; }
  public void setMaxQtyPer(int maxQtyPer) { this.maxQtyPer = maxQtyPer; }
  public int getNumOfUses() { return numOfUses; }
  public void setNumOfUses(int numOfUses) { this.numOfUses = numOfUses; }
  public String getProdsRequired() { return prodsRequired; }
  public void setProdsRequired(String prodsRequired) { this.prodsRequired = prodsRequired; }
  public String getProductSelectionType() { return productSelectionType; }
  public void setProductSelectionType(String productSelectionType) { this.productSelectionType = productSelectionType; }
  public String getMerchGroupName() { return merchGroupName; }
  public void setMerchGroupName(String merchGroupName) { this.merchGroupName = merchGroupName; }
  public String getExcludeMerchGroupName() { return excludeMerchGroupName; }
  public void setExcludeMerchGroupName(String excludeMerchGroupName) { this.excludeMerchGroupName = excludeMerchGroupName; }
  public String getPromoDesc() { return promoDesc; }
  public void setPromoDesc(String promoDesc) { this.promoDesc = promoDesc; }
  public String getEclipseDesc() { return eclipseDesc; }
  public void setEclipseDesc(String eclipseDesc) { this.eclipseDesc = eclipseDesc; }
  public String getUserMsg() { return userMsg; }
  public void setUserMsg(String userMsg) { this.userMsg = userMsg; }
  public String getUserWarning() { return userWarning; }
  public void setUserWarning(String userWarning) { this.userWarning = userWarning; }
  public String getAccessList() { return accessList; }
  public void setAccessList(String accessList) { this.accessList = accessList; }
  public boolean isGlobal() { return global; }
  public void setGlobal(boolean global) { this.global = global; }
  public boolean isCanUseAgain() { return canUseAgain; }
  public void setCanUseAgain(boolean canUseAgain) { this.canUseAgain = canUseAgain; }
  /**
   * Returns the live Vector, not a copy, so changes made through it alter this bean and the result
   * of equals.
   */
  public Vector<String> getRequiredProducts() { return requiredProducts; }
  /**
   * Keeps the caller's Vector itself, so later changes by either side, including init() clearing
   * it, are seen by both.
   */
  public void setRequiredProducts(Vector<String> requiredProducts) { this.requiredProducts = requiredProducts; }
  public Vector<String> getRequiredProductsDescs() { return requiredProductsDescs; }
  public LinkedList<String> getPromoProducts() { return promoProducts; }

  @Override
  public String toString() {
    try {
      // A new JSONPersister is made on each call. Any exception is returned as error text rather
      // than thrown, so printing a bean does not stop on a serialisation problem.
      return new JSONPersister().toJSON(this);
    } catch (Exception exc) {
      return ("EclCouponBean.toString() ERROR: " + exc.getMessage());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    EclCouponBean other = (EclCouponBean) obj;
    // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==. The lists compare
    // element by element in order, so the same products in a different order are not equal.
    return Double.compare(discountPercent, other.discountPercent) == 0
        && Double.compare(discountAmount, other.discountAmount) == 0
        && maxQtyPer == other.maxQtyPer
        && numOfUses == other.numOfUses
        && global == other.global
        && canUseAgain == other.canUseAgain
        && Objects.equals(couponId, other.couponId)
        && Objects.equals(couponCode, other.couponCode)
        && Objects.equals(couponEclipseId, other.couponEclipseId)
        && Objects.equals(description, other.description)
        && Objects.equals(type, other.type)
        && Objects.equals(billTo, other.billTo)
        && Objects.equals(shipTo, other.shipTo)
        && Objects.equals(discountPartNumber, other.discountPartNumber)
        && Objects.equals(maxOrderDiscount, other.maxOrderDiscount)
        && Objects.equals(minOrderAmount, other.minOrderAmount)
        && Objects.equals(expireDate, other.expireDate)
        && Objects.equals(startDate, other.startDate)
        && Objects.equals(applyTo, other.applyTo)
        && Objects.equals(mustOrder, other.mustOrder)
        && Objects.equals(prodsRequired, other.prodsRequired)
        && Objects.equals(productSelectionType, other.productSelectionType)
        && Objects.equals(merchGroupName, other.merchGroupName)
        && Objects.equals(excludeMerchGroupName, other.excludeMerchGroupName)
        && Objects.equals(promoDesc, other.promoDesc)
        && Objects.equals(eclipseDesc, other.eclipseDesc)
        && Objects.equals(userMsg, other.userMsg)
        && Objects.equals(userWarning, other.userWarning)
        && Objects.equals(accessList, other.accessList)
        && Objects.equals(requiredProducts, other.requiredProducts)
        && Objects.equals(requiredProductsDescs, other.requiredProductsDescs)
        && Objects.equals(promoProducts, other.promoProducts);
  }

}
