/*
 * Converts a v1 sales order (eclSalesOrder) into a v2 Order model. get first picks the order
 * subtype from the ERP type and copies the header fields. It then builds the line items, the
 * bill-to and ship-to entities, the line comments, the shipping info and the shipping branch, and
 * copies the totals last. Each piece comes from a small builder method that maps one v1 object
 * onto its v2 counterpart. The order type is set before the status because the status rules read
 * it, and the shipping info is built before the branch because the branch choice reads its ship
 * via. Line items and totals go through public methods, so a company-specific subclass returned by
 * OrderFactoryBuilder can replace them.
 */
package net.brinovia.api.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclAddlDataList;
import net.brinovia.eclAddress;
import net.brinovia.eclBranch;
import net.brinovia.eclBranchList;
import net.brinovia.eclDiscount;
import net.brinovia.eclEntity;
import net.brinovia.eclOrderLineComment;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclShippingInfo;
import net.brinovia.eclSystem;
import net.brinovia.eclTaxExemptCode;
import net.brinovia.v2.model.erp.ERPEntity;
import net.brinovia.v2.model.erp.ERPEntityType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.erp.EntityList;
import net.brinovia.v2.model.erp.eclipse.EclipseOrder;
import net.brinovia.v2.model.erp.sprest.SPRESTOrder;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.item.Item;
import net.brinovia.v2.model.item.ItemList;
import net.brinovia.v2.model.item.ItemPartID;
import net.brinovia.v2.model.item.ItemType;
import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.model.location.Branch;
import net.brinovia.v2.model.location.ShipVia;
import net.brinovia.v2.model.location.ShippingInfo;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.model.order.TaxExemption;
import net.brinovia.v2.model.payment.Discount;
import net.brinovia.v2.model.status.OrderStatus;
import net.brinovia.v2.util.ItemQuantity;
import net.brinovia.v2.util.StringUtil;

/**
 * Provides construction methods for a v2 Order.
 * <p/>
 * Implementations of this class are used on a per company basis, the OrderFactoryBuilder returns the necessary implementation based on a supplied Company ShortName.
 *
 * @see net.brinovia.api.v2.shepherd.ShepherdOrderFactory
 */
public class OrderFactory {

    /**
     * Replaces the whole item list with one freshly built from the v1 lines rather than merging
     * with existing items, so calling it again on an existing v2 order resyncs it with the v1
     * order.
     */
    public void updateOrderLineItems(eclSalesOrder v1Order, Order v2Order) {
        v2Order.setItemList( newItemList(v1Order) );
    }

    /**
     * Copies the money fields directly from the v1 order with no recalculation from the v2 items;
     * get calls this after the items are built, so an override that derives totals from the v2
     * item list finds that list populated.
     */
    public void updateTotals(eclSalesOrder v1Order, Order v2Order) {
        v2Order.setTax(v1Order.getTaxCharge());
        v2Order.setFreight(v1Order.getFreight());
        v2Order.setHandling(v1Order.getHandlingCharge());
        v2Order.setSubTotal(v1Order.getSubTotal(false));
        v2Order.setTotal(v1Order.getTotal());
    }


    /**
     * Key this factory identifies itself by; a subclass returns its own company short name, which
     * OrderFactoryBuilder compares with the requested one when picking a custom factory.
     */
    public String getCompanyShort() {
        return "DEFAULT";
    }

