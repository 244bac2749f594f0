package net.brinovia.promotion.evaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.brinovia.eclCoupon;
import net.brinovia.eclLightSpeedIndex;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.StringUtil;

/**
 * This evaluator allows coupons of type 'order' and of type 'product' to be applied to an order. Only one can win. If
 * an order coupon has the best discount, it wins. However, product coupons are evaluated to see if more than one can be
 * applied. The end result is a list of coupon codes (with a possible single coupon for order coupons), which have the
 * best discounts. The order will have these coupons applied.
 */
public class GeneralCouponSalesOrderEvaluator implements CouponSalesOrderEvaluatorIF
{
	private static final ModuleType MODULE_TYPES[] = { ModuleType.PROMOTIONS };
	private static final String LOG_PREFIX = "CustomerPortal - GeneralCouponSalesOrderEvaluator.evaluate - ";
	private Map<String, Vector<String>> merchGroup2ExcludedProductIds = new HashMap<String, Vector<String>>();

	@Override
	public CouponCodeDiscountList evaluate(eclSalesOrder order, List<eclCoupon> coupons, eclUser user,
			eclLightSpeedIndex lsi)
	{
		// separate the coupons into lists of 'order' coupons and 'product' coupons
		List<eclCoupon> productCoupons = new ArrayList<eclCoupon>();
		List<eclCoupon> orderCoupons = new ArrayList<eclCoupon>();
		for (eclCoupon coupon : coupons)
		{
			// Coupons whose type is neither "product" nor "order" (in any letter case) are
			// ignored.
			if ("product".equalsIgnoreCase(coupon.getType()))
			{
				productCoupons.add(coupon);
			}
			else if ("order".equalsIgnoreCase(coupon.getType()))
			{
				orderCoupons.add(coupon);
			}
		}

		CouponCodeDiscountList bestProductTypeDiscounts = evaluateProductDiscounts(productCoupons, user, lsi,
				order.getOrderLineItems());
		CouponDiscount bestOrderTypeDiscount = evaluateOrderDiscounts(order, user, lsi, orderCoupons);

		// find the best order type coupon discount, or would multiple product type coupons create better discounts?
		CouponCodeDiscountList bestDiscounts;
		if (bestOrderTypeDiscount != null && bestProductTypeDiscounts != null)
		{
			Double bestProductTypeDiscountsSum = bestProductTypeDiscounts.getTotalDiscount();
			traceLog(user, LOG_PREFIX,
					"Both order and product discounts are being evaluated\n" + "Summed discount from best product coupons is "
							+ bestProductTypeDiscountsSum.toString() + "\nDiscount from best order coupon is "
							+ bestOrderTypeDiscount.getDiscount().toString());
			// Ties go to the order coupon. If the order discount equals the summed product
			// discounts, the single order coupon wins.
			if (bestOrderTypeDiscount.getDiscount() >= bestProductTypeDiscountsSum)
			{
				bestDiscounts = new CouponCodeDiscountList(bestOrderTypeDiscount);
			}
			else
			{
				bestDiscounts = bestProductTypeDiscounts;
			}
		}
		else if (bestOrderTypeDiscount != null)
		{
			traceLog(user, LOG_PREFIX, "Only order discount exists");
			bestDiscounts = new CouponCodeDiscountList(bestOrderTypeDiscount);
		}
		else if (bestProductTypeDiscounts != null)
		{
			traceLog(user, LOG_PREFIX, "Only product discounts exist");
			bestDiscounts = bestProductTypeDiscounts;
		}
		else
		{
			traceLog(user, LOG_PREFIX, "No discounts applicable");
			bestDiscounts = new CouponCodeDiscountList();
		}

		// add best coupons to the order
		if (!bestDiscounts.getCouponDiscounts().isEmpty())
		{
			// The order's coupon is set only when at least one discount won.
			order.maintainCouponNonFreight(bestDiscounts.getCouponCode());
		}

		// remove any promo line items for coupons that did not win
		List<String> bestDiscountPromoPartNumbers = new ArrayList<String>();
		for (CouponDiscount discount : bestDiscounts.getCouponDiscounts())
		{
			bestDiscountPromoPartNumbers.add(discount.getCoupon().getPromoPartNumber());
		}
		// Removal goes through the iterator so the line item list can be modified while it is
		// traversed.
		Iterator<eclOrderLineItem> iter = order.getOrderLineItems().iterator();
		while (iter.hasNext())
		{
			eclOrderLineItem lineItem = iter.next();
			// When no coupon wins, the list of winning part numbers is empty and every promo line
			// item is removed.
			if (lineItem.isPromoProduct()
					&& !bestDiscountPromoPartNumbers.contains(lineItem.getPartID().getPartNumber()))
			{
				iter.remove();
			}
		}

		return bestDiscounts;
	}

