/*
 * Outcomes recorded on a coupon's status; setCouponState treats only VALID as success.
 */
package net.brinovia.promotion.validation;

public enum CouponState {

  VALID,
  EXPIRED,
  COUPON_INACTIVE,
  ALREADY_APPLIED,
  INSUFF_TOTAL,
  NOT_LOGGED_IN,
  NO_PRODS_IN_MERCH_GROUP,
  PRODUCTS_NOT_IN_ORDER,
  PROMO_PRODUCT_UNAVAILABLE,
  INVALID_USER_FOR_COUPON,
  INVALID_COUPON_CODE;

  
  
}
