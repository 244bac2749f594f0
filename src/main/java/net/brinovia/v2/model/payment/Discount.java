/*
 * Holds an order's discount terms: a discount string, a cash discount amount and percentage, the
 * date until which the cash discount applies, and a coupon code. isDiscountActive turns that date
 * into an active flag by parsing it with DateUtil.usDateFormat, and equals compares all five
 * fields.
 */
package net.brinovia.v2.model.payment;

import java.text.ParseException;
import java.util.Date;
import java.util.Objects;

import net.brinovia.v2.util.DateUtil;

public class Discount {
	private String ROEDiscount = "";
	private double cashDiscountAmount = 0.0;
	private double cashDiscountPercentage = 0.0;
	/**
	 * Read only by isDiscountActive, so it must parse with DateUtil.usDateFormat for the cash
	 * discount to count as active.
	 */
	private String cashDiscountDate = "";
	private String couponCode = "";

	public String getROEDiscount() {
		return this.ROEDiscount;
	}

	public void setROEDiscount(String value) {
		this.ROEDiscount = value;
	}

	public double getCashDiscountAmount() {
		return this.cashDiscountAmount;
	}

	public void setCashDiscountAmount(double value) {
		this.cashDiscountAmount = value;
	}

	public double getCashDiscountPercentage() {
		return this.cashDiscountPercentage;
	}

	public void setCashDiscountPercentage(double value) {
		this.cashDiscountPercentage = value;
	}

	public String getCashDiscountDate() {
		return this.cashDiscountDate;
	}

	public void setCashDiscountDate(String value) {
		this.cashDiscountDate = value;
	}

	public String getCouponCode() {
		return this.couponCode;
	}
	
	public void setCouponCode(String value) {
		this.couponCode = value;
	}

	/**
	 * Determine whether the cash discount date has expired or not
	 * 
	 * @return <code>true</code> if the cash discount is still active; <code>false</code> otherwise
	 */
	public boolean isDiscountActive() {
		try {
			final Date discountDate = DateUtil.usDateFormat.parse(this.cashDiscountDate);
			// Only a date strictly after the current moment counts; a parse failure is swallowed
			// and, like a past date, yields false.
			if (discountDate.after(new Date())) {
				return true;
			}
		} catch (final ParseException pe) {
		}
		return false;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Discount other = (Discount) obj;
		// Comparing bit patterns makes NaN equal to NaN and keeps 0.0 distinct from -0.0, unlike
		// ==.
		if (Double.doubleToLongBits(cashDiscountAmount) != Double.doubleToLongBits(other.cashDiscountAmount)) {
			return false;
		}
		if (Double.doubleToLongBits(cashDiscountPercentage) != Double.doubleToLongBits(other.cashDiscountPercentage)) {
			return false;
		}
		if (!Objects.equals(ROEDiscount, other.ROEDiscount)) {
			return false;
		}
		if (!Objects.equals(cashDiscountDate, other.cashDiscountDate)) {
			return false;
		}
		if (!Objects.equals(couponCode, other.couponCode)) {
			return false;
		}
		return true;
	}
}