	/**
	 * @deprecated Evaluates a single coupon through {@link #evaluate} and returns the discount of the first winning
	 *             coupon discount, or 0 if there is none.
	 */
	@Deprecated
	@Override
	public Double evaluateSingleCoupon(eclSalesOrder order, eclCoupon coupon, eclUser user, eclLightSpeedIndex lsi)
	{
		traceLog(user, "Warning: CustomerPortal - GeneralCouponSalesOrderEvaluator.evaluateSingleCoupon - ",
				"Evaluating a single coupon using deprecated method");
		List<eclCoupon> coupons = new ArrayList<eclCoupon>();
		coupons.add(coupon);
		List<CouponDiscount> discounts = evaluate(order, coupons, user, lsi).getCouponDiscounts();
		// The result is 0 when the single coupon produced no winning discount.
		return (!discounts.isEmpty() ? discounts.get(0).getDiscount() : 0);
	}

	private CouponDiscount evaluateOrderDiscounts(eclSalesOrder order, eclUser user, eclLightSpeedIndex lsi,
			List<eclCoupon> orderCoupons)
	{
		CouponDiscount bestOrderTypeDiscount = null;

		for (eclCoupon coupon : orderCoupons)
		{
			// Coupons whose status is not successful are skipped and never win.
			if (!coupon.getStatus().isSuccess())
			{
				continue;
			}

			double subtotal = order.getSubTotal();
			Double discount = null;

			// get collections/lists of product IDs that need to be evaluated against
			Vector<String> excludedProductIds = getExcludedProductIds(coupon, user, lsi);

			// if certain products are excluded, lets' try to see if the subtotal will still apply without applying to
			// excluded products
			if (!excludedProductIds.isEmpty())
			{
				// determine which products, if any, remain, which do not comprise the excluded line items
				List<eclOrderLineItem> matchingLineItems = getMatchingLineItems(order.getOrderLineItems(), coupon,
						excludedProductIds);
				// if there are no remaining products, then abort this coupon
				if (matchingLineItems.isEmpty())
				{
					// the coupon does not apply to any remaining product, so clear its messages
					coupon.getStatus().clearMessages();
					continue;
				}
				// The subtotal is rebuilt from non-excluded items only. For example, with items at
				// 40 and 60 and the 60 item excluded, the subtotal is 40, and a 10 percent coupon
				// gives 4.
				subtotal = 0;
				// sum remaining line items for subtotal
				for (eclOrderLineItem lineItem : matchingLineItems)
				{
					subtotal += lineItem.getExtendedPrice();
				}
			}

			// a fixed discount amount takes precedence over a discount percentage
			if (coupon.getDiscountAmount() > 0)
			{
				discount = coupon.getDiscountAmount();
			}
			else if (coupon.getDiscountPercent() > 0)
			{
				// with a promo product, the discount comes from the first line item matching the promo part
				if (coupon.getPromoPartNumber().length() > 0)
				{
					// This searches all order line items, not just the non-excluded ones, and
					// takes the first line whose part matches the promo part.
					for (eclOrderLineItem lineItem : order.getOrderLineItems())
					{
						discount = applyPromoProductDiscount(coupon, lineItem);
						if (discount != null)
						{
							break;
						}
					}
				}
				else
				{
					discount = subtotal * (coupon.getDiscountPercent() / 100);
				}
			}
			else
			{
				// A coupon with neither an amount nor a percent leaves the discount null and is
				// never a candidate.
				traceLog(user, "Error: " + LOG_PREFIX,
						"Coupons must provide a discount amount or percentage; coupon with couponCode="
								+ coupon.getCouponCode() + ", couponId=" + coupon.getCouponId() + " provides neither");
			}
			if (discount != null)
			{
				// See if this coupon has a max discount amount allowed
				if (coupon.getMaxOrderDiscountDouble() > 0 && discount > coupon.getMaxOrderDiscountDouble())
				{
					traceLog(user, LOG_PREFIX,
							"Reducing discount " + discount + " to max allowed " + coupon.getMaxOrderDiscountDouble()
									+ " for couponCode=" + coupon.getCouponCode() + " and couponId="
									+ coupon.getCouponId());
					discount = coupon.getMaxOrderDiscountDouble();
				}

				// if the discount is greater than the order subtotal, then it should be the subtotal, not more
				if (discount > subtotal)
				{
					discount = subtotal;
				}

				traceLog(user, LOG_PREFIX,
						"Total discount for order with couponCode=" + coupon.getCouponCode() + " is " + discount);

				// A strict comparison, so among order coupons with equal discounts the first one
				// in the list is kept.
				if (bestOrderTypeDiscount == null || discount > bestOrderTypeDiscount.getDiscount())
				{
					traceLog(user, LOG_PREFIX, "Order with couponId=" + coupon.getCouponId()
							+ " has best order coupon discount so far: " + discount);
					bestOrderTypeDiscount = new CouponDiscount(coupon, discount);
				}
			}
		}

		return bestOrderTypeDiscount;
	}

