/*
 * Validates coupons against carts of pipe 10001, priced at 27.54 each, for a logged-in user, then
 * prices the valid ones with GeneralCouponSalesOrderEvaluator. The coupon helper builds a 10
 * percent coupon with a type, minimum and date range. The cart helper builds an order with the
 * code typed in. state validates one coupon and returns its CouponState. The tests cover an order
 * coupon, a catalogue saved and read back from the coupon file, a product coupon, and the reason
 * given for each kind of failure.
 */
package net.brinovia.promotion.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclCoupon;
import net.brinovia.eclCouponList;
import net.brinovia.eclCouponUser;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclUser;
import net.brinovia.promotion.evaluation.CouponCodeDiscountList;
import net.brinovia.promotion.evaluation.GeneralCouponSalesOrderEvaluator;
import net.brinovia.testsupport.TestSite;

/** A coupon checked against a cart and priced by the evaluator, then the validation branches. */
class CouponApplicationValidatorTest {
	/**
	 * Logged in once for the class and shared by every cart and validation.
	 */
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	static eclCoupon coupon(String code, String type, String min, String start, String end) {
		eclCoupon c = new eclCoupon();
		c.setCouponCode(code);
		c.setType(type);
		// Every coupon here takes 10 percent off, so the tests vary only the code, type, minimum
		// and dates.
		c.setDiscountPercent(10);
		c.setMinOrderAmount(min);
		c.setStartDate(start);
		c.setExpireDate(end);
		return c;
	}

	/** A cart of the given quantity of copper pipe 10001 (27.54 each) with the code typed in. */
	static eclSalesOrder cart(int qty, String code) {
		eclSalesOrder order = new eclSalesOrder();
		order.loadCartDefaults(user, null, "", false);
		eclProduct p = new eclProduct();
		p.getProductByPartNo(user, "10001");
		order.addLineItem(qty, p);
		order.setCouponCode(code);
		return order;
	}

	static CouponState state(eclSalesOrder order, eclCoupon c, eclCouponUser usage) {
		eclCouponList list = new eclCouponList();
		list.addCoupon(c);
		List<eclCoupon> checked = new CouponApplicationValidator().validate(order, user, list, usage, null);
		// The list holds a single coupon, so only the first result is read.
		return checked.get(0).getStatus().getCouponState();
	}

	@Test
	void orderCouponIsValidatedAndTakesItsPercentOff() {
		eclSalesOrder order = cart(5, "SAVE10");
		eclCouponList list = new eclCouponList();
		list.addCoupon(coupon("SAVE10", "order", "100", "01/01/2020", "12/31/2099"));
		List<eclCoupon> checked = new CouponApplicationValidator().validate(order, user, list, new eclCouponUser("1001"), null);
		assertEquals(CouponState.VALID, checked.get(0).getStatus().getCouponState());
		CouponCodeDiscountList discounts = new GeneralCouponSalesOrderEvaluator().evaluate(order, checked, user, null);
		// 5 × 27.54 = 137.70, which clears the 100 minimum; 10 percent of it is 13.77.
		assertEquals(13.77, discounts.getTotalDiscount(), 0.001);
		assertEquals("SAVE10", discounts.getCouponCode());
	}

	@Test
	void savedCouponCatalogueLoadsBackAndChecksTheSameWay() {
		eclCouponList admin = new eclCouponList();
		admin.couponsFileLoad();
		eclCoupon save10 = coupon("SAVE10", "order", "100", "01/01/2020", "12/31/2099");
		save10.setMaxOrderDiscount("10");
		admin.addCoupon(save10);
		// The admin list first loads what is already on file and then adds SAVE10 before saving,
		// so the site list below reads back the whole catalogue.
		assertEquals(true, admin.couponFileSave());

		eclCouponList site = new eclCouponList();
		site.couponsFileLoad();
		eclSalesOrder order = cart(5, "SAVE10");
		List<eclCoupon> checked = new CouponApplicationValidator().validate(order, user, site, new eclCouponUser("1001"), null);
		assertEquals(CouponState.VALID, checked.get(0).getStatus().getCouponState());
		// This is the same 137.70 cart, worth 13.77 off, but setMaxOrderDiscount("10") caps the
		// discount at 10.0. The result shows the cap survived the save and reload.
		assertEquals(10.0, new GeneralCouponSalesOrderEvaluator().evaluate(order, checked, user, null).getTotalDiscount(), 0.001);
	}

	@Test
	void productCouponDiscountsOnlyItsProductLines() {
		eclSalesOrder order = cart(2, "PIPE10");
		eclProduct elbow = new eclProduct();
		elbow.getProductByPartNo(user, "10011");
		order.addLineItem(50, elbow);
		eclCoupon pipe = coupon("PIPE10", "product", "", "01/01/2020", "12/31/2099");
		pipe.setRequiredProduct("10001");
		eclCouponList list = new eclCouponList();
		list.addCoupon(pipe);
		List<eclCoupon> checked = new CouponApplicationValidator().validate(order, user, list, new eclCouponUser("1001"), null);
		assertEquals(CouponState.VALID, checked.get(0).getStatus().getCouponState());
		// Only the pipe lines count: 2 × 27.54 = 55.08, and 10 percent of that is 5.508. The 50
		// elbows of part 10011 add nothing to the discount.
		assertEquals(5.508, new GeneralCouponSalesOrderEvaluator().evaluate(order, checked, user, null).getTotalDiscount(), 0.001);
	}

	@Test
	void failingCouponsGetTheirReason() {
		eclCoupon open = coupon("SAVE10", "order", "100", "01/01/2020", "12/31/2099");
		// 3 × 27.54 = 82.62, which is under the 100 minimum.
		assertEquals(CouponState.INSUFF_TOTAL, state(cart(3, "SAVE10"), open, new eclCouponUser("1001")));
		assertEquals(CouponState.COUPON_INACTIVE,
				state(cart(5, "OLD10"), coupon("OLD10", "order", "", "01/01/2020", "12/31/2021"), new eclCouponUser("1001")));
		// The cart's code NOSUCH matches nothing in a list that holds only SAVE10.
		assertEquals(CouponState.INVALID_COUPON_CODE, state(cart(5, "NOSUCH"), open, new eclCouponUser("1001")));

		eclCoupon once = coupon("ONCE", "order", "", "01/01/2020", "12/31/2099");
		once.setNumOfUses(1);
		eclCouponUser usage = new eclCouponUser("1001");
		// One use is already recorded against a coupon that allows one, so the state is EXPIRED.
		usage.updateCodeUses("ONCE");
		assertEquals(CouponState.EXPIRED, state(cart(5, "ONCE"), once, usage));

		eclCoupon torch = coupon("TORCH", "product", "", "01/01/2020", "12/31/2099");
		torch.setRequiredProduct("10073");
		// The coupon requires product 10073, but the cart holds only 10001.
		assertEquals(CouponState.PRODUCTS_NOT_IN_ORDER, state(cart(5, "TORCH"), torch, new eclCouponUser("1001")));
	}
}
