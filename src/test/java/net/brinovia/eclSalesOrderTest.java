/*
 * Exercises product inquiry and the cart through the ERP. Covered are building a cart, its totals,
 * submitting it, and finding it again by order inquiry. It also covers restoring a cart from the
 * saved active cart, from a save-cart URL, from a URL with bid lines, and from a tab-separated
 * purchase-order file. Every cart starts from loadCartDefaults through the cart helper, and
 * expected subtotals are worked out from the ERP's unit prices.
 */
package net.brinovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.testsupport.FakeHttp;
import net.brinovia.testsupport.TestSite;

/**
 * Product inquiry and the cart against the ERP stand-in: build, totals, submit and order inquiry,
 * the saved active cart, the cart cookie, bid lines and the purchase-order file import.
 */
class eclSalesOrderTest {
	/**
	 * Logged in once; most carts and inquiries here go through this user.
	 */
	static eclUser user;

	@BeforeAll
	static void site() {
		TestSite.loadWithErp();
		user = new eclUser();
		user.eclUserLogin("dprice", "summit1");
	}

	/**
	 * Fails the test at once if the ERP inquiry fails, so later assertions never see an empty
	 * product.
	 */
	static eclProduct product(String pn) {
		eclProduct p = new eclProduct();
		p.getProductByPartNo(user, pn);
		assertTrue(p.getStatus().isSuccess(), p.getStatus().getMessage());
		return p;
	}

	/** An empty cart of the user, as the cart page starts it (no cookie to restore). */
	static eclSalesOrder cart(eclUser u) {
		eclSalesOrder cart = new eclSalesOrder();
		cart.loadCartDefaults(u, null, "", false);
		return cart;
	}

	@Test
	void productInquiryReadsPartFromTheErp() {
		eclProduct p = product("10011");
		assertEquals("10011", p.getPartID().getPartNumber());
		assertEquals("Copper Elbow 90 deg 1/2 in", p.getDescription());
		assertEquals(1.16, p.getPrice().getCustomerPrice(), 0.001);
	}

	@Test
	void cartIsSubmittedAndFoundByOrderInquiry() {
		eclSalesOrder cart = cart(user);
		cart.addLineItem(10, product("10011"));
		cart.addLineItem(2, product("10041"));
		// 10 × 1.16 + 2 × 11.92 = 11.60 + 23.84 = 35.44.
		assertEquals(10 * 1.16 + 2 * 11.92, cart.getSubTotal(), 0.001);
		cart.submitSalesOrder(user);
		assertTrue(cart.getStatus().isSuccess(), cart.getStatus().getMessage());
		assertFalse(cart.getOrderID().isEmpty());

		eclSalesOrder found = new eclSalesOrder();
		found.getSalesOrder(user, cart.getOrderID(), "1", "");
		assertTrue(found.getStatus().isSuccess(), found.getStatus().getMessage());
		assertEquals(2, found.getLineItemCount());
		assertEquals("10041", found.getLineItem(1).getPartID().getPartNumber());
		// The order found by its ID keeps both lines in order and the same 35.44 subtotal.
		assertEquals(35.44, found.getSubTotal(), 0.001);
	}

	@Test
	void activeCartIsSavedAndRestoredInAnotherSession() {
		eclUser lee = new eclUser();
		lee.eclUserLogin("lortiz", "summit2");
		eclSalesOrder cart = cart(lee);
		cart.addLineItem(4, product("10001"));
		cart.addLineItem(12, product("10011"));
		// The cart is saved under the second contact's login, so a later session of that login can
		// restore it.
		cart.saveActiveCart(lee);

		eclUser again = new eclUser();
		again.eclUserLogin("lortiz", "summit2");
		eclSalesOrder restored = cart(again);
		restored.restoreActiveCart(FakeHttp.post("", null));
		assertEquals(2, restored.getLineItemCount());
		assertEquals(12, restored.getLineItem(1).getQtyOrdered().getNumber());
		// 4 × 27.54 + 12 × 1.16 = 110.16 + 13.92 = 124.08.
		assertEquals(4 * 27.54 + 12 * 1.16, restored.getSubTotal(), 0.001);
	}

	@Test
	void cartCookieUrlRestoresTheLines() {
		eclSalesOrder cart = cart(user);
		cart.addLineItem(3, product("10072"));
		cart.addLineItem(6, product("10075"));
		cart.setCustomerPO("SM-4410");
		// The URL carries the lines and the customer PO for restoreCart.
		String url = cart.getSaveCartURL(user);

		eclSalesOrder restored = cart(user);
		restored.restoreCart(user, FakeHttp.post("", null), url);
		assertEquals("SM-4410", restored.getCustomerPO());
		assertEquals(2, restored.getLineItemCount());
		assertEquals("10075", restored.getLineItem(1).getPartID().getPartNumber());
		// 3 × 36.47 + 6 × 1.44 = 109.41 + 8.64 = 118.05.
		assertEquals(3 * 36.47 + 6 * 1.44, restored.getSubTotal(), 0.001);
	}

