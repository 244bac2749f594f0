package net.brinovia.promotion.validation;

import java.util.Arrays;
import java.util.List;

import net.brinovia.eclCoupon;
import net.brinovia.eclCouponList;
import net.brinovia.v2.util.StringUtil;

/**
 * Validates edited coupon data against other coupons that share the same coupon code.
 */
public class CouponEditValidator {

  /*
   * The next set of methods run validations on the user-entered coupon edit data.
   * Each method accepts a user-entered value as well as the system's other existing coupons so we
   * can verify that the value entered does not conflict with other coupons with the same coupon
   * code.
   * 
   * Each method returns the system value that conflicts with the user-entered value. If we return
   * null or an empty string, then there is no conflict.
   */

  public static String isCouponTypeConflict(String couponCode, String couponId, String couponType,
      eclCouponList couponList) {
    // Only order and product coupons are checked. Any other type never conflicts, and the result
    // stays empty.
    List<String> targetTypes = Arrays.asList("order".toLowerCase(), "product".toLowerCase());
    String conflictingCouponType = "";
    if (targetTypes.contains(couponType.toLowerCase())) {
      for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
        // Skipping the coupon's own ID means an edit is checked only against its siblings.
        if (subcouponWithCode.getCouponId().equals(couponId)) {
          continue;
        }
        // Order and product coupons cannot operate on the same coupon code.
        if (!subcouponWithCode.getType().equalsIgnoreCase(couponType)
            && targetTypes.contains(subcouponWithCode.getType().toLowerCase())) {
          conflictingCouponType = subcouponWithCode.getType();
          break;
        }
      }
    }
    return conflictingCouponType;
  }

  public static Integer isNumOfUsesConflict(String couponCode, String couponId, int numOfUses,
      eclCouponList couponList) {
    // Null means every other coupon with the code has the same use count. Otherwise the first
    // differing count is returned.
    Integer conflictingNumOfUses = null;
    for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
      if (subcouponWithCode.getCouponId().equals(couponId)) {
        continue;
      }
      // All coupons that share the same code should have the same number of uses
      if (numOfUses != subcouponWithCode.getNumOfUses()) {
        conflictingNumOfUses = subcouponWithCode.getNumOfUses();
        break;
      }
    }
    return conflictingNumOfUses;
  }

  /**
   * Is the description redundant?
   * 
   * @return true if the description is a duplicate.
   */
  public static boolean isDescriptionRedundant(String couponCode, String couponId,
      String description, eclCouponList couponList) {
    for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
      String preexistingDesc = subcouponWithCode.getDescription();
      // isRedundant skips the coupon being edited. The comparison ignores case and surrounding
      // spaces and treats null and empty alike, so a blank description is redundant if another
      // coupon with the code also has none.
      if (isRedundant(subcouponWithCode.getCouponId(), couponId, preexistingDesc, description)) {
        return true;
      }
    }
    return false;
  }

  public static String isEclipseIdConflict(String couponCode, String couponId, String eclipseId,
      eclCouponList couponList) {
    String conflictingEclipseId = "";
    for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
      if (subcouponWithCode.getCouponId().equals(couponId)) {
        continue;
      }
      // All coupons that share the same code should have the same Eclipse ID
      if (!subcouponWithCode.getCouponEclipseId().equalsIgnoreCase(eclipseId)) {
        conflictingEclipseId = subcouponWithCode.getCouponEclipseId();
        break;
      }
    }
    return conflictingEclipseId;
  }

  public static String isStartEndConflict(String couponCode, String couponId, String startDate,
      String endDate, eclCouponList couponList) {
    String conflictingStartEnd = null;
    // A null date is not checked. With both null, no lookup is done.
    if (startDate == null && endDate == null) {
      return conflictingStartEnd;
    }
    for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
      if (subcouponWithCode.getCouponId().equals(couponId)) {
        continue;
      }
      boolean conflict = (startDate != null && !StringUtil.nullEquals(
              subcouponWithCode.getStartDate(), startDate))
          || (endDate != null && !StringUtil.nullEquals(subcouponWithCode.getExpireDate(), endDate));
      // All coupons that share the same code should have the same start/end date
      if (conflict) {
        // Reports the other coupon's whole range, even when only one end differs.
        conflictingStartEnd = subcouponWithCode.getStartDate() + " - "
            + subcouponWithCode.getExpireDate();
        break;
      }
    }
    return conflictingStartEnd;
  }

  public static Double isMaxDiscountConflict(String couponCode, String couponId,
      double maxDiscount, eclCouponList couponList) {
    Double conflictingMaxDiscount = null;
    for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
      if (subcouponWithCode.getCouponId().equals(couponId)) {
        continue;
      }
      // All coupons that share the same code should have the same max discount
      String otherMax = subcouponWithCode.getMaxOrderDiscount();
      // A blank stored maximum counts as 0, so entering 0 matches it. The comparison is exact on
      // doubles.
      Double otherMaxDouble = StringUtil.isEmpty(otherMax) ? 0d : Double.valueOf(otherMax);
      if (!otherMaxDouble.equals(maxDiscount)) {
        conflictingMaxDiscount = otherMaxDouble;
        break;
      }
    }
    return conflictingMaxDiscount;
  }

  public static Boolean isGlobalConflict(String couponCode, String couponId, boolean isGlobal,
      eclCouponList couponList) {
    // Null means no conflict. Otherwise the other coupon's flag is returned.
    Boolean conflictingIsGlobal = null;
    for (eclCoupon subcouponWithCode : couponList.getCoupons(couponCode)) {
      if (subcouponWithCode.getCouponId().equals(couponId)) {
        continue;
      }
      // All coupons that share the same code should have the same global flag value
      boolean otherIsGlobal = subcouponWithCode.isGlobal();
      if (otherIsGlobal != isGlobal) {
        conflictingIsGlobal = otherIsGlobal;
        break;
      }
    }
    return conflictingIsGlobal;
  }
  
  private static boolean isRedundant(String preexistingCouponId, String newCouponId,
      String prexistingValue, String newValue) {
    if (StringUtil.nullEquals(preexistingCouponId, newCouponId)) {
      //if the preexisting coupon is being edited, then no conflict arises from it
      return false;
    }
    return StringUtil.nullEquals(normalize(prexistingValue), normalize(newValue)); 
  }
  
  /**
   * Null and empty both become "", so they compare equal.
   */
  private static String normalize(String s) {
    if (StringUtil.isEmpty(s)) {
      s = "";
    } else {
      s = s.trim().toLowerCase();
    }
    return s;
  }
  
}