    /**
     * Any ERP type that is neither ECLIPSE nor reports isSPREST makes this throw before any field
     * is copied, so callers never get a half-built order for an unsupported type.
     */
    public Order get(eclSalesOrder v1Order, ERPType erpType, OrderType orderType, boolean isPreviewOrder) throws Exception {
        Order v2Order = null;
        if (ERPType.ECLIPSE == erpType) {
            v2Order = newEclipseOrder(v1Order);
        } else if (erpType.isSPREST()) {
            v2Order = newSPRESTOrder(v1Order);
        } else {
            throw new Exception("No Order is associated with ERPType=" + erpType.name());
        }
        // From here on the fields are shared by both subtypes, so they are set once on whichever
        // subtype was created.
        v2Order.setErpType(erpType);
        v2Order.setOrderType(orderType);
        v2Order.setOrderID(v1Order.getOrderID());
        v2Order.setPreview(isPreviewOrder);
        // Must stay after setOrderType, because setOrderStatus chooses between the bid code and
        // the order code by reading the order type just set.
        setOrderStatus(v1Order, v2Order);
        v2Order.setCurrency(  v1Order.getCurrency());
        v2Order.setCustomerPO(  v1Order.getCustomerPO());
        v2Order.setJobName(  v1Order.getJobName());
        v2Order.setCustomerReleaseNumber(  v1Order.getCustomerReleaseNumber());
        v2Order.setDueDate(  v1Order.getDueDate());
        v2Order.setExternalOrderId(  v1Order.getExternalOrderId());
        v2Order.setInternalNotes(  v1Order.getInternalNotes());
        v2Order.setOrderedByDescription(  v1Order.getOrderedByDescription());
        v2Order.setOutsideSalesPerson(  v1Order.getOutsideSalesPerson());
        // Only the pricing branch's ID is carried over, not the branch itself.
        v2Order.setPricingBranchID(  v1Order.getPricingBranch().getBranchID());
        v2Order.setRequiredDate(  v1Order.getRequiredDate());
        v2Order.setShipDate(  v1Order.getShipDate());
        v2Order.setTaxJurisdiction(  v1Order.getTaxJurisdiction());
        v2Order.setTelephoneNumber(  v1Order.getTelephone().getNumber()  );
        // The writer comes from the system-wide setting rather than from the v1 order, trimmed of
        // surrounding spaces.
        v2Order.setWrittenBy(  eclSystem.getOrderWriter().trim() );

        updateOrderLineItems(v1Order, v2Order);

        v2Order.setEntityList( newEntityList(v1Order) );
        v2Order.setOrderLineComments( newOrderLineComments(v1Order) );

        // Kept in a local because newShippingBranch needs the ship via inside it to decide whether
        // to ship from the delivery branch.
        ShippingInfo v2ShippingInfo = newShippingInfo(v1Order);
        v2Order.setShippingInfo( v2ShippingInfo );
        v2Order.setShippingBranch( newShippingBranch(v1Order,v2ShippingInfo) );

        updateTotals(v1Order,v2Order);

        return v2Order;
    }


    /**
     * Builds the ECLIPSE subtype with the payment terms code and description, tax exemption,
     * additional name/value data and discount, none of which the SPREST subtype carries.
     */
    private EclipseOrder newEclipseOrder(eclSalesOrder v1Order) {
        EclipseOrder order = new EclipseOrder();
        order.setCode(  v1Order.getPaymentTerms().getCode() );
        order.setDescription(  v1Order.getPaymentTerms().getDescription() );
        order.setDirectCustomerPO(  v1Order.getDirectCustomerPO() );
        order.setUserDefinedFields(  v1Order.getUserDefinedFields());
        order.setInsideSalesPerson(  v1Order.getInsideSalesPerson() );
        order.setSalesSource(  v1Order.getSalesSource() );
        order.setTaxExemptID(  v1Order.getTaxExemptID() );

        eclTaxExemptCode v1TaxExemption = v1Order.getTaxExemptCode();
        // A tax exemption is attached only when the v1 order has one; otherwise the order keeps
        // whatever exemption it was constructed with.
        if ( v1TaxExemption != null ) {
            TaxExemption v2TaxExemption = new TaxExemption();
            v2TaxExemption.setCity(  v1TaxExemption.getCity());
            v2TaxExemption.setCode(  v1TaxExemption.getCode());
            v2TaxExemption.setCounty(  v1TaxExemption.getCounty());
            v2TaxExemption.setExemptionNumber(  v1TaxExemption.getExemptionNumber());
            v2TaxExemption.setExpirationDate(  v1TaxExemption.getExpirationDate());
            v2TaxExemption.setState(  v1TaxExemption.getState());
            order.setTaxExemption( v2TaxExemption );
        }

        eclAddlDataList additionalData = v1Order.getAddlData();
        // Names and values are paired by index, and each pair goes to putAdditionalData in index
        // order; with a count of zero nothing is added.
        for (int i = 0; i < additionalData.getDataCount(); i++ ) {
            order.putAdditionalData( additionalData.getName(i), additionalData.getData(i) );
        }

        // A Discount is always attached, copied from the payment terms' discount, even when its
        // fields are empty.
        eclDiscount discount = v1Order.getPaymentTerms().getDiscount();
        Discount v2Discount = new Discount();
        v2Discount.setCashDiscountAmount(  discount.getCashDiscountAmount() );
        v2Discount.setCashDiscountDate(  discount.getCashDiscountDate() );
        v2Discount.setCouponCode(  discount.getCouponCode() );
        v2Discount.setROEDiscount(  discount.getROEDiscount() );
        order.setDiscount( v2Discount );

        return order;
    }

