/*
 * Decides which coupons apply to a sales order, in two passes. validate picks the candidates:
 * coupons matching the order's coupon code or, when no code was entered, the active global
 * coupons. Each candidate gets its required products loaded and then goes through initialValidate.
 * If a code matched no coupon, validateFreight checks whether shipping freight accepts it. Coupons
 * still VALID then go through finalValidate, and filterSharedCodeCoupons prunes the list before
 * each remaining coupon is added to the order. Every check records its outcome on the coupon's
 * status through setCouponState.
 */
package net.brinovia.promotion.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.brinovia.eclCoupon;
import net.brinovia.eclCouponList;
import net.brinovia.eclCouponUser;
import net.brinovia.eclDiscount;
import net.brinovia.eclFreight;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.StringUtil;

/**
 * Validates coupons whether or not their application to a given order is valid.
 */
public class CouponApplicationValidator {

  /**
   * Module list passed to eclSystem.isXmlTrace to decide whether trace lines are written at all.
   */
  private static final ModuleType[] MODULE_TYPES = { ModuleType.PROMOTIONS };

  public List<eclCoupon> validate(eclSalesOrder order, eclUser user, eclCouponList coupons,
      eclCouponUser couponUser, eclLightSpeedIndex eclLSI) {
    String logPrefix = "CustomerPortal - CouponApplicationValidator.validate - ";
    List<eclCoupon> couponsToValidate = new ArrayList<eclCoupon>();
    String orderCouponCode = order.getCouponCode();
    boolean orderHasCouponCode = !StringUtil.isEmpty(orderCouponCode);
    if (orderHasCouponCode) {
      traceLog(user, logPrefix, "Validating coupons with coupon code " + orderCouponCode);
      // The list from getCoupons replaces the empty one; if no coupon carries the code, the
      // freight check below handles it.
      couponsToValidate = coupons.getCoupons(orderCouponCode);
    } else {
      traceLog(user, logPrefix, "Validating global coupons");
      couponsToValidate.addAll(coupons.getActiveGlobalCoupons());
    }

    //Initial validation and retrieving the list of product IDs required
    for (eclCoupon couponToValidate : couponsToValidate) {
      traceLog(user, logPrefix, "Initially validating coupon with code " + 
          couponToValidate.getCouponCode() + " and ID " + couponToValidate.getCouponId());
      // Runs before initialValidate, which reads getRequiredProducts in insufficientOrderAmount
      // and getRequiredProductCount in the merchandising group check.
      coupons.retrieveAndSetRequiredProducts(couponToValidate, user, eclLSI);
      initialValidate(couponToValidate, couponUser, user, order);
    }
    
    if (orderHasCouponCode) {

      // The freight check happens only when no coupon matched the code; if coupons matched but all
      // failed, they are returned with their failure states instead.
      if (couponsToValidate.isEmpty()) {
        traceLog(user, logPrefix, "No valid coupons, but coupon code submitted by user. "
            + "Checking if code is freight coupon");
        // A non-null result means no ship via's freight listed the code; validateFreight has
        // already cleared the order's code.
        eclCoupon invalidNonFreightCoupon = validateFreight(order);
        if (invalidNonFreightCoupon != null) {
          traceLog(user, logPrefix, "Coupon code " + orderCouponCode + " is not freight, so "
              + "invalid coupon code. Returning...");
          order.addCouponNonFreight(invalidNonFreightCoupon);
          couponsToValidate.add(invalidNonFreightCoupon);
          // Returns early with only the placeholder coupon, skipping final validation and
          // filtering.
          return couponsToValidate;
        }
      }

    } 

    //Final validation
    for (eclCoupon couponToValidate : couponsToValidate) {
      // Coupons that failed initialValidate keep their state and skip the final checks, but they
      // stay in the list and can still reach the order after filtering.
      if (couponToValidate.getStatus().getCouponState() != CouponState.VALID) {
        continue;
      }
      traceLog(user, logPrefix, "Finally validating coupon with code " + 
          couponToValidate.getCouponCode() + " and ID " + couponToValidate.getCouponId());
      // Each final check starts from a fresh discount, and the submitted code is restored because
      // initialValidate or an earlier finalValidate may have set it to "".
      order.setDiscount(new eclDiscount());
      order.setCouponCode(orderCouponCode);
      finalValidate(couponToValidate, order);  
    }

    // Filtering must run before the loop below so that losing coupons sharing a code with a winner
    // are never added to the order.
    filterSharedCodeCoupons(couponsToValidate);
    for (eclCoupon validatedCoupon : couponsToValidate) {
      order.addCouponNonFreight(validatedCoupon);
    }
    
    return couponsToValidate;

  }

