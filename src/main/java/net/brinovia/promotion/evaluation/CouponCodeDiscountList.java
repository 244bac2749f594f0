/*
 * Groups coupon discounts under one coupon code and reports their sum capped by a maximum. The cap
 * starts at Double.MAX_VALUE, meaning no limit, and only a positive value replaces it.
 */
package net.brinovia.promotion.evaluation;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclCoupon;
import net.brinovia.eclSystem;

public class CouponCodeDiscountList {

	private List<CouponDiscount> couponDiscounts = new ArrayList<>();
	private String couponCode;
	private Double maxDiscount = Double.MAX_VALUE;

	public CouponCodeDiscountList() {
	}

	/**
	 * Takes the code and cap from the coupon itself, then adds that discount as the first entry.
	 */
	public CouponCodeDiscountList(CouponDiscount couponDiscount) {
		this(couponDiscount.getCoupon().getCouponCode(), couponDiscount.getCoupon().getMaxOrderDiscount());
		add(couponDiscount);
	}

	public CouponCodeDiscountList(String couponCode, String maxDiscountStr) {
		setCouponCode(couponCode);

		Double maxDiscount = eclSystem.StringToDouble(maxDiscountStr);

		if (maxDiscount > 0) {
			setMaxDiscount(maxDiscount);
		}
	}

	public CouponCodeDiscountList(eclCoupon coupon) {
		setCouponCode(coupon.getCouponCode());
		setMaxDiscount(coupon.getMaxOrderDiscountDouble());
	}

	public Double getTotalDiscount() {
		Double summedCouponCodeDiscounts = 0.0;

		for (CouponDiscount discount : couponDiscounts) {
			summedCouponCodeDiscounts += discount.getDiscount();
		}

		// Sums then caps: 4.00 plus 3.50 is 7.50, and with a cap of 5.00 the result is 5.00.
		return summedCouponCodeDiscounts < getMaxDiscount() ? summedCouponCodeDiscounts : getMaxDiscount();
	}

	public void add(CouponDiscount couponDiscount) {
		couponDiscounts.add(couponDiscount);
	}

	public void addAll(List<CouponDiscount> couponDiscounts) {
		this.couponDiscounts.addAll(couponDiscounts);
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	/**
	 * Zero or a negative value leaves the previous cap in place.
	 */
	public void setMaxDiscount(Double maxDiscount) {
		if (maxDiscount > 0) {
			this.maxDiscount = maxDiscount;
		}
	}

	/**
	 * Returns the live list, so changes through it alter the total.
	 */
	public List<CouponDiscount> getCouponDiscounts() {
		return couponDiscounts;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public Double getMaxDiscount() {
		return maxDiscount;
	}

	/**
	 * The id comes from the first discount only, or null when none has been added.
	 */
	public String getEclipseId() {
		return !couponDiscounts.isEmpty() ? couponDiscounts.get(0).getCoupon().getCouponEclipseId() : null;
	}
}
