/*
 * Exposes a discount record's cash discount, coupon code and flags as pass-through getters.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclDiscount;

public class Discount {

    private eclDiscount discount;

    public Discount(eclDiscount discount) {
        this.discount = discount;
    }

    public String getCashDiscountDate() {
        return discount.getCashDiscountDate();
    }

    public String getCouponCode() {
        return discount.getCouponCode();
    }

    public String getROEDiscount() {
        return discount.getROEDiscount();
    }

    /**
     * Amount and percentage are returned side by side as the record holds them; neither is derived
     * from the other here.
     */
    public Double getCashDiscountAmount() {
        return discount.getCashDiscountAmount();
    }

    public Double getCashDiscountPercentage() {
        return discount.getCashDiscountPercentage();
    }

    public Boolean getIsTrace() {
        return discount.isTrace();
    }

    public Boolean getIsDiscountActive() {
        return discount.isDiscountActive();
    }

}
