/*
 * Pairs a coupon with the discount amount computed for it, reading its percentage or amount kind
 * from the coupon's own fields.
 */
package net.brinovia.promotion.evaluation;

import net.brinovia.eclCoupon;

public class CouponDiscount {

	private eclCoupon coupon;
	private Double discount = 0.0;

	public CouponDiscount(eclCoupon coupon, Double discount) {
		setCoupon(coupon);
		setDiscount(discount);
		// Checked after assignment; a null argument throws, so no object is returned.
		if (coupon == null || discount == null) {
			throw new RuntimeException("Neither coupon nor discount may be null");
		}
	}

	/**
	 * This and isAmountDiscount can both be true when the coupon has both values positive.
	 */
	public boolean isPercentageDiscount() {
		return getCoupon().getDiscountPercent() > 0;
	}

	public boolean isAmountDiscount() {
		return getCoupon().getDiscountAmount() > 0;
	}

	public String getCouponId() {
		return getCoupon().getCouponId();
	}

	public eclCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(eclCoupon coupon) {
		this.coupon = coupon;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}
}
