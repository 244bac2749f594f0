/*
 * Exposes a coupon through getters over the wrapped coupon, adapting its collection-valued fields
 * into typed Java lists. Scalar fields pass through unchanged, and the user list is wrapped in
 * CouponUserList. Promo products and required product descriptions are copied from untyped
 * collections into new String lists on each call. Status is wrapped afresh on every read.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.brinovia.eclCoupon;
import net.brinovia.graphql.model.portal.shared.Status;

public class Coupon {

    private eclCoupon coupon;

    public Coupon(eclCoupon coupon) {
        this.coupon = coupon;
    }

    public String getAccessList() {
        return coupon.getAccessList();
    }

    public String getApplyTo() {
        return coupon.getApplyTo();
    }

    public String getBillTo() {
        return coupon.getBillTo();
    }

    public String getCouponCode() {
        return coupon.getCouponCode();
    }

    public String getCouponEclipseId() {
        return coupon.getCouponEclipseId();
    }

    public String getCouponId() {
        return coupon.getCouponId();
    }

    public CouponUserList getCouponUserList() {
        // Returns null when the coupon carries no user list, which keeps an absent list distinct
        // from an empty one.
        if (coupon.getCouponUserList() == null) {
            return null;
        }
        return new CouponUserList(coupon.getCouponUserList());
    }

    public List<CouponUser> getCouponUsers() {
        // Reuses CouponUserList's indexed loop. It returns null when there is no user list, but an
        // empty list when the list exists and holds no users.
        if (coupon.getCouponUserList() == null) {
            return null;
        }
        return new CouponUserList(coupon.getCouponUserList()).getCouponUsers();
    }

    public String getDescription() {
        return coupon.getDescription();
    }

    public String getEclipseDesc() {
        return coupon.getEclipseDesc();
    }

    public String getExcludeMerchGroupName() {
        return coupon.getExcludeMerchGroupName();
    }

    public String getExpireDate() {
        return coupon.getExpireDate();
    }

    public String getMaxOrderDiscount() {
        return coupon.getMaxOrderDiscount();
    }

    public Double getMaxOrderDiscountDouble() {
        return coupon.getMaxOrderDiscountDouble();
    }

    public String getMustOrder() {
        return coupon.getMustOrder();
    }

    public Integer getMaxQtyPer() {
        return coupon.getMaxQtyPer();
    }

    public String getMerchGroupName() {
        return coupon.getMerchGroupName();
    }

    public Double getMinOrderAmountDouble() {
        return coupon.getMinOrderAmountDouble();
    }

    public Integer getNumOfUses() {
        return coupon.getNumOfUses();
    }

    public String getProdsRequired() {
        return coupon.getProdsRequired();
    }

    public String getProductSelectionType() {
        return coupon.getProductSelectionType();
    }

    public String getPromoDesc() {
        return coupon.getPromoDesc();
    }

    public String getPromoPartNumber() {
        return coupon.getPromoPartNumber();
    }

    public List<String> getPromoProducts() {
        // The raw list is copied element by element with a cast to String. A non-String element
        // throws ClassCastException, and a null list throws NullPointerException on forEach. The
        // result is a new list, so changing it leaves the coupon's list untouched.
        List data = coupon.getPromoProducts();
        List<String> rValue = new ArrayList<>();
        data.forEach(obj -> rValue.add((String) obj));
        return rValue;
    }

    public List<String> getRequiredProducts() {
        // Returned as the coupon supplies it, with no copy or cast made here.
        return coupon.getRequiredProducts();
    }

    public List<String> getRequiredProductDesc() {
        // Applies the same cast-and-copy as getPromoProducts to the Vector of descriptions.
        Vector data = coupon.getRequiredProductsDescs();
        List<String> rValue = new ArrayList<>();
        data.forEach(obj -> rValue.add((String) obj));
        return rValue;
    }

    public String getShipTo() {
        return coupon.getShipTo();
    }

    public String getStartDate() {
        return coupon.getStartDate();
    }

    public Status getStatus() {
        return new Status(coupon.getStatus());
    }

    public String getType() {
        return coupon.getType();
    }

    public String getUserMsg() {
        return coupon.getUserMsg();
    }

    public String getUserWarning() {
        return coupon.getUserWarning();
    }

}
