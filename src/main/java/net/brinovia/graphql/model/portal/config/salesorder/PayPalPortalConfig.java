/*
 * Exposes a wrapped eclPayPal configuration through pass-through getters and builds an Address
 * model from the billing address.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.eclPayPal;
import net.brinovia.graphql.model.portal.shared.Address;

public class PayPalPortalConfig {
    private eclPayPal paypal;

    public PayPalPortalConfig(final eclPayPal paypal) {
        this.paypal = paypal;
    }

    public String getApiURL() {
        return paypal.getApiURL();
    }

    public String getCommentType() {
        return paypal.getCommentType();
    }

    public String getCurrencyCode() {
        return paypal.getCurrencyCode();
    }

    public String getPassword() {
        return paypal.getPassword();
    }

    public String getPayPalURL() {
        return paypal.getPayPalURL();
    }

    public String getSignature() {
        return paypal.getSignature();
    }

    public String getUserName() {
        return paypal.getUserName();
    }

    /**
     * Reads the billing address through a static call on eclPayPal, not through the paypal field,
     * so the result is the same whichever instance was passed to the constructor; a new Address is
     * built on each call.
     */
    public Address getAddress() {
        return new Address(eclPayPal.getBillingAddress());
    }

    public Boolean getIsShowCart() {
        return paypal.isShowCart();
    }
}