	@Test
	void totalsFollowQuantityChangesDeletesAndCharges() {
		eclSalesOrder cart = cart(user);
		cart.addLineItem(10, product("10011"));
		cart.addLineItem(1, product("10061"));
		cart.updateQuantity(0, 20);
		// 20 × 1.16 + 598.00 = 621.20.
		assertEquals(20 * 1.16 + 598.00, cart.getSubTotal(), 0.001);
		cart.deleteLineItem(0);
		assertEquals(1, cart.getLineItemCount());
		// After the first line is deleted, the remaining line is numbered "1".
		assertEquals("1", cart.getLineItem(0).getLineItemID());
		cart.setTax(47.84);
		cart.setFreight(25);
		cart.setHandling(5);
		// 598.00 + 47.84 + 25 + 5 = 675.84.
		assertEquals(598.00 + 47.84 + 25 + 5, cart.getTotal(), 0.001);
		// With only the first flag set, the total is subtotal plus tax: 645.84.
		assertEquals(598.00 + 47.84, cart.getTotal(true, false, false, false), 0.001);
	}

	@Test
	void purchaseOrderTextFileFillsTheCart() throws Exception {
		Path po = Files.createTempFile("po", ".txt");
		// Tab-separated records: the customer number, the PO number, then one line per part with
		// its quantity.
		Files.writeString(po, "Customer Number\t100\nPO Number\tSM-7731\nLine Item\t10012\t8\nLine Item\t10042\t1\n");
		eclSalesOrder cart = cart(user);
		cart.loadFromTextFile(user, FakeHttp.post("", null), po.toString());
		assertTrue(cart.getStatus().isSuccess(), cart.getStatus().getMessage());
		assertEquals("SM-7731", cart.getCustomerPO());
		assertEquals(2, cart.getLineItemCount());
		// 8 × 2.36 + 1 × 17.12 = 18.88 + 17.12 = 36.00.
		assertEquals(8 * 2.36 + 17.12, cart.getSubTotal(), 0.001);
	}

	@Test
	void repeatedPartInThePurchaseOrderFileIsAddedOnceAndReported() throws Exception {
		Path po = Files.createTempFile("po", ".txt");
		Files.writeString(po, "Customer Number\t100\nLine Item\t10012\t8\nLine Item\t10012\t2\n");
		eclSalesOrder cart = cart(user);
		cart.loadFromTextFile(user, FakeHttp.post("", null), po.toString());
		assertEquals(1, cart.getLineItemCount());
		// Quantities of the repeated part are added, 8 + 2 = 10, on one line, and the status
		// reports the repeat.
		assertEquals(10, cart.getLineItem(0).getQtyOrdered().getNumber());
		assertTrue(cart.getStatus().getMessage().contains("listed multiple times"), cart.getStatus().getMessage());
	}

	@Test
	void onlyABidLineFromTheSavedCartUrlMakesTheOrderBidPriced() {
		eclSalesOrder plain = cart(user);
		plain.addLineItem(5, product("10011"));
		assertFalse(plain.hasBidPricing());

		eclSalesOrder bid = cart(user);
		// numaddbox gives the line count; each index i has its own addqty, addpnum, addbiditem and
		// addprice fields.
		bid.restoreCart(user, FakeHttp.post("", null), "?numaddbox=2&addqty0=5&addpnum0=10011&addbiditem0=false"
				+ "&addqty1=1&addpnum1=10041&addbiditem1=true&addprice1=9.5");
		assertEquals(2, bid.getLineItemCount());
		assertTrue(bid.hasBidPricing());
	}

	@Test
	void orderInquiryOnTheSameBeanShowsOnlyTheNewOrder() {
		eclSalesOrder display = new eclSalesOrder();
		display.getSalesOrder(user, "500001", "1", "");
		assertEquals(2, display.getLineItemCount());
		assertEquals(1, display.getImageCount());
		display.getSalesOrder(user, "500002", "1", "");
		assertTrue(display.getStatus().isSuccess(), display.getStatus().getMessage());
		assertEquals(2, display.getLineItemCount());
		// Reusing the object for a second order replaces the first order's lines and image, rather
		// than adding to them.
		assertEquals(0, display.getImageCount());
		assertEquals("10061", display.getLineItem(0).getPartID().getPartNumber());
	}
}