    /**
     * Builds the SPREST subtype, which carries invoice, print status and ordered-by contact and
     * external IDs instead of the ECLIPSE payment and tax fields.
     */
    private SPRESTOrder newSPRESTOrder(eclSalesOrder v1Order) {
        SPRESTOrder order = new SPRESTOrder();
        order.setCourierNo(  v1Order.getCourierNo() );
        order.setInvoiceDate(  v1Order.getInvoiceDate() );
        order.setInvoiceNumber(  v1Order.getInvoiceNumber() );
        order.setOrderDate(  v1Order.getOrderDate() );
        order.setOrderedByContactID(  v1Order.getOrderedBy().getContactID() );
        order.setOrderedByExternalID(  v1Order.getOrderedBy().getExternalID() );
        order.setPrintStatus(  v1Order.getPrintStatus() );
        return order;
    }

    /**
     * Builds exactly two entities, bill-to and ship-to, each with its name, ID, type and a
     * converted address, and registers them with setEntityOfType.
     */
    private EntityList newEntityList(eclSalesOrder v1Order) {
        EntityList v2EntityList = new EntityList();

        eclEntity v1BillToEntity = v1Order.getBillToEntity();
        ERPEntity v2BillToEntity = new ERPEntity( v1BillToEntity.getEntityName(), v1BillToEntity.getEntityID(), ERPEntityType.BillTo, true );
        v2BillToEntity.setAddress( newAddress(v1BillToEntity.getAddress()) );
        v2EntityList.setEntityOfType( v2BillToEntity );

        eclEntity v1ShipToEntity = v1Order.getShipToEntity();
        ERPEntity v2ShipToEntity = new ERPEntity( v1ShipToEntity.getEntityName(), v1ShipToEntity.getEntityID(), ERPEntityType.ShipTo, true );
        v2ShipToEntity.setAddress( newAddress(v1ShipToEntity.getAddress()) );
        v2EntityList.setEntityOfType( v2ShipToEntity );

        return v2EntityList;
    }

    /**
     * Static, so it needs no factory instance; each v1 line becomes one Item, added in the order
     * the v1 lines are returned.
     */
    public static ItemList newItemList(eclSalesOrder v1Order) {
        ItemList v2ItemList = new ItemList();
        for (eclOrderLineItem lineItem : v1Order.getOrderLineItems()) {
            Item item = new Item();
            ItemQuantity v2Quantity = new ItemQuantity();
            // The count, UMQT and UOM come from the pricing quantity, but countInUOM comes from
            // the pricing's price-per value, not from the quantity object.
            v2Quantity.setNumber( lineItem.getPricing().getQuantity().getNumber() );
            v2Quantity.setCountInUOM( lineItem.getPricing().getPricePer() );
            v2Quantity.setUMQT( lineItem.getPricing().getQuantity().getUMQT() );
            v2Quantity.setUOM( lineItem.getPricing().getQuantity().getUOM() );
            item.setQuantity( v2Quantity );
            // The line comment is tagged with the line item ID, while the internal comment keeps
            // the item ID and type stored on it.
            item.setComment( new Comment(lineItem.getLineItemID(),lineItem.getComment()));
            item.setCustomerPartNumber(  lineItem.getCustomerPartNumber());
            item.setDepth(  lineItem.getDepth());
            item.setExtendedPrice(  lineItem.getExtendedPrice());
            item.setFreightValue(  lineItem.getFreightValue());
            item.setInternalComm(  new Comment( lineItem.getInternalComm().getItemID(),
                    lineItem.getInternalComm().getType(),
                    lineItem.getInternalComm().getComment() ) );
            item.setInvoicePrice(  lineItem.getInvoiceUnitPrice());
            item.setLength( lineItem.getLength() );
            item.setLineItemID(  lineItem.getLineItemID());
            item.setListPrice( lineItem.getListPrice() );
            item.setUnitPrice( lineItem.getUnitPrice() );
            item.setContainsHazMat(  lineItem.isContainsHazMat());
            item.setReleaseNumber(  lineItem.getReleaseNumber() );
            item.setPriceOverride(  lineItem.isPriceOverride() );
            ItemPartID partID = new ItemPartID();
            partID.setCatalogNumber(  lineItem.getPartID().getCatalogNumber());
            partID.setDescription(  lineItem.getPartID().getDescription());
            partID.setExternalID(  lineItem.getPartID().getExternalID());
            partID.setKeywords(  lineItem.getPartID().getKeywords());
            partID.setPartNumber(  lineItem.getPartID().getPartNumber());
            partID.setUPCPrimary(  lineItem.getPartID().getUPCPrimary());
            // Alternate UPCs are copied one by one by index, keeping their order after the primary
            // UPC.
            for (int i = 0; i < lineItem.getPartID().getUPCAltListCount(); i++) {
                partID.addUPCAltList(lineItem.getPartID().getUPCAltList(i));
            }
            item.setPartID(partID);

            // Defaults to PRODUCT; the flags are tested in the order tax, freight, handling,
            // discount and the first true one wins, so a line flagged as both tax and freight
            // becomes TAX.
            ItemType itemType = ItemType.PRODUCT;
            if (lineItem.isTaxLineItem())
                itemType = ItemType.TAX;
            else if (lineItem.isFreightLineItem())
                itemType = ItemType.FREIGHT;
            else if (lineItem.isHandlingLineItem())
                itemType = ItemType.HANDLING;
            else if (lineItem.isDiscountLineItem())
                itemType = ItemType.DISCOUNT;
            item.setItemType(itemType);
            v2ItemList.add( item );
        }
        return v2ItemList;
    }