	private CouponCodeDiscountList evaluateProductDiscounts(List<eclCoupon> coupons, eclUser user, eclLightSpeedIndex lsi,
			List<eclOrderLineItem> lineItems)
	{
		Map<eclOrderLineItem, LineItemDiscounts> lineItem2Discounts = new HashMap<eclOrderLineItem, LineItemDiscounts>();
		Map<String, CouponCodeDiscountList> couponCode2DiscountList = new HashMap<String, CouponCodeDiscountList>();

		// get all discounts from all coupons in order to determine what ones in the end are most beneficial
		for (eclCoupon coupon : coupons)
		{
			// ignore coupons that are not in successful state
			if (!coupon.getStatus().isSuccess())
			{
				continue;
			}

			String couponCode = coupon.getCouponCode();

			// we'll need a CouponCodeDiscountList object for every coupon code grouping
			if (!couponCode2DiscountList.containsKey(couponCode))
			{
				CouponCodeDiscountList discountList = new CouponCodeDiscountList(coupon);
				couponCode2DiscountList.put(couponCode, discountList);
			}

			evaluateProductCoupon(coupon, user, lsi, lineItems, lineItem2Discounts);
		}

		// move the discounts from each order line item to the corresponding collection inside the coupon code
		for (LineItemDiscounts lineItemDiscounts : lineItem2Discounts.values())
		{
			Map<String, List<CouponDiscount>> couponCodeDiscounts = lineItemDiscounts.getCouponCode2Discounts();
			for (String couponCode : couponCodeDiscounts.keySet())
			{
				CouponCodeDiscountList allDiscountsForCouponCode = couponCode2DiscountList.get(couponCode);
				allDiscountsForCouponCode.addAll(couponCodeDiscounts.get(couponCode));
			}
		}

		// loop over coupon codes to see which has the greatest discount
		String logPrefix = "CustomerPortal - GeneralCouponSalesOrderEvaluator.evaluateProductDiscounts - ";
		Double maxTotalDiscount = 0.0, totalDiscountForCouponCode;
		CouponCodeDiscountList discountsForCouponCode, bestCouponDiscountList = null;
		for (String couponCode : couponCode2DiscountList.keySet())
		{
			discountsForCouponCode = couponCode2DiscountList.get(couponCode);
			totalDiscountForCouponCode = discountsForCouponCode.getTotalDiscount();

			traceLog(user, logPrefix,
					"Total discount for product coupon code " + couponCode + " is " + totalDiscountForCouponCode.toString());
			// The null check means the first code visited is always taken, even with a zero total.
			// So a list comes back whenever any successful product coupon exists. Codes with equal
			// totals are decided by HashMap iteration order, because only a strictly greater total
			// replaces the current best.
			if (bestCouponDiscountList == null || totalDiscountForCouponCode > maxTotalDiscount)
			{
				traceLog(user, logPrefix, "Best product discount so far is for coupon code " + couponCode);
				maxTotalDiscount = totalDiscountForCouponCode;
				bestCouponDiscountList = discountsForCouponCode;
			}
		}

		return bestCouponDiscountList;
	}

