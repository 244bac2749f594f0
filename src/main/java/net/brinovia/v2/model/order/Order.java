/*
 * Mutable order record passed between callers and the ERP-specific subclasses. It holds
 * identifiers, status, item and entity lists, money totals, many free-text fields, shipping data
 * and order-line comments. The no-arg constructor puts an empty string in every String field and
 * builds fresh nested objects, so only erpType starts null. The copy constructor starts from those
 * defaults and then copies references from another order. Jackson reads the "type" property to
 * choose the concrete subclass, and equals matches only objects of exactly the same class.
 */
package net.brinovia.v2.model.order;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.erp.EntityList;
import net.brinovia.v2.model.erp.eclipse.EclipseOrder;
import net.brinovia.v2.model.erp.sprest.SPRESTOrder;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.item.ItemList;
import net.brinovia.v2.model.location.Branch;
import net.brinovia.v2.model.location.ShippingInfo;
import net.brinovia.v2.model.payment.Discount;
import net.brinovia.v2.model.status.OrderStatus;
import net.brinovia.v2.util.StringUtil;

/**
 * Jackson writes a logical type name into a JSON property named "type" and reads it back to create
 * one of the two listed subclasses.
 */
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({
	@JsonSubTypes.Type(value=EclipseOrder.class),
	@JsonSubTypes.Type(value=SPRESTOrder.class)
})
public class Order {

	private String orderID;
	// The preview flag defaults to false, and the copy constructor does not carry it over.
	private boolean preview;
	
	private OrderType orderType;
	private ERPType erpType;
	
	private OrderStatus orderStatus;
	
	private ItemList itemList;
	private EntityList entityList;
	private Discount discount;
	
	// Money amounts are stored independently as given; nothing in this class derives total from
	// subTotal, tax, freight and handling.
	private double subTotal;
	private double tax;
	private double freight;
	private double handling;
	private double total;
	private String currency;
	
	private String dueDate;
	private String externalOrderId;
	private String shipDate;
	private String customerPO;
	private String jobName;
	private String orderedByDescription;
	private String customerReleaseNumber;
	private String writtenBy;
	private String salesSource;
	// This field can grow over time, because the List overload of setInternalNotes appends to it
	// instead of replacing it.
	private String internalNotes;
	private String requiredDate;
	private String pricingBranchID;
	private String outsideSalesPerson;
	private String telephoneNumber;
	private String taxJurisdiction;
	
	private Branch shippingBranch;
	private ShippingInfo shippingInfo;
	
	// The list is created once in the constructor and never reassigned; the setters copy elements
	// into it, so the field is never null.
	private LinkedList<Comment> orderLineComments;
	
	public Order() {
		this.orderID = "";
		this.preview = false;
		// Orders default to ORDER, which requires payment according to OrderType; erpType has no
		// default and stays null until set.
		this.orderType = OrderType.ORDER;
		this.orderStatus = new OrderStatus();
		
		this.itemList = new ItemList();
		this.entityList = new EntityList();
		this.discount = new Discount();
		
		this.subTotal = 0.0;
		this.tax = 0.0;
		this.freight = 0.0;
		this.handling = 0.0;
		this.total = 0.0;
		
		this.currency = "";
		this.dueDate = "";
		this.externalOrderId = "";
		this.customerPO = "";
		this.jobName = "";
		this.shipDate = "";
		this.orderedByDescription = "";
		this.customerReleaseNumber = "";
		this.writtenBy = "";
		this.salesSource = "";
		this.internalNotes = "";
		this.requiredDate = "";
		this.pricingBranchID = "";
		this.outsideSalesPerson = "";
		this.telephoneNumber = "";
		this.taxJurisdiction="";
		
		this.shippingBranch = new Branch();
		this.shippingInfo = new ShippingInfo();
		
		this.orderLineComments = new LinkedList<Comment>();
	}
	
	// This is a shallow copy. Status, item list, entity list, shipping branch and shipping info
	// are the source's own objects, so a change made through one order shows in the other. preview
	// and discount are not copied, so they keep the defaults false and a new Discount.
	public Order(Order order) {
		this();
		setOrderID(order.getOrderID());
		setOrderType(order.getOrderType());
		setErpType(order.getErpType());
		setOrderStatus(order.getOrderStatus());
		
		setItemList(order.getItemList());
		setEntityList(order.getEntityList());
		
		setSubTotal(order.getSubTotal());
		setTax(order.getTax());
		setFreight(order.getFreight());
		setHandling(order.getHandling());
		setTotal(order.getTotal());
		
		setCurrency(order.getCurrency());
		setDueDate(order.getDueDate());
		setExternalOrderId(order.getExternalOrderId());
		setShipDate(order.getShipDate());
		setCustomerPO(order.getCustomerPO());
		setJobName(order.getJobName());
		setOrderedByDescription(order.getOrderedByDescription());
		setCustomerReleaseNumber(order.getCustomerReleaseNumber());
		setWrittenBy(order.getWrittenBy());
		setSalesSource(order.getSalesSource());
		// The argument is a String, so the String overload runs and replaces the notes instead of
		// appending.
		setInternalNotes(order.getInternalNotes());
		setRequiredDate(order.getRequiredDate());
		setPricingBranchID(order.getPricingBranchID());
		setOutsideSalesPerson(order.getOutsideSalesPerson());
		setTelephoneNumber(order.getTelephoneNumber());
		setTaxJurisdiction(order.getTaxJurisdiction());
		
		setShippingBranch(order.getShippingBranch());
		setShippingInfo(order.getShippingInfo());
		
		// The elements are copied into this order's own LinkedList, so adding a comment to one
		// order later does not change the other's list; the Comment objects themselves are still
		// shared.
		setOrderLineComments(order.getOrderLineComments());
	}
	