    /**
     * One Comment per order-level line comment, in index order; an order with no line comments
     * yields an empty list, not null.
     */
    private List<Comment> newOrderLineComments(eclSalesOrder v1Order) {
        List<Comment> v2Comments = new ArrayList<>();
        for (int i = 0; i < v1Order.getOrderLineCommentCount(); i++) {
            eclOrderLineComment v1Comment = v1Order.getOrderLineComment(i);
            v2Comments.add( new Comment( v1Comment.getItemID(),v1Comment.getType(), v1Comment.getComment() ) );
        }
        return v2Comments;
    }

    /**
     * Starts from the order's shipping branch and may swap in its delivery branch. Example:
     * shipping branch A names delivery branch B and the ship via has useDeliveryBranch set; if B
     * is active, every field below is copied from B, otherwise from A.
     */
    private Branch newShippingBranch(eclSalesOrder v1Order, ShippingInfo v2ShippingInfo) {
        Branch v2Branch = new Branch();
        eclBranch v1ShippingBranch = v1Order.getShippingBranch();

        String deliveryBranchID = v1ShippingBranch.getDeliveryBranch();
        // Recorded from the original shipping branch before any swap, so the result still names
        // the delivery branch even when its other fields come from that same branch.
        v2Branch.setDeliveryBranch( deliveryBranchID );
        // ship from the delivery branch when the ship via asks for it and that branch is active
        if ( !StringUtil.isEmpty(deliveryBranchID) && v2ShippingInfo.getShipVia().isUseDeliveryBranch()) {
            // Looked up through the static eclBranchList by the ID held on the shipping branch.
            eclBranch v1DeliveryBranch = eclBranchList.getBranch( deliveryBranchID );
            if (v1DeliveryBranch.isActive())
                v1ShippingBranch = v1DeliveryBranch;
        }

        // Every remaining field comes from whichever branch was chosen above.
        v2Branch.setActive(  v1ShippingBranch.isActive() );
        v2Branch.setAddress( newAddress(v1ShippingBranch.getAddress()) );
        v2Branch.setBranchAddress(  newAddress(v1ShippingBranch.getBranchAddress()));
        v2Branch.setBranchID(  v1ShippingBranch.getBranchID());
        v2Branch.setBranchInfoURL(  v1ShippingBranch.getBranchInfoURL());
        v2Branch.setBranchName(  v1ShippingBranch.getBranchName());
        v2Branch.setDescription(  v1ShippingBranch.getDescription());
        v2Branch.setDisplayName(  v1ShippingBranch.getDisplayName());
        v2Branch.setEmailAddress(  v1ShippingBranch.getEmailAddress());
        v2Branch.setImage(  v1ShippingBranch.getImage());
        v2Branch.setLogo(  v1ShippingBranch.getLogo());
        v2Branch.setLsiSearchProfile(  v1ShippingBranch.getLsiSearchProfile());

        v2Branch.setRemitAddress( newAddress(v1ShippingBranch.getRemitAddress()) );
        v2Branch.setSearchFilter(  v1ShippingBranch.getSearchFilter());
        v2Branch.setTelephone(  v1ShippingBranch.getTelephone());
        v2Branch.setWillCall(  v1ShippingBranch.isWillCall());
        v2Branch.setZipCodes( v1ShippingBranch.getZipCodes() );
        return v2Branch;
    }

