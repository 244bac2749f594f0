package net.brinovia.v2.internal.erp.inforsxe;

import net.brinovia.sprest.vo.LineItems;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.erp.OrderSubmitter;
import net.brinovia.v2.internal.erp.sprest.SPRESTOrderSubmitter;
import net.brinovia.v2.model.erp.ERPEntity;
import net.brinovia.v2.model.erp.ERPEntityType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.erp.EntityList;
import net.brinovia.v2.model.item.Item;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.ItemQuantity;
import net.brinovia.v2.util.StringUtil;

/**
 * Infor SX.e submitter on the SPRest path. Instances built by newSubmitter carry the user's client
 * API key, and that key alone picks the pricing rule in _setPriceAndQuantity.
 */
public class InforSXEOrderSubmitter extends SPRESTOrderSubmitter {
    private String clientAPIKey;

    @Override
    protected ERPType getErpType() {
        return ERPType.INFOR_SXE;
    }

    @Override
    protected void prevalidateOrder(Order order) throws Exception {
        super.prevalidateOrder(order);
        if (getErpType() != order.getErpType()) {
            throw new Exception("Order ERPType must be " + getErpType().name() + "; received " + order.getErpType().name());
        }
    }

    @Override
    public OrderSubmitter newSubmitter(User user, Order order, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
        prevalidateOrder(order);
        InforSXEOrderSubmitter submitter = new InforSXEOrderSubmitter();

        submitter.setUser(user);
        submitter.setOrder(order);
        submitter.setSystemSettings(systemSettings);
        submitter.setConnectionSettings(connectionSettings);
        // The key is copied once here. An instance made with the no-arg constructor keeps a null
        // key and always falls through to standard pricing.
        submitter.clientAPIKey = user.getClientApiKey();

        return submitter;
    }

    /**
     * Sets the Price and Quantity for each individual item to be submitted to SX:e. If the user
     * is using a specific API Key, then the quantity in the cart is in terms of units (ex: "2 cases" instead of
     * just "2") and the price is based on the size of that unit (ex: "$20/case" instead of "$10/each") for use
     * with the ERP.
     *
     * @param item           A single item, detailing its base price and its quantity in terms of units
     * @param SPRESTLineItem The Line Item that relates to the Item in question
     */
    @Override
    protected void _setPriceAndQuantity(Item item, LineItems SPRESTLineItem) {
        if (StringUtil.nullEquals(clientAPIKey, "Northfield") || StringUtil.nullEquals(clientAPIKey, "Baywood")) {
            // A unit price at or below 0.0000001 counts as unset, so the invoice price is used
            // instead.
            double basePrice = item.getUnitPrice() > 0.0000001 ? item.getUnitPrice() : item.getInvoicePrice();
            ItemQuantity quantity = item.getQuantity();
            // A count in UOM of 1 or less passes both prices through unchanged.
            if (quantity.getCountInUOM() > 1) {
                // The base price is divided by UMQT and multiplied by the count in UOM. For
                // example, base 40 with UMQT 4 and count 2 gives 20. The list price below is
                // scaled the same way.
                SPRESTLineItem.setUnitPrice((basePrice / item.getQuantity().getUMQT()) * quantity.getCountInUOM());
                SPRESTLineItem.setListPrice((item.getListPrice() / item.getQuantity().getUMQT()) * quantity.getCountInUOM());
            } else {
                SPRESTLineItem.setUnitPrice(basePrice);
                SPRESTLineItem.setListPrice(item.getListPrice());
            }
            // UOM and UMQT are copied only for the two listed keys. Other keys leave this to
            // standardSetPriceAndQuantity.
            SPRESTLineItem.getQuantity().setUom(item.getQuantity().getUOM());
            SPRESTLineItem.getQuantity().setUmqt(item.getQuantity().getUMQT());
        } else {
            super.standardSetPriceAndQuantity(item, SPRESTLineItem);
        }
    }

    @Override
    protected boolean _setShipToEntityId(SalesOrderHeader salesOrder) {
        EntityList entityList = getOrder().getEntityList();

        int shipToCount = entityList.getEntityTypeCount(ERPEntityType.ShipTo);
        int billToCount = entityList.getEntityTypeCount(ERPEntityType.BillTo);

        // Ship-to is blanked only when there is at most one ship-to and at least one bill-to, and
        // the active ship-to is missing or shares the bill-to's ID. Every other case goes to the
        // parent.
        if (shipToCount < 2 && billToCount > 0) {
            ERPEntity billToEntity = entityList.getActiveEntity(ERPEntityType.BillTo);
            ERPEntity shipToEntity = entityList.getActiveEntity(ERPEntityType.ShipTo);

            if (shipToEntity == null || StringUtil.nullEquals(billToEntity.getID(), shipToEntity.getID(), false)) {
                salesOrder.setShipToEntityId("");
                // This returns without the parent's handling, so the parent never sees this
                // order's ship-to.
                return Boolean.TRUE;
            }
        }

        return super._setShipToEntityId(salesOrder);
    }
}