  /**
   * If one or more coupons sharing a single code are valid, then remove the invalid coupons with
   * that code from the list. All other coupons that were validated but are not part of a shared
   * coupon code should remain in their state.
   */
  public void filterSharedCodeCoupons(List<eclCoupon> validatedCoupons) {
    //first associate all coupons with codes
    Map<String, List<eclCoupon>> couponCode2ValidCoupons 
      = new HashMap<String, List<eclCoupon>>();
    // Groups coupons by code into passing and failing lists using isSuccess. For example, with
    // code SAVE on A (valid) and B (INSUFF_TOTAL), and code X only on C (invalid), B is removed
    // while C stays because X has no passing coupon.
    Map<String, List<eclCoupon>> couponCode2InvalidCoupons 
      = new HashMap<String, List<eclCoupon>>();
    for (eclCoupon coupon : validatedCoupons) {
      List<eclCoupon> validCouponsWithCode 
        = couponCode2ValidCoupons.get(coupon.getCouponCode());
      List<eclCoupon> invalidCouponsWithCode 
        = couponCode2InvalidCoupons.get(coupon.getCouponCode());
      if (coupon.getStatus().isSuccess()) {
        if (validCouponsWithCode == null) {
          validCouponsWithCode = new ArrayList<eclCoupon>();
          couponCode2ValidCoupons.put(coupon.getCouponCode(), validCouponsWithCode);
        }
        validCouponsWithCode.add(coupon);
      } else {
        if (invalidCouponsWithCode == null) {
          invalidCouponsWithCode = new ArrayList<eclCoupon>();
          couponCode2InvalidCoupons.put(coupon.getCouponCode(), invalidCouponsWithCode);
        }
        invalidCouponsWithCode.add(coupon);
      }
    }
    //Remove all invalid coupons that have one or more valid coupon with the same code
    for (String couponCode : couponCode2ValidCoupons.keySet()) {
      List<eclCoupon> allValidCouponsWithCode = couponCode2ValidCoupons.get(couponCode);
      if (allValidCouponsWithCode != null && !allValidCouponsWithCode.isEmpty()) {
        List<eclCoupon> allInvalidCouponsWithCode = couponCode2InvalidCoupons.get(couponCode);
        if (allInvalidCouponsWithCode != null) {
          // removeAll removes by equals from the caller's list, so the list passed in is changed
          // in place.
          validatedCoupons.removeAll(allInvalidCouponsWithCode);
        }
      }
    }
  }
  