    /**
     * Converts the shipping info field by field, keeping only the address string of the email and
     * copying the ship via into a new ShipVia, including the useDeliveryBranch flag that
     * newShippingBranch reads.
     */
    private ShippingInfo newShippingInfo(eclSalesOrder v1Order) {
        ShippingInfo v2ShippingInfo = new ShippingInfo();
        eclShippingInfo shippingInfo = v1Order.getShippingInfo();
        v2ShippingInfo.setActualDeliveryTime( shippingInfo.getActualDeliveryTime() );
        v2ShippingInfo.setAddress( newAddress(shippingInfo.getAddress()) );
        v2ShippingInfo.setDeliveryDate(  shippingInfo.getDeliveryDate() );
        v2ShippingInfo.setEmailAddress( shippingInfo.getEmailAddress().getAddress() );


        v2ShippingInfo.setEntityName(  shippingInfo.getEntityName());
        v2ShippingInfo.setEstimatedDeliveryTime(  shippingInfo.getEstimatedDeliveryTime());
        v2ShippingInfo.setFreightCharge(  shippingInfo.getFreightCharge());
        v2ShippingInfo.setHandlingCharge(  shippingInfo.getHandlingCharge());
        v2ShippingInfo.setInstructions(  shippingInfo.getInstructions());
        v2ShippingInfo.setSignedByName(  shippingInfo.getSignedByName());
        v2ShippingInfo.setSignedForTime(  shippingInfo.getSignedForTime());
        ShipVia v2ShipVia = new ShipVia();
        v2ShipVia.setDisplayShipVia(  shippingInfo.getShipVia().getDisplayShipVia());
        v2ShipVia.setShipAccountReqd(  shippingInfo.getShipVia().isShipAccountReqd());
        v2ShipVia.setShipBranchID(  shippingInfo.getShipVia().getShipBranchID());
        v2ShipVia.setShipViaID(  shippingInfo.getShipVia().getShipViaID());
        v2ShipVia.setExternalShipViaID( shippingInfo.getShipVia().getExternalShipViaID() );
        v2ShipVia.setShipViaDescription(  shippingInfo.getShipVia().getShipViaDescription());
        v2ShipVia.setShipViaWebDescription(  shippingInfo.getShipVia().getShipViaWebDescription());
        v2ShipVia.setUseDeliveryBranch( shippingInfo.getShipVia().isUseDeliveryBranch());
        v2ShipVia.setSendEclipseEmptyID( shippingInfo.getShipVia().isSendEclipseEmptyID());
        v2ShippingInfo.setShipVia( v2ShipVia );
        return v2ShippingInfo;
    }

    /**
     * Copies city, country, postal code, state and both street lines; used for the entity,
     * shipping and three branch addresses.
     */
    private Address newAddress( eclAddress v1Address ) {
        Address v2Address = new Address();
        v2Address.setCity(  v1Address.getCity());
        v2Address.setCountry(  v1Address.getCountry());
        v2Address.setPostalCode(  v1Address.getPostalCode());
        v2Address.setState(  v1Address.getState());
        v2Address.setStreetLineOne(  v1Address.getStreetLineOne());
        v2Address.setStreetLineTwo(  v1Address.getStreetLineTwo());
        return v2Address;
    }

    /**
     * Quotes take the system bid code, and other orders take the system order code only when order
     * status selection is off or the user is an express user. Codes B, C and L get fixed labels
     * here; whatever is still empty then falls back to the v1 status. Example: a quote with bid
     * code "Q" keeps code "Q" and takes its status text from the v1 order.
     */
    private void setOrderStatus(eclSalesOrder v1Order, Order v2Order) {
        OrderStatus orderStatus = v2Order.getOrderStatus();
        if ( OrderType.QUOTE == v2Order.getOrderType() ) {
            orderStatus.setCode( eclSystem.getBidCode() );
            if (eclSystem.getBidCode().equals("B")) {
                orderStatus.setStatus("B-Bid");
            }
        } else if (!eclSystem.isSelectOrderStatus() || v1Order.isExpressUser() ) {
            orderStatus.setCode( eclSystem.getOrderCode() );
            if (eclSystem.getOrderCode().equals("B")) {
                orderStatus.setStatus("B-Bid");
            }
            if (eclSystem.getOrderCode().equals("C")) {
                orderStatus.setStatus("C-Ship When Complete");
            }
            if (eclSystem.getOrderCode().equals("L")) {
                orderStatus.setStatus("L-Ship When Available");
            }
        }
        // Each fallback is checked on its own, so a system code with no fixed label keeps that
        // code but borrows the v1 status text.
        if (StringUtil.isEmpty( orderStatus.getStatus()))
            orderStatus.setStatus(  v1Order.getOrderStatus().getStatus() );
        if (StringUtil.isEmpty( orderStatus.getCode()))
            orderStatus.setCode( v1Order.getOrderStatus().getCode() );
    }
}
