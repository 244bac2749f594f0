/*
 * Exposes one cart line as getters that pass through to the wrapped cart item. There is no
 * conversion or caching, so every read reflects the item's current state.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclCartItem;

public class CartItem {

    private eclCartItem item;

    public CartItem(eclCartItem item) {
        this.item = item;
    }

    public String getAvailDisplay() {
        return item.getAvailDisplay();
    }

    public String getCPN() {
        return item.getCPN();
    }

    public String getCatalogNumber() {
        return item.getCatalogNumber();
    }

    public String getComment() {
        return item.getComment();
    }

    public String getDescription() {
        return item.getDescription();
    }

    public String getStockStatus() {
        return item.getStockStatus();
    }

    public String getThumbnail() {
        return item.getThumbnail();
    }

    public String getUOM() {
        return item.getUOM();
    }

    public Integer getLoadOrder() {
        return item.getLoadOrder();
    }

    /**
     * getPrice gives the numeric price, while getPriceDisplay below gives the item's display
     * string; both come from the item unchanged and no formatting happens here.
     */
    public Double getPrice() {
        return item.getPrice();
    }

    public String getPriceDisplay() {
        return item.getPriceDisplay();
    }

    public String getPartNumber() {
        return item.getPartNumber();
    }

    public Integer getQuantity() {
        return item.getQuantity();
    }

    /**
     * The quote price is a separate value from getPrice and is not combined with it here.
     */
    public Double getQuotePrice() {
        return item.getQuotePrice();
    }

    public Boolean getIsAvailable() {
        return item.isAvailable();
    }

    public Boolean getIsBidItem() {
        return item.isBidItem();
    }

    public Boolean getIsTaxable() {
        return item.isTaxable();
    }

    public Boolean getIsTrace() {
        return item.isTrace();
    }

}
