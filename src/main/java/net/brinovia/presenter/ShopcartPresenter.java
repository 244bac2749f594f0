package net.brinovia.presenter;

import java.util.HashSet;
import java.util.Set;

import net.brinovia.eclCoupon;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Shopcart specific logic that involves an interplay between the data objects and the current user.
 */
public class ShopcartPresenter {

	/**
	 * Formats coupon messages for display within the shopcart.
	 * 
	 * @param eclOrder
	 * @param couponCode
	 * @return the coupon messages as HTML paragraphs
	 */
	public String getCouponMessage(eclSalesOrder eclOrder, String couponCode) {
		// The set is shared by both passes, so an identical message is shown once.
		Set<String> couponMessages = new HashSet<String>();
		StringBuilder couponMsgBuilder = new StringBuilder();

		// Line item coupons
		matchLineItemCoupon(eclOrder, couponCode, couponMessages, couponMsgBuilder);

		// Non freight coupons
		matchCouponNonFreight(eclOrder, couponCode, couponMessages, couponMsgBuilder);

		// If we had a coupon code but no results => unable to apply
		if (StringUtil.isEmpty(couponMsgBuilder.toString()) && !StringUtil.isEmpty(couponCode)) {
			// Only couponCode is HTML-escaped here. Coupon messages and line item descriptions are
			// appended as given.
			couponMsgBuilder.append("<p class=\"couponMsgErr\">No coupon found to apply to ");
			couponMsgBuilder.append(StringEscapeUtils.escapeHtml4(couponCode));
			couponMsgBuilder.append("</p>");
		}
		return couponMsgBuilder.toString();
	}

	/**
	 * Formats related Coupons on CouponNonFreight list.
	 * 
	 * @param eclOrder
	 * @param couponCode
	 * @param couponMessages
	 * @param couponMsgBuilder
	 */
	private void matchCouponNonFreight(eclSalesOrder eclOrder, String couponCode, Set<String> couponMessages,
			StringBuilder couponMsgBuilder) {
		// Non-freight coupons are consulted only when no line item message was produced.
		if (couponMsgBuilder.length() == 0 && eclOrder.getCouponsNonFreight().size() > 0) {
			for (eclCoupon cpn : eclOrder.getCouponsNonFreight()) {
				// Matches against the order's own coupon code, not the couponCode argument.
				if (StringUtil.nullEquals(cpn.getCouponCode(), eclOrder.getCouponCode())) {
					for (String msg : cpn.getStatus().getMessages()) {
						if (couponMessages.add(msg)) {
							couponMsgBuilder.append("<p class=\"");
							// The CSS class follows the coupon status success flag.
							couponMsgBuilder.append(cpn.getStatus().isSuccess() ? "couponMsg" : "couponMsgErr");
							couponMsgBuilder.append("\">");
							couponMsgBuilder.append(msg);
							couponMsgBuilder.append("</p>");
						}
					}
				}
			}
		}
	}

	/**
	 * Formats related Coupons contained within Coupon line items.
	 * 
	 * @param eclOrder
	 * @param couponCode
	 * @param couponMessages
	 * @param couponMsgBuilder
	 */
	private void matchLineItemCoupon(eclSalesOrder eclOrder, String couponCode, Set<String> couponMessages,
			StringBuilder couponMsgBuilder) {
		for (eclOrderLineItem lineItem : eclOrder.getLineItems()) {
			// The loop stops at the first matching discount line, even when its message was
			// already in the set.
			if (lineItem.isDiscountLineItem() && StringUtil.nullEquals(lineItem.getCouponCode(), couponCode)) {
				String msg = lineItem.getPartID().getDescription();
				if (couponMessages.add(msg)) {
					couponMsgBuilder.append("<p class=\"couponMsg\">");
					couponMsgBuilder.append(msg);
					couponMsgBuilder.append("</p>");
				}
				// Only the first matching discount line item is used
				break;
			}
		}
	}
}
