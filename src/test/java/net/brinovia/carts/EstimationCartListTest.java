/*
 * Saves estimation carts for a user and reads them back from the stored JSON, checking that the
 * name, lines, custom services and derived customer prices survive, and that copying a cart keeps
 * its price adjustments. Each test uses its own entity ID and cart ID so their saved carts do not
 * collide.
 */
package net.brinovia.carts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.brinovia.eclUser;
import net.brinovia.testsupport.TestSite;

class EstimationCartListTest {
	@BeforeAll
	static void site() {
		TestSite.load();
	}

	@Test
	void estimateSavedForAUserIsLoadedBackWithItsPrices() throws Exception {
		eclUser user = new eclUser();
		// The contact and entity IDs identify whose estimates are saved and loaded.
		user.setContactID("12");
		user.setEntityID("34");
		EstimationCart cart = new EstimationCart("w8-estimate");
		cart.setName("Boiler room");
		EstimationCartItem item = new EstimationCartItem();
		item.setPartNumber("100200");
		item.setQuantity(3);
		item.setPrice(4.99);
		// The customer price is derived from this: 4.99 raised by 10 percent is 5.489, rounded to
		// 5.49.
		item.setPercentageUnitPriceAdjustment(10.0);
		cart.addCartItem(item);
		CustomService labour = new CustomService();
		labour.setServiceName("Labour");
		labour.setPrice(25.0);
		cart.setCustomServices(Arrays.asList(labour));

		EstimationCartList list = new EstimationCartList();
		// Adding the cart for the user is what saves it; the load below reads it back.
		list.addEstimationCart(cart, user);

		EstimationCartList loaded = EstimationCartList.loadEstimationCartsFromJSON(user);
		EstimationCart back = loaded.getActiveEstimationCart();
		assertNotNull(back);
		assertEquals("Boiler room", back.getName());
		assertEquals(1, back.getCartItemCount());
		assertEquals(5.49, back.getCartItem(0).getCustomerPrice());
		// Three units at 5.49 make 16.47, plus 25.00 labour gives 41.47.
		assertEquals(41.47, back.getCustomerTotal());
		assertEquals(cart, back);
		assertTrue(loaded.cartsLoaded());
	}

	@Test
	void aCopiedEstimateKeepsTheMarginOnItsPrices() throws Exception {
		eclUser user = new eclUser();
		user.setContactID("12");
		user.setEntityID("35");
		EstimationCart cart = new EstimationCart("w8-margin");
		EstimationCartItem item = new EstimationCartItem();
		item.setPartNumber("100200");
		item.setQuantity(1);
		item.setPrice(75.0);
		// A margin sets the price so that 25 percent of it is margin: 75 / (1 - 0.25) = 100, not
		// the 93.75 a 25 percent markup would give.
		item.setMarginUnitPriceAdjustment(25.0);
		cart.addCartItem(item);
		EstimationCartList list = new EstimationCartList();
		list.addEstimationCart(cart, user);

		EstimationCart copy = list.copyEstimationCart("w8-margin", user);
		assertEquals(100.0, copy.getCartItem(0).getCustomerPrice());
	}
}
