/*
 * Adds one discount line item to a sales order for a coupon code's capped total, using the product
 * found by the first coupon's part number. When the REST API is active it afterwards rewrites
 * certain line items. retrieveProduct is the lookup step and can be overridden in tests.
 */
package net.brinovia.promotion.application;

import com.google.common.annotations.VisibleForTesting;

import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.promotion.evaluation.CouponCodeDiscountList;
import net.brinovia.v2.config.ModuleType;

public class GeneralCouponApplier {

	private static final ModuleType[] MODULE_TYPES = { ModuleType.PROMOTIONS };

	/**
	 * Uses "discount coupon" as the line text prefix, giving text like "discount coupon: SAVE10".
	 */
	public void applyCoupons(eclSalesOrder order, eclUser user, eclLightSpeedIndex index,
							 CouponCodeDiscountList discountList) {
		applyCoupons(order, user, index, discountList, "discount coupon");
	}

	public void applyCoupons(eclSalesOrder order, eclUser user, eclLightSpeedIndex index,
							 CouponCodeDiscountList discountList, String lineItemComment) {

		// Returning here also avoids a lookup with a null id, since getEclipseId returns null for
		// an empty list.
		if (discountList.getCouponDiscounts().isEmpty()) {
			return;  // No coupon discount is present
		}

		// The line is added only when the lookup succeeded and the capped total is at least 0.01,
		// so a total of 0.004 adds nothing.
		eclProduct product = retrieveProduct(user, index, discountList.getEclipseId());

		// Check if product exists and that coupon discount is at least one cent
		if (product.getStatus().isSuccess() && discountList.getTotalDiscount() >= 0.01) {
			String couponCode = discountList.getCouponCode();
			if (eclSystem.isXmlTrace(user, MODULE_TYPES)) {
				eclSystem.logToFile("XMLTrace.txt",
						"CustomerPortal - GeneralCouponApplier.applyCoupons - Applying coupon with couponCode=" + couponCode + " and discount=" + discountList.getTotalDiscount());
			}

			order.addDiscountLineItem(product, lineItemComment + ": " + couponCode, discountList);
		}

		// For Rest API
		if (eclSystem.isRestAPIActive()) {
			// Runs whether or not a line was added: a line with positive customer price and
			// quantity -1 turns, for example, unit price 5.00 into -5.00 with quantity 1.
			for (eclOrderLineItem lineItem : order.getOrderLineItems()) {
				if (lineItem.getPricing().getCustomerPrice() > 0 && lineItem.getQtyOrdered().getNumber() == -1) {
					lineItem.setUnitPrice(-1 * Math.abs(lineItem.getUnitPrice()));
					lineItem.updateQuantity(1);
				}
			}
		}

	}

	@VisibleForTesting
	protected eclProduct retrieveProduct(eclUser user, eclLightSpeedIndex index, String eclipseId) {
		eclProduct product = new eclProduct(user, index);
		product.getProductByPartNo(user, eclipseId);
		return product;
	}
}
