/*
 * Exposes one account history entry through getters that pass straight through to the wrapped
 * entry, except where a nested value is wrapped in its own model type. The user handed down from
 * AccountHistory is kept only so getSalesOrder can load the order for that user.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclAccountHistoryItem;
import net.brinovia.graphql.model.portal.user.User;

public class AccountHistoryItem {

    private eclAccountHistoryItem item;
    private User user;

    public AccountHistoryItem(User user, eclAccountHistoryItem item) {
        this.item = item;
        this.user = user;
    }

    public String getAccountRegisterId() {
        return item.getAccountRegisterID();
    }

    public String getAge() {
        return item.getAge();
    }

    public String getBranchId() {
        return item.getBranchID();
    }

    public String getCustomerPO() {
        return item.getCustomerPO();
    }

    public String getCustomerReleaseNumber() {
        return item.getCustomerReleaseNumber();
    }

    public String getDescription() {
        return item.getDescription();
    }

    public String getGenerationId() {
        return item.getGenerationID();
    }

    public String getInvoiceNumber() {
        return item.getInvoiceNumber();
    }

    public String getOrderDate() {
        return item.getOrderDate();
    }

    public String getOrderId() {
        return item.getOrderID();
    }

    public String getOrderedByDescription() {
        return item.getOrderedByDescription();
    }

    public String getPostDate() {
        return item.getPostDate();
    }

    public String getPrintStatus() {
        return item.getPrintStatus();
    }

    public String getShipDate() {
        return item.getShipDate();
    }

    public String getShipToId() {
        return item.getShipToID();
    }

    public ShipVia getShipVia() {
        // A new wrapper is built on each call, and the nested value is passed in without a null
        // check.
        return new ShipVia(item.getShipVia());
    }

    public ShippingInfo getShippingInfo() {
        return new ShippingInfo(item.getShippingInfo());
    }

    public String getWebShipVia() {
        return item.getWebShipVia();
    }

    public String getWebStatus() {
        return item.getWebStatus();
    }

    public Double getAmount() {
        return item.getAmount();
    }

    public Double getBalance() {
        return item.getBalance();
    }

    public SalesOrder getSalesOrder() {
        // The order is loaded through the entry using the user's asEclUser form, so the user field
        // must be set or this call throws NullPointerException. The third constructor argument is
        // always null here, and each call loads and wraps the order again.
        return new SalesOrder(item.getSalesOrder(user.asEclUser()), user, null);
    }

}
