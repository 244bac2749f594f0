/*
 * Exposes an eclCouponList as bean-style getters, passing scalar values straight through and
 * converting the status and each coupon into portal model objects on every call.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclCouponList;
import net.brinovia.graphql.model.portal.order.Coupon;
import net.brinovia.graphql.model.portal.shared.Status;

public class CouponPortalConfig {
  private eclCouponList coupons;
  public CouponPortalConfig(final eclCouponList coupons) {
    this.coupons = coupons;
  }

  public String getConvertibleType() {
    return coupons.getConvertibleType();
  }

  public String getXMLConvertibleVersion() {
    return coupons.getXMLConvertibleVersion();
  }

  public Status getStatus() {
    return new Status(coupons.getStatus());
  }

  /**
   * Builds a fresh list on each call by walking indexes from zero up to the reported count; a
   * count of zero or less yields an empty list.
   */
  public List<Coupon> getCoupons() {
    int count = coupons.getCouponCount();
    List<Coupon> rValue = new ArrayList<>();
    for (int i=0; i<count; i++) {
      rValue.add(new Coupon(coupons.getCoupon(i)));
    }
    return rValue;
  }

  public Boolean getIsTrace() {
    return coupons.isTrace();
  }
}