	private void evaluateProductCoupon(eclCoupon coupon, eclUser user, eclLightSpeedIndex lsi,
			List<eclOrderLineItem> lineItems, Map<eclOrderLineItem, LineItemDiscounts> lineItem2Discounts)
	{
		// get the collections/lists of product IDs that need to be evaluated against
		Vector<String> excludedProductIds = getExcludedProductIds(coupon, user, lsi);

		// determine which products are applicable to the coupon
		List<eclOrderLineItem> matchingLineItems = getMatchingLineItems(lineItems, coupon, excludedProductIds);

		// if no products were matched, then continue, not even evaluating the coupon
		if (matchingLineItems.isEmpty())
		{
			return;
		}

		// record the discount of this coupon for each matching line item
		String logPrefix = "CustomerPortal - GeneralCouponSalesOrderEvaluator.evaluateProductCoupon - ";
		Double discount;
		LineItemDiscounts lineItemDiscounts;
		for (eclOrderLineItem matchingLineItem : matchingLineItems)
		{
			lineItemDiscounts = lineItem2Discounts.get(matchingLineItem);
			if (lineItemDiscounts == null)
			{
				lineItemDiscounts = new LineItemDiscounts(matchingLineItem.getExtendedPrice());
				lineItem2Discounts.put(matchingLineItem, lineItemDiscounts);
			}

			// a fixed discount amount applies per unit ordered
			if (coupon.getDiscountAmount() > 0)
			{
				// For example, 2 off with a quantity of 3 gives 6, which addDiscount may then
				// lower to the item's extended price.
				discount = coupon.getDiscountAmount() * matchingLineItem.getQtyOrdered().getNumber();
				lineItemDiscounts.addDiscount(new CouponDiscount(coupon, discount));
			}
			else if (coupon.getDiscountPercent() > 0)
			{
				// with a promo product, only the first line item matching the promo part gets the discount
				if (coupon.getPromoPartNumber().length() > 0)
				{
					Double promoDiscount = applyPromoProductDiscount(coupon, matchingLineItem);
					if (promoDiscount != null)
					{
						lineItemDiscounts.addDiscount(new CouponDiscount(coupon, promoDiscount));
						// This leaves the matching-items loop after the first promo line, so only
						// one line item gets this coupon's promo discount. Line items visited
						// before it still get an empty LineItemDiscounts entry.
						break;
					}
				}
				else
				// invidiual line item discounts for no promo code line item coupons
				{
					if (isDiscountable(coupon, matchingLineItem, excludedProductIds))
					{
						traceLog(user, logPrefix,
								"Line item with ID " + matchingLineItem.getLineItemID()
										+ " is discountable for coupon with code " + coupon.getCouponCode() + " and ID "
										+ coupon.getCouponId());

						// For example, 15 percent on an extended price of 200 gives 30.
						discount = matchingLineItem.getExtendedPrice() * (coupon.getDiscountPercent() / 100);
						lineItemDiscounts.addDiscount(new CouponDiscount(coupon, discount));
					}
				}
			}
			else
			{
				traceLog(user, "Error: " + logPrefix,
						"Coupons must provide a discount amount or percentage; coupon with couponCode="
								+ coupon.getCouponCode() + ", couponId=" + coupon.getCouponId() + " provides neither");
			}
		}
	}

	private boolean isDiscountable(eclCoupon coupon, eclOrderLineItem lineItem, Vector<String> excludedProductIds)
	{
		boolean discountable = false;
		String lineItemPartNum = lineItem.getPartID().getPartNumber();

		// if no qualifying parts at all exist, then it is enough just checking to see if the product is excluded
		// if there are qualifying parts, then it is discountable if the current line item matches one of the
		// qualifying parts found
		if (coupon.getRequiredProductCount() > 0)
		{
			// When a coupon lists required products, only those parts are discountable and the
			// exclusion list is not consulted at all.
			for (String productId : coupon.getRequiredProducts())
			{
				if (productId.equalsIgnoreCase(lineItemPartNum))
				{
					discountable = true;
					break;
				}
			}
		}
		else if (excludedProductIds != null)
		{
			discountable = true;
			for (String excludedId : excludedProductIds)
			{
				if (excludedId.equalsIgnoreCase(lineItemPartNum))
				{
					discountable = false;
					break;
				}
			}
		}
		else
		{
			discountable = true;
		}

		return discountable;
	}

