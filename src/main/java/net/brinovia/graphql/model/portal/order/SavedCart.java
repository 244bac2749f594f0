/*
 * Exposes a saved cart to GraphQL as pass-through getters over the wrapped eclSavedCart, plus two
 * getters that build nested views. The cart's items become CartItem objects, and its saved cart
 * list becomes a SavedCartList, so a query can step from one cart into that list and on to other
 * carts.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclCartItem;
import net.brinovia.eclSavedCart;

public class SavedCart {
    /**
     * Wrapped cart, read on each call rather than copied, so the view reflects the cart's current
     * values.
     */
    private eclSavedCart cart;

    public SavedCart(eclSavedCart cart) {
        this.cart = cart;
    }

    /**
     * The wrapped list is untyped, so each element is cast to eclCartItem before wrapping, and an
     * element of another type fails with a ClassCastException. The result keeps the source order
     * and is returned as a raw List.
     */
    public List getCartItems() {
        return (List) this.cart.getCartItemList().stream()
            .map(item -> new CartItem((eclCartItem) item))
            .collect(Collectors.toList());
    }

    public String getContactId() {
        return this.cart.getContactID();
    }

    public String getCustomerAddr() {
        return this.cart.getCustomerAddr();
    }

    public String getCustomerPO() {
        return this.cart.getCustomerPO();
    }

    public String getDataSource() {
        return this.cart.getDataSource();
    }

    public String getDate() {
        return this.cart.getDate();
    }

    public String getDescription() {
        return this.cart.getDescription();
    }

    public String getEntityId() {
        return this.cart.getEntityID();
    }

    public String getImage() {
        return this.cart.getImage();
    }

    /**
     * Min and max come back as strings exactly as the wrapped cart holds them; no number parsing
     * happens here.
     */
    public String getMax() {
        return this.cart.getMax();
    }

    public String getMin() {
        return this.cart.getMin();
    }

    public String getName() {
        return this.cart.getName();
    }

    public String getOrderByEmail() {
        return this.cart.getOrderByEmail();
    }

    public String getOrderByName() {
        return this.cart.getOrderByName();
    }

    public String getOrderNotes() {
        return this.cart.getOrderNotes();
    }

    public String getReleaseNumber() {
        return this.cart.getReleaseNumber();
    }

    public String getShipAddrLine1() {
        return this.cart.getShipAddrLine1();
    }

    public String getShipAddrLine2() {
        return this.cart.getShipAddrLine2();
    }

    public String getShipCity() {
        return this.cart.getShipCity();
    }

    public String getShipComments() {
        return this.cart.getShipComments();
    }

    public String getShipEmailAddr() {
        return this.cart.getShipEmailAddr();
    }

    public String getShipInstr() {
        return this.cart.getShipInstr();
    }

    public String getShipPhone() {
        return this.cart.getShipPhone();
    }

    public String getShipReqDate() {
        return this.cart.getShipReqDate();
    }

    public String getShipState() {
        return this.cart.getShipState();
    }

    public String getShipToId() {
        return this.cart.getShipToID();
    }

    public String getShipToName() {
        return this.cart.getShipToName();
    }

    public String getShipVia() {
        return this.cart.getShipVia();
    }

    public String getShipZip() {
        return this.cart.getShipZip();
    }

    public String getShippingInstructions() {
        return this.cart.getShippingInstructions();
    }

    /**
     * getShipTo returns an Integer, while getShipToId returns the string ID; both come straight
     * from the cart.
     */
    public Integer getShipTo() {
        return this.cart.getShipTo();
    }

    public String getSiteCode() {
        return this.cart.getSiteCode();
    }

    public String getURL() {
        return this.cart.getURL();
    }

    public String getType() {
        return this.cart.getType();
    }

    public Double getTotal() {
        return this.cart.getTotal();
    }

    /**
     * A new SavedCartList wrapper is built on each call.
     */
    public SavedCartList getSavedCarts() {
        return new SavedCartList(this.cart.getSavedCartList());
    }
}