	// Returns the runtime class's simple name, so the result is "Order" for a base instance and
	// the subclass name for subclasses.
	public String getType() {
		return this.getClass().getSimpleName();
	}
	
	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String id) {
		this.orderID = id;
	}
	
	public boolean isPreview() {
		return preview;
	}
	
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public ERPType getErpType() {
		return erpType;
	}

	public void setErpType(ERPType erpType) {
		this.erpType = erpType;
	}
	
	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	public ItemList getItemList() {
		return itemList;
	}
	
	public void setItemList(ItemList list) {
		this.itemList = list;
	}

	public EntityList getEntityList() {
		return entityList;
	}

	public void setEntityList(EntityList entityList) {
		this.entityList = entityList;
	}

	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	public double getSubTotal() {
		return subTotal;
	}
	
	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}
	
	public double getTax() {
		return tax;
	}
	
	public void setTax(double tax) {
		this.tax = tax;
	}
	
	public double getFreight() {
		return this.freight;
	}
	
	public void setFreight(double freight) {
		this.freight = freight;
	}
	
	public double getHandling() {
		return this.handling;
	}
	
	public void setHandling(double handling) {
		this.handling = handling;
	}
	
	public double getTotal() {
		return total;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDueDate() {
		return dueDate;
	}
	
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	
	public String getExternalOrderId() {
		return externalOrderId;
	}
	
	public void setExternalOrderId(String externalOrderId) {
		this.externalOrderId = externalOrderId;
	}

	public Branch getShippingBranch() {
		return shippingBranch;
	}
	
	public void setShippingBranch(Branch shippingBranch) {
		this.shippingBranch = shippingBranch;
	}
	
	public ShippingInfo getShippingInfo() {
		return shippingInfo;
	}
	
	public void setShippingInfo(ShippingInfo shippingInfo) {
		this.shippingInfo = shippingInfo;
	}
	
	public String getCustomerPO() {
		return this.customerPO;
	}
	
	public void setCustomerPO(String customerPO) {
		this.customerPO = customerPO;
	}
	
	public String getJobName() {
		return this.jobName;
	}
	
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public String getShipDate() {
		return this.shipDate;
	}
	
	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}

	public String getOrderedByDescription() {
		return orderedByDescription;
	}

	public void setOrderedByDescription(String orderedByDescription) {
		this.orderedByDescription = orderedByDescription;
	}

	public String getCustomerReleaseNumber() {
		return customerReleaseNumber;
	}

	public void setCustomerReleaseNumber(String customerReleaseNumber) {
		this.customerReleaseNumber = customerReleaseNumber;
	}

	public String getWrittenBy() {
		return writtenBy;
	}

	public void setWrittenBy(String writtenBy) {
		this.writtenBy = writtenBy;
	}

	public String getSalesSource() {
		return salesSource;
	}

	public void setSalesSource(String salesSource) {
		this.salesSource = salesSource;
	}

	public String getInternalNotes() {
		return internalNotes;
	}
	
	// Appends the text of each comment to the existing notes. Texts are collected in a HashSet, so
	// duplicates collapse and their order is not kept. An empty list returns with no change, and a
	// null list throws NullPointerException at isEmpty.
	public void setInternalNotes(List<Comment> internalNotes) {
		if(internalNotes.isEmpty()) {
			return;
		}
		Set<String> notes = new HashSet<String>();
		for (int i = 0; i < internalNotes.size(); i++) {
			notes.add(internalNotes.get(i).getText());
		}
		// The separator is added only when notes already exist, so a blank field plus {"B"} gives
		// "B" and not "; B".
		if(!StringUtil.isEmpty(this.internalNotes)) {
			this.internalNotes += "; ";
		}
		// Example: existing "A" and comments with texts "B", "B" and "C" give "A; B; C" or "A; C;
		// B", depending on the set's order.
		this.internalNotes+=String.join("; ", notes);
	}

	public void setInternalNotes(String internalNotes) {
		this.internalNotes = internalNotes;
	}

	public String getRequiredDate() {
		return requiredDate;
	}

	public void setRequiredDate(String requiredDate) {
		this.requiredDate = requiredDate;
	}

	public String getPricingBranchID() {
		return pricingBranchID;
	}

	public void setPricingBranchID(String pricingBranchID) {
		this.pricingBranchID = pricingBranchID;
	}
	
	public String getOutsideSalesPerson() {
		return this.outsideSalesPerson;
	}
	
	public void setOutsideSalesPerson(String outsideSalesPerson) {
		this.outsideSalesPerson = outsideSalesPerson;
	}

	public String getTaxJurisdiction() {
		return taxJurisdiction;
	}

	public void setTaxJurisdiction(String taxJurisdiction) {
		this.taxJurisdiction = taxJurisdiction;
	}
	
	// Returns the live list, not a copy, so a caller that changes it changes this order.
	public List<Comment> getOrderLineComments() {
		return this.orderLineComments;
	}

	// The list is cleared before the argument is read, so the result holds exactly the argument's
	// elements. For the same reason, the argument must not be this order's own list from
	// getOrderLineComments, or the list ends up empty.
	public void setOrderLineComments(Collection<Comment> order) {
		this.orderLineComments.clear();
		this.orderLineComments.addAll(order);
	}
	
	// Appends after the existing comments without checking for duplicates; the same Comment added
	// twice appears twice.
	public void addOrderLineComments(List<Comment> lineComment) {
		this.orderLineComments.addAll(lineComment);
	}
	
	// Trims on read only: the stored value keeps its spaces, so equals treats " 555 " and "555" as
	// different even though both getters return "555". A null number throws NullPointerException
	// here.
	public String getTelephoneNumber() {
		return this.telephoneNumber.trim();
	}
	
	public void setTelephoneNumber(String phone) {
		this.telephoneNumber = phone;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact-class test means an Order never equals an instance of its subclasses, and the
		// reverse also holds.
		if (getClass() != obj.getClass())
			return false;
		Order other = (Order) obj;
		if (preview != other.preview)
			return false;
		// Bit-pattern comparison makes NaN equal to NaN and treats 0.0 and -0.0 as different
		// amounts.
		if (Double.doubleToLongBits(subTotal) != Double.doubleToLongBits(other.subTotal))
			return false;
		if (Double.doubleToLongBits(tax) != Double.doubleToLongBits(other.tax))
			return false;
		if (Double.doubleToLongBits(freight) != Double.doubleToLongBits(other.freight))
			return false;
		if (Double.doubleToLongBits(handling) != Double.doubleToLongBits(other.handling))
			return false;
		if (Double.doubleToLongBits(total) != Double.doubleToLongBits(other.total))
			return false;
		if (!Objects.equals(orderID, other.orderID))
			return false;
		if (!Objects.equals(currency, other.currency))
			return false;
		if (!Objects.equals(dueDate, other.dueDate))
			return false;
		if (!Objects.equals(externalOrderId, other.externalOrderId))
			return false;
		if (!Objects.equals(customerPO, other.customerPO))
			return false;
		if (!Objects.equals(jobName, other.jobName))
			return false;
		if (!Objects.equals(shipDate, other.shipDate))
			return false;
		if (!Objects.equals(orderedByDescription, other.orderedByDescription))
			return false;
		if (!Objects.equals(customerReleaseNumber, other.customerReleaseNumber))
			return false;
		if (!Objects.equals(writtenBy, other.writtenBy))
			return false;
		if (!Objects.equals(internalNotes, other.internalNotes))
			return false;
		if (!Objects.equals(requiredDate, other.requiredDate))
			return false;
		if (!Objects.equals(pricingBranchID, other.pricingBranchID))
			return false;
		if (!Objects.equals(outsideSalesPerson, other.outsideSalesPerson))
			return false;
		if (!Objects.equals(telephoneNumber, other.telephoneNumber))
			return false;
		if (!Objects.equals(taxJurisdiction, other.taxJurisdiction))
			return false;
		if (!Objects.equals(orderStatus, other.orderStatus))
			return false;
		// Enum constants are singletons, so identity comparison is enough, and two null erpType
		// values count as equal.
		if (orderType != other.orderType)
			return false;
		if (erpType != other.erpType)
			return false;
		if (!Objects.equals(itemList, other.itemList))
			return false;
		if (!Objects.equals(entityList, other.entityList))
			return false;
		if (!Objects.equals(discount, other.discount))
			return false;
		if (!Objects.equals(shippingBranch, other.shippingBranch))
			return false;
		if (!Objects.equals(shippingInfo, other.shippingInfo))
			return false;
		// LinkedList equality compares element by element in order, so the same comments in a
		// different order make the orders unequal.
		if (!Objects.equals(orderLineComments, other.orderLineComments))
			return false;
		return true;
	}
	
}