  /**
   * Checks run in a fixed order and stop at the first failure, so a coupon records only its
   * earliest failing state; VALID is set only after every check passes.
   */
  private void initialValidate(eclCoupon coupon, eclCouponUser couponUser, eclUser user, eclSalesOrder order) {
    String logPrefix = "CustomerPortal - CouponApplicationValidator.initialValidate - ";
    //Is the user included in the audience for this coupon?
    if (!coupon.isIncluded(user)) {
      setCouponState(coupon, CouponState.INVALID_USER_FOR_COUPON); 
      traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Invalid user for coupon");     
      return;
    }
    //Is coupon restricted to logged in users?
    if (coupon.getNumOfUses() > 0 && !user.isLoggedIn()) {
      setCouponState(coupon, CouponState.NOT_LOGGED_IN);
      traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": User must be logged in");
      return;
    }
    //Can the user still use this coupon?
    if (couponUser.canUseCoupon(coupon.getCouponCode(), coupon.getNumOfUses()).length() > 0) {
      setCouponState(coupon, CouponState.EXPIRED);
      order.setCouponCode("");
      traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Coupon out of uses");
      return;
    }
    //Does the order satisfy the min amount specified by the coupon?
    if (insufficientOrderAmount(coupon, order)) {
      setCouponState(coupon, CouponState.INSUFF_TOTAL);
      traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Insufficient total on order");
      return;
    }
    //Is the promo product requirement satisfied?
    if (!coupon.promoProductSatisfied(user, order)) {
      setCouponState(coupon, CouponState.PROMO_PRODUCT_UNAVAILABLE);
      traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Promo product unavailable");
      return;
    }
    //Does this coupon apply to any products?
    if (coupon.getType().equalsIgnoreCase("product") && coupon.getProductSelectionType().equalsIgnoreCase("Merchandising Group")) {
      if (coupon.getRequiredProductCount() == 0) {
        setCouponState(coupon, CouponState.NO_PRODS_IN_MERCH_GROUP);
        traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": No products in merchandising group");
        return;
      }
    }
 
    setCouponState(coupon, CouponState.VALID);
    traceLog(user, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Initially valid");
  }

  /**
   * Returns null when the code belongs to freight. Otherwise it returns a new placeholder coupon
   * marked INVALID_COUPON_CODE and clears the order's code.
   */
  private eclCoupon validateFreight(eclSalesOrder order) {
    eclCoupon invalidNonFreightCoupon = null;
    boolean shipmatch = false;
    for (int i=0; i<order.getShipVias().getShipViaCount(); i++) {
      eclFreight _freight = order.getShipVias().getShipVia(i).getFreight();
      // The match ignores case and is a substring test, so the code SHIP matches freight coupon
      // codes containing FREESHIP.
      if (_freight.getCouponCodes().toUpperCase().contains(
          order.getCouponCode().toUpperCase())) {
        // No user is available here, so null is passed to the trace check.
        traceLog(null, "CustomerPortal - CouponApplicationValidator.validateFreight - ", 
            "Coupon code " + order.getCouponCode() + " was freight");
        shipmatch = true;
        break;
      }
    }
    if (!shipmatch) {
      invalidNonFreightCoupon = new eclCoupon();
      setCouponState(invalidNonFreightCoupon, CouponState.INVALID_COUPON_CODE);
      order.setCouponCode("");
    }
    return invalidNonFreightCoupon;
  }
  
  /**
   * Each failure clears the order's code; validate restores it before the next coupon.
   */
  private void finalValidate(eclCoupon coupon, eclSalesOrder order) {
    String logPrefix = "CustomerPortal - CouponApplicationValidator.finalValidate - ";
    //Is the coupon active?
    if (!coupon.isActive()) {
      setCouponState(coupon, CouponState.COUPON_INACTIVE);
      order.setCouponCode("");
      traceLog(null, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Coupon inactive");
      return;
    }
    //Does this product coupon have the desired product in the order?
    if (coupon.getType().equalsIgnoreCase("product")) {
      if (!coupon.hasRequiredProducts(order)) {
        setCouponState(coupon, CouponState.PRODUCTS_NOT_IN_ORDER);
        order.setCouponCode("");
        traceLog(null, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Required products not in order");
        return;
      }
    }

    setCouponState(coupon, CouponState.VALID);
    traceLog(null, logPrefix, "Coupon with id " + coupon.getCouponId() + ": Valid");
  }

  private boolean insufficientOrderAmount(eclCoupon coupon, eclSalesOrder order) {
    //A coupon without a minimum order amount is never insufficient
    if (coupon.getMinOrderAmountDouble() == 0d) {
      return false;
    }
    // Example: with a minimum of 50 and required products P1 and P2, lines P1 at 30 and P3 at 40
    // give a subtotal of 30, which is insufficient. With no required products, the order subtotal
    // of 70 is used instead, which is sufficient.
    Double subtotal = 0d;
    Vector<String> requiredProductIds = coupon.getRequiredProducts();
    if (!requiredProductIds.isEmpty()) {
      for (eclOrderLineItem lineItem : order.getOrderLineItems()) {
        for (String requiredProductId : requiredProductIds) {
          if (requiredProductId.equals(lineItem.getPartID().getPartNumber())) {
            subtotal += lineItem.getExtendedPrice();
            // Stops at the first match so each line item is counted once, even if its part number
            // appears twice among the required products.
            break;
          }
        }
      }
    } else {
      subtotal = order.getSubTotal();
    }
    return subtotal < coupon.getMinOrderAmountDouble();
  }
  
  /**
   * Keeps the state and the success flag in step: only VALID sets success to true, and
   * filterSharedCodeCoupons reads that flag through isSuccess.
   */
  private void setCouponState(eclCoupon coupon, CouponState couponState) {
    coupon.getStatus().setCouponState(couponState);
    if (couponState != CouponState.VALID) {
      coupon.getStatus().setStatus(false, "Coupon validation failed");
    } else {
      coupon.getStatus().setStatus(true, "ok");
    }
  }
  
  private void traceLog(eclUser user, String prefix, String message) {
    // Writes nothing unless tracing is enabled for this user and the promotions module.
    if (eclSystem.isXmlTrace(user, MODULE_TYPES)) {
      eclSystem.logToFile("XMLTrace.txt", prefix + message);
    }
  }
  
}
