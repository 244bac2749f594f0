/*
 * Contract for discount evaluators: evaluate combines a coupon list into one
 * CouponCodeDiscountList, while evaluateSingleCoupon returns one coupon's discount amount.
 */
package net.brinovia.promotion.evaluation;

import java.util.List;

import net.brinovia.eclCoupon;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;

public interface CouponSalesOrderEvaluatorIF {

	CouponCodeDiscountList evaluate(eclSalesOrder order,  List<eclCoupon> coupons, eclUser user, eclLightSpeedIndex index);

	Double evaluateSingleCoupon(eclSalesOrder order, eclCoupon coupon, eclUser user, eclLightSpeedIndex index);
}