	private List<eclOrderLineItem> getMatchingLineItems(List<eclOrderLineItem> lineItems, eclCoupon coupon,
			Vector<String> excludedProductIds)
	{
		List<eclOrderLineItem> matchingLineItems = new ArrayList<eclOrderLineItem>();
		for (eclOrderLineItem lineItem : lineItems)
		{
			// A line item carrying the coupon's promo part is matched even when it is not
			// otherwise discountable.
			if (isDiscountable(coupon, lineItem, excludedProductIds)
					|| StringUtil.nullEquals(coupon.getPromoPartNumber(), lineItem.getPartID().getPartNumber(), false))
			{
				matchingLineItems.add(lineItem);
			}
		}
		// if all line items did not match, and coupon requires that all items match, then none qualify
		if ("All".toLowerCase().equals(coupon.getProdsRequired().toLowerCase())
				&& matchingLineItems.size() < lineItems.size())
		{
			traceLog(null, "CustomerPortal - GeneralCouponSalesOrderEvaluator - ",
					"Did not match all required items but coupon required that all items be matched, so coupon with code "
							+ coupon.getCouponCode() + " and ID " + coupon.getCouponId() + " is not applicable");
			matchingLineItems.clear();
		}
		return matchingLineItems;
	}

	private Vector<String> getExcludedProductIds(eclCoupon coupon, eclUser user, eclLightSpeedIndex lsi)
	{
		Vector<String> excludedProductIds = new Vector<String>();
		// there could be a problem with the index if we somehow don't have the user or lsi object available
		if (coupon.getExcludeMerchGroupName().length() > 0 && user != null && lsi != null)
		{
			String merchGroupName = coupon.getExcludeMerchGroupName();
			// we'll save excluded product lists as we try to find them so we don't have to call LightSpeed index on the
			// excludeMerchGroupName more than once
			excludedProductIds = merchGroup2ExcludedProductIds.get(merchGroupName);
			if (excludedProductIds == null)
			{
				excludedProductIds = lsi.getProductsForCollection(merchGroupName, "PromotionalExclusions", user,
						100000);
				merchGroup2ExcludedProductIds.put(merchGroupName, excludedProductIds);
			}
		}
		return excludedProductIds;
	}

	private Double applyPromoProductDiscount(eclCoupon coupon, eclOrderLineItem lineItem)
	{
		Double discount = null;

		if (coupon.getPromoPartNumber().equalsIgnoreCase(lineItem.getPartID().getPartNumber()))
		{
			if (coupon.getDiscountAmount() > 0)
			{
				discount = coupon.getDiscountAmount() * lineItem.getQtyOrdered().getNumber();
			}
			else if (coupon.getDiscountPercent() > 0)
			{
				discount = lineItem.getExtendedPrice() * (coupon.getDiscountPercent() / 100);
			}
		}

		return discount;
	}

	private void traceLog(eclUser user, String prefix, String message)
	{
		// Messages are written only when XML tracing is enabled for this user and the promotions
		// module.
		if (eclSystem.isXmlTrace(user, MODULE_TYPES))
		{
			eclSystem.logToFile("XMLTrace.txt", prefix + message);
		}
	}

	/**
	 * This class holds, for one line item, the discounts recorded under each coupon code, keeping
	 * each code's sum within the item's extended price.
	 */
	private class LineItemDiscounts
	{
		private Map<String, List<CouponDiscount>> couponCode2Discounts = new HashMap<String, List<CouponDiscount>>();
		private Double itemExtendedPrice;

		public LineItemDiscounts(Double itemExtendedPrice)
		{
			this.itemExtendedPrice = itemExtendedPrice;
		}

		public Map<String, List<CouponDiscount>> getCouponCode2Discounts()
		{
			return couponCode2Discounts;
		}

		public void addDiscount(CouponDiscount couponDiscount)
		{
			String couponCode = couponDiscount.getCoupon().getCouponCode();
			List<CouponDiscount> discounts = couponCode2Discounts.get(couponCode);
			if (discounts == null)
			{
				discounts = new ArrayList<CouponDiscount>();
				couponCode2Discounts.put(couponCode, discounts);
			}

			// find any discounts within this coupon code and add them up
			Double totalDiscount = 0d;
			for (CouponDiscount discount : discounts)
			{
				totalDiscount += discount.getDiscount();
			}

			// make sure this new discount doesn't exceed the extended price
			Double allowedDiscount = itemExtendedPrice - totalDiscount;
			if (couponDiscount.getDiscount() > allowedDiscount)
			{
				couponDiscount.setDiscount(allowedDiscount);
			}

			discounts.add(couponDiscount);
		}

	}
}
